package com.quicksdk;

/** Stand-in for the sign-in/payment SDK's channel facts (com.quicksdk), which no registry serves. */
public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    /** The stand-in is no store channel: it answers channel 0. */
    public int getChannelType() {
        return 0;
    }
}
