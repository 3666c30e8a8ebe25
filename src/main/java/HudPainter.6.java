import javax.microedition.lcdui.Graphics;

public class HudPainter implements ScreenConstants, Paintable {
    static short[][][] frames;
    static Board[][] sprites;
    static boolean blinkOn = true;
    public static int frameCounter = 0;
    public static int frameTick;
    public static int animTick;
    public static int pageIndex;
    public static int scrollOffset;
    static int lastStage;
    public static int hoverId = -1;
    public static boolean needsRepaint = true;
    public static int columnCount2;
    static boolean bossFlag;
    public static int currentSlot;
    public static boolean quitAfterSave = false;
    public static int columns = 2;
    public static int progress;

    static void drawSpriteLabel(Graphics g, int layer, int part, int align, short[] entry, String label, int color) {
        String str = null;
        int i = 0;
        if (null == entry) {
            return;
        }
        Drawable drawable = GameCanvasScreen.fonts[entry[7]];
        drawable.setPalette(0);
        if (entry[8] >= 0 && entry[8] < drawable.getPaletteCount()) {
            drawable.setPalette(entry[8]);
        } else if (entry[8] == 10) {
            // palette 10 alternates between palettes 2 and 3
            if (System.currentTimeMillis() % 4 < 2) {
                drawable.setPalette(3);
            } else {
                drawable.setPalette(2);
            }
        }
        if (bossFlag) {
            bossFlag = false;
            drawable.setPalette(0);
        }
        switch (entry[9]) {
            case 0:
                i = 0 | 4;
                break;
            case 1:
                i = 0 | 1;
                part += entry[5] >> 1;
                break;
            case 2:
                i = 0 | 8;
                part += entry[5];
                break;
        }
        switch (entry[10]) {
            case 0:
                i |= 16;
                break;
            case 1:
                i |= 2;
                align += entry[6] >> 1;
                break;
            case 2:
                i |= 32;
                align += entry[6];
                break;
        }
        if (null == label) {
            if (entry[11] >= 0) {
                str = MapScreenController.getString(entry[11]);
            }
        } else {
            str = label;
        }
        if (null != str) {
            short[] iArr = drawable.wrapText(str, entry[5], entry[6]);
            if (color == 100) {
                drawable.drawWrapped(g, str, iArr, entry[1] + part, entry[2] + align, 0, 999, i);
            } else {
                drawable.drawWrapped(g, str, iArr, entry[1] + part, entry[2] + align, 0, 999, i, color);
            }
        }
        drawable.setPalette(0);
    }

    static void drawCellSprite(Graphics g, int layer, int part, int align, short[] entry) {
        if (null == entry) {
            return;
        }
        ByteIo.setColor(g, entry[7], entry[8], entry[9]);
        ByteIo.fillRect(g, entry[1] + part, entry[2] + align, entry[5], entry[6]);
        if (GameCanvasScreen.state != 20 && GameCanvasScreen.state != 2 && GameCanvasScreen.state != 22) {
        }
    }

    static void dispatchFrameKind(int frame) {
        if (null == frames[frame]) {
            return;
        }
        switch (frame) {
            case 1:
                updateBlink(frames[frame]);
                return;
            case 3:
                releaseFrames(frames[frame]);
                return;
            case 4:
                clearFrames(frames[frame]);
                return;
            case 10:
                resetFrames(frames[frame]);
                return;
            case 23:
                updateProgress(frames[frame]);
                return;
            case 28:
                updateTick(frames[frame]);
                return;
            default:
                return;
        }
    }

    static void updateBlink(short[][] frames2) {
        if (null == frames2) {
            return;
        }
        if (0 == GameCanvasScreen.tickCount % 8) {
            needsRepaint = true;
            blinkOn = blinkOn != true;
        }
    }

    static void releaseFrames(short[][] frames2) {
        if (null == frames2) {
            return;
        }
        for (int i = 0; i < frames2.length; i++) {
            if (27 == frames2[i][0] && 3 == frames2[i][5]) {
                if (frames2[i][7] < 0 && frames2[i][8] >= 0) {
                    releaseFrame(frames2[i]);
                } else {
                    switch (frames2[i][7]) {
                        case 0:
                            if (1 == frameCounter || 2 == frameCounter) {
                                frameTick += pageIndex;
                                // stop once the remaining distance is smaller than one step
                                if (ByteIo.abs(animTick - frameTick) < ByteIo.abs(pageIndex)) {
                                    frameCounter = 1 == frameCounter ? 0 : 3;
                                    frameTick = 0;
                                    animTick = 0;
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    static void clearFrames(short[][] frames2) {
        if (null == frames2) {
            return;
        }
        if (true == ScrollPhysics.step()) {
            needsRepaint = true;
        }
        scrollOffset = ((ScrollPhysics.bounds[0] * 4) / ScrollPhysics.pageStep) * 1;
        lastStage = -(ScrollPhysics.bounds[0] % ScrollPhysics.pageStep);
    }

    static void resetFrames(short[][] frames2) {
        if (null == frames2) {
            return;
        }
        for (int i = 0; i < frames2.length; i++) {
            if (27 == frames2[i][0] && frames2[i][7] < 0 && frames2[i][8] >= 0 && true == QuestManager.questActive && 0 != QuestManager.currentQuest[3]) {
                releaseFrame(frames2[i]);
            }
        }
    }

    static void releaseFrame(short[] frame) {
        if (null == frame) {
            return;
        }
        sprites[frame[5]][frame[6]].update(ByteIo.frameTime);
    }

    static void updateProgress(short[][] frames2) {
        if (null == frames2) {
            return;
        }
        if (true == ScrollPhysics.step()) {
            needsRepaint = true;
        }
        progress = ((ScrollPhysics.bounds[0] * 4) / ScrollPhysics.pageStep) * 1;
    }

    static void updateTick(short[][] frames2) {
        if (null == frames2) {
            return;
        }
        if (true == ScrollPhysics.step()) {
            needsRepaint = true;
        }
    }

    static boolean checkEntries(int x, int y, int event, short[][] entries, int mask, boolean action) {
        if (null == entries) {
            return false;
        }
        for (int i = 0; i <= entries.length - 1; i++) {
            switch (entries[i][0]) {
                case 27:
                    if (true == checkEntry(x, y, event, entries[i], mask, action, i)) {
                        break;
                    } else {
                        break;
                    }
            }
        }
        return false;
    }

    static boolean checkEntry(int x, int y, int event, short[] entry, int mask, boolean action, int idx) {
        if (null == entry) {
            return false;
        }
        switch (entry[16]) {
            case 0:
                if (true == checkSwitch(x, y, event, entry, mask, true, idx, 17)) {
                    if (false == action) {
                        return true;
                    }
                    if (QuestManager.questActive) {
                        MessageSwitch.switchScreen(1, 11328, true, true);
                        PageScheduler.activateMapped(20, 1);
                    } else {
                        SaveManager.saveCurrentSlot();
                        GameCanvasScreen.saveRequested = true;
                        ByteIo.fillRect(ByteIo.screenGraphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                        MessageSwitch.switchScreen(1, 11285, true, true);
                        PageScheduler.activateMapped(20, 1);
                    }
                    return true;
                }
                break;
            case 1:
                if (true == checkSwitch(x, y, event, entry, mask, true, idx, 17)) {
                    if (false == action) {
                        return true;
                    }
                    if (true == GameCanvasScreen.hasSavedGame && !QuestManager.questActive) {
                        MessageSwitch.switchScreen(2, GameCanvasScreen.savedGameStarted ? 11290 : 11289, true, true);
                        PageScheduler.activateMapped(20, 1);
                    } else {
                        MessageSwitch.switchScreen(1, 11329, true, true);
                        PageScheduler.activateMapped(20, 1);
                    }
                    return true;
                }
                break;
            default:
                if (true == checkSwitch(x, y, event, entry, mask, true, idx, 13)) {
                    if (false == action) {
                        return true;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    static boolean hitTestFrames(int x, int y, int event, short[][] entries, int mask, boolean action) {
        if (null == entries) {
            return false;
        }
        for (int i = 0; i <= entries.length - 1; i++) {
            switch (entries[i][0]) {
                case 27:
                    if (true == hitTestFrame(x, y, event, entries[i], mask, action, i)) {
                        break;
                    } else {
                        break;
                    }
            }
        }
        return false;
    }

    static boolean hitTestFrame(int x, int y, int event, short[] entry, int mask, boolean action, int idx) {
        if (null == entry) {
            return false;
        }
        switch (entry[16]) {
            case 1:
                if (true == checkSwitch(x, y, event, entry, mask, true, idx, 17)) {
                    if (false == action) {
                        return true;
                    }
                    if (QuestManager.questActive) {
                        MessageSwitch.switchScreen(1, 11328, true, true);
                        PageScheduler.activateMapped(20, 1);
                    } else {
                        ByteIo.fillRect(ByteIo.screenGraphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                        MessageSwitch.switchScreen(2, 11290, true, true);
                        PageScheduler.activateMapped(20, 1);
                    }
                    return true;
                }
                break;
            case 2:
                if (true == checkSwitch(x, y, event, entry, mask, true, idx, 17)) {
                    if (false == action) {
                        return true;
                    }
                    PageScheduler.allowKind1 = !PageScheduler.allowKind1;
                    if (PageScheduler.allowKind1) {
                        PageScheduler.enabled = true;
                        PageScheduler.deactivateAll();
                        Board.stopAll();
                        if (PageScheduler.isActive(0)) {
                            try {
                                Thread.sleep(GameLayout.timerColorX);
                            } catch (Exception e) {
                            }
                        }
                        PageScheduler.activateMapped(20, 1);
                    }
                    needsRepaint = true;
                    return true;
                }
                break;
            case 3:
                if (true == checkSwitch(x, y, event, entry, mask, true, idx, 17)) {
                    if (false == action) {
                        return true;
                    }
                    PageScheduler.allowKind0 = !PageScheduler.allowKind0;
                    if (PageScheduler.allowKind0) {
                        PageScheduler.enabled = true;
                        PageScheduler.deactivateAll();
                        PageScheduler.activateMapped(GameCanvasScreen.menuKind, 1);
                    } else {
                        PageScheduler.deactivate(0);
                    }
                    needsRepaint = true;
                    return true;
                }
                break;
            case 4:
                if (true == checkSwitch(x, y, event, entry, mask, true, idx, 17)) {
                    if (false == action) {
                        return true;
                    }
                    GameController.changeState(25, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
        }
        return false;
    }

    static boolean checkFrames(int x, int y, int event, short[][] entries, int mask, boolean action) {
        if (null == entries) {
            return false;
        }
        for (int i = 0; i <= entries.length - 1; i++) {
            switch (entries[i][0]) {
                case 27:
                    if (true == checkFrame(x, y, event, entries[i], mask, action, i)) {
                        break;
                    } else {
                        break;
                    }
            }
        }
        return false;
    }

    static boolean checkFrame(int x, int y, int event, short[] entry, int mask, boolean action, int idx) {
        if (null == entry) {
            return false;
        }
        switch (entry[16]) {
            case 2:
                if (true == checkSwitch(x, y, event, entry, mask, true, entry[16], 13)) {
                    if (false == action) {
                        return true;
                    }
                    MessageSwitch.hasTarget = true;
                    MessageSwitch.switchScreen(2, 11312, true, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 3:
                if (true == checkSwitch(x, y, event, entry, mask, true, entry[16], 13)) {
                    if (false == action) {
                        return true;
                    }
                    GameController.changeState(27, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 4:
                if (true == checkSwitch(x, y, event, entry, mask, true, entry[16], 13)) {
                    if (false == action) {
                        return true;
                    }
                    GameController.changeState(26, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 5:
                if (true == checkSwitch(x, y, event, entry, mask, true, entry[16], 13)) {
                    if (false == action) {
                        return true;
                    }
                    hoverId = entry[16];
                    MessageSwitch.hasTarget = true;
                    MessageSwitch.switchScreen(2, 11287, true, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 6:
                if (true == checkSwitch(x, y, event, entry, mask, true, entry[16], 13)) {
                    if (false == action) {
                        return true;
                    }
                    hoverId = entry[16];
                    MessageSwitch.hasTarget = true;
                    ByteIo.fillRect(ByteIo.screenGraphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                    MessageSwitch.switchScreen(2, 11288, true, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 7:
                if (true == checkSwitch(x, y, event, entry, mask, true, entry[16], 13)) {
                    if (false == action) {
                        return true;
                    }
                    SaveManager.resetSaveState();
                    GameController.changeState(28, true);
                    PageScheduler.activateMapped(20, 1);
                    break;
                }
                break;
            case 8:
                if (true == checkSwitch(x, y, event, entry, mask, true, entry[16], 13)) {
                    if (false == action) {
                        return true;
                    }
                    PageScheduler.activateMapped(20, 1);
                    SaveManager.saveCurrentSlot();
                    quitAfterSave = true;
                    GameController.changeState(28, true);
                    quitAfterSave = false;
                    break;
                }
                break;
            case 9:
                if (true == checkSwitch(x, y, event, entry, mask, true, entry[16], 13)) {
                    if (false == action) {
                        return true;
                    }
                    openSupportUrl();
                    break;
                }
                break;
            default:
                if (true == checkSwitch(x, y, event, entry, mask, true, entry[16], 13)) {
                    if (false == action) {
                        return true;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    static boolean matchesSlot(int code, int value) {
        boolean z = false;
        switch (code) {
            case 3:
            case 4:
            case 17:
            case 23:
            case 28:
                if (currentSlot == value) {
                    z = true;
                } else {
                    z = false;
                }
                return z;
            case 13:
                if (MessageSwitch.hasTarget) {
                    if (columns == value) {
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                } else if (currentSlot == value) {
                    z = true;
                } else {
                    z = false;
                }
                return z;
            default:
                return false;
        }
    }

    public static void openSupportUrl() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String string = "";
                        String url = ByteIo.getRedirectUrl();
                        string = url;
                        if (url == null || string.equals("0")) {
                            string = "http://redirect.example/redir/?from=MIB3&op=BFLL&ctg=SUPPORT";
                        }
                        ByteIo.midlet.platformRequest(string);
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    static boolean scanFrames(int x, int y, int event, short[][] entries, int mask, boolean action) {
        if (null == entries) {
            return false;
        }
        for (int i = entries.length - 1; i >= 0; i--) {
            switch (entries[i][0]) {
                case 27:
                    if (true == checkActionEntry(x, y, event, entries[i], mask, action)) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    static boolean checkActionEntry(int x, int y, int event, short[] entry, int mask, boolean action) {
        if (null == entry) {
            return false;
        }
        switch (entry[7]) {
            case 5:
                if (19 == GameCanvasScreen.state) {
                    return false;
                }
                if (0 != GameController.getActiveSession().mode || false != QuestManager.hasQuestFinished()) {
                    if (true == checkSwitchSimple(x, y, event, entry, mask, false)) {
                        if (false == action) {
                            return true;
                        }
                        return true;
                    }
                } else if (true == checkSwitchSimple(x, y, event, entry, mask, true)) {
                    if (false == action) {
                        return true;
                    }
                    frameCounter = 0;
                    GameController.changeState(14, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 33:
                if (false == QuestManager.hasQuestFinished() && true == checkSwitchSimple(x, y, event, entry, mask, true)) {
                    if (false == action) {
                        return true;
                    }
                    TurnController.resetTurnWith(GameCanvasScreen.state);
                    return true;
                }
                break;
            default:
                if (true == checkSwitchSimple(x, y, event, entry, mask, true)) {
                    if (false == action) {
                        return true;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    static boolean checkSwitches(int x, int y, int event, short[][] entries, int mask, boolean action) {
        if (null == entries) {
            return false;
        }
        for (int i = entries.length - 1; i >= 0; i--) {
            switch (entries[i][0]) {
                case 27:
                    if (true == handleSpecialEntry(x, y, event, entries[i], mask, action, i)) {
                        break;
                    } else {
                        break;
                    }
            }
        }
        return false;
    }
}
