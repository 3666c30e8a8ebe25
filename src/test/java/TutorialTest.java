import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A new game's tutorial (QuestManager.loadQuestTable, 67 steps), played by keys, ends in the city. */
public class TutorialTest {

    // GameHarness.startInCity plays it once per run from the new game: every step, by the keys each step asks for
    @Test
    public void theTutorialIsPlayedFromTheNewGameToTheCity() throws Exception {
        GameHarness.startInCity();
        // startInCity records the steps it played; 0..66 is all 67 of the table.
        assertEquals("first step played", 0, GameHarness.tutorialFrom);
        assertEquals("last step played", 66, GameHarness.tutorialTo);
        assertEquals(18, GameCanvasScreen.state);
        assertFalse(QuestManager.questActive);
        assertNull(QuestManager.currentQuest);

        // what it leaves: the barracks it had built (building 5), the level-up after its battle, the recruits of
        // its chest (the elite soldiers and the items lent for the battle taken back), the first quest taken from
        // the quest book, the population of the starting city within its cap
        Building barracks = GameCanvasScreen.homeGrid.buildings[5];
        assertEquals(500, barracks.typeId);
        assertTrue("barracks built, state " + barracks.buildingState, barracks.buildingState != 19 && barracks.buildingState != 20);
        assertEquals(2, GameCanvasScreen.level);
        assertEquals(3, count(0, 0));
        // The sum must be 0, so every lent soldier and item is gone, not just fewer of them.
        assertEquals(0, count(0, 12) + count(0, 13) + count(0, 14) + count(1, 6) + count(1, 7));
        assertEquals("Quest 1 active", 4, Quest.quests[112][1]);
        assertEquals("population / cap: the two houses (2 + 4), the start's 10 and the barracks' 10", "6 / 20",
                GameCanvasScreen.population + " / " + GameCanvasScreen.populationCap);

        // the save the tutorial makes (before its battle), which the next start continues
        byte[] saved = ByteIo.loadRecord("KingdomAndLordsData");
        assertNotNull(saved);
        // Any other value in byte 0 fails, even when a record exists.
        assertEquals("slot marked as existing", 1, saved[0]);
    }

    /** how many of the soldier (category 0) or item (1) the inventory holds */
    private static int count(int category, int id) {
        int slot = InventoryManager.findSlotById(category, id);
        // A soldier or item with no slot counts as 0; column 1 of a slot holds the count.
        return slot < 0 ? 0 : GameCanvasScreen.inventory[slot][1];
    }
}
