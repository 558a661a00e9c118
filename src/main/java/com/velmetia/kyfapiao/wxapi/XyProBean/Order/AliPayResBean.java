package com.velmetia.kyfapiao.wxapi.XyProBean.Order;

/**
 * Answer of order/pay for Alipay: data is the signed order string handed to PayTask.
 */
public class AliPayResBean {

    private int errcode;
    private String errmsg;
    /**
     * Unlike BasicResBean.data, this is a plain string and can go to PayTask without conversion.
     */
    private String data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
