/*
 * Drives the city's building flow with simulated key presses against the running game's static
 * state, then checks coins, the grid and inventory counts after each step. Each test first saves
 * the coins and the scroll and cursor view, and restores them in finally through leave and view.
 * Later tests therefore find the city as it was. The shared helpers buy a tree from the
 * decorations tab, steer the selected building with arrow and diagonal digit keys, and drop it on
 * free land. As the assertions show, grid.state is 0 when idle, 1 in move mode and 2 while a
 * bought building is being placed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * By keys in the city: buy a tree (decoration 300, 200 coins, sold for 100) from the drawer's
 * build catalogue, try it where it cannot stand and without the money (then change the tab), place it; then move it
 * with the drawer's move item and sell it with '#'; store it with '*' and place it again from the inventory's stored
 * buildings.
 */
public class CityBuildingsTest {
    /**
     * TREE is the type id expected on the building being placed, PRICE the coins charged when it
     * is dropped, and SELL the coins the sell answer credits.
     */
    static final int TREE = 300, PRICE = 200, SELL = 100;

    @Test
    public void aBoughtDecorationIsRefusedOnABuildingAndWithoutMoneyThenPlacedAndPaid() throws Exception {
        GameHarness.startInCity();
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        int coins = GameCanvasScreen.coins;
        int[] view = view();
        try {
            // One coin short of the price, so the purchase is refused with the pop-up (state 20)
            // and no building is selected for placing.
            GameCanvasScreen.coins = PRICE - 1;
            openDecorations();
            // The first Fire enters the list on its first item and the second tries to buy it, the
            // same steps as buy.
            GameHarness.press(GameHarness.FIRE);
            GameHarness.press(GameHarness.FIRE);
            assertTrue("not-enough pop-up", GameHarness.waitFor(20, 2000));
            assertEquals("nothing being placed", 0, grid.state);
            GameHarness.press(GameHarness.RIGHT);
            GameHarness.press(GameHarness.FIRE); // No: back to the catalogue, on the chosen item
            assertTrue(GameHarness.waitFor(9, 2000));
            GameHarness.press(GameHarness.UP); // to the tabs
            GameHarness.press(GameHarness.LEFT);
            // After the pop-up, Left must still act on the tabs: from the decorations slot 24 it
            // moves to 23.
            assertEquals("Left changes the tab after the pop-up", 23, HudPainter.currentSlot);
            // The right soft key leaves the catalogue for the city, state 18.
            GameHarness.press(GameHarness.RIGHT_SOFT);
            assertTrue(GameHarness.waitFor(18, 2000));

            GameCanvasScreen.coins = 1000;
            Building tree = buy();
            // grid.buildings[0] is an existing building, so steering onto it must raise
            // invalidPlacement.
            onto(grid, grid.buildings[0]);
            assertTrue("on a building", BuildingGrid.invalidPlacement);
            // Fire on an invalid spot neither drops nor charges, so the state stays 2 and the
            // coins stay 1000.
            GameHarness.press(GameHarness.FIRE);
            assertEquals("still placing", 2, grid.state);
            assertEquals("nothing paid", 1000, GameCanvasScreen.coins);

            place(grid);
            // Coins are charged only at the drop: 1000 - 200 = 800.
            assertEquals("paid", 1000 - PRICE, GameCanvasScreen.coins);
            assertEquals("standing", 3, tree.buildingState);
            assertTrue(tree == grid.buildings[tree.index]);
        } finally {
            leave(coins);
            view(view);
        }
    }

    @Test
    public void aBuildingIsMovedWithTheDrawerItemThenSoldForItsPrice() throws Exception {
        GameHarness.startInCity();
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        int coins = GameCanvasScreen.coins;
        int[] view = view();
        try {
            GameCanvasScreen.coins = 1000;
            Building tree = buy();
            place(grid);
            // place leaves the cursor on the tree, so these cursor values point at it for the
            // pick-up below.
            int x = tree.posX, y = tree.posY, cursorX = GameCanvasScreen.cursorX, cursorY = GameCanvasScreen.cursorY;

            moveMode(grid);
            GameHarness.moveCursorTo(cursorX, cursorY);
            GameHarness.press(GameHarness.FIRE);
            assertTrue("picked up", grid.selected == tree);
            // Up to four Down presses, stopping as soon as the tree has left its cell.
            for (int i = 0; i < 4 && tree.posX == x && tree.posY == y; i++) {
                GameHarness.press(GameHarness.DOWN); // carried away
            }
            GameHarness.press(GameHarness.P);
            assertEquals("'p' puts it back where it was picked up", x + "," + y, tree.posX + "," + tree.posY);
            assertEquals("out of move mode", 0, grid.state);

            moveMode(grid);
            GameHarness.tap(tree);
            assertTrue("picked up", grid.selected == tree);
            // Presses two Downs then two Lefts (i % 4 < 2), up to 12 presses, until the tree is
            // off its old cell and on a valid spot.
            for (int i = 0; i < 12 && (tree.posX == x && tree.posY == y || BuildingGrid.invalidPlacement); i++) {
                GameHarness.press(i % 4 < 2 ? GameHarness.DOWN : GameHarness.LEFT);
            }
            GameHarness.press(GameHarness.FIRE);
            assertTrue("moved", tree.posX != x || tree.posY != y);
            assertNull("dropped", grid.selected);

            GameHarness.tap(tree); // in move mode: picks it up
            assertTrue("picked up again", grid.selected == tree);
            GameHarness.press(GameHarness.HASH); // sell?
            assertTrue("sell question", MessageSwitch.dialogOpen);
            int before = GameCanvasScreen.coins;
            GameHarness.press(GameHarness.FIRE); // Yes
            // Selling credits SELL = 100, half the 200 paid, and clears the tree's slot in the
            // grid.
            assertEquals("sold for its price", before + SELL, GameCanvasScreen.coins);
            assertNull("gone from the grid", grid.buildings[tree.index]);
            GameHarness.press(GameHarness.P); // out of move mode
            assertEquals(0, grid.state);
        } finally {
            leave(coins);
            view(view);
        }
    }

    @Test
    public void aBuildingStoredWithTheStarIsPlacedAgainFromTheInventoryForFree() throws Exception {
        EconomyFixture wallet = new EconomyFixture();
        wallet.enter(); // the inventory is put back at the end
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        // Category 2 is the stored-buildings tab, so this counts stored buildings before the test
        // adds one.
        int stored = InventoryManager.sumCounts(2), category = HudPainter.currentCategory;
        int[] view = view();
        try {
            GameCanvasScreen.coins = 1000;
            Building tree = buy();
            place(grid); // the cursor stays on it
            // Snapshot taken after the first placement; placing the stored tree again must give
            // back exactly these totals.
            String counted = Building.basePoints + " " + GameCanvasScreen.population + "/" + GameCanvasScreen.populationCap + " " + GameCanvasScreen.experience;
            // The star stores the building under the cursor: it leaves the grid and the stored
            // count rises by one.
            GameHarness.press(GameHarness.STAR);
            assertNull("gone from the grid", grid.buildings[tree.index]);
            assertEquals("stored", stored + 1, InventoryManager.sumCounts(2));

            InventoryTest.open();
            // Two Rights from the inventory's opening tab reach category 2.
            GameHarness.press(GameHarness.RIGHT);
            GameHarness.press(GameHarness.RIGHT);
            assertEquals("stored buildings tab", 2, HudPainter.currentCategory);
            // Down picks the first stored item, and Fire takes it out to be placed back in the
            // city.
            GameHarness.press(GameHarness.DOWN);
            GameHarness.press(GameHarness.FIRE);
            assertTrue(GameHarness.waitFor(18, 2000));
            assertEquals("placing it", TREE, grid.selected.typeId);
            Building again = grid.selected;
            // Coins just before the drop; a free placement leaves them unchanged.
            int coins = GameCanvasScreen.coins;
            place(grid);
            assertEquals("free", coins, GameCanvasScreen.coins);
            assertEquals("as it was stored: coin bonus, population/cap, XP", counted, Building.basePoints + " " + GameCanvasScreen.population + "/" + GameCanvasScreen.populationCap + " " + GameCanvasScreen.experience);
            assertTrue("standing", again == grid.buildings[again.index]);
            assertEquals("taken from the store", stored, InventoryManager.sumCounts(2));
            GameHarness.press(GameHarness.STAR); // stored again: the fixture puts the inventory back
            assertNull(grid.buildings[again.index]);
        } finally {
            leave(GameCanvasScreen.coins); // the grid, drawer and state; the wallet's coins below
            wallet.leave();
            // The inventory tab was changed above, so the category found at the start is put back.
            HudPainter.currentCategory = category;
            view(view);
        }
    }

    /** the drawer's move item */
    static void moveMode(BuildingGrid grid) throws InterruptedException {
        GameHarness.press(GameHarness.P); // the drawer, on "build"
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.DOWN); // to "move"
        }
        // Three Downs from build must land on slot 4; this fails early if the drawer order
        // differs.
        assertEquals(4, HudPainter.currentSlot);
        GameHarness.press(GameHarness.FIRE);
        assertEquals("move mode", 1, grid.state);
    }

    /** the drawer's build item, then the decorations tab */
    private static void openDecorations() throws InterruptedException {
        GameHarness.press(GameHarness.P);
        GameHarness.press(GameHarness.FIRE);
        assertTrue("catalogue", GameHarness.waitFor(9, 3000));
        EconomyFixture.waitUntilLoaded();
        // Keeps pressing Left with no press limit until the decorations tab, slot 24, is current.
        while (HudPainter.currentSlot != 24) {
            GameHarness.press(GameHarness.LEFT);
        }
    }

    /** buys a tree: the building being placed */
    private static Building buy() throws InterruptedException {
        openDecorations();
        GameHarness.press(GameHarness.FIRE); // into the list, on its first item
        GameHarness.press(GameHarness.FIRE); // buy
        assertTrue(GameHarness.waitFor(18, 2000));
        // After the purchase the bought building is the grid's selected one.
        Building tree = GameCanvasScreen.homeGrid.selected;
        assertNotNull("placing", tree);
        assertEquals(TREE, tree.typeId);
        return tree;
    }

    /** moves the building being placed onto another one ('1', '3', '7', '9' step one cell of the iso grid) */
    private static void onto(BuildingGrid grid, Building other) throws InterruptedException {
        // At most 40 steps, stopping once the selected building stands on an invalid spot.
        for (int i = 0; i < 40 && !BuildingGrid.invalidPlacement; i++) {
            // Recomputed on each step, since each press moves the selected building one cell.
            int dx = other.posX - grid.selected.posX, dy = other.posY - grid.selected.posY;
            // Same column or row uses an arrow; otherwise a diagonal digit is chosen by the signs,
            // e.g. dx = 2, dy = -1 gives '3'.
            GameHarness.press(dx == 0 ? (dy > 0 ? GameHarness.DOWN : GameHarness.UP) : dy == 0 ? (dx > 0 ? GameHarness.RIGHT : GameHarness.LEFT)
                    : dx > 0 ? (dy > 0 ? '9' : '3') : (dy > 0 ? '7' : '1'));
        }
    }

    /** moves the building being placed to free land and places it */
    static void place(BuildingGrid grid) throws InterruptedException {
        // A cycle that wanders over nearby cells until one is free.
        int[] keys = { GameHarness.DOWN, GameHarness.RIGHT, GameHarness.DOWN, GameHarness.LEFT, GameHarness.LEFT, GameHarness.UP };
        // At most 24 presses; if the spot is already valid, no key is pressed.
        for (int i = 0; i < 24 && BuildingGrid.invalidPlacement; i++) {
            GameHarness.press(keys[i % keys.length]);
        }
        GameHarness.press(GameHarness.FIRE);
        assertEquals("placed", 0, grid.state);
    }

    /** the view and cursor: scrollX, scrollY, cursorX, cursorY */
    static int[] view() {
        // Order matters: view(int[]) reads scrollX, scrollY, cursorX, cursorY at indexes 0 to 3.
        return new int[] { GameCanvasScreen.scrollX, GameCanvasScreen.scrollY, GameCanvasScreen.cursorX, GameCanvasScreen.cursorY };
    }

    /** back to the view and cursor a test found */
    static void view(int[] view) {
        // scrollMap takes a delta, so the saved scroll minus the current one restores it, e.g.
        // saved 100 and current 140 scrolls by -40.
        MapScreenController.scrollMap(view[0] - GameCanvasScreen.scrollX, view[1] - GameCanvasScreen.scrollY);
        GameCanvasScreen.cursorX = view[2];
        GameCanvasScreen.cursorY = view[3];
    }

    private static void leave(int coins) throws InterruptedException {
        MessageSwitch.closeDialog();
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        // In state 2, removeSelected drops a bought building not yet placed; in state 1,
        // revertMove puts a carried one back.
        if (grid.state == 2) {
            grid.removeSelected();
        } else if (grid.state == 1) {
            grid.revertMove();
        }
        // Both flags are cleared to close the drawer.
        HudPainter.menuSlideState = 0;
        GameCanvasScreen.menuOpen = false;
        if (GameCanvasScreen.state != 18) {
            // Returns to the city, state 18, if a test left it elsewhere.
            GameController.changeState(18, false);
        }
        GameCanvasScreen.coins = coins;
    }
}
