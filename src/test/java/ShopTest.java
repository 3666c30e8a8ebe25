import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

/**
 * By keys: a soldier bought in the catalogue with too little cash opens the not-enough pop-up, whose Yes
 * opens the shop's cash page; the shop exchanges coins for cash (too few coins: its message, nothing changes),
 * shows its result page, and goes back to the catalogue it came from.
 */
public class ShopTest {
    @Rule
    public final EconomyFixture city = new EconomyFixture();

    @Test
    public void notEnoughCashLeadsToTheShopWhoseExchangeReturnsToTheCatalogue() throws Exception {
        GameHarness.press(GameHarness.P); // the drawer, on "build"
        GameHarness.press(EconomyFixture.FIVE);
        assertTrue("catalogue", GameHarness.waitFor(9, 3000));
        EconomyFixture.waitUntilLoaded();
        // Two steps right reach the soldiers' tab, as the next assertion checks.
        GameHarness.press(GameHarness.RIGHT);
        GameHarness.press(GameHarness.RIGHT);
        assertEquals("soldiers' tab", 1, HudPainter.groupKinds[HudPainter.cursorX]);
        GameHarness.press(EconomyFixture.FIVE); // into the items: soldier 0
        int price = InventoryManager.lookupTableValue(0, 2);
        // One below the price, so the purchase fails by exactly one cash.
        GameCanvasScreen.cash = price - 1;
        GameHarness.press(EconomyFixture.FIVE);
        assertTrue("not-enough pop-up", GameHarness.waitFor(20, 2000));
        assertEquals("cash", 1, HudPainter.focusId);
        assertEquals(price - 1, GameCanvasScreen.cash);
        EconomyFixture.waitUntilLoaded();
        GameHarness.press(EconomyFixture.FIVE); // Yes
        assertTrue("shop", GameHarness.waitFor(22, 3000));
        EconomyFixture.waitUntilLoaded();
        assertEquals("cash page", 1, GameCanvasScreen.subScreen);

        // '#' on the first pack: packPrices[0] cash for 1000 coins each
        int pack = GameCanvasScreen.packPrices[0];
        assertEquals("the page shows the pack", pack, GameCanvasScreen.productPrices[0]);
        // Starting from 0 cash shows that exactly the pack's amount is added.
        GameCanvasScreen.cash = 0;
        // One coin short. Then 7 to spare: for a pack of 10, 9999 coins fail, and 10007 coins give
        // 10 cash with 7 coins left.
        GameCanvasScreen.coins = pack * 1000 - 1;
        GameHarness.press(GameHarness.HASH);
        assertEquals("not enough coins", 12313, EconomyFixture.waitForMessage());
        GameHarness.press(EconomyFixture.FIVE);
        assertEquals(0, GameCanvasScreen.cash);
        assertEquals(pack * 1000 - 1, GameCanvasScreen.coins);

        GameCanvasScreen.coins = pack * 1000 + 7;
        GameHarness.press(GameHarness.HASH);
        assertEquals(pack, GameCanvasScreen.cash);
        assertEquals(7, GameCanvasScreen.coins);
        assertEquals("result page", 6, GameCanvasScreen.subScreen);
        GameHarness.press(EconomyFixture.FIVE);
        assertTrue("back to the catalogue", GameHarness.waitFor(9, 3000));
        EconomyFixture.waitUntilLoaded();
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(GameHarness.waitFor(18, 2000));
    }
}
