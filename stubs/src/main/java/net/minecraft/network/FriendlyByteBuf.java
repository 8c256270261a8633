// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (dungeonmod's test host; not the real game).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;

/** Wraps a netty buffer: varints, UTF-8 strings with a varint length, positions packed into a long. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * No length limit here, while Minecraft's writeUtf and readUtf reject strings longer than
     * 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        if (length < 0 || length > source.readableBytes()) throw new IllegalStateException("Bad string length " + length);
        String text = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        return text;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { source.writeLong(pos.asLong()); return this; }
    public BlockPos readBlockPos() { return BlockPos.of(source.readLong()); }

    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }
    public int readInt() { return source.readInt(); }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
    public boolean readBoolean() { return source.readBoolean(); }

    public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }
    public double readDouble() { return source.readDouble(); }
}
