package com.quicksdk.notifier;

/** Stand-in for a notifier of the sign-in/payment SDK (com.quicksdk), which no registry serves. */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
