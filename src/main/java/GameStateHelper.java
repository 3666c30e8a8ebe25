/*
 * Static helpers that read and change the shared static state in GameCanvasScreen and HudPainter.
 * They cover the two-step help topic picker, the battle cursor, per-unit update and render passes,
 * loading of packed resources, and the overlay icons drawn around the screen. Icon display works
 * in stages: updateFlags picks the show* flags for the current state, renderOverlays draws the
 * icons with iconSprite (which loadResources creates), and saveFlags/restoreFlags keep an
 * eight-slot snapshot of those flags. getCellValue reads rows that initTable has loaded.
 */
import javax.microedition.lcdui.Image;

public class GameStateHelper {
    // Returns lookupTable[row][col], or -1 when the row is -1 or not loaded.
    static int getCellValue(int row, int col) {
        // -1 is the "no row" value, so callers can pass an unset row index straight through. The
        // column is not range-checked.
        if (row == -1) return -1;
        // fillTable places rows by their key, so indexes with no row in the file stay null and are
        // reported as -1 here. A row above 7 throws, because the array holds only 8 rows.
        if (GameCanvasScreen.lookupTable[row] != null) {
            // Column 0 holds the row's own key, since fillTable stores whole rows. For example,
            // getCellValue(3, 0) returns 3 whenever row 3 is loaded.
            return GameCanvasScreen.lookupTable[row][col];
        }
        return -1;
    }
    
    // Two-step help topic list (state 25): the first confirm stores the chosen row, the second picks the help page from row and column.
    public static void advanceState() {
        // pickerMode 0 is the category list. currentSlot holds the highlighted category.
        if (GameCanvasScreen.pickerMode == 0) {
            // First phase complete: store selected index and transition to phase 1
            GameCanvasScreen.pickerMode = 1;
            // The category is remembered in pickerX, and the slot goes back to 0 so the topic list
            // opens at its first entry.
            GameCanvasScreen.pickerX = HudPainter.currentSlot;
            HudPainter.currentSlot = 0;
            return;
        }
        if (GameCanvasScreen.pickerMode == 1) {
            // Second phase complete: store selected slot, determine the help page
            GameCanvasScreen.pickerY = HudPainter.currentSlot;
            // The page is found from category and topic. For example, pickerX 1 with pickerY 2
            // gives pickIndex 10. Categories 0 to 2 accept topics 0 to 2 and category 3 accepts 0
            // to 3, matching the wrap limits in nextHelpTopic. Any other pair leaves pickIndex
            // unchanged. Every page here stays below the pickMax of 21 set by resetState.
            switch (GameCanvasScreen.pickerX) {
            case 0:
                if (GameCanvasScreen.pickerY == 0) GameCanvasScreen.pickIndex = 0;
                else if (GameCanvasScreen.pickerY == 1) GameCanvasScreen.pickIndex = 2;
                else if (GameCanvasScreen.pickerY == 2) GameCanvasScreen.pickIndex = 4;
                break;
            case 1:
                if (GameCanvasScreen.pickerY == 0) GameCanvasScreen.pickIndex = 6;
                else if (GameCanvasScreen.pickerY == 1) GameCanvasScreen.pickIndex = 8;
                else if (GameCanvasScreen.pickerY == 2) GameCanvasScreen.pickIndex = 10;
                break;
            case 2:
                if (GameCanvasScreen.pickerY == 0) GameCanvasScreen.pickIndex = 11;
                else if (GameCanvasScreen.pickerY == 1) GameCanvasScreen.pickIndex = 13;
                else if (GameCanvasScreen.pickerY == 2) GameCanvasScreen.pickIndex = 15;
                break;
            case 3:
                if (GameCanvasScreen.pickerY == 0) GameCanvasScreen.pickIndex = 17;
                else if (GameCanvasScreen.pickerY == 1) GameCanvasScreen.pickIndex = 18;
                else if (GameCanvasScreen.pickerY == 2) GameCanvasScreen.pickIndex = 19;
                else if (GameCanvasScreen.pickerY == 3) GameCanvasScreen.pickIndex = 20;
                break;
            }
            // Setting pickerMode to 2 makes later calls do nothing until pickerMode is set back to
            // 0 or 1.
            GameCanvasScreen.softkeyIconAlt = false;
            GameCanvasScreen.pickerMode = 2;
        }
    }
    
    // Moves the cursor to its stored position and refreshes it.
    public static void updateCursor() {
        // resetCursor sets the cursor to null, so this call does nothing between battles.
        if (GameCanvasScreen.cursor == null) return;
        // The position comes from the shared cursorX/cursorY fields.
        GameCanvasScreen.cursor.setPosition(GameCanvasScreen.cursorX, GameCanvasScreen.cursorY);
        GameCanvasScreen.cursor.paint();
    }
    
    // Moves the cursor and, once it has settled on the wanted direction, confirms the selection.
    public static void handleSelection() {
        if (GameCanvasScreen.cursor == null) return;
        // resetCursor sets cursorDirection to -100, which maps to -1 here.
        int direction = mapDirection(GameCanvasScreen.cursorDirection);
        
        // cursorMoving is a one-shot request: the animation starts once and the flag is cleared,
        // so later frames don't restart it.
        if (GameCanvasScreen.cursorMoving) {
            GameCanvasScreen.cursor.setAnimation(direction, GameLayout.statusShift);
            GameCanvasScreen.cursorMoving = false;
        }
        
        // The selection is confirmed only after the move animation has finished on the animation
        // for the requested direction, and only while battleState is 4.
        if (GameCanvasScreen.cursor.isAnimationDone()) {
            if (GameCanvasScreen.cursor.getCurrentAnimation() == direction && GameCanvasScreen.battleState == 4) {
                // codeToSlot returns -1 when the code names no unit slot, and that case skips the
                // hit-point check.
                int slot = BattleController.codeToSlot(HudPainter.currentSlot);
                // A target that is already dead is swapped for a living opponent. The slot is
                // turned back into a code so currentSlot keeps its usual form.
                if (slot != -1 && GameCanvasScreen.units[slot].hitPoints <= 0) {
                    HudPainter.currentSlot = BattleController.slotToCode(BattleController.findAliveOpponent());
                }
                // vipAdvance is set again on every call while these conditions hold.
                GameCanvasScreen.vipAdvance = true;
            }
        }
        
        // The cursor is advanced by the frame's elapsed time on every call, whether or not it is
        // animating.
        GameCanvasScreen.cursor.update(ByteIo.elapsedTime);
    }
    
    // Updates every unit, last slot first.
    public static void updateAll() {
        // Walks the slots from battleSlotCount - 1 down to 0 and skips empty ones. The units array
        // itself is not null-checked, so it must exist (clearObjects sets it to null).
        int i = GameLayout.battleSlotCount - 1; while (i > -1) {
            if (GameCanvasScreen.units[i] != null) {
                GameCanvasScreen.units[i].update();
            }
            i--;
        }
    }
    
    // Drops the unit tables.
    public static void clearObjects() {
        GameCanvasScreen.units = null;
        GameCanvasScreen.turnOrder = null;
    }
    
    // Stores each row of the reader's table at the index given by the row's first column.
    public static void fillTable(TableReader tr, int[][] table) {
        for (int i = 0; i < tr.rowCount; i++) {
            // Column 0 of each row is its destination index, so the table must be longer than the
            // largest key. With duplicate keys, the later row overwrites the earlier one. The
            // stored rows are the reader's own arrays, not copies.
            table[tr.table[i][0]] = tr.table[i];
        }
    }
    
    // Loads 15 tiles from "/12" and distributes them across sprite pages 22-26, three per page.
    public static void loadTileData() {
        int i; int j; int firstTile;
        // Entries 0 to 14 are read into tileData before the pack is closed, and only then are they
        // handed to the sprites.
        ByteIo.openPack("/12");
        GameCanvasScreen.tileData = new byte[15][];
        for (i = 0; i < 15; i++) {
            GameCanvasScreen.tileData[i] = ByteIo.readEntry(i);
        }
        ByteIo.closePack(); firstTile = 0;
        // Each of pages 22 to 26 gets the next three tiles, passed with their global index. Page
        // 22 takes 0 to 2, page 24 takes 6 to 8, and page 26 takes 12 to 14.
        for (i = 22; i < 27; i++) {
            for (j = firstTile; j < firstTile + 3; j++)
                SpriteFactory.sprites[i].setPaletteColours(j, GameCanvasScreen.tileData[j]);
            firstTile += 3;
        }
    }

    // Drops the battle cursor (its position is the city pointer's, which stays where it is).
    public static void resetCursor() { GameCanvasScreen.cursor = null; GameCanvasScreen.cursorDirection = -100; }

    // Frees tile data and object tables.
    public static void releaseTileData() { GameCanvasScreen.tileData = null; clearObjects(); }

    // Converts a boolean array back into individual flag values.
    public static void restoreFlags() { 
        // If saveFlags was never called, the current flags are left untouched.
        if (GameCanvasScreen.savedIconFlags != null) {
            // The slot order must match saveFlags: 0 pointer, 1 side, 2 softkeys, 3 alternate
            // softkey icon, 4 corner, 5 primary side icon, 6 blinking, 7 label.
            GameCanvasScreen.showPointerIcon = GameCanvasScreen.savedIconFlags[0]; GameCanvasScreen.showSideIcon = GameCanvasScreen.savedIconFlags[1]; GameCanvasScreen.showSoftkeys = GameCanvasScreen.savedIconFlags[2]; GameCanvasScreen.softkeyIconAlt = GameCanvasScreen.savedIconFlags[3]; 
            GameCanvasScreen.showCornerIcon = GameCanvasScreen.savedIconFlags[4]; GameCanvasScreen.sideIconPrimary = GameCanvasScreen.savedIconFlags[5]; GameCanvasScreen.softkeyIconBlinking = GameCanvasScreen.savedIconFlags[6]; GameCanvasScreen.showSoftkeyLabel = GameCanvasScreen.savedIconFlags[7]; 
        }
    }
    
    /**
     * Turns a cursorDirection code into the animation index that handleSelection compares against.
     * Codes 2 and 3 share animation 1, and every unlisted code, including the -100 set by
     * resetCursor, gives -1.
     */
    public static int mapDirection(int dir) {
        if (dir == 1) return 0;
        if (dir == 2) return 1;
        if (dir == 3) return 1;
        if (dir == 4) return 2;
        return -1;
    }
    
    // Clears turn-specific selection data for the next menu presentation.
    public static void resetState() {
        // pickerMode 2 leaves advanceState doing nothing until the picker is restarted.
        HudPainter.currentSlot = 0; GameCanvasScreen.pickMax = 21; GameCanvasScreen.pickerMode = 2; GameCanvasScreen.pickIndex = 0; 
        // This runs after currentSlot has been zeroed, so pickerY always ends as 0.
        GameCanvasScreen.pickerY = HudPainter.currentSlot;
    }
    
    // Clears all boolean mode flags and temporary rendering state.
    public static void clearFlags() {
        // pointerIconAlt is not among the flags cleared here.
        GameCanvasScreen.showPointerIcon = GameCanvasScreen.showSideIcon = GameCanvasScreen.showSoftkeys = GameCanvasScreen.showCornerIcon = GameCanvasScreen.sideIconPrimary = GameCanvasScreen.softkeyIconBlinking = GameCanvasScreen.showSoftkeyLabel = false; GameCanvasScreen.softkeyFrame = GameCanvasScreen.softkeyBlinkFrame = -1; GameCanvasScreen.softkeyIconAlt = false; // softkeyFrame/softkeyBlinkFrame reset to -1.
    }
    // Loads the icon sprite once and makes sure the image cache exists.
    public static void loadResources() {
        // The sprite is loaded only once. Later calls reuse it, even if another pack has been
        // opened since.
        if (GameCanvasScreen.iconSprite == null) {
            ByteIo.openPack("/s03");
            byte[] data = ByteIo.readEntry(33);
            GameCanvasScreen.iconSprite = new Drawable();
            GameCanvasScreen.iconSprite.load(data, 0);
            ByteIo.closePack();
        }
        // The loading state is set on every call, including those that load nothing.
        ByteIo.setLoadingState(false, -8, 53);
        // Only the array of three slots is created here, and its entries start as null.
        if (GameCanvasScreen.iconImages == null) GameCanvasScreen.iconImages = new Image[3];
    }
    // Lazily loads the lookup table from "/9".
    public static void initTable() {
        // Loads only once. The table has 8 rows, so the keys in "/9" must fall between 0 and 7,
        // and rows missing from the file stay null.
        if (GameCanvasScreen.lookupTable == null) {
            GameCanvasScreen.lookupTable = new int[8][];
            fillTable(new TableReader().readTable("/9", 8), GameCanvasScreen.lookupTable);
        }
    }
    
    // Draws the overlay icons enabled by the show* flags.
    public static void renderOverlays() {
        if (GameCanvasScreen.showPointerIcon) {
            // The -15 offsets apply only in the default branch. State 13 on a quest of type 4
            // draws the pointer 32 to the right of the hint, and state 39 uses its own offsets.
            // pointerIconAlt chooses frame 24 over frame 17.
            GameCanvasScreen.iconOffsetX = -15;
            GameCanvasScreen.iconOffsetY = -15;
            if (GameCanvasScreen.state == 13 && Quest.quests[Quest.currentQuest][1] == 4) {
                if (GameCanvasScreen.pointerIconAlt) GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 24, GameCanvasScreen.hintX + 32, GameCanvasScreen.hintY, 0);
                else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 17, GameCanvasScreen.hintX + 32, GameCanvasScreen.hintY, 0);
            } else if (GameCanvasScreen.state == 39) {
                // In state 39 the two frames get different vertical offsets: -23 for the alternate
                // frame and -18 for the normal one.
                if (GameCanvasScreen.pointerIconAlt) GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 24, GameCanvasScreen.hintX - 35, GameCanvasScreen.hintY - 23, 0);
                else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 17, GameCanvasScreen.hintX - 35, GameCanvasScreen.hintY - 18, 0);
            } else {
                if (GameCanvasScreen.pointerIconAlt) GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 24, GameCanvasScreen.hintX + GameCanvasScreen.iconOffsetX, GameCanvasScreen.hintY + GameCanvasScreen.iconOffsetY, 0);
                else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 17, GameCanvasScreen.hintX + GameCanvasScreen.iconOffsetX, GameCanvasScreen.hintY + GameCanvasScreen.iconOffsetY, 0);
            }
        }
        // A primary side icon uses frame 23 at sideIconAltX + 10 in state 28, and frame 8 at
        // sideIconX otherwise. A non-primary icon uses frame 16, 12 right of and 12 above the
        // alternate position.
        if (GameCanvasScreen.showSideIcon) {
            if (GameCanvasScreen.sideIconPrimary) {
                if (GameCanvasScreen.state == 28) GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 23, GameCanvasScreen.sideIconAltX + 10, GameCanvasScreen.sideIconY, 0);
                else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 8, GameCanvasScreen.sideIconX, GameCanvasScreen.sideIconY, 0);
            } else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 16, GameCanvasScreen.sideIconAltX + 12, GameCanvasScreen.sideIconY - 12, 0);
        }
        // Resetting here keeps the pointer's -15 offsets out of the softkey placement below.
        GameCanvasScreen.iconOffsetX = 0; GameCanvasScreen.iconOffsetY = 0;
        if (GameCanvasScreen.showSoftkeys) {
            int offsetX = 0, offsetY = 0;
            // On quest steps of type 4 or 5 in state 13, the softkey moves 35 left and 12 up. An
            // open dialog removes the horizontal shift but keeps the vertical one.
            if (GameCanvasScreen.state == 13 && (Quest.quests[Quest.currentQuest][1] == 4 || Quest.quests[Quest.currentQuest][1] == 5)) {
                offsetX = -35;
                offsetY = -12;
                if (MessageSwitch.dialogOpen) offsetX = 0;
            }
            // The chosen frame pair is written to the shared fields, so these fields hold real
            // frames only after the softkeys have been drawn once since clearFlags.
            if (GameCanvasScreen.softkeyIconAlt) {
                GameCanvasScreen.softkeyFrame = 6;
                GameCanvasScreen.softkeyBlinkFrame = 21;
            } else {
                GameCanvasScreen.softkeyFrame = 5;
                GameCanvasScreen.softkeyBlinkFrame = 19;
            }
            // The submenu adjustments move both the softkey icon and its label: screens 1 and 2
            // move them 15 up, and screen 14 moves them 8 right.
            if (GameCanvasScreen.state == 22 && GameCanvasScreen.subMenuOpen) {
                if (GameCanvasScreen.subScreen == 2 || GameCanvasScreen.subScreen == 1) { GameCanvasScreen.iconOffsetY = -15; } else if (GameCanvasScreen.subScreen == 14) { GameCanvasScreen.iconOffsetX = 8; }
            }
            if (GameCanvasScreen.softkeyIconBlinking) {
                // Alternates between the two frames about every half second.
                long t = System.currentTimeMillis();
                // Bit 512 of the clock picks the frame. At t = 1000 the bit is set, so
                // softkeyFrame is drawn. At t = 1100 (1024 + 76) the bit is clear, so
                // softkeyBlinkFrame is drawn.
                if ((t & 512) != 0) {
                    GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, GameCanvasScreen.softkeyFrame, GameCanvasScreen.leftSoftX + offsetX + GameCanvasScreen.iconOffsetX, GameCanvasScreen.leftSoftY + offsetY + GameCanvasScreen.iconOffsetY, 0);
                } else {
                    GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, GameCanvasScreen.softkeyBlinkFrame, GameCanvasScreen.leftSoftX + offsetX + GameCanvasScreen.iconOffsetX, GameCanvasScreen.leftSoftY + offsetY + GameCanvasScreen.iconOffsetY, 0);
                }
            } else {
                GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, GameCanvasScreen.softkeyFrame, GameCanvasScreen.leftSoftX + offsetX + GameCanvasScreen.iconOffsetX, GameCanvasScreen.leftSoftY + offsetY + GameCanvasScreen.iconOffsetY, 0);
            }

            // The label is text 13316. It is skipped while font 0 is not loaded and drawn only
            // while the softkeys are shown.
            if (GameCanvasScreen.showSoftkeyLabel && GameCanvasScreen.fonts[0] != null) {
                GameCanvasScreen.fonts[0].drawString(ByteIo.graphics, MapScreenController.getString(13316), GameCanvasScreen.leftLabelX + GameCanvasScreen.iconOffsetX, GameCanvasScreen.leftLabelY + GameCanvasScreen.iconOffsetY, 6);
            }
        }
        // The second reset keeps the submenu offsets away from the corner icon.
        GameCanvasScreen.iconOffsetX = 0; GameCanvasScreen.iconOffsetY = 0;
        if (GameCanvasScreen.showCornerIcon) {
            // In state 30 with mapMode 0, the corner badge moves 45 left of iconRight.
            if (GameCanvasScreen.state == 30 && GameCanvasScreen.mapMode == 0) {
                GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 1, GameCanvasScreen.iconRight - 45, GameCanvasScreen.badgeY, 0);
            } else {
                GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 1, GameCanvasScreen.iconRight, GameCanvasScreen.badgeY, 0);
            }
        }
        // The chevron depends on no show* flag. It is drawn only on subscreen 5 of state 22 while
        // no dialog is open.
        if (GameCanvasScreen.iconSprite != null && GameCanvasScreen.state == 22 && GameCanvasScreen.subScreen == 5 && !MessageSwitch.dialogOpen) {
            GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 13, GameCanvasScreen.chevronX, GameCanvasScreen.chevronY, 0);
        }
        // Offsets are left at zero for any other code that reads them.
        GameCanvasScreen.iconOffsetX = 0; GameCanvasScreen.iconOffsetY = 0;
    }
    
    // Moves the help topic cursor down (state 25, topic lists); wraps at the list's end.
    public static void nextHelpTopic() {
        HudPainter.currentSlot++;
        // Topic lists in categories 0 to 2 wrap after slot 2. The category list and category 3
        // wrap after slot 3. For example, pickerX 1 at slot 2 moves to slot 3 and wraps to 0.
        if (GameCanvasScreen.pickerMode == 1 && GameCanvasScreen.pickerX != 3) {
            if (HudPainter.currentSlot > 2) HudPainter.currentSlot = 0;
        } else {
            if (HudPainter.currentSlot > 3) HudPainter.currentSlot = 0;
        }
    }
    
    // Chooses which overlay icons are shown for the current screen state.
    public static void updateFlags() {
        // In states 18 and 12 during a quest, the corner icon and the softkeys take turns. When
        // neither quest branch matches, both keep their earlier values and only the alternate icon
        // is cleared.
        if (GameCanvasScreen.state == 18 || GameCanvasScreen.state == 12) {
            if (QuestManager.questActive) {
                GameCanvasScreen.softkeyIconAlt = false;
                if (QuestManager.drawStage == 1 || MessageSwitch.dialogOpen || QuestManager.questIndex < 3) {
                    GameCanvasScreen.showCornerIcon = false; GameCanvasScreen.showSoftkeys = true; GameCanvasScreen.softkeyIconAlt = true;
                } else if (QuestManager.drawStage == 2 || MessageSwitch.dialogOpen || QuestManager.currentQuest[0] == 1) {
                    GameCanvasScreen.showCornerIcon = true; GameCanvasScreen.showSoftkeys = false;
                }
            } else {
                if (!MessageSwitch.dialogOpen) {
                    GameCanvasScreen.showCornerIcon = true; GameCanvasScreen.showSoftkeys = false;
                } else {
                    GameCanvasScreen.showCornerIcon = false; GameCanvasScreen.showSoftkeys = true;
                }
                // An active session in state 1 or 2 hides the corner icon even when no dialog is
                // open.
                if (GameController.getActiveSession() != null && (GameController.getActiveSession().state == 1 || GameController.getActiveSession().state == 2)) {
                    GameCanvasScreen.showCornerIcon = false;
                }
            }
        } else if (GameCanvasScreen.state == 39) {
            // State 39 follows the state 18 pattern but swaps the pointer icon for the corner
            // icon, and uses the alternate softkey icon only when no dialog is open.
            if (QuestManager.questActive) {
                GameCanvasScreen.softkeyIconAlt = false;
                if (QuestManager.drawStage == 1 || MessageSwitch.dialogOpen || QuestManager.questIndex < 3) {
                    GameCanvasScreen.showPointerIcon = false; GameCanvasScreen.showSoftkeys = true; if (!MessageSwitch.dialogOpen) GameCanvasScreen.softkeyIconAlt = true;
                } else if (QuestManager.drawStage == 2 || MessageSwitch.dialogOpen || QuestManager.currentQuest[0] == 1) {
                    GameCanvasScreen.showPointerIcon = true; GameCanvasScreen.showSoftkeys = false;
                }
            } else {
                // Outside quests the pointer is hidden during dialogs, and the softkeys follow
                // rewardPending.
                if (!MessageSwitch.dialogOpen) GameCanvasScreen.showPointerIcon = true; else GameCanvasScreen.showPointerIcon = false;
                if (GameCanvasScreen.rewardPending) GameCanvasScreen.showSoftkeys = true; else GameCanvasScreen.showSoftkeys = false;
            }
        } else if (GameCanvasScreen.state == 30) {
            if (QuestManager.questActive) {
                GameCanvasScreen.softkeyIconAlt = false;
                if (QuestManager.drawStage == 1 || MessageSwitch.dialogOpen || QuestManager.questIndex < 3) {
                    GameCanvasScreen.showSoftkeys = true; if (!MessageSwitch.dialogOpen) GameCanvasScreen.softkeyIconAlt = true;
                } else if (QuestManager.drawStage == 2 || MessageSwitch.dialogOpen || QuestManager.currentQuest[0] == 1) {
                    GameCanvasScreen.showSoftkeys = true;
                    // Since && binds tighter than ||, the softkeys are hidden in mapMode 1 or 5,
                    // in mapMode 2 when canAct is false, or on quest step 17 or 18 unless mapMode
                    // is 3 or 4.
                    if (GameCanvasScreen.mapMode == 1 || GameCanvasScreen.mapMode == 5 || !GameCanvasScreen.canAct && GameCanvasScreen.mapMode == 2
                            || (QuestManager.currentQuest[2] == 17 || QuestManager.currentQuest[2] == 18
                            || GameCanvasScreen.cursor != null && QuestManager.currentQuest[2] == 18) && GameCanvasScreen.mapMode != 3 && GameCanvasScreen.mapMode != 4) {
                        GameCanvasScreen.showSoftkeys = false;
                    }
                }
            } else {
                // Outside quests, mapMode 2 hides the softkeys while a cursor exists with pending
                // work and otherwise follows canAct. Mode 3 shows them, mode 5 hides them, and any
                // other mode keeps the earlier value.
                if (GameCanvasScreen.mapMode == 2) {
                    if (GameCanvasScreen.cursor != null && GameCanvasScreen.pendingCount > 0) GameCanvasScreen.showSoftkeys = false;
                    else if (GameCanvasScreen.canAct) GameCanvasScreen.showSoftkeys = true;
                    else GameCanvasScreen.showSoftkeys = false;
                } else if (GameCanvasScreen.mapMode == 3) {
                    GameCanvasScreen.showSoftkeys = true;
                } else if (GameCanvasScreen.mapMode == 5) {
                    GameCanvasScreen.showSoftkeys = false;
                }
            }
            // Clear unused states for sub-menus of battle
            GameCanvasScreen.showSideIcon = false; GameCanvasScreen.showPointerIcon = false; GameCanvasScreen.showCornerIcon = false;
        } else if (GameCanvasScreen.state == 22) {
            // Nothing changes while a dialog is open. Screens 6 and 7 show the softkeys, and the
            // other screens show the pointer.
            if (!MessageSwitch.dialogOpen) {
                if (GameCanvasScreen.subScreen == 6 || GameCanvasScreen.subScreen == 7) {
                    GameCanvasScreen.showSoftkeys = true; GameCanvasScreen.showPointerIcon = false;
                } else {
                    GameCanvasScreen.showPointerIcon = true; GameCanvasScreen.showSoftkeys = false;
                }
                // This runs after the previous block, so screens 1, 2 and 11 show the softkeys
                // with their label even though the pointer branch has just hidden them. States not
                // handled above keep all their flags.
                if (GameCanvasScreen.subScreen == 2 || GameCanvasScreen.subScreen == 1 || GameCanvasScreen.subScreen == 11) {
                    GameCanvasScreen.showSoftkeys = true; GameCanvasScreen.showSoftkeyLabel = true;
                } else GameCanvasScreen.showSoftkeyLabel = false;
            }
        }
    }
    // Creates the cursor on sprite page 32, dropping any existing one first.
    public static void createCursor() {
        // The new Board starts at (0, 0) and takes its real position from updateCursor.
        // cursorDirection is left as it was.
        if (GameCanvasScreen.cursor != null) GameCanvasScreen.cursor = null;
        GameCanvasScreen.cursor = new Board(SpriteFactory.sprites[32], 0, 0);
    }
    // Allocates the saved flag array (8 booleans).
    public static void allocFlags() { GameCanvasScreen.savedIconFlags = new boolean[8]; }
    // Moves the help topic cursor up (state 25, topic lists); wraps at the list's start.
    public static void previousHelpTopic() {
        // Wraps to the same limits that nextHelpTopic uses: 2 for topic lists in categories 0 to
        // 2, and 3 for the rest.
        HudPainter.currentSlot--;
        if (HudPainter.currentSlot < 0) {
            // Moving up from slot 0 in category 1 lands on slot 2.
            if (GameCanvasScreen.pickerMode == 1 && GameCanvasScreen.pickerX != 3) HudPainter.currentSlot = 2;
            else HudPainter.currentSlot = 3;
        }
    }
    
    // Combines two values derived from the argument into one index.
    public static int computeIndex(int soldierId) {
        // The result of divide(soldierId, 10) is weighted by 3 and added to the result of
        // divide(soldierId, 5).
        return InventoryManager.divide(soldierId, 10) * 3 + InventoryManager.divide(soldierId, 5);
    }
    // Copies the icon flags into the saved flag array.
    public static void saveFlags() {
        // The array is created on the first save and reused after that.
        if (GameCanvasScreen.savedIconFlags == null) allocFlags();
        // pointerIconAlt and the softkey frame fields are not part of the snapshot.
        GameCanvasScreen.savedIconFlags[0] = GameCanvasScreen.showPointerIcon; GameCanvasScreen.savedIconFlags[1] = GameCanvasScreen.showSideIcon; GameCanvasScreen.savedIconFlags[2] = GameCanvasScreen.showSoftkeys; GameCanvasScreen.savedIconFlags[3] = GameCanvasScreen.softkeyIconAlt; 
        GameCanvasScreen.savedIconFlags[4] = GameCanvasScreen.showCornerIcon; GameCanvasScreen.savedIconFlags[5] = GameCanvasScreen.sideIconPrimary; GameCanvasScreen.savedIconFlags[6] = GameCanvasScreen.softkeyIconBlinking; GameCanvasScreen.savedIconFlags[7] = GameCanvasScreen.showSoftkeyLabel; 
    }
    // Refreshes every unit while in state 37 or 30.
    public static void notifyObjects() {
        // Only states 37 and 30 render units. Slots run in ascending order, the reverse of
        // updateAll, and the units array must exist.
        if (GameCanvasScreen.state != 37 && GameCanvasScreen.state != 30) return;
        int i = 0; while (i < GameLayout.battleSlotCount) {
            if (GameCanvasScreen.units[i] != null) {
                GameCanvasScreen.units[i].render();
            }
            i++;
        }
    }
}
