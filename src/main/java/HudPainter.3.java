import javax.microedition.lcdui.Graphics;

public class HudPainter implements ScreenConstants, Paintable {

    static short[][][] frames = (short[][][]) null;
    public static int frameCounter;
    public static int cursorX;
    public static int scrollOffset;
    static int lastStage;

    public static int[][] glyphIds;
    public static int[] groupSizes;
    public static int[] groupOffsets;
    public static int activeSlot;
    public static boolean dirtyFlag;
    public static int dirtyRow;

    public static short[] colBuffer;
    public static int columnOffset;

    public static int cursorCount;
    public static int columnCount2;
    public static int currentSlot;
    public static int frameCounter2;
    public static int[] groupKinds;
    public static boolean detailsVisible;

    static void drawAll(Graphics graphics, int shiftX, int shiftY, int lineShiftY, short[][] data) {
        HudPainter.drawRange(graphics, shiftX, shiftY, lineShiftY, data, 0, data.length);
    }

    static void drawRange(Graphics graphics, int shiftX, int shiftY, int lineShiftY, short[][] data, int start, int end) {
        HudPainter.drawEntries(graphics, shiftX, shiftY, lineShiftY, data, start, end, false);
    }

    static void drawEntries(Graphics graphics, int shiftX, int shiftY, int lineShiftY, short[][] data, int start, int end, boolean alternate) {
        ByteIo.setClip(graphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        if (null == data) {
            return;
        }
        for (int i = start; i < end; ++i) {
            switch (data[i][0]) {
                case 21: {
                    HudPainter.drawRectEntry(graphics, shiftX, shiftY, lineShiftY, data[i]);
                    break;
                }
                case 22: {
                    HudPainter.drawFillEntry(graphics, shiftX, shiftY, lineShiftY, data[i]);
                    break;
                }
                case 23: {
                    HudPainter.drawLineEntry(graphics, shiftX, shiftY, lineShiftY, data[i]);
                    break;
                }
                case 25: {
                    if (!detailsVisible && i > 54 || (groupKinds[cursorX] == 0 || groupKinds[cursorX] == 5) && i > 64 || groupKinds[cursorX] == 1 && (i > 59 && i < 65 || i >= 77) || (groupKinds[cursorX] == 2 || groupKinds[cursorX] == 3) && i > 59 && i < 77) break;
                    HudPainter.drawValueText(graphics, shiftX, shiftY, lineShiftY, data[i]);
                    break;
                }
                case 24: {
                    if (data[i][11] < 7171) {
                        HudPainter.drawLabel(graphics, shiftX, shiftY, lineShiftY, data[i], null);
                        break;
                    }
                    if (data[i][11] < 8192) {
                        if (cursorX != data[i][13] || GameCanvasScreen.coinCount != 0) break;
                        HudPainter.drawLabel(graphics, shiftX, shiftY, lineShiftY, data[i], null);
                        break;
                    }
                    if (i == 8) {
                        if (GameCanvasScreen.state != 9 || MessageSwitch.transitioning || QuestManager.questActive) break;
                        if (GameCanvasScreen.coinCount > 0) {
                            if (!GameCanvasScreen.allUnlocked) {
                                int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                                if (groupKinds[cursorX] != 1 && groupKinds[cursorX] != 2 && GameCanvasScreen.playerLevel < BuildingGrid.getUnitStat(glyphIds[cursorX][index], 20)) break;
                            }
                            String string = MapScreenController.getString(data[i][11]);
                            if (HudPainter.detailsVisible) {
                                string = MapScreenController.getString(11377);
                            }
                            HudPainter.drawLabel(graphics, shiftX, shiftY, lineShiftY, data[i], string);
                        }
                    }
                    if (i == 60) {
                        if (!HudPainter.detailsVisible) break;
                        int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                        if (HudPainter.glyphIds[HudPainter.cursorX][index] != 500 && HudPainter.glyphIds[HudPainter.cursorX][index] != 501) break;
                        String string = MapScreenController.getString(data[i][11]);
                        if (HudPainter.glyphIds[HudPainter.cursorX][index] == 501) {
                            string = MapScreenController.getString(data[i][11] + 1);
                        }
                        HudPainter.drawLabel(graphics, shiftX, shiftY, lineShiftY, data[i], string);
                        break;
                    }
                    if (i > 64 && i < 69) {
                        if (!HudPainter.detailsVisible) break;
                        int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                        if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                        String string = MapScreenController.getString(data[i][11]);
                        HudPainter.drawLabel(graphics, shiftX, shiftY, lineShiftY, data[i], string);
                        break;
                    }
                    if (i == 77) {
                        if (!HudPainter.detailsVisible || HudPainter.groupKinds[HudPainter.cursorX] != 2 && HudPainter.groupKinds[HudPainter.cursorX] != 3) break;
                        String string = "";
                        if (HudPainter.groupKinds[HudPainter.cursorX] == 2) {
                            string = MapScreenController.getString(11369 + HudPainter.scrollOffset + HudPainter.columnOffset);
                        } else if (HudPainter.groupKinds[HudPainter.cursorX] == 3) {
                            string = MapScreenController.getString(11380 + HudPainter.columnOffset);
                        }
                        HudPainter.drawLabel(graphics, shiftX, shiftY, lineShiftY, data[i], string);
                    }
                    if (HudPainter.scrollOffset + data[i][13] >= HudPainter.groupSizes[HudPainter.cursorX] || data[i][14] != HudPainter.currentSlot || GameCanvasScreen.coinCount <= 0) break;
                    String string = new StringBuffer().append(MapScreenController.getString((int)(data[i][11] + HudPainter.groupOffsets[HudPainter.cursorX] + HudPainter.scrollOffset))).append("    ").toString();
                    HudPainter.drawLabel(graphics, shiftX, shiftY, lineShiftY, data[i], string);
                    break;
                }
                case 27: {
                    if (i == 54 || i == 9) {
                        if (GameCanvasScreen.state != 9 || MessageSwitch.transitioning) continue;
                    }
                    if (i >= 55 && !HudPainter.detailsVisible || (HudPainter.groupKinds[HudPainter.cursorX] == 0 || HudPainter.groupKinds[HudPainter.cursorX] == 5) && HudPainter.detailsVisible && i > 64 || HudPainter.groupKinds[HudPainter.cursorX] == 1 && HudPainter.detailsVisible && (i > 59 && i < 65 || i >= 77) || (HudPainter.groupKinds[HudPainter.cursorX] == 2 || HudPainter.groupKinds[HudPainter.cursorX] == 3) && HudPainter.detailsVisible && i > 59 && i < 77) continue;
                    HudPainter.drawEntry(graphics, shiftX, shiftY, lineShiftY, data[i]);
                    break;
                }
            }
        }
    }

    static void drawValueText(Graphics graphics, int shiftX, int shiftY, int lineShiftY, short[] data) {
        if (null == data) {
            return;
        }
        try {
            switch (data[11]) {
                case 0: {
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY, lineShiftY, data, String.valueOf(GameCanvasScreen.money));
                    break;
                }
                case 1: {
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY, lineShiftY, data, String.valueOf(GameCanvasScreen.gems));
                    break;
                }
                case 2: {
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY, lineShiftY, data, String.valueOf(new StringBuffer().append(GameCanvasScreen.population).append(" / ").append(GameCanvasScreen.populationLimit).toString()));
                    break;
                }
                case 3: {
                    if (data[13] == 1 && GameCanvasScreen.blinkColumn == HudPainter.columnCount2 && HudPainter.frameCounter2 % 4 == 1 || data[13] == 2 && GameCanvasScreen.blinkColumn == HudPainter.columnCount2 && HudPainter.frameCounter2 % 4 != 3 && HudPainter.frameCounter2 % 4 > 0 || data[13] == 3 && GameCanvasScreen.blinkColumn == HudPainter.columnCount2 && HudPainter.frameCounter2 % 4 != 0) break;
                    int index = HudPainter.scrollOffset + data[13];
                    if (!GameCanvasScreen.allUnlocked && HudPainter.groupKinds[HudPainter.cursorX] != 1 && HudPainter.groupKinds[HudPainter.cursorX] != 2 && GameCanvasScreen.playerLevel < BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 20)) {
                        int requiredLevel = BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 20);
                        String string = ByteIo.replaceParam(MapScreenController.getString(11276), String.valueOf(requiredLevel));
                        ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                        HudPainter.drawAlignedText(graphics, shiftX, shiftY + GameLayout.timerOffsetX, lineShiftY, HudPainter.colBuffer, string);
                        break;
                    }
                    if (HudPainter.groupKinds[HudPainter.cursorX] == 1) {
                        int itemCount = InventoryManager.getItemStat(HudPainter.glyphIds[HudPainter.cursorX][index], 2);
                        ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                        HudPainter.drawAlignedText(graphics, shiftX, shiftY, lineShiftY, HudPainter.colBuffer, String.valueOf(itemCount));
                        break;
                    }
                    if (HudPainter.groupKinds[HudPainter.cursorX] == 2) {
                        int itemCost = GameStateHelper.getCellValue(HudPainter.glyphIds[HudPainter.cursorX][index], 4);
                        ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                        HudPainter.drawAlignedText(graphics, shiftX, shiftY, lineShiftY, HudPainter.colBuffer, String.valueOf(itemCost));
                        break;
                    }
                    int cost = BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 7);
                    if (index >= HudPainter.groupSizes[HudPainter.cursorX]) break;
                    if (GameCanvasScreen.exactPricing) {
                        if (0 != BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 5)) {
                            cost %= 100;
                        }
                    } else if (cost > 100) {
                        cost -= cost % 100;
                    }
                    if (0 == BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 5)) {
                        if (5 != HudPainter.cursorX) {
                            HudPainter.drawAlignedText(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY, data, String.valueOf(cost));
                            break;
                        }
                        cost += GameCanvasScreen.priceMultiplier * cost;
                        HudPainter.drawAlignedText(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY, data, String.valueOf(cost));
                        break;
                    }
                    ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY, lineShiftY, HudPainter.colBuffer, String.valueOf(cost));
                    break;
                }
                case 6: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 0 && HudPainter.groupKinds[HudPainter.cursorX] != 5) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (HudPainter.glyphIds[HudPainter.cursorX][index] == 500 || HudPainter.glyphIds[HudPainter.cursorX][index] == 501) break;
                    int totalSeconds = BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 11) / Building.tickDivisor;
                    StringBuffer stringBuffer = new StringBuffer();
                    // Digits of hh:mm:ss
                    int[] times = new int[]{totalSeconds / 3600 / 10, totalSeconds / 3600 % 10, totalSeconds / 60 % 60 / 10, totalSeconds / 60 % 60 % 10, totalSeconds % 60 / 10, totalSeconds % 10};
                    stringBuffer.append(new StringBuffer().append("").append(times[0]).append(times[1]).append(":").append(times[2]).append(times[3]).append(":").append(times[4]).append(times[5]).toString());
                    ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY, lineShiftY, HudPainter.colBuffer, stringBuffer.toString());
                    break;
                }
                case 7: {
                    int turnCost = 0;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (HudPainter.glyphIds[HudPainter.cursorX][index] == 500 || HudPainter.glyphIds[HudPainter.cursorX][index] == 501 || HudPainter.groupKinds[HudPainter.cursorX] != 0 && HudPainter.groupKinds[HudPainter.cursorX] != 5) break;
                    turnCost = BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 10);
                    ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY, lineShiftY, HudPainter.colBuffer, String.valueOf(turnCost));
                    break;
                }
                case 8: {
                    int value = 0;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (HudPainter.glyphIds[HudPainter.cursorX][index] == 500 || HudPainter.glyphIds[HudPainter.cursorX][index] == 501) break;
                    ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                    if (HudPainter.groupKinds[HudPainter.cursorX] == 0) {
                        value = BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 8);
                    } else if (HudPainter.groupKinds[HudPainter.cursorX] == 5) {
                        value = BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 18);
                    }
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY, lineShiftY, HudPainter.colBuffer, String.valueOf(value));
                    break;
                }
                case 51: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (!HudPainter.detailsVisible) break;
                    int itemCount = InventoryManager.getItemStat(index, 6);
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY, data, String.valueOf(itemCount));
                    break;
                }
                case 52: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (!HudPainter.detailsVisible) break;
                    int itemCount = InventoryManager.getItemStat(index, 7);
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY, data, String.valueOf(itemCount));
                    break;
                }
                case 53: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (!HudPainter.detailsVisible) break;
                    int itemCount = InventoryManager.getItemStat(index, 8);
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY, data, String.valueOf(itemCount));
                    break;
                }
                case 54: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (!HudPainter.detailsVisible) break;
                    int itemCount = InventoryManager.getItemStat(index, 9);
                    HudPainter.drawAlignedText(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY, data, String.valueOf(itemCount));
                    break;
                }
            }
        }
        catch (Exception exception) {
            return;
        }
    }

    static void drawEntry(Graphics graphics, int shiftX, int shiftY, int lineShiftY, short[] data) {
        if (null == data) {
            return;
        }
        if (data[7] == 6 && QuestManager.questActive) {
            return;
        }
        byKind: switch (data[5]) {
            case 9: {
                int index;
                int extraShiftY = 0;
                if (data[16] < 0 && HudPainter.detailsVisible) {
                    index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (HudPainter.glyphIds[HudPainter.cursorX][index] == 500 || HudPainter.glyphIds[HudPainter.cursorX][index] == 501 || HudPainter.groupKinds[HudPainter.cursorX] == 1 || HudPainter.groupKinds[HudPainter.cursorX] == 2 || HudPainter.groupKinds[HudPainter.cursorX] == 3) {
                        extraShiftY = GameLayout.timerY;
                    }
                } else {
                    index = HudPainter.scrollOffset + data[16];
                }
                if (index >= HudPainter.groupSizes[HudPainter.cursorX]) break;
                index = index + HudPainter.groupOffsets[HudPainter.cursorX];
                HudPainter.drawFrameAt(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY + extraShiftY, data, data[5] + HudPainter.cursorX, index, -1);
                break;
            }
            case 2: {
                switch (data[7]) {
                    default: {
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        break;
                    }
                    case 35: {
                        if (HudPainter.detailsVisible) {
                            int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                            if (HudPainter.glyphIds[HudPainter.cursorX][index] == 500 || HudPainter.glyphIds[HudPainter.cursorX][index] == 501) break;
                            if (HudPainter.groupKinds[HudPainter.cursorX] == 0) {
                                HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data, 35);
                                break;
                            }
                            HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                            break;
                        }
                        break;
                    }
                    case 34: {
                        if (HudPainter.detailsVisible) {
                            int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                            if (HudPainter.glyphIds[HudPainter.cursorX][index] == 500 || HudPainter.glyphIds[HudPainter.cursorX][index] == 501) break;
                            HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                            break;
                        }
                        break;
                    }
                    case 33: {
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        break;
                    }
                    case 13: {
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (data[7]) {
                    case 6: {
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (data[7]) {
                    case 9: {
                        if (HudPainter.cursorX == data[16]) {
                            if (GameCanvasScreen.coinCount > 0) {
                                HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data, 10);
                                break byKind;
                            }
                            HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data, 34);
                            break byKind;
                        }
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        break byKind;
                    }
                    case 33: {
                        if (HudPainter.detailsVisible) {
                            int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                            if (HudPainter.glyphIds[HudPainter.cursorX][index] == 500 || HudPainter.glyphIds[HudPainter.cursorX][index] == 501 || HudPainter.groupKinds[HudPainter.cursorX] == 1 || HudPainter.groupKinds[HudPainter.cursorX] == 2 || HudPainter.groupKinds[HudPainter.cursorX] == 3) {
                                HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY + GameLayout.timerY, data);
                                break byKind;
                            }
                            HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        }
                        break byKind;
                    }
                    case 31: {
                        if (!HudPainter.detailsVisible) break byKind;
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        break byKind;
                    }
                    case 30: {
                        if (!HudPainter.detailsVisible) break byKind;
                        HudPainter.drawFrame(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY, data);
                        break byKind;
                    }
                    case 21: {
                        if (HudPainter.groupKinds[HudPainter.cursorX] != 1 && HudPainter.groupKinds[HudPainter.cursorX] != 2 && HudPainter.groupKinds[HudPainter.cursorX] != 3) {
                            // Other group kinds fall through to the plain frame below
                            if (HudPainter.groupKinds[HudPainter.cursorX] != 0 && HudPainter.groupKinds[HudPainter.cursorX] != 5) break;
                            if (!HudPainter.detailsVisible) break byKind;
                            int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                            if (HudPainter.glyphIds[HudPainter.cursorX][index] == 500 || HudPainter.glyphIds[HudPainter.cursorX][index] == 501) break byKind;
                            HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        }
                        break byKind;
                    }
                    case 16: 
                    case 17: 
                    case 5: 
                    case 4: {
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        break byKind;
                    }
                    case 7: {
                        int index = HudPainter.scrollOffset + data[16];
                        if (data[16] == 1 && GameCanvasScreen.blinkColumn == HudPainter.columnCount2 && HudPainter.frameCounter2 % 4 == 1 || data[16] == 2 && GameCanvasScreen.blinkColumn == HudPainter.columnCount2 && HudPainter.frameCounter2 % 4 != 3 && HudPainter.frameCounter2 % 4 != 0 || data[16] == 3 && GameCanvasScreen.blinkColumn == HudPainter.columnCount2 && HudPainter.frameCounter2 % 4 != 0 || !GameCanvasScreen.allUnlocked && HudPainter.groupKinds[HudPainter.cursorX] != 1 && HudPainter.groupKinds[HudPainter.cursorX] != 2 && GameCanvasScreen.playerLevel < BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 20)) break byKind;
                        if (HudPainter.groupKinds[HudPainter.cursorX] == 1 || HudPainter.groupKinds[HudPainter.cursorX] == 2) {
                            data[7] = 8;
                        } else if (1 == BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 5)) {
                            data[7] = 8;
                        }
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        data[7] = 7;
                        break byKind;
                    }
                    case 0: {
                        if (data[16] == 1 && GameCanvasScreen.blinkColumn == HudPainter.columnCount2 && HudPainter.frameCounter2 % 4 == 1 || data[16] == 2 && GameCanvasScreen.blinkColumn == HudPainter.columnCount2 && HudPainter.frameCounter2 % 4 != 3 && HudPainter.frameCounter2 % 4 > 0 || data[16] == 3 && GameCanvasScreen.blinkColumn == HudPainter.columnCount2 && HudPainter.frameCounter2 % 4 != 0) break byKind;
                        int index = HudPainter.scrollOffset + data[16];
                        if (!GameCanvasScreen.allUnlocked && HudPainter.groupKinds[HudPainter.cursorX] != 1 && HudPainter.groupKinds[HudPainter.cursorX] != 2 && GameCanvasScreen.playerLevel < BuildingGrid.getUnitStat(HudPainter.glyphIds[HudPainter.cursorX][index], 20)) {
                            if (data[11] == 1 && data[12] == 2) {
                                HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data, 1, 29);
                                break byKind;
                            }
                            HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data, 28);
                            break byKind;
                        }
                        HudPainter.drawFrame(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY, data);
                        break byKind;
                    }
                    case 2: {
                        int index = HudPainter.scrollOffset + data[16];
                        if (index >= HudPainter.groupSizes[HudPainter.cursorX]) break byKind;
                        if (index == HudPainter.activeSlot) break byKind;
                        HudPainter.drawFrame(graphics, shiftX, shiftY + HudPainter.lastStage, lineShiftY, data);
                        break byKind;
                    }
                    case 11: {
                        if (HudPainter.cursorCount == 1) break byKind;
                        data[1] = (short)((GameSettings.screenWidth - (HudPainter.cursorCount - 1) * GameLayout.shortIconOne) * 3 / 4);
                        for (int i = 0; i < HudPainter.cursorCount; ++i) {
                            if (HudPainter.scrollOffset / 4 == i) {
                                HudPainter.drawFrame(graphics, shiftX, i * GameLayout.shortIconTwo, lineShiftY, data, 12);
                                continue;
                            }
                            HudPainter.drawFrame(graphics, shiftX, i * GameLayout.shortIconTwo, lineShiftY, data);
                        }
                        break byKind;
                    }
                }
                HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                break;
            }
            case 18: {
                switch (data[7]) {
                    default: {
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
                        break;
                    }
                    case 14: {
                        if (GameCanvasScreen.state != 9 || MessageSwitch.transitioning || GameCanvasScreen.popupOpen || HudPainter.detailsVisible || HudPainter.cursorCount <= 1 || HudPainter.scrollOffset <= 0 || QuestManager.questActive || GameCanvasScreen.coinCount <= 0) break;
                        // Blink the scroll arrow
                        if ((System.currentTimeMillis() & 512) != 0) {
                            HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data, 72, 42);
                            break;
                        }
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data, 12, 42);
                        break;
                    }
                    case 15: {
                        if (GameCanvasScreen.state != 9 || MessageSwitch.transitioning || GameCanvasScreen.popupOpen || HudPainter.detailsVisible || HudPainter.cursorCount <= 1 || HudPainter.scrollOffset + 4 >= HudPainter.groupSizes[HudPainter.cursorX] || QuestManager.questActive || GameCanvasScreen.coinCount <= 0) break;
                        if ((System.currentTimeMillis() & 512) != 0) {
                            HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data, 73, 43);
                            break;
                        }
                        HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data, 13, 43);
                        break;
                    }
                }
                break;
            }
            default: {
                HudPainter.drawFrame(graphics, shiftX, shiftY, lineShiftY, data);
            }
        }
    }

    public static void openStage(int compositeId, int itemIndex) {
        HudPainter.frameCounter = 0;
        if (compositeId >= 0) {
            for (int i = 0; i < HudPainter.groupKinds.length; ++i) {
                if (compositeId != HudPainter.groupKinds[i]) continue;
                HudPainter.cursorX = i;
                break;
            }
        }
        HudPainter.scrollOffset = 0;
        ScrollPhysics.init(GameLayout.bannerPad, GameLayout.bannerTextY, GameLayout.shadowRed, GameLayout.sliderTickLen, 1, 1, HudPainter.groupSizes[HudPainter.cursorX], 1, 4, GameLayout.tabWidth);
        HudPainter.activeSlot = -1;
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
        GameController.changeState(9, true);
        if (itemIndex >= 0) {
            for (int i = 0; i < HudPainter.groupSizes[HudPainter.cursorX]; ++i) {
                if (HudPainter.glyphIds[HudPainter.cursorX][i] != itemIndex) continue;
                ScrollPhysics.scrollBy(i * ScrollPhysics.pageStep);
                HudPainter.scrollOffset = ScrollPhysics.bounds[0] / ScrollPhysics.pageStep;
                HudPainter.selectCursor(HudPainter.frames[4], itemIndex);
                return;
            }
        }
    }

    static void selectCursor(short[][] data, int itemIndex) {
        if (null == data) return;
        for (int col = 0; col < 4; ++col) {
            if (col + HudPainter.scrollOffset >= HudPainter.groupSizes[HudPainter.cursorX] || HudPainter.glyphIds[HudPainter.cursorX][col + HudPainter.scrollOffset] != itemIndex) continue;
            for (int row = 0; row < data.length; ++row) {
                if (27 != data[row][0] || 0 != data[row][7] || col != data[row][16]) continue;
                data[row][11] = 1;
                HudPainter.dirtyFlag = true;
                HudPainter.dirtyRow = row;
                return;
            }
        }
    }

    static {
        HudPainter.frameCounter = 0;
        HudPainter.scrollOffset = 0;
        HudPainter.activeSlot = -1;
        HudPainter.dirtyFlag = false;
        colBuffer = new short[15];
        HudPainter.groupKinds = new int[]{0, 5, 1, 2, 3, 4, 7, 6};
        HudPainter.detailsVisible = false;
    }
}
