/*
 * Binds the title bar of a HelpActivity to its mIdTitleBar field and clears it again. This follows
 * the ButterKnife ViewBinder contract: bind runs once the layout exists, and unbind runs at
 * teardown.
 */
package com.velmetia.kyfapiao.Activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velmetia.kyfapiao.R;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails and names the quoted field if the layout has no view with this
        // id.
        view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
        target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    }

    @Override
    public void unbind(T target) {
        target.mIdTitleBar = null;
    }
}
