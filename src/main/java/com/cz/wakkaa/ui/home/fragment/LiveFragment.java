/*
 * Hosts LiveDelegate with no logic of its own; getInstance creates it with an empty arguments
 * bundle, and all of the screen's behavior lives in the delegate.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.os.Bundle;

import com.cz.wakkaa.base.BaseFragment;

public class LiveFragment extends BaseFragment<LiveDelegate> {

    @Override
    protected Class<LiveDelegate> getDelegateClass() {
        return LiveDelegate.class;
    }

    public static LiveFragment getInstance() {
        LiveFragment fragment = new LiveFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


}
