/**
 * The sound tables (PageScheduler; HudPainter implements it too). Sounds are the 40 entries of pack "/5":
 * 0..9 music (PageScheduler.order plays them in turn), 16..31 effects (PageScheduler.kindOf).
 */
public interface Paintable
{
    /**
     * The sounds each group loads (PageScheduler.selectGroup / activateGroup); group 0, loaded at start,
     * holds every sound. Group 1 is the menu music: GameController picks its first entry (0 or 1) at random.
     */
    int[][] soundGroups = {
        {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
         20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39},
        {0}
    };

    /** The channel each sound plays on: all on channel 0, the one channel (GameSettings.soundChannelCount = 1). */
    int[] channelFor = new int[40];
}
