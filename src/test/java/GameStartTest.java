import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** GloftKLMP starts in MicroEmulator, reaches the city, and the arrows move the cursor there. */
public class GameStartTest {

    @Test
    public void startsReachesTheCityAndMovesTheCursor() throws Exception {
        GameHarness.startInCity();
        assertTrue("state " + GameCanvasScreen.state, GameCanvasScreen.state == 12 || GameCanvasScreen.state == 18);
        // screen() and tap() scan a 320 px wide screen.
        assertEquals(320, BaseGameCanvas.screenWidth);

        // the tutorial's opening texts, until it asks for the cursor
        for (int i = 0; i < 20 && QuestManager.questActive && QuestManager.currentQuest[0] != 1; i++) {
            GameHarness.press(GameHarness.FIRE);
            Thread.sleep(200);
        }
        // Read after the texts, so a move caused by FIRE is not counted. Only the direction is
        // checked, not the step size.
        int x = GameCanvasScreen.cursorX, y = GameCanvasScreen.cursorY;
        GameHarness.press(GameHarness.RIGHT);
        GameHarness.press(GameHarness.RIGHT);
        assertTrue("cursor x " + x + " -> " + GameCanvasScreen.cursorX, GameCanvasScreen.cursorX > x);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        assertTrue("cursor y " + y + " -> " + GameCanvasScreen.cursorY, GameCanvasScreen.cursorY > y);
    }
}
