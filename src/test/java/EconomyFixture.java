import static org.junit.Assert.assertTrue;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Shared by the economy tests: the running game in the city (state 18, after the tutorial), keys as the player
 * presses them, and the wallet and the inventory put back as they were when the test is done. As a @Rule it
 * enters before each test and leaves after it.
 */
class EconomyFixture implements TestRule {
    static final int FIVE = 53; // '5', Fire: a short press taps in the city (the trackpad click held is a long press)
    private int coins, cash, gems, energy, experience, level, nextLevelXp;
    private int[][] inventory;

    /** the game in the city, no dialog open; the wallet noted */
    void enter() throws InterruptedException {
        GameHarness.startInCity();
        assertTrue("in the city", GameHarness.waitFor(18, 5000));
        coins = GameCanvasScreen.coins;
        cash = GameCanvasScreen.cash;
        gems = GameCanvasScreen.gems;
        energy = GameCanvasScreen.energy;
        experience = GameCanvasScreen.experience;
        level = GameCanvasScreen.level;
        nextLevelXp = GameCanvasScreen.nextLevelXp;
        // A deep copy is needed because leave() writes back into the game's own rows. Sharing the
        // rows would restore nothing.
        inventory = copy(GameCanvasScreen.inventory);
    }

    public Statement apply(final Statement test, Description description) {
        return new Statement() {
            public void evaluate() throws Throwable {
                enter();
                try {
                    test.evaluate();
                } finally {
                    leave();
                }
            }
        };
    }

    /** a copy of a table, row by row */
    static int[][] copy(int[][] table) {
        int[][] copy = new int[table.length][];
        for (int i = 0; i < table.length; i++) {
            // Each row is cloned. Cloning the outer array alone would share the rows.
            copy[i] = table[i].clone();
        }
        return copy;
    }

    /** back in the city, the wallet as it was */
    void leave() throws InterruptedException {
        // At most 10 presses, 300 ms apart. A box or state 17 takes '5' and other screens take
        // 'P', so a stuck screen cannot hang the test.
        for (int i = 0; i < 10 && (GameCanvasScreen.state != 18 || MessageSwitch.dialogOpen); i++) {
            GameHarness.press(MessageSwitch.dialogOpen || GameCanvasScreen.state == 17 ? FIVE : GameHarness.P);
            Thread.sleep(300);
        }
        GameCanvasScreen.coins = coins;
        GameCanvasScreen.cash = cash;
        GameCanvasScreen.gems = gems;
        GameCanvasScreen.energy = energy;
        GameCanvasScreen.experience = experience;
        GameCanvasScreen.level = level;
        GameCanvasScreen.nextLevelXp = nextLevelXp;
        for (int i = 0; i < inventory.length; i++) {
            // Values are copied into the existing rows, so this assumes their lengths have not
            // changed since enter().
            System.arraycopy(inventory[i], 0, GameCanvasScreen.inventory[i], 0, inventory[i].length);
        }
    }

    /** moves the city cursor onto the building and taps it ('5') */
    static void tap(Building b) throws InterruptedException {
        // At most 40 steps toward the building's centre, moving along the larger gap first. For
        // example, dx 30 and dy -10 press RIGHT.
        for (int i = 0; i < 40 && GameController.getActiveSession().findBuildingAt(GameCanvasScreen.cursorX, GameCanvasScreen.cursorY, 1) != b; i++) {
            int dx = b.posX + b.sizeUnits * ScreenConstants.gridStepX / 2 - GameCanvasScreen.scrollX - GameCanvasScreen.cursorX;
            int dy = b.posY + b.sizeUnits * ScreenConstants.gridStepY / 2 - GameCanvasScreen.scrollY - GameCanvasScreen.cursorY;
            GameHarness.press(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? GameHarness.RIGHT : GameHarness.LEFT) : (dy > 0 ? GameHarness.DOWN : GameHarness.UP));
        }
        // '5' is pressed even if the cursor never reached the building within 40 steps.
        GameHarness.press(FIVE);
    }

    /** OK on a message box over the city: '5' pressed and let go at once (let go later, it would also tap) */
    static void ok() throws InterruptedException {
        GameHarness.quickTap(FIVE);
    }

    /** waits for a message box (its text id), at most 2 s */
    static int waitForMessage() throws InterruptedException {
        for (int i = 0; i < 100 && !MessageSwitch.dialogOpen; i++) {
            Thread.sleep(20);
        }
        // Returns -1 if no box opened within the 2 s of polling.
        return MessageSwitch.dialogOpen ? MessageSwitch.dialogTextId : -1;
    }

    /** waits until the state's layer is loaded and its input is taken */
    static void waitUntilLoaded() throws InterruptedException {
        for (int i = 0; i < 100 && GameCanvasScreen.pause; i++) {
            Thread.sleep(20);
        }
        // The extra 150 ms after pause clears gives the state time to take input.
        Thread.sleep(150);
    }

    /** "No" on the not-enough pop-up (state 20) */
    static void answerNo() throws InterruptedException {
        // At most 3 Right presses, stopping once the choice is 65535.
        for (int i = 0; i < 3 && HudPainter.popupChoice != 65535; i++) {
            GameHarness.press(GameHarness.RIGHT);
        }
        GameHarness.press(FIVE);
    }
}
