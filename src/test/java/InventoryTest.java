import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The drawer's inventory (state 31). Down from the tabs chooses a soldier and the screen shows it (its name, the
 * key and sell hints at the bottom), Up goes back to the tabs as they were, and '#' on a chosen soldier asks to sell
 * that soldier for its price and Yes sells it.
 */
public class InventoryTest {
    static final int SPEARMAN = 2; // soldier id: its name is text 8214

    @Test
    public void aChosenSoldierIsShownAndCanBeSold() throws Exception {
        EconomyFixture wallet = new EconomyFixture();
        wallet.enter(); // the inventory and the coins are put back at the end
        assertTrue("soldiers to choose", InventoryManager.sumCounts(0) > 0);
        int first = GameCanvasScreen.inventory[0][0], firstCount = GameCanvasScreen.inventory[0][1];
        // first must differ so the sale can be shown to leave slot 0 alone. addItem must succeed
        // for the test to go on.
        assertTrue("another kind after the first", first != SPEARMAN && InventoryManager.addItem(0, SPEARMAN, 1));
        try {
            open();
            assertEquals("soldiers tab", 0, HudPainter.currentCategory);
            // Rows 200 to 239 before choosing. They must differ after Down and match pixel for
            // pixel after Up.
            int[] tabs = GameHarness.screen(200, 40); // the label and the key hints
            GameHarness.press(GameHarness.DOWN);
            assertEquals("a soldier chosen", 1, GameCanvasScreen.listLevel);
            assertFalse("its name and hints are drawn", Arrays.equals(tabs, GameHarness.screen(200, 40)));
            GameHarness.press(GameHarness.UP);
            assertEquals("back on the tabs", 0, GameCanvasScreen.listLevel);
            assertTrue("the tabs' label again", Arrays.equals(tabs, GameHarness.screen(200, 40)));
            GameHarness.press(GameHarness.DOWN);
            // The Spearman's slot. The cursor starts on slot 0, so it is reached with that many
            // Right presses.
            int slot = InventoryManager.findSlotById(0, SPEARMAN);
            for (int i = 0; i < slot; i++) {
                GameHarness.press(GameHarness.RIGHT);
            }
            // Scroll offset plus cursor offset is the chosen index even once the list has
            // scrolled.
            assertEquals("the Spearman chosen", slot, HudPainter.inventoryScrollOffset + HudPainter.cursorOffset);
            GameHarness.press(GameHarness.HASH);
            assertTrue("sell question", MessageSwitch.dialogOpen);
            // Price and coins are read before answering, so the credit can be checked exactly.
            int price = InventoryManager.lookupTableValue(SPEARMAN, 14), coins = GameCanvasScreen.coins;
            assertEquals("it names the chosen soldier and its price", "Sell Spearman for " + price + " coins?", MessageSwitch.dialogText);
            GameHarness.press(GameHarness.RIGHT); // No
            GameHarness.press(GameHarness.FIRE);
            assertFalse(MessageSwitch.dialogOpen);
            // Still 1: the count addItem gave, since there was no Spearman before.
            assertEquals("nothing sold", 1, GameCanvasScreen.inventory[slot][1]);
            GameHarness.press(GameHarness.HASH);
            GameHarness.press(GameHarness.FIRE); // Yes
            assertFalse(MessageSwitch.dialogOpen);
            // -1 means no slot. Selling the last one removes the kind.
            assertEquals("the Spearman sold", -1, InventoryManager.findSlotById(0, SPEARMAN));
            assertEquals("the first kind kept", first + " X" + firstCount, GameCanvasScreen.inventory[0][0] + " X" + GameCanvasScreen.inventory[0][1]);
            assertEquals("its price credited", coins + price, GameCanvasScreen.coins);
            GameHarness.press(GameHarness.RIGHT_SOFT);
            assertTrue("back in the city", GameHarness.waitFor(18, 2000));
        } finally {
            // Back to state 18 so the next test finds the city.
            if (GameCanvasScreen.state != 18) {
                GameController.changeState(18, false);
            }
            wallet.leave();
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
        // Keys are dropped while the layer loads.
        EconomyFixture.waitUntilLoaded();
    }
}
