// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (dungeonmod's test host; not the real game).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private final List<String> messages = new ArrayList<>();
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    @Override
    protected int getPermissionLevel() { return permissionLevel; }

    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    @Override
    public void sendSystemMessage(Component message) {
        // Stores the plain text and hands it to the host server instead of sending a chat packet
        // to a client.
        String text = message.getString();
        messages.add(text);
        server.onMessage(this, text);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) { sendSystemMessage(message); }

    /** Host: getString() of each system message this player received, § codes kept. */
    public List<String> receivedMessages() { return messages; }

    /**
     * Only sets the level and position, with none of the packets or dimension-change handling the
     * game does.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setLevel(level);
        moveTo(x, y, z, yRot, xRot);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraDataWriter.accept(buf);
        containerMenu = menu;
        Minecraft mc = Minecraft.getInstance();
        // No packet is sent: the screen opens only when the local test client's server player is
        // this one.
        if (mc != null && mc.serverPlayer() == this) mc.openServerMenu(menu, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        super.closeContainer();
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.serverPlayer() == this) mc.closeScreenFromServer();
    }

    /** Host: right-click on a block with no item use (sneaking or not, see setShiftKeyDown). */
    public InteractionResult useBlock(BlockPos pos) {
        return level().getBlockState(pos).useWithoutItem(level(), this, hitOn(pos));
    }

    /** Host: uses that stack (put in the main hand) on the block. */
    public InteractionResult useItemOn(ItemStack stack, BlockPos pos) {
        setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack.getItem().useOn(new UseOnContext(this, InteractionHand.MAIN_HAND, hitOn(pos)));
    }

    /** Host: places the block at pos as this player would. */
    public void placeBlock(Block block, BlockPos pos) {
        BlockState state = block.getStateForPlacement(new BlockPlaceContext(this, InteractionHand.MAIN_HAND, ItemStack.EMPTY,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false)));
        level().setBlock(pos, state != null ? state : block.defaultBlockState(), 3);
    }

    /** Host: this player kills the entity (LivingDeathEvent with this player as the source's entity). */
    public void killEntity(LivingEntity entity) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, new DamageSource(this)));
        entity.discard();
    }

    private static BlockHitResult hitOn(BlockPos pos) {
        return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
    }

    /** Ray from the eyes along the look direction, stopped by the first non-air block. */
    public HitResult pick(double distance, float partialTicks, boolean hitFluids) {
        // Eye height is fixed at 1.62 even when sneaking, and partialTicks and hitFluids are
        // ignored, so fluids never stop the ray.
        double ex = getX(), ey = getY() + 1.62, ez = getZ();
        double pitch = Math.toRadians(getXRot()), yaw = Math.toRadians(-getYRot());
        double[] d = { Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch) };
        double[] o = { ex, ey, ez };
        int[] cell = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(o[i]);
            step[i] = d[i] > 0 ? 1 : -1;
            delta[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[i]);
            next[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : (d[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * delta[i];
        }
        Direction[][] faces = { { Direction.EAST, Direction.WEST }, { Direction.UP, Direction.DOWN }, { Direction.SOUTH, Direction.NORTH } };
        Direction face = null;
        double t = 0;
        while (t <= distance) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // Any non-air block counts as a full cube here, where the game tests each block's
            // outline shape.
            if (!level().getBlockState(pos).isAir())
                return new BlockHitResult(new Vec3(ex + d[0] * t, ey + d[1] * t, ez + d[2] * t), face == null ? Direction.UP : face, pos, face == null);
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[a];
            next[a] += delta[a];
            cell[a] += step[a];
            face = faces[a][step[a] > 0 ? 1 : 0];
        }
        Vec3 end = new Vec3(ex + d[0] * distance, ey + d[1] * distance, ez + d[2] * distance);
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end.x, end.y, end.z));
    }
}
