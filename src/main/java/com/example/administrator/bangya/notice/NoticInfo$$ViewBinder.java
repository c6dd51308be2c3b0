/*
 * Connects NoticInfo's eight view fields to its layout. bind finds each id in the source, casts
 * the view to the field's type and stores it on the target, and unbind clears the same fields.
 * Only go_back gets a click handler, and it calls the activity's no-argument onViewClicked.
 */
package com.example.administrator.bangya.notice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class NoticInfo$$ViewBinder<T extends NoticInfo> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView throws, naming the field in its message, when an id is missing. Every id
    // here must therefore be in the layout set before bind runs.
    view = finder.findRequiredView(source, R.id.userinfo_status_bar_view, "field 'userinfoStatusBarView'");
    target.userinfoStatusBarView = view;
    view = finder.findRequiredView(source, R.id.detail_back_image, "field 'detailBackImage'");
    target.detailBackImage = finder.castView(view, R.id.detail_back_image, "field 'detailBackImage'");
    view = finder.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = finder.castView(view, R.id.go_back, "field 'goBack'");
    // The debouncing listener drops an immediate second tap, so the back action fires once per
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The webview id is bound to mwebView, the field that NoticInfo configures, loads and
    // destroys.
    view = finder.findRequiredView(source, R.id.webview, "field 'mwebView'");
    target.mwebView = finder.castView(view, R.id.webview, "field 'mwebView'");
    view = finder.findRequiredView(source, R.id.rich_pb_progress, "field 'richPbProgress'");
    target.richPbProgress = finder.castView(view, R.id.rich_pb_progress, "field 'richPbProgress'");
    view = finder.findRequiredView(source, R.id.url_click_over_scrooll, "field 'urlClickOverScrooll'");
    target.urlClickOverScrooll = finder.castView(view, R.id.url_click_over_scrooll, "field 'urlClickOverScrooll'");
    view = finder.findRequiredView(source, R.id.neirong, "field 'neirong'");
    target.neirong = finder.castView(view, R.id.neirong, "field 'neirong'");
  }

  @Override
  public void unbind(T target) {
    target.userinfoStatusBarView = null;
    target.detailBackImage = null;
    target.goBack = null;
    target.title = null;
    target.mwebView = null;
    target.richPbProgress = null;
    target.urlClickOverScrooll = null;
    target.neirong = null;
  }
}
