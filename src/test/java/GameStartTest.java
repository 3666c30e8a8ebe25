import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Starts GloftKLMP in MicroEmulator (headless, the stand-in 8520 device) and plays it to the city as a user would. */
public class GameStartTest {

    static void waitFor(int state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (GameCanvasScreen.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    static void press(int keyCode) throws InterruptedException {
        GloftKLMP.game.keyPressed(keyCode);
        Thread.sleep(150);
        GloftKLMP.game.keyReleased(keyCode);
        Thread.sleep(150);
    }

    @Test
    public void startsAndReachesTheCity() throws Exception {
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--device", "device/bb8520.xml",
                "--propertiesjad", "GloftKLMP.jad", "GloftKLMP" });
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && GameCanvasScreen.state != 12 && GameCanvasScreen.state != 18) {
            System.out.println("state " + GameCanvasScreen.state);
            if (GameCanvasScreen.state == 3 || GameCanvasScreen.state == 4 || GameCanvasScreen.state == 5) {
                press(-8);
            }
            Thread.sleep(500);
        }
        assertTrue("state " + GameCanvasScreen.state, GameCanvasScreen.state == 12 || GameCanvasScreen.state == 18);
    }
}
