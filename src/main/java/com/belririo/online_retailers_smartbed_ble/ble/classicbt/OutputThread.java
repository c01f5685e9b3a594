/*
 * Sends key frames to the device once per 100 ms tick from its own loop. In normal mode it repeats
 * the key bitmask set through changeKeybuffer, addKey and removeKey; after the keys are released,
 * it keeps sending zero frames, first every tick and then less often. simulateKeyCode switches to
 * a scripted sequence that plays each key in turn and then returns to normal mode. When stopThread
 * ends the loop, the connection is closed.
 */
package com.belririo.online_retailers_smartbed_ble.ble.classicbt;

import com.belririo.online_retailers_smartbed_ble.util.LogUtil;

public class OutputThread implements Runnable {
    private BluetoothIO bIO;
    private FurniBusProtocol FBP;
    private volatile boolean running;
    /**
     * Bitmask of keys currently held; addKey ORs a key's bits in, and removeKey clears them.
     */
    private int keyCode;
    private boolean override = false;
    /**
     * Ticks left during which a zero frame goes out every tick after the keys are released; 100
     * ticks are about 10 s.
     */
    private int timer;
    private int[] overrideKeys;
    private int iteration;
    private int overrideIndex;
    private int prescaler;
    private final static String TAG = "OutputThread";


    public OutputThread(BluetoothIO bIO, FurniBusProtocol fBP) {
        this.bIO = bIO;
        this.FBP = fBP;
        running = true;
    }

    public void changeKeybuffer(int num) {
        this.keyCode = num;
    }


    public void addKey(int key) {
        keyCode = (keyCode | key);
    }


    public void removeKey(int key) {
        keyCode = ((~key) & keyCode);
    }

    public void stopThread() {
        running = false;
    }

    /**
     * keys must hold at least one entry, since runOverride sends keys[0] before checking the
     * length.
     */
    public synchronized void simulateKeyCode(int[] keys) {
        // A sequence still playing is replaced: the new one starts from its first key.
        overrideIndex = 0;
        iteration = 0;
        overrideKeys = keys;
        override = true;
    }

    public void run() {
        prescaler = 0;
        overrideIndex = 0;
        iteration = 0;
        while (running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            if (override == false) {
                runNormal();
            } else {
                runOverride();
            }
        }
        bIO.closeConnection();
    }

    /**
     * With the keys released, the timer resets prescaler to 0 on each tick, so a zero frame goes
     * out every tick for 100 ticks; after that, prescaler counts down from 20, and a zero frame
     * goes out about every 20 ticks, near every 2 s.
     */
    public void runNormal() {
        if (keyCode != 0) {
            bIO.write(FBP.buildBluetoothPackage(keyCode));
            timer = 100;
        } else {
            if (timer > 0) {
                prescaler = 0;
                timer--;
            }
            if (prescaler == 0) {
                bIO.write(FBP.buildBluetoothPackage(0));
                LogUtil.e("normal: send 0");
                prescaler = 20;
            }
            prescaler--;
        }
    }

    /**
     * Each key takes 11 ticks: 4 frames with the key, 6 zero frames, and one tick with no send
     * that moves to the next key. After the last key, normal mode resumes with timer at 100, so
     * zero frames follow on every tick.
     */
    public synchronized void runOverride() {
        if (iteration < 10) {
            if (iteration < 4) {
                LogUtil.e("send " + overrideKeys[overrideIndex] + " " + overrideIndex);
                bIO.write(FBP.buildBluetoothPackage(overrideKeys[overrideIndex]));
                iteration++;
            } else if (iteration < 10) {
                LogUtil.e("send 0");
                bIO.write(FBP.buildBluetoothPackage(0));
                iteration++;
            }
        } else {
            overrideIndex++;
            iteration = 0;
        }
        if (overrideIndex >= overrideKeys.length) {
            override = false;
            overrideIndex = 0;
            iteration = 0;
            timer = 100;
        }
    }
}
