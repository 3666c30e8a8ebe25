/*
 * Plays sounds on SoundManager channels, using only static state. restart prepares the sound
 * archives, and selectGroup, activateGroup and deactivateGroup load or unload one group of sound
 * indices. requestIndex, activateMapped and nextIndex all play sounds through tryActivate.
 * tryActivate asks canAccept, which checks the music and effects switches, the kind from kindOf
 * and the priorities table. tick must be called periodically: it replays the remembered channel-0
 * sound after an interruption and drives SoundManager.update. An exception while loading or
 * preparing sets failed, which makes later play requests return early.
 */
import javax.microedition.media.Player;

public class PageScheduler
implements Paintable {
    static boolean enabled = true;
    static boolean failed = false;
    static boolean musicEnabled = true;
    static boolean effectsEnabled = true;
    static boolean initialized = true;
    /**
     * Set only by selectGroup and null before then; activateGroup or deactivateGroup on a null
     * group throw a NullPointerException, which their catch turns into failed = true.
     */
    static int[] currentGroup;
    /**
     * The last sound requested on channel 0 without resumeAfter; tick replays it when resuming,
     * and only values 0..39 are replayed.
     */
    static int pendingIndex = -1;
    static boolean pending = false;
    // priority per index; a lower value may interrupt a higher one
    static byte[] priorities = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 1, 3, 1, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 4, 4, 4, 4, 5, 5, 4, 1, 1, 1, 1, 1, 2, 2, 2};
    /**
     * The last sound started by tryActivate; it is not reset when a channel stops, so later
     * priority checks still compare against it.
     */
    static int activeIndex = -1;
    static long pendingSince;
    public static int[] order;
    public static int orderPos;
    public static int maxCount;

    public static void restart(int soundCount) {
        try {
            ByteIo.openArchive("/2");
            ByteIo.closeArchive();
            ByteIo.loadArchive("/0");
            SoundManager.prepare(soundCount);
            SoundManager.setVolume(100);
        }
        catch (Exception exception) {
            // restart does not clear failed, so after one failure requestIndex and activateMapped
            // return early.
            failed = true;
        }
    }

    public static void tick() {
        // Resumes only 300 ms or more after a resumeAfter request, and only once channel 0 has
        // stopped playing, so the interrupting sound is not cut off.
        if (pending && System.currentTimeMillis() - pendingSince >= 300L && !PageScheduler.isActive(0) && pendingIndex >= 0 && pendingIndex < 40) {
            // Passing false clears pending and stores the same index again, so each resume fires
            // once.
            PageScheduler.requestIndex(pendingIndex, 1, false);
        }
        if (!GameSettings.lowMemory) {
            SoundManager.update();
        }
    }

    public static void selectGroup(int group) {
        // An out-of-range group is ignored and the previous currentGroup stays selected.
        if (group < Paintable.soundGroups.length) {
            currentGroup = Paintable.soundGroups[group];
        }
    }

    public static void activateGroup() {
        try {
            for (int i = 0; i < currentGroup.length; ++i) {
                // The first exception stops the loop, so the remaining sounds in the group stay
                // unloaded.
                PageScheduler.activateIndex(currentGroup[i]);
            }
        }
        catch (Exception exception) {
            failed = true;
        }
    }

    static void activateIndex(int sound) throws Exception {
        if (!SoundManager.isLoaded(sound)) {
            SoundManager.load("/5", sound);
        }
    }

    public static void deactivateGroup() {
        try {
            for (int i = 0; i < currentGroup.length; ++i) {
                PageScheduler.deactivateIndex(currentGroup[i]);
            }
        }
        catch (Exception exception) {
            failed = true;
        }
    }

    static void deactivateIndex(int sound) throws Exception {
        if (SoundManager.isLoaded(sound)) {
            SoundManager.unload(sound);
        }
    }

    /**
     * Always plays on channel 0. With resumeAfter, pendingIndex is left alone, so the earlier
     * sound can come back through tick; otherwise this sound becomes the one to resume.
     */
    public static void requestIndex(int sound, int loop, boolean resumeAfter) {
        if (!enabled || failed) {
            return;
        }
        PageScheduler.tryActivate(0, sound, loop);
        if (resumeAfter) {
            pending = true;
            pendingSince = System.currentTimeMillis();
        } else {
            pending = false;
            pendingIndex = sound;
        }
    }

    /**
     * Kind 0 needs musicEnabled and kind 1 needs effectsEnabled, so kind -1 is never accepted.
     * While the channel plays, only a strictly lower priority value may interrupt.
     */
    public static boolean canAccept(int channel, int sound) {
        if (!enabled || !musicEnabled && !effectsEnabled) {
            return false;
        }
        if (activeIndex == -1) {
            if (musicEnabled && PageScheduler.kindOf(sound) == 0) {
                return true;
            }
            if (effectsEnabled && PageScheduler.kindOf(sound) == 1) {
                return true;
            }
            return false;
        }
        if (PageScheduler.isActive(channel)) {
            // For example, with activeIndex 20 (priority 5), sound 12 (priority 1) passes and
            // sound 21 (priority 5) is refused.
            if (priorities[sound] >= priorities[activeIndex]) {
                return false;
            }
            if (musicEnabled && PageScheduler.kindOf(sound) == 0) {
                // Stops every channel, not only the requested one, before the new sound starts.
                PageScheduler.deactivateAll();
                return true;
            }
            if (effectsEnabled && PageScheduler.kindOf(sound) == 1) {
                PageScheduler.deactivateAll();
                return true;
            }
            return false;
        }
        if (musicEnabled && PageScheduler.kindOf(sound) == 0) {
            return true;
        }
        if (effectsEnabled && PageScheduler.kindOf(sound) == 1) {
            return true;
        }
        return false;
    }

    public static void tryActivate(int channel, int sound, int loop) {
        if (PageScheduler.canAccept(channel, sound)) {
            // Stops the channel first so the new sound replaces, rather than overlaps, what it was
            // playing.
            PageScheduler.deactivate(channel);
            SoundManager.play(channel, sound, loop, 100, 0);
            activeIndex = sound;
        }
    }

    public static void activateMapped(int sound, int loop) {
        if (!enabled || failed) {
            return;
        }
        // Unlike requestIndex, the channel comes from the per-sound table Paintable.channelFor.
        PageScheduler.tryActivate(Paintable.channelFor[sound], sound, loop);
    }

    // true while the channel's player is started (playing)
    public static boolean isActive(int channel) {
        if (SoundManager.getState(channel) != Player.STARTED) {
            return false;
        }
        return true;
    }

    public static void deactivate(int channel) {
        if (PageScheduler.isActive(channel)) {
            SoundManager.stop(channel);
        }
    }

    public static void deactivateAll() {
        for (int i = 0; i < GameSettings.soundChannelCount; ++i) {
            PageScheduler.deactivate(i);
        }
    }

    // -1 for none, 1 for indices 16..31, 0 for all others
    public static int kindOf(int sound) {
        int kind = -1;
        if (sound == -1 || sound >= 16 && sound <= 31) {
            if (sound != -1) {
                kind = 1;
            }
        } else {
            kind = 0;
        }
        return kind;
    }

    public static int nextIndex() {
        int sound = order[orderPos];
        // order has ten entries, so the modulo wraps the cursor: at orderPos 9 this returns 7 and
        // resets to 0.
        orderPos = (orderPos + 1) % 10;
        // The cursor advances in every state, but the sound only plays in screen states 18 or 12.
        if (GameCanvasScreen.state == 18 || GameCanvasScreen.state == 12) {
            PageScheduler.requestIndex(sound, 1, false);
        }
        return sound;
    }

    static {
        order = new int[]{1, 0, 5, 3, 2, 8, 9, 4, 6, 7};
        maxCount = 100;
    }
}
