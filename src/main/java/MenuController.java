import javax.microedition.midlet.MIDlet;

public class MenuController {

    public static void clampCursor() {
        int lastIndex = InventoryManager.countFreeSlots(0) - 1;
        if (GameCanvasScreen.cursor_72 > lastIndex) {
            HudPainter.row_63--;
            if (HudPainter.row_63 < 0) {
                goBack();
                HudPainter.row_63 = 0;
            } else {
                GameCanvasScreen.cursor_72--;
            }
        }
    }

    public static void useSelectedItem() {
        if (GameCanvasScreen.mode_88 == 11) {
            if (GameCanvasScreen.tryUseChestItem(GameCanvasScreen.cursor_72)) {
                HudPainter.initScrollable_66 = true;
                HudPainter.needReDrawMenu_56 = true;
                PageScheduler.activateMapped(19, 1);
            }
        } else {
            HudPainter.initScrollable_66 = true;
            HudPainter.needReDrawMenu_56 = true;
            if (InventoryManager.countFreeSlots(1) <= 0) {
                return;
            }
            int skill = GameCanvasScreen.slotTable_60[GameCanvasScreen.cursor_72 + GameLayout.scoreGap][0];
            GameCanvasScreen.slotTable_60[GameCanvasScreen.cursor_72 + GameLayout.scoreGap][1]--;
            if (GameCanvasScreen.slotTable_60[GameCanvasScreen.cursor_72 + GameLayout.scoreGap][1] <= 0) {
                InventoryManager.compactInventory(GameCanvasScreen.slotTable_60);
            }
            GameStateHelper.createCursor();
            BattleController.applySkill(skill);
            GameCanvasScreen.itemPending = false;
            GameCanvasScreen.menuState_91 = 2;
        }
    }

    public static boolean allSlotsFilled() {
        for (int slot = 0; slot < GameLayout.softkeyBorder; slot++) {
            if (GameCanvasScreen.units_68[slot] == null) {
                return false;
            }
        }
        return true;
    }

    public static void triggerSlot() {
        if (GameCanvasScreen.units_68[GameCanvasScreen.slotCursor_102] != null && GameCanvasScreen.units_68[GameCanvasScreen.slotCursor_102].type == 1) {
            return;
        }
        if (InventoryManager.countFreeSlots(0) > 0) {
            BattleController.spawnUnits();
        }
    }

    public static void showPurchasePrompt() {
        switch(HudPainter.screpad_65) {
            case 82:
                MessageSwitch.switchScreen(2, 11366, true, false);
                MessageSwitch.screenState = GameLayout.gaugeValue;
                break;
            case 84:
                MessageSwitch.switchScreen(2, 11288, true, false);
                MessageSwitch.screenState = GameLayout.gaugeValue;
        }
        PageScheduler.activateMapped(20, 1);
    }

    public static void moveRight() {
        int previous = HudPainter.screpad_65;
        if (GameCanvasScreen.menuState_91 == 0) {
            if (GameCanvasScreen.slotCursor_102 < GameLayout.softkeyBorder - 1) {
                GameCanvasScreen.slotCursor_102++;
            }
        } else if (GameCanvasScreen.menuState_91 == 4) {
            switch(HudPainter.screpad_65) {
                case 82:
                    HudPainter.screpad_65 = 84;
                default:
                    break;
            }
        } else if (GameCanvasScreen.canSelect_77 && GameCanvasScreen.turnPhase_100 == 1) {
            switch(HudPainter.screpad_65) {
                case 16:
                    if (GameCanvasScreen.units_68[BattleController.codeToSlot(18)].count_33 > 0) {
                        HudPainter.screpad_65 = 18;
                    } else if (GameCanvasScreen.units_68[BattleController.codeToSlot(20)].count_33 > 0) {
                        HudPainter.screpad_65 = 20;
                    }
                    break;
                case 18:
                    if (GameCanvasScreen.units_68[BattleController.codeToSlot(20)].count_33 > 0) {
                        HudPainter.screpad_65 = 20;
                    }
            }
        }

        if (previous != HudPainter.screpad_65 && GameCanvasScreen.menuState_91 != 0 || GameCanvasScreen.menuState_91 == 0) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    public static void resumeGame() {
        if (GameCanvasScreen.selectedList_84 == null) {
            resetGame();
        } else {
            GameCanvasScreen.menuState_91 = 2;
            if (GameCanvasScreen.lastSelectedSlot_87 == -1) {
                HudPainter.screpad_65 = BattleController.slotToCode(BattleController.findAliveOpponent());
            } else {
                HudPainter.screpad_65 = GameCanvasScreen.lastSelectedSlot_87;
            }

            PageScheduler.activateMapped(20, 1);
        }
    }

    public static void resetGame() {
        GameCanvasScreen.menuState_91 = 0;
        HudPainter.screpad_65 = 31;
        GameCanvasScreen.cursor_72 = 0;
        HudPainter.row_63 = 0;
        if (GameCanvasScreen.selectedList_84 != null) {
            for (int slot = 0; slot < GameLayout.softkeyBorder; slot++) {
                InventoryManager.addItem(0, GameCanvasScreen.units_68[slot].id_32, 1);
                GameCanvasScreen.units_68[slot] = null;
            }

            GameCanvasScreen.selectedList_84 = null;
        }
    }

    public static void goBack() {
        int previous = GameCanvasScreen.cursor_72;
        if (GameCanvasScreen.menuState_91 == 0) {
            switch(HudPainter.screpad_65) {
                case 31:
                    if (GameCanvasScreen.cursor_72 > 0) {
                        HudPainter.row_63--;
                        if (HudPainter.row_63 < 0) {
                            HudPainter.row_63 = 0;
                        }
                    }
                    break;
                case 34:
                    HudPainter.screpad_65 = 31;
                    break;
                case 37:
                    HudPainter.screpad_65 = 34;
                    break;
                case 40:
                    HudPainter.screpad_65 = 37;
            }
        } else {
            switch(HudPainter.screpad_65) {
                case 53:
                    if (GameCanvasScreen.cursor_72 > 0) {
                        HudPainter.row_63--;
                        if (HudPainter.row_63 < 0) {
                            HudPainter.row_63 = 0;
                        }
                    }
                    break;
                case 58:
                    HudPainter.screpad_65 = 53;
                    break;
                case 63:
                    HudPainter.screpad_65 = 58;
                    break;
                case 68:
                    HudPainter.screpad_65 = 63;
            }
        }

        GameCanvasScreen.cursor_72--;
        if (GameCanvasScreen.cursor_72 < 0) {
            GameCanvasScreen.cursor_72 = 0;
        }

        if (previous != GameCanvasScreen.cursor_72) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    public static void enterMode() {
        if (GameCanvasScreen.canSelect_77 && GameCanvasScreen.turnPhase_100 == 1) {
            HudPainter.needReDrawMenu_56 = true;
            HudPainter.initScrollable_66 = true;
            GameCanvasScreen.menuState_91 = 3;
            GameCanvasScreen.cursor_72 = 0;
            HudPainter.row_63 = 0;
            HudPainter.screpad_65 = 53;
            GameCanvasScreen.mode_88 = 10;
            GameCanvasScreen.modeLimit_89 = 20;
            PageScheduler.activateMapped(20, 1);
        }

    }

    public static void finishTurn() {
        if (GameCanvasScreen.menuState_91 == 1) {
            if (GameCanvasScreen.useBonus_85) {
                int gold = GameCanvasScreen.rank_93 >> 1;
                if (gold == 0) {
                    gold = 1;
                }

                Wallet.spendGold(gold);
                Wallet.spendCoins(getScore());
            } else {
                Wallet.spendGold(GameCanvasScreen.cost_94);
            }

            BattleController.resetTurnState();
            GameCanvasScreen.menuState_91 = 2;
            maybeTriggerBonus();
        }

        PageScheduler.activateMapped(20, 1);
    }

    public static void exitToMenu() {
        for (int slot = 0; slot < GameLayout.softkeyBorder; slot++) {
            if (GameCanvasScreen.units_68[slot] != null) {
                InventoryManager.addItem(0, GameCanvasScreen.units_68[slot].id_32, 1);
            }
        }

        GameCanvasScreen.fight_79 = -1;
        GameCanvasScreen.exitCode_80 = -1;
        GameCanvasScreen.selectedExitIdx_78 = 1;
        GameController.handleCommand(GameCanvasScreen.state_107);
        HudPainter.prepareSprite(12, true);
        GameController.changeState(5, true);
        if (GameCanvasScreen.state_107 == 32) {
            PageScheduler.activateMapped(29, 1);
        } else if (GameCanvasScreen.state_107 == 30 && GameCanvasScreen.menuState_91 == 0) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    public static int indexForState(int state) {
        switch(state) {
            case 31:
                return 0;
            case 34:
                return 1;
            case 37:
                return 2;
            case 40:
                return 3;
            case 53:
                return 0;
            case 58:
                return 1;
            case 63:
                return 2;
            case 68:
                return 3;
            default:
                return -1;
        }
    }

    public static void moveLeft() {
        int previous = HudPainter.screpad_65;
        if (GameCanvasScreen.menuState_91 == 0) {
            if (GameCanvasScreen.slotCursor_102 > 0) {
                --GameCanvasScreen.slotCursor_102;
            }
        } else if (GameCanvasScreen.menuState_91 == 4) {
            switch(HudPainter.screpad_65) {
                case 84:
                    HudPainter.screpad_65 = 82;
                default:
                    break;
            }
        } else if (GameCanvasScreen.canSelect_77 && GameCanvasScreen.turnPhase_100 == 1) {
            switch(HudPainter.screpad_65) {
                case 18:
                    if (GameCanvasScreen.units_68[BattleController.codeToSlot(16)].count_33 > 0) {
                        HudPainter.screpad_65 = 16;
                    }
                    break;
                case 20:
                    if (GameCanvasScreen.units_68[BattleController.codeToSlot(18)].count_33 > 0) {
                        HudPainter.screpad_65 = 18;
                    } else if (GameCanvasScreen.units_68[BattleController.codeToSlot(16)].count_33 > 0) {
                        HudPainter.screpad_65 = 16;
                    }
            }
        }

        if (previous != HudPainter.screpad_65 && GameCanvasScreen.menuState_91 != 0 || GameCanvasScreen.menuState_91 == 0) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    static int lookupTable(int row, int column) {
        return GameCanvasScreen.dataTable_076E[row] != null ? GameCanvasScreen.dataTable_076E[row][column] : -1;
    }

    public static void clearExtraSlots() {
        for (int slot = 0; slot < GameLayout.softkeyGap; slot++) {
            if (GameCanvasScreen.units_68[slot] != null) {
                boolean alive = false;
                if (slot < GameLayout.softkeyBorder && GameCanvasScreen.units_68[slot].count_33 > 0) {
                    alive = true;
                }

                if (alive) {
                    InventoryManager.addItem(0, GameCanvasScreen.units_68[slot].id_32, 1);
                }
            }
        }

    }

    public static void startNewGame() {
        GameCanvasScreen.mode_88 = 10;
        HudPainter.screpad_65 = BattleController.slotToCode(BattleController.findAliveOpponent());
        GameCanvasScreen.menuState_91 = 2;
        GameCanvasScreen.cursor_72 = 0;
        PageScheduler.activateMapped(20, 1);
    }

    public static int getScore() {
        int score = GameCanvasScreen.rank_93 * 100;
        return score;
    }

    public static void loadTable() {
        if (GameCanvasScreen.dataTable_076E == null) {
            GameCanvasScreen.dataTable_076E = new int[42][];
            TableReader reader = new TableReader();
            TableReader rows = reader.readTable("/9", 6);
            GameCanvasScreen.fillIndexTable(rows, GameCanvasScreen.dataTable_076E);
            rows = (TableReader)null;
        }

    }

    public static void scrollDown() {
        int previous = GameCanvasScreen.cursor_72;
        int lastIndex;
        if (GameCanvasScreen.menuState_91 == 0) {
            lastIndex = InventoryManager.countFreeSlots(0) - 1;
            switch(HudPainter.screpad_65) {
                case 31:
                    if (lastIndex >= indexForState(34)) {
                        HudPainter.screpad_65 = 34;
                    }
                    break;
                case 34:
                    if (lastIndex >= indexForState(37)) {
                        HudPainter.screpad_65 = 37;
                    }
                    break;
                case 37:
                    if (lastIndex >= indexForState(40) && GameCanvasScreen.slotTable_60[GameCanvasScreen.cursor_72 + 1][1] > 0) {
                        HudPainter.screpad_65 = 40;
                    }
                    break;
                case 40:
                    if (GameCanvasScreen.cursor_72 < lastIndex) {
                        ++HudPainter.row_63;
                    }
            }
        } else {
            if (GameCanvasScreen.mode_88 == 11) {
                lastIndex = 7;
            } else {
                lastIndex = InventoryManager.countFreeSlots(1) - 1;
            }

            switch(HudPainter.screpad_65) {
                case 53:
                    if (lastIndex >= indexForState(58)) {
                        HudPainter.screpad_65 = 58;
                    }
                    break;
                case 58:
                    if (lastIndex >= indexForState(63)) {
                        HudPainter.screpad_65 = 63;
                    }
                    break;
                case 63:
                    if (lastIndex >= indexForState(68)) {
                        HudPainter.screpad_65 = 68;
                    }
                    break;
                case 68:
                    if (GameCanvasScreen.cursor_72 < lastIndex) {
                        ++HudPainter.row_63;
                    }
            }
        }

        GameCanvasScreen.cursor_72++;
        if (GameCanvasScreen.cursor_72 > lastIndex) {
            GameCanvasScreen.cursor_72 = lastIndex;
        }

        if (previous != GameCanvasScreen.cursor_72) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    public static void handleExitResult() {
        if (!SessionState.questActive) {
            if (MessageSwitch.pendingIndex == 11288) {
                if (!GameCanvasScreen.quitAllowed_81) {
                    MessageSwitch.switchScreen(2, 11315, true, false);
                } else {
                    PageScheduler.deactivateAll();
                    ((MIDlet)GloftKLMP.instance).notifyDestroyed();
                }

                MessageSwitch.screenState = GameLayout.gaugeStep;
            } else if (MessageSwitch.pendingIndex == 11315) {
                PageScheduler.deactivateAll();
                SaveManager.saveCurrentSlot();
                ((MIDlet)GloftKLMP.instance).notifyDestroyed();
            }

        }
    }

    public static void startSwap() {
        if (GameCanvasScreen.canSelect_77 && GameCanvasScreen.turnPhase_100 == 1) {
            HudPainter.sOffset_62 = 0;
            GameCanvasScreen.moveActive_83 = true;
            GameCanvasScreen.targetSlot_70 = BattleController.codeToSlot(HudPainter.screpad_65);
            GameCanvasScreen.lastSelectedSlot_87 = HudPainter.screpad_65;
            if (InventoryManager.lookupTableValue(GameCanvasScreen.units_68[GameCanvasScreen.selectedList_84[GameCanvasScreen.selectedPos_74]].id_32, 10) == 2) {
                GameCanvasScreen.units_68[GameCanvasScreen.selectedList_84[GameCanvasScreen.selectedPos_74]].updatePosition();
            } else {
                GameCanvasScreen.units_68[GameCanvasScreen.selectedList_84[GameCanvasScreen.selectedPos_74]].drawSprite(GameCanvasScreen.units_68[GameCanvasScreen.selectedList_84[GameCanvasScreen.selectedPos_74]].posX, GameCanvasScreen.units_68[GameCanvasScreen.selectedList_84[GameCanvasScreen.selectedPos_74]].posY, GameCanvasScreen.units_68[GameCanvasScreen.targetSlot_70].posX + GameCanvasScreen.units_68[GameCanvasScreen.selectedList_84[GameCanvasScreen.selectedPos_74]].offX, GameCanvasScreen.units_68[GameCanvasScreen.targetSlot_70].posY + GameCanvasScreen.units_68[GameCanvasScreen.selectedList_84[GameCanvasScreen.selectedPos_74]].offY);
            }
        }

    }

    public static void maybeTriggerBonus() {
        GameStateHelper.createCursor();
        // Random chance to start the swap phase
        boolean triggered = RandomSource.randomRange(0, GameLayout.softkeyGap) % 2 == 0;
        if (triggered && !SessionState.questActive) {
            GameCanvasScreen.swapReady_103 = true;
            GameCanvasScreen.swapActive = true;
            GameCanvasScreen.swapSide_104 = RandomSource.randomRange(0, GameLayout.softkeyGap) % 2 == 0 ? 1 : 2;
            GameCanvasScreen.swapCost_105 = GameCanvasScreen.swapTable_071[GameCanvasScreen.swapSide_104][3];

            for (int slot = GameLayout.softkeyBorder; slot < GameLayout.softkeyGap; slot++) {
                GameCanvasScreen.units_68[slot].swapSide_36 = GameCanvasScreen.swapSide_104;
            }

            GameCanvasScreen.prevPhase_101 = GameCanvasScreen.turnPhase_100;
            GameCanvasScreen.turnPhase_100 = 4;
            GameCanvasScreen.statusPadIndex_73 = GameLayout.statusPad;
            PageScheduler.deactivateAll();
            Board.resetBoard();
            PageScheduler.activateMapped(26, 1);
        } else {
            GameCanvasScreen.swapReady_103 = false;
        }

    }

    public static void enterEndScreen() {
        GameCanvasScreen.endPending_106 = true;
        GameCanvasScreen.endShown_108 = true;
        GameCanvasScreen.menuState_91 = 4;
        if (!SessionState.questActive) {
            HudPainter.screpad_65 = 82;
        } else {
            HudPainter.screpad_65 = 84;
        }

        PageScheduler.activateMapped(20, 1);
    }

    public static void returnToMainMenu() {
        if (!SessionState.questActive) {
            clearExtraSlots();
            if (GameCanvasScreen.turnPhase_100 == 4) {
                GameStateHelper.resetCursor();
            }

            GameCanvasScreen.carrying = false;
            HudPainter.needReDrawMenu_56 = true;
            HudPainter.frameCounter = 0;
            GameCanvasScreen.menuState_91 = 0;
            GameCanvasScreen.exitCode_80 = 39;
            HudPainter.prepareSprite(12, true);
            GameController.handleCommand(GameCanvasScreen.state_107);
            GameController.changeState(5, true);
            PageScheduler.activateMapped(20, 1);
        }

    }
}
