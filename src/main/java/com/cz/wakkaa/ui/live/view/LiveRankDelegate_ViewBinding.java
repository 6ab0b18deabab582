/*
 * Extends the title-bar binding with the four LiveRankDelegate views. The parent constructor binds
 * the inherited fields first, and then each of these ids is looked up in source as a required view
 * of the stated type. unbind clears these four fields and then calls super.unbind, so the
 * inherited fields are released as well.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.flyco.tablayout.CommonTabLayout;

public class LiveRankDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
    private LiveRankDelegate target;

    @UiThread
    public LiveRankDelegate_ViewBinding(LiveRankDelegate target, View source) {
        super(target, source);
        this.target = target;

        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvReward = Utils.findRequiredViewAsType(source, R.id.tv_reward, "field 'tvReward'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
    }

    @Override
    public void unbind() {
        LiveRankDelegate target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // super.unbind stays last, so the parent's fields are cleared only after this class's four
        // fields.
        this.target = null;

        target.tvNum = null;
        target.tvReward = null;
        target.tabLayout = null;
        target.viewPager = null;

        super.unbind();
    }
}
