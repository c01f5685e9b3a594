/*
 * A lazily created single instance exposes the native methods. The static block loads native-lib
 * and detect_lib when the class is first initialized, so both libraries are loaded before any
 * native method here can run.
 */
package com.belririo.online_retailers_smartbed_ble.util.cmake;

public class CmakeUtils {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static CmakeUtils instance;

    // 使类成为单例的
    private CmakeUtils() {
    }
    public static CmakeUtils getInstance() {
        if (instance == null) {
            synchronized (CmakeUtils.class) {
                if (instance == null) {
                    instance = new CmakeUtils();
                }
            }
        }
        return instance;
    }

    // 检测算法
    public native double[] caculateDetect(byte[] bata);

    @Deprecated
    public native double[][][][] stringFromJNI(String data);

    public native String stringFromJNI2();

    /**
     * 调用算法
     */
    public native double[][][][] stringFromJNI3(byte[] bata);

    static {
        // 加载c++库文件
        System.loadLibrary("native-lib");
        System.loadLibrary("detect_lib");

    }

    public native boolean isQueit(double[] stageData);
}
