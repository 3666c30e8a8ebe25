import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J24: experience past nextLevelXp raises the level, shows the level-up panel (17); Fire goes back. */
public class LevelUpTest {

    @Test
    public void experiencePastTheThresholdLevelsUpRefillsEnergyAndFireGoesBack() throws Exception {
        GameHarness.startInCity();
        int state = GameCanvasScreen.state, level = GameCanvasScreen.level, xp = GameCanvasScreen.experience;
        int next = GameCanvasScreen.nextLevelXp, energy = GameCanvasScreen.energy;
        boolean tutorial = QuestManager.questActive;
        QuestManager.questActive = false; // in the tutorial Fire on 17 would advance the tutorial instead
        try {
            GameCanvasScreen.level = 5;
            GameCanvasScreen.nextLevelXp = GameCanvasScreen.levelXpTable[5];
            GameCanvasScreen.experience = 0;
            GameCanvasScreen.energy = 2;
            Wallet.addScore(GameCanvasScreen.levelXpTable[5] + 3);
            assertEquals(6, GameCanvasScreen.level);
            assertEquals("experience carried over", 3, GameCanvasScreen.experience);
            assertEquals(GameCanvasScreen.levelXpTable[6], GameCanvasScreen.nextLevelXp);
            assertEquals("energy refilled to the cap 10 + level - 1", 15, GameCanvasScreen.energy);
            assertEquals("level-up panel", 17, GameCanvasScreen.state);

            GameHarness.press(GameHarness.FIRE);
            assertTrue("Fire on 17 goes back, state " + GameCanvasScreen.state, GameHarness.waitFor(state, 2000));

            // level 40 is the last: the experience stops at the threshold, no panel
            GameCanvasScreen.level = 40;
            GameCanvasScreen.nextLevelXp = GameCanvasScreen.levelXpTable[39];
            GameCanvasScreen.experience = 0;
            Wallet.addScore(GameCanvasScreen.levelXpTable[39] + 50);
            assertEquals(40, GameCanvasScreen.level);
            assertEquals(GameCanvasScreen.levelXpTable[39], GameCanvasScreen.experience);
            Thread.sleep(200);
            assertEquals(state, GameCanvasScreen.state);
        } finally {
            if (GameCanvasScreen.state == 17) {
                GameHarness.press(GameHarness.FIRE);
                GameHarness.waitFor(state, 2000);
            }
            GameCanvasScreen.level = level;
            GameCanvasScreen.experience = xp;
            GameCanvasScreen.nextLevelXp = next;
            GameCanvasScreen.energy = energy;
            QuestManager.questActive = tutorial;
        }
    }
}
