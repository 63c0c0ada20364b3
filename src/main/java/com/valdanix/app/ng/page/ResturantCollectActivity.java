/*
 * Hosts a web page from the server in a WebView and gives it native help through a JavaScript
 * bridge named LatLng: the current location, QR scanning and picture upload. Baidu location
 * updates keep the latest coordinates in fields that the bridge returns on request. Scan and
 * picture-pick results come back through onActivityResult and are sent to the page by calling its
 * onScannerResult and onUpLoadPicResult JavaScript functions. Picked pictures go through
 * UploadFileHelper, whose result listener closes the progress dialog and passes the uploaded
 * results on to the page.
 */
package com.valdanix.app.ng.page;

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
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.monitor.NewPicSelectorActivity;
import com.valdanix.app.ng.monitor.pic.UploadFileHelper;
import com.valdanix.app.ng.monitor.utils.BaiduMapLocationListennerInit;
import com.valdanix.app.ng.monitor.utils.WebViewUtils;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.SharePreferUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class ResturantCollectActivity extends CnBaseActivity {
    private WebView mWebView;
    private UploadFileHelper mUploadFileHelper;
    private BaiduMapLocationListennerInit mBaiduMapLocationListennerInit;
    private ProgressDialog mProgressBar;
    private WholeLocationListenner myListener;

    /**
     * These request codes tell onActivityResult whether a result came from the scanner or the
     * picture picker.
     */
    private final int REQUEST_CODE = 1234;
    private final int Pic_CODE = 1235;

    //当前纬度
    private double mCurrentLat = 0.0;
    //当前经度
    private double mCurrentLon = 0.0;
    //LocationClient类
    private LocationClient mLocationClient = null;

    @Override
    public int getContentViewById() {
        return R.layout.activity_resturant_collect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("餐厨收运");
        mWebView = findViewById(R.id.a_main_webView);
        mUploadFileHelper = new UploadFileHelper(this);
        // WebViewUtils.init sets up the WebView before the clients and the bridge are attached.
        WebViewUtils.init(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("test", message + " " + lineNumber + " " + sourceID);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) // 重载此方法界面就不会跳到浏览器去
            {
                // Returning true every time keeps all navigation inside this WebView; a URL that
                // isn't same-origin is simply not loaded.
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


        // Both outcomes dismiss the progress dialog shown when the upload started in
        // onActivityResult.
        mUploadFileHelper.setResultListener(new UploadFileHelper.doResult() {
            @Override
            public void doSuccess(final ArrayList<String> result) {
                if (mProgressBar != null) {
                    mProgressBar.dismiss();
                }
                StringBuffer stringBuffer = new StringBuffer();
                for (String s : result) {
                    stringBuffer.append(s);
                    stringBuffer.append(",");
                }
                String resultStr = "";
                // Each entry is followed by a comma, and the last comma is dropped here, e.g.
                // ["a","b"] becomes "a,b"; an empty result sends "".
                if (stringBuffer.length() > 0) {
                    resultStr = stringBuffer.substring(0, stringBuffer.length() - 1);
                }
                if (mWebView != null) {
                    // resultStr is placed inside single quotes in the JavaScript call.
                    mWebView.loadUrl("javascript:onUpLoadPicResult('" + resultStr + "')");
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
        // The page reaches these methods as window.LatLng.
        mWebView.addJavascriptInterface(new JsInterFace(), "LatLng");
        // The session token from SharePreferUtil goes into the page URL as access_token.
        mWebView.loadUrl(BaseConstants.SERVER + "/#/./nav?access_token="+SharePreferUtil.getToken(mContext));
        initData();
    }

    private void initData() {
        myListener = new WholeLocationListenner();
        // The application context is passed in, and the client is stopped in onDestroy.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        mBaiduMapLocationListennerInit = new BaiduMapLocationListennerInit();
        mBaiduMapLocationListennerInit.initLocation(mLocationClient);
        mLocationClient.start();
    }

    public class JsInterFace {
        @JavascriptInterface
        public String getCurrentLatLng() {
            // Returns "lat,lon" from the last accepted fix, or "0.0,0.0" before any location has
            // been received.
            return mCurrentLat + "," + mCurrentLon;
        }

        @JavascriptInterface
        public void toScanning() {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            // The scan result comes back in onActivityResult under REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE);
        }

        @JavascriptInterface
        public void toUploadPic(int num) {
            Intent goPic = new Intent(mContext, NewPicSelectorActivity.class);
            goPic.putExtra("number", num);
            // num is passed to the picker as the "number" extra.
            startActivityForResult(goPic, Pic_CODE);
        }
    }

    /***
     * 监听
     */
    public class WholeLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                double mLat = location.getLatitude();
                double mLon = location.getLongitude();
                //经度为科学计数法形式的异常值时不更新位置
                if (!(mLon + "").contains("E")) {
                    mCurrentLat = mLat;
                    mCurrentLon = mLon;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and leaves the activity only when there
        // is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mWebView is set to null after destroy, which is why the upload and scan callbacks check
        // it before calling into the page.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
        mLocationClient.stop();
        mLocationClient = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode and a non-null data decide what happens here.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                String dataStr = data.getStringExtra("content");
                try {
                    // Any U+FEFF characters are removed from the scanned text; if the text is
                    // null, contains throws and the exception is caught.
                    if (dataStr.contains("\uFEFF")) {
                        dataStr = dataStr.replace("\uFEFF", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mWebView != null) {
                    // 扫码内容转为转义后的JS字符串字面量再传入页面
                    mWebView.loadUrl("javascript:onScannerResult(" + JSONObject.quote(dataStr) + ")");
                }
            }
        } else if (requestCode == Pic_CODE) {
            if (data != null) {
                // The picker returns the chosen pictures as a list of Uri under this extra key;
                // nothing happens when the list is empty.
                ArrayList<Uri> alUri = (ArrayList<Uri>) data.getSerializableExtra("android.intent.extra.RETURN_RESULT");
                if (alUri != null && alUri.size() > 0) {
                    // The dialog is kept in mProgressBar so the upload listener can dismiss it
                    // when the upload succeeds or fails.
                    mProgressBar = new ProgressDialog(this);
                    mProgressBar.setMessage("上传中....");
                    mProgressBar.show();
                    mUploadFileHelper.startUploadContent(alUri);
                }
            }
        }
    }
}
