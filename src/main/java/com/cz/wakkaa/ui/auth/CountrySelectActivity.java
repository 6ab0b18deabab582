/*
 * Loads the country list from three parallel string arrays and passes it to CountrySelectDelegate.
 * Nothing in this class sets a result. Callers open it with startForResult and read the chosen
 * country in their own onActivityResult.
 */
package com.cz.wakkaa.ui.auth;

import android.app.Activity;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.ui.auth.view.CountrySelectDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家和地区：列表来自 res 数组（名称 country_tab、区号 country_num、索引 country_index，同序），
 * 选中的国家以 "countryInfo" 和 RESULT_OK 返回给调用者
 */
public class CountrySelectActivity extends BaseActivity<CountrySelectDelegate> {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CountrySelectActivity.class), requestCode);
    }

    @Override
    protected Class<CountrySelectDelegate> getDelegateClass() {
        return CountrySelectDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String[] names = getResources().getStringArray(R.array.country_tab);
        String[] codes = getResources().getStringArray(R.array.country_num);
        String[] indexes = getResources().getStringArray(R.array.country_index);
        List<CountryInfo> countryInfos = new ArrayList<>();
        // The loop runs to names.length, so country_num and country_index need at least that many
        // items, or a shorter one throws ArrayIndexOutOfBoundsException. Item i of each array
        // makes one CountryInfo.
        for (int i = 0; i < names.length; i++) {
            countryInfos.add(new CountryInfo(names[i], codes[i], indexes[i]));
        }
        // The list keeps the arrays' order; no sorting or grouping happens here.
        viewDelegate.setCountryInfos(countryInfos);
    }
}
