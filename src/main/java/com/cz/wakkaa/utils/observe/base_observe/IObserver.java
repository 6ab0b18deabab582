package com.cz.wakkaa.utils.observe.base_observe;

/**
 * code carries a value such as those in ConstObserver.
 */
public interface IObserver<T> {
    /**
     * @param todo 被监听对象
     * @param code 状态码
     * @param serialNumber 序列号
     */
    public void onChange(final T todo, final int code, final int serialNumber);
}
