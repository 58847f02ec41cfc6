/*
 * Stand-in for Umeng push (com.umeng.message, not served): the registration result.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
