/*
 * Binds seven fields of Emil_Work to views by resource id: the web view, the progress bar, the
 * title bar, the pull-refresh layout, the status bar spacer and the two back-button views. Clicks
 * on goback are routed to the activity's onViewClicked. The layout has to be set before bind so
 * each lookup succeeds, and unbind nulls the same seven fields that bind filled.
 */
package com.example.administrator.bangya.workorder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class Emil_Work$$ViewBinder<T extends com.example.administrator.bangya.workorder.Emil_Work> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    // The message names both the field and the method because this view also gets the click
    // listener below.
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    // The anonymous listener keeps the bound target, so each click calls onViewClicked on that
    // activity and ignores the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rich_detail_title, "field 'richDetailTitle'");
    target.richDetailTitle = finder.castView(view, R.id.rich_detail_title, "field 'richDetailTitle'");
    view = finder.findRequiredView(source, R.id.rich_text_webview, "field 'mwebView'");
    target.mwebView = finder.castView(view, R.id.rich_text_webview, "field 'mwebView'");
    view = finder.findRequiredView(source, R.id.url_click_over_scrooll, "field 'urlClickOverScrooll'");
    target.urlClickOverScrooll = finder.castView(view, R.id.url_click_over_scrooll, "field 'urlClickOverScrooll'");
    view = finder.findRequiredView(source, R.id.rich_pb_progress, "field 'richPbProgress'");
    target.richPbProgress = finder.castView(view, R.id.rich_pb_progress, "field 'richPbProgress'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    // statusBar is declared as a plain View, so the found view is stored without a cast.
    target.statusBar = view;
  }

  /**
   * Only the field references are cleared, and the click listener stays attached to the goback
   * view.
   */
  @Override public void unbind(T target) {
    target.go = null;
    target.goback = null;
    target.richDetailTitle = null;
    target.mwebView = null;
    target.urlClickOverScrooll = null;
    target.richPbProgress = null;
    target.statusBar = null;
  }
}
