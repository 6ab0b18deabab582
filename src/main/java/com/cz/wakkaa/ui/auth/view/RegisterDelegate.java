/*
 * Backs a phone-number registration screen by wiring text watchers and clear buttons onto its
 * account, verification-code and password fields and keeping one action button's state in step
 * with them. Every edit, and every area change through setCountryInfo, sends the account,
 * password, areaCode and code values to judgeStatus, which enables the button only when all four
 * are non-empty. A Handler-driven runnable turns the get-code view into a once-per-second
 * countdown that starts from refreshGetCodeView and restores the view when it ends. The bound
 * views must be injected before initWidget runs, since initEvent dereferences them at once.
 */
package com.cz.wakkaa.ui.auth.view;

import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.NoTitleBarDelegate;

public class RegisterDelegate extends NoTitleBarDelegate {

    @BindView(R.id.choose_area_tv)
    TextView chooseAreaTv;
    @BindView(R.id.choose_area_ll)
    LinearLayout chooseAreaLl;
    @BindView(R.id.account_et)
    public EditText accountEt;
    @BindView(R.id.remove_account_iv)
    ImageView removeAccountIv;
    @BindView(R.id.vertify_code_et)
    public EditText vertifyCodeEt;
    @BindView(R.id.get_code_tv)
    TextView getCodeTv;
    @BindView(R.id.psw_et)
    public EditText pswEt;
    @BindView(R.id.remove_psw_iv)
    ImageView removePswIv;
    @BindView(R.id.account_login_btn)
    TextView accountLoginBtn;
    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;
    @BindView(R.id.login_ll)
    LinearLayout loginLl;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_register;
    }


    @BindView(R.id.user_protocol)
    TextView userProtocol;
    @Override
    public void initWidget() {
        super.initWidget();
        initEvent();
        // Label and areaCode both default to index 0 of their arrays, so the two arrays are
        // expected to line up entry for entry.
        chooseAreaTv.setText(getResources().getStringArray(R.array.country_tab)[0]);
        // The stored code has its "+" removed; setCountryInfo strips it the same way, so areaCode
        // is always kept without the sign.
        areaCode = getResources().getStringArray(R.array.country_num)[0].replace("+","");

        // setFlags replaces every paint flag with underline alone, which clears anti-aliasing; the
        // next line must therefore come after it to turn anti-aliasing back on.
        userProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userProtocol.getPaint().setAntiAlias(true);//抗锯齿

    }



    private void initEvent() {
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String accountStr = s.toString();
                // The other two fields are read live, so the button reflects the whole form and
                // not just the field that changed.
                judgeStatus(accountStr,pswEt.getText().toString(),areaCode,vertifyCodeEt.getText().toString());
                removeAccountIv.setVisibility(TextUtils.isEmpty(accountStr) ? View.GONE : View.VISIBLE);
            }
        });
        vertifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String VertifyCode = s.toString();
                judgeStatus(accountEt.getText().toString(),pswEt.getText().toString(),areaCode,VertifyCode);
                removeAccountIv.setVisibility(TextUtils.isEmpty(accountEt.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });
        pswEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pswStr = s.toString();
                judgeStatus(accountEt.getText().toString(),pswStr,areaCode,vertifyCodeEt.getText().toString());
                removePswIv.setVisibility(TextUtils.isEmpty(pswStr) ? View.GONE : View.VISIBLE);
            }
        });
        //，清除手机号
        removeAccountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEt.setText("");
            }
        });
        //，清除密码
        removePswIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pswEt.setText("");
            }
        });
    }

    /**
     * 判断按钮是否可点击
     * @param accountStr
     * @param pswStr
     */
    private void judgeStatus(String accountStr,String pswStr,String areaCode,String vertifyCode) {
        // All four values must be non-empty; whitespace counts as content because
        // TextUtils.isEmpty only tests for null or zero length.
        if (!TextUtils.isEmpty(accountStr) && !TextUtils.isEmpty(pswStr)  && !TextUtils.isEmpty(areaCode)
                && !TextUtils.isEmpty(vertifyCode)) {
            accountLoginBtn.setBackgroundResource(R.drawable.selector_next_step_red);
            accountLoginBtn.setEnabled(true);
        } else {
            accountLoginBtn.setBackgroundResource(R.drawable.selector_next_gray_step);
            accountLoginBtn.setEnabled(false);
        }
    }

    /**
     * 检查手机号
     * @return
     */
    public boolean checkAccount() {
        // Only emptiness is tested here, not the format of the number; the password is not checked
        // at all.
        String accountStr = accountEt.getText().toString();
        if (TextUtils.isEmpty(accountStr)) {
            showToast(getString(R.string.please_input_correct_phone_num));
            return false;
        }
        // areaCode can be empty if a CountryInfo code was just "+", since stripping it leaves "".
        if (TextUtils.isEmpty(areaCode)){
            showToast(getString(R.string.choose_area_code));
            return false;
        }
        return true;
    }

    /**
     * 设置区域信息
     */
    public void setCountryInfo(CountryInfo countryInfo) {
        // A code of "+86" becomes "86"; the button is re-evaluated right away because areaCode
        // takes part in judgeStatus.
        areaCode = countryInfo.code.replace("+","");
        judgeStatus(accountEt.getText().toString(),pswEt.getText().toString(),areaCode,vertifyCodeEt.getText().toString());
        chooseAreaTv.setText(countryInfo.name);
    }

    /**
     * 刷新验证码获取按钮为倒计时
     */
    public void refreshGetCodeView() {
        // Each call posts one more copy of timeRun, so the countdown should only be started while
        // the view is idle.
        timeHandler.post(timeRun);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds this delegate, so
     * timeRun's view updates run on that thread.
     */
    private Handler timeHandler = new Handler();
    /**
     * Seconds left in the countdown; timeRun resets it to 60 when it finishes so the next
     * countdown starts full.
     */
    private int timeCount = 60;
    /**
     * Public so callers can read the selected dial code, kept without "+"; it is first set in
     * initWidget, and judgeStatus and checkAccount treat empty as not chosen.
     */
    public String areaCode;

    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            // The label shows the count before it is decremented, so the first tick shows 60.
            getCodeTv.setText(timeCount + getString(R.string.miles_unit));
            timeCount--;
            getCodeTv.setSelected(false);
            getCodeTv.setEnabled(false);
            // The next tick is queued before the end test; on the last tick the removeCallbacks
            // below cancels that pending post.
            timeHandler.postDelayed(timeRun, 1000);
            // Trace: the tick that shows 1 drops the count to 0, so that same tick restores the
            // view; the text returns after 59 one-second delays.
            if (timeCount <= 0) {
                timeHandler.removeCallbacks(timeRun);
                getCodeTv.setText(R.string.get_vertify_code);
                getCodeTv.setSelected(true);
                getCodeTv.setEnabled(true);
                timeCount = 60;
            }
        }
    };
}
