/*
 * Fills nineteen view fields of a NewWorkFrom target from the bound source by id and casts each
 * view to its field's type. Five ids get a debounced listener that passes the clicked view to the
 * one onViewClicked method: shezhi, tijiaolay, bianjilay, tianjialay and reutrnworkorder. That
 * method therefore has to tell them apart by view id. reutrnworkorder is looked up only for its
 * click and is stored in no field. If any id is missing from the layout, findRequiredView throws
 * and bind stops part way. unbind nulls the same nineteen fields.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * ButterKnife.bind(this) in NewWorkFrom.onCreate uses this to fill the view fields and route the return,
 * settings and three action-bar clicks to onViewClicked.
 */
public class NewWorkFrom$$ViewBinder<T extends com.example.administrator.bangya.workorder.NewWorkFrom> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    view = finder.findRequiredView(source, R.id.title2, "field 'title2'");
    target.title2 = finder.castView(view, R.id.title2, "field 'title2'");
    view = finder.findRequiredView(source, R.id.setimage, "field 'setimage'");
    target.setimage = finder.castView(view, R.id.setimage, "field 'setimage'");
    view = finder.findRequiredView(source, R.id.settext, "field 'settext'");
    target.settext = finder.castView(view, R.id.settext, "field 'settext'");
    // When a view is both a field and a click source, the listener goes on the same looked-up view
    // that was just stored in the field.
    view = finder.findRequiredView(source, R.id.shezhi, "field 'shezhi' and method 'onViewClicked'");
    target.shezhi = finder.castView(view, R.id.shezhi, "field 'shezhi'");
    // The clicked view is passed on unchanged, and a second tap that comes before the first has
    // been handled is dropped, so a double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tijiao, "field 'tijiao'");
    target.tijiao = finder.castView(view, R.id.tijiao, "field 'tijiao'");
    view = finder.findRequiredView(source, R.id.tijiaotext, "field 'tijiaotext'");
    target.tijiaotext = finder.castView(view, R.id.tijiaotext, "field 'tijiaotext'");
    // In each of the tijiao, bianji and tianjia groups only the view ending in lay takes a click;
    // the image and text views are plain fields.
    view = finder.findRequiredView(source, R.id.tijiaolay, "field 'tijiaolay' and method 'onViewClicked'");
    target.tijiaolay = finder.castView(view, R.id.tijiaolay, "field 'tijiaolay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bianji, "field 'bianji'");
    target.bianji = finder.castView(view, R.id.bianji, "field 'bianji'");
    view = finder.findRequiredView(source, R.id.bianjitext, "field 'bianjitext'");
    target.bianjitext = finder.castView(view, R.id.bianjitext, "field 'bianjitext'");
    view = finder.findRequiredView(source, R.id.bianjilay, "field 'bianjilay' and method 'onViewClicked'");
    target.bianjilay = finder.castView(view, R.id.bianjilay, "field 'bianjilay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tianjia, "field 'tianjia'");
    target.tianjia = finder.castView(view, R.id.tianjia, "field 'tianjia'");
    view = finder.findRequiredView(source, R.id.tianjiatext, "field 'tianjiatext'");
    target.tianjiatext = finder.castView(view, R.id.tianjiatext, "field 'tianjiatext'");
    view = finder.findRequiredView(source, R.id.tianjialay, "field 'tianjialay' and method 'onViewClicked'");
    target.tianjialay = finder.castView(view, R.id.tianjialay, "field 'tianjialay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.caozuo, "field 'caozuo'");
    target.caozuo = finder.castView(view, R.id.caozuo, "field 'caozuo'");
    // This layout's id is reg_req_code_gif_view, which differs from the field name, so renaming
    // either side has to keep this line in step.
    view = finder.findRequiredView(source, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'");
    target.regReqCodeGifView = finder.castView(view, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'");
    // reutrnworkorder is found only to take its click and has no field, so unbind has nothing to
    // clear for it; bind still fails if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.reutrnworkorder, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the nineteen fields set in bind; the click listeners stay attached to the
    // views themselves.
    target.statusBar = null;
    target.go = null;
    target.title2 = null;
    target.setimage = null;
    target.settext = null;
    target.shezhi = null;
    target.title = null;
    target.listView = null;
    target.tijiao = null;
    target.tijiaotext = null;
    target.tijiaolay = null;
    target.bianji = null;
    target.bianjitext = null;
    target.bianjilay = null;
    target.tianjia = null;
    target.tianjiatext = null;
    target.tianjialay = null;
    target.caozuo = null;
    target.regReqCodeGifView = null;
  }
}
