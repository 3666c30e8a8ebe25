public class HudPainter implements ScreenConstants, Paintable {
    static int[] bounds = new int[4];
    public static int frameCounter = 0;
    public static int frameTick;
    public static int animTick;
    public static int pageIndex;
    public static int cursorX;
    public static int scrollOffset;
    public static int[][] glyphIds;
    public static int[] groupSizes;
    public static int activeSlot = -1;
    public static boolean dirtyFlag = false;
    public static int dirtyRow;
    public static int lastIndex = -1;
    public static boolean drawEnabled = true;
    public static int columnOffset;
    public static int evenColumn;
    public static int cursorCount;
    public static int columnCount2;
    public static int currentSlot;
    public static int[] keyStates = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int frameCounter2;
    public static int[] groupKinds = {0, 5, 1, 2, 3, 4, 7, 6};

    static boolean handleSpecialEntry(int code, int px, int py, short[] entry, int index, boolean commit, int slot) {
        if (null == entry) {
            return false;
        }
        if (3 == entry[5]) {
            switch (entry[7]) {
                case 0: {
                    if (19 != GameCanvasScreen.state) {
                        if (MenuController.getInstance() != null) {
                            switch (MenuController.getInstance().state) {
                                case 0: {
                                    if (false == Quest.isInputLocked()) {

                                        if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                                            if ( false == commit ) {
                                                return false;
                                            }

                                            if (0 == frameCounter) {
                                                frameCounter = 2;
                                                drawSpriteFrame(px, py, entry, entry[5], 0, bounds);
                                                frameTick = bounds[2] - bounds[0];
                                                animTick = 0;
                                                pageIndex = (animTick - frameTick) / 6;
                                                PageScheduler.playSound(20, 1);
                                            } else if (3 == frameCounter) {
                                                frameCounter = 1;
                                                drawSpriteFrame(px, py, entry, entry[5], 0, bounds);
                                                frameTick = 0;
                                                animTick = bounds[2] - bounds[0];
                                                pageIndex = (animTick - frameTick) / 6;
                                                PageScheduler.playSound(20, 1);
                                            }
                                            return true;
                                        }
                                    } else {
                                        if (true == checkSwitch(code, px, py, entry, index, false, slot, 3)) {
                                            if ( false == commit ) {
                                                return false;
                                            }
                                            return true;
                                        }
                                        
                                    }
                                    break;
                                }
                                
                                case 1: {
                                    if (null != MenuController.getInstance().heldObject && false == BuildingGrid.invalidPlacement) {
                                        if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                                            if ( false == commit ) {
                                                return false;
                                            }

                                            MenuController.getInstance().cancelMove();
                                            PageScheduler.playSound(20, 1);
                                            return true;
                                        }
                                        
                                    } else {
                                        if (true == checkSwitch(code, px, py, entry, index, false, slot, 3)) {
                                            if ( false == commit ) {
                                                return false;
                                            }
                                            return true;
                                        }
                                        
                                    }
                                    break;
                                }
                                
                                case 2: {
                                    if (false == BuildingGrid.invalidPlacement) {
                                        if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                                            if ( false == commit ) {
                                                return false;
                                            }

                                            MenuController.getInstance().finishSelected();
                                            return true;
                                        }
                                        
                                    } else {
                                        if (true == checkSwitch(code, px, py, entry, index, false, slot, 3)) {
                                            if ( false == commit ) {
                                                return false;
                                            }
                                            return true;
                                        }
                                        
                                    }
                                    break;
                                }
                                
                            }
                        }
                        break;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }
                        GameCanvasScreen.battleShop = false;
                        lastIndex = -1;
                        Wallet.setFunds(10000, 0);
                        MenuController.changeState(18, false);
                        PageScheduler.requestIndex(GameCanvasScreen.trackIndex, 1, false);
                        return true;
                    }
                    break;
                }
                
                case 1: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }
                        return true;
                    }
                    break;
                }
                
                case 6: {
                    if (false == Quest.tutorialMode && 19 != GameCanvasScreen.state) {
                        if (MenuController.getInstance() != null) {
                            switch (MenuController.getInstance().state) {
                                case 1: {
                                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                                        if ( false == commit ) {
                                            return false;
                                        }

                                        MenuController.getInstance().revertMove();
                                        PageScheduler.playSound(29, 1);
                                        return true;
                                    }
                                    break;
                                }

                                case 2: {
                                    if (false == Quest.isInputLocked()) {
                                        if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                                            if ( false == commit ) {
                                                return false;
                                            }

                                            MenuController.getInstance().removeSelected();
                                            PageScheduler.playSound(29, 1);
                                            return true;
                                        }

                                    } else {
                                        if (true == checkSwitch(code, px, py, entry, index, false, slot, 3)) {
                                            if ( false == commit ) {
                                                return false;
                                            }
                                            return true;
                                        }

                                    }
                                    break;
                                }

                                case 3: {
                                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                                        if ( false == commit ) {
                                            return false;
                                        }

                                        MenuController.getInstance().setState(0);
                                        PageScheduler.playSound(29, 1);
                                        return true;
                                    }
                                    break;
                                }

                            }
                        }
                        break;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }
                        PageScheduler.playSound(20, 1);
                        return true;
                    }
                    break;
                }
                
                default: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }
                        return true;
                    }
                    break;
                }
                
            }
        } else if (14 == entry[5]) {
            switch (entry[7]) {
                case 0: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }

                        GameCanvasScreen.hudPage = 0;

                        if (Quest.tutorialMode) {
                            openStage(5, 500);
                        } else {
                            openStage(-1, -1);
                        }
                        frameCounter = 0;
                        return true;
                    }
                    break;
                }
                
                case 6:
                case 4: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }

                        GameCanvasScreen.screenMode = 2;
                        GameCanvasScreen.managementTab = entry[7] == 4 ? 1 : 2;
                        TurnController.resetTurnWith(GameCanvasScreen.state);
                        PageScheduler.playSound(20, 1);
                        return true;
                    }
                    break;
                }
                
                case 8: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }

                        MenuController.getInstance().setState(1);
                        frameCounter = 0;
                        PageScheduler.playSound(20, 1);
                        return true;
                    }
                    break;
                }
                
                case 12: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }

                        resetLevelState();
                        PageScheduler.playSound(30, 1);
                    }
                    break;
                }
                
                case 14: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return true;
                        }

                        GameCanvasScreen.nextScene = 36;
                        HudPainter.prepareSprite(12, true);
                        MenuController.pushState(GameCanvasScreen.state);
                        SaveManager.saveCurrentSlot();
                        MenuController.changeState(5, true);
                        PageScheduler.playSound(20, 1);
                    }
                    break;
                }
                
                case 16: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (7 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }
                        if (Quest.tutorialMode) {
                            InventoryManager.addItem(0, 12, 1);
                            InventoryManager.addItem(0, 13, 1);
                            InventoryManager.addItem(0, 14, 1);

                            InventoryManager.addItem(1, 7, 1);
                            InventoryManager.addItem(1, 6, 1);
                            GameCanvasScreen.tutorialStep = 2;
                            GameCanvasScreen.tutorialSubStep = 1;
                            currentSlot = 32;
                            GameCanvasScreen.nextScene = 30;
                            GameCanvasScreen.nextSceneArg = 1;
                            HudPainter.prepareSprite(12, true);
                            MenuController.pushState(GameCanvasScreen.state);
                            SaveManager.saveCurrentSlot();
                            GameCanvasScreen.returnToMenu = true;
                            MenuController.changeState(5, true);
                            Quest.advanceQuest();
                            PageScheduler.playSound(20, 1);
                            GameCanvasScreen.highlightActive = false;
                            break;
                        }

                        if (GameCanvasScreen.activityBuilding < 0  && !Quest.tutorialMode) {
                            MessageSwitch.showTextPopup(1, 11378, true, false);
                            GameCanvasScreen.popupShown = true;
                            PageScheduler.playSound(20, 1);
                            return false;
                        } else if (InventoryManager.sumCounts(0) < GameConfig.minUnitCount) {
                            MessageSwitch.showTextPopup(1, 11333, true, false);
                            GameCanvasScreen.popupShown = true;
                            PageScheduler.playSound(20, 1);
                            return false;
                        } else {
                            GameCanvasScreen.nextScene = 32;
                            HudPainter.prepareSprite(12, true);
                            MenuController.pushState(GameCanvasScreen.state);
                            SaveManager.saveCurrentSlot();
                            GameCanvasScreen.returnToMenu = true;
                            MenuController.changeState(5, true);
                            PageScheduler.playSound(20, 1);
                            return true;
                        }
                    }
                    break;
                }
                
                case 18: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (7 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if (!Quest.tutorialMode) {
                            GameCanvasScreen.upgradeHint = true;
                        }

                        if (
                                QuestBook.quests[QuestBook.currentQuest][1] != 4) {
                            GameCanvasScreen.upgradeHint = false;
                        }

                        if ( false == commit ) {
                            return false;
                        }

                        GameCanvasScreen.highlightActive = false;
                        QuestBook.openQuest(QuestBook.currentQuest);
                        PageScheduler.playSound(30, 1);
                        return true;
                    }
                    break;
                }
                
                case 21: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (7 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }
                        int cost = (GameCanvasScreen.level) >> 1;

                        if (0 == cost) {
                            cost = 1;
                        }

                        if (!Quest.tutorialMode  && QuestBook.currentQuest < 8) {
                            MessageSwitch.showTextPopup(1, 11422, true, false);
                            GameCanvasScreen.popupShown = true;
                            PageScheduler.playSound(20, 1);
                            return false;
                        }

                        if (InventoryManager.sumCounts(0) < GameConfig.minUnitCount) {
                            MessageSwitch.showTextPopup(1, 11333, true, false);
                            GameCanvasScreen.popupShown = true;
                            PageScheduler.playSound(20, 1);
                            return false;
                        }

                        if (GameCanvasScreen.gems < cost) {

                            MessageSwitch.showPopup(3, ByteIo.replaceArg(MessageTable.getString(11379), String.valueOf(cost)), true, false);
                            GameCanvasScreen.shopPopupShown = true;
                            PageScheduler.playSound(20, 1);
                            return false;
                        }

                        GameCanvasScreen.confirmPending = true;
                        MessageSwitch.showPopup(3, ByteIo.replaceArg(MessageTable.getString(11364), String.valueOf(PriceTable.currentPrice())), true, false);
                        GameCanvasScreen.popupShown = true;
                        PageScheduler.playSound(20, 1);
                        return false;
                    }
                    break;
                }
                
                default: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != frameCounter) {
                        return false;
                    }
                    if (true == checkSwitch(code, px, py, entry, index, true, slot, 3)) {
                        if ( false == commit ) {
                            return false;
                        }
                        return true;
                    }
                    break;
                }
                
            }
        }

        return false;
    }

    static boolean dispatchEntries(int code, int px, int py, short[][] entries, int index, boolean commit) {
        if (null == entries) {
            return false;
        }
        if (true == MessageSwitch.transitioning) {
            switch (checkObjects(14, px, py, index, commit)) {
                default: {
                    return true;
                }
                
            }
        }
        if (false == Quest.tutorialMode) {
            boolean cs = ScrollPhysics.dispatchState(index);
            switch (index) {
                case 2: {
                    if (true == cs) {
                        return true;
                    }
                    break;
                }
                
                case 3: {
                    if (true == cs) {
                        drawEnabled = true;
                    }
                    break;
                }
                
            }

        }

        if (true == dirtyFlag) {
            entries[dirtyRow][11] = 0;
            dirtyFlag = false;
        }
        if (3 == index && activeSlot >= 0) {
            activeSlot = -1;
            drawEnabled = true;
        }
        for (int row = 0; row < entries.length; row++) {
            switch (entries[row][0]) {
                case 27: {
                    if (true == handleItemEntry(code, px, py, entries[row], index, commit, row)) {
                    }
                    break;
                }
                
            }
        }

        return false;
    }

    public static void resetSlots() {
        keyStates = new int[9];
    }

    static boolean handleItemEntry(int code, int px, int py, short[] entry, int index, boolean commit, int slot) {
        if (null == entry) {
            return false;
        }
        switch (entry[5]) {
            case 2: {
                switch (entry[7]) {
                    case 33: {
                        if ( true == checkSwitch(code, px, py, entry, index, true, slot, 4) ) {
                            if ( false == commit ) {
                                return true;
                            }
                            TurnController.resetTurnWith(GameCanvasScreen.state);
                            return true;
                        }
                        break;
                    }
                    
                }
                break;
            }
            
            case 4: {
                switch (entry[7]) {
                    case 15:
                    case 0: {
                        int i5 = scrollOffset + entry[16];

                        if (i5 == activeSlot) {
                            return false;
                        }
                        //스롯 번호가 아이템 그룹의 사이즈보다 작으면 (빈공간 없음)
                        if (i5 < groupSizes[cursorX]) {
                            boolean a1;
                            //퀘스트 전용 스롯이 아닌경우에 && 슬롯 선택 불가능한 경우 && 슬롯 선택 불가능 모션 끝나지 않은 경우
                            if (3 == index && false == Quest.tutorialMode && ScrollPhysics.dragDistance > ScrollPhysics.dragThreshold) {
                                a1 = checkSwitch(code, px, py, entry, index, false, slot, 4);
                            } else {
                                a1 = checkSwitch(code, px, py, entry, index, true, slot, 4);
                            }
                            //현재 선택된 슬롯과 슬롯 번호가 같은 경우 columnOffset 갱신
                            if (entry[17] == currentSlot) {
                                columnOffset = entry[16];
                            }

                            if (false == GameCanvasScreen.unlockAll) {
                                //레벨이 owned된 객체의 제작 레벨보다 적은 경우
                                if (GameCanvasScreen.level < BuildingGrid.getUnitStat(glyphIds[cursorX][i5], 20) ) {

                                    //owned된 객체의 타입이 아이템도 엘릭서도 아닌 경우
                                    if (groupKinds[cursorX] != 2
                                        && groupKinds[cursorX] != 1 ) {
                                        if ( commit ) {
                                            PageScheduler.playSound(20, 1);
                                        }

                                        return false;
                                    }
                                }
                            }

                            if (true == a1) {

                                if (false == GameCanvasScreen.unlockAll) {

                                    if (groupKinds[cursorX] == 2
                                        && GameCanvasScreen.level < GameStateHelper.getCellValue(glyphIds[cursorX][i5], 5) ) {
                                        
                                    } else if (groupKinds[cursorX] == 1
                                        && GameCanvasScreen.level < InventoryManager.getItemValue(glyphIds[cursorX][i5], 4) ) {
                                        
                                    }
                                }
                                
                                if ( false == commit ) {
                                    return true;
                                }
                                if ( BuildingGrid.getUnitStat(glyphIds[cursorX][i5], 4) > 501  ) {
                                    int i6 = BuildingGrid.getUnitStat(glyphIds[cursorX][i5], 4) % 100;
                                    if ( keyStates[i6] == 1 || keyStates[i6] == 2 ) {
                                        MessageSwitch.showTextPopup(1, 11423, true, false);
                                        return false;
                                    }
                                }

                                if (i5 != activeSlot) {
                                    activeSlot = -1;
                                }

                                selectGroupItem(code, i5, entry);
                                return true;
                            }
                        }
                        break;
                    }
                    
                    case 3: {
                        int i5 = scrollOffset + entry[16];
                        if (i5 < groupSizes[cursorX]) {
                            boolean a1;
                            if (3 == index && false == Quest.tutorialMode && ScrollPhysics.dragDistance > ScrollPhysics.dragThreshold) { 
                                a1 = checkSwitch(code, px, py, entry, index, false, slot, 4);
                            } else {
                                a1 = checkSwitch(code, px, py, entry, index, true, slot, 4);
                            }

                            if (true == a1) {
                                if ( false == commit ) {
                                    return true;
                                }
                                selectGroupItem(code, i5, entry);
                                return true;
                            }
                            
                        }
                        break;
                    }
                    
                    case 5:
                    case 13:
                    case 14:
                    case 17:
                    case 4: {
                        if (true == checkSwitch(code, px, py, entry, index, true, slot, 4)) {
                            if ( false == commit ) {
                                return true;
                            }

                            if (cursorX != entry[16]) {
                                cursorX = entry[16];
                                GameCanvasScreen.selectedGroup = cursorX;
                                ScrollPhysics.init(GameConfig.listX, GameConfig.listY, GameConfig.listWidth, GameConfig.listHeight, 1, 1, groupSizes[cursorX], 1, 4, GameConfig.listItemSize);
                                frameCounter2 = groupSizes[cursorX];
                                evenColumn = frameCounter2 % 2 == 0 ? 1 : 0;
                                cursorCount = frameCounter2 % 4 == 0 ? frameCounter2 / 4 : (frameCounter2 / 4) + 1;

                                if (cursorCount > 2) {
                                    columnCount2 = cursorCount % 2 == 0 ? cursorCount + 2 : cursorCount + 1;
                                } else {
                                    columnCount2 = 2;
                                }

                                activeSlot = -1;
                                PageScheduler.playSound(20, 1);
                            }
                            return true;
                        }
                        break;
                    }
                    
                    
                    default: {
                        if (true == checkSwitch(code, px, py, entry, index, true, slot, 4)) {
                            if ( false == commit ) {
                                return true;
                            }
                            return true;
                        }
                        break;
                    }
                    
                }
            }
            break;
            
            case 18: {
                switch (entry[7]) {
                    case 14: {
                        if (0 == ScrollPhysics.scrollState) {
                            if (scrollOffset > 0) {
                                if (true == checkSwitch(code, px, py, entry, index, true, slot, 4)) {
                                    if ( false == commit ) {
                                        return true;
                                    }
                                    ScrollPhysics.scrollBy(-ScrollPhysics.pageStep);
                                    activeSlot = -1;
                                    PageScheduler.playSound(20, 1);
                                    return true;
                                }
                                
                            } else {
                                if (true == checkSwitch(code, px, py, entry, index, true, slot, 4)) {
                                    if ( false == commit ) {
                                        return true;
                                    }
                                    return true;
                                }
                                
                            }
                            
                        }
                        break;
                    }
                    
                    case 11: {
                        if (true == checkSwitch(code, px, py, entry, index, true, slot, 4)) {
                            if ( false == commit ) {
                                return true;
                            }
                            MenuController.getInstance().clearHover();
                            
                            MenuController.pushState(GameCanvasScreen.state);
                            MenuController.changeState(18, false);
                            PageScheduler.playSound(20, 1);
                            return true;
                        }
                        break;
                    }
                    
                    case 15: {
                        if (0 == ScrollPhysics.scrollState) {
                            if (scrollOffset + 4 < groupSizes[cursorX]) {
                                if (true == checkSwitch(code, px, py, entry, index, true, slot, 4)) {
                                    if ( false == commit ) {
                                        return true;
                                    }
                                    ScrollPhysics.scrollBy(ScrollPhysics.pageStep);
                                    activeSlot = -1;
                                    PageScheduler.playSound(20, 1);
                                    return true;
                                }
                                
                            } else {
                                if (true == checkSwitch(code, px, py, entry, index, true, slot, 4)) {
                                    if ( false == commit ) {
                                        return true;
                                    }
                                    return true;
                                }
                                
                            }
                            
                        }
                        break;
                    }
                    
                }
                break;
            }
            
        }
        return false;
    }

    static void selectGroupItem(int code, int index, short[] entry) {
        if (groupKinds[cursorX] == 1) {
            if (Wallet.tryUseCash(glyphIds[cursorX][index])) {
                PageScheduler.playSound(19, 1);
            } else {
                PageScheduler.playSound(20, 1);
            }
        } else if (groupKinds[cursorX] == 2) {
            if (GameCanvasScreen.tryUseItem(glyphIds[cursorX][index])) {
                PageScheduler.playSound(19, 1);
            } else {
                PageScheduler.playSound(20, 1);
            }
        } else if (Wallet.canAfford(glyphIds[cursorX][index])) {
            // group 5 cannot be placed from here
            if (5 != cursorX) {
                if (Quest.tutorialMode) {
                    GameCanvasScreen.cameraX = GameConfig.tutorialCameraX;
                    GameCanvasScreen.cameraY = GameConfig.tutorialCameraY;

                    MenuController.getInstance().startPlacing(glyphIds[cursorX][index], -1, -1);

                    GameCanvasScreen.farmX = GameConfig.tutorialFarmX;
                    GameCanvasScreen.farmY = GameConfig.tutorialFarmY;

                    GameCanvasScreen.world.layers[5].posX = MenuController.getInstance().drawX = GameConfig.tutorialBuildX;
                    GameCanvasScreen.world.layers[5].posY = MenuController.getInstance().drawY = GameConfig.tutorialBuildY;
                    Wallet.scrollCamera();
                    BuildingGrid.invalidPlacement = false;
                } else {
                    MenuController.getInstance().startPlacing(glyphIds[cursorX][index], -1, -1);
                }

                PageScheduler.playSound(20, 1);
                MenuController.pushState(9);
                if (Quest.tutorialMode) {
                    MenuController.changeState(12, true);
                } else {
                    MenuController.changeState(18, false);
                }
                MenuController.getInstance();
                if (!BuildingGrid.hasSpace) {
                    MessageSwitch.showTextPopup(1, 11427, true, false);
                    MenuController.getInstance().removeSelected();
                    currentSlot = 0;
                }
            }
            
        } else {
            PageScheduler.playSound(20, 1);
        }
    }

    static boolean scanEntriesReverse(int code, int px, int py, short[][] entries, int index, boolean commit) {
        if (null == entries) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (true == applyActionEntry(code, px, py, entries[row], index, commit)) {
                        return true;
                    }
                    break;
                }
                
            }
        }

        return false;
    }

    static boolean applyActionEntry(int code, int px, int py, short[] entry, int index, boolean commit) {
        if (null == entry) {
            return false;
        }
        switch (entry[16]) {
            case 3:
            case 2:
            case 1:
            case 0: {
                if (true == checkSwitchSimple(code, px, py, entry, index, true)) {
                    if ( false == commit ) {
                        return true;
                    }
                    boolean notEnough = GameCanvasScreen.currency - GameCanvasScreen.prices[entry[16] + 4] < 0;
                    if (notEnough) {
                        drawEnabled = true; setMode(1);
                    } else {
                        TurnController.addCoins(GameCanvasScreen.prices[entry[16]], true);
                        Wallet.spendCash(GameCanvasScreen.prices[entry[16] + 4]);
                        MenuController.pushState(GameCanvasScreen.state);
                        if (!GameCanvasScreen.battleShop) {
                            MenuController.changeState(18, true);
                        } else {
                            MenuController.changeState(19, true);
                        }

                    }
                    
                    return true;
                }
                
                break;
            }
            
            case 193: {
                if (true == checkSwitchSimple(code, px, py, entry, index, true)) {
                    if ( false == commit ) {
                        return true;
                    }
                    GameCanvasScreen.stateFlags |= 0x1810000;
                    return true;
                }
                break;
            }
            
        }

        return false;
    }

    static boolean dispatchModeEntries(int code, int px, int py, short[][] entries, int index, boolean commit) {
        if (null == entries) {
            return false;
        }
        if (Quest.phase != 1) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (true == checkSwitchSimple(code, px, py, entries[row], index, true)) {
                        if ( false == commit ) {
                            return true;
                        }
                        if (20 == entries[row][7]) {
                            PageScheduler.playSound(20, 1);
                        }
                        return true;
                    }
                    
                    break;
                }
                
            }
        }

        return false;
    }

    static boolean dispatchPlainEntries(int code, int px, int py, short[][] entries, int index, boolean commit) {
        if (null == entries) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (true == checkSwitchSimple(code, px, py, entries[row], index, true)) {
                        if ( false == commit ) {
                            return true;
                        }
                        return true;
                    }
                    
                    break;
                }
                
            }
        }

        return false;
    }

    static boolean dispatchMenuEntries(int code, int px, int py, short[][] entries, int index, boolean commit) {
        if (null == entries) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (true == checkSwitchSimple(code, px, py, entries[row], index, true)) {
                        if ( false == commit ) {
                            return true;
                        }
                        if (entries[row][7] == 20) {
                            MenuController.pushState(GameCanvasScreen.state);
                            MenuController.changeState(GameCanvasScreen.previousState, false);
                            return true;
                        }
                        
                    }
                    
                    break;
                }
                
            }
        }

        return false;
    }

    static boolean dispatchCEntries(int code, int px, int py, short[][] entries, int index, boolean commit) {
        if (null == entries) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (true == checkFrameSimple(code, px, py, entries[row], index, commit)) {
                        return true;
                    }
                    
                    break;
                }
                
            }
        }

        return false;
    }
}
