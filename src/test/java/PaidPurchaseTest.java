import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The in-app purchase by keys: the chosen pack waits while the store answers unpaid and credits nothing; once
 * this test's own call marks it paid, the unlock code typed on the code page credits exactly that pack.
 * The in-app purchase switch (GameCanvasScreen.iapEnabled: the JAD's IAP-EnableIAP and the store's support, which
 * the stand-in does not give) is turned on for this test only.
 */
public class PaidPurchaseTest {
    /**
     * JUnit wraps each test in this fixture.
     */
    @Rule
    public final EconomyFixture city = new EconomyFixture();

    @Before
    public void iapOn() throws Exception {
        GameCanvasScreen.iapEnabled = true;
    }

    @After
    public void iapOff() throws Exception {
        // Paid is turned off before the switch, and the purchase is dropped, so no later test
        // starts with it.
        BillingService.setPaid(false);
        GameCanvasScreen.iapEnabled = false;
        GloftKLMP.game.clearPurchase();
    }

    @Test
    public void aPaidPurchaseCreditsTheChosenPack() throws Exception {
        GameHarness.press(GameHarness.P); // the drawer: Down to its cash shop item (3)
        // i == 0 forces the first Down even if slot 3 is left over from before. At most 7 presses.
        for (int i = 0; i < 7 && (i == 0 || HudPainter.currentSlot != 3); i++) { // the first Down once the drawer is open
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(EconomyFixture.FIVE);
        assertTrue("shop", GameHarness.waitFor(22, 3000));
        EconomyFixture.waitUntilLoaded();
        assertEquals("cash page", 1, GameCanvasScreen.subScreen);
        assertEquals(4, GameCanvasScreen.productCount);

        GameHarness.press(GameHarness.RIGHT); // the second pack
        int cash = GameCanvasScreen.cash;
        // productPrices is indexed by product id, not by position on the page.
        int pack = GameCanvasScreen.productPrices[GameCanvasScreen.productIds[1]];
        GameHarness.press(GameHarness.HASH);
        Thread.sleep(500);
        // The store still answers unpaid, so the page waits and the cash is unchanged.
        assertEquals("waiting for the store", 3, GameCanvasScreen.subScreen);
        assertEquals(cash, GameCanvasScreen.cash);

        BillingService.setPaid(true);
        // Up to 2 s for the store's paid answer to leave page 3.
        for (int i = 0; i < 100 && GameCanvasScreen.subScreen == 3; i++) {
            Thread.sleep(20);
        }
        assertEquals("paid: enter or get a code", 4, GameCanvasScreen.subScreen);
        GameHarness.press(EconomyFixture.FIVE);
        assertEquals("code entry", 5, GameCanvasScreen.subScreen);
        for (int digit = 1; digit <= 5; digit++) {
            // Key codes 49 to 53 type 12345.
            GameHarness.press('0' + digit);
        }
        assertEquals(12345, GameCanvasScreen.typedNumber);
        GameHarness.press(GameHarness.HASH);
        // Exactly the price of the chosen pack, no more.
        assertEquals("the chosen pack", cash + pack, GameCanvasScreen.cash);
        assertEquals("result page", 6, GameCanvasScreen.subScreen);
        GameHarness.press(EconomyFixture.FIVE);
        assertTrue(GameHarness.waitFor(18, 2000));
    }
}
