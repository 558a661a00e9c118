/*
 * Shows a grid with one tile per ImportEnum constant, each tile showing that constant's image,
 * name and detail text. Tapping a tile passes the constant and the host activity to the CodeAction
 * singleton. The Context given to the constructor is used throughout: as an Activity for
 * status-bar padding, for inflating tiles and loading images, and as a MainActivity when a tile is
 * tapped. The fragment should therefore be built with that constructor from a MainActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.OCR.CodeAction;
import com.velmetia.kyfapiao.OCR.ImportEnum;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

public class HomeFragment extends Fragment {

    GridView mIdGridview;
    TitleBarView mIdTitleBar;
    RelativeLayout mIdHomeMain;
    private Context mContext;
    private static final String TAG = "HomeFragment";
    public static final int REQUESTCODE_FROM_ACTIVITY = 1000;
    private Intent mIntent;

    public HomeFragment() {
    }

    /**
     * mContext is set only here, and onCreateView and the adapter both depend on it.
     */
    public HomeFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_home, null);

        mIdTitleBar = (TitleBarView) view.findViewById(R.id.id_title_bar);
        mIdHomeMain = (RelativeLayout) view.findViewById(R.id.id_home_main);
        mIdGridview = (GridView) view.findViewById(R.id.id_gridview);
        // The cast means the stored context must be an Activity, or view creation fails here.
        StateBarUtil.setPadding((Activity) mContext,mIdHomeMain);
        // The grid is filled before the view is returned, so it is populated on first display.
        showGridView();
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }
        });
        return view;
    }

    private void showGridView() {
        // values() returns the constants in declaration order, so the grid order follows the
        // enum's order.
        ImportEnum[] importEnums = ImportEnum.values();


        mIdGridview.setAdapter(new MyGridviewAdapter(importEnums));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Adapts the enum array to grid tiles: the count comes from the array, and getView binds the
     * entry at each position.
     */
    private class MyGridviewAdapter extends BaseAdapter {

        private ImportEnum[] mEnums;

        public MyGridviewAdapter(ImportEnum[] enums) {
            this.mEnums = enums;
        }

        @Override
        public int getCount() {
            // One tile per constant; for example, an enum with four constants gives four tiles.
            return mEnums.length;
        }

        @Override
        public Object getItem(int i) {
            // Tiles read their data straight from mEnums in getView, not through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new tile layout is inflated on every call rather than reusing convertView.
            View view = View.inflate(mContext, R.layout.fteitem_home, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.id_img);
            TextView textViewName = (TextView) view.findViewById(R.id.id_name);
            TextView textViewDetail = (TextView) view.findViewById(R.id.id_detail);
            // Declared final so the click listener below can capture this tile's constant.
            final ImportEnum importEnum = mEnums[position];
            Glide.with(mContext).load(importEnum.getImg()).into(imageView);
            textViewName.setText(importEnum.getName());
            textViewDetail.setText(importEnum.getDetail());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires that the stored context is a MainActivity.
                    MainActivity activity = (MainActivity) mContext;
                    CodeAction.getInstance().doAction(activity, importEnum);
                }
            });
            return view;
        }
    }


}
