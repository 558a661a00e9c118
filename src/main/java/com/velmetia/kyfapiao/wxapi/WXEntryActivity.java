/*
 * Handles callbacks that the WeChat SDK routes to this activity: a card chosen from the card
 * package, or a login authorization. A card result's JSON goes to WxSDK.getToken on a new thread.
 * A successful authorization starts a chain of requests that trades the code for an access token
 * and openid, then fetches the user profile. Each outcome is reported once through
 * WxSDK.mOnWxLoginListener when that listener is set. The activity calls finish at the end of
 * every onResp.
 */
package com.velmetia.kyfapiao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.velmetia.kyfapiao.AD.ADSDK;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private static final String TAG = "WXEntryActivity";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same SDK object serves onCreate and onNewIntent, so onNewIntent relies on onCreate
		// having run first.
		api = WXAPIFactory.createWXAPI(this, WxSDK.wxAppID);
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest callback, not the one
		// that first launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof ChooseCardFromWXCardPackage.Resp) {
			final String json = ((ChooseCardFromWXCardPackage.Resp) resp).cardItemList;
			// getToken runs off the main thread; the thread is kept in mThread but never joined.
			mThread = new Thread() {
				@Override
				public void run() {
					super.run();
					WxSDK.getToken(json);
				}
			};
			mThread.start();
		} else {
			LogUtil.d(TAG, "微信分享的第二个回调");
			// A denied or cancelled authorization reports "取消登录". Any code other than these and
			// ERR_OK reports the number itself.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (WxSDK.mOnWxLoginListener != null) {
					WxSDK.mOnWxLoginListener.result(false, "取消登录", null);
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				// ERR_OK only starts the login chain when the response is a SendAuth.Resp; other
				// successful responses end here with only the log line.
				if (resp instanceof SendAuth.Resp) {
					SendAuth.Resp auth = (SendAuth.Resp) resp;
					String code = auth.code;
					requestOpenId(code);
				}
				break;
			default:
				if (WxSDK.mOnWxLoginListener != null) {
					WxSDK.mOnWxLoginListener.result(false, "未知错误:" + resp.errCode, null);
				}
				break;
			}
		}
		finish();
	}

	/**
	 * First step of login: the one-time code, the app ID and the secret go to the token endpoint.
	 * A network failure reports "网络错误！" and stops the chain.
	 */
	private void requestOpenId(String code) {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WxSDK.wxAppID + "&secret=" + WxSDK.wxSecrit + "&code=" + code + "&grant_type=authorization_code";
		LogUtil.d(TAG, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WxSDK.wxAppID);
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				e.printStackTrace();
				LogUtil.d(TAG, "错误：" + e.getMessage());
				if (WxSDK.mOnWxLoginListener != null) {
					WxSDK.mOnWxLoginListener.result(false, "网络错误！", null);
				}
			}
			@Override
			public void onResponse(String response) {
				LogUtil.d(TAG, "成功");
				WxTokenBean wxTokenBean = new Gson().fromJson(response, WxTokenBean.class);
				// An error answer (an expired or used code) holds no token.
				if (wxTokenBean.getAccess_token() == null) {
					if (WxSDK.mOnWxLoginListener != null) {
						WxSDK.mOnWxLoginListener.result(false, "授权失败，请重新登录！", null);
					}
					return;
				}
				getUserInfo(wxTokenBean.getAccess_token(), wxTokenBean.getOpenid());
			}
		});
	}

	/**
	 * Second step: the token and openid fetch the profile. The listener gets either a failure or,
	 * once, the filled-in WxUserBean.
	 */
	private void getUserInfo(String access_token, String openid) {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
		LogUtil.d(TAG, "https://api.weixin.qq.com/sns/userinfo?openid=" + openid);
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				e.printStackTrace();
				LogUtil.d(TAG, "错误：" + e.getMessage());
				if (WxSDK.mOnWxLoginListener != null) {
					WxSDK.mOnWxLoginListener.result(false, "网络错误！", null);
				}
			}
			@Override
			public void onResponse(String response) {
				LogUtil.d(TAG, "成功：" + response);
				WxUserBean wxUserBean = new Gson().fromJson(response, WxUserBean.class);
				// With no listener set, a successful profile is parsed and then dropped.
				if (WxSDK.mOnWxLoginListener != null) {
					String openid = wxUserBean.getOpenid();
					// An error answer (a token no longer valid) holds no openid.
					if (openid == null) {
						WxSDK.mOnWxLoginListener.result(false, "授权失败，请重新登录！", null);
						return;
					}
					LogUtil.d(TAG, "成功：" + response);
					// The listener receives the openid with ADSDK.appFlag appended, not the raw
					// value WeChat returned.
					wxUserBean.setOpenid(openid + ADSDK.appFlag);
					WxSDK.mOnWxLoginListener.result(true, "", wxUserBean);
				}
			}
		});
	}
	private Thread mThread;

}
