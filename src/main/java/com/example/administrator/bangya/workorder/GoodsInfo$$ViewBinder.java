/*
 * Binds the GoodsInfo screen's toolbar views to its fields and routes their clicks. bind finds
 * each view by id in the source, casts it to the field's type and stores it on the target. The
 * four containers bianjilay, tianjialay, tijiaolay and shezhi also get a click listener that calls
 * target.onViewClicked, which picks the action by view id. unbind sets every field that bind
 * filled back to null.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class GoodsInfo$$ViewBinder<T extends com.example.administrator.bangya.workorder.GoodsInfo> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bianji, "field 'bianji'");
    target.bianji = finder.castView(view, R.id.bianji, "field 'bianji'");
    view = finder.findRequiredView(source, R.id.bianjitext, "field 'bianjitext'");
    target.bianjitext = finder.castView(view, R.id.bianjitext, "field 'bianjitext'");
    view = finder.findRequiredView(source, R.id.bianjilay, "field 'bianjilay' and method 'onViewClicked'");
    target.bianjilay = finder.castView(view, R.id.bianjilay, "field 'bianjilay'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // previous one, so a fast double tap on a container runs onViewClicked only once. All four
    // listeners pass the clicked view, so onViewClicked must tell them apart by id.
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
    view = finder.findRequiredView(source, R.id.tijiao, "field 'tijiao'");
    target.tijiao = finder.castView(view, R.id.tijiao, "field 'tijiao'");
    view = finder.findRequiredView(source, R.id.tijiaotext, "field 'tijiaotext'");
    target.tijiaotext = finder.castView(view, R.id.tijiaotext, "field 'tijiaotext'");
    view = finder.findRequiredView(source, R.id.tijiaolay, "field 'tijiaolay' and method 'onViewClicked'");
    target.tijiaolay = finder.castView(view, R.id.tijiaolay, "field 'tijiaolay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setimage, "field 'setimage'");
    target.setimage = finder.castView(view, R.id.setimage, "field 'setimage'");
    view = finder.findRequiredView(source, R.id.settext, "field 'settext'");
    target.settext = finder.castView(view, R.id.settext, "field 'settext'");
    view = finder.findRequiredView(source, R.id.shezhi, "field 'shezhi' and method 'onViewClicked'");
    target.shezhi = finder.castView(view, R.id.shezhi, "field 'shezhi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // statusBar is bound without a listener. GoodsInfo only uses it to set the bar's height in
    // onCreate.
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
  }

  @Override
  public void unbind(T target) {
    target.bianji = null;
    target.bianjitext = null;
    target.bianjilay = null;
    target.tianjia = null;
    target.tianjiatext = null;
    target.tianjialay = null;
    target.tijiao = null;
    target.tijiaotext = null;
    target.tijiaolay = null;
    target.setimage = null;
    target.settext = null;
    target.shezhi = null;
    target.statusBar = null;
  }
}
