/*
 * Lets a trainer fill in and publish a new audio or video live session, optionally with a cover
 * picture. On create it asks MyLogic for the user's features, and the answer decides whether the
 * link-mic row is shown. Tapping the right title button validates the form and then takes one of
 * two paths: with no picture it saves the live at once; with a picture it chains upload token,
 * background upload and then save. Each step reports through onSuccess or onFailure by request id,
 * and imgPath and imgUrl carry the picture between steps. A successful save opens
 * LiveCourseActivity and closes this screen.
 */
package com.cz.wakkaa.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.PublishLive;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.live.view.PublishLiveDelegate;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.EventBusHelper;
import com.cz.wakkaa.utils.FileSizeUtil;
import com.cz.wakkaa.utils.ImageUtils;
import com.cz.wakkaa.utils.OSSClientUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import library.common.framework.task.Task;
import library.common.framework.task.TaskExecutor;
import library.common.util.LogUtils;

/**
 * 描述：发布直播
 */
public class PublishLiveActivity extends BaseActivity<PublishLiveDelegate> {
    /**
     * Holds the local path of the picked picture, which uploadPic uploads.
     */
    private String imgPath;
    /**
     * The uploaded url (set in onSuccess), which liveSave sends as the cover.
     */
    private String imgUrl;

    /**
     * Both logic objects are registered through findLogic in onCreate, and their replies arrive in
     * onSuccess and onFailure keyed by request id.
     */
    LiveLogic liveLogic;
    MyLogic myLogic;
    //音频
    public static final int AUDIO = 5;
    //视频
    public static final int VIDEO = 6;
    /**
     * Stays -1 until onCreate reads the intent extra, and is then sent as the live's type.
     */
    private int liveType = -1;

    /**
     * The type passed here becomes the "liveType" extra, normally AUDIO or VIDEO.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, PublishLiveActivity.class);
        starter.putExtra("liveType", type);
        context.startActivity(starter);
    }

    @Override
    protected Class<PublishLiveDelegate> getDelegateClass() {
        return PublishLiveDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        liveLogic = findLogic(new LiveLogic(this));
        myLogic = findLogic(new MyLogic(this));
        // If the extra is missing, the screen falls back to an audio live.
        liveType = getIntent().getIntExtra("liveType", AUDIO);
        viewDelegate.setLiveTitle(liveType);
        //查询用户功能列表，根据返回的权限，确定是否显示视频连麦
        myLogic.myFeatures();
        viewDelegate.setOnClickListener(view -> {
            if (view.getId() == R.id.tv_right) {
                String title = viewDelegate.etTitle.getText().toString().trim();
                String reserveLiveCourse = viewDelegate.tvPreTime.getText().toString().trim();
                String desc = viewDelegate.etIntro.getText().toString().trim();
                String money = viewDelegate.etLiveType.getText().toString().trim();
                // The same field holds a price or a code, so the currency sign is stripped, e.g.
                // "¥9.9" becomes "9.9".
                money = money.replaceAll("¥", "");
                // Sends 0 when the close-link-mic button is checked and 1 otherwise.
                int rtcEnabled = viewDelegate.rbCloseLinkMic.isChecked() ? 0 : 1;
                if (TextUtils.isEmpty(title)) {
                    viewDelegate.showToast(getString(R.string.create_please_input_title));
                    return;
                }
                if (TextUtils.isEmpty(reserveLiveCourse)) {
                    viewDelegate.showToast(getString(R.string.create_please_choose_live_time));
                    return;
                }
                // An empty field is rejected for every live type, and the toast depends on whether
                // a charged live is selected.
                if (TextUtils.isEmpty(money)) {
                    if (viewDelegate.rbChargeLive.isChecked()) {
                        viewDelegate.showToast(getString(R.string.create_please_input_money));
                    } else {
                        viewDelegate.showToast(getString(R.string.create_please_input_code));
                    }
                    return;
                }
                // For a code live the text becomes the password and must be 1 to 10 characters
                // long.
                if (viewDelegate.rbCodeLive.isChecked() && (TextUtils.isEmpty(money) || 1 > money.length() || money.length() > 10)) {
                    viewDelegate.showToast(getString(R.string.create_please_input_correct_code));
                    return;
                }
                // The progress stays up through upload and save, and is hidden on a successful
                // save or when any of the three steps fails.
                viewDelegate.showProgress("", true);
                // With no picture picked imgUrl is still null, so liveSave sends an empty cover.
                if (TextUtils.isEmpty(imgPath)) {
                    liveSave(title, reserveLiveCourse, desc, money, rtcEnabled, viewDelegate.landscape);
                } else {
                    uploadPic();
                }
            }
        }, R.id.tv_right);
    }

    public void liveSave(String title, String startAt, String intro, String price, int rtcEnabled, int landscape) {
        // Turns the picked time from "yyyy-MM-dd HH:mm" text into the 'T'/'Z' form the request
        // carries.
        String startTime = DateUtil.formateCreatGrenLocalData(startAt, "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        PublishLive live = new PublishLive();
        live.startAt = startTime;
        live.img = imgUrl == null ? "" : imgUrl;
        // state and joinBroadcast are always sent as the fixed values 2 and 1.
        live.state = 2;
        live.title = title;
        live.password = "";
        live.endAt = "";
        live.type = liveType;
        live.intro = intro;
        live.rtcEnabled = rtcEnabled;
        live.joinBroadcast = 1;
        live.landscape = landscape;
        // Charged lives parse the text as the price, for example "9.9" gives 9.9; public lives
        // cost 0; any other choice is a code live, which sends the text as the password at price
        // 0.
        if (viewDelegate.rbChargeLive.isChecked()) {
            live.price = Double.parseDouble(price);
        } else if (viewDelegate.rbPublicLive.isChecked()) {
            live.price = 0.00;
        } else {
            live.password = price;
            live.price = 0.00;
        }
        // Only when landscape is 2 is an ask-settings object sent, with asking turned off.
        if (landscape == 2) {
            PublishLive.AskSettings askSettings = new PublishLive.AskSettings();
            askSettings.enabled = false;
            live.askSettings = askSettings;
        }

        String data = new Gson().toJson(live);
        liveLogic.liveSave(data);
    }

    public void uploadPic() {
        // For imgPath "/sdcard/a/b.jpg" this yields "b.jpg", which is sent as the file id.
        String fileid = putFilePath("file://" + imgPath);
        // The size is truncated to an int before it is sent with the token request.
        int size = (int) FileSizeUtil.getFileOrFilesSize(imgPath, 1);
        LogUtils.d("imgPath = " + imgPath + " fileName = " + fileid + " size = " + size);
        viewDelegate.showProgress("", true);
        // The reply arrives as the upload_token case, which starts the real upload.
        liveLogic.uploadToken("img",fileid ,size);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picture selector changes the chosen image.
        if (resultCode == Activity.RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            LocalMedia media = selectList.get(0);
            // The cropped file is used when the picture was cut; otherwise the original path is
            // used, and the compressed path is never read.
            imgPath = media.isCut() ? media.getCutPath() : media.getPath();
            ImageUtils.displayLocal(this, new File(imgPath), viewDelegate.ivPic);
        }
    }

    /**
     * Uploads imgPath off the main thread with the token from upload_token, and reports under the
     * upload_avatar id.
     */
    private void uploadAvatar(final AliResource aliResource) {
        TaskExecutor.getInstance().execute(findTask(new Task<InfoResult<AliResource>>(R.id.upload_avatar, this) {
            @Override
            public InfoResult<AliResource> doInBackground() {
                String url = OSSClientUtil.postAvatar(aliResource, imgPath, PublishLiveActivity.this);
                // The errcode starts at "-1" and becomes "0" only when postAvatar returns a
                // non-empty url; otherwise the upload_fail text is set as the message.
                InfoResult<AliResource> data = new InfoResult<>("-1");
                data.setResult(aliResource);
                if (!TextUtils.isEmpty(url)) {
                    data.setErrcode("0");
                } else {
                    data.setErrmsg(getString(R.string.upload_fail));
                }
                return data;
            }
        }));
    }

    @Override
    protected void onSuccess(final int what, Object result, String url) {
        super.onSuccess(what, result, url);
        switch (what) {
            case R.id.my_features:
                viewDelegate.hideProgress();
                Trainer trainer = AccountManager.getInstance().getTrainer();
                // The features reply is a list of feature names, and the row shows only when it
                // contains "rtc" and the trainer's own settings have rtcEnabled equal to 1.
                List<String> list = (List<String>) result;
                viewDelegate.linkMicLl.setVisibility(trainer != null
                        && trainer.settings != null
                        && trainer.settings.rtcEnabled == 1
                        && list.contains("rtc") ? View.VISIBLE : View.GONE);
                break;
            case R.id.upload_avatar:
                // The cover url comes from the AliResource itself, not from the string postAvatar
                // returned, and the form is then read again from the views.
                imgUrl = ((AliResource) result).url;
                liveSave(viewDelegate.etTitle.getText().toString()
                        , viewDelegate.tvPreTime.getText().toString()
                        , viewDelegate.etIntro.getText().toString()
                        , viewDelegate.etLiveType.getText().toString().replaceAll("¥", "")
                        , viewDelegate.rbCloseLinkMic.isChecked() ? 0 : 1
                        , viewDelegate.landscape);
                break;
            case R.id.live_save:
                viewDelegate.hideProgress();
                // The result string is passed on to LiveCourseActivity, and a refresh event is
                // posted before this screen closes.
                LiveCourseActivity.start(PublishLiveActivity.this, (String) result, liveType);
                EventBusHelper.postMessage(R.id.event_refresh_live);
                finish();
                break;
            case R.id.upload_token:
                AliResource aliResource = (AliResource) result;
                uploadAvatar(aliResource);
                break;
        }
    }

    @Override
    protected void onFailure(int what, Object result, String url, String error) {
        super.onFailure(what, result, url, error);
        // Only the three publish steps clear the progress and show the error; other ids get only
        // the base handling.
        switch (what) {
            case R.id.live_save:
            case R.id.upload_avatar:
            case R.id.upload_token:
                viewDelegate.hideProgress();
                viewDelegate.showToast(error);
                break;
        }
    }

    /**
     * Returns just the file's name, or "" when the path is empty.
     */
    public String putFilePath(String path) {
        String filePath = "";
        if (TextUtils.isEmpty(path)) {
            LogUtils.e("file", "file path is empty!");
            return filePath;
        }
        filePath = Uri.parse(path).getPath();
        File file = new File(filePath);
        LogUtils.d("pic length", "" + file.length());
        return file.getName();
    }
}
