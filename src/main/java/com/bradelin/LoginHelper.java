package com.bradelin;

import android.content.Context;
import android.os.Handler;

import com.quicksdk.entity.UserInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's one record of who is signed in through the SDK, and the GET that asks the game server
 * about that session.
 */
public final class LoginHelper {

    /**
     * Built once when the class loads, so instance() never returns null and needs no lock.
     */
    private static final LoginHelper helper = new LoginHelper();

    private boolean login;
    private UserInfo onlineUser;
    private boolean debug = false;

    public static LoginHelper instance() {
        return helper;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public UserInfo getOnlineUser() {
        return onlineUser;
    }

    public void setOnlineUser(UserInfo user) {
        onlineUser = user;
    }

    /** In debug mode LoginCheck trusts the SDK's sign-in without asking the game server. */
    public boolean isDebug() {
        return debug;
    }

    /** A handler on the UI thread, for work that must wait a moment after an SDK callback. */
    public Handler getHandler(Context context) {
        // Each call makes a new Handler, but all of them post to the same main looper.
        return new Handler(context.getMainLooper());
    }

    /**
     * GETs the url and returns the body without its trailing line break, or null when the request
     * fails or the server answers an error status (getInputStream throws for those).
     */
    public static String executeHttpGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "utf-8");
            StringBuilder body = new StringBuilder();
            char[] buffer = new char[1024];
            // A blocking read returns at least one char, or -1 at the end of the stream, so this
            // loop stops only at the end.
            for (int read = reader.read(buffer); read > 0; read = reader.read(buffer)) {
                body.append(buffer, 0, read);
            }
            reader.close();
            // Strips only one trailing "\n" or "\r\n". For example, "1\r\n" becomes "1", and
            // "1\n\n" keeps one "\n".
            return body.toString().replaceFirst("\\r?\\n$", "");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Null when the URL could not be built or opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
