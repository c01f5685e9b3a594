/*
 * Carries one event as an int code and a payload, both set once in the constructor and never
 * changed.
 */
package com.belririo.online_retailers_smartbed_ble.activity.base;

/**
 * EventBus 消息：code 区分事件，data 为携带的数据（接收方按 code 强转）。
 */
public class BaseEvent<T> {

    private final int code;
    private final T data;

    public BaseEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
