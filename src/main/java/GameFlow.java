public class GameFlow {

	public static void updateOnTick() {
		GameState.difficulty = difficultyFromStage(HudPainter.currentSlot);
		int minCost = GameState.difficulty == 1 ? 2 : 5;
		if (GameState.cash - minCost < 0 && (GameState.difficulty == 2 || GameState.difficulty == 1)) {
			HudPainter.setKeyDownAndShow(1);
			return;
		}
		if (GameState.difficulty == 2) {
			Wallet.addCash(-5);
		}
		else if (GameState.difficulty == 1) {
			Wallet.addCash(-2);
		}
		if (GameState.difficulty == 0) {
			if (GameState.timerDuration < 0L) {
				// configured hours converted to milliseconds
				GameState.timerDuration = Config.softkeyRadius * 60 * 60 * 1000;
				GameState.timerStart = System.currentTimeMillis();
				SaveManager.saveKingdomData();
			}
			else {
				return;
			}
		}
		InventoryManager.refreshPrices(GameState.difficulty);
		ActivationManager.deactivate(0);
		ActivationManager.activateMapped(15, 1);
	}

	public static void unlockNextStage() {
		if (GameState.selectionMode == 0) {
			switch (HudPainter.currentSlot) {
			case 22:
				HudPainter.currentSlot = 23;
				ActivationManager.activateMapped(20, 1);
			}
		}
	}

	public static void buyBoostPack() {
		if (HudPainter.currentSlot == 16 && GameState.cash >= 5) {
			ActivationManager.activateMapped(19, 1);
			Wallet.addCash(-5);
			RewardManager.addCoins(5, true);
			MessageSwitch.setPendingScreen(1, ByteIo.format(TextTable.getString(11402), String.valueOf(5)),
					true, false);
		}
		else if (HudPainter.currentSlot == 21 && GameState.cash >= 8) {
			ActivationManager.activateMapped(19, 1);
			Wallet.addCash(-8);
			RewardManager.addCoins(10, true);
			MessageSwitch.setPendingScreen(1, ByteIo.format(TextTable.getString(11402), String.valueOf(10)),
					true, false);
		}
		else if (HudPainter.currentSlot == 26 && GameState.cash >= 10) {
			ActivationManager.activateMapped(19, 1);
			Wallet.addCash(-10);
			RewardManager.addCoins(15, true);
			MessageSwitch.setPendingScreen(1, ByteIo.format(TextTable.getString(11402), String.valueOf(15)),
					true, false);
		}
		else if (HudPainter.currentSlot == 31 && GameState.cash >= 14) {
			ActivationManager.activateMapped(19, 1);
			Wallet.addCash(-14);
			RewardManager.addCoins(25, true);
			MessageSwitch.setPendingScreen(1, ByteIo.format(TextTable.getString(11402), String.valueOf(25)),
					true, false);
		}
		else {
			ActivationManager.activateMapped(20, 1);
			HudPainter.setKeyDownAndShow(1);
		}
	}

	public static void advanceProgress() {
		int before = HudPainter.currentSlot;
		if (GameState.selectionMode == 0) {
			switch (HudPainter.currentSlot) {
			case 22:
				HudPainter.currentSlot = 21;
				break;
			case 23:
				HudPainter.currentSlot = 24;
			}
		}
		else if (GameState.currentWorld >= GameState.unlockedWorld) {
			if (stateToIndex(HudPainter.currentSlot) < GameState.unlockedLevel) {
				HudPainter.currentSlot += 1;
			}
		}
		else if (stateToIndex(HudPainter.currentSlot) < GameState.levelCount - 1) {
			HudPainter.currentSlot += 1;
		}
		if (before != HudPainter.currentSlot) {
			ActivationManager.activateMapped(20, 1);
		}
	}

	public static void resetToMenu() {
		GameState.selection = -1;
		HudPainter.createSprites(12, true);
		GameState.returnFlag = 1;
		StateMachine.handleCommand(GameState.currentState);
		StateMachine.changeState(5, true);
		ActivationManager.activateMapped(20, 1);
	}

	public static void stepBackA() {
		switch (HudPainter.currentSlot) {
		case 21:
			HudPainter.currentSlot = 16;
			break;
		case 31:
			HudPainter.currentSlot = 26;
		}
	}

	public static int stateToIndex(int state) {
		switch (state) {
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

	public static void advanceAlongPath() {
		if (!GameState.pathEnabled) {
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
			ActivationManager.activateMapped(20, 1);
		}
	}

	public static void resetStage() {
		HudPainter.currentSlot = 16;
	}

	public static void stepBackB() {
		switch (HudPainter.currentSlot) {
		case 3:
			HudPainter.currentSlot = 7;
			break;
		case 7:
			HudPainter.currentSlot = 12;
		}
	}

	public static void advanceSecondary() {
		if (!GameState.pathEnabled) {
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
			ActivationManager.activateMapped(20, 1);
		}
	}

	public static void startGame() {
		HudPainter.currentSlot = 6;
		GameState.selectionMode = 0;
		GameState.pathFlags = new boolean[6];
	}

	public static void stepBackC() {
		switch (HudPainter.currentSlot) {
		case 26:
			HudPainter.currentSlot = 16;
			break;
		case 31:
			HudPainter.currentSlot = 21;
		}
	}

	public static int stateFromIndex(int index) {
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

	public static int difficultyFromStage(int stage) {
		if (stage == 12) {
			return 2;
		}
		if (stage == 7) {
			return 1;
		}
		return 0;
	}

	public static void stepBackD() {
		switch (HudPainter.currentSlot) {
		case 7:
			HudPainter.currentSlot = 3;
			break;
		case 12:
			HudPainter.currentSlot = 7;
		}
	}

	public static void selectDropIndex() {
		int roll = GameState.selectedLevel >= GameState.reachedLevel ? GameState.frontierRound : GameState.replayRound;
		switch (GameState.currentWorld) {
		case 0:
			switch (HudPainter.currentSlot) {
			case 31:
				if (roll == 0) {
					GameState.dropIndex = 0;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 1;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 2;
				}
				break;
			case 32:
				if (roll == 0) {
					GameState.dropIndex = 3;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 4;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 5;
				}
				break;
			case 33:
				if (roll == 0) {
					GameState.dropIndex = 6;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 7;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 8;
				}
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (HudPainter.currentSlot) {
			case 31:
				if (roll == 0) {
					GameState.dropIndex = 9;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 10;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 11;
				}
				break;
			case 32:
				if (roll == 0) {
					GameState.dropIndex = 12;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 13;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 14;
				}
				break;
			case 33:
				if (roll == 0) {
					GameState.dropIndex = 15;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 16;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 17;
				}
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (HudPainter.currentSlot) {
			case 31:
				if (roll == 0) {
					GameState.dropIndex = 18;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 19;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 20;
				}
				break;
			case 32:
				if (roll == 0) {
					GameState.dropIndex = 21;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 22;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 23;
				}
				break;
			case 33:
				if (roll == 0) {
					GameState.dropIndex = 24;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 25;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 26;
				}
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (HudPainter.currentSlot) {
			case 31:
				if (roll == 0) {
					GameState.dropIndex = 27;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 28;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 29;
				}
				break;
			case 32:
				if (roll == 0) {
					GameState.dropIndex = 30;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 31;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 32;
				}
				break;
			case 33:
				if (roll == 0) {
					GameState.dropIndex = 33;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 34;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 35;
				}
				break;
			case 34:
				if (roll == 0) {
					GameState.dropIndex = 36;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 37;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 38;
				}
				break;
			case 35:
				if (roll == 0) {
					GameState.dropIndex = 39;
					break; }
				if (roll == 1) {
					GameState.dropIndex = 40;
					break; }
				if (roll == 2) {
					GameState.dropIndex = 41;
				}
				break;
			default:
				break;
			}
		}
	}

	public static void advanceLevel() {
		int before = HudPainter.currentSlot;
		if (GameState.selectionMode == 0) {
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
			ActivationManager.activateMapped(20, 1);
		}
	}

	public static void stepForwardC() {
		switch (HudPainter.currentSlot) {
		case 16:
			HudPainter.currentSlot = 21;
		    break;
		case 26:
			HudPainter.currentSlot = 31;
		}
	}

	public static void stepBackE() {
		if (GameState.selectionMode == 0) {
			switch (HudPainter.currentSlot) {
			case 23:
				HudPainter.currentSlot = 22;
				ActivationManager.activateMapped(20, 1);
			}
		}
	}

	public static void stepForwardD() {
		switch (HudPainter.currentSlot) {
		case 16:
			HudPainter.currentSlot = 26;
		    break;
		case 21:
			HudPainter.currentSlot = 31;
		}
	}

	public static int indexFromLevel(int level) {
		switch (level) {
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

	public static void regressSecondary() {
		if (!GameState.pathEnabled) {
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
			ActivationManager.activateMapped(20, 1);
		}
	}

	public static void regressPath() {
		if (!GameState.pathEnabled) {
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
			ActivationManager.activateMapped(20, 1);
		}
	}

	public static void updateCounters() {
		if (GameState.currentWorld >= 3) {
			GameState.levelCount = 5;
		}
		else {
			GameState.levelCount = 3;
		}
		if (GameState.selectedLevel >= GameState.reachedLevel) {
			GameState.frontierRound += 1;
		}
		else {
			GameState.replayRound += 1;
		}
		if (GameState.replayRound >= 3) {
			GameState.replayRound = 0;
		}
		if (GameState.questsEnabled && GameState.frontierRound >= 3) {
			QuestManager.onBossBattle(GameState.currentWorld, GameState.selectedLevel);
		}
		if (GameState.frontierRound >= 3) {
			GameState.reachedLevel += 1;
			GameState.frontierRound = 0;
		}
		if (GameState.reachedLevel >= GameState.levelCount && GameState.unlockedWorld < 4) {
			GameState.reachedLevel = 0;
		}
	}
}
