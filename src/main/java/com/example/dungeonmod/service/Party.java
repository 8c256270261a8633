/*
 * Holds one party's id, its fixed leader and an ordered list of member UUIDs. The constructor puts
 * the leader at the head of that list. add skips UUIDs already present, so add never creates a
 * duplicate.
 */
package com.example.dungeonmod.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Un groupe de joueurs : un chef et ses membres, dans l'ordre d'arrivée (le chef en premier). */
public final class Party {

    private final UUID id;
    private final UUID leader;
    private final List<UUID> members = new ArrayList<>();

    public Party(UUID id, UUID leader) {
        this.id = id;
        this.leader = leader;
        members.add(leader);
    }

    public UUID id() { return id; }
    public UUID leader() { return leader; }
    /**
     * Returns the field itself rather than a copy, so a caller that edits this list edits the
     * party.
     */
    public List<UUID> members() { return members; }
    public int size() { return members.size(); }
    public boolean isMember(UUID player) { return members.contains(player); }
    /**
     * Linear contains check, so a second add of the same UUID changes nothing and the first
     * arrival order is kept.
     */
    public void add(UUID player) { if (!members.contains(player)) members.add(player); }
    /**
     * List.remove(Object) drops the first match and ignores an absent UUID; it can also drop the
     * leader, while leader() keeps returning it.
     */
    public void remove(UUID player) { members.remove(player); }
}
