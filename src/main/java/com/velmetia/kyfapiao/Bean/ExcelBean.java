/*
 * Holds one set of buyer, seller, goods and amount fields as plain strings, filled in one step by
 * the constructor or one at a time by the setters. Unlike FaPiaoBean, which keeps goods, unit,
 * quantity and amount values as lists, each of those values here is a single string.
 */
package com.velmetia.kyfapiao.Bean;

public class ExcelBean {
    private String codeID;//唯一ID
    private String codedate;//日期
    private String codeBuyder;//购方
    private String codeSeller;//销方
    private String codeHuo;//货物名
    private String codeUnit;//单位
    /**
     * Quantity and amounts are kept as text, so nothing here parses, rounds or checks them; an
     * empty or non-numeric string is stored as is and any arithmetic falls to the caller.
     */
    private String codeNum;//数量
    private String codeMoey;//金额
    private String codeShuili;//税利
    private String codeShuiE;//税额
    private String codeShuiTotal;//总金额

    /**
     * Arguments are assigned in the order the fields are declared, with no null or format check,
     * so swapping two string arguments still compiles and silently stores values in the wrong
     * fields.
     */
    public ExcelBean(String codeID, String codedate, String codeBuyder,
                     String codeSeller, String codeHuo, String codeUnit,
                     String codeNum, String codeMoey, String codeShuili, String codeShuiE,
                     String codeShuiTotal) {
        this.codeID = codeID;
        this.codedate = codedate;
        this.codeBuyder = codeBuyder;
        this.codeSeller = codeSeller;
        this.codeHuo = codeHuo;
        this.codeUnit = codeUnit;
        this.codeNum = codeNum;
        this.codeMoey = codeMoey;
        this.codeShuili = codeShuili;
        this.codeShuiE = codeShuiE;
        this.codeShuiTotal = codeShuiTotal;
    }

    /**
     * Each getter and setter reads or replaces one field directly; setters overwrite what the
     * constructor stored, and the class has no no-argument constructor.
     */
    public String getCodeID() {
        return codeID;
    }

    public void setCodeID(String codeID) {
        this.codeID = codeID;
    }

    public String getCodedate() {
        return codedate;
    }

    public void setCodedate(String codedate) {
        this.codedate = codedate;
    }

    public String getCodeBuyder() {
        return codeBuyder;
    }

    public void setCodeBuyder(String codeBuyder) {
        this.codeBuyder = codeBuyder;
    }

    public String getCodeSeller() {
        return codeSeller;
    }

    public void setCodeSeller(String codeSeller) {
        this.codeSeller = codeSeller;
    }

    public String getCodeHuo() {
        return codeHuo;
    }

    public void setCodeHuo(String codeHuo) {
        this.codeHuo = codeHuo;
    }

    public String getCodeUnit() {
        return codeUnit;
    }

    public void setCodeUnit(String codeUnit) {
        this.codeUnit = codeUnit;
    }

    public String getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(String codeNum) {
        this.codeNum = codeNum;
    }

    public String getCodeMoey() {
        return codeMoey;
    }

    public void setCodeMoey(String codeMoey) {
        this.codeMoey = codeMoey;
    }

    public String getCodeShuili() {
        return codeShuili;
    }

    public void setCodeShuili(String codeShuili) {
        this.codeShuili = codeShuili;
    }

    public String getCodeShuiE() {
        return codeShuiE;
    }

    public void setCodeShuiE(String codeShuiE) {
        this.codeShuiE = codeShuiE;
    }

    public String getCodeShuiTotal() {
        return codeShuiTotal;
    }

    public void setCodeShuiTotal(String codeShuiTotal) {
        this.codeShuiTotal = codeShuiTotal;
    }
}
