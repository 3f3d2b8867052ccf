/*
 * Robolectric tests that start the app's launcher activity and act as the game's script:
 * callFromGame runs a bridge callback the activity registered, and what the activity sends to the
 * script is read back, in order, from game.toGame. The tests steer the sign-in and payment SDK
 * through the User and Payment singletons (setAccount, payNext), then check toasts, logs, views
 * and the LoginHelper singleton. These singletons outlive each test, so launch resets the
 * signed-in state and picks ALICE before every test. Work the activity posts to the main looper
 * runs only when a test idles that looper, so most steps idle it before asserting.
 */
package com.bradelin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/** Each job of MainActivity, launched from its launcher intent, with the game played through the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The uid holds a space and the token a slash and a plus, so the sign-in test can check the
     * encoding of each: the expected JSON has "alice+1" and "tok%2Fen%2B1".
     */
    private static final UserInfo ALICE = new UserInfo("alice 1", "Alice", "tok/en+1");
    private static final UserInfo BOB = new UserInfo("bob", "Bob", "t2");
    /**
     * Uses the relaxed syntax org.json accepts, with unquoted keys and single quotes; dropping
     * userLevel from it must stop the payment.
     */
    private static final String PAY = "{cpOrderNo:'cp1',subject:'gems',amount:'6.5',goodsId:'g1',extrasParams:'ex',"
            + "serverId:'s1',userServer:'server 1',userRoleName:'hero',userRoleId:'r1',userLevel:'7'}";
    /**
     * Each key gets a distinct value in the role test, which expects all 17 values to end up in
     * GameRoleInfo's 17 public fields.
     */
    private static final String[] ROLE_KEYS = {"serverId", "serverName", "userRoleName", "userRoleId", "userRoleLevel",
            "vipLevel", "userRoleBalance", "partyName", "roleCreateTime", "partyId", "gameRoleGender", "gameRolePower",
            "partyRoleId", "partyRoleName", "professionId", "profession", "friendlist"};

    /**
     * Kept so gamePausesAndResumesWithActivity can drive pause and resume on the same activity.
     */
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;
    private EgretNativeAndroid game;

    @Before
    public void launch() throws Exception {
        // LoginHelper is one object for the whole process, so a session left by an earlier test
        // would otherwise carry into this one.
        LoginHelper.instance().setOnlineUser(null);
        LoginHelper.instance().setLogin(false);
        // Every sign-in screen opened from now on succeeds with ALICE until a test hands over
        // another account or null.
        User.getInstance().setAccount(ALICE);
        // The class is taken from the manifest's launcher entry, so the cast below also checks
        // that MainActivity is what the launcher starts.
        controller = Robolectric.buildActivity(launchedActivityClass(), launcherIntent()).setup();
        activity = (MainActivity) controller.get();
        // Read after setup, because the player is made during launch and records itself in last.
        game = EgretNativeAndroid.last;
    }

    /** The launcher's intent for this app, resolved from the manifest as a phone's launcher does. */
    private static Intent launcherIntent() {
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and launch
        // then fails on getComponent.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bradelin");
    }

    private static Class<? extends Activity> launchedActivityClass() throws ClassNotFoundException {
        return Class.forName(launcherIntent().getComponent().getClassName()).asSubclass(Activity.class);
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been sent yet.
     */
    private String[] lastToGame() {
        return game.toGame.get(game.toGame.size() - 1);
    }

    /**
     * Idling afterwards runs whatever the activity posted in answer before the caller asserts.
     */
    private void signIn() {
        game.callFromGame("onLogin", "");
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launchShowsLoadingOverlayAboveInitializedGame() throws Exception {
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player's root layout must be the content view's first child, with the loading
        // overlay above it as the second.
        assertSame(game.getRootFrameLayout(), content.getChildAt(0));
        View overlay = content.getChildAt(1);
        assertTrue(overlay.findViewById(R.id.bar) instanceof SeekBar);
        assertEquals("正在加载…", ((TextView) overlay.findViewById(R.id.textLoading)).getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("https://game-server.example:9002/datacenter/dcapi/client/hdxy_client.htm", game.url);
        assertEquals(new HashSet<>(Arrays.asList("sendToNative", "onLogin", "onPay", "onGameStart", "onCreateRole",
                "onLevelUp")), game.interfaces.keySet());
        assertFalse(game.config.showFPS);
        assertEquals(30, game.config.fpsLogTime);
        assertTrue(game.config.disableNativeRender);
        assertFalse(game.config.clearCache);
        assertEquals(0, game.config.loadingTimeout);

        // A relaunch brought to the front must finish during create and build no second player, so
        // last is still this test's player.
        Intent relaunch = launcherIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(launchedActivityClass(), relaunch).create().get().isFinishing());
        assertSame(game, EgretNativeAndroid.last);
    }

    @Test
    public void progressAdvancesUntilGameAsksForLogin() throws Exception {
        SeekBar bar = activity.findViewById(R.id.bar);
        // The test sleeps in real time and then idles, so progress posted from outside the main
        // looper shows up; after 300 ms it must be above 0.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertTrue(bar.getProgress() > 0);

        signIn();
        // Signing in must hide the overlay, the bar's parent, at once.
        assertEquals(View.GONE, ((View) bar.getParent()).getVisibility());
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // Two readings 200 ms apart must match, so progress stops once the game has asked for
        // login.
        int stopped = bar.getProgress();
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(stopped, bar.getProgress());
    }

    @Test
    public void signInSendsEncodedAccountToGame() {
        signIn();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("loginOk", lastToGame()[0]);
        // The uid is form-encoded (space to +) and the token URL-encoded (/ to %2F, + to %2B).
        assertEquals("{\"os\":\"android\",\"userid\":\"alice+1\",\"via\":0,\"pid\":\"hdxy\",\"appid\":\"YOUR_APP_ID\","
                + "\"token\":\"tok%2Fen%2B1\"}", lastToGame()[1]);
    }

    @Test
    public void cancelledSignInFailsAndSecondAccountChangesLogin() {
        // A null account makes the sign-in screen cancel, which must reach the script as
        // loginFailed.
        User.getInstance().setAccount(null);
        signIn();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals("loginFailed", lastToGame()[0]);

        User.getInstance().setAccount(ALICE);
        signIn();
        User.getInstance().setAccount(BOB);
        // A second sign-in while ALICE is online must send loginChange and then loginOk for BOB,
        // so both are read by position from before.
        int before = game.toGame.size();
        signIn();
        assertEquals("loginChange", game.toGame.get(before)[0]);
        assertEquals("loginOk", game.toGame.get(before + 1)[0]);
        assertSame(BOB, LoginHelper.instance().getOnlineUser());
    }

    @Test
    public void logoutClearsUserAndReopensSignIn() {
        assertSessionDroppedAndSignInReopened(() -> User.getInstance().logout());
    }

    @Test
    public void switchAccountClearsUserAndReopensSignIn() {
        assertSessionDroppedAndSignInReopened(() -> User.getInstance().switchAccount());
    }

    /**
     * The SDK action must drop the session at once and send loginChange. Sign-in reopens through a
     * delayed post, so idleFor moves the looper clock 200 ms rather than sleeping; that sign-in
     * succeeds again with ALICE.
     */
    private void assertSessionDroppedAndSignInReopened(Runnable sdkAction) {
        signIn();
        sdkAction.run();
        shadowOf(getMainLooper()).idle();
        assertEquals("loginChange", lastToGame()[0]);
        assertNull(LoginHelper.instance().getOnlineUser());
        assertFalse(LoginHelper.instance().isLogin());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("loginOk", lastToGame()[0]);
        assertSame(ALICE, LoginHelper.instance().getOnlineUser());
    }

    @Test
    public void logoutWithNobodySignedInSendsNoLoginChange() {
        // After a cancelled sign-in nobody is online, so logout must add nothing: the only message
        // stays loginFailed.
        User.getInstance().setAccount(null);
        signIn();
        User.getInstance().logout();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, game.toGame.size());
        assertEquals("loginFailed", lastToGame()[0]);
    }

    @Test
    public void payStartsOneItemOrderThatGoesUnpaid() {
        // Without payNext the payment is reported unpaid, which must show the failure toast.
        game.callFromGame("onPay", PAY);
        OrderInfo order = Payment.getInstance().orderInfo;
        // A count of 1 is expected although the message carries no count, and the amount string is
        // parsed to 6.5.
        assertEquals("cp1 gems 1 6.5 g1 ex", order.cpOrderID + " " + order.goodsName + " " + order.count + " "
                + order.amount + " " + order.goodsID + " " + order.extrasParams);
        GameRoleInfo role = Payment.getInstance().gameRoleInfo;
        // serverName must come from userServer and gameUserLevel from userLevel.
        assertEquals("s1 server 1 hero r1 7", role.serverID + " " + role.serverName + " " + role.gameRoleName + " "
                + role.gameRoleID + " " + role.gameUserLevel);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // payNext makes the next payment succeed; success must show no toast and must write a log
        // under tag MainActivity that starts with 支付成功.
        ShadowToast.reset();
        Payment.getInstance().payNext();
        game.callFromGame("onPay", PAY);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.startsWith("支付成功")));
    }

    @Test
    public void payMessageMissingKeyOrNotJsonStartsNoPayment() {
        // Payment keeps the last order across tests, so it is cleared first.
        Payment.getInstance().orderInfo = null;
        // Neither a message missing userLevel nor text that is not JSON may reach Payment.pay.
        game.callFromGame("onPay", PAY.replace(",userLevel:'7'", ""));
        game.callFromGame("onPay", "not json");
        assertNull(Payment.getInstance().orderInfo);
    }

    @Test
    public void roleReportsCarryAllFieldsAndCreateFlagOnlyOnCreate() throws Exception {
        JSONObject message = new JSONObject();
        Set<Object> sent = new HashSet<>();
        for (String key : ROLE_KEYS) {
            message.put(key, key + "!");
            sent.add(key + "!");
        }
        String[] bridges = {"onGameStart", "onCreateRole", "onLevelUp"};
        for (String bridge : bridges) {
            // Cleared on each pass so a report from the previous bridge cannot satisfy the check.
            User.getInstance().gameRoleInfo = null;
            game.callFromGame(bridge, message.toString());
            // Values are compared as sets, so two keys landing in the same field would leave one
            // value missing and fail the check.
            Set<Object> reported = new HashSet<>();
            for (Field field : GameRoleInfo.class.getFields()) {
                reported.add(field.get(User.getInstance().gameRoleInfo));
            }
            assertEquals(bridge, sent, reported);
            // Only onCreateRole may set isCreateRole; each report overwrites the flag, so it is
            // checked on every pass.
            assertEquals(bridge, bridge.equals("onCreateRole"), User.getInstance().isCreateRole);
        }

        User.getInstance().gameRoleInfo = null;
        // Without friendlist no report may be made at all, which gameRoleInfo staying null proves.
        message.remove("friendlist");
        game.callFromGame("onLevelUp", message.toString());
        assertNull(User.getInstance().gameRoleInfo);
    }

    @Test
    public void sendToNativeEchoesToGame() {
        game.callFromGame("sendToNative", "x");
        // The reply goes back under sendToJS, with the message appended to a fixed prefix.
        assertEquals("sendToJS Native get message: x", String.join(" ", lastToGame()));
    }

    @Test
    public void backAsksBeforeExitingGame() {
        signIn();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // The negative button must leave both the activity and the game running; the positive one
        // must finish the activity and exit the game.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing() || game.exited);

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing() && game.exited);
    }

    @Test
    public void gamePausesAndResumesWithActivity() {
        // Pausing and resuming the activity must be passed on to the player.
        controller.pause();
        assertTrue(game.paused);
        controller.resume();
        assertFalse(game.paused);
    }

    /** Runs LoginCheck and waits, a few seconds at most, for what it sends to the game. */
    private void loginCheck(UserInfo user) throws InterruptedException {
        int before = game.toGame.size();
        activity.LoginCheck(user);
        // Polls up to 100 times at 50 ms, about 5 s, because LoginCheck answers asynchronously; it
        // returns as soon as toGame grows, or quietly when nothing arrives.
        for (int wait = 0; wait < 100 && game.toGame.size() == before; wait++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void loginCheckAsksGameServerAboutSignedInUser() throws Exception {
        // Only ALICE's uid is marked signed in, so the server answers 1 for her and 0 for BOB; the
        // 0 must become loginFailed and clear isLogin.
        try (GameServerStandIn server = new GameServerStandIn(9001)) {
            server.signIn(ALICE.getUID());
            signIn();
            loginCheck(ALICE);
            assertEquals("loginOk", lastToGame()[0]);

            User.getInstance().setAccount(BOB);
            signIn();
            loginCheck(BOB);
            assertEquals("loginFailed", lastToGame()[0]);
            assertFalse(LoginHelper.instance().isLogin());
        }
        // Once the server is closed the request fails and executeHttpGet returns null, which must
        // also end in loginFailed.
        signIn();
        loginCheck(BOB);
        assertEquals("loginFailed", lastToGame()[0]);
    }

    @Test
    public void loginCheckWithNobodySignedInSendsNothing() throws Exception {
        // With nobody signed in LoginCheck only shows 未登录, so the wait runs its full 5 s, and the
        // extra 500 ms checks that nothing arrives late either.
        loginCheck(ALICE);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertTrue(game.toGame.isEmpty());
    }

    @Test
    public void windowFocusHidesNavigationBarOnlyWhereThereIsOne() throws Exception {
        View decor = activity.getWindow().getDecorView();
        assertEquals(0, decor.getSystemUiVisibility());

        // qemu.hw.mainkeys set to 0 marks a device with no hardware keys and so with an on-screen
        // navigation bar; focus must then set the immersive full-screen flags.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        activity = (MainActivity) Robolectric.buildActivity(launchedActivityClass(), launcherIntent()).setup().get();
        activity.onWindowFocusChanged(true);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
