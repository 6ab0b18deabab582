/*
 * Builds a ranking dialog: a tab bar over a pager of ranking fragments, plus a user search panel
 * on top. The tabs and pages come from flags and the live id on the owning dialog. Two tabs are
 * always present, and a third is added only for a portrait stream whose isVLive flag is 1. The tab
 * bar and the pager each move the other so they stay in step. A search asks the dialog to run the
 * query, and the dialog sends the results back through setSearchUsers, which removes duplicates
 * before showing them.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.SearchUserBean;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.SearchUserAdapter;
import com.cz.wakkaa.ui.live.fragment.LiveRankFragment;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.cz.wakkaa.ui.widget.TabEntity;
import com.cz.wakkaa.ui.widget.dialog.LiveRankDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;

public class LiveRankDelegate extends NoTitleBarDelegate {
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.viewpager)
    CustomViewPager viewPager;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.search_layout)
    public View searchLayout;
    @BindView(R.id.no_data_rl)
    RelativeLayout noDataLayout;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.clear_iv)
    ImageView clearImage;
    @BindView(R.id.cancel_tv)
    TextView closeTv;
    /**
     * Tab titles. Their order must match the fragments list built in initView, because a tab index
     * is used directly as a page index.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    @BindView(R.id.search_rv)
    RecyclerView searchRv;
    private SearchUserAdapter adapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_rank;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        initView();
        initEvent();
    }

    private void initEvent() {
        // The cancel text closes the whole dialog, not just the search panel.
        closeTv.setOnClickListener(view -> ((BaseDialog) getFragment()).dismiss());
        // Runs a search for the keyboard's search action or for an Enter key event. The event can
        // be null for IME actions, hence the null check. Returning true consumes only those two
        // cases.
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                searchUser(searchEt.getText().toString().trim());
                return true;
            }
            return false;
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field by any means, including the clear icon, hides the results and
                // the no-data view. Non-empty text only shows the clear icon and does not search.
                if (s.length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);

                } else {
                    clearImage.setVisibility(View.GONE);
                    searchRv.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);

                }
            }
        });
    }

    private void initView() {
        searchRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchUserAdapter();
        searchRv.setAdapter(adapter);
        mTabEntities.add(new TabEntity(getString(R.string.reward_rank)));
        mTabEntities.add(new TabEntity(getString(R.string.share_rank)));
        // The third tab needs both isVLive == 1 and portrait. In that case the close icon is also
        // hidden.
        if (((LiveRankDialog) getFragment()).isVLive == 1 && ((LiveRankDialog) getFragment()).isPortrait) {
            closeIv.setVisibility(View.GONE);
            mTabEntities.add(new TabEntity(getString(R.string.live_active_rank)));
        }
        // In landscape the close icon is hidden whatever the tab count.
        if (!((LiveRankDialog) getFragment()).isPortrait) {
            closeIv.setVisibility(View.GONE);
        }
        tabLayout.setTabData(mTabEntities);
        // Fragment kinds 1, 2 and 3 follow the tab order above. The condition for the third one
        // repeats the one on the tab list, so the page and tab counts stay equal.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(LiveRankFragment.newInstance(((LiveRankDialog) getFragment()).liveId, 1));
        fragments.add(LiveRankFragment.newInstance(((LiveRankDialog) getFragment()).liveId, 2));
        if (((LiveRankDialog) getFragment()).isVLive == 1 && ((LiveRankDialog) getFragment()).isPortrait) {
            fragments.add(LiveRankFragment.newInstance(((LiveRankDialog) getFragment()).liveId, 3));
        }
        // Uses the dialog's child fragment manager, so the pages belong to the dialog fragment.
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getFragment().getChildFragmentManager(), fragments);
        viewPager.setAdapter(mFragmentAdapter);
        viewPager.setPagingEnabled(true);
        viewPager.setCurrentItem(0, false);
        //设置tab点击事件
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Moves the pager when a tab is tapped. onPageSelected then sets the same tab
                // again, which is harmless because it is already current.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab highlight when the user swipes between pages.
                tabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.close_iv, R.id.clear_iv, R.id.search_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clearing the text also fires the text watcher, which hides the same views again.
            case R.id.clear_iv: {
                searchEt.getText().clear();
                searchRv.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.close_iv:
                ((BaseDialog) getFragment()).dismiss();
                break;
            case R.id.search_icon:
                searchUser(searchEt.getText().toString().trim());
                break;
        }
    }

    /**
     * Blank input, after trimming by both callers, shows a prompt toast and hides the results
     * instead of querying.
     */
    private void searchUser(String content) {
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.please_input_content));
            searchRv.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            return;
        }
        // The result list is shown before results arrive. setSearchUsers later decides between
        // rows and the no-data view.
        searchRv.setVisibility(View.VISIBLE);
        ((LiveRankDialog) getFragment()).searchUser(content);
    }

    /**
     * Null or empty results show the no-data view and clear rows from an earlier search.
     */
    public void setSearchUsers(List<SearchUserBean> list) {
        if (list != null && list.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            adapter.setNewData(removeDuplicateWithOrder(list));

        } else {
            adapter.setNewData(new ArrayList<>());
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the original order and drops a user whose id already occurred earlier in the list.
     * The passed list is cleared, refilled and returned as the same instance.
     */
    private List<SearchUserBean> removeDuplicateWithOrder(List<SearchUserBean> list) {
        List<SearchUserBean> userBeans = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (SearchUserBean userBean : list){
            // HashSet.add returns false for an id already seen, so for ids a, b, a only the first
            // a is kept, giving a, b.
            if (ids.add(userBean.user.id)) {
                userBeans.add(userBean);
            }
        }
        list.clear();
        list.addAll(userBeans);
        return list;
    }
}
