/*
 * Attaches the views of an OCRImgActivity layout to its fields and routes clicks back to it. bind
 * looks up each required view by id and casts it to the field's type. For the four action buttons
 * it also installs a debouncing listener that forwards to onViewClicked, where the view's id picks
 * the action. unbind clears the same seven fields so the activity no longer holds the views.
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

public class OCRImgActivity$$ViewBinder<T extends OCRImgActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // id bound here must exist in the layout passed as source.
    target.mIdTitleBar = finder.castView(finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'"), R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdImg = finder.castView(finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'"), R.id.id_img, "field 'mIdImg'");
    View view;
    // The same local view is reused for each button: it is found once, cast into the field, then
    // given its listener.
    view = finder.findRequiredView(source, R.id.id_ocr, "field 'mIdOcr' and method 'onViewClicked'");
    target.mIdOcr = finder.castView(view, R.id.id_ocr, "field 'mIdOcr'");
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a quick
    // double tap runs onViewClicked once.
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
    target.mIdLayout01 = finder.castView(finder.findRequiredView(source, R.id.id_layout01, "field 'mIdLayout01'"), R.id.id_layout01, "field 'mIdLayout01'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field bound above lets the views be released after unbind; any later use of
    // these fields in the activity sees null.
    target.mIdTitleBar = null;
    target.mIdImg = null;
    target.mIdOcr = null;
    target.mIdRotate = null;
    target.mIdCut = null;
    target.mIdRechose = null;
    target.mIdLayout01 = null;
  }
}
