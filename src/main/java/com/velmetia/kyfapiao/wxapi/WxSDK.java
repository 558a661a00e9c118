/*
 * Talks to WeChat for two flows. For sign-in, wxLogin stores the caller's listener and sends the
 * auth request, reporting at once only when WeChat is missing or the request cannot be sent. For
 * invoice import, getInvoice fetches an app access token and a wx_card ticket on a new thread,
 * then signs and sends a card-package request. getToken later turns the chosen cards into
 * FaPiaoBean rows, saves them and posts a ShowFapiaoBean event. The HTTP helpers block, so both
 * flows call them off the main thread.
 */
package com.velmetia.kyfapiao.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Bean.FaPiaoBeanSqlUtil;
import com.velmetia.kyfapiao.OCR.ImportEnum;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.velmetia.kyfapiao.Util.RandomUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * WeChat sign-in and the WeChat card package (invoices). Sign-in sends a SendAuth.Req; the answer
 * arrives in WXEntryActivity, which reports through mOnWxLoginListener. The card package request is
 * signed with the wx_card api_ticket; the chosen cards come back to WXEntryActivity, which hands
 * them to getToken on a worker thread.
 */
public class WxSDK {
    private static final String TAG = "WxSDK";

    public static final String wxAppID = "YOUR_WX_APP_ID";
    public static final String wxSecrit = "YOUR_WX_APP_SECRET";

    private static final String WX_HOST = "https://api.weixin.qq.com/";

    /**
     * Static and overwritten by each wxLogin, so only the most recent caller hears the result of a
     * sign-in.
     */
    public static OnWxLoginListener mOnWxLoginListener;

    private static final WxSDK ourInstance = new WxSDK();

    public static WxSDK getInstance() {
        return ourInstance;
    }

    private WxSDK() {
    }

    /**
     * 微信登录
     */
    public void wxLogin(Context context, OnWxLoginListener onWxLoginListener) {
        // Stored before the install check so the listener is in place by the time the answer
        // arrives.
        mOnWxLoginListener = onWxLoginListener;
        IWXAPI api = getApi(context);
        if (!api.isWXAppInstalled()) {
            if (onWxLoginListener != null) {
                onWxLoginListener.result(false, "请先安装微信！", null);
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fixed state string that WeChat sends back together with the answer.
        req.state = "wx_login";
        if (!api.sendReq(req)) {
            if (onWxLoginListener != null) {
                onWxLoginListener.result(false, "拉起微信失败！", null);
            }
        }
    }

    /**
     * 从微信卡包选择发票
     */
    public static void getInvoice() {
        // Two blocking HTTP calls follow, so the work runs on its own thread. Failures only show a
        // toast; nothing is returned to the caller.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String token = getAccessToken();
                    if (TextUtils.isEmpty(token)) {
                        ToastUtil.err("获取微信授权失败！");
                        return;
                    }
                    // The ticket must be of type wx_card because the card-package signature is
                    // computed with it.
                    JSONObject ticketJson = new JSONObject(httpGet(WX_HOST + "cgi-bin/ticket/getticket?access_token=" + token + "&type=wx_card"));
                    String ticket = ticketJson.optString("ticket");
                    if (TextUtils.isEmpty(ticket)) {
                        ToastUtil.err("获取微信卡包凭证失败！");
                        return;
                    }
                    ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
                    req.appId = wxAppID;
                    req.cardType = "INVOICE";
                    req.locationId = "";
                    req.cardId = "";
                    req.canMultiSelect = "1";
                    req.nonceStr = RandomUtil.getRandomString(16);
                    // The timestamp is sent in seconds, hence the division by 1000.
                    req.timeStamp = "" + System.currentTimeMillis() / 1000;
                    req.signType = "SHA1";
                    // The five signed values must be exactly the ones set on req. Changing any of
                    // those fields without signing again gives a signature that no longer matches
                    // them.
                    req.cardSign = cardSign(wxAppID, ticket, req.timeStamp, req.nonceStr, req.cardType);
                    if (!getApi(MyApp.getContext()).sendReq(req)) {
                        ToastUtil.err("请先安装微信！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.err("网络连接失败！");
                }
            }
        }.start();
    }

    /**
     * Fetches the chosen invoices (json: the card list WeChat returned) and saves each one.
     * Blocking: call it from a worker thread.
     */
    public static void getToken(String json) {
        LogUtil.d(TAG, "微信卡包发票：" + json);
        try {
            // An empty answer or an empty card list returns silently, before any network call.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONArray cards = new JSONArray(json);
            if (cards.length() == 0) {
                return;
            }
            String token = getAccessToken();
            if (TextUtils.isEmpty(token)) {
                ToastUtil.err("获取微信授权失败！");
                return;
            }
            JSONArray itemList = new JSONArray();
            // Only card_id and encrypt_code of each chosen card are sent; a missing key becomes an
            // empty string through optString.
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("card_id", card.optString("card_id"));
                item.put("encrypt_code", card.optString("encrypt_code"));
                itemList.put(item);
            }
            JSONObject body = new JSONObject();
            body.put("item_list", itemList);
            String response = httpPostJson(WX_HOST + "card/invoice/reimburse/getinvoicebatch?access_token=" + token, body.toString());
            LogUtil.d(TAG, "发票信息：" + response);
            JSONObject res = new JSONObject(response);
            // A missing errcode counts as -1, so an answer without one is treated as a failure.
            if (res.optInt("errcode", -1) != 0) {
                ToastUtil.err("获取发票失败：" + res.optString("errmsg"));
                return;
            }
            JSONArray invoices = res.optJSONArray("item_list");
            int num = 0;
            if (invoices != null) {
                // One id per batch with the index appended, so one import yields <id>_0, <id>_1
                // and so on. Two imports never share a prefix because createID never repeats.
                String id = TimeUtils.createID();
                for (int i = 0; i < invoices.length(); i++) {
                    FaPiaoBean faPiaoBean = toFaPiaoBean(id + "_" + i, invoices.getJSONObject(i));
                    FaPiaoBeanSqlUtil.getInstance().add(faPiaoBean);
                    num++;
                }
            }
            // The event is posted only when at least one invoice was saved. num is the length of
            // item_list, because each row is counted after add.
            if (num > 0) {
                ToastUtil.success("成功导入" + num + "张发票！");
                EventBus.getDefault().post(new ShowFapiaoBean(true));
            } else {
                ToastUtil.warning("没有获取到发票信息！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("导入微信发票失败！");
        }
    }

    /**
     * One invoice of getinvoicebatch: amounts there are in fen, billing_time in seconds.
     */
    private static FaPiaoBean toFaPiaoBean(String id, JSONObject item) {
        JSONObject user = item.optJSONObject("user_info");
        // A missing user_info is replaced by an empty object, so every optString and optLong below
        // falls back to "" or 0 instead of throwing.
        if (user == null) {
            user = new JSONObject();
        }
        FaPiaoBean faPiaoBean = new FaPiaoBean();
        faPiaoBean.setFaPiaoID(id);
        faPiaoBean.setSrcType(ImportEnum.WX.toString());
        faPiaoBean.setImgPath("");
        faPiaoBean.setResult(item.toString());
        faPiaoBean.setTime(TimeUtils.getCurrentTime());
        faPiaoBean.setCodeID(user.optString("billing_no"));
        long billingTime = user.optLong("billing_time");
        // billing_time is in seconds, so it is multiplied by 1000 for Date, and 0 or a missing
        // value gives an empty date. The pattern is the same one TimeUtils uses for its day
        // bounds.
        faPiaoBean.setCodedate(billingTime > 0 ? new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(billingTime * 1000)) : "");
        faPiaoBean.setCodeBuyder(user.optString("title"));
        faPiaoBean.setCodeSeller(item.optString("payee"));

        List<String> huoList = new ArrayList<>();
        List<String> unitList = new ArrayList<>();
        List<String> numList = new ArrayList<>();
        List<String> moneyList = new ArrayList<>();
        List<String> emptyList = new ArrayList<>();
        JSONArray info = user.optJSONArray("info");
        if (info != null) {
            for (int i = 0; i < info.length(); i++) {
                JSONObject goods = info.optJSONObject(i);
                if (goods == null) {
                    continue;
                }
                // A line without num counts as one unit for the amount, but its num column stays
                // empty. Price 1250 with no num gives "12.50" and "", while price 1250 with num 2
                // gives "25.00" and "2".
                long count = goods.optLong("num", 1);
                huoList.add(goods.optString("name"));
                unitList.add(goods.optString("unit"));
                numList.add(goods.has("num") ? "" + count : "");
                moneyList.add(fenToYuan(goods.optLong("price") * count));
                // One blank per goods line, so the three tax-related lists below have the same
                // length as the other lists.
                emptyList.add("");
            }
        }
        faPiaoBean.setHuoList(huoList);
        faPiaoBean.setUnitList(unitList);
        faPiaoBean.setNumList(numList);
        faPiaoBean.setMoneyList(moneyList);
        // Each list gets its own copy, so editing one column later cannot change the other two.
        faPiaoBean.setShuiliList(new ArrayList<>(emptyList));
        faPiaoBean.setShuieList(new ArrayList<>(emptyList));
        faPiaoBean.setXingList(new ArrayList<>(emptyList));
        faPiaoBean.setCodeShuiTotal(fenToYuan(user.optLong("fee")));
        return faPiaoBean;
    }

    private static String fenToYuan(long fen) {
        // Locale.US keeps the dot as decimal separator whatever the device locale. For example,
        // 199 fen gives "1.99" and 5 gives "0.05".
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    private static IWXAPI getApi(Context context) {
        // Prefers the instance the application already holds; otherwise it creates and registers
        // one, so sendReq goes out with the app id registered.
        IWXAPI api = MyApp.getInstance() == null ? null : MyApp.getInstance().getApi();
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, wxAppID, true);
            api.registerApp(wxAppID);
        }
        return api;
    }

    /**
     * The app's access token (cgi-bin/token), or null.
     */
    private static String getAccessToken() throws IOException {
        String response = httpGet(WX_HOST + "cgi-bin/token?grant_type=client_credential&appid=" + wxAppID + "&secret=" + wxSecrit);
        // An answer without access_token, such as a WeChat error object, yields null here, and
        // callers stop with a toast.
        WxTokenBean wxTokenBean = new Gson().fromJson(response, WxTokenBean.class);
        return wxTokenBean == null ? null : wxTokenBean.getAccess_token();
    }

    /**
     * SHA1 (lower-case hex) over the values sorted in dictionary order and joined.
     */
    private static String cardSign(String... values) throws Exception {
        // Sorts a copy so the caller's varargs array keeps its order; String sorting compares
        // UTF-16 code units.
        String[] sorted = values.clone();
        Arrays.sort(sorted);
        StringBuilder text = new StringBuilder();
        for (String value : sorted) {
            text.append(value);
        }
        // Each digest byte is masked to 0..255 and written as two lower-case hex digits, giving a
        // 40-character signature.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String httpGet(String url) throws IOException {
        // execute() blocks until the answer arrives, so call this only from a worker thread.
        Response response = OkHttpUtils.get().url(url).build().execute();
        return response.body().string();
    }

    private static String httpPostJson(String url, String json) throws IOException {
        Response response = OkHttpUtils.postString()
                .url(url)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute();
        return response.body().string();
    }

    public interface OnWxLoginListener {
        void result(boolean success, String msg, WxUserBean wxUserBean);
    }
}
