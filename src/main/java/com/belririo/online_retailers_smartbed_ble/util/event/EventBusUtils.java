package com.belririo.online_retailers_smartbed_ble.util.event;

import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 封装（默认实例）。
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // Registering twice would throw, so an already registered subscriber is left as it is.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(BaseEvent event) {
        EventBus.getDefault().post(event);
    }
}
