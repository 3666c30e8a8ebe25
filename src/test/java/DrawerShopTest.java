import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The city drawer's cash shop and coin shop items open the shop (state 22) on their own page, whose four
 * products stand apart; 'P' goes back to the city.
 */
public class DrawerShopTest {
    @Test
    public void drawerShopItemsOpenTheCashAndTheCoinPage() throws Exception {
        GameHarness.startInCity();
        assertEquals(18, GameCanvasScreen.state);
        try {
            // Down walks the drawer 1 build, 3 cash shop, 2 coin shop, ...
            assertEquals("cash page", 1, openShopItem(3));
            assertEquals("coin page", 2, openShopItem(2));
        } finally {
            if (GameCanvasScreen.state != 18) {
                GameController.changeState(18, false);
            }
        }
    }

    /** opens the drawer item by keys, answers the shop page shown, and goes back to the city with 'P' */
    private static int openShopItem(int slot) throws InterruptedException {
        GameHarness.press(GameHarness.P);
        assertEquals("drawer open", 3, HudPainter.menuSlideState);
        // At most 7 Down presses. An unreachable slot fails the next assertion instead of looping.
        for (int i = 0; i < 7 && HudPainter.currentSlot != slot; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        assertEquals(slot, HudPainter.currentSlot);
        GameHarness.press(GameHarness.FIRE);
        assertTrue(GameHarness.waitFor(22, 2000));
        // Waits up to 2 s (100 polls of 20 ms).
        for (int i = 0; i < 100 && GameCanvasScreen.pause; i++) {
            Thread.sleep(20); // the shop's layer loads, then the page is chosen
        }
        int page = GameCanvasScreen.subScreen;
        short[][] shop = HudPainter.frames[15]; // a product: slot (element 8) to its name / price (element 11)
        int[][] at = HudPainter.slotOffsets[3]; // the four products' places
        // Neighbouring products must be at least as far apart as the span from element 8's offset
        // to element 11's far edge (indices 1 + 5 across, 2 + 6 down), so their names and prices
        // cannot overlap.
        assertTrue("products side by side apart", at[1][0] - at[0][0] >= shop[11][1] + shop[11][5] - shop[8][1]);
        assertTrue("products one above the other apart", at[2][1] - at[0][1] >= shop[11][2] + shop[11][6] - shop[8][2]);
        GameHarness.press(GameHarness.P);
        assertTrue(GameHarness.waitFor(18, 2000));
        return page;
    }
}
