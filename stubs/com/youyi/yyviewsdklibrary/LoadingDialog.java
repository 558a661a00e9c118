/* Stand-in for yyviewsdklibrary's LoadingDialog: closes the loading dialog if one is showing. */
package com.youyi.yyviewsdklibrary;

import android.app.Dialog;

public class LoadingDialog {

    private static Dialog mDialog;

    public static void hidden() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
