/*
 * Callback that reports an operation's outcome as a success flag plus message.
 */
package com.velmetia.kyfapiao.AD;

public interface OnBasicListener {
    void result(boolean success,String msg);
}
