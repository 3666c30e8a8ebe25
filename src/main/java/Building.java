/**
 * A map building on the tile grid whose behaviour is an integer state machine: setState moves it
 * between states, setting draw state, marker frame, timers and footprint cells for each. Each
 * tick, updateTimers measures the time since stateStartTime and advances timed states, while
 * updateTouch draws the per-state marker or progress bar and sets drawPending and readyToHarvest.
 * checkTouch, collect and onTap read those flags, so updateTouch must run first in the same frame.
 * onTap spends coins, goods or energy and picks the next state. create puts instances into the
 * grid's building array, and loadUnit fills type-derived fields from BuildingGrid.unitData.
 */
public class Building extends TileObject {
	/**
	 * Divides table times: a table value of 500 gives durationMs 500 * 1000 / 50 = 10000 and a
	 * timeLimit of 10 seconds.
	 */
	static int tickDivisor = 50;
	BuildingGrid level;
	static final int[] colorTable = {16773523, 16765528, 16762932, 16754688, 16750080, 15764736, 15761920, 15759104, 15756032, 14836992, 14836992};
	/**
	 * Set by loadUnit from unit data column 16; state 3 copies it into frame2.
	 */
	int pendingCount;
	int index;
	int buildingState;
	int previousState;
	int typeId;
	int group;
	int subIndex;
	int dataIndex;
	int frame2;
	int maxCount;
	int capacity;
	int sizeUnits;
	long enterTime;
	int durationMs;
	int altDurationMs;
	/**
	 * Start of the current timed state in tick milliseconds; updateTimers measures elapsed from
	 * here.
	 */
	long stateStartTime;
	/**
	 * Held in seconds, unlike durationMs and elapsed, which are milliseconds.
	 */
	long timeLimit;
	long elapsed;
	static int speedUpPrice;
	/**
	 * Static and shared by all buildings; each constructor sets it to the main board. Its sprite
	 * draws the markers and gives the hit rects in checkTouch.
	 */
	static Board canvas;
	public static int primaryLevel = 2;
	public static int secondaryLevel = 1;
	public static int basePoints = 130;
	boolean dirty;
	boolean drawPending;
	/**
	 * Like drawPending, this is cleared and set again on each updateTouch call.
	 */
	boolean readyToHarvest;
	public boolean needsRefresh = false;
	int frameId;
	/**
	 * List index captured on entering state 11; state 9 and collect read it, and it becomes -1
	 * once a recruit is taken.
	 */
	int pendingIndex;
	public static boolean debugEnabled = false;
	public boolean showPrompt = true;
	boolean visited;

	public int getDrawScale() {
		return 3;
	}

	/**
	 * Recursive for state 6 in groups 0, 3 and 5: the inner setState(3) runs first, so
	 * previousState ends up 6, needsRefresh is set, and the cells are marked twice.
	 */
	public void setState(int newState) {
		previousState = buildingState;
		buildingState = newState;
		updateState = buildingState;
		// Leaving any of these timed or working states asks for a refresh; the flag is never
		// cleared here.
		if(previousState == 10 || previousState == 7 || previousState == 11 || previousState == 20 || previousState == 6) {
			needsRefresh = true;
		}
		// For group 5 the HUD slot is typeId % 100 (the subIndex). States 20 and 1 leave that slot
		// as it was.
		if(group == 5 && newState != 19 && newState != 20 && newState != 1) {
			HudPainter.buildingWorkStates[typeId % 100] = 1;
		} else if(group == 5 && newState == 19) {
			HudPainter.buildingWorkStates[typeId % 100] = 2;
		}
		switch(newState) {
			case 100: 
				setDrawState(0);
				break;

			case 1: 
				frame2 = 0;
				setDrawState(3);
				break;

			case 3: 
				switch(group) {
					case 3: 
						switch(typeId) {
							default: {
							if(animated) {
								owner.setAnimation(0, -1);
								setDrawState(3);
							} else {
								setDrawState(2);
							}
							} break;

							case 200: {
							setDrawState(1);
							} break;
						} break;

					case 0:
					case 1:
					case 5:
						setDrawState(2);
						frameId = 49;
						break;

					case 4:
						setDrawState(2);
						break;

					default:
						break;
				}
				// Applies to every group, even those whose draw state the switch above leaves
				// alone.
				level.markBuildingCells(posX, posY, getDrawScale(), index, sizeUnits);
				frame2 = capacity;
				break;

			case 15: 
				setDrawState(2);
				break;

			case 4: 
				setDrawState(4);
				break;

			case 13: 
			case 16: 
				setDrawState(2);
				frameId = 42;
				level.markBuildingCells(posX, posY, getDrawScale(), index, sizeUnits);
				break;

			case 11: 
				setDrawState(2);
				// The chosen list entry is kept so that state 9 and collect can use it later.
				pendingIndex = GameCanvasScreen.listIndex;
				stateStartTime = GameCanvasScreen.lastTickMillis;
				if(typeId == 501) {
					timeLimit = InventoryManager.lookupTableValue(GameCanvasScreen.listIndex, 3) / tickDivisor;
					// Type 501 gets 20% off, truncated: a table value of 600 gives 12 seconds, 0.2
					// * 12 = 2.4 casts to 2, so the limit is 10.
					timeLimit -= (int)(0.2D * timeLimit);
				} else {
					timeLimit = InventoryManager.lookupTableValue(GameCanvasScreen.listIndex, 3) / tickDivisor;
				}
				level.markBuildingCells(posX, posY, getDrawScale(), index, sizeUnits);
				break;

			case 8: 
				// States 8 and 7 mark cells with a fixed 6 instead of getDrawScale().
				level.markBuildingCells(posX, posY, 6, index, sizeUnits);
				stateStartTime = GameCanvasScreen.lastTickMillis;
				setDrawState(2);
				break;

			case 6: 
				enterTime = GameCanvasScreen.lastTickMillis;
				stateStartTime = GameCanvasScreen.lastTickMillis;
				timeLimit = BuildingGrid.lookupUnit(dataIndex, 11) / tickDivisor;
				switch(group) {
					case 0:
					case 3:
					case 5:
						setState(3);
						break;

					default:
						break;
				}
				level.markBuildingCells(posX, posY, getDrawScale(), index, sizeUnits);
				break;

			case 9: 
				frameId = 3;
				setDrawState(2);
				level.markBuildingCells(posX, posY, getDrawScale(), index, sizeUnits);
				break;

			case 10: 
				stateStartTime = GameCanvasScreen.lastTickMillis;
				break;

			case 14: 
				stateStartTime = GameCanvasScreen.lastTickMillis;
				break;

			case 7: 
				enterTime = GameCanvasScreen.lastTickMillis;
				// Coming from state 4, the old start time is kept, so the wait counted before
				// keeps running.
				if(previousState != 4) {
					stateStartTime = GameCanvasScreen.lastTickMillis;
				}
				level.markBuildingCells(posX, posY, 6, index, sizeUnits);
				setDrawState(2);
				break;

			case 19: 
				// Swaps in the layer-6 sprite; a size of 2, 3 or 4 picks frame 0, 1 or 2, and
				// other sizes keep the current frame.
				loadImages(6, 0, animated);
				switch(sizeUnits) {
					case 2:
						frame = 0;
						break;

					case 3:
						frame = 1;
						break;

					case 4:
						frame = 2;
						break;

					default:
						break;
				}
				level.markBuildingCells(posX, posY, getDrawScale(), index, sizeUnits);
				frameId = 44;
				setDrawState(2);
				break;

			case 20:
				setDrawState(2);
				stateStartTime = GameCanvasScreen.lastTickMillis;
				break;

			default:
				break;
		}
	}

	/**
	 * typeId is group * 100 + data[0]: rawGroup 7 with data[0] 1 gives group 5 and typeId 501.
	 * loadUnit then works group and subIndex out again from that id.
	 */
	public Building(BuildingGrid grid, int index, int x, int y, int rawGroup, int[] data) {
		level = grid;
		this.index = index;
		group = rawGroup - 2;
		subIndex = data[0];
		frame = data[1];
		typeId = group * 100 + subIndex;
		canvas = HudPainter.getMainBoard();
		state = 2;
		loadUnit(typeId, x, y);
	}

	/**
	 * Fills the first null slot below buildingCount first. Otherwise it appends while the count is
	 * under 150, and returns null when there is no room.
	 */
	public static Building create(BuildingGrid level, int x, int y, int rawGroup, int data[]) {
		Building b = null;
		for(int i = 0; i < level.buildingCount; i++) {
			if(level.buildings[i] != null) {
				continue;
			}
			b = new Building(level, i, x, y, rawGroup, data);
			level.buildings[i] = b;
			return b;
		}

		if(level.buildingCount < 150) {
			b = new Building(level, level.buildingCount, x, y, rawGroup, data);
			level.buildings[level.buildingCount] = b;
			level.buildingCount++;
		}
		return b;
	}

	/**
	 * Derives group, subIndex and dataIndex = group * 50 + subIndex from the type (501 gives 5, 1
	 * and 251), then reloads images and moves to the grid cell under the screen point. The outer
	 * catch swallows any failure, so a partial load leaves older field values in place.
	 */
	public void loadUnit(int type, int x, int y) {
		try {
			int drawX = x;
			int drawY = y;
			dirty = false;
			typeId = type;
			group = type / 100;
			subIndex = type % 100;
			int layer = 2 + group;
			spawnIndex = subIndex;
			dataIndex = group * 50 + subIndex;
			// A failed lookup leaves the previous durations and animated flag as they were.
			try {
				durationMs = BuildingGrid.lookupUnit(dataIndex, 11) * 1000 / tickDivisor;
				altDurationMs = BuildingGrid.lookupUnit(dataIndex, 12) * 1000 / tickDivisor;
				animated = BuildingGrid.lookupUnit(dataIndex, 2) == 1;
			} catch(Exception exception) { }

			// Frees the old owner and sprite before loading, so the reload does not hold two
			// copies.
			if(owner != null) {
				SpriteFactory.releaseObject(owner);
			}
			if(sprite != null) {
				SpriteFactory.releaseSprite(sprite);
			}

			loadImages(layer, spawnIndex, animated);
			frame = 0;
			int gridX = BuildingGrid.screenToGridX(drawX + ScreenConstants.halfTileWidth, drawY);
			int gridY = BuildingGrid.screenToGridY(drawX + ScreenConstants.halfTileWidth, drawY);
			// Without unit data, the size defaults to 2 and the counts to 0.
			if(BuildingGrid.unitData[dataIndex] != null) {
				maxCount = BuildingGrid.unitData[dataIndex][7];
				capacity = BuildingGrid.unitData[dataIndex][16];
				sizeUnits = BuildingGrid.unitData[dataIndex][15];
			} else {
				maxCount = 0;
				capacity = 0;
				sizeUnits = 2;
			}
			super.setPositionWithDepth(index, gridX, gridY);
		} catch(Exception exception) { }
	}

	/**
	 * In the animated path the sprite comes from the owner object, so owner and sprite stay
	 * paired.
	 */
	void loadImages(int type, int frameIndex, boolean fromOwner) {
		if(fromOwner) {
			owner = SpriteFactory.loadSpriteObject(type, frameIndex);
			sprite = owner.getSprite();
		} else {
			sprite = SpriteFactory.loadSpriteAt(type, frameIndex, true, true);
		}
	}

	void requestRemoval() {
		setState(100);
	}

	/**
	 * Animated buildings are painted through owner in draw, so the tile layer is skipped here.
	 */
	void drawBody() {
		if(animated) {
			return;
		}
		drawTileLayer(sprite, frame, posX, posY, 0, false);
	}

	/**
	 * A negative frame hides the building. When the tile state is 1, it draws by typeId as a tile
	 * layer; otherwise it draws by buildingState, and states not listed draw nothing.
	 */
	void draw() {
		int drawY = posY;
		if(frame < 0) {
			return;
		}
		if(state == 1) {
			switch(typeId) {
				case 200:
					drawBody();
					break;

				default:
					drawTileLayer(sprite, frame, posX, drawY, 0);
					break;
			}
		} else {
			switch(buildingState) {
				case 1:
				case 4:
					// While being placed, the building is drawn at the active session's selected
					// object, shifted by the scroll.
					int screenX = GameController.getActiveSession().selected.posX - GameCanvasScreen.scrollX;
					int screenY = GameController.getActiveSession().selected.posY - GameCanvasScreen.scrollY;
					sprite.drawFrame(ByteIo.graphics, frame, screenX, screenY, 0);
					break;
				case 3:
					if(animated) {
						updatePosition(owner, posX, drawY);
						owner.paint();
					} else {
						drawSprite(sprite, frame, posX, drawY, 0);
					}
					break;

				case 15:
				case 16:
				case 17:
					drawSprite(sprite, frame, posX, drawY, 0);
					break;

				case 7:
				case 8:
					drawSprite(sprite, frame, posX, drawY, 0);
					break;

				case 14:
					drawSprite(sprite, frame, posX, drawY, 0);
					break;
				case 18:
					drawSprite(sprite, frame, posX, drawY, 0);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Runs once per frame before any touch test: it clears both touch flags, then draws the
	 * highlight (setting drawPending) or the progress bar, or sets readyToHarvest, for the current
	 * state.
	 */
	void updateTouch() {

		drawPending = false;
		readyToHarvest = false;
		if(frame < 0) {
			return;
		}
		if(state == 1) {
			return;
		}
		switch(buildingState) {
			case 3:
				switch(group) {
					case 5:
						// Types up to 501 show a tappable marker; later group 5 types only become
						// harvestable.
						if(typeId <= 501) {
							drawHighlight(posX, posY, sizeUnits);
						} else if(timeLimit >= 0L) {
							readyToHarvest = true;
						}
						break;
					case 0:
						if(timeLimit >= 0L) {
							readyToHarvest = true;
						}
						break;
					default:
						break;
				}
				break;
			case 8:
			case 9:
			case 13:
			case 15:
			case 17:
			case 19:
				drawHighlight(posX, posY, sizeUnits);
				break;

			case 11:
				if(group == 5 && typeId <= 501 && timeLimit >= 0L) {
					readyToHarvest = true;
					drawProgress(posX, posY, sizeUnits, elapsed, timeLimit * 1000L);
				}
				break;
			case 14:
			case 20:
				// A fixed 1000 ms bar, drawn while updateTimers waits 2000 ms for states 14 and
				// 20.
				drawProgress(posX, posY, sizeUnits, elapsed, 1000L);
				break;
			default:
				break;
		}
		if(BuildingGrid.debugTouchAreas == 1) {
			ByteIo.setColor(16711680);
			checkTouch(0, 0);
			checkTouchFrames(0, 0);
		}
	}

	/**
	 * Tests the marker, not the building. A highlight takes the canvas's current frame plus its
	 * animation offset, while harvest forces frame 7. The rect is left, top, right, bottom, and
	 * any exception gives false.
	 */
	public boolean checkTouch(int x, int y) {
		try {
			int offX = 0;
			int offY = 0;
			int frameIndex = 0;
			if(!drawPending && !readyToHarvest) {
				return false;
			}
			if(drawPending) {
				frameIndex = canvas.getCurrentFrame();
				int animation = canvas.getCurrentAnimation();
				int animationFrame = canvas.getAnimationFrame();
				offX = canvas.getSprite().getAnimFrameOffsetX(animation, animationFrame);
				offY = canvas.getSprite().getAnimFrameOffsetY(animation, animationFrame);
			}
			if(readyToHarvest) {
				frameIndex = 7;
			}
			int bounds[] = new int[4];
			canvas.getSprite().getFrameRect(bounds, frameIndex, canvas.x, canvas.y, 0);
			bounds[0] += offX;
			bounds[1] += offY;
			bounds[2] += offX;
			bounds[3] += offY;
			if(BuildingGrid.debugTouchAreas == 1) {
				ByteIo.drawRect(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
			}
			return pointInBounds(x, y, bounds[0], bounds[1], bounds[2], bounds[3]);
		} catch(Exception exception) {
			return false;
		}
	}

	/**
	 * Tests the point against each module rect of frame 0 of the sprite, shifted to screen space;
	 * these rects are x, y, width, height.
	 */
	public boolean checkTouchFrames(int x, int y) {
		try {
			int offX = posX - GameCanvasScreen.scrollX;
			int offY = posY - GameCanvasScreen.scrollY;
			int bounds[] = new int[4];
			int moduleCount = sprite.getModuleCount(0);
			// Drops the last module for group 0, or group 5 above type 501, unless the building is
			// in state 13 and the session state is not 1.
			if((group == 0 || group == 5 && typeId > 501) && (buildingState != 13 || GameController.getActiveSession().state == 1)) {
				moduleCount--;
			}
			for(int k = 0; k < moduleCount; k++) {
				sprite.getModuleRect(0, k, bounds, 0);
				if(BuildingGrid.debugTouchAreas == 1) {
					ByteIo.drawRect(offX + bounds[0], offY + bounds[1], bounds[2], bounds[3]);
				}
				if(pointInBox(x, y, offX + bounds[0], offY + bounds[1], bounds[2], bounds[3])) {
					return true;
				}
			}
			return false;
		} catch(Exception exception) {
			return false;
		}
	}

	/**
	 * Converts the building's position and the scrolled touch point with the same iso mapping,
	 * then tests a square of side sizeUnits * gridStepY whose top sits size above the building's
	 * point. All edges count as inside.
	 */
	public boolean isOverTile(int x, int y) {
		int scrollX = GameCanvasScreen.scrollX;
		int scrollY = GameCanvasScreen.scrollY;
		int isoX = BuildingGrid.isoToScreenX(posX, posY);
		int isoY = BuildingGrid.isoToScreenY(posX, posY);
		int isoX2 = BuildingGrid.isoToScreenX(x + scrollX, y + scrollY);
		int isoY2 = BuildingGrid.isoToScreenY(x + scrollX, y + scrollY);
		int size = sizeUnits * ScreenConstants.gridStepY;
		int left = isoX;
		int top = isoY - size;
		if(isoX2 < left) {
			return false;
		}
		if(isoX2 > left + size) {
			return false;
		}
		if(isoY2 < top) {
			return false;
		}
		if(isoY2 > top + size) {
			return false;
		}
		return true;
	}

	/**
	 * Takes a width and height; both edges are inclusive.
	 */
	boolean pointInBox(int x, int y, int bx, int by, int bw, int bh) {
		if(x < bx) {
			return false;
		}
		if(x > bx + bw) {
			return false;
		}
		if(y < by) {
			return false;
		}
		if(y > by + bh) {
			return false;
		}
		return true;
	}

	/**
	 * Takes corners instead of a size; edges are inclusive.
	 */
	boolean pointInBounds(int x, int y, int left, int top, int right, int bottom) {
		if(x < left) {
			return false;
		}
		if(x > right) {
			return false;
		}
		if(y < top) {
			return false;
		}
		if(y > bottom) {
			return false;
		}
		return true;
	}

	/**
	 * While the level lock is active, only the building whose typeId equals lockKind draws. The
	 * marker is centred over the footprint and raised by the sprite height, and drawPending makes
	 * checkTouch test this marker.
	 */
	public void drawHighlight(int posX, int posY, int scale) {
		if(level.lockActive && level.lockKind != typeId)
			return;
		
		int hx = posX + scale * ScreenConstants.gridStepX / 2 - GameCanvasScreen.scrollX;
		int hy = posY + scale * ScreenConstants.gridStepY / 2 - getHeightOffset() - GameCanvasScreen.scrollY;
		if(canvas == owner) {
			this.posX = posX;
			this.posY = posY;
		}
		drawPending = true;
		switch(group) {
			case 0:
			case 5:
				// bob the marker up and down
				if((System.currentTimeMillis() & 1024L) != 0L) {
					canvas.getSprite().drawFrame(ByteIo.graphics, frameId, hx, hy - 1, 0);
				} else {
					canvas.getSprite().drawFrame(ByteIo.graphics, frameId, hx, hy, 0);
				}
				break;

			default:
				canvas.getSprite().drawFrame(ByteIo.graphics, frameId, hx, hy, 0);
				break;
		}
	}

	public boolean isAvailable(int i, int i1) {
		return true;
	}

	/**
	 * collect runs before the state switch, so a harvestable building opens its screen as well as
	 * handling the state.
	 */
	public void onTap() {
		collect();
		switch(buildingState) {
			default:
				break;
			case 17:
				if(isAvailable(primaryLevel, 5))
					Wallet.dropExperience(2, this);
				break;

			case 11:
				PageScheduler.activateMapped(20, 1);
				break;

			case 8:
				if(isAvailable(secondaryLevel, 3))
					setState(11);
				break;

			case 16:
				if(!GameCanvasScreen.selectionLocked && Wallet.spendCoins(BuildingGrid.lookupUnit(dataIndex, 14))) {
					stateStartTime = GameCanvasScreen.lastTickMillis;
					timeLimit = BuildingGrid.lookupUnit(dataIndex, 11) / tickDivisor;
					Quest.onTick(this);
					setState(3);
				}
				break;

			case 13:
				showPrompt = false;
				// Moves to state 14 only if the energy is spent; the page is activated either way.
				if(Wallet.spendEnergy(secondaryLevel)) {
					setState(14);
				}
				PageScheduler.activateMapped(20, 1);
				break;

			case 15:
				if(GameCanvasScreen.selectionLocked)
					break;
				
				// During a quest of type 0 the tap is dropped before any goods are used.
				if(QuestManager.questActive && (0 == QuestManager.getQuestType()))
					return;
				
				if(Wallet.useGoods(BuildingGrid.lookupUnit(dataIndex, 13), this)) {
					stateStartTime = GameCanvasScreen.lastTickMillis;
					timeLimit = BuildingGrid.lookupUnit(dataIndex, 11) / tickDivisor;
					Quest.onTick(this);
					// During a quest the wait is cut tenfold: 30 seconds becomes 3.
					if(QuestManager.questActive)
						timeLimit /= 10;

					setState(3);
				}
				break;

			case 19: 
				int addedPopulation = BuildingGrid.getUnitStat(typeId, 8);
				// Checks the stat by typeId but adds the table value by dataIndex: 48 + 5 > 50
				// opens the dialog and keeps the state.
				if(GameCanvasScreen.population + addedPopulation > GameCanvasScreen.populationCap) {
					MessageSwitch.openDialog(1, 11295, true, true);
					break;
				} 
				if(GameCanvasScreen.energy > 0) {
					PageScheduler.activateMapped(17, 1);
					Wallet.addPopulation(BuildingGrid.lookupUnit(dataIndex, 8));
					Wallet.addPopulationCap(BuildingGrid.lookupUnit(dataIndex, 18));
					setState(20);
				} else {
					GameController.changeState(38, true);
				}
				break;

			case 3:
				if(GameCanvasScreen.selectionLocked) {
					break;
				}
				if(typeId == 500 || typeId == 501) {
					if(typeId == 500) {
						HudPainter.infoMode = 500;
					} else if(typeId == 501) {
						HudPainter.infoMode = 501;
					}
					HudPainter.openUpgradeScreen(this, 0);
					if(QuestManager.questActive)
						QuestManager.advanceQuest();
				}
				PageScheduler.activateMapped(20, 1);
				break;

			case 9:
				// During a quest this goes ahead without adding an item; otherwise the item must
				// be added. A negative pendingIndex exits without any reward.
				if(!QuestManager.questActive && InventoryManager.addItem(0, pendingIndex, 1) || QuestManager.questActive) {
					if(pendingIndex >= 0) {
						HudPainter.recruitedSoldierIndex = pendingIndex;
						MessageSwitch.openDialog(1, 11346, true, false);
						Quest.onRecruitSoldier(pendingIndex);
						Wallet.dropExperience(BuildingGrid.getUnitStat(typeId, 19), this);
						setState(3);
						pendingIndex = -1;
						PageScheduler.activateMapped(23, 1);
						if(QuestManager.questActive)
							QuestManager.advanceQuest();
					}
					break;
				}
				MessageSwitch.openDialog(1, 11442, true, false);
				break;

		}
	}

	/**
	 * The bar is centred over the footprint by the building's own position and sizeUnits, with 300
	 * ms added to the duration.
	 */
	void drawProgress(int x, int y, int scale, long start, long duration) {
		if(duration == 0L) {
			return;
		}
		long endTime = duration + 300L;
		int scrollX = GameCanvasScreen.scrollX;
		int scrollY = GameCanvasScreen.scrollY;
		GameCanvasScreen.drawProgressBar(posX + (sizeUnits * ScreenConstants.gridStepX / 2 - scrollX), posY + (sizeUnits * ScreenConstants.gridStepY / 2 - getHeightOffset() - scrollY), start, endTime);
	}

	/** a visitor's first tap on this building in another kingdom: the building's experience drops for the visitor */
	public void onVisit() {
		PageScheduler.activateMapped(21, 1);
		Wallet.dropExperience(BuildingGrid.getUnitStat(typeId, 19), this);
	}

	/**
	 * Acts only if the last updateTouch set readyToHarvest. Group 5 below type 502 opens the
	 * building screen and prices the speed-up from column 13 of the pendingIndex row.
	 */
	public void collect() {
		if(readyToHarvest) {
			if(group == 5 && typeId < 502) {
				HudPainter.showBuildingScreen(this);
				speedUpPrice = InventoryManager.lookupTableValue(pendingIndex, 13);
				if(QuestManager.questActive)
					QuestManager.advanceQuest();
			} else {
				HudPainter.showBuildingSecondScreen(this);
			}
		}
	}

	/**
	 * Frame 0 height of the sprite in use, used to lift markers above the building.
	 */
	int getHeightOffset() {
		if(animated) {
			return owner.getSprite().getFrameHeight(0);
		} else {
			return sprite.getFrameHeight(0);
		}
	}

	/**
	 * elapsed is in milliseconds and timeLimit in seconds, compared after integer division: with a
	 * limit of 10, 10999 ms gives 10 (no change) and 11000 gives 11, which moves the state.
	 */
	void updateTimers() {
		elapsed = GameCanvasScreen.lastTickMillis - stateStartTime;
		switch(buildingState) {
			case 3:
			switch(group) {
				case 0:
					if(!QuestManager.questActive && elapsed / 1000L > timeLimit) {
						setState(13);
					}
					break;
				case 5:
					if(typeId > 501 && elapsed / 1000L > timeLimit) {
						setState(13);
					}
					break;

			}
			break;
			case 7:
				// State 7 compares milliseconds directly against durationMs.
				if(typeId > 0 && elapsed > durationMs) {
					startWalk();
				}
				break;
			case 11:
				if(!QuestManager.questActive && elapsed / 1000L > timeLimit) {
					setState(9);
				}
				break;
			case 14:
				if(elapsed > 2000L) {
					int rewardLevel = BuildingGrid.lookupUnit(dataIndex, 10);
					// Points scale basePoints by a table percentage: 130 * 150 / 100 = 195.
					int points = (basePoints * rewardLevel) / 100;
					PageScheduler.activateMapped(21, 1);
					Reward.createItem(this, 1, points);
					Wallet.dropExperience(BuildingGrid.getUnitStat(typeId, 19), this);
					setState(6);
					TurnController.drawActionEffect(this);
					if(QuestManager.questActive) {
						QuestManager.advanceQuest();
					}
				}
				break;
			case 20:
				if(elapsed > 2000L) {
					// Marked dirty on both sides of the reload, which rebuilds type data and
					// images at the current position.
					markDirty();
					loadUnit(typeId, posX, posY);
					markDirty();
					Wallet.spendEnergy(secondaryLevel);
					Wallet.dropExperience(BuildingGrid.getUnitStat(typeId, 19), this);
					GameCanvasScreen.redrawNeeded = true;
					TurnController.recordCollectionFor(this);
					setState(6);
					if(QuestManager.questActive) {
						QuestManager.advanceQuest();
					}
				}
				break;
			default:
				break;
		}
	}

	boolean isActive() {
		return true;
	}

	/**
	 * Frame is set before the state change, which draws from the sprite without resetting the
	 * frame.
	 */
	void startWalk() {
		frame = 1;
		setState(8);
	}

	/**
	 * Rows weigh 1024 units each: posY 3 and posX 20 give 3 * 1024 + 20 = 3092, so the order holds
	 * while posX stays below 1024.
	 */
	void computeSortKey() {
		sortKey = (posY << 10) + posX;
		// buildings being placed sort above the rest
		if(buildingState == 1 || buildingState == 4) {
			// 0x100000 is 1048576, above row keys while posY stays below 1024.
			sortKey += 0x100000;
		}
	}

}
