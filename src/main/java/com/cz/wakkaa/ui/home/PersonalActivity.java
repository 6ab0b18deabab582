/*
 * Names PersonalDelegate as its view and offers a start helper; it overrides no lifecycle or
 * request callbacks.
 */
package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.ui.home.view.PersonalDelegate;

/**
 * 个人中心（旧版）：行点击都在 delegate 中，设置行打开 SettingActivity
 */
public class PersonalActivity extends BaseActivity<PersonalDelegate> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PersonalActivity.class));
    }

    @Override
    protected Class<PersonalDelegate> getDelegateClass() {
        return PersonalDelegate.class;
    }
}
