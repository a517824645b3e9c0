// Stand-in for Minecraft's ByteBufCodecs: the primitive codecs this mod uses.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    /**
     * Typed on FriendlyByteBuf here; the game types VAR_INT, FLOAT and BOOL on Netty's ByteBuf.
     */
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT =
            of(FriendlyByteBuf::readVarInt, FriendlyByteBuf::writeVarInt);
    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT =
            of(FriendlyByteBuf::readFloat, FriendlyByteBuf::writeFloat);
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL =
            of(FriendlyByteBuf::readBoolean, FriendlyByteBuf::writeBoolean);

    private ByteBufCodecs() {
    }

    private static <V> StreamCodec<FriendlyByteBuf, V> of(java.util.function.Function<FriendlyByteBuf, V> reader,
                                                         java.util.function.BiConsumer<FriendlyByteBuf, V> writer) {
        return new StreamCodec<>() {
            @Override
            public V decode(FriendlyByteBuf buffer) {
                return reader.apply(buffer);
            }

            @Override
            public void encode(FriendlyByteBuf buffer, V value) {
                writer.accept(buffer, value);
            }
        };
    }
}
