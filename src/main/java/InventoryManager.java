/**
 * Manages GameCanvasScreen.inventory, rows of [id, count] split into three blocks: category 0 at
 * [0, categorySlots), 1 at [categorySlots, 2×categorySlots) and 2 from 2×categorySlots up to
 * inventorySlots. A count of 0 marks an empty row; the add, remove, find and count helpers each
 * work inside one block. compactInventory packs each block so countFilledSlots, which stops at the
 * first empty row, sees a contiguous run. It also loads two lookup tables from "/9" keyed by each
 * row's first column, rolls arena reward rows, and writes the inventory to byte buffers with
 * ByteIo.
 */
public class InventoryManager {

	/**
	 * Works on GameCanvasScreen.inventory. It first copies every row aside and zeroes the array,
	 * then fills it from the front, dropping rows whose count is 0.
	 */
	public static void compactInventory(int[][] inventory) {
		int[][] saved = new int[GameLayout.inventorySlots][2];
		for (int i = 0; i < GameLayout.inventorySlots; i++) {
			for (int j = 0; j < 2; j++) {
				saved[i][j] = GameCanvasScreen.inventory[i][j];
				GameCanvasScreen.inventory[i][j] = 0;
			}
		}
		for (int i = 0; i < GameLayout.inventorySlots; i++) {
			for (int j = 0; j < GameLayout.inventorySlots; j++) {
				if (saved[j][1] > 0) {
					// keep each item inside its category's block of slots
					if (j > GameLayout.categorySlots - 1 && j < GameLayout.categorySlots << 1) {
						if (i < GameLayout.categorySlots) {
							// Example with categorySlots 10: if block 0 holds 3 items, i is 3 when
							// the first block-1 row (j = 10) turns up, and it jumps to 10.
							i = GameLayout.categorySlots;
						}
					}
					else if (j > (GameLayout.categorySlots << 1) - 1 && i < GameLayout.categorySlots << 1) {
						i = GameLayout.categorySlots << 1;
					}
					for (int k = 0; k < 2; k++) {
						GameCanvasScreen.inventory[i][k] = saved[j][k];
					}
					// Marks the source row as used, so the inner scan, which restarts at 0 for the
					// next i, finds the following item.
					saved[j][1] = 0;
					break;
				}
			}
		}
	}

	/**
	 * Reads inventorySlots pairs of 4-byte ints from pos, then skips the count and per-row pairs
	 * that saveInventory appends. Example: with 30 slots, pos advances by 240 + 4 + 240 = 484.
	 */
	public static int loadInventory(int pos, byte[] data) {
		ByteIo.log("---------------- Inv : ON Item LOAD!!!!");
		resetInventory();
		for (int i = 0; i < GameLayout.inventorySlots; i++) {
			for (int j = 0; j < 2; j++) {
				GameCanvasScreen.inventory[i][j] = ByteIo.readInt(data, pos);
				pos += 4;
			}
		}
		ByteIo.readInt(data, pos);
		pos += 4;
		for (int i = 0; i < GameCanvasScreen.inventory.length; i++) {
			ByteIo.readInt(data, pos);
			pos += 4;
			ByteIo.readInt(data, pos);
			pos += 4;
		}
		return pos;
	}

	/**
	 * Each row lands at the index given by its own first column, so an id beyond the table's
	 * length throws ArrayIndexOutOfBoundsException.
	 */
	public static void applyRecords(TableReader reader, int[][] table) {
		for (int i = 0; i < reader.rowCount; i++) {
			table[reader.table[i][0]] = reader.table[i];
		}
	}

	/**
	 * Returns -1 for an id with no row; dropTable must be built by initArenaRewardTable first.
	 */
	static int lookupField(int record, int field) {
		if (GameCanvasScreen.dropTable[record] != null) {
			return GameCanvasScreen.dropTable[record][field];
		}
		return -1;
	}

	public static void sellSoldier(int soldierId) {
		// The sale price is field 14 of the soldier's value-table row.
		int sellPrice = lookupTableValue(soldierId, 14);
		removeItem(0, soldierId, 1);
		compactInventory(GameCanvasScreen.inventory);
		HudPainter.categoryItemCount = countFilledSlots(HudPainter.currentCategory);
		// Ceiling of count / 4. Example: 9 items give 2 + 1 = 3 columns, which is above 2 and odd,
		// so the last list index is 4.
		HudPainter.columnCount = HudPainter.categoryItemCount % 4 == 0 ? HudPainter.categoryItemCount / 4 : HudPainter.categoryItemCount / 4 + 1;
		if (HudPainter.columnCount > 2) {
			HudPainter.categoryLastListIndex = HudPainter.columnCount % 2 == 0 ? HudPainter.columnCount + 2 : HudPainter.columnCount + 1;
		}
		else if (HudPainter.columnCount == 2) {
			HudPainter.categoryLastListIndex = 2;
		}
		else {
			HudPainter.categoryLastListIndex = 0;
		}
		Wallet.addCoins(sellPrice);
		if (GameCanvasScreen.trackQuest) {
			Quest.onSellSoldier(soldierId);
		}
	}

	public static void resetInventory() {
		GameCanvasScreen.inventory = null;
		GameCanvasScreen.inventory = new int[GameLayout.inventorySlots][2];
	}

	/**
	 * Loads section 5 of "/9" into 15 rows once; later calls keep the existing table.
	 */
	public static void initSoldierTable() {
		if (GameCanvasScreen.valueTable == null) {
			GameCanvasScreen.valueTable = new int[15][];
			applyRecordsToTable(new TableReader().readTable("/9", 5), GameCanvasScreen.valueTable);
		}
	}

	/**
	 * Returns the first row in the category's block with count 0, or -1 when the block is full.
	 */
	public static int findEmptySlot(int category) {
		int offset = 0;
		int end = 0;
		if (category == 0) {
			offset = 0;
			end = GameLayout.categorySlots;
		}
		else if (category == 1) {
			offset = GameLayout.categorySlots;
			end = GameLayout.categorySlots << 1;
		}
		else {
			offset = GameLayout.categorySlots << 1;
			end = GameLayout.inventorySlots;
		}
		for (int i = offset; i < end; i++) {
			if (GameCanvasScreen.inventory[i][1] == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Category 0 maps to 20 + id and category 1 to 35 + id. Otherwise the hundreds give a group,
	 * and the index sums the sizes of the groups listed before it in groupKinds, plus id % 100.
	 * Example: groupKinds {1, 3} and groupSizes {4, …} map id 305 to 4 + 5 = 9. An unlisted group
	 * adds nothing, giving id % 100.
	 */
	public static int toIndex(int category, int id) {
		int index;
		if (category == 0) {
			index = 20 + id;
		}
		else if (category == 1) {
			index = 35 + id;
		}
		else {
			int group = id / 100;
			int groupIndex = -1;
			for (int i = 0; i < HudPainter.groupKinds.length; i++) {
				if (HudPainter.groupKinds[i] == group) {
					groupIndex = i;
					break;
				}
			}
			index = 0;
			for (int i = 0; i < groupIndex; i++) {
				index += HudPainter.groupSizes[i];
			}
			index += id % 100;
		}
		return index;
	}

	/**
	 * Counts rows up to the first empty one, so it is exact only after compaction.
	 */
	public static int countFilledSlots(int category) {
		int offset = 0;
		int end = 0;
		if (category == 0) {
			offset = 0;
			end = GameLayout.categorySlots;
		}
		else if (category == 1) {
			offset = GameLayout.categorySlots;
			end = GameLayout.categorySlots << 1;
		}
		else {
			offset = GameLayout.categorySlots << 1;
			end = GameLayout.inventorySlots;
		}
		for (int i = offset; i < end; i++) {
			if (GameCanvasScreen.inventory[i][1] == 0) {
				return i - offset;
			}
		}
		return end - offset;
	}

	/**
	 * Matches on id alone, so a row emptied to count 0 by removeItem is still found. An id of 0
	 * also matches any zeroed row.
	 */
	public static int findSlotById(int category, int id) {
		int start = 0;
		int end = 0;
		if (category == 0) {
			start = 0;
			end = GameLayout.categorySlots;
		}
		else if (category == 1) {
			start = GameLayout.categorySlots;
			end = GameLayout.categorySlots << 1;
		}
		else {
			start = GameLayout.categorySlots << 1;
			end = GameLayout.inventorySlots;
		}
		for (int i = start; i < end; i++) {
			if (GameCanvasScreen.inventory[i][0] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * In step 1 the cursor goes to the quest's level slot (quest column 23) when the first task is
	 * type 9 and the variant matches column 20, otherwise to 31. In step 0 it goes to the quest's
	 * chest slot, or to 21.
	 */
	public static void toggleMode() {
		if (GameCanvasScreen.shopStep == 1) {
			GameCanvasScreen.shopStep = 1;
			if (Quest.isFirstTaskType(9) && GameCanvasScreen.minigameVariant == Quest.quests[Quest.currentQuest][20]) {
				HudPainter.currentSlot = GameFlow.slotFromLevelIndex(Quest.quests[Quest.currentQuest][23]);
			}
			else {
				HudPainter.currentSlot = 31;
			}
		}
		else {
			GameCanvasScreen.shopStep = 0;
			if (Quest.isFirstTaskType(9)) {
				HudPainter.currentSlot = GameCanvasScreen.chestStateForIndex(Quest.quests[Quest.currentQuest][20]);
			}
			else {
				HudPainter.currentSlot = 21;
			}
		}
	}

	public static void startArena(int difficulty) {
		for (int i = 0; i < GameLayout.arenaStages; i++) {
			GameCanvasScreen.stageRecords[i] = rollRewardRow(i, difficulty);
		}
		GameController.leaveState(GameCanvasScreen.state);
		GameController.changeState(37, true);
	}

	/**
	 * States 21–24 map to 0–3, and any other state gives -1.
	 */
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

	/**
	 * Loads section 7 of "/9" into 24 rows once.
	 */
	public static void initArenaRewardTable() {
		if (GameCanvasScreen.dropTable == null) {
			GameCanvasScreen.dropTable = new int[24][];
			applyRecords(new TableReader().readTable("/9", 7), GameCanvasScreen.dropTable);
		}
	}

	/**
	 * Writes inventorySlots pairs, then the row count, then every row again, each value as a
	 * 4-byte int. The buffer needs 8 × inventorySlots + 4 + 8 × inventory.length bytes from pos,
	 * and the method returns the offset just past them.
	 */
	public static int saveInventory(int pos, byte[] data) {
		ByteIo.log(new StringBuffer().append("---------------- Inv : ON Item Save !!!! ").append(pos)
				.append(" max count ").append(GameLayout.inventorySlots).toString());
		for (int i = 0; i < GameLayout.inventorySlots; i++) {
			for (int j = 0; j < 2; j++) {
				pos = ByteIo.writeInt(data, pos, GameCanvasScreen.inventory[i][j]);
			}
		}
		int next = ByteIo.writeInt(data, pos, GameCanvasScreen.inventory.length);
		for (int i = 0; i < GameCanvasScreen.inventory.length; i++) {
			pos = ByteIo.writeInt(data, next, GameCanvasScreen.inventory[i][0]);
			next = ByteIo.writeInt(data, pos, GameCanvasScreen.inventory[i][1]);
		}
		return next;
	}

	/**
	 * Stacks onto an existing row with this id if there is one, otherwise fills the first empty
	 * row. Example: with maxItemCount 99 and a stack of 95, adding 5 gives 100 > 99, so it returns
	 * false and nothing changes. The overflow dialog shows only in state 9.
	 */
	public static boolean addItem(int category, int id, int count) {
		int emptySlot = findEmptySlot(category);
		int slot = findSlotById(category, id);
		if (slot == -1) {
			if (emptySlot == -1) {
				return false;
			}
			GameCanvasScreen.inventory[emptySlot][0] = id;
			GameCanvasScreen.inventory[emptySlot][1] = count;
			return true;
		}
		if (GameCanvasScreen.inventory[slot][1] + count > GameLayout.maxItemCount) {
			if (GameCanvasScreen.state == 9) {
				MessageSwitch.openDialog(1, 13315, true, false);
			}
			return false;
		}
		GameCanvasScreen.inventory[slot][1] += count;
		return true;
	}

	/**
	 * Returns -1 for a missing row. valueTable must be loaded by initSoldierTable first.
	 */
	static int lookupTableValue(int record, int field) {
		if (GameCanvasScreen.valueTable[record] != null) {
			return GameCanvasScreen.valueTable[record][field];
		}
		return -1;
	}

	/**
	 * Does the same return to state 5 as GameFlow.resetToMenu, but only in map mode 6 and also
	 * resets stageIndex.
	 */
	public static void resetWhenDone() {
		if (GameCanvasScreen.mapMode == 6) {
			GameCanvasScreen.stageIndex = 0;
			GameCanvasScreen.nextScreenId = -1;
			HudPainter.createSprites(12, true);
			GameCanvasScreen.pendingSwitch = 1;
			GameController.leaveState(GameCanvasScreen.state);
			GameController.changeState(5, true);
			PageScheduler.activateMapped(20, 1);
		}
	}

	/**
	 * Each stage owns a run of easy, then medium, then hard rows. Example: with 3 easy, 2 medium
	 * and 1 hard rows, stage 2 at difficulty 1 gives first = 3 + 2 × 6 = 15 and count 2, so the
	 * draw is randomRange(15, 17).
	 */
	public static int rollRewardRow(int stage, int difficulty) {
		int first = 0;
		int count = 0;
		count = GameLayout.easyRewardRows;
		first = 0;
		if (difficulty > 0) {
			first += GameLayout.easyRewardRows;
			count = GameLayout.mediumRewardRows;
		}
		if (difficulty > 1) {
			first += GameLayout.mediumRewardRows;
			count = GameLayout.hardRewardRows;
		}
		first = first + stage * (GameLayout.easyRewardRows + GameLayout.mediumRewardRows + GameLayout.hardRewardRows);
		return ByteIo.randomRange(first, first + count);
	}

	/**
	 * Stages past the last never pass. Otherwise the bar rises by chainChanceStep per stage: with
	 * a step of 20, stage 2 passes on a roll of 40 or more.
	 */
	public static boolean rollChance(int stage) {
		if (stage > GameLayout.arenaStages - 1) {
			return false;
		}
		int result = ByteIo.randomRange(0, 100);
		return result >= stage * GameLayout.chainChanceStep;
	}

	public static int sumCounts(int category) {
		int offset = 0;
		int end = 0;
		if (category == 0) {
			offset = 0;
			end = GameLayout.categorySlots;
		}
		else if (category == 1) {
			offset = GameLayout.categorySlots;
			end = GameLayout.categorySlots << 1;
		}
		else {
			offset = GameLayout.categorySlots << 1;
			end = GameLayout.inventorySlots;
		}
		int sum = 0;
		for (int i = offset; i < end; i++) {
			sum += GameCanvasScreen.inventory[i][1];
		}
		return sum;
	}

	/**
	 * Takes from the first row with this id in the block, and only if enough remain; a row can
	 * reach 0 and stay in place. It returns false when the count is short or the id is absent.
	 */
	public static boolean removeItem(int category, int id, int count) {
		int start = 0;
		int limit = 0;
		if (category == 0) {
			start = 0;
			limit = GameLayout.categorySlots;
		}
		else if (category == 1) {
			start = GameLayout.categorySlots;
			limit = GameLayout.categorySlots << 1;
		}
		else {
			start = GameLayout.categorySlots << 1;
			limit = GameLayout.inventorySlots;
		}
		for (int i = start; i < limit; i++) {
			if (GameCanvasScreen.inventory[i][0] == id) {
				if (GameCanvasScreen.inventory[i][1] - count >= 0) {
					GameCanvasScreen.inventory[i][1] -= count;
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Adds the start of the group's block to the index within it.
	 */
	public static int offsetForGroup(int group, int indexInGroup) {
		int off = 0;
		if (group == 0) {
			off = 0;
		}
		else if (group == 1) {
			off = GameLayout.categorySlots;
		}
		else {
			off = GameLayout.categorySlots << 1;
		}
		return off + indexInGroup;
	}

	public static int divide(int a, int b) {
		// Java integer division truncates toward zero and throws ArithmeticException when b is 0.
		return a / b;
	}

	public static int typeCode(int index) {
		if (index == 0) {
			return 11;
		}
		return 12;
	}

	/**
	 * Places rows exactly as applyRecords does, keyed by column 0.
	 */
	public static void applyRecordsToTable(TableReader reader, int[][] table) {
		for (int i = 0; i < reader.rowCount; i++) {
			table[reader.table[i][0]] = reader.table[i];
		}
	}
}
