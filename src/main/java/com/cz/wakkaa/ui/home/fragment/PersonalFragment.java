/*
 * Hosts the personal centre delegate and runs the version check it triggers. checkUpdate shows a
 * progress indicator and sends the installed version name through MyLogic, and the result returns
 * to onSuccess or onFailure under the my_check_update id. An upgrade offer is shown by the
 * HomeActivity delegate, so this fragment must be hosted by HomeActivity.
 */
package com.cz.wakkaa.ui.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.home.HomeActivity;

import library.common.util.APKUtils;

/**
 * 个人中心
 */
public class PersonalFragment extends BaseFragment<PersonalDelegate> {

    MyLogic myLogic;

    public static PersonalFragment getInstance() {
        PersonalFragment fragment = new PersonalFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<PersonalDelegate> getDelegateClass() {
        return PersonalDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Created in onCreate, so checkUpdate must not be called before then.
        myLogic = findLogic(new MyLogic(this));
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        viewDelegate.showProgress("", true);
        myLogic.checkUpdate(APKUtils.getVerName(getActivity()));
    }

    @Override
    protected void onSuccess(int what, Object obj, String msg) {
        super.onSuccess(what, obj, msg);
        if (what == R.id.my_check_update) {
            viewDelegate.hideProgress();
            VersionInfo versionInfo = (VersionInfo) obj;
            // The dialog appears whenever the returned version is non-empty and not equal as a
            // string to the installed version name. A null or empty version falls through to the
            // up-to-date toast.
            if (versionInfo != null && !TextUtils.isEmpty(versionInfo.version) && !APKUtils.getVerName(getActivity()).equals(versionInfo.version)) {
                ((HomeActivity) getActivity()).viewDelegate.showUpgradeDialog(versionInfo);
            } else {
                viewDelegate.showToast("已经是最新版本");
            }
        }
    }

    @Override
    protected void onFailure(int what, Object obj, String code, String msg) {
        super.onFailure(what, obj, code, msg);
        if (what == R.id.my_check_update) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(msg);
        }
    }

}
