package org.egret.runtime.launcherInterface;

/** Stand-in for the Egret native game player's bridge types, which no registry serves. */
public interface INativePlayer {

    /** A native function that the game's script calls by name. */
    interface INativeInterface {
        void callback(String message);
    }
}
