/* Stand-in for yyviewsdklibrary's OnInputConfirmListener: the text confirmed in YYSDK.showEdit. */
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
