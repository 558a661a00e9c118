/*
 * Keeps a decoded source bitmap plus a transparent layer of the same pixel size. A touch is mapped
 * from view coordinates back to picture pixels through the inverse of the fit matrix and stroked
 * into the layer. onDraw draws the source and then the layer through that same matrix. The
 * stroke's shader picks the effect: the grid or blur copy of the source shows wherever the stroke
 * lands, and erase clears layer pixels. Until setSrcPath has loaded a picture, touches are refused
 * and save returns false.
 */
package com.velmetia.kyfapiao.Bind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;

/**
 * Shows a picture (setSrcPath) and paints mosaic, blur or a solid colour along the finger into a
 * layer above it; erase mode wipes that layer. save() writes picture plus layer as PNG to the out
 * path.
 */
public class MosaicView extends View {
    private static final int MAX_SIDE = 2048;

    public enum Mode {
        GRID
    }

    public enum Effect {
        GRID, BLUR, COLOR
    }

    private Mode mMode = Mode.GRID;
    private Effect mEffect = Effect.GRID;
    private boolean mErase;
    private int mMosaicColor = Color.BLACK;
    private String mOutPath;
    private Bitmap mSource;
    private Bitmap mGridBitmap;
    private Bitmap mBlurBitmap;
    private Bitmap mLayer;
    private Canvas mLayerCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    /**
     * This is 30dp in screen pixels; setupPaint converts it to picture pixels, so a stroke looks
     * equally wide at any fit scale.
     */
    private final float mBrushSize;
    private float mLastX;
    private float mLastY;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBrushSize = 30 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setEffect(Effect effect) {
        mEffect = effect;
    }

    public void setErase(boolean erase) {
        mErase = erase;
    }

    public void setMosaicColor(int color) {
        mMosaicColor = color;
    }

    public void setOutPath(String outPath) {
        mOutPath = outPath;
    }

    public void setSrcPath(String path) {
        // Everything is reset first, so a failed decode leaves no picture, and the cached effect
        // bitmaps of the previous picture are dropped.
        mSource = null;
        mGridBitmap = null;
        mBlurBitmap = null;
        mLayer = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapUtil.Size size = BitmapUtil.getImageSize(path);
            int sample = 1;
            // Example: a 5000x3000 picture gives 5000 and 2500 (both over 2048), then 1250, so
            // sample is 4 and the picture decodes at 1250x750.
            while (Math.max(size.width, size.height) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                // The source is copied into ARGB_8888 to match the layer. The copy is immutable
                // because only the layer is ever drawn on.
                mSource = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                // The layer matches the source's pixel size, so each layer pixel lines up with one
                // picture pixel.
                mLayer = Bitmap.createBitmap(mSource.getWidth(), mSource.getHeight(), Bitmap.Config.ARGB_8888);
                mLayerCanvas = new Canvas(mLayer);
            }
        }
        invalidate();
    }

    /**
     * Removes everything painted.
     */
    public void clear() {
        if (mLayer != null) {
            mLayer.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * Writes the picture with the painted layer to the out path. False when there is no picture,
     * no out path, nothing painted, or the file cannot be written.
     */
    public boolean save() {
        // hasPaint reads mLayer, which always exists whenever mSource does, since setSrcPath
        // creates them together.
        if (mSource == null || TextUtils.isEmpty(mOutPath) || !hasPaint()) {
            return false;
        }
        // A mutable copy takes the merged layer, so mSource stays untouched and painting can go on
        // after saving.
        Bitmap out = mSource.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(mLayer, 0, 0, null);
        try (FileOutputStream stream = new FileOutputStream(mOutPath)) {
            // Returns compress's own result; PNG keeps every pixel exact, and Android ignores the
            // quality value for PNG.
            return out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean hasPaint() {
        // Scans one row at a time and stops at the first pixel with nonzero alpha, so a fully
        // erased layer counts as nothing painted.
        int width = mLayer.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < mLayer.getHeight(); y++) {
            mLayer.getPixels(row, 0, width, 0, y, width, 1);
            for (int pixel : row) {
                if (Color.alpha(pixel) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSource == null) {
            return;
        }
        // The matrix is recomputed every frame because the view size may have changed.
        updateMatrix();
        canvas.drawBitmap(mSource, mMatrix, null);
        canvas.drawBitmap(mLayer, mMatrix, null);
    }

    /**
     * Fits the picture into the view, centred.
     */
    private void updateMatrix() {
        // Example: a 1000x2000 picture in a 500x500 view gives a scale of min(0.5, 0.25) = 0.25,
        // an image 250x500 in size, moved right by (500 - 250) / 2 = 125.
        float scale = Math.min((float) getWidth() / mSource.getWidth(), (float) getHeight() / mSource.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mSource.getWidth() * scale) / 2, (getHeight() - mSource.getHeight() * scale) / 2);
        mMatrix.invert(mInverse);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0 and no fit matrix can be built, so touches are refused.
        if (mSource == null || getWidth() == 0) {
            return false;
        }
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        mInverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The paint is set up only on ACTION_DOWN, so a change of effect, colour or erase
                // mode takes hold from the next stroke.
                setupPaint();
                mLastX = point[0];
                mLastY = point[1];
                mLayerCanvas.drawPoint(mLastX, mLastY, mPaint);
                break;
            case MotionEvent.ACTION_MOVE:
                mLayerCanvas.drawLine(mLastX, mLastY, point[0], point[1], mPaint);
                mLastX = point[0];
                mLastY = point[1];
                break;
            // Up, cancel and other actions end the stroke without drawing, but the event is still
            // consumed.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Sets the stroke for the current effect, in picture pixels.
     */
    private void setupPaint() {
        // mapRadius(1) gives the current view scale; for example, a 90px brush at scale 0.25
        // becomes a 360-pixel stroke in the picture, which shows as 90px on screen.
        mPaint.setStrokeWidth(mBrushSize / mMatrix.mapRadius(1));
        mPaint.setShader(null);
        mPaint.setXfermode(null);
        // With a shader set, the paint colour's alpha still applies; opaque black lets the shader
        // show at full strength.
        mPaint.setColor(Color.BLACK);
        if (mErase) {
            // CLEAR makes the stroke set layer pixels to transparent, so the source shows through
            // again.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return;
        }
        switch (mEffect) {
            case GRID:
                // The shader bitmap is exactly the layer's size and drawn in picture coordinates,
                // so each stroked pixel takes the effect pixel at the same spot.
                mPaint.setShader(new BitmapShader(getGridBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                break;
            case BLUR:
                mPaint.setShader(new BitmapShader(getBlurBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                break;
            case COLOR:
                mPaint.setColor(mMosaicColor);
                break;
        }
    }

    /**
     * The picture in square blocks: scaled down and up again without smoothing.
     */
    private Bitmap getGridBitmap() {
        if (mGridBitmap == null) {
            // A cell is 1/60 of the longest side, and at least 8 pixels; for example, 2048x1536
            // gives a cell of 34, so the picture becomes 60x45 blocks.
            int cell = Math.max(8, Math.max(mSource.getWidth(), mSource.getHeight()) / 60);
            // Scaling without filtering keeps hard edges, so each pixel of the small bitmap
            // becomes one solid square when scaled back up.
            Bitmap small = Bitmap.createScaledBitmap(mSource, Math.max(1, mSource.getWidth() / cell),
                    Math.max(1, mSource.getHeight() / cell), false);
            mGridBitmap = Bitmap.createScaledBitmap(small, mSource.getWidth(), mSource.getHeight(), false);
        }
        return mGridBitmap;
    }

    /**
     * The picture blurred; it is blurred at a quarter of its size so that the blur is strong.
     */
    private Bitmap getBlurBitmap() {
        if (mBlurBitmap == null) {
            Bitmap small = Bitmap.createScaledBitmap(mSource, Math.max(1, mSource.getWidth() / 4),
                    Math.max(1, mSource.getHeight() / 4), true);
            // The blurred quarter-size copy is scaled back to the source size, so the shader lines
            // up with the layer.
            mBlurBitmap = Bitmap.createScaledBitmap(BitmapUtil.blur(small), mSource.getWidth(), mSource.getHeight(), true);
        }
        return mBlurBitmap;
    }
}
