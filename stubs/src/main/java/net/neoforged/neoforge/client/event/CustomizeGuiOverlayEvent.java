// Stand-in for NeoForge's net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

/** Parts of the in-game overlay, open to changes before they are drawn. */
public abstract class CustomizeGuiOverlayEvent extends Event {
    /** The F3 screen's text: its left and right columns, one line per string. */
    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final List<String> left = new ArrayList<>();
        private final List<String> right = new ArrayList<>();

        public List<String> getLeft() {
            return left;
        }

        public List<String> getRight() {
            return right;
        }
    }
}
