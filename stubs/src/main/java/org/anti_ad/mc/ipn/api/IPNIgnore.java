// Stand-in for Inventory Profiles Next's org.anti_ad.mc.ipn.api.IPNIgnore.
package org.anti_ad.mc.ipn.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Tells Inventory Profiles Next to leave a screen's or menu's slots alone. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IPNIgnore {
}
