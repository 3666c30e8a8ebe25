import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/** The city saved by the game's own quit and pause, continued by the next start. */
public class SaveAndContinueTest {

    // Pause > Quit > Yes > save Yes writes the city; the next start (title, loading) continues it in
    // state 18 with the same values (not a new game with the tutorial; the quest notice can be closed by Fire;
    // restored buildings add no population)
    @Test
    public void quitWithSaveIsContinuedByTheNextStart() throws Exception {
        inCity();
        String city = city();
        quit(true);
        // notes
        GameCanvasScreen.inventory = null; // as at a fresh start: only a new game's tutorial creates it
        GameController.changeState(4, true); // the title, as after the sound question
        GloftKLMP.instance.startApp();
        // At most a minute. Fire moves through the title, the loading and the quest notice; state
        // 9 is left by Right soft instead. The deadline keeps a start that hangs from blocking the
        // run.
        long end = System.currentTimeMillis() + 60000;
        while (!inCityNow() && System.currentTimeMillis() < end) {
            GameHarness.press(GameCanvasScreen.state == 9 ? GameHarness.RIGHT_SOFT : GameHarness.FIRE);
        }
        // The loop also ends at the deadline, so this reports the state it stopped in.
        assertTrue("continued in the city: state " + GameCanvasScreen.state, inCityNow());
        assertFalse("a new game's tutorial", QuestManager.questActive);
        assertEquals(city, city());
    }

    // Quit > Yes > save No writes nothing after the game ends (MicroEmulator hides the canvas then):
    // the record store stays as the last save (the autosave on pause) left it
    @Test
    public void quitWithoutSaveKeepsTheLastSave() throws Exception {
        inCity();
        GloftKLMP.game.hideNotify(); // the system pauses the game: it saves
        GloftKLMP.instance.startApp(); // and resumes it in the pause menu
        assertEquals(14, GameCanvasScreen.state);
        // The record store's version changes with every write to it, so the same version after the
        // quit means nothing was saved.
        int version = version();
        try {
            quit(false);
            assertEquals("the record store was written", version, version());
        } finally {
            // The quit left the game running in the pause menu. Up to five presses of Right soft
            // bring it back to the city, so the next test starts there.
            GloftKLMP.instance.startApp();
            for (int i = 0; i < 5 && GameCanvasScreen.state == 14; i++) {
                GameHarness.press(GameHarness.RIGHT_SOFT); // back from the pause menu
            }
        }
    }

    /** Pause > Quit > Yes > save Yes or No: the game ends (notifyDestroyed) */
    private static void quit(boolean save) throws Exception {
        // Quit records notifyDestroyed instead of ending the MIDlet. The finally puts back the
        // emulator that Quit took when it was created.
        Quit quit = new Quit();
        MIDletBridge.setMicroEmulator(quit);
        try {
            // The caller may have paused the game already (state 14); otherwise Right soft opens
            // the pause menu.
            if (GameCanvasScreen.state != 14) {
                GameHarness.press(GameHarness.RIGHT_SOFT);
            }
            // At most 8 steps down to menu item 6. If Quit is never reached, Fire picks another
            // item, and the destroyed check fails.
            for (int i = 0; i < 8 && GameCanvasScreen.basicMenu[GameCanvasScreen.menuCursor] != 6; i++) { // to Quit
                GameHarness.press(GameHarness.DOWN);
            }
            GameHarness.press(GameHarness.FIRE);
            answer(true); // Quit the game?
            answer(save); // Save your kingdom before you quit?
            assertTrue("the game did not end", quit.destroyed);
        } finally {
            MIDletBridge.setMicroEmulator(quit.emulator);
            MessageSwitch.closeDialog(); // the box the ended game left up
        }
    }

    /**
     * Left moves to Yes and Right to No, for up to 3 presses until the dialog holds the wanted
     * choice; Fire then confirms it.
     */
    private static void answer(boolean yes) throws InterruptedException {
        int key = yes ? GameHarness.LEFT : GameHarness.RIGHT;
        for (int i = 0; i < 3 && MessageSwitch.dialogChoice != (yes ? GameLayout.choiceYes : GameLayout.choiceNo); i++) {
            GameHarness.press(key);
        }
        GameHarness.press(GameHarness.FIRE);
    }

    /** MicroEmulator while the game quits: notifyDestroyed is recorded and the canvas hidden, as MicroEmulator
     *  then does (its Display clean calls hideNotify); the MIDlet stays loaded and running for the next test */
    static class Quit implements MicroEmulator {
        /**
         * Read by new Quit(), before setMicroEmulator replaces it, so the delegating methods below
         * reach the emulator that was running.
         */
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        boolean destroyed;

        public void notifyDestroyed(MIDletContext context) {
            destroyed = true;
            GloftKLMP.game.hideNotify();
            ByteIo.running = true; // the frame loop goes on for the next test
        }

        /**
         * Does nothing, so the context outlives the quit.
         */
        public void destroyMIDletContext(MIDletContext context) {
        }

        public RecordStoreManager getRecordStoreManager() {
            return emulator.getRecordStoreManager();
        }

        public Launcher getLauncher() {
            return emulator.getLauncher();
        }

        public String getAppProperty(String key) {
            return emulator.getAppProperty(key);
        }

        public InputStream getResourceAsStream(String name) {
            return emulator.getResourceAsStream(name);
        }

        public int checkPermission(String permission) {
            return emulator.checkPermission(permission);
        }

        public boolean platformRequest(String url) {
            return emulator.platformRequest(url);
        }
    }

    private static void inCity() throws InterruptedException {
        GameHarness.startInCity();
        // The result is ignored: a start without the notice goes straight to the loop, which then
        // presses nothing.
        GameHarness.waitFor(13, 1000); // the quest notice of a start
        long end = System.currentTimeMillis() + 10000;
        // For at most 10 seconds, closes the notice (13) with Fire and state 9 with Right soft.
        while ((GameCanvasScreen.state == 13 || GameCanvasScreen.state == 9) && System.currentTimeMillis() < end) {
            GameHarness.press(GameCanvasScreen.state == 9 ? GameHarness.RIGHT_SOFT : GameHarness.FIRE);
        }
        assertTrue("in the city: state " + GameCanvasScreen.state, inCityNow());
    }

    private static boolean inCityNow() {
        return GameCanvasScreen.state == 18 && !MessageSwitch.dialogOpen;
    }

    /** what the save holds: money, level, population, the inventory, the quest, the buildings */
    private static String city() {
        // The fields go in a fixed order, so two cities give equal strings only if every value
        // matches.
        StringBuffer city = new StringBuffer(Arrays.toString(new int[] { GameCanvasScreen.coins, GameCanvasScreen.cash,
                GameCanvasScreen.gems, GameCanvasScreen.energy, GameCanvasScreen.experience, GameCanvasScreen.level,
                GameCanvasScreen.population, GameCanvasScreen.populationCap }));
        city.append(" inventory ").append(Arrays.deepToString(GameCanvasScreen.inventory));
        city.append(" quest ").append(Quest.currentQuest).append(Arrays.toString(Quest.quests[Quest.currentQuest]));
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        // buildingCount bounds the slots in use, holes included.
        for (int i = 0; i < grid.buildingCount; i++) {
            Building b = grid.buildings[i];
            if (b != null) { // a sold building's place stays empty
                city.append(" building ").append(b.typeId).append('@').append(b.posX).append(',').append(b.posY);
            }
        }
        return city.toString();
    }

    private static int version() throws Exception {
        // false: the store must already exist; openRecordStore throws rather than creating it.
        RecordStore store = RecordStore.openRecordStore("KingdomAndLordsData", false);
        try {
            return store.getVersion();
        } finally {
            store.closeRecordStore();
        }
    }
}
