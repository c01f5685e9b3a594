/*
 * Runs a receive loop that asks FurniBusProtocol to parse one frame per pass and posts the latest
 * status byte as an event. The loop runs until stopThread clears the volatile flag, and its pace
 * comes from the sleeps inside BluetoothIO.read.
 */
package com.belririo.online_retailers_smartbed_ble.ble.classicbt;

import android.app.Activity;

import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;

public class InputThread implements Runnable {
    private final static String TAG = "InputThread";
    private FurniBusProtocol FBP;
    private volatile boolean running;
    private Activity owner;

    public InputThread(FurniBusProtocol fBP, Activity owner) {
        this.FBP = fBP;
        this.owner = owner;
        running = true;
    }

    public void stopThread() {
        running = false;
    }

    public void run() {
        while (running) {
            FBP.getLednumberAndStatus();
            FBP.getLedCode();
            // The status is posted on every pass, including when no new frame was parsed, so the
            // event repeats the last value, or -1 before any frame.
            int status = FBP.getStatus();
            EventBusUtils.sendEvent(new BaseEvent(6, (byte) status));
        }
    }
}
