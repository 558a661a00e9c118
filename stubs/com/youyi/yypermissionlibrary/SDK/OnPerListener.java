/* Stand-in for the youyi permission SDK's result listener. */
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean success, String msg);
}
