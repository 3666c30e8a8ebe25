/**
 * Runs the turn-based battle as static steps over shared GameCanvasScreen fields, and also handles
 * the shop's currency exchange and purchase polling. resetBattle clears and respawns units.
 * updateBattleTick advances one step per call through mapMode and battleState: it builds the
 * speed-sorted turnOrder once all slots are filled, resolves each turn with calculateDamage, and
 * calls finishBattleTurn once a side is wiped and the end delay has passed. State 37 takes its own
 * path, with only units 0 and 3, stage chaining and drop rewards. Most methods read and write the
 * same units, turnOrder, slotCursor, turnIndex, targetIndex and canAct, so call order matters; for
 * example, spawnUnits picks its branch from canAct.
 */
public class BattleController {
	/** Builds the turn order once: slot indices sorted by descending speed. */
	public static void buildTurnOrder() {
		// Holds the slots not yet placed in the order; a slot is marked -1 once it has been
		// placed.
		int[] remaining = new int[GameLayout.battleSlotCount];
		// The order is built only while turnOrder is null, so later calls keep the existing order
		// and a fresh sort needs turnOrder reset to null first.
		if (GameCanvasScreen.turnOrder == null) {
			GameCanvasScreen.turnOrder = new int[GameLayout.battleSlotCount];
			// The seed order decides ties, because a later candidate replaces the current pick
			// only when it is strictly faster. An active quest always uses the ascending seed.
			boolean ascending = ByteIo.randomRange(0, GameLayout.battleSlotCount) % 2 == 0 || QuestManager.questActive;
			if (ascending) {
				for (int i = 0; i < GameLayout.battleSlotCount; i++) {
					remaining[i] = i;
				}
			} else {
				for (int i = 0; i < GameLayout.battleSlotCount; i++) {
					remaining[i] = GameLayout.battleSlotCount - i - 1;
				}
			}
			int picked = -1;
			int first = -1;
			// Selection sort: each pass places the fastest remaining slot. Example with speeds
			// slot0=4, slot1=9, slot2=9: the ascending seed gives 1,2,0, and the descending seed
			// gives 2,1,0.
			for (int i = 0; i < GameLayout.battleSlotCount; i++) {
				// Finds the first slot still unplaced, which becomes the starting candidate for
				// this pass.
				for (int j = 0; j < GameLayout.battleSlotCount; j++) {
					if (remaining[j] != -1) {
						first = j;
						break;
					}
				}
				for (int j = 0; j < GameLayout.battleSlotCount; j++) {
					if (remaining[j] != -1) {
						if (j == first) {
							GameCanvasScreen.turnOrder[i] = remaining[j];
							picked = j;
						} else if (GameCanvasScreen.units[GameCanvasScreen.turnOrder[i]].speed < GameCanvasScreen.units[remaining[j]].speed) {
							GameCanvasScreen.turnOrder[i] = remaining[j];
							picked = j;
						}
					}
				}
				// Removes the chosen slot so later passes skip it; picked is cleared for the next
				// pass.
				if (picked != -1) {
					remaining[picked] = -1;
					picked = -1;
				}
			}
		}
	}

	/**
	 * Returns the tier label for the first of the four cashSlots entries that is not -1, asking
	 * getTierLabel for tier 1 plus that entry's value. If all four are -1, the loop ends and " "
	 * is returned.
	 */
	static String findActiveLabel() {
		String result = null;
		int index = 0;
		while ((result == null || "".equals(result)) && index < 4) {
			if (GameCanvasScreen.cashSlots[index] != -1) {
				return GloftKLMP.game.getTierLabel(1 + GameCanvasScreen.cashSlots[index], GameCanvasScreen.currencyName);
			}
			index++;
		}
		return (result != null && !"".equals(result)) ? result : " ";
	}

	public static void resetBattle() {
		// The array is created only once and then reused, and clearUnits empties it on every
		// reset.
		if (GameCanvasScreen.units == null)
			GameCanvasScreen.units = new ReelSlot[GameLayout.battleSlotCount];
		clearUnits();
		// Outside state 37, canAct is cleared before spawnUnits runs, so spawnUnits takes its
		// enemy branch and fills slots 3 and up.
		if (GameCanvasScreen.state != 37) {
			HudPainter.currentSlot = 31;
			HudPainter.firstVisibleRow = 0;
			GameCanvasScreen.canAct = false;
			GameCanvasScreen.dirty = false;
		}
		// Compacts the inventory before spawning so that recordIndex-based lookups see packed
		// rows.
		InventoryManager.compactInventory(GameCanvasScreen.inventory);
		spawnUnits();
		GameCanvasScreen.mapMode = 0;
		// Outside state 37, canAct is set back to true after the enemies exist, so the player's
		// placement spawns go into the player slots.
		if (GameCanvasScreen.state != 37) {
			GameCanvasScreen.recordIndex = 0;
			GameCanvasScreen.slotCursor = 0;
			GameCanvasScreen.vipAdvance = false;
			GameCanvasScreen.canAct = true;
			GameCanvasScreen.dirty = true;
			GameCanvasScreen.bossFlag = false;
			GameCanvasScreen.rewardPending = false;
			GameCanvasScreen.minigameScore = 0;
		} else {
			// chainedBattle is cleared here and then rolled again inside resetTurnState for the
			// new stage.
			GameCanvasScreen.chainedBattle = false;
			resetTurnState();
		}
	}

	/**
	 * Clears the per-turn fields so the next turn starts with no target, no locked slot and
	 * battleState 0.
	 */
	public static void resetTurnState() {
		GameCanvasScreen.turnIndex = 0;
		GameCanvasScreen.targetIndex = -1;
		GameCanvasScreen.slotCursor = 0;
		GameCanvasScreen.attackStarted = false;
		GameCanvasScreen.canAct = false;
		GameCanvasScreen.dirtyFlagL = false;
		GameCanvasScreen.vipAdvance = false;
		GameCanvasScreen.battleState = 0;
		GameCanvasScreen.lockedSlotId = -1;
		if (GameCanvasScreen.mapMode == 2 && GameCanvasScreen.state == 30) {
			GameCanvasScreen.dirty = false;
		}
		// In state 37 this also rolls whether the stage chains into the next one, enters mapMode 2
		// with a frameDelay countdown, and sets units 0 and 3 moving from the fixed points (0,180)
		// and (320,60) toward their draw position plus their dir offset.
		if (GameCanvasScreen.state == 37) {
			GameCanvasScreen.chainedBattle = InventoryManager.rollChance(GameCanvasScreen.stageIndex);
			GameCanvasScreen.mapMode = 2;
			GameCanvasScreen.delayTicks = GameLayout.frameDelay;
			GameCanvasScreen.units[0].moveTo(0, 180, GameCanvasScreen.units[0].drawX + GameCanvasScreen.units[0].dirX, GameCanvasScreen.units[0].drawY
					+ GameCanvasScreen.units[0].dirY);
			GameCanvasScreen.units[3].moveTo(320, 60, GameCanvasScreen.units[3].drawX + GameCanvasScreen.units[3].dirX, GameCanvasScreen.units[3].drawY
					+ GameCanvasScreen.units[3].dirY);
		}
	}

	public static void clearUnits() {
		for (int i = 0; i < GameLayout.battleSlotCount; ++i)
			GameCanvasScreen.units[i] = null;
	}

	/**
	 * Wraps the ever-growing slotCursor into a turn position. With six battle slots, a cursor of 7
	 * gives position 1. State 37 wraps by arenaFighters instead.
	 */
	public static int getCurrentSlot() {
		return (GameCanvasScreen.state == 37) ? GameCanvasScreen.slotCursor % GameLayout.arenaFighters : GameCanvasScreen.slotCursor % GameLayout.battleSlotCount;
	}

	/**
	 * When the player can act it searches the enemy slots, from playerSlotCount up. Otherwise it
	 * searches the player slots. It returns the first slot with hit points above zero, or -1 if
	 * that side has none.
	 */
	public static int findAliveOpponent() {
		if (GameCanvasScreen.canAct) {
			for (int i = GameLayout.playerSlotCount; i < GameLayout.battleSlotCount; ++i)
				if (GameCanvasScreen.units[i].hitPoints > 0)
					return i;
		} else {
			for (int i = 0; i < GameLayout.playerSlotCount; ++i)
				if (GameCanvasScreen.units[i].hitPoints > 0)
					return i;
		}
		return -1;
	}

	/**
	 * Maps slots 0..5 to HUD codes 10..20 in steps of two (code = 10 + 2 * slot). Any other value,
	 * including -1 from findAliveOpponent, gives -1. codeToSlot is the inverse.
	 */
	public static int slotToCode(int slot) {
		switch (slot) {
		case 0:
			return 10;
		case 1:
			return 12;
		case 2:
			return 14;
		case 3:
			return 16;
		case 4:
			return 18;
		case 5:
			return 20;
		}
		return -1;
	}

	static void collectGain() {
		// Shop type 1 credits the price as cash and shows sub-screen 6. Any other type credits it
		// as coins and shows sub-screen 7. The sum is narrowed back to int.
		if (GameCanvasScreen.shopType == 1) {
			GameCanvasScreen.cash = (int) (GameCanvasScreen.cash + GameCanvasScreen.selectedPrice);
			GameCanvasScreen.subScreen = 6;
		} else {
			GameCanvasScreen.coins = (int) (GameCanvasScreen.coins + GameCanvasScreen.selectedPrice);
			GameCanvasScreen.subScreen = 7;
		}
		// Clears the change mask that processPendingAction builds up, then saves the current slot.
		GameCanvasScreen.changedMask = 0;
		SaveManager.saveCurrentSlot();
	}

	/**
	 * Draws a player slot from 0 to playerSlotCount-1 and redraws, recursively, while it lands on
	 * a unit with zero hit points. It needs at least one living player unit, or the recursion
	 * never stops.
	 */
	public static int pickRandomAliveUnit() {
		int pool = ByteIo.randomRange(0, 100) % GameLayout.playerSlotCount;
		if (GameCanvasScreen.units[pool].hitPoints == 0) {
			pool = pickRandomAliveUnit();
		}
		return pool;
	}

	/**
	 * Tries tiers 1 to 4 with the currency name "Cash" and returns the first label that is neither
	 * null nor empty, or " " when none is.
	 */
	static String findCashValue() {
		String result = null;
		int index = 0;
		while (result == null && index < 4) {
			String item = GloftKLMP.game.getTierLabel(1 + index, "Cash");
			if (item != null && !"".equals(item) && !"".equals(item)) {
				result = item;
				break;
			}
			index++;
		}
		if (result == null) {
			result = " ";
		}
		return result;
	}

	public static void finishBattleTurn() {
		// State 37 only flags a reset and switches to mapMode 6. The screen change happens only on
		// the other path.
		if (GameCanvasScreen.state == 37) {
			GameCanvasScreen.needsReset = true;
			GameCanvasScreen.dirty = true;
			GameCanvasScreen.mapMode = 6;
		} else {
			MenuController.clearExtraSlots();
			GameCanvasScreen.carrying = false;
			HudPainter.drawEnabled = true;
			HudPainter.menuSlideState = 0;
			// A win without a paid entry either opens the frontier dialog or leaves for screen 39.
			// The dialog text id is 11408 + variant * 3 + tier, so variant 1 and tier 2 give
			// 11413.
			if (GameCanvasScreen.rewardPending && (!GameCanvasScreen.paidEntry)) {
				if (GameCanvasScreen.frontierRound == 2 && GameCanvasScreen.chosenTier == GameCanvasScreen.targetTier) {
					GameCanvasScreen.eventReturn = true;
					MessageSwitch.openDialog(1, 11408 + (GameCanvasScreen.minigameVariant * 3 + GameCanvasScreen.chosenTier), true,
							false);
				} else {
					GameCanvasScreen.nextScreenId = 39;
					HudPainter.createSprites(12, true);
					GameController.leaveState(GameCanvasScreen.state);
					GameController.changeState(5, true);
				}
				// Counters are updated only when the unlocked tier equals the variant that was
				// just played.
				if (GameCanvasScreen.unlockedTier == GameCanvasScreen.minigameVariant) {
					GameFlow.updateCounters();
				}
			} else {
				// Paid entries and losses both go straight to screen 39 through state 5. A paid
				// win also reports to the quest when trackQuest is set.
				if (GameCanvasScreen.paidEntry && GameCanvasScreen.rewardPending && GameCanvasScreen.trackQuest) {
					Quest.onRandomBattle();
				}
				GameCanvasScreen.nextScreenId = 39;
				HudPainter.createSprites(12, true);
				GameController.leaveState(GameCanvasScreen.state);
				GameController.changeState(5, true);
			}
			GameCanvasScreen.mapMode = 0;
			// Quest step 19 is advanced once the battle is over.
			if (QuestManager.questActive && QuestManager.currentQuest[2] == 19) {
				QuestManager.advanceQuest();
			}
		}
		// Triggers mapped page 20 only while the music flag is off.
		if (!PageScheduler.musicEnabled) {
			PageScheduler.activateMapped(20, 1);
		}
	}

	/** Mode 1 buys cash for 1000 coins each; any other mode sells cash for coins. */
	static void exchangeCurrency(int target, int gemRate) {
		// Both modes read the price for the target pack. Amounts needed in coins are computed as a
		// long (price * 1000L) so the comparison cannot overflow int.
		GameCanvasScreen.selectedPrice = GameCanvasScreen.packPrices[target];
		GameCanvasScreen.selectTimer = 0;
		if (gemRate == 1) {
			// Example: a price of 5 needs at least 5000 coins; after the purchase coins drop by
			// 5000 and cash rises by 5.
			if (GameCanvasScreen.coins < (GameCanvasScreen.selectedPrice * 1000L)) {
				PageScheduler.activateMapped(20, 1);
				// When the player cannot afford it, the method shows dialog 12313 and returns
				// early, so nothing is changed or saved.
				MessageSwitch.openDialog(1, 12313, true, true);
				return;
			}
			GameCanvasScreen.cash = (int) (GameCanvasScreen.cash + GameCanvasScreen.selectedPrice);
			GameCanvasScreen.coins = (int) (GameCanvasScreen.coins - (GameCanvasScreen.selectedPrice * 1000L));
			GameCanvasScreen.subScreen = 6;
			GameCanvasScreen.dirty = true;
			GameCanvasScreen.needsReset = true;
			PageScheduler.activateMapped(19, 1);
		} else {
			// Selling needs at least the price in cash. If it falls short, dialog 12314 opens and
			// the method returns before any change.
			if (GameCanvasScreen.cash < GameCanvasScreen.selectedPrice) {
				PageScheduler.activateMapped(20, 1);
				MessageSwitch.openDialog(1, 12314, true, true);
				return;
			}
			GameCanvasScreen.cash = (int) (GameCanvasScreen.cash - GameCanvasScreen.selectedPrice);
			GameCanvasScreen.coins = (int) (GameCanvasScreen.coins + (GameCanvasScreen.selectedPrice * 1000L));
			GameCanvasScreen.subScreen = 7;
			GameCanvasScreen.needsReset = true;
			PageScheduler.activateMapped(19, 1);
		}
		// Saving is reached only after a successful exchange in either mode.
		SaveManager.saveCurrentSlot();
	}

	/**
	 * Polls the purchase state once per call and returns true only when that state is 2. Every
	 * other state, and any error, leads to false.
	 */
	static boolean processPendingAction() {
		boolean returnValue = false;
		GameCanvasScreen game = GloftKLMP.game;
		int action = game.getIapState();
		GameCanvasScreen.pendingCode = game.getIapError();
		// Any error code above zero takes priority over the state: it returns to the shop
		// sub-screen, shows dialog 12295 and resets the select timer.
		if (GameCanvasScreen.pendingCode > 0) {
			GameCanvasScreen.subScreen = GameCanvasScreen.shopType;
			MessageSwitch.openDialog(1, 12295, true, true);
			GameCanvasScreen.selectTimer = 0;
		} else {
			switch (action) {
			case 0:
				// State 0 counts the timer down by the frame delta and feeds the purchase slot's
				// stored data into the purchase layer. State 1 only counts down.
				GameCanvasScreen.timer -= ByteIo.frameDelta;
				game.setIapData(game.loadIapData(GameCanvasScreen.purchaseSlot));
				break;
			case 1:
				GameCanvasScreen.timer -= ByteIo.frameDelta;
				break;
			case 2:
				return true;
			case 3:
				GameCanvasScreen.pendingCode = game.getIapError();
				MessageSwitch.openDialog(1, 12295, true, true);
				GameCanvasScreen.selectTimer = 0;
				// A failed purchase is cleared and the change mask is reset, so no partial flags
				// carry over.
				game.clearPurchase();
				GameCanvasScreen.changedMask = 0;
				break;
			case 6:
				game.getTierLabel(GameCanvasScreen.selectedSlotIdx + 1, GameCanvasScreen.currencyName);
				// Packs the shop type into the low two bits and the slot index above them, then
				// ORs that into the mask. Shop type 1 with slot 2 gives 1 + 8 = 9.
				GameCanvasScreen.changedMask |= GameCanvasScreen.shopType + (GameCanvasScreen.selectedSlotIdx << 2);
				break;
			case 7:
				// A completed purchase credits the currency through collectGain and ends the poll
				// with false.
				collectGain();
				return false;
			case 8:
				MessageSwitch.openDialogWithText(1, MapScreenController.getString(12295), true, true);
				GameCanvasScreen.subScreen = 5;
				break;
			default:
				break;
			}
		}
		return returnValue;
	}

	/**
	 * Uses the unit at turnOrder[turnIndex] as attacker and units[targetIndex] as defender, so
	 * targetIndex must already hold a valid slot.
	 */
	public static int calculateDamage() {
		int damage = 0;
		int attacker = GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex];
		// Class bonus: if the attacker's table column 11 matches the target's class, the attacker
		// adds classAttackBonus percent of its attack.
		if (InventoryManager.lookupTableValue(GameCanvasScreen.units[attacker].slotId, 11) == GameCanvasScreen.units[GameCanvasScreen.targetIndex].unitClass) {
			damage = GameCanvasScreen.units[attacker].attack * GameLayout.classAttackBonus / 100;
		}
		int attackSkill = 0;
		// An active skill of type 2 adds column 2 of that skill, as a percent of attack.
		// applySkill sets these skills on the player units.
		if (GameStateHelper.getCellValue(GameCanvasScreen.units[attacker].activeSkill, 3) == 2) {
			attackSkill = GameCanvasScreen.units[attacker].attack * GameStateHelper.getCellValue(GameCanvasScreen.units[attacker].activeSkill, 2) / 100;
		}
		int defenceBonus = 0;
		// Mirror of the attack bonus: the target gains classDefenceBonus percent of its defence
		// when its column 11 matches the attacker's class. A type 3 skill adds a defence percent.
		if (InventoryManager.lookupTableValue(GameCanvasScreen.units[GameCanvasScreen.targetIndex].slotId, 11) == GameCanvasScreen.units[attacker].unitClass) {
			defenceBonus = GameCanvasScreen.units[GameCanvasScreen.targetIndex].defence * GameLayout.classDefenceBonus / 100;
		}
		int defenceSkill = 0;
		if (GameStateHelper.getCellValue(GameCanvasScreen.units[GameCanvasScreen.targetIndex].activeSkill, 3) == 3) {
			defenceSkill = GameCanvasScreen.units[GameCanvasScreen.targetIndex].defence * GameStateHelper.getCellValue(GameCanvasScreen.units[GameCanvasScreen.targetIndex].activeSkill, 2) / 100;
		}
		// Example: attack 20 with a 50% class bonus gives 10 + 20 = 30. Against defence 8 with no
		// bonuses that is 22. Negative results are clamped to 0.
		damage = damage + GameCanvasScreen.units[attacker].attack + attackSkill - (defenceBonus + GameCanvasScreen.units[GameCanvasScreen.targetIndex].defence + defenceSkill);
		if (damage < 0) {
			damage = 0;
		}
		// During a quest, damage is scaled by the tutorial percentage for the attacker's side and
		// never crits. Otherwise one roll in criticalOneIn adds half again, rounded down, so 22
		// becomes 33.
		if (QuestManager.questActive) {
			damage = (GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex] < GameLayout.playerSlotCount) ? (damage * GameLayout.tutorialPlayerDamage / 100)
					: (damage * GameLayout.tutorialEnemyDamage / 100);
		} else {
			if (ByteIo.randomRange(0, 100) % GameLayout.criticalOneIn == 0) {
				damage = damage + (damage >> 1);
			}
		}
		return damage;
	}

	public static void updateBattleTick() {
		// State 37 has its own timeline and returns at the end, so the turn machine below does not
		// run for it.
		if (GameCanvasScreen.state == 37) {
			if (GameCanvasScreen.mapMode == 2) {
				if (GameCanvasScreen.delayTicks > 0) {
					GameCanvasScreen.delayTicks--;
				} else {
					// When the entry delay ends, a chained stage plays unit 0's reset and unit 3's
					// hold-finish; otherwise the two are swapped. Each outcome triggers a
					// different mapped page.
					GameCanvasScreen.mapMode = 5;
					GameCanvasScreen.delayTicks = GameLayout.frameDelay;
					if (GameCanvasScreen.chainedBattle) {
						GameCanvasScreen.units[0].resetState();
						GameCanvasScreen.units[3].finishHold();
						PageScheduler.activateMapped(32 + GameCanvasScreen.stageIndex, 1);
					} else {
						GameCanvasScreen.units[0].finishHold();
						GameCanvasScreen.units[3].resetState();
						PageScheduler.activateMapped(39, 1);
					}
				}
			}
			if (GameCanvasScreen.mapMode == 5) {
				if (GameCanvasScreen.delayTicks > 0) {
					GameCanvasScreen.delayTicks--;
				} else {
					// After the second delay both fighters are removed. On the last arena stage,
					// chaining stops and stageIndex still steps past it.
					GameCanvasScreen.units[0] = null;
					GameCanvasScreen.units[3] = null;
					if (GameCanvasScreen.chainedBattle && GameCanvasScreen.stageIndex == GameLayout.arenaStages - 1) {
						GameCanvasScreen.chainedBattle = false;
						GameCanvasScreen.stageIndex++;
					}
					if (GameCanvasScreen.chainedBattle) {
						GameCanvasScreen.stageIndex++;
						// A chained stage moves to the next stageIndex and respawns through
						// resetBattle.
						BattleController.resetBattle();
					} else {
						GameCanvasScreen.challengeActive = false;
						// The reward row comes from stageRecords[stageIndex - 1], so stageIndex is
						// at least 1 here. Only drops whose type column is below 3 are added and
						// saved.
						int stage = GameCanvasScreen.stageRecords[GameCanvasScreen.stageIndex - 1];
						if (GameCanvasScreen.dropTable[stage][3] < 3) {
							InventoryManager.addItem(GameCanvasScreen.dropTable[stage][3], GameCanvasScreen.dropTable[stage][2], GameCanvasScreen.dropTable[stage][4]);
							SaveManager.saveKingdomData();
						}
						BattleController.finishBattleTurn();
						PageScheduler.activateMapped(36 + GameCanvasScreen.difficulty, 1);
					}
				}
			}
			return;
		}
		// The turn machine runs in every mapMode other than 0, 1, 3 and 5. applySkill, for one,
		// sets mapMode 2.
		if (((GameCanvasScreen.mapMode != 0) && (GameCanvasScreen.mapMode != 3) && (GameCanvasScreen.mapMode != 1) && (GameCanvasScreen.mapMode != 5)) || GameCanvasScreen.state == 37) {
			switch (GameCanvasScreen.battleState) {
			case 0:
				// Each turn starts by mapping slotCursor to a turn position. A dead unit's turn is
				// sent straight to step 3, which moves the cursor on.
				GameCanvasScreen.turnIndex = BattleController.getCurrentSlot();
				if (GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].hitPoints <= 0) {
					GameCanvasScreen.battleState = 3;
					break;
				}
				if (GameCanvasScreen.state != 37) {
					// If a side is wiped, the battle moves to mapMode 5 with the end delay and
					// page 0 stopped. It triggers page 11 for a win and page 10 for a loss.
					if (BattleController.updateSideStatus()) {
						GameCanvasScreen.mapMode = 5;
						GameCanvasScreen.delayTicks = GameLayout.battleEndDelay;
						PageScheduler.deactivate(0);
						if (GameCanvasScreen.rewardPending) {
							PageScheduler.activateMapped(11, 1);
							SoundManager.update();
							break;
						} else {
							PageScheduler.activateMapped(10, 1);
							SoundManager.update();
							break;
						}
					} else {
						GameCanvasScreen.damage = 0;
						// Refills the icon queue starting from the current turn, and canAct
						// becomes true only when the acting unit is on the player side.
						BattleController.fillAliveIcons(0, GameCanvasScreen.turnIndex);
						GameCanvasScreen.canAct = GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex] < GameLayout.playerSlotCount;
						if (!GameCanvasScreen.canAct) {
							// On an enemy turn the HUD points at the first living player unit, and
							// the AI waits longer when the acting unit is class 2.
							HudPainter.currentSlot = BattleController.slotToCode(BattleController
									.findAliveOpponent());
							if (GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].unitClass == 2) {
								GameCanvasScreen.delayTicks = GameLayout.longTurnDelay;
							} else {
								GameCanvasScreen.delayTicks = GameLayout.turnDelay;
							}
						} else if (GameCanvasScreen.lockedSlotId == -1) {
							HudPainter.currentSlot = BattleController.slotToCode(BattleController
									.findAliveOpponent());
						} else {
							HudPainter.currentSlot = GameCanvasScreen.lockedSlotId;
						}
						if (QuestManager.questActive) {
							if (!GameCanvasScreen.canAct && QuestManager.currentQuest[2] == 16) {
								QuestManager.advanceQuest();
							} else if (GameCanvasScreen.canAct && QuestManager.currentQuest[2] == 17) {
								QuestManager.advanceQuest();
							}
						}
						// battleState is not changed here; vipAdvance is raised instead, once this
						// step has finished.
						GameCanvasScreen.vipAdvance = true;
						break;
					}
				} else {
					if (GameCanvasScreen.delayTicks > 0) {
						GameCanvasScreen.delayTicks--;
						break;
					}
					GameCanvasScreen.vipAdvance = true;
					break;
				}
			case 1:
				if (GameCanvasScreen.state != 37) {
					if (!GameCanvasScreen.canAct) {
						// The enemy waits out its delay, then picks a random living player unit as
						// target. A unit whose table column 10 is 2 attacks in place; any other
						// unit moves to the target's position plus its own dir offset.
						if (GameCanvasScreen.delayTicks > 0) {
							GameCanvasScreen.delayTicks--;
							break;
						}
						HudPainter.riseOffset = 0;
						GameCanvasScreen.targetIndex = BattleController.pickRandomAliveUnit();
						HudPainter.currentSlot = BattleController.slotToCode(GameCanvasScreen.targetIndex);
						GameCanvasScreen.vipAdvance = true;
						if (InventoryManager.lookupTableValue(GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].slotId,
								10) == 2) {
							GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].startAttack();
						} else {
							GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]]
									.moveTo(GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].drawX,
											GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].drawY,
											GameCanvasScreen.units[GameCanvasScreen.targetIndex].drawX
													+ GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].dirX,
											GameCanvasScreen.units[GameCanvasScreen.targetIndex].drawY
													+ GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]].dirY);
						}
					} else {
						// On the player's turn this step only checks for a wiped side. Target
						// choice comes from outside this method.
						if (BattleController.updateSideStatus()) {
							GameCanvasScreen.battleState = 3;
						}
					}
				} else {
					GameCanvasScreen.targetIndex = (GameCanvasScreen.turnIndex + 1) % GameLayout.arenaFighters;
					GameCanvasScreen.vipAdvance = true;
					GameCanvasScreen.delayTicks = GameLayout.actionDelay;
					break;
				}
				break;
			case 2:
				if (GameCanvasScreen.state != 37) {
					// attackStarted lets damage apply once per attack: the flag is cleared before
					// hit points drop and are clamped at 0.
					if (GameCanvasScreen.attackStarted) {
						GameCanvasScreen.attackStarted = false;
						GameCanvasScreen.damage = BattleController.calculateDamage();
						GameCanvasScreen.units[GameCanvasScreen.targetIndex].hitPoints -= GameCanvasScreen.damage;
						if (GameCanvasScreen.units[GameCanvasScreen.targetIndex].hitPoints < 0) {
							GameCanvasScreen.units[GameCanvasScreen.targetIndex].hitPoints = 0;
						}
						// When the player kills the locked target, the lock is cleared so the next
						// player turn auto-targets the first living enemy.
						if (GameCanvasScreen.units[GameCanvasScreen.targetIndex].hitPoints == 0 && GameCanvasScreen.canAct) {
							GameCanvasScreen.lockedSlotId = -1;
						}
						GameCanvasScreen.units[GameCanvasScreen.targetIndex].showHit();
					}
				} else {
					if (GameCanvasScreen.delayTicks > 0) {
						GameCanvasScreen.delayTicks--;
						break;
					}
					GameCanvasScreen.vipAdvance = true;
					if (GameCanvasScreen.slotCursor == GameLayout.frameDelay - 1) {
						GameCanvasScreen.delayTicks = GameLayout.longTurnDelay;
					}
					break;
				}
				break;
			case 3:
				if (GameCanvasScreen.state != 37) {
					// Advances to the next turn position and clears the target, so calculateDamage
					// cannot reuse it.
					GameCanvasScreen.slotCursor++;
					GameCanvasScreen.vipAdvance = true;
					GameCanvasScreen.targetIndex = -1;
				} else {
					if (GameCanvasScreen.slotCursor < GameLayout.frameDelay - 1) {
						GameCanvasScreen.slotCursor++;
						GameCanvasScreen.vipAdvance = true;
						break;
					}
					if (GameCanvasScreen.delayTicks > 0) {
						GameCanvasScreen.delayTicks--;
						break;
					}
					if (GameCanvasScreen.chainedBattle && GameCanvasScreen.stageIndex == GameLayout.arenaStages - 1) {
						GameCanvasScreen.chainedBattle = false;
						GameCanvasScreen.stageIndex++;
					}
					if (GameCanvasScreen.chainedBattle) {
						GameCanvasScreen.stageIndex++;
						BattleController.resetTurnState();
					} else {
						int stage = GameCanvasScreen.stageRecords[GameCanvasScreen.stageIndex - 1];
						if (GameCanvasScreen.dropTable[stage][3] < 3) {
							InventoryManager.addItem(GameCanvasScreen.dropTable[stage][3], GameCanvasScreen.dropTable[stage][2], GameCanvasScreen.dropTable[stage][4]);
						}
						BattleController.finishBattleTurn();
					}
					break;
				}
				break;
			default: 
				break;
			}
			return;
		}
		// Once every placement slot is filled, the battle starts: mapMode 1, the turn order is
		// built if it does not exist, and the cursor is placed on position 0.
		if (GameCanvasScreen.mapMode == 0 && MenuController.allSlotsFilled()) {
			GameCanvasScreen.dirty = false;
			GameCanvasScreen.mapMode = 1;
			BattleController.buildTurnOrder();
			GameCanvasScreen.slotCursor = 0;
			GameCanvasScreen.turnIndex = BattleController.getCurrentSlot();
			BattleController.fillAliveIcons(0, GameCanvasScreen.turnIndex);
			GameCanvasScreen.canAct = GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex] < GameLayout.playerSlotCount;
			return;
		}
		// The battle-end countdown runs first. The battle is then finished only once page 0 is no
		// longer active, or at once if music is off.
		if (GameCanvasScreen.mapMode == 5) {
			if (GameCanvasScreen.delayTicks > 0) {
				GameCanvasScreen.delayTicks--;
			} else if (!PageScheduler.musicEnabled
					|| (PageScheduler.isActive(0) == false && PageScheduler.musicEnabled)) {
				BattleController.finishBattleTurn();
			}
		}
	}

	/**
	 * Returns false while any of the six slots is still empty, for example during placement. Slots
	 * 0 to 2 form the player side and slots 3 to 5 the enemy side.
	 */
	public static boolean updateSideStatus() {
		if (GameCanvasScreen.units[0] == null || GameCanvasScreen.units[1] == null || GameCanvasScreen.units[2] == null || GameCanvasScreen.units[3] == null
				|| GameCanvasScreen.units[4] == null || GameCanvasScreen.units[5] == null) {
			return false;
		}
		boolean allA = GameCanvasScreen.units[0].hitPoints == 0 && GameCanvasScreen.units[1].hitPoints == 0 && GameCanvasScreen.units[2].hitPoints == 0;
		boolean allB = GameCanvasScreen.units[3].hitPoints == 0 && GameCanvasScreen.units[4].hitPoints == 0 && GameCanvasScreen.units[5].hitPoints == 0;
		// A wiped player side clears the reward. A wiped enemy side is checked second, so if both
		// sides are wiped at once, the reward stays pending.
		if (allA) {
			GameCanvasScreen.rewardPending = false;
		}
		if (allB) {
			GameCanvasScreen.rewardPending = true;
			if (GameCanvasScreen.paidEntry) {
				// A paid entry pays double its fee (a fee of 150 gives 300). Otherwise the reward
				// is column 5 of the map level's row.
				GameCanvasScreen.chestReward = MenuController.getEntryFee() << 1;
			} else {
				GameCanvasScreen.chestReward = MenuController.lookupTable(GameCanvasScreen.mapLevel, 5);
			}
		}
		return (allA || allB);
	}

	public static void applySkill(int skillId) {
		HudPainter.riseOffset = 0;
		int effectType = GameCanvasScreen.lookupTable[skillId][3];
		// This must run before pendingEffect and effectAmount are set below, because it resets
		// both. Only an enemy-wide skill (type 1) clears effects on every slot.
		resetUnitStates(effectType == 1);
		GameCanvasScreen.pendingEffect = skillId;
		GameCanvasScreen.effectAmount = GameCanvasScreen.lookupTable[skillId][2];
		GameCanvasScreen.cursorDirection = effectType;
		int friendlySkill = 26;
		switch (effectType) {
		case 1:
			// Type 1 hits every enemy for the flat amount, clamped at 0. Types 2 and 3 only mark
			// the player units, so calculateDamage later applies them as attack or defence
			// percentages.
			for (int i = GameLayout.playerSlotCount; i < GameLayout.battleSlotCount; ++i) {
				GameCanvasScreen.units[i].activeSkill = skillId;
				GameCanvasScreen.units[i].hitPoints -= GameCanvasScreen.effectAmount;
				if (GameCanvasScreen.units[i].hitPoints < 0) {
					GameCanvasScreen.units[i].hitPoints = 0;
				}
				GameCanvasScreen.units[i].showHit();
			}
			// Each known type stores the current battleState in savedTurnState, switches to state
			// 4 and starts the action delay.
			GameCanvasScreen.savedTurnState = GameCanvasScreen.battleState;
			GameCanvasScreen.battleState = 4;
			GameCanvasScreen.delayTicks = GameLayout.actionDelay;
			PageScheduler.activateMapped(27, 1);
			break;
		case 2:
			for (int i = 0; i < GameLayout.playerSlotCount; ++i) {
				GameCanvasScreen.units[i].activeSkill = skillId;
			}
			GameCanvasScreen.savedTurnState = GameCanvasScreen.battleState;
			GameCanvasScreen.battleState = 4;
			GameCanvasScreen.delayTicks = GameLayout.actionDelay;
			PageScheduler.activateMapped(friendlySkill, 1);
			break;
		case 3:
			for (int i = 0; i < GameLayout.playerSlotCount; ++i) {
				GameCanvasScreen.units[i].activeSkill = skillId;
			}
			GameCanvasScreen.savedTurnState = GameCanvasScreen.battleState;
			GameCanvasScreen.battleState = 4;
			GameCanvasScreen.delayTicks = GameLayout.actionDelay;
			PageScheduler.activateMapped(friendlySkill, 1);
			break;
		case 4:
			for (int i = 0; i < GameLayout.playerSlotCount; ++i) {
				GameCanvasScreen.units[i].activeSkill = skillId;
				// Type 4 heals only living player units, capped at the maximum from table column
				// 6. Units with zero hit points are not revived.
				if (GameCanvasScreen.units[i].hitPoints > 0) {
					GameCanvasScreen.units[i].hitPoints += GameCanvasScreen.effectAmount;
					int max = InventoryManager.lookupTableValue(GameCanvasScreen.units[i].slotId, 6);
					if (GameCanvasScreen.units[i].hitPoints > max) {
						GameCanvasScreen.units[i].hitPoints = max;
					}
				}
			}
			GameCanvasScreen.savedTurnState = GameCanvasScreen.battleState;
			GameCanvasScreen.battleState = 4;
			GameCanvasScreen.delayTicks = GameLayout.actionDelay;
			PageScheduler.activateMapped(28, 1);
			break;
		default:
			break;
		}
		// Runs for every type, including unknown ones. It points the HUD at the first living
		// opponent for the current side and puts the battle into mapMode 2.
		HudPainter.currentSlot = slotToCode(findAliveOpponent());
		GameCanvasScreen.mapMode = 2;
		GameCanvasScreen.recordIndex = 0;
		GameCanvasScreen.cursorMoving = true;
		GameCanvasScreen.cursorDirty = true;
	}

	public static void spawnUnits() {
		if (GameCanvasScreen.state == 37) {
			// State 37 spawns just two fighters, with ids derived from difficulty: difficulty 2
			// gives ids 10 and 11.
			int playerId = 0 + GameCanvasScreen.difficulty * 5;
			int enemyId = 1 + GameCanvasScreen.difficulty * 5;
			GameCanvasScreen.units[0] = new ReelSlot(0, playerId);
			GameCanvasScreen.units[3] = new ReelSlot(3, enemyId);
		} else if (GameCanvasScreen.canAct) {
			// The unit id is read before the count is decremented, so compacting the inventory
			// afterwards cannot change which unit is placed.
			int unitId = GameCanvasScreen.inventory[GameCanvasScreen.recordIndex][0];
			// Replacing an occupied slot returns that unit to the inventory first.
			if (GameCanvasScreen.units[GameCanvasScreen.slotCursor] != null) {
				InventoryManager.addItem(0, GameCanvasScreen.units[GameCanvasScreen.slotCursor].slotId, 1);
				GameCanvasScreen.units[GameCanvasScreen.slotCursor] = null;
			}
			GameCanvasScreen.inventory[GameCanvasScreen.recordIndex][1]--;
			if (GameCanvasScreen.inventory[GameCanvasScreen.recordIndex][1] <= 0) {
				InventoryManager.compactInventory(GameCanvasScreen.inventory);
				MenuController.clampCursor();
			}
			GameCanvasScreen.units[GameCanvasScreen.slotCursor] = new ReelSlot(GameCanvasScreen.slotCursor, unitId);
			// The new unit slides in from x = 0 to its own draw position on the same row.
			GameCanvasScreen.units[GameCanvasScreen.slotCursor].moveTo(0, GameCanvasScreen.units[GameCanvasScreen.slotCursor].drawY,
					GameCanvasScreen.units[GameCanvasScreen.slotCursor].drawX, GameCanvasScreen.units[GameCanvasScreen.slotCursor].drawY);
		} else {
			// Enemies fill slots 3, 4 and 5. During a quest they are always ids 6, 7 and 5.
			int offset = 3;
			if (QuestManager.questActive) {
				GameCanvasScreen.units[offset] = new ReelSlot(offset, 6);
				offset++;
				GameCanvasScreen.units[offset] = new ReelSlot(offset, 7);
				offset++;
				GameCanvasScreen.units[offset] = new ReelSlot(offset, 5);
			} else {
				for (int i = 2; i <= 4; i++) {
					int unitId = 0;
					if (GameCanvasScreen.paidEntry && !QuestManager.questActive) {
						// Paid entries draw each enemy at random from ids 0 to 9 whose level
						// requirement (column 4) is at most the player's level. At least one id
						// must qualify, since the modulo by candidateCount would throw
						// ArithmeticException at zero.
						int candidates[] = new int[10];
						int candidateCount = 0;
						for (int j = 0; j < candidates.length; j++) {
							if (InventoryManager.lookupTableValue(j, 4) <= GameCanvasScreen.level) {
								candidates[candidateCount++] = j;
							}
						}
						unitId = candidates[ByteIo.randomRange(0, 100) % candidateCount];
					} else {
						// Unpaid battles use preset columns 2 to 4 of the map level's row.
						unitId = GameCanvasScreen.enemyPresets[GameCanvasScreen.mapLevel][i];
					}
					GameCanvasScreen.units[offset] = new ReelSlot(offset, unitId);
					offset++;
				}
			}
		}
	}

	/**
	 * Walks turnOrder circularly from turn and writes the slotIndex of each living unit, stopping
	 * once pos reaches battleSlotCount. Living units repeat after wrapping: with order a..f and b
	 * dead, a,c,d,e,f fill positions 0 to 4 and a fills position 5. At least one unit must be
	 * alive, or the recursion never ends.
	 */
	public static void fillAliveIcons(int pos, int turn) {
		if (GameCanvasScreen.state == 37) {
			return;
		}
		if (pos < GameLayout.battleSlotCount) {
			if (GameCanvasScreen.units[GameCanvasScreen.turnOrder[turn]].hitPoints > 0) {
				GameCanvasScreen.itemSlots[pos++] = GameCanvasScreen.units[GameCanvasScreen.turnOrder[turn]].slotIndex;
			}
			fillAliveIcons(pos, (turn + 1) % GameLayout.battleSlotCount);
		} else
			return;
	}

	/**
	 * Inverse of slotToCode: even codes 10 to 20 map back to slots 0 to 5, and any other code
	 * gives -1.
	 */
	public static int codeToSlot(int code) {
		switch (code) {
		case 10:
			return 0;
		case 12:
			return 1;
		case 14:
			return 2;
		case 16:
			return 3;
		case 18:
			return 4;
		case 20:
			return 5;
		}
		return -1;
	}

	/**
	 * Clears only one-shot skills (types 1 and 4) from the player slots, or from every slot when
	 * all is true, and leaves type 2 and 3 buffs in place. Every unit in that range must be
	 * non-null.
	 */
	public static void resetUnitStates(boolean all) {
		int limit = all ? GameLayout.battleSlotCount : GameLayout.playerSlotCount;
		for (int i = 0; i < limit; ++i) {
			int effectType = GameStateHelper.getCellValue(GameCanvasScreen.units[i].activeSkill, 3);
			if (effectType == 1 || effectType == 4) {
				GameCanvasScreen.units[i].activeSkill = -1;
			}
		}
		GameCanvasScreen.effectAmount = 0;
		GameCanvasScreen.pendingEffect = -1;
		GameCanvasScreen.effectFlag = false;
	}
}
