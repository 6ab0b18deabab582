/*
 * Supplies AnswerDelegate as its view. getInstance attaches an empty argument Bundle, so no
 * parameters reach the fragment.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.os.Bundle;

import com.cz.wakkaa.base.BaseFragment;

/**
 * 问答：AnswerDelegate 的容器，三个标签页（全部、待回答、已回答）各自请求自己的列表
 */
public class AnswerFragment extends BaseFragment<AnswerDelegate> {

    @Override
    protected Class<AnswerDelegate> getDelegateClass() {
        return AnswerDelegate.class;
    }

    public static AnswerFragment getInstance() {
        AnswerFragment fragment = new AnswerFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
}
