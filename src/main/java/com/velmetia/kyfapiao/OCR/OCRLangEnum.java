/*
 * Pairs each selectable language's display label with the code string sent to the translation call
 * as value.
 */
package com.velmetia.kyfapiao.OCR;

public enum OCRLangEnum {
    zh("简体中文","zh"), en("英文","en"), kor("韩语","kor"), jp("日语","jp"), fra("法语","fra"), ru("俄语","ru"), de("德语","de"), th("泰语","th"), cht("繁体中文","cht");
    private String name;
    private String value;

    OCRLangEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * The setters change the single shared constant, which affects every later reader.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
