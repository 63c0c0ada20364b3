/*
 * Sends the files behind a list of URIs to the server's /imgUplaod endpoint one by one as
 * multipart posts and gathers the id the server returns for each. mHandler's message 1234 forms
 * the loop: it uploads the entry at countIndex, and a successful reply stores the id, moves the
 * index forward and posts the message again. Once every entry has been sent, doSuccess gets the
 * ids in the same order as the URIs. Failure at any step calls doFaile and ends the loop.
 * startUploadContent clears earlier state and starts the first step.
 */
package com.valdanix.app.ng.monitor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadFileHelper {

    private Context mContext;

    private ArrayList<String> filePathList;
    private ArrayList<Uri> uploadFileUri;
    private doResult mDoResult;
    private Handler mHandler;
    /**
     * Position of the URI being uploaded; advanced only after the server accepts the current file.
     */
    private int countIndex = 0;

    @SuppressLint("HandlerLeak")
    public UploadFileHelper(Context context) {
        this.mContext = context;
        filePathList = new ArrayList<>();
        uploadFileUri = new ArrayList<>();

        // Created with the constructing thread's looper, which must exist there; every loop step
        // and listener call runs on that thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1234:

                        // Reached with countIndex equal to the size either after the last success
                        // or at once for an empty list, where doSuccess gets an empty list.
                        if (countIndex < uploadFileUri.size()) {

                            Uri uri = uploadFileUri.get(countIndex);
                            upLoadFile(uploadFileUri.get(countIndex));

                        } else {
                            if (mDoResult != null) {
                                mDoResult.doSuccess(filePathList);
                            }
                        }

                        break;
                }
            }
        };
    }

    /**
     * 开始上传
     */
    public void startUploadContent(ArrayList<Uri> data) {

        // Resetting both lists and the index lets the same helper be reused for another selection.
        filePathList.clear();
        uploadFileUri.clear();
        uploadFileUri.addAll(data);
        countIndex = 0;

        mHandler.sendEmptyMessage(1234);
    }

    public void setResultListener(doResult resultListener) {
        this.mDoResult = resultListener;
    }


    /**
     * Clears queued messages on mHandler so no pending step runs later.
     */
    public void release(){
        mHandler.removeCallbacksAndMessages(null);
    }

    private void upLoadFile(Uri uri) {

        Log.d("test", uri.toString());

        // The path part of the URI is treated as a local file path; if nothing exists there,
        // doFaile is called without a request.
        File file = new File(uri.getPath());

        if (file.exists()) {

            Log.d("test", file.getName() + "上传中");

            RequestParams requestParams = new RequestParams(com.valdanix.base.entity.BaseConstants.SERVER + "/imgUplaod");
            requestParams.addBodyParameter("uploaded_file",
                    file,
                    "multipart/form-data",
                    file.getName()
            );
            // The file is sent as multipart form data in the "uploaded_file" field, named after
            // the file.
            requestParams.setMultipart(true);

            x.http().post(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsResult = new JSONObject(result);
                        int resultCode = jsResult.optInt("result", -1);
                        if (resultCode == 0) {
                            // The id is read from data[0].id of the JSON reply and appended to the
                            // results.
                            String imageBackId = jsResult.optJSONArray("data").optJSONObject(0).optString("id");
                            filePathList.add(imageBackId);

                            countIndex++;
                            mHandler.sendEmptyMessage(1234);

                        } else {
                            // A "result" other than 0, including the default -1 when the key is
                            // absent, stops the loop with a failure.
                            mDoResult.doFaile();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    mDoResult.doFaile();

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            if (mDoResult != null) {
                mDoResult.doFaile();
            }
        }
    }

    /**
     * Callback pair for an upload run: doSuccess with the collected ids, or doFaile once for the
     * step that failed.
     */
    public interface doResult {
        void doSuccess(ArrayList<String> filePaths);

        void doFaile();
    }
}
