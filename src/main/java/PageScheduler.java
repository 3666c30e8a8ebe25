public class PageScheduler
implements Paintable {
    static boolean enabled = true;
    static boolean failed = false;
    static boolean allowKind0 = true;
    static boolean allowKind1 = true;
    static boolean initialized = true;
    static int[] currentGroup;
    static int pendingIndex = -1;
    static boolean pending = false;
    // priority per index; a lower value may interrupt a higher one
    static byte[] kindTable = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 1, 3, 1, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 4, 4, 4, 4, 5, 5, 4, 1, 1, 1, 1, 1, 2, 2, 2};
    static int activeIndex = -1;
    static long pendingSince;
    public static int[] order;
    public static int orderPos;
    public static int maxCount;

    public static void restart(int n) {
        try {
            ByteIo.openArchive("/2");
            ByteIo.closeArchive();
            ByteIo.loadArchive("/0");
            SoundManager.prepare(n);
            SoundManager.setVolume(100);
        }
        catch (Exception exception) {
            failed = true;
        }
    }

    public static void tick() {
        if (true == pending && System.currentTimeMillis() - pendingSince >= 300L && false == PageScheduler.isActive(0) && pendingIndex >= 0 && pendingIndex < 40) {
            PageScheduler.requestIndex(pendingIndex, 1, false);
        }
        if (false == GameSettings.lowMemory) {
            SoundManager.update();
        }
    }

    public static void selectGroup(int n) {
        if (n < Paintable.pageTable.length) {
            currentGroup = Paintable.pageTable[n];
        }
    }

    public static void activateGroup() {
        try {
            for (int i = 0; i < currentGroup.length; ++i) {
                PageScheduler.activateIndex(currentGroup[i]);
            }
        }
        catch (Exception exception) {
            failed = true;
        }
    }

    static void activateIndex(int n) throws Exception {
        if (!SoundManager.isLoaded(n)) {
            SoundManager.load("/5", n);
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

    static void deactivateIndex(int n) throws Exception {
        if (SoundManager.isLoaded(n)) {
            SoundManager.unload(n);
        }
    }

    public static void requestIndex(int n, int n2, boolean bl) {
        if (false == enabled || true == failed) {
            return;
        }
        PageScheduler.tryActivate(0, n, n2);
        if (true == bl) {
            pending = true;
            pendingSince = System.currentTimeMillis();
        } else {
            pending = false;
            pendingIndex = n;
        }
    }

    public static boolean canAccept(int n, int n2) {
        if (!enabled || !allowKind0 && !allowKind1) {
            return false;
        }
        if (activeIndex == -1) {
            if (allowKind0 && PageScheduler.kindOf(n2) == 0) {
                return true;
            }
            if (allowKind1 && PageScheduler.kindOf(n2) == 1) {
                return true;
            }
            return false;
        }
        if (PageScheduler.isActive(n)) {
            if (kindTable[n2] >= kindTable[activeIndex]) {
                return false;
            }
            if (allowKind0 && PageScheduler.kindOf(n2) == 0) {
                PageScheduler.deactivateAll();
                return true;
            }
            if (allowKind1 && PageScheduler.kindOf(n2) == 1) {
                PageScheduler.deactivateAll();
                return true;
            }
            return false;
        }
        if (allowKind0 && PageScheduler.kindOf(n2) == 0) {
            return true;
        }
        if (allowKind1 && PageScheduler.kindOf(n2) == 1) {
            return true;
        }
        return false;
    }

    public static void tryActivate(int n, int n2, int n3) {
        if (PageScheduler.canAccept(n, n2)) {
            PageScheduler.deactivate(n);
            SoundManager.play(n, n2, n3, 100, 0);
            activeIndex = n2;
        }
    }

    public static void activateMapped(int n, int n2) {
        if (false == enabled || true == failed) {
            return;
        }
        PageScheduler.tryActivate(Paintable.channelFor[n], n, n2);
    }

    // 400 is the started state of a player
    public static boolean isActive(int n) {
        if (SoundManager.getState(n) != 400) {
            return false;
        }
        return true;
    }

    public static void deactivate(int n) {
        if (PageScheduler.isActive(n)) {
            SoundManager.stop(n);
        }
    }

    public static void deactivateAll() {
        for (int i = 0; i < GameSettings.difficulty; ++i) {
            PageScheduler.deactivate(i);
        }
    }

    // -1 for none, 1 for indices 16..31, 0 for all others
    public static int kindOf(int n) {
        int n2 = -1;
        if (n == -1 || n >= 16 && n <= 31) {
            if (n != -1) {
                n2 = 1;
            }
        } else {
            n2 = 0;
        }
        return n2;
    }

    public static int nextIndex() {
        int n = order[orderPos];
        orderPos = (orderPos + 1) % 10;
        if (GameCanvasScreen.state == 18 || GameCanvasScreen.state == 12) {
            PageScheduler.requestIndex(n, 1, false);
        }
        return n;
    }

    static {
        order = new int[]{1, 0, 5, 3, 2, 8, 9, 4, 6, 7};
        maxCount = 100;
    }
}
