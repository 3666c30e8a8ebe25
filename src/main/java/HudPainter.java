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
    public static int frameCounter = 0;
    public static int frameTick;
    public static int animTick;
    public static int pageIndex;
    public static int cursorX;
    public static int scrollOffset;
    static int lastStage;
    public static int[][] glyphIds;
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
    public static int[] slotStates = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int slotCursor;
    public static int slotPage = 1;
    public static int[] slotOrder = {0, 5, 1, 2, 3, 4, 7, 6};
    public static short[][][] slotIcons = {{{51, 17, 7}}, {{54, 17, 7}, {50, 40, 7}}, {{53, 17, 7}, {53, 40, 7}},
            {{54, 17, 7}, {53, 40, 7}}, new short[0][], new short[0][], {{53, 19, 8}}, new short[0][], {{55, 17, 7}}};
    public static short[][] iconRefs = {{27, 2}, {27, 3}, {27, 4}, {25, 0}, {25, 1}, {25, 2}};
    static boolean[] keyStates = new boolean[4];
    static final int[] arrowSize = {11, 9};
    static final int[] buttonSize = {15, 8};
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
    public static HudElement element;

    public static void loadFrames(int spriteIndex, boolean reloadFlag, boolean createNow, boolean reloadMap) {
        if (frames[spriteIndex] != null) {
            unloadFrames(spriteIndex, false);
        }
        if (reloadFlag == true) {
            ByteIo.openPack(mapPath);
        }
        byte[] raw = ByteIo.readEntry(spriteIndex);

        int dataPos = 0;
        int frameCount = 0;
        short colorCount = 0;

        int i = 0;

        while (dataPos < raw.length) {
            dataPos += 6; // skip kind, position and image index
            colorCount = (short) (raw[dataPos++] & 0x00ff);
            colorCount = (short) (colorCount << 1);
            dataPos += colorCount;
            frameCount++;
        }

        dataPos = 0;

        frames[spriteIndex] = new short[frameCount][];

        int currentFrame = 0;
        for (i = 0; i < frameCount; i++) {
            dataPos = readFrame(raw, dataPos, spriteIndex, i);
            currentFrame = i;

            short colorCountS = frames[spriteIndex][currentFrame][4];

            for (int j = 0; j < colorCountS; j++) {
                frames[spriteIndex][currentFrame][5 + j] = ByteIo.readShort(raw, dataPos);
                dataPos += 2;
            }
        }

        raw = null;

        if (reloadFlag == true) {
            ByteIo.closePack();
        }

        if (createNow == true) {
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
                                    SpriteFactory.createSprite(frames[spriteIndex][i][0], frames[spriteIndex][i][5],
                                                               reloadMap, false);
                            spritesCreated++;
                        }
                    } else if (playerCounts[frames[spriteIndex][i][5]] < PLAYER_AVATAR_SIZE) {
                        // one sprite per instance
                        frames[spriteIndex][i][6] = (short) (playerCounts[frames[spriteIndex][i][5]]++);
                        spritesCreated++;

                        if (sprites[frames[spriteIndex][i][5]][frames[spriteIndex][i][6]] == null) {
                            sprites[frames[spriteIndex][i][5]][frames[spriteIndex][i][6]] =
                                    SpriteFactory.createSprite(frames[spriteIndex][i][0], frames[spriteIndex][i][5],
                                                               reloadMap, false);

                            if (frames[spriteIndex][i][7] < 0) {
                                sprites[frames[spriteIndex][i][5]][frames[spriteIndex][i][6]].setAction(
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
                GameCanvasScreen.loadProgress++;
                break;
            }
        }

        if (startFrame == -1) {
            resetLayer(spriteIndex);
        }

        if (i == frames[spriteIndex].length) {
            resetLayer(spriteIndex);
            GameCanvasScreen.loadProgress = 0;
            return true;
        } else {
            return false;
        }
    }

    static int readFrame(byte[] raw, int dataPos, int spriteIndex, int frameIndex) {
        if (raw == null) {
            return dataPos;
        }
        short colorCount = -1;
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
        colorCount = (short) (raw[dataPos++] & 0x00ff);

        frames[spriteIndex][frameIndex] = new short[5 + colorCount];

        frames[spriteIndex][frameIndex][0] = (short) kindType;
        frames[spriteIndex][frameIndex][1] = (short) dx0;
        frames[spriteIndex][frameIndex][2] = (short) dy0;
        frames[spriteIndex][frameIndex][3] = (short) imageIndex;
        frames[spriteIndex][frameIndex][4] = (short) colorCount;

        return dataPos;
    }

    static void toggleDrawEnabled(Graphics g, int spriteIndex, int destX, int destY, short[][] frames) {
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
                    drawTile(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 22:
                    drawMeter(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 23:
                    drawGauge(g, spriteIndex, destX, destY, frames[i]);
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

    static void drawFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame, int zoomMode) {
        drawFrame(g, spriteIndex, destX, destY, frame, -1, zoomMode, -1);
    }

    static void drawFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame, int frameOverride,
                          int altFrame) {
        drawFrame(g, spriteIndex, destX, destY, frame, -1, frameOverride, altFrame);
    }

    static void drawFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame, int zoomMode, int useFrameArrayH,
                          int spriteSwitchEveryNTickH) {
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
            if (zoomMode >= 0) {
                finalGroup = zoomMode;
            }
            int frameIdx = frame[7];

            if (useFrameArrayH < 0) {
                if (frame[11] == 1 && frame[12] == 2) {
                    frameIdx = frame[13];
                }
            } else {
                if (frame[11] == 1 && frame[12] == 2) {
                    if (spriteSwitchEveryNTickH >= 0) {
                        frameIdx = spriteSwitchEveryNTickH;
                    }
                } else {
                    if (useFrameArrayH >= 0) {
                        frameIdx = useFrameArrayH;
                    }
                }

            }

            short hFlipped = frame[9];
            if (hFlipped >= 0 && hFlipped < sprites[finalGroup][frame[6]].getAnimation().getPaletteCount()) {
                sprites[finalGroup][frame[6]].getAnimation().setPalette(hFlipped);
            }

            if (frame[11] == 1 && frame[12] == 1) {
                int spriteSwitchEveryNTickV = (useFrameArrayH < 0) ? frame[13] : spriteSwitchEveryNTickH;
                if (spriteSwitchEveryNTickV >= 0 &&
                    spriteSwitchEveryNTickV < sprites[finalGroup][frame[6]].getAnimation().getPaletteCount()) {
                    sprites[finalGroup][frame[6]].getAnimation().setPalette(spriteSwitchEveryNTickV);
                }
            }

            short wrapIdx;

            if (frame[11] == 0) {
                if (QuestManager.questActive && QuestManager.currentQuest[2] == 6 &&
                    finalGroup == 14 && (frameIdx == 1 || frameIdx == 0)) {

                    // blink between two frames
                    wrapIdx = 1;
                    if ((System.currentTimeMillis() & 256) != 0) {
                        wrapIdx = 0;
                    }

                    sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, wrapIdx,
                                                         frame[1],
                                                         frame[2], 0);
                    return;
                }
                if (finalGroup != 2 || frameIdx != 2 || GameCanvasScreen.cursorHidden ||
                    GameCanvasScreen.state != 9) {
                    sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, frameIdx,
                                                         frame[1] + destX,
                                                         frame[2] + destY, 0);
                }
            } else {
                switch (frame[14]) {
                    case 0:
                        sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, frameIdx, frame[1] + destX,
                                                                                frame[2] + destY, 0);
                        break;

                    case 1:
                        sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, frameIdx, frame[1] + destX,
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
                            sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, 40,
                                                                 frame[1] + drawOffset[0] +
                                                                 GameLayout.tabOffset,
                                                                 frame[2] + drawOffset[1], 0);
                        } else if (frameCounter == 3 || frameCounter == 7) {
                            if (QuestManager.questActive) {
                                if (QuestManager.currentQuest[2] == 6 && finalGroup == 14 &&
                                    (frameIdx == 1 || frameIdx == 0) && currentSlot == 1) {
                                    wrapIdx = 1;
                                    if ((System.currentTimeMillis() & 256) != 0) {
                                        wrapIdx = 0;
                                    }
                                    sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, wrapIdx,
                                                                         frame[1],
                                                                         frame[2], 0);
                                } else if (QuestManager.currentQuest[2] == 3 &&
                                           finalGroup == 14 && (frameIdx == 18 || frameIdx == 19) &&
                                           currentSlot == 12) {
                                    wrapIdx = 19;
                                    if ((System.currentTimeMillis() & 256) != 0) {
                                        wrapIdx = 18;
                                    }
                                    sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, wrapIdx,
                                                                         frame[1],
                                                                         frame[2], 0);
                                } else if (QuestManager.currentQuest[2] == 12 &&
                                           finalGroup == 14 && (frameIdx == 16 || frameIdx == 17) &&
                                           currentSlot == 11) {
                                    wrapIdx = 17;
                                    if ((System.currentTimeMillis() & 256) != 0) {
                                        wrapIdx = 16;
                                    }
                                    sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, wrapIdx,
                                                                         frame[1],
                                                                         frame[2], 0);
                                } else {
                                    sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, frameIdx + 1, frame[1],
                                                                         frame[2], 0);
                                }
                            } else {
                                sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, frameIdx + 1, frame[1],
                                                                                        frame[2], 0);
                            }
                        } else if (GameCanvasScreen.state == 9 ||
                                   GameCanvasScreen.state == 31 ||
                                   GameCanvasScreen.state == 35) {
                            sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, frameIdx, frame[1], frame[2], 0);
                        } else {
                            sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, frameIdx,
                                                                 frame[1] + drawOffset[0],
                                                                 frame[2] + drawOffset[1], 0);
                        }
                        break;

                    case 3:
                        // highlight box behind the frame
                        computeBounds(destX, destY, frame, frame[5], frame[7], drawBounds);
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

                        sprites[finalGroup][frame[6]].getAnimation().paintFrame(g, frameIdx,
                                                             frame[1] + destX,
                                                             frame[2] + destY + frame[15], 0);

                        break;

                    default:
                        break;
                }
            }
            sprites[finalGroup][frame[6]].getAnimation().setPalette(0);
        }
    }

    static void drawSpriteFrame(Graphics g, int spriteIndex, int destX, int destY, short[] frame) {
        if (frame == null) {
            return;
        }

        sprites[frame[5]][frame[6]].getAnimation().setPalette(0);
        short hFlipped = frame[9];
        if (hFlipped >= 0 && hFlipped < sprites[frame[5]][frame[6]].getAnimation().getPaletteCount()) {
            sprites[frame[5]][frame[6]].getAnimation().setPalette(hFlipped);
        }
        sprites[frame[5]][frame[6]].setPosition(frame[1] + destX - 12, frame[2] + destY +
                                             8);

        sprites[frame[5]][frame[6]].paint();

        sprites[frame[5]][frame[6]].getAnimation().setPalette(0);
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
                        if (MessageSwitch.screenState == GameLayout.gaugeStep)
                        {
                            drawFrame(g, spriteIndex, destX, destY, frames[i], 79);
                        } else {
                            drawFrame(g, spriteIndex, destX, destY, frames[i]);
                        }
                    } else if (i == 11) {
                        if (MessageSwitch.screenState == GameLayout.gaugeValue)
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
                    if ( (frames[i][11] == 999 && MessageSwitch.screenState == GameLayout.gaugeValue)
                        || (frames[i][11] == 888 && MessageSwitch.screenState == GameLayout.gaugeStep)) {
                        break;
                    }
                    drawGauge(g, spriteIndex, destX, destY, frames[i]);

                    break;
                case 22:
                    drawMeter(g, spriteIndex, destX, destY, frames[i]);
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

        int destXH = 0;
        int destYH = 0;

        for (int i = 0; i < frames.length; i++) {
            destXH = destYH = 0;

            if (i == 14 || i == 15) {
                destXH = GameCanvasScreen.tabShiftX;
            }

            switch (frames[i][0]) {
                case 22:
                    drawMeter(g, spriteIndex, destX + destXH, destY + destYH, frames[i]);
                    break;
                case 23:
                    drawGauge(g, spriteIndex, destX + destXH, destY + destYH, frames[i]);
                    break;
                case 24:
                    drawLabel(g, spriteIndex, destX + destXH, destY + destYH, frames[i], null);
                    break;
                case 25:
                    drawTextFrame(g, spriteIndex, destX + destXH, destY + destYH, frames[i]);
                    break;
                case 27:
                    drawTypedFrame(g, spriteIndex, destX + destXH, destY + destYH, frames[i]);
                    break;
                case 21:
                    drawTile(g, spriteIndex, destX + destXH, destY + destYH, frames[i]);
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
                    drawAlignedText(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.level));
                    break;
                case 1:
                    drawAlignedText(g, spriteIndex, destX, destY, frame, String.valueOf(
                            GameCanvasScreen.level >= 40 ?
                            GameCanvasScreen.expTable[GameCanvasScreen.expTable.length - 1] :
                            GameCanvasScreen.exp));
                    break;
                case 2:
                    drawAlignedText(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.coins));
                    break;
                case 3:
                    drawAlignedText(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.wins));
                    break;
                case 4:
                    drawAlignedText(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.losses));
                    break;
                case 5:
                    drawAlignedText(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(GameCanvasScreen.energy));
                    break;
                case 6:
                    drawAlignedText(g, spriteIndex, destX, destY, frame,
                                    String.valueOf(
                                            GameCanvasScreen.currentHp + " / " + GameCanvasScreen.maxHp));
                    break;
                case 8:
                    drawAlignedText(g, spriteIndex, destX, destY, frame,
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
                if (QuestManager.hasPendingHint() == true) {
                    ByteIo.showHint(9);
                }
                break;
            case 9:
                drawFrame(g, spriteIndex, destX, destY, frame);

                ByteIo.setColor(0xf8e828);

                int fillWidth2 = GameLayout.itemsPerPage * GameCanvasScreen.exp / (GameCanvasScreen.nextLevelExp - 1);

                if (fillWidth2 > GameLayout.itemsPerPage) {
                    fillWidth2 = GameLayout.itemsPerPage;
                }

                ByteIo.fillRect(g, GameLayout.expBarX, GameLayout.expBarY, fillWidth2, GameLayout.expBarHeight);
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
                if (QuestManager.hasPendingHint() == true) {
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
                    drawCell(g, spriteIndex, destX, destY, frames[i]);
                    break;

                case 22:
                    drawMeter(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 23:
                    drawGauge(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 21:
                    drawTile(g, spriteIndex, destX, destY, frames[i]);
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
        g.setColor(GameLayout.iconTint);
        ByteIo.fillRect(g, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);

        for (int i = 0; i < frames.length; i++) {
            if (i == 14 || i == 15) {
                if (GameCanvasScreen.softKeysSwapped == false) {
                    continue;
                }
            }
            if (i == 16 || i == 17) {
                if (GameCanvasScreen.softKeysSwapped == true) {
                    continue;
                }
            }
            if (i == 12 || i == 13) {
                if (GameCanvasScreen.stageInfoVisible == false) {
                    continue;
                }
            }

            if ((i == 12 || i == 13) &&
                (GameCanvasScreen.stageInfoVisible == true && QuestManager.questActive == true)) {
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
                    drawMeter(g, spriteIndex, destX, destY, frames[i]);
                    break;
                case 23:
                    drawGauge(g, spriteIndex, destX, destY, frames[i]);

                    break;
                case 24:
                    drawLabel(g, spriteIndex, destX, destY, frames[i], null);

                    break;
                case 21:
                    drawTile(g, spriteIndex, destX, destY, frames[i]);
                    break;
                default:
                    break;
            }
        }
    }

}
