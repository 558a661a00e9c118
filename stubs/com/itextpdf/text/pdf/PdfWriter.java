/* Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter: hands on to OpenPDF's com.lowagie.text.pdf.PdfWriter. */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

public class PdfWriter {
    private final com.lowagie.text.pdf.PdfWriter mWriter;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        mWriter = writer;
    }

    /**
     * Unlike iText 5, declares no checked DocumentException.
     */
    public static PdfWriter getInstance(Document document, OutputStream os) {
        return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document.getLowagieDocument(), os));
    }
}
