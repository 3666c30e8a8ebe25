import javax.microedition.lcdui.Graphics;

// Tracks where buildings sit on the isometric cell grid and handles placing, moving and removing them
public class BuildingGrid {
	Building[] buildings;     		// all buildings of this map, indexed by Building.index
	Building[] pendingBuildings = new Building[12];
	int[] pendingIds = new int[12];
	int[] pendingLevels = new int[12];
	int pendingCount;
	static int debugTouchAreas;
	static int frameTick;               // Counts update() calls, drives the highlight animation
	boolean autoScroll = false;
	int scrollDirX;                     // 0 = none, 1 = left, 2 = right
	int scrollDirY;                     // 0 = none, 4 = up, 8 = down
	int gridX;                          // Grid-space X position of the last press
	int gridY;                          // Grid-space Y position of the last press
	int lastCode;                       // Last requested construct code
	Building hoverBuilding;
	boolean dragging;                   // Whether the player is dragging
	public int grabX;					// X position of the selected Building before it was picked up
	public int grabY;					// Y position of the selected Building before it was picked up
	public boolean hasTarget;           // Whether the last press hit the selected Building
	public Building selected;              // The Building that is currently selected by the player (for move, construct, etc.)
	public Building lastSelected;	    // Last known selected Building
	public int depth;                   // Highlight depth of the selected Building
	public static boolean invalidPlacement; // Whether the current placement of the selected Building is invalid
	public int tileX;               	// X result of computePlacement
	public int tileY;               	// Y result of computePlacement
	public static int depthScale = 2;   // Highlight depth per building size unit
	public static int KIND_OK = 0,
	KIND_BAD = 1,     // Highlight colour schemes
	KIND_WARN = 2, 
	FLAG_HORIZONTAL = 1, 
	FLAG_VERTICAL = 2, 
	FLAG_BOTH = FLAG_HORIZONTAL | FLAG_VERTICAL; // Which sides of the highlight to draw
	public static int[][] unitData;       // [50 * type + subtype][column] unit table rows
	public static int nearestX;         // X Location of the nearest Building (see findNearestBuilding)
	public static int nearestY;         // Y Location of the nearest Building (see findNearestBuilding)
	public static int nearestIndex;     // Index of the nearest Building (see findNearestBuilding)
	public static int pressX;
	public static int pressY;
	public static boolean placed = false; // Whether startPlacing created a Building
	int pointerX;                       // Screen X position of the last input
	int pointerY;                       // Screen Y position of the last input
	int drawX;                          // X position of the placement highlight
	int drawY;                          // Y position of the placement highlight
	int buildingCount;                  // Number of used slots in buildings
	int anchorX;                // World X position of the last press
	int anchorY;                // World Y position of the last press
	int prevWorldX;
	int prevWorldY;
	int worldX;                 // World X position of the last input
	int worldY;                 // World Y position of the last input
	int lastCell = -1;
	int cellIndex;              // Cell index of the last press
	long lastPressTime;         // The time of the last recorded press
	public int[] tileBufX = new int[8];
	public int[] tileBufY = new int[8];
	static int bufferSize = 10;
	static int[] bufferCache = new int[bufferSize];
	int[] pressHistoryX = new int[1];
	int[] pressHistoryY = new int[1];
	// The number of cells on each row of the grid
	int gridCols = 40;
	// The number of cell rows of the grid
	int gridRows = 20;
	/**
	 * Each cell holds (building index << 16) | (part << 8) | type. A value of 0 means empty, and a
	 * low byte of 8 on its own marks blocked terrain. Example: index 3, part 0x200 and type 3 give
	 * 0x30203.
	 */
	int[][] cellGrid;         	// [row][column] cell values
	int cellCount;                      // The number of cells in the grid (gridCols * gridRows)
	int state, previousState;           // Current state of the player input
	int dragFirstX, dragLastX;          // Screen X positions of the last press
	int dragFirstY, dragLastY;          // Screen Y positions of the last press
	int originX;
	int originY;
	long scrollTimeX;                   // Timer for auto-scrolling the camera
	long scrollTimeY;                   // Timer for auto-scrolling the camera
	int scrollStepX;
	int scrollStepY;                    // Auto-scroll speed-up along the X and Y axis
	int scrollOffsetX;                  // The x offset to apply to the camera for scrolling
	int scrollOffsetY;                  // The y offset to apply to the camera for scrolling
	/* Map that this BuildingGrid stores the buildings for. */
	int mapId;
	// Lock mode: input is only accepted on one Building
	boolean lockActive = false;         // Whether the lock mode is active.
	int lockMode;                       // 1 = lock to a Building type, 2 = lock to the Building at lockX/lockY
	int lockX, lockY;                   // World position of the Building to lock to
	int lockKind = -1;                  // Building type to lock to
	/* Drag-constraint stuff */
	boolean constrainedDrag = false;    // Whether the selected Building may only be dropped at highlightX/highlightY
	int highlightX;
	int highlightY;                // The point to constrain the selected Building to if constrainedDrag is true
	int savedVersion;
	/**
	 * Creates a new BuildingGrid
	 * @param mapId The map ID that this buildings list is for
	 * @param readDefault Whether to fill the grid with buildings right away
	 * @param version The save version to keep when the default layout is not read
	 */
	public BuildingGrid(int mapId, boolean readDefault, int version) {
		this.mapId = mapId;
		this.buildingCount = 0;
		this.gridCols = TileMap.getTileCountX(0);
        // Rows are half a tile apart, since markBlockedCells steps gridStepY / 2 per row, so the
        // grid has twice as many rows as the tile map.
        this.gridRows = TileMap.getTileCountY(0) * 2;
		this.cellCount = this.gridCols * this.gridRows;
        this.cellGrid = new int[this.gridRows][this.gridCols];
		// init allocates a fresh buildings array, so it has to run before any buildings are
		// loaded.
		this.init();
		if (readDefault) {	
			// Map 10000 reads the default layout from block 0 with no load limit. For other maps
			// buildingCount is still 0, so redrawBuildings marks nothing.
			if (mapId == 10000) {
                this.loadBuildings(0, -1);
            } else {
                this.savedVersion = version;
            }
			this.redrawBuildings();
		}
	}
	public void init() {
		// cellIdAt reads only the low byte of the stored index, so this capacity must stay at 256
		// or below.
		this.buildings = new Building[150];
		this.setState(0);
	}
	/**
	 * Snaps a world position to the anchor of a Building of the given size and stores it in tileX/tileY.
	 * @return false if the size is not supported
	 */
	public boolean computePlacement(int screenX, int screenY, int size) {
		int tileScreenX = screenToGridX(screenX, screenY);
		int tileScreenY = screenToGridY(screenX, screenY);
		int tileHalfWidth = ScreenConstants.halfTileWidth;
		int tileHalfHeight = ScreenConstants.halfTileHeight;
		int buildingScale;
		// Map the building size to its anchor offset
		switch (size) {
		case 1:  // 1x1
			buildingScale = 0;
			break;
		case 2:  // 2x2
			buildingScale = 2;
			break;
		case 3:  // 3x3
			buildingScale = 4;
			break;
		case 4:  // 4x4
			buildingScale = 8;
			break;
		// On an unsupported size tileX/tileY keep their previous values, so a caller that ignores
		// the result reuses the last anchor.
		default:
			return false;
		}
		// Sizes 1-4 map to scales 0, 2, 4 and 8. Example: a size 4 anchor moves 3 half tiles left
		// and 1 half tile up, and a size 3 anchor moves 2 half tiles left only.
		tileX = tileScreenX;
		tileY = tileScreenY;
		switch (buildingScale) {
		case 0:
			tileX = tileScreenX;
			tileY = tileScreenY;
			break;
		case 1:
			tileX -= tileHalfWidth;
			tileY += tileHalfHeight;
			break;
		case 2:
			tileX -= tileHalfWidth;
			tileY -= tileHalfHeight;
			break;
		case 3:
			tileX -= tileHalfWidth*2;
			tileY += tileHalfHeight*2;
			break;
		case 4:
			tileX -= tileHalfWidth*2;
			break;
		case 5:
			tileX -= tileHalfWidth*2;
			tileY -= tileHalfHeight*2;
			break;
		case 7:
			tileX -= tileHalfWidth*3;
			tileY += tileHalfHeight;
			break;
		case 8:
			tileX -= tileHalfWidth*3;
			tileY -= tileHalfHeight;
			break;
		case 11:
			tileX -= tileHalfWidth*4;  
			break;
		default:
			return false;
		}
		return true;
	}
	public void drawPlacement(Graphics g) {
		// State 0 always draws the OK colours, and states 1 and 2 turn red while the placement is
		// invalid. Other states draw nothing.
		switch (state) {
		case 0:
			if (selected != null) {
				drawBuilding(g, FLAG_BOTH, KIND_OK);
			}
			break;
		case 1:
			if (selected != null) {
				drawBuilding(g, FLAG_BOTH, invalidPlacement ? KIND_BAD : KIND_OK);
			}
			break;
		case 2:
			if (selected != null) {
				if (invalidPlacement) {
					this.drawBuilding(g, FLAG_BOTH, KIND_BAD);
				} else {
					this.drawBuilding(g, FLAG_BOTH, KIND_OK);
				}
			}
			break;
		}
	}
	/**
	 * Each record is a type byte, a short that is skipped, x and y shorts, a value count byte and
	 * that many shorts, so 3 values make a 14-byte record. maxLoadCount -1 means no limit.
	 * Otherwise loading stops once more than maxLoadCount type 9 records were read; for example, 2
	 * stops right after the third.
	 */
	void loadBuildings(int map_id, int maxLoadCount) {
		ByteIo.openResource("/7");
        byte[] saveData = ByteIo.readBlock(map_id);
        int offset = 0;
		int[] values = null;
		int count = 0;
		int type, valueCount;
		short x, y;
		while (offset < saveData.length) {
			type = saveData[offset++] & 0xff;
			ByteIo.readShort(saveData, offset);
			offset += 2;
			x = ByteIo.readShort(saveData, offset);
			offset += 2;
			y = ByteIo.readShort(saveData, offset);
			offset += 2;
			valueCount = saveData[offset++] & 0xff;
			if (valueCount > 0) {
				values = new int[valueCount];
				for (int n = 0; n < values.length; n++) {
					values[n] = ByteIo.readShort(saveData, offset);
					offset += 2;
				}
			}
            switch (type) {
			case 1: // scroll position
				GameCanvasScreen.scrollX = x;
				GameCanvasScreen.scrollY = y;
				TileMap.setScroll(0, GameCanvasScreen.scrollX, GameCanvasScreen.scrollY);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
				Building created = Building.create(this, x, y, type, values);
				// A Building that comes back in state 8 keeps it, and all others are switched to
				// state 6.
				if (created.buildingState != 8) {
                    created.setState(6);
                }
				GameCanvasScreen.recordCollection(created, true);
				break;
			}
			case 9:
				count++;
				break;
			default:
				break;
			}
			// Reset so that a following record with no values passes null instead of this record's
			// values.
			values = null;
			if (maxLoadCount != -1 && count > maxLoadCount) {
				break;
			}
		}
		saveData = null;
		ByteIo.closeResource();
	}
	/* Mark the cells of all buildings in the buildings list in the cellGrid. */
	void redrawBuildings() {
		for (int i = 0; i < buildingCount; i++) {
			int type = 9;
			// Cell types by typeId: 0 gives 2, 1 gives 6, 200 gives 1, and everything else gives
			// 3.
			switch (buildings[i].typeId) {
			case 0:
				type = 2;
				break;
			case 1:
				type = 6;
				break;
			case 200:
				type = 1;
				break;
			default:
				type = 3;
				break;
			}
			markBuildingCells(this.buildings[i].posX, this.buildings[i].posY, type, this.buildings[i].index, this.buildings[i].sizeUnits);
		}
	}

	public Building findBuildingAt(int screenX, int screenY, int actionType) {
		Building found = null;  // the Building to return
		Building test;
		int i;
		/* Check the sorted tiles list to find the top-most Building at the screen coords */
        int testIndex = TileList.sortedCount - 1;
        // The sorted list is walked from its end, so the last matching entry is taken as top-most.
        // Only actionType 1 tests the sorted tiles; any other value goes straight to the type 200
        // fallback.
        while (testIndex >= 0) {
            if (TileList.sortedTiles[testIndex] != null && TileList.sortedTiles[testIndex] instanceof Building) {
                test = (Building)TileList.sortedTiles[testIndex];
                if (actionType == 1 && (test.checkTouchFrames(screenX, screenY) || test.isOverTile(screenX, screenY))) {
                    found = test;
                    break;
                } else {
                    testIndex--;
                }
            } else {
                testIndex--;
            }
        }
		/* Otherwise check the buildings of type 200 */
		if (found == null) {
			for (i = 0; i < buildingCount; i++) {
				// Type 200 Buildings are only hit through their tile area, not through their touch
				// frames.
				if (buildings[i] != null && buildings[i].typeId == 200) {
					if (buildings[i].isOverTile(screenX, screenY)) {
						found = buildings[i];
						break;
					}
				}
			}
		}
		return found;
	}
	public boolean isPointOn(int screenX, int screenY, Building test) {
		if (test != null) {
			if (test.checkTouch(screenX, screenY) || test.checkTouchFrames(screenX, screenY) || test.isOverTile(screenX, screenY)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Reads a value from the unit table.
	 * @param type Row of the unit table
	 * @return The value, or -1 if there is none
	 */
	public static int lookupUnit(int type, int subtype) {
		// A stored -1 cannot be told apart from a missing entry.
		if (type < unitData.length && unitData[type] != null && subtype < unitData[type].length) {
			return unitData[type][subtype];
		}
		return -1;
	}
	/* Counts the units of a type whose first two columns are both 1 */
	static int countLevelOne(int type) {
		int subtype;
		int count = 0;
		// The rows of one type are 50 * type to 50 * type + 49, and unitData must be loaded first.
		for (subtype = 0; subtype < 50; subtype++) {
			if (unitData[50*type + subtype] != null) {
				if (unitData[50*type + subtype][0] == 1) {
					if (unitData[50*type + subtype][1] == 1) {
						count += 1;
					}
				}
			}
		}
		return count;
	}
	public void updateState() {
		switch (state) {
		case 2:
			break;
		}
	}
	public void update() {
		if (selected != null) {
			// lastSelected keeps the last non-null selection, even after setState(0) clears
			// selected.
			lastSelected = selected;
		}
		updateState();
		updateScroll();
		// frameTick is static, so the update of every grid advances the shared highlight
		// animation.
		frameTick += 1;
		int index;
		switch ( state ) { 
		default:
			index = 0;
			while (index < buildingCount) {
				if (buildings[index] != null) {
					buildings[index].updateTimers();
					// The flag is consumed here: it is cleared once it has raised
					// GameCanvasScreen.redrawNeeded.
					if (this.buildings[index].needsRefresh) {
						GameCanvasScreen.redrawNeeded = true;
						this.buildings[index].needsRefresh = false;
					}
				}
				index++;
			}
			break;
		}
	}
	public void clearHover() {
		hoverBuilding = null;
	}
	void setState(int newState) {
		// previousState is recorded even when newState equals the current state. State 0 drops the
		// selection.
		this.previousState = this.state;
		this.state = newState;
		switch ( state ) {
		case 0:
			selected = null;
		default:
			break;
		}
	}
	public void startPlacing(int createCode, int x, int y) {
		lastCode = createCode;
		// Example: createCode 305 gives type 3 and subtype 5. The Building is created with type 2
		// + 3 = 5, inside the 2-7 range that loadBuildings also creates.
		int type = createCode / 100;
		int subtype = createCode % 100;
		/* Create a Building for the player to place onto the grid */
		int[] buyMeta = new int[3];
		buyMeta[0] = subtype;
		buyMeta[1] = 0;
		buyMeta[2] = -1;
		// Both -1 means placing near the cursor. Any other pair is a screen position, to which the
		// scroll is added.
		if (x == -1 && y == -1) {
			// Start at the cursor and step to a free neighbouring spot
			worldX = GameCanvasScreen.cursorX + GameCanvasScreen.scrollX;
			worldY = GameCanvasScreen.cursorY + GameCanvasScreen.scrollY;
			int side = findFreeSide(worldX, worldY);
			// The offsets mirror the probes of findFreeSide in the same order. For -1 (no free
			// side) the cursor position is used unchanged.
			switch ( side ) {
				case 1:
					worldX += ScreenConstants.tileWidth;
					worldY -= ScreenConstants.tileHeight;
					break;
				case 2:
					worldX += ScreenConstants.tileWidth;
					worldY += ScreenConstants.tileHeight;
					break;
				case 3:
					worldX -= ScreenConstants.tileWidth;
					worldY -= ScreenConstants.tileHeight;
					break;
				case 4:
					worldX -= ScreenConstants.tileWidth;
					worldY += ScreenConstants.tileHeight;
					break;
				case 5:
					worldY -= 2*ScreenConstants.tileHeight;
					break;
				case 6:
					worldY += 2*ScreenConstants.tileHeight;
					break;
				case 7:
					worldX -= 2*ScreenConstants.tileWidth;
					break;
				case 8:
					worldX += 2*ScreenConstants.tileWidth;
					break;
			}
			clampView(worldX - GameLayout.fieldOffset, worldY - GameLayout.fieldOffset, 4);
			b_setCursor();
			invalidPlacement = false;
		} else {
			worldX = x + GameCanvasScreen.scrollX;
			worldY = y + GameCanvasScreen.scrollY;
		}
		selected = Building.create(this, worldX, worldY, 2 + type, buyMeta);
		if (selected != null) {
			// Snap the new Building to the grid
			computePlacement(worldX, worldY, selected.sizeUnits);
			selected.posX = tileX;
			selected.posY = tileY;
			originX = selected.posX;
			originY = selected.posY;
			refreshDrag(selected);
			setDrawPos(selected.posX, selected.posY, selected.sizeUnits);
			selected.setState(1);
			setState(2);
			// Tells the caller whether Building.create returned a Building.
			placed = true;
		} else {
			placed = false;
		}
	}
	private void b_setCursor() {
		GameCanvasScreen.cursorX = worldX - GameCanvasScreen.scrollX;
		GameCanvasScreen.cursorY = worldY - GameCanvasScreen.scrollY;
		GameCanvasScreen.cursorMoved = true;
	}
	public boolean findNearestBuilding(int searchX, int searchY) {
		int bestX = searchX, bestY = searchY;
		// This is the start value for the best squared distance; a Building only counts if its
		// squared distance is below it. Squared distances are compared, so no square root is
		// needed. The search covers all 150 slots, not just buildingCount, and only typeId 0. On a
		// tie the lower index wins.
		int bestDist = 268435455;
		int bestIndex = -1; // Index of the Building that is nearest
		int d;
		int i;
		// Find the nearest Building of type 0
		for (i = 0; i < 150; i++) {
			if (this.buildings[i] != null && this.buildings[i].typeId == 0) {
				d = (buildings[i].posX - bestX) * (buildings[i].posX - bestX) + (buildings[i].posY - bestY) * (buildings[i].posY - bestY);
				if (d < bestDist) {
					bestDist = d;
					bestIndex = i;
				}
			}
		}
		if (bestIndex != -1) {
			nearestX = buildings[bestIndex].posX;
			nearestY = buildings[bestIndex].posY;
			nearestIndex = bestIndex;
			clampView( buildings[bestIndex].posX, buildings[bestIndex].posY, buildings[bestIndex].sizeUnits);
			return true;
		} else {
			return false;
		}
	}
	public void finishSelected() { // confirms placing the selected Building
		if (selected == null) {
			return;
		}
		// A type that is not unlocked is dropped without being placed.
		if (!TurnController.isUnlocked(selected.typeId)) {
			selected = null;
			setState(0);
			return;
		}
		// In both branches selected.setState must come before setState(0), because setState(0)
		// clears selected. Group 3 adds unit column 22 to Building.basePoints, and
		// demolishSelected subtracts the same value.
		switch ( HudPainter.placingStarted ? -1 : selected.group ) { // a stored Building is not counted again
		case 3: {
			TurnController.recordCollectionFor(selected);
			   Building.basePoints += getUnitStat(selected.typeId, 22);
			   selected.setState(6);
			   setState(0);
			   selected = null;
			   PageScheduler.activateMapped(19,1);
		} break;
		default: {
			   PageScheduler.activateMapped(19,1);
			   selected.setState(HudPainter.placingStarted ? 6 : 19); // a stored Building comes back built, as it was stored
			   setState(0);
			   selected = null;
	   } break;
			}
		if (HudPainter.placingStarted) {
			HudPainter.placingStarted = false;
		}
	}
	public void removeSelected() { // cancels placing and removes the selected Building from the list
		// A Building taken from storage goes back to the inventory as item kind 2 when its
		// placement is cancelled.
		if (HudPainter.placingStarted) {
			if (selected != null) {
				InventoryManager.addItem(2, selected.typeId, 1);
			}
			HudPainter.placingStarted = false;
		}
		if (hoverBuilding != null) {
			hoverBuilding = null;
		}
		if (selected == null) {
			return;
		}
		if (selected.group == 5) {
			HudPainter.buildingWorkStates[selected.typeId % 100] = 0;
		}

		// The slot becomes null, and buildingCount only shrinks when it was the last slot, so
		// loops below buildingCount must expect null holes.
		buildings[selected.index] = null;           // Remove the Building from the Building list
		if (selected.index == buildingCount - 1) {
			buildingCount -= 1;
		}
		selected = null;
		setState(0);
	}
	public void dropBuilding(Building building, int screenX, int screenY) {
		computePlacement(screenX, screenY, building.sizeUnits); // Compute the closest tile under the touch position
		building.posX = tileX;
		building.posY = tileY;
		setDrawPos(building.posX, building.posY, building.sizeUnits);
		refreshPlacement(building);
	}
	public void moveBuilding(Building building, int screenX, int screenY) {
		computePlacement(screenX, screenY, building.sizeUnits); // Compute the closest tile under the touch position
		building.posX = tileX;
		building.posY = tileY;
		setDrawPos(building.posX, building.posY, building.sizeUnits); // Update the draw position of the selected Building
		refreshDrag(building);
	}
	/**
	 * Keeps the Building at its current position and re-marks its cells, which onPress cleared on
	 * pick-up. Unlike revertMove, it leaves the state unchanged when a Building is selected.
	 */
	public void cancelMove() {
		if (selected == null) {
			setState(0);
			return;
		}
		Quest.onSceneEvent(selected);
		selected.setState(selected.previousState);
		markBuildingCells(selected.posX, selected.posY, selected.getDrawScale(), selected.index, selected.sizeUnits);
		selected = null;
	}
	public void revertMove() { // puts the selected Building back where it was picked up
		if (selected == null) {
			setState(0);
			return;
		}
		// The grab position was stored by onPress at pick-up, and the cells are re-marked there.
		selected.posX = grabX;
		selected.posY = grabY;
		selected.setState(selected.previousState);
		markBuildingCells(selected.posX, selected.posY, selected.getDrawScale(), selected.index, selected.sizeUnits);
		setDrawPos(selected.posX, selected.posY, selected.sizeUnits); // Update the draw position of the selected Building
		selected = null;
		setState(0);
	}
	public void demolishSelected() {
		// selected must not be null. Group 3 takes back the base points that finishSelected added.
		if (selected.group == 3) {
			Building.basePoints -= getUnitStat(selected.typeId, 22);
		}
		TurnController.sellBuilding(selected);
		if (QuestManager.questActive) {
			Quest.onSellStructure(selected.typeId);
		}
		clearBuildingCells(pressX, pressY, selected.sizeUnits);
		// selected stays set until setState(0) below clears it, so the group check after
		// requestRemoval still sees it.
		buildings[selected.index] = null;
		selected.requestRemoval();
		if (selected.group == 5) {
			HudPainter.buildingWorkStates[selected.typeId % 100] = 0;
		}

		setState(0);
	}
	public void clearSelectedSlot() { // removes the selected Building from the building list and cells
		// Leaves selected and state unchanged.
		clearBuildingCells(selected.posX, selected.posY, selected.sizeUnits);
		buildings[selected.index] = null;           // Remove the Building from the Building list
		selected.requestRemoval();
	}
	static int getCost(Building test) {
		return getUnitStat(test.typeId, 14);
	}
	public void setDrawPos(int tileX, int tileY, int size) {
		drawX = tileX;
		drawY = tileY;
		// Example: a 3-unit Building with depthScale 2 gets depth 6.
		depth = size * depthScale;
	}
	public void drawBuilding(Graphics g, int sides, int kind) {
		drawHighlight(g, drawX, drawY, depth, sides, kind);
	}
	public static void drawHighlight(Graphics g, int tileX, int tileY, int depth, int sides, int kind) {
		// Pulsing offset 1, 2, 1, 0
		int h_tick = (frameTick/5) % 4;
		// frameTick / 5 % 4 runs 0, 1, 2, 3, which is folded to 0, 1, 0, -1 before the +1. Each
		// step lasts 5 updates, and a full pulse lasts 20.
		if (h_tick > 1) {
			h_tick = 2 - h_tick;
		}
		h_tick += 1;
		// Five outlines are drawn, from scanLine h_tick - 2 to h_tick + 2, so with h_tick 2 the
		// rings grow by 0 to 4. A kind other than the three draws nothing.
		if (kind == KIND_OK) {
			drawSegment(g, tileX, tileY, 0x00FF00, depth, h_tick - 2, sides);
			drawSegment(g, tileX, tileY, 0x00FF00, depth, h_tick - 1, sides);
			drawSegment(g, tileX, tileY, 0x666666, depth, h_tick, sides);
			drawSegment(g, tileX, tileY, 0x999999, depth, h_tick + 1, sides);
			drawSegment(g, tileX, tileY, 0xCCCCCC, depth, h_tick + 2, sides);
		} else if (kind == KIND_BAD) {
			drawSegment(g, tileX, tileY, 0xFF0000, depth, h_tick - 2, sides);
			drawSegment(g, tileX, tileY, 0xFF0000, depth, h_tick - 1, sides);
			drawSegment(g, tileX, tileY, 0xFF0000, depth, h_tick, sides);
			drawSegment(g, tileX, tileY, 0xFF0000, depth, h_tick + 1, sides);
			drawSegment(g, tileX, tileY, 0xFF0000, depth, h_tick + 2, sides);
		} else if (kind == KIND_WARN) {
			drawSegment(g, tileX, tileY, 0xFF9000, depth, h_tick - 2, sides);
			drawSegment(g, tileX, tileY, 0xFFB04B, depth, h_tick - 1, sides);
			drawSegment(g, tileX, tileY, 0xFFD156, depth, h_tick, sides);
			drawSegment(g, tileX, tileY, 0xFFEC8F, depth, h_tick + 1, sides);
			drawSegment(g, tileX, tileY, 0xFFFFC5, depth, h_tick + 2, sides);
		}
	}
	public static void drawSegment(Graphics g, int tileX, int tileY, int colour, int depth, int scanLine, int sides) {
		/* Draws one outline of the diamond, grown by scanLine */
		int drawX = tileX;
		int drawY = tileY;
		g.setColor(colour);
		// The left corner moves 2 pixels out per scanLine. A negative scanLine (h_tick - 2 can be
		// -1) draws inside the base outline.
		int leftHighlightX = drawX - (scanLine<<1);
		// The * binds tighter than >>, so this is (depth * halfTileWidth) / 2 plus 2 pixels per
		// scanLine. For example, depth 4, halfTileWidth 16 and scanLine 1 give 34. The right
		// corner lies 2 * headX from the left one.
		int headX = (depth * ScreenConstants.halfTileWidth>>1) + (scanLine<<1);
		int topHighlightY = (depth * ScreenConstants.halfTileHeight>>1) + scanLine;
		int offX = leftHighlightX - GameCanvasScreen.scrollX;
		int offY = drawY - GameCanvasScreen.scrollY;
        // The horizontal flag draws the two upper edges and the vertical flag the two lower ones.
        // Both start from the left corner shifted by outlineInset.
        if ((sides & FLAG_HORIZONTAL) != 0) {
            ByteIo.drawLine(g, offX-1 + (GameLayout.outlineInset*2), offY-GameLayout.outlineInset, offX + headX, offY-topHighlightY);
            ByteIo.drawLine(g, offX+headX, offY-topHighlightY, offX + (headX<<1), offY);
        }
        if ((sides & FLAG_VERTICAL) != 0) {
            ByteIo.drawLine(g, offX-1 + (GameLayout.outlineInset*2), offY-GameLayout.outlineInset, offX + headX+(GameLayout.outlineInset*2), offY + topHighlightY-GameLayout.outlineInset);
            ByteIo.drawLine(g, offX + headX+(GameLayout.outlineInset*2), offY + topHighlightY-GameLayout.outlineInset, offX + (headX<<1), offY);
        }
	}
	/**
	 * Records the coords of the last press.
	 * The press is ignored if it occurs less than 50 milliseconds after the last recorded one */
	public void recordPress(int screenX, int screenY) {
		// A press within 50 ms of the last recorded one is dropped. The history holds a single
		// entry.
		if (lastPressTime + 50L < ByteIo.lastTickMillis) {
			lastPressTime = ByteIo.lastTickMillis;
			int i = 0;
            while (i < 0) {
                pressHistoryX[i] = pressHistoryX[i + 1];
                pressHistoryY[i] = pressHistoryY[i + 1];
				i++;
			}
			pressHistoryX[0] = screenX;
			pressHistoryY[0] = screenY;
			return;
		}
	}
	public int getRecentX() {
		for (int i = 0; i < 1; i++) {
			// -1 marks an empty slot, as set by resetPressHistory.
			if (pressHistoryX[i] != -1) {
				return pressHistoryX[i];
			}
		}
		return -1;
	}
	public int getRecentY() {
		for (int i = 0; i < 1; i++) {
			if (pressHistoryY[i] != -1) {
				return pressHistoryY[i];
			}
		}
		return -1;
	}
	public void resetPressHistory() {
		// Resetting the time to 0 lets the next recordPress pass the 50 ms check at once.
		lastPressTime = 0L;
		int i = 0;
		while (i < 1) {
			pressHistoryX[i] = -1;
			pressHistoryY[i] = -1;
			i++;
		}
	}
	/**
	 * Marks the cells in the cellGrid that the specified Building occupies.
	 * Each cell gets the Building index in bits 16 and up, the part number in bits 8-11 and the type in the low byte.
	 * @param type Cell type to store
	 * @param index Index of the Building in the buildings list
	 * @param size Size of the Building in units
	 */
	public void markBuildingCells(int screenX, int screenY, int type, int index, int size) {
		// Neighbour 16 is outside 0-15, so neighborIndex returns the anchor cell itself. Cells off
		// the grid come back as -1 and setCell skips them, so a Building at an edge is only partly
		// marked.
		int centerIndex = cellIndexAt(screenX, screenY);
		int mask = (index << 16) | type;
		switch (size) {
		case 4: { // 4x4
			setCell(neighborIndex(centerIndex, 16), mask | 0);
			setCell(neighborIndex(centerIndex,  0), mask | 0x100);
			setCell(neighborIndex(centerIndex,  3), mask | 0x200);
			setCell(neighborIndex(centerIndex, 14), mask | 0x400);
			setCell(neighborIndex(centerIndex,  8), mask | 0x600);
			setCell(neighborIndex(centerIndex, 11), mask | 0x900);
			{
				// The second and third rows of parts are anchored one cell east (neighbour 14) of
				// the previous anchor. Size 4 marks 16 parts 0x0-0xF, size 3 marks nine and size 2
				// marks four.
				centerIndex = neighborIndex(centerIndex, 14);
				setCell(neighborIndex(centerIndex, 12), mask | 0x300);
				setCell(neighborIndex(centerIndex, 15), mask | 0x500);
				setCell(neighborIndex(centerIndex, 0), mask | 0x700);
				setCell(neighborIndex(centerIndex, 3),  mask | 0x800);
				setCell(neighborIndex(centerIndex, 14), mask | 0xB00);
			}
			{
				centerIndex = neighborIndex(centerIndex, 14);
				setCell(neighborIndex(centerIndex, 12), mask | 0xA00);
				setCell(neighborIndex(centerIndex, 15), mask | 0xC00);
				setCell(neighborIndex(centerIndex, 0), mask | 0xD00);
				setCell(neighborIndex(centerIndex, 3),  mask | 0xE00);
				setCell(neighborIndex(centerIndex, 14), mask | 0xF00);
			}
			break;
		}
		case 3: { // 3x3
			setCell(neighborIndex(centerIndex, 16), mask | 0);
			setCell(neighborIndex(centerIndex,  0), mask | 0x100);
			setCell(neighborIndex(centerIndex,  3), mask | 0x200);
			setCell(neighborIndex(centerIndex, 14), mask | 0x400);
			{
				centerIndex = neighborIndex(centerIndex, 14);
				setCell(neighborIndex(centerIndex, 12), mask | 0x300);
				setCell(neighborIndex(centerIndex, 15), mask | 0x500);
				setCell(neighborIndex(centerIndex, 0), mask | 0x700);
				setCell(neighborIndex(centerIndex, 3),  mask | 0x800);
				setCell(neighborIndex(centerIndex, 14), mask | 0xB00);
			}
			break;
		}
		case 2: { // 2x2
			setCell(neighborIndex(centerIndex, 16), mask | 0);
			setCell(neighborIndex(centerIndex,  0), mask | 0x100);
			setCell(neighborIndex(centerIndex,  3), mask | 0x200);
			setCell(neighborIndex(centerIndex, 14), mask | 0x400);
			break;
		}
		case 1: { // 1x1
			setCell(neighborIndex(centerIndex, 16), mask | 0);
			break;
		}
		}
	}
	public void clearBuildingCells(int screenX, int screenY, int size) { // clear this Building's cells
		// Must get the same position and size that were used for marking, otherwise cells of the
		// old footprint remain.
		int centerIndex = cellIndexAt(screenX, screenY);
		switch (size) {
		case 4: { // 4x4
			setCell(neighborIndex(centerIndex, 16), 0);
			setCell(neighborIndex(centerIndex,  0), 0);
			setCell(neighborIndex(centerIndex,  3), 0);
			setCell(neighborIndex(centerIndex, 14), 0);
			setCell(neighborIndex(centerIndex,  8), 0);
			setCell(neighborIndex(centerIndex, 11), 0);
			centerIndex = neighborIndex(centerIndex, 14);
			{
				setCell(neighborIndex(centerIndex, 12), 0);
				setCell(neighborIndex(centerIndex, 15), 0);
				setCell(neighborIndex(centerIndex, 0), 0);
				setCell(neighborIndex(centerIndex, 3),  0);
				setCell(neighborIndex(centerIndex, 14), 0);
			}
			centerIndex = neighborIndex(centerIndex, 14);
			{
				setCell(neighborIndex(centerIndex, 12), 0);
				setCell(neighborIndex(centerIndex, 15), 0);
				setCell(neighborIndex(centerIndex, 0), 0);
				setCell(neighborIndex(centerIndex, 3),  0);
				setCell(neighborIndex(centerIndex, 14), 0);
			}
			break;
		}
		case 3: { // 3x3
			setCell(neighborIndex(centerIndex, 16), 0);
			setCell(neighborIndex(centerIndex,  0), 0);
			setCell(neighborIndex(centerIndex,  3), 0);
			setCell(neighborIndex(centerIndex, 14), 0);
			{
				int secondIndex = neighborIndex(centerIndex, 14);
				setCell(neighborIndex(secondIndex, 12), 0);
				setCell(neighborIndex(secondIndex, 15), 0);
				setCell(neighborIndex(secondIndex, 0), 0);
				setCell(neighborIndex(secondIndex, 3),  0);
				setCell(neighborIndex(secondIndex, 14), 0);
			}
			break;
		}
		case 2: { // 2x2
			setCell(neighborIndex(centerIndex, 16), 0);
			setCell(neighborIndex(centerIndex,  0), 0);
			setCell(neighborIndex(centerIndex,  3), 0);
			setCell(neighborIndex(centerIndex, 14), 0);
			break;
		}
		case 1: { // 1x1
			setCell(neighborIndex(centerIndex, 16), 0);
			break;
		}
		}
	}
	/**
	 * Marks the cells that lie on blocking terrain with the value 8.
	 * @param gridTileCount The number of tiles on a row of the background map
	 * @param background Tile types of the background map
	 */
	public void markBlockedCells(int gridTileCount, int mapId, byte[] background) {
	   int tile_x;
	   int pixelY = 0;
	   for (int row = 0; row < gridRows; row++) {
		   // odd rows start half a cell to the left
		   int pixelX = -(row % 2 * (ScreenConstants.gridStepX / 2));
		   int i = 0;
		   while (i < gridCols) {
			   tile_x = pixelX / ScreenConstants.tileWidth;
			   byte terrain = background[pixelY / ScreenConstants.tileHeight * gridTileCount + tile_x];
			   // Only a cell holding exactly 8 is cleared. The 8 is ORed into Building cells as
			   // well, and those keep it.
			   if ((cellGrid[row][i]&0xFF) == 8) { // Clear an old terrain mark
				   cellGrid[row][i] &= ~0xFF;
			   }
			   // Terrain 0, 4, 13-15 and 19-21 never blocks. Terrain 2, 11 and 18 blocks only on
			   // cells at a tile's left edge (pixelX a multiple of tileWidth), and 3, 12 and 16
			   // only on cells inside a tile. Any other terrain always blocks.
			   if (terrain != 0 && terrain != 4 && terrain != 13 && terrain != 14 && terrain != 15 && terrain != 19 && terrain != 20 && terrain != 21
					   && (terrain != 2 && terrain != 11 && terrain != 18 || pixelX % ScreenConstants.tileWidth == 0)
					   && (terrain != 3 && terrain != 12 && terrain != 16 || pixelX % ScreenConstants.tileWidth != 0)) {
				   cellGrid[row][i] |= 8;
			   }
			   pixelX += ScreenConstants.gridStepX;
			   i++;
		   }
		   pixelY += (ScreenConstants.gridStepY / 2);
	   }
   }
	public boolean setCell(int index, int value) {
		// Only a negative index is rejected. Every caller passes a neighborIndex result, which is
		// either -1 or inside the grid.
		if (index < 0) {
			return false;
		}
		cellGrid[index/gridCols][index%gridCols] = value;
		return true;
	}
	/**
	 * Finds the index of a neighbouring cell. Odd rows are shifted by half a cell, so column offsets depend on the row parity.
	 * Neighbour values outside 0-15 return the cell itself.
	 * @param tileIndex The center cell index
	 * @param neighbor Which neighbor to find the index for
	 * @return Index of the specified neighbor, or -1 if it is off the grid
	 */
	public int neighborIndex(int tileIndex, int neighbor) {
		if (tileIndex < 0) {
			return -1;
		}
		int tileRow = tileIndex/gridCols;
		int tileCol = tileIndex%gridCols;
		int tileParity = tileRow%2;
		int upEast = 0, downWest = 0, upWest = 0, downEast = 0, up2East = 0, down2West = 0,
				up2West = 0, down2East = 0, up3East = 0, down3West = 0, up3West = 0, down3East = 0;
		// Odd rows sit half a cell to the left. For example, neighbour 0 from an even row goes one
		// row up and one column right, while from an odd row it stays in the same column.
		if (tileParity == 1) {
			upEast = 0;
			downWest = -1;
			upWest = -1;
			downEast = 0;
			up2East = 1;
			down2West = -1;
			up2West = -1;
			down2East = 1;
			up3East = 1;
			down3West = -2;
			up3West = -2;
			down3East = 1;
		} else if (tileParity == 0) {
			upEast = 1;
			downWest = 0;
			upWest = 0;
			downEast = 1;
			up2East = 1;
			down2West = -1;
			up2West = -1;
			down2East = 1;
			up3East = 2;
			down3West = -1;
			up3West = -1;
			down3East = 2;
		}
		switch (neighbor) {
		case 0:
			--tileRow;
			tileCol += upEast;
			break;
		case 1:
			++tileRow;
			tileCol += downWest;
			break;
		case 2:
			--tileRow;
			tileCol += upWest;
			break;
		case 3:
			++tileRow;
			tileCol += downEast;
			break;
		case 4:
			tileRow -= 2;
			tileCol += up2East;
			break;
		case 5:
			tileRow += 2;
			tileCol += down2West;
			break;
		case 6:
			tileRow -= 2;
			tileCol += up2West;
			break;
		case 7:
			tileRow += 2;
			tileCol += down2East;
			break;
		case 8:
			tileRow -= 3;
			tileCol += up3East;
			break;
		case 9:
			tileRow += 3;
			tileCol += down3West;
			break;
		case 10:
			tileRow -= 3;
			tileCol += up3West;
			break;
		case 11:
			tileRow += 3;
			tileCol += down3East;
			break;
		case 12: // two rows up, same column position
			tileRow -= 2;
			tileCol += up2West+1;
			break;
		case 13:
			tileCol -= 1;
			break;
		case 14:
			tileCol += 1;
			break;
		case 15: // two rows down, same column position
			tileRow += 2;
			tileCol += down2West + 1;
			break;
		default:
			break;
		}
		// If our tile tileRow went above or below the bounds of the tile map, we can return N/A
		if (tileRow < 0 || tileRow >= gridRows) {
			return -1;
		}
		// Also if the column went above our below the bounds of the map, we can return N/A
		if (tileCol < 0 || tileCol >= gridCols) {
			return -1;
		}
		// Otherwise return the location of the neighbor on the grid
		return (tileRow*gridCols) + tileCol;
	}
	/**
	 * Checks the positions around the specified world position and returns the first one whose cell is empty.
	 * @return 1-8 for the free position, or -1 if there is none 
	 */
	public int findFreeSide(int startX, int startY) {
		// The probes run in the fixed order 1-8, and the first empty cell wins. A terrain mark 8
		// counts as occupied. Off-grid positions count as free, because cellTypeAt returns -1 for
		// them as well.
		if (cellTypeAt(startX + ScreenConstants.tileWidth, startY - ScreenConstants.tileHeight) == -1) {
			return 1;
		} else if (cellTypeAt(startX + ScreenConstants.tileWidth, startY + ScreenConstants.tileHeight) == -1) {
			return 2;
		} else if (cellTypeAt(startX - ScreenConstants.tileWidth, startY - ScreenConstants.tileHeight) == -1) {
			return 3;
		} else if (cellTypeAt(startX - ScreenConstants.tileWidth, startY + ScreenConstants.tileHeight) == -1) {
			return 4;
		} else if (cellTypeAt(startX, startY - 2*ScreenConstants.tileHeight) == -1) {
			return 5;
		} else if (cellTypeAt(startX, startY + 2*ScreenConstants.tileHeight) == -1) {
			return 6;
		} else if (cellTypeAt(startX - 2*ScreenConstants.tileWidth, startY) == -1) {
			return 7;
		} else if (cellTypeAt(startX + 2*ScreenConstants.tileWidth, startY) == -1) {
			return 8;
		}
		return -1;
	}
	/* Converts a world position to a cell index */
	int cellIndexAt(int screenX, int screenY) {
		int tileX = screenToGridX(screenX, screenY);
		int tileY = screenToGridY(screenX, screenY);
		// Example with gridStepY 32 (rows 16 apart) and gridStepX 64: grid y 40 is row 2, which is
		// even, so x 70 is column 1. On the odd row 3, x 70 gives (70 + 32) / 64 = 1.
		int row = tileY / (ScreenConstants.gridStepY/2);
		if (row % 2 == 0) {
			int col = tileX / ScreenConstants.gridStepX;
			return (row * gridCols) + col;
		} else {
			int col = (tileX + (ScreenConstants.gridStepX/2)) / ScreenConstants.gridStepX;
			return (row * gridCols) + col;
		}
	} 
	/**
	 * Returns the cell value at the specified world position.
	 * @return The cell value, or -1 if the cell is empty or off the grid
	 */
	int cellValueAt(int screenX, int screenY) {
		int index = cellIndexAt(screenX, screenY);
		if (index >= 0 && index < cellCount) {
			int value = cellGrid[index/gridCols][index%gridCols];
			// 0 becomes -1, so callers cannot tell an empty cell from one off the grid.
			if (value == 0) {
				return -1;
			}
			return value;
		}
		return -1;
	}
	/**
	 * Returns the cell value at the specified cell index.
	 * @return The cell value, or -1 if the cell is empty or off the grid
	 */
	int cellValueByIndex(int index) {
		if (index >= 0 && index < cellCount) {
			int value = cellGrid[index/gridCols][index%gridCols];
			if (value == 0) {
				return -1;
			}
			return value;
		}
		return -1;
	}
    int cellTypeAt(int screenX, int screenY) {
        int value = cellValueAt(screenX, screenY);
        if (value == -1) {
            return -1;
        }
        return value & 0xFF;
    }
    int cellTypeByIndex(int index) {
        int value = cellValueByIndex(index);
        if (value == -1) {
            return -1;
        }
        return value & 0xFF;
    }
	/**
	 * Returns the low byte of the Building index stored at the specified world position.
	 * @return The index, or -1 if there is no Building
	 */
	int cellIdAt(int screenX, int screenY) {
		int value = cellValueAt(screenX, screenY);
		// A cell holding only the terrain mark has no Building. The shift drops the part and type
		// bytes, and only the low 8 bits of the index survive.
		if (value == -1 || value == 8) {
			return -1;
		} // 8 only marks blocked terrain
		return (value >> 16) & 0xFF;
	}
	/* Utilities | Conversion */
   static int isoToScreenX(int tileX, int tileY) {
	   int diff = tileX - ScreenConstants.halfTileWidth;
	   // diff / 2 truncates toward zero for negative differences.
	   return (tileY - ScreenConstants.halfTileHeight) + (diff/2);
   } 
   static int isoToScreenY(int tileX, int tileY) {
	   int diff = tileX - ScreenConstants.halfTileWidth;
	   return (tileY - ScreenConstants.halfTileHeight) - (diff/2);
   }
   /** Get the next lowest multiple of the height of 1 tile */
	static int snapDown(int value) {
		// Java % keeps the sign of value, so negatives round toward zero. With gridStepY 16, 20
		// gives 16 and -20 gives -16.
		return value - (value%ScreenConstants.gridStepY);
	}
	/** Get the next highest multiple of the height of 1 tile */
	static int snapUp(int value) {
		if (value % ScreenConstants.gridStepY == 0) {
			// value is already a multiple of height
			return value;
		}
		int result;
		// With gridStepY 16, 20 gives 32. For negatives the else branch gives -20 - (-4) = -16,
		// which is also the next higher multiple.
		if (value > 0) {
			result = (value - (value % ScreenConstants.gridStepY)) + ScreenConstants.gridStepY;
		}
		else {
			result = value - (value%ScreenConstants.gridStepY);
		}
		return result;
	}
	static int snappedXCoord(int screenX, int screenY) {
		return snapDown(isoToScreenX(screenX, screenY));
	}
	static int snappedYCoord(int screenX, int screenY) {
		return snapUp(isoToScreenY(screenX, screenY)); 
	}
	/**
	   * Converts the specified point to a snapped grid X position.
	   */
	   static int screenToGridX(int screenX, int screenY) {
		  // X is the difference of the two snapped values, and Y (below) is their mean.
		  return
			  snappedXCoord(screenX, screenY) - snappedYCoord(screenX, screenY) +
			  ScreenConstants.halfTileWidth;
	   }
	   /**
	   * Converts the specified point to a snapped grid Y position.
	   */
		static int screenToGridY(int screenX, int screenY) {
			return ((snappedXCoord(screenX, screenY)
				   + snappedYCoord(screenX, screenY)) / 2) + ScreenConstants.halfTileHeight;
		}
	public void saveBuildings() {
        int dest = 0;
        int localBuildingCount = 0;
		int buildingSlot;
		for (int u = 0; u < buildingCount; u++) {
			// Buildings in state 1 are not saved. This count must use the same filter as the write
			// loop, because a chunk is only written once its buffer is exactly full.
			if (buildings[u] != null && buildings[u].buildingState != 1) {
				localBuildingCount++;
			}
		}
		// Header: save version and number of saved buildings
		byte[] bytes = new byte[8];
		int localBuildingOffset;
		int save_point = ByteIo.writeInt(bytes, ByteIo.writeShort(bytes, dest, (short) savedVersion), localBuildingCount);
		ByteIo.saveRecord(new StringBuffer().append(mapId).append("buildingsave").toString(), bytes);
		int buildingCounter = 0;
		int saveObjectIndex = 0;
		byte[] saveData = null;
		int nextBuildingCount;
		// Buildings are saved in records of up to 20 buildings, 56 bytes each
		for (buildingSlot = 0; buildingSlot < buildingCount && buildingCounter < localBuildingCount; buildingSlot++) {
			if (saveData == null) {
				// Each chunk holds up to 20 Buildings of 56 bytes: 7 ints, 3 longs and 1 int (28 +
				// 24 + 4). Its record name ends with the number of Buildings saved before it plus
				// 20 (20, 40, 60, ...), which restoreBuildings rebuilds as i + 20.
				if (buildingCounter + 20 < localBuildingCount) {
					nextBuildingCount = 20;
				} else {
					nextBuildingCount = localBuildingCount - buildingCounter;
				}
				saveObjectIndex = buildingCounter + 20;
				saveData = new byte[nextBuildingCount * 12 * 4 + nextBuildingCount * 8];
				save_point = 0;
			}
			if (buildings[buildingSlot] != null && buildings[buildingSlot].buildingState != 1) {
				buildingCounter++;
				// group + 2 is written as the type passed back to Building.create, the same offset
				// that startPlacing uses.
				localBuildingOffset = ByteIo.writeInt(saveData, save_point, buildings[buildingSlot].group + 2);
				if (buildings[buildingSlot].buildingState == 4) { // being moved: save where it was picked up
					localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, grabX);
					localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, grabY);
					// previousState is written as both state and previous, so the Building comes
					// back as it was before the pick-up.
					localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, buildings[buildingSlot].previousState);
					localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, buildings[buildingSlot].previousState);
				} else {
					localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, buildings[buildingSlot].posX);
					localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, buildings[buildingSlot].posY);
					localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, buildings[buildingSlot].buildingState);
					localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, buildings[buildingSlot].previousState);
				}
				localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, buildings[buildingSlot].subIndex);
				localBuildingOffset = ByteIo.writeInt(saveData, localBuildingOffset, buildings[buildingSlot].frame);
				localBuildingOffset = ByteIo.writeLong(saveData, localBuildingOffset, buildings[buildingSlot].stateStartTime);
				localBuildingOffset = ByteIo.writeLong(saveData, localBuildingOffset, buildings[buildingSlot].elapsed);
				localBuildingOffset = ByteIo.writeLong(saveData, localBuildingOffset, buildings[buildingSlot].timeLimit);
				save_point = ByteIo.writeInt(saveData, localBuildingOffset, buildings[buildingSlot].pendingIndex);
			}
			if (save_point >= saveData.length) {
				ByteIo.saveRecord(new StringBuffer().append(mapId).append("buildingsave").append(saveObjectIndex).toString(), saveData);
				saveData = null;
			}
		}
	}
	public int loadSavedCount(){
		byte[] query = ByteIo.loadRecord("buildingStoreSave");
		int address = 0;
		if ( query == null ) {
			return 0;
		}
		// The record layout is a flag byte (0 = none), a short count, then one short typeId per
		// stored Building.
		if ( query[address] == (byte)0 ) {// 0 for no record
			return 0;
		}
		address++;
		short storeCount = ByteIo.readShort( query, address  );
		address += 2;
		query = null;
		return storeCount;
	}
	// Appends the type of a Building to the store record
	public void storeBuilding( Building keepThis ) {
		int address = 0, headerSize=3 ; // header size: flag byte and count
		int entrySize = 2; // bytes per stored Building
		int storeCount = loadSavedCount(); 
		// Example: with 2 stored the old record is 3 + 2 * 2 = 7 bytes, and the new one is 9 bytes
		// with the new type at offset 7.
		byte[] save = new byte[ headerSize + (( storeCount + 1 )*entrySize ) ];
		if ( storeCount > 0 ) {
			byte[] store = ByteIo.loadRecord("buildingStoreSave");
			int i = 0;
			while ( i < ( headerSize + (storeCount*entrySize) ) ) {
				save[i] = store[i];
				i++;
			}
			store = null;
			address = i;
		} else {
			address = ByteIo.writeByte( save, address , (byte)1 );
			address = ByteIo.writeShort( save, address , (short)1 );
		}
		// The count at offset 1 is rewritten in both branches. typeId is cast to short.
		ByteIo.writeShort( save, 1 , (short)(storeCount+1) );
		ByteIo.writeShort( save, address , (short)keepThis.typeId );
		ByteIo.saveRecord("buildingStoreSave",save);
		save=null;
	}
	public void restoreBuildings(int mIndex){
		int headerOffset = 0, offset = 0;
		int[] buyMeta = new int[3];
		byte[] header = ByteIo.loadRecord(new StringBuffer().append(mIndex).append("buildingsave").toString());
		savedVersion = ByteIo.readShort( header, headerOffset );
		headerOffset+=2;
		int localBuildingCount = ByteIo.readInt( header , headerOffset);
		headerOffset += 4;
		header = null;
		int type, tile_x, tile_y, savedState, previous, subIndex, extraData;
		Building created;
		int pending;
		byte[] record = null;
		/* Restore each Building */
		for (int i = 0; i < localBuildingCount; i++) {
			/* Load the next record when the current one is used up */
			if (record == null || offset >= record.length) {
				record = ByteIo.loadRecord(new StringBuffer().append(mIndex).append("buildingsave").append(i+20).toString());
				offset = 0;
				// A missing or empty chunk ends the restore early. redrawBuildings is then
				// skipped, so the cells of the Buildings restored so far stay unmarked.
				if (record == null || record.length == 0) {
					return;
				} 
			}
			type = ByteIo.readInt( record , offset); offset+=4;
			tile_x = ByteIo.readInt( record , offset); offset+=4;
			tile_y = ByteIo.readInt( record , offset); offset+=4; 
			savedState = ByteIo.readInt( record , offset); offset+=4;
			previous = ByteIo.readInt( record , offset); offset+=4;
			subIndex = ByteIo.readInt( record , offset); offset+=4;
			extraData = ByteIo.readInt( record , offset); offset+=4;
			// The saved frame field comes back as buyMeta[1], and buyMeta[2] stays 0.
			buyMeta[0] = subIndex;
			buyMeta[1] = extraData;
			long startTime = ByteIo.readLong( record, offset );  offset+=8;
			long elapsedTime = ByteIo.readLong( record, offset );  offset+=8;
			long limit = ByteIo.readLong( record, offset); offset+=8;
			pending = ByteIo.readInt( record , offset); offset+=4;
			created = Building.create( this, tile_x, tile_y, type, buyMeta );
			// Buildings created in state 8 keep that state and skip the saved state and timers.
			if ( created.buildingState != 8 ) {
				// set the previous state first so setState keeps it as the previous one
				created.buildingState = previous;
				created.setState( savedState );
				created.elapsed = elapsedTime;
				created.timeLimit = limit;
				created.stateStartTime = startTime;
				created.pendingIndex = pending;
			}
			GameCanvasScreen.recordCollection( created, true );
		}
		record = null;
		redrawBuildings();
	 }
   /* Handles the player pressing the screen */
   public void onPress(int screenX, int screenY) {
	  int scrollX = GameCanvasScreen.scrollX;
	  int scrollY = GameCanvasScreen.scrollY;
		dragging = false;
	  dragFirstX = screenX;
	  dragLastX = screenX;
	  dragFirstY = screenY;
	  dragLastY = screenY;
	  this.resetPressHistory();
	  recordPress(screenX, screenY);
	  // World coordinates are screen plus scroll. gridX/gridY use screen coordinates, and
	  // onRelease compares them with the release position to tell a tap from a drag.
	  cellIndex = this.cellIndexAt(screenX + scrollX, screenY + scrollY);
	  if (lastCell != cellIndex) {
		 lastCell = cellIndex;
	  }
	  gridX = screenToGridX( screenX, screenY );
	  gridY = screenToGridY( screenX, screenY );
	  // A press outside the lock range returns before worldX, the anchor and the pointer are
	  // updated.
	  if (!this.isInLockRange(screenX, screenY)) {
		 return;
	  }
		prevWorldX = this.worldX;
		prevWorldY = this.worldY;
	  this.worldX = screenX + scrollX;
	  this.worldY = screenY + scrollY;
		anchorX = this.worldX;
		anchorY = this.worldY;
	  pointerX = screenX;
	  pointerY = screenY;
	  switch ( state ) {
		case 1: // pick up a Building to move it
			gridX = screenToGridX( screenX, screenY );
			gridY = screenToGridY( screenX, screenY );
			if (selected == null) {
			   Building search = findBuildingAt(screenX, screenY, 1);
			   // Type 200 Buildings cannot be picked up. Pick-up stores the grab position for
			   // revertMove and saveBuildings, and clears the cells so the Building does not block
			   // its own placement.
			   if (search != null && search.typeId != 200) {
				selected = search;
				setDrawPos(selected.posX, selected.posY, selected.sizeUnits);
				selected.setState(4);
				grabX = selected.posX;
				grabY = selected.posY;
				invalidPlacement = false;
				clearBuildingCells(selected.posX, selected.posY, selected.sizeUnits);
				setDrawPos(selected.posX, selected.posY, selected.sizeUnits);
			   }
			}
		   break;
		case 2:
			gridX = screenToGridX( screenX, screenY );
			gridY = screenToGridY( screenX, screenY );
		   break;
		case 4:
			// In state 4 every press replaces selected with whatever is under it, including null.
			selected = findBuildingAt(screenX, screenY, 1);
			if (selected != null) {
				setDrawPos(selected.posX, selected.posY, selected.sizeUnits);
				invalidPlacement = false;
		   }
		   break;
		case 5:
			gridX = screenToGridX( screenX, screenY );
			gridY = screenToGridY( screenX, screenY );
		   break;
	  }
	  
	// hasTarget lets updateScroll auto-scroll only while the press is on the selected Building. In
	// onRelease it decides whether the release scrolls the view.
	if ( isPointOn( screenX, screenY, selected ) ) {
		hasTarget = true;
	} else {
		hasTarget = false;
	}
	
	if ( constrainedDrag  && selected != null ) {
		if ( highlightX == selected.posX && highlightY == selected.posY ) {
			invalidPlacement = false;
		} else {
			invalidPlacement = true;
		}
	}
   }
   /**
	* Handles the player releasing a screen touch. */
   public void onRelease(int screenX, int screenY) {
	int scrollX = GameCanvasScreen.scrollX;
	int scrollY = GameCanvasScreen.scrollY;
	worldX = screenX + scrollX;
	worldY = screenY + scrollY;
	  pointerX = screenX;
	  pointerY = screenY;
	  if (!this.isInLockRange(screenX, screenY)) {
		 return; // Tap was out of range
	  }
	  switch ( state ) {
		case 0: { // Selecting
			Building select = findBuildingAt(screenX, screenY, 1);
			// The scroll offset runs from the recorded press to the release point.
			setScrollFromDrag(getRecentX(), getRecentY(), screenX, screenY);
			if (dragging) {
				return;
			}
			if ( select == null ) {
				if (GameCanvasScreen.deselectOnEmptyTap) {
					selected = null;
				}
				return;
			}
			// tapState -1 consumes the first tap without calling onTap.
			if (GameCanvasScreen.tapState == -1 ) {
				GameCanvasScreen.tapState = 0;
				break;
			}
			select.onTap();
		   break;
		}
		case 1: {
		   if (!hasTarget) {
			  setScrollFromDrag(getRecentX(),getRecentY(), screenX, screenY);
		   }
		   if (dragging) {
			  return;
		   }
		   int releaseGridX = screenToGridX(screenX, screenY), releaseGridY = screenToGridY(screenX, screenY);
		   // The Building is only dropped when press and release fall on the same grid cell.
		   if (selected != null && releaseGridX == this.gridX && releaseGridY == this.gridY) {
			   dropBuilding(selected, worldX, worldY);
		   }
		   break;
		}
		case 2: {
			int releaseGridX = screenToGridX(screenX, screenY);
			int releaseGridY = screenToGridY(screenX, screenY);
			if (selected != null && releaseGridX == this.gridX && releaseGridY == this.gridY) {
				this.moveBuilding(selected, worldX, worldY);
			}
			if (!hasTarget) {
				setScrollFromDrag(getRecentX(),getRecentY(), screenX, screenY);
				if (dragging) {
					return;
				}
				if ( constrainedDrag  && selected != null ) {
					if ( highlightX == selected.posX && highlightY == selected.posY ) {
						invalidPlacement = false;
					} else {
						invalidPlacement = true;
					}
				}
			} else {
				if ( constrainedDrag && selected != null ) {
					if ( highlightX == selected.posX && highlightY == selected.posY ) {
						invalidPlacement = false;
					} else {
						invalidPlacement = true;
					}
				}
			}
		   break;
		}
		case 4:
			if ( dragging ) {
				return;
			}
			// The Building is stored only when the inventory accepted the item.
			if (selected != null && InventoryManager.addItem(2, selected.typeId, 1)) {
				storeBuilding ( selected);
				clearSelectedSlot();
			}
		   break;
		case 5: {
			int releaseGridX = screenToGridX(screenX, screenY);
			int releaseGridY = screenToGridY(screenX, screenY);
			if (selected != null && releaseGridX == this.gridX && releaseGridY == this.gridY) {
				this.moveBuilding(selected, worldX, worldY);
			}
			if (!hasTarget) {
				setScrollFromDrag(getRecentX(),getRecentY(), screenX, screenY);
				if (dragging) {
					return;
				}
				if ( constrainedDrag  && selected != null ) {
					if ( highlightX == selected.posX && highlightY == selected.posY ) {
						invalidPlacement = false;
					} else {
						invalidPlacement = true;
					}
				}
			} else {
				if ( constrainedDrag && selected != null ) {
					if ( highlightX == selected.posX && highlightY == selected.posY ) {
						invalidPlacement = false;
					} else {
						invalidPlacement = true;
					}
				}
			}
		   break;
		}
	  }
	  // This check overrides whatever the branches set. hasTarget is then reset, so auto-scroll
	  // stops after the release.
	  if ( constrainedDrag  && selected != null ) {
			if ( highlightX == selected.posX && highlightY == selected.posY ) {
				invalidPlacement = false;
			} else {
				invalidPlacement = true;
			}
		}
		hasTarget = false;
   }
   /**
	* Checks the cells a Building of the given size would cover at the given position.
	* @return true if any of them is occupied or the position is off the grid */
   boolean isPlacementBlocked(int screenX, int screenY, int size) {
	   int index = cellIndexAt(screenX, screenY);
	   // Row 0 is always refused. An index equal to cellCount passes this check but fails the
	   // range check below and is refused there.
	   if (index < this.gridCols) {
		   return true;
	   }
	   if (index > this.gridCols * (this.gridRows-0)) { 
		   return true;
	   }
	   boolean blocked = false;
	   if (index >= 0 && index < cellCount) {
		   // Off-grid neighbours read as -1 and do not block, while the terrain mark 8 does. A
		   // size outside 1-4 is reported free.
		   switch (size) {
		   case 1:
			   if (cellTypeByIndex(neighborIndex(index, 16)) > 0) {
				   blocked = true;
			   }
			   break;
		   case 2:
			   if (cellTypeByIndex(neighborIndex(index, 16)) > 0 || cellTypeByIndex(neighborIndex(index, 0)) > 0
					   || cellTypeByIndex(neighborIndex(index, 3)) > 0 || cellTypeByIndex(neighborIndex(index, 14)) > 0) {
				   blocked = true;
			   }
			   break;
		   case 3: {
			   if (cellTypeByIndex(neighborIndex(index, 16)) > 0 || cellTypeByIndex(neighborIndex(index, 0)) > 0
					   || cellTypeByIndex(neighborIndex(index, 3)) > 0 || cellTypeByIndex(neighborIndex(index, 14)) > 0) {
				   blocked = true;
			   }
			   int nLeft = neighborIndex(index, 14);
			   if (nLeft != -1 && (cellTypeByIndex(neighborIndex(nLeft, 12)) > 0 || cellTypeByIndex(neighborIndex(nLeft, 15)) > 0
					   || cellTypeByIndex(neighborIndex(nLeft, 0)) > 0 || cellTypeByIndex(neighborIndex(nLeft, 3)) > 0
					   || cellTypeByIndex(neighborIndex(nLeft, 14)) > 0)) {
				   blocked = true;
			   }
			   break;
		   }
		   case 4: {
			   if (cellTypeByIndex(neighborIndex(index, 16)) > 0 || cellTypeByIndex(neighborIndex(index, 0)) > 0
					   || cellTypeByIndex(neighborIndex(index, 3)) > 0 || cellTypeByIndex(neighborIndex(index, 14)) > 0
					   || cellTypeByIndex(neighborIndex(index, 8)) > 0 || cellTypeByIndex(neighborIndex(index, 11)) > 0) {
				   blocked = true;
			   }
			   int nLeft = neighborIndex(index, 14);
			   if (nLeft != -1 && (cellTypeByIndex(neighborIndex(nLeft, 12)) > 0 || cellTypeByIndex(neighborIndex(nLeft, 15)) > 0
					   || cellTypeByIndex(neighborIndex(nLeft, 0)) > 0 || cellTypeByIndex(neighborIndex(nLeft, 3)) > 0
					   || cellTypeByIndex(neighborIndex(nLeft, 14)) > 0)) {
				   blocked = true;
			   }
			   // If nLeft is -1, nLeft2 is -1 too and its check is skipped.
			   int nLeft2 = neighborIndex(nLeft, 14);
			   if (nLeft2 != -1 && (cellTypeByIndex(neighborIndex(nLeft2, 12)) > 0 || cellTypeByIndex(neighborIndex(nLeft2, 15)) > 0
					   || cellTypeByIndex(neighborIndex(nLeft2, 0)) > 0 || cellTypeByIndex(neighborIndex(nLeft2, 3)) > 0
					   || cellTypeByIndex(neighborIndex(nLeft2, 14)) > 0)) {
				   blocked = true;
			   }
			   break;
		   }
		   default:
			   break;
		   }
		   return blocked;
	   }
	   return true;
   }
	public void refreshPlacement(Building selected) {
		invalidPlacement = isPlacementBlocked(selected.posX, selected.posY, selected.sizeUnits );
	}
	public void refreshDrag(Building selected) {
		invalidPlacement = isPlacementBlocked(selected.posX, selected.posY, selected.sizeUnits  );
	}
   /**
    * Scrolls the view when the selected Building is near an edge of the screen.
    */
   public void autoScrollView() {
	  int w = GameSettings.screenWidth;     // The width of the screen
	  int h = GameSettings.screenHeight;    // The height of the screen
	  // Example with gridStepX 64, gridStepY 32 and size 2: marginX = 94 and marginY = 48.
	  int marginX = selected.sizeUnits * ScreenConstants.gridStepX / 2 + 30;
	  int marginY = (selected.sizeUnits + 1) * ScreenConstants.gridStepY / 2;
	  int sw = selected.sizeUnits * ScreenConstants.gridStepX;
	  int cx = selected.posX + sw / 2;
	  int cy = selected.posY;
	  int viewX = cx - GameCanvasScreen.scrollX;
	  int viewY = cy - GameCanvasScreen.scrollY;
	  if (viewX < marginX) {
		  scrollDirX = 1;
	  } else if (viewX > w - marginX) {
		  scrollDirX = 2;
	  } else {
		  // Leaving the margin resets the speed and timer, so the next edge contact starts slow
		  // again.
		  scrollStepX = 0;
		  scrollTimeX = 0L;
		  scrollDirX = 0;
	  }
	  if (viewY < marginY) {
		  scrollDirY = 4;
	  } else if (viewY > h - marginY) {
		  scrollDirY = 8;
	  } else {
		  scrollStepY = 0;
		  scrollTimeY = 0L;
		  scrollDirY = 0;
	  }
	  // The scroll speeds up by 5 every 300 ms
	  switch (scrollDirX) {
		 case 1:
			// With the timer at 0 the first check passes at once, so the offset is 15 from the
			// first frame and grows by 5 every 300 ms (20, 25, ...). The offset keeps its last
			// value while the direction is 0.
			if ( scrollTimeX + 300L < ByteIo.lastTickMillis ) {
			   scrollTimeX = ByteIo.lastTickMillis;
			   scrollStepX += 5;
			}
			scrollOffsetX = -( 10 + scrollStepX );
			break;
		 case 2:
			if ( scrollTimeX + 300L < ByteIo.lastTickMillis ) {
			   scrollTimeX = ByteIo.lastTickMillis;
			   scrollStepX += 5;
			}
			scrollOffsetX = ( 10 + scrollStepX );
			break;
	  }
	  switch (scrollDirY) {
		case 4:
		   if ( scrollTimeY + 300L < ByteIo.lastTickMillis ) {
			  scrollTimeY = ByteIo.lastTickMillis;
			  scrollStepY += 5;
		   }
		   scrollOffsetY = -( 10 + scrollStepY );
		   break;
		case 8:
		   if ( scrollTimeY + 300L < ByteIo.lastTickMillis ) {
			  scrollTimeY = ByteIo.lastTickMillis;
			  scrollStepY += 5;
		   }
		   scrollOffsetY = ( 10 + scrollStepY );
		   break;
	  }
   }
   // Computes how far the given area lies outside the screen; the result is not applied
   public void clampView( int nx, int ny, int size ) { 
	  int w = ScreenConstants.tileWidth * (size+1);
	  int h = ScreenConstants.tileHeight * (size+1) ;
	  int mR = ( GameSettings.screenWidth - w );
	  int mB = ( GameSettings.screenHeight- h );
	  int viewX;
	  int viewY;
	  // halfScale halves the world position before the scroll is subtracted.
	  if ( GameCanvasScreen.halfScale ) {
		  viewX = nx/2 - GameCanvasScreen.scrollX;
		  viewY = ny/2 - GameCanvasScreen.scrollY;
	  } else {
		  viewX = nx - GameCanvasScreen.scrollX;
		  viewY = ny - GameCanvasScreen.scrollY;
	  }
	  int outsideX = 0;
	  int outsideY = 0;
	  if ( viewX < ScreenConstants.tileWidth  ) {
		 outsideX = viewX;
	  } else if ( viewX > mR ) { 
		 outsideX = viewX - mR;
	  }
	  if ( viewY < ScreenConstants.tileHeight ) {
			outsideY = ( viewY );
	  } else if ( viewY > mB ) {
		  outsideY = ( viewY - mB );
	  }
   }
   public void setScrollFromDrag(int fromX, int fromY, int toX, int toY) {
	  // Example: a press at x 100 and a release at 130 give -30.
	  scrollOffsetX = fromX - toX;
	  scrollOffsetY = fromY - toY;
   }
   /* Updates the view to scroll towards the selected Building */
   public void updateScroll() {
	  // Only states 1, 2 and 5 auto-scroll.
	  switch (state) {
		 case 2:
			if ((selected != null) && hasTarget) {
			   autoScrollView();
			}
			break;
		 case 1:
			if ((selected != null) && hasTarget) {
			   autoScrollView();
			}
			break;
			case 5:
		   if ((selected != null) && hasTarget) {
			  autoScrollView();
		   }
		   break;
	  }
   }
	public static void loadUnitData() {
		// The table is loaded once, and later calls keep it. Its 400 rows hold types 0-7.
		if (unitData == null) {
			unitData = new int[400][];
			fillUnitTable(new TableReader().readTable("/9", 0), unitData);
		}
	}
	/**
	 * Retrieves a value of a unit from the unit table.
	 * @param unit The construct code of the unit (type * 100 + subtype)
	 * @param attr The column of the value to get, e.g. 4 construct code, 14 cost, 22 base points
	 * @return The value, or -1 if the unit is not in the table
	 */
	static int getUnitStat(int unit, int attr) {
		int type = unit/100;
		// Example: unit 305 reads row 50 * 3 + 5 = 155. The subtype must stay below 50, otherwise
		// it lands in the rows of the next type.
		if (unitData[50*type + unit%100] != null) {
			return unitData[50*type + unit%100][attr];
		}
		return -1;
	}
	/**
	 * Retrieves a value of a unit from the unit table.
	 * @param type The type I.E. construct code / 100
	 * @param subtype I.E. construct code % 100
	 * @param index The column of the value to get
	 * @return The value, or -1 if the unit is not in the table
	 */
	static int getTypeStat(int type, int subtype, int index) {
		if (unitData[50*type + subtype] != null) {
			return unitData[50*type + subtype][index];
		}
		return -1;
	}
	/**
	 * Stores each row of the table at 50 * type + subtype, taken from its construct code in column 4.
	 */
	public static void fillUnitTable(TableReader table, int[][] addTo) {
		int line_no;
		for (line_no = 0; line_no < table.rowCount; line_no++) {
			int typeSub = table.table[line_no][4];
			// The table row itself is stored, and a later row with the same code replaces an
			// earlier one.
			addTo[50*(typeSub / 100) +(typeSub % 100)] = table.table[line_no];
		}
	}
	public void unlockDrag() {
		lockActive = false;
	}
	public void clearHighlightDrag() {
		constrainedDrag = false;
	}
	/**
	 * Checks whether or not the specified screen position may be used while the lock mode is active.
	 * @param screenX The X position to check
	 * @param screenY The Y position to check
	 * @return true if the position is in range, false if not
	 */
	public boolean isInLockRange(int screenX, int screenY) {
		if (lockActive) {
			int gridCellX = screenToGridX(screenX, screenY) , gridCellY = screenToGridY(screenX, screenY);
			// While locked, a position on the grid cell of the last press passes as long as
			// something is selected.
			if (selected != null && gridCellX == gridX && gridCellY == gridY) {
				return true;
			}
			Building lock = null;
			if (lockMode == 1) {
				// Lock mode 1 takes the last matching Building in list order.
				for (int i = 0; i < buildingCount; i++) {
					if (buildings[i] != null && buildings[i].typeId == lockKind) {
						lock = buildings[i];
					}
				}
			} else if (lockMode == 2) {
				// Lock mode 2 looks the Building up through the cell grid at lockX/lockY.
				int i = cellIdAt(lockX, lockY);
				if (i == -1) {
					return false;
				}
				if (buildings[i] != null) {
					lock = buildings[i];
				}
			}
			if (lock == null) {
				return false;
			}
			return isPointOn(screenX, screenY, lock);
		}
		return true;
	}
	
	public static void computeIsoOffsets( int[][] cellGridX, int[][] cellGridY, int lineWidth, int startIndex, byte[] data  ) {
		int x0 = 0, y0 = 0;
		// Find the first marked entry
		for ( int i = 0; i < data.length; i++) {
			// The origin is the first byte equal to 1, shifted 16 rows up. If there is none, it
			// stays at (0, 0).
			if (data[i] == 1) {
				x0 = i % lineWidth;
				y0 = (i / lineWidth) - 16;
				break;
			}
		}
		int cx, cy;
		// Builds a 4x4 diamond of points 8 pixels apart: x steps right-down and y steps left-down.
		// Example: y 1 and x 2 give (x0 + 8, y0 + 24). Both arrays must be at least 4x4.
		for (int y = 0; y < 4; y++) {
			cy = y0 + y * 8;
			cx = x0 - y * 8;
			for (int x = 0; x < 4; x++) {
				cellGridY[y][x] = cy + x * 8;
				cellGridX[y][x] = cx + x * 8;
			}
		}
	}
}
