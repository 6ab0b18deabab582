/*
 * Pairs a page title with its Fragment for a paged view. Both are set once in the constructor.
 */
package com.cz.wakkaa.api.live.bean;

import androidx.fragment.app.Fragment;

public class FragmentPagerItem {

    public String title;
    public Fragment mFragment;


    public FragmentPagerItem(String title, Fragment fragment) {
        this.title = title;
        mFragment = fragment;
    }



}
