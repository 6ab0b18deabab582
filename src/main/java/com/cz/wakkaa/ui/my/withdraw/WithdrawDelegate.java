/*
 * Runs a withdrawal form: it shows the balance, lets the user pick a bank card, enter an amount
 * and personal fields, and attach up to 9 invoice images, then submits everything. Network work is
 * delegated to the host WithdrawActivity (withdrawFee, uploadPic, withdraw), and results come back
 * through the public setters. setWithdrawSetting decides which field rows are visible, and the
 * submit handler validates only the visible ones. The shared state is the card list and selected
 * card, the uploaded invoice paths, and the setting. The setters touch bound views, so they need
 * initWidget to have run first.
 */
package com.cz.wakkaa.ui.my.withdraw;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.bean.BankInfo;
import com.cz.wakkaa.api.finance.bean.FormInfo;
import com.cz.wakkaa.api.finance.bean.RegionInfo;
import com.cz.wakkaa.api.finance.bean.WithdrawFee;
import com.cz.wakkaa.api.finance.bean.WithdrawSetting;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.my.withdraw.adapter.InvoiceAdapter;
import com.cz.wakkaa.ui.widget.dialog.IosCommonDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.DecimalUtils;
import com.cz.wakkaa.utils.GlideEngine;
import com.cz.wakkaa.utils.InputFilterUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.util.ArrayList;
import java.util.List;

import library.common.util.Callback;

public class WithdrawDelegate extends CommonTitleBarDelegate {

    @BindView(R.id.ll_bank)
    LinearLayout llBank;
    @BindView(R.id.tv_card_hint)
    TextView tvCardHint;
    @BindView(R.id.tv_cardNo)
    TextView tvCardNo;
    @BindView(R.id.tv_cardName)
    TextView tvCardName;

    @BindView(R.id.tv_withdraw_amount)
    TextView tvWithdrawAmount;

    @BindView(R.id.tv_amount_hint)
    TextView tvAmountHint;
    @BindView(R.id.et_withdraw_amount)
    EditText etWithdrawAmount;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_identity)
    EditText etIdentity;

    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.tv_region_code)
    TextView tvRegionCode;
    @BindView(R.id.v_region)
    LinearLayout vRegion;

    @BindView(R.id.ll_fills)
    LinearLayout llFills;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.ll_region)
    LinearLayout llRegion;
    @BindView(R.id.ll_mobile)
    LinearLayout llMobile;
    @BindView(R.id.ll_identity)
    LinearLayout llIdentity;
    @BindView(R.id.ll_notes)
    LinearLayout llNotes;

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.ll_invoice)
    LinearLayout llInvoice;

    @BindView(R.id.tv_invoice_name)
    TextView tvInvoiceName;
    @BindView(R.id.tv_invoice_code)
    TextView tvInvoiceCode;
    @BindView(R.id.tv_invoice_deliveryAddress)
    TextView tvInvoiceDeliveryAddress;
    @BindView(R.id.tv_invoice_notes)
    TextView tvInvoiceNotes;


    @BindView(R.id.tv_notes)
    TextView tvNotes;

    @BindView(R.id.tv_withdraw_hint)
    TextView tvWithdrawHint;

    @BindView(R.id.tv_sure)
    TextView tvSure;

    /**
     * 提现设置
     */
    WithdrawSetting withdrawSetting;

    /**
     * Raw string from the intent extra "balance", passed through DecimalUtils.round both for the
     * label and for the "withdraw all" fill.
     */
    String balance;

    /**
     * Paths of uploaded invoice images in arrival order, shown by invoiceAdapter and comma-joined
     * on submit. The upload button and setInvoiceUrl both cap it at 9.
     */
    List<String> invoiceList = new ArrayList<>();

    InvoiceAdapter invoiceAdapter;

    /**
     * Latest list from setBankInfos. When it is null or empty, tapping the bank row opens the
     * add-card flow instead of the card picker.
     */
    List<BankInfo> bankInfos;

    /**
     * Card that will be submitted, chosen in the picker dialog or defaulted by setBankInfos. While
     * it is null, submit stops at the first check.
     */
    BankInfo bankInfo;

    @Override
    public void initWidget(Intent intent) {
        super.initWidget(intent);

        setTitle("申请提现");

        balance = intent.getStringExtra("balance");

        tvWithdrawAmount.setText(getString(R.string.finance_withdraw_balance, DecimalUtils.round(balance)));

        // One listener serves the five view ids passed after the lambda, and each case branches on
        // the clicked id.
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.ll_bank:
                    if (bankInfos != null && bankInfos.size() > 0) {
                        // The dialog gets the current card's id so it can mark it, or null when no
                        // card has been chosen yet.
                        SelectBankCardDialog.show((FragmentActivity) getActivity(), bankInfo != null ? bankInfo.id : null)
                                .setCallback(new Callback<BankInfo>() {
                                    @Override
                                    public void call(BankInfo data) {
                                        bankInfo = data;
                                        tvCardHint.setVisibility(View.GONE);
                                        tvCardName.setVisibility(View.VISIBLE);
                                        tvCardNo.setVisibility(View.VISIBLE);
                                        tvCardName.setText(bankInfo.bankName);

                                        String cardNo = bankInfo.cardNo;
                                        // Masks all but the last four digits, e.g.
                                        // "6222021234567890" becomes "**** 7890". Numbers of four
                                        // characters or fewer are shown whole. cardNo still equals
                                        // bankInfo.cardNo here, so substring uses the right
                                        // length.
                                        if (!TextUtils.isEmpty(bankInfo.cardNo)&&bankInfo.cardNo.length()>4){
                                            cardNo = "**** " + bankInfo.cardNo.substring(cardNo.length() - 4);
                                        }
                                        tvCardNo.setText(cardNo);
                                    }
                                });
                    } else {
                        // With no cards, the account type picked in the dialog is ignored and the
                        // add-card screen always opens with true.
                        SelectAccountTypeDialog.show((FragmentActivity) getActivity())
                                .setCallback(new Callback<String>() {
                                    @Override
                                    public void call(String data) {
                                        //跳转到添加银行卡页
                                        AddBankCardActivity.start(getActivity(), true);
                                    }
                                });
                    }
                    break;
                case R.id.tv_withdraw_all:
                    // Setting the text fires the TextWatcher below, so the fee is requested for
                    // the full balance as well.
                    etWithdrawAmount.setText(DecimalUtils.round(balance));
                    break;
                case R.id.v_region:
                    //选择区号
                    SelectRegionDialog.show((FragmentActivity) getActivity())
                            .setCallback(new Callback<RegionInfo>() {
                                @Override
                                public void call(RegionInfo data) {
                                    tvRegion.setText(data.name);
                                    // Submit drops the first character of this code, so it is
                                    // expected in the "+852" form that setFormInfos also writes.
                                    tvRegionCode.setText(data.code);
                                }
                            });
                    break;
                case R.id.tv_upload_invoice:
                    // Checked before opening the picker, but a multi-select can still return more
                    // images than the remaining room. setInvoiceUrl therefore enforces the same
                    // cap.
                    if (invoiceList.size() >= 9) {
                        showToast("最多可上传9张图片");
                        return;
                    }
                    showPictureSelector();
                    break;
                case R.id.tv_sure:

                    String amount = etWithdrawAmount.getText().toString();
                    String name = etName.getText().toString();
                    String region = tvRegionCode.getText().toString();
                    String mobile = etMobile.getText().toString();
                    String identity = etIdentity.getText().toString();

                    // Checks run in order: card, amount, name, region, mobile, identity. The first
                    // failure shows a warning toast and aborts. Name, mobile and identity are
                    // required only when setWithdrawSetting made their rows visible.
                    if (bankInfo == null) {
                        showWainToast("请先添加银行卡");
                        return;
                    }

                    if (TextUtils.isEmpty(amount)) {
                        showWainToast("请输入提现金额");
                        return;
                    }
                    if (llName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(name)) {
                        showWainToast("请输入您的真实姓名");
                        return;
                    }

                    // Region is required even when its row is hidden. This guard also keeps
                    // region.substring(1) below from failing on an empty string.
                    if (TextUtils.isEmpty(region)) {
                        showWainToast("请选择地区");
                        return;
                    }
                    if (llMobile.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mobile)) {
                        showWainToast("请输入您的手机号码");
                        return;
                    }
                    if (llIdentity.getVisibility() == View.VISIBLE && TextUtils.isEmpty(identity)) {
                        showWainToast("请输入您的身份证号");
                        return;
                    }

                    // All three entries are always sent, including those whose rows are hidden.
                    // These then carry whatever the field holds, possibly empty text.
                    List<FormInfo> forms = new ArrayList<>();

                    //name
                    FormInfo formInfo = new FormInfo("name", name);
                    forms.add(formInfo);

                    //mobile
                    formInfo = new FormInfo("mobile", region.substring(1) + "-" + mobile);
                    forms.add(formInfo);

                    //identity
                    formInfo = new FormInfo("identity", identity);
                    forms.add(formInfo);

                    // The card and the form list are serialized to JSON with Gson, while the
                    // amount goes to withdraw as the raw typed text.
                    Gson gson = new Gson();

                    StringBuilder stringBuilder = new StringBuilder();

                    // Comma-joins the paths without a trailing comma: ["a","b","c"] gives "a,b,c",
                    // and an empty list gives "".
                    for (int ii = 0; ii < invoiceList.size(); ii++) {
                        if (ii == invoiceList.size() - 1) {
                            stringBuilder.append(invoiceList.get(ii));
                        } else {
                            stringBuilder.append(invoiceList.get(ii) + ",");
                        }
                    }

                    ((WithdrawActivity) getActivity()).withdraw(amount, gson.toJson(bankInfo), gson.toJson(forms), stringBuilder.toString());
                    break;
            }
        }, R.id.ll_bank, R.id.tv_withdraw_all, R.id.v_region, R.id.tv_upload_invoice, R.id.tv_sure);

        // Limits the field to decimal-number input before the fee watcher is attached.
        InputFilterUtils.setNumberDecimalFilter(etWithdrawAmount);
        etWithdrawAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String amount = s.toString();

                // Requests the fee again on every edit. An emptied field hides the fee hint, and
                // setWithdrawFee shows it again.
                if (!TextUtils.isEmpty(amount)) {
                    ((WithdrawActivity) getActivity()).withdrawFee(amount, "BANK", 0 + "");
                } else {
                    tvAmountHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A three-column grid, matching the picker's three-per-row span.
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        invoiceAdapter = new InvoiceAdapter();
        rv.setAdapter(invoiceAdapter);
        // Edit mode lets the items offer the delete view handled in the listener below.
        invoiceAdapter.setEditMode(true);

        invoiceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.v_delete) {
                    new IosCommonDialog(getActivity(), R.style.dialog, "您确定要移除该发票么？", (dialog, confirm) -> {
                        if (confirm) {
                            // Removes by the clicked position and then passes the same list object
                            // back to the adapter so the grid redraws. The dialog is dismissed and
                            // the toast shown only on confirm.
                            invoiceList.remove(position);
                            invoiceAdapter.setNewData(invoiceList);
                            dialog.dismiss();
                            showToast("已删除该发票");
                        }
                    }).setTitle("温馨提示").setPositiveButton("删除").show();
                }
            }
        });
    }

    /**
     * Applies the server's withdrawal configuration. The invoice texts change only when an invoice
     * object is present; otherwise the previous text stays.
     */
    public void setWithdrawSetting(WithdrawSetting withdrawSetting) {
        this.withdrawSetting = withdrawSetting;
        if (withdrawSetting.invoice!=null){

            tvInvoiceName.setText("发票抬头："+withdrawSetting.invoice.name);
            tvInvoiceCode.setText("企业税号："+withdrawSetting.invoice.code);
            tvInvoiceDeliveryAddress.setText("邮寄地址："+withdrawSetting.invoice.deliveryAddress);
            tvInvoiceNotes.setText("备注信息："+withdrawSetting.invoice.notes);
        }

        //设置账户信息
        List<String> fills = withdrawSetting.fills;

        // Recognised keys are "name", "mobile" and "identity", and "mobile" toggles both the
        // region and mobile rows. A null or empty list hides the whole section, so submit skips
        // those checks, but it still requires a region.
        if (fills != null && fills.size() > 0) {

            llFills.setVisibility(View.VISIBLE);

            if (fills.contains("name")) {
                llName.setVisibility(View.VISIBLE);
            } else {
                llName.setVisibility(View.GONE);
            }
            if (fills.contains("mobile")) {
                llRegion.setVisibility(View.VISIBLE);
                llMobile.setVisibility(View.VISIBLE);
            } else {
                llRegion.setVisibility(View.GONE);
                llMobile.setVisibility(View.GONE);
            }
            if (fills.contains("identity")) {
                llIdentity.setVisibility(View.VISIBLE);
            } else {
                llIdentity.setVisibility(View.GONE);
            }

        } else {
            llFills.setVisibility(View.GONE);
            llName.setVisibility(View.GONE);
            llRegion.setVisibility(View.GONE);
            llMobile.setVisibility(View.GONE);
            llIdentity.setVisibility(View.GONE);
        }

        //判断是否可以开发票
        WithdrawSetting.TaxBean taxBean = withdrawSetting.tax;
        // The invoice section appears only when tax exists and invoiceEnabled equals 1; any other
        // value hides it.
        if (taxBean != null && taxBean.invoiceEnabled == 1) {
            llInvoice.setVisibility(View.VISIBLE);
        } else {
            llInvoice.setVisibility(View.GONE);
        }

        //判断备注信息
        if (TextUtils.isEmpty(withdrawSetting.notes)) {
            llNotes.setVisibility(View.GONE);
        } else {
            llNotes.setVisibility(View.VISIBLE);
        }

        // The text is set even when empty, in which case its row has just been hidden.
        tvNotes.setText(withdrawSetting.notes);

        //可提现次数
        int count = 0;

        List<Integer> frequency = withdrawSetting.frequency;

        // Integer division of the second element by the first: [7, 14] gives 2 and [3, 10] gives
        // 3. With fewer than two elements the count stays 0.
        if (frequency != null && frequency.size() > 1) {
            count = frequency.get(1) / frequency.get(0);
        }

        // The hint string is filled with the computed count and the setting's min and max.
        tvWithdrawHint.setText(getString(R.string.finance_withdraw_hint,
                count,
                withdrawSetting.min,
                withdrawSetting.max));
    }

    public void setWithdrawFee(WithdrawFee withdrawFee) {
        // Shows the hint each time a fee result arrives. The watcher hides it again when the field
        // is emptied. The format is filled with settlement, fee and tax.
        tvAmountHint.setVisibility(View.VISIBLE);
        tvAmountHint.setText(getString(R.string.finance_withdraw_fee_hint,
                withdrawFee.settlement,
                withdrawFee.fee,
                withdrawFee.tax));
    }

    /**
     * 打开图片选择器
     */
    private void showPictureSelector() {
        // Opens a multi-select image gallery with a camera button, PNG camera output, and
        // compression into the app's cache image directory. 188 is the request code under which
        // the result returns to the host activity.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .compressSavePath(CommonUtil.getAppCacheImageDirPath())//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    /**
     * Uploads every picked image through the host activity, taking the Android Q path on Q and
     * above and the plain path otherwise. Nothing is capped here, so any uploads past nine are
     * dropped later by setInvoiceUrl.
     */
    public void setInvoices(ArrayList<LocalMedia> selectList) {

        for (LocalMedia media : selectList) {

            //Android Q 以上的图片地址
            //原图路径
            String path = SdkVersionUtils.checkedAndroid_Q() ? media.getAndroidQToPath() : media.getPath();

            ((WithdrawActivity) getActivity()).uploadPic("img", path, media.getFileName(), media.getSize());
        }
    }

    public void setInvoiceUrl(String filePath) {
        // Once 9 paths are held, any further path is silently discarded.
        if (invoiceList.size() >= 9) {
            return;
        }
        invoiceList.add(filePath);
        invoiceAdapter.setNewData(invoiceList);
    }

    /**
     * With refresh true, only the hint text changes and the current selection and visibility stay.
     * With refresh false, the last card becomes the default and is displayed, or the hint is shown
     * when there are no cards.
     */
    public void setBankInfos(boolean refresh, List<BankInfo> bankInfos) {
        this.bankInfos = bankInfos;
        if (refresh) {
            if (bankInfos != null && bankInfos.size() > 0) {
                tvCardHint.setText("选择银行卡");
            } else {
                tvCardHint.setText("暂未添加银行卡，去添加");
            }
        } else {
            if (bankInfos != null && bankInfos.size() > 0) {

                //默认选中最后一张
                bankInfo = bankInfos.get(bankInfos.size() - 1);

                tvCardHint.setVisibility(View.GONE);
                tvCardName.setVisibility(View.VISIBLE);
                tvCardNo.setVisibility(View.VISIBLE);
                tvCardName.setText(bankInfo.bankName);

                String cardNo = bankInfo.cardNo;
                if (!TextUtils.isEmpty(bankInfo.cardNo)&&bankInfo.cardNo.length()>4){
                    cardNo = "**** " + bankInfo.cardNo.substring(cardNo.length() - 4);
                }
                tvCardNo.setText(cardNo);
            } else {
                tvCardHint.setVisibility(View.VISIBLE);
                tvCardName.setVisibility(View.GONE);
                tvCardNo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prefills the fields from saved entries and ignores unknown keys. A mobile value of
     * "852-91234567" sets the code "+852", the region name from getRegion("852"), and the number
     * "91234567". A value without a dash changes nothing.
     */
    public void setFormInfos(List<FormInfo> formInfos) {
        if (formInfos != null && formInfos.size() > 0) {
            for (FormInfo formInfx : formInfos) {

                if (formInfx.key.equals("name")) {
                    etName.setText(formInfx.value);
                } else if (formInfx.key.equals("mobile")) {
                    if (!TextUtils.isEmpty(formInfx.value)) {
                        String[] sp = formInfx.value.split("-");
                        if (sp.length > 1) {
                            tvRegionCode.setText("+" + sp[0]);
                            tvRegion.setText(getRegion(sp[0]));
                            etMobile.setText(sp[1]);
                        }
                    }
                } else if (formInfx.key.equals("identity")) {
                    etIdentity.setText(formInfx.value);
                }
            }
        }
    }

    /**
     * 获取地区
     */
    public String getRegion(String code) {
        // Only three codes map to specific names, and every other code, including "86", falls
        // through to the default name.
        String region = "";
        switch (code) {
            case "886":
                region = "中国台湾";
                break;
            case "852":
                region = "中国香港";
                break;
            case "853":
                region = "中国澳门";
                break;
            default:
                region = "中国";
                break;
        }
        return region;
    }

    @Override
    protected int getContentLayoutId() {
        // The layout whose views the @BindView fields above are bound from.
        return R.layout.activity_withdraw;
    }
}
