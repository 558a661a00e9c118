/*
 * Connects DownPdfActivity's seven annotated view fields to its layout through ButterKnife. bind
 * looks up each view by id in the source, casts it into the matching field and gives the four
 * buttons a click listener that forwards to onViewClicked. unbind nulls the same seven fields.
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

public class DownPdfActivity$$ViewBinder<T extends DownPdfActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id used
    // here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'");
    target.mIdImg = finder.castView(view, R.id.id_img, "field 'mIdImg'");
    view = finder.findRequiredView(source, R.id.id_ocr, "field 'mIdOcr' and method 'onViewClicked'");
    target.mIdOcr = finder.castView(view, R.id.id_ocr, "field 'mIdOcr'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending. All four buttons forward to the single onViewClicked, which branches on the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_rotate, "field 'mIdRotate' and method 'onViewClicked'");
    target.mIdRotate = finder.castView(view, R.id.id_rotate, "field 'mIdRotate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_cut, "field 'mIdCut' and method 'onViewClicked'");
    target.mIdCut = finder.castView(view, R.id.id_cut, "field 'mIdCut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The content layout and the title bar are bound without listeners; the activity sets up the
    // title bar's clicks itself.
    view = finder.findRequiredView(source, R.id.id_layout01, "field 'mIdLayout01'");
    target.mIdLayout01 = finder.castView(view, R.id.id_layout01, "field 'mIdLayout01'");
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_rechose, "field 'mIdRechose' and method 'onViewClicked'");
    target.mIdRechose = finder.castView(view, R.id.id_rechose, "field 'mIdRechose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the fields so the activity stops referencing its views; listeners already set stay on
   * the views.
   */
  @Override public void unbind(T target) {
    target.mIdImg = null;
    target.mIdOcr = null;
    target.mIdRotate = null;
    target.mIdCut = null;
    target.mIdLayout01 = null;
    target.mIdTitleBar = null;
    target.mIdRechose = null;
  }
}
