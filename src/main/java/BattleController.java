public class BattleController {
	/** Builds the turn order once: slot indices sorted by descending speed. */
	public static void buildTurnOrder() {
		int[] temp = new int[GameConfig.softkeyGap];
		if (GameState.slotOrder == null) {
			GameState.slotOrder = new int[GameConfig.softkeyGap];
			boolean rev = (GameEngine.randomInRange(0, GameConfig.softkeyGap) % 2 == 0 || QuestManager.questActive) ? true
					: false;
			if (rev) {
				for (int i = 0; i < GameConfig.softkeyGap; i++) {
					temp[i] = i;
				}
			} else {
				for (int i = 0; i < GameConfig.softkeyGap; i++) {
					temp[i] = GameConfig.softkeyGap - i - 1;
				}
			}
			int h = -1;
			int f = -1;
			for (int i = 0; i < GameConfig.softkeyGap; i++) {
				for (int j = 0; j < GameConfig.softkeyGap; j++) {
					if (temp[j] != -1) {
						f = j;
						break;
					}
				}
				for (int j = 0; j < GameConfig.softkeyGap; j++) {
					if (temp[j] != -1) {
						if (j == f) {
							GameState.slotOrder[i] = temp[j];
							h = j;
						} else if (GameState.units[GameState.slotOrder[i]].speed < GameState.units[temp[j]].speed) {
							GameState.slotOrder[i] = temp[j];
							h = j;
						}
					}
				}
				if (h != -1) {
					temp[h] = -1;
					h = -1;
				}
			}
		}
	}

	static String findActiveLabel() {
		String result = null;
		int index = 0;
		while ((result == null || "".equals(result)) && index < 4) {
			if (GameState.cashSlots[index] != -1) {
				return GameEngine.textTable.readLabel(1 + GameState.cashSlots[index], GameState.textKey);
			}
			index++;
		}
		return (result != null && !"".equals(result)) ? result : " ";
	}

	public static void resetBattle() {
		if (GameState.units == null)
			GameState.units = new BattleUnit[GameConfig.softkeyGap];
		clearUnits();
		if (GameState.state != 37) {
			HudPainter.currentSlot = 31;
			HudPainter.rowCount = 0;
			GameState.enemySide = false;
			GameState.dirty = false;
		}
		Inventory.compactInventory(GameState.stockRecords);
		spawnUnits();
		GameState.phase = 0;
		if (GameState.state != 37) {
			GameState.recordIndex = 0;
			GameState.slotCursor = 0;
			GameState.needsRedraw = false;
			GameState.enemySide = true;
			GameState.dirty = true;
			GameState.bossFlag = false;
		} else {
			GameState.chainedBattle = false;
			resetTurnState();
		}
	}

	public static void resetTurnState() {
		GameState.currentIndex = 0;
		GameState.targetIndex = -1;
		GameState.slotCursor = 0;
		GameState.hitPending = false;
		GameState.enemySide = false;
		GameState.dirtyFlagL = false;
		GameState.needsRedraw = false;
		GameState.turnState = 0;
		GameState.lockedSlotId = -1;
		if (GameState.phase == 2 && GameState.state == 30) {
			GameState.dirty = false;
		}
		if (GameState.state == 37) {
			GameState.chainedBattle = Inventory.rollChance(GameState.stageIndex);
			GameState.phase = 2;
			GameState.delayTicks = GameConfig.frameDelay;
			GameState.units[0].moveTo(0, 180, GameState.units[0].drawX + GameState.units[0].dirX, GameState.units[0].drawY
					+ GameState.units[0].dirY);
			GameState.units[3].moveTo(320, 60, GameState.units[3].drawX + GameState.units[3].dirX, GameState.units[3].drawY
					+ GameState.units[3].dirY);
		}
	}

	public static void clearUnits() {
		for (int i = 0; i < GameConfig.softkeyGap; ++i)
			GameState.units[i] = null;
	}

	public static int getCurrentSlot() {
		return (GameState.state == 37) ? GameState.slotCursor % GameConfig.frameBorder : GameState.slotCursor % GameConfig.softkeyGap;
	}

	public static int findAliveOpponent() {
		if (GameState.enemySide) {
			for (int i = GameConfig.softkeyBorder; i < GameConfig.softkeyGap; ++i)
				if (GameState.units[i].remainingCount > 0)
					return i;
		} else {
			for (int i = 0; i < GameConfig.softkeyBorder; ++i)
				if (GameState.units[i].remainingCount > 0)
					return i;
		}
		return -1;
	}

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
		if (GameState.currencyType == 1) {
			GameState.coins = (int) (GameState.coins + GameState.price);
			GameState.pendingAnim = 6;
		} else {
			GameState.gems = (int) (GameState.gems + GameState.price);
			GameState.pendingAnim = 7;
		}
		GameState.changedMask = 0;
		SaveManager.saveCurrentSlot();
	}

	public static int pickRandomAliveUnit() {
		int pool = GameEngine.randomInRange(0, 100) % GameConfig.softkeyBorder;
		if (GameState.units[pool].remainingCount == 0) {
			pool = pickRandomAliveUnit();
		}
		return pool;
	}

	static String findCashValue() {
		String result = null;
		int index = 0;
		while (result == null && index < 4) {
			String item = GameEngine.textTable.readField(1 + index, "Cash");
			if (item != null && !"".equals(item) && !"".equals(item)) {
				result = GameEngine.textTable.readTitle(1 + index);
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
		if (GameState.state == 37) {
			GameState.needsReset = true;
			GameState.dirty = true;
			GameState.phase = 6;
		} else {
			BattleMenu.closeMenu();
			GameState.carrying = false;
			HudPainter.drawEnabled = true;
			HudPainter.frameCounter = 0;
			if (GameState.rewardPending && (!GameState.survivalMode)) {
				if (GameState.roundCount == 2 && GameState.roundIndex == GameState.roundTarget) {
					GameState.questFlag = true;
					MessageSwitch.switchScreen(1, 11408 + (GameState.stageCount * 3 + GameState.roundIndex), true,
							false);
				} else {
					GameState.screenTarget = 39;
					HudPainter.createSprites(12, true);
					ScreenFlow.handleCommand(GameState.state);
					ScreenFlow.changeState(5, true);
				}
				if (GameState.lastStage == GameState.stageCount) {
					ProgressTracker.updateCounters();
				}
			} else {
				if (GameState.survivalMode && GameState.rewardPending && GameState.collectingItems) {
					RandomBattle.onRandomBattle();
				}
				GameState.screenTarget = 39;
				HudPainter.createSprites(12, true);
				ScreenFlow.handleCommand(GameState.state);
				ScreenFlow.changeState(5, true);
			}
			GameState.phase = 0;
			if (QuestManager.questActive && QuestManager.currentQuest[2] == 19) {
				QuestManager.advanceQuest();
			}
		}
		if (!SoundPlayer.allowKind0) {
			SoundPlayer.activateMapped(20, 1);
		}
	}

	/** Mode 1 buys coins for 1000 gems each; any other mode sells coins back. */
	static void exchangeCurrency(int target, int gemRate) {
		GameState.price = GameState.prices[target];
		GameState.selectTimer = 0;
		if (gemRate == 1) {
			if (GameState.gems < (GameState.price * 1000L)) {
				SoundPlayer.activateMapped(20, 1);
				MessageSwitch.switchScreen(1, 12313, true, true);
				return;
			}
			GameState.coins = (int) (GameState.coins + GameState.price);
			GameState.gems = (int) (GameState.gems - (GameState.price * 1000L));
			GameState.pendingAnim = 6;
			GameState.dirty = true;
			GameState.needsReset = true;
			SoundPlayer.activateMapped(19, 1);
		} else {
			if (GameState.coins < GameState.price) {
				SoundPlayer.activateMapped(20, 1);
				MessageSwitch.switchScreen(1, 12314, true, true);
				return;
			}
			GameState.coins = (int) (GameState.coins - GameState.price);
			GameState.gems = (int) (GameState.gems + (GameState.price * 1000L));
			GameState.pendingAnim = 7;
			GameState.needsReset = true;
			SoundPlayer.activateMapped(19, 1);
		}
		SaveManager.saveCurrentSlot();
	}

	static boolean processPendingAction() {
		boolean returnValue = false;
		GameEngine game = GloftKLMP.game;
		int action = game.nextAction();
		GameState.pendingCode = game.nextValue();
		if (GameState.pendingCode > 0) {
			GameState.pendingAnim = GameState.currencyType;
			MessageSwitch.switchScreen(1, 12295, true, true);
			GameState.selectTimer = 0;
		} else {
			switch (action) {
			case 0:
				GameState.timer -= GameEngine.tickDelta;
				game.setState(((GameEngine) GloftKLMP.game).stateForKey(GameState.inputKey));
				break;
			case 1:
				GameState.timer -= GameEngine.tickDelta;
				break;
			case 2:
				return true;
			case 3:
				GameState.pendingCode = game.nextValue();
				MessageSwitch.switchScreen(1, 12295, true, true);
				GameState.selectTimer = 0;
				game.clearCurrent();
				GameState.changedMask = 0;
				break;
			case 6:
				game.loadString(GameState.selectedSlotIdx + 1, GameState.textKey);
				GameState.changedMask |= GameState.currencyType + (GameState.selectedSlotIdx << 2);
				break;
			case 7:
				collectGain();
				return false;
			case 8:
				MessageSwitch.setPendingScreen(1, TextBank.getString(12295), true, true);
				GameState.pendingAnim = 5;
				break;
			default:
				break;
			}
		}
		return returnValue;
	}

	public static int calculateDamage() {
		int damage = 0;
		int unit1 = GameState.slotOrder[GameState.currentIndex];
		boolean con1 = Inventory.getItemAttr(GameState.units[unit1].slotId, 11) == GameState.units[GameState.targetIndex].rarity ? true : false;
		if (con1) {
			damage = GameState.units[unit1].bonusA * GameConfig.softkeyX / 100;
		}
		int skill = 0;
		boolean con2 = SkillData.getCellValue(GameState.units[unit1].lockedIndex, 3) == 2 ? true : false;
		if (con2) {
			skill = GameState.units[unit1].bonusA * SkillData.getCellValue(GameState.units[unit1].lockedIndex, 2) / 100;
		}
		int targetDamage = 0;
		boolean con3 = Inventory.getItemAttr(GameState.units[GameState.targetIndex].slotId, 11) == GameState.units[unit1].rarity ? true : false;
		if (con3) {
			targetDamage = GameState.units[GameState.targetIndex].bonusB * GameConfig.softkeyY / 100;
		}
		int skillany = 0;
		boolean con4 = SkillData.getCellValue(GameState.units[GameState.targetIndex].lockedIndex, 3) == 3 ? true : false;
		if (con4) {
			skillany = GameState.units[GameState.targetIndex].bonusB * SkillData.getCellValue(GameState.units[GameState.targetIndex].lockedIndex, 2) / 100;
		}
		damage = damage + GameState.units[unit1].bonusA + skill - (targetDamage + GameState.units[GameState.targetIndex].bonusB + skillany);
		if (QuestManager.questActive) {
			damage = (GameState.slotOrder[GameState.currentIndex] < GameConfig.softkeyBorder) ? (damage * GameConfig.softkeyTextY / 100)
					: (damage * GameConfig.softkeyOffset / 100);
		} else {
			boolean con5 = GameEngine.randomInRange(0, 100) % GameConfig.softkeyStep == 0 ? true
					: false;
			if (con5) {
				damage = damage + (damage >> 1);
			}
		}
		return damage;
	}

	public static void updateBattleTick() {
		boolean allKilled;
		if (GameState.state == 37) {
			if (GameState.phase == 2) {
				if (GameState.delayTicks > 0) {
					GameState.delayTicks--;
				} else {
					GameState.phase = 5;
					GameState.delayTicks = GameConfig.frameDelay;
					if (GameState.chainedBattle) {
						GameState.units[0].resetState();
						GameState.units[3].finishHold();
						SoundPlayer.activateMapped(32 + GameState.stageIndex, 1);
					} else {
						GameState.units[0].finishHold();
						GameState.units[3].resetState();
						SoundPlayer.activateMapped(39, 1);
					}
				}
			}
			if (GameState.phase == 5) {
				if (GameState.delayTicks > 0) {
					GameState.delayTicks--;
				} else {
					GameState.units[0] = null;
					GameState.units[3] = null;
					if (GameState.chainedBattle && GameState.stageIndex == GameConfig.frameStep - 1) {
						GameState.chainedBattle = false;
						GameState.stageIndex++;
					}
					if (GameState.chainedBattle) {
						GameState.stageIndex++;
						BattleController.resetBattle();
					} else {
						GameState.challengeActive = false;
						int stage = GameState.stageRecords[GameState.stageIndex - 1];
						if (GameState.dropTable[stage][3] < 3) {
							Inventory.addItem((GameState.dropTable[stage][3]), GameState.dropTable[stage][2], GameState.dropTable[stage][4]);
							SaveManager.saveKingdomData();
						}
						BattleController.finishBattleTurn();
						SoundPlayer.activateMapped(36 + GameState.questIndex, 1);
					}
				}
			}
			return;
		}
		if (((GameState.phase != 0) && (GameState.phase != 3) && (GameState.phase != 1) && (GameState.phase != 5)) || GameState.state == 37) {
			switch (GameState.turnState) {
			case 0:
				GameState.currentIndex = BattleController.getCurrentSlot();
				if (GameState.units[GameState.slotOrder[GameState.currentIndex]].remainingCount <= 0) {
					GameState.turnState = 3;
					break;
				}
				if (GameState.state != 37) {
					boolean over = BattleController.updateSideStatus();
					if (over) {
						GameState.phase = 5;
						GameState.delayTicks = GameConfig.statusGap;
						SoundPlayer.deactivate(0);
						if (GameState.rewardPending) {
							SoundPlayer.activateMapped(11, 1);
							BattleBoard.refreshBoard();
							break;
						} else {
							SoundPlayer.activateMapped(10, 1);
							BattleBoard.refreshBoard();
							break;
						}
					} else {
						GameState.damage = 0;
						BattleController.fillAliveIcons(0, GameState.currentIndex);
						GameState.enemySide = (GameState.slotOrder[GameState.currentIndex] < GameConfig.softkeyBorder) ? true
								: false;
						if (!GameState.enemySide) {
							HudPainter.currentSlot = BattleController.slotToCode(BattleController
									.findAliveOpponent());
							boolean extend = (GameState.units[(GameState.slotOrder[GameState.currentIndex])].rarity == 2) ? true
									: false;
							if (extend) {
								GameState.delayTicks = GameConfig.frameGap;
							} else {
								GameState.delayTicks = GameConfig.framePad;
							}
						} else if (GameState.lockedSlotId == -1) {
							HudPainter.currentSlot = BattleController.slotToCode(BattleController
									.findAliveOpponent());
						} else {
							HudPainter.currentSlot = GameState.lockedSlotId;
						}
						if (QuestManager.questActive) {
							boolean friendly = (!GameState.enemySide && QuestManager.currentQuest[2] == 16) ? true
									: false;
							if (friendly) {
								QuestManager.advanceQuest();
							} else if (GameState.enemySide && QuestManager.currentQuest[2] == 17) {
								QuestManager.advanceQuest();
							}
						}
						GameState.needsRedraw = true;
						break;
					}
				} else {
					if (GameState.delayTicks > 0) {
						GameState.delayTicks--;
						break;
					}
					GameState.needsRedraw = true;
					break;
				}
			case 1:
				if (GameState.state != 37) {
					if (!GameState.enemySide) {
						if (GameState.delayTicks > 0) {
							GameState.delayTicks--;
							break;
						}
						HudPainter.sOffset = 0;
						GameState.targetIndex = BattleController.pickRandomAliveUnit();
						HudPainter.currentSlot = BattleController.slotToCode(GameState.targetIndex);
						GameState.needsRedraw = true;
						boolean range = (Inventory.getItemAttr((GameState.units[(GameState.slotOrder[GameState.currentIndex])].slotId),
								10) == 2) ? true : false;
						if (range) {
							GameState.units[(GameState.slotOrder[GameState.currentIndex])].startAnim();
						} else {
							GameState.units[(GameState.slotOrder[GameState.currentIndex])]
									.moveTo(GameState.units[(GameState.slotOrder[GameState.currentIndex])].drawX,
											GameState.units[(GameState.slotOrder[GameState.currentIndex])].drawY,
											GameState.units[(GameState.targetIndex)].drawX
													+ (GameState.units[(GameState.slotOrder[GameState.currentIndex])].dirX),
											GameState.units[(GameState.targetIndex)].drawY
													+ (GameState.units[(GameState.slotOrder[GameState.currentIndex])].dirY));
						}
					} else {
						allKilled = BattleController.updateSideStatus();
						if (allKilled) {
							GameState.turnState = 3;
						}
					}
				} else {
					GameState.targetIndex = (GameState.currentIndex + 1) % GameConfig.frameBorder;
					GameState.needsRedraw = true;
					GameState.delayTicks = GameConfig.statusPad;
					break;
				}
				break;
			case 2:
				if (GameState.state != 37) {
					if (GameState.hitPending) {
						GameState.hitPending = false;
						GameState.damage = BattleController.calculateDamage();
						GameState.units[(GameState.targetIndex)].remainingCount -= GameState.damage;
						if (GameState.units[(GameState.targetIndex)].remainingCount < 0) {
							GameState.units[(GameState.targetIndex)].remainingCount = 0;
						}
						if (GameState.units[(GameState.targetIndex)].remainingCount == 0 && GameState.enemySide) {
							GameState.lockedSlotId = -1;
						}
						GameState.units[(GameState.targetIndex)].showHit();
					}
				} else {
					if (GameState.delayTicks > 0) {
						GameState.delayTicks--;
						break;
					}
					GameState.needsRedraw = true;
					if (GameState.slotCursor == GameConfig.frameDelay - 1) {
						GameState.delayTicks = GameConfig.frameGap;
					}
					break;
				}
				break;
			case 3:
				if (GameState.state != 37) {
					GameState.slotCursor++;
					GameState.needsRedraw = true;
					GameState.targetIndex = -1;
				} else {
					boolean advance = (GameState.slotCursor < GameConfig.frameDelay - 1) ? true : false;
					if (advance) {
						GameState.slotCursor++;
						GameState.needsRedraw = true;
						break;
					}
					if (GameState.delayTicks > 0) {
						GameState.delayTicks--;
						break;
					}
					if (GameState.chainedBattle && GameState.stageIndex == GameConfig.frameStep - 1) {
						GameState.chainedBattle = false;
						GameState.stageIndex++;
					}
					if (GameState.chainedBattle) {
						GameState.stageIndex++;
						BattleController.resetTurnState();
					} else {
						int stage = GameState.stageRecords[GameState.stageIndex - 1];
						if (GameState.dropTable[stage][3] < 3) {
							Inventory.addItem((GameState.dropTable[stage][3]), GameState.dropTable[stage][2], GameState.dropTable[stage][4]);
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
		boolean progress = (GameState.phase == 0 && BattleMenu.allSlotsFilled()) ? true : false;
		if (progress) {
			GameState.dirty = false;
			GameState.phase = 1;
			BattleController.buildTurnOrder();
			GameState.slotCursor = 0;
			GameState.currentIndex = BattleController.getCurrentSlot();
			BattleController.fillAliveIcons(0, GameState.currentIndex);
			for (int i = 0; i < 6; ++i) {
			}
			GameState.enemySide = (GameState.slotOrder[GameState.currentIndex] < GameConfig.softkeyBorder) ? true : false;
			return;
		}
		if (GameState.phase == 5) {
			if (GameState.delayTicks > 0) {
				GameState.delayTicks--;
			} else if (!SoundPlayer.allowKind0
					|| (SoundPlayer.isActive(0) == false && SoundPlayer.allowKind0)) {
				BattleController.finishBattleTurn();
			}
		}
	}

	public static boolean updateSideStatus() {
		if (GameState.units[0] == null || GameState.units[1] == null || GameState.units[2] == null || GameState.units[3] == null
				|| GameState.units[4] == null || GameState.units[5] == null) {
			return false;
		}
		boolean allA = (GameState.units[0].remainingCount == 0 && GameState.units[1].remainingCount == 0 && GameState.units[2].remainingCount == 0) ? true
				: false;
		boolean allB = (GameState.units[3].remainingCount == 0 && GameState.units[4].remainingCount == 0 && GameState.units[5].remainingCount == 0) ? true
				: false;
		if (allA) {
			GameState.rewardPending = false;
		}
		if (allB) {
			GameState.rewardPending = true;
			if (GameState.survivalMode) {
				GameState.scoreBonus = BattleMenu.getScore() << 1;
			} else {
				GameState.scoreBonus = BattleMenu.lookupTable(GameState.presetIndex, 5);
			}
		}
		return (allA || allB);
	}

	public static void applySkill(int skillId) {
		HudPainter.sOffset = 0;
		int effectType = GameState.skillTable[skillId][3];
		resetUnitStates(effectType == 1);
		GameState.pendingEffect = skillId;
		GameState.effectAmount = GameState.skillTable[skillId][2];
		GameState.effectType = effectType;
		int friendlySkill = 26;
		switch (effectType) {
		case 1:
			for (int i = GameConfig.softkeyBorder; i < GameConfig.softkeyGap; ++i) {
				GameState.units[i].lockedIndex = skillId;
				GameState.units[i].remainingCount -= GameState.effectAmount;
				if (GameState.units[i].remainingCount < 0) {
					GameState.units[i].remainingCount = 0;
				}
				GameState.units[i].showHit();
			}
			GameState.savedTurnState = GameState.turnState;
			GameState.turnState = 4;
			GameState.delayTicks = GameConfig.statusPad;
			SoundPlayer.activateMapped(27, 1);
			break;
		case 2:
			for (int i = 0; i < GameConfig.softkeyBorder; ++i) {
				GameState.units[i].lockedIndex = skillId;
			}
			GameState.savedTurnState = GameState.turnState;
			GameState.turnState = 4;
			GameState.delayTicks = GameConfig.statusPad;
			SoundPlayer.activateMapped(friendlySkill, 1);
			break;
		case 3:
			for (int i = 0; i < GameConfig.softkeyBorder; ++i) {
				GameState.units[i].lockedIndex = skillId;
			}
			GameState.savedTurnState = GameState.turnState;
			GameState.turnState = 4;
			GameState.delayTicks = GameConfig.statusPad;
			SoundPlayer.activateMapped(friendlySkill, 1);
			break;
		case 4:
			for (int i = 0; i < GameConfig.softkeyBorder; ++i) {
				GameState.units[i].lockedIndex = skillId;
				if (GameState.units[i].remainingCount > 0) {
					GameState.units[i].remainingCount += GameState.effectAmount;
					int max = Inventory.getItemAttr(GameState.units[i].slotId, 6);
					if (GameState.units[i].remainingCount > max) {
						GameState.units[i].remainingCount = max;
					}
				}
			}
			GameState.savedTurnState = GameState.turnState;
			GameState.turnState = 4;
			GameState.delayTicks = GameConfig.statusPad;
			SoundPlayer.activateMapped(28, 1);
			break;
		default:
			break;
		}
		HudPainter.currentSlot = slotToCode(findAliveOpponent());
		GameState.phase = 2;
		GameState.recordIndex = 0;
		GameState.refreshPending = true;
	}

	public static void spawnUnits() {
		BattleUnit holder = null;
		if (GameState.state == 37) {
			int pA = 0 + GameState.questIndex * 5;
			int pB = 1 + GameState.questIndex * 5;
			GameState.units[(0)] = new BattleUnit(0, pA);
			GameState.units[(3)] = new BattleUnit(3, pB);
		} else if (GameState.enemySide) {
			int uId = GameState.stockRecords[GameState.recordIndex][0];
			if (GameState.units[GameState.slotCursor] != null) {
				Inventory.addItem(0, (GameState.units[GameState.slotCursor].slotId), 1);
				GameState.units[GameState.slotCursor] = null;
			}
			GameState.stockRecords[GameState.recordIndex][1]--;
			if (GameState.stockRecords[GameState.recordIndex][1] <= 0) {
				Inventory.compactInventory(GameState.stockRecords);
				BattleMenu.scrollUp();
			}
      holder = new BattleUnit(GameState.slotCursor, uId);
      GameState.units[GameState.slotCursor] = holder;
			GameState.units[GameState.slotCursor].moveTo(0, GameState.units[GameState.slotCursor].drawY,
					GameState.units[GameState.slotCursor].drawX, GameState.units[GameState.slotCursor].drawY);
		} else {
			int offset = 3;
			if (QuestManager.questActive) {
				GameState.units[(offset)] = new BattleUnit(offset, 6);
				offset++;
				GameState.units[(offset)] = new BattleUnit(offset, 7);
				offset++;
				GameState.units[(offset)] = new BattleUnit(offset, 5);
			} else {
				for (int i = 2; i <= 4; i++) {
					int uId = 0;
					if (GameState.survivalMode && !QuestManager.questActive) {
						int pA[] = new int[10];
						int pD = 0;
						for (int j = 0; j < pA.length; j++) {
							if (Inventory.getItemAttr(j, 4) <= GameState.playerLevel) {
								pA[pD++] = j;
							}
						}
						uId = pA[GameEngine.randomInRange(0, 100) % pD];
					} else {
						uId = GameState.enemyPresets[GameState.presetIndex][i];
					}
					if (holder != null) {
						holder = null;
					}
					holder = new BattleUnit(offset, uId);
					GameState.units[(offset)] = holder;
					offset++;
				}
			}
		}
	}

	public static void fillAliveIcons(int pos, int i) {
		if (GameState.state == 37) {
			return;
		}
		if (pos < GameConfig.statusOffset) {
			if (GameState.units[(GameState.slotOrder[i])].remainingCount > 0) {
				GameState.aliveIcons[pos++] = GameState.units[(GameState.slotOrder[i])].slotIndex;
			}
			fillAliveIcons(pos, (i + 1) % GameConfig.statusOffset);
		} else
			return;
	}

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

	public static void resetUnitStates(boolean all) {
		int limit = all ? GameConfig.softkeyGap : GameConfig.softkeyBorder;
		for (int i = 0; i < limit; ++i) {
			int effectType = SkillData.getCellValue(GameState.units[i].lockedIndex, 3);
			if (effectType == 1 || effectType == 4) {
				GameState.units[i].lockedIndex = -1;
			}
		}
		GameState.effectAmount = 0;
		GameState.pendingEffect = -1;
		GameState.effectFlag = false;
	}
}
