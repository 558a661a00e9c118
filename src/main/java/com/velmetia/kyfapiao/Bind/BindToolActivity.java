/*
 * Lists every ToolEnum except APP as rows the user can mark or unmark, each mark stored through
 * DataUtil under the enum's toString() name. A row's play button hands its enum to
 * ToolUtils.resloveType, while a tap elsewhere on the row flips the stored mark and swaps the
 * check and uncheck icons in place. The title bar's back button closes the screen directly; its
 * menu button may first show an ad through ADSDK before closing.
 */
package com.velmetia.kyfapiao.Bind;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmetia.kyfapiao.AD.ADSDK;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.RandomUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class BindToolActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    ListView mIdListview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fteocrty_bind_tool);
        initView();
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {
                // With ADSDK.mIsGDT set no ad is shown; otherwise an ad is shown only when
                // getRandomNum(1, 3) returns 2, and the screen closes in the ad callback whatever
                // status it reports.
                if (ADSDK.mIsGDT) {
                    finish();
                } else {
                    int randomNum = RandomUtil.getRandomNum(1, 3);
                    if (randomNum == 2) {
                        ADSDK.getInstance().showAD(BindToolActivity.this, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean status) {
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
        showListView();

    }
    private void showListView() {
        // APP is the only entry left out; the rest keep the enum's declaration order.
        List<ToolEnum> list = new ArrayList<>();
        for (ToolEnum item : ToolEnum.values()) {
            if (!item.equals(ToolEnum.APP)) {
                list.add(item);
            }
        }
        MyAdapter adapter = new MyAdapter(list);
        mIdListview.setAdapter(adapter);
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdListview = (ListView) findViewById(R.id.id_listview);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class MyAdapter extends BaseAdapter {
        /**
         * Holds the filtered list passed in; getCount is its size and getView indexes it by
         * position.
         */
        private List<ToolEnum> mList;

        public MyAdapter(List<ToolEnum> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and its icons are set from the stored mark, so a
            // rebuilt row shows the current state even after taps on an earlier copy.
            View inflate = View.inflate(BindToolActivity.this, R.layout.fte_bind_tool, null);
            ImageView idIcon = (ImageView) inflate.findViewById(R.id.id_icon);
            ImageView btPlay = (ImageView) inflate.findViewById(R.id.bt_play);
            TextView idName = (TextView) inflate.findViewById(R.id.id_name);
            TextView idDetail = (TextView) inflate.findViewById(R.id.id_detail);
            ImageView idCheck = (ImageView) inflate.findViewById(R.id.id_check);
            ImageView idUncheck = (ImageView) inflate.findViewById(R.id.id_uncheck);
            final ToolEnum toolEnum = mList.get(position);
            Glide.with(BindToolActivity.this).load(toolEnum.getImg()).into(idIcon);
            idName.setText(toolEnum.getName());
            idDetail.setText(toolEnum.getDetial());
            // The key is the enum constant's toString(), the same key the row click below reads
            // and writes.
            boolean hasChose = DataUtil.getHasChose(BindToolActivity.this, toolEnum.toString());
            if (hasChose) {
                idCheck.setVisibility(View.VISIBLE);
                idUncheck.setVisibility(View.GONE);
            } else {
                idCheck.setVisibility(View.GONE);
                idUncheck.setVisibility(View.VISIBLE);
            }
            btPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolUtils.getInstance().resloveType(BindToolActivity.this, toolEnum);
                }
            });
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored mark at click time rather than the value captured when the
                    // row was built, so repeated taps keep alternating; the icons are switched
                    // here directly instead of redrawing the list.
                    if (DataUtil.getHasChose(BindToolActivity.this, toolEnum.toString())) {
                        DataUtil.setHasChose(BindToolActivity.this, toolEnum.toString(), false);
                        idCheck.setVisibility(View.GONE);
                        idUncheck.setVisibility(View.VISIBLE);

                    } else {
                        DataUtil.setHasChose(BindToolActivity.this, toolEnum.toString(), true);
                        idCheck.setVisibility(View.VISIBLE);
                        idUncheck.setVisibility(View.GONE);

                    }
                }
            });
            return inflate;
        }
    }
}
