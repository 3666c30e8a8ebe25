import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.jar.Attributes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J27, buying currency in the shop (state 22): the game's purchase checks against the billing stand-in (unpaid
 * unless a test calls BillingService.setPaid), and the in-app purchase switch read from the JAD.
 */
public class ShopPurchaseTest {
    private static final int CLEAR = -9;
    private final EconomyFixture city = new EconomyFixture();
    private int cash, coins;

    @Before
    public void toTheShop() throws Exception {
        city.enter();
        cash = GameCanvasScreen.cash;
        coins = GameCanvasScreen.coins;
        EconomyFixture.freeze();
        GameCanvasScreen.shopType = 1; // the Cash page
        TurnController.resetTurnWith(GameCanvasScreen.state); // the HUD's shop entry
        EconomyFixture.thaw();
        assertTrue(GameHarness.waitFor(22, 2000));
        EconomyFixture.waitUntilLoaded();
    }

    @After
    public void backToTheCity() throws Exception {
        BillingService.setPaid(false);
        jadProperties().remove(new Attributes.Name("IAP-Test"));
        GloftKLMP.game.clearPurchase();
        city.leave();
    }

    // J27: while the store answers unpaid the purchase's waiting page (subScreen 3) holds and the code entry never
    // opens; once paid it goes on (4); the code entry (5) takes at most 5 digits and Clear wipes them.
    // The frame loop is held: in this build GameController.updateState runs on every frame and puts state 22 back on
    // its product page (subScreen = shopType), so pages 3, 4 and 5 last a single frame
    @Test
    public void codeEntryOpensOnlyForAPaidPurchaseAndTakesFiveDigits() throws Exception {
        EconomyFixture.freeze();
        try {
            TurnController.selectTarget(-1); // a purchase starts: the waiting page
            for (int frame = 0; frame < 3; frame++) {
                GameCanvasScreen.updateShopSubScreen();
            }
            assertEquals(3, GameCanvasScreen.subScreen);
            assertFalse(GloftKLMP.game.isPurchaseConfirmed());

            BillingService.setPaid(true);
            for (int frame = 0; frame < 3; frame++) {
                GameCanvasScreen.updateShopSubScreen();
            }
            assertEquals(4, GameCanvasScreen.subScreen);
            assertTrue(GloftKLMP.game.isPurchaseConfirmed());

            GameCanvasScreen.subScreen = 5; // Fire on the first button of page 4
            typeDigits(1, 2, 3, 4, 5, 6);
            assertEquals(5, GameCanvasScreen.typedCount);
            assertEquals(12345, GameCanvasScreen.typedNumber);
            assertArrayEquals(new String[] { "1", "2", "3", "4", "5" }, GameCanvasScreen.typedDigits);
            GloftKLMP.game.keyPressed(CLEAR);
            assertEquals(0, GameCanvasScreen.typedCount);
            assertEquals(0, GameCanvasScreen.typedNumber);
            assertArrayEquals(new String[] { "-", "-", "-", "-", "-" }, GameCanvasScreen.typedDigits);
            assertEquals(cash, GameCanvasScreen.cash);
        } finally {
            GameController.resetTurnState(0); // the typed keys are not for the shop's page
            EconomyFixture.thaw();
        }
    }

    // J27 (TurnController.processPurchase, in the shop's test mode IAP-Test: 1): with the store unpaid a typed code
    // is refused and nothing is credited: 11426 while fewer than 5 digits are typed, 12383 with 5 (its OK wipes them)
    @Test
    public void anUnpaidCodeIsRefusedAndCreditsNothing() throws Exception {
        jadProperties().putValue("IAP-Test", "1");
        EconomyFixture.freeze();
        GloftKLMP.game.setIapData(GloftKLMP.game.loadIapData(GameCanvasScreen.purchaseSlot));
        submit(1, 2, 3);
        assertEquals(11426, MessageSwitch.pendingIndex);
        closeMessage();
        assertEquals(3, GameCanvasScreen.typedCount);

        EconomyFixture.freeze();
        submit(4, 5);
        assertEquals(12383, MessageSwitch.pendingIndex);
        closeMessage();
        assertEquals(0, GameCanvasScreen.typedCount);
        assertEquals(cash, GameCanvasScreen.cash);
        assertEquals(coins, GameCanvasScreen.coins);
        assertFalse(GloftKLMP.game.isPurchaseConfirmed());
    }

    // the in-app purchase switch: off without JAD IAP-EnableIAP: 1, and off with it while the store has no billing
    @Test
    public void inAppPurchasesStayOffWithoutTheJadSwitchAndStoreSupport() throws Exception {
        GameCanvasScreen.iapEnabled = true;
        GameCanvasScreen.appVersion = null;
        GloftKLMP.game.readAppProperties();
        assertFalse(GameCanvasScreen.iapEnabled);
        assertEquals("1.0.0", GameCanvasScreen.appVersion);

        jadProperties().putValue("IAP-EnableIAP", "1");
        try {
            GameCanvasScreen.iapEnabled = true;
            GameCanvasScreen.appVersion = null;
            GloftKLMP.game.readAppProperties();
            assertFalse(GameCanvasScreen.iapEnabled);
        } finally {
            jadProperties().remove(new Attributes.Name("IAP-EnableIAP"));
            GameCanvasScreen.iapEnabled = false;
        }
    }

    /** on the frozen loop: the code entry, digits typed, '#'; then the loop goes on with the message shown */
    private static void submit(int... digits) throws InterruptedException {
        GameCanvasScreen.subScreen = 5;
        typeDigits(digits);
        TurnController.processPurchase(); // what '#' calls on the code entry
        GameController.resetTurnState(0);
        EconomyFixture.thaw();
        assertTrue(MessageSwitch.transitioning);
    }

    /** OK on the message, as the user: the running loop's shop input takes it */
    private static void closeMessage() throws InterruptedException {
        GameHarness.press(GameHarness.FIRE);
        for (int i = 0; i < 100 && MessageSwitch.transitioning; i++) {
            Thread.sleep(20);
        }
        assertFalse(MessageSwitch.transitioning);
    }

    private static void typeDigits(int... digits) {
        for (int i = 0; i < digits.length; i++) {
            GloftKLMP.game.keyPressed('0' + digits[i]);
            GloftKLMP.game.keyReleased('0' + digits[i]);
        }
    }

    /** the JAD as MicroEmulator serves it to MIDlet.getAppProperty */
    private static Attributes jadProperties() throws Exception {
        Field jad = org.microemu.app.Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        return ((org.microemu.util.JadProperties) jad.get(org.microemu.MIDletBridge.getMicroEmulator())).getMainAttributes();
    }
}
