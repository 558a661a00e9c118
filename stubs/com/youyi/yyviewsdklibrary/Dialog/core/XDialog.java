/* Stand-in for yyviewsdklibrary's XDialog: the plain dialog every YYSDK dialog is shown in. */
package com.youyi.yyviewsdklibrary.Dialog.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class XDialog extends Dialog {

    public XDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
