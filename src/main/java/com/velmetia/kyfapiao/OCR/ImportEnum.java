/*
 * Lists the ways an invoice can be brought into the app. Each constant has a display label, a
 * description, a drawable resource id and an isVIP flag, and screens read all four through the
 * getters.
 */
package com.velmetia.kyfapiao.OCR;

import com.velmetia.kyfapiao.R;

public enum ImportEnum {
    Png("单张图片", "选择单张发票图片，然后提取发票信息", R.drawable.ic_ff_png, false),
    PngList("批量图片", "批量选择发票图片，然后提取发票信息", R.drawable.ic_ff_png_list, true),
    Camera("单张拍照", "拍发票照片，然后提取发票信息", R.drawable.ic_ff_camera, false),
    CameraList("批量拍照", "批量拍照，然后提取发票信息", R.drawable.ic_ff_camera_list, true),
    URL("下载链接", "复制发票PDF链接，软件会自动下载提取发票", R.drawable.ic_ff_url, false),
    WX("微信卡包", "直接导入微信卡包里面单发票信息", R.drawable.ic_ff_wx, false),
    PDF("导入pdf", "导入pdf发票文件，软件会自动下载提取发票", R.drawable.ic_ff_pdf, false),
    ;

    private String name;
    private String detail;
    private int img;
    /**
     * Only PngList and CameraList are created with this set to true.
     */
    private boolean isVIP;

    ImportEnum(String name, String detail, int img, boolean isVIP) {
        this.name = name;
        this.detail = detail;
        this.img = img;
        this.isVIP = isVIP;
    }

    public String getName() {
        return name;
    }

    /**
     * Each enum constant exists once per process, so these setters change the value that every
     * other reader of the same constant sees afterwards.
     */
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

    public boolean isVIP() {
        return isVIP;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }
}
