package com.quicksdk.notifier;

/** Stand-in for a notifier of the sign-in/payment SDK (com.quicksdk), which no registry serves. */
public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String message, String trace);

    void onCancel(String cpOrderID);
}
