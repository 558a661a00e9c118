/*
 * Shows a grid of the tool actions the user has bound, a switch for a floating ball, and a tip row
 * about the background pop-up permission. onCreateView inflates and wires the views once. onResume
 * runs each time the fragment comes back to the front and re-reads the stored settings, so the
 * switch, the tip row and the grid pick up changes made on other screens. The grid's adapter lists
 * the ToolEnum values whose chosen flag is stored true in DataUtil and adds one trailing cell that
 * opens BindToolActivity. A long press on an action asks for confirmation, then clears its flag
 * and drops it from the grid.
 */
package com.velmetia.kyfapiao.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Bind.BindSettingActivity;
import com.velmetia.kyfapiao.Bind.BindToolActivity;
import com.velmetia.kyfapiao.Bind.ToolEnum;
import com.velmetia.kyfapiao.Bind.ToolUtils;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.ActivityUtil;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ToolFragment extends Fragment implements View.OnClickListener{

    TitleBarView mIdTitleBar;
    RelativeLayout mIdHomeMain;
    MyNameDetailView mIdFloatLayout;
    LinearLayout mIdTipLayout;
    GridView mIdGridviewMy;
    TextView mIdTipMsg;
    /**
     * Set only by the one-argument constructor. onCreateView casts it to Activity and the adapter
     * inflates cells with it, so it must be an Activity before the view is created.
     */
    private Context mContext;
    private Intent mIntent;

    private MyAdapter mMyAdapter;


    public ToolFragment() {
    }

    public ToolFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_tool, null);
        mIdTitleBar =  view.findViewById(R.id.id_title_bar);
        mIdHomeMain =  view.findViewById(R.id.id_home_main);
        mIdTipMsg =  view.findViewById(R.id.id_tip_msg);
        mIdTipLayout =  view.findViewById(R.id.id_tip_layout);
        mIdFloatLayout =  view.findViewById(R.id.id_float_layout);
        mIdGridviewMy =  view.findViewById(R.id.id_gridview_my);
        mIdTipLayout.setOnClickListener(this);
        // This cast is why mContext has to be an Activity and not just any Context.
        StateBarUtil.setPadding((Activity) mContext,mIdHomeMain);
        initTitleBar();
        initSet();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume because the stored flag can change while the fragment is in the
        // background.
        mIdFloatLayout.setChecked(DataUtil.getShowBall(MyApp.getContext()));
        checkMethod();
        showMyAction();
    }

    /**
     * Builds a new adapter on each call, keeping ToolEnum declaration order. For example, if only
     * the second and fourth values are chosen, the grid shows those two followed by the add cell,
     * three cells in all.
     */
    private void showMyAction() {
        List<ToolEnum> enumList = new ArrayList<>();
        //筛选已经选择的操作
        for (ToolEnum te:ToolEnum.values()){
            if (DataUtil.getHasChose(MyApp.getContext(),te.toString())){
               enumList.add(te);
            }
        }
        mMyAdapter = new MyAdapter(enumList);
        mIdGridviewMy.setAdapter(mMyAdapter);

    }

    private void initTitleBar() {
        // Only the menu button does anything here; back and title clicks are left empty.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                ActivityUtil.skipActivity(mContext, BindSettingActivity.class);
            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    private void initSet() {

        mIdFloatLayout.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {

            }

            @Override
            public void onChecked(boolean isChecked) {
                // The permission check runs before isChecked is looked at, so turning the switch
                // off is blocked too while the permission is missing. In that case the switch is
                // forced back off, nothing is stored, and the permission screen is opened.
                if (!YYPerUtils.hasOp()){
                    ToastUtil.warning("请先打开悬浮权限！");
                    mIdFloatLayout.setChecked(false);
                    YYPerUtils.openOp();
                    return;
                }
                DataUtil.setShowBall(MyApp.getContext(),isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tip row is the only view registered with this listener in the shown code.
        if (v.getId() == R.id.id_tip_layout){
            LayoutDialogUtil.showSureDialog(mContext, "操作步骤", "请按以下步骤开启:\n\n应用详情>权限管理>后台弹出界面>点击允许\n\n",true,false,"取消","前往开启", new LayoutDialogUtil.OnResultClickListener() {
                @Override
                public void result(boolean isOk) {
                    if (isOk){
                        // A positive answer opens the system settings page for this app's own
                        // package.
                        YYPerUtils.gotoSettingByPackName(mContext,mContext.getPackageName());
                    }
                }
            });
        }
    }

    /**
     * Public and called from onResume. The tip row is shown only while the background permission
     * is missing and hides again once it is granted.
     */
    public void checkMethod() {
       if (YYPerUtils.hasBgOp()){
           mIdTipLayout.setVisibility(View.GONE);
       }else {
           mIdTipLayout.setVisibility(View.VISIBLE);
       }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private class MyAdapter extends BaseAdapter{
        List<ToolEnum> mEnumList;
        public MyAdapter(List<ToolEnum> enumList) {
            mEnumList = enumList;
        }

        @Override
        public int getCount() {
            // The extra cell is the add button at the end. An empty list still gives a count of 1,
            // so the grid shows only the add cell.
            return mEnumList.size()+1;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated for every call, so listeners set below never carry over to
            // another position.
            View view = View.inflate(mContext, R.layout.fteocr_menu_my,null);
            LinearLayout idMainLayout = view.findViewById(R.id.id_main_layout);
            ImageView idIcon = view.findViewById(R.id.id_icon);
            ImageView idAction = view.findViewById(R.id.id_action);
            TextView idName = view.findViewById(R.id.id_name);
            // The index one past the last action is the trailing add cell. It hides the icon and
            // name layout and shows only the action button.
            if (position==mEnumList.size()){
                idAction.setVisibility(View.VISIBLE);
                idMainLayout.setVisibility(View.GONE);
                idAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.skipActivity(mContext, BindToolActivity.class);
                    }
                });
            }else {
                final ToolEnum toolEnum = mEnumList.get(position);
                Glide.with(mContext).load(toolEnum.getImg()).into(idIcon);
                idAction.setVisibility(View.GONE);
                idMainLayout.setVisibility(View.VISIBLE);
                idName.setText(toolEnum.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap hands the bound ToolEnum to ToolUtils, which runs that action.
                        ToolUtils.getInstance().resloveType(mContext,toolEnum);
                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LayoutDialogUtil.showSureDialog(mContext, "温馨提示","您是否要取消绑定此动作？", true, true,"取消","确定", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isOk) {
                                if (isOk){
                                    // Confirming clears the stored flag, so the next showMyAction
                                    // leaves this action out. It also removes the item from the
                                    // in-memory list and refreshes, so the grid shrinks at once
                                    // and every cell is rebound with its new index.
                                    DataUtil.setHasChose(mContext,toolEnum.toString(),false);
                                    mEnumList.remove(position);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        return true;
                    }
                });
            }
            return view;
        }
    }
}
