import javax.microedition.lcdui.Graphics;

public class HudPainter implements ScreenConstants, Paintable {
    public static int frameCounter = 0;
    public static boolean drawEnabled = true;
    public static boolean active = true;
    public static int columnCount2;
    public static int currentSlot;
    public static int keyRepeat = 1;
    public static int currentCategory;
    public static int progress;
    public static int pendingIndex;
    public static int baseIndex;
    public static int[] colorTable = {15360, 15362, 15364, 15366, 15368, 15370, 15372, 15374, 15376, 15378, 15380, 15382, 15384, 15386};
    public static int hudX;
    public static int hudY;
    public static int hudWidth;
    public static boolean placingStarted = false;
    public static Building hudModel;

    static void paintLevelInfo(Graphics graphics, int x, int y, int anchor, short[][] indices) {
        if (null == indices) {
            return;
        }
        for (int i = 0; i < indices.length; ++i) {
            switch (indices[i][0]) {
                case 23: {
                    paintLabel(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 24: {
                    short posX = indices[i][1];
                    short posY = indices[i][2];
                    short width = indices[i][6];
                    int levelPosition = getLevelPosition();
                    if (indices[i][14] == 100) {
                        drawText(0, 0, MapScreenController.getString(levelPosition), posX, posY + anchor, 20, indices[i][5], posY, width);
                    } else if (indices[i][14] == 101) {
                        drawLabel(graphics, x, y, anchor, indices[i], "5");
                    } else if (indices[i][14] == 102) {
                        drawTextColored(0, 0, MapScreenController.getString(levelPosition), posX, posY + anchor, 20, indices[i][5], GameLayout.highlightColor, posY, width);
                    }
                    if (indices[i][14] == 103) {
                        String rankText = MapScreenController.getString(0 + RankData.rankTextId);
                        drawLabel(graphics, x, y, anchor, indices[i], rankText);
                    }
                    break;
                }
                case 27: {
                    GameCanvasScreen.infoPanelVisible = true;
                    if (indices[i][16] == 88 && hudY == 1) {
                        drawFrame(graphics, x, y, anchor, indices[i], indices[i][7] + 1);
                        break;
                    }
                    if (indices[i][16] == 99 && hudY == 0) {
                        drawFrame(graphics, x, y, anchor, indices[i], indices[i][7] + GameCanvasScreen.frameOffset);
                    }
                    break;
                }
            }
        }
    }

    public static int getLevelPosition() {
        return colorTable[hudX] + hudY;
    }

    public static boolean isAtLevelEdge() {
        int i = 0;
        boolean atEdge = hudX == 13 ? getLevelPosition() == colorTable[hudX] + 1 : getLevelPosition() == colorTable[hudX + 1] - 1;
        return atEdge;
    }

    static void paintList(Graphics graphics, int x, int y, int anchor, short[][] indices) {
        if (null == indices) {
            return;
        }
        for (int i = 0; i < indices.length; ++i) {
            switch (indices[i][0]) {
                case 23: {
                    paintLabel(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 25: {
                    paintCounter(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 24: {
                    String label = MapScreenController.getString(indices[i][11]);
                    drawLabel(graphics, x, y, anchor, indices[i], label);
                    break;
                }
                case 27: {
                    if (i == 25 || i == 24) {
                        if (GameCanvasScreen.state != 38) continue;
                    }
                    if (i == 25 && GameCanvasScreen.state == 38) continue;
                    paintConditional(graphics, x, y, anchor, indices[i]);
                    break;
                }
            }
        }
    }

    static void paintCounter(Graphics graphics, int x, int y, int anchor, short[] indexArray) {
        String[] packLabels = new String[]{new StringBuffer().append("5 ").append(MapScreenController.getString(12415)).toString(), new StringBuffer().append("10 ").append(MapScreenController.getString(12415)).toString(), new StringBuffer().append("15 ").append(MapScreenController.getString(12415)).toString(), new StringBuffer().append("25 ").append(MapScreenController.getString(12415)).toString()};
        String[] packAmounts = new String[]{"5", "8", "10", "14"};
        if (null == indexArray) {
            return;
        }
        switch (indexArray[13]) {
            case 3: {
                drawAlignedText(graphics, x, y, anchor, indexArray, packAmounts[indexArray[14]]);
                break;
            }
            case 2: {
                drawAlignedText(graphics, x, y, anchor, indexArray, packLabels[indexArray[14]]);
                break;
            }
            case 1: {
                drawAlignedText(graphics, x, y, anchor, indexArray, String.valueOf(GameCanvasScreen.currency));
                break;
            }
        }
    }

    static void paintConditional(Graphics graphics, int x, int y, int anchor, short[] indexArray) {
        if (null == indexArray) {
            return;
        }
        switch (indexArray[5]) {
            default: {
                drawIcon(graphics, x, y, anchor, indexArray);
                break;
            }
            case 3: {
                if (true == MessageSwitch.transitioning) break;
                drawIcon(graphics, x, y, anchor, indexArray);
                break;
            }
            case 16: {
                switch (indexArray[7]) {
                    default: {
                        drawIcon(graphics, x, y, anchor, indexArray);
                        break;
                    }
                    case 17: {
                        if (SaveManager.slotIndexForKey(currentSlot) == indexArray[16]) {
                            drawFrame(graphics, x, y, anchor, indexArray, 18);
                            break;
                        }
                        drawIcon(graphics, x, y, anchor, indexArray);
                    }
                }
                break;
            }
        }
    }

    public static void resetLevelState() {
        frameCounter = 0;
        InventoryManager.compactInventory(GameCanvasScreen.inventory);
        progress = 0;
        ScrollPhysics.init(GameLayout.bannerPad, GameLayout.bannerTextY, GameLayout.shadowRed, GameLayout.sliderTickLen, 1, 1, InventoryManager.countFreeSlots(currentCategory), 1, 4, GameLayout.tabWidth);
        switch (GameController.getActiveSession().state) {
            case 1: {
                GameController.getActiveSession().revertMove();
                break;
            }
            case 2: {
                GameController.getActiveSession().removeSelected();
                break;
            }
        }
        InventoryManager.compactInventory(GameCanvasScreen.inventory);
        GameController.changeState(31, true);
    }

    static boolean checkActions(int nr, int x, int y, short[][] indexCacheArray, int eventType, boolean apply) {
        if (null == indexCacheArray) {
            return false;
        }
        if (true == MessageSwitch.transitioning) {
            checkObjects(14, x, y, eventType, apply);
            return true;
        }
        if (false == QuestManager.questActive) {
            boolean scrollHandled = ScrollPhysics.dispatchState(eventType);
            switch (eventType) {
                case 2: {
                    if (true != scrollHandled) break;
                    return true;
                }
                case 3: {
                    if (true != scrollHandled) break;
                    drawEnabled = true;
                }
            }
        }
        for (int i = indexCacheArray.length - 1; i >= 0; --i) {
            switch (indexCacheArray[i][0]) {
                case 27: {
                    if (true != handleAction(nr, x, y, indexCacheArray[i], eventType, apply, i)) break;
                }
            }
        }
        return false;
    }

    static boolean handleAction(int nr, int x, int y, short[] indexArray, int eventType, boolean apply, int elementIndex) {
        if (null == indexArray) {
            return false;
        }
        switch (indexArray[5]) {
            case 4: {
                switch (indexArray[7]) {
                    case 3: 
                    case 13: 
                    case 14: {
                        if (true != checkSwitch(nr, x, y, indexArray, eventType, true, elementIndex, 23)) break;
                        if (false == apply) {
                            return true;
                        }
                        if (currentCategory != indexArray[16]) {
                            currentCategory = indexArray[16];
                            ScrollPhysics.init(GameLayout.bannerPad, GameLayout.bannerTextY, GameLayout.shadowRed, GameLayout.sliderTickLen, 1, 1, InventoryManager.countFreeSlots(currentCategory), 1, 4, GameLayout.tabWidth);
                            hudWidth = InventoryManager.countFreeSlots(currentCategory);
                            PageScheduler.activateMapped(20, 1);
                        }
                        return true;
                    }
                    case 0: {
                        int slotIndex;
                        slotIndex = progress + indexArray[16];
                        if (slotIndex < InventoryManager.countFreeSlots(currentCategory)) {
                            boolean pressed;
                            if (3 == eventType && false == QuestManager.questActive && ScrollPhysics.contentLength > ScrollPhysics.viewLength) {
                                pressed = checkSwitch(nr, x, y, indexArray, eventType, false, elementIndex, 23);
                            } else {
                                pressed = checkSwitch(nr, x, y, indexArray, eventType, true, elementIndex, 23);
                            }
                            if (indexArray[17] == currentSlot) {
                                pendingIndex = indexArray[16];
                            }
                            if (true != pressed) break;
                            if (false == apply) {
                                return true;
                            }
                            PageScheduler.activateMapped(20, 1);
                            selectLevel(nr, slotIndex, indexArray);
                            return true;
                        }
                        break;
                    }
                    default: {
                        if (true != checkSwitch(nr, x, y, indexArray, eventType, true, elementIndex, 23)) break;
                        if (false == apply) {
                            return true;
                        }
                        return true;
                    }
                }
                break;
            }
            case 18: {
                switch (indexArray[7]) {
                    case 15: {
                        if (0 != ScrollPhysics.state) break;
                        int freeSlots = InventoryManager.countFreeSlots(currentCategory);
                        if (progress + 4 < freeSlots) {
                            if (true != checkSwitch(nr, x, y, indexArray, eventType, true, elementIndex, 23)) break;
                            if (false == apply) {
                                return true;
                            }
                            ScrollPhysics.scrollBy(ScrollPhysics.pageStep);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                        if (true != checkSwitch(nr, x, y, indexArray, eventType, false, elementIndex, 23)) break;
                        if (false == apply) {
                            return true;
                        }
                        return true;
                    }
                    case 14: {
                        if (0 != ScrollPhysics.state) break;
                        if (progress > 0) {
                            if (true != checkSwitch(nr, x, y, indexArray, eventType, true, elementIndex, 23)) break;
                            if (false == apply) {
                                return true;
                            }
                            ScrollPhysics.scrollBy(-ScrollPhysics.pageStep);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                        if (true != checkSwitch(nr, x, y, indexArray, eventType, false, elementIndex, 23)) break;
                        if (false == apply) {
                            return true;
                        }
                        return true;
                    }
                    case 11: {
                        if (true != checkSwitch(nr, x, y, indexArray, eventType, true, elementIndex, 23)) break;
                        if (false == apply) {
                            return true;
                        }
                        GameController.handleCommand(GameCanvasScreen.state);
                        GameController.changeState(18, false);
                        PageScheduler.activateMapped(20, 1);
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    static void selectLevel(int nr, int slotIndex, short[] element) {
        if (currentCategory == 0) {
            return;
        }
        if (currentCategory == 1) {
            return;
        }
        if (currentCategory == 2) {
            int itemOffset = InventoryManager.offsetForGroup(currentCategory, slotIndex);
            if (InventoryManager.removeItem(currentCategory, GameCanvasScreen.inventory[itemOffset][0], 1)) {
                placingStarted = true;
                GameController.getActiveSession().startPlacing(GameCanvasScreen.inventory[itemOffset][0], -1, -1);
                if (GameCanvasScreen.inventory[itemOffset][0] > 500 && GameController.getActiveSession().findNearestBuilding(GameSettings.screenWidth / 2 + GameCanvasScreen.cameraX, (GameSettings.screenHeight - 0) / 2 + GameCanvasScreen.cameraY)) {
                    GameCanvasScreen.snapToBuilding = true;
                    GameController.getActiveSession().drawX = BuildingGrid.nearestX;
                    GameController.getActiveSession().drawY = BuildingGrid.nearestY;
                    BuildingGrid.invalidPlacement = false;
                }
                GameController.handleCommand(31);
                GameController.changeState(18, false);
                PageScheduler.activateMapped(20, 1);
            }
        }
    }

    public static void startGame(Building building, int upgradeLevel) {
        frameCounter = 0;
        baseIndex = 0;
        ScrollPhysics.init(GameLayout.bannerPad, GameLayout.bannerTextY, GameLayout.shadowRed, GameLayout.sliderTickLen, 1, 1, 10, 1, 1, GameLayout.tabWidth);
        switch (GameController.getActiveSession().state) {
            case 1: {
                GameController.getActiveSession().revertMove();
                break;
            }
            case 2: {
                GameController.getActiveSession().removeSelected();
                break;
            }
        }
        HudPainter.hudModel = building;
        GameController.changeState(35, true);
        GameCanvasScreen.upgradeLevel = upgradeLevel;
    }

    static boolean checkMenuActions(int nr, int x, int y, short[][] indexCacheArray, int eventType, boolean apply) {
        if (null == indexCacheArray) {
            return false;
        }
        if (true == MessageSwitch.transitioning) {
            checkObjects(14, x, y, eventType, apply);
            return true;
        }
        if (false == QuestManager.questActive) {
            boolean scrollHandled = ScrollPhysics.dispatchState(eventType);
            switch (eventType) {
                case 2: {
                    if (true != scrollHandled) break;
                    return true;
                }
                case 3: {
                    if (true != scrollHandled) break;
                    drawEnabled = true;
                }
            }
        }
        for (int i = indexCacheArray.length - 1; i >= 0; --i) {
            switch (indexCacheArray[i][0]) {
                case 27: {
                    if (true != handleMenuAction(nr, x, y, indexCacheArray[i], eventType, apply, i)) break;
                }
            }
        }
        return false;
    }

    static boolean handleMenuAction(int nr, int x, int y, short[] element, int eventType, boolean apply, int elementIndex) {
        if (null == element) {
            return false;
        }
        switch (element[5]) {
            case 4: {
                switch (element[7]) {
                    case 19: {
                        int level;
                        level = GameCanvasScreen.upgradeLevel;
                        if (level < 10) {
                            boolean pressed;
                            if (3 == eventType && false == QuestManager.questActive && ScrollPhysics.contentLength > ScrollPhysics.viewLength) {
                                pressed = checkSwitch(nr, x, y, element, eventType, false, elementIndex, 28);
                            } else {
                                pressed = checkSwitch(nr, x, y, element, eventType, true, elementIndex, 28);
                            }
                            if (true != pressed) break;
                            if (false == apply) {
                                return true;
                            }
                            if (!GameCanvasScreen.unlimitedMoney && GameCanvasScreen.money < InventoryManager.upgradeValue(level, 4)) {
                                return false;
                            }
                            if (Wallet.tryUpgrade(level)) {
                                hudModel.setState(11);
                                GameController.handleCommand(9);
                                if (QuestManager.questActive) {
                                    if (QuestManager.questActive) {
                                        QuestManager.advanceQuest();
                                    }
                                    GameController.changeState(12, false);
                                } else {
                                    GameController.changeState(18, false);
                                }
                                hudModel = null;
                            }
                            return true;
                        }
                        break;
                    }
                    default: {
                        if (true != checkSwitch(nr, x, y, element, eventType, true, elementIndex, 28)) break;
                        if (false == apply) {
                            return true;
                        }
                        return true;
                    }
                }
                break;
            }
            case 18: {
                switch (element[7]) {
                    case 15: {
                        if (0 != ScrollPhysics.state) break;
                        int levelCount = GameCanvasScreen.levelTable.length;
                        if (baseIndex + 1 < levelCount) {
                            if (true != checkSwitch(nr, x, y, element, eventType, true, elementIndex, 28)) break;
                            if (false == apply) {
                                return true;
                            }
                            if (GameCanvasScreen.upgradeLevel < 9) {
                                resetAll();
                                currentSlot = 10;
                                GameCanvasScreen.upgradeLevel += 1;
                                currentSlot = 13;
                            }
                            ScrollPhysics.scrollBy(ScrollPhysics.pageStep);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                        if (true != checkSwitch(nr, x, y, element, eventType, false, elementIndex, 28)) break;
                        if (false == apply) {
                            return true;
                        }
                        return true;
                    }
                    case 14: {
                        if (0 != ScrollPhysics.state) break;
                        if (baseIndex >= 0) {
                            if (true != checkSwitch(nr, x, y, element, eventType, true, elementIndex, 28)) break;
                            if (false == apply) {
                                return true;
                            }
                            if (GameCanvasScreen.upgradeLevel > 0) {
                                resetAll();
                                currentSlot = 9;
                                GameCanvasScreen.upgradeLevel -= 1;
                                currentSlot = 13;
                            }
                            ScrollPhysics.scrollBy(-ScrollPhysics.pageStep);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                        if (true != checkSwitch(nr, x, y, element, eventType, false, elementIndex, 28)) break;
                        if (false == apply) {
                            return true;
                        }
                        return true;
                    }
                    case 11: {
                        if (true != checkSwitch(nr, x, y, element, eventType, true, elementIndex, 28)) break;
                        if (false == apply) {
                            return true;
                        }
                        GameController.handleCommand(GameCanvasScreen.state);
                        GameController.changeState(18, false);
                        PageScheduler.activateMapped(20, 1);
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    static void paintTimers(Graphics graphics, int x, int y, int anchor, short[][] indices) {
        if (null == indices) {
            return;
        }
        for (int i = 0; i < indices.length; ++i) {
            switch (indices[i][0]) {
                case 27: {
                    if (i == 2 && keyRepeat == 1) {
                        drawIcon(graphics, x, y, anchor, indices[i]);
                        break;
                    }
                    if (i == 3 && keyRepeat == 0) {
                        drawIcon(graphics, x, y, anchor, indices[i]);
                        break;
                    }
                    if (i == 2) {
                        drawFrame(graphics, x, y, anchor, indices[i], 81);
                        break;
                    }
                    if (i == 3) {
                        drawFrame(graphics, x, y, anchor, indices[i], 82);
                        break;
                    }
                    drawIcon(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 23: {
                    paintLabel(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 25: {
                    drawAlignedText(graphics, x, y, anchor, indices[i], String.valueOf(Building.lastReward));
                    break;
                }
                case 22: {
                    paintPanel(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 24: {
                    int secondsLeft;
                    if (i != 10) {
                        drawLabel(graphics, x, y, anchor, indices[i], null);
                        break;
                    }
                    if (hudModel.timeLimit <= 0L) {
                        return;
                    }
                    if (!QuestManager.questActive) {
                        secondsLeft = (int)(hudModel.timeLimit - hudModel.elapsed / 1000L);
                    } else {
                        secondsLeft = InventoryManager.upgradeValue(GameCanvasScreen.upgradeLevel, 3) / Building.tickDivisor;
                    }
                    if (secondsLeft <= 0) {
                        GameController.handleCommand(GameCanvasScreen.state);
                        GameController.changeState(18, false);
                        return;
                    }
                    ByteIo.setTextColor(65280);
                    // digits of hh:mm:ss
                    int[] digits = new int[6];
                    digits[0] = secondsLeft / 3600 / 10;
                    digits[1] = secondsLeft / 3600 % 10;
                    digits[2] = secondsLeft / 60 % 60 / 10;
                    digits[3] = secondsLeft / 60 % 60 % 10;
                    digits[4] = secondsLeft % 60 / 10;
                    digits[5] = secondsLeft % 10;
                    StringBuffer buffer = new StringBuffer();
                    int digit = 0;
                    while (digit < digits.length) {
                        if (digit == 2) {
                            buffer.append(":");
                        }
                        if (digit == 4) {
                            buffer.append(":");
                        }
                        buffer.append(new StringBuffer().append("").append(digits[digit]).toString());
                        ++digit;
                    }
                    drawLabel(graphics, x, y, anchor, indices[i], buffer.toString());
                    break;
                }
            }
        }
    }

    static void paintStatus(Graphics graphics, int x, int y, int anchor, short[][] indices) {
        if (null == indices) {
            return;
        }
        for (int i = 0; i < indices.length; ++i) {
            switch (indices[i][0]) {
                case 27: {
                    drawIcon(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 23: {
                    paintLabel(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 22: {
                    paintPanel(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 25: {
                    if (i == 4) {
                        if (hudModel.timeLimit == 0L) {
                            return;
                        }
                        int secondsLeft = (int)(hudModel.timeLimit - hudModel.elapsed / 1000L);
                        if (secondsLeft <= 0) {
                            GameController.handleCommand(GameCanvasScreen.state);
                            GameController.changeState(18, false);
                            return;
                        }
                        ByteIo.setTextColor(65280);
                        // digits of hh:mm:ss
                        int[] digits = new int[6];
                        digits[0] = secondsLeft / 3600 / 10;
                        digits[1] = secondsLeft / 3600 % 10;
                        digits[2] = secondsLeft / 60 % 60 / 10;
                        digits[3] = secondsLeft / 60 % 60 % 10;
                        digits[4] = secondsLeft % 60 / 10;
                        digits[5] = secondsLeft % 10;
                        StringBuffer stringBuffer = new StringBuffer();
                        int digit = 0;
                        while (digit < digits.length) {
                            if (digit == 2) {
                                stringBuffer.append(":");
                            }
                            if (digit == 4) {
                                stringBuffer.append(":");
                            }
                            stringBuffer.append(new StringBuffer().append("").append(digits[digit]).toString());
                            ++digit;
                        }
                        drawAlignedText(graphics, x, y, anchor, indices[i], stringBuffer.toString());
                        break;
                    }
                    if (i != 3) break;
                    int reward = Building.basePoints * BuildingGrid.lookupUnit(hudModel.dataIndex, 10) / 100;
                    String unitName = MapScreenController.getString(12290);
                    String rewardText = new StringBuffer().append("+").append(reward).append(" ").append(unitName).toString();
                    drawAlignedText(graphics, x, y, anchor, indices[i], rewardText);
                }
            }
        }
    }

    public static void resetGame() {
        frameCounter = 0;
        currentSlot = 3;
        active = true;
        GameController.changeState(36, true);
    }

    static void paintTimes(Graphics graphics, int x, int y, int anchor, short[][] indices) {
        if (null == indices) {
            return;
        }
        for (int i = 0; i < indices.length; ++i) {
            if (i == 19 || i == 20) continue;
            switch (indices[i][0]) {
                case 25: {
                    paintTimeLabel(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 27: {
                    paintAction(graphics, x, y, anchor, indices[i]);
                    break;
                }
                case 24: {
                    String timeText;
                    if (i != 6 || GameCanvasScreen.playTime <= 0L) {
                        drawLabel(graphics, x, y, anchor, indices[i], null);
                        break;
                    }
                    int hours = (int)GameCanvasScreen.playTime / 3600000;
                    int minutes = (int)(GameCanvasScreen.playTime - hours * 60 * 60 * 1000) / (60 * 1000);
                    int seconds = (int)(GameCanvasScreen.playTime - (hours * 60 * 60 * 1000 + minutes * 60 * 1000)) / 1000;
                    String hoursText = String.valueOf(hours);
                    String minutesText = String.valueOf(minutes);
                    String secondsText = String.valueOf(seconds);
                    if (hours < 10) {
                        hoursText = new StringBuffer().append("0").append(hoursText).toString();
                    }
                    if (minutes < 10) {
                        minutesText = new StringBuffer().append("0").append(minutesText).toString();
                    }
                    if (seconds < 10) {
                        secondsText = new StringBuffer().append("0").append(secondsText).toString();
                    }
                    timeText = String.valueOf(new StringBuffer().append(hoursText).append(":").append(minutesText).append(":").append(secondsText).toString());
                    drawLabel(graphics, x, y, anchor, indices[i], timeText);
                    break;
                }
            }
        }
    }

    static void paintTimeLabel(Graphics graphics, int x, int y, int anchor, short[] element) {
        if (null == element) {
            return;
        }
        drawAlignedText(graphics, x, y, anchor, element, String.valueOf(GameCanvasScreen.currency));
        Object object = null;
    }

    static void paintAction(Graphics graphics, int x, int y, int anchor, short[] element) {
        if (null == element) {
            return;
        }
        switch (element[5]) {
            default: {
                drawIcon(graphics, x, y, anchor, element);
                break;
            }
            case 18: {
                switch (element[7]) {
                    case 62: {
                        boolean matches = GameFlow.difficultyFromStage(currentSlot) == element[16];
                        if (!matches) break;
                        drawIcon(graphics, x, y, anchor, element);
                        break;
                    }
                    default: {
                        drawIcon(graphics, x, y, anchor, element);
                        break;
                    }
                }
            }
        }
    }
}
