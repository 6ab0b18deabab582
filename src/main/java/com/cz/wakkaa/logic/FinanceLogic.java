/*
 * Builds request parameters for finance endpoints and hands each call to sendRequest, paired with
 * its own R.id constant. The constructor creates the FinanceApi instance that all methods use.
 * List endpoints take a marker and limit and return the Disposable, so the caller can cancel a
 * pending page. The other methods return nothing.
 */
package com.cz.wakkaa.logic;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.finance.FinanceApi;
import com.cz.wakkaa.base.WKBaseLogic;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class FinanceLogic extends WKBaseLogic {
    /**
     * Set once in the constructor from create; every request method depends on it.
     */
    FinanceApi api;

    public FinanceLogic(Object tag) {
        super(tag);
        api = create(FinanceApi.class);
    }

    /**
     * Takes no arguments, so the parameter map is sent empty.
     */
    public void financeOverall() {
        Map<String, String> params = new HashMap<>();
        sendRequest(api.financeOverall(params), R.id.financeOverall);
    }

    /**
     * Both values go into the form as given, with no check here.
     */
    public Disposable rewardRevenues(String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("marker", marker);
        params.put("limit", limit);
        return sendRequest(api.rewardRevenues(params), R.id.rewardRevenues);
    }

    public Disposable qaRevenues(String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("marker", marker);
        params.put("limit", limit);
        return sendRequest(api.qaRevenues(params), R.id.qaRevenues);
    }

    public Disposable courseRevenues(String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("marker", marker);
        params.put("limit", limit);
        return sendRequest(api.courseRevenues(params), R.id.courseRevenues);
    }

    public Disposable financeWithdraws(String marker, String limit) {
        Map<String, String> params = new HashMap<>();
        params.put("marker", marker);
        params.put("limit", limit);
        return sendRequest(api.financeWithdraws(params), R.id.financeWithdraws);
    }

    /**
     * Fetches one withdrawal by its id rather than a page, so unlike the list methods it returns
     * no Disposable.
     */
    public void withdrawInfo(String withdrawId) {
        Map<String, String> params = new HashMap<>();
        params.put("withdrawId", withdrawId);
        sendRequest(api.withdrawInfo(params), R.id.withdrawInfo);
    }

    public void bankAccounts() {
        Map<String, String> params = new HashMap<>();
        sendRequest(api.bankAccounts(params), R.id.bankAccounts);
    }

    public void saveBankAccount(String account){
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        sendRequest(api.saveBankAccount(params), R.id.saveBankAccount);
    }

    public void removeBankAccount(String accountId){
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        sendRequest(api.removeBankAccount(params), R.id.removeBankAccount);
    }

    public void withdrawSetting(){
        Map<String, String> params = new HashMap<>();
        sendRequest(api.withdrawSetting(params), R.id.withdrawSetting);
    }

    /**
     * All three values are strings, so a numeric amount or a boolean withInvoice must be converted
     * by the caller.
     */
    public void withdrawFee(String amount, String route, String withInvoice) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("route", route);
        params.put("withInvoice", withInvoice);
        sendRequest(api.withdrawFee(params),R.id.withdrawFee);
    }

    /**
     * Sends amount, bank account, form, invoices and referer in one request. They are passed
     * through unchanged, so any encoding of form or invoices is up to the caller.
     */
    public void withdraw(String amount, String bankAccount, String form, String invoices, String referer){
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("bankAccount", bankAccount);
        params.put("form", form);
        params.put("invoices", invoices);
        params.put("referer", referer);
        sendRequest(api.withdraw(params), R.id.withdraw);
    }

    public void withdrawForm(){
        Map<String, String> params = new HashMap<>();
        sendRequest(api.withdrawForm(params), R.id.withdrawForm);
    }

}
