/* Stand-in for yyviewsdklibrary's OnSelectListener: the item tapped in a YYSDK list dialog. */
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
