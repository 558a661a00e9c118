/*
 * Wires ImgSaveActivity's six view fields to the ids in its layout. Clicks on the OCR, rotate and
 * cut views are routed through debounced listeners to the one onViewClicked method, which branches
 * on the clicked view's id. unbind sets every bound field back to null when the activity is torn
 * down.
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

public class ImgSaveActivity$$ViewBinder<T extends ImgSaveActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the quoted description if activity_img_save lacks this id,
        // so a layout change surfaces as a bind failure.
        view = finder.findRequiredView(source, R.id.id_yideng168_title_bar, "field 'mIdTitleBar'");
        target.mIdTitleBar = finder.castView(view, R.id.id_yideng168_title_bar, "field 'mIdTitleBar'");
        view = finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'");
        target.mIdImg = finder.castView(view, R.id.id_img, "field 'mIdImg'");
        // The message names field and method together because this view supplies both.
        view = finder.findRequiredView(source, R.id.id_ocr, "field 'mIdOcr' and method 'onViewClicked'");
        target.mIdOcr = finder.castView(view, R.id.id_ocr, "field 'mIdOcr'");
        // The debouncing listener blocks repeat clicks until it re-enables on the main thread, so
        // a double tap triggers one OCR run, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The rotate view shares the same handler, which dispatches on R.id.id_rotate.
        view = finder.findRequiredView(source, R.id.id_rotate, "field 'mIdRotate' and method 'onViewClicked'");
        target.mIdRotate = finder.castView(view, R.id.id_rotate, "field 'mIdRotate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The cut view also forwards to onViewClicked, which opens the crop tool for it.
        view = finder.findRequiredView(source, R.id.id_cut, "field 'mIdCut' and method 'onViewClicked'");
        target.mIdCut = finder.castView(view, R.id.id_cut, "field 'mIdCut'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // mIdLayout01 is only bound as a field; no click handler is attached.
        view = finder.findRequiredView(source, R.id.id_layout01, "field 'mIdLayout01'");
        target.mIdLayout01 = finder.castView(view, R.id.id_layout01, "field 'mIdLayout01'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the six fields that bind assigned.
        target.mIdTitleBar = null;
        target.mIdImg = null;
        target.mIdOcr = null;
        target.mIdRotate = null;
        target.mIdCut = null;
        target.mIdLayout01 = null;
    }
}
