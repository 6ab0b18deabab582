/*
 * Hosts the answer management screen, whose layout and behaviour live in its delegate. It is
 * started either plainly or through an intent carrying a page index under "key_pager", and it
 * exposes its support fragment manager through getSupportFM.
 */
package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.ui.home.view.AnswerManageDelegate;

public class AnswerManageActivity extends BaseActivity<AnswerManageDelegate> {
    /**
     * Returns the intent without starting it, so the caller chooses how to launch it.
     */
    public static Intent getLaunchIntent(Context context,int pager){
        Intent intent = new Intent(context,AnswerManageActivity.class);
        intent.putExtra("key_pager",pager);
        return intent;
    }

    public static void start(Context context){
        Intent intent = new Intent(context,AnswerManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<AnswerManageDelegate> getDelegateClass() {
        return AnswerManageDelegate.class;
    }

    public FragmentManager getSupportFM(){
        return getSupportFragmentManager();
    }
}
