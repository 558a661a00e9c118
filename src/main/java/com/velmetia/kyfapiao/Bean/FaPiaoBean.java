/*
 * Mutable record for one entry that DaoSession registers with FaPiaoBeanDao: a database key,
 * identifier and state strings, an image path and result text, buyer and seller, one list per kind
 * of line-item value, a remark list, two check flags and a time string. It can be built complete
 * through the long constructor, or empty through the no-argument one and then filled by setters.
 * The getters and setters hand fields over directly, with no copying or validation.
 */
package com.velmetia.kyfapiao.Bean;

import java.util.List;

public class FaPiaoBean {
    //dbID
    private Long id;
    //唯一ID
    private String faPiaoID;
    private String srcType;
    //发票状态
    private String faPiaoState;
    //图片路径
    private String imgPath;
    //识别结果
    private String result;

    //    发票主体信息
    //唯一ID
    private String codeID;
    //识别日期
    private String codedate;
    //购方
    private String codeBuyder;
    //销方
    private String codeSeller;
    //货物名
    private List<String> huoList;
    //规格型号
    private List<String> xingList;
    //单位
    private List<String> unitList;
    //数量
    private List<String> numList;
    //金额
    private List<String> moneyList;
    //税利
    private List<String> shuiliList;
    //税额
    private List<String> shuieList;
    //总金额
    private String codeShuiTotal;

    //备注
    private List<String> remarkList;

    //是否核对
    private boolean HasCheck;
    //核对结果
    private boolean checkResult;
    //时间
    private String time;


    /**
     * Takes every field in declaration order and stores each list reference as passed, so later
     * changes to a caller's list show up in this object.
     */
    public FaPiaoBean(Long id, String faPiaoID, String srcType, String faPiaoState,
            String imgPath, String result, String codeID, String codedate,
            String codeBuyder, String codeSeller, List<String> huoList,
            List<String> xingList, List<String> unitList, List<String> numList,
            List<String> moneyList, List<String> shuiliList, List<String> shuieList,
            String codeShuiTotal, List<String> remarkList, boolean HasCheck,
            boolean checkResult, String time) {
        this.id = id;
        this.faPiaoID = faPiaoID;
        this.srcType = srcType;
        this.faPiaoState = faPiaoState;
        this.imgPath = imgPath;
        this.result = result;
        this.codeID = codeID;
        this.codedate = codedate;
        this.codeBuyder = codeBuyder;
        this.codeSeller = codeSeller;
        this.huoList = huoList;
        this.xingList = xingList;
        this.unitList = unitList;
        this.numList = numList;
        this.moneyList = moneyList;
        this.shuiliList = shuiliList;
        this.shuieList = shuieList;
        this.codeShuiTotal = codeShuiTotal;
        this.remarkList = remarkList;
        this.HasCheck = HasCheck;
        this.checkResult = checkResult;
        this.time = time;
    }

    /**
     * Leaves every reference field null, including all lists, so getters such as getHuoList return
     * null until a setter runs.
     */
    public FaPiaoBean(){

    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFaPiaoID() {
        return faPiaoID;
    }

    public void setFaPiaoID(String faPiaoID) {
        this.faPiaoID = faPiaoID;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public String getFaPiaoState() {
        return faPiaoState;
    }

    public void setFaPiaoState(String faPiaoState) {
        this.faPiaoState = faPiaoState;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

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

    /**
     * Returns the stored list itself; adding to or removing from it changes this object without a
     * setter call.
     */
    public List<String> getHuoList() {
        return huoList;
    }

    public void setHuoList(List<String> huoList) {
        this.huoList = huoList;
    }

    public List<String> getXingList() {
        return xingList;
    }

    public void setXingList(List<String> xingList) {
        this.xingList = xingList;
    }

    public List<String> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<String> unitList) {
        this.unitList = unitList;
    }

    public List<String> getNumList() {
        return numList;
    }

    public void setNumList(List<String> numList) {
        this.numList = numList;
    }

    public List<String> getMoneyList() {
        return moneyList;
    }

    public void setMoneyList(List<String> moneyList) {
        this.moneyList = moneyList;
    }

    public List<String> getShuiliList() {
        return shuiliList;
    }

    public void setShuiliList(List<String> shuiliList) {
        this.shuiliList = shuiliList;
    }

    public List<String> getShuieList() {
        return shuieList;
    }

    public void setShuieList(List<String> shuieList) {
        this.shuieList = shuieList;
    }

    public String getCodeShuiTotal() {
        return codeShuiTotal;
    }

    public void setCodeShuiTotal(String codeShuiTotal) {
        this.codeShuiTotal = codeShuiTotal;
    }

    public List<String> getRemarkList() {
        return remarkList;
    }

    public void setRemarkList(List<String> remarkList) {
        this.remarkList = remarkList;
    }

    /**
     * Named getHasCheck after the capitalized field HasCheck, using get rather than is for this
     * boolean.
     */
    public boolean getHasCheck() {
        return HasCheck;
    }

    public void setHasCheck(boolean HasCheck) {
        this.HasCheck = HasCheck;
    }

    public boolean getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }

    /**
     * The time is stored as free text; no format or parse is applied here, so ordering by it
     * depends on what callers write.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
