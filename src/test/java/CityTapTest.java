/*
 * Checks that Return on a ready house in the city opens its status panel (state 34) and leaves
 * grid.state at 0, so move mode is not entered; P then returns to the city, and finally forces
 * state 18 if needed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Return (the trackpad click, -8) on a building in the city is a tap, not a long press into move mode. */
public class CityTapTest {

    @Test
    public void returnOnAProducingHouseOpensItsPanelAndLeavesNoMoveMode() throws Exception {
        GameHarness.startInCity();
        assertEquals(18, GameCanvasScreen.state);
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        Building house = null;
        // Takes the first building in grid order that is in group 0, ready to harvest and found on
        // the screen.
        for (int i = 0; i < grid.buildingCount && house == null; i++) {
            Building b = grid.buildings[i];
            if (b != null && b.group == 0 && b.readyToHarvest && onScreen(grid, b)) {
                house = b;
            }
        }
        assertNotNull("a producing house on the screen", house);
        try {
            GameHarness.tap(house);
            assertTrue("the house's status panel, state " + GameCanvasScreen.state, GameHarness.waitFor(34, 3000));
            assertEquals("not in move mode", 0, grid.state);
            GameHarness.press(GameHarness.P);
            assertTrue(GameHarness.waitFor(18, 2000));
        } finally {
            if (GameCanvasScreen.state != 18) {
                GameController.changeState(18, false);
            }
        }
    }

    /** the game's own hit test finds the building on the screen */
    private static boolean onScreen(BuildingGrid grid, Building b) {
        // Probes screen points x 20 to 296 and y 60 to 196 in steps of 4, returning true at the
        // first point where findBuildingAt gives this building.
        for (int y = 60; y < 200; y += 4) {
            for (int x = 20; x < 300; x += 4) {
                if (grid.findBuildingAt(x, y, 1) == b) {
                    return true;
                }
            }
        }
        return false;
    }
}
