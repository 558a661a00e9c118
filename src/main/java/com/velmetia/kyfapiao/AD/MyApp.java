/*
 * Sets up the app: onCreate stores the instance and application context and registers with
 * EventBus, while init and initAD run the remaining SDK, database, WeChat and ad setup and must
 * come after onCreate. Activities are tracked in a list that exit finishes before ending the
 * process. checkLogin and loginWx route the user to WeChat login, and a successful login posts the
 * user bean on EventBus. showFloatView builds a floating ball tagged "locationMove" that saves its
 * position on every move and opens showMenu, a bottom dialog of the user's chosen tools, when
 * clicked; the EventBus subscribers toggle that ball's visibility and bring the app to the front.
 */
package com.velmetia.kyfapiao.AD;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yyfloatviewlibrary.YYFloatView;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.google.gson.Gson;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.Bean.RemarkBeanSqlUtil;
import com.velmetia.kyfapiao.Bean.ShowFloatMenuBean;
import com.velmetia.kyfapiao.Bind.ToolEnum;
import com.velmetia.kyfapiao.Bind.ToolUtils;
import com.velmetia.kyfapiao.OCR.OCRSDK;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.velmetia.kyfapiao.Util.PhoneUtil;
import com.velmetia.kyfapiao.wxapi.LoginActivity;
import com.velmetia.kyfapiao.wxapi.WxSDK;
import com.velmetia.kyfapiao.wxapi.WxUserBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yhao.floatwindow.FloatWindow;
import com.youyi.yyhttplibrary.Core.YYHttpSDK;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyscreencutlibrary.ShowMainActivity;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Application
 */
public class MyApp extends Application {
    /**
     * Screen size in pixels, filled by setWidthAndHeight during init; both stay 0 until init has
     * run far enough to reach that step.
     */
    public static int mWidth;
    public static int mHeight;
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApp instance;
    private static final String TAG = "MyApp";
    /**
     * Holds every activity passed to addActivity so that exit can finish them all; each one is
     * removed again when it is destroyed.
     */
    private List<Activity> activityList = new LinkedList<>();
    private long exitTime = 0;
    private long mExitTime;
    /**
     * Returns null until init has created and registered the WeChat API object.
     */
    public IWXAPI getApi() {
        return mApi;
    }
    private IWXAPI mApi;
    /**
     * Application context captured in onCreate; it is static so getContext works from code that
     * has no Context of its own.
     */
    private static Context mContext;
    private Handler mHandler = new Handler();
    /**
     * At most one bottom menu is kept: showMenu dismisses and replaces it, and the cancel button
     * and tool clicks dismiss whichever dialog is current.
     */
    private Dialog mBottomDailog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        // Registering here lets both @Subscribe methods receive events for the whole life of the
        // process.
        EventBus.getDefault().register(this);
    }

    public void init() {
        // mHasSet makes the two SDK initialisations run once even if init is called again, while
        // every step in the try below repeats on each call.
        if (!mHasSet) {
            mHasSet = true;
            YYSDK.getInstance().init(this);
            YYPerUtils.initContext(this);
        }
        // All remaining steps share one try, so an exception in any step skips every step after
        // it; for example, a failure creating the WeChat API leaves mWidth and mHeight at 0 and
        // the databases uninitialised, and only a stack trace is printed.
        try {
            mApi = WXAPIFactory.createWXAPI(MyApp.this, WxSDK.wxAppID, true);
            mApi.registerApp(WxSDK.wxAppID);
            reslovePorvideFile();
            setWidthAndHeight();
            FaPiaoBeanSqlUtil.getInstance().initDbHelp(this);
            RemarkBeanSqlUtil.getInstance().initDbHelp(this);
            OCRSDK.getInstance().init();
            // Hands the HTTP SDK the application context, ADSDK.nowCheckVersion and the device
            // IMEI from PhoneUtil; getContext is non-null here only because onCreate has already
            // run.
            YYHttpSDK.getInstance().init(getContext(), ADSDK.nowCheckVersion, PhoneUtil.getIMEI(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept apart from init so ad setup can be started on its own; any failure is only printed.
     */
    public void initAD() {
        try {
            ADSDK.getInstance().init(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Installs an empty VM policy so that file:// URIs can be shared.
     */
    private void reslovePorvideFile() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }


    /**
     * Returns null if called before onCreate.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Copies the default display's pixel size into the static mWidth and mHeight fields.
     */
    private void setWidthAndHeight() {
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        mHeight = d.getHeight();
        mWidth = d.getWidth();

    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * @param activity
     */
    public void addActivity(Activity activity) {
        // No duplicate check is made, so adding the same activity twice lists it twice, and
        // removeActivity removes only its first occurrence.
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes all registered activities and exits the process.
     */
    public void exit() {
        try {
            for (Activity activity : activityList) {
                activity.finish();
            }
            // Ends the process right after finish has been requested on each listed activity.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowFloatMenuBean event) {
        // Expects a float window tagged "locationMove" (the tag showFloatView builds) to exist already; if it does not, this throws
        // on the main thread.
        FloatWindow.get("locationMove").getView().setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
    }


    /**
     * Suppresses the hidden API warning dialog via reflection.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent mIntent;

    private boolean mHasSet;

    /**
     * Returns true when no WeChat ID is stored, after starting LoginActivity, so a true result
     * means the user is not logged in and the caller should stop; false means a login exists and
     * nothing is started.
     */
    public boolean checkLogin(Context context) {

        if (TextUtils.isEmpty(DataUtil.getWxID(getContext()))) {
            mIntent = new Intent(context, LoginActivity.class);
            // Starting an activity from the application context rather than an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof MyApp) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(mIntent);
            return true;
        }
        return false;
    }

    /**
     * The result arrives through the listener: on success the WxUserBean is posted on EventBus for
     * subscribers, and on failure the message is shown as an error toast.
     */
    public void loginWx() {
        WxSDK.getInstance().wxLogin(getContext(),
                new WxSDK.OnWxLoginListener() {
                    @Override
                    public void result(final boolean success, final String msg, WxUserBean wxUserBean) {
                        String log = success + ":" + msg + ":" + new Gson().toJson(wxUserBean);
                        LogUtil.d(TAG, "微信登录结果：" + log);
                        if (success) {
                            EventBus.getDefault().post(wxUserBean);
                        } else {
                            ToastUtil.err(msg);
                        }
                    }
                });
    }

    public void showFloatView() {
        try {
            // Any existing ball with this tag is removed first so repeated calls leave only one
            // ball; the build sits in finally so it still runs when destroy throws.
            YYFloatViewSDK.getInstance().destroy("locationMove");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            int locationX = DataUtil.getlocation(getContext(), "X");
            int locationY = DataUtil.getlocation(getContext(), "Y");
            int ballSize = DataUtil.getSize(getContext());
            int alpha = DataUtil.getAlpha(getContext());
            ImageView view = new ImageView(getContext());
            view.setImageResource(R.drawable.iicon_floaticon);
            // The int overload of ImageView.setAlpha takes 0 to 255, so the stored alpha is
            // applied on that scale.
            view.setAlpha(alpha);
            YYFloatView.FloatType ballType = YYFloatView.FloatType.Move;
            // Stored ball types map 0 to Move, 1 to Stop and 2 to Slid; any other value keeps the
            // Move default set just above.
            switch (DataUtil.getBallType(getContext())) {
                case 0:
                    ballType = YYFloatView.FloatType.Move;
                    break;
                case 1:
                    ballType = YYFloatView.FloatType.Stop;
                    break;
                case 2:
                    ballType = YYFloatView.FloatType.Slid;
                    break;
            }
            // On first use the ball stays fixed
            boolean isFirst = DataUtil.getFisrtData(getContext());
            if (isFirst) {
                ballType = YYFloatView.FloatType.Stop;
            }
            YYFloatViewSDK.getInstance().getBulider(getContext())
                    .setTag("locationMove")
                    .setStartX(locationX)
                    .setStartY(locationY)
                    .setWidth(ballSize)
                    .setHeight(ballSize)
                    .setFloatType(ballType)
                    .setView(view)
                    .setShowDuration(-1)
                    .setOnMoveListener(new YYFloatView.OnMoveListener() {
                        @Override
                        public void onMove(int startX, int startY) {
                            // Each move writes the new coordinates back, so the next showFloatView
                            // call recreates the ball where the user left it.
                            DataUtil.setlocation(MyApp.getContext(), startX, "X");
                            DataUtil.setlocation(MyApp.getContext(), startY, "Y");
                        }
                    })
                    .setOnViewClickListener(new YYFloatView.OnViewClickListener() {
                        @Override
                        public void onClick(String tag, View view) {
                            showMenu();
                        }
                    }).build();
        }
    }

    /**
     * Shares one image through the system chooser; an empty or null path only shows an error toast
     * and starts nothing.
     */
    public void shareImg00(Context context, String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.err("分享失败！");
            } else {
                Uri imageUri = Uri.fromFile(new File(filePath));
                // Android 7.0+ needs a content:// URI from FileProvider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the package name plus ".fileprovider", which has to match
                    // the FileProvider the app declares, or getUriForFile throws and the catch
                    // below swallows it.
                    imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");
                // The flag goes on both the inner intent and the chooser, because the chooser is
                // what actually gets started from a context that may not be an activity.
                if (context instanceof MyApp) {
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                shareIntent = Intent.createChooser(shareIntent, "分享到");
                if (context instanceof MyApp) {
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(shareIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowMainActivity event) {
        try {
            // On Android 10 and up an existing task is moved to the front; below that MainActivity
            // is started directly, and if either path throws, the catch starts MainActivity as
            // well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bring2Front();
            } else {
                mIntent = new Intent(getContext(), MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIntent = new Intent(getContext(), MainActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(mIntent);
        }
    }

    /**
     * Moves an existing task of this app to the front, skipping screen-cut and color-picker
     * screens; starts MainActivity if none is found.
     */
    private void bring2Front() {
        ActivityManager activtyManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        boolean hasActivity = false;
        // At most three tasks are examined, and on recent Android versions getRunningTasks returns
        // only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfos = activtyManager.getRunningTasks(3);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            if (this.getPackageName().equals(taskInfo.topActivity.getPackageName())) {
                String className = taskInfo.topActivity.getClassName();
                LogUtil.d(TAG, "className00:" + className);
                // Tasks topped by the screen-cut or color-picker screen are skipped; for example,
                // if the first task shows YYScreenCutActivity and the second shows MainActivity,
                // the second one is moved to the front.
                if (!className.contains("YYScreenCutActivity") && !className.contains("YYColorPickerActivity")) {
                    activtyManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    hasActivity = true;
                    break;
                }
            }
        }
        LogUtil.d(TAG, "className00:" + hasActivity);
        // Falls back to a fresh MainActivity when no suitable task of this package was found.
        if (!hasActivity) {
            mIntent = new Intent(getContext(), MainActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(mIntent);
        }
    }


    /**
     * Shows the bottom tool menu with the chosen tools.
     */
    public void showMenu() {
        LogUtil.d(TAG, "showMenu");
        // Dismissing and clearing the old dialog first keeps a second tap on the ball from
        // stacking two menus.
        if (null != mBottomDailog) {
            if (mBottomDailog.isShowing()) {
                mBottomDailog.dismiss();
            }
            mBottomDailog = null;
        }
        mBottomDailog = LayoutDialogUtil.createBottomDailog(getContext(), R.layout.fteocrbg_menu, true);
        GridView mGridView = (GridView) mBottomDailog.findViewById(R.id.id_gridview);
        TextView mCancel = (TextView) mBottomDailog.findViewById(R.id.id_cancel);
        ToolEnum[] toolEnums = ToolEnum.values();
        List<ToolEnum> list = new ArrayList<>();
        // Only tools that DataUtil reports as chosen are listed, in ToolEnum declaration order; if
        // none are chosen the grid is empty and only cancel remains.
        for (ToolEnum toolEnum : toolEnums) {
            if (DataUtil.getHasChose(getContext(), toolEnum.toString())) {
                list.add(toolEnum);
            }
        }
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDailog.dismiss();
            }
        });
        BaseAdapter adapter = new MenuAdapter(list);
        mGridView.setAdapter(adapter);
    }

    /**
     * Grid adapter over the chosen tools; getItem and getItemId return fixed placeholders, so only
     * getCount and getView carry real data.
     */
    private class MenuAdapter extends BaseAdapter {


        private List<ToolEnum> mList;

        public MenuAdapter(List<ToolEnum> list) {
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
            // A new item view is inflated for every position, and convertView is never reused.
            View inflate = View.inflate(getContext(), R.layout.fteocr_menu02, null);
            ImageView icon = (ImageView) inflate.findViewById(R.id.id_icon);
            TextView name = (TextView) inflate.findViewById(R.id.id_name);
            final ToolEnum toolEnum = mList.get(position);
            Glide.with(getContext()).load(toolEnum.getImg()).into(icon);
            name.setText(toolEnum.getName());
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before ToolUtils handles the chosen tool.
                    mBottomDailog.dismiss();
                    ToolUtils.getInstance().resloveType(getContext(), toolEnum);
                }
            });
            return inflate;
        }
    }

    // Adds the image to the gallery and asks the media scanner to index it
    public void noticSystem(final String renamt) {
        try {
            Log.d(TAG, "图片路径：" + renamt);
            File file = new File(renamt);
            // The gallery insert has its own try so a failure there still lets the scan broadcast
            // go out below.
            try {
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri uri = Uri.fromFile(new File(renamt));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(renamt));
            }
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
