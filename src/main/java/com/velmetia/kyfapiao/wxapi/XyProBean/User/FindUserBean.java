package com.velmetia.kyfapiao.wxapi.XyProBean.User;

/**
 * Payload of user/searchone: find the account whose flagName field equals flagValue.
 */
public class FindUserBean {

    /**
     * flagName names an account field, such as those in RegistBean, and flagValue is the value
     * that field must equal.
     */
    private String flagName;
    private String flagValue;

    public String getFlagName() {
        return flagName;
    }

    public void setFlagName(String flagName) {
        this.flagName = flagName;
    }

    public String getFlagValue() {
        return flagValue;
    }

    public void setFlagValue(String flagValue) {
        this.flagValue = flagValue;
    }
}
