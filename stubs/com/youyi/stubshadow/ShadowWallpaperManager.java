/*
 * Stand-in for the system's wallpaper service under Robolectric: a shadow of
 * android.app.WallpaperManager that takes the place of Robolectric's own, whose members name
 * android.app.wallpaper.WallpaperDescription (SDK 36), a class android-all 15 lacks, so that its
 * first use throws NoClassDefFoundError. It holds what the system would: the live wallpaper the
 * chooser sets (setWallpaperComponent) and the home picture (setBitmap). Registered in
 * robolectric.properties.
 */
package com.youyi.stubshadow;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    @RealObject
    private WallpaperManager mRealManager;
    private static WallpaperInfo sWallpaperInfo;
    private static Bitmap sBitmap;

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return sWallpaperInfo;
    }

    /** What the chooser does: the component must be a service that answers WallpaperService's Intent. */
    @Implementation
    protected boolean setWallpaperComponent(ComponentName name) {
        Context context = context();
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(name);
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        if (list.isEmpty()) {
            throw new IllegalArgumentException("Not a wallpaper service: " + name);
        }
        try {
            sWallpaperInfo = new WallpaperInfo(context, list.get(0));
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad wallpaper meta-data: " + name, e);
        }
        return true;
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        // Unlike the platform, a static picture leaves the live wallpaper set.
        sBitmap = bitmap;
    }

    @Implementation
    protected Drawable getDrawable() {
        // Null when no picture is set, whereas the platform gives its built-in default.
        return sBitmap == null ? null : new BitmapDrawable(context().getResources(), sBitmap);
    }

    @Implementation
    protected void clear(int which) {
        reset();
    }

    private Context context() {
        return ReflectionHelpers.getField(mRealManager, "mContext");
    }

    @Resetter
    public static void reset() {
        sWallpaperInfo = null;
        sBitmap = null;
    }
}
