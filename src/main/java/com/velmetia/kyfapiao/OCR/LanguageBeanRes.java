/*
 * Gson target for a translation answer; callers read only trans_result, where each entry's dst
 * holds translated text, while from, to and src are parsed but never exposed.
 */
package com.velmetia.kyfapiao.OCR;

import java.util.List;

/**
 * Translation API answer: {"from":"zh","to":"en","trans_result":[{"src":"…","dst":"…"}]}.
 */
public class LanguageBeanRes {
    private String from;
    private String to;
    private List<TransResultBean> trans_result;

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    public static class TransResultBean {
        private String src;
        private String dst;

        public String getDst() {
            return dst;
        }
    }
}
