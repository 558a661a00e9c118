/*
 * Holds one order/pay payload as thirteen string values fixed at construction. There are no
 * getters or setters, so the values are read only when the object is serialized, and each field
 * name is the key its value carries.
 */
package com.velmetia.kyfapiao.wxapi.XyProBean.Order;

/**
 * Payload of order/pay: one VIP order, paid by WeChat ("wx") or Alipay ("zfb"). amount is in fen.
 */
public class PayBean {

    private String out_trade_no;
    private String title;
    private String body;
    private String pay_type;
    private String dev_id;
    private String app_name;
    private String pack_name;
    private String amount;
    private String level;
    private String detail;
    private String time;
    private String mch_name;
    private String app_id;

    /**
     * Arguments come in field order. All thirteen are strings, so swapping two still compiles;
     * check the order against the parameter names at every call.
     */
    public PayBean(String out_trade_no, String title, String body, String pay_type, String dev_id,
                   String app_name, String pack_name, String amount, String level, String detail,
                   String time, String mch_name, String app_id) {
        this.out_trade_no = out_trade_no;
        this.title = title;
        this.body = body;
        this.pay_type = pay_type;
        this.dev_id = dev_id;
        this.app_name = app_name;
        this.pack_name = pack_name;
        this.amount = amount;
        this.level = level;
        this.detail = detail;
        this.time = time;
        this.mch_name = mch_name;
        this.app_id = app_id;
    }
}
