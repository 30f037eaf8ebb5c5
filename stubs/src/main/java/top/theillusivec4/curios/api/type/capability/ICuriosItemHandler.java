// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICuriosItemHandler.
package top.theillusivec4.curios.api.type.capability;

import net.neoforged.neoforge.items.IItemHandlerModifiable;

/** An entity's curio slots. */
public interface ICuriosItemHandler {
    IItemHandlerModifiable getEquippedCurios();
}
