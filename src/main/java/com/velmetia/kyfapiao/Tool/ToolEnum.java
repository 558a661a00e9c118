/*
 * Lists the tool entries, each carrying a display name, a one-line description, a drawable id, vip
 * and as flags, and an associated class. Every entry here sets both flags to false. The setters
 * change the shared enum constant itself, so an update is seen by every user of that entry for the
 * rest of the process's life.
 */
package com.velmetia.kyfapiao.Tool;

import com.velmetia.kyfapiao.R;

public enum ToolEnum {

    OCRPng("识别图片文字", "导入图片，即可快速识别文字，支持复制", R.drawable.tool_pngocr, false, false, OCRImgActivity.class),
    OCRCamera("拍照提取文字", "拍照即可将文字提取出来", R.drawable.tool_camera_ocr, false, false, OCRCameraActivity.class),
    WebToPng("网页转图片", "将网页转为图片，支持分享", R.drawable.too_web_png, false, false, WebToPngActivity.class),
    GetZxing("识别二维码内容", "扫描并提取二维码内容", R.drawable.tool_zxing, false, false, ZxingResultActivity.class);


    private String name;
    private String detail;
    private int img;
    private boolean as;
    private Class<?> cls;
    private boolean vip;

    /**
     * The constructor takes vip before as, the reverse of the field declaration order, so new
     * entries must pass the two flags in that order.
     */
    ToolEnum(String name, String detail, int img, boolean vip, boolean as, Class<?> cls) {
        this.name = name;
        this.detail = detail;
        this.img = img;
        this.vip = vip;
        this.as = as;
        this.cls = cls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isAs() {
        return as;
    }

    public void setAs(boolean as) {
        this.as = as;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }
}
