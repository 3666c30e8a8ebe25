/**
 * Starts GloftKLMP once per test run in MicroEmulator (headless, the stand-in 8520 device, the MIDlet's
 * classes on the test's class path) and plays it, as a user would, to the city.
 */
public class GameHarness {
    /**
     * Key codes given to keyPressed. KeyLatchTest holds the mask each one sets.
     */
    static final int UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, FIRE = -8, LEFT_SOFT = -6, RIGHT_SOFT = -7, HASH = 35, STAR = 42, P = 80;

    private static boolean started, tutorialPlayed;
    /** the first and the last tutorial step startInCity played (-1: none) */
    static int tutorialFrom = -1, tutorialTo = -1;

    /** the game, started and in the city after the tutorial (state 18): a new game plays it by keys, once per run */
    static synchronized void startInCity() throws InterruptedException {
        // Headless.main runs once per JVM, so every test shares one running game and must put back
        // what it changes.
        if (!started) {
            started = true;
            org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--device", "device/bb8520.xml",
                    "--propertiesjad", "GloftKLMP.jad", "GloftKLMP" });
        }
        // Up to 60 s. FIRE is pressed only in states 3, 4 and 5. The loop can end outside the
        // city, so callers check the state.
        long end = System.currentTimeMillis() + 60000;
        while (GameCanvasScreen.state != 12 && GameCanvasScreen.state != 18 && System.currentTimeMillis() < end) {
            int state = GameCanvasScreen.state;
            if (state == 3 || state == 4 || state == 5) {
                press(FIRE);
            }
            Thread.sleep(100);
        }
        // The tutorial is played once per run, and only while a quest is running. The wait for
        // state 18 is not checked here.
        if (!tutorialPlayed && QuestManager.questActive) {
            tutorialPlayed = true;
            tutorialFrom = QuestManager.questIndex;
            tutorialTo = playTutorial(QuestManager.questCount);
            waitFor(18, 5000);
        }
    }

    /** plays the running tutorial by keys, at most the given number of steps; the last step played */
    static int playTutorial(int steps) throws InterruptedException {
        int index = QuestManager.questIndex;
        // Each step is retried for up to 20 s. A step whose index does not move ends the run and
        // is the one returned.
        for (int i = 0; i < steps && QuestManager.questActive; i++) {
            index = QuestManager.questIndex;
            int[] step = QuestManager.currentQuest;
            long end = System.currentTimeMillis() + 20000;
            while (QuestManager.questActive && QuestManager.questIndex == index && System.currentTimeMillis() < end) {
                playStep(step);
            }
            if (QuestManager.questActive && QuestManager.questIndex == index) {
                break; // the step does not go on
            }
        }
        return index;
    }

    /** one try at the tutorial step (QuestManager.loadQuestTable: [2] is what it asks for): the keys a player presses */
    private static void playStep(int[] step) throws InterruptedException {
        // An open dialog is closed first, and the step's own keys are left for the next try.
        if (GameCanvasScreen.state == 5 || GameCanvasScreen.state == 13 || GameCanvasScreen.state == 17 || MessageSwitch.dialogOpen) {
            press(FIRE); // a dialog the step opened
            return;
        }
        switch (step[2]) {
        case 0:
            press(FIRE);
            break;
        case 1:
            tap(GameCanvasScreen.homeGrid.buildings[0]);
            Thread.sleep(500);
            break;
        case 5:
            press(HASH);
            break;
        case 4:
            press(P);
            break;
        case 7:
            moveCursorTo(240, 130); // free land, in sight of the view the city is loaded with (Wallet.setMode)
            press(FIRE);
            break;
        case 8:
        case 9:
            tap(GameCanvasScreen.homeGrid.buildings[5]);
            Thread.sleep(500);
            break;
        case 3:
        case 6:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
        case 19:
            press(FIRE);
            break;
        case 18:
            press(GameCanvasScreen.mapMode == 3 ? FIRE : P);
            break;
        case 15:
        case 20:
            press(HASH);
            break;
        default:
            // Other kinds only wait, and the caller retries until its 20 s run out.
            Thread.sleep(100);
        }
    }

    /** moves the cursor near the screen point */
    static void moveCursorTo(int x, int y) throws InterruptedException {
        // At most 20 presses, each one along the axis with the larger distance. It stops within 24
        // px on both axes. For example, dx 100 and dy -30 gives RIGHT.
        for (int i = 0; i < 20; i++) {
            int dx = x - GameCanvasScreen.cursorX, dy = y - GameCanvasScreen.cursorY;
            if (Math.abs(dx) < 24 && Math.abs(dy) < 24) {
                return;
            }
            press(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP));
        }
    }

    /** moves the cursor onto the building and taps it */
    static void tap(Building b) throws InterruptedException {
        // Building position minus scroll, replaced when hits are found by the mean of the 4 px
        // grid points that hit. For example, hits at (100,40) and (104,40) aim at (102,40).
        int x = b.posX - GameCanvasScreen.scrollX, y = b.posY - GameCanvasScreen.scrollY, n = 0, sx = 0, sy = 0;
        for (int px = 0; px < 320; px += 4) { // aim at the middle of what the game's hit test finds on the screen
            for (int py = 0; py < 240; py += 4) {
                if (GameController.getActiveSession().findBuildingAt(px, py, 1) == b) {
                    n++;
                    sx += px;
                    sy += py;
                }
            }
        }
        if (n > 0) {
            x = sx / n;
            y = sy / n;
        }
        // At most 40 presses, stopping once the hit test under the cursor finds b. FIRE is pressed
        // even if it never does.
        for (int i = 0; i < 40 && GameController.getActiveSession().findBuildingAt(GameCanvasScreen.cursorX, GameCanvasScreen.cursorY, 1) != b; i++) {
            int dx = x - GameCanvasScreen.cursorX;
            int dy = y - GameCanvasScreen.cursorY;
            press(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP));
        }
        press(FIRE);
    }

    static void press(int keyCode) throws InterruptedException {
        // Waits up to 1 s (50 × 20 ms) for a frame to take the key, so the release comes after a
        // frame has latched the press.
        waitUntilKeysAreTaken();
        GloftKLMP.game.keyPressed(keyCode);
        Thread.sleep(150);
        for (int i = 0; i < 50 && GameCanvasScreen.keysPressedBuffer != 0; i++) {
            Thread.sleep(20); // no frame has taken the key yet: let go now, one frame would see a tap with no hold
        }
        GloftKLMP.game.keyReleased(keyCode);
        // Time for a frame to act on the release before the next key.
        Thread.sleep(150);
    }

    /** a quick tap: pressed and let go at once, so that one frame sees both */
    static void quickTap(int keyCode) throws InterruptedException {
        waitUntilKeysAreTaken();
        GloftKLMP.game.keyPressed(keyCode);
        GloftKLMP.game.keyReleased(keyCode);
        Thread.sleep(300);
    }

    /** keys are dropped while a state's layer loads (pause) and in the frames a state change swallows (blockInput) */
    private static void waitUntilKeysAreTaken() throws InterruptedException {
        // At most 2 s. After that the key is sent anyway and may be dropped.
        for (int i = 0; i < 100 && (GameCanvasScreen.pause || GameCanvasScreen.blockInput > 0); i++) {
            Thread.sleep(20);
        }
    }

    /** rows top .. top + height - 1 of the game's back buffer, a few frames after the last key */
    static int[] screen(int top, int height) throws InterruptedException {
        // Time for a few frames to redraw after the last key.
        Thread.sleep(300);
        int[] rgb = new int[320 * height];
        // Rows are 320 wide, the width GameStartTest checks.
        GloftKLMP.game.backBuffer.getRGB(rgb, 0, 320, 0, top, 320, height);
        return rgb;
    }

    /** waits until the game is in the state, at most the time given */
    static boolean waitFor(int state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (GameCanvasScreen.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The state at the end, so reaching it late still counts. Callers assert the result.
        return GameCanvasScreen.state == state;
    }
}
