package com.velmetia.kyfapiao.wxapi.XyProBean;

/**
 * Plain JSON answer of the xypro API; errcode 1 means success, data holds the payload.
 */
public class BasicResBean {

    /**
     * Here 1 means success, unlike the WeChat APIs, where 0 does.
     */
    private int errcode;
    private String errmsg;
    /**
     * Declared as Object, so the payload carries no specific type and must be converted again into
     * a concrete bean.
     */
    private Object data;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
