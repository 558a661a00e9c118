/*
 * Binds an OCRCameraActivity's views to its fields and click handler, in the form ButterKnife uses
 * when it looks up a ViewBinder for a class. bind finds each view by id in the source, casts it to
 * the field's type and stores it on the target. unbind clears those same fields so the activity no
 * longer holds its views.
 */
package com.velmetia.kyfapiao.Tool;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.kyfapiao.R;

public class OCRCameraActivity$$ViewBinder<T extends OCRCameraActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the layout,
    // so a missing view shows up at bind time rather than as a later null field.
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'");
    target.mIdImg = finder.castView(view, R.id.id_img, "field 'mIdImg'");
    // The four action buttons (OCR, rotate, cut, re-choose) all go to the single onViewClicked
    // method, which tells them apart by view id. The debouncing listener drops rapid repeat taps.
    view = finder.findRequiredView(source, R.id.id_ocr, "field 'mIdOcr' and method 'onViewClicked'");
    target.mIdOcr = finder.castView(view, R.id.id_ocr, "field 'mIdOcr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_rotate, "field 'mIdRotate' and method 'onViewClicked'");
    target.mIdRotate = finder.castView(view, R.id.id_rotate, "field 'mIdRotate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_cut, "field 'mIdCut' and method 'onViewClicked'");
    target.mIdCut = finder.castView(view, R.id.id_cut, "field 'mIdCut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_rechose, "field 'mIdRechose' and method 'onViewClicked'");
    target.mIdRechose = finder.castView(view, R.id.id_rechose, "field 'mIdRechose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_layout01, "field 'mIdLayout01'");
    target.mIdLayout01 = finder.castView(view, R.id.id_layout01, "field 'mIdLayout01'");
  }

  @Override
  public void unbind(T target) {
    target.mIdTitleBar = null;
    target.mIdImg = null;
    target.mIdOcr = null;
    target.mIdRotate = null;
    target.mIdCut = null;
    target.mIdRechose = null;
    target.mIdLayout01 = null;
  }
}
