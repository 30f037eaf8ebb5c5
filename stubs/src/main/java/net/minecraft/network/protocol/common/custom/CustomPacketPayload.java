// Stand-in for Minecraft's net.minecraft.network.protocol.common.custom.CustomPacketPayload.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod's packet body, named by its type. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A payload kind, by id. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {}
}
