// Stand-in for NeoForge's net.neoforged.neoforge.event.AddReloadListenerEvent.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.conditions.ICondition;

/** The server is (re)loading its data packs; mods add the listeners that read their own data. */
public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    private final RegistryAccess registryAccess;
    private final ICondition.IContext conditionContext;

    public AddReloadListenerEvent(RegistryAccess registryAccess, ICondition.IContext conditionContext) {
        this.registryAccess = registryAccess;
        this.conditionContext = conditionContext;
    }

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> getListeners() {
        return List.copyOf(listeners);
    }

    public RegistryAccess getRegistryAccess() {
        return registryAccess;
    }

    public ICondition.IContext getConditionContext() {
        return conditionContext;
    }
}
