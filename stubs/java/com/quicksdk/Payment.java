package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the sign-in/payment SDK's payment screen (com.quicksdk), which no registry serves.
 * Every payment goes unpaid unless a test's own call to payNext set the next one paid. The last
 * order and role are kept for tests.
 */
public class Payment {
    private static final Payment instance = new Payment();

    private boolean paidNext;
    private int sdkOrders;
    public OrderInfo orderInfo;
    public GameRoleInfo gameRoleInfo;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only: the next payment is paid. */
    public void payNext() {
        paidNext = true;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        this.orderInfo = orderInfo;
        this.gameRoleInfo = gameRoleInfo;
        if (paidNext) {
            paidNext = false;
            QuickSDK.getInstance().payNotifier.onSuccess("SDK" + (++sdkOrders), orderInfo.cpOrderID, orderInfo.extrasParams);
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.cpOrderID, "unpaid", "");
        }
    }
}
