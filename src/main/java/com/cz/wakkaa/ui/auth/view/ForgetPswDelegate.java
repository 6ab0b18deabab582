/*
 * Runs the forgot-password form, where a phone number, a verification code and an area code
 * together enable the next-step button. The area code starts as the first entry of the country_num
 * array with its plus sign removed, and setCountryInfo replaces it. Both text watchers and
 * setCountryInfo pass the current values to judgeStatus. refreshGetCodeView starts a countdown
 * that disables the get-code button until it ends. The owner calls checkAccount before going on.
 */
package com.cz.wakkaa.ui.auth.view;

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
import com.cz.wakkaa.base.CommonTitleBarDelegate;

public class ForgetPswDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.area_name_tv)
    TextView areaNameTv;
    @BindView(R.id.choose_area_ll)
    LinearLayout chooseAreaLl;
    @BindView(R.id.country_code_tv)
    TextView countryCodeTv;
    @BindView(R.id.phone_num_et)
    public EditText phoneNumEt;
    @BindView(R.id.vertify_code_et)
    public EditText vertifyCodeEt;
    @BindView(R.id.get_code_tv)
    TextView getCodeTv;
    @BindView(R.id.next_step_btn)
    TextView nextStepBtn;
    @BindView(R.id.remove_account_iv)
    ImageView removeAccountIv;

    /**
     * Area code with its plus sign removed, read by judgeStatus and checkAccount.
     */
    public String areaCode;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.forget_psw);
        areaNameTv.setText(getResources().getStringArray(R.array.country_tab)[0]);
        countryCodeTv.setText(getResources().getStringArray(R.array.country_num)[0]);

        // Removing the plus sign keeps only the digits; for example, "+86" becomes "86".
        areaCode = getResources().getStringArray(R.array.country_num)[0].replace("+", "");

        initEvent();
    }

    public void initEvent(){
        vertifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // judgeStatus only checks each argument for emptiness, so which field fills which
                // slot does not change the result.
                judgeStatus(editable.toString(),phoneNumEt.getText().toString(),areaCode);
            }
        });

        phoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                judgeStatus(editable.toString(),vertifyCodeEt.getText().toString(),areaCode);
                // The clear icon shows only while the number field has text. Tapping it empties
                // the field, which runs this watcher again and hides the icon.
                if (TextUtils.isEmpty(editable.toString())){
                    removeAccountIv.setVisibility(View.GONE);
                }else {
                    removeAccountIv.setVisibility(View.VISIBLE);
                }
            }
        });
        removeAccountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumEt.setText("");
            }
        });
    }

    /**
     * Only when all three values are non-empty does the button get the red background and become
     * enabled; otherwise it is grey and disabled.
     */
    private void judgeStatus(String number,String code,String area){
        if (TextUtils.isEmpty(number)||TextUtils.isEmpty(code)||TextUtils.isEmpty(area)){
            nextStepBtn.setBackgroundResource(R.drawable.selector_next_gray_step);
            nextStepBtn.setEnabled(false);
        }else {
            nextStepBtn.setBackgroundResource(R.drawable.selector_next_step_red);
            nextStepBtn.setEnabled(true);
        }
    }


    /**
     * Toasts and returns false first for an empty phone number, then for an empty area code. The
     * verification code is not checked here.
     */
    public boolean checkAccount(){
        String phoneNum = phoneNumEt.getText().toString();
        boolean verification = false;
        if (TextUtils.isEmpty(phoneNum)) {
            showToast(getString(R.string.please_input_correct_phone_num));
            return verification;
        } else if (TextUtils.isEmpty(areaCode)){
            showToast(getString(R.string.choose_area_code));
            return verification;
        }else{
            verification = true;
        }
        return verification;
    }

    public void setCountryInfo(CountryInfo countryInfo){
        // Changing only the area fires no text watcher, so the button state is recomputed here
        // straight away.
        this.areaCode = countryInfo.code.replace("+","");
        judgeStatus(phoneNumEt.getText().toString(),vertifyCodeEt.getText().toString(),areaCode);
        areaNameTv.setText(countryInfo.name);
        countryCodeTv.setText(countryInfo.code);
    }

    private Handler timeHandler = new Handler();
    /**
     * Seconds left in the countdown, set back to 60 when it ends so the next run starts over.
     */
    private int timeCount = 60;
    /**
     * Each run shows the count, decrements it and schedules itself one second later. Trace: the
     * runs show 60, 59, and so on. The 60th run shows 1 and drops the count to 0, then removes the
     * callback it just posted and restores the button at once. So the labels 60 down to 2 stay on
     * screen for about 59 seconds.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            getCodeTv.setText(timeCount+getString(R.string.miles_unit));
            timeCount--;
            getCodeTv.setSelected(false);
            getCodeTv.setEnabled(false);
            timeHandler.postDelayed(timeRun,1000);
            if (timeCount<=0){
                timeHandler.removeCallbacks(timeRun);
                getCodeTv.setText(R.string.get_vertify_code);
                getCodeTv.setSelected(true);
                getCodeTv.setEnabled(true);
                timeCount = 60;
            }
        }
    };
    /**
     * Posts the first tick at once on the handler's looper, so 60 appears immediately.
     */
    public void refreshGetCodeView(){
        timeHandler.post(timeRun);
    }

}
