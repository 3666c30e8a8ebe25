import javax.microedition.lcdui.Graphics;

public class HudPainter implements ScreenConstants, Paintable {

    public static int baseIndex;

    public static int pendingIndex;

    public static int progress;

    public static int hudWidth;

    static int lastStage;

    public static int cursorCount;

    public static int currentSlot;

    public static int columnCount;

    public static int cursorOffset;

    public static int infoMode;

    public static boolean inPreview = false;

    public static boolean detailsVisible = false;

    public static int currentCategory;

    public static Building hudModel;

    static void drawCounter(Graphics graphics, int screenX, int screenY, int screenW, short[] entry) {
        if (null == entry) {
            return;
        }
        switch (entry[13]) {
            case 0:
            case 1: {
                short idx = entry[14];
                if (idx != -1 && GameCanvasScreen.slotBusy[idx] == false) {
                    int idIndex = GameCanvasScreen.slots[idx].id;
                    int value = InventoryManager.getStat(idIndex, 2);
                    int half = value / 2;
                    if (entry[13] == 0) {
                        renderValue(graphics, screenX, screenY, screenW, entry, String.valueOf(value));
                    } else if (entry[13] == 1) {
                        renderValue(graphics, screenX, screenY, screenW, entry, String.valueOf(half));
                    }
                }
                break;
            }
            case 2: {
                renderValue(graphics, screenX, lastStage + screenY, screenW, entry, String.valueOf(GameCanvasScreen.counterAmount));
                break;
            }
            case 4: {
                renderValue(graphics, screenX, lastStage + screenY, screenW, entry, String.valueOf(GameCanvasScreen.secondaryAmount));
            }
        }
    }

    static void drawVisibleItem(Graphics graphics, int screenX, int screenY, int screenW, short[] entry) {
        if (null == entry) {
            return;
        }
        switch (entry[5]) {
            case 11: {
                short idx = entry[16];
                renderItemFrame(graphics, screenX, screenY, screenW, entry, GameCanvasScreen.slots[idx].id + 20);
                break;
            }
            case 18: {
                switch (entry[7]) {
                    case 52: {
                        if (GameCanvasScreen.slotBusy[entry[16]] == false) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        }
                        break;
                    }
                    case 53: {
                        if (GameFlow.indexFromLevel(currentSlot) != entry[16] || QuestManager.questActive) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        } else {
                            renderItemFrame(graphics, screenX, screenY, screenW, entry, 63);
                        }
                        break;
                    }
                    case 54: {
                        if (GameFlow.indexFromLevel(currentSlot) != entry[16] || QuestManager.questActive) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        } else {
                            renderItemFrame(graphics, screenX, screenY, screenW, entry, 64);
                        }
                        break;
                    }
                    case 77: {
                        // nothing is drawn for this frame
                        break;
                    }
                    case 55: {
                        if (MessageSwitch.transitioning == false
                                && (QuestManager.questActive == false || QuestManager.currentQuest[0] != 0)) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        }
                        break;
                    }
                    default: {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                }
                break;
            }
            case 20: {
                if (entry[7] == 34) {
                    if (GameCanvasScreen.hintHidden != false) {
                        return;
                    }
                    renderItem(graphics, screenX, screenY, screenW, entry);
                }
                break;
            }
            default: {
                if (entry[7] != 52) {
                    renderItem(graphics, screenX, screenY, screenW, entry);
                }
                break;
            }
        }
    }

    static void drawItemList(Graphics graphics, int screenX, int screenY, int screenW, short[][] list) {
        if (null == list) {
            return;
        }
        int idx = 0;
        while (idx < list.length) {
            if (idx != 14) {
                switch (list[idx][0]) {
                    case 24: {
                        if (currentCategory == list[idx][13]) {
                            String label = "";
                            if (GameCanvasScreen.selectionMode != 0) {
                                int slot = progress + cursorOffset;
                                int idx2 = InventoryManager.offsetForGroup(currentCategory, slot);
                                if (currentCategory == 1) {
                                    label = MapScreenController.getString(8227 + GameCanvasScreen.inventoryEntries[idx2][0]);
                                } else {
                                    label = MapScreenController.getString(8212 + GameCanvasScreen.inventoryEntries[idx2][0]);
                                }
                            } else {
                                label = MapScreenController.getString(list[idx][11]);
                            }
                            renderLabel(graphics, screenX, screenY, screenW, list[idx], label);
                        }
                        if (inPreview && list[idx][14] == 50 && currentCategory == 0) {
                            String label = MapScreenController.getString(list[idx][11]);
                            renderLabel(graphics, screenX, screenY, screenW, list[idx], label);
                        }
                        if (51 == idx && true == inPreview && currentCategory == 1) {
                            int slot = progress + cursorOffset;
                            int idx2 = InventoryManager.offsetForGroup(currentCategory, slot);
                            String label = MapScreenController.getString(11369 + GameCanvasScreen.inventoryEntries[idx2][0]);
                            renderLabel(graphics, screenX, screenY, screenW, list[idx], label);
                        }
                        if (15 == idx && GameCanvasScreen.selectionMode != 0 && MessageSwitch.transitioning == false) {
                            String label = MapScreenController.getString(list[idx][11]);
                            if (true == inPreview) {
                                label = MapScreenController.getString(11377);
                            }
                            renderLabel(graphics, screenX, screenY, screenW, list[idx], label);
                        }
                        break;
                    }
                    case 23: {
                        drawIconEntry(graphics, screenX, screenY, screenW, list[idx]);
                        break;
                    }
                    case 25: {
                        switch (list[idx][11]) {
                            case 0: {
                                renderValue(graphics, screenX, screenY, screenW, list[idx], String.valueOf(GameCanvasScreen.primaryAmount));
                                break;
                            }
                            case 1: {
                                if (GameCanvasScreen.secondaryVisible != false) {
                                    renderValue(graphics, screenX, screenY, screenW, list[idx], String.valueOf(GameCanvasScreen.secondaryAmount));
                                }
                                break;
                            }
                            case 2: {
                                StringBuffer strbuffer = new StringBuffer();
                                strbuffer.append(GameCanvasScreen.currentAmount);
                                strbuffer.append(" / ");
                                strbuffer.append(GameCanvasScreen.maximumAmount);
                                renderValue(graphics, screenX, screenY, screenW, list[idx], String.valueOf(strbuffer));
                                break;
                            }
                            case 51: {
                                int slot = progress + cursorOffset;
                                if (true == inPreview && currentCategory == 0) {
                                    int value = InventoryManager.getStat(GameCanvasScreen.inventoryEntries[InventoryManager.offsetForGroup(currentCategory, slot)][0], 6);
                                    renderValue(graphics, screenX, lastStage + screenY, screenW, list[idx], String.valueOf(value));
                                }
                                break;
                            }
                            case 52: {
                                int slot = progress + cursorOffset;
                                if (true == inPreview && currentCategory == 0) {
                                    int value = InventoryManager.getStat(GameCanvasScreen.inventoryEntries[InventoryManager.offsetForGroup(currentCategory, slot)][0], 7);
                                    renderValue(graphics, screenX, lastStage + screenY, screenW, list[idx], String.valueOf(value));
                                }
                                break;
                            }
                            case 54: {
                                int slot = progress + cursorOffset;
                                if (true == inPreview && currentCategory == 0) {
                                    int value = InventoryManager.getStat(GameCanvasScreen.inventoryEntries[InventoryManager.offsetForGroup(currentCategory, slot)][0], 9);
                                    renderValue(graphics, screenX, lastStage + screenY, screenW, list[idx], String.valueOf(value));
                                }
                                break;
                            }
                            case 53: {
                                int slot = progress + cursorOffset;
                                if (true == inPreview && currentCategory == 0) {
                                    int value = InventoryManager.getStat(GameCanvasScreen.inventoryEntries[InventoryManager.offsetForGroup(currentCategory, slot)][0], 8);
                                    renderValue(graphics, screenX, lastStage + screenY, screenW, list[idx], String.valueOf(value));
                                }
                                break;
                            }
                            case 5: {
                                int slot = progress + list[idx][13];
                                int idx2 = InventoryManager.offsetForGroup(currentCategory, slot);
                                int amount = GameCanvasScreen.inventoryEntries[idx2][1];
                                int bagSize = InventoryManager.countFreeSlots(currentCategory);
                                if (amount != 0) {
                                    if (slot < bagSize) {
                                        renderValue(graphics, screenX, screenY, screenW, list[idx], new StringBuffer().append("X").append(String.valueOf(amount)).toString());
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 27: {
                        drawOptionalItem(graphics, screenX, screenY, screenW, list[idx]);
                        break;
                    }
                }
            }
            idx++;
        }
    }

    static void drawOptionalItem(Graphics graphics, int screenX, int screenY, int screenW, short[] entry) {
        int bagSize;
        if (null == entry) {
            return;
        }
        switch (entry[5]) {
            case 2: {
                switch (entry[7]) {
                    case 13: {
                        if (GameCanvasScreen.secondaryVisible == true) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        }
                    }
                    break;
                    case 33: {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                    }
                    break;
                    default: {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (entry[7]) {
                    case 15: {
                        if (MessageSwitch.transitioning == false) {
                            if (currentCategory == 0 && hudWidth > 0 && inPreview == false) {
                                if (GameCanvasScreen.selectionMode > 0 && MessageSwitch.transitioning == false) {
                                    GameCanvasScreen.actionButtonShown = true;
                                    renderItem(graphics, screenX, screenY, screenW, entry);
                                } else {
                                    GameCanvasScreen.actionButtonShown = false;
                                }
                            } else {
                                GameCanvasScreen.actionButtonShown = false;
                            }
                        }
                    }
                    break;
                    case 6: {
                        if (MessageSwitch.transitioning == false) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        }
                    }
                    break;
                    default: {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (entry[7]) {
                    case 14:
                    case 3:
                    case 13: {
                        if (entry[7] == 3) {
                            return;
                        }
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                    case 0: {
                        bagSize = InventoryManager.countFreeSlots(currentCategory);
                        if (progress + entry[16] < bagSize) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        }
                        break;
                    }
                    case 25:
                    case 24:
                    case 23:
                    case 22: {
                        if (inPreview != false && currentCategory == 0) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                            break;
                        }
                        break;
                    }
                    case 30:
                    case 33: {
                        if (inPreview == false) {
                            return;
                        }
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                    case 9: {
                        if (entry[16] >= 2) {
                            return;
                        }
                        if (currentCategory == entry[16]) {
                            if (GameCanvasScreen.selectionMode > 0) {
                                renderItemFrame(graphics, screenX, screenY, screenW, entry, 10);
                            } else {
                                renderItemFrame(graphics, screenX, screenY, screenW, entry, 34);
                            }
                        } else {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        }
                    }
                    break;
                    default: {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                    }
                    break;
                }
                break;
            }
            case 9: {
                if (entry[16] < 0 && inPreview == false) {
                    return;
                }
                int slot;
                if (entry[16] < 0 && inPreview != false) {
                    slot = progress + cursorOffset;
                } else {
                    slot = progress + entry[16];
                }
                bagSize = InventoryManager.countFreeSlots(currentCategory);
                if (slot < bagSize) {
                    int idx2 = InventoryManager.offsetForGroup(currentCategory, slot);
                    if (currentCategory == 0) {
                        renderItemSprite(graphics, screenX, screenY, screenW, entry, 11, 20 + GameCanvasScreen.inventoryEntries[idx2][0], -1);
                    } else if (currentCategory == 1) {
                        renderItemSprite(graphics, screenX, screenY, screenW, entry, 12, 35 + GameCanvasScreen.inventoryEntries[idx2][0], -1);
                    } else {
                        renderItemFrame(graphics, screenX, screenY, screenW, entry, InventoryManager.toIndex(currentCategory, GameCanvasScreen.inventoryEntries[idx2][0]));
                    }
                }
                break;
            }
            case 18: {
                switch (entry[7]) {
                    case 14: {
                        int used = InventoryManager.findEmptySlot(currentCategory);
                        if (used % GameLayout.scoreGap != 0 && columnCount > 1) {
                            if (progress > 0) {
                                renderItemFrames(graphics, screenX, screenY, screenW, entry, 12, 42);
                            }
                        }
                    }
                    break;
                    case 15: {
                        int used = InventoryManager.findEmptySlot(currentCategory);
                        if (used % GameLayout.scoreGap != 0 && columnCount > 1) {
                            bagSize = InventoryManager.countFreeSlots(currentCategory);
                            if (progress + 4 < bagSize) {
                                renderItemFrames(graphics, screenX, screenY, screenW, entry, 13, 43);
                            }
                        }
                    }
                    break;
                    default: {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                }
                break;
            }
            default: {
                renderItem(graphics, screenX, screenY, screenW, entry);
                break;
            }
        }
    }

    static void drawTimedItemList(Graphics graphics, int screenX, int screenY, int screenW, short[][] list) {
        String label;
        if (null == list) {
            return;
        }
        int idx = 0;
        while (idx < list.length) {
            if (12 == idx && QuestManager.questActive == true) {
                idx++;
                continue;
            }
            if (35 == idx && QuestManager.questActive == true) {
                idx++;
                continue;
            }
            if (36 == idx) {
                idx++;
                continue;
            }
            switch (list[idx][0]) {
                case 23: {
                    drawIconEntry(graphics, screenX, screenY, screenW, list[idx]);
                    break;
                }
                case 24: {
                    label = "";
                    int level = GameCanvasScreen.selectedIndex;
                    if (list[idx][13] != 6) {
                        if (19 == idx) {
                            if (GameCanvasScreen.unlockValue < InventoryManager.getStat(level, 4)
                                    && GameCanvasScreen.unlockOverride == false) {
                                int required = InventoryManager.getStat(level, 4);
                                label = MapScreenController.getString(11276);
                                label = ByteIo.replaceParam(label, String.valueOf(required));
                                renderLabel(graphics, screenX, screenY, screenW, list[idx], label);
                                break;
                            }
                        }
                        if (35 == idx) {
                            if (GameCanvasScreen.currentScreen != 35) {
                                break;
                            } else if (true == MessageSwitch.transitioning) {
                                break;

                            } else if (GameCanvasScreen.unlockValue < InventoryManager.getStat(level, 4)) {
                                break;
                            }
                        }
                        if (1 == idx) {
                            if (infoMode == 500) {
                                renderLabel(graphics, screenX, screenY, screenW, list[idx], MapScreenController.getString(8203));
                                break;
                            }
                            if (infoMode == 501) {
                                renderLabel(graphics, screenX, screenY, screenW, list[idx], MapScreenController.getString(8204));
                                break;
                            }
                            break;
                        } else {
                            if (18 == idx) {
                                label = MapScreenController.getString(list[idx][11] + level);
                            } else {
                                label = MapScreenController.getString(list[idx][11]);
                            }
                            if (list[idx][14] == 50 && detailsVisible == false) {
                                break;
                            }
                            if (detailsVisible == true) {
                                renderLabel(graphics, screenX, screenY, screenW, list[idx], label);
                            } else {
                                renderLabel(graphics, screenX, screenY, screenW, list[idx], label);
                            }
                            break;
                        }
                    } else {
                        if (level < 10) {
                            int seconds;
                            if (hudModel.typeId == 501) {
                                seconds = InventoryManager.getStat(level, 3) / Building.tickDivisor;
                                seconds -= (int) (0.20 * seconds);
                            } else {
                                seconds = InventoryManager.getStat(level, 3) / Building.tickDivisor;
                            }
                            ByteIo.setColor(65280);
                            // remaining time as hh:mm:ss
                            int hr1 = ((seconds) / 3600) / 10;
                            int hr2 = ((seconds) / 3600) % 10;
                            int min1 = ((seconds / 60) % 60) / 10;
                            int min2 = ((seconds / 60) % 60) % 10;
                            int sc1 = (seconds % 60) / 10;
                            int sc2 = (seconds % 60) % 10;
                            StringBuffer strbuffer = new StringBuffer();
                            strbuffer.append("");
                            strbuffer.append(hr1);
                            strbuffer.append(hr2);
                            strbuffer.append(":");
                            strbuffer.append(min1);
                            strbuffer.append(min2);
                            strbuffer.append(":");
                            strbuffer.append(sc1);
                            strbuffer.append(sc2);
                            renderLabel(graphics, screenX, screenY, screenW, list[idx], strbuffer.toString());
                        }
                        break;
                    }
                }
                case 25: {
                    drawNumericValue(graphics, screenX, screenY, screenW, list[idx]);
                    break;
                }
                case 27: {
                    drawRowItem(graphics, screenX, screenY, screenW, list[idx]);
                    break;
                }
            }
            idx++;
        }
    }

    static void drawNumericValue(Graphics graphics, int screenX, int screenY, int screenW, short[] entry) {
        if (null == entry) {
            return;
        }

        try {
            switch (entry[11]) {
                case 0: {
                    renderValue(graphics, screenX, screenY, screenW, entry, String.valueOf(GameCanvasScreen.primaryAmount));
                    break;
                }
                case 1: {
                    renderValue(graphics, screenX, screenY, screenW, entry, String.valueOf(GameCanvasScreen.secondaryAmount));
                    break;
                }
                case 2: {
                    renderValue(graphics, screenX, screenY, screenW, entry, String.valueOf(GameCanvasScreen.currentAmount));
                    break;
                }
                case 6: {
                    int levelIndex = baseIndex + entry[13];
                    if (levelIndex < GameCanvasScreen.levelData.length) {
                        int seconds = InventoryManager.getStat(levelIndex, 3) / Building.tickDivisor;
                        renderValue(graphics, screenX, lastStage + screenY, screenW, entry, String.valueOf(seconds));
                    }
                    break;
                }
                case 3: {
                    int levelIndex = baseIndex + entry[13];
                    if (levelIndex < GameCanvasScreen.levelData.length) {
                        int value = InventoryManager.getStat(levelIndex, 1);
                        renderValue(graphics, screenX, lastStage + screenY, screenW, entry, String.valueOf(value));
                    }
                    break;
                }
                case 51: {
                    int levelIndex = baseIndex + entry[13] + 1;
                    if (levelIndex < GameCanvasScreen.levelData.length && detailsVisible == true) {
                        int value = InventoryManager.getStat(levelIndex, 6);
                        renderValue(graphics, screenX, lastStage + screenY, screenW, entry, String.valueOf(value));
                    }
                    break;
                }
                case 52: {
                    int levelIndex = baseIndex + entry[13] + 1;
                    if (levelIndex < GameCanvasScreen.levelData.length && detailsVisible == true) {
                        int value = InventoryManager.getStat(levelIndex, 7);
                        renderValue(graphics, screenX, lastStage + screenY, screenW, entry, String.valueOf(value));
                    }
                    break;
                }
                case 54: {
                    int levelIndex = baseIndex + entry[13] + 1;
                    if (levelIndex < GameCanvasScreen.levelData.length && detailsVisible == true) {
                        int value = InventoryManager.getStat(levelIndex, 9);
                        renderValue(graphics, screenX, lastStage + screenY, screenW, entry, String.valueOf(value));
                    }
                    break;
                }
                case 53: {
                    int levelIndex = baseIndex + entry[13] + 1;
                    if (levelIndex < GameCanvasScreen.levelData.length && detailsVisible == true) {
                        int value = InventoryManager.getStat(levelIndex, 8);
                        renderValue(graphics, screenX, lastStage + screenY, screenW, entry, String.valueOf(value));
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    static void drawRowItem(Graphics graphics, int screenX, int screenY, int screenW, short[] entry) {
        if (null == entry) {
            return;
        }
        if (entry[7] == 6 && true == GameCanvasScreen.listLocked) {
            return;
        }
        switch (entry[5]) {
            case 2: {
                renderItem(graphics, screenX, screenY, screenW, entry);
                break;
            }
            case 3: {
                if ((entry[7] != 7 && entry[7] != 6 || GameCanvasScreen.currentScreen == 35)
                        && (entry[7] != 7 && entry[7] != 6 || true != MessageSwitch.transitioning)) {
                    if (entry[7] == 7) {
                        if (InventoryManager.getStat(GameCanvasScreen.selectedIndex, 4) > GameCanvasScreen.unlockValue
                                && GameCanvasScreen.unlockOverride == false) {
                            break;
                        }
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                    renderItem(graphics, screenX, screenY, screenW, entry);
                }
                break;
            }
            case 4: {
                switch (entry[7]) {
                    case 19: {
                        int level = GameCanvasScreen.selectedIndex;
                        if (GameCanvasScreen.unlockOverride == false) {
                            if (GameCanvasScreen.unlockValue < InventoryManager.getStat(level, 4)) {
                                renderItemFrame(graphics, screenX, screenY, screenW, entry, 35);
                                break;
                            }
                        }
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                    case 24: {
                        if (detailsVisible == true) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        }
                    }
                    break;
                    case 25: {
                        if (detailsVisible == true) {
                            renderItem(graphics, screenX, screenY, screenW, entry);
                        }
                    }
                    break;
                    case 22:
                    case 23: {
                        if (detailsVisible == false) {
                            break;
                        }
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                    case 11: {
                        // centre the row of buttons horizontally
                        entry[1] = (short) ((MyDate.displayWidth - (cursorCount - 1) * GameLayout.shortIconFour) / 2);
                        for (int index = 0; index < cursorCount; index++) {
                            if (GameCanvasScreen.selectedIndex == index) {
                                renderItemFrame(graphics, screenX, index * GameLayout.shortIconThree, screenW, entry, 12);
                            } else {
                                renderItem(graphics, screenX, index * GameLayout.shortIconThree, screenW, entry);
                            }
                        }
                        break;
                    }
                    default: {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                }
                break;
            }
            case 11: {
                int level = GameCanvasScreen.selectedIndex;
                if (level < 10) {
                    if (detailsVisible == false) {
                        renderItemSprite(graphics, screenX, screenY, screenW, entry, entry[5], entry[7] + level, -1);
                    }
                }
                break;
            }
            case 18: {
                switch (entry[7]) {
                    case 14: {
                        if (true != GameCanvasScreen.listLocked && GameCanvasScreen.selectedIndex > 0) {
                            renderItemFrames(graphics, screenX, screenY, screenW, entry, 12, 42);
                        }
                    }
                    break;
                    case 15: {
                        if (true != GameCanvasScreen.listLocked && GameCanvasScreen.selectedIndex < 10 - 1) {
                            renderItemFrames(graphics, screenX, screenY, screenW, entry, 13, 43);
                        }
                    }
                    break;
                    default: {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                }
                break;
            }
            default: {
                renderItem(graphics, screenX, screenY, screenW, entry);
                break;
            }
        }
    }

    static void drawStatusList(Graphics graphics, int screenX, int screenY, int screenW, short[][] list) {
        if (null == list) {
            return;
        }
        for (int index = 0; index < list.length; ++index) {
            String label;
            switch (list[index][0]) {
                case 24: {
                    if (GameCanvasScreen.statusTab == 2) {
                        break;
                    }
                    if (list[index][14] == -1) {
                        break;
                    }
                    label = MapScreenController.getString(list[index][11]);
                    if (GameCanvasScreen.statusTab == 0) {
                        if (list[index][14] == GameLayout.statusFlags) {
                            if (InventoryManager.indexFromState(currentSlot) == list[index][13]) {
                                label = MapScreenController.getString(list[index][11]);
                                renderLabel(graphics, screenX, screenY, screenW, list[index], label);
                            }
                        }
                    } else if (GameCanvasScreen.statusTab == 1) {
                        if (GameCanvasScreen.firstProgress == list[index][13]) {
                            label = MapScreenController.getString(list[index][11]);
                            renderLabel(graphics, screenX, screenY, screenW, list[index], label);
                        }
                    }
                    break;
                }
                case 25: {
                    if (GameCanvasScreen.statusTab == 2) {
                        break;
                    }
                    if (list[index][14] == GameLayout.statusX) {
                        StringBuffer strbuffer = new StringBuffer();
                        strbuffer.append("");
                        strbuffer.append(GameCanvasScreen.completedSteps);
                        strbuffer.append(" / 3");
                        label = String.valueOf(strbuffer);
                        if (MessageSwitch.transitioning == false) {
                            if (GameFlow.stateToIndex(currentSlot) == list[index][13]) {
                                if (GameCanvasScreen.secondProgress == list[index][13]) {
                                    if (GameCanvasScreen.firstProgress == GameCanvasScreen.firstTarget) {
                                        if (GameCanvasScreen.secondProgress == GameCanvasScreen.secondTarget) {
                                            renderValue(graphics, screenX, screenY, screenW, list[index], label);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 27: {
                    if (6 != index && 5 != index || MessageSwitch.transitioning != true) {
                        drawStateItem(graphics, screenX, screenY, screenW, list[index]);
                    }
                    break;
                }
            }
        }
    }

    static void drawStateItem(Graphics graphics, int screenX, int screenY, int screenW, short[] entry) {
        if (null == entry) {
            return;
        }
        switch (entry[5]) {
            case 5: {
                switch (entry[7]) {
                    case 9: {
                        if (GameCanvasScreen.statusTab == 0 && entry[17] == GameLayout.statusFlags) {
                            if (GameCanvasScreen.firstTarget < entry[16]) {
                                renderItem(graphics, screenX, screenY, screenW, entry);
                            }
                        }
                        break;
                    }
                    case 19: {
                        if (GameCanvasScreen.statusTab == 1 && entry[17] == GameLayout.statusX) {
                            if (GameCanvasScreen.firstProgress < 3) {
                                if (entry[16] < 3) {
                                    if (GameCanvasScreen.secondProgress < entry[16]
                                            && GameCanvasScreen.firstProgress >= GameCanvasScreen.firstTarget) {
                                        renderItem(graphics, screenX, screenY, screenW, entry);
                                    } else if (GameFlow.stateToIndex(currentSlot) == entry[16]) {
                                        if (GameCanvasScreen.secondProgress == entry[16]
                                                && GameCanvasScreen.firstProgress == GameCanvasScreen.firstTarget
                                                && GameCanvasScreen.secondProgress == GameCanvasScreen.secondTarget) {
                                            renderItemFrame(graphics, screenX, screenY, screenW, entry, 23);
                                        } else {
                                            renderItemFrame(graphics, screenX, screenY, screenW, entry, 22);
                                        }
                                    } else if (GameCanvasScreen.secondProgress == entry[16]
                                            && GameCanvasScreen.firstProgress == GameCanvasScreen.firstTarget
                                            && GameCanvasScreen.secondProgress == GameCanvasScreen.secondTarget) {
                                        renderItemFrame(graphics, screenX, screenY, screenW, entry, 20);
                                    } else {
                                        renderItemFrame(graphics, screenX, screenY, screenW, entry, 21);
                                    }
                                }
                            } else if (GameCanvasScreen.secondProgress < entry[16]
                                    && GameCanvasScreen.firstProgress >= GameCanvasScreen.firstTarget) {
                                renderItem(graphics, screenX, screenY, screenW, entry);
                            } else if (GameFlow.stateToIndex(currentSlot) == entry[16]) {
                                if (GameCanvasScreen.secondProgress == entry[16]
                                        && GameCanvasScreen.firstProgress == GameCanvasScreen.firstTarget
                                        && GameCanvasScreen.secondProgress == GameCanvasScreen.secondTarget) {
                                    renderItemFrame(graphics, screenX, screenY, screenW, entry, 23);
                                } else {
                                    renderItemFrame(graphics, screenX, screenY, screenW, entry, 22);
                                }
                            } else if (GameCanvasScreen.secondProgress == entry[16]
                                    && GameCanvasScreen.firstProgress == GameCanvasScreen.firstTarget
                                    && GameCanvasScreen.secondProgress == GameCanvasScreen.secondTarget) {
                                renderItemFrame(graphics, screenX, screenY, screenW, entry, 20);
                            } else {
                                renderItemFrame(graphics, screenX, screenY, screenW, entry, 21);
                            }
                        }
                        break;
                    }
                    case 11: {
                        if (GameCanvasScreen.statusTab == 0 && entry[17] == GameLayout.statusFlags) {
                            if (InventoryManager.indexFromState(currentSlot) == entry[16]) {
                                renderItemFrame(graphics, screenX, screenY, screenW, entry, 12);
                            } else {
                                renderItem(graphics, screenX, screenY, screenW, entry);
                            }
                        }
                        break;
                    }
                    default: {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (entry[7]) {
                    case 6: {
                        if (GameCanvasScreen.statusTab == 2) {
                            GameCanvasScreen.statusButtonShown = false;
                            return;
                        }
                        GameCanvasScreen.statusButtonShown = true;
                        renderItem(graphics, screenX, screenY, screenW, entry);
                        break;
                    }
                }
                break;
            }
            default: {
                if (GameCanvasScreen.statusTab == 0) {
                    if (entry[17] != GameLayout.statusX) {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                    }
                } else if (GameCanvasScreen.statusTab == 1) {
                    if (entry[17] != GameLayout.statusFlags) {
                        renderItem(graphics, screenX, screenY, screenW, entry);
                    }
                }
            }
        }
    }

}
