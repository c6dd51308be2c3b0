/*
 * Looks up six views by id in the bound source, casts each into the matching field of the target,
 * and gives goback and but each a debounced click listener that calls the target's onViewClicked
 * with the clicked view. findRequiredView throws when an id is missing from the layout, so every
 * layout bound this way has to contain all six ids. unbind sets the same six fields back to null.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * ButterKnife.bind(this) in ModifyWorkFrom.onCreate uses this to fill the view fields and route the
 * goback and but clicks to onViewClicked. Screens that extend ModifyWorkFrom bind through it too.
 */
public class ModifyWorkFrom$$ViewBinder<T extends com.example.administrator.bangya.workorder.ModifyWorkFrom> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    view = finder.findRequiredView(source, R.id.title1, "field 'title1'");
    target.title1 = finder.castView(view, R.id.title1, "field 'title1'");
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linearLayout, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.but, "field 'but' and method 'onViewClicked'");
    target.but = finder.castView(view, R.id.but, "field 'but'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, so the target stops holding its views after unbinding.
    target.statusBar = null;
    target.goback = null;
    target.go = null;
    target.title1 = null;
    target.linearLayout = null;
    target.but = null;
  }
}
