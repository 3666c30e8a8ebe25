import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The frame loop adds 1 energy per 90 s since lastEnergyRefillTime, up to 10 + level - 1 and never above. */
public class EnergyRefillTest {

    @Test
    public void energyRefillsOnePer90SecondsUpToTheCap() throws Exception {
        GameHarness.startInCity();
        int level = GameCanvasScreen.level, energy = GameCanvasScreen.energy;
        GameCanvasScreen.level = 3; // cap 12
        try {
            // two periods and 5 s: +2, the 5 s are kept for the next point
            GameCanvasScreen.energy = 7;
            // Two periods and 5 s back should credit exactly 2, with the time moved on by 180 s
            // rather than reset, so the 5 s carry over.
            GameCanvasScreen.lastEnergyRefillTime = System.currentTimeMillis() - 2 * 90000L - 5000L;
            assertEquals(9, waitForEnergyChange(7));
            long kept = System.currentTimeMillis() - GameCanvasScreen.lastEnergyRefillTime;
            // The 5 s left over plus the time spent waiting, at most about 1.2 s. A loop that
            // reset the time to now would leave kept near 0.
            assertTrue("time since the last point " + kept, kept >= 5000 && kept < 8000);

            // five periods one below the cap: the cap, not above
            GameCanvasScreen.energy = 11;
            GameCanvasScreen.lastEnergyRefillTime = System.currentTimeMillis() - 5 * 90000L;
            // Five periods from 11 would give 16, but the cap at level 3 is 10 + 3 - 1 = 12.
            assertEquals(12, waitForEnergyChange(11));

            // less than a period: nothing
            GameCanvasScreen.energy = 4;
            GameCanvasScreen.lastEnergyRefillTime = System.currentTimeMillis() - 80000L;
            // 80 s is short of a period, so the wait runs out after a second and 4 is returned.
            assertEquals(4, waitForEnergyChange(4));
        } finally {
            GameCanvasScreen.level = level;
            GameCanvasScreen.energy = energy;
            // Set to now so the running game does not credit the time this test moved back.
            GameCanvasScreen.lastEnergyRefillTime = System.currentTimeMillis();
        }
    }

    /** the energy once it differs from the value given, or after a second */
    private static int waitForEnergyChange(int from) throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        while (GameCanvasScreen.energy == from && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Extra frames, so that a second credit in a later frame would show in the value returned.
        Thread.sleep(200); // a few more frames: no second credit
        return GameCanvasScreen.energy;
    }
}
