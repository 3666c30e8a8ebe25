/**
 * Static loading and upkeep steps for the map screen, all reading and writing shared fields on
 * GameCanvasScreen. Several steps test the same set of previousState values and then split on
 * hasSaveData, which loadSavedKingdom sets and restoreKingdom may overwrite, so the load and
 * no-load paths depend on when each runs. loadMap fills the map size and cell fields that
 * scrollMap clamps against and that the home grid steps read. scrollMap records pending scroll
 * offsets, which flushTileChanges applies to tile layer 0 and then resets to -1.
 */
public class MapScreenController {

    public static void loadNextScreenSprites() {
        SpriteFactory.preloadRange(12, 16);

        // Which HUD sprite sets get created depends on nextScreenId; ids 30 and 36 also load tile
        // data, and any other id, including -1, falls to the default pair 2 and 3.
        if (GameCanvasScreen.nextScreenId == 32) {
            HudPainter.createSprites(27, true);
            HudPainter.createSprites(9, true);
        } else if (GameCanvasScreen.nextScreenId == 39) {
            HudPainter.createSprites(26, true);
        } else if (GameCanvasScreen.nextScreenId == 30) {
            HudPainter.createSprites(22, true);
            HudPainter.createSprites(15, true);
            HudPainter.createSprites(24, true);
            GameStateHelper.loadTileData();
        } else if (GameCanvasScreen.nextScreenId == 36) {
            HudPainter.createSprites(29, true);
            HudPainter.createSprites(22, true);
            HudPainter.createSprites(24, true);
            GameStateHelper.loadTileData();
        } else {
            HudPainter.createSprites(2, true);
            HudPainter.createSprites(3, true);
        }
    }

    /**
     * The map's header and cell data come from entries 1 and 0 of pack "/6"; mapId is only stored
     * in currentMapId.
     */
    static void loadMap(int mapId) {
        GameCanvasScreen.currentMapId = mapId;
        Drawable tileSource = SpriteFactory.loadSprite(0);
        // The pack stays open until closePack at the end, so every readPackEntry in between reads
        // from it.
        ByteIo.openPack("/6");
        TileMap.init(GameSettings.screenWidth, GameSettings.screenHeight, ScreenConstants.tileWidth, ScreenConstants.tileHeight);
        TurnController.initBuffers();
        GameCanvasScreen.mapHeader = ByteIo.readPackEntry(1);
        GameCanvasScreen.mapData = ByteIo.readPackEntry(0);
        // The header begins with two shorts: the column count at byte 0 and the row count at byte
        // 2.
        GameCanvasScreen.mapColumns = ByteIo.readShort(GameCanvasScreen.mapHeader, 0);
        GameCanvasScreen.mapRows = ByteIo.readShort(GameCanvasScreen.mapHeader, 2);
        TileMap.configureLayer(0, GameCanvasScreen.mapHeader, GameCanvasScreen.mapData, null, tileSource, 0, 16, 0, 0, true);
        // Takes the column and row counts just read, so it must follow them.
        BuildingGrid.computeIsoOffsets(GameCanvasScreen.zoneCounts, GameCanvasScreen.zoneLimits, GameCanvasScreen.mapColumns, GameCanvasScreen.mapRows, GameCanvasScreen.mapData);
        // These pixel sizes bound the clamp in scrollMap.
        GameCanvasScreen.mapPixelWidth = TileMap.getPixelWidth(0);
        GameCanvasScreen.mapPixelHeight = TileMap.getPixelHeight(0);
        ByteIo.debugLog("Load MAP width:" + GameCanvasScreen.mapPixelWidth + ",height:" + GameCanvasScreen.mapPixelHeight);
        ByteIo.closePack();
    }

    public static void loadLocale(int packIndex) {
        ByteIo.loadTextPack("/EN", packIndex);
    }

    /**
     * A -1 in both pending fields with forceScroll false means there is nothing to apply;
     * forceScroll reapplies the current scroll instead of a pending one.
     */
    public static void flushTileChanges() {
        if (GameCanvasScreen.pendingScrollX != -1 || GameCanvasScreen.pendingScrollY != -1 || GameCanvasScreen.forceScroll) {
            if (GameCanvasScreen.forceScroll) {
                TileMap.setScroll(0, GameCanvasScreen.scrollX, GameCanvasScreen.scrollY);
            } else {
                TileMap.setScroll(0, GameCanvasScreen.pendingScrollX, GameCanvasScreen.pendingScrollY);
            }
            // Dirty tracking is reset only once dirtyCount reaches GameSettings.maxDirtyAreas or
            // on a forced scroll.
            if (TileMap.dirtyCount >= GameSettings.maxDirtyAreas || GameCanvasScreen.forceScroll) {
                TileMap.resetDirty(0);
                TileMap.dirtyCount = 0;
            }
            TileMap.clearLayer(0);
        }
        // Resetting here marks the pending scroll as consumed, so the next call does nothing until
        // scrollMap or forceScroll records a new one.
        GameCanvasScreen.forceScroll = false;
        GameCanvasScreen.pendingScrollX = -1;
        GameCanvasScreen.pendingScrollY = -1;
    }

    public static void showLoadingScreen() {
        SpriteFactory.preloadRange(22, 26);
    }

    public static void initNewKingdom() {
        // Acts only when arriving from one of the listed previous states (30 and 32 only with
        // nextScreenId -1) and with no save data, building a fresh game: quest table, counters,
        // defaults and wallet mode.
        if (GameCanvasScreen.previousState == 4 || GameCanvasScreen.previousState == 28 || GameCanvasScreen.previousState == 27 || (GameCanvasScreen.previousState == 30 && GameCanvasScreen.nextScreenId == -1) || (GameCanvasScreen.previousState == 32 && GameCanvasScreen.nextScreenId == -1) || GameCanvasScreen.previousState == 39 || GameCanvasScreen.previousState == 37 || GameCanvasScreen.previousState == 36) {
            if (!GameCanvasScreen.hasSaveData) {
                Quest.loadQuestTable();
                GameController.initCounters();
                GameController.initDefaults();
                Wallet.setMode(10000, 0);
            }
        }
    }

    public static void loadRewardTables() {
        SpriteFactory.preloadRange(27, 32);
        // Reward tables are set up on every entry from the listed states, but counters and wallet
        // mode are reset only when save data exists, the reverse of the test in initNewKingdom.
        if (GameCanvasScreen.previousState == 4 || GameCanvasScreen.previousState == 28 || GameCanvasScreen.previousState == 27 || (GameCanvasScreen.previousState == 30 && GameCanvasScreen.nextScreenId == -1) || (GameCanvasScreen.previousState == 32 && GameCanvasScreen.nextScreenId == -1) || GameCanvasScreen.previousState == 39 || GameCanvasScreen.previousState == 37 || GameCanvasScreen.previousState == 36) {
            Reward.initTables();
            if (GameCanvasScreen.hasSaveData) {
                GameController.initCounters();
                Wallet.setMode(10000, 0);
            }
        }

    }

    public static void initMenuResources() {
        SpriteFactory.preloadRange(2, 6);
        HudPainter.createSprites(14, true);
        // The two menu entries are read right after setup, so they reflect this setup call.
        MenuPanel.setup(GloftKLMP.instance, GloftKLMP.game, GameSettings.screenWidth, GameSettings.screenHeight);
        GameCanvasScreen.menuFirstEntry = MenuPanel.getFirstEntry();
        GameCanvasScreen.menuSecondEntry = MenuPanel.getSecondEntry();
    }

    public static void createHomeGrid() {
        if (GameCanvasScreen.previousState == 4 || GameCanvasScreen.previousState == 28 || GameCanvasScreen.previousState == 27 || (GameCanvasScreen.previousState == 30 && GameCanvasScreen.nextScreenId == -1) || (GameCanvasScreen.previousState == 32 && GameCanvasScreen.nextScreenId == -1) || GameCanvasScreen.previousState == 39 || GameCanvasScreen.previousState == 37 || GameCanvasScreen.previousState == 36) {
            if (!GameCanvasScreen.hasSaveData) {
                // A new grid is made only for a fresh game; with save data, restoreKingdom builds
                // it through SaveManager.restoreHomeGrid.
                GameCanvasScreen.homeGrid = new BuildingGrid(10000, true, -1);
            }
        }
    }

    /**
     * Lazily fills one slot of the shared fonts array, sized by spriteCount on first use, so
     * spriteIndex must lie in 0 to spriteCount - 1. A filled slot returns at once; otherwise the
     * sprite bytes come from pack entry spriteIndex and its frame data from entry spriteIndex +
     * spriteCount, so with spriteCount 4, sprite 1 reads entries 1 and 5.
     */
    static void loadSprite(int spriteIndex) {
        if (GameCanvasScreen.fonts == null) {
            GameCanvasScreen.fonts = new Drawable[GameCanvasScreen.spriteCount];
        }
        if (GameCanvasScreen.fonts[spriteIndex] != null) {
            return;
        }
        GameCanvasScreen.fonts[spriteIndex] = new Drawable();
        byte[] data = ByteIo.readPackEntry(spriteIndex);
        GameCanvasScreen.fonts[spriteIndex].load(data, 0);
        GameCanvasScreen.fonts[spriteIndex].prepare(spriteIndex, 0, -1, -1);
        data = null;
        short[] frames = (short[]) ByteIo.readPackObject(spriteIndex + GameCanvasScreen.spriteCount);
        GameCanvasScreen.fonts[spriteIndex].setFrameData(frames);
        frames = null;
    }

    /**
     * Each axis is clamped to 0 at the low end and map pixel size minus screen size at the high
     * end: map width 800, screen 240, scrollX 550 and deltaX 20 give 570, clamped to 560. Pending
     * scroll is set only when the clamped position changed, so flushTileChanges acts only on real
     * movement.
     */
    public static void scrollMap(int deltaX, int deltaY) {
        int newScrollX = GameCanvasScreen.scrollX + deltaX;
        int newScrollY = GameCanvasScreen.scrollY + deltaY;
        if (newScrollX < 0) {
            newScrollX = 0;
        } else if (newScrollX > GameCanvasScreen.mapPixelWidth - GameSettings.screenWidth) {
            newScrollX = GameCanvasScreen.mapPixelWidth - GameSettings.screenWidth;
        }
        if (newScrollY < 0) {
            newScrollY = 0;
        } else if (newScrollY > GameCanvasScreen.mapPixelHeight - GameSettings.screenHeight) {
            newScrollY = GameCanvasScreen.mapPixelHeight - GameSettings.screenHeight;
        }
        if (!(GameCanvasScreen.scrollX == newScrollX && GameCanvasScreen.scrollY == newScrollY)) {
            GameCanvasScreen.scrollX = newScrollX;
            GameCanvasScreen.scrollY = newScrollY;
            GameCanvasScreen.pendingScrollX = GameCanvasScreen.scrollX;
            GameCanvasScreen.pendingScrollY = GameCanvasScreen.scrollY;
        }
    }

    public static void openCityView() {
        // A narrower test than the other entry steps: only previous states 4 and 27, and only for
        // a game without save data.
        if (GameCanvasScreen.previousState == 4 || GameCanvasScreen.previousState == 27) {
            if (!GameCanvasScreen.hasSaveData) {
                QuestManager.loadQuestTable();
                QuestManager.enableQuests();
                Reward.resetItems();
            }
        }
    }

    public static void enterMapScreen() {
        SpriteFactory.preloadRange(17, 21);
        // nextScreenId -1 loads the whole map; any other id only allocates layer 0.
        if (GameCanvasScreen.nextScreenId == -1) {
            loadMap(10000);
        } else {
            TileMap.allocLayer(0, true);
        }
        // Page group 2 goes with next screens 30 and 36, the same ids that load tile data in
        // loadNextScreenSprites; all other ids use group 1.
        if (GameCanvasScreen.nextScreenId != 30 && GameCanvasScreen.nextScreenId != 36) {
            PageScheduler.selectGroup(1);
        } else {
            PageScheduler.selectGroup(2);
        }
        PageScheduler.activateGroup();
    }

    public static void updateMapBuffer() {
        if ((GameCanvasScreen.previousState == 4 || GameCanvasScreen.previousState == 28 || GameCanvasScreen.previousState == 27 || (GameCanvasScreen.previousState == 30 && GameCanvasScreen.nextScreenId == -1) || (GameCanvasScreen.previousState == 32 && GameCanvasScreen.nextScreenId == -1) || GameCanvasScreen.previousState == 39 || GameCanvasScreen.previousState == 37 || GameCanvasScreen.previousState == 36) && !GameCanvasScreen.hasSaveData) {
            // homeGrid must already exist here; createHomeGrid builds it under the same condition.
            GameCanvasScreen.homeGrid.markBlockedCells(GameCanvasScreen.mapColumns, GameCanvasScreen.mapRows, GameCanvasScreen.mapData);

        }
    }

    public static void restoreKingdom() {
        if ((GameCanvasScreen.previousState == 4 || GameCanvasScreen.previousState == 28 || GameCanvasScreen.previousState == 27 || (GameCanvasScreen.previousState == 30 && GameCanvasScreen.nextScreenId == -1) || (GameCanvasScreen.previousState == 32 && GameCanvasScreen.nextScreenId == -1) || GameCanvasScreen.previousState == 39 || GameCanvasScreen.previousState == 37 || GameCanvasScreen.previousState == 36)
                && GameCanvasScreen.hasSaveData) {
            // hasSaveData takes restoreHomeGrid's result, and trackQuest turns on so
            // drawActionEffect passes collections to Quest.
            GameCanvasScreen.hasSaveData = SaveManager.restoreHomeGrid();
            GameCanvasScreen.trackQuest = true;
            // Both fields now refer to the same array, so a change through one shows in the other.
            GameCanvasScreen.buildingCounts = GameCanvasScreen.savedBuildingCounts;
        }
    }

    /**
     * On a miss it loads text pack key >> GameSettings.textPackShift and retries once; with a
     * shift of 8, key 773 loads pack 3. The result is still null if that pack lacks the key.
     */
    public static String getString(int key) {
        String value = ByteIo.getText(key);
        if (null == value) {
            loadLocale(key >> GameSettings.textPackShift);
            value = ByteIo.getText(key);
        }
        return value;
    }

    public static void paintMenuEffect() {
        // Menu indexes 4, 5 and 6 paint screens 6, 7 and 8; indexes 4 and 6 also set
        // rewardEffectShown, and any other index paints nothing.
        switch (GameCanvasScreen.menuIndex) {
            case 4:
                GameCanvasScreen.rewardEffectShown = true;
                HudPainter.paintScreen(ByteIo.effectGraphics, 6, 0, 0);
                break;
            case 5:
                HudPainter.paintScreen(ByteIo.effectGraphics, 7, 0, 0);
                break;

            case 6:
                GameCanvasScreen.rewardEffectShown = true;
                HudPainter.paintScreen(ByteIo.effectGraphics, 8, 0, 0);
                break;
        }
    }



    public static void loadSavedKingdom() {
        SpriteFactory.preloadRange(7, 11);

        // Entering from the listed states replaces both 7 by 100 count tables with new zeroed
        // arrays before any load.
        if (GameCanvasScreen.previousState == 4 || GameCanvasScreen.previousState == 28 || GameCanvasScreen.previousState == 27 || (GameCanvasScreen.previousState == 30 && GameCanvasScreen.nextScreenId == -1) || (GameCanvasScreen.previousState == 32 && GameCanvasScreen.nextScreenId == -1) || GameCanvasScreen.previousState == 39 || GameCanvasScreen.previousState == 37 || GameCanvasScreen.previousState == 36) {
            GameCanvasScreen.savedBuildingCounts = new int[7][100];
            GameCanvasScreen.buildingCounts = new int[7][100];
            // Previous state 27 starts a new game without reading the record; other states take
            // hasSaveData from whether loadKingdomData succeeded.
            if (GameCanvasScreen.previousState == 27) {
                GameCanvasScreen.hasSaveData = false;
            } else {
                GameCanvasScreen.hasSaveData = SaveManager.loadKingdomData();
                // A notice is raised only when no quest is active, the current quest index is at
                // least 1, and column 1 of that quest's row holds 0, 1 or 2.
                if (!QuestManager.questActive) {
                    if (Quest.currentQuest >= 1) {
                        if ((Quest.quests[Quest.currentQuest][1] == 2 || Quest.quests[Quest.currentQuest][1] == 0 || Quest.quests[Quest.currentQuest][1] == 1)) {
                            GameCanvasScreen.questNotice = true;
                        }
                    }
                }
            }
            GameCanvasScreen.skipQuestStart = GameCanvasScreen.hasSaveData; // a continued game goes on with its own quest, not Quest 1
        }
    }
}
