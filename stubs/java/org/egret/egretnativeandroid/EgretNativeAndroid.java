package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native HTML5 game player, which no registry serves: it renders nothing and
 * runs no script. Tests play the game's script side: callFromGame calls a registered bridge name,
 * and what the app sends to the script is kept in toGame, as name and value pairs in order.
 */
public class EgretNativeAndroid {
    /** The player the app made last, for tests to reach. */
    public static EgretNativeAndroid last;

    public final Config config = new Config();
    public final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    public final List<String[]> toGame = new ArrayList<>();
    public String url;
    public boolean paused;
    public boolean exited;
    private final Context context;
    private FrameLayout rootFrameLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public boolean initialize(String url) {
        this.url = url;
        rootFrameLayout = new FrameLayout(context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void callExternalInterface(String name, String value) {
        toGame.add(new String[] {name, value});
    }

    /** Plays the game's script calling a native function by name. */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void exitGame() {
        exited = true;
    }
}
