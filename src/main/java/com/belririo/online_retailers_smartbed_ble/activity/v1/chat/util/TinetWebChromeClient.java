/*
 * Bridges WebView requests for audio/video access and file picking to a host listener, then
 * carries the host's answer back. Each permission request or chooser callback is stored in a field
 * when the WebView asks, and the listener is told what to fetch. The host later calls
 * grantVideoPermission or uploadFile/uploadFiles to resolve the stored item.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat.util;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TinetWebChromeClient extends WebChromeClient {
    private PermissionRequest request;
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    private OnWebChromeListener listener;

    public void setListener(OnWebChromeListener listener) {
        this.listener = listener;
    }

    /**
     * 授予视频权限
     */
    public void grantVideoPermission(boolean hasPermission) {
        if (request!=null) {
            if (hasPermission) {
                // Grants exactly the resources the page asked for, no more.
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }
    }

    /**
     * webView视频请求权限
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Kept so that the later grant or deny applies to this request; a newer request replaces
        // it.
        this.request=request;
        if (listener!=null) {
            listener.requestVideoPermission(request.getResources());
        }
    }


    /**
     * These chooser entry points pass no params, so they always lead to loadFile.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        uploadFile=valueCallback;
        openFileChooseProcess(null);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        uploadFile=valueCallback;
        openFileChooseProcess(null);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadFile=valueCallback;
        openFileChooseProcess(null);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadFiles=filePathCallback;

        openFileChooseProcess(fileChooserParams);

        // Returning true tells the WebView the chooser is handled here, so the callback must later
        // receive a value, even null.
        return true;
    }

    private void openFileChooseProcess(FileChooserParams fileChooserParams) {
        boolean isImage = false;
        if (fileChooserParams!=null) {
            String[] types = fileChooserParams.getAcceptTypes();
            if (types!=null && types.length>0 && types[0].contains("image/")) {
                isImage = true;
            }
        }

        if (isImage) {
            if (listener!=null) {
                listener.loadImage();
            }
        } else {
            if (listener!=null) {
                listener.loadFile();
            }
        }
    }


    public void uploadFile(Uri uri) {
        if (uri == null) {
            // A null URI is passed on as a null array, which tells the page that nothing was
            // chosen.
            uploadFiles(null);
        } else {
            uploadFiles(new Uri[]{uri});
        }
    }

    public void uploadFiles(Uri[] uri) {
        if (uploadFile != null) {
            if (uri != null && uri.length > 0) {
                // The single-value callback gets only the first URI; any others are dropped.
                uploadFile.onReceiveValue(uri[0]);
            } else {
                uploadFile.onReceiveValue(null);
            }
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(uri);
        }
    }


    public interface OnWebChromeListener {

        //申请音视频权限
        void requestVideoPermission(String[] resources);

        //选择图片
        void loadImage();

        //选择文件
        void loadFile();

    }


}
