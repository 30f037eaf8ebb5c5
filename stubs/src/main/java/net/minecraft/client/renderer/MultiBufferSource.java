// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource.
package net.minecraft.client.renderer;

/** Where drawn geometry is buffered; headless, so nothing is. */
public interface MultiBufferSource {
    /** The frame's shared buffers; counts how often they were flushed. */
    class BufferSource implements MultiBufferSource {
        public int batchesEnded;

        public void endBatch() {
            batchesEnded++;
        }
    }
}
