/*
 * Wires ImgActivity's six view fields to layout ids and sends clicks on the OCR, rotate and cut
 * views to the single onViewClicked method, which tells them apart by view id. unbind nulls every
 * field that bind set, so the activity holds no view references after teardown.
 */
package com.velmetia.kyfapiao.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bm.library.PhotoView;
import com.velmetia.kyfapiao.R;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

public class ImgActivity$$ViewBinder<T extends ImgActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The title bar id here differs from the one HelpActivity's binder uses, so the
        // activity_img layout must declare this id for binding to succeed.
        view = finder.findRequiredView(source, R.id.id_yideng168_title_bar, "field 'mIdTitleBar'");
        target.mIdTitleBar = finder.castView(view, R.id.id_yideng168_title_bar, "field 'mIdTitleBar'");
        view = finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'");
        target.mIdImg = finder.castView(view, R.id.id_img, "field 'mIdImg'");
        // The description names both the field and the handler, so a missing view's error message
        // points at both.
        view = finder.findRequiredView(source, R.id.id_ocr, "field 'mIdOcr' and method 'onViewClicked'");
        target.mIdOcr = finder.castView(view, R.id.id_ocr, "field 'mIdOcr'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Same pattern as the OCR view; passing the clicked view lets onViewClicked switch on
        // R.id.id_rotate.
        view = finder.findRequiredView(source, R.id.id_rotate, "field 'mIdRotate' and method 'onViewClicked'");
        target.mIdRotate = finder.castView(view, R.id.id_rotate, "field 'mIdRotate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The cut view reuses the shared handler, which routes it by id to the crop branch.
        view = finder.findRequiredView(source, R.id.id_cut, "field 'mIdCut' and method 'onViewClicked'");
        target.mIdCut = finder.castView(view, R.id.id_cut, "field 'mIdCut'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // mIdLayout01 is bound as a plain field with no listener.
        view = finder.findRequiredView(source, R.id.id_layout01, "field 'mIdLayout01'");
        target.mIdLayout01 = finder.castView(view, R.id.id_layout01, "field 'mIdLayout01'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same six fields bind assigned, in the same order.
        target.mIdTitleBar = null;
        target.mIdImg = null;
        target.mIdOcr = null;
        target.mIdRotate = null;
        target.mIdCut = null;
        target.mIdLayout01 = null;
    }
}
