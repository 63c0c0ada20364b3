/*
 * Hosts a web page in a WebView and gives its JavaScript access to the device's location, the QR
 * scanner and a picture picker, sending the results back to the page as JavaScript calls. The page
 * calls LatLng methods; scanner and picker screens return through onActivityResult; picked images
 * go to UploadFileHelper, whose listener hands the joined server ids to onUpLoadPicResult. Baidu
 * location updates overwrite mCurrentLat/mCurrentLon, which getCurrentLatLng reads on request.
 * mProgressBar is shared between the upload start in onActivityResult and the listener callbacks
 * that dismiss it.
 */
package com.valdanix.app.ng.monitor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.sunyard.scanner.qrcod.activity.CaptureActivity;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.monitor.pic.UploadFileHelper;
import com.valdanix.app.ng.monitor.utils.BaiduMapLocationListennerInit;
import com.valdanix.app.ng.monitor.utils.WebViewUtils;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.SharePreferUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class UploadMaterielActivity extends CnBaseActivity {

    private ProgressDialog mProgressBar;
    private WebView mWebView;
    private UploadFileHelper mUploadFileHelper;

    /**
     * The two request codes let onActivityResult tell scanner results (REQUEST_CODE) from picture
     * selections (Pic_CODE).
     */
    private final int REQUEST_CODE = 1234;
    private final int Pic_CODE = 1235;

    private WholeLocationListenner myListener;
    private BaiduMapLocationListennerInit mBaiduMapLocationListennerInit;

    /**
     * Both stay 0.0 until the first accepted fix, so the page reads "0.0,0.0" before any location
     * arrives.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private LocationClient mLocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mActionBar.setTitle("物料上传");

        mWebView = (WebView) findViewById(R.id.a_main_webView);
        mUploadFileHelper = new UploadFileHelper(this);

        WebViewUtils.init(mWebView);

        // 如果要在js中console.log方法才执行，否则无效
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("test", message + " " + lineNumber + " " + sourceID);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps all navigation inside this WebView:
                // same-origin URLs load here and any other URL is not loaded at all.
                if (WebViewUtils.isSameOrigin(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.v("test", "onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.v("test", "onReceivedError");


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.v("test", "onReceivedError" + description);

            }
        });

        // 文件上传回掉
        mUploadFileHelper.setResultListener(new UploadFileHelper.doResult() {
            @Override
            public void doSuccess(ArrayList<String> result) {

                if (mProgressBar != null) {
                    mProgressBar.dismiss();
                }

                StringBuffer stringBuffer = new StringBuffer();
                for (String s : result) {
                    stringBuffer.append(s);
                    stringBuffer.append(",");
                }

                String resultStr = "";

                if (stringBuffer.length() > 0) {
                    resultStr = stringBuffer.substring(0, stringBuffer.length() - 1);
                }

                Log.d("test", resultStr);

                if (mWebView != null) {
                    mWebView.loadUrl("javascript:onUpLoadPicResult(" + JSONObject.quote(resultStr) + ")");
                }
            }

            @Override
            public void doFaile() {

                if (mProgressBar != null) {
                    mProgressBar.dismiss();
                }

                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();

            }
        });

        // The page reaches JsInterFace as window.LatLng; only its @JavascriptInterface methods are
        // callable from script.
        mWebView.addJavascriptInterface(new JsInterFace(), "LatLng");
        // The access token from SharePreferUtil is appended to the page URL as a query parameter.
        mWebView.loadUrl(com.valdanix.base.entity.BaseConstants.SERVER + "/CC_NJNFLAPP/#/?access_token=" + SharePreferUtil.getToken(mContext));

        initData();
    }

    /**
     * The listener is registered and the client configured before start(), so the first fix
     * already reaches WholeLocationListenner.
     */
    private void initData() {
        myListener = new WholeLocationListenner();
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);

        mBaiduMapLocationListennerInit = new BaiduMapLocationListennerInit();
        mBaiduMapLocationListennerInit.initLocation(mLocationClient);
        mLocationClient.start();
    }

    @SuppressWarnings("unused")
    public class JsInterFace {

        @JavascriptInterface
        public String getCurrentLatLng() {
            return mCurrentLat + "," + mCurrentLon;
        }

        @JavascriptInterface
        public void toScanning() {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }

        @JavascriptInterface
        public void toUploadPic(int num) {
            Intent goPic = new Intent(mContext, NewPicSelectorActivity.class);
            goPic.putExtra("number", num);
            startActivityForResult(goPic, Pic_CODE);
        }
    }

    public class WholeLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                double mLat;
                double mLon;
                mLat = location.getLatitude();
                mLon = location.getLongitude();

                // Double's string form switches to exponent notation below 10^-3 or from 10^7 in
                // magnitude, so a longitude like 1.0E-4 is ignored and the previous coordinates
                // are kept.
                if (!(mLon + "").contains("E")) {
                    mCurrentLat = mLat;
                    mCurrentLon = mLon;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean econsume;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            econsume = true;
        } else {
            econsume = super.onKeyDown(keyCode, event);
        }
        return econsume;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;

        mLocationClient.stop();
        mLocationClient = null;
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_upload_materiel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                String dataStr = data.getStringExtra("content");

                try {
                    // Removes U+FEFF characters from the scanned text; if the "content" extra is
                    // missing, contains throws, the catch logs it, and String.valueOf then sends
                    // the text "null".
                    if (dataStr.contains("\uFEFF")) {
                        dataStr = dataStr.replace("\uFEFF", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mWebView != null) {
                    // scanned text is passed as an escaped JS string literal
                    mWebView.loadUrl("javascript:onScannerResult(" + JSONObject.quote(String.valueOf(dataStr)) + ")");
                }
            }
        } else if (requestCode == Pic_CODE) {
            if (data != null) {
                //获取选中图片的路径
                ArrayList<Uri> alUri = (ArrayList<Uri>) data.getSerializableExtra("android.intent.extra.RETURN_RESULT");
                // An empty or missing selection opens no dialog and starts no upload.
                if (alUri != null && alUri.size() > 0) {
                    // This dialog is dismissed by doSuccess or doFaile once the upload chain ends.
                    mProgressBar = new ProgressDialog(this);
                    mProgressBar.setMessage("上传中....");
                    mProgressBar.show();

                    mUploadFileHelper.startUploadContent(alUri);
                }
            }
        }
    }
}
