/*
 * Stand-in for android.graphics.pdf.PdfRenderer under Robolectric (the host has no PDF code): a
 * Robolectric shadow that opens the document with Apache PDFBox and renders pages into the Bitmap.
 * Register both classes: com.youyi.stubshadow.ShadowPdfRenderer and
 * com.youyi.stubshadow.ShadowPdfRenderer$ShadowPage.
 */
package com.youyi.stubshadow;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer mRealRenderer;
    private PDDocument mDocument;
    private PdfRenderer.Page mCurrentPage;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The descriptor is closed once the document is loaded; Android's renderer keeps it open
        // until close().
        try (InputStream is = new ParcelFileDescriptor.AutoCloseInputStream(input)) {
            mDocument = PDDocument.load(is);
        }
    }

    @Implementation
    protected int getPageCount() {
        throwIfClosed();
        return mDocument.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        throwIfClosed();
        if (mCurrentPage != null) {
            throw new IllegalStateException("Current page not closed");
        }
        if (index < 0 || index >= mDocument.getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        mCurrentPage = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, mRealRenderer), ClassParameter.from(int.class, index));
        return mCurrentPage;
    }

    @Implementation
    protected void close() {
        // Android also throws IllegalStateException here while a page is still open, but this stub
        // closes the document anyway.
        throwIfClosed();
        try {
            mDocument.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mDocument = null;
    }

    private void throwIfClosed() {
        if (mDocument == null) {
            throw new IllegalStateException("Already closed");
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer mRenderer;
        private int mIndex;
        private int mWidth;
        private int mHeight;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            mRenderer = Shadow.extract(renderer);
            mIndex = index;
            PDPage page = mRenderer.mDocument.getPage(index);
            PDRectangle box = page.getCropBox();
            boolean turned = page.getRotation() % 180 != 0;
            mWidth = Math.round(turned ? box.getHeight() : box.getWidth());
            mHeight = Math.round(turned ? box.getWidth() : box.getHeight());
        }

        @Implementation
        protected int getWidth() {
            return mWidth;
        }

        @Implementation
        protected int getHeight() {
            return mHeight;
        }

        /** Scales the page to fill the bitmap; clip and transform are not supported (callers pass null). */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            try {
                // The scale comes from the width alone, and renderMode and the bitmap config go
                // unchecked; Android stretches the page over the whole bitmap and rejects
                // unsupported modes or configs.
                float dpi = 72f * destination.getWidth() / mWidth;
                BufferedImage image = new PDFRenderer(mRenderer.mDocument).renderImageWithDPI(mIndex, dpi);
                int w = Math.min(image.getWidth(), destination.getWidth());
                int h = Math.min(image.getHeight(), destination.getHeight());
                int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
                destination.setPixels(pixels, 0, w, 0, 0, w, h);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot render page " + mIndex, e);
            }
        }

        @Implementation
        protected void close() {
            // A second close() is allowed here, while Android throws IllegalStateException.
            mRenderer.mCurrentPage = null;
        }
    }
}
