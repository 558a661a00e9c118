/*
 * Builds an .xls file in two steps. initExcel must run first to create the file with its header
 * row on sheet 0, and writeObjListToExcel then reopens that file, copies it into a writable
 * workbook and adds rows below what is already there. Failures inside either method are printed
 * and swallowed, so a caller gets no sign that the file was not written.
 */
package com.velmetia.kyfapiao.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Excel (.xls) export with jxl: initExcel writes the header row, writeObjListToExcel appends one
 * row per string list.
 */
public class ExcelUtil {

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    //新建表格并写入表头
    public static void initExcel(String fileName, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            makeDir(file.getParentFile());
            // createWorkbook replaces any existing file at this path, so calling initExcel again
            // drops rows written earlier.
            workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet("发票", 0);
            WritableFont font = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
            WritableCellFormat headFormat = new WritableCellFormat(font);
            headFormat.setBackground(Colour.GRAY_25);
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col], headFormat));
                // Each header column is set 20 characters wide.
                sheet.setColumnView(col, 20);
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    //在表头之后逐行追加
    public static void writeObjListToExcel(List<? extends List<String>> objList, String fileName, Context context) {
        if (objList == null || objList.size() == 0) {
            return;
        }
        WritableWorkbook workbook = null;
        Workbook old = null;
        try {
            File file = new File(fileName);
            // If the file does not exist yet, getWorkbook throws and nothing is written.
            old = Workbook.getWorkbook(file);
            workbook = Workbook.createWorkbook(file, old);
            WritableSheet sheet = workbook.getSheet(0);
            // getRows counts every filled row, header included, so with the header and two data
            // rows in place the new rows start at index 3.
            int start = sheet.getRows();
            for (int row = 0; row < objList.size(); row++) {
                List<String> rowList = objList.get(row);
                for (int col = 0; col < rowList.size(); col++) {
                    sheet.addCell(new Label(col, start + row, rowList.get(col)));
                }
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writable copy is closed first, which finishes writing it, and only then the
            // source workbook.
            close(workbook);
            if (old != null) {
                old.close();
            }
        }
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
