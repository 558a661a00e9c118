/*
 * Gson target for a VAT-invoice recognition answer. Gson matches JSON keys to field names exactly,
 * and no field carries a name annotation, so each field keeps its key's spelling, including
 * AmountInFiguers and the capitalised first letters; a renamed field would stay null. Single
 * values are plain strings, and per-row values are lists of row-and-word items.
 */
package com.velmetia.kyfapiao.OCR;

import java.util.List;

/**
 * VAT-invoice recognition answer (Gson): words_result holds the header fields and, per goods
 * row, lists of {"row","word"} items. Field names follow the JSON keys, e.g.
 * {"words_result":{"InvoiceNum":"12345678","InvoiceDate":"2024年01月02日",
 * "CommodityName":[{"row":"1","word":"*类别*名称"}],"AmountInFiguers":"113.00"}}.
 */
public class CodeBean {
    /**
     * Null when the answer has no words_result key, so callers must check it before reading any
     * field.
     */
    private WordsResultBean words_result;

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        private String InvoiceNum;
        private String InvoiceDate;
        private String PurchaserName;
        private String SellerName;
        private String AmountInFiguers;
        /**
         * Each Commodity list holds the items for one column of the goods table, and any list is
         * null when its key is absent from the answer.
         */
        private List<CommodityNameBean> CommodityName;
        private List<CommodityUnitBean> CommodityUnit;
        private List<CommodityNumBean> CommodityNum;
        private List<CommodityAmountBean> CommodityAmount;
        private List<CommodityTaxRateBean> CommodityTaxRate;
        private List<CommodityTaxBean> CommodityTax;
        private List<CommodityTypeBean> CommodityType;

        public String getInvoiceNum() {
            return InvoiceNum;
        }

        public String getInvoiceDate() {
            return InvoiceDate;
        }

        public String getPurchaserName() {
            return PurchaserName;
        }

        public String getSellerName() {
            return SellerName;
        }

        public String getAmountInFiguers() {
            return AmountInFiguers;
        }

        public List<CommodityNameBean> getCommodityName() {
            return CommodityName;
        }

        public List<CommodityUnitBean> getCommodityUnit() {
            return CommodityUnit;
        }

        public List<CommodityNumBean> getCommodityNum() {
            return CommodityNum;
        }

        public List<CommodityAmountBean> getCommodityAmount() {
            return CommodityAmount;
        }

        public List<CommodityTaxRateBean> getCommodityTaxRate() {
            return CommodityTaxRate;
        }

        public List<CommodityTaxBean> getCommodityTax() {
            return CommodityTax;
        }

        public List<CommodityTypeBean> getCommodityType() {
            return CommodityType;
        }

        /**
         * The empty subclasses only give each column its own type; all of them read the same row
         * and word keys through RowWord.
         */
        public static class CommodityNameBean extends RowWord {
        }

        public static class CommodityUnitBean extends RowWord {
        }

        public static class CommodityNumBean extends RowWord {
        }

        public static class CommodityAmountBean extends RowWord {
        }

        public static class CommodityTaxRateBean extends RowWord {
        }

        public static class CommodityTaxBean extends RowWord {
        }

        public static class CommodityTypeBean extends RowWord {
        }

        /**
         * Shared shape of one table item. Gson fills row, but it has no getter, so callers see
         * only word.
         */
        public static class RowWord {
            private String row;
            private String word;

            public String getWord() {
                return word;
            }
        }
    }
}
