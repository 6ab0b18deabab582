/*
 * Builds and drives the profile form, with a circular avatar, a nickname field and a title field,
 * filled from the cached Trainer when one exists. Tapping the avatar row requests storage and
 * camera permission, then opens a single-image gallery with a square crop. The pick returns to
 * PersonalActivity, whose upload result comes back through setAvatar. Tapping save checks both
 * text fields and wraps them with the current avatar into a ProfileInfo. Its Gson JSON goes to the
 * activity. The avatar field is the state shared by the initial load, the upload callback and the
 * save.
 */
package com.cz.wakkaa.ui.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.api.my.bean.ProfileInfo;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.GlideEngine;
import com.cz.wakkaa.utils.ImageUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class PersonalDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_des)
    EditText etDes;
    /**
     * Avatar URL sent on save: the cached trainer's avatar at first, replaced by setAvatar after
     * an upload, null when no trainer is cached.
     */
    String avatar;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("个人资料");
        setLineVisibility(View.GONE);
        initTrainerView();
        // One listener serves both ids given as trailing arguments, ll_avatar and tv_save, and
        // branches on the clicked view's id.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_avatar:
                        // The gallery opens only when both permission groups are granted; a denial
                        // just shows a toast, and tapping the row again asks anew.
                        AndPermission.with(getActivity())
                                .runtime()
                                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        showPictureSelector();
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {
                                        showToast(getString(R.string.please_granted_permission));
                                    }
                                }).start();
                        break;
                    case R.id.tv_save:
                        String name = etName.getText().toString();
                        String des = etDes.getText().toString();
                        // Nickname is checked before title, so with both empty only the nickname
                        // prompt shows; the avatar is not checked here.
                        if (TextUtils.isEmpty(name)) {
                            showToast("请输入昵称");
                            return;
                        }
                        if (TextUtils.isEmpty(des)) {
                            showToast("请输入头衔");
                            return;
                        }
                        // The cast requires the host to be PersonalActivity, which shows progress
                        // and forwards the JSON string to MyLogic.
                        ProfileInfo profileInfo = new ProfileInfo(name, des, avatar);
                        ((PersonalActivity) getActivity()).updateProfile(new Gson().toJson(profileInfo));
                        break;
                }
            }
        }, R.id.ll_avatar, R.id.tv_save);
    }

    private void initTrainerView() {
        Trainer trainer = AccountManager.getInstance().getTrainer();
        // Without a cached trainer the fields and avatar stay at their defaults, and the image
        // view keeps its layout content.
        if (trainer != null) {
            avatar = trainer.avatar;
            ImageUtils.displayCircleHead(getActivity(), trainer.avatar, ivHead, R.drawable.avatar_default, R.drawable.avatar_default);
            etName.setText(trainer.name);
            etDes.setText(trainer.title);
        }
    }

    /**
     * Opens the gallery for one image with a camera button, a freely draggable 1:1 crop and
     * compression into the app cache image directory, skipping images under 100 KB. The 188 given
     * to forResult must match the code PersonalActivity.onActivityResult checks, or the pick is
     * ignored.
     */
    private void showPictureSelector() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".jpg")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(1.0f)
                .enableCrop(true)// 是否裁剪
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .compressSavePath(CommonUtil.getAppCacheImageDirPath())
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音 boolean
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    public void setAvatar(String path) {
        // Called from PersonalActivity with the uploaded URL; storing it here is what makes the
        // next save send the new avatar.
        this.avatar = path;
        ImageUtils.displayCircleHead(getActivity(), avatar, ivHead, R.drawable.avatar_default, R.drawable.avatar_default);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_personal;
    }
}
