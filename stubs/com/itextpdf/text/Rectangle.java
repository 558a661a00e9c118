/* Stand-in for iText 5's com.itextpdf.text.Rectangle: hands on to OpenPDF's com.lowagie.text.Rectangle. */
package com.itextpdf.text;

public class Rectangle {
    final com.lowagie.text.Rectangle mRectangle;

    public Rectangle(float urx, float ury) {
        mRectangle = new com.lowagie.text.Rectangle(urx, ury);
    }
}
