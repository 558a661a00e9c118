package com.velmetia.kyfapiao.wxapi.XyProBean;

/**
 * Request envelope of the xypro API: a signed head and a body carrying the payload as data.
 */
public class BasicPostBean {

    private HeadBean head;
    private BodyBean body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class HeadBean {
        /**
         * cmd, noncestr and timestamp feed AesUtilHttp.getSign in this order. Set sign after the
         * other three, or it will not match them.
         */
        private int cmd;
        private String noncestr;
        private String timestamp;
        private String sign;

        public int getCmd() {
            return cmd;
        }

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    /** The request body has the answer's fields: errcode, errmsg and data. */
    public static class BodyBean extends BasicResBean {
    }
}
