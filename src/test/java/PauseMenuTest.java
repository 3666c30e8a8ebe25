/*
 * Drives the pause menu from the city by key presses through GameHarness. It reads the result back
 * from HudPainter.currentSlot, GameCanvasScreen.menuCursor and the back buffer. The first test
 * walks the entries both ways, then enters Options and toggles Sound effects twice, comparing
 * screenshots. The second removes Support from basicMenu and samples the cursor while a held Down
 * wraps. Both tests restore what they change and force state 18 if a step failed, because the
 * started game is shared by every test in the run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The pause menu (state 14) and its Options (state 27), by keys from the city. */
public class PauseMenuTest {

    // the menu walks Support/Options/About/Quit both ways (Support is there because the JAD gives URL-SUPPORT);
    // an Options toggle changes its setting and its On/Off label is drawn at once, without another key
    @Test
    public void menuWalksItsFourEntriesAndAnOptionsToggleIsRedrawnAtOnce() throws Exception {
        GameHarness.startInCity();
        assertEquals(18, GameCanvasScreen.state);
        // Saved so the finally block restores the setting even if an assert between the two
        // toggles fails.
        boolean effects = PageScheduler.effectsEnabled;
        try {
            GameHarness.press(GameHarness.LEFT_SOFT);
            assertTrue(GameHarness.waitFor(14, 2000));
            // Eight Downs walk the four entries twice: the second half must repeat the first, and
            // the first four must differ, such as 3, 4, 6, 9, 3, 4, 6, 9.
            int[] walked = new int[8];
            for (int i = 0; i < walked.length; i++) {
                GameHarness.press(GameHarness.DOWN);
                walked[i] = HudPainter.currentSlot;
                // binarySearch needs a sorted array; 3, 4, 6, 9 is sorted.
                assertTrue("slot " + walked[i], Arrays.binarySearch(new int[] { 3, 4, 6, 9 }, walked[i]) >= 0);
            }
            for (int i = 0; i < 4; i++) {
                assertEquals("Down walks the four entries round " + Arrays.toString(walked), walked[i], walked[i + 4]);
                for (int j = 0; j < i; j++) {
                    assertTrue("each entry once " + Arrays.toString(walked), walked[i] != walked[j]);
                }
            }
            while (HudPainter.currentSlot != 9) {
                GameHarness.press(GameHarness.DOWN);
            }
            // From Support (9), Up wraps back to Quit (6); two Downs then reach Support and then
            // Options (3).
            GameHarness.press(GameHarness.UP);
            assertEquals("Up from Support is Quit", 6, HudPainter.currentSlot);
            GameHarness.press(GameHarness.DOWN);
            GameHarness.press(GameHarness.DOWN);
            assertEquals("Options", 3, HudPainter.currentSlot);

            GameHarness.press(GameHarness.FIRE);
            assertTrue(GameHarness.waitFor(27, 2000));
            while (HudPainter.currentSlot != 7) { // Sound effects
                GameHarness.press(GameHarness.DOWN);
            }
            // After two toggles the screen must match this one pixel for pixel, so the second
            // press has to restore the label exactly.
            int[] before = GameHarness.screen(0, 240);
            GameHarness.press(GameHarness.FIRE);
            assertEquals(!effects, PageScheduler.effectsEnabled);
            assertFalse("the label is redrawn", Arrays.equals(before, GameHarness.screen(0, 240)));
            GameHarness.press(GameHarness.FIRE);
            assertEquals(effects, PageScheduler.effectsEnabled);
            assertTrue("and back", Arrays.equals(before, GameHarness.screen(0, 240)));

            // The right soft key goes back one level each time: Options to the pause menu, then
            // the pause menu to the city.
            GameHarness.press(GameHarness.RIGHT_SOFT);
            assertTrue(GameHarness.waitFor(14, 2000));
            GameHarness.press(GameHarness.RIGHT_SOFT);
            assertTrue(GameHarness.waitFor(18, 2000));
        } finally {
            PageScheduler.effectsEnabled = effects;
            // A failed assert can leave the game in a menu; the next test expects the city.
            if (GameCanvasScreen.state != 18) {
                GameController.changeState(18, false);
            }
        }
    }

    // without URL-SUPPORT in the JAD the menus lose Support (readAppProperties): Down from Quit, the last of the
    // three entries left, goes round to Options without the cursor ever leaving the menu
    @Test
    public void withoutSupportDownGoesRoundTheThreeEntriesLeft() throws Exception {
        GameHarness.startInCity();
        int[] menu = GameCanvasScreen.basicMenu;
        try {
            // The field takes a menu without entry 9; the saved array is put back in finally.
            GameCanvasScreen.basicMenu = GameController.removeFromArray(9, menu);
            GameHarness.press(GameHarness.LEFT_SOFT);
            assertTrue(GameHarness.waitFor(14, 2000));
            while (HudPainter.currentSlot != 6) { // Quit
                GameHarness.press(GameHarness.DOWN);
            }
            // Down is held with no release, so repeats run across frames; about 300
            // one-millisecond samples catch the cursor each frame. A highest value of 3 or more
            // would mean the cursor went past Quit before wrapping.
            int highest = 0;
            GloftKLMP.game.keyPressed(GameHarness.DOWN);
            for (int i = 0; i < 300; i++) { // each frame's cursor
                highest = Math.max(highest, GameCanvasScreen.menuCursor);
                Thread.sleep(1);
            }
            GloftKLMP.game.keyReleased(GameHarness.DOWN);
            Thread.sleep(150);
            assertTrue("the cursor left the menu: " + highest, highest < GameCanvasScreen.basicMenu.length);
            assertEquals("Options", 3, HudPainter.currentSlot);
            GameHarness.press(GameHarness.RIGHT_SOFT);
            assertTrue(GameHarness.waitFor(18, 2000));
        } finally {
            GameCanvasScreen.basicMenu = menu;
            // 0 is a valid index in the restored menu as well as the shortened one.
            GameCanvasScreen.menuCursor = 0;
            if (GameCanvasScreen.state != 18) {
                GameController.changeState(18, false);
            }
        }
    }
}
