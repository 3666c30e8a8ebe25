import javax.microedition.lcdui.Graphics;

public class HudPainter implements ScreenConstants, Paintable {
    public static int focusId = -1;
    public static boolean drawEnabled = true;

    public static int columnCount2;

    public static int cursorStep;
    public static boolean scrollReset = false;
    static Board[][] sprites = (Board[][]) null;

    public static boolean scrollOverflow = false;
    public static boolean scrollEnded = false;
    public static int fadeLevel = 0;
    public static int currentSlot = 0;

    static void paintItems(Graphics graphics, int x, int y, int baseY, short[][] entries) {
        if (null == entries) {
            return;
        }
        int maxIndex = GameCanvasScreen.shopMode ? GameCanvasScreen.offerCount - 1 : 3;
        for (int i = 0; i < entries.length; i++) {
            if (i != 62 && i != 55 && i != 63 && i != 56) {
                if (!(((i == 72 || i == 71) && GameCanvasScreen.gameState == 22 && ((MessageSwitch.transitioning && (MessageSwitch.pendingId == 1 || MessageSwitch.pendingId == 2)) || GameCanvasScreen.menuScreen == 6 || GameCanvasScreen.menuScreen == 7)))) {
                    if (i == 72 || i == 71) {
                        GameCanvasScreen.leftKeyVisible = true;
                        GameCanvasScreen.rightKeyVisible = true;
                    }
                    if (GameCanvasScreen.menuScreen == 4) {
                        GameCanvasScreen.centerKeyVisible = true;
                    }
                    switch (entries[i][0]) {
                        case 21:
                            if (TurnController.isValidTarget(entries[i][11])) {
                                drawPrimaryEntry(graphics, x, y, baseY, entries[i]);
                                break;
                            } else {
                                break;
                            }
                        case 22:
                            if (TurnController.isValidTarget(entries[i][12])) {
                                drawSecondaryEntry(graphics, x, y, baseY, entries[i]);
                                break;
                            } else {
                                break;
                            }
                        case 23:
                            if (TurnController.isValidTarget(entries[i][12])) {
                                drawTertiaryEntry(graphics, x, y, baseY, entries[i]);
                                break;
                            } else {
                                break;
                            }
                        case 24:
                            if (TurnController.isValidTarget(entries[i][14])) {
                                short token = entries[i][13];
                                if (token == 34) {
                                    if (GameCanvasScreen.shopMode) {
                                        drawLabel(graphics, x, y, baseY, entries[i], new StringBuffer().append("").append(GameCanvasScreen.credits).toString());
                                        break;
                                    } else {
                                        drawLabel(graphics, x, y, baseY, entries[i], new StringBuffer().append("").append(GameCanvasScreen.credits * 1000L).toString());
                                        break;
                                    }
                                } else if (token == 31) {
                                    drawLabel(graphics, x, y, baseY, entries[i], new StringBuffer().append("").append(GameCanvasScreen.credits).toString());
                                    break;
                                } else if (token >= 10 && token <= 19) {
                                    drawLabel(graphics, x, y, baseY, entries[i], new StringBuffer().append("").append(token - 10).toString());
                                    break;
                                } else if (token >= 26 && token <= 30) {
                                    drawLabel(graphics, x, y, baseY, entries[i], GameCanvasScreen.slotTexts[token - 26]);
                                    break;
                                } else if (token == 38) {
                                    int j = 0;
                                    while (j <= maxIndex) {
                                        int num = 0;
                                        if (GameCanvasScreen.shopMode) {
                                            num = (int) GameCanvasScreen.offerAmounts[GameCanvasScreen.offerIndices[j]];
                                        } else {
                                            num = (int) GameCanvasScreen.offerAmounts[j];
                                        }
                                        MapScreenController.getString(12289);
                                        if (GameCanvasScreen.menuScreen == 2) {
                                            if (!GameCanvasScreen.shopMode) {
                                                num *= 1000;
                                            }
                                            MapScreenController.getString(12290);
                                        }
                                        drawLabel(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i], new StringBuffer().append("").append(num).toString());
                                        j++;
                                    }
                                    break;
                                } else if (token == 36) {
                                    int j = 0;
                                    while (j <= maxIndex) {
                                        if (GameCanvasScreen.shopMode) {
                                            String slotName = GameCanvasScreen.offerNames[GameCanvasScreen.offerIndices[j]];
                                            if (GameCanvasScreen.paymentType == 6) {
                                                GameCanvasScreen.smsVariant = ByteIo.readOption(0);
                                                if (GameCanvasScreen.smsVariant == 0) {
                                                    drawLabel(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i], new StringBuffer().append(slotName).append(" +1 SMS ").toString());
                                                } else if (GameCanvasScreen.smsVariant == 1) {
                                                    drawLabel(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i], new StringBuffer().append(slotName).append(" +2 SMS ").toString());
                                                }
                                            } else if (GameCanvasScreen.paymentType == 2 || GameCanvasScreen.paymentType == 4 || GameCanvasScreen.paymentType == 5) {
                                                drawLabel(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i], new StringBuffer().append(slotName).append(" ").append(MapScreenController.getString(11435)).toString());
                                            } else if (GameCanvasScreen.paymentType == 1) {
                                                drawLabel(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i], new StringBuffer().append(slotName).append(" (").append(MapScreenController.getString(11437)).append(")").toString());
                                            } else {
                                                drawLabel(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i], slotName);
                                            }
                                        } else {
                                            int num = (int) GameCanvasScreen.offerAmounts[j];
                                            MapScreenController.getString(12289);
                                            if (GameCanvasScreen.menuScreen == 1) {
                                                if (!GameCanvasScreen.shopMode) {
                                                    num *= 1000;
                                                }
                                                MapScreenController.getString(12290);
                                            }
                                            drawLabel(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i], new StringBuffer().append("").append(num).toString());
                                        }
                                        j++;
                                    }
                                    break;
                                } else if (token == 43) {
                                    if ((!GameCanvasScreen.shopMode || GameCanvasScreen.offerCount > 0) && ((GameCanvasScreen.shopMode && (GameCanvasScreen.menuScreen == 1 || GameCanvasScreen.menuScreen == 2)))) {
                                        if (MessageSwitch.transitioning == true) {
                                            break;
                                        } else {
                                            drawLabel(graphics, x, y, baseY, entries[i], new StringBuffer().append("* ").append(MapScreenController.getString(12389)).toString());
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                } else if (token == 87) {
                                    if (GameCanvasScreen.shopMode && (GameCanvasScreen.menuScreen == 1 || GameCanvasScreen.menuScreen == 2)) {
                                    }
                                    break;
                                } else if (token == 61) {
                                    if (!GameCanvasScreen.shopMode || GameCanvasScreen.menuScreen != 14) {
                                        break;
                                    } else if (GameCanvasScreen.paymentType == 4) {
                                        drawLabel(graphics, x, y, baseY, entries[i], ByteIo.replaceParam(MapScreenController.getString(11436), String.valueOf(GameCanvasScreen.offerNames[GameCanvasScreen.selectedOffer])));
                                        break;
                                    } else if (GameCanvasScreen.paymentType == 2 || GameCanvasScreen.paymentType == 5) {
                                        drawLabel(graphics, x, y, baseY, entries[i], ByteIo.replaceParam(MapScreenController.getString(11438), String.valueOf(GameCanvasScreen.offerNames[GameCanvasScreen.selectedOffer])));
                                        break;
                                    } else if (GameCanvasScreen.paymentType == 3) {
                                        drawLabel(graphics, x, y, baseY, entries[i], ByteIo.replaceParam(MapScreenController.getString(11443), String.valueOf(GameCanvasScreen.offerNames[GameCanvasScreen.selectedOffer])));
                                        break;
                                    } else if (GameCanvasScreen.paymentType != 6) {
                                        break;
                                    } else {
                                        String smsText = "";
                                        GameCanvasScreen.smsVariant = ByteIo.readOption(0);
                                        if (GameCanvasScreen.smsVariant == 0) {
                                            smsText = ByteIo.replaceParam(MapScreenController.getString(11439), String.valueOf(GameCanvasScreen.offerNames[GameCanvasScreen.selectedOffer]));
                                        } else if (GameCanvasScreen.smsVariant == 1) {
                                            smsText = ByteIo.replaceParam(MapScreenController.getString(11440), String.valueOf(GameCanvasScreen.offerNames[GameCanvasScreen.selectedOffer]));
                                        }
                                        drawLabel(graphics, x, y, baseY, entries[i], smsText);
                                        break;
                                    }
                                } else if (token == 62) {
                                    if (!GameCanvasScreen.shopMode || GameCanvasScreen.menuScreen != 14) {
                                        break;
                                    } else if (GameCanvasScreen.paymentType == 4) {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(11444));
                                        break;
                                    } else if (GameCanvasScreen.paymentType == 2 || GameCanvasScreen.paymentType == 5) {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(11445));
                                        break;
                                    } else {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(11310));
                                        break;
                                    }
                                } else if (token == 63) {
                                    if (!GameCanvasScreen.shopMode || GameCanvasScreen.menuScreen != 14) {
                                        break;
                                    } else if (GameCanvasScreen.paymentType == 2 || GameCanvasScreen.paymentType == 5) {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(12389));
                                        break;
                                    } else if (GameCanvasScreen.paymentType == 4) {
                                        break;
                                    } else {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(11311));
                                        break;
                                    }
                                } else if (token == 46) {
                                    if (GameCanvasScreen.menuScreen == 1 || GameCanvasScreen.menuScreen == 2 || GameCanvasScreen.menuScreen == 5 || GameCanvasScreen.menuScreen == 3 || GameCanvasScreen.menuScreen == 4) {
                                        break;
                                    } else if (GameCanvasScreen.paymentType == 4) {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(11446));
                                        break;
                                    } else {
                                        drawLabel(graphics, x, y, baseY, entries[i], (String) null);
                                        break;
                                    }
                                } else if (token == 4273) {
                                    String modeString = "";
                                    if (false == BattleController.findCashValue().equals("SMS")) {
                                        modeString = MapScreenController.getString(12485);
                                    }
                                    drawLabel(graphics, x, y, baseY, entries[i], modeString);
                                    break;
                                } else {
                                    drawLabel(graphics, x, y, baseY, entries[i], (String) null);
                                    break;
                                }
                            } else {
                                break;
                            }
                        case 25:
                            if (TurnController.isValidTarget(entries[i][14])) {
                                short token = entries[i][13];
                                if (token == 33) {
                                    drawLabel(graphics, x, y, baseY, entries[i], new StringBuffer().append("").append(GameCanvasScreen.firstCounter).toString());
                                    break;
                                } else if (token == 32) {
                                    drawLabel(graphics, x, y, baseY, entries[i], new StringBuffer().append("").append(GameCanvasScreen.secondCounter).toString());
                                    break;
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        case 27:
                            if ((i != 72 && i != 71) || (GameCanvasScreen.menuScreen != 3 && GameCanvasScreen.menuScreen != 4)) {
                                GameCanvasScreen.rightKeyVisible = true;
                                GameCanvasScreen.leftKeyVisible = true;
                                if (TurnController.isValidTarget(entries[i][17])) {
                                    short token = entries[i][16];
                                    short validTarget = entries[i][17];
                                    if (validTarget != 1 && validTarget != 2) {
                                        if (GameCanvasScreen.menuScreen != 5 || token < 10 || token > 20) {
                                            if (GameCanvasScreen.shopMode || !(GameCanvasScreen.menuScreen == 6 || GameCanvasScreen.menuScreen == 7)) {
                                                if (GameCanvasScreen.menuScreen != 6 && GameCanvasScreen.menuScreen != 7) {
                                                    if (GameCanvasScreen.shopMode && GameCanvasScreen.menuScreen == 14 && token == 62) {
                                                        if (currentSlot == 67) {
                                                            drawFrame(graphics, x, y, baseY, entries[i], 29);
                                                        } else {
                                                            drawFrame(graphics, x, y, baseY, entries[i]);
                                                        }
                                                    } else if (GameCanvasScreen.shopMode && GameCanvasScreen.menuScreen == 14 && token == 63) {
                                                        if (GameCanvasScreen.paymentType == 4) {
                                                            break;
                                                        } else {
                                                            if (currentSlot == 68) {
                                                                drawFrame(graphics, x, y, baseY, entries[i], 29);
                                                            } else {
                                                                drawFrame(graphics, x, y, baseY, entries[i]);
                                                            }
                                                        }
                                                    } else if (i == 72 && (GameCanvasScreen.menuScreen == 1 || GameCanvasScreen.menuScreen == 2) && GameCanvasScreen.shopMode && GameCanvasScreen.offerCount <= 0) {
                                                        GameCanvasScreen.leftKeyVisible = false;
                                                        break;
                                                    } else if (i == 72 && GameCanvasScreen.menuScreen == 14) {
                                                        GameCanvasScreen.rightKeyVisible = false;
                                                        GameCanvasScreen.leftKeyVisible = false;
                                                        GameCanvasScreen.centerKeyVisible = true;
                                                        break;
                                                    } else if (i == 71 && GameCanvasScreen.menuScreen == 14 && GameCanvasScreen.paymentType != 2 && GameCanvasScreen.paymentType != 5 && GameCanvasScreen.paymentType != 4) {
                                                        break;
                                                    } else {
                                                        drawFrame(graphics, x, y, baseY, entries[i]);
                                                    }
                                                } else if (token == 35 || i == 71) {
                                                    break;
                                                } else {
                                                    if (i == 55 || i == 62) {
                                                        // Blink by alternating frames every 512 ms
                                                        if ((System.currentTimeMillis() & 512) != 0) {
                                                            drawFrame(graphics, x, y, baseY, entries[i]);
                                                        } else {
                                                            drawFrame(graphics, x, y, baseY, entries[i], 71);
                                                        }
                                                    } else {
                                                        drawFrame(graphics, x, y, baseY, entries[i]);
                                                    }
                                                }
                                            } else if (entries[i][5] == 20 && entries[i][7] == 24) {
                                                break;
                                            } else {
                                                drawFrame(graphics, x, y, baseY, entries[i]);
                                            }
                                        } else {
                                            if (GameCanvasScreen.pressedKey > -1) {
                                                if (token - 10 == GameCanvasScreen.pressedKey) {
                                                    drawFrame(graphics, x, y, baseY, entries[i], 19);
                                                } else {
                                                    drawFrame(graphics, x, y, baseY, entries[i]);
                                                }
                                            } else {
                                                drawFrame(graphics, x, y, baseY, entries[i], 12);
                                            }
                                        }
                                        if (token >= 10 && token <= 20) {
                                            String modeStr;
                                            if (token < 20) {
                                                modeStr = new StringBuffer().append("").append(token - 10).toString();
                                            } else {
                                                modeStr = "C";
                                            }
                                            GameCanvasScreen.fonts[0].drawString(graphics, modeStr, entries[i][1] + 6, entries[i][2] + 7, 3);
                                        }
                                        break;
                                    }
                                    int j = 0;
                                    while (j <= maxIndex && (token != 42 || !GameCanvasScreen.shopMode)) {
                                        if (token == 40) {
                                            drawFrame(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i], GameCanvasScreen.selectedRow == j ? 18 : 17);
                                        } else if (i == 14 || i == 9) {
                                            drawFrame(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i], entries[i][7] + j);
                                        } else {
                                            drawFrame(graphics, x, y + offsetTable[maxIndex][j][0], baseY + offsetTable[maxIndex][j][1], entries[i]);
                                        }
                                        j++;
                                    }
                                }
                                break;
                            } else {
                                GameCanvasScreen.rightKeyVisible = false;
                                GameCanvasScreen.leftKeyVisible = false;
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    GameCanvasScreen.leftKeyVisible = false;
                    GameCanvasScreen.rightKeyVisible = false;
                }
            }
        }
    }

    static void paintFrames(Graphics graphics, int x, int y, int baseY, short[][] entries) {
        if (null == entries) {
            return;
        }
        if (false == drawEnabled) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            if (i != 5 && i != 8 && i != 6 && i != 4) {
                switch (entries[i][0]) {
                    case 21:
                        drawPrimaryEntry(graphics, x, y, baseY, entries[i]);
                        break;
                    case 22:
                        drawSecondaryEntry(graphics, x, y, baseY, entries[i]);
                        break;
                    case 23:
                        if ((i != 5 || (System.currentTimeMillis() & 256) == 0) && (i != 6 || (System.currentTimeMillis() & 256) != 0)) {
                            drawTertiaryEntry(graphics, x, y, baseY, entries[i]);
                            break;
                        }
                        break;
                    case 24:
                        if (QuestManager.currentQuest[1] < 0) {
                            return;
                        }
                        if (entries[i][14] != 103) {
                            short slotTop = entries[i][1];
                            short lineY = entries[i][2];
                            short clipBottom = entries[i][6];
                            if (entries[i][14] == 100) {
                                String timeStr = new StringBuffer().append(MapScreenController.getString(7194)).append(":").toString();
                                drawLabel(graphics, x, y, baseY, entries[i], timeStr);
                                break;
                            } else if (entries[i][14] == 101) {
                                drawLabel(graphics, x, y, baseY, entries[i], "5");
                                break;
                            } else {
                                drawScrollingText(0, 0, MapScreenController.getString(QuestManager.currentQuest[1]), slotTop, lineY + baseY, 20, entries[i][5], GameLayout.timerStep, lineY, clipBottom);
                                break;
                            }
                        } else {
                            break;
                        }
                    case 27:
                        if (entries[i][16] != 99) {
                            drawFrame(graphics, x, y, baseY, entries[i]);
                            break;
                        } else {
                            break;
                        }
                }
            }
        }
    }

    static void paintLabels(Graphics graphics, int x, int y, int viewportY, short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            switch (entries[i][0]) {
                case 21:
                    drawPrimaryEntry(graphics, x, y, viewportY, entries[i]);
                    break;
                case 22:
                    drawSecondaryEntry(graphics, x, y, viewportY, entries[i]);
                    break;
                case 23:
                    drawTertiaryEntry(graphics, x, y, viewportY, entries[i]);
                    break;
                case 24:
                    drawLabel(graphics, x, y, viewportY, entries[i], (String) null);
                    break;
                case 27:
                    if (entries[i][7] < 0 && entries[i][8] >= 0 && true == QuestManager.questActive) {
                        switch (entries[i][8]) {
                            case 0:
                                if (1 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, x, y + QuestManager.currentQuest[4], viewportY + QuestManager.currentQuest[5], entries[i]);
                                    break;
                                }
                                break;
                            case 1:
                                if (2 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, x, y + QuestManager.currentQuest[4], viewportY + QuestManager.currentQuest[5], entries[i]);
                                    break;
                                }
                                break;
                            case 2:
                                if (3 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, x, y + QuestManager.currentQuest[4] - GameCanvasScreen.viewX, viewportY + QuestManager.currentQuest[5] - GameCanvasScreen.viewY, entries[i]);
                                    break;
                                }
                                break;
                            case 3:
                                if (4 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, x, y + QuestManager.currentQuest[4], viewportY + QuestManager.currentQuest[5], entries[i]);
                                    break;
                                }
                                break;
                            case 4:
                                if (5 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, x, y + QuestManager.currentQuest[4], viewportY + QuestManager.currentQuest[5], entries[i]);
                                    break;
                                }
                                break;
                            case 5:
                                if (6 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, x, y + QuestManager.currentQuest[4], viewportY + QuestManager.currentQuest[5], entries[i]);
                                    break;
                                }
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static void drawScrollingText(int fontIndex, int alignFlags, String text, int x, int y, int wrapWidth, int paddingBottom, int tickStep, int paddingTop, int paddingRight) {
        short[] bounds = GameCanvasScreen.fonts[fontIndex].layoutLines(text, paddingBottom, 0);
        if (scrollReset) {
            cursorStep += tickStep;
            scrollReset = false;
        }
        if (cursorStep + tickStep > bounds[0] - 1) {
            scrollOverflow = true;
            scrollEnded = true;
        }
        GameCanvasScreen.fonts[fontIndex].setAlignment(alignFlags);
        GameCanvasScreen.fonts[fontIndex].drawLines(ByteIo.mainGraphics, text, bounds, x, y, cursorStep, tickStep, wrapWidth);
    }

    static void drawStaticText(int fontIndex, int alignFlags, String text, int x, int y, int wrapWidth, int paddingBottom, int tickStep, int paddingTop) {
        short[] bounds = GameCanvasScreen.fonts[fontIndex].layoutLines(text, paddingBottom, 0);
        GameCanvasScreen.fonts[fontIndex].setAlignment(alignFlags);
        GameCanvasScreen.fonts[fontIndex].drawLines(ByteIo.mainGraphics, text, bounds, x, y, 0, 1, wrapWidth);
    }

    static void paintPanel(Graphics graphics, int x, int y, int viewportY, short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            switch (entries[i][0]) {
                case 21:
                    drawPrimaryEntry(graphics, x, y, viewportY, entries[i]);
                    break;
                case 22:
                    drawSecondaryEntry(graphics, x, y, viewportY, entries[i]);
                    break;
                case 23:
                    if ((entries[i][11] != 999 || fadeLevel != 65535) && (entries[i][11] != 888 || fadeLevel != 255)) {
                        drawTertiaryEntry(graphics, x, y, viewportY, entries[i]);
                        break;
                    }
                    break;
                case 24:
                    String label = null;
                    if (entries[i][11] == 12316 || entries[i][11] == 12313) {
                        label = MapScreenController.getString(entries[i][11] + focusId);
                    }
                    if (i == entries.length - 1) {
                        break;
                    } else {
                        drawLabel(graphics, x, y, viewportY, entries[i], label);
                        break;
                    }
                case 25:
                    if (2 == focusId && 0 == entries[i][11]) {
                        drawLabel(graphics, x, y, viewportY, entries[i], String.valueOf(10));
                        break;
                    }
                    break;
                case 27:
                    paintSlot(graphics, x, y, viewportY, entries[i]);
                    break;
                default:
                    break;
            }
        }
    }

    static void paintSlot(Graphics graphics, int x, int y, int viewportY, short[] entry) {
        if (16 == entry[5]) {
            switch (entry[7]) {
                case 13:
                    if (2 == focusId) {
                        break;
                    } else if (1 == focusId) {
                        drawFrame(graphics, x, y, viewportY, entry);
                        break;
                    } else {
                        drawFrameAt(graphics, x, y, viewportY, entry, 18, 37, -1);
                        break;
                    }
                case 14:
                    if (2 == focusId) {
                        break;
                    } else if (1 == focusId) {
                        drawFrame(graphics, x, y, viewportY, entry);
                        break;
                    } else {
                        drawFrameAt(graphics, x, y, viewportY, entry, 18, 38, -1);
                        break;
                    }
                case 2:
                case 15:
                case 16:
                    if (2 == focusId) {
                        drawFrame(graphics, x, y, viewportY, entry);
                    }
                    break;
                default:
                    drawFrame(graphics, x, y, viewportY, entry);
                    break;
            }
        } else if (entry[16] == 999) {
            if (fadeLevel == 255) {
                drawFrame(graphics, x, y, viewportY, entry, 79);
            } else {
                drawFrame(graphics, x, y, viewportY, entry);
            }
        } else if (entry[16] == 888) {
            if (fadeLevel == 65535) {
                drawFrame(graphics, x, y, viewportY, entry, 70);
            } else {
                drawFrame(graphics, x, y, viewportY, entry);
            }
        } else {
            drawFrame(graphics, x, y, viewportY, entry);
        }
    }

    public static void paintHighlight(Graphics graphics) {
        switch (QuestManager.currentQuest[3]) {
            case 1:
                sprites[19][5].setAnimation(0, -1);
                break;
            case 2:
                sprites[19][5].setAnimation(1, -1);
                break;
            case 3:
                sprites[19][5].setAnimation(2, -1);
                break;
            case 4:
                sprites[19][5].setAnimation(3, -1);
                break;
            default:
                return;
        }
        if (QuestManager.currentQuest[2] == 1 || QuestManager.currentQuest[2] == 8 || QuestManager.currentQuest[2] == 9) {
            sprites[19][5].setPosition(QuestManager.currentQuest[4] - GameCanvasScreen.viewX, QuestManager.currentQuest[5] - GameCanvasScreen.viewY);
        } else {
            sprites[19][5].setPosition(QuestManager.currentQuest[4], QuestManager.currentQuest[5]);
        }
        sprites[19][5].update();
        sprites[19][5].paint(ByteIo.spriteGraphics);
    }
}
