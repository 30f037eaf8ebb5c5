// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller.
package net.minecraft.util.profiling;

/** The profiler handed to reload listeners; it records nothing here. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
