/*
 * Sends every request this app makes to one app server: device registration, account lookup,
 * WeChat and Alipay order creation, and image upload, all through one instance that keeps no
 * fields. The JSON calls share one path: getRealPostBean wraps a payload bean in a head (command,
 * nonce, timestamp, sign) and a body, Gson turns it into JSON, AesUtilHttp.set3DesString converts
 * it, and the result is posted. The upload sends a multipart form instead. Replies are read as
 * BasicResBean, where errcode 1 means success, and getRealResBean turns the data part into a typed
 * bean. Results reach callers through OnBasicListener, toasts or the WeChat SDK.
 */
package com.velmetia.kyfapiao.wxapi;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.velmetia.kyfapiao.Util.PhoneUtil;
import com.velmetia.kyfapiao.Util.RandomUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.velmetia.kyfapiao.wxapi.XyProBean.BasicPostBean;
import com.velmetia.kyfapiao.wxapi.XyProBean.BasicResBean;
import com.velmetia.kyfapiao.wxapi.XyProBean.Order.AliPayResBean;
import com.velmetia.kyfapiao.wxapi.XyProBean.Order.PayBean;
import com.velmetia.kyfapiao.wxapi.XyProBean.Order.PayResBean;
import com.velmetia.kyfapiao.wxapi.XyProBean.User.FindUserBean;
import com.velmetia.kyfapiao.wxapi.XyProBean.User.RegistBean;
import com.velmetia.kyfapiao.wxapi.XyProBean.User.UserBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;

public class HttpUtilXYPro {
    private static final String TAG = "HttpUtilXYPro";
    private static final int pageCount = 6;

    /**
     * Base address with a trailing slash; every endpoint below appends a path such as
     * xypro/api/user/regist to it without a leading slash.
     */
    public static final String URL = "https://appserver.example/";

    /**
     * 单例
     */
    private static final HttpUtilXYPro ourInstance = new HttpUtilXYPro();

    /**
     * Returns the instance created when the class loads; it has no fields, so callers on any
     * screen share it and nothing carries over from one request to the next.
     */
    public static HttpUtilXYPro getInstance() {
        return ourInstance;
    }

    private HttpUtilXYPro() {
    }

    public void registOther() {

    }

    /**
     * 应用用户注册
     */
    public void regist(String type, OnBasicListener onBasicListener) {
        // The device IMEI is sent as dev_id; findUserBean later looks the account up by that same
        // value, so both must read it the same way for the lookup to find this registration.
        RegistBean registBean = new RegistBean();

        registBean.setDev_id(PhoneUtil.getIMEI(MyApp.getContext()));
        registBean.setDev_type(type);
        registBean.setDev_brand(PhoneUtil.getBrand());
        registBean.setDev_model(PhoneUtil.getModel());
        registBean.setDev_os(PhoneUtil.getSystemVersion());
        // Screen size is sent as width*height text, so a width of 1080 and a height of 2340 give
        // 1080*2340.
        registBean.setDev_size(MyApp.mWidth + "*" + MyApp.mHeight);
        registBean.setRegist_type("app");
        registBean.setBind_app_name(MyApp.getContext().getString(R.string.app_name));
        registBean.setBind_pack_name(MyApp.getContext().getPackageName());
        registBean.setBind_app_version(PhoneUtil.getAPPVersion());
        registBean.setBind_app_store("");
        registBean.setBind_admin_id("");
        registBean.setBind_admin_name("");
        registBean.setBind_phone("");
        // The WeChat openid, and the avatar URL below, are read from DataUtil, so they must be
        // stored first; LoginActivity saves them from the WeChat profile before it calls this
        // method.
        registBean.setBind_wx_id("" + DataUtil.getWxID(MyApp.getContext()));
        registBean.setBind_email("");
        registBean.setUser_name(PhoneUtil.getModel());
        registBean.setUser_password("");
        registBean.setUser_img_url("" + DataUtil.getWxImg(MyApp.getContext()));

        // The payload becomes the data of a newly signed envelope; see getRealPostBean.
        BasicPostBean bean = getRealPostBean(registBean);

        LogUtil.d(TAG, "开始注册：" + URL + "xypro/api/user/regist");

        // The object is turned into JSON before it is converted, so the log line below shows the
        // plain JSON while the request body carries only the converted form.
        String json = new Gson().toJson(bean);

        LogUtil.d(TAG, "开始注册：" + json);

        // The body is the converted string, posted with a JSON media type; each request ends in
        // either onError or onResponse.
        OkHttpUtils.postString()
                .url(URL + "xypro/api/user/regist")
                .content(AesUtilHttp.set3DesString(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "注册失败：" + e.getMessage());
                        if (onBasicListener != null) {
                            onBasicListener.result(false, "网络连接失败！");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(TAG, "注册结果：" + response);
                        // There are three outcomes: errcode 1 reports success with an empty
                        // message, any other code passes the server's errmsg through, and an empty
                        // reply reports a fixed message.
                        if (!TextUtils.isEmpty(response)) {
                            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
                            if (basicResBean.getErrcode() == 1) {
                                LogUtil.d(TAG, "注册结果11：" + response);
                                if (onBasicListener != null) {
                                    onBasicListener.result(true, "");
                                }
                            } else {
                                LogUtil.d(TAG, "注册结果22：" + response);
                                if (onBasicListener != null) {
                                    onBasicListener.result(false, basicResBean.getErrmsg());
                                }
                            }
                        } else {
                            LogUtil.d(TAG, "注册结果33：" + response);
                            if (onBasicListener != null) {
                                onBasicListener.result(false, "返回数据为空！");
                            }
                        }
                    }
                });
    }

    /**
     * 查询个人账号
     */
    public void findUserBean(OnBasicListener onBasicListener) {
        // Searches by the field dev_id with this device's IMEI, the same key regist sent, so the
        // result is the account created for this phone.
        FindUserBean findUserBean = new FindUserBean();
        findUserBean.setFlagName("dev_id");
        findUserBean.setFlagValue(PhoneUtil.getIMEI(MyApp.getContext()));

        BasicPostBean bean = getRealPostBean(findUserBean);

        String json = new Gson().toJson(bean);
        LogUtil.d(TAG, "开始注册：" + URL + "xypro/api/user/searchone");
        LogUtil.d(TAG, "开始查询：" + json);

        OkHttpUtils.postString()
                .url(URL + "xypro/api/user/searchone")
                .content(AesUtilHttp.set3DesString(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "查询失败：" + e.getMessage());
                        if (onBasicListener != null) {
                            onBasicListener.result(false, "网络连接失败！");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(TAG, "查询结果：" + response);
                        if (!TextUtils.isEmpty(response)) {
                            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
                            if (basicResBean.getErrcode() == 1) {
                                // Only the data part of the reply is mapped to UserBean;
                                // getRealResBean returns null if that mapping fails.
                                UserBean userBean = HttpUtilXYPro.getRealResBean(response, UserBean.class);
                                // Anything thrown in this block, including a call on a null
                                // userBean, is only printed, and the listener then receives no
                                // result.
                                try {
                                    // An is_vip value of 1 stores the VIP end time and sets the
                                    // VIP flag; any other value clears the flag but leaves a
                                    // previously stored end time unchanged.
                                    if (userBean.getIs_vip() == 1) {
                                        // 保存后台返回的会员过期时间
                                        DataUtil.setOffTime(MyApp.getContext(), userBean.getVip_end_time());
                                        DataUtil.setVip(MyApp.getContext(), true);
                                    } else {
                                        DataUtil.setVip(MyApp.getContext(), false);
                                    }

                                    if (onBasicListener != null) {
                                        onBasicListener.result(true, "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (onBasicListener != null) {
                                    onBasicListener.result(false, "请求失败");
                                }
                            }
                        } else {
                            if (onBasicListener != null) {
                                onBasicListener.result(false, "请求失败");
                            }
                        }
                    }
                });
    }

    /**
     * 微信付款
     */
    public void wxPay(String levle, String amount, String type) {
        // Each call gets a new order number from TimeUtils; this method takes no listener, so
        // failures show up only as toasts.
        String out_trade_no = TimeUtils.createWxPayID();

        // The order carries the pay channel wx, the device IMEI, the app name and package, the
        // amount and level as given, a description built from the level (level 3 gives 会员等级3), the
        // current time and the WeChat app id.
        PayBean payBean = new PayBean(out_trade_no, type, type, "wx", PhoneUtil.getIMEI(MyApp.getContext()),
                MyApp.getContext().getString(R.string.app_name), MyApp.getContext().getPackageName(),
                amount, levle, "会员等级" + levle, TimeUtils.getCurrentTime(), "yichuang", WxSDK.wxAppID);

        BasicPostBean bean = getRealPostBean(payBean);

        String json = new Gson().toJson(bean);

        LogUtil.d(TAG, "微信付款：" + json);

        OkHttpUtils.postString()
                .url(URL + "xypro/api/order/pay")
                .content(AesUtilHttp.set3DesString(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "微信付款失败：" + e.getMessage());
                        ToastUtil.err("微信付款失败：" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {

                        // An empty reply is dropped without any message.
                        if (!TextUtils.isEmpty(response)) {
                            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
                            if (basicResBean.getErrcode() == 1) {
                                // The server supplies every signed field; the client only copies
                                // them into the WeChat request and logs the sign.
                                PayResBean payResBean = HttpUtilXYPro.getRealResBean(response, PayResBean.class);
                                LogUtil.d(TAG, "本地付款微信签名成功：" + payResBean.getSign());

                                PayReq request = new PayReq();
                                request.appId = payResBean.getApp_id();
                                request.partnerId = payResBean.getParent_id();
                                request.prepayId = payResBean.getPrepay_id();
                                // Fixed value that the WeChat app-pay request expects in its
                                // package field.
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = payResBean.getNonce_str();
                                request.timeStamp = payResBean.getTime_stamp();
                                request.sign = payResBean.getSign();
                                // Hands the request to the WeChat client; the payment outcome does
                                // not come back through this method.
                                MyApp.getInstance().getApi().sendReq(request);
                            } else {
                                LogUtil.d(TAG, "微信付款失败：" + basicResBean.getErrmsg());
                                ToastUtil.err(basicResBean.getErrmsg());
                            }
                        }
                    }
                });
    }

    /**
     * 支付宝付款
     */
    public void zfbPay(String levle, String amount, String type, OnBasicListener onBasicListener) {
        // Builds the same order as wxPay, but on the zfb channel with the Alipay app id, and
        // reports through the listener.
        String out_trade_no = TimeUtils.createZfbPayID();

        PayBean payBean = new PayBean(out_trade_no, type, type, "zfb", PhoneUtil.getIMEI(MyApp.getContext()),
                MyApp.getContext().getString(R.string.app_name), MyApp.getContext().getPackageName(),
                amount, levle, "会员等级" + levle, TimeUtils.getCurrentTime(), "yichuang", "YOUR_ALIPAY_APP_ID");

        BasicPostBean bean = getRealPostBean(payBean);

        String json = new Gson().toJson(bean);

        LogUtil.d(TAG, "支付宝付款：" + json);

        OkHttpUtils.postString()
                .url(URL + "xypro/api/order/pay")
                .content(AesUtilHttp.set3DesString(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "支付宝付款失败：" + e.getMessage());
                        ToastUtil.err("支付宝付款失败：" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {

                        if (!TextUtils.isEmpty(response)) {
                            LogUtil.d(TAG, "本地付款成功：" + response);

                            // The reply is read straight into AliPayResBean instead of going
                            // through getRealResBean, because its data is a string that goes to
                            // the listener as the success message.
                            AliPayResBean aliPayResBean = new Gson().fromJson(response,AliPayResBean.class);
                            if (aliPayResBean.getErrcode() == 1){
                                String msg = aliPayResBean.getData();

                                if (onBasicListener != null) {
                                    onBasicListener.result(true, msg);
                                }
                            }else {
                                // A failure both shows a toast and passes errmsg to the listener;
                                // an empty reply does neither.
                                ToastUtil.err("支付失败：" + aliPayResBean.getErrmsg());

                                if (onBasicListener != null) {
                                    onBasicListener.result(false, aliPayResBean.getErrmsg());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 上传图片：multipart form with task_id, type and the picture as file; the server answers with
     * a BasicResBean and later publishes the result under the task id.
     */
    public void uploadImg(String taskId, String type, String filePath, OnBasicListener onBasicListener) {
        // The path is wrapped as given; nothing here checks that the file exists.
        File file = new File(filePath);

        LogUtil.d(TAG, "开始上传：" + URL + "xypro/api/img/upload");

        // Unlike the JSON calls, this form is not wrapped by getRealPostBean or passed through
        // set3DesString: task_id and type go as text fields and the picture goes under the part
        // name file.
        OkHttpUtils.post()
                .url(URL + "xypro/api/img/upload")
                .addParams("task_id", taskId)
                .addParams("type", type)
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "上传失败：" + e.getMessage());
                        if (onBasicListener != null) {
                            onBasicListener.result(false, "网络连接失败！");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(TAG, "上传结果：" + response);
                        if (!TextUtils.isEmpty(response)) {
                            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
                            // Replies map to the listener as in regist: errcode 1 succeeds, other
                            // codes pass errmsg through, and an empty reply gives a fixed message.
                            if (basicResBean.getErrcode() == 1) {
                                if (onBasicListener != null) {
                                    onBasicListener.result(true, "");
                                }
                            } else {
                                if (onBasicListener != null) {
                                    onBasicListener.result(false, basicResBean.getErrmsg());
                                }
                            }
                        } else {
                            if (onBasicListener != null) {
                                onBasicListener.result(false, "返回数据为空！");
                            }
                        }
                    }
                });
    }

    /**
     * Builds the envelope that every JSON request shares. The head gets a 32-character random
     * nonce, the current time in milliseconds as text, command 1001, and a sign that
     * AesUtilHttp.getSign derives from those three, so each call produces a new nonce, timestamp
     * and sign. The body follows the reply format, with errcode 1 and an empty errmsg, and carries
     * the payload as data.
     */
    private BasicPostBean getRealPostBean(Object data) {
        BasicPostBean bean = new BasicPostBean();

        BasicPostBean.HeadBean headBean = new BasicPostBean.HeadBean();

        String secret = RandomUtil.getRandomString(32);
        String time = "" + System.currentTimeMillis();

        headBean.setCmd(1001);
        String sign = AesUtilHttp.getSign(1001, secret, time);

        headBean.setCmd(1001);
        headBean.setNoncestr(secret);
        headBean.setTimestamp(time);
        headBean.setSign(sign);
        bean.setHead(headBean);

        BasicPostBean.BodyBean bodyBean = new BasicPostBean.BodyBean();
        bodyBean.setErrcode(1);
        bodyBean.setErrmsg("");
        bodyBean.setData(data);
        bean.setBody(bodyBean);

        return bean;
    }

    /**
     * Maps the data part of a reply to class t by writing it back to JSON and parsing that JSON as
     * t, so one BasicResBean reply can become a UserBean, a PayResBean or any other class the
     * caller names. For example, data of {"is_vip":1} gives a UserBean whose is_vip is 1. Any
     * exception, such as malformed JSON, is printed and null is returned.
     */
    public static <T> T getRealResBean(String response, Class<T> t) {
        try {
            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);

            Object data = basicResBean.getData();

            String json = new Gson().toJson(data);
            return new Gson().fromJson(json, t);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
