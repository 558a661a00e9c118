/*
 * Receives WeChat payment results and turns the error code into a toast. Code 0 means success: the
 * user record is reloaded, and the activity closes only when that reload calls back. Code -2 means
 * the user cancelled, and any other code is reported as a parameter error; both close the activity
 * at once.
 */
package com.velmetia.kyfapiao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must use the same app ID as the payment request, or the SDK will not route the result to
		// this handler.
		api = WXAPIFactory.createWXAPI(this, WxSDK.wxAppID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Every response delivered here is treated as a PayResp.
		final String extData = ((PayResp) resp).extData;

		resp.getType();

		//支付返回信息
		//-2 取消支付
		if (resp.errCode == 0) {
			ToastUtil.success("订单付款成功!");
			HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
				@Override
				public void result(boolean success, String s) {
					finish();
				}
			});
		} else if (resp.errCode == -2) {
			ToastUtil.err("您已取消付款!");
			finish();
		} else {
			ToastUtil.err("付款参数错误!");
			finish();
		}
	}
}
