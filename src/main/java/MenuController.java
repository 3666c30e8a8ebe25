/**
 * Static input handlers for a menu and battle screen that keep their state in shared static
 * fields: GameCanvasScreen holds the mode, list scroll, units and inventory, and HudPainter holds
 * the highlighted slot code and the first visible list row. mapMode selects the layout. Mode 0
 * uses row codes 31/34/37/40 over inventory category 0, other list modes use 53/58/63/68 over
 * category 1, mode 4 toggles between 82 and 84, and battle targeting uses codes 16/18/20. The
 * handlers move the highlight, scroll the list, use items, spend turn costs and leave the screen.
 * Most of them finish by activating page 20 with PageScheduler so the change is redrawn.
 */
public class MenuController {

    /**
     * Pulls mapScroll back when the category-0 list has shrunk below it, for example after units
     * leave the inventory. With 3 entries, lastIndex is 2, so mapScroll 3 with firstVisibleRow 1
     * becomes row 0 and mapScroll 2. If the view is already at the top, goBack moves the highlight
     * and scroll instead, and the row is then forced back to 0.
     */
    public static void clampCursor() {
        int lastIndex = InventoryManager.countFilledSlots(0) - 1;
        if (GameCanvasScreen.mapScroll > lastIndex) {
            HudPainter.firstVisibleRow--;
            if (HudPainter.firstVisibleRow < 0) {
                goBack();
                HudPainter.firstVisibleRow = 0;
            } else {
                GameCanvasScreen.mapScroll--;
            }
        }
    }

    public static void useSelectedItem() {
        if (GameCanvasScreen.mapTab == 11) {
            // Chest tab: the page-19 transition happens only when the chest accepts the item at
            // the current scroll index.
            if (GameCanvasScreen.tryUseChestItem(GameCanvasScreen.mapScroll)) {
                HudPainter.initScrollable = true;
                HudPainter.drawEnabled = true;
                PageScheduler.activateMapped(19, 1);
            }
        } else {
            // The redraw flags are set before the empty check, so a redraw is requested even when
            // there is nothing to use.
            HudPainter.initScrollable = true;
            HudPainter.drawEnabled = true;
            if (InventoryManager.countFilledSlots(1) <= 0) {
                return;
            }
            // Category-1 entries start at offset categorySlots in the shared inventory array,
            // where column 0 is the skill id and column 1 is the count. The skill is read before
            // the count is decremented and the array compacted, because compaction can move the
            // row.
            int skill = GameCanvasScreen.inventory[GameCanvasScreen.mapScroll + GameLayout.categorySlots][0];
            GameCanvasScreen.inventory[GameCanvasScreen.mapScroll + GameLayout.categorySlots][1]--;
            if (GameCanvasScreen.inventory[GameCanvasScreen.mapScroll + GameLayout.categorySlots][1] <= 0) {
                InventoryManager.compactInventory(GameCanvasScreen.inventory);
            }
            GameStateHelper.createCursor();
            BattleController.applySkill(skill);
            GameCanvasScreen.itemPending = false;
            GameCanvasScreen.mapMode = 2;
        }
    }

    /**
     * Returns true only when every player slot holds a unit, and also returns true when
     * playerSlotCount is 0.
     */
    public static boolean allSlotsFilled() {
        for (int slot = 0; slot < GameLayout.playerSlotCount; slot++) {
            if (GameCanvasScreen.units[slot] == null) {
                return false;
            }
        }
        return true;
    }

    public static void triggerSlot() {
        // A unit in state 1 on the cursor slot blocks spawning, and units are spawned only if
        // category 0 still has entries.
        if (GameCanvasScreen.units[GameCanvasScreen.slotCursor] != null && GameCanvasScreen.units[GameCanvasScreen.slotCursor].state == 1) {
            return;
        }
        if (InventoryManager.countFilledSlots(0) > 0) {
            BattleController.spawnUnits();
        }
    }

    /**
     * Opens a confirmation dialog for the highlighted end-screen option with No preselected. The
     * 84 dialog (text 11288) is the one handleExitResult acts on later. Any other slot only
     * triggers the redraw.
     */
    public static void confirmEndChoice() {
        switch(HudPainter.currentSlot) {
            case 82:
                MessageSwitch.openDialog(2, 11366, true, false);
                MessageSwitch.dialogChoice = GameLayout.choiceNo;
                break;
            case 84:
                MessageSwitch.openDialog(2, 11288, true, false);
                MessageSwitch.dialogChoice = GameLayout.choiceNo;
        }
        PageScheduler.activateMapped(20, 1);
    }

    public static void moveRight() {
        int previous = HudPainter.currentSlot;
        // In mode 0 the arrow moves slotCursor across the player slots, stopping at
        // playerSlotCount - 1.
        if (GameCanvasScreen.mapMode == 0) {
            if (GameCanvasScreen.slotCursor < GameLayout.playerSlotCount - 1) {
                GameCanvasScreen.slotCursor++;
            }
        } else if (GameCanvasScreen.mapMode == 4) {
            switch(HudPainter.currentSlot) {
                case 82:
                    HudPainter.currentSlot = 84;
                default:
                    break;
            }
        } else if (GameCanvasScreen.canAct && GameCanvasScreen.battleState == 1) {
            switch(HudPainter.currentSlot) {
                case 16:
                    if (GameCanvasScreen.units[BattleController.codeToSlot(18)].hitPoints > 0) {
                        HudPainter.currentSlot = 18;
                    } else if (GameCanvasScreen.units[BattleController.codeToSlot(20)].hitPoints > 0) {
                        HudPainter.currentSlot = 20;
                    }
                    break;
                case 18:
                    if (GameCanvasScreen.units[BattleController.codeToSlot(20)].hitPoints > 0) {
                        HudPainter.currentSlot = 20;
                    }
            }
        }

        // && binds tighter than ||, so mode 0 always redraws, while other modes redraw only if the
        // highlighted code changed.
        if (previous != HudPainter.currentSlot && GameCanvasScreen.mapMode != 0 || GameCanvasScreen.mapMode == 0) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    /**
     * Without a turn order, falls back to the list layout. Otherwise it returns to mode 2 and
     * re-highlights the target locked by startSwap, or the first living opponent if lockedSlotId
     * is -1.
     */
    public static void resumeGame() {
        if (GameCanvasScreen.turnOrder == null) {
            resetGame();
        } else {
            GameCanvasScreen.mapMode = 2;
            if (GameCanvasScreen.lockedSlotId == -1) {
                HudPainter.currentSlot = BattleController.slotToCode(BattleController.findAliveOpponent());
            } else {
                HudPainter.currentSlot = GameCanvasScreen.lockedSlotId;
            }

            PageScheduler.activateMapped(20, 1);
        }
    }

    public static void resetGame() {
        GameCanvasScreen.mapMode = 0;
        HudPainter.currentSlot = 31;
        GameCanvasScreen.mapScroll = 0;
        HudPainter.firstVisibleRow = 0;
        // Every player slot is expected to hold a unit here. Each one goes back into category 0 as
        // one item and its slot is emptied. Clearing turnOrder afterwards keeps a second call from
        // returning units twice.
        if (GameCanvasScreen.turnOrder != null) {
            for (int slot = 0; slot < GameLayout.playerSlotCount; slot++) {
                InventoryManager.addItem(0, GameCanvasScreen.units[slot].slotId, 1);
                GameCanvasScreen.units[slot] = null;
            }

            GameCanvasScreen.turnOrder = null;
        }
    }

    /**
     * Moves the highlight up one of the four visible rows. On the top row (31 or 53) it scrolls
     * the view up instead by lowering firstVisibleRow, clamped at 0. mapScroll then drops by one,
     * never below 0, and a redraw happens only if it actually moved. Example: on row 31 with
     * mapScroll 5, firstVisibleRow drops by one and mapScroll becomes 4.
     */
    public static void goBack() {
        int previous = GameCanvasScreen.mapScroll;
        if (GameCanvasScreen.mapMode == 0) {
            switch(HudPainter.currentSlot) {
                case 31:
                    if (GameCanvasScreen.mapScroll > 0) {
                        HudPainter.firstVisibleRow--;
                        if (HudPainter.firstVisibleRow < 0) {
                            HudPainter.firstVisibleRow = 0;
                        }
                    }
                    break;
                case 34:
                    HudPainter.currentSlot = 31;
                    break;
                case 37:
                    HudPainter.currentSlot = 34;
                    break;
                case 40:
                    HudPainter.currentSlot = 37;
            }
        } else {
            switch(HudPainter.currentSlot) {
                case 53:
                    if (GameCanvasScreen.mapScroll > 0) {
                        HudPainter.firstVisibleRow--;
                        if (HudPainter.firstVisibleRow < 0) {
                            HudPainter.firstVisibleRow = 0;
                        }
                    }
                    break;
                case 58:
                    HudPainter.currentSlot = 53;
                    break;
                case 63:
                    HudPainter.currentSlot = 58;
                    break;
                case 68:
                    HudPainter.currentSlot = 63;
            }
        }

        GameCanvasScreen.mapScroll--;
        if (GameCanvasScreen.mapScroll < 0) {
            GameCanvasScreen.mapScroll = 0;
        }

        if (previous != GameCanvasScreen.mapScroll) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    public static void enterMode() {
        // Enters the category-1 list (mode 3) only while the player may act in battle state 1,
        // starting at the top row 53 with the list scrolled to 0.
        if (GameCanvasScreen.canAct && GameCanvasScreen.battleState == 1) {
            HudPainter.drawEnabled = true;
            HudPainter.initScrollable = true;
            GameCanvasScreen.mapMode = 3;
            GameCanvasScreen.mapScroll = 0;
            HudPainter.firstVisibleRow = 0;
            HudPainter.currentSlot = 53;
            GameCanvasScreen.mapTab = 10;
            GameCanvasScreen.mapPanel = 20;
            PageScheduler.activateMapped(20, 1);
        }

    }

    public static void finishTurn() {
        if (GameCanvasScreen.mapMode == 1) {
            // Paid entry costs level/2 energy (at least 1) plus getEntryFee coins. At level 5 that
            // is 2 energy and 500 coins. At level 1 the shift gives 0, which is raised to 1
            // energy, plus 100 coins.
            if (GameCanvasScreen.paidEntry) {
                int energyCost = GameCanvasScreen.level >> 1;
                if (energyCost == 0) {
                    energyCost = 1;
                }

                Wallet.spendEnergy(energyCost);
                Wallet.spendCoins(getEntryFee());
            } else {
                Wallet.spendEnergy(GameCanvasScreen.requiredEnergy);
            }

            BattleController.resetTurnState();
            GameCanvasScreen.mapMode = 2;
            // This may switch to the bonus phase, which deactivates all pages and activates page
            // 26 before page 20 is activated below.
            maybeTriggerBonus();
        }

        PageScheduler.activateMapped(20, 1);
    }

    public static void exitToMenu() {
        // Every placed player unit is returned to inventory category 0 before the screen is left.
        for (int slot = 0; slot < GameLayout.playerSlotCount; slot++) {
            if (GameCanvasScreen.units[slot] != null) {
                InventoryManager.addItem(0, GameCanvasScreen.units[slot].slotId, 1);
            }
        }

        GameCanvasScreen.fight = -1;
        GameCanvasScreen.nextScreenId = -1;
        GameCanvasScreen.selectedExitIdx = 1;
        GameController.leaveState(GameCanvasScreen.state);
        HudPainter.createSprites(12, true);
        GameController.changeState(5, true);
        // GameCanvasScreen.state is read after leaveState and changeState(5), so the page chosen
        // here depends on the state those calls leave behind.
        if (GameCanvasScreen.state == 32) {
            PageScheduler.activateMapped(29, 1);
        } else if (GameCanvasScreen.state == 30 && GameCanvasScreen.mapMode == 0) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    /**
     * Maps each layout's row codes to visible rows 0-3 and returns -1 for any other code.
     * scrollDown compares this with the list's last index, so moving to row r needs at least r + 1
     * entries.
     */
    public static int rowForSlot(int slot) {
        switch(slot) {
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
        int previous = HudPainter.currentSlot;
        if (GameCanvasScreen.mapMode == 0) {
            if (GameCanvasScreen.slotCursor > 0) {
                --GameCanvasScreen.slotCursor;
            }
        } else if (GameCanvasScreen.mapMode == 4) {
            switch(HudPainter.currentSlot) {
                case 84:
                    HudPainter.currentSlot = 82;
                default:
                    break;
            }
        } else if (GameCanvasScreen.canAct && GameCanvasScreen.battleState == 1) {
            switch(HudPainter.currentSlot) {
                case 18:
                    if (GameCanvasScreen.units[BattleController.codeToSlot(16)].hitPoints > 0) {
                        HudPainter.currentSlot = 16;
                    }
                    break;
                case 20:
                    if (GameCanvasScreen.units[BattleController.codeToSlot(18)].hitPoints > 0) {
                        HudPainter.currentSlot = 18;
                    } else if (GameCanvasScreen.units[BattleController.codeToSlot(16)].hitPoints > 0) {
                        HudPainter.currentSlot = 16;
                    }
            }
        }

        if (previous != HudPainter.currentSlot && GameCanvasScreen.mapMode != 0 || GameCanvasScreen.mapMode == 0) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    /**
     * Returns -1 when the preset row has not been loaded. Otherwise it returns the stored value
     * from loadTable's data.
     */
    static int lookupTable(int row, int column) {
        return GameCanvasScreen.enemyPresets[row] != null ? GameCanvasScreen.enemyPresets[row][column] : -1;
    }

    /**
     * Goes over all battle slots, but only player-side units (slot below playerSlotCount) with
     * hitPoints above 0 go back into category 0. Enemies and fallen units are not returned, and no
     * slot is emptied.
     */
    public static void clearExtraSlots() {
        for (int slot = 0; slot < GameLayout.battleSlotCount; slot++) {
            if (GameCanvasScreen.units[slot] != null) {
                boolean alive = false;
                if (slot < GameLayout.playerSlotCount && GameCanvasScreen.units[slot].hitPoints > 0) {
                    alive = true;
                }

                if (alive) {
                    InventoryManager.addItem(0, GameCanvasScreen.units[slot].slotId, 1);
                }
            }
        }

    }

    public static void startNewGame() {
        GameCanvasScreen.mapTab = 10;
        // The first living opponent becomes the initial battle target.
        HudPainter.currentSlot = BattleController.slotToCode(BattleController.findAliveOpponent());
        GameCanvasScreen.mapMode = 2;
        GameCanvasScreen.mapScroll = 0;
        PageScheduler.activateMapped(20, 1);
    }

    public static int getEntryFee() {
        return GameCanvasScreen.level * 100;
    }

    /**
     * Loads the 42-row preset table only once, on first use. Setting rows to null drops the reader
     * reference after its data has been copied into enemyPresets.
     */
    public static void loadTable() {
        if (GameCanvasScreen.enemyPresets == null) {
            GameCanvasScreen.enemyPresets = new int[42][];
            TableReader rows = new TableReader().readTable("/9", 6);
            GameCanvasScreen.fillIndexTable(rows, GameCanvasScreen.enemyPresets);
            rows = null;
        }

    }

    public static void scrollDown() {
        int previous = GameCanvasScreen.mapScroll;
        int lastIndex;
        // mode 0 bounds the scroll by the category-0 entry count. The chest tab (11) has a fixed
        // last index of 7. Other modes use the category-1 count.
        if (GameCanvasScreen.mapMode == 0) {
            lastIndex = InventoryManager.countFilledSlots(0) - 1;
            switch(HudPainter.currentSlot) {
                case 31:
                    if (lastIndex >= rowForSlot(34)) {
                        HudPainter.currentSlot = 34;
                    }
                    break;
                case 34:
                    if (lastIndex >= rowForSlot(37)) {
                        HudPainter.currentSlot = 37;
                    }
                    break;
                case 37:
                    // Reaching the last row additionally needs a positive count in inventory row
                    // mapScroll + 1.
                    if (lastIndex >= rowForSlot(40) && GameCanvasScreen.inventory[GameCanvasScreen.mapScroll + 1][1] > 0) {
                        HudPainter.currentSlot = 40;
                    }
                    break;
                // On the bottom row the view scrolls down instead, but only while entries remain
                // below.
                case 40:
                    if (GameCanvasScreen.mapScroll < lastIndex) {
                        ++HudPainter.firstVisibleRow;
                    }
            }
        } else {
            if (GameCanvasScreen.mapTab == 11) {
                lastIndex = 7;
            } else {
                lastIndex = InventoryManager.countFilledSlots(1) - 1;
            }

            switch(HudPainter.currentSlot) {
                case 53:
                    if (lastIndex >= rowForSlot(58)) {
                        HudPainter.currentSlot = 58;
                    }
                    break;
                case 58:
                    if (lastIndex >= rowForSlot(63)) {
                        HudPainter.currentSlot = 63;
                    }
                    break;
                case 63:
                    if (lastIndex >= rowForSlot(68)) {
                        HudPainter.currentSlot = 68;
                    }
                    break;
                case 68:
                    if (GameCanvasScreen.mapScroll < lastIndex) {
                        ++HudPainter.firstVisibleRow;
                    }
            }
        }

        // mapScroll is clamped to lastIndex. Example with 2 entries (lastIndex 1): from row 31 at
        // scroll 0, the highlight moves to 34 and the scroll to 1. A second press cannot reach row
        // 2, so the scroll is clamped back to 1 and no redraw happens.
        GameCanvasScreen.mapScroll++;
        if (GameCanvasScreen.mapScroll > lastIndex) {
            GameCanvasScreen.mapScroll = lastIndex;
        }

        if (previous != GameCanvasScreen.mapScroll) {
            PageScheduler.activateMapped(20, 1);
        }

    }

    public static void handleExitResult() {
        // Nothing happens while a quest is active. For text 11288, a disallowed quit opens the
        // 11315 dialog instead of exiting. Otherwise all pages stop and the MIDlet reports itself
        // destroyed. Text 11315 saves the current slot before doing the same.
        if (!QuestManager.questActive) {
            if (MessageSwitch.dialogTextId == 11288) {
                if (!GameCanvasScreen.quitAllowed) {
                    MessageSwitch.openDialog(2, 11315, true, false);
                } else {
                    PageScheduler.deactivateAll();
                    GloftKLMP.instance.notifyDestroyed();
                }

                MessageSwitch.dialogChoice = GameLayout.choiceYes;
            } else if (MessageSwitch.dialogTextId == 11315) {
                PageScheduler.deactivateAll();
                SaveManager.saveCurrentSlot();
                GloftKLMP.instance.notifyDestroyed();
            }

        }
    }

    public static void startSwap() {
        if (GameCanvasScreen.canAct && GameCanvasScreen.battleState == 1) {
            HudPainter.riseOffset = 0;
            GameCanvasScreen.vipAdvance = true;
            // Stores both the target's slot index and its code. resumeGame uses the code to
            // restore the highlight.
            GameCanvasScreen.targetIndex = BattleController.codeToSlot(HudPainter.currentSlot);
            GameCanvasScreen.lockedSlotId = HudPainter.currentSlot;
            // The acting unit is units[turnOrder[turnIndex]]. When its table value in column 10 is
            // 2 it attacks where it stands. Otherwise it moves from its drawn position to the
            // target's position offset by its own dirX/dirY.
            if (InventoryManager.lookupTableValue(GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].slotId, 10) == 2) {
                GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].startAttack();
            } else {
                GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].moveTo(GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].drawX, GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].drawY, GameCanvasScreen.units[GameCanvasScreen.targetIndex].drawX + GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].dirX, GameCanvasScreen.units[GameCanvasScreen.targetIndex].drawY + GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].dirY);
            }
        }

    }

    public static void maybeTriggerBonus() {
        GameStateHelper.createCursor();
        // Random chance to start the swap phase
        boolean triggered = ByteIo.randomRange(0, GameLayout.battleSlotCount) % 2 == 0;
        if (triggered && !QuestManager.questActive) {
            GameCanvasScreen.cursorDirty = true;
            GameCanvasScreen.cursorMoving = true;
            // A second roll picks effect 1 or 2. Row pendingEffect of lookupTable supplies the
            // cursor direction in column 3, and every enemy slot gets the effect as its active
            // skill, so each enemy slot must hold a unit.
            GameCanvasScreen.pendingEffect = ByteIo.randomRange(0, GameLayout.battleSlotCount) % 2 == 0 ? 1 : 2;
            GameCanvasScreen.cursorDirection = GameCanvasScreen.lookupTable[GameCanvasScreen.pendingEffect][3];

            for (int slot = GameLayout.playerSlotCount; slot < GameLayout.battleSlotCount; slot++) {
                GameCanvasScreen.units[slot].activeSkill = GameCanvasScreen.pendingEffect;
            }

            // The current battle state is saved so it can be restored once phase 4 with its
            // actionDelay countdown ends. All pages are stopped before page 26 starts.
            GameCanvasScreen.savedTurnState = GameCanvasScreen.battleState;
            GameCanvasScreen.battleState = 4;
            GameCanvasScreen.delayTicks = GameLayout.actionDelay;
            PageScheduler.deactivateAll();
            SoundManager.update();
            PageScheduler.activateMapped(26, 1);
        } else {
            GameCanvasScreen.cursorDirty = false;
        }

    }

    /**
     * Enters mode 4, where moveLeft and moveRight toggle between 82 and 84. The default highlight
     * is 82 outside a quest and 84 inside one.
     */
    public static void enterEndScreen() {
        GameCanvasScreen.endPending = true;
        GameCanvasScreen.endShown = true;
        GameCanvasScreen.mapMode = 4;
        if (!QuestManager.questActive) {
            HudPainter.currentSlot = 82;
        } else {
            HudPainter.currentSlot = 84;
        }

        PageScheduler.activateMapped(20, 1);
    }

    public static void returnToMainMenu() {
        if (!QuestManager.questActive) {
            clearExtraSlots();
            // State 4 is the bonus phase set by maybeTriggerBonus, so its cursor must be reset
            // before leaving.
            if (GameCanvasScreen.battleState == 4) {
                GameStateHelper.resetCursor();
            }

            GameCanvasScreen.carrying = false;
            HudPainter.drawEnabled = true;
            HudPainter.menuSlideState = 0;
            GameCanvasScreen.mapMode = 0;
            GameCanvasScreen.nextScreenId = 39;
            HudPainter.createSprites(12, true);
            GameController.leaveState(GameCanvasScreen.state);
            GameController.changeState(5, true);
            PageScheduler.activateMapped(20, 1);
        }

    }
}
