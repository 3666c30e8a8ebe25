import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** The arena from the city's drawer (state 18 -> 5 -> 36 -> 37 -> 5 -> 18), played by keys. */
public class ArenaTest {
    /** the city as the other tests expect it: the wallet, the inventory and the easy duel's cool-down as before */
    @Rule
    public final EconomyFixture city = new EconomyFixture();
    /**
     * The easy duel starts a cool-down, so the value is put back after each test and later tests
     * can start the duel again.
     */
    private long coolDown;

    @Before
    public void noteTheCoolDown() {
        coolDown = GameCanvasScreen.minigameTimeLeft;
    }

    @After
    public void putBackTheCoolDown() {
        GameCanvasScreen.minigameTimeLeft = coolDown;
    }

    // the easy duel costs nothing and starts its cool-down; the duels run to their end (mapMode 6) with the
    // last stage's drop in the inventory, and Fire goes back to the city
    @Test
    public void theEasyDuelIsFoughtToItsEnd() throws Exception {
        EconomyFixture.waitUntilLoaded();
        int cash = GameCanvasScreen.cash;
        GameHarness.press(GameHarness.P); // the drawer: Down walks build, cash shop, coin shop, move, inventory, arena
        // The first press always happens, because currentSlot may still hold 6 from before the
        // drawer opened.
        for (int i = 0; i < 7 && (i == 0 || HudPainter.currentSlot != 6); i++) { // the arena (layout 3 element 6)
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        assertTrue(BattleTest.passLoadingTo(36));
        EconomyFixture.waitUntilLoaded();
        GameHarness.press(GameHarness.FIRE); // the first card: Easy - free
        assertTrue(GameHarness.waitFor(37, 2000));
        assertEquals(cash, GameCanvasScreen.cash);
        assertTrue("the cool-down runs", GameCanvasScreen.minigameTimeLeft > 0);
        // Counted after the duel has begun, so only its drop changes them.
        int[] owned = { InventoryManager.sumCounts(0), InventoryManager.sumCounts(1) };
        // Waits up to 30 seconds (600 × 50 ms) for the last duel to end.
        for (int i = 0; i < 600 && GameCanvasScreen.mapMode != 6; i++) {
            Thread.sleep(50);
        }
        assertEquals("the duels end", 6, GameCanvasScreen.mapMode);
        int[] drop = GameCanvasScreen.dropTable[GameCanvasScreen.stageRecords[GameCanvasScreen.stageIndex - 1]];
        // Only drops of categories 0 and 1 are counted here; other kinds of drop are not checked.
        if (drop[3] < 2) {
            assertEquals(owned[drop[3]] + drop[4], InventoryManager.sumCounts(drop[3]));
        }
        GameHarness.press(GameHarness.FIRE);
        assertTrue(BattleTest.passLoadingTo(18));
    }
}
