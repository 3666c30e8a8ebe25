import javax.microedition.lcdui.Graphics;

public class HudPainter implements ScreenConstants, Paintable {
    public static int columnCount2;
    public static int currentSlot;
    public static int rowCount;
    public static int sOffset;

    static void paintEntry(Graphics graphics, int anchor, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }

        switch (entry[5]) {
            case 2:
                if (GameCanvasScreen.state != 37) {
                    switch (entry[7]) {
                        case 9:
                            drawFrame(graphics, anchor, x, y, entry);
                            ByteIo.setColor(16312360);
                            int barWidth = GameLayout.itemsPerPage * GameCanvasScreen.progress / (GameCanvasScreen.progressMax - 1);
                            if (barWidth > GameLayout.itemsPerPage) {
                                barWidth = GameLayout.itemsPerPage;
                            }

                            ByteIo.drawBar(graphics, GameLayout.headerBlue, GameLayout.footerGreen,
                                    barWidth, GameLayout.textInsetX);
                            break;
                        default:
                            drawFrame(graphics, anchor, x, y, entry);
                    }
                }
                break;
            case 12:
                if (GameCanvasScreen.state != 37 && GameCanvasScreen.items[0] != null && GameCanvasScreen.items[3] != null) {
                    if (GameCanvasScreen.items[0].spriteIndex > -1 && entry[17] == 0) {
                        int frame = 35 + GameCanvasScreen.items[0].spriteIndex;
                        if (!QuestManager.questActive) {
                            drawFrame(graphics, anchor, x, y, entry, frame);
                        } else if (QuestManager.questIndex == 57) {
                            if ((System.currentTimeMillis() & 256L) == 0L) {
                                break;
                            }

                            drawFrame(graphics, anchor, x, y, entry, frame);
                        } else {
                            drawFrame(graphics, anchor, x, y, entry, frame);
                        }
                    }

                    if (GameCanvasScreen.items[3].spriteIndex > -1 && entry[17] == 1) {
                        drawFrame(graphics, anchor, x, y, entry, 35 + GameCanvasScreen.items[3].spriteIndex);
                    }
                }
                break;
            case 20:
                switch (entry[7]) {
                    case 1:
                        if (GameCanvasScreen.state == 30
                                && (GameCanvasScreen.state == 37
                                || GameCanvasScreen.mode != 5
                                && GameCanvasScreen.mode != 3)
                                && !GameCanvasScreen.questFlag
                                && GameCanvasScreen.mode != 4) {
                            if (!QuestManager.questActive
                                    || QuestManager.questActive
                                    && QuestManager.currentQuest[0] == 1) {
                                GameCanvasScreen.pendingMenu = true;
                            }
                        }
                        break;
                    case 3:
                        if (GameCanvasScreen.state != 30
                                || GameCanvasScreen.state != 37 && GameCanvasScreen.mode == 5
                                || GameCanvasScreen.questFlag) {
                            break;
                        }

                        if (QuestManager.questActive) {
                            if (QuestManager.currentQuest[2] == 18 && GameCanvasScreen.confirmed && GameCanvasScreen.canAct) {
                                GameCanvasScreen.pendingDialog = true;
                                drawFrame(graphics, anchor, x, y, entry);
                            }
                        } else if (GameCanvasScreen.confirmed
                                && GameCanvasScreen.canAct
                                && !MessageSwitch.transitioning) {
                            GameCanvasScreen.pendingDialog = true;
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 4:
                        if (GameCanvasScreen.state == 37
                                || GameCanvasScreen.state != 37 && GameCanvasScreen.mode == 5
                                || GameCanvasScreen.itemSlots == null
                                || GameCanvasScreen.questFlag) {
                            break;
                        }

                        if (GameCanvasScreen.items[GameCanvasScreen.itemSlots[GameCanvasScreen.selectedSlot]].code >= GameLayout.softkeyBorder) {
                            drawFrame(graphics, anchor, x, y, entry, 5);
                        } else {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 10:
                        if (GameCanvasScreen.state == 37
                                || GameCanvasScreen.state != 37 && GameCanvasScreen.mode == 5
                                || GameCanvasScreen.questFlag
                                || GameCanvasScreen.itemSlots == null) {
                            break;
                        }

                        if (GameCanvasScreen.slotMap[entry[16]] >= GameLayout.softkeyBorder) {
                            drawFrame(graphics, anchor, x, y, entry, 11);
                        } else {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 17:
                        if (GameCanvasScreen.state == 37) {
                            break;
                        }

                        if (GameCanvasScreen.mode == 0) {
                            if (GameCanvasScreen.counter == entry[16]) {
                                if (InventoryManager.countFreeSlots(0) > 0) {
                                    drawFrame(graphics, anchor, x, y, entry, 16);
                                }
                            }
                        } else if (GameCanvasScreen.canAct && GameCanvasScreen.mode == 2 && (GameCanvasScreen.items[GameCanvasScreen.itemSlots[GameCanvasScreen.selectedSlot]].code == entry[16]
                                || BattleController.codeToSlot(currentSlot) == entry[16]) && GameCanvasScreen.subMode != 0 && GameCanvasScreen.items[GameCanvasScreen.itemSlots[GameCanvasScreen.selectedSlot]].count > 0) {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 18:
                        if (GameCanvasScreen.state != 37 && GameCanvasScreen.mode == 2
                                && (GameCanvasScreen.items[GameCanvasScreen.itemSlots[GameCanvasScreen.selectedSlot]].code == entry[16]
                                || BattleController.codeToSlot(currentSlot) == entry[16])
                                && GameCanvasScreen.subMode != 0
                                && GameCanvasScreen.items[GameCanvasScreen.itemSlots[GameCanvasScreen.selectedSlot]].count > 0
                                && GameCanvasScreen.canAct
                                && (System.currentTimeMillis() & 256L) == 0L) {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 33:
                        if (GameCanvasScreen.state == 37
                                || GameCanvasScreen.state != 37 && GameCanvasScreen.mode == 5
                                || GameCanvasScreen.questFlag) {
                            break;
                        }

                        drawFrame(graphics, anchor, x, y, entry);
                        break;
                    default:
                        drawFrame(graphics, anchor, x, y, entry);
                }
                break;
            case 23:
                if (GameCanvasScreen.state == 37) {
                    break;
                }

                break;
            case 26:
                boolean shouldDraw = false;
                if (QuestManager.questActive) {
                    if (entry[17] == GameLayout.statusY) {
                        shouldDraw = true;
                    }
                } else
                    shouldDraw = ((GameCanvasScreen.sideMode == 0 || GameCanvasScreen.sideMode == 3) && entry[17] == GameLayout.statusY || (GameCanvasScreen.sideMode == 1 || GameCanvasScreen.sideMode == 2) && entry[17] == GameLayout.statusHeight) && GameCanvasScreen.state != 37 || entry[17] == GameLayout.statusHeight && GameCanvasScreen.state == 37;

                if (shouldDraw) {
                    drawFrame(graphics, anchor, x, y, entry);
                }
                break;
            case 27:
                if (GameCanvasScreen.state != 37 && !(GameCanvasScreen.state != 37 && GameCanvasScreen.mode == 5) && !GameCanvasScreen.questFlag && GameCanvasScreen.itemSlots != null) {
                    int slotIndex = GameCanvasScreen.slotMap[entry[16]];
                    drawFrame(graphics, anchor, x, y, entry, GameCanvasScreen.items[slotIndex].typeId);
                }
                break;
            case 31:
                if (GameCanvasScreen.state != 37 && GameCanvasScreen.cursorDirty) {
                    if (GameCanvasScreen.dualMode) {
                        if (entry[16] == 3) {
                            GameCanvasScreen.cursorDirty = false;
                        }
                    } else if (entry[16] == 0) {
                        GameCanvasScreen.cursorDirty = false;
                    }

                    // Take the cursor position from the entry that matches the current layout.
                    if ((GameCanvasScreen.lastKey == 1 || GameCanvasScreen.dualMode) && entry[16] == 3
                            || GameCanvasScreen.lastKey != 1 && entry[16] == 0) {
                        GameCanvasScreen.cursorX = entry[1];
                        GameCanvasScreen.cursorY = entry[2];
                    }
                }
                break;
            default:
                drawFrame(graphics, anchor, x, y, entry);
        }
    }

    static void paintEntries(Graphics graphics, int anchor, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }

        for (int index = 0; index < entries.length; ++index) {
            if (index != 76 || !QuestManager.questActive || GameCanvasScreen.mode != 3) {
                switch (entries[index][0]) {
                    case 23:
                        if (GameCanvasScreen.state == 39 && entries[index][12] == GameLayout.softkeyMax
                                || (GameCanvasScreen.state == 37 &&
                                ((entries[index][12] == GameLayout.softkeyLeftX && GameCanvasScreen.mode != 6) || (entries[index][12] == GameLayout.softkeyRightX && GameCanvasScreen.mode == 6)))) {
                            paintItem(graphics, anchor, x, y, entries[index]);
                        } else if (GameCanvasScreen.state != 37) {
                            if (GameCanvasScreen.mode == 4 && entries[index][12] == GameLayout.softkeyTopY) {
                                paintItem(graphics, anchor, x, y, entries[index]);
                            } else if (!(GameCanvasScreen.mode == 0 && entries[index][12] != GameLayout.softkeySlot && entries[index][12] != GameLayout.softkeyAlpha
                                    || GameCanvasScreen.mode == 3 && entries[index][12] != GameLayout.softkeyIndex
                                    || GameCanvasScreen.mode == 2 && entries[index][12] != GameLayout.softkeyAlpha
                                    || GameCanvasScreen.mode == 4 && entries[index][12] != GameLayout.softkeyTopY
                                    || GameCanvasScreen.mode == 1 && entries[index][12] != GameLayout.softkeyBottomY
                                    || GameCanvasScreen.mode == 5)) {
                                drawIcon(graphics, anchor, entries[index]);
                            }
                        }
                        break;
                    case 24:
                        if (!((GameCanvasScreen.mode == 0 && entries[index][14] != GameLayout.softkeySlot
                                || GameCanvasScreen.mode == 3 && entries[index][14] != GameLayout.softkeyIndex
                                || GameCanvasScreen.mode == 2 && entries[index][14] != GameLayout.softkeyAlpha
                                || GameCanvasScreen.mode == 4 && entries[index][14] != GameLayout.softkeyTopY
                                || GameCanvasScreen.mode == 1 && entries[index][14] != GameLayout.softkeyBottomY
                                || GameCanvasScreen.mode == 5) && GameCanvasScreen.state != 37 && GameCanvasScreen.state != 39
                                || entries[index][14] != GameLayout.softkeyMax && GameCanvasScreen.state == 39
                                || (entries[index][14] != GameLayout.softkeyLeftX && GameCanvasScreen.mode != 6
                                || entries[index][14] != GameLayout.softkeyRightX && GameCanvasScreen.mode == 6) && GameCanvasScreen.state == 37)) {
                            if (entries[index][13] == -1) {
                                drawAlignedText(graphics, anchor, x, y, entries[index], null);
                            } else {
                                String text;
                                if (GameCanvasScreen.state == 37) {
                                    if (GameCanvasScreen.mode == 6) {
                                        text = MapScreenController.getString(entries[index][11]);
                                    } else {
                                        text = String.valueOf(entries[index][13] + 1);
                                    }
                                } else {
                                    int row = GameCanvasScreen.rowIndex;
                                    if (GameCanvasScreen.mode == 3) {
                                        row += GameLayout.scoreGap;
                                    }

                                    if (GameCanvasScreen.mode == 3 && InventoryManager.countFreeSlots(1) <= 0 && GameCanvasScreen.listType == 10) {
                                        text = MapScreenController.getString(11356);
                                    } else if (GameCanvasScreen.mode == 0 && InventoryManager.countFreeSlots(0) <= 0) {
                                        text = MapScreenController.getString(11355);
                                    } else if (GameCanvasScreen.state == 40 && entries[index][14] == GameLayout.softkeyMax) {
                                        text = MapScreenController.getString(entries[index][11]);
                                    } else {
                                        if (GameCanvasScreen.mode == 0 && GameCanvasScreen.mode == 1 && GameCanvasScreen.state != 37) {
                                            break;
                                        }

                                        if (GameCanvasScreen.listType == 11 && GameCanvasScreen.mode == 3) {
                                            text = MapScreenController.getString(entries[index][11] + GameCanvasScreen.rowIndex);
                                        } else {
                                            text = MapScreenController.getString(entries[index][11] + GameCanvasScreen.rowTable[row][0]);
                                        }
                                    }
                                }

                                drawAlignedText(graphics, anchor, x, y, entries[index], text);
                            }
                        }
                        break;
                    case 25:
                        if (!((GameCanvasScreen.mode == 0 && entries[index][14] != GameLayout.softkeySlot
                                || GameCanvasScreen.mode == 3 && entries[index][14] != GameLayout.softkeyIndex
                                || GameCanvasScreen.mode == 2 && entries[index][14] != GameLayout.softkeyAlpha
                                || GameCanvasScreen.mode == 4 && entries[index][14] != GameLayout.softkeyTopY
                                || GameCanvasScreen.mode == 1 && entries[index][14] != GameLayout.softkeyBottomY
                                || GameCanvasScreen.mode == 5) && GameCanvasScreen.state != 37 && GameCanvasScreen.state != 39
                                || entries[index][14] != GameLayout.softkeyMax && GameCanvasScreen.state == 39
                                || (entries[index][14] != GameLayout.softkeyLeftX && GameCanvasScreen.mode != 6
                                || entries[index][14] != GameLayout.softkeyRightX && GameCanvasScreen.mode == 6) && GameCanvasScreen.state == 37)) {
                            paintValue(graphics, anchor, x, y, entries[index]);
                        }
                        break;
                    case 27:
                        if ((index == 76 || index == 27 || index == 80) && GameCanvasScreen.state != 30) {
                            break;
                        }

                        if ((GameCanvasScreen.mode == 0 && entries[index][17] != GameLayout.softkeySlot && entries[index][17] != GameLayout.softkeyAlpha
                                || GameCanvasScreen.mode == 3 && entries[index][17] != GameLayout.softkeyIndex
                                || GameCanvasScreen.mode == 2 && entries[index][17] != GameLayout.softkeyAlpha
                                || GameCanvasScreen.mode == 4 && entries[index][17] != GameLayout.softkeyTopY
                                || GameCanvasScreen.mode == 1 && entries[index][17] != GameLayout.softkeyBottomY
                                || GameCanvasScreen.mode == 5) && GameCanvasScreen.state != 37 && GameCanvasScreen.state != 39
                                || entries[index][17] != GameLayout.softkeyMax && GameCanvasScreen.state == 39
                                || (entries[index][17] != GameLayout.softkeyLeftX && GameCanvasScreen.mode != 6
                                || entries[index][17] != GameLayout.softkeyRightX && GameCanvasScreen.mode == 6) && GameCanvasScreen.state == 37
                                || index == 77 && GameCanvasScreen.mode == 6 && GameCanvasScreen.state == 37) {
                            break;
                        }

                        if ((index == 80 || index == 27 || index == 85) && !QuestManager.questActive) {
                            GameCanvasScreen.pendingDialog = true;
                        }

                        if (index == 80 && QuestManager.questActive) {
                            GameCanvasScreen.pendingDialog = true;
                        }

                        paintAction2(graphics, anchor, x, y, entries[index]);
                }
            }
        }

    }

    static void paintValue(Graphics graphics, int anchor, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }

        if (GameCanvasScreen.mode == 3 && InventoryManager.countFreeSlots(1) <= 0 && GameCanvasScreen.listType == 10) {
            return;
        }

        String text;
        if (GameCanvasScreen.state == 37) {
            int member;
            if (GameCanvasScreen.mode == 6) {
                member = GameCanvasScreen.partyMembers[GameCanvasScreen.partyCursor - 1];
            } else {
                member = GameCanvasScreen.partyMembers[entry[13]];
            }

            text = String.valueOf(InventoryManager.lookupField(member, 4));
        } else if (GameCanvasScreen.mode == 2) {
            if (entry[11] != -1) {
                if (GameCanvasScreen.items[entry[13]].count <= 0) {
                    return;
                }

                text = String.valueOf(GameCanvasScreen.items[entry[13]].count);
                x = GameCanvasScreen.items[entry[13]].posX - getLayerValue(22,
                        GameCanvasScreen.items[entry[13]].getDimension(), 1);
                y = GameCanvasScreen.items[entry[13]].posY - getLayerValue(22,
                        GameCanvasScreen.items[entry[13]].getDimension(), 2);
            } else {
                y = 2 * sOffset;
                if (GameCanvasScreen.subMode == 4) {
                    short slot = entry[13];
                    boolean gained = GameStateHelper.getCellValue(GameCanvasScreen.items[slot].spriteIndex, 3) == 4;
                    boolean lost = GameStateHelper.getCellValue(GameCanvasScreen.items[slot].spriteIndex, 3) == 1;
                    if (!(gained && GameCanvasScreen.items[slot].label != null
                            || lost && GameCanvasScreen.items[slot].label != null)) {
                        return;
                    }

                    text = null;
                    if (gained) {
                        text = new StringBuffer().append("+").append(String.valueOf(GameCanvasScreen.amountValue)).toString();
                        if (slot == 0) {
                            --sOffset;
                        }
                    }

                    if (lost) {
                        text = new StringBuffer().append("-").append(String.valueOf(GameCanvasScreen.amountValue)).toString();
                        if (slot == 3) {
                            --sOffset;
                        }
                    }
                } else {
                    if (!(GameCanvasScreen.costValue != 0 && BattleController.codeToSlot(
                            currentSlot) == entry[13])) {
                        return;
                    }

                    text = new StringBuffer().append("-").append(String.valueOf(GameCanvasScreen.costValue)).toString();
                    --sOffset;
                }
            }
        } else {
            int row = rowCount + entry[13];
            text = "";
            if (GameCanvasScreen.listType == 11) {
                int price = GameStateHelper.getCellValue(row, 5);
                if (entry[11] == 1) {
                    text = String.valueOf(GameStateHelper.getCellValue(row, 4));
                } else if (GameCanvasScreen.gold >= price) {
                }
            } else if (GameCanvasScreen.listType != 10 || entry[11] != 0) {
                int limit = InventoryManager.countFreeSlots(0);
                if (GameCanvasScreen.mode == 3) {
                    row += GameLayout.scoreGap;
                    limit = InventoryManager.countFreeSlots(1) + GameLayout.scoreGap;
                }

                text = String.valueOf(GameCanvasScreen.rowTable[row][1]);
                if (row >= limit) {
                    return;
                }
            }
        }

        drawValueText(graphics, anchor, x, y, entry, text);
        Object released = null;
    }

    static void paintAction2(Graphics graphics, int anchor, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }

        switch (entry[5]) {
            case 11: {
                int member = GameCanvasScreen.partyMembers[entry[16]];
                drawFrameAt(graphics, anchor, x, y, entry,
                        InventoryManager.typeCode(InventoryManager.lookupField(member, 3)),
                        InventoryManager.toIndex(
                                InventoryManager.lookupField(member, 3),
                                InventoryManager.lookupField(member, 2)), -1);
                break;
            }
            case 12:
                if (InventoryManager.countFreeSlots(1) > 0 || GameCanvasScreen.listType != 10 || GameCanvasScreen.state == 37) {
                    if (GameCanvasScreen.mode != 6) {
                        int row = rowCount + entry[16] + GameLayout.scoreGap;
                        int frame;
                        if (GameCanvasScreen.listType == 11) {
                            frame = 35 + rowCount + entry[16];
                        } else {
                            if (GameCanvasScreen.rowTable[row][1] <= 0) {
                                break;
                            }

                            frame = 35 + (GameCanvasScreen.rowTable[row][0]);
                        }

                        drawFrame(graphics, anchor, x, y, entry, frame);
                    } else {
                        int member = GameCanvasScreen.partyMembers[GameCanvasScreen.partyCursor - 1];
                        drawFrameAt(graphics, anchor, x, y, entry,
                                InventoryManager.typeCode(InventoryManager.lookupField(member, 3)),
                                InventoryManager.toIndex(
                                        InventoryManager.lookupField(member, 3),
                                        InventoryManager.lookupField(member, 2)), -1);
                    }
                }
                break;
            case 18:
                if (GameCanvasScreen.state == 39) {
                    drawFrame(graphics, anchor, x, y, entry);
                }
                break;
            case 20:
                boolean highlighted = MenuController.indexForState(currentSlot) == entry[16]
                        && GameCanvasScreen.mode == 0
                        && GameCanvasScreen.counter < GameLayout.softkeyBorder
                        || MenuController.indexForState(currentSlot) == entry[16]
                        && GameCanvasScreen.mode == 3;
                switch (entry[7]) {
                    case 0:
                        if (GameCanvasScreen.state != 37
                                && !QuestManager.questActive) {
                            GameCanvasScreen.pendingDialog = true;
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 1:
                        if (!QuestManager.questActive
                                || QuestManager.questActive
                                && QuestManager.currentQuest[2] != 0) {
                            if (!(GameCanvasScreen.mode == 0)
                                    || GameCanvasScreen.mode == 0
                                    && QuestManager.questActive) {
                                GameCanvasScreen.pendingMenu = true;
                            }
                        }
                        break;
                    case 2:
                        if (GameCanvasScreen.state == 37) {
                            break;
                        }
                        if (!QuestManager.questActive) {
                            if (GameCanvasScreen.mode == 1) {
                                GameCanvasScreen.pendingMenu = false;
                                GameCanvasScreen.menuOpened = true;
                                if ((System.currentTimeMillis() & 256L) != 0L) {
                                    drawFrame(graphics, anchor, x, y, entry);
                                } else {
                                    drawFrame(graphics, anchor, x, y, entry, 39);
                                }
                            }
                        } else if (GameCanvasScreen.mode == 1
                                && QuestManager.currentQuest[2] == 15) {
                            GameCanvasScreen.pendingMenu = false;
                            GameCanvasScreen.menuOpened = true;
                            if ((System.currentTimeMillis() & 256L) != 0L) {
                                drawFrame(graphics, anchor, x, y, entry);
                            } else {
                                drawFrame(graphics, anchor, x, y, entry, 39);
                            }
                        }
                        break;
                    case 6:
                        short itemSlot = entry[16];
                        if (null == GameCanvasScreen.items[itemSlot]) {
                            return;
                        }

                        if (GameCanvasScreen.items[itemSlot].count > 0) {
                            paintAt(graphics, anchor, entry);
                        }
                        break;
                    case 7:
                        if (!GameCanvasScreen.canAct) {
                            return;
                        }

                        short targetSlot = entry[16];
                        if (GameCanvasScreen.items[targetSlot].count != 0) {
                            boolean exactMatch;
                            boolean partialMatch;
                            if (GameCanvasScreen.mode == 0) {
                                if (targetSlot < 0) {
                                    return;
                                }

                                int rowType = GameCanvasScreen.rowTable[GameCanvasScreen.rowIndex][0];
                                exactMatch = InventoryManager.getItemAttr(rowType, 11)
                                        == GameCanvasScreen.items[targetSlot].kind;
                                partialMatch = InventoryManager.getItemAttr(rowType, 12)
                                        == GameCanvasScreen.items[targetSlot].kind;
                            } else {
                                exactMatch = InventoryManager.getItemAttr(
                                        GameCanvasScreen.items[GameCanvasScreen.itemSlots[GameCanvasScreen.selectedSlot]].typeId,
                                        11) == GameCanvasScreen.items[targetSlot].kind;
                                partialMatch = InventoryManager.getItemAttr(
                                        GameCanvasScreen.items[GameCanvasScreen.itemSlots[GameCanvasScreen.selectedSlot]].typeId,
                                        12) == GameCanvasScreen.items[targetSlot].kind;
                            }

                            if (exactMatch) {
                                drawFrame(graphics, anchor, x, y, entry);
                            } else if (partialMatch) {
                                drawFrame(graphics, anchor, x, y, entry, 8);
                            } else {
                                drawFrame(graphics, anchor, x, y, entry, 46);
                            }
                        }
                        break;
                    case 14:
                        if (GameCanvasScreen.state == 37) {
                            if (GameCanvasScreen.partyCursor == entry[16]) {
                                drawFrame(graphics, anchor, x, y, entry, 15);
                            } else if (GameCanvasScreen.partyCursor - 1 == entry[16]) {
                                drawFrame(graphics, anchor, x, y, entry, 52);
                            } else {
                                drawFrame(graphics, anchor, x, y, entry);
                            }
                        } else if (entry[16] < InventoryManager.countFreeSlots(0)) {
                            if (highlighted) {
                                drawFrame(graphics, anchor, x, y, entry, 15);
                            } else {
                                drawFrame(graphics, anchor, x, y, entry);
                            }
                        }
                        break;
                    case 19:
                        if (GameCanvasScreen.state != 37 && rowCount > 0) {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 20:
                        if (GameCanvasScreen.state == 37) {
                            return;
                        }

                        int lastRow;
                        int pageSize;
                        if (GameCanvasScreen.mode == 3) {
                            if (GameCanvasScreen.listType == 11) {
                                lastRow = 7;
                            } else {
                                lastRow = InventoryManager.countFreeSlots(1) - 1;
                            }

                            pageSize = GameLayout.altPageSize;
                        } else {
                            lastRow = InventoryManager.countFreeSlots(0) - 1;
                            pageSize = GameLayout.mainPageSize;
                        }

                        if (rowCount + pageSize <= lastRow) {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 21:
                        if (GameCanvasScreen.listType == 11) {
                            drawFrame(graphics, anchor, x, y, entry, 22);
                        } else {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 23:
                        if (!(InventoryManager.countFreeSlots(1) <= 0 && GameCanvasScreen.listType == 10
                                || (!highlighted || GameCanvasScreen.subScreen != 21)
                                && (!QuestManager.questActive
                                || GameCanvasScreen.rowIndex != entry[16]))) {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    default:
                        if (entry[7] != 24 || InventoryManager.countFreeSlots(1) > 0) {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 25:
                        if (!MessageSwitch.transitioning && GameCanvasScreen.state == 30) {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 31:
                    case 32:
                        if (GameCanvasScreen.state == 40 || GameCanvasScreen.state == 37) {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 34:
                        if (GameCanvasScreen.listType == 11) {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 35:
                        if (entry[16] == currentSlot) {
                            drawFrame(graphics, anchor, x, y, entry, 36);
                        } else {
                            drawFrame(graphics, anchor, x, y, entry);
                        }
                        break;
                    case 37:
                        if ((System.currentTimeMillis() & 256L) != 0L) {
                            drawFrame(graphics, anchor, x, y, entry);
                        } else {
                            drawFrame(graphics, anchor, x, y, entry, 38);
                        }
                        break;
                }
                break;
            case 27: {
                if (GameCanvasScreen.state == 37) {
                    int member = GameCanvasScreen.partyMembers[entry[16]];
                    drawFrameAt(graphics, anchor, x, y, entry,
                            InventoryManager.typeCode(InventoryManager.lookupField(member, 3)),
                            InventoryManager.toIndex(
                                    InventoryManager.lookupField(member, 3),
                                    InventoryManager.lookupField(member, 2)), -1);
                } else {
                    int row = rowCount + entry[16];
                    if (row < InventoryManager.countFreeSlots(0)) {
                        drawFrame(graphics, anchor, x, y, entry,
                                GameCanvasScreen.rowTable[row][0]);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    static void paintAt(Graphics graphics, int anchor, short[] entry) {
        drawFrame(graphics, anchor, GameCanvasScreen.items[entry[16]].posX - getLayerValue(22,
                        GameCanvasScreen.items[entry[16]].getDimension(), 1),
                GameCanvasScreen.items[entry[16]].posY - getLayerValue(22,
                        GameCanvasScreen.items[entry[16]].getDimension(), 2), entry);
    }

    static void paintOverlays(Graphics graphics, int anchor, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }

        for (int index = 0; index < entries.length; ++index) {
            switch (entries[index][0]) {
                case 23:
                    if (entries[index][12] != GameLayout.softkeyMax) {
                        short flagIndex = entries[index][12];
                        if (!GameCanvasScreen.seenFlags[flagIndex]) {
                            paintItem(graphics, anchor, x, y, entries[index]);
                        }
                    }
                    break;
                case 24:
                    if (entries[index][14] != GameLayout.softkeyMax) {
                        if (index == 2 && (MessageSwitch.transitioning || QuestManager.questActive && QuestManager.currentQuest[0] == 0)) {
                            break;
                        }

                        String text = MapScreenController.getString(entries[index][11]);
                        drawAlignedText(graphics, anchor, x, y, entries[index], text);
                    }
                    break;
                case 25:
                    if (entries[index][14] != GameLayout.softkeyMax) {
                        drawCounter(graphics, anchor, x, y, entries[index]);
                    }
                    break;
                case 27:
                    if (entries[index][17] != GameLayout.softkeyMax) {
                        drawVisibleItem(graphics, anchor, x, y, entries[index]);
                    }
            }
        }

    }
}
