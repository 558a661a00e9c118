/* Stand-in for iText 5's com.itextpdf.text.Document: hands on to OpenPDF's com.lowagie.text.Document. */
package com.itextpdf.text;

public class Document {
    final com.lowagie.text.Document mDocument = new com.lowagie.text.Document();

    public com.lowagie.text.Document getLowagieDocument() {
        return mDocument;
    }

    public boolean setMargins(float marginLeft, float marginRight, float marginTop, float marginBottom) {
        return mDocument.setMargins(marginLeft, marginRight, marginTop, marginBottom);
    }

    public void open() {
        mDocument.open();
    }

    public boolean setPageSize(Rectangle pageSize) {
        return mDocument.setPageSize(pageSize.mRectangle);
    }

    public boolean newPage() {
        return mDocument.newPage();
    }

    /**
     * Unlike iText 5, declares no checked DocumentException.
     */
    public boolean add(Image image) {
        return mDocument.add(image.mImage);
    }

    public void close() {
        mDocument.close();
    }
}
