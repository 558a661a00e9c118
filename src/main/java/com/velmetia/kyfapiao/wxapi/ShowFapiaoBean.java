package com.velmetia.kyfapiao.wxapi;

/**
 * EventBus event posted after an invoice has been saved: the main screen shows the invoice list.
 */
public class ShowFapiaoBean {
    private boolean show;

    /**
     * WxSDK.getToken posts this with true once at least one invoice was stored.
     */
    public ShowFapiaoBean(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
