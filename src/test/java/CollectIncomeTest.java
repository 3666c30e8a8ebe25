import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * By keys: a ready house (state 13: its production time has run, which the test does not wait for) tapped
 * with no energy opens the energy shop and collects nothing; its first pack buys 5 energy for 5 cash; tapped with
 * energy the house costs 1 energy, 2 s later its coins fly to the HUD and are credited, and its production starts
 * again.
 */
public class CollectIncomeTest {

    @Test
    public void aReadyHouseTappedWithoutEnergyOpensTheEnergyShopWhoseEnergyPaysItsCoins() throws Exception {
        GameHarness.startInCity();
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        Building house = null;
        for (int i = 0; i < grid.buildingCount && house == null; i++) {
            Building b = grid.buildings[i];
            if (b != null && b.group == 0 && b.buildingState == 3) {
                house = b;
            }
        }
        assertNotNull("a producing house", house);
        int coins = GameCanvasScreen.coins, cash = GameCanvasScreen.cash, energy = GameCanvasScreen.energy, xp = GameCanvasScreen.experience;
        int[] view = CityBuildingsTest.view();
        try {
            GameCanvasScreen.coins = 1000;
            GameCanvasScreen.energy = 0;
            // Forcing state 13 makes the house ready without waiting out its production time.
            house.setState(13);
            GameHarness.tap(house);
            assertTrue("energy shop", GameHarness.waitFor(38, 2000));
            // With no energy, the tap changes nothing on the house. It stays ready and only the
            // shop opens.
            assertEquals("still ready", 13, house.buildingState);
            EconomyFixture.waitUntilLoaded();
            // Exactly 5 cash, so buying the first pack must leave 0, which is checked below.
            GameCanvasScreen.cash = 5;
            GameHarness.press(EconomyFixture.FIVE); // the first pack
            assertEquals("5 energy for 5 cash", 5, GameCanvasScreen.energy);
            assertEquals(0, GameCanvasScreen.cash);
            EconomyFixture.waitForMessage();
            assertTrue("you got energy", MessageSwitch.dialogOpen);
            GameHarness.press(EconomyFixture.FIVE);
            assertTrue(GameHarness.waitFor(18, 3000));

            GameHarness.tap(house);
            // One tap spends one energy, so the 5 just bought become 4.
            assertEquals("energy", 4, GameCanvasScreen.energy);
            assertEquals("collecting", 14, house.buildingState);
            // Income is basePoints times column 10 of the building's row, divided by 100. For
            // example, 50 and 200 give 100 coins.
            int income = Building.basePoints * BuildingGrid.lookupUnit(house.dataIndex, 10) / 100;
            long end = System.currentTimeMillis() + 5000;
            // The coins are credited only after their flight to the HUD (about 2 s). This polls
            // for up to 5 s and stops at the first change.
            while (GameCanvasScreen.coins == 1000 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals("coins after the collection", 1000 + income, GameCanvasScreen.coins);
            assertEquals("producing again", 3, house.buildingState);
        } finally {
            Thread.sleep(500); // let the experience drops land before restoring
            // If the test failed before collecting, the house is put back to producing so later
            // tests find state 3.
            if (house.buildingState == 13) {
                house.setState(3);
            }
            if (GameCanvasScreen.state != 18) {
                GameController.changeState(18, false);
            }
            GameCanvasScreen.coins = coins;
            GameCanvasScreen.cash = cash;
            GameCanvasScreen.energy = energy;
            GameCanvasScreen.experience = xp;
            CityBuildingsTest.view(view);
        }
    }
}
