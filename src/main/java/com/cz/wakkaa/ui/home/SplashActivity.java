/*
 * Splash screen that waits two seconds, then opens home if AccountManager holds a trainer or login
 * if it does not, and finishes itself with a fade-out. Swipe-back and the back key are disabled,
 * so the timer is the only way out.
 */
package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.home.view.SplashDelegate;

public class SplashActivity extends BaseActivity<SplashDelegate> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    @Override
    protected Class<SplashDelegate> getDelegateClass() {
        return SplashDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setSwipeBackEnable(false);
        doNext();
    }

    //闪屏页展示，2秒切换
    public void doNext() {
        // The Handler is created in onCreate on the main thread, so onNext runs there after 2000
        // ms.
        new Handler().postDelayed(() -> onNext(), 2000);
    }

    public void onNext() {
        if (AccountManager.getInstance().getTrainer() != null){
            HomeActivity.start(this);
        }else{
            LoginActivity.start(this);
        }
        // Finishing means back from the next screen does not return to the splash.
        finish();
        // No enter animation; the splash fades out with alpha_out.
        overridePendingTransition(0, R.anim.alpha_out);

    }

    @Override
    public void onBackPressed() {
        // 屏蔽手机返回键
    }

}
