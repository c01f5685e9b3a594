/*
 * Loads and saves the user's anti-snore settings over HTTP and reports each outcome to the
 * attached SnoreContract.View. Both requests go through Client with a TextHttpResponseHandler, and
 * both success handlers read the same JSON envelope. Code 10000 means success. Code 40001 or 40002
 * is sent app-wide as a type-101 BaseEvent carrying the server's msg, and the view is not told.
 * Any other code hands msg to the view's failure method. A body that cannot be parsed is reported
 * with a fixed fallback message.
 */
package com.belririo.online_retailers_smartbed_ble.presenter;

import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.base.BasePresenterImpl;
import com.belririo.online_retailers_smartbed_ble.interfaces.contract.SnoreContract;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;
import com.belririo.online_retailers_smartbed_ble.util.http.Client;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SnorePresenter extends BasePresenterImpl<SnoreContract.View> implements SnoreContract.Presenter {

    public SnorePresenter(SnoreContract.View view) {
        super(view);
    }


    @Override
    public void getAntiSnoreConfByUserId(final int change_anti, final int userId) {
        Client.getAntiSnoreConfByUserId(userId,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==" + "/api/v1/user/getAntiSnoreConfByUserId fail" + responseString);
                if (null == view) {
                    return;
                }
                view.getSnoreInfoFailure("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (null == view){
                        return;
                    }
                    LogUtil.d("==http==  /api/v1/user/getAntiSnoreConfByUserId success" + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.getInt("code");
                    if (10000 == code){
                        // data is handed on as a raw string, so the view does the parsing.
                        // org.json's getString also turns a nested object into its JSON text.
                        view.getSnoreInfoSuccess(change_anti,jsonObject.getString("data"));
                    } else if (40001 == code || 40002 == code) {
                        EventBusUtils.sendEvent(new BaseEvent<String>(101, jsonObject.getString("msg")));
                    }else {
                        view.getSnoreInfoFailure(jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    if (null == view) {
                        return;
                    }
                    view.getSnoreInfoFailure("网络开小差了");
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void modifyAntiLevel(Map<String, Object> params) {
        // The progress indicator is shown before the request. Both callbacks dismiss it before
        // anything else, so it closes whatever the server returns, including a body that then
        // fails to parse.
        view.showProgress("");
        Client.modifyAntiSnoreConf(params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==" + " /api/v1/user/modifyAntiSnoreConf fail" + responseString);
                view.dismissProgress();
                view.modifyAntiLevelFailure("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    view.dismissProgress();
                    LogUtil.d("==http==  /api/v1/user/modifyAntiSnoreConf success" + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.getInt("code");
                    if (10000 == code){
                        view.modifyAntiLevelSuccess();
                    } else if (40001 == code || 40002 == code) {
                        EventBusUtils.sendEvent(new BaseEvent<String>(101, jsonObject.getString("msg")));
                    }else {
                        view.modifyAntiLevelFailure(jsonObject.getString("msg"));
                    }
                }catch (JSONException e) {
                    view.modifyAntiLevelFailure("网络开小差了");
                    e.printStackTrace();
                }            }
        });
    }
}
