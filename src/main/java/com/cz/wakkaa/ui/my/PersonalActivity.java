/*
 * Backs the profile-editing screen. PersonalDelegate draws the form, and this activity owns the
 * two logic objects that send requests. A save sends JSON through updateProfile. A gallery result
 * with request code 188 sends the picked image through uploadPic under "img". Each request shows a
 * progress indicator, and onSuccess or onFailure hides it. On success, an update stores the
 * returned Trainer and closes the screen, while an upload puts the returned URL into the view as
 * the avatar.
 */
package com.cz.wakkaa.ui.my;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PersonalActivity extends BaseActivity<PersonalDelegate> {
    LiveLogic liveLogic;
    MyLogic myLogic;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<PersonalDelegate> getDelegateClass() {
        return PersonalDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Both logic fields are only assigned here, so updateProfile and uploadPic depend on
        // onCreate having run first.
        myLogic = findLogic(new MyLogic(this));
        liveLogic = findLogic(new LiveLogic(this));
    }

    public void updateProfile(String profileInfo) {
        // The blocking progress stays visible until onSuccess or onFailure hides it in the case
        // for this request.
        viewDelegate.showProgress("", true);
        myLogic.updateProfile(profileInfo);
    }

    public void uploadPic(String dir, String filePath, String fileName, long size) {
        viewDelegate.showProgress("", true);
        liveLogic.uploadPic(dir, filePath, fileName, size);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the code showPictureSelector passes to forResult, so only that gallery launch is
        // handled here; a cancelled pick has a different result code and is ignored.
        if (resultCode == RESULT_OK && 188 == requestCode) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = result.get(0);
            String path;
            // The selector enables cropping, so when a crop was made the cropped file is uploaded
            // rather than the original.
            if (media.isCut()) {
                path = media.getCutPath();
            } else {
                path = media.getPath();
            }
            uploadPic("img", path, media.getFileName(), media.getSize());
        }
    }

    @Override
    protected void onSuccess(int what, Object data, String msg) {
        super.onSuccess(what, data, msg);
        switch (what) {
            case R.id.updateProfile:
                viewDelegate.hideProgress();
                Trainer trainer = (Trainer) data;
                AccountManager.getInstance().saveTrainer(trainer);
                viewDelegate.showToast("资料更新成功");
                // The screen closes only after the returned Trainer is saved, so later
                // AccountManager reads see the new profile.
                finish();
                break;
            case R.id.uploadPic:
                viewDelegate.hideProgress();
                AliResource aliResource = (AliResource) data;
                // The upload only changes the avatar held by the view; the server profile keeps
                // the old one until the user saves again.
                viewDelegate.setAvatar(aliResource.url);
                break;
        }
    }

    @Override
    protected void onFailure(int what, Object data, String code, String msg) {
        super.onFailure(what, data, code, msg);
        switch (what) {
            case R.id.updateProfile:
            case R.id.uploadPic:
                // Both requests share this failure path: warn with the returned message, then drop
                // the progress indicator.
                viewDelegate.showWainToast(msg);
                viewDelegate.hideProgress();
                break;
        }
    }
}
