/*
 * Sets up the personal screen under a common title bar, titled with the personal string, and opens
 * SettingActivity when the settings row is tapped.
 */
package com.cz.wakkaa.ui.home.view;

import android.view.View;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.home.SettingActivity;

public class PersonalDelegate extends CommonTitleBarDelegate {


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.personal);
        // One listener serves both ids listed after it; the tapped view's id picks the case.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.ll_income:
                        break;
                    case R.id.ll_setting:
                        SettingActivity.start(getActivity());
                        break;
                }
            }
        },R.id.ll_income,R.id.ll_setting);

    }
}
