import javax.microedition.lcdui.Image;

public class GameStateHelper {
    // Returns lookupTable[row][col], or -1 when the row is -1 or not loaded.
    static int getCellValue(int row, int col) {
        if (row == -1) return -1;
        if (GameCanvasScreen.lookupTable[row] != null) {
            return GameCanvasScreen.lookupTable[row][col];
        }
        return -1;
    }
    
    // Two-step menu: the first confirm stores the chosen row, the second picks the move from row and column.
    public static void advanceState() {
        if (GameCanvasScreen.menuPhase == 0) {
            // First phase complete: store selected index and transition to phase 1
            GameCanvasScreen.menuPhase = 1;
            GameCanvasScreen.firstChoice = HudPainter.currentSlot;
            HudPainter.currentSlot = 0;
            return;
        }
        if (GameCanvasScreen.menuPhase == 1) {
            // Second phase complete: store selected slot, determine move type
            GameCanvasScreen.secondChoice = HudPainter.currentSlot;
            switch (GameCanvasScreen.firstChoice) {
            case 0:
                if (GameCanvasScreen.secondChoice == 0) GameCanvasScreen.selectedMove = 0;
                else if (GameCanvasScreen.secondChoice == 1) GameCanvasScreen.selectedMove = 2;
                else if (GameCanvasScreen.secondChoice == 2) GameCanvasScreen.selectedMove = 4;
                break;
            case 1:
                if (GameCanvasScreen.secondChoice == 0) GameCanvasScreen.selectedMove = 6;
                else if (GameCanvasScreen.secondChoice == 1) GameCanvasScreen.selectedMove = 8;
                else if (GameCanvasScreen.secondChoice == 2) GameCanvasScreen.selectedMove = 10;
                break;
            case 2:
                if (GameCanvasScreen.secondChoice == 0) GameCanvasScreen.selectedMove = 11;
                else if (GameCanvasScreen.secondChoice == 1) GameCanvasScreen.selectedMove = 13;
                else if (GameCanvasScreen.secondChoice == 2) GameCanvasScreen.selectedMove = 15;
                break;
            case 3:
                if (GameCanvasScreen.secondChoice == 0) GameCanvasScreen.selectedMove = 17;
                else if (GameCanvasScreen.secondChoice == 1) GameCanvasScreen.selectedMove = 18;
                else if (GameCanvasScreen.secondChoice == 2) GameCanvasScreen.selectedMove = 19;
                else if (GameCanvasScreen.secondChoice == 3) GameCanvasScreen.selectedMove = 20;
                break;
            }
            GameCanvasScreen.softkeyIconAlt = false;
            GameCanvasScreen.menuPhase = 2;
        }
    }
    
    // Moves the cursor to its stored position and refreshes it.
    public static void updateCursor() {
        if (GameCanvasScreen.cursor == null) return;
        GameCanvasScreen.cursor.setPosition(GameCanvasScreen.cursorX, GameCanvasScreen.cursorY);
        GameCanvasScreen.cursor.refresh();
    }
    
    // Moves the cursor and, once it has settled on the wanted direction, confirms the selection.
    public static void handleSelection() {
        if (GameCanvasScreen.cursor == null) return;
        int direction = mapDirection(GameCanvasScreen.cursorDirection);
        
        if (GameCanvasScreen.cursorMoving) {
            GameCanvasScreen.cursor.move(direction, GameLayout.statusShift);
        }
        
        if (GameCanvasScreen.cursor.isIdle()) {
            if (GameCanvasScreen.cursor.getDirection() == direction && GameCanvasScreen.battlePhase == 4) {
                int slot = BattleController.codeToSlot(HudPainter.currentSlot);
                if (slot != -1 && GameCanvasScreen.units[slot].hp <= 0) {
                    HudPainter.currentSlot = BattleController.slotToCode(BattleController.findAliveOpponent());
                }
                GameCanvasScreen.selectionConfirmed = true;
            }
        }
        
        GameCanvasScreen.cursor.update(ByteIo.elapsedTime);
    }
    
    // Updates every unit, last slot first.
    public static void updateAll() {
        int i = GameLayout.softkeyGap - 1; while (i > -1) {
            if (GameCanvasScreen.units[i] != null) {
                GameCanvasScreen.units[i].tick();
            }
            i--;
        }
    }
    
    // Drops the unit tables.
    public static void clearObjects() {
        GameCanvasScreen.units = null;
        GameCanvasScreen.unitList = null;
    }
    
    // Stores each row of the reader's table at the index given by the row's first column.
    public static void fillTable(TableReader tr, int[][] table) {
        for (int i = 0; i < tr.rowCount; i++) {
            table[tr.table[i][0]] = tr.table[i];
        }
    }
    
    // Loads 15 tiles from "/12" and distributes them across sprite pages 22-26, three per page.
    public static void loadTileData() {
        int i; int j; int k;
        ByteIo.openPack("/12");
        GameCanvasScreen.tileData = new byte[15][];
        for (i = 0; i < 15; i++) {
            GameCanvasScreen.tileData[i] = ByteIo.readEntry(i);
        }
        ByteIo.closePack(); k = 0;
        for (i = 22; i < 27; i++) {
            for (j = k; j < k + 3; j++)
                SpriteFactory.sprites[i].setPart(j, GameCanvasScreen.tileData[j]);
            k += 3;
        }
    }

    // Sets cursor back to uninitialized state with out-of-bounds position.
    public static void resetCursor() { GameCanvasScreen.cursor = null; GameCanvasScreen.cursorX = -100; GameCanvasScreen.cursorY = -100; GameCanvasScreen.cursorDirection = -100; }

    // Frees tile data and object tables.
    public static void releaseTileData() { GameCanvasScreen.tileData = (byte[][]) null; clearObjects(); }

    // Converts a boolean array back into individual flag values.
    public static void restoreFlags() { 
        if (GameCanvasScreen.savedIconFlags != null) {
            GameCanvasScreen.showPointerIcon = GameCanvasScreen.savedIconFlags[0]; GameCanvasScreen.showSideIcon = GameCanvasScreen.savedIconFlags[1]; GameCanvasScreen.showSoftkeyIcon = GameCanvasScreen.savedIconFlags[2]; GameCanvasScreen.softkeyIconAlt = GameCanvasScreen.savedIconFlags[3]; 
            GameCanvasScreen.showCornerIcon = GameCanvasScreen.savedIconFlags[4]; GameCanvasScreen.sideIconPrimary = GameCanvasScreen.savedIconFlags[5]; GameCanvasScreen.softkeyIconBlinking = GameCanvasScreen.savedIconFlags[6]; GameCanvasScreen.showSoftkeyLabel = GameCanvasScreen.savedIconFlags[7]; 
        }
    }
    
    public static int mapDirection(int dir) {
        if (dir == 1) return 0;
        if (dir == 2) return 1;
        if (dir == 3) return 1;
        if (dir == 4) return 2;
        return -1;
    }
    
    // Clears turn-specific selection data for the next menu presentation.
    public static void resetState() {
        HudPainter.currentSlot = 0; GameCanvasScreen.pendingScreen = 21; GameCanvasScreen.menuPhase = 2; GameCanvasScreen.selectedMove = 0; 
        GameCanvasScreen.secondChoice = HudPainter.currentSlot;
    }
    
    // Clears all boolean mode flags and temporary rendering state.
    public static void clearFlags() {
        GameCanvasScreen.showPointerIcon = GameCanvasScreen.showSideIcon = GameCanvasScreen.showSoftkeyIcon = GameCanvasScreen.showCornerIcon = GameCanvasScreen.sideIconPrimary = GameCanvasScreen.softkeyIconBlinking = GameCanvasScreen.showSoftkeyLabel = false; GameCanvasScreen.softkeyFrame = GameCanvasScreen.softkeyBlinkFrame = -1; GameCanvasScreen.softkeyIconAlt = false; // softkeyFrame/softkeyBlinkFrame reset to -1.
    }
    // Loads the icon sprite once and makes sure the image cache exists.
    public static void loadResources() {
        if (GameCanvasScreen.iconSprite == null) {
            ByteIo.openPack("/s03");
            byte[] data = ByteIo.readEntry(33);
            GameCanvasScreen.iconSprite = new Drawable();
            GameCanvasScreen.iconSprite.load(data, 0);
            ByteIo.closePack();
        }
        ByteIo.setLoadingState(false, -8, 53);
        if (GameCanvasScreen.iconImages == null) GameCanvasScreen.iconImages = new Image[3];
    }
    // Lazily loads the lookup table from "/9".
    public static void initTable() {
        if (GameCanvasScreen.lookupTable == null) {
            GameCanvasScreen.lookupTable = new int[8][];
            TableReader tr = new TableReader().readTable("/9", 8);
            fillTable(tr, GameCanvasScreen.lookupTable);
        }
    }
    
    // Draws the overlay icons enabled by the show* flags.
    public static void renderOverlays() {
        if (GameCanvasScreen.showPointerIcon) {
            GameCanvasScreen.iconOffsetX = -15;
            GameCanvasScreen.iconOffsetY = -15;
            if (GameCanvasScreen.state == 13 && Quest.quests[Quest.currentQuest][1] == 4) {
                if (GameCanvasScreen.pointerIconAlt) GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 24, GameCanvasScreen.pointerIconX + 32, GameCanvasScreen.pointerIconY, 0);
                else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 17, GameCanvasScreen.pointerIconX + 32, GameCanvasScreen.pointerIconY, 0);
            } else if (GameCanvasScreen.state == 39) {
                if (GameCanvasScreen.pointerIconAlt) GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 24, GameCanvasScreen.pointerIconX - 35, GameCanvasScreen.pointerIconY - 23, 0);
                else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 17, GameCanvasScreen.pointerIconX - 35, GameCanvasScreen.pointerIconY - 18, 0);
            } else {
                if (GameCanvasScreen.pointerIconAlt) GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 24, GameCanvasScreen.pointerIconX + GameCanvasScreen.iconOffsetX, GameCanvasScreen.pointerIconY + GameCanvasScreen.iconOffsetY, 0);
                else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 17, GameCanvasScreen.pointerIconX + GameCanvasScreen.iconOffsetX, GameCanvasScreen.pointerIconY + GameCanvasScreen.iconOffsetY, 0);
            }
        }
        if (GameCanvasScreen.showSideIcon) {
            if (GameCanvasScreen.sideIconPrimary) {
                if (GameCanvasScreen.state == 28) GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 23, GameCanvasScreen.sideIconAltX + 10, GameCanvasScreen.sideIconY, 0);
                else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 8, GameCanvasScreen.sideIconX, GameCanvasScreen.sideIconY, 0);
            } else GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 16, GameCanvasScreen.sideIconAltX + 12, GameCanvasScreen.sideIconY - 12, 0);
        }
        GameCanvasScreen.iconOffsetX = 0; GameCanvasScreen.iconOffsetY = 0;
        if (GameCanvasScreen.showSoftkeyIcon) {
            int off1 = 0, off2 = 0;
            if (GameCanvasScreen.state == 13 && (Quest.quests[Quest.currentQuest][1] == 4 || Quest.quests[Quest.currentQuest][1] == 5)) {
                off1 = -35;
                off2 = -12;
                if (MessageSwitch.transitioning) off1 = 0;
            }
            if (GameCanvasScreen.softkeyIconAlt) {
                GameCanvasScreen.softkeyFrame = 6;
                GameCanvasScreen.softkeyBlinkFrame = 21;
            } else {
                GameCanvasScreen.softkeyFrame = 5;
                GameCanvasScreen.softkeyBlinkFrame = 19;
            }
            if (GameCanvasScreen.state == 22 && GameCanvasScreen.subMenuOpen) {
                if (GameCanvasScreen.subState == 2 || GameCanvasScreen.subState == 1) { GameCanvasScreen.iconOffsetY = -15; } else if (GameCanvasScreen.subState == 14) { GameCanvasScreen.iconOffsetX = 8; }
            }
            if (GameCanvasScreen.softkeyIconBlinking) {
                // Alternates between the two frames about every half second.
                long t = System.currentTimeMillis();
                if ((t & 512) != 0) {
                    GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, GameCanvasScreen.softkeyFrame, GameCanvasScreen.softkeyIconX + off1 + GameCanvasScreen.iconOffsetX, GameCanvasScreen.softkeyIconY + off2 + GameCanvasScreen.iconOffsetY, 0);
                } else {
                    GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, GameCanvasScreen.softkeyBlinkFrame, GameCanvasScreen.softkeyIconX + off1 + GameCanvasScreen.iconOffsetX, GameCanvasScreen.softkeyIconY + off2 + GameCanvasScreen.iconOffsetY, 0);
                }
            } else {
                GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, GameCanvasScreen.softkeyFrame, GameCanvasScreen.softkeyIconX + off1 + GameCanvasScreen.iconOffsetX, GameCanvasScreen.softkeyIconY + off2 + GameCanvasScreen.iconOffsetY, 0);
            }

            if (GameCanvasScreen.showSoftkeyLabel && GameCanvasScreen.fonts[0] != null) {
                GameCanvasScreen.fonts[0].drawString(ByteIo.graphics, MapScreenController.getString(13316), GameCanvasScreen.softkeyLabelX + GameCanvasScreen.iconOffsetX, GameCanvasScreen.softkeyLabelY + GameCanvasScreen.iconOffsetY, 6);
            }
        }
        GameCanvasScreen.iconOffsetX = 0; GameCanvasScreen.iconOffsetY = 0;
        if (GameCanvasScreen.showCornerIcon) {
            if (GameCanvasScreen.state == 30 && GameCanvasScreen.menuStep == 0) {
                GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 1, GameCanvasScreen.cornerIconX - 45, GameCanvasScreen.cornerIconY, 0);
            } else {
                GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 1, GameCanvasScreen.cornerIconX, GameCanvasScreen.cornerIconY, 0);
            }
        }
        if (GameCanvasScreen.iconSprite != null && GameCanvasScreen.state == 22 && GameCanvasScreen.subState == 5 && !MessageSwitch.transitioning) {
            GameCanvasScreen.iconSprite.drawFrame(ByteIo.graphics, 13, GameCanvasScreen.chevronX, GameCanvasScreen.chevronY, 0);
        }
        GameCanvasScreen.iconOffsetX = 0; GameCanvasScreen.iconOffsetY = 0;
    }
    
    // Increments the battle menu slot index; wraps at menu boundary.
    public static void advanceFrame() {
        HudPainter.currentSlot++;
        if (GameCanvasScreen.menuPhase == 1 && GameCanvasScreen.firstChoice != 3) {
            if (HudPainter.currentSlot > 2) HudPainter.currentSlot = 0;
        } else {
            if (HudPainter.currentSlot > 3) HudPainter.currentSlot = 0;
        }
    }
    
    // Chooses which overlay icons are shown for the current screen state.
    public static void updateFlags() {
        if (GameCanvasScreen.state == 18 || GameCanvasScreen.state == 12) {
            if (QuestManager.questActive) {
                GameCanvasScreen.softkeyIconAlt = false;
                if (QuestManager.drawStage == 1 || MessageSwitch.transitioning || QuestManager.questIndex < 3) {
                    GameCanvasScreen.showCornerIcon = false; GameCanvasScreen.showSoftkeyIcon = true; GameCanvasScreen.softkeyIconAlt = true;
                } else if (QuestManager.drawStage == 2 || MessageSwitch.transitioning || QuestManager.currentQuest[0] == 1) {
                    GameCanvasScreen.showCornerIcon = true; GameCanvasScreen.showSoftkeyIcon = false;
                }
            } else {
                if (!MessageSwitch.transitioning) {
                    GameCanvasScreen.showCornerIcon = true; GameCanvasScreen.showSoftkeyIcon = false;
                } else {
                    GameCanvasScreen.showCornerIcon = false; GameCanvasScreen.showSoftkeyIcon = true;
                }
                if (GameController.getActiveSession() != null && (GameController.getActiveSession().state == 1 || GameController.getActiveSession().state == 2)) {
                    GameCanvasScreen.showCornerIcon = false;
                }
            }
        } else if (GameCanvasScreen.state == 39) {
            if (QuestManager.questActive) {
                GameCanvasScreen.softkeyIconAlt = false;
                if (QuestManager.drawStage == 1 || MessageSwitch.transitioning || QuestManager.questIndex < 3) {
                    GameCanvasScreen.showPointerIcon = false; GameCanvasScreen.showSoftkeyIcon = true; if (!MessageSwitch.transitioning) GameCanvasScreen.softkeyIconAlt = true;
                } else if (QuestManager.drawStage == 2 || MessageSwitch.transitioning || QuestManager.currentQuest[0] == 1) {
                    GameCanvasScreen.showPointerIcon = true; GameCanvasScreen.showSoftkeyIcon = false;
                }
            } else {
                if (!MessageSwitch.transitioning) GameCanvasScreen.showPointerIcon = true; else GameCanvasScreen.showPointerIcon = false;
                if (GameCanvasScreen.rewardPending) GameCanvasScreen.showSoftkeyIcon = true; else GameCanvasScreen.showSoftkeyIcon = false;
            }
        } else if (GameCanvasScreen.state == 30) {
            if (QuestManager.questActive) {
                GameCanvasScreen.softkeyIconAlt = false;
                if (QuestManager.drawStage == 1 || MessageSwitch.transitioning || QuestManager.questIndex < 3) {
                    GameCanvasScreen.showSoftkeyIcon = true; if (!MessageSwitch.transitioning) GameCanvasScreen.softkeyIconAlt = true;
                } else if (QuestManager.drawStage == 2 || MessageSwitch.transitioning || QuestManager.currentQuest[0] == 1) {
                    GameCanvasScreen.showSoftkeyIcon = true;
                    if (GameCanvasScreen.menuStep == 1 || GameCanvasScreen.menuStep == 5 || !GameCanvasScreen.actionReady && GameCanvasScreen.menuStep == 2
                            || (QuestManager.currentQuest[2] == 17 || QuestManager.currentQuest[2] == 18
                            || GameCanvasScreen.cursor != null && QuestManager.currentQuest[2] == 18) && GameCanvasScreen.menuStep != 3 && GameCanvasScreen.menuStep != 4) {
                        GameCanvasScreen.showSoftkeyIcon = false;
                    }
                }
            } else {
                if (GameCanvasScreen.menuStep == 2) {
                    if (GameCanvasScreen.cursor != null && GameCanvasScreen.pendingCount > 0) GameCanvasScreen.showSoftkeyIcon = false;
                    else if (GameCanvasScreen.actionReady) GameCanvasScreen.showSoftkeyIcon = true;
                    else GameCanvasScreen.showSoftkeyIcon = false;
                } else if (GameCanvasScreen.menuStep == 3) {
                    GameCanvasScreen.showSoftkeyIcon = true;
                } else if (GameCanvasScreen.menuStep == 5) {
                    GameCanvasScreen.showSoftkeyIcon = false;
                }
            }
            // Clear unused states for sub-menus of battle
            GameCanvasScreen.showSideIcon = false; GameCanvasScreen.showPointerIcon = false; GameCanvasScreen.showCornerIcon = false;
        } else if (GameCanvasScreen.state == 22) {
            if (!MessageSwitch.transitioning) {
                if (GameCanvasScreen.subState == 6 || GameCanvasScreen.subState == 7) {
                    GameCanvasScreen.showSoftkeyIcon = true; GameCanvasScreen.showPointerIcon = false;
                } else {
                    GameCanvasScreen.showPointerIcon = true; GameCanvasScreen.showSoftkeyIcon = false;
                }
                if (GameCanvasScreen.subState == 2 || GameCanvasScreen.subState == 1 || GameCanvasScreen.subState == 11) {
                    GameCanvasScreen.showSoftkeyIcon = true; GameCanvasScreen.showSoftkeyLabel = true;
                } else GameCanvasScreen.showSoftkeyLabel = false;
            }
        }
    }
    // Creates the cursor on sprite page 32, dropping any existing one first.
    public static void createCursor() {
        if (GameCanvasScreen.cursor != null) GameCanvasScreen.cursor = null;
        GameCanvasScreen.cursor = new Board(SpriteFactory.sprites[32], 0, 0);
    }
    // Allocates the saved flag array (8 booleans).
    public static void allocFlags() { GameCanvasScreen.savedIconFlags = new boolean[8]; }
    // Decrements the battle menu slot index; wraps at menu boundary.
    public static void retreatFrame() {
        HudPainter.currentSlot--;
        if (HudPainter.currentSlot < 0) {
            if (GameCanvasScreen.menuPhase == 1 && GameCanvasScreen.firstChoice != 3) HudPainter.currentSlot = 2;
            else HudPainter.currentSlot = 3;
        }
    }
    
    // Combines two values derived from the argument into one index.
    public static int computeIndex(int a) {
        return InventoryManager.divide(a, 10) * 3 + InventoryManager.divide(a, 5);
    }
    // Copies the icon flags into the saved flag array.
    public static void saveFlags() {
        if (GameCanvasScreen.savedIconFlags == null) allocFlags();
        GameCanvasScreen.savedIconFlags[0] = GameCanvasScreen.showPointerIcon; GameCanvasScreen.savedIconFlags[1] = GameCanvasScreen.showSideIcon; GameCanvasScreen.savedIconFlags[2] = GameCanvasScreen.showSoftkeyIcon; GameCanvasScreen.savedIconFlags[3] = GameCanvasScreen.softkeyIconAlt; 
        GameCanvasScreen.savedIconFlags[4] = GameCanvasScreen.showCornerIcon; GameCanvasScreen.savedIconFlags[5] = GameCanvasScreen.sideIconPrimary; GameCanvasScreen.savedIconFlags[6] = GameCanvasScreen.softkeyIconBlinking; GameCanvasScreen.savedIconFlags[7] = GameCanvasScreen.showSoftkeyLabel; 
    }
    // Refreshes every unit while in state 37 or 30.
    public static void notifyObjects() {
        if (GameCanvasScreen.state != 37 && GameCanvasScreen.state != 30) return;
        int i = 0; while (i < GameLayout.softkeyGap) {
            if (GameCanvasScreen.units[i] != null) {
                GameCanvasScreen.units[i].refresh();
            }
            i++;
        }
    }
}
