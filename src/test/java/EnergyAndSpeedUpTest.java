import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J38 (energy shop) and J14 (speed up a building timer with cash), in the running game with the tutorial off. */
public class EnergyAndSpeedUpTest {
    private final EconomyFixture city = new EconomyFixture();

    @Before
    public void toTheCity() throws Exception {
        city.enter();
    }

    @After
    public void backToTheCity() throws Exception {
        city.leave();
    }

    // J38: each pack (cursor 16/21/26/31) costs exactly 5/8/10/14 cash for +5/+10/+15/+25 energy; one cash short
    // changes nothing and opens the not-enough-cash pop-up (state 20)
    @Test
    public void energyPacksSpendExactlyTheirPriceOrAskForTheShop() throws Exception {
        int[][] packs = { { 16, 5, 5 }, { 21, 8, 10 }, { 26, 10, 15 }, { 31, 14, 25 } }; // cursor, price, energy
        int[][] moves = { {}, { GameHarness.RIGHT }, { GameHarness.DOWN }, { GameHarness.RIGHT, GameHarness.DOWN } };
        for (int p = 0; p < packs.length; p++) {
            EconomyFixture.freeze();
            GameCanvasScreen.energy = 0;
            GameCanvasScreen.lastBonusTime = System.currentTimeMillis(); // no +1 energy refill (every 90 s) meanwhile
            Wallet.spendGold(1); // too little energy: the energy shop opens
            EconomyFixture.thaw();
            assertTrue(GameHarness.waitFor(38, 3000));
            EconomyFixture.waitUntilLoaded();
            for (int i = 0; i < moves[p].length; i++) {
                GameHarness.press(moves[p][i]);
            }
            assertEquals(packs[p][0], HudPainter.currentSlot);

            GameCanvasScreen.cash = packs[p][1] - 1;
            GameHarness.press(GameHarness.FIRE);
            assertTrue("pack " + packs[p][0] + " short of cash", GameHarness.waitFor(20, 2000));
            assertEquals(packs[p][1] - 1, GameCanvasScreen.cash);
            assertEquals(0, GameCanvasScreen.energy);
            answerNo(); // back to the energy shop
            assertTrue(GameHarness.waitFor(38, 2000));
            EconomyFixture.waitUntilLoaded();

            GameCanvasScreen.cash = packs[p][1];
            GameHarness.press(GameHarness.FIRE);
            for (int i = 0; i < 100 && !MessageSwitch.transitioning; i++) {
                Thread.sleep(20); // the "+N energy" message
            }
            assertEquals("pack " + packs[p][0], 0, GameCanvasScreen.cash);
            assertEquals("pack " + packs[p][0], packs[p][2], GameCanvasScreen.energy);
            GameHarness.press(GameHarness.FIRE); // OK on "+N energy": back to the city
            assertTrue(GameHarness.waitFor(18, 2000));
        }
    }

    // J14: a tap on a training barracks opens the timer screen (33); "speed up" with too little cash opens the
    // not-enough-cash pop-up and the training goes on; with the price in cash it is spent and the soldier is ready (9)
    @Test
    public void speedingUpATrainingSpendsItsCashPrice() throws Exception {
        Building barracks = null;
        BuildingGrid grid = GameController.getActiveSession();
        for (int i = 0; i < grid.buildingCount; i++) {
            if (grid.buildings[i] != null && grid.buildings[i].typeId == 500) {
                barracks = grid.buildings[i];
            }
        }
        assertNotNull(barracks);
        EconomyFixture.freeze();
        barracks.setState(11); // training a soldier ...
        barracks.timeLimit = 3600; // ... for an hour
        EconomyFixture.thaw();
        try {
            for (int i = 0; i < 100 && !barracks.readyToHarvest; i++) {
                Thread.sleep(20);
            }
            int price = InventoryManager.lookupTableValue(barracks.pendingIndex, 13);
            assertTrue("price " + price, price > 0);

            GameCanvasScreen.cash = price - 1;
            EconomyFixture.freeze();
            barracks.update2(); // the tap
            EconomyFixture.thaw();
            assertTrue(GameHarness.waitFor(33, 2000));
            EconomyFixture.waitUntilLoaded();
            assertEquals(price, Building.lastReward);
            GameHarness.press(GameHarness.FIRE); // choice 1, "speed up"
            assertTrue(GameHarness.waitFor(20, 2000));
            assertEquals(price - 1, GameCanvasScreen.cash);
            assertEquals(11, barracks.state2);
            answerNo(); // back to the timer screen
            assertTrue(GameHarness.waitFor(33, 2000));
            EconomyFixture.waitUntilLoaded();

            GameCanvasScreen.cash = price + 2;
            GameHarness.press(GameHarness.FIRE);
            assertTrue(GameHarness.waitFor(18, 2000));
            assertEquals(2, GameCanvasScreen.cash);
            assertEquals(9, barracks.state2);
        } finally {
            EconomyFixture.freeze();
            barracks.setState(3);
            barracks.pendingIndex = -1;
            EconomyFixture.thaw();
        }
    }

    /** "No" on the not-enough-cash pop-up (state 20): back to the screen that opened it */
    private static void answerNo() throws InterruptedException {
        for (int i = 0; i < 3 && HudPainter.fadeLevel != 65535; i++) {
            GameHarness.press(GameHarness.RIGHT);
        }
        GameHarness.press(GameHarness.FIRE);
    }
}
