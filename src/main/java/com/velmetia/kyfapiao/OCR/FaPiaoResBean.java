/*
 * Holds one recognized invoice result as plain data. The outer object carries a log id, a count
 * and one nested WordsResultBean. The nested bean carries each recognized field as a String, plus
 * per-item columns as untyped lists. Nothing here parses, validates or computes anything: each
 * setter stores the reference it is given and each getter returns that same reference, so null or
 * empty values pass through untouched. Whoever fills these objects and whoever reads them share
 * them by reference, so a list taken from a getter and then modified changes what later readers of
 * the bean see.
 */
package com.velmetia.kyfapiao.OCR;

import java.util.List;

/**
 * The field names keep underscores instead of camel case, while the accessors use the usual
 * get/set form. Anything that maps data onto this class by field name depends on these exact
 * spellings, whereas bean introspection sees properties such as words_result through
 * getWords_result.
 */
public class FaPiaoResBean {

    /**
     * Stays null until setWords_result is called, so anyone reading invoice fields through
     * getWords_result() has to check for null first.
     */
    private WordsResultBean words_result;
    /**
     * Kept as a primitive long, so an absent value reads as 0 rather than null.
     */
    private long log_id;
    /**
     * This is only a stored count; nothing here keeps it in step with how many fields of
     * words_result are actually filled, so the two can disagree.
     */
    private int words_result_num;

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public void setWords_result(WordsResultBean words_result) {
        this.words_result = words_result;
    }

    public long getLog_id() {
        return log_id;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    /**
     * Because it is static, it can be created without an outer FaPiaoResBean instance. Its fields
     * start with capital letters, so the lower-case setter parameters do not shadow them, and each
     * setter assigns without a this prefix.
     */
    public static class WordsResultBean {
        /**
         * Every scalar field below is a String, including amounts, tax totals and dates, so any
         * arithmetic or date handling means the caller must parse the text and handle text that
         * does not parse.
         */
        private String Agent;
        private String AmountInFiguers;
        private String AmountInWords;
        private String CheckCode;
        private String Checker;
        private String City;
        /**
         * The Commodity columns are declared List<?>, so their elements come back as Object and
         * each reader has to cast or convert them; nothing here makes the lists equal in length or
         * keeps them aligned index by index.
         */
        private List<?> CommodityAmount;
        private List<?> CommodityName;
        private List<?> CommodityNum;
        private List<?> CommodityPrice;
        private List<?> CommodityTax;
        private List<?> CommodityTaxRate;
        private List<?> CommodityType;
        private List<?> CommodityUnit;
        private String InvoiceCode;
        private String InvoiceCodeConfirm;
        private String InvoiceDate;
        private String InvoiceNum;
        private String InvoiceNumConfirm;
        private String InvoiceType;
        private String InvoiceTypeOrg;
        private String MachineCode;
        private String NoteDrawer;
        private String Password;
        private String Payee;
        private String Province;
        private String PurchaserAddress;
        private String PurchaserBank;
        private String PurchaserName;
        private String PurchaserRegisterNum;
        private String Remarks;
        private String SellerAddress;
        private String SellerBank;
        private String SellerName;
        private String SellerRegisterNum;
        private String SheetNum;
        private String TotalAmount;
        private String TotalTax;

        /**
         * Each accessor pair reads or replaces exactly one field and touches no other, so setting
         * a total does not change the per-item lists or the amount in words.
         */
        public String getAmountInWords() {
            return AmountInWords;
        }

        public void setAmountInWords(String amountInWords) {
            AmountInWords = amountInWords;
        }

        public String getInvoiceNumConfirm() {
            return InvoiceNumConfirm;
        }

        public void setInvoiceNumConfirm(String invoiceNumConfirm) {
            InvoiceNumConfirm = invoiceNumConfirm;
        }

        public String getNoteDrawer() {
            return NoteDrawer;
        }

        public void setNoteDrawer(String noteDrawer) {
            NoteDrawer = noteDrawer;
        }

        public String getSellerAddress() {
            return SellerAddress;
        }

        public void setSellerAddress(String sellerAddress) {
            SellerAddress = sellerAddress;
        }

        public String getSellerRegisterNum() {
            return SellerRegisterNum;
        }

        public void setSellerRegisterNum(String sellerRegisterNum) {
            SellerRegisterNum = sellerRegisterNum;
        }

        public String getMachineCode() {
            return MachineCode;
        }

        public void setMachineCode(String machineCode) {
            MachineCode = machineCode;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String remarks) {
            Remarks = remarks;
        }

        public String getSellerBank() {
            return SellerBank;
        }

        public void setSellerBank(String sellerBank) {
            SellerBank = sellerBank;
        }

        /**
         * Returned exactly as stored; nothing relates it to the CommodityTax entries.
         */
        public String getTotalTax() {
            return TotalTax;
        }

        public void setTotalTax(String totalTax) {
            TotalTax = totalTax;
        }

        public String getInvoiceCodeConfirm() {
            return InvoiceCodeConfirm;
        }

        public void setInvoiceCodeConfirm(String invoiceCodeConfirm) {
            InvoiceCodeConfirm = invoiceCodeConfirm;
        }

        public String getCheckCode() {
            return CheckCode;
        }

        public void setCheckCode(String checkCode) {
            CheckCode = checkCode;
        }

        public String getInvoiceCode() {
            return InvoiceCode;
        }

        public void setInvoiceCode(String invoiceCode) {
            InvoiceCode = invoiceCode;
        }

        public String getInvoiceDate() {
            return InvoiceDate;
        }

        public void setInvoiceDate(String invoiceDate) {
            InvoiceDate = invoiceDate;
        }

        public String getPurchaserRegisterNum() {
            return PurchaserRegisterNum;
        }

        public void setPurchaserRegisterNum(String purchaserRegisterNum) {
            PurchaserRegisterNum = purchaserRegisterNum;
        }

        public String getInvoiceTypeOrg() {
            return InvoiceTypeOrg;
        }

        public void setInvoiceTypeOrg(String invoiceTypeOrg) {
            InvoiceTypeOrg = invoiceTypeOrg;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String password) {
            Password = password;
        }

        public String getAgent() {
            return Agent;
        }

        public void setAgent(String agent) {
            Agent = agent;
        }

        /**
         * The accessor names repeat the field's spelling AmountInFiguers, so renaming it means
         * changing the field, the getter and the setter together.
         */
        public String getAmountInFiguers() {
            return AmountInFiguers;
        }

        public void setAmountInFiguers(String amountInFiguers) {
            AmountInFiguers = amountInFiguers;
        }

        public String getPurchaserBank() {
            return PurchaserBank;
        }

        public void setPurchaserBank(String purchaserBank) {
            PurchaserBank = purchaserBank;
        }

        public String getChecker() {
            return Checker;
        }

        public void setChecker(String checker) {
            Checker = checker;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        /**
         * TotalAmount and AmountInFiguers are separate fields with no link in code; setting one
         * leaves the other unchanged.
         */
        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            TotalAmount = totalAmount;
        }

        public String getPurchaserName() {
            return PurchaserName;
        }

        public void setPurchaserName(String purchaserName) {
            PurchaserName = purchaserName;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String province) {
            Province = province;
        }

        public String getInvoiceType() {
            return InvoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            InvoiceType = invoiceType;
        }

        public String getSheetNum() {
            return SheetNum;
        }

        public void setSheetNum(String sheetNum) {
            SheetNum = sheetNum;
        }

        public String getPurchaserAddress() {
            return PurchaserAddress;
        }

        public void setPurchaserAddress(String purchaserAddress) {
            PurchaserAddress = purchaserAddress;
        }

        public String getPayee() {
            return Payee;
        }

        public void setPayee(String payee) {
            Payee = payee;
        }

        public String getSellerName() {
            return SellerName;
        }

        public void setSellerName(String sellerName) {
            SellerName = sellerName;
        }

        public String getInvoiceNum() {
            return InvoiceNum;
        }

        public void setInvoiceNum(String invoiceNum) {
            InvoiceNum = invoiceNum;
        }

        /**
         * Returns the list object itself, not a copy, so adding to it or clearing it alters the
         * bean's state.
         */
        public List<?> getCommodityPrice() {
            return CommodityPrice;
        }

        /**
         * Stores the caller's list by reference, so later changes the caller makes to that list
         * show up here too; passing null clears the column.
         */
        public void setCommodityPrice(List<?> commodityPrice) {
            CommodityPrice = commodityPrice;
        }

        public List<?> getCommodityNum() {
            return CommodityNum;
        }

        public void setCommodityNum(List<?> commodityNum) {
            CommodityNum = commodityNum;
        }

        public List<?> getCommodityTaxRate() {
            return CommodityTaxRate;
        }

        public void setCommodityTaxRate(List<?> commodityTaxRate) {
            CommodityTaxRate = commodityTaxRate;
        }

        public List<?> getCommodityAmount() {
            return CommodityAmount;
        }

        public void setCommodityAmount(List<?> commodityAmount) {
            CommodityAmount = commodityAmount;
        }

        public List<?> getCommodityType() {
            return CommodityType;
        }

        public void setCommodityType(List<?> commodityType) {
            CommodityType = commodityType;
        }

        public List<?> getCommodityTax() {
            return CommodityTax;
        }

        public void setCommodityTax(List<?> commodityTax) {
            CommodityTax = commodityTax;
        }

        public List<?> getCommodityUnit() {
            return CommodityUnit;
        }

        public void setCommodityUnit(List<?> commodityUnit) {
            CommodityUnit = commodityUnit;
        }

        /**
         * Like the other list getters, this returns null when the column was never set, so check
         * for null before iterating.
         */
        public List<?> getCommodityName() {
            return CommodityName;
        }

        public void setCommodityName(List<?> commodityName) {
            CommodityName = commodityName;
        }
    }
}
