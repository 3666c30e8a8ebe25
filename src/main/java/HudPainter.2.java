import javax.microedition.lcdui.Graphics;

public class HudPainter implements ScreenConstants, Paintable {
    public static boolean drawEnabled = true;

    static void drawItems(Graphics gx, int menuId, int left, int top, short[][] items) {
        int count = 0;
        if (null == items) {
            return;
        }
        if (false == drawEnabled) {
            return;
        }
        DrawUtil.setClip(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        gx.setColor(GameLayout.iconTint);
        DrawUtil.fillRect(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        for (count = 0; count < items.length; count++) {
            if (count == 13 || count == 14) {
                if (true == MessageSwitch.transitioning && (count == 13 || count == 14)) {
                    continue;
                }
                continue;
            }
            switch (items[count][0]) {
                case 21 :
                    paintFlag(gx, menuId, left, top, items[count]);
                    break;
                case 22 :
                    paintBar(gx, menuId, left, top, items[count]);
                    break;
                case 23 :
                    paintCaption(gx, menuId, left, top, items[count]);
                    break;
                case 24 :
                    String s = null;
                    if (3 == items[count][13]) {
                        s = MapScreenController.getString(11317);
                        if (PageScheduler.allowKind0) {
                            s += MapScreenController.getString(11318);
                        } else {
                            s += MapScreenController.getString(11319);
                        }
                    } else if (2 == items[count][13]) {
                        s = MapScreenController.getString(11316);
                        if (PageScheduler.allowKind1) {
                            s += MapScreenController.getString(11318);
                        } else {
                            s += MapScreenController.getString(11319);
                        }
                    }
                    drawLabel(gx, menuId, left, top, items[count], s);
                    break;
                case 27 :
                    drawFrame(gx, menuId, left, top, items[count]);
                    break;
            }
        }
    }

    static void drawAllItems(Graphics gx, int menuId, int left, int top, short[][] items) {
        int count = 0;
        if (null == items) {
            return;
        }
        DrawUtil.setClip(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        gx.setColor(GameLayout.iconTint);
        DrawUtil.fillRect(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        for (count = 0; count < items.length; count++) {
            switch (items[count][0]) {
                case 21 :
                    paintFlag(gx, menuId, left, top, items[count]);
                    break;
                case 22 :
                    paintBar(gx, menuId, left, top, items[count]);
                    break;
                case 23 :
                    paintCaption(gx, menuId, left, top, items[count]);
                    break;
                case 24 :
                    drawLabel(gx, menuId, left, top, items[count], null);
                    break;
                case 27 :
                    drawFrame(gx, menuId, left, top, items[count]);
                    break;
            }
        }
    }

    static void drawItemsSkipFirst(Graphics gx, int menuId, int left, int top, short[][] items) {
        int count = 0;
        if (null == items) {
            return;
        }
        for (count = 0; count < items.length; count++) {
            if (count == 0) {
                continue;
            }
            switch (items[count][0]) {
                case 21 :
                    paintFlag(gx, menuId, left, top, items[count]);
                    break;
                case 22 :
                    paintBar(gx, menuId, left, top, items[count]);
                    break;
                case 23 :
                    paintCaption(gx, menuId, left, top, items[count]);
                    break;
                case 24 :
                    drawLabel(gx, menuId, left, top, items[count], null);
                    break;
                case 27 :
                    drawFrame(gx, menuId, left, top, items[count]);
                    break;
            }
        }
    }

    static void drawMenuItems(Graphics gx, int menuId, int left, int top, short[][] items) {
        int count = 0;

        if (null == items) {
            return;
        }
        for (count = 0; count < items.length; count++) {
            if (count == 6 || count == 7) {
                continue;
            }
            switch (items[count][0]) {
                case 22 :
                    paintBar(gx, menuId, left, top, items[count]);
                    break;
                case 23 :
                    if (GameCanvasScreen.menuMode == 2) {
                        paintCaption(gx, menuId, left, top, items[count]);
                    } else {
                        if (13 == items[count][12]) {
                            continue;
                        }
                        paintCaption(gx, menuId, left, top, items[count]);
                    }
                    break;
                case 25 :
                    if (GameCanvasScreen.menuMode == 2) {
                        String str = ((GameCanvasScreen.pageIndex + 1) + " / " + (GameCanvasScreen.lastPage + 1));
                        drawAlignedText(gx, menuId, left, top, items[count], str);
                    }
                    break;
                case 24 :
                    switch (items[count][13]) {
                        case 0 :
                            if (GameCanvasScreen.menuMode == 0) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String str = MapScreenController.getString(12403);
                                drawLabel(gx, menuId, left, top, items[count], str);
                            } else if (GameCanvasScreen.menuMode == 1 && GameCanvasScreen.subMode == 3) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String str = MapScreenController.getString(12441);
                                drawLabel(gx, menuId, left, top, items[count], str);
                            } else if (GameCanvasScreen.menuMode == 1 && 21 != items[count][14]) {
                                if (GameCanvasScreen.subMode == 0) {
                                    String str = MapScreenController.getString(12407);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                } else if (GameCanvasScreen.subMode == 1) {
                                    String str = MapScreenController.getString(12419);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                } else if (GameCanvasScreen.subMode == 2) {
                                    String str = MapScreenController.getString(12429);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                }
                            }
                            break;
                        case 1 :
                            if (GameCanvasScreen.menuMode == 0) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String str = MapScreenController.getString(12404);
                                drawLabel(gx, menuId, left, top, items[count], str);
                            } else if (GameCanvasScreen.menuMode == 1 && GameCanvasScreen.subMode == 3) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String str = MapScreenController.getString(12443);
                                drawLabel(gx, menuId, left, top, items[count], str);
                            } else if (GameCanvasScreen.menuMode == 1 && 21 != items[count][14]) {
                                if (GameCanvasScreen.subMode == 0) {
                                    String str = MapScreenController.getString(12411);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                } else if (GameCanvasScreen.subMode == 1) {
                                    String str = MapScreenController.getString(7172);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                } else if (GameCanvasScreen.subMode == 2) {
                                    String str = MapScreenController.getString(12433);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                }
                            }
                            break;
                        case 2 :
                            if (GameCanvasScreen.menuMode == 0) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String str = MapScreenController.getString(12405);
                                drawLabel(gx, menuId, left, top, items[count], str);
                            } else if (GameCanvasScreen.menuMode == 1 && GameCanvasScreen.subMode == 3) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String str = MapScreenController.getString(12445);
                                drawLabel(gx, menuId, left, top, items[count], str);
                            } else if (GameCanvasScreen.menuMode == 1 && 21 != items[count][14]) {
                                if (GameCanvasScreen.subMode == 0) {
                                    String str = MapScreenController.getString(12415);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                } else if (GameCanvasScreen.subMode == 1) {
                                    String str = MapScreenController.getString(12427);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                } else if (GameCanvasScreen.subMode == 2) {
                                    String str = MapScreenController.getString(12437);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                }
                            }
                            break;
                        case 3 :
                            if (GameCanvasScreen.menuMode == 0) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String str = MapScreenController.getString(12406);
                                drawLabel(gx, menuId, left, top, items[count], str);
                            } else if (GameCanvasScreen.menuMode == 1 && GameCanvasScreen.subMode == 3) {
                                if (18 != items[count][14]) {
                                    String str = MapScreenController.getString(12447);
                                    drawLabel(gx, menuId, left, top, items[count], str);
                                }
                            }
                            break;
                        case 30 :
                            if (GameCanvasScreen.menuMode == 2) {
                                String str = MapScreenController.getString(12407 + GameCanvasScreen.pageIndex * 2);
                                drawLabel(gx, menuId, left, top, items[count], str);
                            }
                            break;
                        case 31 :
                            if (GameCanvasScreen.menuMode == 2) {
                                String str = MapScreenController.getString(12408 + GameCanvasScreen.pageIndex * 2);
                                drawLabel(gx, menuId, left, top, items[count], str);
                            }
                            break;
                        default :
                            drawLabel(gx, menuId, left, top, items[count], null);
                            break;
                    }
                    break;
                case 27 :
                    drawSlot(gx, menuId, left, top, items[count]);
                    break;
            }
        }
    }

    static void drawSlot(Graphics gx, int menuId, int left, int top, short[] item) {
        int objId = 0;
        if (null == item) {
            return;
        }
        switch (item[5]) {
            case 3 :
                if (item[7] == 7) {
                    if (GameCanvasScreen.menuMode != 2) {
                        drawFrame(gx, menuId, left, top, item);
                    }
                } else {
                    drawFrame(gx, menuId, left, top, item);
                }
                break;
            case 18 :
                switch (item[7]) {
                    case 3 :
                        if (GameCanvasScreen.menuMode == 0) {
                            objId = item[16];
                            if (item[17] == 18 || item[17] == 13) {
                                break;
                            }
                            if (currentSlot == objId) {
                                drawFrame(gx, menuId, left, top, item, 40);
                            } else {
                                drawFrame(gx, menuId, left, top, item);
                            }
                        } else if (GameCanvasScreen.menuMode == 1) {
                            objId = item[16];
                            if (GameCanvasScreen.subMode == 3) {
                                if (item[17] != 18 && item[17] != 13) {
                                    if (currentSlot == objId) {
                                        drawFrame(gx, menuId, left, top, item, 40);
                                    } else {
                                        drawFrame(gx, menuId, left, top, item);
                                    }
                                }
                            } else if (item[17] != 21 && item[17] != 13) {
                                if (currentSlot == objId) {
                                    drawFrame(gx, menuId, left, top, item, 40);
                                } else {
                                    drawFrame(gx, menuId, left, top, item);
                                }
                            }
                        }
                        break;
                    case 12 :
                    case 13 :
                    case 14 :
                    case 15 :
                        if (GameCanvasScreen.menuMode == 2) {
                            drawFrame(gx, menuId, left, top, item);
                        }
                        break;
                    case 67 :
                    case 68 :
                        if (GameCanvasScreen.menuMode == 2) {
                        } else {
                            drawFrame(gx, menuId, left, top, item);
                        }
                        break;
                    default :
                        drawFrame(gx, menuId, left, top, item);
                        break;
                }
                break;
            default :
                drawFrame(gx, menuId, left, top, item);
                break;
        }
    }

    static void drawOverlayItems(Graphics gx, int menuId, int left, int top, short[][] items) {
        int count = 0;

        if (null == items) {
            return;
        }
        DrawUtil.setClip(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        for (count = 0; count < items.length; count++) {
            if (menuId == 6 && count > 6 && count < 11) {
                continue;
            }
            switch (items[count][0]) {
                case 23 :
                    // alternate between the two caption variants over time
                    long curTime = System.currentTimeMillis() & 256;

                    if (curTime != 0) {
                        if (items[count][12] == 1) {
                            continue;
                        }
                        paintCaption(gx, menuId, left, top, items[count]);
                    } else {
                        if (items[count][12] == 2) {
                            continue;
                        }
                        paintCaption(gx, menuId, left, top, items[count]);
                    }
                    break;
                case 25 :
                    if (count == 19 && menuId == 7 && GameCanvasScreen.gameState == 13 && !MessageSwitch.transitioning && !GameCanvasScreen.busy && !QuestManager.questActive) {
                        if (!actionEnabled || !Quest.hasReadyRequirement) {
                            int val = Quest.getLastValue(Quest.currentQuest);
                            drawAlignedText(gx, menuId, left, top, items[count], String.valueOf(val));
                        }
                    }
                    break;
                case 26 :
                    drawLabeledItem(gx, menuId, left, top, items[count]);
                    break;
                case 27 :
                    if (menuId == 7 && (count == 15 || count == 16) && QuestManager.questActive) {
                    } else if (menuId == 7 && (count == 15 || count == 16 || count == 17 || count == 18 || count == 24) && (GameCanvasScreen.gameState != 13 || MessageSwitch.transitioning || GameCanvasScreen.busy)) {
                    } else {
                        drawItem(gx, menuId, left, top, items[count]);
                    }
                    break;
                case 24 :
                    if (menuId == 7 && (count == 20 || count == 26 || count == 25) && (GameCanvasScreen.gameState != 13 || MessageSwitch.transitioning || GameCanvasScreen.busy)) {
                    } else {
                        if (menuId == 7 && items[count][11] == 11337 && Quest.hasReadyRequirement) {
                        } else if (menuId == 7 && items[count][11] == 11357 && Quest.hasReadyRequirement) {
                            drawLabel(gx, menuId, left, top, items[count], null);
                        } else if (menuId == 7 && items[count][11] == 11335 && Quest.hasReadyRequirement) {
                        } else if (menuId != 7 || items[count][13] != 0 || !QuestManager.questActive) {
                            if ((items[count][14] != GameLayout.timerItemId || (!Quest.isFirstTaskType(9) && !Quest.isFirstTaskType(11))) && (menuId != 7 || actionEnabled || locked || items[count][11] != 11337) && (menuId != 7 || !actionEnabled || items[count][11] != 11357) && (menuId != 7 || !locked || items[count][11] != 11357) && (items[count][11] != 11357 || menuId != 7 || (!Quest.isFirstTaskType(9) && !Quest.isFirstTaskType(11)))) {
                                if (menuId == 7 && locked && items[count][11] == 11337) {
                                    String label = MapScreenController.getString(8203);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                } else {
                                    drawLabel(gx, menuId, left, top, items[count], null);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    static void drawItem(Graphics gx, int menuId, int left, int top, short[] item) {
        if (menuId == 6) {
            if (item[7] == 55 && item[5] == 18) {
                // blink between the normal frame and frame 71
                long curTime = System.currentTimeMillis() & 512;

                if (curTime != 0) {
                    drawFrame(gx, menuId, left, top, item);
                } else {
                    drawFrame(gx, menuId, left, top, item, 71);
                }
            } else {
                drawFrame(gx, menuId, left, top, item);
            }
        } else if (menuId == 7) {
            int taskNo = item[16];
            int nType = item[5];
            int nSubType = item[7];

            if (taskNo >= 0 && Quest.quests[Quest.currentQuest][5] <= taskNo) {
                return;
            }
            if (nType == 7 && nSubType == 3) {
                if (taskNo >= 0) {
                    if (Quest.quests[Quest.currentQuest][2 + taskNo] == 5) {
                        drawFrame(gx, menuId, left, top, item);
                    }
                }
                return;
            }
            if (nType == 14 && nSubType == 4) {
                if (QuestManager.questActive) {
                    return;
                } else {
                    if (actionEnabled && Quest.hasReadyRequirement) {
                        GameCanvasScreen.hintShown = false;
                        return;
                    }
                }
            }
            if (nType == 18 && nSubType == 65) {
                if (actionEnabled && Quest.hasReadyRequirement) {
                    return;
                }
            }
            if (nType == 9 && nSubType == 0) {
                int typeIndex = Quest.getTaskIconIndex(Quest.currentQuest, taskNo);
                int relationIndex = Quest.getTaskCategory(Quest.currentQuest, taskNo);
                if (typeIndex >= 0 && relationIndex >= 0) {
                    drawFrameAt(gx, menuId, left, top, item, relationIndex, typeIndex, -1);
                }
                return;
            } else {
                if (item[17] == GameLayout.timerItemId && GameCanvasScreen.gameState == 13 && (Quest.isFirstTaskType(9) || Quest.isFirstTaskType(11))) {
                    drawFrameAt(gx, menuId, GameLayout.timerSlot, top, item, 14, 33, -1);
                    return;
                }
            }
            if (nType == 7 && nSubType == 0) {
                if (QuestManager.questActive) {
                    if (taskNo == selectedIndex) {
                        drawFrame(gx, menuId, left, top, item, 1);
                    } else {
                        drawFrame(gx, menuId, left, top, item, 8);
                    }
                    return;
                } else {
                    if (taskNo == selectedIndex) {
                        drawFrame(gx, menuId, left, top, item, 1);
                        return;
                    }
                }
            }
            if (nType == 18 && nSubType == 66) {
                if ((!actionEnabled && !locked) || (actionEnabled && Quest.hasReadyRequirement)) {
                    return;
                }
            }
            if (nType == 18 && nSubType == 55) {
                if (!QuestManager.questActive && (!actionEnabled || !Quest.hasReadyRequirement)) {
                    if ((actionEnabled && !Quest.hasReadyRequirement) || locked || Quest.isFirstTaskType(9) || Quest.isFirstTaskType(11)) {
                        return;
                    }
                } else {
                    GameCanvasScreen.blinkShown = true;
                    if ((System.currentTimeMillis() & 256) != 0) {
                        drawFrame(gx, menuId, left, top, item, 71);
                        return;
                    }
                }
            }
            if (nType == 3 && nSubType == 17) {
                if ((actionEnabled && !Quest.hasReadyRequirement) || Quest.isFirstTaskType(9) || Quest.isFirstTaskType(11) || locked) {
                    GameCanvasScreen.actionIconShown = true;
                    drawFrame(gx, menuId, left, top, item);
                } else {
                    GameCanvasScreen.actionIconShown = false;
                    return;
                }
                return;
            }
            drawFrame(gx, menuId, left, top, item);
        } else if (menuId == 8) {
            GameCanvasScreen.hintShown = false;
            GameCanvasScreen.blinkShown = true;
            if (item[5] == 18 && item[7] == 56) {
                int pointA = Quest.quests[Quest.currentQuest][26];
                int pointB = Quest.quests[Quest.currentQuest][27];
                int count = 0;
                int gap = 0;
                int[] icons = new int[3];
                if (pointA > 0) {
                    icons[count] = 56;
                    count++;
                }
                if (pointB > 0) {
                    icons[count] = 57;
                    count++;
                }
                gap = 0;
                if (count > 1) {
                    gap = GameSettings.screenWidth >> 2;
                }
                if (count == 1) {
                    drawFrame(gx, menuId, left, top, item, icons[0]);
                } else if (count == 2) {
                    drawFrame(gx, menuId, left - gap, top, item, icons[0]);
                    drawFrame(gx, menuId, left + gap, top, item, icons[1]);
                } else if (count == 3) {
                    drawFrame(gx, menuId, left - gap, top, item, icons[0]);
                    drawFrame(gx, menuId, left, top, item, icons[1]);
                    drawFrame(gx, menuId, left + gap, top, item, icons[2]);
                }
                return;
            }
            if (item[7] == 55 && item[5] == 18) {
                long curTime = System.currentTimeMillis() & 512;

                if (curTime != 0) {
                    drawFrame(gx, menuId, left, top, item);
                } else {
                    drawFrame(gx, menuId, left, top, item, 71);
                }
            } else {
                drawFrame(gx, menuId, left, top, item);
            }
        }
    }

    static void drawLabeledItem(Graphics gx, int menuId, int left, int top, short[] item) {
        String drawable = null;
        int gap = 0;
        int count = 0;
        int[] icons = null;

        if (item == null) {
            return;
        }
        if (item[7] == 7) {
            int pointA = Quest.quests[Quest.currentQuest][26];
            int pointB = Quest.quests[Quest.currentQuest][27];
            count = 0;
            gap = 0;
            icons = new int[3];
            if (pointA > 0) {
                icons[count] = pointA;
                count++;
            }
            if (pointB > 0) {
                icons[count] = pointB;
                count++;
            }
            Quest.pendingB = pointB;
            Quest.pendingA = pointA;
            gap = 0;
            if (count > 1) {
                gap = GameSettings.screenWidth >> 2;
            }
            if (count == 1) {
                drawStyledText(gx, "+ " + icons[0], menuId, left, top, item);
            } else if (count == 2) {
                drawStyledText(gx, "+ " + icons[0], menuId, left - gap, top, item);
                drawStyledText(gx, "+ " + icons[1], menuId, left + gap, top, item);
            } else if (count == 3) {
                drawStyledText(gx, "+ " + icons[0], menuId, left - gap, top, item);
                drawStyledText(gx, "+ " + icons[1], menuId, left, top, item);
                drawStyledText(gx, "+ " + icons[2], menuId, left + gap, top, item);
            }
            return;
        }
        drawable = Quest.getItemText(item[7], item[12]);
        if (GameCanvasScreen.textMode == 4 && item[7] == 1) {

            drawScrollingText(0, 0, drawable, item[1], item[2] + top, 20, item[5], GameLayout.timerStep, item[2], item[6]);
        } else {
            drawStyledText(gx, drawable, menuId, left, top, item);
        }
    }

    public static boolean locked = false;

    public static void selectPrevious() {
        if (Quest.quests[Quest.currentQuest][5] == 1 || QuestManager.questActive) {
            return;
        } else {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            updateActionFlag(selectedIndex);
            updateSelection(selectedIndex);
        }

        PageScheduler.activateMapped(20, 1);
    }

    public static void selectNext() {
        if (Quest.quests[Quest.currentQuest][5] == 1 || QuestManager.questActive) {
            return;
        } else {
            selectedIndex++;
            if (selectedIndex > 1) {
                selectedIndex = 1;
            }
            updateActionFlag(selectedIndex);
            updateSelection(selectedIndex);
        }

        PageScheduler.activateMapped(20, 1);
    }

    public static void updateSelection(int cursor) {
        BuildingGrid session = GameController.getActiveSession();
        if (session == null) {
            return;
        }
        for (int count = 0; count < session.buildingCount; count++) {
            Building obj = session.buildings[count];
            if (obj != null) {
                boolean canSelect = ((500 == obj.typeId) || (501 == obj.typeId)) && (3 == obj.state);
                if (canSelect) {
                    session.selected = obj;
                    break;
                }
            }
        }
        locked = Quest.quests[Quest.currentQuest][11 + cursor] == 8 && !isCompleted(Quest.quests[Quest.currentQuest][2 + cursor]);
    }

    public static boolean actionEnabled = false;

    public static void updateActionFlag(int cursor) {
        if (QuestManager.questActive) {
            actionEnabled = false;
            return;
        }
        boolean canUse = isUsableType(Quest.quests[Quest.currentQuest][11 + cursor]) && !isCompleted(Quest.quests[Quest.currentQuest][2 + cursor]);
        if (canUse) {
            actionEnabled = true;
        } else {
            actionEnabled = false;
        }
    }

    public static int selectedIndex;

    public static void selectFirstAvailable() {
        int taskCount = Quest.quests[Quest.currentQuest][5];

        if (QuestManager.questActive) {
            selectedIndex = 0;
            return;
        } else if (taskCount == 1) {
            selectedIndex = 0;
        } else {
            for (int count = 0; count < taskCount; count++) {
                boolean useable = isUsableType(Quest.quests[Quest.currentQuest][11 + count]) || (Quest.quests[Quest.currentQuest][11 + count] == 8);
                if (!useable || isCompleted(Quest.quests[Quest.currentQuest][2 + count])) {
                } else {
                    selectedIndex = count;
                    return;
                }
            }
            selectedIndex = 0;
        }
    }

    public static boolean isCompleted(int state) {
        if (state == 5) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUsableType(int nType) {
        if (nType == 1 || nType == 2 || nType == 3 || nType == 10 || nType == 7 || nType == 13) {
            return true;
        } else {
            return false;
        }
    }

    public static int columnCount2 = 0;
    public static int currentSlot = 0;
}
