/*
 * Hosts a web game in a native player view and connects it to the QuickSDK for login, payment,
 * role reporting and exit. onCreate shows a bottom loading overlay with an animated bar, then
 * starts SDK init; the init success callback builds the player, registers the names the game's JS
 * can call, and loads the game. When JS calls onLogin, the bar stops, the overlay hides and the
 * SDK login opens. SDK callbacks post MessageId codes to a main-looper handler, which shows toasts
 * and forwards results to JS. Shared state is barValue, guarded by synchronized(this), plus the
 * login state kept in LoginHelper.
 */
package com.bradelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Null until initGame runs after SDK init succeeds; the lifecycle methods check for null
     * before using it.
     */
    private EgretNativeAndroid nativeAndroid;
    private final String TAG = "MainActivity";

    private View loading_view;
    /** 设备是否存在虚拟导航栏 */
    private static boolean hasNavigationBar = false;
    private TextView textView;
    /**
     * Loading-bar progress. Only doWork changes it while animating, keeping it between 0 and 99;
     * onLogin and onDestroy set it to 100, which ends the worker loop. It is written under
     * synchronized(this) and is volatile so the loop and the handler see the latest value.
     */
    private volatile int barValue;
    private ProgressBar progressBar;
    /**
     * Kept so initGame can add the same overlay again, with the same bottom-centered placement,
     * after it replaces the content view.
     */
    private WindowManager.LayoutParams loading_Params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes this instance at once
        // and skips all setup below, so the instance already running keeps the SDK and the game.
        int intentflags = getIntent().getFlags();
        System.out.print("getflags====" + intentflags + "------" + Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if ((intentflags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d(TAG, "=====getIntent=" + getIntent().toString());
            finish();
            return;
        }

        // An instance that is not the root of its task also finishes without setup, for example
        // when it is launched again on top of an existing task.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }

        // requestWindowFeature must run before any content is added, so it comes before
        // initLoadingView calls addContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QuickSDK.getInstance().setIsLandScape(false);

        //判断设备是否存在虚拟导航栏
        hasNavigationBar = checkDeviceHasNavigationBar(this.getApplicationContext());
        Log.i("hgsqj",String.valueOf(hasNavigationBar));
            // The overlay is added first so it shows while the SDK initializes. initSdk registers
            // the init notifier before calling init, and Sdk.onCreate then forwards this lifecycle
            // event to the SDK.
            initLoadingView();
            initSdk();
            Sdk.getInstance().onCreate(this);
    }

    private void initLoadingView() {
        //加载层参数
        loading_Params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // WRAP_CONTENT sizing with BOTTOM|CENTER_HORIZONTAL places the overlay at the bottom
        // middle, over whatever content lies beneath.
        loading_Params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        //初始化加载层
        loading_view = LayoutInflater.from(this).inflate(R.layout.loading_view,null);
        // addContentView layers the overlay on top of the current content instead of replacing it.
        addContentView(loading_view,loading_Params);

        progressBar = loading_view.findViewById(R.id.bar);
        textView = loading_view.findViewById(R.id.textLoading);
        // Two lines later txt_download is replaced by txt_loading, so only the loading text is
        // ever visible.
        textView.setText(R.string.txt_download);
        progressBar.setProgress(0);
        textView.setText(R.string.txt_loading);

        // Reset before the thread starts so that the loop condition barValue < 100 holds on its
        // first check.
        barValue = 0; //进度条初始0
        //执行耗时进度
        new Thread(){
            @Override
            public void run() {
                super.run();
                // doWork wraps barValue back to 0 only on reaching 100 itself, so this loop ends
                // when onLogin or onDestroy sets barValue to 100; until then it ticks about every 50 ms.
                while(barValue < 100){
                    doWork();
                    handler.sendEmptyMessage(MessageId.MESSAGE_BAR_VALUE);
                }
            }
        }.start();
    }


    /**
     * Bound to the main looper, so every case can touch views and the player even when the message
     * was posted from a worker thread or an SDK callback. Messages are handled in the order they
     * were sent.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MessageId.MESSAGE_BAR_VALUE:
                    // Reads barValue when the message is handled, not when it was sent, so a
                    // delayed message shows the newest value.
                    progressBar.setProgress(barValue);
                    break;

                case MessageId.MESSAGE_LOGIN:
                {
                    Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    // Builds the loginOk payload for JS. uid and token are URL-encoded as UTF-8,
                    // so a uid of "a b" becomes "a+b". If a put or an encode throws, the exception
                    // is only printed, and the JSON still goes to JS holding just the keys added
                    // before the failure.
                    JSONObject json = new JSONObject();
                    UserInfo user = LoginHelper.instance().getOnlineUser();
                    try {
                        json.put("os", "android");
                        json.put("userid", URLEncoder.encode(user.getUID(), "utf-8"));
                        json.put("via", Extend.getInstance().getChannelType());
                        json.put("pid", "hdxy");
                        json.put("appid", "YOUR_APP_ID");
                        json.put("token",URLEncoder.encode(user.getToken(), "utf-8"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    nativeAndroid.callExternalInterface("loginOk", json.toString());
                }
                    break;

                case MessageId.MESSAGE_LOGIN_FAILED:
                    Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    // Java调用JS
                    nativeAndroid.callExternalInterface("loginFailed", "loginFailed");
                    break;
                case MessageId.MESSAGE_LOGIN_CHANGE:
                    Toast.makeText(MainActivity.this, "账号退出", Toast.LENGTH_SHORT).show();
                    // Java调用JS
                    nativeAndroid.callExternalInterface("loginChange", "loginChange");
                    break;
                case MessageId.MESSAGE_INIT_GAME:
                    // Builds and loads the game on the main thread when this code is posted.
                    initGame();
                    break;

            }
        }
    };

    /**
     * Adds one to the bar under the lock and wraps back to 0 on reaching 100. The 50 ms sleep runs
     * outside the lock, so onLogin and onDestroy can take the lock in the meantime. One sweep of
     * 100 ticks takes about 5 seconds. If the value is already 100 when doWork increments it, it
     * becomes 101, which is not reset, so the loop still ends.
     */
    private void doWork(){
        synchronized (this) {
            barValue++;
            if(barValue == 100){ //防止超出进度
                barValue = 0;
            }
        }

        try{
            Thread.sleep(50); //模拟耗时
        } catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the native player. If OpenGL ES 2.0 is missing or initialize fails, it shows a toast
     * and returns early; the content view is then left unchanged and the loading overlay stays on
     * screen.
     */
    private void initGame() {
        nativeAndroid = new EgretNativeAndroid(this);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // The player config is set before initialize is called with the entry URL.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout =0;

        // The bridge names are registered before the game is loaded, so they already exist when
        // its script starts running.
        setExternalInterfaces();
        //  游戏入口的url
        String url = "https://game-server.example:9002/datacenter/dcapi/client/hdxy_client.htm";
        if (!nativeAndroid.initialize(url)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // setContentView replaces all window content, which removes the overlay added in
        // initLoadingView. The next line adds it back on top so it stays visible over the player.
        setContentView(nativeAndroid.getRootFrameLayout());
        //层级高
        addContentView(loading_view,loading_Params);
    }

    /**
     * Login results from the SDK. A null user is ignored and sends nothing. If a different uid was
     * already logged in, LOGIN_CHANGE is posted before LOGIN, so JS gets loginChange before
     * loginOk.
     */
    LoginNotifier loginNotifier = new LoginNotifier() {
        @Override
        public void onSuccess(UserInfo user) {
            if (user != null) {
                Log.e(TAG, "登陆成功\n\rUserID:  " + user.getUID() + "\n\rUserName:  " + user.getUserName());
                LoginHelper helper = LoginHelper.instance();
                if( helper != null) {
                    if(helper.isLogin() && !helper.getOnlineUser().getUID().equals(user.getUID())) {
                        handler.sendEmptyMessage(MessageId.MESSAGE_LOGIN_CHANGE);
                    }
                    helper.setOnlineUser(user);
                }
                helper.setLogin(true);
                handler.sendEmptyMessage(MessageId.MESSAGE_LOGIN);
            }
        }

        @Override
        public void onFailed(String error, String trace) {
            Log.e(TAG, "登陆失败:" + error);
            // Failure is reported to JS as loginFailed.
            handler.sendEmptyMessage(MessageId.MESSAGE_LOGIN_FAILED);
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "取消登陆");
            // A cancelled login is reported to JS the same way as a failure.
            handler.sendEmptyMessage(MessageId.MESSAGE_LOGIN_FAILED);
        }
    };

    /**
     * On logout, loginChange is sent only if someone was logged in. The stored user is then
     * cleared, and the SDK login opens again 200 ms later on LoginHelper's handler.
     */
    LogoutNotifier logoutNotifier = new LogoutNotifier() {

        @Override
        public void onSuccess() {
            Log.e(TAG, "注销成功");
            LoginHelper helper = LoginHelper.instance();
            if( helper != null) {
                if(helper.isLogin()) {
                    handler.sendEmptyMessage(MessageId.MESSAGE_LOGIN_CHANGE);
                }
                helper.setOnlineUser(null);
                helper.setLogin(false);
                helper.getHandler(MainActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("flgr", "logout in postAtTime");
                        User.getInstance().login(MainActivity.this);
                    }
                }, 200);
            }
        }

        @Override
        public void onFailed(String message, String trace) {
            Log.e(TAG, "注销失败:" + message);
        }
    };

    /**
     * Handled like a logout. The user passed in is not stored here; the old session is cleared and
     * a fresh login starts after 200 ms, and loginNotifier stores the user that login returns.
     */
    SwitchAccountNotifier switchAccountNotifier = new SwitchAccountNotifier() {

        @Override
        public void onSuccess(UserInfo user) {
            LoginHelper helper = LoginHelper.instance();
            //切换账号之前可能已经登录成功,通知游戏角色退出
            if( helper != null) {
                if(helper.isLogin()) {
                    handler.sendEmptyMessage(MessageId.MESSAGE_LOGIN_CHANGE);
                }
                helper.setOnlineUser(null);
                helper.setLogin(false);
                helper.getHandler(MainActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("flgr", "logout in postAtTime");
                        User.getInstance().login(MainActivity.this);
                    }
                }, 200);
            }

        }

        @Override
        public void onFailed(String message, String trace) {
            Log.e(TAG, "切换账号失败:" + message);
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "取消切换账号");
        }
    };

    ExitNotifier exitNotifier = new ExitNotifier() {
        @Override
        public void onSuccess() {
            //退出游戏
            MainActivity.this.finish();
            nativeAndroid.exitGame();
        }

        @Override
        public void onFailed(String error, String trace) {
            Log.e(TAG, "退出失败：" + error);
        }
    };

    /**
     * The init notifier is set before Sdk.init so the result reaches it. On success, initGame runs
     * from the callback; on failure only a toast is shown.
     */
    private void initSdk() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                Toast.makeText(MainActivity.this, "初始化成功", Toast.LENGTH_LONG).show();

                initGame();
            }

            public void onFailed(String error, String trace) {
                Toast.makeText(MainActivity.this, "初始化失败", Toast.LENGTH_LONG).show();
            }
        });

        // SDK初始化接口，初始化QuickSDK
        String ownerId = "YOUR_APP_ID";
        String paySecret = "YOUR_APP_KEY";
        Sdk.getInstance().init(this, ownerId, paySecret);
    }

    /**
     * SDK初始化后隐藏虚拟键
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again each time the window regains focus, because they can be
        // cleared while focus is elsewhere.
        if (hasFocus && hasNavigationBar) {
            hideNavigationBar();
        }
    }

    private void hideNavigationBar() {
        // This work only for android 4.4+
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky mode: the layout stays stable and full-screen, and both the status
            // bar and the navigation bar are hidden.
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flags);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // If the system clears FULLSCREEN, meaning the bars have come back, the same
                    // flags are set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(flags);
                    }
                }
            });
        }
    }

    /**
     * 判断设备是否含有虚拟键
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // Starts from the framework's config_showNavigationBar resource, which counts as false
        // when its id is not found (0). The qemu.hw.mainkeys property then overrides it: "1" gives
        // false, "0" gives true, and any other value or a failed lookup keeps the resource value.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not public API, so it is reached through reflection. Because get
            // is static, invoke ignores the receiver argument passed to it.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * Called from JS through the onLogin interface. It stops the bar loop by setting barValue to
     * 100 under the lock, then hides the overlay. It registers the four account notifiers before
     * starting the SDK login, so that login's results reach them.
     */
    private void onLogin() {
        synchronized (this) {
            barValue = 100;
        }
        if(loading_view != null)
            loading_view.setVisibility(View.GONE);//去除加载层
        QuickSDK.getInstance().setLoginNotifier(loginNotifier).setLogoutNotifier(logoutNotifier)
                .setSwitchAccountNotifier(switchAccountNotifier).setExitNotifier(exitNotifier);
        User.getInstance().login(this);
    }

    /**
     * Maps the game's pay JSON to an order and a role. Every getString key is required: a missing
     * one throws JSONException before pay is called. These role keys differ from initRoleInfo's:
     * userServer and userLevel here, versus serverName and userRoleLevel there.
     */
    private void onRecharge(JSONObject jsonObject) throws JSONException {
        String callBackInfo = jsonObject.getString("extrasParams");

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(jsonObject.getString("cpOrderNo"));// 订单号
        orderInfo.setGoodsName(jsonObject.getString("subject"));// 商品名
        // Count is fixed at 1, so amount is the whole price; for example, "6.00" parses to 6.0f.
        orderInfo.setCount(1);// 购买数量
        orderInfo.setAmount(Float.parseFloat(jsonObject.getString("amount")));// 购买数量 * 商品价格
        orderInfo.setGoodsID(jsonObject.getString("goodsId"));
        // extrasParams is copied unchanged into the order and comes back in the pay callbacks.
        orderInfo.setExtrasParams(callBackInfo);

        // 角色信息，充值时也有角色信息：
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(jsonObject.getString("serverId"));// 所在服务器ID
        gameRoleInfo.setServerName(jsonObject.getString("userServer"));// 所在服务器名称
        gameRoleInfo.setGameRoleName(jsonObject.getString("userRoleName"));// 角色名称
        gameRoleInfo.setGameRoleID(jsonObject.getString("userRoleId"));// 角色ID
        gameRoleInfo.setGameUserLevel(jsonObject.getString("userLevel"));// 玩家角色等级
        // A new pay notifier is set for each payment and replaces the previous one. Success is
        // only logged, while failure and cancel also show a toast.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        Log.e(TAG, "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                    }

                    public void onFailed(String cpOrderID, String error, String trace) {
                        Log.e(TAG, "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + error);
                        Toast.makeText(MainActivity.this.getApplication(), "支付失败", Toast.LENGTH_LONG).show();
                    }

                    public void onCancel(String cpOrderID) {
                        Log.e(TAG, "支付取消，cpOrderID:" + cpOrderID);
                        Toast.makeText(MainActivity.this.getApplication(), "支付取消", Toast.LENGTH_LONG).show();
                    }
                }
        );

        Payment.getInstance().pay(this, orderInfo, gameRoleInfo);// QuickSDK支付接口
    }

    /**
     * Reads 17 keys, and each one is required. Any missing key throws JSONException, and the
     * callers then only print it, so no role info is reported.
     */
    private GameRoleInfo initRoleInfo(JSONObject jsonObject) throws JSONException {
        // 根据游戏传来的数据构造角色信息
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        gameRoleInfo.setServerID(jsonObject.getString("serverId"));
        gameRoleInfo.setServerName(jsonObject.getString("serverName"));
        gameRoleInfo.setGameRoleName(jsonObject.getString("userRoleName"));
        gameRoleInfo.setGameRoleID(jsonObject.getString("userRoleId"));
        gameRoleInfo.setGameUserLevel(jsonObject.getString("userRoleLevel"));
        gameRoleInfo.setVipLevel(jsonObject.getString("vipLevel"));
        gameRoleInfo.setGameBalance(jsonObject.getString("userRoleBalance"));
        gameRoleInfo.setPartyName(jsonObject.getString("partyName"));
        // 角色创建时间
        gameRoleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime"));
        // 帮派id
        gameRoleInfo.setPartyId(jsonObject.getString("partyId"));
        // 性别
        gameRoleInfo.setGameRoleGender(jsonObject.getString("gameRoleGender"));
        // 角色战力
        gameRoleInfo.setGameRolePower(jsonObject.getString("gameRolePower"));
        // 帮派角色id
        gameRoleInfo.setPartyRoleId(jsonObject.getString("partyRoleId"));
        // 帮派角色名称
        gameRoleInfo.setPartyRoleName(jsonObject.getString("partyRoleName"));
        // 角色职业id
        gameRoleInfo.setProfessionId(jsonObject.getString("professionId"));
        // 角色职业
        gameRoleInfo.setProfession(jsonObject.getString("profession"));
        // 好友关系链
        gameRoleInfo.setFriendlist(jsonObject.getString("friendlist"));

        return gameRoleInfo;
    }

    private void sendRoleInfo(JSONObject jsonObject, int type) throws JSONException {
        GameRoleInfo gameRoleInfo = initRoleInfo(jsonObject);
        // Only onCreateRole passes type 1, which sends true as the last argument. onGameStart and
        // onLevelUp pass 0, which sends false.
        User.getInstance().setGameRoleInfo(this, gameRoleInfo, type == 1);
    }

    /**
     * Each lifecycle override calls super and then forwards the same event to the SDK.
     */
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null while SDK init is pending or after initGame returned before creating the player.
        if(nativeAndroid != null) {
            nativeAndroid.pause();
        }
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(nativeAndroid != null) {
            nativeAndroid.resume();
        }
        Sdk.getInstance().onResume(this);
    }

    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onBackPressed() {
        // When the SDK supplies its own exit dialog, exit is called directly. Otherwise a local
        // confirm dialog calls exit only when 确定 is tapped. exitNotifier.onSuccess then finishes
        // the activity.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        } else {
            // SDK未提供退出界面时使用自定义退出框
            new AlertDialog.Builder(this)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton(
                            "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Sdk.getInstance().exit(MainActivity.this);
                                }
                            }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Each name becomes a function the game's JS can call with one string. onPay, onGameStart,
     * onCreateRole and onLevelUp turn that string into a JSONObject with JSONUtil.GetJSON; on
     * JSONException they only print the error, so a bad message is dropped.
     */
    private void setExternalInterfaces() {

        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Echoes the message back to JS on sendToJS with a prefix, so "hi" returns as
                // "Native get message: hi".
                String str = "Native get message: " + message;
                Log.d(TAG, str);
                nativeAndroid.callExternalInterface("sendToJS", str);
            }
        });

        nativeAndroid.setExternalInterface("onLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message text is ignored; any call starts the login flow.
                onLogin();
            }
        });

        nativeAndroid.setExternalInterface("onPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    onRecharge(JSONUtil.GetJSON(message));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("onGameStart", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    sendRoleInfo(JSONUtil.GetJSON(message), 0);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });

        nativeAndroid.setExternalInterface("onCreateRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    sendRoleInfo(JSONUtil.GetJSON(message), 1);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("onLevelUp", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    sendRoleInfo(JSONUtil.GetJSON(message), 0);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            // This is needed when onLogin never ran. Without it the worker would keep posting to
            // the handler after the activity is gone.
            barValue = 100; // stops the progress thread
        }
        Sdk.getInstance().onDestroy(this);
    }

    /**
     * Checks the session on a new thread because it makes a blocking HTTP GET. In debug mode no
     * request is made and success is reported straight away. Otherwise a reply of "1" or "SUCCESS"
     * (any case) sends loginOk, and any other reply, including null, marks the user logged out and
     * sends loginFailed. If createLoginURL returns null or throws, no request is made and no
     * message is sent.
     */
    public void LoginCheck(final UserInfo userInfo) {
        Log.e("flgr", "LoginCheck user:" + userInfo.toString());
        new Thread() {
            @Override
            public void run() {
                super.run();
                LoginHelper helper = LoginHelper.instance();
                if (null == helper) {
                    Toast.makeText(MainActivity.this, "Error, helper为null", Toast.LENGTH_SHORT).show();
                } else {
                    if(helper.isDebug()) {
                        helper.setLogin(true);
                        handler.sendEmptyMessage(MessageId.MESSAGE_LOGIN);
                    } else {
                        String loginUrl = "https://game-server.example:9001/openGame/gethdxyUserLoginStatus.htm";
                        String str = null;
                        try {
                            String query = createLoginURL();
                            if (query != null) str = loginUrl + query;
                            Log.e("flgr", "LoginCheck url:" + loginUrl);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if(str != null) {
                            String result = LoginHelper.executeHttpGet(str);
                            Log.e("flgr", "LoginCheck result:" + result);
                            if (result != null && (result.equals("1") || result.equalsIgnoreCase("SUCCESS"))) {
                                helper.setLogin(true);
                                handler.sendEmptyMessage(MessageId.MESSAGE_LOGIN);
                            } else {
                                helper.setLogin(false);
                                handler.sendEmptyMessage(MessageId.MESSAGE_LOGIN_FAILED);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Returns null when there is no helper or no online user. Otherwise it returns a query string
     * built from the uid and token, each URL-encoded in UTF-8, which LoginCheck appends to its
     * login URL.
     */
    private String createLoginURL() throws UnsupportedEncodingException {
        LoginHelper helper = LoginHelper.instance();
        if( helper == null || helper.getOnlineUser() == null) {
            // LoginCheck calls this on a worker thread, so the toast is shown from the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "未登录", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }

        UserInfo user = helper.getOnlineUser();
        // 由登录返回的uid和token组成查询参数
        return "?uid=" + URLEncoder.encode(user.getUID(), "utf-8") + "&``="
                + URLEncoder.encode(user.getToken(), "utf-8");
    }

}
