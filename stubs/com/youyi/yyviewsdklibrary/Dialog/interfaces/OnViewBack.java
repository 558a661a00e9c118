/* Stand-in for yyviewsdklibrary's OnViewBack: hands over the dialog and the inflated layout of YYSDK.showDefine. */
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

import android.view.View;

import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;

public interface OnViewBack {
    void result(XDialog dialog, View view);
}
