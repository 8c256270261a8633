// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack (dungeonmod's test host; not the real game).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    /**
     * Only a position matrix; Minecraft's Pose also keeps a normal matrix.
     */
    public record Pose(Matrix4f pose) {}

    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f())); }

    public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose()))); }

    public void popPose() { poses.pop(); }

    public Pose last() { return poses.peek(); }

    public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }

    public void scale(float x, float y, float z) { last().pose().scale(x, y, z); }
}
