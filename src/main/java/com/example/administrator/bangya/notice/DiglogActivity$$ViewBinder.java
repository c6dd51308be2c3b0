/*
 * Connects DiglogActivity's view fields to its layout. bind looks up each id in the given source,
 * stores the view on the target cast to the field's type, and routes button1, button2 and delete
 * clicks to the activity's onViewClicked(View), which switches on the view id. unbind clears the
 * same six fields so the activity keeps no view references afterwards.
 */
package com.example.administrator.bangya.notice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class DiglogActivity$$ViewBinder<T extends DiglogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView throws an exception naming the field when the id is absent. Every id listed
    // here must therefore exist in the layout the activity set before binding.
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.button1, "field 'button1' and method 'onViewClicked'");
    target.button1 = finder.castView(view, R.id.button1, "field 'button1'");
    // The debouncing listener drops a repeat click that arrives right after the first, so a quick
    // double tap moves the pager only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button2, "field 'button2' and method 'onViewClicked'");
    target.button2 = finder.castView(view, R.id.button2, "field 'button2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewPage, "field 'viewPage'");
    target.viewPage = finder.castView(view, R.id.viewPage, "field 'viewPage'");
  }

  @Override
  public void unbind(T target) {
    target.text = null;
    target.view = null;
    target.button1 = null;
    target.button2 = null;
    target.delete = null;
    target.viewPage = null;
  }
}
