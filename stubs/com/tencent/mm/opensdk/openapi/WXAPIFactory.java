/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat is not installed here, this is
 * not a rebuild. The IWXAPI made here talks to the WeChat app only through Intents:
 *
 * isWXAppInstalled(): true when the package manager knows the package "com.tencent.mm".
 *
 * sendReq(req): false when WeChat is not installed; otherwise starts an Intent with action
 * "com.tencent.mm.opensdk.action.SEND_REQ" and package "com.tencent.mm" (FLAG_ACTIVITY_NEW_TASK),
 * and returns true. Its extras:
 *   _wxapi_command_type (int: 1 sign-in, 5 pay, 16 card package), _wxapi_appid, _wxapi_caller_package,
 *   sign-in:      _wxapi_sendauth_req_scope, _wxapi_sendauth_req_state
 *   pay:          _wxapi_payreq_appid, _wxapi_payreq_partnerid, _wxapi_payreq_prepayid,
 *                 _wxapi_payreq_packagevalue, _wxapi_payreq_noncestr, _wxapi_payreq_timestamp,
 *                 _wxapi_payreq_sign
 *   card package: _wxapi_choose_card_app_id, _wxapi_choose_card_card_type, _wxapi_choose_card_location_id,
 *                 _wxapi_choose_card_card_id, _wxapi_choose_card_can_multi_select,
 *                 _wxapi_choose_card_nonce_str, _wxapi_choose_card_time_stamp,
 *                 _wxapi_choose_card_sign_type, _wxapi_choose_card_card_sign
 *
 * handleIntent(intent, handler): reads the Intent WeChat sends back and calls handler.onResp with
 * the matching Resp; returns false (and calls nothing) when the Intent has no known command type.
 *   _wxapi_command_type        int, 1 -> SendAuth.Resp, 5 -> PayResp, 16 -> ChooseCardFromWXCardPackage.Resp
 *   _wxapi_baseresp_errcode    int, errCode (0 when absent)
 *   _wxapi_sendauth_resp_token String, SendAuth.Resp.code
 *   _wxapi_sendauth_resp_state String, SendAuth.Resp.state
 *   _wxapi_payresp_prepayid    String, PayResp.prepayId
 *   _wxapi_payresp_extdata     String, PayResp.extData
 *   _wxapi_choose_card_from_wx_card_list  String, Resp.cardItemList (JSON array of
 *                              {"card_id","encrypt_code","app_id"})
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The checkSignature argument is ignored here. The WeChat OpenSDK uses it to decide
        // whether to check the signature of the installed WeChat app.
        return new WXApiImpl(context, appId);
    }

    private static class WXApiImpl implements IWXAPI {
        private static final String WX_PACKAGE = "com.tencent.mm";
        private static final String ACTION_SEND_REQ = "com.tencent.mm.opensdk.action.SEND_REQ";
        private static final String KEY_TYPE = "_wxapi_command_type";
        private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

        private final Context mContext;
        private String mAppId;

        WXApiImpl(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // This stub only keeps the app id and always returns true. The OpenSDK also registers
            // the app with WeChat.
            mAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // There is no checkArgs() validation here. The OpenSDK's sendReq returns false for a
            // request that fails its own argument check, but this stub sends it anyway.
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(ACTION_SEND_REQ);
            intent.setPackage(WX_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_TYPE, req.getType());
            intent.putExtra("_wxapi_appid", mAppId);
            intent.putExtra("_wxapi_caller_package", mContext.getPackageName());
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                intent.putExtra("_wxapi_sendauth_req_scope", auth.scope);
                intent.putExtra("_wxapi_sendauth_req_state", auth.state);
            } else if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                intent.putExtra("_wxapi_payreq_appid", pay.appId);
                intent.putExtra("_wxapi_payreq_partnerid", pay.partnerId);
                intent.putExtra("_wxapi_payreq_prepayid", pay.prepayId);
                intent.putExtra("_wxapi_payreq_packagevalue", pay.packageValue);
                intent.putExtra("_wxapi_payreq_noncestr", pay.nonceStr);
                intent.putExtra("_wxapi_payreq_timestamp", pay.timeStamp);
                intent.putExtra("_wxapi_payreq_sign", pay.sign);
            } else if (req instanceof ChooseCardFromWXCardPackage.Req) {
                ChooseCardFromWXCardPackage.Req card = (ChooseCardFromWXCardPackage.Req) req;
                intent.putExtra("_wxapi_choose_card_app_id", card.appId);
                intent.putExtra("_wxapi_choose_card_card_type", card.cardType);
                intent.putExtra("_wxapi_choose_card_location_id", card.locationId);
                intent.putExtra("_wxapi_choose_card_card_id", card.cardId);
                intent.putExtra("_wxapi_choose_card_can_multi_select", card.canMultiSelect);
                intent.putExtra("_wxapi_choose_card_nonce_str", card.nonceStr);
                intent.putExtra("_wxapi_choose_card_time_stamp", card.timeStamp);
                intent.putExtra("_wxapi_choose_card_sign_type", card.signType);
                intent.putExtra("_wxapi_choose_card_card_sign", card.cardSign);
            }
            try {
                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(KEY_TYPE, 0)) {
                case SendAuth.TYPE:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    auth.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                    resp = auth;
                    break;
                case PayReq.TYPE:
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
                    pay.extData = intent.getStringExtra("_wxapi_payresp_extdata");
                    resp = pay;
                    break;
                case ChooseCardFromWXCardPackage.TYPE:
                    ChooseCardFromWXCardPackage.Resp card = new ChooseCardFromWXCardPackage.Resp();
                    card.cardItemList = intent.getStringExtra("_wxapi_choose_card_from_wx_card_list");
                    resp = card;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
