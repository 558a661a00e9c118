package com.velmetia.kyfapiao.Bean;

/**
 * One remark tag (table REMARK_BEAN): its text is unique, time is when it was added.
 */
public class RemarkBean {
    private Long id;
    private String remark;
    /**
     * Time is kept as a string; its format is set by whoever creates the bean.
     */
    private String time;

    /**
     * All three fields are set together.
     */
    public RemarkBean(Long id, String remark, String time) {
        this.id = id;
        this.remark = remark;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
