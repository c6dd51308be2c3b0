/*
 * Binds thirteen fields of Fast_Entry_manager to views by resource id. Clicks on both goBack and
 * ok go to one onViewClicked(View) handler, which tells them apart by the clicked view's id. bind
 * needs the layout to be set first so each required lookup finds its view. unbind nulls the same
 * thirteen fields.
 */
package com.example.administrator.bangya.workorder;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class Fast_Entry_manager$$ViewBinder<T extends com.example.administrator.bangya.workorder.Fast_Entry_manager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    // userinfoStatusBarView and fengexian are plain View fields, so the found views are stored
    // without a cast.
    target.userinfoStatusBarView = view;
    view = finder.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = finder.castView(view, R.id.go_back, "field 'goBack'");
    // The clicked view p0 is passed on so the handler can switch on its id, here R.id.go_back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.text_kuozhan, "field 'textKuozhan'");
    target.textKuozhan = finder.castView(view, R.id.text_kuozhan, "field 'textKuozhan'");
    view = finder.findRequiredView(source, R.id.fengexian, "field 'fengexian'");
    target.fengexian = view;
    view = finder.findRequiredView(source, R.id.appRecyclerView, "field 'appRecyclerView'");
    target.appRecyclerView = finder.castView(view, R.id.appRecyclerView, "field 'appRecyclerView'");
    view = finder.findRequiredView(source, R.id.kozhan, "field 'kozhan'");
    target.kozhan = finder.castView(view, R.id.kozhan, "field 'kozhan'");
    view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.workrecyclerview, "field 'workrecyclerview'");
    target.workrecyclerview = finder.castView(view, R.id.workrecyclerview, "field 'workrecyclerview'");
    // ok gets its own listener but the same handler, which reaches the R.id.ok branch.
    view = finder.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
    target.ok = finder.castView(view, R.id.ok, "field 'ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.worklist, "field 'worklist'");
    target.worklist = finder.castView(view, R.id.worklist, "field 'worklist'");
    view = finder.findRequiredView(source, R.id.tishi, "field 'tishi'");
    target.tishi = finder.castView(view, R.id.tishi, "field 'tishi'");
  }

  /**
   * Only the field references are cleared; the click listeners on goBack and ok stay set.
   */
  @Override public void unbind(T target) {
    target.userinfoStatusBarView = null;
    target.goBack = null;
    target.title = null;
    target.text = null;
    target.textKuozhan = null;
    target.fengexian = null;
    target.appRecyclerView = null;
    target.kozhan = null;
    target.text2 = null;
    target.workrecyclerview = null;
    target.ok = null;
    target.worklist = null;
    target.tishi = null;
  }
}
