import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The message box many screens ask through (MessageSwitch, HudPainter.handleDialogKey), and the start-up sound answer. */
public class DialogTest {

    // a Yes/No box opens with its text; Left/Right toggles Yes (choiceYes) / No (choiceNo); Fire answers
    // 3 for Yes, 4 for No and closes the box; an OK box answers 2; nothing without Fire or without a box
    @Test
    public void yesNoDialogTogglesAndAnswers() throws Exception {
        FrameHold.hold();
        try {
            MessageSwitch.openDialog(2, 11292, false, false);
            assertTrue(MessageSwitch.dialogOpen);
            assertEquals("Sell %0 for %1 coins?", MessageSwitch.dialogText);
            // The box's starting choice is not assumed. The choice is moved to Yes before the
            // toggles are checked.
            if (MessageSwitch.dialogChoice != GameLayout.choiceYes) {
                MessageSwitch.toggleDialogChoice();
            }
            assertEquals(GameLayout.choiceYes, MessageSwitch.dialogChoice);
            MessageSwitch.toggleDialogChoice();
            assertEquals(GameLayout.choiceNo, MessageSwitch.dialogChoice);
            MessageSwitch.toggleDialogChoice();
            assertEquals(GameLayout.choiceYes, MessageSwitch.dialogChoice);
            // Key 0 is not Fire, so there is no answer and the box stays open. Key 2 answers.
            assertEquals("no answer without Fire", 0, HudPainter.handleDialogKey(0));
            assertTrue(MessageSwitch.dialogOpen);
            assertEquals("Yes", 3, HudPainter.handleDialogKey(2));
            assertFalse(MessageSwitch.dialogOpen);
            // Once the box is closed, even Fire returns 0.
            assertEquals("no box, no answer", 0, HudPainter.handleDialogKey(2));

            MessageSwitch.openDialog(3, 11292, false, false);
            if (MessageSwitch.dialogChoice != GameLayout.choiceNo) {
                MessageSwitch.toggleDialogChoice();
            }
            assertEquals("No", 4, HudPainter.handleDialogKey(2));
            assertFalse(MessageSwitch.dialogOpen);

            MessageSwitch.openDialog(1, 13315, false, false);
            // An OK box answers 2 whatever the choice is.
            assertEquals("OK", 2, HudPainter.handleDialogKey(2));
            assertFalse(MessageSwitch.dialogOpen);
        } finally {
            // Any box still open after a failure is closed so it cannot take the next test's keys.
            if (MessageSwitch.dialogOpen) {
                MessageSwitch.closeDialog();
            }
            FrameHold.release();
        }
    }

    // a box is answered by its own Fire only: a quick Fire (pressed and released in one frame) that answered the
    // sell question leaves no answer behind for the next one, whose Left only moves the choice
    @Test
    public void aQuickFireAnswersOnlyItsOwnBox() throws Exception {
        GameHarness.startInCity();
        BuildingGrid grid = GameCanvasScreen.homeGrid;
        try {
            CityBuildingsTest.moveMode(grid);
            GameHarness.tap(grid.buildings[1]); // the cottage, picked up
            GameHarness.press(GameHarness.HASH); // sell? (on Yes)
            GameHarness.press(GameHarness.RIGHT);
            // quickTap presses and releases Fire within one frame. The answer below shows that
            // this Fire was consumed by this box.
            GameHarness.quickTap(GameHarness.FIRE); // No
            assertFalse("answered", MessageSwitch.dialogOpen);
            GameHarness.quickTap(GameHarness.HASH);
            GameHarness.quickTap(GameHarness.LEFT);
            // If the earlier Fire were still pending, this second box would close at once. Its
            // staying open proves it was not.
            assertTrue("Left alone answers nothing", MessageSwitch.dialogOpen);
            assertEquals("on No", GameLayout.choiceNo, MessageSwitch.dialogChoice);
            // The choice is No here, so this Fire answers No and the cottage is not sold.
            GameHarness.press(GameHarness.FIRE);
        } finally {
            MessageSwitch.closeDialog();
            // 'P' puts the cottage back and leaves move mode, even after a failure.
            GameHarness.press(GameHarness.P); // the cottage back, out of move mode
        }
    }

    // "No" at start-up sets enabled/musicEnabled/effectsEnabled false: then no sound starts; with effects
    // (16..31) off music still plays, with music off effects still play
    @Test
    public void soundAnswerGatesMusicAndEffects() throws Exception {
        FrameHold.hold();
        // playing() overwrites these statics, so they are saved here and put back in finally.
        boolean enabled = PageScheduler.enabled, music = PageScheduler.musicEnabled, effects = PageScheduler.effectsEnabled;
        int active = PageScheduler.activeIndex;
        try {
            // A failed player would refuse every sound, and the -1 expectations would then pass
            // for the wrong reason.
            assertFalse(PageScheduler.failed);
            assertEquals(-1, playing(false, false, false, 14));
            assertEquals(-1, playing(false, false, false, 20));
            // Sound 20 lies in the effects range 16..31, so only effectsEnabled decides it.
            assertEquals("effects off: an effect is refused", -1, playing(true, true, false, 20));
            assertEquals("effects off: music plays", 14, playing(true, true, false, 14));
            assertEquals("music off: music is refused", -1, playing(true, false, true, 14));
            assertEquals("music off: an effect plays", 20, playing(true, false, true, 20));
        } finally {
            PageScheduler.deactivateAll();
            PageScheduler.enabled = enabled;
            PageScheduler.musicEnabled = music;
            PageScheduler.effectsEnabled = effects;
            PageScheduler.activeIndex = active;
            FrameHold.release();
        }
    }

    /** the sound the game's player takes on when asked for it (title music 14, click 20), with these settings */
    private static int playing(boolean enabled, boolean music, boolean effects, int sound) {
        // This clears what the previous call started, so a leftover sound is never read as this
        // call's answer.
        PageScheduler.deactivateAll();
        PageScheduler.activeIndex = -1;
        PageScheduler.enabled = enabled;
        PageScheduler.musicEnabled = music;
        PageScheduler.effectsEnabled = effects;
        PageScheduler.activateMapped(sound, 1);
        return PageScheduler.activeIndex;
    }
}
