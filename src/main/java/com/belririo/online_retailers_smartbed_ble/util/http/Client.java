/*
 * Sends the app's REST requests to one backend through a single shared AsyncHttpClient. Each
 * request method joins BASE_URL with its path and query, sets the Authorization header (through
 * setToken, or directly in refreshToken), logs the URL, and issues a GET or a POST with a UTF-8
 * body. The caller's TextHttpResponseHandler receives the result asynchronously. The header is
 * held by the shared client, so it goes with every later request until it is set again or
 * removeToken drops it.
 */
package com.belririo.online_retailers_smartbed_ble.util.http;

import android.content.Context;

import com.belririo.online_retailers_smartbed_ble.App;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.JsonHelp;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Client {
    private static  AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Read once at class load from the api.base system property, falling back to the built-in
     * default. Each path here starts with a slash and is appended unchanged.
     */
    private static final String BASE_URL = System.getProperty("api.base", "https://api.vendor.example/service");
    static {
        // 90000 ms, or 90 seconds, for every request this client makes.
        client.setTimeout(90000);
    }

    /**
     * 设置token请求头
     * 本地未保存alitoken时使用传入的levelToken，否则使用已保存的alitoken
     * @param levelToken 本地无token时使用的请求头值
     * */
    public static void setToken(Context context,String levelToken){
        String strAli ="";
        // A stored alitoken wins, and levelToken is used only when the stored value is empty.
        // Every caller in this class passes an empty levelToken, so with nothing stored the header
        // is set to an empty string.
        if(CommonUtils.isEquals(strAli,(String) SPUtils.get(context,"alitoken","")))
            client.addHeader("Authorization", levelToken);
        else//更新token 请求头
            client.addHeader("Authorization", (String) SPUtils.get(context,"alitoken",""));
    }

    /*删除请求头部的所有token
     * */
    public static void removeToken(){client.removeHeader("Authorization");}

    private static String getAbsoluteUrl(String relativeUrl) {
        App.getAppContext().getDebugMode();
        return BASE_URL + relativeUrl;
    }

    /**
     * Returns key:value pairs in ascending key order, joined by commas, with each value trimmed. A
     * blank value drops its pair but keeps its comma, so {b: " ", a: 1, c: 2} gives "a:1,,c:2". A
     * null value becomes the text null and is kept.
     */
    public static String getMapToString(Map<String, Object> map) {
        Set<String> keySet = map.keySet();
        //将set集合转换为数组
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        //给数组排序(升序)
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyArray.length; i++) {
            // 参数值为空则跳过 这个方法trim()是去空格
            if (String.valueOf(map.get(keyArray[i])).trim().length() > 0) {
                sb.append(keyArray[i]).append(":").append(String.valueOf(map.get(keyArray[i])).trim());
            }
            if (i != keyArray.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    //1) 获取新版本信息
    public static void getNewestVersion(final Context context, TextHttpResponseHandler handler) {
        String request_url = getAbsoluteUrl("/api/v1/about/getNewVersion?" + "platform=OS_Android");
        setToken(App.getContext(), "");
        LogUtil.e("==http==" + request_url);
        client.get(App.getContext(), request_url, null, "application/json", handler);
    }

    /*2) 问题反馈 user_account ： 用户登录账号(手机号/邮箱号)
                 feedback_content ： 反馈信息内容*/
    public static void sendFeedback(final Context context, final String phoneNum, String feedbackContent, TextHttpResponseHandler handler) {
        /** 请求参数*/
        JSONObject bodyParams = new JSONObject();
        try {
            bodyParams.put("user_account", phoneNum);
            bodyParams.put("feedback_content", feedbackContent);
        } catch (JSONException e) {
            // If building the body fails, the trace is printed and the request still goes out with
            // whatever fields were added.
            e.printStackTrace();
        }
        String request_url = getAbsoluteUrl("/api/v1/user/feedback");
        setToken(App.getContext(), "");
        LogUtil.e("==http==" + request_url + bodyParams.toString());
        client.post(App.getContext(), request_url, new StringEntity(bodyParams.toString(), "utf-8"), "application/json", handler);
    }


    //3) 获取验证码
    public static void getCode(String phoneNum, TextHttpResponseHandler handler) {
        // The phone number goes into the query as given, with no URL encoding.
        String request_url = getAbsoluteUrl("/api/v1/user/getVerCode?phone=" + phoneNum);
        setToken(App.getContext(), "");
        LogUtil.e("==http==" + request_url);
        client.get(App.getContext(), request_url, null, "application/json", handler);
    }
    /*4) 登录 */
    public static void login(Map<String, Object> map, TextHttpResponseHandler handler) {
        String requestUrl = getAbsoluteUrl("/api/v1/user/login");
        setToken(App.getContext(), "");
        LogUtil.e("==http==" + requestUrl);
        // The map is serialized by JsonHelp.toJson and sent as the UTF-8 JSON body. The map-based
        // POSTs below follow the same pattern.
        client.post(App.getContext(), requestUrl, new StringEntity(JsonHelp.toJson(map), "utf-8"), "application/json", handler);
    }
    /*5) 获取用户信息  user_account :用户登录账号(手机号/邮箱号)*/
    public static void getUserInfo(String userCount, TextHttpResponseHandler handler) {
        String requestUrl = getAbsoluteUrl("/api/v1/user/getUserInfo?user_account=" + userCount);
        setToken(App.getContext(), "");
        LogUtil.e("==http==" + requestUrl );
        client.get(App.getContext(), requestUrl, null, "application/json", handler);
    }
     /*6) 验证码验证 */
    public static void verCode(Map<String, Object> map, TextHttpResponseHandler handler) {
        String requestUrl = getAbsoluteUrl("/api/v1/user/checkVerCode");
        setToken(App.getContext(), "");
        LogUtil.e("==http==" + requestUrl + map.toString());
        client.post(App.getContext(), requestUrl, new StringEntity(JsonHelp.toJson(map), "utf-8"), "application/json", handler);
    }
    /*7) 初始化密码 */

    public static void initPassword(Map<String, Object> map, TextHttpResponseHandler handler) {
        String requestUrl = getAbsoluteUrl("/api/v1/user/setPassword");

        setToken(App.getContext(), "");
        LogUtil.e("==http==" + requestUrl);
        client.post(App.getContext(), requestUrl, new StringEntity(JsonHelp.toJson(map), "utf-8"), "application/json", handler);
    }
    /*8) 修改密码 */
    public static void resetPassword(Map<String, Object> map, TextHttpResponseHandler handler) {
        String requestUrl = getAbsoluteUrl("/api/v1/user/resetPassword");
        setToken(App.getContext(), "");
        LogUtil.e("==http==" + requestUrl);
        client.post(App.getContext(), requestUrl, new StringEntity(JsonHelp.toJson(map), "utf-8"), "application/json", handler);
    }

    /*
     * 刷新token请求
     * */
    public static void refreshToken(Context context, TextHttpResponseHandler handler) {
        // The stored alitoken goes into the query string and also straight into the Authorization
        // header, with no levelToken fallback. This request uses a form-urlencoded content type,
        // unlike the JSON ones.
        String requestUrl = getAbsoluteUrl("/api/v1/user/refreshToken?token=" + SPUtils.get(context, "alitoken", ""));
        // The logged URL leaves out the token value.
        LogUtil.d("==http==" + getAbsoluteUrl("/api/v1/user/refreshToken?token="));
        client.addHeader("Authorization", (String) SPUtils.get(context, "alitoken", ""));
        client.get(context, requestUrl, null, "application/x-www-form-urlencoded", handler);
    }

    /*
     * 查询防打呼噜配置
     * */
    public static void getAntiSnoreConfByUserId(int userId, TextHttpResponseHandler handler) {
        String pa = "user_id=" + userId;
        String requestUrl = getAbsoluteUrl("/api/v1/user/getAntiSnoreConfByUserId?" + pa);
        LogUtil.d("==http==" + getAbsoluteUrl("/api/v1/user/getAntiSnoreConfByUserId" + pa));
        setToken(App.getContext(), "");
        // user_id is sent twice, once in the query string and once as a string entity on the GET.
        client.get(App.getContext(), requestUrl, new StringEntity(pa, "utf-8"), "application/json", handler);
    }

    /*
     * 修改防打呼噜配置
     * */
    public static void modifyAntiSnoreConf(Map<String, Object> map, TextHttpResponseHandler handler) {
        String requestUrl = getAbsoluteUrl("/api/v1/user/modifyAntiSnoreConf");
        LogUtil.d("==http==" + requestUrl + JsonHelp.toJson(map));
        setToken(App.getContext(), "");
        client.post(App.getContext(), requestUrl, new StringEntity(JsonHelp.toJson(map), "utf-8"), "application/json", handler);
    }
    /*
     * IOTBedCommondControl
     * */
    public static void IOTBedControl(Map<String, Object> map, TextHttpResponseHandler handler) {
        String requestUrl = getAbsoluteUrl("/api/v1/bed/IOTBedControl");
        LogUtil.e("==http==" + requestUrl + JsonHelp.toJson(map));
        setToken(App.getContext(), "");
        client.post(App.getContext(), requestUrl, new StringEntity(JsonHelp.toJson(map), "utf-8"), "application/json", handler);
    }


    /*
     *userAccountCancellation
     * */
    public static void userAccountCancellation(Map<String, Object> map, TextHttpResponseHandler handler) {
        String requestUrl = getAbsoluteUrl("/api/v1/user/userAccountCancellation");
        LogUtil.e("==http==" + requestUrl + JsonHelp.toJson(map));
        setToken(App.getContext(), "");
        client.post(App.getContext(), requestUrl, new StringEntity(JsonHelp.toJson(map), "utf-8"), "application/json", handler);
    }
    /*
     * 获取设备对应的床名称
     * */
    public static void getBedNames(String para,TextHttpResponseHandler handler) {
        // company_id is fixed at 6, and the device ids are inserted unencoded. The same query text
        // is also sent as the GET's entity.
        String pa = "device_ids="+para +"&company_id=6";
        String requestUrl = getAbsoluteUrl("/api/v1/device/mapping/list?" + pa);
        LogUtil.e("==http==" + requestUrl );
        setToken(App.getContext(), "");
        client.get(App.getContext(), requestUrl, new StringEntity(pa, "utf-8"), "application/json", handler);
    }
}
