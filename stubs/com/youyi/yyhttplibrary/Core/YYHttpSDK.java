/* Stand-in for the youyi HTTP SDK: only keeps what init is given (context, app version flag,
   device id); nothing in the app reads them back. */
package com.youyi.yyhttplibrary.Core;

import android.content.Context;

public class YYHttpSDK {
    private static final YYHttpSDK ourInstance = new YYHttpSDK();

    private Context mContext;
    private String mVersion;
    private String mDeviceId;

    public static YYHttpSDK getInstance() {
        return ourInstance;
    }

    private YYHttpSDK() {
    }

    public void init(Context context, String version, String deviceId) {
        mContext = context.getApplicationContext();
        mVersion = version;
        mDeviceId = deviceId;
    }
}
