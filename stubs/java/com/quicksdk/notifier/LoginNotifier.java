package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Stand-in for a notifier of the sign-in/payment SDK (com.quicksdk), which no registry serves. */
public interface LoginNotifier {
    void onSuccess(UserInfo user);

    void onFailed(String message, String trace);

    void onCancel();
}
