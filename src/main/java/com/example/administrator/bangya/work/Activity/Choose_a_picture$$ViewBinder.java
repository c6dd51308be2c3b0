/*
 * Binds the views of the Choose_a_picture layout to the activity's fields and sends their clicks
 * to it. bind looks up each id in the source, casts it to the field's declared type and stores it
 * on the target. Four of the views (selected, download_layout, delete_layout and go_back) also get
 * a click listener that forwards to the one onViewClicked handler, which tells them apart by view
 * id. unbind sets every bound field back to null.
 */
package com.example.administrator.bangya.work.Activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class Choose_a_picture$$ViewBinder<T extends com.example.administrator.bangya.work.Activity.Choose_a_picture> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no view with this id, and castView fails when the
    // view is not of the field's type. The quoted text names the field in that error, so a layout
    // change that drops or retypes one of these views shows up at bind time and not as a later
    // null dereference.
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.selected, "field 'selected' and method 'onViewClicked'");
    target.selected = finder.castView(view, R.id.selected, "field 'selected'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.download, "field 'download'");
    target.download = finder.castView(view, R.id.download, "field 'download'");
    view = finder.findRequiredView(source, R.id.download_layout, "field 'downloadLayout' and method 'onViewClicked'");
    target.downloadLayout = finder.castView(view, R.id.download_layout, "field 'downloadLayout'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imagedelete, "field 'imagedelete'");
    target.imagedelete = finder.castView(view, R.id.imagedelete, "field 'imagedelete'");
    view = finder.findRequiredView(source, R.id.delete_layout, "field 'deleteLayout' and method 'onViewClicked'");
    target.deleteLayout = finder.castView(view, R.id.delete_layout, "field 'deleteLayout'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottom_layout, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = finder.castView(view, R.id.go_back, "field 'goBack'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titletext, "field 'titletext'");
    target.titletext = finder.castView(view, R.id.titletext, "field 'titletext'");
    view = finder.findRequiredView(source, R.id.xiazai, "field 'xiazai'");
    target.xiazai = finder.castView(view, R.id.xiazai, "field 'xiazai'");
    view = finder.findRequiredView(source, R.id.shanchu, "field 'shanchu'");
    target.shanchu = finder.castView(view, R.id.shanchu, "field 'shanchu'");
  }

  /**
   * Only the field references are dropped and the click listeners stay on the views. Code in the
   * activity that reads these fields after unbind gets null.
   */
  @Override
  public void unbind(T target) {
    target.statusBar = null;
    target.title = null;
    target.selected = null;
    target.recyclerView = null;
    target.download = null;
    target.downloadLayout = null;
    target.imagedelete = null;
    target.deleteLayout = null;
    target.bottomLayout = null;
    target.goBack = null;
    target.titletext = null;
    target.xiazai = null;
    target.shanchu = null;
  }
}
