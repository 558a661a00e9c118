/*
 * Loads bitmaps from file paths, reads image dimensions without decoding pixels, and blurs a
 * bitmap with a box filter of radius 8. The public blur copies the pixels into an int array and
 * runs the private pass twice. Each pass averages along rows and writes its result transposed, so
 * the second pass blurs the original columns and restores the original orientation.
 */
package com.velmetia.kyfapiao.Bind;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片模糊的工具类
 */
public class BitmapUtil {
    /**
     * 根据路径获取图片
     *
     */
    public static Bitmap getImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 获取图片尺寸
     *
     */
    public static Size getImageSize(String path) {
        //只解码图片的尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Size(options.outWidth, options.outHeight);
    }

    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 核心方法，模糊部分
     *
     */
    public static Bitmap blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);//新Bitmap

        bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);//提取原Bitmap像素

        // A single iteration: one horizontal and one vertical pass.
        for (int i = 0; i < 1; i++) {
            blur(inPixels, outPixels, width, height, 8);//水平方向模糊并转置
            blur(outPixels, inPixels, height, width, 8);//垂直方向模糊并转置回来
        }

        // The second pass writes back into inPixels, so that array holds the final blurred pixels.
        outBitmap.setPixels(inPixels, 0, width, 0, 0, width, height);//生成新图片
        return outBitmap;
    }

    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        int widthMinus1 = width - 1;

        // The window spans 2*radius+1 = 17 pixels; tableDu256[sum] is sum/17, and 17*256 entries
        // cover the largest possible sum, 17*255 = 4335. For example, seventeen values of 200 sum
        // to 3400, which maps to 200.
        int r = radius * 2 + 1;
        int rDu256 = r * 256;
        int[] tableDu256 = new int[rDu256];
        int i,x,y,ca,cr,cg,cb,from,to;

        int inIndex = 0;
        int outIndex;

        for (i = 0; i < rDu256; i++) {
            tableDu256[i] = i / r;
        }

        for ( y = 0; y < height; y++) {   // 图片的高度

            ca = cr = cg = cb = 0;

            for (i = -radius; i <= radius; i++) {

                // Indices outside the row are clamped, so at the left edge pixel 0 is counted
                // radius+1 times in the first window.
                int rgb = in[inIndex + clamp(i, 0, width - 1)];

                ca += (rgb >> 24) & 0xff;
                cr += (rgb >> 16) & 0xff;
                cg += (rgb >> 8) & 0xff;
                cb += rgb & 0xff;
            }

            // 输出按列写入，即转置
            outIndex = y;

            for ( x = 0; x < width; x++) {

                out[outIndex] = (tableDu256[ca] << 24) | (tableDu256[cr] << 16) | (tableDu256[cg] << 8) | tableDu256[cb];

                // Slides the window one pixel: the pixel entering at x+radius+1 is added and the
                // one leaving at x-radius is dropped, both clamped to the row, so the sums match
                // the next output position.
                from = x + radius + 1;

                if (from > widthMinus1) {

                    from = widthMinus1;

                }

                to = x - radius;

                if (to < 0) {

                    to = 0;

                }

                int rgb1 = in[inIndex + from];

                int rgb2 = in[inIndex + to];

                ca += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                // Subtracting masked values before shifting keeps the sign: (0x010000 - 0x020000)
                // >> 16 gives -1.
                cr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                cg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                cb += (rgb1 & 0xff) - (rgb2 & 0xff);

                // Stepping by height writes this input row as column y of the transposed output.
                outIndex += height;

            }

            inIndex += width;
        }
    }



    private static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
