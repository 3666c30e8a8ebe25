import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The drawer's inventory (state 31). Down from the tabs chooses a soldier and the screen shows it (its name, the
 * key and sell hints at the bottom), Up goes back to the tabs as they were, and '#' on a chosen soldier asks to sell it.
 */
public class InventoryTest {
    @Test
    public void aChosenSoldierIsShownAndCanBeSold() throws Exception {
        GameHarness.startInCity();
        assertTrue("soldiers to choose", InventoryManager.sumCounts(0) > 0);
        try {
            open();
            assertEquals("soldiers tab", 0, HudPainter.currentCategory);
            int[] tabs = GameHarness.screen(200, 40); // the label and the key hints
            GameHarness.press(GameHarness.DOWN);
            assertEquals("a soldier chosen", 1, GameCanvasScreen.listLevel);
            assertFalse("its name and hints are drawn", Arrays.equals(tabs, GameHarness.screen(200, 40)));
            GameHarness.press(GameHarness.UP);
            assertEquals("back on the tabs", 0, GameCanvasScreen.listLevel);
            assertTrue("the tabs' label again", Arrays.equals(tabs, GameHarness.screen(200, 40)));
            GameHarness.press(GameHarness.DOWN);
            GameHarness.press(GameHarness.HASH);
            assertTrue("sell question", MessageSwitch.dialogOpen);
            GameHarness.press(GameHarness.RIGHT); // No
            GameHarness.press(GameHarness.FIRE);
            assertFalse(MessageSwitch.dialogOpen);
            GameHarness.press(GameHarness.RIGHT_SOFT);
            assertTrue("back in the city", GameHarness.waitFor(18, 2000));
        } finally {
            if (GameCanvasScreen.state != 18) {
                GameController.changeState(18, false);
            }
        }
    }

    /** the drawer's inventory item, its layer loaded */
    static void open() throws InterruptedException {
        GameHarness.press(GameHarness.P); // the drawer: Down walks build, cash shop, coin shop, move, inventory
        for (int i = 0; i < 4; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        assertTrue("inventory", GameHarness.waitFor(31, 2000));
        EconomyFixture.waitUntilLoaded();
    }
}
