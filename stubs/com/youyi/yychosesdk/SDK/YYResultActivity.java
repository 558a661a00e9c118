/* Stand-in helper shared by the youyi picker, camera, crop and permission stand-ins: a transparent
   Activity that starts one Intent for a result (or asks for permissions) and hands the answer to
   a listener kept in memory, then finishes. */
package com.youyi.yychosesdk.SDK;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class YYResultActivity extends Activity {
    private static final String EXTRA_ID = "yy_request_id";
    private static final String EXTRA_INTENT = "yy_intent";
    private static final String EXTRA_PERMISSIONS = "yy_permissions";
    private static final int REQUEST_CODE = 1001;

    private static final Map<Integer, Object> mListenerMap = new HashMap<>();
    private static int mNextId = 1;

    private int mId;

    public interface OnResultListener {
        void result(int resultCode, Intent data);
    }

    public interface OnPermissionListener {
        void result(boolean granted);
    }

    public static void startForResult(Context context, Intent intent, OnResultListener listener) {
        Intent start = createIntent(context, listener);
        start.putExtra(EXTRA_INTENT, intent);
        context.startActivity(start);
    }

    public static void askPermissions(Context context, String[] permissions, OnPermissionListener listener) {
        Intent start = createIntent(context, listener);
        start.putExtra(EXTRA_PERMISSIONS, permissions);
        context.startActivity(start);
    }

    private static synchronized Intent createIntent(Context context, Object listener) {
        int id = mNextId++;
        mListenerMap.put(id, listener);
        Intent start = new Intent(context, YYResultActivity.class);
        start.putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return start;
    }

    private static synchronized Object takeListener(int id) {
        return mListenerMap.remove(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mId = getIntent().getIntExtra(EXTRA_ID, 0);
        if (savedInstanceState != null) {
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions != null) {
            requestPermissions(permissions, REQUEST_CODE);
            return;
        }
        Intent intent = getIntent().getParcelableExtra(EXTRA_INTENT);
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
            onActivityResult(REQUEST_CODE, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Object listener = takeListener(mId);
        finish();
        if (listener instanceof OnResultListener) {
            ((OnResultListener) listener).result(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        Object listener = takeListener(mId);
        finish();
        if (listener instanceof OnPermissionListener) {
            ((OnPermissionListener) listener).result(granted);
        }
    }
}
