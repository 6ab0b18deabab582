package com.cz.wakkaa.api.finance;

import com.cz.wakkaa.api.finance.bean.BankInfo;
import com.cz.wakkaa.api.finance.bean.CourseRevenuesResp;
import com.cz.wakkaa.api.finance.bean.FinanceOverall;
import com.cz.wakkaa.api.finance.bean.FormInfo;
import com.cz.wakkaa.api.finance.bean.QaRevenuesResp;
import com.cz.wakkaa.api.finance.bean.RewardRevenuesResp;
import com.cz.wakkaa.api.finance.bean.WithdrawFee;
import com.cz.wakkaa.api.finance.bean.WithdrawInfo;
import com.cz.wakkaa.api.finance.bean.WithdrawSetting;
import com.cz.wakkaa.api.finance.bean.WithdrawsResp;
import com.cz.wakkaa.base.InfoResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @Description: 资产管理接口
 */
public interface FinanceApi {

    //资产总览
    @FormUrlEncoded
    @POST("tr/finance/overall")
    Observable<InfoResult<FinanceOverall>> financeOverall(@FieldMap Map<String, String> map);

    //指定账户提现详情
    @FormUrlEncoded
    @POST("tr/finance/withdraws")
    Observable<InfoResult<WithdrawsResp>> financeWithdraws(@FieldMap Map<String, String> map);

    //提现设置信息
    @FormUrlEncoded
    @POST("tr/finance/withdraw_setting")
    Observable<InfoResult<WithdrawSetting>> withdrawSetting(@FieldMap Map<String, String> map);

    //提现费用预算
    @FormUrlEncoded
    @POST("tr/finance/withdraw_fee")
    Observable<InfoResult<WithdrawFee>> withdrawFee(@FieldMap Map<String, String> map);

    //提现表单
    @FormUrlEncoded
    @POST("tr/finance/withdraw_form")
    Observable<InfoResult<List<FormInfo>>> withdrawForm(@FieldMap Map<String, String> map);

    //账户开通信息
    @FormUrlEncoded
    @POST("tr/finance/withdraw_info")
    Observable<InfoResult<WithdrawInfo>> withdrawInfo(@FieldMap Map<String, String> map);

    //提交提现申请
    @FormUrlEncoded
    @POST("tr/finance/withdraw")
    Observable<InfoResult<String>> withdraw(@FieldMap Map<String, String> map);

    //银行账户列表
    @FormUrlEncoded
    @POST("tr/finance/bankaccounts")
    Observable<InfoResult<List<BankInfo>>> bankAccounts(@FieldMap Map<String, String> map);

    //银行账户保存
    @FormUrlEncoded
    @POST("tr/finance/save_bankaccount")
    Observable<InfoResult<String>> saveBankAccount(@FieldMap Map<String, String> map);

    //银行账户移除
    @FormUrlEncoded
    @POST("tr/finance/remove_bankaccount")
    Observable<InfoResult<String>> removeBankAccount(@FieldMap Map<String, String> map);

    //获取课程收益
    @FormUrlEncoded
    @POST("tr/finance/course_revenues")
    Observable<InfoResult<CourseRevenuesResp>> courseRevenues(@FieldMap Map<String, String> map);

    //获取打赏收益
    @FormUrlEncoded
    @POST("tr/finance/reward_revenues")
    Observable<InfoResult<RewardRevenuesResp>> rewardRevenues(@FieldMap Map<String, String> map);

    //获取问答收益
    @FormUrlEncoded
    @POST("tr/finance/qa_revenues")
    Observable<InfoResult<QaRevenuesResp>> qaRevenues(@FieldMap Map<String, String> map);

}
