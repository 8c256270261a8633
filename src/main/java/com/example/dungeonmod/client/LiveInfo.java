/*
 * Holds the latest party, cooldown and status texts pushed by the server in static volatile
 * fields, so the render thread sees what the network handler wrote; hasData stays true from update
 * until clear.
 */
package com.example.dungeonmod.client;

/** Infos "live" du donjon (groupe / cooldown / statut), poussées par le serveur. */
public final class LiveInfo {
    private LiveInfo() {}

    public static volatile String partyText = "";
    public static volatile String cooldownText = "";
    public static volatile String statusText = "";
    public static volatile boolean hasData = false;

    public static void update(String party, String cooldown, String status) {
        partyText = party;
        cooldownText = cooldown;
        statusText = status;
        hasData = true;
    }

    public static void clear() {
        hasData = false;
        partyText = "";
        cooldownText = "";
        statusText = "";
    }
}
