import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J9: a ready house (state 13) tapped costs 1 energy; 2 s later its coins fly to the HUD and are credited.
 * Entered at the grid's tap (BuildingGrid.onRelease, which Fire on the cursor calls in the city), with the
 * tutorial off so the collection does not advance it.
 */
public class CollectIncomeTest {

    @Test
    public void tappingAReadyHouseCostsEnergyThenCreditsItsCoins() throws Exception {
        GameHarness.startInCity();
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        Building house = null;
        for (int i = 0; i < grid.buildingCount && house == null; i++) {
            Building b = grid.buildings[i];
            if (b != null && b.group == 0 && b.typeId != 0) { // not house 0, which the tutorial uses
                house = b;
            }
        }
        assertNotNull(house);
        int[] tap = pointOn(grid, house);
        assertNotNull("house not on screen", tap);

        int houseState = house.state2, state = GameCanvasScreen.state;
        boolean tutorial = QuestManager.questActive, dialog = MessageSwitch.transitioning;
        int coins = GameCanvasScreen.coins, energy = GameCanvasScreen.energy, xp = GameCanvasScreen.experience;
        try {
            QuestManager.questActive = false;
            MessageSwitch.transitioning = false; // the city runs only without a dialog
            GameCanvasScreen.coins = 1000;
            GameCanvasScreen.energy = 5;
            GameCanvasScreen.experience = 0;
            house.setState(13);
            for (int i = 0; i < 50 && house.readyToHarvest; i++) {
                Thread.sleep(20); // until the city has drawn it ready (a producing house's tap opens its panel)
            }
            grid.onRelease(tap[0], tap[1]);
            assertEquals("energy", 4, GameCanvasScreen.energy);
            assertEquals("collecting", 14, house.state2);
            Thread.sleep(1500);
            assertEquals("no coins before 2 s", 1000, GameCanvasScreen.coins);

            int income = Building.basePoints * BuildingGrid.lookupUnit(house.dataIndex, 10) / 100;
            long end = System.currentTimeMillis() + 4000;
            while (GameCanvasScreen.coins == 1000 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals("coins after the collection", 1000 + income, GameCanvasScreen.coins);
        } finally {
            Thread.sleep(500); // let the experience drops land before restoring
            if (house.state2 != houseState) {
                house.setState(houseState);
            }
            GameCanvasScreen.coins = coins;
            GameCanvasScreen.energy = energy;
            GameCanvasScreen.experience = xp;
            MessageSwitch.transitioning = dialog;
            QuestManager.questActive = tutorial;
            if (GameCanvasScreen.state != state) {
                GameController.changeState(state, false);
            }
        }
    }

    /** a screen point where the game's own hit test finds the building */
    private static int[] pointOn(BuildingGrid grid, Building b) {
        for (int y = 60; y < 200; y += 4) {
            for (int x = 20; x < 300; x += 4) {
                if (grid.findBuildingAt(x, y, 1) == b) {
                    return new int[] { x, y };
                }
            }
        }
        return null;
    }
}
