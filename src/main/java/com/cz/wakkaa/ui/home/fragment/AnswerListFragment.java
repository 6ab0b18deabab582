/*
 * Controls one question list tab: it reads its question type from its arguments, requests pages
 * through LiveLogic and routes the results to AnswerListDelegate. The first request waits until
 * the tab is both visible and prepared, and happens only once; later requests come from refresh,
 * load-more or retry. Tapping an item opens the detail screen for a result, and the returned bean
 * replaces the tapped row. listRequest holds the latest request so a refresh can cancel it.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AnswerResp;
import com.cz.wakkaa.api.live.bean.LeanAskListBean;
import com.cz.wakkaa.base.LazyFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.home.AQDetailActivity;
import com.cz.wakkaa.ui.home.HomeActivity;

import library.common.util.LogUtils;

import io.reactivex.disposables.Disposable;

public class AnswerListFragment extends LazyFragment<AnswerListDelegate> {

    private LiveLogic liveLogic;

    private int typeAnswer = 0;//问答类别

    /**
     * Row index of the item opened in the detail screen, kept until its result comes back; -1
     * before any item is opened.
     */
    private int position = -1;

    /**
     * Handle of the most recent page request, replaced on each requestData call.
     */
    private Disposable listRequest;

    public static AnswerListFragment getInstance(int type) {
        AnswerListFragment fragment = new AnswerListFragment();
        Bundle bundle = new Bundle();
        // The type travels in the arguments bundle and is read back in onCreate.
        bundle.putInt("typeAnswer", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected Class<AnswerListDelegate> getDelegateClass() {
        return AnswerListDelegate.class;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        typeAnswer = getArguments().getInt("typeAnswer", 0);
        liveLogic = findLogic(new LiveLogic(this));
        loadData();
    }

    @Override
    protected void loadData() {
        LogUtils.d("levin AnswerListFragment " + isVisible + " " + isPrepared + " " + isFirstVisible);
        // All three flags must hold; clearing isFirstVisible afterwards stops later calls from
        // loading again.
        if (isVisible && isPrepared && isFirstVisible) {
            requestData();
            isFirstVisible = false;
        }
    }

    public void refreshData() {
        viewDelegate.marker = "";
        // A page still on its way would arrive after the marker reset and count as the first page.
        if (listRequest != null) {
            listRequest.dispose();
        }
        requestData();
        // When hosted by HomeActivity, a refresh also calls its onQuestionsNum.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).onQuestionsNum();
        }
    }

    public void requestData() {
        // Asks for 30 items of this type after the delegate's marker; an empty marker asks for the
        // first page.
        listRequest = liveLogic.onQuestions(String.valueOf(typeAnswer), viewDelegate.marker, "30");
    }

    public void toDetailActivity(int position, String id) {
        this.position = position;
        Intent intent = new Intent(getActivity(), AQDetailActivity.class);
        intent.putExtra("id", id);
        // 1874 is the request code matched in onActivityResult.
        startActivityForResult(intent, 1874);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1874 && resultCode == Activity.RESULT_OK) {
            // The detail screen returns the bean under its class's simple name, and it replaces
            // the row at the stored position.
            LeanAskListBean leanAskListBean = (LeanAskListBean) data.getSerializableExtra(LeanAskListBean.class.getSimpleName());
            viewDelegate.updateUI(position, leanAskListBean);
        }
    }

    @Override
    protected void onSuccess(int what, Object result, String rawJsonResult) {
        super.onSuccess(what, result, rawJsonResult);
        if (what == R.id.answer_questions) {
            AnswerResp questionResp = (AnswerResp) result;
            // The loading view is hidden before the delegate chooses between showing the list and
            // the empty view.
            viewDelegate.hideLoadView();
            viewDelegate.onQuestionSuccess(questionResp);
        }
    }

    @Override
    protected void onFailure(int what, Object result, String responseCode, String errmsg) {
        super.onFailure(what, result, responseCode, errmsg);
        if (what == R.id.answer_questions) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(errmsg);
            // A non-empty marker means a load-more failed: the adapter shows its load-more failure
            // and the rows already shown stay.
            if (!TextUtils.isEmpty(viewDelegate.marker)) {
                viewDelegate.adapter.loadMoreFail();
                return;
            }
            // Retry keeps the current marker, so the failed first page is asked for again.
            viewDelegate.showLoadError(v -> {
                viewDelegate.showLoadView();
                requestData();
            });
        }
    }
}
