package com.example.dungeonmod.client;

import com.example.dungeonmod.network.CoreInfoSyncPayload;

/** Reçoit les mises à jour live du noyau et les range dans {@link LiveInfo}. */
public final class LiveInfoClient {
    private LiveInfoClient() {}

    /**
     * Replaces all three texts at once and marks live data as present.
     */
    public static void accept(CoreInfoSyncPayload p) {
        LiveInfo.update(p.partyText(), p.cooldownText(), p.statusText());
    }
}
