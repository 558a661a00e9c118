package com.velmetia.kyfapiao.OCR;

/**
 * One day's recognition count, kept as JSON in a file by OCRSDK.
 */
public class NumBean {
    /**
     * The day string this count belongs to; num is that day's total.
     */
    private String day;
    private int num;

    public NumBean(String day, int num) {
        this.day = day;
        this.num = num;
    }

    public String getDay() {
        return day;
    }

    public int getNum() {
        return num;
    }
}
