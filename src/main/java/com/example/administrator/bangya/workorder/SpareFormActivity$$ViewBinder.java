/*
 * Binds seventeen view fields of a SpareFormActivity target by id. Five of them, reutrnworkorder,
 * cancel, sousuo, sousuoqueding and shaixuanlay, are wired through debounced listeners to the
 * target's one onViewClicked method. Each field receives the view found under its id, cast to the
 * field's type. A layout lacking any of these ids makes findRequiredView throw, and bind stops
 * part way with the earlier fields already set. unbind nulls the same seventeen fields and leaves
 * the listeners on the views, so a view that outlives the binding still forwards clicks to the
 * target.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * ButterKnife.bind(this) in SpareFormActivity.onCreate uses this to fill the @Bind fields and route the
 * @OnClick ids (cancel, return, search confirm, filter, search box) to onViewClicked.
 */
public class SpareFormActivity$$ViewBinder<T extends com.example.administrator.bangya.workorder.SpareFormActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The return button is looked up once, and that same view is both stored and given the
    // listener.
    view = finder.findRequiredView(source, R.id.reutrnworkorder, "field 'reutrnworkorder' and method 'onViewClicked'");
    target.reutrnworkorder = finder.castView(view, R.id.reutrnworkorder, "field 'reutrnworkorder'");
    // Forwards the raw clicked view, so onViewClicked has to branch on its id; a repeat tap that
    // comes before the first has been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    // sousuokuang and fangdajing are fields only; no click is routed from them here.
    view = finder.findRequiredView(source, R.id.sousuokuang, "field 'sousuokuang'");
    target.sousuokuang = finder.castView(view, R.id.sousuokuang, "field 'sousuokuang'");
    view = finder.findRequiredView(source, R.id.fangdajing, "field 'fangdajing'");
    target.fangdajing = finder.castView(view, R.id.fangdajing, "field 'fangdajing'");
    // sousuo and sousuoqueding each route their own click, so onViewClicked sees two separate ids
    // for them.
    view = finder.findRequiredView(source, R.id.sousuo, "field 'sousuo' and method 'onViewClicked'");
    target.sousuo = finder.castView(view, R.id.sousuo, "field 'sousuo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sousuoqueding, "field 'sousuoqueding' and method 'onViewClicked'");
    target.sousuoqueding = finder.castView(view, R.id.sousuoqueding, "field 'sousuoqueding'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.shaixuan, "field 'shaixuan'");
    target.shaixuan = finder.castView(view, R.id.shaixuan, "field 'shaixuan'");
    view = finder.findRequiredView(source, R.id.shaixuantext, "field 'shaixuantext'");
    target.shaixuantext = finder.castView(view, R.id.shaixuantext, "field 'shaixuantext'");
    // In the filter group only shaixuanlay takes the click; shaixuan and shaixuantext are plain
    // fields.
    view = finder.findRequiredView(source, R.id.shaixuanlay, "field 'shaixuanlay' and method 'onViewClicked'");
    target.shaixuanlay = finder.castView(view, R.id.shaixuanlay, "field 'shaixuanlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.workSpareinfo, "field 'workSpareinfo'");
    target.workSpareinfo = finder.castView(view, R.id.workSpareinfo, "field 'workSpareinfo'");
    view = finder.findRequiredView(source, R.id.title2, "field 'title2'");
    target.title2 = finder.castView(view, R.id.title2, "field 'title2'");
    view = finder.findRequiredView(source, R.id.backtouming, "field 'backtouming'");
    target.backtouming = finder.castView(view, R.id.backtouming, "field 'backtouming'");
    // This layout declares the id as regReqCodeGifView, unlike the reg_req_code_gif_view used in
    // NewWorkFrom's binder, so each binder has to use its own layout's id.
    view = finder.findRequiredView(source, R.id.regReqCodeGifView, "field 'regReqCodeGifView'");
    target.regReqCodeGifView = finder.castView(view, R.id.regReqCodeGifView, "field 'regReqCodeGifView'");
  }

  @Override
  public void unbind(T target) {
    // Clears the seventeen fields set in bind, so the activity drops its view references.
    target.reutrnworkorder = null;
    target.cancel = null;
    target.go = null;
    target.sousuokuang = null;
    target.fangdajing = null;
    target.sousuo = null;
    target.sousuoqueding = null;
    target.search = null;
    target.shaixuan = null;
    target.shaixuantext = null;
    target.shaixuanlay = null;
    target.title = null;
    target.statusBar = null;
    target.workSpareinfo = null;
    target.title2 = null;
    target.backtouming = null;
    target.regReqCodeGifView = null;
  }
}
