import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What every city frame draws through: the map layer's tile cache and the sprite pools, on the game's own state. */
public class DrawingTest {

    // the cache keeps at most 50 dirty areas between two paints (TileMap.dirtyRects): more invalidated cells
    // are repainted without throwing out of the frame
    @Test
    public void manyCellsInvalidatedBetweenTwoPaintsAreRepainted() throws Exception {
        FrameHold.hold();
        try {
            // The invalidated cells start from the cached window's origin (elements 9 and 10), so
            // they lie inside the cache.
            int[] window = TileMap.layerState[0];
            int tileW = TileMap.viewport[2], tileH = TileMap.viewport[5];
            assertTrue("the city's layer is cached", TileMap.getFlag(0, 128) && window[9] >= 0);
            for (int i = 0; i < 60; i++) {
                // i % 6 and i / 6 % 4 cover only 24 cells, so 36 of the 60 calls repeat a cell.
                // The count must still stop at 50.
                TileMap.invalidateRect(0, (window[9] + i % 6) * tileW, (window[10] + i / 6 % 4) * tileH, tileW, tileH);
            }
            assertEquals(50, TileMap.dirtyCount);
        } finally {
            FrameHold.release();
        }
    }

    // an object made for an index its pool does not hold has no sprite; releasing it changes no count
    @Test
    public void anObjectWithoutASpriteIsReleasedWithoutACount() throws Exception {
        FrameHold.hold();
        try {
            // An index equal to the pool's size is one past its last entry, so no sprite exists
            // for it.
            Board none = SpriteFactory.loadSpriteObject(5, SpriteFactory.spritePools[5].size());
            assertNull(none.drawable);
            short[] counts = SpriteFactory.refCounts.clone();
            // Releasing the object answers -1 and must leave every reference count as it was.
            assertEquals(-1, SpriteFactory.releaseObject(none));
            assertTrue(java.util.Arrays.equals(counts, SpriteFactory.refCounts));
        } finally {
            FrameHold.release();
        }
    }
}
