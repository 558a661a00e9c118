package com.velmetia.kyfapiao.OCR;

import java.util.List;

/**
 * General text recognition result as an EventBus event: data.words_result[].words, one entry per
 * recognised line.
 */
public class BaiDuOCRTextBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Field name must match the JSON key words_result exactly; it is null when the answer has
         * no such key, so check before looping.
         */
        private List<WordsResultBean> words_result;

        public List<WordsResultBean> getWords_result() {
            return words_result;
        }

        public static class WordsResultBean {
            private String words;

            public String getWords() {
                return words;
            }
        }
    }
}
