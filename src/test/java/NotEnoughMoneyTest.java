import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J26: paying for a bought building (TurnController.isUnlocked, as the placement does) in coins or cash. */
public class NotEnoughMoneyTest {

    @Test
    public void tooLittleMoneySpendsNothingAndOpensThePopUpEnoughSpendsThePrice() throws Exception {
        GameHarness.startInCity();
        int state = GameCanvasScreen.state, coins = GameCanvasScreen.coins, cash = GameCanvasScreen.cash;
        try {
            // house 1 costs 300 coins
            GameCanvasScreen.coins = 299;
            assertFalse(TurnController.isUnlocked(1));
            assertEquals(299, GameCanvasScreen.coins);
            assertEquals("not-enough pop-up", 20, GameCanvasScreen.state);
            assertEquals("coins pop-up", 0, HudPainter.focusId);
            answerNo(state);

            // decoration 304 costs 10 cash
            GameCanvasScreen.cash = 9;
            assertFalse(TurnController.isUnlocked(304));
            assertEquals(9, GameCanvasScreen.cash);
            assertEquals(20, GameCanvasScreen.state);
            assertEquals("cash pop-up", 1, HudPainter.focusId);
            answerNo(state);

            GameCanvasScreen.coins = 307;
            assertTrue(TurnController.isUnlocked(1));
            assertEquals(7, GameCanvasScreen.coins);
            GameCanvasScreen.cash = 13;
            assertTrue(TurnController.isUnlocked(304));
            assertEquals(3, GameCanvasScreen.cash);
            assertEquals(state, GameCanvasScreen.state);
        } finally {
            if (GameCanvasScreen.state == 20) {
                answerNo(state);
            }
            GameCanvasScreen.coins = coins;
            GameCanvasScreen.cash = cash;
        }
    }

    /** the pop-up's second choice (Right, then Fire) goes back to where the player was */
    private static void answerNo(int back) throws InterruptedException {
        GameHarness.press(GameHarness.RIGHT);
        assertEquals("No chosen", 65535, HudPainter.fadeLevel);
        GameHarness.press(GameHarness.FIRE);
        assertTrue("back from the pop-up, state " + GameCanvasScreen.state, GameHarness.waitFor(back, 2000));
    }
}
