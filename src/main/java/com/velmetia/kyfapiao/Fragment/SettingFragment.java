/*
 * Builds the settings page: a user header that shows login and VIP state, and rows that open
 * agreements, send feedback, share the app, log out, delete the account or exit. The header is
 * redrawn by getData when the view is created and on every resume. If there is a network and a
 * stored Wx ID, it draws the stored profile at once, asks HttpUtilXYPro.findUserBean for fresh
 * data, and redraws through freshView when that call answers. Otherwise freshView alone draws
 * either the stored profile or a logged-out placeholder. Profile values come from DataUtil using
 * the application context, while dialogs, image loads, intents and version lookup use the Context
 * given to the constructor.
 */
package com.velmetia.kyfapiao.Fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmetia.kyfapiao.AD.ADSDK;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.velmetia.kyfapiao.Activity.FtoolWebViewActivity;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.ActivityUtil;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;
import com.velmetia.kyfapiao.Util.PhoneUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.velmetia.kyfapiao.wxapi.DelUserActivity;
import com.velmetia.kyfapiao.wxapi.HttpUtilXYPro;
import com.velmetia.kyfapiao.wxapi.PayVIPActivity;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

public class SettingFragment extends Fragment implements View.OnClickListener {


    private static final String TAG = "SettingFragment";
    LinearLayout mIdGdtLayout;
    RoundedImageView mImgUserLogo;
    TextView mIdUserName;
    TextView mIdUserId;
    ImageView mIdUserIdCopy;
    LinearLayout mIdUserIdLayout;
    TextView mIdOfftime;
    LinearLayout mIdUserLayout;
    ImageView mIdVipYes;
    ImageView mIdVipNo;
    LinearLayout mIdLoginLayout;
    RelativeLayout mIdVipLayout;
    MyNameDetailView mIdBtQuetion;
    MyNameDetailView mIdBtUpdate;
    MyNameDetailView mIdBtShare;
    MyNameDetailView mIdServer;
    View mIdServerLine;
    MyNameDetailView mIdPrivate;
    MyNameDetailView mIdLoginOut;
    MyNameDetailView mIdDelUser;
    TextView mIdBtExit;
    ScrollView mIdScrollvewi;
    private Context mContext;
    private MyNameDetailView mBtShareList;
    private MyNameDetailView mBtShareSdk;
    private Activity mActivity;

    /**
     * mContext is set only by this constructor, and image loads, dialogs, screen jumps and
     * getVersion all read it.
     */
    public SettingFragment(Context context) {
        this.mContext = context;
    }

    public SettingFragment() {
    }


    private String mXYShortCutIMG ;
    private Intent mIntent;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fm_setting, null);

        mIdGdtLayout = (LinearLayout) view.findViewById(R.id.id_gdt_layout);
        mImgUserLogo = (RoundedImageView) view.findViewById(R.id.img_user_logo);
        mIdUserName = (TextView) view.findViewById(R.id.id_user_name);
        mIdUserId = (TextView) view.findViewById(R.id.id_user_id);
        mIdUserIdCopy = (ImageView) view.findViewById(R.id.id_user_id_copy);
        mIdUserIdLayout = (LinearLayout) view.findViewById(R.id.id_user_id_layout);
        mIdOfftime = (TextView) view.findViewById(R.id.id_offtime);
        mIdUserLayout = (LinearLayout) view.findViewById(R.id.id_user_layout);
        mIdVipYes = (ImageView) view.findViewById(R.id.id_vip_yes);
        mIdVipNo = (ImageView) view.findViewById(R.id.id_vip_no);
        mIdLoginLayout = (LinearLayout) view.findViewById(R.id.id_login_layout);
        mIdVipLayout = (RelativeLayout) view.findViewById(R.id.id_vip_layout);
        mIdBtQuetion = (MyNameDetailView) view.findViewById(R.id.id_bt_quetion);
        mIdBtUpdate = (MyNameDetailView) view.findViewById(R.id.id_bt_update);
        mIdBtShare = (MyNameDetailView) view.findViewById(R.id.id_bt_share);
        mIdServer = (MyNameDetailView) view.findViewById(R.id.id_server);
        mIdServerLine = (View) view.findViewById(R.id.id_server_line);
        mIdPrivate = (MyNameDetailView) view.findViewById(R.id.id_private);
        mIdLoginOut = (MyNameDetailView) view.findViewById(R.id.id_login_out);
        mIdDelUser = (MyNameDetailView) view.findViewById(R.id.id_del_user);
        mIdBtExit = (TextView) view.findViewById(R.id.id_bt_exit);
        mIdScrollvewi = (ScrollView) view.findViewById(R.id.id_scrollvewi);

        // These four views and the two share rows below are handled by onClick, switched on view
        // id; the other MyNameDetailView rows get their listeners in setClick.
        mIdUserIdCopy.setOnClickListener(this);
        mIdLoginLayout.setOnClickListener(this);
        mIdVipLayout.setOnClickListener(this);
        mIdBtExit.setOnClickListener(this);

        mBtShareList = (MyNameDetailView) view.findViewById(R.id.bt_share_list);
        mBtShareSdk = (MyNameDetailView) view.findViewById(R.id.bt_share_sdk);
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);

        StateBarUtil.setPadding(mContext, mIdScrollvewi);
        // getVersion returns an empty string on failure, so the row then shows only the label.
        mIdBtUpdate.setDetail("当前版本："+ getVersion());

        setClick();

        // The ADSDK.mIsGDT flag chooses between two headers: when it is set, the GDT layout is
        // shown and the login entry is hidden; otherwise the reverse.
        if (ADSDK.mIsGDT) {
            mIdGdtLayout.setVisibility(View.VISIBLE);
            mIdLoginLayout.setVisibility(View.GONE);
        } else {
            mIdGdtLayout.setVisibility(View.GONE);
            mIdLoginLayout.setVisibility(View.VISIBLE);

        }
        // Runs after all the view lookups above, because getData writes into those views.
        getData();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume, so values written to DataUtil while another screen was in front
        // appear on return.
        getData();
    }

    private void getData() {
        // Both a network and a non-empty stored Wx ID are needed to query the server; if either is
        // missing, only the local redraw runs.
        if (isNetworkConnected(MyApp.getContext()) && !TextUtils.isEmpty(DataUtil.getWxID(MyApp.getContext()))){
            showUserInfo();
            // The cached profile is drawn first, so the header is filled while findUserBean is
            // still waiting for an answer.
            findUserBean();
        }else {
            freshView();
        }
    }

    private void freshView() {
        // Skipped when the fragment is not visible, for example when the server callback arrives
        // after the page was hidden; the next getData redraws it.
        if (isVisible()){
            // Any exception during the redraw is printed and dropped, leaving the views as they
            // were.
            try {
                if (!TextUtils.isEmpty(DataUtil.getWxID(MyApp.getContext()))) {
                    showUserInfo();

                }else {
                    // Logged-out placeholder: the ID row, both VIP badges, the VIP purchase entry,
                    // logout and account deletion are all hidden, and the lower line shows a
                    // prompt to open membership.
                    mIdUserIdLayout.setVisibility(View.GONE);
                    mIdOfftime.setVisibility(View.VISIBLE);
                    mIdUserName.setText("登录账号");
                    Glide.with(mContext).load(R.drawable.ic_user).into(mImgUserLogo);
                    mIdOfftime.setText("开通会员，畅享专属权益！");

                    mIdVipYes.setVisibility(View.GONE);
                    mIdVipNo.setVisibility(View.GONE);
                    mIdVipLayout.setVisibility(View.GONE);
                    mIdLoginOut.setVisibility(View.GONE);
                    mIdDelUser.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void showUserInfo() {
        mIdUserIdLayout.setVisibility(View.VISIBLE);
        // The ID row shows PhoneUtil.getIMEI, not the stored Wx ID; the copy icon and the feedback
        // mail use the same value.
        mIdUserId.setText(PhoneUtil.getIMEI(MyApp.getContext()));
        mIdLoginOut.setVisibility(View.VISIBLE);
        mIdDelUser.setVisibility(View.VISIBLE);
        mIdUserName.setText(DataUtil.getWxNickName(MyApp.getContext()));
        Glide.with(mContext).load(DataUtil.getWxImg(MyApp.getContext())).into(mImgUserLogo);
        if (DataUtil.getVip(MyApp.getContext())) {
            // This first VISIBLE is overridden straight away: the expiry line ends up hidden when
            // ADSDK.mIsGDT is set and shown otherwise.
            mIdOfftime.setVisibility(View.VISIBLE);
            if (ADSDK.mIsGDT){
                mIdOfftime.setVisibility(View.GONE);
            }else {
                mIdOfftime.setVisibility(View.VISIBLE);
            }
            String offTime = DataUtil.getOffTime(MyApp.getContext());
            // A stored expiry that starts with "21" is shown as permanent membership; any other
            // value is shown as the date text after the expiry label.
            if (offTime.startsWith("21")){
                mIdOfftime.setText("会员到期时间：永久会员！");
            }else {
                mIdOfftime.setText("会员到期时间：" + offTime);
            }
            // VIP state: the yes badge is shown, and the no badge and purchase entry are hidden.
            // The else branch reverses all three and also hides the expiry line.
            mIdVipYes.setVisibility(View.VISIBLE);
            mIdVipNo.setVisibility(View.GONE);
            mIdVipLayout.setVisibility(View.GONE);
        } else {
            mIdOfftime.setVisibility(View.GONE);
            mIdVipYes.setVisibility(View.GONE);
            mIdVipNo.setVisibility(View.VISIBLE);
            mIdVipLayout.setVisibility(View.VISIBLE);
        }
    }

    void findUserBean() {
        // The callback ignores both result and message and always calls freshView, so the header
        // shows whatever DataUtil holds after the request, whether it succeeded or failed.
        HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
            @Override
            public void result(boolean result, String s) {
                freshView();
            }
        });
    }


    private void setClick() {
        mIdLoginOut.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Only on confirm are the five stored profile values reset: ID, nickname and image
                // to empty, VIP to false, and expiry to empty. Because the ID is now empty,
                // freshView then draws the logged-out placeholder.
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "您是否要退出登录么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean sure) {
                        if (sure) {
                            DataUtil.setWxID(MyApp.getContext(), "");
                            DataUtil.setWxNickName(MyApp.getContext(), "");
                            DataUtil.setWxImg(MyApp.getContext(), "");
                            DataUtil.setVip(MyApp.getContext(), false);
                            DataUtil.setOffTime(MyApp.getContext(), "");

                            freshView();
                        }
                    }
                });
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdDelUser.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ActivityUtil.skipActivity(mContext, DelUserActivity.class);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The server and privacy rows reuse the mIntent field, and both pass a title and a
                // page URL built from ADSDK.HOST to FtoolWebViewActivity.
                mIntent = new Intent(mContext, FtoolWebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST+"/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                mIntent = new Intent(mContext, FtoolWebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url",ADSDK.HOST+"/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Only shows a toast; no version check is made.
                ToastUtil.info("已经是最新版本！");
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ShareApk();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
    }

    /**
     * Puts the text on the system clipboard as plain text; any failure, including a missing
     * clipboard service, is printed and dropped.
     */
    public void setCopyText(Context context, String text) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMail() {
        try {
            // ACTION_SENDTO with a mailto URI targets mail apps. If none is installed,
            // startActivity throws, and the catch below shows an unsupported-device toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            String textQuestion = getString(R.string.pbb);
            // The body joins the resource labels with the device brand, model, Android version and
            // the same ID shown in the header, so a report carries the device details.
            String message = textQuestion
                    + PhoneUtil.getBrand()
                    + "\n" + getString(R.string.pdn) + PhoneUtil.getModel()
                    +"\n【手机版本】: Android" + PhoneUtil.getSystemVersion()
                    +"\n【用户信息】:"+PhoneUtil.getIMEI(MyApp.getContext())
                    +"\n" + getString(R.string.qsn);
            intent.setData(Uri.parse("mailto:feedback@support.example"));
            // The subject is a resource string followed by the app version from getVersion.
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + getVersion());
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.err("当前手机不支持");
            e.printStackTrace();
        }
    }

    private void ShareApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared text is an app store link that ends with this app's package name, sent as
        // plain text through a system chooser.
        intent.putExtra(Intent.EXTRA_TEXT,"https://sj.qq.com/myapp/detail.htm?apkName="+ mContext.getPackageName());
        intent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(intent, getString(R.string.share_to));
        startActivity(shareIntent);
    }

    /**
     * Reads versionName for this app's own package from PackageManager; any failure is printed and
     * an empty string is returned.
     */
    private String getVersion() {
        try {
            // 获取packagemanager的实例
            String packageName = mContext.getPackageName();
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 判断网络
     */
    public boolean isNetworkConnected(Context context) {
        // A null context, or no active network, gives false; otherwise the result is the active
        // network's isAvailable flag.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the views registered with this listener in onCreateView.
        switch (view.getId()){
            case R.id.id_user_id_copy:
                setCopyText(MyApp.getContext(),PhoneUtil.getIMEI(MyApp.getContext()));
                ToastUtil.success("ID复制成功！");
                break;
            case R.id.id_login_layout:{
                // The return value of checkLogin is ignored here; the call itself does the work.
                MyApp.getInstance().checkLogin(mContext);
                break;
            }
            case R.id.id_vip_layout:
                //判断登录
                if (MyApp.getInstance().checkLogin(mContext))
                    return;
                //跳转到开通会员页面
                ActivityUtil.skipActivity(mContext, PayVIPActivity.class);

                break;
            case R.id.id_bt_exit:
                // The app exits only if the dialog is confirmed; cancel leaves everything as it
                // was.
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean sure) {
                        if (sure){
                            MyApp.getInstance().exit();
                        }
                    }
                });
                break;
            case R.id.bt_share_list:
                // Both share rows hand off to YYSDK, passing the fragment's stored context.
                YYSDK.getInstance().jumpShareList(mContext);
                break;
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(mContext);
                break;
        }
    }
}
