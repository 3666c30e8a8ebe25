import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

/**
 * By keys: a barracks trains the chosen soldier (a locked level does not), the timer's panel speeds it
 * up for its cash price (too little cash asks for the shop), the tap collects the soldier with the barracks' XP,
 * and XP past the threshold shows the level-up panel.
 */
public class BarracksTest {
    @Rule
    public final EconomyFixture city = new EconomyFixture();

    @Test
    public void trainSpeedUpAndCollectASoldier() throws Exception {
        Building barracks = null;
        BuildingGrid grid = GameController.getActiveSession();
        for (int i = 0; i < grid.buildingCount; i++) {
            Building b = grid.buildings[i];
            // Types 500 and 501 are barracks; the last one found on the grid is used.
            if (b != null && (b.typeId == 500 || b.typeId == 501)) {
                barracks = b;
            }
        }
        assertNotNull("a barracks", barracks);
        // Brings the barracks to idle (3) whatever the tutorial left behind: a training soldier
        // (11) is sped up and a trained one (9) collected.
        if (barracks.buildingState == 11) { // the tutorial's soldier may still be training
            speedUp(barracks);
        }
        if (barracks.buildingState == 9) {
            collect(barracks);
        }
        train(barracks);
        speedUp(barracks);
        collect(barracks);
    }

    /** a level the player has not reached trains nothing; the first level trains for its coin price */
    private static void train(Building barracks) throws InterruptedException {
        assertEquals("idle", 3, barracks.buildingState);
        // Enough coins that only the level lock can refuse the first order.
        GameCanvasScreen.coins = 5000;
        EconomyFixture.tap(barracks);
        boolean opened = GameHarness.waitFor(35, 2000);
        assertTrue("barracks screen, not state " + GameCanvasScreen.state, opened);
        EconomyFixture.waitUntilLoaded();
        // Column 4 is the level a row needs; Right stops on the first row above the player's
        // level.
        while (InventoryManager.lookupTableValue(GameCanvasScreen.listIndex, 4) <= GameCanvasScreen.level) {
            GameHarness.press(GameHarness.RIGHT);
        }
        int locked = GameCanvasScreen.listIndex;
        GameHarness.press(EconomyFixture.FIVE);
        Thread.sleep(300);
        assertEquals("locked level " + locked, 35, GameCanvasScreen.state);
        // Unchanged coins and building state show the locked level was refused.
        assertEquals(5000, GameCanvasScreen.coins);
        assertEquals(3, barracks.buildingState);

        // One Left per step taken brings the list back to row 0, the first level.
        for (int i = 0; i < locked; i++) {
            GameHarness.press(GameHarness.LEFT);
        }
        assertEquals(0, GameCanvasScreen.listIndex);
        GameHarness.press(EconomyFixture.FIVE);
        assertTrue(GameHarness.waitFor(18, 2000));
        // Column 1 of row 0 is that level's coin price.
        assertEquals(5000 - InventoryManager.lookupTableValue(0, 1), GameCanvasScreen.coins);
        assertEquals("training", 11, barracks.buildingState);
        assertEquals(0, barracks.pendingIndex);
    }

    /** the timer's panel: speed up for table 5 col 13 in cash; one short opens the not-enough pop-up */
    private static void speedUp(Building barracks) throws InterruptedException {
        int price = InventoryManager.lookupTableValue(barracks.pendingIndex, 13);
        // One short of the price, so the first try must open the pop-up and leave the training
        // running.
        GameCanvasScreen.cash = price - 1;
        EconomyFixture.tap(barracks);
        assertTrue("timer panel", GameHarness.waitFor(33, 2000));
        EconomyFixture.waitUntilLoaded();
        assertEquals(price, Building.speedUpPrice);
        GameHarness.press(EconomyFixture.FIVE); // "speed up"
        assertTrue("not enough cash", GameHarness.waitFor(20, 2000));
        assertEquals(11, barracks.buildingState);
        EconomyFixture.answerNo();
        assertTrue(GameHarness.waitFor(33, 2000));
        EconomyFixture.waitUntilLoaded();
        GameCanvasScreen.cash = price;
        GameHarness.press(EconomyFixture.FIVE);
        assertTrue(GameHarness.waitFor(18, 2000));
        // Cash equal to the price leaves exactly 0, proving the whole price and no more was taken.
        assertEquals(0, GameCanvasScreen.cash);
        assertEquals("trained", 9, barracks.buildingState);
    }

    /** the tap collects it: one more soldier, its message, the barracks' XP; past the threshold, the level-up panel */
    private static void collect(Building barracks) throws InterruptedException {
        int soldier = barracks.pendingIndex;
        int slot = InventoryManager.findSlotById(0, soldier);
        // A negative slot means no soldier of that kind is owned yet, so the count starts at 0.
        int soldiers = slot < 0 ? 0 : GameCanvasScreen.inventory[slot][1];
        int level = GameCanvasScreen.level;
        // One XP short of the next level, so any XP from collecting raises the level.
        GameCanvasScreen.experience = GameCanvasScreen.nextLevelXp - 1;
        EconomyFixture.tap(barracks);
        assertEquals(11346, EconomyFixture.waitForMessage());
        assertEquals(soldiers + 1, GameCanvasScreen.inventory[InventoryManager.findSlotById(0, soldier)][1]);
        assertEquals(3, barracks.buildingState);
        EconomyFixture.ok();
        assertEquals("the soldier's name goes with its message only", -1, HudPainter.recruitedSoldierIndex);
        assertTrue("level-up panel", GameHarness.waitFor(17, 5000));
        assertEquals(level + 1, GameCanvasScreen.level);
        // The new threshold is the table entry at the old level's index.
        assertEquals(GameCanvasScreen.levelXpTable[level], GameCanvasScreen.nextLevelXp);
        EconomyFixture.ok();
        assertTrue(GameHarness.waitFor(18, 2000));
        // Waits up to 3 seconds (150 × 20 ms) for pending reward items to finish before the XP is
        // read.
        for (int i = 0; i < 150 && Reward.items.size() > 0; i++) {
            Thread.sleep(20);
        }
        // The old threshold is taken off on the level-up. Example: threshold 100, XP 99, barracks
        // XP 20: 119 becomes 19.
        assertEquals("the barracks' XP (table 0 col 19) past the threshold", BuildingGrid.getUnitStat(barracks.typeId, 19) - 1, GameCanvasScreen.experience);
    }
}
