package com.velmetia.kyfapiao.Bean;

/**
 * EventBus event: show or hide the floating view.
 */
public class ShowFloatMenuBean {
    /**
     * Set once in the constructor; there is no setter.
     */
    private boolean show;

    public ShowFloatMenuBean(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
