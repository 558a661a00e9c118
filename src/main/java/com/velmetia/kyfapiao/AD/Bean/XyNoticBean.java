/*
 * Holds a flat set of configuration values in mutable fields: app and unit id strings for two ad
 * setups prefixed T_ and G_, a notice with id, time, message, level and link, flags such as
 * freetest, aitalk and showShare, a promoted-package block, and paired VIP prices. Every method is
 * a plain getter or setter with no validation, conversion or side effect, so a value reads back
 * exactly as last written. Fields never set keep Java defaults: null for strings, 0 for ints,
 * false for booleans. Nothing ties fields together, so callers must set related ones, such as a
 * price and its _old partner, in step.
 */
package com.velmetia.kyfapiao.AD.Bean;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field at
 * its default until setters fill it.
 */
public class XyNoticBean {

    /**
     * Returns false until setFreetest(true) is called, because the field is a primitive boolean
     * and cannot be null.
     */
    public boolean isFreetest() {
        return freetest;
    }

    public void setFreetest(boolean freetest) {
        this.freetest = freetest;
    }

    public String getNoticID() {
        return noticID;
    }

    public void setNoticID(String noticID) {
        this.noticID = noticID;
    }

    public String getNoticTime() {
        return noticTime;
    }

    public void setNoticTime(String noticTime) {
        this.noticTime = noticTime;
    }

    public String getUploadVersion() {
        return uploadVersion;
    }

    public void setUploadVersion(String uploadVersion) {
        this.uploadVersion = uploadVersion;
    }

    /**
     * Unlike its neighbours this field starts with a capital letter; its accessors still use the
     * AdType name, and getAdType returns 0 when it was never set.
     */
    private int AdType;
    private boolean aitalk;

    /**
     * The T_ group has one app id plus eight unit ids: one splash, two full-video and five reward
     * slots numbered 1 to 5. Each slot has its own field and accessor pair, so adding a slot means
     * a new field, getter and setter.
     */
    private String T_APPID;
    private String T_SPLASH_ID; // 开屏广告
    private String T_FULL_VIDEO01; // 插屏
    private String T_FULL_VIDEO02; // 插屏

    private String T_REWARD_VIDEO_ID1; // 奖励视频01
    private String T_REWARD_VIDEO_ID2; // 奖励视频02
    private String T_REWARD_VIDEO_ID3; // 奖励视频03
    private String T_REWARD_VIDEO_ID4; // 奖励视频04
    private String T_REWARD_VIDEO_ID5; // 奖励视频05

    /**
     * The G_ group mirrors T_ but has no full-video ids, so code that switches between groups
     * cannot ask G_ for a full-video unit.
     */
    private String G_APPID;
    private String G_SPLASH_ID; // 开屏广告
    private String G_REWARD_VIDEO_ID1; // 奖励视频01
    private String G_REWARD_VIDEO_ID2; // 奖励视频02
    private String G_REWARD_VIDEO_ID3; // 奖励视频03
    private String G_REWARD_VIDEO_ID4; // 奖励视频04
    private String G_REWARD_VIDEO_ID5; // 奖励视频05

    /**
     * The notice fields are free-form; noticTime is kept as text, so any parsing or ordering of it
     * is up to the caller.
     */
    private String uploadVersion;
    private String noticID;
    private String noticTime;
    private boolean freetest; // 试用期
    private String noticMsg;
    private int noticLevel;
    private String noticUrl;
    private boolean showShare;
    /**
     * v01 to v03 and their _src partners are six independent ints; nothing here links a value to
     * its _src partner, and each defaults to 0.
     */
    private int v01;
    private int v02;
    private int v03;
    private int v01_src;
    private int v02_src;
    private int v03_src;

    /**
     * When pro_show is false the other pro_ fields may still hold values, since no setter here
     * clears them.
     */
    private boolean pro_show;
    private String pro_title;
    private String pro_detail;
    private String pro_packName;
    private String pro_url;

    /**
     * VIP prices in yuan for PayVIPActivity, each with its crossed-out original price.
     */
    private int vip_day;
    /**
     * Being int, each price holds whole units only, so a price such as 9.9 cannot be stored, and 0
     * cannot be told apart from a price that was never set.
     */
    private int vip_day_old;
    private int vip_month;
    private int vip_month_old;
    private int vip_year;
    private int vip_year_old;
    private int vip_ever;
    private int vip_ever_old;


    public int getAdType() {
        return AdType;
    }

    /**
     * The parameter is adType but the field is AdType, so the bare name on the left refers to the
     * field. Renaming the parameter to AdType would turn this into a self-assignment that leaves
     * the field unchanged.
     */
    public void setAdType(int adType) {
        AdType = adType;
    }

    public boolean isAitalk() {
        return aitalk;
    }

    public void setAitalk(boolean aitalk) {
        this.aitalk = aitalk;
    }

    public String getT_APPID() {
        return T_APPID;
    }

    public void setT_APPID(String t_APPID) {
        T_APPID = t_APPID;
    }

    public String getT_SPLASH_ID() {
        return T_SPLASH_ID;
    }

    public void setT_SPLASH_ID(String t_SPLASH_ID) {
        T_SPLASH_ID = t_SPLASH_ID;
    }

    public String getT_FULL_VIDEO01() {
        return T_FULL_VIDEO01;
    }

    /**
     * The parameter name lacks the 01 suffix, but the assignment still writes T_FULL_VIDEO01 and
     * not some other field.
     */
    public void setT_FULL_VIDEO01(String t_FULL_VIDEO) {
        T_FULL_VIDEO01 = t_FULL_VIDEO;
    }

    public String getT_FULL_VIDEO02() {
        return T_FULL_VIDEO02;
    }

    public void setT_FULL_VIDEO02(String t_FULL_VIDEO02) {
        T_FULL_VIDEO02 = t_FULL_VIDEO02;
    }

    public String getT_REWARD_VIDEO_ID1() {
        return T_REWARD_VIDEO_ID1;
    }

    /**
     * Same pattern as the full-video setter: the unsuffixed parameter writes only slot 1.
     */
    public void setT_REWARD_VIDEO_ID1(String t_REWARD_VIDEO_ID) {
        T_REWARD_VIDEO_ID1 = t_REWARD_VIDEO_ID;
    }

    public String getT_REWARD_VIDEO_ID2() {
        return T_REWARD_VIDEO_ID2;
    }

    public void setT_REWARD_VIDEO_ID2(String t_REWARD_VIDEO_ID2) {
        T_REWARD_VIDEO_ID2 = t_REWARD_VIDEO_ID2;
    }

    public String getT_REWARD_VIDEO_ID3() {
        return T_REWARD_VIDEO_ID3;
    }

    public void setT_REWARD_VIDEO_ID3(String t_REWARD_VIDEO_ID3) {
        T_REWARD_VIDEO_ID3 = t_REWARD_VIDEO_ID3;
    }

    public String getT_REWARD_VIDEO_ID4() {
        return T_REWARD_VIDEO_ID4;
    }

    public void setT_REWARD_VIDEO_ID4(String t_REWARD_VIDEO_ID4) {
        T_REWARD_VIDEO_ID4 = t_REWARD_VIDEO_ID4;
    }

    public String getT_REWARD_VIDEO_ID5() {
        return T_REWARD_VIDEO_ID5;
    }

    public void setT_REWARD_VIDEO_ID5(String t_REWARD_VIDEO_ID5) {
        T_REWARD_VIDEO_ID5 = t_REWARD_VIDEO_ID5;
    }

    public String getG_APPID() {
        return G_APPID;
    }

    public void setG_APPID(String g_APPID) {
        G_APPID = g_APPID;
    }

    public String getG_SPLASH_ID() {
        return G_SPLASH_ID;
    }

    public void setG_SPLASH_ID(String g_SPLASH_ID) {
        G_SPLASH_ID = g_SPLASH_ID;
    }

    public String getG_REWARD_VIDEO_ID1() {
        return G_REWARD_VIDEO_ID1;
    }

    public void setG_REWARD_VIDEO_ID1(String g_REWARD_VIDEO_ID) {
        G_REWARD_VIDEO_ID1 = g_REWARD_VIDEO_ID;
    }

    public String getG_REWARD_VIDEO_ID2() {
        return G_REWARD_VIDEO_ID2;
    }

    /**
     * Although its parameter is named like the one in setG_REWARD_VIDEO_ID1, this setter writes
     * slot 2 only.
     */
    public void setG_REWARD_VIDEO_ID2(String g_REWARD_VIDEO_ID) {
        G_REWARD_VIDEO_ID2 = g_REWARD_VIDEO_ID;
    }

    public String getG_REWARD_VIDEO_ID3() {
        return G_REWARD_VIDEO_ID3;
    }

    public void setG_REWARD_VIDEO_ID3(String g_REWARD_VIDEO_ID3) {
        G_REWARD_VIDEO_ID3 = g_REWARD_VIDEO_ID3;
    }

    public String getG_REWARD_VIDEO_ID4() {
        return G_REWARD_VIDEO_ID4;
    }

    public void setG_REWARD_VIDEO_ID4(String g_REWARD_VIDEO_ID4) {
        G_REWARD_VIDEO_ID4 = g_REWARD_VIDEO_ID4;
    }

    public String getG_REWARD_VIDEO_ID5() {
        return G_REWARD_VIDEO_ID5;
    }

    public void setG_REWARD_VIDEO_ID5(String g_REWARD_VIDEO_ID5) {
        G_REWARD_VIDEO_ID5 = g_REWARD_VIDEO_ID5;
    }


    public String getNoticMsg() {
        return noticMsg;
    }

    public void setNoticMsg(String noticMsg) {
        this.noticMsg = noticMsg;
    }

    public int getNoticLevel() {
        return noticLevel;
    }

    public void setNoticLevel(int noticLevel) {
        this.noticLevel = noticLevel;
    }

    public String getNoticUrl() {
        return noticUrl;
    }

    public void setNoticUrl(String noticUrl) {
        this.noticUrl = noticUrl;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public int getV01() {
        return v01;
    }

    public void setV01(int v01) {
        this.v01 = v01;
    }

    public int getV01_src() {
        return v01_src;
    }

    public void setV01_src(int v01_src) {
        this.v01_src = v01_src;
    }

    public int getV02() {
        return v02;
    }

    public void setV02(int v02) {
        this.v02 = v02;
    }

    public int getV02_src() {
        return v02_src;
    }

    public void setV02_src(int v02_src) {
        this.v02_src = v02_src;
    }

    public int getV03() {
        return v03;
    }

    public void setV03(int v03) {
        this.v03 = v03;
    }

    public int getV03_src() {
        return v03_src;
    }

    public void setV03_src(int v03_src) {
        this.v03_src = v03_src;
    }

    public boolean isPro_show() {
        return pro_show;
    }

    public void setPro_show(boolean pro_show) {
        this.pro_show = pro_show;
    }

    public String getPro_title() {
        return pro_title;
    }

    public void setPro_title(String pro_title) {
        this.pro_title = pro_title;
    }

    public String getPro_detail() {
        return pro_detail;
    }

    public void setPro_detail(String pro_detail) {
        this.pro_detail = pro_detail;
    }

    public String getPro_packName() {
        return pro_packName;
    }

    public void setPro_packName(String pro_packName) {
        this.pro_packName = pro_packName;
    }

    public String getPro_url() {
        return pro_url;
    }

    public void setPro_url(String pro_url) {
        this.pro_url = pro_url;
    }

    /**
     * Returns the stored price as is, with no fallback to vip_day_old when it was never set.
     */
    public int getVip_day() {
        return vip_day;
    }

    public void setVip_day(int vip_day) {
        this.vip_day = vip_day;
    }

    public int getVip_day_old() {
        return vip_day_old;
    }

    public void setVip_day_old(int vip_day_old) {
        this.vip_day_old = vip_day_old;
    }

    public int getVip_month() {
        return vip_month;
    }

    public void setVip_month(int vip_month) {
        this.vip_month = vip_month;
    }

    public int getVip_month_old() {
        return vip_month_old;
    }

    public void setVip_month_old(int vip_month_old) {
        this.vip_month_old = vip_month_old;
    }

    public int getVip_year() {
        return vip_year;
    }

    public void setVip_year(int vip_year) {
        this.vip_year = vip_year;
    }

    public int getVip_year_old() {
        return vip_year_old;
    }

    public void setVip_year_old(int vip_year_old) {
        this.vip_year_old = vip_year_old;
    }

    public int getVip_ever() {
        return vip_ever;
    }

    public void setVip_ever(int vip_ever) {
        this.vip_ever = vip_ever;
    }

    public int getVip_ever_old() {
        return vip_ever_old;
    }

    public void setVip_ever_old(int vip_ever_old) {
        this.vip_ever_old = vip_ever_old;
    }
}
