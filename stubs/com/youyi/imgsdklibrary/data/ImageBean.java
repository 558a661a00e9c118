/* Stand-in for the youyi image SDK's ImageBean: one picked or shot picture, by file path. */
package com.youyi.imgsdklibrary.data;

public class ImageBean {
    private String imagePath;

    public ImageBean(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
