/*
 * Holds the int codes that MainActivity posts to its main-thread handler and switches on; each
 * value must differ.
 */
package com.bradelin;

public final class MessageId {

    public final static int MESSAGE_BAR_VALUE=1000;
    public final static int MESSAGE_LOGIN = 2000;
    public final static int MESSAGE_LOGIN_FAILED = 3000;
    public final static int MESSAGE_LOGIN_CHANGE = 4000;
    public final static int MESSAGE_INIT_GAME = 5000;


}
