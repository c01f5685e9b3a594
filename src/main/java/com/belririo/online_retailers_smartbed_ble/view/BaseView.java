/*
 * Lets presenters show or hide a progress indicator and show a short message.
 */
package com.belririo.online_retailers_smartbed_ble.view;

public interface BaseView {

    void showProgress(String msg);

    void dismissProgress();

    void toast(String msg);
}
