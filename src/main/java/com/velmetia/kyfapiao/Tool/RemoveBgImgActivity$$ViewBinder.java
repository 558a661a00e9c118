/*
 * Wires the views of RemoveBgImgActivity for ButterKnife. bind looks up each of the seven fields
 * by its layout id in the given source, casts it to the field's declared type and stores it. For
 * the four action buttons it also installs a click listener that forwards to onViewClicked. unbind
 * clears the same seven fields so the target stops holding its views, and it has to stay in step
 * with bind whenever a bound field is added or removed.
 */
package com.velmetia.kyfapiao.Tool;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bm.library.PhotoView;
import com.velmetia.kyfapiao.R;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

public class RemoveBgImgActivity$$ViewBinder<T extends RemoveBgImgActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted description is
    // what names the missing field in that error.
    view = finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'");
    target.mIdImg = finder.castView(view, R.id.id_img, "field 'mIdImg'");
    view = finder.findRequiredView(source, R.id.id_ocr, "field 'mIdOcr' and method 'onViewClicked'");
    target.mIdOcr = finder.castView(view, R.id.id_ocr, "field 'mIdOcr'");
    // DebouncingOnClickListener drops further clicks until the main thread's next pass, so a
    // double tap reaches onViewClicked once. All four buttons share that one handler, which tells
    // them apart by view id.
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
    view = finder.findRequiredView(source, R.id.id_layout01, "field 'mIdLayout01'");
    target.mIdLayout01 = finder.castView(view, R.id.id_layout01, "field 'mIdLayout01'");
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_rechose, "field 'mIdRechose' and method 'onViewClicked'");
    target.mIdRechose = finder.castView(view, R.id.id_rechose, "field 'mIdRechose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mIdImg = null;
    target.mIdOcr = null;
    target.mIdRotate = null;
    target.mIdCut = null;
    target.mIdLayout01 = null;
    target.mIdTitleBar = null;
    target.mIdRechose = null;
  }
}
