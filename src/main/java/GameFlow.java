/**
 * Drives cursor movement and the buy and launch actions of several menu screens by reading and
 * rewriting the shared HudPainter.currentSlot and fields on GameCanvasScreen. Each arrow-key
 * method maps the current slot to a neighbour through a fixed switch table. The campaign-map and
 * event-shop movers request page 20 from PageScheduler only when the slot actually changed. Slots
 * 31–35 are map levels, 3, 7 and 12 are arena difficulties, 16, 21, 26 and 31 form a 2×2
 * energy-shop grid, and the event shop walks 6 to 36 in steps of 6. Purchases check cash before
 * charging through Wallet.addCash, and updateCounters advances round and tier progress after a
 * level.
 */
public class GameFlow {

	public static void startArenaFight() {
		// Difficulty comes only from the arena cursor, so the cursor must sit on slot 3, 7 or 12
		// when this runs.
		GameCanvasScreen.difficulty = difficultyFromSlot(HudPainter.currentSlot);
		int minCost = GameCanvasScreen.difficulty == 1 ? 2 : 5;
		// Example: cash 4 on slot 12 gives difficulty 2, and 4 - 5 = -1 < 0, so the shortage popup
		// shows and nothing is charged. Difficulty 0 skips this check because a timer gates it
		// instead.
		if (GameCanvasScreen.cash - minCost < 0 && (GameCanvasScreen.difficulty == 2 || GameCanvasScreen.difficulty == 1)) {
			HudPainter.showShortagePopup(1);
			return;
		}
		if (GameCanvasScreen.difficulty == 2) {
			Wallet.addCash(-5);
		}
		else if (GameCanvasScreen.difficulty == 1) {
			Wallet.addCash(-2);
		}
		if (GameCanvasScreen.difficulty == 0) {
			// The free tier starts only when minigameTimeLeft is negative. Starting it arms the
			// countdown and saves at once; while the countdown is pending the method returns
			// without starting anything.
			if (GameCanvasScreen.minigameTimeLeft < 0L) {
				// configured hours converted to milliseconds
				GameCanvasScreen.minigameTimeLeft = GameLayout.freeArenaHours * 60 * 60 * 1000;
				GameCanvasScreen.timerStart = System.currentTimeMillis();
				SaveManager.saveKingdomData();
			}
			else {
				return;
			}
		}
		// startArena rolls a reward row for each stage and switches to state 37 before page 0 is
		// turned off and page 15 is requested.
		InventoryManager.startArena(GameCanvasScreen.difficulty);
		PageScheduler.deactivate(0);
		PageScheduler.activateMapped(15, 1);
	}

	public static void moveDownOnCampaignMap() {
		// Up and down moves exist only in step 0, where the only vertical move is from slot 22 to
		// 23.
		if (GameCanvasScreen.shopStep == 0) {
			switch (HudPainter.currentSlot) {
			case 22:
				HudPainter.currentSlot = 23;
				PageScheduler.activateMapped(20, 1);
			}
		}
	}

	/**
	 * The pack is chosen by slot: 16 costs 5 for 5 energy, 21 costs 8 for 10, 26 costs 10 for 15,
	 * and 31 costs 14 for 25. Any other slot, or too little cash, plays page 20 and shows the
	 * shortage popup. The confirmation formats string 11402 with the amount of energy.
	 */
	public static void buyBoostPack() {
		if (HudPainter.currentSlot == 16 && GameCanvasScreen.cash >= 5) {
			PageScheduler.activateMapped(19, 1);
			Wallet.addCash(-5);
			TurnController.addEnergy(5, true);
			MessageSwitch.openDialogWithText(1, ByteIo.format(MapScreenController.getString(11402), String.valueOf(5)),
					true, false);
		}
		else if (HudPainter.currentSlot == 21 && GameCanvasScreen.cash >= 8) {
			PageScheduler.activateMapped(19, 1);
			Wallet.addCash(-8);
			TurnController.addEnergy(10, true);
			MessageSwitch.openDialogWithText(1, ByteIo.format(MapScreenController.getString(11402), String.valueOf(10)),
					true, false);
		}
		else if (HudPainter.currentSlot == 26 && GameCanvasScreen.cash >= 10) {
			PageScheduler.activateMapped(19, 1);
			Wallet.addCash(-10);
			TurnController.addEnergy(15, true);
			MessageSwitch.openDialogWithText(1, ByteIo.format(MapScreenController.getString(11402), String.valueOf(15)),
					true, false);
		}
		else if (HudPainter.currentSlot == 31 && GameCanvasScreen.cash >= 14) {
			PageScheduler.activateMapped(19, 1);
			Wallet.addCash(-14);
			TurnController.addEnergy(25, true);
			MessageSwitch.openDialogWithText(1, ByteIo.format(MapScreenController.getString(11402), String.valueOf(25)),
					true, false);
		}
		else {
			PageScheduler.activateMapped(20, 1);
			HudPainter.showShortagePopup(1);
		}
	}

	public static void moveRightOnCampaignMap() {
		int before = HudPainter.currentSlot;
		// In step 0 the cursor moves 22→21 and 23→24; in any other step it steps through the level
		// slots.
		if (GameCanvasScreen.shopStep == 0) {
			switch (HudPainter.currentSlot) {
			case 22:
				HudPainter.currentSlot = 21;
				break;
			case 23:
				HudPainter.currentSlot = 24;
			}
		}
		else if (GameCanvasScreen.minigameVariant >= GameCanvasScreen.unlockedTier) {
			if (levelIndexFromSlot(HudPainter.currentSlot) < GameCanvasScreen.targetTier) {
				HudPainter.currentSlot += 1;
			}
		}
		else if (levelIndexFromSlot(HudPainter.currentSlot) < GameCanvasScreen.tierSlots - 1) {
			HudPainter.currentSlot += 1;
		}
		if (before != HudPainter.currentSlot) {
			PageScheduler.activateMapped(20, 1);
		}
	}

	/**
	 * Returns to state 5 with sprite set 12 and pendingSwitch set. The current state is left
	 * before the new one is entered.
	 */
	public static void resetToMenu() {
		GameCanvasScreen.nextScreenId = -1;
		HudPainter.createSprites(12, true);
		GameCanvasScreen.pendingSwitch = 1;
		GameController.leaveState(GameCanvasScreen.state);
		GameController.changeState(5, true);
		PageScheduler.activateMapped(20, 1);
	}

	/**
	 * The energy grid is 16 21 on top and 26 31 below. Left moves 21→16 and 31→26, and the left
	 * column stays put.
	 */
	public static void moveLeftInEnergyShop() {
		switch (HudPainter.currentSlot) {
		case 21:
			HudPainter.currentSlot = 16;
			break;
		case 31:
			HudPainter.currentSlot = 26;
		}
	}

	/**
	 * Maps level slots 31–35 to indices 0–4 and any other slot to -1. slotFromLevelIndex is its
	 * inverse.
	 */
	public static int levelIndexFromSlot(int slot) {
		switch (slot) {
		case 31:
			return 0;
		case 32:
			return 1;
		case 33:
			return 2;
		case 34:
			return 3;
		case 35:
			return 4;
		}
		return -1;
	}

	/**
	 * Works only while the event shop is open. It steps the cursor forward by 6, from 6 up to 36,
	 * and 36 stays put.
	 */
	public static void advanceAlongPath() {
		if (!GameCanvasScreen.eventShopOpen) {
			return;
		}
		int before = HudPainter.currentSlot;
		switch (HudPainter.currentSlot) {
		case 6:
			HudPainter.currentSlot = 12;
			break;
		case 12:
			HudPainter.currentSlot = 18;
			break;
		case 18:
			HudPainter.currentSlot = 24;
			break;
		case 24:
			HudPainter.currentSlot = 30;
			break;
		case 30:
			HudPainter.currentSlot = 36;
		}
		if (before != HudPainter.currentSlot) {
			PageScheduler.activateMapped(20, 1);
		}
	}

	public static void resetEnergyShopCursor() {
		// The top-left cell of the energy grid, the 5-energy pack.
		HudPainter.currentSlot = 16;
	}

	/**
	 * Right moves 3→7→12 (difficulty 0→1→2), and 12 stays put.
	 */
	public static void moveRightInArena() {
		switch (HudPainter.currentSlot) {
		case 3:
			HudPainter.currentSlot = 7;
			break;
		case 7:
			HudPainter.currentSlot = 12;
		}
	}

	/**
	 * Jumps by 18: 6→24, 12→30, 18→36. In eventShopIndexFromSlot terms this moves index 3, 4 or 5
	 * to 0, 1 or 2. regressSecondary undoes it.
	 */
	public static void advanceSecondary() {
		if (!GameCanvasScreen.eventShopOpen) {
			return;
		}
		int before = HudPainter.currentSlot;
		switch (HudPainter.currentSlot) {
		case 6:
			HudPainter.currentSlot = 24;
			break;
		case 12:
			HudPainter.currentSlot = 30;
			break;
		case 18:
			HudPainter.currentSlot = 36;
		}
		if (before != HudPainter.currentSlot) {
			PageScheduler.activateMapped(20, 1);
		}
	}

	public static void stockEventShop() {
		HudPainter.currentSlot = 6;
		GameCanvasScreen.shopStep = 0;
		// Six cells, each with a lock flag, replaced on every restock.
		GameCanvasScreen.slotLocked = new boolean[6];
		GameCanvasScreen.slots = new ShopSlot[6];
		for (int i = 0; i < 6; i++) {
			GameCanvasScreen.slots[i] = new ShopSlot();
			// Redraws an id below 10 until its value-table field 4 is not above the player's
			// level, so this loop ends only if at least one id qualifies.
			do {
				GameCanvasScreen.slots[i].id = ByteIo.randomRange(0, 100) % 10;
			} while (InventoryManager.lookupTableValue(GameCanvasScreen.slots[i].id, 4) > GameCanvasScreen.level);
		}
		// The event-shop movers do nothing unless a reward is pending and no quest is active at
		// restock.
		GameCanvasScreen.eventShopOpen = GameCanvasScreen.rewardPending && !QuestManager.questActive;
	}

	public static void moveUpInEnergyShop() {
		// Up moves 26→16 and 31→21 in the energy grid.
		switch (HudPainter.currentSlot) {
		case 26:
			HudPainter.currentSlot = 16;
			break;
		case 31:
			HudPainter.currentSlot = 21;
		}
	}

	public static int slotFromLevelIndex(int index) {
		switch (index) {
		case 0:
			return 31;
		case 1:
			return 32;
		case 2:
			return 33;
		case 3:
			return 34;
		case 4:
			return 35;
		default:
			return -1;
		}
	}

	/**
	 * Slot 12 gives difficulty 2 and slot 7 gives 1. Every other slot, slot 3 included, gives 0.
	 */
	public static int difficultyFromSlot(int slot) {
		if (slot == 12) {
			return 2;
		}
		if (slot == 7) {
			return 1;
		}
		return 0;
	}

	public static void moveLeftInArena() {
		switch (HudPainter.currentSlot) {
		case 7:
			HudPainter.currentSlot = 3;
			break;
		case 12:
			HudPainter.currentSlot = 7;
		}
	}

	/**
	 * A map level is a variant block plus 3 × slot offset plus round. Variants 0–2 use slots
	 * 31–33, which give 9 levels each (0–8, 9–17, 18–26); variant 3 uses 31–35, giving 27–41.
	 * Example: variant 1, slot 32, round 2 gives 9 + 3 + 2 = 14. A round outside 0–2, or an
	 * unlisted slot or variant, leaves mapLevel unchanged.
	 */
	public static void selectMapLevel() {
		// The round counter depends on whether the chosen tier is at or beyond the current target.
		int round = GameCanvasScreen.chosenTier >= GameCanvasScreen.targetTier ? GameCanvasScreen.frontierRound : GameCanvasScreen.replayRound;
		switch (GameCanvasScreen.minigameVariant) {
		case 0:
			switch (HudPainter.currentSlot) {
			case 31:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 0;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 1;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 2;
				}
				break;
			case 32:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 3;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 4;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 5;
				}
				break;
			case 33:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 6;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 7;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 8;
				}
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (HudPainter.currentSlot) {
			case 31:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 9;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 10;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 11;
				}
				break;
			case 32:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 12;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 13;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 14;
				}
				break;
			case 33:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 15;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 16;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 17;
				}
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (HudPainter.currentSlot) {
			case 31:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 18;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 19;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 20;
				}
				break;
			case 32:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 21;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 22;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 23;
				}
				break;
			case 33:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 24;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 25;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 26;
				}
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (HudPainter.currentSlot) {
			case 31:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 27;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 28;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 29;
				}
				break;
			case 32:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 30;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 31;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 32;
				}
				break;
			case 33:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 33;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 34;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 35;
				}
				break;
			case 34:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 36;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 37;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 38;
				}
				break;
			case 35:
				if (round == 0) {
					GameCanvasScreen.mapLevel = 39;
					break; }
				if (round == 1) {
					GameCanvasScreen.mapLevel = 40;
					break; }
				if (round == 2) {
					GameCanvasScreen.mapLevel = 41;
				}
				break;
			default:
				break;
			}
		}
	}

	public static void moveLeftOnCampaignMap() {
		int before = HudPainter.currentSlot;
		// In step 0 the cursor moves 21→22 and 24→23. On the level row it moves down one slot but
		// never below 31.
		if (GameCanvasScreen.shopStep == 0) {
			switch (HudPainter.currentSlot) {
			case 21:
				HudPainter.currentSlot = 22;
				break;
			case 24:
				HudPainter.currentSlot = 23;
			}
		}
		else if (HudPainter.currentSlot > 31) {
			HudPainter.currentSlot -= 1;
		}
		if (before != HudPainter.currentSlot) {
			PageScheduler.activateMapped(20, 1);
		}
	}

	public static void moveRightInEnergyShop() {
		// Right moves 16→21 and 26→31 in the energy grid.
		switch (HudPainter.currentSlot) {
		case 16:
			HudPainter.currentSlot = 21;
		    break;
		case 26:
			HudPainter.currentSlot = 31;
		}
	}

	public static void moveUpOnCampaignMap() {
		// Only slot 23 moves up, to 22.
		if (GameCanvasScreen.shopStep == 0) {
			switch (HudPainter.currentSlot) {
			case 23:
				HudPainter.currentSlot = 22;
				PageScheduler.activateMapped(20, 1);
			}
		}
	}

	public static void moveDownInEnergyShop() {
		// Down moves 16→26 and 21→31 in the energy grid.
		switch (HudPainter.currentSlot) {
		case 16:
			HudPainter.currentSlot = 26;
		    break;
		case 21:
			HudPainter.currentSlot = 31;
		}
	}

	/**
	 * Slots 24, 30 and 36 map to 0–2, slots 6, 12 and 18 map to 3–5, and any other slot gives -1.
	 */
	public static int eventShopIndexFromSlot(int slot) {
		switch (slot) {
		case 24:
			return 0;
		case 30:
			return 1;
		case 36:
			return 2;
		case 6:
			return 3;
		case 12:
			return 4;
		case 18:
			return 5;
		}
		return -1;
	}

	/**
	 * Traced through every path, this returns true only for target 31 with source 0–3, and for
	 * targets 32 and 33 with source 2. Every other pair, including an unlisted source, ends false.
	 * Example: source 1 with target 34 matches nothing in cases 1 and 2, then case 3 returns
	 * false.
	 */
	public static boolean canAccess(int from, int to) {
		// cases 1 and 2 fall through on purpose
		switch (from) {
		case 0:
			switch (to) {
			case 31:
				return true;
			case 32:
				return false;
			case 33:
				return false;
			}
			break;
		case 1:
			switch (to) {
			case 31:
				return true;
			case 32:
				return false;
			case 33:
				return false;
			}
		case 2:
			switch (to) {
			case 31:
				return true;
			case 32:
				return true;
			case 33:
				return true;
			}
		case 3:
			switch (to) {
			case 31:
				return true;
			case 32:
				return false;
			case 33:
				return false;
			case 34:
				return false;
			case 35:
				return false;
			}
		}
		return false;
	}

	/**
	 * Inverse of advanceSecondary: 24→6, 30→12, 36→18, and only while the event shop is open.
	 */
	public static void regressSecondary() {
		if (!GameCanvasScreen.eventShopOpen) {
			return;
		}
		int before = HudPainter.currentSlot;
		switch (HudPainter.currentSlot) {
		case 24:
			HudPainter.currentSlot = 6;
			break;
		case 30:
			HudPainter.currentSlot = 12;
			break;
		case 36:
			HudPainter.currentSlot = 18;
		}
		if (before != HudPainter.currentSlot) {
			PageScheduler.activateMapped(20, 1);
		}
	}

	/**
	 * Inverse of advanceAlongPath: the cursor steps back by 6 and never goes below 6.
	 */
	public static void regressPath() {
		if (!GameCanvasScreen.eventShopOpen) {
			return;
		}
		int before = HudPainter.currentSlot;
		switch (HudPainter.currentSlot) {
		case 12:
			HudPainter.currentSlot = 6;
			break;
		case 18:
			HudPainter.currentSlot = 12;
			break;
		case 24:
			HudPainter.currentSlot = 18;
			break;
		case 30:
			HudPainter.currentSlot = 24;
			break;
		case 36:
			HudPainter.currentSlot = 30;
		}
		if (before != HudPainter.currentSlot) {
			PageScheduler.activateMapped(20, 1);
		}
	}

	public static void updateCounters() {
		// Variant 3 and above has five level slots; earlier variants have three.
		if (GameCanvasScreen.minigameVariant >= 3) {
			GameCanvasScreen.tierSlots = 5;
		}
		else {
			GameCanvasScreen.tierSlots = 3;
		}
		// Playing at or past the target tier counts toward the frontier; replaying an earlier tier
		// counts separately, wrapping from 3 back to 0.
		if (GameCanvasScreen.chosenTier >= GameCanvasScreen.targetTier) {
			GameCanvasScreen.frontierRound += 1;
		}
		else {
			GameCanvasScreen.replayRound += 1;
		}
		if (GameCanvasScreen.replayRound >= 3) {
			GameCanvasScreen.replayRound = 0;
		}
		// This must run before the reset below, which sets frontierRound back to 0.
		if (GameCanvasScreen.trackQuest && GameCanvasScreen.frontierRound >= 3) {
			Quest.onBossBattle(GameCanvasScreen.minigameVariant, GameCanvasScreen.chosenTier);
		}
		// Three frontier rounds unlock the next tier. Example: frontierRound 2 becomes 3, so
		// targetTier rises by one and the count restarts.
		if (GameCanvasScreen.frontierRound >= 3) {
			GameCanvasScreen.targetTier += 1;
			GameCanvasScreen.frontierRound = 0;
		}
		// Once the target passes the last slot, it wraps to 0 while unlockedTier is below 4.
		if (GameCanvasScreen.targetTier >= GameCanvasScreen.tierSlots && GameCanvasScreen.unlockedTier < 4) {
			GameCanvasScreen.targetTier = 0;
		}
	}
}
