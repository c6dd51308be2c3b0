/*
 * Binds five fields of CustomerTemp to views looked up by resource id and sends clicks on the
 * goback view to the activity's onViewClicked. bind must run after the activity's layout is set so
 * that every lookup finds its view. unbind clears the same five fields so the activity no longer
 * points at those views.
 */
package com.example.administrator.bangya.workorder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class CustomerTemp$$ViewBinder<T extends com.example.administrator.bangya.workorder.CustomerTemp> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the inflated layout, and the quoted text names
    // the field in that failure message.
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    // The message names both the field and the method because this view is also given the click
    // listener below.
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    // The listener holds the bound target, so a click on goback calls onViewClicked on that
    // activity and passes no view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.statusBar = null;
    target.go = null;
    target.goback = null;
    target.title = null;
    target.listview = null;
  }
}
