import static org.junit.Assert.assertTrue;

/**
 * Holds the game's frame loop still in the city, so a test can call the engine directly without racing it:
 * with pause set (and pauseFrame 0) GameCanvasScreen.updateFrame returns before input, logic, drawing and
 * GameController.advanceFrameFlags, and GameController.updateState does nothing in states 12 and 18.
 */
class FrameHold {
    /**
     * Saved by hold and put back by release. Being static, only one hold can be open at a time.
     */
    private static boolean savedPause;
    private static int savedPauseFrame;

    static void hold() throws InterruptedException {
        GameHarness.startInCity();
        assertTrue("in the city: " + GameCanvasScreen.state, GameCanvasScreen.state == 12 || GameCanvasScreen.state == 18);
        savedPause = GameCanvasScreen.pause;
        savedPauseFrame = GameCanvasScreen.pauseFrame;
        // updateFrame returns early only while pauseFrame is 0, so this is set before pause.
        GameCanvasScreen.pauseFrame = 0;
        GameCanvasScreen.pause = true;
        // a frame that starts after this point sees pause; the one running now has ended when it starts
        long tick = ByteIo.lastTickMillis;
        long end = System.currentTimeMillis() + 5000;
        while (ByteIo.lastTickMillis == tick && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Release runs before failing, so a loop that never ticked or left the city is not left
        // paused for later tests.
        if (ByteIo.lastTickMillis == tick || GameCanvasScreen.state != 12 && GameCanvasScreen.state != 18) {
            release();
            throw new AssertionError("frame loop not held in the city: state " + GameCanvasScreen.state);
        }
    }

    static void release() {
        // Flags left by calling the engine directly are cleared before the first live frame can
        // act on them.
        GameController.clearFrameFlags();
        GameCanvasScreen.pauseFrame = savedPauseFrame;
        GameCanvasScreen.pause = savedPause;
    }
}
