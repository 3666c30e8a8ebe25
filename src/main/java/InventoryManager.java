public class InventoryManager {

	public static void compactInventory(int[][] inventory) {
		int[][] temp = new int[Config.scoreDigits][2];
		for (int i = 0; i < Config.scoreDigits; i++) {
			for (int j = 0; j < 2; j++) {
				temp[i][j] = GameState.inventory[i][j];
				GameState.inventory[i][j] = 0;
			}
		}
		for (int i = 0; i < Config.scoreDigits; i++) {
			for (int j = 0; j < Config.scoreDigits; j++) {
				if (temp[j][1] > 0) {
					// keep each item inside its category's block of slots
					if (j > Config.scoreGap - 1 && j < Config.scoreGap << 1) {
						if (i < Config.scoreGap) {
							i = Config.scoreGap;
						}
					}
					else if (j > (Config.scoreGap << 1) - 1 && i < Config.scoreGap << 1) {
						i = Config.scoreGap << 1;
					}
					for (int k = 0; k < 2; k++) {
						GameState.inventory[i][k] = temp[j][k];
					}
					temp[j][1] = 0;
					break;
				}
			}
		}
	}

	public static int loadInventory(int pos, byte[] data) {
		ByteIo.log("---------------- Inv : ON Item LOAD!!!!");
		for (int i = 0; i < Config.scoreDigits; i++) {
			for (int j = 0; j < 2; j++) {
				GameState.inventory[i][j] = ByteIo.readInt(data, pos);
				pos += 4;
			}
		}
		ByteIo.readInt(data, pos);
		pos += 4;
		for (int i = 0; i < GameState.inventory.length; i++) {
			ByteIo.readInt(data, pos);
			pos += 4;
			ByteIo.readInt(data, pos);
			pos += 4;
		}
		return pos;
	}

	public static void applyRecords(TableReader reader, int[][] table) {
		for (int i = 0; i < reader.rowCount; i++) {
			table[reader.table[i][0]] = reader.table[i];
		}
	}

	static int lookupField(int record, int field) {
		if (GameState.fieldTable[record] != null) {
			return GameState.fieldTable[record][field];
		}
		return -1;
	}

	public static void loadLevel(int slot) {
		int value = lookupTableValue(slot, 14);
		removeItem(0, slot, 1);
		compactInventory(GameState.inventory);
		GameScreen.hudWidth = countFreeSlots(GameScreen.currentCategory);
		GameScreen.columnCount = GameScreen.hudWidth % 4 == 0 ? GameScreen.hudWidth / 4 : GameScreen.hudWidth / 4 + 1;
		if (GameScreen.columnCount > 2) {
			GameScreen.textHeight = GameScreen.columnCount % 2 == 0 ? GameScreen.columnCount + 2 : GameScreen.columnCount + 1;
		}
		else if (GameScreen.columnCount == 2) {
			GameScreen.textHeight = 2;
		}
		else {
			GameScreen.textHeight = 0;
		}
		Wallet.addCoins(value);
		if (GameState.questsEnabled) {
			QuestManager.onSellSoldier(slot);
		}
	}

	public static void resetInventory() {
		GameState.inventory = (int[][]) null;
		GameState.inventory = new int[Config.scoreDigits][2];
	}

	public static void initTableV() {
		if (GameState.valueTable == null) {
			GameState.valueTable = new int[15][];
			applyRecordsToTable(new TableReader().readTable("/9", 5), GameState.valueTable);
		}
	}

	public static int findEmptySlot(int category) {
		int offset = 0;
		int size = 0;
		if (category == 0) {
			offset = 0;
			size = Config.scoreGap;
		}
		else if (category == 1) {
			offset = Config.scoreGap;
			size = Config.scoreGap << 1;
		}
		else {
			offset = Config.scoreGap << 1;
			size = Config.scoreDigits;
		}
		for (int i = offset; i < size; i++) {
			if (GameState.inventory[i][1] == 0) {
				return i;
			}
		}
		return -1;
	}

	public static int toIndex(int category, int id) {
		int index;
		if (category == 0) {
			index = 20 + id;
		}
		else if (category == 1) {
			index = 35 + id;
		}
		else {
			int level = id / 100;
			int field = -1;
			for (int i = 0; i < GameScreen.groupKinds.length; i++) {
				if (GameScreen.groupKinds[i] == level) {
					field = i;
					break;
				}
			}
			index = 0;
			for (int i = 0; i < field; i++) {
				index += GameScreen.groupSizes[i];
			}
			index += id % 100;
		}
		return index;
	}

	public static int countFreeSlots(int category) {
		int offset = 0;
		int size = 0;
		if (category == 0) {
			offset = 0;
			size = Config.scoreGap;
		}
		else if (category == 1) {
			offset = Config.scoreGap;
			size = Config.scoreGap << 1;
		}
		else {
			offset = Config.scoreGap << 1;
			size = Config.scoreDigits;
		}
		for (int i = offset; i < size; i++) {
			if (GameState.inventory[i][1] == 0) {
				return i - offset;
			}
		}
		return size - offset;
	}

	public static int findSlotById(int category, int id) {
		int max = 0;
		int min = 0;
		if (category == 0) {
			max = 0;
			min = Config.scoreGap;
		}
		else if (category == 1) {
			max = Config.scoreGap;
			min = Config.scoreGap << 1;
		}
		else {
			max = Config.scoreGap << 1;
			min = Config.scoreDigits;
		}
		for (int i = max; i < min; i++) {
			if (GameState.inventory[i][0] == id) {
				return i;
			}
		}
		return -1;
	}

	public static void toggleMode() {
		if (GameState.selectionMode == 1) {
			GameState.selectionMode = 1;
			if (QuestManager.isFirstTaskType(9) && GameState.currentWorld == QuestManager.quests[QuestManager.currentQuest][20]) {
				GameScreen.currentSlot = GameFlow.stateFromIndex(QuestManager.quests[QuestManager.currentQuest][23]);
			}
			else {
				GameScreen.currentSlot = 31;
			}
		}
		else {
			GameState.selectionMode = 0;
			if (QuestManager.isFirstTaskType(9)) {
				GameScreen.currentSlot = GameState.chestStateForIndex(QuestManager.quests[QuestManager.currentQuest][20]);
			}
			else {
				GameScreen.currentSlot = 21;
			}
		}
	}

	public static void refreshPrices(int type) {
		for (int i = 0; i < Config.frameStep; i++) {
			GameState.rolledSlots[i] = rollSlot(i, type);
		}
		StateMachine.handleCommand(GameState.currentState);
		StateMachine.changeState(37, true);
	}

	public static int indexFromState(int state) {
		switch (state) {
		case 21:
			return 0;
		case 22:
			return 1;
		case 23:
			return 2;
		case 24:
			return 3;
		default:
			return -1;
		}
	}

	public static void initTableW() {
		if (GameState.fieldTable == null) {
			GameState.fieldTable = new int[24][];
			applyRecords(new TableReader().readTable("/9", 7), GameState.fieldTable);
		}
	}

	public static int saveInventory(int pos, byte[] data) {
		ByteIo.log(new StringBuffer().append("---------------- Inv : ON Item Save !!!! ").append(pos)
				.append(" max count ").append(Config.scoreDigits).toString());
		for (int i = 0; i < Config.scoreDigits; i++) {
			for (int j = 0; j < 2; j++) {
				pos = ByteIo.writeInt(data, pos, GameState.inventory[i][j]);
				if (i != 0 && i < Config.scoreDigits) {
					continue;
				}
			}
		}
		int length = ByteIo.writeInt(data, pos, GameState.inventory.length);
		for (int i = 0; i < GameState.inventory.length; i++) {
			pos = ByteIo.writeInt(data, length, GameState.inventory[i][0]);
			int code = ByteIo.writeInt(data, pos, GameState.inventory[i][1]);
			length = code;
			if (i != 0) {
				if (i >= GameState.inventory.length) {
					continue;
				}
			}
		}
		return length;
	}

	public static boolean addItem(int category, int id, int count) {
		int emptySlot = findEmptySlot(category);
		int slot = findSlotById(category, id);
		if (slot == -1) {
			if (emptySlot == -1) {
				return false;
			}
			GameState.inventory[emptySlot][0] = id;
			GameState.inventory[emptySlot][1] = count;
			return true;
		}
		if (GameState.inventory[slot][1] + count > Config.scoreMaxValue) {
			if (GameState.currentState == 9) {
				MessageSwitch.switchScreen(1, 13315, true, false);
			}
			return false;
		}
		GameState.inventory[slot][1] += count;
		return true;
	}

	static int lookupTableValue(int record, int field) {
		if (GameState.valueTable[record] != null) {
			return GameState.valueTable[record][field];
		}
		return -1;
	}

	public static void resetWhenDone() {
		if (GameState.phase == 6) {
			GameState.resultState = 0;
			GameState.selection = -1;
			GameScreen.prepareSprite(12, true);
			GameState.returnFlag = 1;
			StateMachine.handleCommand(GameState.currentState);
			StateMachine.changeState(5, true);
			ActivationManager.activateMapped(20, 1);
		}
	}

	public static int rollSlot(int slot, int type) {
		int min = 0;
		int max = 0;
		max = Config.frameRows;
		min = 0;
		if (type > 0) {
			min += Config.frameRows;
			max = Config.frameCols;
		}
		if (type > 1) {
			min += Config.frameCols;
			max = Config.frameSlot;
		}
		min = min + slot * (Config.frameRows + Config.frameCols + Config.frameSlot);
		return ByteIo.randomRange(min, min + max);
	}

	public static boolean rollChance(int chance) {
		if (chance > Config.frameStep - 1) {
			return false;
		}
		int result = ByteIo.randomRange(0, 100);
		return result >= chance * Config.frameOffset;
	}

	public static int sumCounts(int category) {
		int offset = 0;
		int size = 0;
		if (category == 0) {
			offset = 0;
			size = Config.scoreGap;
		}
		else if (category == 1) {
			offset = Config.scoreGap;
			size = Config.scoreGap << 1;
		}
		else {
			offset = Config.scoreGap << 1;
			size = Config.scoreDigits;
		}
		int sum = 0;
		for (int i = offset; i < size; i++) {
			sum += GameState.inventory[i][1];
		}
		return sum;
	}

	public static boolean removeItem(int category, int id, int count) {
		int start = 0;
		int limit = 0;
		if (category == 0) {
			start = 0;
			limit = Config.scoreGap;
		}
		else if (category == 1) {
			start = Config.scoreGap;
			limit = Config.scoreGap << 1;
		}
		else {
			start = Config.scoreGap << 1;
			limit = Config.scoreDigits;
		}
		for (int i = start; i < limit; i++) {
			if (GameState.inventory[i][0] == id) {
				if (GameState.inventory[i][1] - count >= 0) {
					GameState.inventory[i][1] -= count;
					return true;
				}
				return false;
			}
		}
		return false;
	}

	public static int offsetForGroup(int group, int indexInGroup) {
		int off = 0;
		if (group == 0) {
			off = 0;
		}
		else if (group == 1) {
			off = Config.scoreGap;
		}
		else {
			off = Config.scoreGap << 1;
		}
		return off + indexInGroup;
	}

	public static int divide(int a, int b) {
		return a / b;
	}

	public static int typeCode(int index) {
		if (index == 0) {
			return 11;
		}
		return 12;
	}

	public static void applyRecordsToTable(TableReader reader, int[][] table) {
		for (int i = 0; i < reader.rowCount; i++) {
			table[reader.table[i][0]] = reader.table[i];
		}
	}
}
