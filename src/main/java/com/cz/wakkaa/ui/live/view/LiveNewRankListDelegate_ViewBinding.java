/*
 * Connects LiveNewRankListDelegate's view fields to the views of an inflated layout and releases
 * them again. The constructor resolves each id in source and assigns it to the matching field;
 * unbind nulls the same fields so the delegate no longer holds the views.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.LiveRankView;

public class LiveNewRankListDelegate_ViewBinding implements Unbinder {
  private LiveNewRankListDelegate target;

  public LiveNewRankListDelegate_ViewBinding(LiveNewRankListDelegate target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from source or the view has another
    // type; the quoted field name goes into that message.
    target.valueText = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'valueText'", TextView.class);
    target.keyText = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'keyText'", TextView.class);
    target.firstRank = Utils.findRequiredViewAsType(source, R.id.rank_first, "field 'firstRank'", LiveRankView.class);
    target.secondRank = Utils.findRequiredViewAsType(source, R.id.rank_second, "field 'secondRank'", LiveRankView.class);
    target.thirdRank = Utils.findRequiredViewAsType(source, R.id.rank_third, "field 'thirdRank'", LiveRankView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rankLayout = Utils.findRequiredViewAsType(source, R.id.rank_ll, "field 'rankLayout'", LinearLayout.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'noDataText'", TextView.class);
    // Uses the plain lookup because the field is a View and needs no cast.
    target.line = Utils.findRequiredView(source, R.id.view_line, "field 'line'");
  }

  @Override
  public void unbind() {
    LiveNewRankListDelegate target = this.target;
    // A second unbind throws; this.target is cleared before the fields so that check works on the
    // next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.valueText = null;
    target.keyText = null;
    target.firstRank = null;
    target.secondRank = null;
    target.thirdRank = null;
    target.rv = null;
    target.swipeRefreshLayout = null;
    target.rankLayout = null;
    target.noDataText = null;
    target.line = null;
  }
}
