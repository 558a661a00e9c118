/*
 * Stores app settings, per-day counters and account fields in one private SharedPreferences file,
 * and keeps values passed between screens in static fields that last only as long as the process.
 * Every public accessor goes through the private typed helpers, and every setter commits
 * synchronously. Most keys are the getter's own name, used by both the getter and the setter, so
 * changing a key string orphans the stored value and the getter falls back to its default.
 */
package com.velmetia.kyfapiao.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmetia.kyfapiao.AD.Bean.XyNoticBean;
import com.velmetia.kyfapiao.OCR.OCRLangEnum;

/**
 * Settings and small counters kept in one SharedPreferences file, plus the values handed between
 * screens in memory.
 */
public class DataUtil {

    //same file OCRSDK uses for its counter copy
    private static final String SP_NAME = "DataUtil_1";

    //来源（ImportEnum 名称）
    public static String codeSrcType;
    //工具页识别结果
    public static String OCRResult;
    //悬浮工具识别结果
    public static String ocrResult;
    //服务器配置
    public static XyNoticBean nowNoicBean;

    /**
     * The file is looked up on each call; Android keeps one instance per name, so repeated calls
     * are cheap.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    private static void setBoolean(Context context, String key, boolean value) {
        // commit() blocks the caller until the disk write ends, and its boolean result is ignored.
        sp(context).edit().putBoolean(key, value).commit();
    }

    private static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    private static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    private static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    private static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    //隐私协议提示
    public static boolean getFisrtTip(Context context) {
        // Defaults to true, so the privacy tip counts as pending until something sets it false.
        return getBoolean(context, "getFisrtTip", true);
    }

    public static void setFisrtTip(Context context, boolean value) {
        setBoolean(context, "getFisrtTip", value);
    }

    //第一次使用：只在第一次读取时返回true
    public static boolean getFisrtData(Context context) {
        // Reading clears the flag: the first call on a fresh install returns true and writes
        // false, and every later call returns false, so call it once and keep the result.
        boolean first = getBoolean(context, "getFisrtData", true);
        if (first) {
            setBoolean(context, "getFisrtData", false);
        }
        return first;
    }

    //按天记录的识别次数
    public static int getAccountingNum(Context context, String day) {
        // The key is the prefix joined with the day text, so each day gets its own entry and a day
        // never written reads 0; for day D the key is setAccountingNumD, and setOCRNum keys work
        // the same way.
        return getInt(context, "setAccountingNum" + day, 0);
    }

    public static void setAccountingNum(Context context, String day, int num) {
        setInt(context, "setAccountingNum" + day, num);
    }

    public static int getOCRNum(Context context, String day) {
        return getInt(context, "setOCRNum" + day, 0);
    }

    public static void setOCRNum(Context context, String day, int num) {
        setInt(context, "setOCRNum" + day, num);
    }

    //悬浮球
    public static boolean getShowBall(Context context) {
        return getBoolean(context, "getShowBall", false);
    }

    public static void setShowBall(Context context, boolean value) {
        setBoolean(context, "getShowBall", value);
    }

    /**
     * Floating ball defaults when nothing is stored: size 150, alpha 250, type 0.
     */
    public static int getSize(Context context) {
        return getInt(context, "getSize", 150);
    }

    public static void setSize(Context context, int value) {
        setInt(context, "getSize", value);
    }

    public static int getAlpha(Context context) {
        return getInt(context, "getAlpha", 250);
    }

    public static void setAlpha(Context context, int value) {
        setInt(context, "getAlpha", value);
    }

    //0 移动 1 固定 2 贴边
    public static int getBallType(Context context) {
        return getInt(context, "getBallType", 0);
    }

    public static void setBallType(Context context, int value) {
        setInt(context, "getBallType", value);
    }

    //悬浮球位置，key 为 X 或 Y
    public static int getlocation(Context context, String key) {
        // The stored key is getlocation plus X or Y, e.g. getlocationX, and an unsaved position
        // reads 0.
        return getInt(context, "getlocation" + key, 0);
    }

    public static void setlocation(Context context, int value, String key) {
        setInt(context, "getlocation" + key, value);
    }

    //绑定的工具
    public static boolean getHasChose(Context context, String tool) {
        // One flag per tool name, stored under getHasChose plus the name; unbound tools read
        // false.
        return getBoolean(context, "getHasChose" + tool, false);
    }

    public static void setHasChose(Context context, String tool, boolean value) {
        setBoolean(context, "getHasChose" + tool, value);
    }

    //马赛克颜色，不带#
    public static String getMaColor(Context context) {
        // Defaults to 000000 when unset.
        return getString(context, "getMaColor", "000000");
    }

    public static void setMaColor(Context context, String value) {
        setString(context, "getMaColor", value);
    }

    public static boolean getColorTip(Context context) {
        return getBoolean(context, "getColorTip", false);
    }

    public static void setColorTip(Context context, boolean value) {
        setBoolean(context, "getColorTip", value);
    }

    public static boolean getShowSearch(Context context) {
        return getBoolean(context, "getShowSearch", false);
    }

    public static void setShowSearch(Context context, boolean value) {
        setBoolean(context, "getShowSearch", value);
    }

    //翻译语言
    public static OCRLangEnum getLangFrom(Context context) {
        // A null default marks the unset case, which toLang maps to zh here and to en for the
        // target language.
        return toLang(getString(context, "getLangFrom", null), OCRLangEnum.zh);
    }

    public static void setLangFrom(Context context, OCRLangEnum value) {
        // Stores value.toString() and reads it back through valueOf, so the pair stays consistent
        // only while the enum's toString returns the constant name.
        setString(context, "getLangFrom", value.toString());
    }

    public static OCRLangEnum getLangTo(Context context) {
        return toLang(getString(context, "getLangTo", null), OCRLangEnum.en);
    }

    public static void setLangTo(Context context, OCRLangEnum value) {
        setString(context, "getLangTo", value.toString());
    }

    /**
     * Turns a stored name into a constant: null gives def, and a name that matches no constant
     * makes valueOf throw, which also gives def, so a renamed constant silently resets the choice.
     */
    private static OCRLangEnum toLang(String name, OCRLangEnum def) {
        if (name == null) {
            return def;
        }
        try {
            return OCRLangEnum.valueOf(name);
        } catch (Exception e) {
            return def;
        }
    }

    //账号
    public static String getWxID(Context context) {
        // Account fields default to an empty string when no account is stored; getVip defaults to
        // false.
        return getString(context, "getWxID", "");
    }

    public static void setWxID(Context context, String value) {
        setString(context, "getWxID", value);
    }

    public static String getWxNickName(Context context) {
        return getString(context, "getWxNickName", "");
    }

    public static void setWxNickName(Context context, String value) {
        setString(context, "getWxNickName", value);
    }

    public static String getWxImg(Context context) {
        return getString(context, "getWxImg", "");
    }

    public static void setWxImg(Context context, String value) {
        setString(context, "getWxImg", value);
    }

    public static boolean getVip(Context context) {
        return getBoolean(context, "getVip", false);
    }

    public static void setVip(Context context, boolean value) {
        setBoolean(context, "getVip", value);
    }

    public static String getOffTime(Context context) {
        return getString(context, "getOffTime", "");
    }

    public static void setOffTime(Context context, String value) {
        setString(context, "getOffTime", value);
    }
}
