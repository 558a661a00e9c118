/* Stand-in for the youyi chose SDK's Photo entity: one picked or shot picture, by file path. */
package com.youyi.yychosesdk.models.album.entity;

public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
