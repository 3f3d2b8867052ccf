package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for the sign-in/payment SDK's account side (com.quicksdk), which no registry serves. Its
 * sign-in screen signs in the account handed over by setAccount, or is cancelled when none was;
 * logout and switchAccount play the SDK menu's actions. The last role report is kept for tests.
 */
public class User {
    private static final User instance = new User();

    private UserInfo account;
    public GameRoleInfo gameRoleInfo;
    public boolean isCreateRole;

    public static User getInstance() {
        return instance;
    }

    /** The account that the next sign-in screens sign in; null cancels them. */
    public void setAccount(UserInfo account) {
        this.account = account;
    }

    public void login(Activity activity) {
        if (account == null) {
            QuickSDK.getInstance().loginNotifier.onCancel();
        } else {
            QuickSDK.getInstance().loginNotifier.onSuccess(account);
        }
    }

    public void logout() {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void switchAccount() {
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(account);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        this.gameRoleInfo = gameRoleInfo;
        this.isCreateRole = isCreateRole;
    }
}
