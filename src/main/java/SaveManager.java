/*
 * Writes the game into one record named "KingdomAndLordsData" and reads it back, and keeps a
 * separate four-byte "RMSHeader" version record. saveKingdomData writes the slot header, city
 * data, quest state, rewards, inventory and a trailing long into one buffer, each writer taking
 * the current offset and returning the next. loadKingdomData reads the same sections in the same
 * order, so a field added to a writer must be added at the same place in its reader. The slot and
 * city loaders return -1 on a null record, and loadKingdomData turns that or any exception into
 * false.
 */
import javax.microedition.midlet.MIDlet;

public class SaveManager {
    /**
     * Writes 24 bytes: three single bytes, three ints, a long and a marker byte, in the order
     * loadSlot reads them.
     */
    public static int saveSlotHeader(int index, byte[] data) {
        ByteIo.debugLog("SaveSlot ");
        index = ByteIo.writeByte(data, index, (byte) (GameCanvasScreen.slotExists ? 1 : 0));
        index = ByteIo.writeByte(data, index, GameCanvasScreen.slotLevel);
        index = ByteIo.writeByte(data, index, GameCanvasScreen.slotOption ? (byte) 1 : (byte) 0);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.slotValue);
        index = ByteIo.writeInt(data, index, HudPainter.lastIndex);
        index = ByteIo.writeInt(data, index, Quest.completedCount);
        index = ByteIo.writeLong(data, index, GameCanvasScreen.slotTimestamp);
        return ByteIo.writeByte(data, index, GameCanvasScreen.slotMarker);
    }

    /**
     * versionHeader must be filled by readVersionHeader first, since its four bytes are copied
     * directly.
     */
    public static void writeRmsHeader() {
        byte[] buffer = new byte[4];
        int index = 0;
        index = ByteIo.writeByte(buffer, index, GameCanvasScreen.versionHeader[0]);
        index = ByteIo.writeByte(buffer, index, GameCanvasScreen.versionHeader[1]);
        index = ByteIo.writeByte(buffer, index, GameCanvasScreen.versionHeader[2]);
        index = ByteIo.writeByte(buffer, index, GameCanvasScreen.versionHeader[3]);
        ByteIo.saveRecord("RMSHeader", buffer);
    }

    /**
     * Clears the slot flags and writes the whole record at once, so a later loadKingdomData stops
     * at loadSlot and returns false.
     */
    public static void resetSaveState() {
        GameCanvasScreen.slotExists = false;
        GameCanvasScreen.slotLevel = 0;
        GameCanvasScreen.slotOption = false;
        saveKingdomData();
    }

    /**
     * Writes 19 ints and one long, 84 bytes, in the exact order loadCityData expects.
     */
    public static int saveCityData(int index, byte[] data) {
        ByteIo.debugLog("SaveCity ");
        index = ByteIo.writeInt(data, index, GameCanvasScreen.cash);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.coins);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.energy);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.gems);

        index = ByteIo.writeInt(data, index, GameCanvasScreen.experience);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.level);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.population);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.populationCap);

        index = ByteIo.writeInt(data, index, GameCanvasScreen.cityReserve);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.buildCounter);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.harvestCounter);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.visitCounter);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.eventCounter);
        index = ByteIo.writeLong(data, index, GameCanvasScreen.lastEnergyRefillTime);
        index = ByteIo.writeInt(data, index, Building.basePoints);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.unlockedTier);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.targetTier);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.frontierRound);
        index = ByteIo.writeInt(data, index, GameCanvasScreen.replayRound);
        return ByteIo.writeInt(data, index, HudPainter.storyScene);

    }

    /**
     * The loaded record is discarded; the header is rewritten with the current version either way.
     */
    public static void initRmsHeader() {
        ByteIo.loadRecord("RMSHeader");
        writeRmsHeader();
    }

    public static int loadCityData(int index, byte[] data) {
        ByteIo.debugLog("LoadCity ");
        if (data == null) {
            return -1;
        }
        GameCanvasScreen.cash = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.coins = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.energy = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.gems = ByteIo.readInt(data, index);
        index += 4;

        GameCanvasScreen.experience = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.level = ByteIo.readInt(data, index);
        index += 4;
        // Forcing a level of 0 or less to 1 also keeps the levelXpTable lookup at the end from
        // using a negative index.
        if (GameCanvasScreen.level <= 0) {
            ByteIo.debugLog("Invalid s_level: " + GameCanvasScreen.level);
            GameCanvasScreen.level = 1;
        }
        // Level progress is not stored; every load restarts it at 0 with a limit of 500.
        GameCanvasScreen.levelProgress = 0;
        GameCanvasScreen.progressLimit = 500;
        GameCanvasScreen.population = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.populationCap = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.cityReserve = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.buildCounter = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.harvestCounter = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.visitCounter = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.eventCounter = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.lastEnergyRefillTime = ByteIo.readLong(data, index);
        index += 8;
        Building.basePoints = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.unlockedTier = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.targetTier = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.frontierRound = ByteIo.readInt(data, index);
        index += 4;
        GameCanvasScreen.replayRound = ByteIo.readInt(data, index);
        index += 4;
        HudPainter.storyScene = ByteIo.readInt(data, index);
        index += 4;
        // nextLevelXp is derived rather than saved: level 3 takes levelXpTable[2].
        GameCanvasScreen.nextLevelXp = GameCanvasScreen.levelXpTable[GameCanvasScreen.level - 1];
        return index;
    }

    /**
     * Saves only when no quest is active or the active quest's column 2 is 12; buildings go
     * through homeGrid first, then the slot is marked present with the level cast to a byte.
     */
    public static void saveCurrentSlot() {

        if (!QuestManager.questActive || QuestManager.currentQuest[2] == 12) {
            if (GameCanvasScreen.homeGrid != null) {
                GameCanvasScreen.homeGrid.saveBuildings();
            }
            GameCanvasScreen.slotExists = true;
            GameCanvasScreen.slotLevel = (byte) GameCanvasScreen.level;
            saveKingdomData();
        }
    }

    /**
     * Splits MIDlet-Version at its first and last dots, so it needs at least two dots and integer
     * parts; "2.10.4" gives the bytes 0, 2, 10, 4.
     */
    public static void readVersionHeader() {
        String versionStr, majorStr, minorStr, buildStr;
        GameCanvasScreen.versionHeader = new byte[4];
        versionStr = ((MIDlet) GloftKLMP.instance).getAppProperty("MIDlet-Version");
        majorStr = versionStr.substring(0, versionStr.indexOf('.'));
        minorStr = versionStr.substring(versionStr.indexOf('.') + 1, versionStr.lastIndexOf('.'));
        buildStr = versionStr.substring(versionStr.lastIndexOf('.') + 1);
        GameCanvasScreen.versionHeader[0] = 0;
        GameCanvasScreen.versionHeader[1] = (byte) Integer.parseInt(majorStr);
        GameCanvasScreen.versionHeader[2] = (byte) Integer.parseInt(minorStr);
        GameCanvasScreen.versionHeader[3] = (byte) Integer.parseInt(buildStr);
    }

    public static void saveKingdomData() {
        int extraRoom = 100;
        // Inventory takes 8 bytes for each of twice the slot count; with quest column 5 equal to
        // 2, three rewards and five slots the buffer is 100 + 281 + 240 + 4 + 72 + 80 = 777 bytes.
        int inventoryLength = 8 * (GameLayout.inventorySlots * 2);
        // Room for the slot, city, quest, reward and inventory sections plus the trailing timestamp
        byte[] data = new byte[extraRoom + (1 + 4 * (33 + 10 * Quest.quests[Quest.currentQuest][5] + 1 + 16) + 240 + 4 + 24 * Reward.items.size() + inventoryLength)];
        int pos = 0;
        pos = saveSlotHeader(pos, data);
        pos = saveCityData(pos, data);
        pos = Quest.saveState(pos, data);
        pos = Reward.save(pos, data);
        pos = InventoryManager.saveInventory(pos, data);
        // This long is the last field, matching the final read in loadKingdomData, so the returned
        // offset is not needed.
        ByteIo.writeLong(data, pos, GameCanvasScreen.minigameTimeLeft);
        ByteIo.saveRecord("KingdomAndLordsData", data);
    }

    /**
     * Keys 16, 26, 21 and 31 map to slots 0, 1, 2 and 3; any other key gives -1.
     */
    public static int slotIndexForKey(int slotKey) {
        switch (slotKey) {
            case 16:
                return 0;
            case 21:
                return 2;
            case 26:
                return 1;
            case 31:
                return 3;
        }
        return -1;
    }

    /**
     * A first byte other than 1 means no slot and returns -1 without reading further; otherwise
     * the position moves past all 24 header bytes and is returned.
     */
    public static int loadSlot(int position, byte[] data) {
        ByteIo.debugLog("LoadSlot");
        if (data == null) {
            ByteIo.debugLog("LoadSlot no slotsave");
            return -1;
        }
        try {
            ByteIo.debugLog("currentSlot ");
            GameCanvasScreen.slotExists = 1 == ByteIo.readByte(data, position);
            if (GameCanvasScreen.slotExists) {
                position++;
                ByteIo.debugLog("slot_exist() : " + GameCanvasScreen.slotExists);
                GameCanvasScreen.slotLevel = (byte) (ByteIo.readByte(data, position) & 0xFF);
                position++;
                ByteIo.debugLog("slot_level() : " + GameCanvasScreen.slotLevel);
                // With keepSlotSettings set, the option byte and the int value are left unread,
                // but the position still advances over them.
                if (!GameCanvasScreen.keepSlotSettings) {
                    GameCanvasScreen.slotOption = (ByteIo.readByte(data, position) & 0xFF) == 1;
                }
                position++;
                if (!GameCanvasScreen.keepSlotSettings) {
                    GameCanvasScreen.slotValue = ByteIo.readInt(data, position);
                    GameCanvasScreen.keepSlotSettings = false;
                }
                position += 4;
                HudPainter.lastIndex = ByteIo.readInt(data, position);
                position += 4;
                Quest.completedCount = ByteIo.readInt(data, position);
                position += 4;
                GameCanvasScreen.slotTimestamp = ByteIo.readLong(data, position);
                position += 8;
                GameCanvasScreen.slotMarker = ByteIo.readByte(data, position);
                position++;
                data = null;
                if (GameCanvasScreen.slotExists) {
                    ByteIo.debugLog("LoadSlot success");
                } else {
                    ByteIo.debugLog("LoadSlot not enabled");
                    return position;
                }
                return position;
            }
        } catch (Exception e) {
            // Any exception from the reads gives -1, the same result as a missing record.
            ByteIo.debugLog("LoadSlot error");
            data = null;
            return -1;
        }
        data = null;
        return -1;
    }

    /**
     * Builds a new grid, marks blocked cells from the map data, then restores saved buildings, so
     * loadMap must have set mapColumns, mapRows and mapData before this runs.
     */
    public static boolean restoreHomeGrid() {
        GameCanvasScreen.homeGrid = null;
        GameCanvasScreen.homeGrid = new BuildingGrid(10000, false, 0);
        GameCanvasScreen.homeGrid.markBlockedCells(GameCanvasScreen.mapColumns, GameCanvasScreen.mapRows, GameCanvasScreen.mapData);
        GameCanvasScreen.homeGrid.restoreBuildings(10000);
        return true;
    }

    /**
     * A null record makes loadSlot return -1, so this returns false without touching the other
     * sections.
     */
    public static boolean loadKingdomData() {
        byte[] data = ByteIo.loadRecord("KingdomAndLordsData");
        try {
            int index = 0;
            if ((index = loadSlot(index, data)) == -1) {
                return false;
            }
            if ((index = loadCityData(index, data)) == -1) {
                return false;
            }
            // Exceptions from these later readers are caught below and turn into false.
            index = Quest.loadState(index, data);
            index = Reward.load(index, data);
            index = InventoryManager.loadInventory(index, data);
            GameCanvasScreen.minigameTimeLeft = ByteIo.readLong(data, index);
            index += 8;
            if (index == -1) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        data = null;
        return true;
    }
}
