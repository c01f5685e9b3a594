/*
 * Turns each login-related request from the View into an asynchronous HTTP call through Client and
 * reports the outcome back on the View. Every method shows progress and sends the request. In
 * either callback it dismisses progress first, then parses the body as JSON whose int code picks
 * the branch. Code 10000 is success, other codes report the server's msg, and a body that cannot
 * be parsed or lacks the expected keys falls back to a fixed message. The login and password calls
 * also route codes 40001 and 40002 to an EventBus event instead of the View.
 */
package com.belririo.online_retailers_smartbed_ble.presenter;

import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.base.BasePresenterImpl;
import com.belririo.online_retailers_smartbed_ble.interfaces.contract.LoginContract;
import com.belririo.online_retailers_smartbed_ble.model.VerCode;
import com.belririo.online_retailers_smartbed_ble.util.JsonHelp;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;
import com.belririo.online_retailers_smartbed_ble.util.http.Client;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenterImpl<LoginContract.View> implements LoginContract.Presenter {
    /**
     * The view is handed to BasePresenterImpl, and every callback below uses the inherited view
     * field.
     */
    public LoginPresenter(LoginContract.View view) {
        super(view);
    }

    @Override
    public void getCode(String phone) {
        // Progress is shown before the request, and every branch of both callbacks dismisses it,
        // so the indicator closes however the request ends.
        view.showProgress("");
        // The server receives the phone with "_OS" appended; for example "12345" becomes
        // "12345_OS".
        Client.getCode(phone+"_OS", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // onFailure covers transport errors and non-success HTTP statuses. The response
                // text is logged, and the View gets a fixed message rather than anything from the
                // server.
                LogUtil.d("==http==  /api/v1/user/getVerCode?phone= fail" + responseString);
                view.dismissProgress();
                view.getCodeFailure("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    view.dismissProgress();
                    LogUtil.d("==http==  /api/v1/user/getVerCode?phone= success" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    // getInt throws JSONException if code is missing or not numeric, which lands
                    // in the catch below instead of either branch.
                    if (10000 == object.getInt("code")) {
                        view.getCodeSuccess();
                    } else {
                        // Any code other than 10000, including 40001 and 40002, ends here, because
                        // getCode has no event branch.
                        view.getCodeFailure(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks code or msg. Progress is already
                    // dismissed because that call comes before parsing.
                    view.getCodeFailure("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initPassword(Map<String, Object> params) {
        view.showProgress("");
        Client.initPassword(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==  /api/v1/user/setPassword fail" + responseString);
                view.dismissProgress();
                view.initPasswordFailure("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    view.dismissProgress();
                    LogUtil.d("==http==  /api/v1/user/setPassword success" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    int code = object.getInt("code");
                    if (10000 == code) {
                        view.initPasswordSuccess();
                    } else if (40001 == code || 40002 == code) {
                        // For 40001 or 40002, the server msg goes out as BaseEvent 101 over
                        // EventBus, and neither initPasswordSuccess nor initPasswordFailure is
                        // called, so the View only sees progress dismissed.
                        EventBusUtils.sendEvent(new BaseEvent(101, object.getString("msg")));
                    } else {
                        view.initPasswordFailure(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    view.initPasswordFailure("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loginByPassword(Map<String, Object> params) {
        view.showProgress("");
        Client.login(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==  /api/v1/user/login fail" + responseString);
                view.dismissProgress();
                view.loginFailure("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    view.dismissProgress();
                    LogUtil.d("==http==  /api/v1/user/login success" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    int code = object.getInt("code");
                    if (10000 == code) {
                        // On success, the data field reaches the View as a string; a missing data
                        // key throws and is reported through loginFailure below.
                        view.loginSuccess(object.getString("data"));
                    } else if (40001 == code || 40002 == code) {
                        // Same 40001/40002 event routing as initPassword; loginFailure is not
                        // called for these codes.
                        EventBusUtils.sendEvent(new BaseEvent(101, object.getString("msg")));
                    } else {
                        view.loginFailure(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    view.loginFailure("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void verCode(Map<String, Object> params) {
        view.showProgress("");
        Client.verCode(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==  /api/v1/user/checkVerCode fail网络不太顺畅" + responseString);
                view.dismissProgress();
                view.verCodeFailure("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    view.dismissProgress();
                    // the response carries the session token, so its body is not logged
                    LogUtil.d("==http==  /api/v1/user/checkVerCode success");
                    JSONObject object = new JSONObject(responseString);
                    if (10000 == object.getInt("code")) {
                        // The data field is converted to VerCode through JsonHelp. Any exception
                        // from that conversion is also caught below, since this catch takes
                        // Exception, not only JSONException.
                        view.verCodeSuccess(JsonHelp.json2Bean(object.getString("data"), VerCode.class));
                    } else {
                        // verCode has no 40001/40002 branch, so those codes arrive here with the
                        // server msg.
                        view.verCodeFailure(object.getString("msg"));
                    }
                } catch (Exception e) {
                    view.verCodeFailure("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void resetPassword(Map<String, Object> params) {
        view.showProgress("");
        // Sends through Client.initPassword, the same request initPassword uses; only the View
        // callbacks and log text differ.
        Client.initPassword(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==  /api/v1/user/setPassword 重置密码 fail" + responseString);
                view.dismissProgress();
                view.resetFailure("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    view.dismissProgress();
                    LogUtil.d("==http==  /api/v1/user/setPassword 重置密码 success" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    int code = object.getInt("code");
                    if (10000 == code) {
                        view.resetSuccess();
                    } else if (40001 == code || 40002 == code) {
                        // Codes 40001 and 40002 skip resetFailure and are broadcast as event 101,
                        // as in the login and initPassword calls.
                        EventBusUtils.sendEvent(new BaseEvent(101, object.getString("msg")));
                    } else {
                        view.resetFailure(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    view.resetFailure("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }
}
