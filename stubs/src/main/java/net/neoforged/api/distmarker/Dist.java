// Stand-in for NeoForge's net.neoforged.api.distmarker.Dist.
package net.neoforged.api.distmarker;

/** Which side a program is: the client (with an integrated server) or a dedicated server. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
