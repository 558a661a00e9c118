/*
 * Holds the two VIP fields of a user record as plain get/set pairs, with the flag kept as an int
 * and the end time as an unparsed string.
 */
package com.velmetia.kyfapiao.wxapi.XyProBean.User;

/**
 * data of user/searchone: is_vip 1 means VIP until vip_end_time.
 */
public class UserBean {

    private int is_vip;
    private String vip_end_time;

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }
}
