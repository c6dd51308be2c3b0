/*
 * Connects a Work_attribute target to its layout. bind looks up each required view by id from
 * source and casts it into the matching target field. For button1, button, recyclerView and
 * serevcename it also installs a DebouncingOnClickListener that forwards the clicked view to
 * target.onViewClicked. unbind nulls the same eleven fields. bind must run before the target
 * touches any of these fields. Because each id goes through findRequiredView, a layout missing one
 * of them makes binding throw rather than leave a field null.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * Binds every Work_attribute view field by id and sends clicks on serevcename, button,
 * recyclerView and button1 to onViewClicked.
 */
public class Work_attribute$$ViewBinder<T extends com.example.administrator.bangya.workorder_nav_fragment.Work_attribute> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings passed to findRequiredView and castView only appear in the error
   * raised when an id is absent or its view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button1, "field 'button1' and method 'onViewClicked'");
    target.button1 = finder.castView(view, R.id.button1, "field 'button1'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has finished,
    // so a rapid double tap reaches onViewClicked only once. All four listeners call the same
    // onViewClicked, which has to tell the views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textxuan, "field 'textxuan'");
    target.textxuan = finder.castView(view, R.id.textxuan, "field 'textxuan'");
    view = finder.findRequiredView(source, R.id.serviceLay, "field 'serviceLay'");
    target.serviceLay = finder.castView(view, R.id.serviceLay, "field 'serviceLay'");
    view = finder.findRequiredView(source, R.id.cappyLay, "field 'cappyLay'");
    target.cappyLay = finder.castView(view, R.id.cappyLay, "field 'cappyLay'");
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView' and method 'onViewClicked'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.creationTime, "field 'creationTime'");
    target.creationTime = finder.castView(view, R.id.creationTime, "field 'creationTime'");
    view = finder.findRequiredView(source, R.id.founder, "field 'founder'");
    target.founder = finder.castView(view, R.id.founder, "field 'founder'");
    view = finder.findRequiredView(source, R.id.serevcename, "field 'serevcename' and method 'onViewClicked'");
    target.serevcename = finder.castView(view, R.id.serevcename, "field 'serevcename'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  /**
   * Clears every field assigned in bind, so the target stops referencing the views. The click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.button1 = null;
    target.button = null;
    target.textxuan = null;
    target.serviceLay = null;
    target.cappyLay = null;
    target.code = null;
    target.recyclerView = null;
    target.creationTime = null;
    target.founder = null;
    target.serevcename = null;
    target.text = null;
  }
}
