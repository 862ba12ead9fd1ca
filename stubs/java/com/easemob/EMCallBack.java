package com.easemob;

/**
 * Stand-in for the Easemob IM SDK's com.easemob.EMCallBack: the outcome of an IM call.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
