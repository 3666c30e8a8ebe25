import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** J35 / J4: the kingdom record in RMS "KingdomAndLordsData", written and read back. */
public class SaveAndContinueTest {

    // J35/J4: what saveKingdomData writes, loadKingdomData (continue) puts back
    @Test
    public void savedKingdomIsRestoredByLoading() throws Exception {
        GameHarness.startInCity();
        Map<String, byte[]> stores = snapshotStores();
        int[] before = economy();
        int next = GameCanvasScreen.nextLevelXp;
        boolean slotExists = GameCanvasScreen.slotExists;
        try {
            GameCanvasScreen.slotExists = true; // a save the loader accepts (saveCurrentSlot sets it too)
            setEconomy(new int[] { 1234, 56, 78, 9, 11, 33, 17, 7 });
            SaveManager.saveKingdomData();
            setEconomy(new int[] { 1, 2, 3, 4, 5, 6, 7, 8 });
            GameCanvasScreen.nextLevelXp = 1;

            assertTrue(SaveManager.loadKingdomData());
            assertEquals("coins, cash, gems, energy, population, cap, experience, level",
                    "[1234, 56, 78, 9, 11, 33, 17, 7]", Arrays.toString(economy()));
            assertEquals(GameCanvasScreen.levelXpTable[7 - 1], GameCanvasScreen.nextLevelXp);
        } finally {
            setEconomy(before);
            GameCanvasScreen.nextLevelXp = next;
            GameCanvasScreen.slotExists = slotExists;
            restoreStores(stores);
        }
    }

    // J35: while the tutorial runs, saveCurrentSlot writes only at tutorial step 12
    @Test
    public void duringTheTutorialTheSlotIsSavedOnlyAtStep12() throws Exception {
        GameHarness.startInCity();
        Map<String, byte[]> stores = snapshotStores();
        boolean tutorial = QuestManager.questActive, slotExists = GameCanvasScreen.slotExists;
        int[] quest = QuestManager.currentQuest; // null after the tutorial
        int level = GameCanvasScreen.level;
        byte slotLevel = GameCanvasScreen.slotLevel;
        try {
            deleteStore("KingdomAndLordsData");
            GameCanvasScreen.level = 3;
            QuestManager.questActive = true;
            QuestManager.currentQuest = new int[] { 1, -1, 11, 0, 0, 0, -1 };
            SaveManager.saveCurrentSlot();
            assertNull("saved at tutorial step 11", ByteIo.loadRecord("KingdomAndLordsData"));

            QuestManager.currentQuest[2] = 12;
            SaveManager.saveCurrentSlot();
            QuestManager.currentQuest = quest;
            byte[] saved = ByteIo.loadRecord("KingdomAndLordsData");
            assertNotNull("not saved at tutorial step 12", saved);
            assertEquals("slot marked as existing", 1, saved[0]);
            assertEquals("slot level", 3, saved[1]);
        } finally {
            QuestManager.currentQuest = quest;
            QuestManager.questActive = tutorial;
            GameCanvasScreen.level = level;
            GameCanvasScreen.slotExists = slotExists;
            GameCanvasScreen.slotLevel = slotLevel;
            restoreStores(stores);
        }
    }

    private static int[] economy() {
        return new int[] { GameCanvasScreen.coins, GameCanvasScreen.cash, GameCanvasScreen.gems, GameCanvasScreen.energy,
                GameCanvasScreen.population, GameCanvasScreen.populationCap, GameCanvasScreen.experience, GameCanvasScreen.level };
    }

    private static void setEconomy(int[] v) {
        GameCanvasScreen.coins = v[0];
        GameCanvasScreen.cash = v[1];
        GameCanvasScreen.gems = v[2];
        GameCanvasScreen.energy = v[3];
        GameCanvasScreen.population = v[4];
        GameCanvasScreen.populationCap = v[5];
        GameCanvasScreen.experience = v[6];
        GameCanvasScreen.level = v[7];
    }

    // The record stores persist between runs (and are shared with other runs on this machine): put them back.

    private static Map<String, byte[]> snapshotStores() {
        Map<String, byte[]> stores = new HashMap<>();
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            stores.put(names[i], ByteIo.loadRecord(names[i]));
        }
        return stores;
    }

    private static void restoreStores(Map<String, byte[]> stores) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (!stores.containsKey(names[i])) {
                deleteStore(names[i]);
            }
        }
        for (Map.Entry<String, byte[]> e : stores.entrySet()) {
            if (e.getValue() != null) {
                ByteIo.saveRecord(e.getKey(), e.getValue());
            }
        }
    }

    private static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // not there
        }
    }
}
