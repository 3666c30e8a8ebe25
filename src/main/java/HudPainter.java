import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HudPainter implements ScreenConstants, Paintable {

    static short[][][] frames = null;
    static Board[][] sprites = null;
    static short[] spriteCounts = null;
    static short[] playerCounts = null;
    static String mapPath = null;

    static int[] drawBounds = new int[4];

    static boolean ready = true;
    public static int menuSlideState = 0;
    public static int frameState;
    public static int slideOffset;
    public static int slideTarget;
    public static int slideStep;
    public static int cursorX;
    public static int scrollOffset;
    static int scrollShiftX;
    public static int[][] categoryItemIds;
    public static int groupCount;
    public static int[] groupSizes;
    public static int[] groupOffsets;
    public static int activeSlot = -1;
    public static boolean dirtyFlag = false;
    public static int dirtyRow;
    public static int lastIndex = -1;
    public static int hoverId = -1;
    public static short[] rowBuffer = new short[15];
    public static short[] colBuffer = new short[15];
    public static short[] cellBuffer = new short[18];

    public static int focusId = -1;
    public static boolean drawEnabled = true;
    public static boolean active = true;

    static final int PLAYER_AVATAR_SIZE = 30;

    public static final int[] baseOffsets = {708, 0, 170, 0, 0, 0, 0};

    public static final int[] spanSizes = {7, 7, 7, 0, 7, 7, 88};

    public static final int[] tmpRectA = new int[4];
    public static final int[] tmpRectB = new int[4];

    static int menuState = 0;
    static int menuTarget = -1;
    static int[][] hitRects = new int[10][2];

    static String message = null;

    static int scrollX;
    static int scrollY;
    static int scrollBase;
    static int dragX;
    static int dragY;
    static int dragBase;
    public static int scrollStep = 1;
    public static int scrollLimit;
    public static boolean scrollLocked;
    public static boolean dragActive;
    public static int pointerX;
    public static int pointerY;
    public static int pressX;
    public static int pressY;
    public static int releaseX;
    public static int releaseY;
    public static int pressTime;
    static final int[][][] slotOffsets = {{{0, 0}, {0, 0}, {0, 0}, {0, 0}},
            {{-GameLayout.slotSpacingX, 0}, {GameLayout.slotSpacingX, 0}, {0, 0}, {0, 0}},
            {{-GameLayout.slotSpacingX * 2, 0}, {0, 0}, {GameLayout.slotSpacingX * 2, 0}, {0, 0}},
            {{-GameLayout.slotSpacingX, -GameLayout.slotSpacingY}, {GameLayout.slotSpacingX, -GameLayout.slotSpacingY},
                    {-GameLayout.slotSpacingX, GameLayout.slotSpacingY - GameLayout.slotMarginY},
                    {GameLayout.slotSpacingX, GameLayout.slotSpacingY - GameLayout.slotMarginY}}};
    public static int slotCount;
    public static boolean popupVisible = false;
    public static boolean popupClosing = false;
    public static boolean popupPending = false;
    public static int popupTimer = 5;
    public static int popupIndex;
    static boolean backgroundLoaded = false;
    public static Image backgroundImage = null;
    public static int backgroundId = -1;
    public static int backgroundY;
    static boolean bossFlag = false;
    public static int currentSlot;
    public static boolean slotSelected = false;
    public static int slotCursor;
    public static int slotPage = 1;
    public static short[][][] slotIcons = {{{51, 17, 7}}, {{54, 17, 7}, {50, 40, 7}}, {{53, 17, 7}, {53, 40, 7}},
            {{54, 17, 7}, {53, 40, 7}}, new short[0][], new short[0][], {{53, 19, 8}}, new short[0][], {{55, 17, 7}}};
    public static short[][] iconRefs = {{27, 2}, {27, 3}, {27, 4}, {25, 0}, {25, 1}, {25, 2}};
    static final int[] buildingGroupSizes = {11, 9};
    static final int[] soldierItemGroupSizes = {15, 8};
    public static int tabCount = 2;
    public static int tabX;
    public static int tabY;
    public static int tabWidth;
    public static int tabHeight;
    public static boolean tabChanged = false;
    public static int listTop;
    public static int listBottom;
    public static int listFirst;
    public static int listSize;
    public static int listSelected;
    public static boolean listScrolling = false;
    public static int[] textIds = {15360, 15362, 15364, 15366, 15368, 15370, 15372, 15374, 15376, 15378, 15380, 15382,
            15384, 15386};
    public static int textIndex;
    public static int textCount;
    public static int textTimer;
    public static boolean textShown = false;
    public static Board element;

    public static void loadFrames(int spriteIndex, boolean reloadFlag, boolean createNow, boolean reloadMap) {
        if (frames[spriteIndex] != null) {
            unloadLayout(spriteIndex, false);
        }
        if (reloadFlag) {
            ByteIo.openPack(mapPath);
        }
        byte[] raw = ByteIo.readEntry(spriteIndex);

        int dataPos = 0;
        int frameCount = 0;
        short paramSize = 0;

        int i = 0;

        while (dataPos < raw.length) {
            dataPos += 6; // skip kind, position and image index
            paramSize = (short) (raw[dataPos++] & 0x00ff);
            paramSize = (short) (paramSize << 1);
            dataPos += paramSize;
            frameCount++;
        }

        dataPos = 0;

        frames[spriteIndex] = new short[frameCount][];

        int currentFrame = 0;
        for (i = 0; i < frameCount; i++) {
            dataPos = readFrame(raw, dataPos, spriteIndex, i);
            currentFrame = i;

            short paramCount = frames[spriteIndex][currentFrame][4];

            for (int j = 0; j < paramCount; j++) {
                frames[spriteIndex][currentFrame][5 + j] = ByteIo.readShort(raw, dataPos);
                dataPos += 2;
            }
        }

        raw = null;

        if (reloadFlag) {
            ByteIo.closePack();
        }

        if (createNow) {
            createSprites(spriteIndex, reloadMap);
        }
    }

    public static boolean createSprites(int spriteIndex, boolean reloadMap) {
        return createSprites(spriteIndex, reloadMap, -1);
    }

    public static boolean createSprites(int spriteIndex, boolean reloadMap, int startFrame) {
        if (frames[spriteIndex] == null) {
            loadFrames(spriteIndex, true, false, false);
        }

        int i = startFrame == -1 ? 0 : startFrame;
        int spritesCreated = 0;

        GameCanvasScreen.loadTotal = frames[spriteIndex].length;

        for (; i < frames[spriteIndex].length; i++) {
            switch (frames[spriteIndex][i][0]) {
                case 27:
                    if (frames[spriteIndex][i][8] < 0) {
                        // one shared sprite
                        frames[spriteIndex][i][6] = 0;
                        spritesCreated++;
                        if (sprites[frames[spriteIndex][i][5]][0] == null) {
                            sprites[frames[spriteIndex][i][5]][0] =
                                    SpriteFactory.createSpriteObject(frames[spriteIndex][i][0], frames[spriteIndex][i][5],
                                                               reloadMap, false);
                            spritesCreated++;
                        }
                    } else if (playerCounts[frames[spriteIndex][i][5]] < PLAYER_AVATAR_SIZE) {
                        // one sprite per instance
                        frames[spriteIndex][i][6] = playerCounts[frames[spriteIndex][i][5]]++;
                        spritesCreated++;

                        if (sprites[frames[spriteIndex][i][5]][frames[spriteIndex][i][6]] == null) {
                            sprites[frames[spriteIndex][i][5]][frames[spriteIndex][i][6]] =
                                    SpriteFactory.createSpriteObject(frames[spriteIndex][i][0], frames[spriteIndex][i][5],
                                                               reloadMap, false);

                            if (frames[spriteIndex][i][7] < 0) {
                                sprites[frames[spriteIndex][i][5]][frames[spriteIndex][i][6]].setAnimation(
                                        frames[spriteIndex][i][8], -1);
                            }

                            spritesCreated++;
                        }
                    } else {
                        int kind = frames[spriteIndex][i][5];
                        ByteIo.logError("s_playerCreatedCnt[" + kind + "] is" + " over MAX_PLAYER_EACH_SPRITE(" +
                                        PLAYER_AVATAR_SIZE);
                    }
                    spriteCounts[frames[spriteIndex][i][5]]++;
                    break;
                default:
                    break;
            }

            // stepwise loading stops after the first frame that created anything
            if (startFrame != -1 && spritesCreated >= 1) {
                GameCanvasScreen.pauseFrame++;
                break;
            }
        }

        if (startFrame == -1) {
            refresh(spriteIndex);
        }

        if (i == frames[spriteIndex].length) {
            refresh(spriteIndex);
            GameCanvasScreen.pauseFrame = 0;
            return true;
        } else {
            return false;
        }
    }

    static int readFrame(byte[] raw, int dataPos, int spriteIndex, int frameIndex) {
        if (raw == null) {
            return dataPos;
        }
        short paramCount = -1;
        if (frames[spriteIndex][frameIndex] != null) {
            frames[spriteIndex][frameIndex] = null;
        }

        int kindType = ByteIo.readByte(raw, dataPos) & 0x00ff;
        dataPos++;
        short dx0 = ByteIo.readShort(raw, dataPos);
        dataPos += 2;

        short dy0 = ByteIo.readShort(raw, dataPos);
        dataPos += 2;

        byte imageIndex = ByteIo.readByte(raw, dataPos);
        dataPos++;
        paramCount = (short) (raw[dataPos++] & 0x00ff);

        frames[spriteIndex][frameIndex] = new short[5 + paramCount];

        frames[spriteIndex][frameIndex][0] = (short) kindType;
        frames[spriteIndex][frameIndex][1] = dx0;
        frames[spriteIndex][frameIndex][2] = dy0;
        frames[spriteIndex][frameIndex][3] = imageIndex;
        frames[spriteIndex][frameIndex][4] = paramCount;

        return dataPos;
    }

    static void drawFrameList(Graphics g, int spriteIndex, int destX, int destY, short[][] frames) {
        if (frames == null) {
            return;
        }

        if (!drawEnabled) {
            return;
        }

        for (int i = 0; i < frames.length; i++) {
            switch (frames[i][0]) {
                case 27:
                    drawFrame(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 24:
                    drawLabel(g, spriteIndex, destX, destY, frames[i], null);
                    break;
                case 21:
                    drawLineEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 22:
                    drawRectEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 23:
                    fillRectEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;
                default:
                    break;
            }
        }
    }

    public static void resetScroll() {
        scrollX = 0;
        scrollY = 0;
        scrollLimit = 10;
        scrollBase = 0;
    }

    public static void resetDrag() {
        dragX = 0;
        dragY = 0;
        dragBase = 0;
    }

    public static void resetAll() {
        resetScroll();
        resetDrag();
    }

    static void drawFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame) {
        drawFrame(g, spriteIndex, destX, destY, frame, -1, -1, -1);
    }

    static void drawFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame, int frameOverride) {
        drawFrame(g, spriteIndex, destX, destY, frame, -1, frameOverride, -1);
    }

    static void drawFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame, int frameOverride,
                          int altFrame) {
        drawFrame(g, spriteIndex, destX, destY, frame, -1, frameOverride, altFrame);
    }

    static void drawFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame, int groupOverride, int frameOverride,
                          int altFrame) {
        boolean drawn = false;
        if (frame == null) {
            return;
        }
        if (frame[7] < 0 && frame[8] >= 0) {
            drawSpriteFrame(g, spriteIndex, destX, destY, frame);
            drawn = true;
        }

        int finalGroup = -1;

        if (!drawn) {
            finalGroup = frame[5];
            if (groupOverride >= 0) {
                finalGroup = groupOverride;
            }
            int frameIdx = frame[7];

            if (frameOverride < 0) {
                if (frame[11] == 1 && frame[12] == 2) {
                    frameIdx = frame[13];
                }
            } else {
                if (frame[11] == 1 && frame[12] == 2) {
                    if (altFrame >= 0) {
                        frameIdx = altFrame;
                    }
                } else {
                    if (frameOverride >= 0) {
                        frameIdx = frameOverride;
                    }
                }

            }

            short palette = frame[9];
            if (palette >= 0 && palette < sprites[finalGroup][frame[6]].getSprite().getPaletteCount()) {
                sprites[finalGroup][frame[6]].getSprite().setPalette(palette);
            }

            if (frame[11] == 1 && frame[12] == 1) {
                int altPalette = (frameOverride < 0) ? frame[13] : altFrame;
                if (altPalette >= 0 &&
                    altPalette < sprites[finalGroup][frame[6]].getSprite().getPaletteCount()) {
                    sprites[finalGroup][frame[6]].getSprite().setPalette(altPalette);
                }
            }

            short blinkFrame;

            if (frame[11] == 0) {
                if (QuestManager.questActive && QuestManager.currentQuest[2] == 6 &&
                    finalGroup == 14 && (frameIdx == 1 || frameIdx == 0)) {

                    // blink between two frames
                    blinkFrame = 1;
                    if ((System.currentTimeMillis() & 256) != 0) {
                        blinkFrame = 0;
                    }

                    sprites[finalGroup][frame[6]].getSprite().drawFrame(g, blinkFrame,
                                                         frame[1],
                                                         frame[2], 0);
                    return;
                }
                if (finalGroup != 2 || frameIdx != 2 || GameCanvasScreen.cursorHidden ||
                    GameCanvasScreen.state != 9) {
                    sprites[finalGroup][frame[6]].getSprite().drawFrame(g, frameIdx,
                                                         frame[1] + destX,
                                                         frame[2] + destY, 0);
                }
            } else {
                switch (frame[14]) {
                    case 0:
                        sprites[finalGroup][frame[6]].getSprite().drawFrame(g, frameIdx, frame[1] + destX,
                                                                                frame[2] + destY, 0);
                        break;

                    case 1:
                        sprites[finalGroup][frame[6]].getSprite().drawFrame(g, frameIdx, frame[1] + destX,
                                                             frame[2] + destY + frame[15], 0);
                        break;

                    case 2:
                        int[] drawOffset = new int[2];
                        drawOffset[0] = destX;
                        drawOffset[1] = destY;

                        if (spriteIndex == 4 || spriteIndex == 23 || spriteIndex == 28) {
                            drawOffset[1] += GameLayout.footerGap;
                        }

                        if (GameCanvasScreen.state == 14 ||
                            GameCanvasScreen.state == 27 ||
                            GameCanvasScreen.state == 15 ||
                            GameCanvasScreen.state == 16 ||
                            GameCanvasScreen.state == 29) {
                            bossFlag = true;
                            sprites[finalGroup][frame[6]].getSprite().drawFrame(g, 40,
                                                                 frame[1] + drawOffset[0] +
                                                                 GameLayout.tabOffset,
                                                                 frame[2] + drawOffset[1], 0);
                        } else if (menuSlideState == 3 || menuSlideState == 7) {
                            if (QuestManager.questActive) {
                                if (QuestManager.currentQuest[2] == 6 && finalGroup == 14 &&
                                    (frameIdx == 1 || frameIdx == 0) && currentSlot == 1) {
                                    blinkFrame = 1;
                                    if ((System.currentTimeMillis() & 256) != 0) {
                                        blinkFrame = 0;
                                    }
                                    sprites[finalGroup][frame[6]].getSprite().drawFrame(g, blinkFrame,
                                                                         frame[1],
                                                                         frame[2], 0);
                                } else if (QuestManager.currentQuest[2] == 3 &&
                                           finalGroup == 14 && (frameIdx == 18 || frameIdx == 19) &&
                                           currentSlot == 12) {
                                    blinkFrame = 19;
                                    if ((System.currentTimeMillis() & 256) != 0) {
                                        blinkFrame = 18;
                                    }
                                    sprites[finalGroup][frame[6]].getSprite().drawFrame(g, blinkFrame,
                                                                         frame[1],
                                                                         frame[2], 0);
                                } else if (QuestManager.currentQuest[2] == 12 &&
                                           finalGroup == 14 && (frameIdx == 16 || frameIdx == 17) &&
                                           currentSlot == 11) {
                                    blinkFrame = 17;
                                    if ((System.currentTimeMillis() & 256) != 0) {
                                        blinkFrame = 16;
                                    }
                                    sprites[finalGroup][frame[6]].getSprite().drawFrame(g, blinkFrame,
                                                                         frame[1],
                                                                         frame[2], 0);
                                } else {
                                    sprites[finalGroup][frame[6]].getSprite().drawFrame(g, frameIdx + 1, frame[1],
                                                                         frame[2], 0);
                                }
                            } else {
                                sprites[finalGroup][frame[6]].getSprite().drawFrame(g, frameIdx + 1, frame[1],
                                                                                        frame[2], 0);
                            }
                        } else if (GameCanvasScreen.state == 9 ||
                                   GameCanvasScreen.state == 31 ||
                                   GameCanvasScreen.state == 35) {
                            sprites[finalGroup][frame[6]].getSprite().drawFrame(g, frameIdx, frame[1], frame[2], 0);
                        } else {
                            sprites[finalGroup][frame[6]].getSprite().drawFrame(g, frameIdx,
                                                                 frame[1] + drawOffset[0],
                                                                 frame[2] + drawOffset[1], 0);
                        }
                        break;

                    case 3:
                        // highlight box behind the frame
                        getEntryFrameRect(destX, destY, frame, frame[5], frame[7], drawBounds);
                        g.setColor(0x5ad7f1);

                        ByteIo.fillArea(drawBounds[0] - 1, drawBounds[1] - 1,
                                        drawBounds[2] - drawBounds[0] + 2,
                                        drawBounds[3] - drawBounds[1] + 2);
                        ByteIo.fillArea(drawBounds[0] - 2, drawBounds[1],
                                        drawBounds[2] - drawBounds[0] + 4,
                                        drawBounds[3] - drawBounds[1]);
                        ByteIo.fillArea(drawBounds[0], drawBounds[1] - 2,
                                        drawBounds[2] - drawBounds[0],
                                        drawBounds[3] - drawBounds[1] + 4);

                        sprites[finalGroup][frame[6]].getSprite().drawFrame(g, frameIdx,
                                                             frame[1] + destX,
                                                             frame[2] + destY + frame[15], 0);

                        break;

                    default:
                        break;
                }
            }
            sprites[finalGroup][frame[6]].getSprite().setPalette(0);
        }
    }

    static void drawSpriteFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame) {
        if (frame == null) {
            return;
        }

        sprites[frame[5]][frame[6]].getSprite().setPalette(0);
        short palette = frame[9];
        if (palette >= 0 && palette < sprites[frame[5]][frame[6]].getSprite().getPaletteCount()) {
            sprites[frame[5]][frame[6]].getSprite().setPalette(palette);
        }
        sprites[frame[5]][frame[6]].setPosition(frame[1] + destX - 12, frame[2] + destY +
                                             8);

        sprites[frame[5]][frame[6]].paint();

        sprites[frame[5]][frame[6]].getSprite().setPalette(0);
    }

    static void drawSpriteList(Graphics g, int spriteIndex, int destX, int destY,
                               short[][] frames) {
        if (frames == null) {
            return;
        }

        for (int i = 0; i < frames.length; i++) {
            if (i == 13)
            {
                continue;
            }
            switch (frames[i][0]) {
                case 24:
                    if (i != frames.length - 1) {
                        drawLabel(g, spriteIndex, destX, destY, frames[i], null);
                    }
                    break;
                case 27:
                    if (i == 7) {
                        if (MessageSwitch.dialogChoice == GameLayout.choiceYes)
                        {
                            drawFrame(g, spriteIndex, destX, destY, frames[i], 79);
                        } else {
                            drawFrame(g, spriteIndex, destX, destY, frames[i]);
                        }
                    } else if (i == 11) {
                        if (MessageSwitch.dialogChoice == GameLayout.choiceNo)
                        {
                            drawFrame(g, spriteIndex, destX, destY, frames[i], 70);
                        } else {
                            drawFrame(g, spriteIndex, destX, destY, frames[i]);
                        }
                    } else {
                        drawFrame(g, spriteIndex, destX, destY, frames[i]);
                    }
                    break;
                case 23:
                    if ( (frames[i][11] == 999 && MessageSwitch.dialogChoice == GameLayout.choiceNo)
                        || (frames[i][11] == 888 && MessageSwitch.dialogChoice == GameLayout.choiceYes)) {
                        break;
                    }
                    fillRectEntry(g, spriteIndex, destX, destY, frames[i]);

                    break;
                case 22:
                    drawRectEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;
                default:
                    break;
            }
        }
    }

    static void drawLabelList(Graphics g, int spriteIndex, int destX, int destY, short[][] frames) {
        if (frames == null) {
            return;
        }

        int shiftX = 0;
        int shiftY = 0;

        for (int i = 0; i < frames.length; i++) {
            shiftX = shiftY = 0;

            if (i == 14 || i == 15) {
                shiftX = GameCanvasScreen.tabShiftX;
            }

            switch (frames[i][0]) {
                case 22:
                    drawRectEntry(g, spriteIndex, destX + shiftX, destY + shiftY, frames[i]);
                    break;
                case 23:
                    fillRectEntry(g, spriteIndex, destX + shiftX, destY + shiftY, frames[i]);
                    break;
                case 24:
                    drawLabel(g, spriteIndex, destX + shiftX, destY + shiftY, frames[i], null);
                    break;
                case 25:
                    drawTextFrame(g, spriteIndex, destX + shiftX, destY + shiftY, frames[i]);
                    break;
                case 27:
                    drawTypedFrame(g, spriteIndex, destX + shiftX, destY + shiftY, frames[i]);
                    break;
                case 21:
                    drawLineEntry(g, spriteIndex, destX + shiftX, destY + shiftY, frames[i]);
                    break;
                default:
                    break;
            }
        }
    }

    static void drawTextFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame) {
        if (frame == null) {
            return;
        }

        try {
            switch (frame[11]) {
                case 0:
                    drawTextField(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.level));
                    break;
                case 1:
                    drawTextField(g, spriteIndex, destX, destY, frame, String.valueOf(
                            GameCanvasScreen.level >= 40 ?
                            GameCanvasScreen.levelXpTable[GameCanvasScreen.levelXpTable.length - 1] :
                            GameCanvasScreen.experience));
                    break;
                case 2:
                    drawTextField(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.coins));
                    break;
                case 3:
                    drawTextField(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.wins));
                    break;
                case 4:
                    drawTextField(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.losses));
                    break;
                case 5:
                    drawTextField(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.energy));
                    break;
                case 6:
                    drawTextField(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(
                                            GameCanvasScreen.population + " / " + GameCanvasScreen.populationCap));
                    break;
                case 8:
                    drawTextField(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(
                                            GameCanvasScreen.currentMp + " / " + GameCanvasScreen.maxMp));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    static void drawTypedFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame) {
        switch (frame[7]) {
            case 5:
                if (18 != GameCanvasScreen.state && 19 != GameCanvasScreen.state) {
                    break;
                }
                drawFrame(g, spriteIndex, destX, destY, frame);
                if (QuestManager.hasQuestFinished()) {
                    ByteIo.showHint(9);
                }
                break;
            case 9:
                drawFrame(g, spriteIndex, destX, destY, frame);

                ByteIo.setColor(0xf8e828);

                int xpWidth = GameLayout.expBarWidth * GameCanvasScreen.experience / (GameCanvasScreen.nextLevelXp - 1);

                if (xpWidth > GameLayout.expBarWidth) {
                    xpWidth = GameLayout.expBarWidth;
                }

                ByteIo.fillRect(g, GameLayout.expBarX, GameLayout.expBarY, xpWidth, GameLayout.expBarHeight);
                break;
            case 10:
                ByteIo.setColor(0xf8e828);

                int cap = 10 + GameCanvasScreen.level - 1;
                int energyWidth;
                if (GameCanvasScreen.energy > cap) {
                    energyWidth = GameLayout.energyBarWidth * cap / cap;
                } else {
                    energyWidth = GameLayout.energyBarWidth * GameCanvasScreen.energy / cap;
                }
                int fillWidth = GameLayout.energyBarWidth - (GameLayout.energyBarWidth - energyWidth);
                if (fillWidth <= 0) {
                    fillWidth = 0;
                }
                ByteIo.fillRect(g, GameLayout.energyBarX, GameLayout.energyBarY, fillWidth,
                                GameLayout.energyBarHeight);
                break;
            case 13:
                drawFrame(g, spriteIndex, destX, destY, frame);
                break;
            case 15:
                drawFrame(g, spriteIndex, destX, destY, frame);
                break;
            case 33:
                drawFrame(g, spriteIndex, destX, destY, frame);
                if (QuestManager.hasQuestFinished()) {
                    ByteIo.showHint(9);
                }
                break;
            default:
                drawFrame(g, spriteIndex, destX, destY, frame);
                break;
        }
    }

    static void drawBackgroundList(Graphics g, int spriteIndex, int destX, int destY,
                                   short[][] frames) {
        if (frames == null) {
            return;
        }

        int i = 0;
        int j = 0;

        if (GameCanvasScreen.state == 19) {
            i = 14;
            j = frames.length;
        } else {
            j = 14;
        }

        for (; i < j; i++) {
            switch (frames[i][0]) {
                case 24:
                    drawLabel(g, spriteIndex, destX, destY, frames[i], null);
                    break;
                case 27:
                    drawHudEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;

                case 22:
                    drawRectEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 23:
                    fillRectEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 21:
                    drawLineEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;
                default:
                    break;
            }
        }
    }

    static void drawPanel(Graphics g, int spriteIndex, int destX, int destY, short[][] frames) {
        if (frames == null) {
            return;
        }

        if (!drawEnabled) {
            return;
        }

        ByteIo.setClip(g, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        g.setColor(GameLayout.backgroundColor);
        ByteIo.fillRect(g, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);

        for (int i = 0; i < frames.length; i++) {
            if (i == 14 || i == 15) {
                if (!GameCanvasScreen.softKeysSwapped) {
                    continue;
                }
            }
            if (i == 16 || i == 17) {
                if (GameCanvasScreen.softKeysSwapped) {
                    continue;
                }
            }
            if (i == 12 || i == 13) {
                if (!GameCanvasScreen.stageInfoVisible) {
                    continue;
                }
            }

            if ((i == 12 || i == 13) &&
                (GameCanvasScreen.stageInfoVisible && QuestManager.questActive)) {
                continue;
            }

            if ( (GameCanvasScreen.accountId == null || GameCanvasScreen.accountId.equals("0")) &&
                (i == 2 || i == 3)) {
                continue;
            }

            switch (frames[i][0]) {
                case 27:
                    drawFrame(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 22:
                    drawRectEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 23:
                    fillRectEntry(g, spriteIndex, destX, destY, frames[i]);

                    break;
                case 24:
                    drawLabel(g, spriteIndex, destX, destY, frames[i], null);

                    break;
                case 21:
                    drawLineEntry(g, spriteIndex, destX, destY, frames[i]);
                    break;
                default:
                    break;
            }
        }
    }

    static void drawItems(Graphics gx, int menuId, int left, int top, short[][] items) {
        int count = 0;
        if (null == items) {
            return;
        }
        if (!drawEnabled) {
            return;
        }
        ByteIo.setClip(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        gx.setColor(GameLayout.backgroundColor);
        ByteIo.fillRect(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        for (count = 0; count < items.length; count++) {
            if (count == 13 || count == 14) {
                continue;
            }
            switch (items[count][0]) {
                case 21 :
                    drawLineEntry(gx, menuId, left, top, items[count]);
                    break;
                case 22 :
                    drawRectEntry(gx, menuId, left, top, items[count]);
                    break;
                case 23 :
                    fillRectEntry(gx, menuId, left, top, items[count]);
                    break;
                case 24 :
                    String label = null;
                    if (3 == items[count][13]) {
                        label = MapScreenController.getString(11317);
                        if (PageScheduler.musicEnabled) {
                            label += MapScreenController.getString(11318);
                        } else {
                            label += MapScreenController.getString(11319);
                        }
                    } else if (2 == items[count][13]) {
                        label = MapScreenController.getString(11316);
                        if (PageScheduler.effectsEnabled) {
                            label += MapScreenController.getString(11318);
                        } else {
                            label += MapScreenController.getString(11319);
                        }
                    }
                    drawLabel(gx, menuId, left, top, items[count], label);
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
        ByteIo.setClip(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        gx.setColor(GameLayout.backgroundColor);
        ByteIo.fillRect(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        for (count = 0; count < items.length; count++) {
            switch (items[count][0]) {
                case 21 :
                    drawLineEntry(gx, menuId, left, top, items[count]);
                    break;
                case 22 :
                    drawRectEntry(gx, menuId, left, top, items[count]);
                    break;
                case 23 :
                    fillRectEntry(gx, menuId, left, top, items[count]);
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
                    drawLineEntry(gx, menuId, left, top, items[count]);
                    break;
                case 22 :
                    drawRectEntry(gx, menuId, left, top, items[count]);
                    break;
                case 23 :
                    fillRectEntry(gx, menuId, left, top, items[count]);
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
                    drawRectEntry(gx, menuId, left, top, items[count]);
                    break;
                case 23 :
                    if (GameCanvasScreen.pickerMode == 2) {
                        fillRectEntry(gx, menuId, left, top, items[count]);
                    } else {
                        if (13 == items[count][12]) {
                            continue;
                        }
                        fillRectEntry(gx, menuId, left, top, items[count]);
                    }
                    break;
                case 25 :
                    if (GameCanvasScreen.pickerMode == 2) {
                        String label = ((GameCanvasScreen.pickIndex + 1) + " / " + (GameCanvasScreen.pickMax + 1));
                        drawTextField(gx, menuId, left, top, items[count], label);
                    }
                    break;
                case 24 :
                    switch (items[count][13]) {
                        case 0 :
                            if (GameCanvasScreen.pickerMode == 0) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String label = MapScreenController.getString(12403);
                                drawLabel(gx, menuId, left, top, items[count], label);
                            } else if (GameCanvasScreen.pickerMode == 1 && GameCanvasScreen.pickerX == 3) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String label = MapScreenController.getString(12441);
                                drawLabel(gx, menuId, left, top, items[count], label);
                            } else if (GameCanvasScreen.pickerMode == 1 && 21 != items[count][14]) {
                                if (GameCanvasScreen.pickerX == 0) {
                                    String label = MapScreenController.getString(12407);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                } else if (GameCanvasScreen.pickerX == 1) {
                                    String label = MapScreenController.getString(12419);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                } else if (GameCanvasScreen.pickerX == 2) {
                                    String label = MapScreenController.getString(12429);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                }
                            }
                            break;
                        case 1 :
                            if (GameCanvasScreen.pickerMode == 0) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String label = MapScreenController.getString(12404);
                                drawLabel(gx, menuId, left, top, items[count], label);
                            } else if (GameCanvasScreen.pickerMode == 1 && GameCanvasScreen.pickerX == 3) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String label = MapScreenController.getString(12443);
                                drawLabel(gx, menuId, left, top, items[count], label);
                            } else if (GameCanvasScreen.pickerMode == 1 && 21 != items[count][14]) {
                                if (GameCanvasScreen.pickerX == 0) {
                                    String label = MapScreenController.getString(12411);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                } else if (GameCanvasScreen.pickerX == 1) {
                                    String label = MapScreenController.getString(7172);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                } else if (GameCanvasScreen.pickerX == 2) {
                                    String label = MapScreenController.getString(12433);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                }
                            }
                            break;
                        case 2 :
                            if (GameCanvasScreen.pickerMode == 0) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String label = MapScreenController.getString(12405);
                                drawLabel(gx, menuId, left, top, items[count], label);
                            } else if (GameCanvasScreen.pickerMode == 1 && GameCanvasScreen.pickerX == 3) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String label = MapScreenController.getString(12445);
                                drawLabel(gx, menuId, left, top, items[count], label);
                            } else if (GameCanvasScreen.pickerMode == 1 && 21 != items[count][14]) {
                                if (GameCanvasScreen.pickerX == 0) {
                                    String label = MapScreenController.getString(12415);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                } else if (GameCanvasScreen.pickerX == 1) {
                                    String label = MapScreenController.getString(12427);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                } else if (GameCanvasScreen.pickerX == 2) {
                                    String label = MapScreenController.getString(12437);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                }
                            }
                            break;
                        case 3 :
                            if (GameCanvasScreen.pickerMode == 0) {
                                if (18 == items[count][14]) {
                                    continue;
                                }
                                String label = MapScreenController.getString(12406);
                                drawLabel(gx, menuId, left, top, items[count], label);
                            } else if (GameCanvasScreen.pickerMode == 1 && GameCanvasScreen.pickerX == 3) {
                                if (18 != items[count][14]) {
                                    String label = MapScreenController.getString(12447);
                                    drawLabel(gx, menuId, left, top, items[count], label);
                                }
                            }
                            break;
                        case 30 :
                            if (GameCanvasScreen.pickerMode == 2) {
                                String label = MapScreenController.getString(12407 + GameCanvasScreen.pickIndex * 2);
                                drawLabel(gx, menuId, left, top, items[count], label);
                            }
                            break;
                        case 31 :
                            if (GameCanvasScreen.pickerMode == 2) {
                                String label = MapScreenController.getString(12408 + GameCanvasScreen.pickIndex * 2);
                                drawLabel(gx, menuId, left, top, items[count], label);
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
        int slotId = 0;
        if (null == item) {
            return;
        }
        switch (item[5]) {
            case 3 :
                if (item[7] == 7) {
                    if (GameCanvasScreen.pickerMode != 2) {
                        drawFrame(gx, menuId, left, top, item);
                    }
                } else {
                    drawFrame(gx, menuId, left, top, item);
                }
                break;
            case 18 :
                switch (item[7]) {
                    case 3 :
                        if (GameCanvasScreen.pickerMode == 0) {
                            slotId = item[16];
                            if (item[17] == 18 || item[17] == 13) {
                                break;
                            }
                            if (currentSlot == slotId) {
                                drawFrame(gx, menuId, left, top, item, 40);
                            } else {
                                drawFrame(gx, menuId, left, top, item);
                            }
                        } else if (GameCanvasScreen.pickerMode == 1) {
                            slotId = item[16];
                            if (GameCanvasScreen.pickerX == 3) {
                                if (item[17] != 18 && item[17] != 13) {
                                    if (currentSlot == slotId) {
                                        drawFrame(gx, menuId, left, top, item, 40);
                                    } else {
                                        drawFrame(gx, menuId, left, top, item);
                                    }
                                }
                            } else if (item[17] != 21 && item[17] != 13) {
                                if (currentSlot == slotId) {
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
                        if (GameCanvasScreen.pickerMode == 2) {
                            drawFrame(gx, menuId, left, top, item);
                        }
                        break;
                    case 67 :
                    case 68 :
                        if (GameCanvasScreen.pickerMode == 2) {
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
        ByteIo.setClip(gx, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        for (count = 0; count < items.length; count++) {
            if (menuId == 6 && count > 6 && count < 11) {
                continue;
            }
            switch (items[count][0]) {
                case 23 :
                    // alternate between the two caption variants over time
                    long blinkPhase = System.currentTimeMillis() & 256;

                    if (blinkPhase != 0) {
                        if (items[count][12] == 1) {
                            continue;
                        }
                        fillRectEntry(gx, menuId, left, top, items[count]);
                    } else {
                        if (items[count][12] == 2) {
                            continue;
                        }
                        fillRectEntry(gx, menuId, left, top, items[count]);
                    }
                    break;
                case 25 :
                    if (count == 19 && menuId == 7 && GameCanvasScreen.state == 13 && !MessageSwitch.dialogOpen && !GameCanvasScreen.busy && !QuestManager.questActive) {
                        if (!actionEnabled || !Quest.hasReadyRequirement) {
                            drawTextField(gx, menuId, left, top, items[count], String.valueOf(Quest.getLastValue(Quest.currentQuest)));
                        }
                    }
                    break;
                case 26 :
                    drawLabeledItem(gx, menuId, left, top, items[count]);
                    break;
                case 27 :
                    if (menuId == 7 && (count == 15 || count == 16) && QuestManager.questActive) {
                    } else if (menuId == 7 && (count == 15 || count == 16 || count == 17 || count == 18 || count == 24) && (GameCanvasScreen.state != 13 || MessageSwitch.dialogOpen || GameCanvasScreen.busy)) {
                    } else {
                        drawItem(gx, menuId, left, top, items[count]);
                    }
                    break;
                case 24 :
                    if (menuId == 7 && (count == 20 || count == 26 || count == 25) && (GameCanvasScreen.state != 13 || MessageSwitch.dialogOpen || GameCanvasScreen.busy)) {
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
                long blinkPhase = System.currentTimeMillis() & 512;

                if (blinkPhase != 0) {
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
                        GameCanvasScreen.showPointerIcon = false;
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
                    drawFrame(gx, menuId, left, top, item, relationIndex, typeIndex, -1);
                }
                return;
            } else {
                if (item[17] == GameLayout.timerItemId && GameCanvasScreen.state == 13 && (Quest.isFirstTaskType(9) || Quest.isFirstTaskType(11))) {
                    drawFrame(gx, menuId, GameLayout.timedTaskX, top, item, 14, 33, -1);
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
                    GameCanvasScreen.softkeyIconBlinking = true;
                    if ((System.currentTimeMillis() & 256) != 0) {
                        drawFrame(gx, menuId, left, top, item, 71);
                        return;
                    }
                }
            }
            if (nType == 3 && nSubType == 17) {
                if ((actionEnabled && !Quest.hasReadyRequirement) || Quest.isFirstTaskType(9) || Quest.isFirstTaskType(11) || locked) {
                    GameCanvasScreen.showSoftkeys = true;
                    drawFrame(gx, menuId, left, top, item);
                } else {
                    GameCanvasScreen.showSoftkeys = false;
                    return;
                }
                return;
            }
            drawFrame(gx, menuId, left, top, item);
        } else if (menuId == 8) {
            GameCanvasScreen.showPointerIcon = false;
            GameCanvasScreen.softkeyIconBlinking = true;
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
                long blinkPhase = System.currentTimeMillis() & 512;

                if (blinkPhase != 0) {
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
        String text = null;
        int gap = 0;
        int count = 0;
        int[] amounts = null;

        if (item == null) {
            return;
        }
        if (item[7] == 7) {
            int pointA = Quest.quests[Quest.currentQuest][26];
            int pointB = Quest.quests[Quest.currentQuest][27];
            count = 0;
            gap = 0;
            amounts = new int[3];
            if (pointA > 0) {
                amounts[count] = pointA;
                count++;
            }
            if (pointB > 0) {
                amounts[count] = pointB;
                count++;
            }
            Quest.pendingXp = pointB;
            Quest.pendingCoins = pointA;
            gap = 0;
            if (count > 1) {
                gap = GameSettings.screenWidth >> 2;
            }
            if (count == 1) {
                drawTextBox(gx, "+ " + amounts[0], menuId, left, top, item);
            } else if (count == 2) {
                drawTextBox(gx, "+ " + amounts[0], menuId, left - gap, top, item);
                drawTextBox(gx, "+ " + amounts[1], menuId, left + gap, top, item);
            } else if (count == 3) {
                drawTextBox(gx, "+ " + amounts[0], menuId, left - gap, top, item);
                drawTextBox(gx, "+ " + amounts[1], menuId, left, top, item);
                drawTextBox(gx, "+ " + amounts[2], menuId, left + gap, top, item);
            }
            return;
        }
        text = Quest.getQuestText(item[7], item[12]);
        if (GameCanvasScreen.menuIndex == 4 && item[7] == 1) {

            drawScrollingText(0, 0, text, item[1], item[2] + top, 20, item[5], GameLayout.textPageLines, item[2], item[6]);
        } else {
            drawTextBox(gx, text, menuId, left, top, item);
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
            Building building = session.buildings[count];
            if (building != null) {
                boolean canSelect = ((500 == building.typeId) || (501 == building.typeId)) && (3 == building.state);
                if (canSelect) {
                    session.selected = building;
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

    public static int groupLastListIndex = 0;

    public static int columnOffset;

    public static int cursorCount;
    public static int groupItemCount;
    public static boolean detailsVisible;

    static void drawAll(Graphics graphics, int screen, int x, int y, short[][] data) {
        HudPainter.drawRange(graphics, screen, x, y, data, 0, data.length);
    }

    static void drawRange(Graphics graphics, int screen, int x, int y, short[][] data, int start, int end) {
        HudPainter.drawEntries(graphics, screen, x, y, data, start, end, false);
    }

    static void drawEntries(Graphics graphics, int screen, int x, int y, short[][] data, int start, int end, boolean alternate) {
        ByteIo.setClip(graphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        if (null == data) {
            return;
        }
        for (int i = start; i < end; ++i) {
            switch (data[i][0]) {
                case 21: {
                    HudPainter.drawLineEntry(graphics, screen, x, y, data[i]);
                    break;
                }
                case 22: {
                    HudPainter.drawRectEntry(graphics, screen, x, y, data[i]);
                    break;
                }
                case 23: {
                    HudPainter.fillRectEntry(graphics, screen, x, y, data[i]);
                    break;
                }
                case 25: {
                    if (!detailsVisible && i > 54 || (groupKinds[cursorX] == 0 || groupKinds[cursorX] == 5) && i > 64 || groupKinds[cursorX] == 1 && (i > 59 && i < 65 || i >= 77) || (groupKinds[cursorX] == 2 || groupKinds[cursorX] == 3) && i > 59 && i < 77) break;
                    HudPainter.drawValueText(graphics, screen, x, y, data[i]);
                    break;
                }
                case 24: {
                    if (data[i][11] < 7171) {
                        HudPainter.drawLabel(graphics, screen, x, y, data[i], null);
                        break;
                    }
                    if (data[i][11] < 8192) {
                        if (cursorX != data[i][13] || GameCanvasScreen.listLevel != 0) break;
                        HudPainter.drawLabel(graphics, screen, x, y, data[i], null);
                        break;
                    }
                    if (i == 8) {
                        if (GameCanvasScreen.state != 9 || MessageSwitch.dialogOpen || QuestManager.questActive) break;
                        if (GameCanvasScreen.listLevel > 0) {
                            if (!GameCanvasScreen.freeUnlock) {
                                int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                                if (groupKinds[cursorX] != 1 && groupKinds[cursorX] != 2 && GameCanvasScreen.level < BuildingGrid.getUnitStat(categoryItemIds[cursorX][index], 20)) break;
                            }
                            String label = MapScreenController.getString(data[i][11]);
                            if (HudPainter.detailsVisible) {
                                label = MapScreenController.getString(11377);
                            }
                            HudPainter.drawLabel(graphics, screen, x, y, data[i], label);
                        }
                    }
                    if (i == 60) {
                        if (!HudPainter.detailsVisible) break;
                        int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                        if (HudPainter.categoryItemIds[HudPainter.cursorX][index] != 500 && HudPainter.categoryItemIds[HudPainter.cursorX][index] != 501) break;
                        String label = MapScreenController.getString(data[i][11]);
                        if (HudPainter.categoryItemIds[HudPainter.cursorX][index] == 501) {
                            label = MapScreenController.getString(data[i][11] + 1);
                        }
                        HudPainter.drawLabel(graphics, screen, x, y, data[i], label);
                        break;
                    }
                    if (i > 64 && i < 69) {
                        if (!HudPainter.detailsVisible) break;
                        if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                        String label = MapScreenController.getString(data[i][11]);
                        HudPainter.drawLabel(graphics, screen, x, y, data[i], label);
                        break;
                    }
                    if (i == 77) {
                        if (!HudPainter.detailsVisible || HudPainter.groupKinds[HudPainter.cursorX] != 2 && HudPainter.groupKinds[HudPainter.cursorX] != 3) break;
                        String label = "";
                        if (HudPainter.groupKinds[HudPainter.cursorX] == 2) {
                            label = MapScreenController.getString(11369 + HudPainter.scrollOffset + HudPainter.columnOffset);
                        } else if (HudPainter.groupKinds[HudPainter.cursorX] == 3) {
                            label = MapScreenController.getString(11380 + HudPainter.columnOffset);
                        }
                        HudPainter.drawLabel(graphics, screen, x, y, data[i], label);
                    }
                    if (HudPainter.scrollOffset + data[i][13] >= HudPainter.groupSizes[HudPainter.cursorX] || data[i][14] != HudPainter.currentSlot || GameCanvasScreen.listLevel <= 0) break;
                    String label = new StringBuffer().append(MapScreenController.getString(data[i][11] + HudPainter.groupOffsets[HudPainter.cursorX] + HudPainter.scrollOffset)).append("    ").toString();
                    HudPainter.drawLabel(graphics, screen, x, y, data[i], label);
                    break;
                }
                case 27: {
                    if (i == 54 || i == 9) {
                        if (GameCanvasScreen.state != 9 || MessageSwitch.dialogOpen) continue;
                    }
                    if (i >= 55 && !HudPainter.detailsVisible || (HudPainter.groupKinds[HudPainter.cursorX] == 0 || HudPainter.groupKinds[HudPainter.cursorX] == 5) && HudPainter.detailsVisible && i > 64 || HudPainter.groupKinds[HudPainter.cursorX] == 1 && HudPainter.detailsVisible && (i > 59 && i < 65 || i >= 77) || (HudPainter.groupKinds[HudPainter.cursorX] == 2 || HudPainter.groupKinds[HudPainter.cursorX] == 3) && HudPainter.detailsVisible && i > 59 && i < 77) continue;
                    HudPainter.drawEntry(graphics, screen, x, y, data[i]);
                    break;
                }
            }
        }
    }

    static void drawValueText(Graphics graphics, int screen, int x, int y, short[] data) {
        if (null == data) {
            return;
        }
        try {
            switch (data[11]) {
                case 0: {
                    HudPainter.drawTextField(graphics, screen, x, y, data, String.valueOf(GameCanvasScreen.coins));
                    break;
                }
                case 1: {
                    HudPainter.drawTextField(graphics, screen, x, y, data, String.valueOf(GameCanvasScreen.gems));
                    break;
                }
                case 2: {
                    HudPainter.drawTextField(graphics, screen, x, y, data, String.valueOf(new StringBuffer().append(GameCanvasScreen.population).append(" / ").append(GameCanvasScreen.populationCap).toString()));
                    break;
                }
                case 3: {
                    if (data[13] == 1 && GameCanvasScreen.blinkColumn == HudPainter.groupLastListIndex && HudPainter.groupItemCount % 4 == 1 || data[13] == 2 && GameCanvasScreen.blinkColumn == HudPainter.groupLastListIndex && HudPainter.groupItemCount % 4 != 3 && HudPainter.groupItemCount % 4 > 0 || data[13] == 3 && GameCanvasScreen.blinkColumn == HudPainter.groupLastListIndex && HudPainter.groupItemCount % 4 != 0) break;
                    int index = HudPainter.scrollOffset + data[13];
                    if (!GameCanvasScreen.freeUnlock && HudPainter.groupKinds[HudPainter.cursorX] != 1 && HudPainter.groupKinds[HudPainter.cursorX] != 2 && GameCanvasScreen.level < BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 20)) {
                        int requiredLevel = BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 20);
                        String text = ByteIo.replaceParam(MapScreenController.getString(11276), String.valueOf(requiredLevel));
                        ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                        HudPainter.drawTextField(graphics, screen, x + GameLayout.levelTextShiftX, y, HudPainter.colBuffer, text);
                        break;
                    }
                    if (HudPainter.groupKinds[HudPainter.cursorX] == 1) {
                        int itemCount = InventoryManager.lookupTableValue(HudPainter.categoryItemIds[HudPainter.cursorX][index], 2);
                        ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                        HudPainter.drawTextField(graphics, screen, x, y, HudPainter.colBuffer, String.valueOf(itemCount));
                        break;
                    }
                    if (HudPainter.groupKinds[HudPainter.cursorX] == 2) {
                        int itemCost = GameStateHelper.getCellValue(HudPainter.categoryItemIds[HudPainter.cursorX][index], 4);
                        ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                        HudPainter.drawTextField(graphics, screen, x, y, HudPainter.colBuffer, String.valueOf(itemCost));
                        break;
                    }
                    int cost = BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 7);
                    if (index >= HudPainter.groupSizes[HudPainter.cursorX]) break;
                    if (GameCanvasScreen.altPricing) {
                        if (0 != BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 5)) {
                            cost %= 100;
                        }
                    } else if (cost > 100) {
                        cost -= cost % 100;
                    }
                    if (0 == BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 5)) {
                        if (5 != HudPainter.cursorX) {
                            HudPainter.drawTextField(graphics, screen, x + HudPainter.scrollShiftX, y, data, String.valueOf(cost));
                            break;
                        }
                        cost += GameCanvasScreen.costMultiplier * cost;
                        HudPainter.drawTextField(graphics, screen, x + HudPainter.scrollShiftX, y, data, String.valueOf(cost));
                        break;
                    }
                    ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                    HudPainter.drawTextField(graphics, screen, x, y, HudPainter.colBuffer, String.valueOf(cost));
                    break;
                }
                case 6: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 0 && HudPainter.groupKinds[HudPainter.cursorX] != 5) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (HudPainter.categoryItemIds[HudPainter.cursorX][index] == 500 || HudPainter.categoryItemIds[HudPainter.cursorX][index] == 501) break;
                    int totalSeconds = BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 11) / Building.tickDivisor;
                    StringBuffer stringBuffer = new StringBuffer();
                    // Digits of hh:mm:ss
                    int[] times = new int[]{totalSeconds / 3600 / 10, totalSeconds / 3600 % 10, totalSeconds / 60 % 60 / 10, totalSeconds / 60 % 60 % 10, totalSeconds % 60 / 10, totalSeconds % 10};
                    stringBuffer.append(new StringBuffer().append("").append(times[0]).append(times[1]).append(":").append(times[2]).append(times[3]).append(":").append(times[4]).append(times[5]).toString());
                    ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                    HudPainter.drawTextField(graphics, screen, x, y, HudPainter.colBuffer, stringBuffer.toString());
                    break;
                }
                case 7: {
                    int turnCost = 0;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (HudPainter.categoryItemIds[HudPainter.cursorX][index] == 500 || HudPainter.categoryItemIds[HudPainter.cursorX][index] == 501 || HudPainter.groupKinds[HudPainter.cursorX] != 0 && HudPainter.groupKinds[HudPainter.cursorX] != 5) break;
                    turnCost = BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 10);
                    ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                    HudPainter.drawTextField(graphics, screen, x, y, HudPainter.colBuffer, String.valueOf(turnCost));
                    break;
                }
                case 8: {
                    int value = 0;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (HudPainter.categoryItemIds[HudPainter.cursorX][index] == 500 || HudPainter.categoryItemIds[HudPainter.cursorX][index] == 501) break;
                    ByteIo.copyShorts(data, 0, HudPainter.colBuffer, 0, data.length);
                    if (HudPainter.groupKinds[HudPainter.cursorX] == 0) {
                        value = BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 8);
                    } else if (HudPainter.groupKinds[HudPainter.cursorX] == 5) {
                        value = BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 18);
                    }
                    HudPainter.drawTextField(graphics, screen, x, y, HudPainter.colBuffer, String.valueOf(value));
                    break;
                }
                case 51: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (!HudPainter.detailsVisible) break;
                    int itemCount = InventoryManager.lookupTableValue(index, 6);
                    HudPainter.drawTextField(graphics, screen, x + HudPainter.scrollShiftX, y, data, String.valueOf(itemCount));
                    break;
                }
                case 52: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (!HudPainter.detailsVisible) break;
                    int itemCount = InventoryManager.lookupTableValue(index, 7);
                    HudPainter.drawTextField(graphics, screen, x + HudPainter.scrollShiftX, y, data, String.valueOf(itemCount));
                    break;
                }
                case 53: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (!HudPainter.detailsVisible) break;
                    int itemCount = InventoryManager.lookupTableValue(index, 8);
                    HudPainter.drawTextField(graphics, screen, x + HudPainter.scrollShiftX, y, data, String.valueOf(itemCount));
                    break;
                }
                case 54: {
                    if (HudPainter.groupKinds[HudPainter.cursorX] != 1) break;
                    int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                    if (!HudPainter.detailsVisible) break;
                    int itemCount = InventoryManager.lookupTableValue(index, 9);
                    HudPainter.drawTextField(graphics, screen, x + HudPainter.scrollShiftX, y, data, String.valueOf(itemCount));
                    break;
                }
            }
        }
        catch (Exception exception) {
            return;
        }
    }

    static void drawEntry(Graphics graphics, int screen, int x, int y, short[] data) {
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
                    if (HudPainter.categoryItemIds[HudPainter.cursorX][index] == 500 || HudPainter.categoryItemIds[HudPainter.cursorX][index] == 501 || HudPainter.groupKinds[HudPainter.cursorX] == 1 || HudPainter.groupKinds[HudPainter.cursorX] == 2 || HudPainter.groupKinds[HudPainter.cursorX] == 3) {
                        extraShiftY = GameLayout.detailsShiftY;
                    }
                } else {
                    index = HudPainter.scrollOffset + data[16];
                }
                if (index >= HudPainter.groupSizes[HudPainter.cursorX]) break;
                index = index + HudPainter.groupOffsets[HudPainter.cursorX];
                HudPainter.drawFrame(graphics, screen, x + HudPainter.scrollShiftX, y + extraShiftY, data, data[5] + HudPainter.cursorX, index, -1);
                break;
            }
            case 2: {
                switch (data[7]) {
                    default: {
                        HudPainter.drawFrame(graphics, screen, x, y, data);
                        break;
                    }
                    case 35: {
                        if (HudPainter.detailsVisible) {
                            int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                            if (HudPainter.categoryItemIds[HudPainter.cursorX][index] == 500 || HudPainter.categoryItemIds[HudPainter.cursorX][index] == 501) break;
                            if (HudPainter.groupKinds[HudPainter.cursorX] == 0) {
                                HudPainter.drawFrame(graphics, screen, x, y, data, 35);
                                break;
                            }
                            HudPainter.drawFrame(graphics, screen, x, y, data);
                            break;
                        }
                        break;
                    }
                    case 34: {
                        if (HudPainter.detailsVisible) {
                            int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                            if (HudPainter.categoryItemIds[HudPainter.cursorX][index] == 500 || HudPainter.categoryItemIds[HudPainter.cursorX][index] == 501) break;
                            HudPainter.drawFrame(graphics, screen, x, y, data);
                            break;
                        }
                        break;
                    }
                    case 33: {
                        HudPainter.drawFrame(graphics, screen, x, y, data);
                        break;
                    }
                    case 13: {
                        HudPainter.drawFrame(graphics, screen, x, y, data);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (data[7]) {
                    case 6: {
                        HudPainter.drawFrame(graphics, screen, x, y, data);
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (data[7]) {
                    case 9: {
                        if (HudPainter.cursorX == data[16]) {
                            if (GameCanvasScreen.listLevel > 0) {
                                HudPainter.drawFrame(graphics, screen, x, y, data, 10);
                                break byKind;
                            }
                            HudPainter.drawFrame(graphics, screen, x, y, data, 34);
                            break byKind;
                        }
                        HudPainter.drawFrame(graphics, screen, x, y, data);
                        break byKind;
                    }
                    case 33: {
                        if (HudPainter.detailsVisible) {
                            int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                            if (HudPainter.categoryItemIds[HudPainter.cursorX][index] == 500 || HudPainter.categoryItemIds[HudPainter.cursorX][index] == 501 || HudPainter.groupKinds[HudPainter.cursorX] == 1 || HudPainter.groupKinds[HudPainter.cursorX] == 2 || HudPainter.groupKinds[HudPainter.cursorX] == 3) {
                                HudPainter.drawFrame(graphics, screen, x, y + GameLayout.detailsShiftY, data);
                                break byKind;
                            }
                            HudPainter.drawFrame(graphics, screen, x, y, data);
                        }
                        break byKind;
                    }
                    case 31: {
                        if (!HudPainter.detailsVisible) break byKind;
                        HudPainter.drawFrame(graphics, screen, x, y, data);
                        break byKind;
                    }
                    case 30: {
                        if (!HudPainter.detailsVisible) break byKind;
                        HudPainter.drawFrame(graphics, screen, x + HudPainter.scrollShiftX, y, data);
                        break byKind;
                    }
                    case 21: {
                        if (HudPainter.groupKinds[HudPainter.cursorX] != 1 && HudPainter.groupKinds[HudPainter.cursorX] != 2 && HudPainter.groupKinds[HudPainter.cursorX] != 3) {
                            // Other group kinds fall through to the plain frame below
                            if (HudPainter.groupKinds[HudPainter.cursorX] != 0 && HudPainter.groupKinds[HudPainter.cursorX] != 5) break;
                            if (!HudPainter.detailsVisible) break byKind;
                            int index = HudPainter.scrollOffset + HudPainter.columnOffset;
                            if (HudPainter.categoryItemIds[HudPainter.cursorX][index] == 500 || HudPainter.categoryItemIds[HudPainter.cursorX][index] == 501) break byKind;
                            HudPainter.drawFrame(graphics, screen, x, y, data);
                        }
                        break byKind;
                    }
                    case 16: 
                    case 17: 
                    case 5: 
                    case 4: {
                        HudPainter.drawFrame(graphics, screen, x, y, data);
                        break byKind;
                    }
                    case 7: {
                        int index = HudPainter.scrollOffset + data[16];
                        if (data[16] == 1 && GameCanvasScreen.blinkColumn == HudPainter.groupLastListIndex && HudPainter.groupItemCount % 4 == 1 || data[16] == 2 && GameCanvasScreen.blinkColumn == HudPainter.groupLastListIndex && HudPainter.groupItemCount % 4 != 3 && HudPainter.groupItemCount % 4 != 0 || data[16] == 3 && GameCanvasScreen.blinkColumn == HudPainter.groupLastListIndex && HudPainter.groupItemCount % 4 != 0 || !GameCanvasScreen.freeUnlock && HudPainter.groupKinds[HudPainter.cursorX] != 1 && HudPainter.groupKinds[HudPainter.cursorX] != 2 && GameCanvasScreen.level < BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 20)) break byKind;
                        if (HudPainter.groupKinds[HudPainter.cursorX] == 1 || HudPainter.groupKinds[HudPainter.cursorX] == 2) {
                            data[7] = 8;
                        } else if (1 == BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 5)) {
                            data[7] = 8;
                        }
                        HudPainter.drawFrame(graphics, screen, x, y, data);
                        data[7] = 7;
                        break byKind;
                    }
                    case 0: {
                        if (data[16] == 1 && GameCanvasScreen.blinkColumn == HudPainter.groupLastListIndex && HudPainter.groupItemCount % 4 == 1 || data[16] == 2 && GameCanvasScreen.blinkColumn == HudPainter.groupLastListIndex && HudPainter.groupItemCount % 4 != 3 && HudPainter.groupItemCount % 4 > 0 || data[16] == 3 && GameCanvasScreen.blinkColumn == HudPainter.groupLastListIndex && HudPainter.groupItemCount % 4 != 0) break byKind;
                        int index = HudPainter.scrollOffset + data[16];
                        if (!GameCanvasScreen.freeUnlock && HudPainter.groupKinds[HudPainter.cursorX] != 1 && HudPainter.groupKinds[HudPainter.cursorX] != 2 && GameCanvasScreen.level < BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][index], 20)) {
                            if (data[11] == 1 && data[12] == 2) {
                                HudPainter.drawFrame(graphics, screen, x, y, data, 1, 29);
                                break byKind;
                            }
                            HudPainter.drawFrame(graphics, screen, x, y, data, 28);
                            break byKind;
                        }
                        HudPainter.drawFrame(graphics, screen, x + HudPainter.scrollShiftX, y, data);
                        break byKind;
                    }
                    case 2: {
                        int index = HudPainter.scrollOffset + data[16];
                        if (index >= HudPainter.groupSizes[HudPainter.cursorX]) break byKind;
                        if (index == HudPainter.activeSlot) break byKind;
                        HudPainter.drawFrame(graphics, screen, x + HudPainter.scrollShiftX, y, data);
                        break byKind;
                    }
                    case 11: {
                        if (HudPainter.cursorCount == 1) break byKind;
                        data[1] = (short)((GameSettings.screenWidth - (HudPainter.cursorCount - 1) * GameLayout.iconRowGap) * 3 / 4);
                        for (int i = 0; i < HudPainter.cursorCount; ++i) {
                            if (HudPainter.scrollOffset / 4 == i) {
                                HudPainter.drawFrame(graphics, screen, i * GameLayout.iconRowGap, y, data, 12);
                                continue;
                            }
                            HudPainter.drawFrame(graphics, screen, i * GameLayout.iconRowGap, y, data);
                        }
                        break byKind;
                    }
                }
                HudPainter.drawFrame(graphics, screen, x, y, data);
                break;
            }
            case 18: {
                switch (data[7]) {
                    default: {
                        HudPainter.drawFrame(graphics, screen, x, y, data);
                        break;
                    }
                    case 14: {
                        if (GameCanvasScreen.state != 9 || MessageSwitch.dialogOpen || GameCanvasScreen.popupOpen || HudPainter.detailsVisible || HudPainter.cursorCount <= 1 || HudPainter.scrollOffset <= 0 || QuestManager.questActive || GameCanvasScreen.listLevel <= 0) break;
                        // Blink the scroll arrow
                        if ((System.currentTimeMillis() & 512) != 0) {
                            HudPainter.drawFrame(graphics, screen, x, y, data, 72, 42);
                            break;
                        }
                        HudPainter.drawFrame(graphics, screen, x, y, data, 12, 42);
                        break;
                    }
                    case 15: {
                        if (GameCanvasScreen.state != 9 || MessageSwitch.dialogOpen || GameCanvasScreen.popupOpen || HudPainter.detailsVisible || HudPainter.cursorCount <= 1 || HudPainter.scrollOffset + 4 >= HudPainter.groupSizes[HudPainter.cursorX] || QuestManager.questActive || GameCanvasScreen.listLevel <= 0) break;
                        if ((System.currentTimeMillis() & 512) != 0) {
                            HudPainter.drawFrame(graphics, screen, x, y, data, 73, 43);
                            break;
                        }
                        HudPainter.drawFrame(graphics, screen, x, y, data, 13, 43);
                        break;
                    }
                }
                break;
            }
            default: {
                HudPainter.drawFrame(graphics, screen, x, y, data);
            }
        }
    }

    public static void openStage(int groupKind, int itemId) {
        HudPainter.menuSlideState = 0;
        if (groupKind >= 0) {
            for (int i = 0; i < HudPainter.groupKinds.length; ++i) {
                if (groupKind != HudPainter.groupKinds[i]) continue;
                HudPainter.cursorX = i;
                break;
            }
        }
        HudPainter.scrollOffset = 0;
        ScrollPhysics.init(GameLayout.listLeft, GameLayout.listTop, GameLayout.listWidth, GameLayout.listHeight, 1, 1, HudPainter.groupSizes[HudPainter.cursorX], 1, 4, GameLayout.tabWidth);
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
        if (itemId >= 0) {
            for (int i = 0; i < HudPainter.groupSizes[HudPainter.cursorX]; ++i) {
                if (HudPainter.categoryItemIds[HudPainter.cursorX][i] != itemId) continue;
                ScrollPhysics.scrollBy(i * ScrollPhysics.pageStep);
                HudPainter.scrollOffset = ScrollPhysics.bounds[0] / ScrollPhysics.pageStep;
                HudPainter.selectCursor(HudPainter.frames[4], itemId);
                return;
            }
        }
    }

    static void selectCursor(short[][] data, int itemId) {
        if (null == data) return;
        for (int col = 0; col < 4; ++col) {
            if (col + HudPainter.scrollOffset >= HudPainter.groupSizes[HudPainter.cursorX] || HudPainter.categoryItemIds[HudPainter.cursorX][col + HudPainter.scrollOffset] != itemId) continue;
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
        HudPainter.menuSlideState = 0;
        HudPainter.scrollOffset = 0;
        HudPainter.activeSlot = -1;
        HudPainter.dirtyFlag = false;
        colBuffer = new short[15];
        HudPainter.groupKinds = new int[]{0, 5, 1, 2, 3, 4, 7, 6};
        HudPainter.detailsVisible = false;
    }

    public static int textFirstLine;
    public static boolean scrollNextPage = false;

    public static boolean scrollOverflow = false;
    public static boolean scrollEnded = false;
    public static int popupChoice = 0;

    static void paintItems(Graphics graphics, int x, int y, int baseY, short[][] entries) {
        if (null == entries) {
            return;
        }
        int maxIndex = GameCanvasScreen.iapEnabled ? GameCanvasScreen.productCount - 1 : 3;
        for (int i = 0; i < entries.length; i++) {
            if (i != 62 && i != 55 && i != 63 && i != 56) {
                if (!(((i == 72 || i == 71) && GameCanvasScreen.state == 22 && ((MessageSwitch.dialogOpen && (MessageSwitch.dialogType == 1 || MessageSwitch.dialogType == 2)) || GameCanvasScreen.subScreen == 6 || GameCanvasScreen.subScreen == 7)))) {
                    if (i == 72 || i == 71) {
                        GameCanvasScreen.leftKeyVisible = true;
                        GameCanvasScreen.rightKeyVisible = true;
                    }
                    if (GameCanvasScreen.subScreen == 4) {
                        GameCanvasScreen.centerKeyVisible = true;
                    }
                    switch (entries[i][0]) {
                        case 21:
                            if (TurnController.isValidTarget(entries[i][11])) {
                                drawLineEntry(graphics, x, y, baseY, entries[i]);
                                break;
                            } else {
                                break;
                            }
                        case 22:
                            if (TurnController.isValidTarget(entries[i][12])) {
                                drawRectEntry(graphics, x, y, baseY, entries[i]);
                                break;
                            } else {
                                break;
                            }
                        case 23:
                            if (TurnController.isValidTarget(entries[i][12])) {
                                fillRectEntry(graphics, x, y, baseY, entries[i]);
                                break;
                            } else {
                                break;
                            }
                        case 24:
                            if (TurnController.isValidTarget(entries[i][14])) {
                                short token = entries[i][13];
                                if (token == 34) {
                                    if (GameCanvasScreen.iapEnabled) {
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
                                    drawLabel(graphics, x, y, baseY, entries[i], GameCanvasScreen.typedDigits[token - 26]);
                                    break;
                                } else if (token == 38) {
                                    int j = 0;
                                    while (j <= maxIndex) {
                                        int num = 0;
                                        if (GameCanvasScreen.iapEnabled) {
                                            num = (int) GameCanvasScreen.productPrices[GameCanvasScreen.productIds[j]];
                                        } else {
                                            num = (int) GameCanvasScreen.productPrices[j];
                                        }
                                        MapScreenController.getString(12289);
                                        if (GameCanvasScreen.subScreen == 2) {
                                            if (!GameCanvasScreen.iapEnabled) {
                                                num *= 1000;
                                            }
                                            MapScreenController.getString(12290);
                                        }
                                        drawLabel(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i], new StringBuffer().append("").append(num).toString());
                                        j++;
                                    }
                                    break;
                                } else if (token == 36) {
                                    int j = 0;
                                    while (j <= maxIndex) {
                                        if (GameCanvasScreen.iapEnabled) {
                                            String slotName = GameCanvasScreen.productLabels[GameCanvasScreen.productIds[j]];
                                            if (GameCanvasScreen.storeKind == 6) {
                                                GameCanvasScreen.smsVariant = ByteIo.readOption(0);
                                                if (GameCanvasScreen.smsVariant == 0) {
                                                    drawLabel(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i], new StringBuffer().append(slotName).append(" +1 SMS ").toString());
                                                } else if (GameCanvasScreen.smsVariant == 1) {
                                                    drawLabel(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i], new StringBuffer().append(slotName).append(" +2 SMS ").toString());
                                                }
                                            } else if (GameCanvasScreen.storeKind == 2 || GameCanvasScreen.storeKind == 4 || GameCanvasScreen.storeKind == 5) {
                                                drawLabel(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i], new StringBuffer().append(slotName).append(" ").append(MapScreenController.getString(11435)).toString());
                                            } else if (GameCanvasScreen.storeKind == 1) {
                                                drawLabel(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i], new StringBuffer().append(slotName).append(" (").append(MapScreenController.getString(11437)).append(")").toString());
                                            } else {
                                                drawLabel(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i], slotName);
                                            }
                                        } else {
                                            int num = (int) GameCanvasScreen.productPrices[j];
                                            MapScreenController.getString(12289);
                                            if (GameCanvasScreen.subScreen == 1) {
                                                if (!GameCanvasScreen.iapEnabled) {
                                                    num *= 1000;
                                                }
                                                MapScreenController.getString(12290);
                                            }
                                            drawLabel(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i], new StringBuffer().append("").append(num).toString());
                                        }
                                        j++;
                                    }
                                    break;
                                } else if (token == 43) {
                                    if ((!GameCanvasScreen.iapEnabled || GameCanvasScreen.productCount > 0) && ((GameCanvasScreen.iapEnabled && (GameCanvasScreen.subScreen == 1 || GameCanvasScreen.subScreen == 2)))) {
                                        if (MessageSwitch.dialogOpen == true) {
                                            break;
                                        } else {
                                            drawLabel(graphics, x, y, baseY, entries[i], new StringBuffer().append("* ").append(MapScreenController.getString(12389)).toString());
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                } else if (token == 87) {
                                    if (GameCanvasScreen.iapEnabled && (GameCanvasScreen.subScreen == 1 || GameCanvasScreen.subScreen == 2)) {
                                    }
                                    break;
                                } else if (token == 61) {
                                    if (!GameCanvasScreen.iapEnabled || GameCanvasScreen.subScreen != 14) {
                                        break;
                                    } else if (GameCanvasScreen.storeKind == 4) {
                                        drawLabel(graphics, x, y, baseY, entries[i], ByteIo.replaceParam(MapScreenController.getString(11436), String.valueOf(GameCanvasScreen.productLabels[GameCanvasScreen.selectedProduct])));
                                        break;
                                    } else if (GameCanvasScreen.storeKind == 2 || GameCanvasScreen.storeKind == 5) {
                                        drawLabel(graphics, x, y, baseY, entries[i], ByteIo.replaceParam(MapScreenController.getString(11438), String.valueOf(GameCanvasScreen.productLabels[GameCanvasScreen.selectedProduct])));
                                        break;
                                    } else if (GameCanvasScreen.storeKind == 3) {
                                        drawLabel(graphics, x, y, baseY, entries[i], ByteIo.replaceParam(MapScreenController.getString(11443), String.valueOf(GameCanvasScreen.productLabels[GameCanvasScreen.selectedProduct])));
                                        break;
                                    } else if (GameCanvasScreen.storeKind != 6) {
                                        break;
                                    } else {
                                        String smsText = "";
                                        GameCanvasScreen.smsVariant = ByteIo.readOption(0);
                                        if (GameCanvasScreen.smsVariant == 0) {
                                            smsText = ByteIo.replaceParam(MapScreenController.getString(11439), String.valueOf(GameCanvasScreen.productLabels[GameCanvasScreen.selectedProduct]));
                                        } else if (GameCanvasScreen.smsVariant == 1) {
                                            smsText = ByteIo.replaceParam(MapScreenController.getString(11440), String.valueOf(GameCanvasScreen.productLabels[GameCanvasScreen.selectedProduct]));
                                        }
                                        drawLabel(graphics, x, y, baseY, entries[i], smsText);
                                        break;
                                    }
                                } else if (token == 62) {
                                    if (!GameCanvasScreen.iapEnabled || GameCanvasScreen.subScreen != 14) {
                                        break;
                                    } else if (GameCanvasScreen.storeKind == 4) {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(11444));
                                        break;
                                    } else if (GameCanvasScreen.storeKind == 2 || GameCanvasScreen.storeKind == 5) {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(11445));
                                        break;
                                    } else {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(11310));
                                        break;
                                    }
                                } else if (token == 63) {
                                    if (!GameCanvasScreen.iapEnabled || GameCanvasScreen.subScreen != 14) {
                                        break;
                                    } else if (GameCanvasScreen.storeKind == 2 || GameCanvasScreen.storeKind == 5) {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(12389));
                                        break;
                                    } else if (GameCanvasScreen.storeKind == 4) {
                                        break;
                                    } else {
                                        drawLabel(graphics, x, y, baseY, entries[i], MapScreenController.getString(11311));
                                        break;
                                    }
                                } else if (token == 46) {
                                    if (GameCanvasScreen.subScreen == 1 || GameCanvasScreen.subScreen == 2 || GameCanvasScreen.subScreen == 5 || GameCanvasScreen.subScreen == 3 || GameCanvasScreen.subScreen == 4) {
                                        break;
                                    } else if (GameCanvasScreen.storeKind == 4) {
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
                            if ((i != 72 && i != 71) || (GameCanvasScreen.subScreen != 3 && GameCanvasScreen.subScreen != 4)) {
                                GameCanvasScreen.rightKeyVisible = true;
                                GameCanvasScreen.leftKeyVisible = true;
                                if (TurnController.isValidTarget(entries[i][17])) {
                                    short token = entries[i][16];
                                    short validTarget = entries[i][17];
                                    if (validTarget != 1 && validTarget != 2) {
                                        if (GameCanvasScreen.subScreen != 5 || token < 10 || token > 20) {
                                            if (GameCanvasScreen.iapEnabled || !(GameCanvasScreen.subScreen == 6 || GameCanvasScreen.subScreen == 7)) {
                                                if (GameCanvasScreen.subScreen != 6 && GameCanvasScreen.subScreen != 7) {
                                                    if (GameCanvasScreen.iapEnabled && GameCanvasScreen.subScreen == 14 && token == 62) {
                                                        if (currentSlot == 67) {
                                                            drawFrame(graphics, x, y, baseY, entries[i], 29);
                                                        } else {
                                                            drawFrame(graphics, x, y, baseY, entries[i]);
                                                        }
                                                    } else if (GameCanvasScreen.iapEnabled && GameCanvasScreen.subScreen == 14 && token == 63) {
                                                        if (GameCanvasScreen.storeKind == 4) {
                                                            break;
                                                        } else {
                                                            if (currentSlot == 68) {
                                                                drawFrame(graphics, x, y, baseY, entries[i], 29);
                                                            } else {
                                                                drawFrame(graphics, x, y, baseY, entries[i]);
                                                            }
                                                        }
                                                    } else if (i == 72 && (GameCanvasScreen.subScreen == 1 || GameCanvasScreen.subScreen == 2) && GameCanvasScreen.iapEnabled && GameCanvasScreen.productCount <= 0) {
                                                        GameCanvasScreen.leftKeyVisible = false;
                                                        break;
                                                    } else if (i == 72 && GameCanvasScreen.subScreen == 14) {
                                                        GameCanvasScreen.rightKeyVisible = false;
                                                        GameCanvasScreen.leftKeyVisible = false;
                                                        GameCanvasScreen.centerKeyVisible = true;
                                                        break;
                                                    } else if (i == 71 && GameCanvasScreen.subScreen == 14 && GameCanvasScreen.storeKind != 2 && GameCanvasScreen.storeKind != 5 && GameCanvasScreen.storeKind != 4) {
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
                                            if (GameCanvasScreen.typedDigit > -1) {
                                                if (token - 10 == GameCanvasScreen.typedDigit) {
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
                                    while (j <= maxIndex && (token != 42 || !GameCanvasScreen.iapEnabled)) {
                                        if (token == 40) {
                                            drawFrame(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i], GameCanvasScreen.shopCursor == j ? 18 : 17);
                                        } else if (i == 14 || i == 9) {
                                            drawFrame(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i], entries[i][7] + j);
                                        } else {
                                            drawFrame(graphics, x, y + slotOffsets[maxIndex][j][0], baseY + slotOffsets[maxIndex][j][1], entries[i]);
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

    static void paintFrames(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }
        if (!needsRepaint) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            if (i != 5 && i != 8 && i != 6 && i != 4) {
                switch (entries[i][0]) {
                    case 21:
                        drawLineEntry(graphics, screen, x, y, entries[i]);
                        break;
                    case 22:
                        drawRectEntry(graphics, screen, x, y, entries[i]);
                        break;
                    case 23:
                        if ((i != 5 || (System.currentTimeMillis() & 256) == 0) && (i != 6 || (System.currentTimeMillis() & 256) != 0)) {
                            fillRectEntry(graphics, screen, x, y, entries[i]);
                            break;
                        }
                        break;
                    case 24:
                        if (QuestManager.currentQuest[1] < 0) {
                            return;
                        }
                        if (entries[i][14] != 103) {
                            short textX = entries[i][1];
                            short textY = entries[i][2];
                            short textHeight = entries[i][6];
                            if (entries[i][14] == 100) {
                                String timeStr = new StringBuffer().append(MapScreenController.getString(7194)).append(":").toString();
                                drawLabel(graphics, screen, x, y, entries[i], timeStr);
                                break;
                            } else if (entries[i][14] == 101) {
                                drawLabel(graphics, screen, x, y, entries[i], "5");
                                break;
                            } else {
                                drawScrollingText(0, 0, MapScreenController.getString(QuestManager.currentQuest[1]), textX, textY + y, 20, entries[i][5], GameLayout.textPageLines, textY, textHeight);
                                break;
                            }
                        } else {
                            break;
                        }
                    case 27:
                        if (entries[i][16] != 99) {
                            drawFrame(graphics, screen, x, y, entries[i]);
                            break;
                        } else {
                            break;
                        }
                }
            }
        }
    }

    static void paintLabels(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            switch (entries[i][0]) {
                case 21:
                    drawLineEntry(graphics, screen, x, y, entries[i]);
                    break;
                case 22:
                    drawRectEntry(graphics, screen, x, y, entries[i]);
                    break;
                case 23:
                    fillRectEntry(graphics, screen, x, y, entries[i]);
                    break;
                case 24:
                    drawLabel(graphics, screen, x, y, entries[i], null);
                    break;
                case 27:
                    if (entries[i][7] < 0 && entries[i][8] >= 0 && QuestManager.questActive) {
                        switch (entries[i][8]) {
                            case 0:
                                if (1 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, screen, x + QuestManager.currentQuest[4], y + QuestManager.currentQuest[5], entries[i]);
                                    break;
                                }
                                break;
                            case 1:
                                if (2 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, screen, x + QuestManager.currentQuest[4], y + QuestManager.currentQuest[5], entries[i]);
                                    break;
                                }
                                break;
                            case 2:
                                if (3 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, screen, x + QuestManager.currentQuest[4] - GameCanvasScreen.scrollX, y + QuestManager.currentQuest[5] - GameCanvasScreen.scrollY, entries[i]);
                                    break;
                                }
                                break;
                            case 3:
                                if (4 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, screen, x + QuestManager.currentQuest[4], y + QuestManager.currentQuest[5], entries[i]);
                                    break;
                                }
                                break;
                            case 4:
                                if (5 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, screen, x + QuestManager.currentQuest[4], y + QuestManager.currentQuest[5], entries[i]);
                                    break;
                                }
                                break;
                            case 5:
                                if (6 == QuestManager.currentQuest[3]) {
                                    drawFrame(graphics, screen, x + QuestManager.currentQuest[4], y + QuestManager.currentQuest[5], entries[i]);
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

    static void drawScrollingText(int fontIndex, int palette, String text, int x, int y, int anchor, int width, int pageLines, int paddingTop, int paddingRight) {
        short[] lines = GameCanvasScreen.fonts[fontIndex].wrapText(text, width, 0);
        if (scrollNextPage) {
            textFirstLine += pageLines;
            scrollNextPage = false;
        }
        if (textFirstLine + pageLines > lines[0] - 1) {
            scrollOverflow = true;
            scrollEnded = true;
        }
        GameCanvasScreen.fonts[fontIndex].setPalette(palette);
        GameCanvasScreen.fonts[fontIndex].drawWrapped(ByteIo.mainGraphics, text, lines, x, y, textFirstLine, pageLines, anchor);
    }

    static void drawStaticText(int fontIndex, int palette, String text, int x, int y, int anchor, int width, int tickStep, int paddingTop) {
        short[] lines = GameCanvasScreen.fonts[fontIndex].wrapText(text, width, 0);
        GameCanvasScreen.fonts[fontIndex].setPalette(palette);
        GameCanvasScreen.fonts[fontIndex].drawWrapped(ByteIo.mainGraphics, text, lines, x, y, 0, 1, anchor);
    }

    static void paintPopup(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            switch (entries[i][0]) {
                case 21:
                    drawLineEntry(graphics, screen, x, y, entries[i]);
                    break;
                case 22:
                    drawRectEntry(graphics, screen, x, y, entries[i]);
                    break;
                case 23:
                    if ((entries[i][11] != 999 || popupChoice != 65535) && (entries[i][11] != 888 || popupChoice != 255)) {
                        fillRectEntry(graphics, screen, x, y, entries[i]);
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
                        drawLabel(graphics, screen, x, y, entries[i], label);
                        break;
                    }
                case 25:
                    if (2 == focusId && 0 == entries[i][11]) {
                        drawLabel(graphics, screen, x, y, entries[i], String.valueOf(10));
                        break;
                    }
                    break;
                case 27:
                    paintSlot(graphics, screen, x, y, entries[i]);
                    break;
                default:
                    break;
            }
        }
    }

    static void paintSlot(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (16 == entry[5]) {
            switch (entry[7]) {
                case 13:
                    if (2 == focusId) {
                        break;
                    } else if (1 == focusId) {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    } else {
                        drawFrame(graphics, screen, x, y, entry, 18, 37, -1);
                        break;
                    }
                case 14:
                    if (2 == focusId) {
                        break;
                    } else if (1 == focusId) {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    } else {
                        drawFrame(graphics, screen, x, y, entry, 18, 38, -1);
                        break;
                    }
                case 2:
                case 15:
                case 16:
                    if (2 == focusId) {
                        drawFrame(graphics, screen, x, y, entry);
                    }
                    break;
                default:
                    drawFrame(graphics, screen, x, y, entry);
                    break;
            }
        } else if (entry[16] == 999) {
            if (popupChoice == 255) {
                drawFrame(graphics, screen, x, y, entry, 79);
            } else {
                drawFrame(graphics, screen, x, y, entry);
            }
        } else if (entry[16] == 888) {
            if (popupChoice == 65535) {
                drawFrame(graphics, screen, x, y, entry, 70);
            } else {
                drawFrame(graphics, screen, x, y, entry);
            }
        } else {
            drawFrame(graphics, screen, x, y, entry);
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
            sprites[19][5].setPosition(QuestManager.currentQuest[4] - GameCanvasScreen.scrollX, QuestManager.currentQuest[5] - GameCanvasScreen.scrollY);
        } else {
            sprites[19][5].setPosition(QuestManager.currentQuest[4], QuestManager.currentQuest[5]);
        }
        sprites[19][5].update(ByteIo.frameTime);
        sprites[19][5].paint(ByteIo.spriteGraphics);
    }

	public static int repeatCount = 5;
	public static int repeatTick;
	public static Image backImage = null;
	public static int recruitedSoldierIndex = -1;
	public static int[] groupKinds = { 0, 5, 1, 2, 3, 4, 7, 6 };

	public static void paintScreen(Graphics graphics, int index, int posX, int posY) {
		if (null == frames[index]) {
			return;
		}

		switch (index) {
			case 0:
				drawFrameList(graphics, index, posX, posY, frames[index]);
				break;
			case 1:
				if (backImage != null) {
					ByteIo.drawImage(backImage, 0, 0, 0);
				}

				if (repeatCount < repeatTick++) {
					GameCanvasScreen.fonts[0].setPalette(3);
					GameCanvasScreen.fonts[0].drawString(graphics, MapScreenController.getString(11305), GameSettings.screenWidth >> 1,
							GameSettings.screenHeight - GameLayout.pressKeyBottom, 3);
				}

				if (repeatTick > repeatCount << 1) {
					repeatTick = 0;
				}
				break;
			case 2:
				drawLabelList(graphics, index, posX, posY, frames[index]);
				GameCanvasScreen.redrawNeeded = false;
				break;
			case 3:
				if (!MessageSwitch.dialogOpen && GameCanvasScreen.state != 13) {
					if (!GameCanvasScreen.pause) {
						drawBackgroundList(graphics, index, posX, posY, frames[index]);
					}
					if ((!GameCanvasScreen.pause) && (!QuestManager.questActive) && GameCanvasScreen.bannerVisible) {
						GameCanvasScreen.cursorSprite.drawFrame(graphics, 12, GameLayout.bannerOffsetX,
								GameSettings.screenHeight - GameLayout.bannerBottom, 0);
					}
				}
				break;
			case 4:
				drawAll(graphics, index, posX, posY, frames[index]);
				break;
			case 6:
			case 8:
				drawOverlayItems(graphics, index, posX, posY, frames[index]);
				break;
			case 7:
				drawOverlayItems(graphics, index, posX, posY, frames[index]);
				break;
			case 9:
				if (GameCanvasScreen.state == 32) {
					paintLevelInfo(graphics, index, posX, posY, frames[index]);
				} else {
					paintFrames(graphics, index, posX, posY, frames[index]);
				}
				break;
			case 10:
				paintLabels(graphics, index, posX, posY, frames[index]);
				break;
			case 11:
				paintPanel(graphics, index, posX, posY, frames[index]);
				break;
			case 12:
				paintLoading(graphics, index, posX, posY, frames[index]);
				break;
			case 13:
			case 18:
			case 19:
				drawPanel(graphics, index, posX, posY, frames[index]);
				break;
			case 14:
				paintMessageBox(graphics, index, posX, posY, frames[index]);
				break;
			case 15:
				if (GameCanvasScreen.subScreen == 3) {
					GameCanvasScreen.drawLoadingSpinner();
				}
				paintItems(graphics, index, posX, posY, frames[index]);
				break;
			case 16:
				paintPopup(graphics, index, posX, posY, frames[index]);
				break;
			case 17:
				drawItems(graphics, index, posX, posY, frames[index]);
				break;
			case 20:
				drawSpriteList(graphics, 20, 0, 0, frames[index]);
				break;
			case 21:
				drawAllItems(graphics, index, posX, posY, frames[index]);
				break;
			case 22:
				drawLayout(graphics, index, posX, posY, frames[index]);
				break;
			case 23:
				drawItemList(graphics, index, posX, posY, frames[index]);
				break;
			case 24:
				paintEntries(graphics, index, posX, posY, frames[index]);
				break;
			case 25:
				paintTimers(graphics, 20, 0, 0, frames[index]);
				break;
			case 26:
				if (GameCanvasScreen.rewardPending) {
					paintOverlays(graphics, index, posX, posY, frames[index]);
				} else {
					paintEntries(graphics, index, posX, posY, frames[index]);
				}
				break;
			case 27:
				drawStatusList(graphics, index, posX, posY, frames[index]);
				break;
			case 28:
				drawTimedItemList(graphics, index, posX, posY, frames[index]);
				break;
			case 29:
				paintTimes(graphics, index, posX, posY, frames[index]);
				break;
			case 30:
				paintList(graphics, index, posX, posY, frames[index]);
				break;
			case 31:
				paintStatus(graphics, 31, 0, 0, frames[index]);
				break;
			case 32:
				drawItemsSkipFirst(graphics, index, posX, posY, frames[index]);
				break;
			case 33:
				drawMenuItems(graphics, index, posX, posY, frames[index]);
				break;
			case 34:
				paintNameDialog(graphics, index, posX, posY, frames[index]);
				break;
			case 35:
				paintInfoScreen(graphics, index, posX, posY, frames[index]);
				break;
			case 36:
				paintAlert(graphics, index, posX, posY, frames[index]);
				break;
			default:
				break;
		}

		drawEnabled = false;
	}

	public static void drawHudEntry(Graphics graphics, int index, int posX, int posY, short[] entry) {
		if (null == entry) {
			return;
		}

		if (3 == entry[5]) {
			switch (entry[7]) {
				case 0:
					if (19 == GameCanvasScreen.state) {
						return;
					}
					switch (menuSlideState) {
						case 1:
						case 2:
							getEntryFrameRect(posX, posY, entry, entry[5], entry[7], drawBounds);
							ByteIo.setClip(ByteIo.mainGraphics, drawBounds[0], drawBounds[1],
									drawBounds[2] - drawBounds[0], drawBounds[3] - drawBounds[1]);
							drawFrame(graphics, index, posX + slideOffset, posY, entry);
							break;
						case 3:
							drawFrame(graphics, index, posX, posY, entry);
							break;
						default:
							break;
					}
					break;
				case 2:
					if (GameCanvasScreen.state == 20) {
						break;
					}
					if (19 != GameCanvasScreen.state) {
						switch (GameController.getActiveSession().state) {
							case 0:
								if (GameCanvasScreen.state == 33 || GameCanvasScreen.state == 34) {
									if (!QuestManager.questActive) {
										GameCanvasScreen.leftKeyVisible = true;
										drawFrame(graphics, index, posX, posY, entry, 6);
									}
								} else {
									if (QuestManager.questActive && (!QuestManager.questActive || QuestManager.currentQuest[0] != 1)) {
										GameCanvasScreen.leftKeyVisible = false;
									} else if (QuestManager.questActive && ((GameCanvasScreen.homeGrid.buildings[5] != null
											&& GameCanvasScreen.homeGrid.buildings[5].buildingState == 20)
											|| (GameCanvasScreen.homeGrid.buildings[0] != null
											&& GameCanvasScreen.homeGrid.buildings[0].buildingState == 14))) {
										GameCanvasScreen.leftKeyVisible = false;
									} else {
										GameCanvasScreen.leftKeyVisible = true;
										if (3 == menuSlideState || 2 == menuSlideState) {
											drawFrame(graphics, index, posX, posY, entry);
										} else {
											drawFrame(graphics, index, posX, posY, entry, 1);
										}
									}
								}
								break;
							case 1:
							case 2:
								if (!QuestManager.questActive) {
									GameCanvasScreen.leftKeyVisible = true;
									drawFrame(graphics, index, posX, posY, entry, 6);
									break;
								}
								if (QuestManager.questActive && QuestManager.currentQuest[0] != 0) {
									GameCanvasScreen.leftKeyVisible = true;
								}
								if (3 == menuSlideState || 2 == menuSlideState) {
									drawFrame(graphics, index, posX, posY, entry);
								} else {
									drawFrame(graphics, index, posX, posY, entry, 1);
								}
								break;
							default:
								break;
						}
					} else {
						drawFrame(graphics, index, posX, posY, entry, 5, 15);
					}
					break;
				case 4:
					if (GameCanvasScreen.state == 20) {
						break;
					}
					if (19 != GameCanvasScreen.state) {
						switch (GameController.getActiveSession().state) {
							case 0:
								if (GameCanvasScreen.state == 33 || GameCanvasScreen.state == 34) {
									GameCanvasScreen.rightKeyVisible = false;
								} else {
									if (QuestManager.questActive && (!QuestManager.questActive || (QuestManager.currentQuest[2] != 5
											&& QuestManager.currentQuest[2] != 3
											&& QuestManager.currentQuest[2] != 12))) {
										GameCanvasScreen.rightKeyVisible = false;
									} else {
										GameCanvasScreen.rightKeyVisible = true;
										if (7 == menuSlideState || 6 == menuSlideState) {
											drawFrame(graphics, index, posX, posY, entry);
										} else {
											drawFrame(graphics, index, posX, posY, entry, 3);
										}
									}
								}
								break;
							case 1:
							case 2:
								if (GameController.getActiveSession().selected != null) {
									if (GameController.getActiveSession().state == 1) {
										if (GameController.getActiveSession().selected.group == 0
												|| (GameController.getActiveSession().selected.group == 5
												&& GameController.getActiveSession().selected.typeId <= 501)
												|| GameController.getActiveSession().selected.group == 3) {
											GameCanvasScreen.rightKeyVisible = true;
											drawFrame(graphics, index, posX, posY, entry, 15);
										} else {
											GameCanvasScreen.rightKeyVisible = false;
										}
									} else if (GameController.getActiveSession().state == 2) {
										if ((!BuildingGrid.invalidPlacement && !QuestManager.questActive)
												|| (QuestManager.questActive && !BuildingGrid.invalidPlacement
												&& QuestManager.currentQuest[0] != 0)) {
											GameCanvasScreen.centerKeyVisible = true;
										} else if (!QuestManager.questActive) {
											GameCanvasScreen.centerKeyVisible = false;
										}
									}
								} else {
									GameCanvasScreen.rightKeyVisible = false;
								}
								break;
							default:
								break;
						}
					} else {
						drawFrame(graphics, index, posX, posY, entry, 5, 15);
					}
					break;
				case 6:
					if (!QuestManager.questActive && 19 != GameCanvasScreen.state) {
						if (0 != GameController.getActiveSession().state) {
							drawFrame(graphics, index, posX, posY, entry);
						}
						if (QuestManager.hasQuestFinished()) {
							ByteIo.notifyEvent(9);
						}
					}
					break;
				case 14:
					if (19 == GameCanvasScreen.state) {
						return;
					}
					switch (menuSlideState) {
						case 7:
							drawFrame(graphics, index, posX, posY, entry);
							break;
						default:
							break;
					}
					break;
				case 16:
				case 17:
					drawFrame(graphics, index, posX, posY, entry);
					break;
				default:
					if (19 == GameCanvasScreen.state) {
						return;
					}
					drawFrame(graphics, index, posX, posY, entry);
					break;
			}
		} else if (14 == entry[5]) {
			if (19 == GameCanvasScreen.state) {
				return;
			}
			switch (menuSlideState) {
				case 1:
				case 2:
					drawFrame(graphics, index, posX + slideOffset, posY, entry);
					ByteIo.setClip(ByteIo.mainGraphics, 0, 0, 320, 240);
					break;
				case 3:
					if (entry[7] < 16) {
						if (QuestManager.questActive && entry[16] < 6 && 0 == entry[11]) {
							if (QuestManager.currentQuest[2] == 6) {
								if (entry[16] != 0) {
									drawFrame(graphics, index, posX, posY, entry, 23 + entry[16]);
								} else {
									drawFrame(graphics, index, posX, posY, entry);
								}
							} else {
								drawFrame(graphics, index, posX, posY, entry, 23 + entry[16]);
							}
						} else {
							drawFrame(graphics, index, posX, posY, entry);
						}
					}
					break;
				case 5:
				case 6:
					drawFrame(graphics, index, posX + slideOffset, posY, entry);
					break;
				case 7:
					if (entry[7] > 15) {
						if (QuestManager.questActive && entry[16] < 3 && 0 == entry[11]) {
							drawFrame(graphics, index, posX, posY, entry, 29 + entry[16]);
						} else {
							drawFrame(graphics, index, posX, posY, entry);
						}
					}
					break;
				default:
					break;
			}
		}
	}

	static void paintPanel(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		int i;
		int found = 0;
		int counter = 0;
		int groupIndex = -1;
		if (null == entries) {
			return;
		}

		// Look up the selected stat in the four unit tables, counting the entries passed
		for (i = 0; i < buildingGroupSizes.length && 0 == found; i++, ++groupIndex) {
			for (int j = 0; j < buildingGroupSizes[i]; j++) {
				if (GameCanvasScreen.level == BuildingGrid.getUnitStat(categoryItemIds[i][j], 20)) {
					found = 1;
					break;
				}
				++counter;
			}
		}

		if (0 == found) {
			for (i = 0; i < soldierItemGroupSizes.length && 0 == found; i++, ++groupIndex) {
				for (int j = 0; j < soldierItemGroupSizes[i]; j++) {
					if (i == 0) {
						if (GameCanvasScreen.level == InventoryManager.lookupTableValue(categoryItemIds[2][j], 4)) {
							found = 1;
							break;
						}
						++counter;
					} else {
						if (GameCanvasScreen.level == GameStateHelper.getCellValue(categoryItemIds[3][j], 5)) {
							found = 1;
							break;
						}
						++counter;
					}
				}
			}
		}

		for (i = 0; i < entries.length; i++) {
			if (i == 16 || i == 17) {
				continue;
			}
			switch (entries[i][0]) {
				case 23:
					fillRectEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					if (11302 == entries[i][11]) {
						if (0 != found) {
							drawLabel(graphics, index, posX, posY, entries[i], null);
						}
					} else if (12321 == entries[i][11]) {
						GameCanvasScreen.fonts[0].setPalette(1);
						GameCanvasScreen.fonts[0].drawString(graphics, MapScreenController.getString(11305), GameSettings.screenWidth >> 1,
								GameSettings.screenHeight - 20, 3);
					} else {
						drawLabel(graphics, index, posX, posY, entries[i], null);
					}
					break;
				case 25:
					String levelText = String.valueOf(GameCanvasScreen.level);
					String template = MapScreenController.getString(11276);
					drawLabel(graphics, index, posX, posY, entries[i], ByteIo.formatString(template, String.valueOf(levelText)));
					break;
				case 27:
					if (i >= 18 && i <= 21) {
						if (0 != found) {
							drawFrame(graphics, index, posX, posY, entries[i], entries[i][5] + groupIndex, counter,
									-1);
						}
					} else if (i == 16) {
						if (0 != (System.currentTimeMillis() & 512)) {
							drawFrame(graphics, index, posX, posY, entries[i]);
						} else {
							drawFrame(graphics, index, posX, posY, entries[i], 71);
						}
					} else {
						drawFrame(graphics, index, posX, posY, entries[i]);
					}
					break;
			}
		}
	}

	static void paintLoading(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (null == entries) {
			return;
		}

		for (int i = 0; i < entries.length; i++) {
			switch (entries[i][0]) {
				case 24:
					if (!drawEnabled) {
						return;
					}
					if ((GameCanvasScreen.loadStep != 13) && (i != 1) || i == 1) {
						drawLabel(graphics, index, posX, posY, entries[i], null);
					}
					break;
				case 25:
					if (!drawEnabled) {
						return;
					}
					if (message == null) {
						message = MapScreenController.getString(4096 + ByteIo.randomInt(0, 10));
					}
					drawTextField(graphics, index, posX, posY, entries[i], message);
					break;
				case 27:
					if (drawEnabled) {
						drawFrame(graphics, index, posX, posY, entries[i]);
					}
					// Progress bar in three colour bands, scaled to GameCanvasScreen.loadStep out of 12
					ByteIo.setColor(16312360);
					ByteIo.fillRect(graphics, GameLayout.progressBarX, GameLayout.loadingBarY,
							GameLayout.listWidth * GameCanvasScreen.loadStep / 12, GameLayout.progressBarHeight);
					ByteIo.setColor(16295952);
					ByteIo.fillRect(graphics, GameLayout.progressBarX, GameLayout.loadingBarY + 2,
							GameLayout.listWidth * GameCanvasScreen.loadStep / 12, GameLayout.progressBarHeight - 2);
					ByteIo.setColor(13666312);
					ByteIo.fillRect(graphics, GameLayout.progressBarX, GameLayout.loadingBarY + 4,
							GameLayout.listWidth * GameCanvasScreen.loadStep / 12, GameLayout.progressBarHeight - 4);
					break;
			}
		}
	}

	public static void paintNameDialog(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (null == entries) {
			return;
		}

		for (int i = 0; i < entries.length; i++) {
			if (i == 3 || i == 4) {
				GameCanvasScreen.centerKeyVisible = true;
				continue;
			}
			switch (entries[i][0]) {
				case 22:
					drawRectEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 23:
					fillRectEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					if (i < entries.length - 1) {
						drawLabel(graphics, index, posX, posY, entries[i], null);
					} else {
						drawLabel(graphics, index, posX, posY, entries[i], MessageSwitch.dialogText);
					}
					break;
				case 27:
					drawFrame(graphics, index, posX, posY, entries[i]);
					break;
				default:
					break;
			}
		}
	}

	static void paintInfoScreen(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (null == entries) {
			return;
		}

		for (int i = 0; i < entries.length; i++) {
			switch (entries[i][0]) {
				case 21:
					drawLineEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 22:
					drawRectEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 23:
					if (i == 5 && 256 == (System.currentTimeMillis() & 0x100) || i == 6
							&& 0 == (System.currentTimeMillis() & 0x100)) {
						continue;
					}
					fillRectEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					if (entries[i][14] == 0) {
						String text = MapScreenController.getString(9225 + GameCanvasScreen.messageIndex);
						drawLabel(graphics, index, posX, posY, entries[i], text);
					} else if (entries[i][14] == 1) {
						drawLabel(graphics, index, posX, posY, entries[i], "5");
					} else {
						drawLabel(graphics, index, posX, posY, entries[i], MessageSwitch.dialogText);
					}
					break;
			}
		}
	}

	static void paintAlert(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (!MessageSwitch.dialogOpen) {
			return;
		}
		if (0 == MessageSwitch.dialogType) {
			return;
		}
		for (int i = 0; i < entries.length; i++) {
			if (i == 2 || i == 3) {
				continue;
			}
			switch (entries[i][0]) {
				case 23:
					fillRectEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					if (i == 4) {
						drawLabel(graphics, index, posX, posY, entries[i], MessageSwitch.dialogText);
					} else {
						drawLabel(graphics, index, posX, posY, entries[i], null);
					}
					break;
				case 27:
					if (0 != (System.currentTimeMillis() & 512)) {
						drawFrame(graphics, index, posX, posY, entries[i]);
					} else {
						drawFrame(graphics, index, posX, posY, entries[i], 71);
					}
					break;
			}
		}
	}

	static void paintMessageBox(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (!MessageSwitch.dialogOpen) {
			return;
		}
		if (0 == MessageSwitch.dialogType) {
			return;
		}
		for (int i = 0; i < entries.length; i++) {
			switch (entries[i][0]) {
				case 23:
					if (MessageSwitch.dialogType == 1 && entries[i][11] == 2 || (MessageSwitch.dialogType == 2
							|| MessageSwitch.dialogType == 3)
									&& (entries[i][11] == 1
									|| (entries[i][12] == GameLayout.choiceYes
											&& MessageSwitch.dialogChoice == GameLayout.choiceNo)
									|| (entries[i][12] == GameLayout.choiceNo
											&& MessageSwitch.dialogChoice == GameLayout.choiceYes))) {
						continue;
					}
					fillRectEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					if (i == 2) {
						if ((GameCanvasScreen.state == 9) && (MessageSwitch.dialogOpen)) {
							int itemIndex = scrollOffset +
									columnOffset;
							String name = "";
							if (groupKinds[cursorX] == 1) {
								if (MessageSwitch.dialogTextId == 11442) {
									name = "";
								} else {
									name = MapScreenController.getString(8212 + itemIndex);
								}
							} else if (groupKinds[cursorX] == 2) {
								name = MapScreenController.getString(8227 + itemIndex);
							} else if (groupKinds[cursorX] == 5) {
								name = MapScreenController.getString(8203 + itemIndex);
							}
							drawLabel(graphics, index, posX, posY, entries[i],
									new StringBuffer().append(name).append(" ").append(MessageSwitch.dialogText).toString());
						} else if ((GameCanvasScreen.state == 39) && (MessageSwitch.dialogOpen)
								&& (MessageSwitch.dialogType == 1)) {
							int slotIndex = GameFlow.eventShopIndexFromSlot(currentSlot);
							String name = MapScreenController.getString(8212 + GameCanvasScreen.slots[slotIndex].id);
							drawLabel(graphics, index, posX, posY + GameLayout.nameLabelShiftY, entries[i],
									new StringBuffer().append(name).append(" ").append(MessageSwitch.dialogText).toString());
						} else if (recruitedSoldierIndex >= 0) {
							String name = MapScreenController.getString(8212 + recruitedSoldierIndex);
							drawLabel(graphics, index, posX, posY + GameLayout.nameLabelShiftY, entries[i],
									new StringBuffer().append(name).append(" ").append(MessageSwitch.dialogText).toString());
						} else {
							drawLabel(graphics, index, posX, posY, entries[i], MessageSwitch.dialogText);
						}
					} else if (i == 16) {
						if (GameCanvasScreen.state == 13 || (GameCanvasScreen.state == 18 && currentSlot == 13)) {
							if (MessageSwitch.dialogType != 3 || !GameCanvasScreen.continuePurchase) {
								continue;
							}
							drawLabel(graphics, index, posX, posY, entries[i], null);
						}
					} else {
						if (MessageSwitch.dialogType == 1 && entries[i][13] == 2 || (MessageSwitch.dialogType == 2
								|| MessageSwitch.dialogType == 3)
										&& entries[i][13] == 1) {
							continue;
						}
						drawLabel(graphics, index, posX, posY, entries[i], null);
					}
					break;
				case 27:
					if (entries[i][16] == 999 && i == 17) {
						if (recruitedSoldierIndex >= 0) {
							drawFrame(graphics, index, posX, posY, entries[i], entries[i][7] + recruitedSoldierIndex);
						} else if (GameCanvasScreen.state == 39 && MessageSwitch.dialogType == 1) {
							int slotId = GameCanvasScreen.slots[GameFlow.eventShopIndexFromSlot(currentSlot)].id;
							drawFrame(graphics, index, posX, posY, entries[i], entries[i][7] + slotId);
						}
					} else if (i != 3 || !(GameCanvasScreen.state == 13 || GameCanvasScreen.state == 39
							|| GameCanvasScreen.state == 30 || GameCanvasScreen.state == 22 || GameCanvasScreen.state == 31
							|| GameCanvasScreen.state == 32 || GameCanvasScreen.state == 9 || GameCanvasScreen.state == 38
							|| (QuestManager.questActive && GameCanvasScreen.state == 27)
							|| (!QuestManager.questActive && MessageSwitch.dialogOpen && GameCanvasScreen.state == 18))) {
						if (MessageSwitch.dialogType == 2 || MessageSwitch.dialogType == 3) {
							GameCanvasScreen.centerKeyVisible = true;
							if (i == 10) {
								if (MessageSwitch.dialogChoice == GameLayout.choiceYes) {
									drawFrame(graphics, index, posX, posY, entries[i], 79);
								} else {
									drawFrame(graphics, index, posX, posY, entries[i]);
								}
							} else if (i == 14) {
								if (MessageSwitch.dialogChoice == GameLayout.choiceNo) {
									drawFrame(graphics, index, posX, posY, entries[i], 70);
								} else {
									drawFrame(graphics, index, posX, posY, entries[i]);
								}
							}
						} else if (MessageSwitch.dialogType == 1) {
							if (i == 6) {
								GameCanvasScreen.centerKeyVisible = true;
								drawFrame(graphics, index, posX, posY, entries[i], 79);
							} else if (i != 10 && i != 14 && i != 3) {
								drawFrame(graphics, index, posX, posY, entries[i], 7);
							}
						}
					}
					break;
			}
		}
	}

	static void drawLineEntry(Graphics graphics, int index, int posX, int posY, short[] entry) {
		if (null == entry) {
			return;
		}

		ByteIo.setColorRgb(graphics, entry[7], entry[8],
				entry[9]);
		ByteIo.drawLine(entry[1] + posX,
				entry[2] + posY,
				entry[1] + entry[5] + posX,
				entry[2] + entry[6] + posY);
	}

	static void drawRectEntry(Graphics graphics, int index, int posX, int posY, short[] entry) {
		if (null == entry) {
			return;
		}

		ByteIo.setColorRgb(graphics, entry[7], entry[8],
				entry[9]);
		ByteIo.drawRect(entry[1] + posX,
				entry[2] + posY, entry[5], entry[6]);
	}

    static boolean blinkOn = true;
    public static boolean needsRepaint = true;
    public static boolean quitAfterSave = false;
    public static int columns = 2;
    public static int inventoryScrollOffset;

    static void drawSpriteLabel(Graphics g, int screen, int x, int y, short[] entry, String label, int palette) {
        String text = null;
        int anchor = 0;
        if (null == entry) {
            return;
        }
        Drawable font = GameCanvasScreen.fonts[entry[7]];
        font.setPalette(0);
        if (entry[8] >= 0 && entry[8] < font.getPaletteCount()) {
            font.setPalette(entry[8]);
        } else if (entry[8] == 10) {
            // palette 10 alternates between palettes 2 and 3
            if (System.currentTimeMillis() % 4 < 2) {
                font.setPalette(3);
            } else {
                font.setPalette(2);
            }
        }
        if (bossFlag) {
            bossFlag = false;
            font.setPalette(0);
        }
        switch (entry[9]) {
            case 0:
                anchor = Graphics.LEFT;
                break;
            case 1:
                anchor = Graphics.HCENTER;
                x += entry[5] >> 1;
                break;
            case 2:
                anchor = Graphics.RIGHT;
                x += entry[5];
                break;
        }
        switch (entry[10]) {
            case 0:
                anchor |= Graphics.TOP;
                break;
            case 1:
                anchor |= Graphics.VCENTER;
                y += entry[6] >> 1;
                break;
            case 2:
                anchor |= Graphics.BOTTOM;
                y += entry[6];
                break;
        }
        if (null == label) {
            if (entry[11] >= 0) {
                text = MapScreenController.getString(entry[11]);
            }
        } else {
            text = label;
        }
        if (null != text) {
            short[] lines = font.wrapText(text, entry[5], entry[6]);
            if (palette == 100) {
                font.drawWrapped(g, text, lines, entry[1] + x, entry[2] + y, 0, 999, anchor);
            } else {
                font.drawWrapped(g, text, lines, entry[1] + x, entry[2] + y, 0, 999, anchor, palette);
            }
        }
        font.setPalette(0);
    }

    static void fillRectEntry(Graphics g, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }
        ByteIo.setColor(g, entry[7], entry[8], entry[9]);
        ByteIo.fillRect(g, entry[1] + x, entry[2] + y, entry[5], entry[6]);
    }

    static void dispatchFrameKind(int screen) {
        if (null == frames[screen]) {
            return;
        }
        switch (screen) {
            case 1:
                updateBlink(frames[screen]);
                return;
            case 3:
                updateMenuFrames(frames[screen]);
                return;
            case 4:
                updateListScroll(frames[screen]);
                return;
            case 10:
                updatePointerFrames(frames[screen]);
                return;
            case 23:
                updateInventoryScroll(frames[screen]);
                return;
            case 28:
                updateTick(frames[screen]);
                return;
            default:
                return;
        }
    }

    static void updateBlink(short[][] entries) {
        if (null == entries) {
            return;
        }
        if (0 == GameCanvasScreen.tickCount % 8) {
            needsRepaint = true;
            blinkOn = !blinkOn;
        }
    }

    static void updateMenuFrames(short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            if (27 == entries[i][0] && 3 == entries[i][5]) {
                if (entries[i][7] < 0 && entries[i][8] >= 0) {
                    updateSpriteFrame(entries[i]);
                } else {
                    switch (entries[i][7]) {
                        case 0:
                            if (1 == menuSlideState || 2 == menuSlideState) {
                                slideOffset += slideStep;
                                // stop once the remaining distance is smaller than one step
                                if (ByteIo.abs(slideTarget - slideOffset) < ByteIo.abs(slideStep)) {
                                    menuSlideState = 1 == menuSlideState ? 0 : 3;
                                    slideOffset = 0;
                                    slideTarget = 0;
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    static void updateListScroll(short[][] entries) {
        if (null == entries) {
            return;
        }
        if (ScrollPhysics.step()) {
            needsRepaint = true;
        }
        scrollOffset = (ScrollPhysics.bounds[0] * 4) / ScrollPhysics.pageStep;
        scrollShiftX = -(ScrollPhysics.bounds[0] % ScrollPhysics.pageStep);
    }

    static void updatePointerFrames(short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            if (27 == entries[i][0] && entries[i][7] < 0 && entries[i][8] >= 0 && QuestManager.questActive && 0 != QuestManager.currentQuest[3]) {
                updateSpriteFrame(entries[i]);
            }
        }
    }

    static void updateSpriteFrame(short[] frame) {
        if (null == frame) {
            return;
        }
        sprites[frame[5]][frame[6]].update(ByteIo.frameTime);
    }

    static void updateInventoryScroll(short[][] entries) {
        if (null == entries) {
            return;
        }
        if (ScrollPhysics.step()) {
            needsRepaint = true;
        }
        inventoryScrollOffset = (ScrollPhysics.bounds[0] * 4) / ScrollPhysics.pageStep;
    }

    static void updateTick(short[][] entries) {
        if (null == entries) {
            return;
        }
        if (ScrollPhysics.step()) {
            needsRepaint = true;
        }
    }

    static boolean checkEntries(int screen, int x, int y, short[][] entries, int action, boolean execute) {
        if (null == entries) {
            return false;
        }
        for (int i = 0; i <= entries.length - 1; i++) {
            switch (entries[i][0]) {
                case 27:
                    if (checkEntry(screen, x, y, entries[i], action, execute, i)) {
                        break;
                    } else {
                        break;
                    }
            }
        }
        return false;
    }

    static boolean checkEntry(int screen, int x, int y, short[] entry, int action, boolean execute, int idx) {
        if (null == entry) {
            return false;
        }
        switch (entry[16]) {
            case 0:
                if (updateListButtonState(screen, x, y, entry, action, true, idx, 17)) {
                    if (!execute) {
                        return true;
                    }
                    if (QuestManager.questActive) {
                        MessageSwitch.openDialog(1, 11328, true, true);
                        PageScheduler.activateMapped(20, 1);
                    } else {
                        SaveManager.saveCurrentSlot();
                        GameCanvasScreen.saveRequested = true;
                        ByteIo.fillRect(ByteIo.screenGraphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                        MessageSwitch.openDialog(1, 11285, true, true);
                        PageScheduler.activateMapped(20, 1);
                    }
                    return true;
                }
                break;
            case 1:
                if (updateListButtonState(screen, x, y, entry, action, true, idx, 17)) {
                    if (!execute) {
                        return true;
                    }
                    if (GameCanvasScreen.slotExists && !QuestManager.questActive) {
                        MessageSwitch.openDialog(2, GameCanvasScreen.savedGameStarted ? 11290 : 11289, true, true);
                        PageScheduler.activateMapped(20, 1);
                    } else {
                        MessageSwitch.openDialog(1, 11329, true, true);
                        PageScheduler.activateMapped(20, 1);
                    }
                    return true;
                }
                break;
            default:
                if (updateListButtonState(screen, x, y, entry, action, true, idx, 13)) {
                    if (!execute) {
                        return true;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    static boolean hitTestFrames(int screen, int x, int y, short[][] entries, int action, boolean execute) {
        if (null == entries) {
            return false;
        }
        for (int i = 0; i <= entries.length - 1; i++) {
            switch (entries[i][0]) {
                case 27:
                    if (hitTestFrame(screen, x, y, entries[i], action, execute, i)) {
                        break;
                    } else {
                        break;
                    }
            }
        }
        return false;
    }

    static boolean hitTestFrame(int screen, int x, int y, short[] entry, int action, boolean execute, int idx) {
        if (null == entry) {
            return false;
        }
        switch (entry[16]) {
            case 1:
                if (updateListButtonState(screen, x, y, entry, action, true, idx, 17)) {
                    if (!execute) {
                        return true;
                    }
                    if (QuestManager.questActive) {
                        MessageSwitch.openDialog(1, 11328, true, true);
                        PageScheduler.activateMapped(20, 1);
                    } else {
                        ByteIo.fillRect(ByteIo.screenGraphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                        MessageSwitch.openDialog(2, 11290, true, true);
                        PageScheduler.activateMapped(20, 1);
                    }
                    return true;
                }
                break;
            case 2:
                if (updateListButtonState(screen, x, y, entry, action, true, idx, 17)) {
                    if (!execute) {
                        return true;
                    }
                    PageScheduler.effectsEnabled = !PageScheduler.effectsEnabled;
                    if (PageScheduler.effectsEnabled) {
                        PageScheduler.enabled = true;
                        PageScheduler.deactivateAll();
                        SoundManager.stopAll();
                        if (PageScheduler.isActive(0)) {
                            try {
                                Thread.sleep(GameLayout.soundStopDelay);
                            } catch (Exception e) {
                            }
                        }
                        PageScheduler.activateMapped(20, 1);
                    }
                    drawEnabled = true;
                    return true;
                }
                break;
            case 3:
                if (updateListButtonState(screen, x, y, entry, action, true, idx, 17)) {
                    if (!execute) {
                        return true;
                    }
                    PageScheduler.musicEnabled = !PageScheduler.musicEnabled;
                    if (PageScheduler.musicEnabled) {
                        PageScheduler.enabled = true;
                        PageScheduler.deactivateAll();
                        PageScheduler.activateMapped(GameCanvasScreen.menuKind, 1);
                    } else {
                        PageScheduler.deactivate(0);
                    }
                    drawEnabled = true;
                    return true;
                }
                break;
            case 4:
                if (updateListButtonState(screen, x, y, entry, action, true, idx, 17)) {
                    if (!execute) {
                        return true;
                    }
                    GameController.changeState(25, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
        }
        return false;
    }

    static boolean checkFrames(int screen, int x, int y, short[][] entries, int action, boolean execute) {
        if (null == entries) {
            return false;
        }
        for (int i = 0; i <= entries.length - 1; i++) {
            switch (entries[i][0]) {
                case 27:
                    if (checkFrame(screen, x, y, entries[i], action, execute, i)) {
                        break;
                    } else {
                        break;
                    }
            }
        }
        return false;
    }

    static boolean checkFrame(int screen, int x, int y, short[] entry, int action, boolean execute, int idx) {
        if (null == entry) {
            return false;
        }
        switch (entry[16]) {
            case 2:
                if (updateListButtonState(screen, x, y, entry, action, true, entry[16], 13)) {
                    if (!execute) {
                        return true;
                    }
                    MessageSwitch.hasTarget = true;
                    MessageSwitch.openDialog(2, 11312, true, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 3:
                if (updateListButtonState(screen, x, y, entry, action, true, entry[16], 13)) {
                    if (!execute) {
                        return true;
                    }
                    GameController.changeState(27, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 4:
                if (updateListButtonState(screen, x, y, entry, action, true, entry[16], 13)) {
                    if (!execute) {
                        return true;
                    }
                    GameController.changeState(26, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 5:
                if (updateListButtonState(screen, x, y, entry, action, true, entry[16], 13)) {
                    if (!execute) {
                        return true;
                    }
                    hoverId = entry[16];
                    MessageSwitch.hasTarget = true;
                    MessageSwitch.openDialog(2, 11287, true, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 6:
                if (updateListButtonState(screen, x, y, entry, action, true, entry[16], 13)) {
                    if (!execute) {
                        return true;
                    }
                    hoverId = entry[16];
                    MessageSwitch.hasTarget = true;
                    ByteIo.fillRect(ByteIo.screenGraphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                    MessageSwitch.openDialog(2, 11288, true, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 7:
                if (updateListButtonState(screen, x, y, entry, action, true, entry[16], 13)) {
                    if (!execute) {
                        return true;
                    }
                    SaveManager.resetSaveState();
                    GameController.changeState(28, true);
                    PageScheduler.activateMapped(20, 1);
                    break;
                }
                break;
            case 8:
                if (updateListButtonState(screen, x, y, entry, action, true, entry[16], 13)) {
                    if (!execute) {
                        return true;
                    }
                    PageScheduler.activateMapped(20, 1);
                    SaveManager.saveCurrentSlot();
                    quitAfterSave = true;
                    GameController.changeState(28, true);
                    quitAfterSave = false;
                    break;
                }
                break;
            case 9:
                if (updateListButtonState(screen, x, y, entry, action, true, entry[16], 13)) {
                    if (!execute) {
                        return true;
                    }
                    openSupportUrl();
                    break;
                }
                break;
            default:
                if (updateListButtonState(screen, x, y, entry, action, true, entry[16], 13)) {
                    if (!execute) {
                        return true;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    static boolean matchesSlot(int listId, int value) {
        boolean matches = false;
        switch (listId) {
            case 3:
            case 4:
            case 17:
            case 23:
            case 28:
                if (currentSlot == value) {
                    matches = true;
                } else {
                    matches = false;
                }
                return matches;
            case 13:
                if (MessageSwitch.hasTarget) {
                    if (columns == value) {
                        matches = true;
                    } else {
                        matches = false;
                    }
                    return matches;
                } else if (currentSlot == value) {
                    matches = true;
                } else {
                    matches = false;
                }
                return matches;
            default:
                return false;
        }
    }

    public static void openSupportUrl() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String url = ByteIo.getRedirectUrl();
                        if (url == null || url.equals("0")) {
                            url = "http://redirect.example/redir/?from=MIB3&op=BFLL&ctg=SUPPORT";
                        }
                        ByteIo.midlet.platformRequest(url);
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    static boolean scanFrames(int screen, int x, int y, short[][] entries, int action, boolean execute) {
        if (null == entries) {
            return false;
        }
        for (int i = entries.length - 1; i >= 0; i--) {
            switch (entries[i][0]) {
                case 27:
                    if (checkActionEntry(screen, x, y, entries[i], action, execute)) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    static boolean checkActionEntry(int screen, int x, int y, short[] entry, int action, boolean execute) {
        if (null == entry) {
            return false;
        }
        switch (entry[7]) {
            case 5:
                if (19 == GameCanvasScreen.state) {
                    return false;
                }
                if (0 != GameController.getActiveSession().state || QuestManager.hasQuestFinished()) {
                    if (updateButtonState(screen, x, y, entry, action, false)) {
                        if (!execute) {
                            return true;
                        }
                        return true;
                    }
                } else if (updateButtonState(screen, x, y, entry, action, true)) {
                    if (!execute) {
                        return true;
                    }
                    menuSlideState = 0;
                    GameController.changeState(14, true);
                    PageScheduler.activateMapped(20, 1);
                    return true;
                }
                break;
            case 33:
                if (!QuestManager.hasQuestFinished() && updateButtonState(screen, x, y, entry, action, true)) {
                    if (!execute) {
                        return true;
                    }
                    TurnController.resetTurnWith(GameCanvasScreen.state);
                    return true;
                }
                break;
            default:
                if (updateButtonState(screen, x, y, entry, action, true)) {
                    if (!execute) {
                        return true;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    static boolean checkSwitches(int screen, int x, int y, short[][] entries, int action, boolean execute) {
        if (null == entries) {
            return false;
        }
        for (int i = entries.length - 1; i >= 0; i--) {
            switch (entries[i][0]) {
                case 27:
                    if (handleSpecialEntry(screen, x, y, entries[i], action, execute, i)) {
                        break;
                    } else {
                        break;
                    }
            }
        }
        return false;
    }

    public static int evenColumn;
    public static int[] buildingWorkStates = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static boolean[] lockedSlots;

    static boolean handleSpecialEntry(int screen, int px, int py, short[] entry, int action, boolean commit, int slot) {
        if (null == entry) {
            return false;
        }
        if (3 == entry[5]) {
            switch (entry[7]) {
                case 0: {
                    if (19 != GameCanvasScreen.state) {
                        if (GameController.getActiveSession() != null) {
                            switch (GameController.getActiveSession().state) {
                                case 0: {
                                    if (!QuestManager.hasQuestFinished()) {

                                        if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                                            if ( !commit ) {
                                                return false;
                                            }

                                            if (0 == menuSlideState) {
                                                menuSlideState = 2;
                                                getEntryFrameRect(px, py, entry, entry[5], 0, drawBounds);
                                                slideOffset = drawBounds[2] - drawBounds[0];
                                                slideTarget = 0;
                                                slideStep = (slideTarget - slideOffset) / 6;
                                                PageScheduler.activateMapped(20, 1);
                                            } else if (3 == menuSlideState) {
                                                menuSlideState = 1;
                                                getEntryFrameRect(px, py, entry, entry[5], 0, drawBounds);
                                                slideOffset = 0;
                                                slideTarget = drawBounds[2] - drawBounds[0];
                                                slideStep = (slideTarget - slideOffset) / 6;
                                                PageScheduler.activateMapped(20, 1);
                                            }
                                            return true;
                                        }
                                    } else {
                                        if (updateListButtonState(screen, px, py, entry, action, false, slot, 3)) {
                                            if ( !commit ) {
                                                return false;
                                            }
                                            return true;
                                        }
                                        
                                    }
                                    break;
                                }
                                
                                case 1: {
                                    if (null != GameController.getActiveSession().selected && !BuildingGrid.invalidPlacement) {
                                        if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                                            if ( !commit ) {
                                                return false;
                                            }

                                            GameController.getActiveSession().cancelMove();
                                            PageScheduler.activateMapped(20, 1);
                                            return true;
                                        }
                                        
                                    } else {
                                        if (updateListButtonState(screen, px, py, entry, action, false, slot, 3)) {
                                            if ( !commit ) {
                                                return false;
                                            }
                                            return true;
                                        }
                                        
                                    }
                                    break;
                                }
                                
                                case 2: {
                                    if (!BuildingGrid.invalidPlacement) {
                                        if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                                            if ( !commit ) {
                                                return false;
                                            }

                                            GameController.getActiveSession().finishSelected();
                                            return true;
                                        }
                                        
                                    } else {
                                        if (updateListButtonState(screen, px, py, entry, action, false, slot, 3)) {
                                            if ( !commit ) {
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
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return false;
                        }
                        GameCanvasScreen.battleShop = false;
                        lastIndex = -1;
                        Wallet.setMode(10000, 0);
                        GameController.changeState(18, false);
                        PageScheduler.requestIndex(GameCanvasScreen.trackIndex, 1, false);
                        return true;
                    }
                    break;
                }
                
                case 1: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return false;
                        }
                        return true;
                    }
                    break;
                }
                
                case 6: {
                    if (!QuestManager.questActive && 19 != GameCanvasScreen.state) {
                        if (GameController.getActiveSession() != null) {
                            switch (GameController.getActiveSession().state) {
                                case 1: {
                                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                                        if ( !commit ) {
                                            return false;
                                        }

                                        GameController.getActiveSession().revertMove();
                                        PageScheduler.activateMapped(29, 1);
                                        return true;
                                    }
                                    break;
                                }

                                case 2: {
                                    if (!QuestManager.hasQuestFinished()) {
                                        if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                                            if ( !commit ) {
                                                return false;
                                            }

                                            GameController.getActiveSession().removeSelected();
                                            PageScheduler.activateMapped(29, 1);
                                            return true;
                                        }

                                    } else {
                                        if (updateListButtonState(screen, px, py, entry, action, false, slot, 3)) {
                                            if ( !commit ) {
                                                return false;
                                            }
                                            return true;
                                        }

                                    }
                                    break;
                                }

                                case 3: {
                                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                                        if ( !commit ) {
                                            return false;
                                        }

                                        GameController.getActiveSession().setState(0);
                                        PageScheduler.activateMapped(29, 1);
                                        return true;
                                    }
                                    break;
                                }

                            }
                        }
                        break;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return false;
                        }
                        PageScheduler.activateMapped(20, 1);
                        return true;
                    }
                    break;
                }
                
                default: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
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
                    if (3 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return false;
                        }

                        GameCanvasScreen.hudPage = 0;

                        if (QuestManager.questActive) {
                            openStage(5, 500);
                        } else {
                            openStage(-1, -1);
                        }
                        menuSlideState = 0;
                        return true;
                    }
                    break;
                }
                
                case 6:
                case 4: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return false;
                        }

                        GameCanvasScreen.screenMode = 2;
                        GameCanvasScreen.shopType = entry[7] == 4 ? 1 : 2;
                        TurnController.resetTurnWith(GameCanvasScreen.state);
                        PageScheduler.activateMapped(20, 1);
                        return true;
                    }
                    break;
                }
                
                case 8: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return false;
                        }

                        GameController.getActiveSession().setState(1);
                        menuSlideState = 0;
                        PageScheduler.activateMapped(20, 1);
                        return true;
                    }
                    break;
                }
                
                case 12: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return false;
                        }

                        openInventory();
                        PageScheduler.activateMapped(30, 1);
                    }
                    break;
                }
                
                case 14: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return true;
                        }

                        GameCanvasScreen.nextScreenId = 36;
                        HudPainter.createSprites(12, true);
                        GameController.leaveState(GameCanvasScreen.state);
                        SaveManager.saveCurrentSlot();
                        GameController.changeState(5, true);
                        PageScheduler.activateMapped(20, 1);
                    }
                    break;
                }
                
                case 16: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (7 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return false;
                        }
                        if (QuestManager.questActive) {
                            InventoryManager.addItem(0, 12, 1);
                            InventoryManager.addItem(0, 13, 1);
                            InventoryManager.addItem(0, 14, 1);

                            InventoryManager.addItem(1, 7, 1);
                            InventoryManager.addItem(1, 6, 1);
                            GameCanvasScreen.tutorialStep = 2;
                            GameCanvasScreen.tutorialSubStep = 1;
                            currentSlot = 32;
                            GameCanvasScreen.nextScreenId = 30;
                            GameCanvasScreen.pendingSwitch = 1;
                            HudPainter.createSprites(12, true);
                            GameController.leaveState(GameCanvasScreen.state);
                            SaveManager.saveCurrentSlot();
                            GameCanvasScreen.returnToMenu = true;
                            GameController.changeState(5, true);
                            QuestManager.advanceQuest();
                            PageScheduler.activateMapped(20, 1);
                            GameCanvasScreen.highlightActive = false;
                            break;
                        }

                        if (GameCanvasScreen.activityBuilding < 0  && !QuestManager.questActive) {
                            MessageSwitch.openDialog(1, 11378, true, false);
                            GameCanvasScreen.popupShown = true;
                            PageScheduler.activateMapped(20, 1);
                            return false;
                        } else if (InventoryManager.sumCounts(0) < GameLayout.minUnitCount) {
                            MessageSwitch.openDialog(1, 11333, true, false);
                            GameCanvasScreen.popupShown = true;
                            PageScheduler.activateMapped(20, 1);
                            return false;
                        } else {
                            GameCanvasScreen.nextScreenId = 32;
                            HudPainter.createSprites(12, true);
                            GameController.leaveState(GameCanvasScreen.state);
                            SaveManager.saveCurrentSlot();
                            GameCanvasScreen.returnToMenu = true;
                            GameController.changeState(5, true);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                    }
                    break;
                }
                
                case 18: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (7 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if (!QuestManager.questActive) {
                            GameCanvasScreen.upgradeHint = true;
                        }

                        if (
                                Quest.quests[Quest.currentQuest][1] != 4) {
                            GameCanvasScreen.upgradeHint = false;
                        }

                        if ( !commit ) {
                            return false;
                        }

                        GameCanvasScreen.highlightActive = false;
                        Quest.openQuest(Quest.currentQuest);
                        PageScheduler.activateMapped(30, 1);
                        return true;
                    }
                    break;
                }
                
                case 21: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (7 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
                            return false;
                        }
                        int cost = (GameCanvasScreen.level) >> 1;

                        if (0 == cost) {
                            cost = 1;
                        }

                        if (!QuestManager.questActive  && Quest.currentQuest < 8) {
                            MessageSwitch.openDialog(1, 11422, true, false);
                            GameCanvasScreen.popupShown = true;
                            PageScheduler.activateMapped(20, 1);
                            return false;
                        }

                        if (InventoryManager.sumCounts(0) < GameLayout.minUnitCount) {
                            MessageSwitch.openDialog(1, 11333, true, false);
                            GameCanvasScreen.popupShown = true;
                            PageScheduler.activateMapped(20, 1);
                            return false;
                        }

                        if (GameCanvasScreen.energy < cost) {

                            MessageSwitch.openDialogWithText(3, ByteIo.replaceArg(MapScreenController.getString(11379), String.valueOf(cost)), true, false);
                            GameCanvasScreen.shopPopupShown = true;
                            PageScheduler.activateMapped(20, 1);
                            return false;
                        }

                        GameCanvasScreen.confirmPending = true;
                        MessageSwitch.openDialogWithText(3, ByteIo.replaceArg(MapScreenController.getString(11364), String.valueOf(MenuController.getEntryFee())), true, false);
                        GameCanvasScreen.popupShown = true;
                        PageScheduler.activateMapped(20, 1);
                        return false;
                    }
                    break;
                }
                
                default: {
                    if (19 == GameCanvasScreen.state) {
                        return false;
                    }
                    if (3 != menuSlideState) {
                        return false;
                    }
                    if (updateListButtonState(screen, px, py, entry, action, true, slot, 3)) {
                        if ( !commit ) {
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

    static boolean dispatchEntries(int screen, int px, int py, short[][] entries, int action, boolean commit) {
        if (null == entries) {
            return false;
        }
        if (MessageSwitch.dialogOpen) {
            handleDialog(14, px, py, action, commit);
            return true;
        }
        if (!QuestManager.questActive) {
            boolean scrollHandled = ScrollPhysics.dispatchState(action);
            switch (action) {
                case 2: {
                    if (scrollHandled) {
                        return true;
                    }
                    break;
                }
                
                case 3: {
                    if (scrollHandled) {
                        drawEnabled = true;
                    }
                    break;
                }
                
            }

        }

        if (dirtyFlag) {
            entries[dirtyRow][11] = 0;
            dirtyFlag = false;
        }
        if (3 == action && activeSlot >= 0) {
            activeSlot = -1;
            drawEnabled = true;
        }
        for (int row = 0; row < entries.length; row++) {
            switch (entries[row][0]) {
                case 27: {
                    handleItemEntry(screen, px, py, entries[row], action, commit, row);
                    break;
                }
                
            }
        }

        return false;
    }

    public static void resetSlots() {
        buildingWorkStates = new int[9];
    }

    static boolean handleItemEntry(int screen, int px, int py, short[] entry, int action, boolean commit, int slot) {
        if (null == entry) {
            return false;
        }
        switch (entry[5]) {
            case 2: {
                switch (entry[7]) {
                    case 33: {
                        if ( updateListButtonState(screen, px, py, entry, action, true, slot, 4) ) {
                            if ( !commit ) {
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
                        int itemIndex = scrollOffset + entry[16];

                        if (itemIndex == activeSlot) {
                            return false;
                        }
                        //스롯 번호가 아이템 그룹의 사이즈보다 작으면 (빈공간 없음)
                        if (itemIndex < groupSizes[cursorX]) {
                            boolean pressed;
                            //퀘스트 전용 스롯이 아닌경우에 && 슬롯 선택 불가능한 경우 && 슬롯 선택 불가능 모션 끝나지 않은 경우
                            if (3 == action && !QuestManager.questActive && ScrollPhysics.contentLength > ScrollPhysics.viewLength) {
                                pressed = updateListButtonState(screen, px, py, entry, action, false, slot, 4);
                            } else {
                                pressed = updateListButtonState(screen, px, py, entry, action, true, slot, 4);
                            }
                            //현재 선택된 슬롯과 슬롯 번호가 같은 경우 columnOffset 갱신
                            if (entry[17] == currentSlot) {
                                columnOffset = entry[16];
                            }

                            if (!GameCanvasScreen.freeUnlock) {
                                //레벨이 owned된 객체의 제작 레벨보다 적은 경우
                                if (GameCanvasScreen.level < BuildingGrid.getUnitStat(categoryItemIds[cursorX][itemIndex], 20) ) {

                                    //owned된 객체의 타입이 아이템도 엘릭서도 아닌 경우
                                    if (groupKinds[cursorX] != 2
                                        && groupKinds[cursorX] != 1 ) {
                                        if ( commit ) {
                                            PageScheduler.activateMapped(20, 1);
                                        }

                                        return false;
                                    }
                                }
                            }

                            if (pressed) {

                                if (!GameCanvasScreen.freeUnlock) {

                                    if (groupKinds[cursorX] == 2
                                        && GameCanvasScreen.level < GameStateHelper.getCellValue(categoryItemIds[cursorX][itemIndex], 5) ) {
                                        
                                    } else if (groupKinds[cursorX] == 1
                                        && GameCanvasScreen.level < InventoryManager.lookupTableValue(categoryItemIds[cursorX][itemIndex], 4) ) {
                                        
                                    }
                                }
                                
                                if ( !commit ) {
                                    return true;
                                }
                                if ( BuildingGrid.getUnitStat(categoryItemIds[cursorX][itemIndex], 4) > 501  ) {
                                    int kind = BuildingGrid.getUnitStat(categoryItemIds[cursorX][itemIndex], 4) % 100;
                                    if ( buildingWorkStates[kind] == 1 || buildingWorkStates[kind] == 2 ) {
                                        MessageSwitch.openDialog(1, 11423, true, false);
                                        return false;
                                    }
                                }

                                if (itemIndex != activeSlot) {
                                    activeSlot = -1;
                                }

                                selectGroupItem(screen, itemIndex, entry);
                                return true;
                            }
                        }
                        break;
                    }
                    
                    case 3: {
                        int itemIndex = scrollOffset + entry[16];
                        if (itemIndex < groupSizes[cursorX]) {
                            boolean pressed;
                            if (3 == action && !QuestManager.questActive && ScrollPhysics.contentLength > ScrollPhysics.viewLength) { 
                                pressed = updateListButtonState(screen, px, py, entry, action, false, slot, 4);
                            } else {
                                pressed = updateListButtonState(screen, px, py, entry, action, true, slot, 4);
                            }

                            if (pressed) {
                                if ( !commit ) {
                                    return true;
                                }
                                selectGroupItem(screen, itemIndex, entry);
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
                        if (updateListButtonState(screen, px, py, entry, action, true, slot, 4)) {
                            if ( !commit ) {
                                return true;
                            }

                            if (cursorX != entry[16]) {
                                cursorX = entry[16];
                                GameCanvasScreen.selectedGroup = cursorX;
                                ScrollPhysics.init(GameLayout.listLeft, GameLayout.listTop, GameLayout.listWidth, GameLayout.listHeight, 1, 1, groupSizes[cursorX], 1, 4, GameLayout.tabWidth);
                                groupItemCount = groupSizes[cursorX];
                                evenColumn = groupItemCount % 2 == 0 ? 1 : 0;
                                cursorCount = groupItemCount % 4 == 0 ? groupItemCount / 4 : (groupItemCount / 4) + 1;

                                if (cursorCount > 2) {
                                    groupLastListIndex = cursorCount % 2 == 0 ? cursorCount + 2 : cursorCount + 1;
                                } else {
                                    groupLastListIndex = 2;
                                }

                                activeSlot = -1;
                                PageScheduler.activateMapped(20, 1);
                            }
                            return true;
                        }
                        break;
                    }
                    
                    
                    default: {
                        if (updateListButtonState(screen, px, py, entry, action, true, slot, 4)) {
                            if ( !commit ) {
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
                        if (0 == ScrollPhysics.state) {
                            if (scrollOffset > 0) {
                                if (updateListButtonState(screen, px, py, entry, action, true, slot, 4)) {
                                    if ( !commit ) {
                                        return true;
                                    }
                                    ScrollPhysics.scrollBy(-ScrollPhysics.pageStep);
                                    activeSlot = -1;
                                    PageScheduler.activateMapped(20, 1);
                                    return true;
                                }
                                
                            } else {
                                if (updateListButtonState(screen, px, py, entry, action, true, slot, 4)) {
                                    if ( !commit ) {
                                        return true;
                                    }
                                    return true;
                                }
                                
                            }
                            
                        }
                        break;
                    }
                    
                    case 11: {
                        if (updateListButtonState(screen, px, py, entry, action, true, slot, 4)) {
                            if ( !commit ) {
                                return true;
                            }
                            GameController.getActiveSession().clearHover();
                            
                            GameController.leaveState(GameCanvasScreen.state);
                            GameController.changeState(18, false);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                        break;
                    }
                    
                    case 15: {
                        if (0 == ScrollPhysics.state) {
                            if (scrollOffset + 4 < groupSizes[cursorX]) {
                                if (updateListButtonState(screen, px, py, entry, action, true, slot, 4)) {
                                    if ( !commit ) {
                                        return true;
                                    }
                                    ScrollPhysics.scrollBy(ScrollPhysics.pageStep);
                                    activeSlot = -1;
                                    PageScheduler.activateMapped(20, 1);
                                    return true;
                                }
                                
                            } else {
                                if (updateListButtonState(screen, px, py, entry, action, true, slot, 4)) {
                                    if ( !commit ) {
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

    static void selectGroupItem(int screen, int index, short[] entry) {
        if (groupKinds[cursorX] == 1) {
            if (Wallet.tryUseCash(categoryItemIds[cursorX][index])) {
                PageScheduler.activateMapped(19, 1);
            } else {
                PageScheduler.activateMapped(20, 1);
            }
        } else if (groupKinds[cursorX] == 2) {
            if (GameCanvasScreen.tryUseChestItem(categoryItemIds[cursorX][index])) {
                PageScheduler.activateMapped(19, 1);
            } else {
                PageScheduler.activateMapped(20, 1);
            }
        } else if (Wallet.canAfford(categoryItemIds[cursorX][index])) {
            // group 5 cannot be placed from here
            if (5 != cursorX) {
                if (QuestManager.questActive) {
                    GameCanvasScreen.scrollX = GameLayout.tutorialCameraX;
                    GameCanvasScreen.scrollY = GameLayout.tutorialCameraY;

                    GameController.getActiveSession().startPlacing(categoryItemIds[cursorX][index], -1, -1);

                    GameCanvasScreen.pendingScrollX = GameLayout.tutorialFarmX;
                    GameCanvasScreen.pendingScrollY = GameLayout.tutorialFarmY;

                    GameCanvasScreen.homeGrid.buildings[5].posX = GameController.getActiveSession().drawX = GameLayout.tutorialBuildX;
                    GameCanvasScreen.homeGrid.buildings[5].posY = GameController.getActiveSession().drawY = GameLayout.tutorialBuildY;
                    Wallet.scrollCamera();
                    BuildingGrid.invalidPlacement = false;
                } else {
                    GameController.getActiveSession().startPlacing(categoryItemIds[cursorX][index], -1, -1);
                }

                PageScheduler.activateMapped(20, 1);
                GameController.leaveState(9);
                if (QuestManager.questActive) {
                    GameController.changeState(12, true);
                } else {
                    GameController.changeState(18, false);
                }
                if (!BuildingGrid.placed) {
                    MessageSwitch.openDialog(1, 11427, true, false);
                    GameController.getActiveSession().removeSelected();
                    currentSlot = 0;
                }
            }
            
        } else {
            PageScheduler.activateMapped(20, 1);
        }
    }

    static boolean scanEntriesReverse(int screen, int px, int py, short[][] entries, int action, boolean commit) {
        if (null == entries) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (applyActionEntry(screen, px, py, entries[row], action, commit)) {
                        return true;
                    }
                    break;
                }
                
            }
        }

        return false;
    }

    static boolean applyActionEntry(int screen, int px, int py, short[] entry, int action, boolean commit) {
        if (null == entry) {
            return false;
        }
        switch (entry[16]) {
            case 3:
            case 2:
            case 1:
            case 0: {
                if (updateButtonState(screen, px, py, entry, action, true)) {
                    if ( !commit ) {
                        return true;
                    }
                    boolean notEnough = GameCanvasScreen.cash - GameCanvasScreen.speedCosts[entry[16] + 4] < 0;
                    if (notEnough) {
                        drawEnabled = true; showShortagePopup(1);
                    } else {
                        TurnController.addEnergy(GameCanvasScreen.speedCosts[entry[16]], true);
                        Wallet.spendCash(GameCanvasScreen.speedCosts[entry[16] + 4]);
                        GameController.leaveState(GameCanvasScreen.state);
                        if (!GameCanvasScreen.battleShop) {
                            GameController.changeState(18, true);
                        } else {
                            GameController.changeState(19, true);
                        }

                    }
                    
                    return true;
                }
                
                break;
            }
            
            case 193: {
                if (updateButtonState(screen, px, py, entry, action, true)) {
                    if ( !commit ) {
                        return true;
                    }
                    GameCanvasScreen.keysPressedBuffer |= 0x1810000;
                    return true;
                }
                break;
            }
            
        }

        return false;
    }

    static boolean dispatchModeEntries(int screen, int px, int py, short[][] entries, int action, boolean commit) {
        if (null == entries) {
            return false;
        }
        if (QuestManager.drawStage != 1) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (updateButtonState(screen, px, py, entries[row], action, true)) {
                        if ( !commit ) {
                            return true;
                        }
                        if (20 == entries[row][7]) {
                            PageScheduler.activateMapped(20, 1);
                        }
                        return true;
                    }
                    
                    break;
                }
                
            }
        }

        return false;
    }

    static boolean dispatchPlainEntries(int screen, int px, int py, short[][] entries, int action, boolean commit) {
        if (null == entries) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (updateButtonState(screen, px, py, entries[row], action, true)) {
                        if ( !commit ) {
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

    static boolean dispatchMenuEntries(int screen, int px, int py, short[][] entries, int action, boolean commit) {
        if (null == entries) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (updateButtonState(screen, px, py, entries[row], action, true)) {
                        if ( !commit ) {
                            return true;
                        }
                        if (entries[row][7] == 20) {
                            GameController.leaveState(GameCanvasScreen.state);
                            GameController.changeState(GameCanvasScreen.previousState, false);
                            return true;
                        }
                        
                    }
                    
                    break;
                }
                
            }
        }

        return false;
    }

    static boolean handleTouchOnScreen16(int screen, int px, int py, short[][] entries, int action, boolean commit) {
        if (null == entries) {
            return false;
        }
        for (int row = entries.length - 1; row >= 0; row--) {
            switch (entries[row][0]) {
                case 27: {
                    if (handleScreen16Button(screen, px, py, entries[row], action, commit)) {
                        return true;
                    }
                    
                    break;
                }
                
            }
        }

        return false;
    }

  static boolean main = false;
  public static Building selectedBuilding;

  /** Handles a tap on a button of screen 16 (the popup opened by showShortagePopup; focusId 2 hides the back buttons). */
  static boolean handleScreen16Button(int screen, int x, int y, short[] control, int action, boolean execute) {
    if (null == control) {
      return false;
    }
    if (16 == control[5]) {
      switch (control[7]) {
        case 13:
          if (2 == focusId) {
            return false;
          }
          if (updateButtonState(screen, x, y, control, action, true)) {
            if (!execute) {
              return true;
            }
            GameController.leaveState(GameCanvasScreen.state);
            TurnController.resetTurnWith(GameCanvasScreen.previousState);
            PageScheduler.activateMapped(20, 1);
            return true;
          }
          break;
        case 14:
          if (2 == focusId) {
            return false;
          }
          if (updateButtonState(screen, x, y, control, action, true)) {
            if (!execute) {
              return true;
            }
            GameController.leaveState(GameCanvasScreen.state);
            GameController.changeState(GameCanvasScreen.previousState, false);
            focusId = -1;
            PageScheduler.activateMapped(20, 1);
            return true;
          }
          break;
        default:
          if (updateButtonState(screen, x, y, control, action, true)) {
            if (!execute) {
              return true;
            }
            return true;
          }
          break;
      }
    } else if (18 == control[5] && 11 == control[7] && updateButtonState(screen, x, y, control, action, true)) {
      if (!execute) {
        return true;
      }
      GameController.leaveState(GameCanvasScreen.state);
      GameController.changeState(GameCanvasScreen.previousState, false);
      PageScheduler.activateMapped(20, 1);
      return true;
    }
    return false;
  }

  static void drawLabel(Graphics graphics, int screen, int x, int y, short[] control, String text) {
    drawSpriteLabel(graphics, screen, x, y, control, text, 100);
  }

  /** Draws a text field: font in [7], palette in [8], alignment in [9] and [10]. */
  static void drawTextField(Graphics graphics, int screen, int x, int y, short[] control, String text) {
    int anchor = 0;
    if (null == control) {
      return;
    }
    if (null == text) {
      return;
    }
    Drawable font = GameCanvasScreen.fonts[control[7]];
    font.setPalette(0);
    if (control[8] >= 0 && control[8] < font.getPaletteCount()) {
      font.setPalette(control[8]);
    }
    switch (control[9]) {
      case 0:
        anchor |= Graphics.LEFT;
        break;
      case 1:
        anchor |= Graphics.HCENTER;
        x += control[5] >> 1;
        break;
      case 2:
        anchor |= Graphics.RIGHT;
        x += control[5];
        break;
      default:
        break;
    }
    switch (control[10]) {
      case 0:
        anchor |= Graphics.TOP;
        break;
      case 1:
        anchor |= Graphics.VCENTER;
        y += control[6] >> 1;
        break;
      case 2:
        anchor |= Graphics.BOTTOM;
        y += control[6];
        break;
      default:
        break;
    }
    if (null != text) {
      font.drawWrapped(graphics, text, font.wrapText(text, control[5], control[6]), control[1] + x, control[2] + y, 0, 999, anchor);
    }
    font.setPalette(0);
  }

  /** Draws a text box: font in [8], palette in [9], alignment in [10] and [11]; the palette is restored afterwards. */
  static void drawTextBox(Graphics graphics, String text, int screen, int x, int y, short[] control) {
    if (text == null) {
      return;
    }
    int anchor = 0;
    Drawable font = GameCanvasScreen.fonts[control[8]];
    int oldPalette = font.getPalette();
    font.setPalette(0);
    if (control[9] >= 0 && control[9] < font.getPaletteCount()) {
      font.setPalette(control[9]);
    }
    switch (control[10]) {
      case 0:
        anchor |= Graphics.LEFT;
        break;
      case 1:
        anchor |= Graphics.HCENTER;
        x += control[5] >> 1;
        break;
      case 2:
        anchor |= Graphics.RIGHT;
        x += control[5];
        break;
      default:
        break;
    }
    switch (control[11]) {
      case 0:
        anchor |= Graphics.TOP;
        break;
      case 1:
        anchor |= Graphics.VCENTER;
        y += control[6] >> 1;
        break;
      case 2:
        anchor |= Graphics.BOTTOM;
        y += control[6];
        break;
      default:
        break;
    }
    font.drawWrapped(graphics, text, font.wrapText(text, control[5], control[6]), control[1] + x, control[2] + y, 0, 999, anchor);
    font.setPalette(oldPalette);
  }

  public static int handleDialog(int screen, int x, int y, int action, boolean execute) {
    return handleDialogTouch(screen, x, y, frames[screen], action, execute);
  }

  static int handleDialogTouch(int screen, int x, int y, short[][] controls, int action, boolean execute) {
    if (null == controls) {
      return 0;
    }
    if (!MessageSwitch.dialogOpen) {
      return 0;
    }
    if (0 == MessageSwitch.dialogType) {
      return 0;
    }
    for (int index = 0; index <= controls.length - 1; index++) {
      switch (controls[index][0]) {
        case 27:
          {
            int result = handleDialogButton(screen, x, y, controls[index], action, execute, index);
            if (result != 0 && execute) {
              return result;
            }
            break;
          }
        default:
          break;
      }
    }
    return 0;
  }

  /** Answers an open dialog from a key press; returns the chosen answer or 0. */
  public static int handleDialogKey(int key) {
    if (!MessageSwitch.dialogOpen) {
      return 0;
    }
    if (0 == MessageSwitch.dialogType) {
      return 0;
    }
    switch (MessageSwitch.dialogType) {
      case 1:
        if (key == 2) {
          int result = 2;
          MessageSwitch.closeDialog();
          PageScheduler.activateMapped(20, 1);
          return result;
        }
      case 2:
      case 3:
        if (key == 2) {
          if (MessageSwitch.dialogChoice == GameLayout.choiceYes) {
            int result = 3;
            if (MessageSwitch.dialogTextId != 11288 && MessageSwitch.dialogTextId != 11315) {
              MessageSwitch.closeDialog();
            }
            if (GameCanvasScreen.state == 39) {
              PageScheduler.activateMapped(19, 1);
            } else {
              PageScheduler.activateMapped(20, 1);
            }
            return result;
          }
          if (MessageSwitch.dialogChoice == GameLayout.choiceNo) {
            int result = 4;
            if (MessageSwitch.dialogTextId != 11288 && MessageSwitch.dialogTextId != 11315) {
              MessageSwitch.closeDialog();
            }
            PageScheduler.activateMapped(20, 1);
            return result;
          }
        }
        break;
      default:
        break;
    }
    return 0;
  }

  /** Handles a tap on a dialog button; returns 1 when only tested, else the chosen answer. */
  static int handleDialogButton(int screen, int x, int y, short[] control, int action, boolean execute, int index) {
    if (null == control) {
      return 0;
    }
    switch (control[7]) {
      case 4:
        if (1 == MessageSwitch.dialogType) {
          return 0;
        }
        if (updateListButtonState(screen, x, y, control, action, true, index, 13)) {
          if (!execute) {
            return 1;
          }
          int result = 2 == MessageSwitch.dialogType ? 3 : 4;
          MessageSwitch.closeDialog();
          if (result == 4) {
            PageScheduler.activateMapped(29, 1);
          } else {
            PageScheduler.activateMapped(20, 1);
          }
          return result;
        }
        break;
      case 6:
        if (1 == MessageSwitch.dialogType) {
          return 0;
        }
        if (updateListButtonState(screen, x, y, control, action, true, index, 13)) {
          if (!execute) {
            return 1;
          }
          int result = 2 == MessageSwitch.dialogType ? 4 : 3;
          MessageSwitch.closeDialog();
          if (result == 4) {
            PageScheduler.activateMapped(29, 1);
          } else {
            PageScheduler.activateMapped(20, 1);
          }
          return result;
        }
        break;
      case 20:
        if (1 != MessageSwitch.dialogType) {
          return 0;
        }
        if (updateListButtonState(screen, x, y, control, action, true, index, 13)) {
          if (!execute) {
            return 1;
          }
          int result = 2;
          MessageSwitch.closeDialog();
          PageScheduler.activateMapped(20, 1);
          return result;
        }
        break;
      default:
        break;
    }
    return 0;
  }

  public static void showShortagePopup(int currency) {
    HudPainter.focusId = currency;
    GameController.changeState(20, true);
  }

  public static void showBuildingScreen(Building selectedBuilding) {
    HudPainter.selectedBuilding = selectedBuilding;
    GameController.changeState(33, true);
  }

  public static void showBuildingSecondScreen(Building selectedBuilding) {
    HudPainter.selectedBuilding = selectedBuilding;
    GameController.changeState(34, true);
  }

  public static void toggleSpeedUpChoice() {
    speedUpChoice = speedUpChoice == 1 ? 0 : 1;
    drawEnabled = true;
  }

  static boolean handleTouchOnScreen0(int screen, int x, int y, short[][] controls, int action, boolean execute) {
    if (null == controls) {
      return false;
    }
    for (int index = controls.length - 1; index >= 0; index--) {
      switch (controls[index][0]) {
        case 27:
          if (updateButtonState(screen, x, y, controls[index], action, true)) {
            if (!execute) {
              return true;
            }
            return true;
          }
          break;
        default:
          break;
      }
    }
    return false;
  }

  static boolean handleTouchOnScreen1(int screen, int x, int y, short[][] controls, int action, boolean execute) {
    if (null == controls) {
      return false;
    }
    for (int index = controls.length - 1; index >= 0; index--) {
      switch (controls[index][0]) {
        case 27:
          if (handleScreen1Button(screen, x, y, controls[index], action, execute)) {
            return true;
          }
          break;
        default:
          break;
      }
    }
    return false;
  }

  static boolean handleScreen1Button(int screen, int x, int y, short[] control, int action, boolean execute) {
    if (null == control) {
      return false;
    }
    switch (control[7]) {
      case 0:
        if (updateButtonState(screen, x, y, control, action, true)) {
          if (!execute) {
            return true;
          }
          GameController.leaveState(GameCanvasScreen.state);
          GameController.changeState(5, true);
          return true;
        }
        break;
      default:
        if (updateButtonState(screen, x, y, control, action, true)) {
          if (!execute) {
            return true;
          }
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * Updates the pressed flag in [11] of a list button; action 1 is press, 2 release, 3 move.
   * Returns whether the button at the given list position is selected.
   */
  static boolean updateListButtonState(int screen, int x, int y, short[] control, int action, boolean track, int index, int listId) {
    if (null == control) {
      return false;
    }
    if (1 == control[10] && null != sprites[control[5]]) {
      boolean selected = matchesSlot(listId, index);
      if (track) {
        switch (action) {
          case 1:
            {
              if (selected) {
                short oldState = control[11];
                control[11] = 1;
                if (oldState != control[11]) {
                  drawEnabled = true;
                }
                break;
              }
              short oldState = control[11];
              control[11] = 0;
              if (oldState != control[11]) {
                drawEnabled = true;
              }
              break;
            }
          case 2:
            {
              short oldState = control[11];
              control[11] = 0;
              if (oldState != control[11]) {
                drawEnabled = true;
              }
              break;
            }
          case 3:
            {
              short oldState = control[11];
              control[11] = (short) (selected ? 1 : 0);
              if (oldState != control[11]) {
                drawEnabled = true;
              }
              return false;
            }
          default:
            break;
        }
      } else {
        short oldState = control[11];
        control[11] = 0;
        if (oldState != control[11]) {
          drawEnabled = true;
        }
        if (3 == action) {
          return false;
        }
      }
      return selected;
    }
    return false;
  }

  /** Updates the pressed flag in [11] of a button; action 1 is press, 2 release, 3 move. */
  static boolean updateButtonState(int screen, int x, int y, short[] control, int action, boolean track) {
    if (null == control) {
      return false;
    }
    if (1 == control[10] && null != sprites[control[5]]) {
      boolean hit = true;
      if (track) {
        switch (action) {
          case 1:
            if (hit) {
              short oldState = control[11];
              control[11] = 1;
              if (oldState != control[11]) {
                drawEnabled = true;
              }
            }
            break;
          case 2:
            {
              short oldState = control[11];
              control[11] = 0;
              if (oldState != control[11]) {
                drawEnabled = true;
              }
              break;
            }
          case 3:
            {
              short oldState = control[11];
              control[11] = (short) (hit ? 1 : 0);
              if (oldState != control[11]) {
                drawEnabled = true;
              }
              return false;
            }
          default:
            break;
        }
      } else {
        short oldState = control[11];
        control[11] = 0;
        if (oldState != control[11]) {
          drawEnabled = true;
        }
        if (3 == action) {
          return false;
        }
      }
      return hit;
    }
    return false;
  }

  public static void init(String map_path, int layoutCount, int groupCount, boolean loadAll) {
    frames = new short[layoutCount][][];
    sprites = new Board[groupCount][];
    spriteCounts = new short[groupCount];
    playerCounts = new short[groupCount];
    HudPainter.mapPath = map_path;
    for (int group = 0; group < groupCount; group++) {
      sprites[group] = new Board[30];
      spriteCounts[group] = 0;
      playerCounts[group] = 1;
      for (int slot = 0; slot < 30; slot++) {
        sprites[group][slot] = null;
      }
    }
    if (loadAll) {
      ByteIo.openPack(HudPainter.mapPath);
      for (int screen = 0; screen < layoutCount; screen++) {
        loadFrames(screen, false, false, false);
      }
      ByteIo.closePack();
    }
    buildCategoryTables();
  }

  public static void reset() {
    currentSlot = 0;
    main = false;
    message = null;
  }

  /** Fills the item id table of every category in the order of groupKinds. */
  static void buildCategoryTables() {
    groupCount = 8;
    if (groupCount > 0) {
      categoryItemIds = new int[groupCount][50];
      groupSizes = new int[groupCount];
      int category = 0;
      for (int order = 0; order < 8; order++) {
        if (groupKinds[order] == 1) {
          int count = 0;
          int row = 0;
          do {
            categoryItemIds[category][count] = InventoryManager.lookupTableValue(row, 0);
            count++;
            row++;
          } while (count < 15);
          groupSizes[category] = 15;
          category++;
        } else if (groupKinds[order] == 2) {
          int count = 0;
          int row = 0;
          do {
            categoryItemIds[category][count] = GameStateHelper.getCellValue(row++, 0);
          } while (++count < 8);
          groupSizes[category] = 8;
          category++;
        } else {
          int total = BuildingGrid.countLevelOne(groupKinds[order]);
          if (total > 0 && category < groupCount) {
            int count = 0;
            int row = 0;
            do {
              if (1 == BuildingGrid.getTypeStat(groupKinds[order], row, 1) && 1 == BuildingGrid.getTypeStat(groupKinds[order], row, 0)) {
                categoryItemIds[category][count] = BuildingGrid.getTypeStat(groupKinds[order], row, 4);
                count++;
              }
              row++;
            } while (count < total);
            groupSizes[category] = count;
            category++;
          }
        }
      }
      groupOffsets = new int[groupCount];
      int offset = 0;
      for (int index = 0; index < groupCount; index++) {
        if (0 == index) {
          groupOffsets[index] = 0;
        } else {
          groupOffsets[index] = offset;
        }
        offset += groupSizes[index];
      }
    }
  }

  public static Drawable getIconSprite() {
    if (GameCanvasScreen.state == 30) {
      return null;
    }
    if (sprites != null) {
      return sprites[3][0].getSprite();
    }
    return null;
  }

  public static Board getMainBoard() {
    if (sprites != null) {
      return sprites[2][0];
    }
    return null;
  }

  public static void refresh(int screen) {}

  static void unloadLayout(int screen, boolean releaseBoards) {
    if (frames[screen] == null) {
      return;
    }
    if (releaseBoards) {
      releaseBoards(screen);
    }
    for (int index = 0; index < frames[screen].length; index++) {
      frames[screen][index] = null;
    }
    frames[screen] = null;
  }

  /** Releases the boards used by the buttons of a layout; a group's first board goes when no button uses the group. */
  static void releaseBoards(int screen) {
    if (null == frames[screen]) {
      return;
    }
    for (int index = 0; index < frames[screen].length; index++) {
      switch (frames[screen][index][0]) {
        case 27:
          if (null != sprites[frames[screen][index][5]][frames[screen][index][6]]) {
            if (frames[screen][index][8] >= 0) {
              SpriteFactory.releaseObject(sprites[frames[screen][index][5]][frames[screen][index][6]]);
              sprites[frames[screen][index][5]][frames[screen][index][6]] = null;
              playerCounts[frames[screen][index][5]]--;
            }
            spriteCounts[frames[screen][index][5]]--;
            if (spriteCounts[frames[screen][index][5]] <= 0) {
              SpriteFactory.releaseObject(sprites[frames[screen][index][5]][0]);
              sprites[frames[screen][index][5]][0] = null;
            }
          }
          break;
        default:
          break;
      }
    }
  }

  /** Passes a touch to the handler of the given screen. */
  public static boolean handleTouch(int screen, int x, int y, int action, boolean execute) {
    if (null == frames[screen]) {
      return false;
    }
    switch (screen) {
      case 0:
        return handleTouchOnScreen0(screen, x, y, frames[screen], action, execute);
      case 1:
        return handleTouchOnScreen1(screen, x, y, frames[screen], action, execute);
      case 2:
        return scanFrames(screen, x, y, frames[screen], action, execute);
      case 3:
        return checkSwitches(screen, x, y, frames[screen], action, execute);
      case 4:
        return dispatchEntries(screen, x, y, frames[screen], action, execute);
      case 9:
        return dispatchModeEntries(screen, x, y, frames[screen], action, execute);
      case 10:
        return dispatchPlainEntries(screen, x, y, frames[screen], action, execute);
      case 11:
        return dispatchMenuEntries(screen, x, y, frames[screen], action, execute);
      case 13:
      case 18:
      case 19:
        return checkFrames(screen, x, y, frames[screen], action, execute);
      case 16:
        return handleTouchOnScreen16(screen, x, y, frames[screen], action, execute);
      case 17:
        return hitTestFrames(screen, x, y, frames[screen], action, execute);
      case 21:
        return checkEntries(screen, x, y, frames[screen], action, execute);
      case 23:
        return checkActions(screen, x, y, frames[screen], action, execute);
      case 28:
        return checkMenuActions(screen, x, y, frames[screen], action, execute);
      case 30:
        return scanEntriesReverse(screen, x, y, frames[screen], action, execute);
      default:
        return false;
    }
  }

  static void getEntryFrameRect(int x, int y, short[] control, int group, int frame, int[] bounds) {
    sprites[group][control[6]].getSprite().getFrameRect(bounds, frame, control[1] + x, control[2] + y, 0);
  }

  public static final short getLayoutValue(int screen, int control, int field) {
    return frames[screen][control][field];
  }

  /** Looks up the name text of an item; the category is the id divided by 100. */
  public static String getItemName(int itemId) {
    int category = itemId / 100;
    for (int order = 0; order < groupKinds.length; order++) {
      if (category == groupKinds[order]) {
        for (int index = 0; index < groupSizes[order]; index++) {
          if (itemId == categoryItemIds[order][index]) {
            return MapScreenController.getString(8192 + groupOffsets[order] + index);
          }
        }
      }
    }
    return MapScreenController.getString(8192);
  }

  static void drawLayout(Graphics graphics, int screen, int x, int y, short[][] controls) {
    if (null == controls) {
      return;
    }
    for (int index = 0; index < controls.length; index++) {
      if (index != 9 || !QuestManager.questActive || GameCanvasScreen.mapMode != 3) {
        switch (controls[index][0]) {
          case 25:
            if (GameCanvasScreen.mapMode == 0 && controls[index][14] == GameLayout.hiddenTag) {
              break;
            }
            drawCounterText(graphics, screen, x, y, controls[index]);
            break;
          case 27:
            if (GameCanvasScreen.mapMode == 0 && controls[index][17] == GameLayout.hiddenTag) {
              break;
            }
            paintEntry(graphics, screen, x, y, controls[index]);
            break;
          default:
            break;
        }
      }
    }
    drawEnabled = false;
  }

  /** Draws the health bar of the actor in [11], filled in the colour [7], [8], [9]. */
  static void drawHealthBar(Graphics graphics, int screen, short[] control) {
    short actorIndex = control[11];
    if (GameCanvasScreen.units[actorIndex] != null && GameCanvasScreen.units[actorIndex].hitPoints != 0) {
      int ratio = GameCanvasScreen.units[actorIndex].hitPoints * 50 / InventoryManager.lookupTableValue(GameCanvasScreen.units[actorIndex].slotId, 6);
      int offsetX = GameCanvasScreen.units[control[11]].drawX - getLayoutValue(22, GameCanvasScreen.units[control[11]].getFrameBase(), 1);
      int offsetY = GameCanvasScreen.units[control[11]].drawY - getLayoutValue(22, GameCanvasScreen.units[control[11]].getFrameBase(), 2);
      int left = control[1] + offsetX;
      int top = control[2] + offsetY;
      ByteIo.setColorRGB(control[7], control[8], control[9]);
      short height = control[6];
      int width = control[5] * ratio / 50;
      if (width == 0) {
        width++;
      }
      ByteIo.fillArea(left, top, width, height);
    }
  }

  static void drawCounterText(Graphics graphics, int screen, int x, int y, short[] control) {
    if (null == control) {
      return;
    }
    String text;
    if (control[13] == GameLayout.valuePrimary) {
      text = String.valueOf(GameCanvasScreen.coins);
    } else if (control[13] == GameLayout.valueCapped) {
      if (GameCanvasScreen.energy >= (10 + GameCanvasScreen.level - 1) && !QuestManager.questActive) {
        text = String.valueOf((10 + GameCanvasScreen.level - 1));
      } else {
        text = String.valueOf(GameCanvasScreen.energy);
      }
    } else {
      text = String.valueOf(GameCanvasScreen.cash);
    }
    drawTextField(graphics, screen, x, y, control, text);
  }

    public static int firstVisibleRow;
    public static int riseOffset;
    public static boolean initScrollable;

    static void paintEntry(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }

        switch (entry[5]) {
            case 2:
                if (GameCanvasScreen.state != 37) {
                    switch (entry[7]) {
                        case 9:
                            drawFrame(graphics, screen, x, y, entry);
                            ByteIo.setColor(16312360);
                            int barWidth = GameLayout.expBarWidth * GameCanvasScreen.experience / (GameCanvasScreen.nextLevelXp - 1);
                            if (barWidth > GameLayout.expBarWidth) {
                                barWidth = GameLayout.expBarWidth;
                            }

                            ByteIo.drawBar(graphics, GameLayout.expBarX, GameLayout.expBarY,
                                    barWidth, GameLayout.expBarHeight);
                            break;
                        default:
                            drawFrame(graphics, screen, x, y, entry);
                    }
                }
                break;
            case 12:
                if (GameCanvasScreen.state != 37 && GameCanvasScreen.units[0] != null && GameCanvasScreen.units[3] != null) {
                    if (GameCanvasScreen.units[0].activeSkill > -1 && entry[17] == 0) {
                        int frame = 35 + GameCanvasScreen.units[0].activeSkill;
                        if (!QuestManager.questActive) {
                            drawFrame(graphics, screen, x, y, entry, frame);
                        } else if (QuestManager.questIndex == 57) {
                            if ((System.currentTimeMillis() & 256L) == 0L) {
                                break;
                            }

                            drawFrame(graphics, screen, x, y, entry, frame);
                        } else {
                            drawFrame(graphics, screen, x, y, entry, frame);
                        }
                    }

                    if (GameCanvasScreen.units[3].activeSkill > -1 && entry[17] == 1) {
                        drawFrame(graphics, screen, x, y, entry, 35 + GameCanvasScreen.units[3].activeSkill);
                    }
                }
                break;
            case 20:
                switch (entry[7]) {
                    case 1:
                        if (GameCanvasScreen.state == 30
                                && (GameCanvasScreen.state == 37
                                || GameCanvasScreen.mapMode != 5
                                && GameCanvasScreen.mapMode != 3)
                                && !GameCanvasScreen.questFlag
                                && GameCanvasScreen.mapMode != 4) {
                            if (!QuestManager.questActive
                                    || QuestManager.questActive
                                    && QuestManager.currentQuest[0] == 1) {
                                GameCanvasScreen.pendingMenu = true;
                            }
                        }
                        break;
                    case 3:
                        if (GameCanvasScreen.state != 30
                                || GameCanvasScreen.state != 37 && GameCanvasScreen.mapMode == 5
                                || GameCanvasScreen.questFlag) {
                            break;
                        }

                        if (QuestManager.questActive) {
                            if (QuestManager.currentQuest[2] == 18 && GameCanvasScreen.confirmed && GameCanvasScreen.canAct) {
                                GameCanvasScreen.pendingDialog = true;
                                drawFrame(graphics, screen, x, y, entry);
                            }
                        } else if (GameCanvasScreen.confirmed
                                && GameCanvasScreen.canAct
                                && !MessageSwitch.dialogOpen) {
                            GameCanvasScreen.pendingDialog = true;
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 4:
                        if (GameCanvasScreen.state == 37
                                || GameCanvasScreen.state != 37 && GameCanvasScreen.mapMode == 5
                                || GameCanvasScreen.turnOrder == null
                                || GameCanvasScreen.questFlag) {
                            break;
                        }

                        if (GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].slotIndex >= GameLayout.playerSlotCount) {
                            drawFrame(graphics, screen, x, y, entry, 5);
                        } else {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 10:
                        if (GameCanvasScreen.state == 37
                                || GameCanvasScreen.state != 37 && GameCanvasScreen.mapMode == 5
                                || GameCanvasScreen.questFlag
                                || GameCanvasScreen.turnOrder == null) {
                            break;
                        }

                        if (GameCanvasScreen.itemSlots[entry[16]] >= GameLayout.playerSlotCount) {
                            drawFrame(graphics, screen, x, y, entry, 11);
                        } else {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 17:
                        if (GameCanvasScreen.state == 37) {
                            break;
                        }

                        if (GameCanvasScreen.mapMode == 0) {
                            if (GameCanvasScreen.slotCursor == entry[16]) {
                                if (InventoryManager.countFilledSlots(0) > 0) {
                                    drawFrame(graphics, screen, x, y, entry, 16);
                                }
                            }
                        } else if (GameCanvasScreen.canAct && GameCanvasScreen.mapMode == 2 && (GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].slotIndex == entry[16]
                                || BattleController.codeToSlot(currentSlot) == entry[16]) && GameCanvasScreen.battleState != 0 && GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].hitPoints > 0) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 18:
                        if (GameCanvasScreen.state != 37 && GameCanvasScreen.mapMode == 2
                                && (GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].slotIndex == entry[16]
                                || BattleController.codeToSlot(currentSlot) == entry[16])
                                && GameCanvasScreen.battleState != 0
                                && GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].hitPoints > 0
                                && GameCanvasScreen.canAct
                                && (System.currentTimeMillis() & 256L) == 0L) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 33:
                        if (GameCanvasScreen.state == 37
                                || GameCanvasScreen.state != 37 && GameCanvasScreen.mapMode == 5
                                || GameCanvasScreen.questFlag) {
                            break;
                        }

                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    default:
                        drawFrame(graphics, screen, x, y, entry);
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
                    drawFrame(graphics, screen, x, y, entry);
                }
                break;
            case 27:
                if (GameCanvasScreen.state != 37 && !(GameCanvasScreen.state != 37 && GameCanvasScreen.mapMode == 5) && !GameCanvasScreen.questFlag && GameCanvasScreen.turnOrder != null) {
                    int slotIndex = GameCanvasScreen.itemSlots[entry[16]];
                    drawFrame(graphics, screen, x, y, entry, GameCanvasScreen.units[slotIndex].slotId);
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
                drawFrame(graphics, screen, x, y, entry);
        }
    }

    static void paintEntries(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }

        for (int index = 0; index < entries.length; ++index) {
            if (index != 76 || !QuestManager.questActive || GameCanvasScreen.mapMode != 3) {
                switch (entries[index][0]) {
                    case 23:
                        if (GameCanvasScreen.state == 39 && entries[index][12] == GameLayout.softkeyMax
                                || (GameCanvasScreen.state == 37 &&
                                ((entries[index][12] == GameLayout.softkeyLeftX && GameCanvasScreen.mapMode != 6) || (entries[index][12] == GameLayout.softkeyRightX && GameCanvasScreen.mapMode == 6)))) {
                            fillRectEntry(graphics, screen, x, y, entries[index]);
                        } else if (GameCanvasScreen.state != 37) {
                            if (GameCanvasScreen.mapMode == 4 && entries[index][12] == GameLayout.softkeyTopY) {
                                fillRectEntry(graphics, screen, x, y, entries[index]);
                            } else if (!(GameCanvasScreen.mapMode == 0 && entries[index][12] != GameLayout.softkeySlot && entries[index][12] != GameLayout.softkeyAlpha
                                    || GameCanvasScreen.mapMode == 3 && entries[index][12] != GameLayout.softkeyIndex
                                    || GameCanvasScreen.mapMode == 2 && entries[index][12] != GameLayout.softkeyAlpha
                                    || GameCanvasScreen.mapMode == 4 && entries[index][12] != GameLayout.softkeyTopY
                                    || GameCanvasScreen.mapMode == 1 && entries[index][12] != GameLayout.softkeyBottomY
                                    || GameCanvasScreen.mapMode == 5)) {
                                drawHealthBar(graphics, screen, entries[index]);
                            }
                        }
                        break;
                    case 24:
                        if (!((GameCanvasScreen.mapMode == 0 && entries[index][14] != GameLayout.softkeySlot
                                || GameCanvasScreen.mapMode == 3 && entries[index][14] != GameLayout.softkeyIndex
                                || GameCanvasScreen.mapMode == 2 && entries[index][14] != GameLayout.softkeyAlpha
                                || GameCanvasScreen.mapMode == 4 && entries[index][14] != GameLayout.softkeyTopY
                                || GameCanvasScreen.mapMode == 1 && entries[index][14] != GameLayout.softkeyBottomY
                                || GameCanvasScreen.mapMode == 5) && GameCanvasScreen.state != 37 && GameCanvasScreen.state != 39
                                || entries[index][14] != GameLayout.softkeyMax && GameCanvasScreen.state == 39
                                || (entries[index][14] != GameLayout.softkeyLeftX && GameCanvasScreen.mapMode != 6
                                || entries[index][14] != GameLayout.softkeyRightX && GameCanvasScreen.mapMode == 6) && GameCanvasScreen.state == 37)) {
                            if (entries[index][13] == -1) {
                                drawLabel(graphics, screen, x, y, entries[index], null);
                            } else {
                                String text;
                                if (GameCanvasScreen.state == 37) {
                                    if (GameCanvasScreen.mapMode == 6) {
                                        text = MapScreenController.getString(entries[index][11]);
                                    } else {
                                        text = String.valueOf(entries[index][13] + 1);
                                    }
                                } else {
                                    int row = GameCanvasScreen.mapScroll;
                                    if (GameCanvasScreen.mapMode == 3) {
                                        row += GameLayout.categorySlots;
                                    }

                                    if (GameCanvasScreen.mapMode == 3 && InventoryManager.countFilledSlots(1) <= 0 && GameCanvasScreen.mapTab == 10) {
                                        text = MapScreenController.getString(11356);
                                    } else if (GameCanvasScreen.mapMode == 0 && InventoryManager.countFilledSlots(0) <= 0) {
                                        text = MapScreenController.getString(11355);
                                    } else if (GameCanvasScreen.state == 40 && entries[index][14] == GameLayout.softkeyMax) {
                                        text = MapScreenController.getString(entries[index][11]);
                                    } else {
                                        if (GameCanvasScreen.mapMode == 0 && GameCanvasScreen.mapMode == 1 && GameCanvasScreen.state != 37) {
                                            break;
                                        }

                                        if (GameCanvasScreen.mapTab == 11 && GameCanvasScreen.mapMode == 3) {
                                            text = MapScreenController.getString(entries[index][11] + GameCanvasScreen.mapScroll);
                                        } else {
                                            text = MapScreenController.getString(entries[index][11] + GameCanvasScreen.inventory[row][0]);
                                        }
                                    }
                                }

                                drawLabel(graphics, screen, x, y, entries[index], text);
                            }
                        }
                        break;
                    case 25:
                        if (!((GameCanvasScreen.mapMode == 0 && entries[index][14] != GameLayout.softkeySlot
                                || GameCanvasScreen.mapMode == 3 && entries[index][14] != GameLayout.softkeyIndex
                                || GameCanvasScreen.mapMode == 2 && entries[index][14] != GameLayout.softkeyAlpha
                                || GameCanvasScreen.mapMode == 4 && entries[index][14] != GameLayout.softkeyTopY
                                || GameCanvasScreen.mapMode == 1 && entries[index][14] != GameLayout.softkeyBottomY
                                || GameCanvasScreen.mapMode == 5) && GameCanvasScreen.state != 37 && GameCanvasScreen.state != 39
                                || entries[index][14] != GameLayout.softkeyMax && GameCanvasScreen.state == 39
                                || (entries[index][14] != GameLayout.softkeyLeftX && GameCanvasScreen.mapMode != 6
                                || entries[index][14] != GameLayout.softkeyRightX && GameCanvasScreen.mapMode == 6) && GameCanvasScreen.state == 37)) {
                            paintValue(graphics, screen, x, y, entries[index]);
                        }
                        break;
                    case 27:
                        if ((index == 76 || index == 27 || index == 80) && GameCanvasScreen.state != 30) {
                            break;
                        }

                        if ((GameCanvasScreen.mapMode == 0 && entries[index][17] != GameLayout.softkeySlot && entries[index][17] != GameLayout.softkeyAlpha
                                || GameCanvasScreen.mapMode == 3 && entries[index][17] != GameLayout.softkeyIndex
                                || GameCanvasScreen.mapMode == 2 && entries[index][17] != GameLayout.softkeyAlpha
                                || GameCanvasScreen.mapMode == 4 && entries[index][17] != GameLayout.softkeyTopY
                                || GameCanvasScreen.mapMode == 1 && entries[index][17] != GameLayout.softkeyBottomY
                                || GameCanvasScreen.mapMode == 5) && GameCanvasScreen.state != 37 && GameCanvasScreen.state != 39
                                || entries[index][17] != GameLayout.softkeyMax && GameCanvasScreen.state == 39
                                || (entries[index][17] != GameLayout.softkeyLeftX && GameCanvasScreen.mapMode != 6
                                || entries[index][17] != GameLayout.softkeyRightX && GameCanvasScreen.mapMode == 6) && GameCanvasScreen.state == 37
                                || index == 77 && GameCanvasScreen.mapMode == 6 && GameCanvasScreen.state == 37) {
                            break;
                        }

                        if ((index == 80 || index == 27 || index == 85) && !QuestManager.questActive) {
                            GameCanvasScreen.pendingDialog = true;
                        }

                        if (index == 80 && QuestManager.questActive) {
                            GameCanvasScreen.pendingDialog = true;
                        }

                        paintAction2(graphics, screen, x, y, entries[index]);
                }
            }
        }

    }

    static void paintValue(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }

        if (GameCanvasScreen.mapMode == 3 && InventoryManager.countFilledSlots(1) <= 0 && GameCanvasScreen.mapTab == 10) {
            return;
        }

        String text;
        if (GameCanvasScreen.state == 37) {
            int member;
            if (GameCanvasScreen.mapMode == 6) {
                member = GameCanvasScreen.stageRecords[GameCanvasScreen.stageIndex - 1];
            } else {
                member = GameCanvasScreen.stageRecords[entry[13]];
            }

            text = String.valueOf(InventoryManager.lookupField(member, 4));
        } else if (GameCanvasScreen.mapMode == 2) {
            if (entry[11] != -1) {
                if (GameCanvasScreen.units[entry[13]].hitPoints <= 0) {
                    return;
                }

                text = String.valueOf(GameCanvasScreen.units[entry[13]].hitPoints);
                x = GameCanvasScreen.units[entry[13]].drawX - getLayoutValue(22,
                        GameCanvasScreen.units[entry[13]].getFrameBase(), 1);
                y = GameCanvasScreen.units[entry[13]].drawY - getLayoutValue(22,
                        GameCanvasScreen.units[entry[13]].getFrameBase(), 2);
            } else {
                y = 2 * riseOffset;
                if (GameCanvasScreen.battleState == 4) {
                    short slot = entry[13];
                    boolean gained = GameStateHelper.getCellValue(GameCanvasScreen.units[slot].activeSkill, 3) == 4;
                    boolean lost = GameStateHelper.getCellValue(GameCanvasScreen.units[slot].activeSkill, 3) == 1;
                    if (!(gained && GameCanvasScreen.units[slot].sprite != null
                            || lost && GameCanvasScreen.units[slot].sprite != null)) {
                        return;
                    }

                    text = null;
                    if (gained) {
                        text = new StringBuffer().append("+").append(String.valueOf(GameCanvasScreen.effectAmount)).toString();
                        if (slot == 0) {
                            --riseOffset;
                        }
                    }

                    if (lost) {
                        text = new StringBuffer().append("-").append(String.valueOf(GameCanvasScreen.effectAmount)).toString();
                        if (slot == 3) {
                            --riseOffset;
                        }
                    }
                } else {
                    if (!(GameCanvasScreen.damage != 0 && BattleController.codeToSlot(
                            currentSlot) == entry[13])) {
                        return;
                    }

                    text = new StringBuffer().append("-").append(String.valueOf(GameCanvasScreen.damage)).toString();
                    --riseOffset;
                }
            }
        } else {
            int row = firstVisibleRow + entry[13];
            text = "";
            if (GameCanvasScreen.mapTab == 11) {
                int price = GameStateHelper.getCellValue(row, 5);
                if (entry[11] == 1) {
                    text = String.valueOf(GameStateHelper.getCellValue(row, 4));
                } else if (GameCanvasScreen.coins >= price) {
                }
            } else if (GameCanvasScreen.mapTab != 10 || entry[11] != 0) {
                int limit = InventoryManager.countFilledSlots(0);
                if (GameCanvasScreen.mapMode == 3) {
                    row += GameLayout.categorySlots;
                    limit = InventoryManager.countFilledSlots(1) + GameLayout.categorySlots;
                }

                text = String.valueOf(GameCanvasScreen.inventory[row][1]);
                if (row >= limit) {
                    return;
                }
            }
        }

        drawTextField(graphics, screen, x, y, entry, text);
    }

    static void paintAction2(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }

        switch (entry[5]) {
            case 11: {
                int member = GameCanvasScreen.stageRecords[entry[16]];
                drawFrame(graphics, screen, x, y, entry,
                        InventoryManager.typeCode(InventoryManager.lookupField(member, 3)),
                        InventoryManager.toIndex(
                                InventoryManager.lookupField(member, 3),
                                InventoryManager.lookupField(member, 2)), -1);
                break;
            }
            case 12:
                if (InventoryManager.countFilledSlots(1) > 0 || GameCanvasScreen.mapTab != 10 || GameCanvasScreen.state == 37) {
                    if (GameCanvasScreen.mapMode != 6) {
                        int row = firstVisibleRow + entry[16] + GameLayout.categorySlots;
                        int frame;
                        if (GameCanvasScreen.mapTab == 11) {
                            frame = 35 + firstVisibleRow + entry[16];
                        } else {
                            if (GameCanvasScreen.inventory[row][1] <= 0) {
                                break;
                            }

                            frame = 35 + (GameCanvasScreen.inventory[row][0]);
                        }

                        drawFrame(graphics, screen, x, y, entry, frame);
                    } else {
                        int member = GameCanvasScreen.stageRecords[GameCanvasScreen.stageIndex - 1];
                        drawFrame(graphics, screen, x, y, entry,
                                InventoryManager.typeCode(InventoryManager.lookupField(member, 3)),
                                InventoryManager.toIndex(
                                        InventoryManager.lookupField(member, 3),
                                        InventoryManager.lookupField(member, 2)), -1);
                    }
                }
                break;
            case 18:
                if (GameCanvasScreen.state == 39) {
                    drawFrame(graphics, screen, x, y, entry);
                }
                break;
            case 20:
                boolean highlighted = MenuController.rowForSlot(currentSlot) == entry[16]
                        && GameCanvasScreen.mapMode == 0
                        && GameCanvasScreen.slotCursor < GameLayout.playerSlotCount
                        || MenuController.rowForSlot(currentSlot) == entry[16]
                        && GameCanvasScreen.mapMode == 3;
                switch (entry[7]) {
                    case 0:
                        if (GameCanvasScreen.state != 37
                                && !QuestManager.questActive) {
                            GameCanvasScreen.pendingDialog = true;
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 1:
                        if (!QuestManager.questActive
                                || QuestManager.questActive
                                && QuestManager.currentQuest[2] != 0) {
                            if (!(GameCanvasScreen.mapMode == 0)
                                    || GameCanvasScreen.mapMode == 0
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
                            if (GameCanvasScreen.mapMode == 1) {
                                GameCanvasScreen.pendingMenu = false;
                                GameCanvasScreen.menuOpened = true;
                                if ((System.currentTimeMillis() & 256L) != 0L) {
                                    drawFrame(graphics, screen, x, y, entry);
                                } else {
                                    drawFrame(graphics, screen, x, y, entry, 39);
                                }
                            }
                        } else if (GameCanvasScreen.mapMode == 1
                                && QuestManager.currentQuest[2] == 15) {
                            GameCanvasScreen.pendingMenu = false;
                            GameCanvasScreen.menuOpened = true;
                            if ((System.currentTimeMillis() & 256L) != 0L) {
                                drawFrame(graphics, screen, x, y, entry);
                            } else {
                                drawFrame(graphics, screen, x, y, entry, 39);
                            }
                        }
                        break;
                    case 6:
                        short itemSlot = entry[16];
                        if (null == GameCanvasScreen.units[itemSlot]) {
                            return;
                        }

                        if (GameCanvasScreen.units[itemSlot].hitPoints > 0) {
                            paintAt(graphics, screen, entry);
                        }
                        break;
                    case 7:
                        if (!GameCanvasScreen.canAct) {
                            return;
                        }

                        short targetSlot = entry[16];
                        if (GameCanvasScreen.units[targetSlot].hitPoints != 0) {
                            boolean exactMatch;
                            boolean partialMatch;
                            if (GameCanvasScreen.mapMode == 0) {
                                if (targetSlot < 0) {
                                    return;
                                }

                                int rowType = GameCanvasScreen.inventory[GameCanvasScreen.mapScroll][0];
                                exactMatch = InventoryManager.lookupTableValue(rowType, 11)
                                        == GameCanvasScreen.units[targetSlot].unitClass;
                                partialMatch = InventoryManager.lookupTableValue(rowType, 12)
                                        == GameCanvasScreen.units[targetSlot].unitClass;
                            } else {
                                exactMatch = InventoryManager.lookupTableValue(
                                        GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].slotId,
                                        11) == GameCanvasScreen.units[targetSlot].unitClass;
                                partialMatch = InventoryManager.lookupTableValue(
                                        GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].slotId,
                                        12) == GameCanvasScreen.units[targetSlot].unitClass;
                            }

                            if (exactMatch) {
                                drawFrame(graphics, screen, x, y, entry);
                            } else if (partialMatch) {
                                drawFrame(graphics, screen, x, y, entry, 8);
                            } else {
                                drawFrame(graphics, screen, x, y, entry, 46);
                            }
                        }
                        break;
                    case 14:
                        if (GameCanvasScreen.state == 37) {
                            if (GameCanvasScreen.stageIndex == entry[16]) {
                                drawFrame(graphics, screen, x, y, entry, 15);
                            } else if (GameCanvasScreen.stageIndex - 1 == entry[16]) {
                                drawFrame(graphics, screen, x, y, entry, 52);
                            } else {
                                drawFrame(graphics, screen, x, y, entry);
                            }
                        } else if (entry[16] < InventoryManager.countFilledSlots(0)) {
                            if (highlighted) {
                                drawFrame(graphics, screen, x, y, entry, 15);
                            } else {
                                drawFrame(graphics, screen, x, y, entry);
                            }
                        }
                        break;
                    case 19:
                        if (GameCanvasScreen.state != 37 && firstVisibleRow > 0) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 20:
                        if (GameCanvasScreen.state == 37) {
                            return;
                        }

                        int lastRow;
                        int pageSize;
                        if (GameCanvasScreen.mapMode == 3) {
                            if (GameCanvasScreen.mapTab == 11) {
                                lastRow = 7;
                            } else {
                                lastRow = InventoryManager.countFilledSlots(1) - 1;
                            }

                            pageSize = GameLayout.altPageSize;
                        } else {
                            lastRow = InventoryManager.countFilledSlots(0) - 1;
                            pageSize = GameLayout.mainPageSize;
                        }

                        if (firstVisibleRow + pageSize <= lastRow) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 21:
                        if (GameCanvasScreen.mapTab == 11) {
                            drawFrame(graphics, screen, x, y, entry, 22);
                        } else {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 23:
                        if (!(InventoryManager.countFilledSlots(1) <= 0 && GameCanvasScreen.mapTab == 10
                                || (!highlighted || GameCanvasScreen.subScreen != 21)
                                && (!QuestManager.questActive
                                || GameCanvasScreen.mapScroll != entry[16]))) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    default:
                        if (entry[7] != 24 || InventoryManager.countFilledSlots(1) > 0) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 25:
                        if (!MessageSwitch.dialogOpen && GameCanvasScreen.state == 30) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 31:
                    case 32:
                        if (GameCanvasScreen.state == 40 || GameCanvasScreen.state == 37) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 34:
                        if (GameCanvasScreen.mapTab == 11) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 35:
                        if (entry[16] == currentSlot) {
                            drawFrame(graphics, screen, x, y, entry, 36);
                        } else {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    case 37:
                        if ((System.currentTimeMillis() & 256L) != 0L) {
                            drawFrame(graphics, screen, x, y, entry);
                        } else {
                            drawFrame(graphics, screen, x, y, entry, 38);
                        }
                        break;
                }
                break;
            case 27: {
                if (GameCanvasScreen.state == 37) {
                    int member = GameCanvasScreen.stageRecords[entry[16]];
                    drawFrame(graphics, screen, x, y, entry,
                            InventoryManager.typeCode(InventoryManager.lookupField(member, 3)),
                            InventoryManager.toIndex(
                                    InventoryManager.lookupField(member, 3),
                                    InventoryManager.lookupField(member, 2)), -1);
                } else {
                    int row = firstVisibleRow + entry[16];
                    if (row < InventoryManager.countFilledSlots(0)) {
                        drawFrame(graphics, screen, x, y, entry,
                                GameCanvasScreen.inventory[row][0]);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    static void paintAt(Graphics graphics, int screen, short[] entry) {
        drawFrame(graphics, screen, GameCanvasScreen.units[entry[16]].drawX - getLayoutValue(22,
                        GameCanvasScreen.units[entry[16]].getFrameBase(), 1),
                GameCanvasScreen.units[entry[16]].drawY - getLayoutValue(22,
                        GameCanvasScreen.units[entry[16]].getFrameBase(), 2), entry);
    }

    static void paintOverlays(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }

        for (int index = 0; index < entries.length; ++index) {
            switch (entries[index][0]) {
                case 23:
                    if (entries[index][12] != GameLayout.softkeyMax) {
                        short flagIndex = entries[index][12];
                        if (!GameCanvasScreen.hintShown[flagIndex]) {
                            fillRectEntry(graphics, screen, x, y, entries[index]);
                        }
                    }
                    break;
                case 24:
                    if (entries[index][14] != GameLayout.softkeyMax) {
                        if (index == 2 && (MessageSwitch.dialogOpen || QuestManager.questActive && QuestManager.currentQuest[0] == 0)) {
                            break;
                        }

                        String text = MapScreenController.getString(entries[index][11]);
                        drawLabel(graphics, screen, x, y, entries[index], text);
                    }
                    break;
                case 25:
                    if (entries[index][14] != GameLayout.softkeyMax) {
                        drawCounter(graphics, screen, x, y, entries[index]);
                    }
                    break;
                case 27:
                    if (entries[index][17] != GameLayout.softkeyMax) {
                        drawVisibleItem(graphics, screen, x, y, entries[index]);
                    }
            }
        }

    }

    public static int baseIndex;

    public static int categoryItemCount;

    public static int columnCount;

    public static int categoryLastListIndex;

    public static int cursorOffset;

    public static int cursorOffsetX;

    public static int cursorOffsetY;

    public static int infoMode;

    public static boolean inPreview = false;

    public static int currentCategory;

    public static Building upgradeTarget;

    static void drawCounter(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }
        switch (entry[13]) {
            case 0:
            case 1: {
                short slot = entry[14];
                if (slot != -1 && !GameCanvasScreen.slotLocked[slot]) {
                    int itemId = GameCanvasScreen.slots[slot].id;
                    int value = InventoryManager.lookupTableValue(itemId, 2);
                    int half = value / 2;
                    if (entry[13] == 0) {
                        drawTextField(graphics, screen, x, y, entry, String.valueOf(value));
                    } else if (entry[13] == 1) {
                        drawTextField(graphics, screen, x, y, entry, String.valueOf(half));
                    }
                }
                break;
            }
            case 2: {
                drawTextField(graphics, screen, scrollShiftX + x, y, entry, String.valueOf(GameCanvasScreen.chestReward));
                break;
            }
            case 4: {
                drawTextField(graphics, screen, scrollShiftX + x, y, entry, String.valueOf(GameCanvasScreen.minigameScore));
            }
        }
    }

    static void drawVisibleItem(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }
        switch (entry[5]) {
            case 11: {
                short slot = entry[16];
                drawFrame(graphics, screen, x, y, entry, GameCanvasScreen.slots[slot].id + 20);
                break;
            }
            case 18: {
                switch (entry[7]) {
                    case 52: {
                        if (!GameCanvasScreen.slotLocked[entry[16]]) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    }
                    case 53: {
                        if (GameFlow.eventShopIndexFromSlot(currentSlot) != entry[16] || QuestManager.questActive) {
                            drawFrame(graphics, screen, x, y, entry);
                        } else {
                            drawFrame(graphics, screen, x, y, entry, 63);
                        }
                        break;
                    }
                    case 54: {
                        if (GameFlow.eventShopIndexFromSlot(currentSlot) != entry[16] || QuestManager.questActive) {
                            drawFrame(graphics, screen, x, y, entry);
                        } else {
                            drawFrame(graphics, screen, x, y, entry, 64);
                        }
                        break;
                    }
                    case 77: {
                        // nothing is drawn for this frame
                        break;
                    }
                    case 55: {
                        if (!MessageSwitch.dialogOpen
                                && (!QuestManager.questActive || QuestManager.currentQuest[0] != 0)) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    }
                    default: {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                }
                break;
            }
            case 20: {
                if (entry[7] == 34) {
                    if (GameCanvasScreen.hintHidden) {
                        return;
                    }
                    drawFrame(graphics, screen, x, y, entry);
                }
                break;
            }
            default: {
                if (entry[7] != 52) {
                    drawFrame(graphics, screen, x, y, entry);
                }
                break;
            }
        }
    }

    static void drawItemList(Graphics graphics, int screen, int x, int y, short[][] list) {
        if (null == list) {
            return;
        }
        int idx = 0;
        while (idx < list.length) {
            if (idx != 14) {
                switch (list[idx][0]) {
                    case 24: {
                        if (currentCategory == list[idx][13]) {
                            String label = "";
                            if (GameCanvasScreen.listLevel != 0) {
                                int slot = inventoryScrollOffset + cursorOffset;
                                int row = InventoryManager.offsetForGroup(currentCategory, slot);
                                if (currentCategory == 1) {
                                    label = MapScreenController.getString(8227 + GameCanvasScreen.inventory[row][0]);
                                } else {
                                    label = MapScreenController.getString(8212 + GameCanvasScreen.inventory[row][0]);
                                }
                            } else {
                                label = MapScreenController.getString(list[idx][11]);
                            }
                            drawLabel(graphics, screen, x, y, list[idx], label);
                        }
                        if (inPreview && list[idx][14] == 50 && currentCategory == 0) {
                            String label = MapScreenController.getString(list[idx][11]);
                            drawLabel(graphics, screen, x, y, list[idx], label);
                        }
                        if (51 == idx && inPreview && currentCategory == 1) {
                            int slot = inventoryScrollOffset + cursorOffset;
                            int row = InventoryManager.offsetForGroup(currentCategory, slot);
                            String label = MapScreenController.getString(11369 + GameCanvasScreen.inventory[row][0]);
                            drawLabel(graphics, screen, x, y, list[idx], label);
                        }
                        if (15 == idx && GameCanvasScreen.listLevel != 0 && !MessageSwitch.dialogOpen) {
                            String label = MapScreenController.getString(list[idx][11]);
                            if (inPreview) {
                                label = MapScreenController.getString(11377);
                            }
                            drawLabel(graphics, screen, x, y, list[idx], label);
                        }
                        break;
                    }
                    case 23: {
                        fillRectEntry(graphics, screen, x, y, list[idx]);
                        break;
                    }
                    case 25: {
                        switch (list[idx][11]) {
                            case 0: {
                                drawTextField(graphics, screen, x, y, list[idx], String.valueOf(GameCanvasScreen.coins));
                                break;
                            }
                            case 1: {
                                if (GameCanvasScreen.secondaryVisible) {
                                    drawTextField(graphics, screen, x, y, list[idx], String.valueOf(GameCanvasScreen.gems));
                                }
                                break;
                            }
                            case 2: {
                                StringBuffer strbuffer = new StringBuffer();
                                strbuffer.append(GameCanvasScreen.population);
                                strbuffer.append(" / ");
                                strbuffer.append(GameCanvasScreen.populationCap);
                                drawTextField(graphics, screen, x, y, list[idx], String.valueOf(strbuffer));
                                break;
                            }
                            case 51: {
                                int slot = inventoryScrollOffset + cursorOffset;
                                if (inPreview && currentCategory == 0) {
                                    int value = InventoryManager.lookupTableValue(GameCanvasScreen.inventory[InventoryManager.offsetForGroup(currentCategory, slot)][0], 6);
                                    drawTextField(graphics, screen, scrollShiftX + x, y, list[idx], String.valueOf(value));
                                }
                                break;
                            }
                            case 52: {
                                int slot = inventoryScrollOffset + cursorOffset;
                                if (inPreview && currentCategory == 0) {
                                    int value = InventoryManager.lookupTableValue(GameCanvasScreen.inventory[InventoryManager.offsetForGroup(currentCategory, slot)][0], 7);
                                    drawTextField(graphics, screen, scrollShiftX + x, y, list[idx], String.valueOf(value));
                                }
                                break;
                            }
                            case 54: {
                                int slot = inventoryScrollOffset + cursorOffset;
                                if (inPreview && currentCategory == 0) {
                                    int value = InventoryManager.lookupTableValue(GameCanvasScreen.inventory[InventoryManager.offsetForGroup(currentCategory, slot)][0], 9);
                                    drawTextField(graphics, screen, scrollShiftX + x, y, list[idx], String.valueOf(value));
                                }
                                break;
                            }
                            case 53: {
                                int slot = inventoryScrollOffset + cursorOffset;
                                if (inPreview && currentCategory == 0) {
                                    int value = InventoryManager.lookupTableValue(GameCanvasScreen.inventory[InventoryManager.offsetForGroup(currentCategory, slot)][0], 8);
                                    drawTextField(graphics, screen, scrollShiftX + x, y, list[idx], String.valueOf(value));
                                }
                                break;
                            }
                            case 5: {
                                int slot = inventoryScrollOffset + list[idx][13];
                                int row = InventoryManager.offsetForGroup(currentCategory, slot);
                                int amount = GameCanvasScreen.inventory[row][1];
                                int itemCount = InventoryManager.countFilledSlots(currentCategory);
                                if (amount != 0) {
                                    if (slot < itemCount) {
                                        drawTextField(graphics, screen, x, y, list[idx], new StringBuffer().append("X").append(String.valueOf(amount)).toString());
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 27: {
                        drawOptionalItem(graphics, screen, x, y, list[idx]);
                        break;
                    }
                }
            }
            idx++;
        }
    }

    static void drawOptionalItem(Graphics graphics, int screen, int x, int y, short[] entry) {
        int itemCount;
        if (null == entry) {
            return;
        }
        switch (entry[5]) {
            case 2: {
                switch (entry[7]) {
                    case 13: {
                        if (GameCanvasScreen.secondaryVisible) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                    }
                    break;
                    case 33: {
                        drawFrame(graphics, screen, x, y, entry);
                    }
                    break;
                    default: {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (entry[7]) {
                    case 15: {
                        if (!MessageSwitch.dialogOpen) {
                            if (currentCategory == 0 && categoryItemCount > 0 && !inPreview) {
                                if (GameCanvasScreen.listLevel > 0 && !MessageSwitch.dialogOpen) {
                                    GameCanvasScreen.actionButtonShown = true;
                                    drawFrame(graphics, screen, x, y, entry);
                                } else {
                                    GameCanvasScreen.actionButtonShown = false;
                                }
                            } else {
                                GameCanvasScreen.actionButtonShown = false;
                            }
                        }
                    }
                    break;
                    case 6: {
                        if (!MessageSwitch.dialogOpen) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                    }
                    break;
                    default: {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (entry[7]) {
                    case 14:
                    case 3:
                    case 13: {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                    case 0: {
                        itemCount = InventoryManager.countFilledSlots(currentCategory);
                        if (inventoryScrollOffset + entry[16] < itemCount) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                        break;
                    }
                    case 25:
                    case 24:
                    case 23:
                    case 22: {
                        if (inPreview && currentCategory == 0) {
                            drawFrame(graphics, screen, x, y, entry);
                            break;
                        }
                        break;
                    }
                    case 30:
                    case 33: {
                        if (!inPreview) {
                            return;
                        }
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                    case 9: {
                        if (entry[16] >= 2) {
                            return;
                        }
                        if (currentCategory == entry[16]) {
                            if (GameCanvasScreen.listLevel > 0) {
                                drawFrame(graphics, screen, x, y, entry, 10);
                            } else {
                                drawFrame(graphics, screen, x, y, entry, 34);
                            }
                        } else {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                    }
                    break;
                    default: {
                        drawFrame(graphics, screen, x, y, entry);
                    }
                    break;
                }
                break;
            }
            case 9: {
                if (entry[16] < 0 && !inPreview) {
                    return;
                }
                int slot;
                if (entry[16] < 0 && inPreview) {
                    slot = inventoryScrollOffset + cursorOffset;
                } else {
                    slot = inventoryScrollOffset + entry[16];
                }
                itemCount = InventoryManager.countFilledSlots(currentCategory);
                if (slot < itemCount) {
                    int row = InventoryManager.offsetForGroup(currentCategory, slot);
                    if (currentCategory == 0) {
                        drawFrame(graphics, screen, x, y, entry, 11, 20 + GameCanvasScreen.inventory[row][0], -1);
                    } else if (currentCategory == 1) {
                        drawFrame(graphics, screen, x, y, entry, 12, 35 + GameCanvasScreen.inventory[row][0], -1);
                    } else {
                        drawFrame(graphics, screen, x, y, entry, InventoryManager.toIndex(currentCategory, GameCanvasScreen.inventory[row][0]));
                    }
                }
                break;
            }
            case 18: {
                switch (entry[7]) {
                    case 14: {
                        int used = InventoryManager.findEmptySlot(currentCategory);
                        if (used % GameLayout.categorySlots != 0 && columnCount > 1) {
                            if (inventoryScrollOffset > 0) {
                                drawFrame(graphics, screen, x, y, entry, 12, 42);
                            }
                        }
                    }
                    break;
                    case 15: {
                        int used = InventoryManager.findEmptySlot(currentCategory);
                        if (used % GameLayout.categorySlots != 0 && columnCount > 1) {
                            itemCount = InventoryManager.countFilledSlots(currentCategory);
                            if (inventoryScrollOffset + 4 < itemCount) {
                                drawFrame(graphics, screen, x, y, entry, 13, 43);
                            }
                        }
                    }
                    break;
                    default: {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                }
                break;
            }
            default: {
                drawFrame(graphics, screen, x, y, entry);
                break;
            }
        }
    }

    static void drawTimedItemList(Graphics graphics, int screen, int x, int y, short[][] list) {
        String label;
        if (null == list) {
            return;
        }
        int idx = 0;
        while (idx < list.length) {
            if (12 == idx && QuestManager.questActive) {
                idx++;
                continue;
            }
            if (35 == idx && QuestManager.questActive) {
                idx++;
                continue;
            }
            if (36 == idx) {
                idx++;
                continue;
            }
            switch (list[idx][0]) {
                case 23: {
                    fillRectEntry(graphics, screen, x, y, list[idx]);
                    break;
                }
                case 24: {
                    label = "";
                    int level = GameCanvasScreen.listIndex;
                    if (list[idx][13] != 6) {
                        if (19 == idx) {
                            if (GameCanvasScreen.level < InventoryManager.lookupTableValue(level, 4)
                                    && !GameCanvasScreen.freeUnlock) {
                                int required = InventoryManager.lookupTableValue(level, 4);
                                label = MapScreenController.getString(11276);
                                label = ByteIo.replaceParam(label, String.valueOf(required));
                                drawLabel(graphics, screen, x, y, list[idx], label);
                                break;
                            }
                        }
                        if (35 == idx) {
                            if (GameCanvasScreen.state != 35) {
                                break;
                            } else if (MessageSwitch.dialogOpen) {
                                break;

                            } else if (GameCanvasScreen.level < InventoryManager.lookupTableValue(level, 4)) {
                                break;
                            }
                        }
                        if (1 == idx) {
                            if (infoMode == 500) {
                                drawLabel(graphics, screen, x, y, list[idx], MapScreenController.getString(8203));
                                break;
                            }
                            if (infoMode == 501) {
                                drawLabel(graphics, screen, x, y, list[idx], MapScreenController.getString(8204));
                                break;
                            }
                            break;
                        } else {
                            if (18 == idx) {
                                label = MapScreenController.getString(list[idx][11] + level);
                            } else {
                                label = MapScreenController.getString(list[idx][11]);
                            }
                            if (list[idx][14] == 50 && !detailsVisible) {
                                break;
                            }
                            if (detailsVisible) {
                                drawLabel(graphics, screen, x, y, list[idx], label);
                            } else {
                                drawLabel(graphics, screen, x, y, list[idx], label);
                            }
                            break;
                        }
                    } else {
                        if (level < 10) {
                            int seconds;
                            if (upgradeTarget.typeId == 501) {
                                seconds = InventoryManager.lookupTableValue(level, 3) / Building.tickDivisor;
                                seconds -= (int) (0.20 * seconds);
                            } else {
                                seconds = InventoryManager.lookupTableValue(level, 3) / Building.tickDivisor;
                            }
                            ByteIo.setColor(65280);
                            // remaining time as hh:mm:ss
                            int hr1 = ((seconds) / 3600) / 10;
                            int hr2 = ((seconds) / 3600) % 10;
                            int min1 = ((seconds / 60) % 60) / 10;
                            int min2 = ((seconds / 60) % 60) % 10;
                            int sc1 = (seconds % 60) / 10;
                            int sc2 = (seconds % 60) % 10;
                            StringBuffer strbuffer = new StringBuffer();
                            strbuffer.append("");
                            strbuffer.append(hr1);
                            strbuffer.append(hr2);
                            strbuffer.append(":");
                            strbuffer.append(min1);
                            strbuffer.append(min2);
                            strbuffer.append(":");
                            strbuffer.append(sc1);
                            strbuffer.append(sc2);
                            drawLabel(graphics, screen, x, y, list[idx], strbuffer.toString());
                        }
                        break;
                    }
                }
                case 25: {
                    drawNumericValue(graphics, screen, x, y, list[idx]);
                    break;
                }
                case 27: {
                    drawRowItem(graphics, screen, x, y, list[idx]);
                    break;
                }
            }
            idx++;
        }
    }

    static void drawNumericValue(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }

        try {
            switch (entry[11]) {
                case 0: {
                    drawTextField(graphics, screen, x, y, entry, String.valueOf(GameCanvasScreen.coins));
                    break;
                }
                case 1: {
                    drawTextField(graphics, screen, x, y, entry, String.valueOf(GameCanvasScreen.gems));
                    break;
                }
                case 2: {
                    drawTextField(graphics, screen, x, y, entry, String.valueOf(GameCanvasScreen.population));
                    break;
                }
                case 6: {
                    int levelIndex = baseIndex + entry[13];
                    if (levelIndex < GameCanvasScreen.levelXpTable.length) {
                        int seconds = InventoryManager.lookupTableValue(levelIndex, 3) / Building.tickDivisor;
                        drawTextField(graphics, screen, scrollShiftX + x, y, entry, String.valueOf(seconds));
                    }
                    break;
                }
                case 3: {
                    int levelIndex = baseIndex + entry[13];
                    if (levelIndex < GameCanvasScreen.levelXpTable.length) {
                        int value = InventoryManager.lookupTableValue(levelIndex, 1);
                        drawTextField(graphics, screen, scrollShiftX + x, y, entry, String.valueOf(value));
                    }
                    break;
                }
                case 51: {
                    int levelIndex = baseIndex + entry[13] + 1;
                    if (levelIndex < GameCanvasScreen.levelXpTable.length && detailsVisible) {
                        int value = InventoryManager.lookupTableValue(levelIndex, 6);
                        drawTextField(graphics, screen, scrollShiftX + x, y, entry, String.valueOf(value));
                    }
                    break;
                }
                case 52: {
                    int levelIndex = baseIndex + entry[13] + 1;
                    if (levelIndex < GameCanvasScreen.levelXpTable.length && detailsVisible) {
                        int value = InventoryManager.lookupTableValue(levelIndex, 7);
                        drawTextField(graphics, screen, scrollShiftX + x, y, entry, String.valueOf(value));
                    }
                    break;
                }
                case 54: {
                    int levelIndex = baseIndex + entry[13] + 1;
                    if (levelIndex < GameCanvasScreen.levelXpTable.length && detailsVisible) {
                        int value = InventoryManager.lookupTableValue(levelIndex, 9);
                        drawTextField(graphics, screen, scrollShiftX + x, y, entry, String.valueOf(value));
                    }
                    break;
                }
                case 53: {
                    int levelIndex = baseIndex + entry[13] + 1;
                    if (levelIndex < GameCanvasScreen.levelXpTable.length && detailsVisible) {
                        int value = InventoryManager.lookupTableValue(levelIndex, 8);
                        drawTextField(graphics, screen, scrollShiftX + x, y, entry, String.valueOf(value));
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    static void drawRowItem(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }
        if (entry[7] == 6 && GameCanvasScreen.menuLocked) {
            return;
        }
        switch (entry[5]) {
            case 2: {
                drawFrame(graphics, screen, x, y, entry);
                break;
            }
            case 3: {
                if ((entry[7] != 7 && entry[7] != 6 || GameCanvasScreen.state == 35)
                        && (entry[7] != 7 && entry[7] != 6 || !MessageSwitch.dialogOpen)) {
                    if (entry[7] == 7) {
                        if (InventoryManager.lookupTableValue(GameCanvasScreen.listIndex, 4) > GameCanvasScreen.level
                                && !GameCanvasScreen.freeUnlock) {
                            break;
                        }
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                    drawFrame(graphics, screen, x, y, entry);
                }
                break;
            }
            case 4: {
                switch (entry[7]) {
                    case 19: {
                        int level = GameCanvasScreen.listIndex;
                        if (!GameCanvasScreen.freeUnlock) {
                            if (GameCanvasScreen.level < InventoryManager.lookupTableValue(level, 4)) {
                                drawFrame(graphics, screen, x, y, entry, 35);
                                break;
                            }
                        }
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                    case 24: {
                        if (detailsVisible) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                    }
                    break;
                    case 25: {
                        if (detailsVisible) {
                            drawFrame(graphics, screen, x, y, entry);
                        }
                    }
                    break;
                    case 22:
                    case 23: {
                        if (!detailsVisible) {
                            break;
                        }
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                    case 11: {
                        // centre the row of buttons horizontally
                        entry[1] = (short) ((GameSettings.screenWidth - (cursorCount - 1) * GameLayout.iconRowGap) / 2);
                        for (int index = 0; index < cursorCount; index++) {
                            if (GameCanvasScreen.listIndex == index) {
                                drawFrame(graphics, screen, index * GameLayout.iconRowGap, y, entry, 12);
                            } else {
                                drawFrame(graphics, screen, index * GameLayout.iconRowGap, y, entry);
                            }
                        }
                        break;
                    }
                    default: {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                }
                break;
            }
            case 11: {
                int level = GameCanvasScreen.listIndex;
                if (level < 10) {
                    if (!detailsVisible) {
                        drawFrame(graphics, screen, x, y, entry, entry[5], entry[7] + level, -1);
                    }
                }
                break;
            }
            case 18: {
                switch (entry[7]) {
                    case 14: {
                        if (!GameCanvasScreen.menuLocked && GameCanvasScreen.listIndex > 0) {
                            drawFrame(graphics, screen, x, y, entry, 12, 42);
                        }
                    }
                    break;
                    case 15: {
                        if (!GameCanvasScreen.menuLocked && GameCanvasScreen.listIndex < 10 - 1) {
                            drawFrame(graphics, screen, x, y, entry, 13, 43);
                        }
                    }
                    break;
                    default: {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                }
                break;
            }
            default: {
                drawFrame(graphics, screen, x, y, entry);
                break;
            }
        }
    }

    static void drawStatusList(Graphics graphics, int screen, int x, int y, short[][] list) {
        if (null == list) {
            return;
        }
        for (int index = 0; index < list.length; ++index) {
            String label;
            switch (list[index][0]) {
                case 24: {
                    if (GameCanvasScreen.statusTab == 2) {
                        break;
                    }
                    if (list[index][14] == -1) {
                        break;
                    }
                    label = MapScreenController.getString(list[index][11]);
                    if (GameCanvasScreen.statusTab == 0) {
                        if (list[index][14] == GameLayout.statusFlags) {
                            if (InventoryManager.indexFromState(currentSlot) == list[index][13]) {
                                label = MapScreenController.getString(list[index][11]);
                                drawLabel(graphics, screen, x, y, list[index], label);
                            }
                        }
                    } else if (GameCanvasScreen.statusTab == 1) {
                        if (GameCanvasScreen.minigameVariant == list[index][13]) {
                            label = MapScreenController.getString(list[index][11]);
                            drawLabel(graphics, screen, x, y, list[index], label);
                        }
                    }
                    break;
                }
                case 25: {
                    if (GameCanvasScreen.statusTab == 2) {
                        break;
                    }
                    if (list[index][14] == GameLayout.statusX) {
                        StringBuffer strbuffer = new StringBuffer();
                        strbuffer.append("");
                        strbuffer.append(GameCanvasScreen.frontierRound);
                        strbuffer.append(" / 3");
                        label = String.valueOf(strbuffer);
                        if (!MessageSwitch.dialogOpen) {
                            if (GameFlow.levelIndexFromSlot(currentSlot) == list[index][13]) {
                                if (GameCanvasScreen.chosenTier == list[index][13]) {
                                    if (GameCanvasScreen.minigameVariant == GameCanvasScreen.unlockedTier) {
                                        if (GameCanvasScreen.chosenTier == GameCanvasScreen.targetTier) {
                                            drawTextField(graphics, screen, x, y, list[index], label);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 27: {
                    if (6 != index && 5 != index || !MessageSwitch.dialogOpen) {
                        drawStateItem(graphics, screen, x, y, list[index]);
                    }
                    break;
                }
            }
        }
    }

    static void drawStateItem(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }
        switch (entry[5]) {
            case 5: {
                switch (entry[7]) {
                    case 9: {
                        if (GameCanvasScreen.statusTab == 0 && entry[17] == GameLayout.statusFlags) {
                            if (GameCanvasScreen.unlockedTier < entry[16]) {
                                drawFrame(graphics, screen, x, y, entry);
                            }
                        }
                        break;
                    }
                    case 19: {
                        if (GameCanvasScreen.statusTab == 1 && entry[17] == GameLayout.statusX) {
                            if (GameCanvasScreen.minigameVariant < 3) {
                                if (entry[16] < 3) {
                                    if (GameCanvasScreen.chosenTier < entry[16]
                                            && GameCanvasScreen.minigameVariant >= GameCanvasScreen.unlockedTier) {
                                        drawFrame(graphics, screen, x, y, entry);
                                    } else if (GameFlow.levelIndexFromSlot(currentSlot) == entry[16]) {
                                        if (GameCanvasScreen.chosenTier == entry[16]
                                                && GameCanvasScreen.minigameVariant == GameCanvasScreen.unlockedTier
                                                && GameCanvasScreen.chosenTier == GameCanvasScreen.targetTier) {
                                            drawFrame(graphics, screen, x, y, entry, 23);
                                        } else {
                                            drawFrame(graphics, screen, x, y, entry, 22);
                                        }
                                    } else if (GameCanvasScreen.chosenTier == entry[16]
                                            && GameCanvasScreen.minigameVariant == GameCanvasScreen.unlockedTier
                                            && GameCanvasScreen.chosenTier == GameCanvasScreen.targetTier) {
                                        drawFrame(graphics, screen, x, y, entry, 20);
                                    } else {
                                        drawFrame(graphics, screen, x, y, entry, 21);
                                    }
                                }
                            } else if (GameCanvasScreen.chosenTier < entry[16]
                                    && GameCanvasScreen.minigameVariant >= GameCanvasScreen.unlockedTier) {
                                drawFrame(graphics, screen, x, y, entry);
                            } else if (GameFlow.levelIndexFromSlot(currentSlot) == entry[16]) {
                                if (GameCanvasScreen.chosenTier == entry[16]
                                        && GameCanvasScreen.minigameVariant == GameCanvasScreen.unlockedTier
                                        && GameCanvasScreen.chosenTier == GameCanvasScreen.targetTier) {
                                    drawFrame(graphics, screen, x, y, entry, 23);
                                } else {
                                    drawFrame(graphics, screen, x, y, entry, 22);
                                }
                            } else if (GameCanvasScreen.chosenTier == entry[16]
                                    && GameCanvasScreen.minigameVariant == GameCanvasScreen.unlockedTier
                                    && GameCanvasScreen.chosenTier == GameCanvasScreen.targetTier) {
                                drawFrame(graphics, screen, x, y, entry, 20);
                            } else {
                                drawFrame(graphics, screen, x, y, entry, 21);
                            }
                        }
                        break;
                    }
                    case 11: {
                        if (GameCanvasScreen.statusTab == 0 && entry[17] == GameLayout.statusFlags) {
                            if (InventoryManager.indexFromState(currentSlot) == entry[16]) {
                                drawFrame(graphics, screen, x, y, entry, 12);
                            } else {
                                drawFrame(graphics, screen, x, y, entry);
                            }
                        }
                        break;
                    }
                    default: {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (entry[7]) {
                    case 6: {
                        if (GameCanvasScreen.statusTab == 2) {
                            GameCanvasScreen.statusButtonShown = false;
                            return;
                        }
                        GameCanvasScreen.statusButtonShown = true;
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                }
                break;
            }
            default: {
                if (GameCanvasScreen.statusTab == 0) {
                    if (entry[17] != GameLayout.statusX) {
                        drawFrame(graphics, screen, x, y, entry);
                    }
                } else if (GameCanvasScreen.statusTab == 1) {
                    if (entry[17] != GameLayout.statusFlags) {
                        drawFrame(graphics, screen, x, y, entry);
                    }
                }
            }
        }
    }

    public static int speedUpChoice = 1;
    public static int storyScene;
    public static int storyLine;
    public static int dialogLine;
    public static boolean placingStarted = false;

    static void paintLevelInfo(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; ++i) {
            switch (entries[i][0]) {
                case 23: {
                    fillRectEntry(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 24: {
                    short posX = entries[i][1];
                    short posY = entries[i][2];
                    short height = entries[i][6];
                    int textId = getStoryTextId();
                    if (entries[i][14] == 100) {
                        drawStaticText(0, 0, MapScreenController.getString(textId), posX, posY + y, 20, entries[i][5], posY, height);
                    } else if (entries[i][14] == 101) {
                        drawLabel(graphics, screen, x, y, entries[i], "5");
                    } else if (entries[i][14] == 102) {
                        drawScrollingText(0, 0, MapScreenController.getString(textId), posX, posY + y, 20, entries[i][5], GameLayout.textPageLines, posY, height);
                    }
                    if (entries[i][14] == 103) {
                        String rankText = MapScreenController.getString(GameCanvasScreen.rankTextId);
                        drawLabel(graphics, screen, x, y, entries[i], rankText);
                    }
                    break;
                }
                case 27: {
                    GameCanvasScreen.infoPanelVisible = true;
                    if (entries[i][16] == 88 && storyLine == 1) {
                        drawFrame(graphics, screen, x, y, entries[i], entries[i][7] + 1);
                        break;
                    }
                    if (entries[i][16] == 99 && storyLine == 0) {
                        drawFrame(graphics, screen, x, y, entries[i], entries[i][7] + GameCanvasScreen.frameOffset);
                    }
                    break;
                }
            }
        }
    }

    public static int getStoryTextId() {
        return textIds[storyScene] + storyLine;
    }

    public static boolean isAtLastStoryLine() {
        return storyScene == 13 ? getStoryTextId() == textIds[storyScene] + 1 : getStoryTextId() == textIds[storyScene + 1] - 1;
    }

    static void paintList(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; ++i) {
            switch (entries[i][0]) {
                case 23: {
                    fillRectEntry(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 25: {
                    paintCounter(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 24: {
                    String label = MapScreenController.getString(entries[i][11]);
                    drawLabel(graphics, screen, x, y, entries[i], label);
                    break;
                }
                case 27: {
                    if (i == 25 || i == 24) {
                        if (GameCanvasScreen.state != 38) continue;
                    }
                    if (i == 25 && GameCanvasScreen.state == 38) continue;
                    paintConditional(graphics, screen, x, y, entries[i]);
                    break;
                }
            }
        }
    }

    static void paintCounter(Graphics graphics, int screen, int x, int y, short[] entry) {
        String[] packLabels = new String[]{new StringBuffer().append("5 ").append(MapScreenController.getString(12415)).toString(), new StringBuffer().append("10 ").append(MapScreenController.getString(12415)).toString(), new StringBuffer().append("15 ").append(MapScreenController.getString(12415)).toString(), new StringBuffer().append("25 ").append(MapScreenController.getString(12415)).toString()};
        String[] packAmounts = new String[]{"5", "8", "10", "14"};
        if (null == entry) {
            return;
        }
        switch (entry[13]) {
            case 3: {
                drawTextField(graphics, screen, x, y, entry, packAmounts[entry[14]]);
                break;
            }
            case 2: {
                drawTextField(graphics, screen, x, y, entry, packLabels[entry[14]]);
                break;
            }
            case 1: {
                drawTextField(graphics, screen, x, y, entry, String.valueOf(GameCanvasScreen.cash));
                break;
            }
        }
    }

    static void paintConditional(Graphics graphics, int screen, int x, int y, short[] entry) {
        if (null == entry) {
            return;
        }
        switch (entry[5]) {
            default: {
                drawFrame(graphics, screen, x, y, entry);
                break;
            }
            case 3: {
                if (MessageSwitch.dialogOpen) break;
                drawFrame(graphics, screen, x, y, entry);
                break;
            }
            case 16: {
                switch (entry[7]) {
                    default: {
                        drawFrame(graphics, screen, x, y, entry);
                        break;
                    }
                    case 17: {
                        if (SaveManager.slotIndexForKey(currentSlot) == entry[16]) {
                            drawFrame(graphics, screen, x, y, entry, 18);
                            break;
                        }
                        drawFrame(graphics, screen, x, y, entry);
                    }
                }
                break;
            }
        }
    }

    public static void openInventory() {
        menuSlideState = 0;
        InventoryManager.compactInventory(GameCanvasScreen.inventory);
        inventoryScrollOffset = 0;
        ScrollPhysics.init(GameLayout.listLeft, GameLayout.listTop, GameLayout.listWidth, GameLayout.listHeight, 1, 1, InventoryManager.countFilledSlots(currentCategory), 1, 4, GameLayout.tabWidth);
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

    static boolean checkActions(int screen, int x, int y, short[][] entries, int eventType, boolean apply) {
        if (null == entries) {
            return false;
        }
        if (MessageSwitch.dialogOpen) {
            handleDialog(14, x, y, eventType, apply);
            return true;
        }
        if (!QuestManager.questActive) {
            boolean scrollHandled = ScrollPhysics.dispatchState(eventType);
            switch (eventType) {
                case 2: {
                    if (!scrollHandled) break;
                    return true;
                }
                case 3: {
                    if (!scrollHandled) break;
                    drawEnabled = true;
                }
            }
        }
        for (int i = entries.length - 1; i >= 0; --i) {
            switch (entries[i][0]) {
                case 27: {
                    handleAction(screen, x, y, entries[i], eventType, apply, i);
                }
            }
        }
        return false;
    }

    static boolean handleAction(int screen, int x, int y, short[] entry, int eventType, boolean apply, int elementIndex) {
        if (null == entry) {
            return false;
        }
        switch (entry[5]) {
            case 4: {
                switch (entry[7]) {
                    case 3: 
                    case 13: 
                    case 14: {
                        if (!updateListButtonState(screen, x, y, entry, eventType, true, elementIndex, 23)) break;
                        if (!apply) {
                            return true;
                        }
                        if (currentCategory != entry[16]) {
                            currentCategory = entry[16];
                            ScrollPhysics.init(GameLayout.listLeft, GameLayout.listTop, GameLayout.listWidth, GameLayout.listHeight, 1, 1, InventoryManager.countFilledSlots(currentCategory), 1, 4, GameLayout.tabWidth);
                            categoryItemCount = InventoryManager.countFilledSlots(currentCategory);
                            PageScheduler.activateMapped(20, 1);
                        }
                        return true;
                    }
                    case 0: {
                        int slotIndex;
                        slotIndex = inventoryScrollOffset + entry[16];
                        if (slotIndex < InventoryManager.countFilledSlots(currentCategory)) {
                            boolean pressed;
                            if (3 == eventType && !QuestManager.questActive && ScrollPhysics.contentLength > ScrollPhysics.viewLength) {
                                pressed = updateListButtonState(screen, x, y, entry, eventType, false, elementIndex, 23);
                            } else {
                                pressed = updateListButtonState(screen, x, y, entry, eventType, true, elementIndex, 23);
                            }
                            if (entry[17] == currentSlot) {
                                cursorOffset = entry[16];
                            }
                            if (!pressed) break;
                            if (!apply) {
                                return true;
                            }
                            PageScheduler.activateMapped(20, 1);
                            placeStoredItem(screen, slotIndex, entry);
                            return true;
                        }
                        break;
                    }
                    default: {
                        if (!updateListButtonState(screen, x, y, entry, eventType, true, elementIndex, 23)) break;
                        if (!apply) {
                            return true;
                        }
                        return true;
                    }
                }
                break;
            }
            case 18: {
                switch (entry[7]) {
                    case 15: {
                        if (0 != ScrollPhysics.state) break;
                        int itemCount = InventoryManager.countFilledSlots(currentCategory);
                        if (inventoryScrollOffset + 4 < itemCount) {
                            if (!updateListButtonState(screen, x, y, entry, eventType, true, elementIndex, 23)) break;
                            if (!apply) {
                                return true;
                            }
                            ScrollPhysics.scrollBy(ScrollPhysics.pageStep);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                        if (!updateListButtonState(screen, x, y, entry, eventType, false, elementIndex, 23)) break;
                        if (!apply) {
                            return true;
                        }
                        return true;
                    }
                    case 14: {
                        if (0 != ScrollPhysics.state) break;
                        if (inventoryScrollOffset > 0) {
                            if (!updateListButtonState(screen, x, y, entry, eventType, true, elementIndex, 23)) break;
                            if (!apply) {
                                return true;
                            }
                            ScrollPhysics.scrollBy(-ScrollPhysics.pageStep);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                        if (!updateListButtonState(screen, x, y, entry, eventType, false, elementIndex, 23)) break;
                        if (!apply) {
                            return true;
                        }
                        return true;
                    }
                    case 11: {
                        if (!updateListButtonState(screen, x, y, entry, eventType, true, elementIndex, 23)) break;
                        if (!apply) {
                            return true;
                        }
                        GameController.leaveState(GameCanvasScreen.state);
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

    static void placeStoredItem(int screen, int slotIndex, short[] element) {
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
                if (GameCanvasScreen.inventory[itemOffset][0] > 500 && GameController.getActiveSession().findNearestBuilding(GameSettings.screenWidth / 2 + GameCanvasScreen.scrollX, GameSettings.screenHeight / 2 + GameCanvasScreen.scrollY)) {
                    GameCanvasScreen.snapToBuilding = true;
                    GameController.getActiveSession().drawX = BuildingGrid.nearestX;
                    GameController.getActiveSession().drawY = BuildingGrid.nearestY;
                    BuildingGrid.invalidPlacement = false;
                }
                GameController.leaveState(31);
                GameController.changeState(18, false);
                PageScheduler.activateMapped(20, 1);
            }
        }
    }

    public static void openUpgradeScreen(Building building, int upgradeLevel) {
        menuSlideState = 0;
        baseIndex = 0;
        ScrollPhysics.init(GameLayout.listLeft, GameLayout.listTop, GameLayout.listWidth, GameLayout.listHeight, 1, 1, 10, 1, 1, GameLayout.tabWidth);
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
        HudPainter.upgradeTarget = building;
        GameController.changeState(35, true);
        GameCanvasScreen.listIndex = upgradeLevel;
    }

    static boolean checkMenuActions(int screen, int x, int y, short[][] entries, int eventType, boolean apply) {
        if (null == entries) {
            return false;
        }
        if (MessageSwitch.dialogOpen) {
            handleDialog(14, x, y, eventType, apply);
            return true;
        }
        if (!QuestManager.questActive) {
            boolean scrollHandled = ScrollPhysics.dispatchState(eventType);
            switch (eventType) {
                case 2: {
                    if (!scrollHandled) break;
                    return true;
                }
                case 3: {
                    if (!scrollHandled) break;
                    drawEnabled = true;
                }
            }
        }
        for (int i = entries.length - 1; i >= 0; --i) {
            switch (entries[i][0]) {
                case 27: {
                    handleMenuAction(screen, x, y, entries[i], eventType, apply, i);
                }
            }
        }
        return false;
    }

    static boolean handleMenuAction(int screen, int x, int y, short[] element, int eventType, boolean apply, int elementIndex) {
        if (null == element) {
            return false;
        }
        switch (element[5]) {
            case 4: {
                switch (element[7]) {
                    case 19: {
                        int level;
                        level = GameCanvasScreen.listIndex;
                        if (level < 10) {
                            boolean pressed;
                            if (3 == eventType && !QuestManager.questActive && ScrollPhysics.contentLength > ScrollPhysics.viewLength) {
                                pressed = updateListButtonState(screen, x, y, element, eventType, false, elementIndex, 28);
                            } else {
                                pressed = updateListButtonState(screen, x, y, element, eventType, true, elementIndex, 28);
                            }
                            if (!pressed) break;
                            if (!apply) {
                                return true;
                            }
                            if (!GameCanvasScreen.unlimitedMoney && GameCanvasScreen.level < InventoryManager.lookupTableValue(level, 4)) {
                                return false;
                            }
                            if (Wallet.payForTraining(level)) {
                                upgradeTarget.setState(11);
                                GameController.leaveState(9);
                                if (QuestManager.questActive) {
                                    if (QuestManager.questActive) {
                                        QuestManager.advanceQuest();
                                    }
                                    GameController.changeState(12, false);
                                } else {
                                    GameController.changeState(18, false);
                                }
                                upgradeTarget = null;
                            }
                            return true;
                        }
                        break;
                    }
                    default: {
                        if (!updateListButtonState(screen, x, y, element, eventType, true, elementIndex, 28)) break;
                        if (!apply) {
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
                        int levelCount = GameCanvasScreen.levelXpTable.length;
                        if (baseIndex + 1 < levelCount) {
                            if (!updateListButtonState(screen, x, y, element, eventType, true, elementIndex, 28)) break;
                            if (!apply) {
                                return true;
                            }
                            if (GameCanvasScreen.listIndex < 9) {
                                resetAll();
                                currentSlot = 10;
                                GameCanvasScreen.listIndex += 1;
                                currentSlot = 13;
                            }
                            ScrollPhysics.scrollBy(ScrollPhysics.pageStep);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                        if (!updateListButtonState(screen, x, y, element, eventType, false, elementIndex, 28)) break;
                        if (!apply) {
                            return true;
                        }
                        return true;
                    }
                    case 14: {
                        if (0 != ScrollPhysics.state) break;
                        if (baseIndex >= 0) {
                            if (!updateListButtonState(screen, x, y, element, eventType, true, elementIndex, 28)) break;
                            if (!apply) {
                                return true;
                            }
                            if (GameCanvasScreen.listIndex > 0) {
                                resetAll();
                                currentSlot = 9;
                                GameCanvasScreen.listIndex -= 1;
                                currentSlot = 13;
                            }
                            ScrollPhysics.scrollBy(-ScrollPhysics.pageStep);
                            PageScheduler.activateMapped(20, 1);
                            return true;
                        }
                        if (!updateListButtonState(screen, x, y, element, eventType, false, elementIndex, 28)) break;
                        if (!apply) {
                            return true;
                        }
                        return true;
                    }
                    case 11: {
                        if (!updateListButtonState(screen, x, y, element, eventType, true, elementIndex, 28)) break;
                        if (!apply) {
                            return true;
                        }
                        GameController.leaveState(GameCanvasScreen.state);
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

    static void paintTimers(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; ++i) {
            switch (entries[i][0]) {
                case 27: {
                    if (i == 2 && speedUpChoice == 1) {
                        drawFrame(graphics, screen, x, y, entries[i]);
                        break;
                    }
                    if (i == 3 && speedUpChoice == 0) {
                        drawFrame(graphics, screen, x, y, entries[i]);
                        break;
                    }
                    if (i == 2) {
                        drawFrame(graphics, screen, x, y, entries[i], 81);
                        break;
                    }
                    if (i == 3) {
                        drawFrame(graphics, screen, x, y, entries[i], 82);
                        break;
                    }
                    drawFrame(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 23: {
                    fillRectEntry(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 25: {
                    drawTextField(graphics, screen, x, y, entries[i], String.valueOf(Building.speedUpPrice));
                    break;
                }
                case 22: {
                    drawRectEntry(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 24: {
                    int secondsLeft;
                    if (i != 10) {
                        drawLabel(graphics, screen, x, y, entries[i], null);
                        break;
                    }
                    if (selectedBuilding.timeLimit <= 0L) {
                        return;
                    }
                    if (!QuestManager.questActive) {
                        secondsLeft = (int)(selectedBuilding.timeLimit - selectedBuilding.elapsed / 1000L);
                    } else {
                        secondsLeft = InventoryManager.lookupTableValue(GameCanvasScreen.listIndex, 3) / Building.tickDivisor;
                    }
                    if (secondsLeft <= 0) {
                        GameController.leaveState(GameCanvasScreen.state);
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
                    drawLabel(graphics, screen, x, y, entries[i], buffer.toString());
                    break;
                }
            }
        }
    }

    static void paintStatus(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; ++i) {
            switch (entries[i][0]) {
                case 27: {
                    drawFrame(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 23: {
                    fillRectEntry(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 22: {
                    drawRectEntry(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 25: {
                    if (i == 4) {
                        if (selectedBuilding.timeLimit == 0L) {
                            return;
                        }
                        int secondsLeft = (int)(selectedBuilding.timeLimit - selectedBuilding.elapsed / 1000L);
                        if (secondsLeft <= 0) {
                            GameController.leaveState(GameCanvasScreen.state);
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
                        drawTextField(graphics, screen, x, y, entries[i], stringBuffer.toString());
                        break;
                    }
                    if (i != 3) break;
                    int reward = Building.basePoints * BuildingGrid.lookupUnit(selectedBuilding.dataIndex, 10) / 100;
                    String unitName = MapScreenController.getString(12290);
                    String rewardText = new StringBuffer().append("+").append(reward).append(" ").append(unitName).toString();
                    drawTextField(graphics, screen, x, y, entries[i], rewardText);
                }
            }
        }
    }

    public static void resetGame() {
        menuSlideState = 0;
        currentSlot = 3;
        active = true;
        GameController.changeState(36, true);
    }

    static void paintTimes(Graphics graphics, int screen, int x, int y, short[][] entries) {
        if (null == entries) {
            return;
        }
        for (int i = 0; i < entries.length; ++i) {
            if (i == 19 || i == 20) continue;
            switch (entries[i][0]) {
                case 25: {
                    paintTimeLabel(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 27: {
                    paintAction(graphics, screen, x, y, entries[i]);
                    break;
                }
                case 24: {
                    String timeText;
                    if (i != 6 || GameCanvasScreen.minigameTimeLeft <= 0L) {
                        drawLabel(graphics, screen, x, y, entries[i], null);
                        break;
                    }
                    int hours = (int)GameCanvasScreen.minigameTimeLeft / 3600000;
                    int minutes = (int)(GameCanvasScreen.minigameTimeLeft - hours * 60 * 60 * 1000) / (60 * 1000);
                    int seconds = (int)(GameCanvasScreen.minigameTimeLeft - (hours * 60 * 60 * 1000 + minutes * 60 * 1000)) / 1000;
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
                    drawLabel(graphics, screen, x, y, entries[i], timeText);
                    break;
                }
            }
        }
    }

    static void paintTimeLabel(Graphics graphics, int screen, int x, int y, short[] element) {
        if (null == element) {
            return;
        }
        drawTextField(graphics, screen, x, y, element, String.valueOf(GameCanvasScreen.cash));
    }

    static void paintAction(Graphics graphics, int screen, int x, int y, short[] element) {
        if (null == element) {
            return;
        }
        switch (element[5]) {
            default: {
                drawFrame(graphics, screen, x, y, element);
                break;
            }
            case 18: {
                switch (element[7]) {
                    case 62: {
                        boolean matches = GameFlow.difficultyFromSlot(currentSlot) == element[16];
                        if (!matches) break;
                        drawFrame(graphics, screen, x, y, element);
                        break;
                    }
                    default: {
                        drawFrame(graphics, screen, x, y, element);
                        break;
                    }
                }
            }
        }
    }
}
