/*
 * Looks up four views in the source, in the order text, view, delete, content, and stores them in
 * the target's fields, then gives delete a debounced click handler that calls onViewClicked.
 * unbind sets the same four fields back to null. findRequiredView fails with the quoted
 * description when an id is missing from the source's view tree.
 */
package com.example.administrator.bangya.notice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * Fills the activity's fields from activity_expire_diglog and routes a click on delete to
 * onViewClicked.
 */
public class ExpireDiglogActivity$$ViewBinder<T extends ExpireDiglogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    // Debouncing ignores further clicks until the first one's re-enable post has run, so rapid
    // taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the target stop holding the bound views after unbinding.
    target.text = null;
    target.view = null;
    target.delete = null;
    target.content = null;
  }
}
