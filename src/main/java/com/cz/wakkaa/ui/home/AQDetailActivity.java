/*
 * Shows one question to be answered, identified by the id extra passed to start. It first requests
 * audio recording and storage permissions. Only after they are granted does the delegate load the
 * question; a denial shows a toast and closes the screen. The delegate calls back into the public
 * methods here to fetch details, refuse, upload an audio answer and submit it, and each result
 * returns through onSuccess or onFailure keyed by request id. Uploading takes two steps:
 * onUploadAnswer requests an upload token and remembers the local path, and the token response
 * hands both to the delegate for publishing.
 */
package com.cz.wakkaa.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.LeanAskListBean;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.home.view.AQDetailDelegate;
import com.yanzhenjie.permission.AndPermission;

import library.common.framework.ui.widget.ToastHelper;

public class AQDetailActivity extends BaseActivity<AQDetailDelegate> {
    public static final String QUESTIONID = "id";
    private LiveLogic liveLogic;
    public static void start(Context context, String questionId) {
        Intent intent = new Intent(context, AQDetailActivity.class);
        intent.putExtra(QUESTIONID, questionId);
        context.startActivity(intent);
    }
    /**
     * The local audio path saved by onUploadAnswer and read when the upload token arrives. A
     * second upload started before the token returns replaces it.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveLogic = findLogic(new LiveLogic(this));
        // The delegate's initData runs only in the granted callback, so nothing is loaded while
        // permission is pending or after a denial.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> viewDelegate.initData(getIntent().getStringExtra(QUESTIONID)))
                .onDenied(permissions -> {
                    ToastHelper.showToast(AQDetailActivity.this, getString(R.string.please_granted_permission));
                    finish();
                })
                .start();
    }
    @Override
    protected Class<AQDetailDelegate> getDelegateClass() {
        return AQDetailDelegate.class;
    }

    /**
     * 提问详情
     */
    public void onQuestionDetail(String questionId) {
        liveLogic.onQuestionDetail(questionId);

    }

    /**
     * 拒绝接单
     */
    public void onRefuseAnswer(String questionId) {
        liveLogic.onRefuseAnswer(questionId);
    }

    /**
     * 上传音频
     */
    public void onUploadAnswer(String namespace, String fileName, int fileSize, String path) {
        this.path = path;
        // The progress indicator stays up through the token request; it is hidden by a successful
        // answer or by any failure branch.
        viewDelegate.showProgress("", true);
        liveLogic.uploadToken(namespace, fileName, fileSize);
    }

    /**
     * 回答问题
     */
    public void onQuestionAnswer(String question) {
        liveLogic.onQuestionAnswer(question);
    }

    @Override
    protected void onSuccess(int id, Object obj, String msg) {
        super.onSuccess(id, obj, msg);
        switch (id) {
            // 提问详情
            case R.id.answer_question_detail:
                LeanAskListBean leanAskListBean = (LeanAskListBean) obj;
                viewDelegate.onDetailSuccess(leanAskListBean);
                break;
            // 回答
            case R.id.answer_answer:
                viewDelegate.hideProgress();
                viewDelegate.showToast(getString(R.string.answer_success));
                viewDelegate.setAskBean(2);
                // After a successful answer, the same exit path runs as when Back is pressed.
                viewDelegate.onBackFlow();
                break;
            // 拒绝接单
            case R.id.answer_refuse_answer:
                viewDelegate.showToast(getString(R.string.refuse_answer_success));
                viewDelegate.setBtnState(4);
                viewDelegate.setAskBean(4);
                break;
            // 上传音频
            case R.id.upload_token:
                AliResource aliResource = (AliResource) obj;
                // Pairs the returned resource with the path stored by onUploadAnswer.
                viewDelegate.onPublishMp3(aliResource, path);

                break;
        }
    }

    @Override
    protected void onFailure(int id, Object error, String code, String msg) {
        super.onFailure(id, error, code, msg);
        switch (id) {
            // 提问详情
            case R.id.answer_question_detail:
            // 回答
            case R.id.answer_answer:
            // 拒绝接单
            case R.id.answer_refuse_answer:
            //上传音频
            case R.id.upload_token:
                // All four requests share one failure path, which hides the progress indicator and
                // shows the server message.
                viewDelegate.hideProgress();
                viewDelegate.showToast(msg);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the screen is left to the delegate's back
        // flow.
        viewDelegate.onBackFlow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio playback is paused whenever the screen leaves the foreground.
        viewDelegate.pausePlay();
    }

    @Override
    public void finish() {
        super.finish();
        // Delegate data is cleared after every finish, including the one caused by a permission
        // denial.
        viewDelegate.clearData();
    }

}
