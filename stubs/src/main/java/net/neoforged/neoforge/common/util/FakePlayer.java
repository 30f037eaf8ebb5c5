// Stand-in for NeoForge's net.neoforged.neoforge.common.util.FakePlayer.
package net.neoforged.neoforge.common.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A server player that machines act as; no one plays it. */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level) {
        super(level.getServer(), level);
    }
}
