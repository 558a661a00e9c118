/*
 * Attaches the views of an OCRResultActivity layout to its fields and routes clicks back to it.
 * bind finds each required view by id and casts it to its field's type. The copy, check and share
 * buttons each get a debouncing listener that calls onViewClicked, which tells them apart by id.
 * unbind sets the nine fields back to null.
 */
package com.velmetia.kyfapiao.Tool;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bm.library.PhotoView;
import com.velmetia.kyfapiao.R;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

public class OCRResultActivity$$ViewBinder<T extends OCRResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mIdTitleBar = finder.castView(finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'"), R.id.id_title_bar, "field 'mIdTitleBar'");
    // A missing id makes findRequiredView fail with the quoted field name in its message, so the
    // result layout must contain every id bound here.
    target.mIdResult = finder.castView(finder.findRequiredView(source, R.id.id_result, "field 'mIdResult'"), R.id.id_result, "field 'mIdResult'");
    target.mIdResultLayout = finder.castView(finder.findRequiredView(source, R.id.id_result_layout, "field 'mIdResultLayout'"), R.id.id_result_layout, "field 'mIdResultLayout'");
    // mIdLine is declared as a plain View, so it is assigned without a cast.
    target.mIdLine = finder.findRequiredView(source, R.id.id_line, "field 'mIdLine'");
    target.mIdImg = finder.castView(finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'"), R.id.id_img, "field 'mIdImg'");
    View view;
    // Each button's view is looked up once and used both for the cast field and for the listener.
    view = finder.findRequiredView(source, R.id.id_copy, "field 'mIdCopy' and method 'onViewClicked'");
    target.mIdCopy = finder.castView(view, R.id.id_copy, "field 'mIdCopy'");
    // The debouncing listener ignores a click that follows right after another, so a double tap
    // copies or shares once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_check, "field 'mIdCheck' and method 'onViewClicked'");
    target.mIdCheck = finder.castView(view, R.id.id_check, "field 'mIdCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_share, "field 'mIdShare' and method 'onViewClicked'");
    target.mIdShare = finder.castView(view, R.id.id_share, "field 'mIdShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIdLayout02 = finder.castView(finder.findRequiredView(source, R.id.id_layout02, "field 'mIdLayout02'"), R.id.id_layout02, "field 'mIdLayout02'");
  }

  @Override
  public void unbind(T target) {
    // After this the activity must not touch these fields, as all of them read null.
    target.mIdTitleBar = null;
    target.mIdResult = null;
    target.mIdResultLayout = null;
    target.mIdLine = null;
    target.mIdImg = null;
    target.mIdCopy = null;
    target.mIdCheck = null;
    target.mIdShare = null;
    target.mIdLayout02 = null;
  }
}
