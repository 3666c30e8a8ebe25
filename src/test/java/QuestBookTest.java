import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * By keys: Quest 1 (112, build a house 000; 100 coins, 10 XP) from the quest book ('#', its last item) to its
 * reward; the next quest's intro and details (113), where 'finish now' without the cash asks for the shop.
 */
public class QuestBookTest {

    @Test
    public void questOneFromTheBookToItsReward() throws Exception {
        EconomyFixture city = new EconomyFixture();
        city.enter();
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        // Copies taken before the quest runs, put back in finally for TutorialTest.
        int[][] quests = EconomyFixture.copy(Quest.quests), progress = EconomyFixture.copy(Quest.progress);
        int[] base = Quest.progressBase.clone();
        int current = Quest.currentQuest, active = Quest.activeQuest, cleared = Quest.clearedQuest, done = Quest.completedCount;
        int[] view = CityBuildingsTest.view();
        Building house = null;
        try {
            assertEquals("Quest 1 active", 4, Quest.quests[112][1]);
            // Enough coins to buy the house.
            GameCanvasScreen.coins = 1000;
            GameCanvasScreen.experience = 0; // no level-up panel on the way
            GameHarness.press(GameHarness.HASH);
            GameHarness.press(GameHarness.FIRE); // the quest book
            assertTrue(GameHarness.waitFor(13, 2000));
            assertEquals("details", 5, GameCanvasScreen.menuIndex);
            GameHarness.press(GameHarness.FIRE); // Go: the catalogue on the house it asks for
            assertTrue(GameHarness.waitFor(9, 2000));
            EconomyFixture.waitUntilLoaded();
            GameHarness.press(GameHarness.FIRE);
            GameHarness.press(GameHarness.FIRE); // buy
            assertTrue(GameHarness.waitFor(18, 2000));
            house = grid.selected;
            assertEquals(0, house.typeId);
            CityBuildingsTest.place(grid);
            // Coins are read after the purchase, so the reward adds exactly 100. XP is exact
            // because experience was set to 0.
            int coins = GameCanvasScreen.coins, xp = BuildingGrid.getUnitStat(0, 19) + 10; // the house's XP and the quest's
            EconomyFixture.tap(house); // the site is built: the quest is done
            assertTrue("quest completed", GameHarness.waitFor(13, 5000));
            assertEquals(6, GameCanvasScreen.menuIndex);
            GameHarness.press(GameHarness.FIRE); // the reward
            // Up to 5 s for both the coins and the XP to arrive.
            for (int i = 0; i < 100 && (GameCanvasScreen.experience != xp || GameCanvasScreen.coins != coins + 100); i++) {
                Thread.sleep(50);
            }
            assertEquals("coins", coins + 100, GameCanvasScreen.coins);
            assertEquals("XP", xp, GameCanvasScreen.experience);

            assertTrue("next quest's intro", GameHarness.waitFor(13, 2000));
            assertEquals(113, Quest.currentQuest);
            // FIRE through the intro (menuIndex 4), at most 4 presses.
            for (int i = 0; i < 4 && GameCanvasScreen.menuIndex == 4; i++) {
                GameHarness.press(GameHarness.FIRE);
            }
            assertEquals("its details", 5, GameCanvasScreen.menuIndex);
            // One below the finish-now cost, so the shop pop-up comes instead of a finish.
            GameCanvasScreen.cash = Quest.getLastValue(113) - 1;
            GameHarness.press(GameHarness.HASH); // finish now
            assertTrue("not-enough pop-up", GameHarness.waitFor(20, 2000));
            assertEquals("cash", 1, HudPainter.focusId);
            EconomyFixture.answerNo();
            assertTrue(GameHarness.waitFor(13, 2000));
            GameHarness.press(GameHarness.FIRE); // OK
            assertTrue("back in the city", GameHarness.waitFor(18, 2000));
        } finally {
            // The open quest dialogs are closed first so the drawer keys reach the city.
            for (int i = 0; i < 6 && GameCanvasScreen.state == 13; i++) {
                GameHarness.press(GameHarness.FIRE); // through the quest dialogs left open
            }
            // Called before the sale so the keys work, and again after it so the coins the sale
            // credits are put back.
            city.leave();
            if (house != null && grid.buildings[house.index] == house) { // sold (drawer's move item, '#'): the population back
                GameHarness.press(GameHarness.P);
                // The third Down reaches move, the drawer's fourth item.
                for (int i = 0; i < 3; i++) {
                    GameHarness.press(GameHarness.DOWN);
                }
                GameHarness.press(GameHarness.FIRE);
                GameHarness.tap(house);
                GameHarness.press(GameHarness.HASH);
                GameHarness.press(GameHarness.FIRE);
            }
            city.leave();
            CityBuildingsTest.view(view);
            Quest.quests = quests; // Quest 1 active again, as the tutorial leaves it (TutorialTest reads it)
            Quest.progress = progress;
            Quest.progressBase = base;
            Quest.currentQuest = current;
            Quest.activeQuest = active;
            Quest.clearedQuest = cleared;
            Quest.completedCount = done;
        }
    }
}
