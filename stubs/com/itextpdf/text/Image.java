/* Stand-in for iText 5's com.itextpdf.text.Image: hands on to OpenPDF's com.lowagie.text.Image. */
package com.itextpdf.text;

import java.io.IOException;

public class Image {
    final com.lowagie.text.Image mImage;

    private Image(com.lowagie.text.Image image) {
        mImage = image;
    }

    /**
     * Unlike iText 5, declares only IOException, not BadElementException too.
     */
    public static Image getInstance(String filename) throws IOException {
        return new Image(com.lowagie.text.Image.getInstance(filename));
    }

    public void setAlignment(int alignment) {
        mImage.setAlignment(alignment);
    }

    public float getWidth() {
        return mImage.getWidth();
    }

    public float getHeight() {
        return mImage.getHeight();
    }
}
