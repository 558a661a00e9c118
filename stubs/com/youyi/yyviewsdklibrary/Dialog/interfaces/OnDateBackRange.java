/* Stand-in for yyviewsdklibrary's OnDateBackRange: the two dates picked by YYSDK.choseDateRange (months from 1). */
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnDateBackRange {
    void result(int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd);
}
