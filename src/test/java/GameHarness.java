/**
 * Starts GloftKLMP once per test run in MicroEmulator (headless, the stand-in 8520 device, the MIDlet's
 * classes on the test's class path) and plays it, as a user would, to the city.
 */
public class GameHarness {
    static final int UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, FIRE = -8, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static boolean started;

    /** the game, started and in the city (state 12 with the tutorial on a new game, 18 otherwise) */
    static synchronized void startInCity() throws InterruptedException {
        if (!started) {
            started = true;
            org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--device", "device/bb8520.xml",
                    "--propertiesjad", "GloftKLMP.jad", "GloftKLMP" });
        }
        long end = System.currentTimeMillis() + 60000;
        while (GameCanvasScreen.state != 12 && GameCanvasScreen.state != 18 && System.currentTimeMillis() < end) {
            int state = GameCanvasScreen.state;
            if (state == 3 || state == 4 || state == 5) {
                press(FIRE);
            }
            Thread.sleep(100);
        }
    }

    static void press(int keyCode) throws InterruptedException {
        GloftKLMP.game.keyPressed(keyCode);
        Thread.sleep(150);
        GloftKLMP.game.keyReleased(keyCode);
        Thread.sleep(150);
    }

    /** waits until the game is in the state, at most the time given */
    static boolean waitFor(int state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (GameCanvasScreen.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return GameCanvasScreen.state == state;
    }
}
