package com.bradelin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * Stand-in for the game server's login-status page (test scope), which is not rebuilt. It listens
 * with TLS on this machine (key store from javax.net.ssl.keyStore) and answers "1" for a uid it was
 * told is signed in and "0" otherwise, each ending in a line break. It reads the request line
 * itself, as the app's query holds backticks.
 */
public class GameServerStandIn implements Closeable {
    private static final Pattern LOGIN_STATUS = Pattern.compile("^GET /openGame/gethdxyUserLoginStatus\\.htm\\?uid=([^& ]*)");

    private final Set<String> signedIn = ConcurrentHashMap.newKeySet();
    private final ServerSocket serverSocket;

    public GameServerStandIn(int port) throws IOException {
        serverSocket = SSLServerSocketFactory.getDefault().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public void signIn(String uid) {
        signedIn.add(uid);
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket client = serverSocket.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                Matcher matcher = LOGIN_STATUS.matcher(String.valueOf(reader.readLine()));
                for (String header = reader.readLine(); header != null && !header.isEmpty(); header = reader.readLine()) {
                }
                String body = matcher.find() && signedIn.contains(URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8)) ? "1\r\n" : "0\r\n";
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body)
                        .getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // the socket was closed, or one client failed: serve the next
            }
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
