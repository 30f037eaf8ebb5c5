// Stand-in for FML's net.neoforged.fml.loading.FMLEnvironment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The side this game runs as: the client, which hosts single player. */
public final class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
