/*
 * Runs the customer-service web chat in a WebView and serves the page's requests for native
 * features. onCreateView wires a TinetWebChromeClient that calls back into this fragment, keeps
 * navigation inside the two chat hosts, and sends other links and downloads to an allow-listed
 * browser. It then loads the chat URL with the stored login name and a JSON block of device
 * details appended. For attachments, loadImage and loadFile open a choice dialog, check
 * permissions, start a picker or camera through launchers registered at construction, and pass the
 * resulting Uri, Uris or null to the client. The uri field carries the camera output location from
 * launch to result.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.v1.chat.util.ChatDownloadUtil;
import com.belririo.online_retailers_smartbed_ble.activity.v1.chat.util.TinetWebChromeClient;
import com.belririo.online_retailers_smartbed_ble.activity.v1.chat.window.PermissionManagerDialog;
import com.belririo.online_retailers_smartbed_ble.activity.v1.chat.window.PictureSelectDialog;
import com.belririo.online_retailers_smartbed_ble.model.PermissionInfo;
import com.belririo.online_retailers_smartbed_ble.util.AppUtils;
import com.belririo.online_retailers_smartbed_ble.util.ChatJsInterface;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The chrome client invokes loadImage, loadFile and requestVideoPermission. Each answer goes back
 * through the client's uploadFile, uploadFiles or grantVideoPermission.
 */
public class OnlineFragment extends Fragment implements TinetWebChromeClient.OnWebChromeListener {

    /**
     * The hosting activity reads this to step back through chat history; it returns null until
     * onCreateView has run.
     */
    public WebView getWebView() {
        return mWebView;
    }

    private WebView mWebView;
    /**
     * webchat-sh.clink.cn
     * webchat-bj.clink.cn
     */
    private String mUrl = "https://webchat-sh.clink.cn/chat.html?accessId=YOUR_ACCESS_ID&language=zh_CN&webView=1";
    /**
     * Created in onCreateView and called from the picker, camera and permission callbacks to
     * deliver chosen files or permission answers to the page.
     */
    private TinetWebChromeClient client;
    // 拍照、录像保存文件的 Uri
    private Uri uri = null;
    private ChatDownloadUtil downloadUtil;

    /**
     * The chrome client, URL filter, settings and JavaScript bridge, user agent and download
     * handling are all set before loadUrl, so the first page load already sees them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online, container, false);
        mWebView = view.findViewById(R.id.webView);

        client = new TinetWebChromeClient();
        client.setListener(this);
        mWebView.setWebChromeClient(client);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebViewClient(new WebViewClient() {
            // Only the two chat hosts load inside the WebView. tel: links open the dialer, and any
            // other URL goes to an allow-listed browser; returning true stops the WebView from
            // loading them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Matching is by prefix with scheme and trailing slash. A page path on either chat
                // host stays in the WebView, while the same host over plain http, or a host name
                // that only begins with the same text, fails the test and goes to
                // openBrowserSafely.
                if (url.startsWith("https://webchat-sh.clink.cn/") ||
                        url.startsWith("https://webchat-bj.clink.cn/")) {
                    return false;
                }
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, request.getUrl()));
                    return true;
                }
                openBrowserSafely(url);
                return true;
            }
        });
        initWebViewSetting();
        initUserAgent();
        initDownload();
        try{
            // SPUtils returns the stored login name or the given default; the cast assumes a
            // String was stored under that key.
            String phone = (String) SPUtils.get(getContext(),"loginname","");

            ChatVisitorExtraInfo info = getChatVisitorExtraInfo(phone);
            String infoJson = new Gson().toJson(info);
            LogUtil.i("123456789" + OnlineFragment.class.getSimpleName() + ": " +infoJson);
            // URLEncoder form-encodes the name, so a space becomes + and non-ASCII characters
            // become percent-escaped UTF-8 bytes.
            String encodedPhone = URLEncoder.encode(phone, "UTF-8");
            // The same encoded login name fills visitorId, tel and visitorName. The whole
            // extra-info JSON is encoded as one parameter value, so its braces and quotes survive
            // in the query string.
            mUrl += "&visitorId="+encodedPhone+"&tel=" + encodedPhone+"&visitorName="+encodedPhone+"&headerDisplay=0&visitorExtraInfo=" + URLEncoder.encode(infoJson,"UTF-8");
        }catch (Exception e){}


        // If anything in the try block throws, the append above never completes its assignment, so
        // the chat loads with only the base query parameters.
        mWebView.loadUrl(mUrl);
        return view;
    }

    /**
     * Gathers fixed channel and platform labels, the app version, the device model and Android
     * release, the login name, and the last connected device address from preferences into the
     * object serialized as visitorExtraInfo.
     */
    private ChatVisitorExtraInfo getChatVisitorExtraInfo(String phone){
        boolean select_flag = (boolean) SPUtils.get(getContext(),"select_flag",false);
        String addr = (String) SPUtils.get(getContext(),"last_connected_device","");
        ChatVisitorExtraInfo info = new ChatVisitorExtraInfo();
        info.setChannel("APP");
        info.setSubChannel("舒眠吧");
        info.setPlatform("Android");
        info.setVersion(AppUtils.getVerName());
        info.setModel(Build.MODEL);
        info.setSystemVersion(Build.VERSION.RELEASE);
        info.setPhone(phone);
        info.setDeviceId(addr);
        info.setBedName("4178");
        return info;
    }

    private void initWebViewSetting() {
        WebSettings webSetting = mWebView.getSettings();

        // JavaScript must be on for the page to reach the tinetWebviewApi bridge added below.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // File access stays on, but from API 16 pages loaded from file URLs may not read other
        // files or other origins.
        webSetting.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }

        webSetting.setDomStorageEnabled(true);
        // DOM storage enables the page's localStorage and sessionStorage, and LOAD_DEFAULT follows
        // normal HTTP cache headers.
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 不加载Https页面中的Http内容
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // This static switch applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);

        // tinetWebviewApi 禁止修改，网页端通过该名称调用原生bridge
        mWebView.addJavascriptInterface(new ChatJsInterface(requireActivity()), "tinetWebviewApi");
    }

    /**
     * 设置ua，禁止修改
     */
    private void initUserAgent() {
        // The marker is appended with no separator, so a default string ending in abc becomes
        // abcnative_android; page code that matches on it depends on this exact form.
        String userAgent = mWebView.getSettings().getUserAgentString();
        userAgent += "native_android";
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * 当webView需要下载一些东西的时候会回调这个接口
     */
    private void initDownload() {
        // 下载链接交给可信浏览器打开
         mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> openBrowserSafely(url));
    }

    //安全打开浏览器方法
    private void openBrowserSafely(String url) {
        // Lists every activity that can view the URL, keeps those whose package passes
        // isTrustedBrowser, and offers them in a chooser. When none pass, it shows a toast and
        // opens nothing.
        Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<Intent> targetIntents = new ArrayList<>();
        PackageManager pm = requireContext().getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (isTrustedBrowser(packageName)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(packageName);
                targetIntents.add(intent);
            }
        }

        if (!targetIntents.isEmpty()) {
            // createChooser takes one intent as its base and the rest go in EXTRA_INITIAL_INTENTS.
            // With three matching browsers, the first becomes the base and two are added as
            // extras, so each is offered once.
            Intent chooser = Intent.createChooser(targetIntents.remove(0), "选择浏览器");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Intent[0]));
            requireContext().startActivity(chooser);
        } else {
            Toast.makeText(requireContext(), "未找到可信浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    // 白名单校验
    private boolean isTrustedBrowser(String packageName) {
        // Exact, case-sensitive match against a fixed package list that is rebuilt on each call;
        // an app that handles the URL but is not listed is never offered.
        return Arrays.asList(
                "com.android.chrome",
                "com.android.browser",
                "com.UCMobile",
                "com.UCMobile.Intl",
                "org.mozilla.firefox",
                "org.mozilla.firefox_beta",
                "com.tencent.mtt",
                "com.qh.browser",
                "com.qihoo.browser",
                "com.sohu.sohu",
                "com.autonavi.minimap",
                "com.alibaba.android.rimet",
                "com.tencent.mm",
                "com.baidu.searchbox",
                "com.quark.browser",
                "com.quark.chrome",
                "com.quark.browser.hd",
                "com.huawei.browser",
                "com.huawei.mybrowser",
                "com.mi.globalbrowser",
                "com.xiaomi.mtbrowser",
                "com.oppo.browser",
                "com.coloros.browser",
                "com.vivo.browser",
                "com.hihonor.browser",
                "com.sec.android.app.sbrowser",
                "com.sec.android.app.sbrowser.beta"
        ).contains(packageName);
    }

    /**
     * Cleanup runs only when the fragment itself is destroyed, not when its view is. The WebView
     * is detached from its parent before removeAllViews and destroy, because destroy expects a
     * WebView already removed from the view hierarchy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁webView，释放内存
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearMatches();
        ViewParent parent = mWebView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mWebView);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    /**
     * Offers gallery or camera for an image upload. Cancel still calls uploadFile(null), so the
     * client gets an answer even when nothing is chosen.
     */
    @Override
    public void loadImage() {
        new PictureSelectDialog(PictureSelectDialog.type_img, new PictureSelectDialog.PictureSelectListener() {
            @Override
            public void loadPicture() {
                loadImageFromPhoto();
            }

            @Override
            public void loadCamera() {
                loadImageFromCamera();
            }

            @Override
            public void cancel() {
                client.uploadFile(null);
            }
        }).show(getChildFragmentManager());

    }

    /**
     * Uses the same dialog in file mode: its picture button maps to any local file and its camera
     * button to video capture.
     */
    @Override
    public void loadFile() {
        new PictureSelectDialog(PictureSelectDialog.type_file, new PictureSelectDialog.PictureSelectListener() {
            @Override
            public void loadPicture() {
                loadLocalFile();
            }

            @Override
            public void loadCamera() {
                loadVideo();
            }

            @Override
            public void cancel() {
                client.uploadFile(null);
            }
        }).show(getChildFragmentManager());
    }

    private void loadLocalFile() {
        // Without read permission, a dialog asks first. On grant the method calls itself,
        // re-checking the permission before launching; on refusal the client gets null.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            ArrayList<PermissionInfo> permissionList = new ArrayList<>();
            PermissionInfo permissionInfo0 = new PermissionInfo();
            permissionInfo0.setPermission(permission);
            permissionInfo0.setName("媒体和文件访问权限");
            permissionInfo0.setDescription("访问存储文件系统，需要您授权媒体和文件访问权限！");
            permissionList.add(permissionInfo0);

            new PermissionManagerDialog("权限管理", "为保证你能正常使用发送文件功能，需要向你申请以下权限：", permissionList, granted -> {
                if (granted) {
                    loadLocalFile();
                } else {
                    client.uploadFile(null);
                }
            }).show(getChildFragmentManager());
        } else {
            requestOpenDocument.launch("*/*");
        }
    }

    public void loadVideo() {
        String[] permission = new String[]{Manifest.permission.CAMERA};
        if (ContextCompat.checkSelfPermission(requireContext(), permission[0]) != PackageManager.PERMISSION_GRANTED) {
            ArrayList<PermissionInfo> permissionList = new ArrayList<>();
            PermissionInfo permissionInfo0 = new PermissionInfo();
            permissionInfo0.setPermission(permission);
            permissionInfo0.setName("相机权限");
            permissionInfo0.setDescription("拍摄视频需要调用摄相头，需要你授权相机权限！");
            permissionList.add(permissionInfo0);

            new PermissionManagerDialog("权限管理", "为保证你能正常使用发送视频功能，需要向你申请以下权限：", permissionList, granted -> {
                if (granted) {
                    loadVideo();
                } else {
                    client.uploadFile(null);
                }
            }).show(getChildFragmentManager());
        } else {
            // The camera app writes to a new .mp4 in the cache directory with a random UUID name,
            // so successive recordings get distinct files.
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            File videoFile = new File(requireContext().getCacheDir(), UUID.randomUUID().toString() + ".mp4");
            Uri videoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(requireContext(), getString(R.string.file_provider_authorities), videoFile) :
                    Uri.fromFile(videoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            // Stored before launch because the result callback falls back to it when the camera
            // returns no data Intent.
            uri = videoUri;
            recordVideoLauncher.launch(intent);
        }
    }

    /**
     * Launchers are registered in field initializers because registerForActivityResult belongs to
     * initialization; registering once the fragment is past creation throws IllegalStateException.
     */
    ActivityResultLauncher<Intent> recordVideoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A result that is not OK is answered with null. The camera writes the video to the
                // file given as EXTRA_OUTPUT and may return no data Intent; that file is sent then.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    Uri videoUri = data != null && data.getData() != null ? data.getData() : uri;
                    client.uploadFile(videoUri);
                } else {
                    // 处理录制失败或取消
                    client.uploadFile(null);
                }
            }
    );

    @Override
    public void requestVideoPermission(String[] permissions) {
        // Checks RECORD_AUDIO and MODIFY_AUDIO_SETTINGS directly, and with both granted tells the
        // client true at once. Otherwise one dialog lists each permission as its own entry and
        // passes its single granted result to grantVideoPermission.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED)
            client.grantVideoPermission(true);
        else {
            String[] permissions0 = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
            ArrayList<PermissionInfo> permissionList = new ArrayList<>();
            PermissionInfo permissionInfo0 = new PermissionInfo();
            permissionInfo0.setPermission(new String[]{permissions0[0]});
            permissionInfo0.setName("麦克风权限");
            permissionInfo0.setDescription("发送语音消息时，使用到录音功能，需要您授权麦克风权限！");
            permissionList.add(permissionInfo0);

            PermissionInfo permissionInfo1 = new PermissionInfo();
            permissionInfo1.setPermission(new String[]{permissions0[1]});
            permissionInfo1.setName("声音服务权限");
            permissionInfo1.setDescription("发送语音消息时，使用到录制声音功能，需要您授权声音服务权限！");
            permissionList.add(permissionInfo1);
            new PermissionManagerDialog("权限管理", "为保证你能正常使用发送音频功能，需要向你申请以下权限：", permissionList, granted -> client.grantVideoPermission(granted)).show(getChildFragmentManager());
        }
    }

    /**
     * Handles the gallery chooser. A single pick arrives as the data Uri; a multi-select arrives
     * as ClipData with a null data Uri. With two picked items, the loop builds a two-element array
     * for uploadFiles. Items lacking a Uri are skipped, so a ClipData whose items all lack one
     * still yields an empty array. No ClipData, a failed read, cancel or a missing Intent all
     * answer null.
     */
    private ActivityResultLauncher startActivityForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Intent data = result.getData();
                Uri mUri = data.getData();
                if (mUri != null) {
                    client.uploadFile(mUri); // 单选
                } else {
                    try {
                        ClipData clipData = result.getData().getClipData();
                        if (clipData != null && clipData.getItemCount() > 0) {
                            List<Uri> uriList = new ArrayList<>();
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                if (item != null && item.getUri() != null) {
                                    uriList.add(item.getUri());
                                }
                            }
                            Uri[] uris = uriList.toArray(new Uri[uriList.size()]); // 多选
                            client.uploadFiles(uris);
                        } else {
                            client.uploadFile(null);
                        }
                    } catch (Exception e) {
                        client.uploadFile(null);
                    }
                }
            } else {
                client.uploadFile(null);
            }
        }
    });
    /**
     * GetContent passes a single Uri, or null when the user backs out, straight to the client.
     */
    private ActivityResultLauncher requestOpenDocument = registerForActivityResult(
            new ActivityResultContracts.GetContent(), // 获得的是一个URI
            uri -> client.uploadFile(uri));


    private void loadImageFromPhoto() {
        Intent intent = new Intent();
        // vivo/oppo 使用 GET_CONTENT，其他机型使用 PICK
        if (Build.BRAND.equalsIgnoreCase("vivo") ||
                Build.BRAND.equalsIgnoreCase("oppo"))
            intent.setAction(Intent.ACTION_GET_CONTENT);
        else
            intent.setAction(Intent.ACTION_PICK);
        // The wildcard type lets pickers that ignore EXTRA_MIME_TYPES still open, while pickers
        // that honour it show only images and video. Allowing multiple selection is what makes
        // ClipData results possible in the launcher callback.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        //允许多选文件
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent pickIntent = Intent.createChooser(intent, "选择图片或视频");
        startActivityForResult.launch(pickIntent);
    }


    private void loadImageFromCamera() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ArrayList<PermissionInfo> permissionList = new ArrayList<>();
            PermissionInfo permissionInfo0 = new PermissionInfo();
            permissionInfo0.setPermission(new String[]{Manifest.permission.CAMERA});
            permissionInfo0.setName("相机权限");
            permissionInfo0.setDescription("拍摄照片需要调用摄相头，需要你授权相机权限！");
            permissionList.add(permissionInfo0);
            new PermissionManagerDialog("权限管理", "为保证你能正常使用发送图片功能，需要向你申请以下权限：", permissionList, granted -> {
                if (granted) {
                    loadImageFromCamera();
                } else {
                    client.uploadFile(null);
                }
            }).show(getChildFragmentManager());
        } else {
            // A fresh .jpg in the cache directory receives the photo. Its Uri goes in the shared
            // uri field because TakePicture reports only a boolean.
            File tempFile = new File(requireContext().getCacheDir(), UUID.randomUUID().toString() + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(requireContext(), getString(R.string.file_provider_authorities), tempFile);
            } else {
                uri = Uri.fromFile(tempFile);
            }
            takePicture.launch(uri);
        }
    }

    private ActivityResultLauncher takePicture = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            result -> {
                // true means the camera reported success and the image is at uri; false, including
                // cancel, answers null.
                if (result)
                    client.uploadFile(uri);
                else
                    client.uploadFile(null);
            });


    private void gotoAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }
}
