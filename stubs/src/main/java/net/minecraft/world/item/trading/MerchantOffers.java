// Stand-in for Minecraft's net.minecraft.world.item.trading.MerchantOffers.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

/** A merchant's stored offers. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
}
