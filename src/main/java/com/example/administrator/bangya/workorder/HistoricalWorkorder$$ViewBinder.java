/*
 * ButterKnife view binder for HistoricalWorkorder. bind looks up each of the activity's twelve
 * view fields by resource id and assigns it, and unbind sets them all back to null. Two views,
 * returnmain and shaixuanlay, also get click listeners that forward to the activity's
 * onViewClicked, which switches on the view id. Every lookup is required, so bind can only run
 * after the activity's content view has been set.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class HistoricalWorkorder$$ViewBinder<T extends HistoricalWorkorder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, if the id is not in the layout, so a
    // layout that drops one of these views fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.worktitlename, "field 'worktitlename'");
    target.worktitlename = finder.castView(view, R.id.worktitlename, "field 'worktitlename'");
    view = finder.findRequiredView(source, R.id.count, "field 'count'");
    target.count = finder.castView(view, R.id.count, "field 'count'");
    view = finder.findRequiredView(source, R.id.worktitle, "field 'worktitle'");
    target.worktitle = finder.castView(view, R.id.worktitle, "field 'worktitle'");
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    view = finder.findRequiredView(source, R.id.returnmain, "field 'returnmain' and method 'onViewClicked'");
    target.returnmain = finder.castView(view, R.id.returnmain, "field 'returnmain'");
    // DebouncingOnClickListener drops clicks that arrive before an earlier click has been handled,
    // so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.shaixuan, "field 'shaixuan'");
    target.shaixuan = finder.castView(view, R.id.shaixuan, "field 'shaixuan'");
    view = finder.findRequiredView(source, R.id.shaixuantext, "field 'shaixuantext'");
    target.shaixuantext = finder.castView(view, R.id.shaixuantext, "field 'shaixuantext'");
    view = finder.findRequiredView(source, R.id.shaixuanlay, "field 'shaixuanlay' and method 'onViewClicked'");
    target.shaixuanlay = finder.castView(view, R.id.shaixuanlay, "field 'shaixuanlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment, "field 'fragment'");
    target.fragment = finder.castView(view, R.id.fragment, "field 'fragment'");
    view = finder.findRequiredView(source, R.id.yinying, "field 'yinying'");
    target.yinying = finder.castView(view, R.id.yinying, "field 'yinying'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.statusBar = null;
    target.worktitlename = null;
    target.count = null;
    target.worktitle = null;
    target.go = null;
    target.returnmain = null;
    target.title = null;
    target.shaixuan = null;
    target.shaixuantext = null;
    target.shaixuanlay = null;
    target.fragment = null;
    target.yinying = null;
  }
}
