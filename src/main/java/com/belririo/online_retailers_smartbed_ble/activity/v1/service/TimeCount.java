/*
 * Runs doing() repeatedly in the background: startUp() starts one loop thread that sleeps
 * delayTime milliseconds and then launches doing() on a fresh thread. The loop repeats until
 * stop() clears goon or an interrupt arrives, and subclasses supply doing().
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.service;

/**
 * 定时器
 **/
public abstract class TimeCount implements Runnable {

    private long delayTime;
    private volatile boolean goon;//这里的volatile很关键，直接决定循环是否可结束
    // The thread of the current run: an older loop that wakes after stop() and startUp() ends.
    private volatile Thread runner;

    public static final long DEFAULT_DELAY_TIME = 1000;

    public TimeCount() {
        this(DEFAULT_DELAY_TIME);
    }

    public TimeCount(long delayTimeMillis) {
        this.delayTime = delayTimeMillis;
    }

    public TimeCount startUp() {
        if (goon) {
            return this;
        }

        goon = true;

        runner = new Thread(this);
        runner.start();

        return this;
    }

    public void stop() {
        if (!goon) {
            return;
        }

        // The loop only sees this after its current sleep ends, so one more doing() can still
        // start after stop().
        goon = false;
    }

    @Override
    public void run() {
        while (goon && runner == Thread.currentThread()) {
            try {
                Thread.sleep(delayTime);
                // Each tick starts its own thread, so a doing() slower than delayTime overlaps the
                // next call; the loop never waits for it.
                new InnerWoker();
            } catch (InterruptedException e) {
                stop();
            }
        }
    }

    /**
     * 事件
     */
    public abstract void doing();

    private class InnerWoker implements Runnable {

        InnerWoker() {
            new Thread(this).start();
        }

        @Override
        public void run() {
            doing();
        }
    }

}
