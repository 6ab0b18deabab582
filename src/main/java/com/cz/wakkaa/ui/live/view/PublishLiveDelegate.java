/*
 * Drives the screen for creating a live broadcast. initWidget styles the title bar's right-hand
 * create button and wires the click, text and radio listeners. Each listener writes its part of
 * the shared state (titleContent, liveTime, liveType, liveTypeId) and then calls
 * setCreateBtnStatus, which switches the button between its enabled and disabled backgrounds. The
 * access-type radio group picks one of three input modes for etLiveType through showChargeFlow,
 * showFreeFlow or showCodeFlow, and each of these goes through setLiveTypeStr. setLiveTitle has to
 * run after initWidget, or initWidget's visibility call on linkMicLl overrides the hiding it does.
 */
package com.cz.wakkaa.ui.live.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.DisplayUtils;
import com.cz.wakkaa.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.Date;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * @PackAge : com.cz.wakkaa.ui.live.view
 * @FileName : PublishLiveDelegate
 * @Desc : 发布直播界面
 */
public class PublishLiveDelegate extends CommonTitleBarDelegate {

    /**
     * 直播封面
     */
    @BindView(R.id.iv_pic)
    public ImageView ivPic;

    @BindView(R.id.et_title)
    public EditText etTitle;

    @BindView(R.id.tv_count_title)
    TextView tvCountTitle;

    @BindView(R.id.rg_live_time)
    RadioGroup rgLiveTime;

    @BindView(R.id.tv_pre_time)
    public TextView tvPreTime;

    @BindView(R.id.ll_live_time)
    LinearLayout llLiveTime;

    @BindView(R.id.rb_charge_live)
    public RadioButton rbChargeLive;

    @BindView(R.id.rb_public_live)
    public RadioButton rbPublicLive;

    @BindView(R.id.rb_code_live)
    public RadioButton rbCodeLive;

    @BindView(R.id.rg_live_type)
    RadioGroup rgLiveType;

    @BindView(R.id.et_live_type)
    public EditText etLiveType;

    @BindView(R.id.rb_live_close_link_mic)
    public RadioButton rbCloseLinkMic;

    @BindView(R.id.et_intro)
    public EditText etIntro;

    @BindView(R.id.tv_count_intro)
    TextView tvCountIntro;

    @BindView(R.id.link_mic_ll)
    public LinearLayout linkMicLl;


    @BindView(R.id.rb_live_scene_recreation)
    RadioButton rbLiveSceneRecreation;

    @BindView(R.id.rb_live_scene_sale)
    RadioButton rbLiveSceneSale;

    @BindView(R.id.rb_live_scene_education)
    RadioButton rbLiveSceneEducation;

    @BindView(R.id.scene_ll)
    LinearLayout sceneLl;

    /**
     * Id of the checked access-type button. It starts at the charge id to match the showChargeFlow
     * call in initWidget, and both the etLiveType watcher and setCreateBtnStatus read it.
     */
    private int liveTypeId = R.id.rb_charge_live;

    /**
     * Trimmed title text. It stays null until the first title edit, and setCreateBtnStatus treats
     * null the same as empty.
     */
    private String titleContent;

    /**
     * Start time in yyyy-MM-dd HH:mm form, set by the time radio group or by the picker. While it
     * is null or empty the create button keeps its disabled look.
     */
    private String liveTime;

    /**
     * Amount or passcode typed into etLiveType with any ¥ removed. For the public type it holds
     * the free label set by showFreeFlow.
     */
    private String liveType;

    /**
     * Scene written by the three scene buttons: 0 recreation, 1 sale, 2 education. It stays 0
     * until one of them is checked.
     */
    public int landscape = 0;

    @Override
    public void initWidget() {
        super.initWidget();
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.create);
        tvRight.setTextColor(Color.WHITE);
        tvRight.setTextSize(16);
        tvRight.setWidth(DisplayUtils.dp2px(60));
        tvRight.setHeight(DisplayUtils.dp2px(29));
        tvRight.setGravity(Gravity.CENTER);
        // The button starts with the disabled background. setCreateBtnStatus later swaps only the
        // background and never touches this clickable flag.
        tvRight.setBackgroundResource(R.drawable.shape_live_create_btn_un);
        tvRight.setClickable(false);

        // The link-mic row is shown only when a trainer with settings exists, its rtcEnabled is 1
        // and the feature keys contain platform_app. If the trainer or its settings are missing,
        // the row stays GONE.
        Trainer trainer = AccountManager.getInstance().getTrainer();
        List<String> featureKeys = AccountManager.getInstance().getFeatureKeys();
        int enable = View.GONE;
        if (null != trainer && null != trainer.settings) {
            boolean rtcEnable = trainer.settings.rtcEnabled == 1;
            boolean isHas = featureKeys.contains("platform_app");
            if (rtcEnable && isHas) {
                enable = View.VISIBLE;
            }
        }
        linkMicLl.setVisibility(enable);

        // One listener serves both ids. The gallery opens only after the storage and camera
        // permissions are granted; a denial shows a toast asking for them.
        setOnClickListener(view -> {
                    if (view.getId() == R.id.iv_pic) {
                        AndPermission.with(getActivity()).runtime()
                                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                                .onGranted(permissions -> showPictureSelector())
                                .onDenied(permissions ->
                                        showToast(getString(R.string.please_granted_permission)))
                                .start();
                    } else if (view.getId() == R.id.ll_live_time) {
                        showLivePreTime();
                    }
                }
                , R.id.iv_pic, R.id.ll_live_time);

        // Both counters show 0 before any text watcher is attached.
        int titleNum = 0;
        //默认文本长度
        tvCountTitle.setText(getString(R.string.create_count_title_num, titleNum));
        //默认文本长度
        tvCountIntro.setText(getString(R.string.create_count_intro_num, titleNum));
        etLiveType.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // This runs before the watchers are added, so its setText does not reach the etLiveType
        // watcher during first setup.
        showChargeFlow();

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the trimmed length, so "  ab " counts as 2. A title of only
                // spaces counts as 0 and keeps the button disabled.
                titleContent = editable.toString().trim();
                tvCountTitle.setText(getString(R.string.create_count_title_num,
                        TextUtils.isEmpty(titleContent) ? 0 : titleContent.length()));
                setCreateBtnStatus(titleContent, liveTime, liveType, liveTypeId);
            }
        });

        etLiveType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The ¥ sign is stripped so that liveType holds only the bare amount or passcode.
                liveType = s.toString().trim().replace("¥", "");
                //限制输入自定义金额为金额默认保留2位小数
                if (liveTypeId == R.id.rb_charge_live && liveType.contains(".")) {
                    // This keeps at most two digits after the point. For 12.345 the index is 2 and
                    // the length is 6, so 6 - 2 = 4 > 3 and the last character is deleted.
                    int index = liveType.indexOf(".");
                    int length = liveType.length();
                    if (length - index > 3) {
                        // With a leading ¥ the Editable is one character longer than liveType, so
                        // deleting from length to length + 1 still removes its last character. For
                        // ¥12.345 that is position 6 of 7.
                        if (s.toString().contains("¥")) {
                            s.delete(length, length + 1);
                        } else {
                            s.delete(length - 1, length);
                        }
                        // The delete re-enters this watcher with the shorter text, and that pass
                        // updates the button, so this pass stops here.
                        return;
                    }
                }
                setCreateBtnStatus(titleContent, liveTime, liveType, liveTypeId);
            }
        });

        etIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The intro counter counts the raw length, spaces included, and has no effect on
                // the create button.
                String intro = editable.toString();
                tvCountIntro.setText(getString(R.string.create_count_intro_num,
                        TextUtils.isEmpty(intro) ? 0 : intro.length()));
            }
        });

        rgLiveTime.setOnCheckedChangeListener((radioGroup, checkId) -> {
            // Scheduling clears the time and enables the time row so the picker can be opened.
            // Going live now fills in the current minute and disables the row, so tapping it no
            // longer opens the picker.
            if (checkId == R.id.rb_live_preview) {
                liveTime = "";
                tvPreTime.setText("");
                llLiveTime.setEnabled(true);
            } else if (checkId == R.id.rb_live_start) {
                liveTime = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm");
                tvPreTime.setText(liveTime);
                llLiveTime.setEnabled(false);
            }
            setCreateBtnStatus(titleContent, liveTime, liveType, liveTypeId);
        });

        rgLiveType.setOnCheckedChangeListener((radioGroup, checkId) -> {
            // liveTypeId is updated before the flow method runs because setLiveTypeStr's setText
            // fires the etLiveType watcher, and that watcher reads liveTypeId for the two-decimal
            // rule.
            liveTypeId = checkId;
            if (checkId == R.id.rb_charge_live) {
                showChargeFlow();
            } else if (checkId == R.id.rb_public_live) {
                showFreeFlow();
            } else if (checkId == R.id.rb_code_live) {
                showCodeFlow();
            }
            setCreateBtnStatus(titleContent, liveTime, liveType, liveTypeId);
        });

        //直播到场景横竖屏切换
        rbLiveSceneRecreation.setOnCheckedChangeListener((compoundButton, b) -> {
            // Each scene button unchecks the other two by hand. The buttons being unchecked
            // receive b as false and leave landscape as it is.
            if (b) {
                landscape = 0;
                rbLiveSceneSale.setChecked(false);
                rbLiveSceneEducation.setChecked(false);
            }
        });
        rbLiveSceneSale.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                landscape = 1;
                rbLiveSceneRecreation.setChecked(false);
                rbLiveSceneEducation.setChecked(false);
            }
        });
        rbLiveSceneEducation.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                landscape = 2;
                rbLiveSceneRecreation.setChecked(false);
                rbLiveSceneSale.setChecked(false);
            }
        });
    }


    /**
     * Type 6 only retitles the screen. Type 5 also hides the link-mic and scene rows. Any other
     * value changes nothing.
     */
    public void setLiveTitle(int type) {
        if (type == 6) {
            setTitle(R.string.create_video_live);
        } else if (type == 5) {
            setTitle(R.string.create_audio_live);
            linkMicLl.setVisibility(View.GONE);
            sceneLl.setVisibility(View.GONE);
        }
    }

    /**
     * Passcode mode clears the text, accepts only letters and digits, and allows at most 10
     * characters, which matches the 1 to 10 length check in setCreateBtnStatus.
     */
    private void showCodeFlow() {
        setLiveTypeStr(getString(R.string.create_input_decode), "", false);
        etLiveType.setEnabled(true);
        etLiveType.setFocusable(true);
        //禁止输入特殊字符
        setEditTextInhibitInputSpeChat(etLiveType);
        //输入最大字符为10
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        etLiveType.setFilters(filters);
    }

    /**
     * Public mode fills the field with the free label and disables it. setCreateBtnStatus accepts
     * this type without looking at liveType.
     */
    private void showFreeFlow() {
        setLiveTypeStr("", getString(R.string.create_live_free), false);
        etLiveType.setEnabled(false);
    }

    /**
     * Charge mode uses decimal number input, moves the caret to the end and allows at most 9
     * characters, the point included.
     */
    private void showChargeFlow() {
        setLiveTypeStr(getString(R.string.create_input_charge_money), "", true);
        etLiveType.setEnabled(true);
        etLiveType.setFocusable(true);
        etLiveType.setSelection(etLiveType.getText().length());
        //输入最大字符为9
        InputFilter[] filters = {new InputFilter.LengthFilter(9)};
        etLiveType.setFilters(filters);
    }

    private void setLiveTypeStr(String hint, String content, boolean isNum) {
        etLiveType.setHint(hint);
        etLiveType.setText(content);
        // liveType is set directly here, so it is right even on the first call, when setText runs
        // before the watcher is attached.
        liveType = content.replace("¥", "");
        if (isNum) {
            //输入数字和.点
            etLiveType.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            //自定义口令文字
            etLiveType.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * 设置字符为英文字母和数字。
     *
     * @param editText
     */
    private void setEditTextInhibitInputSpeChat(EditText editText) {
        // Only ASCII letters and digits are accepted; any other character is dropped while typing.
        NumberKeyListener numberKeyListener = new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] data =
                        ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")
                                .toCharArray();
                return data;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        };
        editText.setKeyListener(numberKeyListener);
    }

    private void showLivePreTime() {
        // The picker's range runs from the current minute to a fixed upper bound. The chosen time
        // replaces both liveTime and the shown text, and then the button is checked again.
        TimeSelector timeSelector = new TimeSelector(getActivity(),
                time -> {
                    liveTime = time;
                    tvPreTime.setText(time);
                    setCreateBtnStatus(titleContent, liveTime, liveType, liveTypeId);
                },
                DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm"),
                "2030-12-31 00:00");
        timeSelector.show();
    }

    private void showPictureSelector() {
        // Picks one image from the gallery or the camera, cropped from a 16:9 starting frame that
        // can be dragged freely and saved as .jpg in the app's cache image directory. The result
        // comes back under request code 188.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(".jpg")
                .isZoomAnim(true)
                .sizeMultiplier(1.0f)
                .enableCrop(true)//是否裁剪
                .withAspectRatio(16, 9)
                .hideBottomControls(true)
                .isGif(false)
                .compressSavePath(CommonUtil.getAppCacheImageDirPath())
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(true)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .isDragFrame(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    /**
     * 创建按钮
     *
     * @param title       直播标题
     * @param publishTime 发布时间
     * @param liveType    收费或口令类型对应的金额或口令
     * @param typeId      类型：收费，公开，口令
     */
    private void setCreateBtnStatus(String title, String publishTime, String liveType, int typeId) {
        // A title and a start time are both required. Without either, the button keeps its
        // disabled look whatever the type.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(publishTime)) {
            tvRight.setBackgroundResource(R.drawable.shape_live_create_btn_un);
            return;
        }
        //是否合法
        boolean isLegal = false;
        // Charge needs any non-empty amount, passcode needs 1 to 10 characters, and public needs
        // nothing more.
        if (typeId == R.id.rb_charge_live && !TextUtils.isEmpty(liveType)) {
            isLegal = true;
        } else if (typeId == R.id.rb_code_live && !TextUtils.isEmpty(liveType)
                && liveType.length() >= 1 && liveType.length() <= 10) {
            isLegal = true;
        } else if (typeId == R.id.rb_public_live) {
            isLegal = true;
        }

        if (isLegal) {
            tvRight.setBackgroundResource(R.drawable.shape_live_create_btn);
        } else {
            tvRight.setBackgroundResource(R.drawable.shape_live_create_btn_un);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_publish_live;
    }


}
