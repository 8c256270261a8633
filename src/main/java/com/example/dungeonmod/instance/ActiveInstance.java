/*
 * Represents one running copy of a template dungeon placed in the instance dimension. The
 * constructor computes the offset from the template's min corner to the destination corner. It
 * applies that offset to the region bounds, entrance, reward chests and spawners, and copies the
 * objective definitions. Containment, objective lookup and completion checks all work in these
 * shifted coordinates. Participants and the copy, run and cooldown fields are public and mutable,
 * to be set by whatever manages the instance.
 */
package com.example.dungeonmod.instance;

import com.example.dungeonmod.region.Dungeon;
import com.example.dungeonmod.region.Objective;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

/**
 * Instance ACTIVE d'un donjon template : le donjon copié dans une région de la dimension dédiée.
 * Ses positions sont décalées par {@link #offset} par rapport au template source.
 */
public class ActiveInstance {
    /**
     * A fresh random id is made for every instance, even when several copies come from one
     * template.
     */
    public final UUID instanceId = UUID.randomUUID();
    public final UUID templateDungeonId;
    public final UUID reservedBy;          // UUID du groupe / joueur
    public final int slot;
    /**
     * offset is dstMin minus the template's min, so translate(template.min()) equals dstMin.
     */
    public final Vec3i offset;             // translation template -> instance

    // Géométrie DÉCALÉE
    public final BlockPos min, max;
    @Nullable public final BlockPos entrance;
    public final List<BlockPos> rewardChests = new ArrayList<>();
    public final List<BlockPos> spawners = new ArrayList<>();
    public final List<Objective> objectives = new ArrayList<>();

    public final Set<UUID> participants = new LinkedHashSet<>();
    public boolean copying = true;           // copie en cours
    /**
     * -1 marks a run that has not started; otherwise it holds the server tick the run began.
     */
    public long runStartTick = -1;     // tick serveur de départ du run (-1 = pas démarré)
    /**
     * -1 means no saved remaining cooldown; a value is meaningful while cooldownPaused is true.
     */
    public long cooldownRemainingTicks = -1; // cooldown restant sauvegardé en pause (-1 = aucun)
    public boolean cooldownPaused = false; // vrai si le cooldown est en pause

    public ActiveInstance(Dungeon template, UUID reservedBy, int slot, BlockPos dstMin) {
        this.templateDungeonId = template.id();
        this.reservedBy = reservedBy;
        this.slot = slot;
        BlockPos srcMin = template.min();
        // For example, a template min of (100, 64, -20) placed at (10000, 64, 0) gives offset
        // (9900, 0, 20).
        this.offset = new Vec3i(dstMin.getX() - srcMin.getX(),
                                dstMin.getY() - srcMin.getY(),
                                dstMin.getZ() - srcMin.getZ());
        this.min = translate(template.min());
        this.max = translate(template.max());
        this.entrance = template.entrance() != null ? translate(template.entrance()) : null;
        for (BlockPos c : template.rewardChests()) this.rewardChests.add(translate(c));
        for (BlockPos s : template.spawners()) this.spawners.add(translate(s));
        // Each objective is rebuilt from its id, description, type, target and count only.
        // Progress and done state are not copied from the template, and changes here never touch
        // the template's objectives.
        for (Objective o : template.objectives()) {
            Objective copy = new Objective(o.id(), o.description());
            copy.setType(o.type());
            copy.setTarget(o.target());
            copy.setCount(o.count());
            this.objectives.add(copy);
        }
    }

    public BlockPos translate(BlockPos p) {
        return new BlockPos(p.getX() + offset.getX(), p.getY() + offset.getY(), p.getZ() + offset.getZ());
    }

    /**
     * Bounds are inclusive on every axis and assume min is component-wise no greater than max, as
     * translated from the template.
     */
    public boolean contains(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    @Nullable
    public Objective objectiveById(String id) {
        if (id == null) return null;
        // Ids match ignoring case, and the first match in template order is returned.
        for (Objective o : objectives) if (o.id().equalsIgnoreCase(id)) return o;
        return null;
    }

    public boolean allObjectivesDone() {
        // An instance with no objectives never counts as complete.
        if (objectives.isEmpty()) return false;
        for (Objective o : objectives) if (!o.done()) return false;
        return true;
    }

    /**
     * Null ids are rejected rather than looked up. The LinkedHashSet keeps join order and ignores
     * duplicates.
     */
    public boolean isParticipant(UUID id) { return id != null && participants.contains(id); }
    public void addParticipant(UUID id) { if (id != null) participants.add(id); }
}
