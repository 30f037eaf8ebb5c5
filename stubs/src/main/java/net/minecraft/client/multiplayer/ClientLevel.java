// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

/** The client's copy of the level; particles added to it are recorded. */
public class ClientLevel extends Level {
    /** Particles added, in order. */
    public final List<Particle> particles = new ArrayList<>();

    public ClientLevel(RegistryAccess registries) {
        super(true, registries);
    }

    /** One particle as added. */
    public record Particle(ParticleOptions type, double x, double y, double z) {}

    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z));
    }
}
