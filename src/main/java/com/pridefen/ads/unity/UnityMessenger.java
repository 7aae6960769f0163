package com.pridefen.ads.unity;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the SDK's events to the Unity object named by the game.
 */
public enum UnityMessenger {
    INSTANCE;

    public String delegateObjName;

    public void sendEvent(String event, String msg) {
        UnityPlayer.UnitySendMessage(delegateObjName, event, msg);
    }
}
