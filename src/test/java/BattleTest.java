import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

/** A random battle and its fight from the city's action bar (state 18 -> 30 -> 39 -> 18), played by keys. */
public class BattleTest {
    /**
     * Key code of '#' (ASCII 35).
     */
    static final int HASH = 35;
    /** the city as the other tests expect it: the level, wallet and soldiers from before the battle */
    @Rule
    public final EconomyFixture city = new EconomyFixture();

    // the turn cycle runs: on the player's turn (battleState 1) Fire attacks the chosen enemy, whose
    // health falls, and an enemy's turn follows that attacks a soldier; retreating brings the soldiers still alive home
    @Test
    public void thePlayerActsThenAnEnemyActs() throws Exception {
        int soldiers = startRandomBattle();
        waitForPlayersTurn();
        // Units 3..5 are the enemies; their summed health shows a hit without knowing which enemy
        // was chosen.
        int enemies = health(3, 6);
        GameHarness.press(GameHarness.FIRE);
        // Up to 10 seconds for the attack to land.
        for (int i = 0; i < 200 && health(3, 6) == enemies; i++) {
            Thread.sleep(50);
        }
        assertTrue("the player's attack hits", health(3, 6) < enemies);
        int players = health(0, 3);
        // Fire is pressed whenever a soldier's turn comes up, so the cycle moves on to the
        // enemies' turn.
        for (int i = 0; i < 400 && health(0, 3) == players; i++) {
            if (GameCanvasScreen.canAct && GameCanvasScreen.battleState == 1) {
                GameHarness.press(GameHarness.FIRE); // the next soldier's turn: on to the enemies'
            }
            Thread.sleep(50);
        }
        assertTrue("an enemy's turn hits a soldier", health(0, 3) < players);

        GameHarness.press(GameHarness.LEFT_SOFT); // the end menu (mapMode 4), which holds the battle: Retreat, then Yes
        // Counted before the retreat is confirmed, while the units still hold the battle's last
        // health.
        int alive = alive();
        GameHarness.press(GameHarness.FIRE);
        Thread.sleep(500);
        answerYes();
        assertTrue(passLoadingTo(39));
        assertTrue("a retreat is a defeat", !GameCanvasScreen.rewardPending);
        GameHarness.press(HASH);
        assertTrue(passLoadingTo(18));
        // Three soldiers left the inventory when deployed; only those alive return. Example: 10
        // owned and 2 alive gives 9.
        assertEquals("the soldiers still alive come home", soldiers - 3 + alive, InventoryManager.sumCounts(0));
    }

    // fought to the end, the battle shows its result (39): won, the reward is twice the random battle's
    // entry fee, lost, none; '#' leaves it to the city with the fee taken, the reward credited and the soldiers
    // still alive back in the inventory
    @Test
    public void aBattleFoughtToItsResultCreditsItsReward() throws Exception {
        int coins = GameCanvasScreen.coins;
        int fee = MenuController.getEntryFee();
        int soldiers = startRandomBattle();
        int alive = 3;
        boolean won = false;
        // Up to 2 minutes (2400 × 50 ms); the loop ends as soon as the fight leaves state 30.
        for (int i = 0; i < 2400 && GameCanvasScreen.state == 30; i++) {
            if (GameCanvasScreen.mapMode == 2 && GameCanvasScreen.canAct && GameCanvasScreen.battleState == 1) {
                GameHarness.press(GameHarness.FIRE);
            }
            // Read only while all six units exist, so the values kept are the last ones seen
            // before the result screen.
            if (GameCanvasScreen.units != null && GameCanvasScreen.units[5] != null) {
                alive = alive();
                won = health(3, 6) == 0;
            }
            Thread.sleep(50);
        }
        assertTrue(passLoadingTo(39));
        assertEquals(won, GameCanvasScreen.rewardPending);
        assertEquals(won ? 2 * fee : 0, GameCanvasScreen.chestReward);
        // On the result screen the fee is already taken but the reward is not yet credited.
        assertEquals(coins - fee, GameCanvasScreen.coins);
        GameHarness.press(HASH);
        assertTrue(passLoadingTo(18));
        // A win credits twice the fee, a net gain of one fee. Example: 1000 coins, fee 50: 950 on
        // the result screen, 1050 after.
        assertEquals(won ? coins + fee : coins - fee, GameCanvasScreen.coins);
        assertEquals(soldiers - 3 + alive, InventoryManager.sumCounts(0));
    }

    /** from the city: '#', random battle, Yes, three soldiers deployed and '#' fights; the soldiers owned before */
    static int startRandomBattle() throws InterruptedException {
        GameHarness.startInCity();
        assertEquals(18, GameCanvasScreen.state);
        int soldiers = InventoryManager.sumCounts(0);
        // Up to 2 seconds (100 × 20 ms) for the city to finish loading.
        for (int i = 0; i < 100 && GameCanvasScreen.pause; i++) {
            Thread.sleep(20); // the city's layers still loading
        }
        Thread.sleep(500);
        GameHarness.press(HASH);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.FIRE);
        for (int i = 0; i < 100 && !MessageSwitch.dialogOpen; i++) {
            Thread.sleep(20); // "This battle costs ..."
        }
        Thread.sleep(500);
        answerYes();
        assertTrue(passLoadingTo(30));
        // Each Fire deploys one soldier; mapMode leaves 0 once all three stand, with at most 20
        // tries.
        for (int i = 0; i < 20 && GameCanvasScreen.mapMode == 0; i++) {
            GameHarness.press(GameHarness.FIRE); // deploys on the chosen place, which then moves on
            Thread.sleep(500);
        }
        assertEquals(1, GameCanvasScreen.mapMode);
        GameHarness.press(HASH);
        // '#' starts the fight at once, with no frame in between.
        assertEquals(2, GameCanvasScreen.mapMode);
        return soldiers;
    }

    /** Yes in the open Yes/No dialog (Left/Right move between them; the dialog keeps the last answer chosen) */
    static void answerYes() throws InterruptedException {
        if (MessageSwitch.dialogChoice != GameLayout.choiceYes) {
            GameHarness.press(GameHarness.LEFT);
        }
        GameHarness.press(GameHarness.FIRE);
    }

    static void waitForPlayersTurn() throws InterruptedException {
        for (int i = 0; i < 400 && !(GameCanvasScreen.canAct && GameCanvasScreen.battleState == 1); i++) {
            Thread.sleep(50);
        }
        assertTrue(GameCanvasScreen.canAct && GameCanvasScreen.battleState == 1);
    }

    /** presses Fire through the loading screen (5) and the level-up panel (17) until the state is reached */
    static boolean passLoadingTo(int state) throws InterruptedException {
        for (int i = 0; i < 100 && GameCanvasScreen.state != state; i++) {
            // Only the loading screen and the level-up panel are pressed through; other states are
            // left to reach the target alone.
            if (GameCanvasScreen.state == 5 || GameCanvasScreen.state == 17) {
                GameHarness.press(GameHarness.FIRE);
            }
            Thread.sleep(100);
        }
        // One more second so a state reached at the very end of the loop still counts.
        return GameHarness.waitFor(state, 1000);
    }

    /** the player's units still alive (0..2) */
    static int alive() {
        int alive = 0;
        for (int u = 0; u < 3; u++) {
            alive += GameCanvasScreen.units[u].hitPoints > 0 ? 1 : 0;
        }
        return alive;
    }

    /** the health left of units from..to-1 (0..2 the player's, 3..5 the enemies) */
    static int health(int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += GameCanvasScreen.units[i].hitPoints;
        }
        return sum;
    }
}
