/*
 * Keeps parties, pending invites and kick votes in static in-memory maps, and returns §-coloured
 * chat strings for callers to show the acting player. PLAYER_PARTY maps a player to a party id and
 * PARTIES maps that id to the Party, so each lookup goes player → id → Party through partyOf.
 * Join, leave, dissolve and kick must update both maps together. Invites wait in their own map
 * until accept moves the player into both maps. A kick vote is keyed by party id, so a party has
 * at most one, and evaluate settles it at once on every start or ballot.
 */
package com.example.dungeonmod.service;

import com.example.dungeonmod.config.DungeonConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Groupes de joueurs, invitations et votes d'exclusion.
 *
 * Géré entièrement en RAM : tout est réinitialisé au redémarrage du serveur.
 */
public final class PartyManager {

    private PartyManager() {}

    // ---------------------------------------------------------------- État RAM

    private static final Map<UUID, Party> PARTIES = new HashMap<>(); // partyId -> groupe
    /**
     * This is the index that partyOf reads. A player with no entry here is solo, and
     * reservationIdFor and describe use that to detect the solo case.
     */
    private static final Map<UUID, UUID> PLAYER_PARTY = new HashMap<>(); // joueur -> partyId
    /**
     * Keyed by the invited player, so a newer invite to the same player replaces the older one.
     * accept removes the entry.
     */
    private static final Map<UUID, UUID> INVITES = new HashMap<>(); // invité -> partyId en attente

    // ------------------------------------------------------------ Lookups

    /** Groupe du joueur, ou null. */
    @Nullable
    public static Party partyOf(UUID player) {
        UUID pid = PLAYER_PARTY.get(player);
        // If the id is mapped but its party has been removed from PARTIES, the result is still
        // null.
        return pid == null ? null : PARTIES.get(pid);
    }

    /** Identifiant de réservation pour un joueur : id du groupe, sinon id du joueur (solo). */
    public static UUID reservationIdFor(UUID player) {
        Party p = partyOf(player);
        // A solo player books under their own UUID. onlineMembersOf tells the two cases apart by
        // first looking the id up in PARTIES.
        return p != null ? p.id() : player;
    }

    /**
     * Membres connectés d'une réservation. Gère le cas où la réservation est
     * un id de groupe ou un id de joueur (solo).
     */
    public static List<ServerPlayer> onlineMembersOf(MinecraftServer server, UUID reservationId) {
        List<ServerPlayer> out = new ArrayList<>();
        // Try the id as a party first, and if no party has it, treat it as a solo player's UUID.
        // Offline players are skipped, so the list can be empty.
        Party party = PARTIES.get(reservationId);
        if (party != null) {
            for (UUID m : party.members()) {
                ServerPlayer sp = server.getPlayerList().getPlayer(m);
                if (sp != null) out.add(sp);
            }
        } else {
            ServerPlayer sp = server.getPlayerList().getPlayer(reservationId);
            if (sp != null) out.add(sp);
        }
        return out;
    }

    // -------------------------------------------------------- Création / membres

    public static String createParty(ServerPlayer leader) {
        // A player can belong to only one party, because PLAYER_PARTY holds a single party id per
        // player.
        if (partyOf(leader.getUUID()) != null) {
            return "§e[Groupe] Vous êtes déjà dans un groupe. Quittez-le d'abord (/dungeon party leave).";
        }
        UUID pid = UUID.randomUUID();
        Party party = new Party(pid, leader.getUUID());
        // Both maps are written so that partyOf finds the new party for the leader.
        PARTIES.put(pid, party);
        PLAYER_PARTY.put(leader.getUUID(), pid);
        return "§a[Groupe] Groupe créé ! Invitez des joueurs avec /dungeon party invite <joueur>.";
    }

    public static String invite(ServerPlayer leader, ServerPlayer target) {
        Party party = partyOf(leader.getUUID());
        // Inviting while solo first creates a party with the sender as leader. createParty's
        // message is discarded, and the null check below covers a party that still cannot be
        // found.
        if (party == null) {
            createParty(leader);
            party = partyOf(leader.getUUID());
        }
        if (party == null) return "§c[Groupe] Impossible de créer le groupe.";
        if (!party.leader().equals(leader.getUUID())) {
            return "§c[Groupe] Seul le chef du groupe peut inviter.";
        }
        if (party.isMember(target.getUUID())) {
            return "§e[Groupe] " + target.getGameProfile().getName() + " est déjà dans le groupe.";
        }
        // A target already in any party is refused here. accept checks again because the target
        // may join another party before accepting.
        if (partyOf(target.getUUID()) != null) {
            return "§e[Groupe] " + target.getGameProfile().getName() + " est déjà dans un autre groupe.";
        }

        // Stores the party id rather than the sender, so the invite only works while that party is
        // still in PARTIES.
        INVITES.put(target.getUUID(), party.id());
        target.sendSystemMessage(Component.literal("§a[Groupe] " + leader.getGameProfile().getName()
                + " vous invite ! Tapez §f/dungeon party accept §apour rejoindre."));
        return "§a[Groupe] Invitation envoyée à " + target.getGameProfile().getName() + ".";
    }

    public static String accept(ServerPlayer target) {
        // The invite is removed before any check. A refusal below (party gone, already grouped,
        // group full) therefore also uses up the invite.
        UUID pid = INVITES.remove(target.getUUID());
        if (pid == null) return "§e[Groupe] Aucune invitation en attente.";
        Party party = PARTIES.get(pid);
        if (party == null) return "§c[Groupe] Ce groupe n'existe plus.";
        if (partyOf(target.getUUID()) != null) return "§e[Groupe] Vous êtes déjà dans un groupe.";

        // A maximum of zero or less means no size limit. With a maximum of 4, a party of 4 refuses
        // the newcomer and a party of 3 accepts them.
        int globalMax = DungeonConfig.MAX_GROUP_SIZE.get();
        if (globalMax > 0 && party.size() >= globalMax) {
            return "§c[Groupe] Le groupe a atteint la taille maximale (" + globalMax + ").";
        }

        // The joiner is added before the broadcast, so they receive the join message as well.
        party.add(target.getUUID());
        PLAYER_PARTY.put(target.getUUID(), pid);
        broadcast(target.getServer(), party,
                "§a[Groupe] " + target.getGameProfile().getName() + " a rejoint le groupe !");
        return "§a[Groupe] Vous avez rejoint le groupe.";
    }

    /** Quitter le groupe : le groupe se dissout si le chef sort. */
    public static String leave(ServerPlayer player) {
        Party party = partyOf(player.getUUID());
        if (party == null) return "§e[Groupe] Vous n'êtes dans aucun groupe.";

        MinecraftServer server = player.getServer();
        if (party.leader().equals(player.getUUID())) {
            // The broadcast runs before anything is cleared, while every member is still listed.
            // Every member's index entry is then removed and the party is dropped.
            broadcast(server, party, "§e[Groupe] Le groupe a été dissous (le chef est parti).");
            for (UUID m : new ArrayList<>(party.members())) {
                PLAYER_PARTY.remove(m);
            }
            PARTIES.remove(party.id());
            return "§a[Groupe] Groupe dissous.";
        }
        // A non-leader is removed from both maps before the broadcast, so they do not receive
        // their own leave message.
        party.remove(player.getUUID());
        PLAYER_PARTY.remove(player.getUUID());
        broadcast(server, party, "§e[Groupe] " + player.getGameProfile().getName() + " a quitté le groupe.");
        return "§a[Groupe] Vous avez quitté le groupe.";
    }

    public static String describe(MinecraftServer server, UUID player) {
        Party party = partyOf(player);
        if (party == null) return "§7Solo";
        StringBuilder sb = new StringBuilder();
        for (UUID m : party.members()) {
            ServerPlayer sp = server.getPlayerList().getPlayer(m);
            String name = sp != null ? sp.getGameProfile().getName()
                    : m.toString().substring(0, 8);
            if (sb.length() > 0) sb.append(", ");
            // The leader is prefixed with a gold star followed by a colour reset. Other members
            // appear in white, and names are separated by commas.
            if (m.equals(party.leader())) sb.append("§6★").append(name).append("§r");
            else sb.append("§f").append(name);
        }
        return sb.toString();
    }

    public static void broadcast(MinecraftServer server, Party party, String msg) {
        for (UUID m : party.members()) {
            // Only members currently online receive the message.
            ServerPlayer sp = server.getPlayerList().getPlayer(m);
            if (sp != null) sp.sendSystemMessage(Component.literal(msg));
        }
    }

    /** Nettoie les invitations pendantes d'un joueur qui se déconnecte. */
    public static void onLogout(UUID player) {
        // Only the pending invite is dropped. Party membership is kept across a logout.
        INVITES.remove(player);
    }

    // -------------------------------------------------------- Vote d'exclusion

    /** Un vote d'exclusion en cours, lié à un groupe. */
    private static final class KickVote {
        final UUID partyId;
        final UUID target;
        final String reason; // "afk" ou "troll"
        final UUID starter;
        /**
         * castKickVote moves a voter between the two sets, so a player is never in both.
         */
        final Set<UUID> yes = new HashSet<>();
        final Set<UUID> no = new HashSet<>();
        KickVote(UUID partyId, UUID target, String reason, UUID starter) {
            this.partyId = partyId;
            this.target = target;
            this.reason = reason;
            this.starter = starter;
            this.yes.add(starter); // le lanceur vote oui par défaut
        }
    }

    /**
     * At most one vote per party, because startKickVote refuses a new one while this map holds an
     * entry.
     */
    private static final Map<UUID, KickVote> VOTES = new HashMap<>(); // partyId -> vote

    /** Démarre un vote pour exclure un membre (raison "afk" ou "troll"). */
    public static String startKickVote(ServerPlayer starter, String targetName, String reason) {
        Party party = partyOf(starter.getUUID());
        if (party == null) return "§e[Groupe] Vous n'êtes dans aucun groupe.";
        if (VOTES.containsKey(party.id())) return "§e[Groupe] Un vote est déjà en cours.";
        // The reason is trimmed and lower-cased, so " AFK " is accepted as afk. A null reason
        // becomes empty and is refused.
        String r = reason == null ? "" : reason.trim().toLowerCase();
        if (!r.equals("afk") && !r.equals("troll")) return "§c[Groupe] Raison invalide (afk ou troll).";

        MinecraftServer server = starter.getServer();
        // The target is looked up by name among online players only, so an offline member cannot
        // be targeted.
        ServerPlayer target = server.getPlayerList().getPlayerByName(targetName);
        if (target == null || !party.isMember(target.getUUID())) return "§c[Groupe] Cible introuvable dans le groupe.";
        if (target.getUUID().equals(starter.getUUID())) return "§c[Groupe] Vous ne pouvez pas vous exclure.";

        KickVote vote = new KickVote(party.id(), target.getUUID(), r, starter.getUUID());
        VOTES.put(party.id(), vote);
        broadcast(server, party, "§e[Groupe] §f" + starter.getGameProfile().getName()
                + " §epropose d'exclure §f" + target.getGameProfile().getName() + " §e(raison : " + r
                + "). Votez dans le Noyau (Exclure → Voter).");
        // The vote is evaluated immediately. In a two-player party, the starter's own yes already
        // completes the required set and kicks the other member.
        return evaluate(server, party, vote);
    }

    /** Vote oui/non sur l'exclusion en cours. */
    public static String castKickVote(ServerPlayer voter, boolean yes) {
        Party party = partyOf(voter.getUUID());
        if (party == null) return "§e[Groupe] Vous n'êtes dans aucun groupe.";
        KickVote vote = VOTES.get(party.id());
        if (vote == null) return "§e[Groupe] Aucun vote en cours.";
        if (voter.getUUID().equals(vote.target)) return "§c[Groupe] La cible ne peut pas voter.";
        // A voter who changes side is moved from one set to the other. A single no then ends the
        // vote in evaluate.
        if (yes) { vote.yes.add(voter.getUUID()); vote.no.remove(voter.getUUID()); }
        else { vote.no.add(voter.getUUID()); vote.yes.remove(voter.getUUID()); }
        return evaluate(voter.getServer(), party, vote);
    }

    /** Recalcule le vote : un seul "non" rejette ; unanimité des autres (non-cible) exclut. */
    private static String evaluate(MinecraftServer server, Party party, KickVote vote) {
        // Every member except the target must vote yes. With members A, B and C and target C,
        // required is {A, B}. After A starts the vote the reply is 1/2; a yes from B then kicks C,
        // while a no from B rejects the vote.
        Set<UUID> required = new HashSet<>(party.members());
        required.remove(vote.target);
        if (!vote.no.isEmpty()) {
            VOTES.remove(party.id());
            broadcast(server, party, "§a[Groupe] Vote d'exclusion rejeté.");
            return "§a[Groupe] Vote rejeté.";
        }
        if (vote.yes.containsAll(required)) {
            VOTES.remove(party.id());
            // The player is fetched so the messages can name them. If they are offline, "Un
            // joueur" is used instead.
            ServerPlayer target = server.getPlayerList().getPlayer(vote.target);
            party.remove(vote.target);
            PLAYER_PARTY.remove(vote.target);
            // The broadcast goes out after removal, so the target only receives the direct message
            // below.
            broadcast(server, party, "§c[Groupe] §f" + (target != null ? target.getGameProfile().getName() : "Un joueur")
                    + " §ca été exclu du groupe (raison : " + vote.reason + ").");
            if (target != null) {
                target.sendSystemMessage(Component.literal("§c[Groupe] Vous avez été exclu du groupe (raison : " + vote.reason + ")."));
            }
            return "§a[Groupe] Joueur exclu.";
        }
        int have = 0;
        for (UUID u : required) if (vote.yes.contains(u)) have++;
        return "§e[Groupe] Vote enregistré (" + have + "/" + required.size() + " pour).";
    }

    /** Infos du vote en cours pour l'affichage dans le Noyau. */
    @Nullable
    public static String voteInfo(MinecraftServer server, UUID player) {
        Party party = partyOf(player);
        if (party == null) return null;
        KickVote v = VOTES.get(party.id());
        if (v == null) return null;
        ServerPlayer t = server.getPlayerList().getPlayer(v.target);
        // The result is the target's name and the reason joined by "|", with "?" for an offline
        // target. Null means the player has no party or no vote is running.
        return (t != null ? t.getGameProfile().getName() : "?") + "|" + v.reason;
    }
}
