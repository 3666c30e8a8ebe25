/*
 * Checks the key latch with the frame loop held still. The test first checks the bit each key code
 * sets in keysPressedBuffer. It then checks how advanceFrameFlags turns a press into keysPressed
 * for one frame and keysHeld until release, with keysReleased set for one frame after. Next comes
 * a press and release inside a single frame. Last, blockInput counts down the frames in which
 * presses are dropped. FrameHold stops the game's own frames from calling advanceFrameFlags, so
 * each call here is exactly one frame.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The key latch all the game's input rests on: keyPressed/keyReleased buffer masks, advanceFrameFlags latches them. */
public class KeyLatchTest {
    /**
     * The bits '#' and 'P' get in the table below; the later steps test only these bits, so other
     * keys' bits cannot disturb them.
     */
    static final int HASH_MASK = 0x80000, P_MASK = 0x1000000;

    // keyMask through keyPressed; a press is in keysPressed for one frame and in keysHeld until released;
    // blockInput swallows keys for that many frames
    @Test
    public void pressLatchesForOneFrameHoldsUntilReleasedAndBlockInputSwallows() throws Exception {
        // Without the hold, the game's own frames would latch and clear the masks between this
        // test's calls.
        FrameHold.hold();
        try {
            // Pairs of key code and expected bit: the digits 48..57 take 1 up to 512, and UP,
            // LEFT, RIGHT, DOWN and FIRE share the bits of 50, 52, 54, 56 and 53.
            int[][] masks = { { 48, 1 }, { 49, 2 }, { 50, 4 }, { 51, 8 }, { 52, 16 }, { 53, 32 }, { 54, 64 },
                    { 55, 128 }, { 56, 256 }, { 57, 512 }, { GameHarness.UP, 4 }, { GameHarness.LEFT, 16 },
                    { GameHarness.RIGHT, 64 }, { GameHarness.DOWN, 256 }, { GameHarness.FIRE, 32 },
                    { GameHarness.LEFT_SOFT, 0x8000 }, { GameHarness.RIGHT_SOFT, 0x10000 }, { GameHarness.HASH, HASH_MASK },
                    { GameHarness.STAR, 0x40000 }, { GameHarness.P, P_MASK } };
            // With blockInput above zero each press would be dropped and the buffer stay 0, as the
            // last part shows.
            GameCanvasScreen.blockInput = 0;
            for (int i = 0; i < masks.length; i++) {
                // Cleared before each key so the assert sees that key's bit alone, not the OR of
                // every key pressed so far.
                GameCanvasScreen.keysPressedBuffer = 0;
                GloftKLMP.game.keyPressed(masks[i][0]);
                assertEquals("mask of key " + masks[i][0], masks[i][1], GameCanvasScreen.keysPressedBuffer);
            }
            // Starts the latch steps with no key pressed, held or released.
            GameCanvasScreen.keyHeld = false;
            GameController.clearFrameFlags();

            GloftKLMP.game.keyPressed(GameHarness.HASH);
            // keyPressed only fills the buffer; keysPressed changes only when advanceFrameFlags
            // runs.
            assertEquals("not seen before the frame ends", 0, GameCanvasScreen.keysPressed & HASH_MASK);
            GameController.advanceFrameFlags();
            assertEquals(HASH_MASK, GameCanvasScreen.keysPressed & HASH_MASK);
            assertEquals(HASH_MASK, GameCanvasScreen.keysHeld & HASH_MASK);
            GameController.advanceFrameFlags();
            assertEquals("pressed for one frame only", 0, GameCanvasScreen.keysPressed & HASH_MASK);
            assertEquals("held until released", HASH_MASK, GameCanvasScreen.keysHeld & HASH_MASK);
            GloftKLMP.game.keyReleased(GameHarness.HASH);
            GameController.advanceFrameFlags();
            assertEquals(0, GameCanvasScreen.keysHeld & HASH_MASK);
            // The release shows in keysReleased on the frame after keyReleased and is gone one
            // frame later.
            assertEquals(HASH_MASK, GameCanvasScreen.keysReleased & HASH_MASK);
            GameController.advanceFrameFlags();
            assertEquals(0, GameCanvasScreen.keysReleased & HASH_MASK);

            // a tap inside one frame is still seen once, and not left held
            GloftKLMP.game.keyPressed(GameHarness.P);
            GloftKLMP.game.keyReleased(GameHarness.P);
            // Press and release both before one frame: keysPressed still gets the bit, so the tap
            // is not lost, and keysHeld does not.
            GameController.advanceFrameFlags();
            assertEquals(P_MASK, GameCanvasScreen.keysPressed & P_MASK);
            assertEquals(0, GameCanvasScreen.keysHeld & P_MASK);

            GameController.clearFrameFlags();
            // Two blocked frames: each press is dropped before the buffer, and each
            // advanceFrameFlags lowers blockInput by one, 2 to 1, then 1 to 0.
            GameCanvasScreen.blockInput = 2;
            for (int frame = 2; frame > 0; frame--) {
                GloftKLMP.game.keyPressed(GameHarness.P);
                assertEquals("swallowed while blocked", 0, GameCanvasScreen.keysPressedBuffer);
                GameController.advanceFrameFlags();
                assertEquals(0, GameCanvasScreen.keysPressed & P_MASK);
                assertEquals(frame - 1, GameCanvasScreen.blockInput);
            }
            GloftKLMP.game.keyPressed(GameHarness.P);
            GameController.advanceFrameFlags();
            assertEquals("seen again after the blocked frames", P_MASK, GameCanvasScreen.keysPressed & P_MASK);
        } finally {
            // Both fields were changed above; release then puts pause and pauseFrame back for the
            // running game.
            GameCanvasScreen.blockInput = 0;
            GameCanvasScreen.keyHeld = false;
            FrameHold.release();
        }
    }
}
