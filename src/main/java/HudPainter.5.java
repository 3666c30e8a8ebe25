import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HudPainter implements ScreenConstants, Paintable {

	static short[][][] frames = (short[][][]) null;
	static int[] drawBounds = new int[4];
	public static int frameCounter = 0;
	public static int frameTick;
	public static int cursorX;
	public static int scrollOffset;
	public static int[][] glyphIds;
	public static boolean drawEnabled = true;
	static String message = null;
	public static int columnOffset;
	public static int columnCount2;
	public static int repeatCount = 5;
	public static int repeatTick;
	public static Image backImage = null;
	public static int backIndex = -1;
	public static int currentSlot;
	public static int[] groupKinds = { 0, 5, 1, 2, 3, 4, 7, 6 };
	static final int[] xOffsets = { 11, 9 };
	static final int[] yOffsets = { 15, 8 };

	public static void paintScreen(Graphics graphics, int index, int posX, int posY) {
		if (null == frames[index]) {
			return;
		}

		switch (index) {
			case 0:
				drawSprites(graphics, index, posX, posY, frames[index]);
				break;
			case 1:
				if (backImage != null) {
					ByteIo.drawImage(backImage, 0, 0, 0);
				}

				if (repeatCount < repeatTick++) {
					Game.fonts[0].setPalette(3);
					Game.fonts[0].drawString(graphics, TextBank.getString(11305), Screen.screenWidth >> 1,
							Screen.screenHeight - Layout.labelRadius, 3);
				}

				if (repeatTick > repeatCount << 1) {
					repeatTick = 0;
				}
				break;
			case 2:
				drawLabelList(graphics, index, posX, posY, frames[index]);
				Game.redrawNeeded = false;
				break;
			case 3:
				if (!MessageSwitch.transitioning && Game.state != 13) {
					if (false == Game.paused) {
						drawBackgroundList(graphics, index, posX, posY, frames[index]);
					}
					if ((!Game.paused) && (!QuestManager.questActive) && Game.bannerVisible) {
						Game.hudSprite.paintFrame(graphics, 12, Layout.bannerOffsetX,
								Screen.screenHeight - Layout.chatLineH, 0);
					}
				}
				break;
			case 4:
				drawAll(graphics, index, posX, posY, frames[index]);
				break;
			case 6:
			case 8:
				drawOverlayItems(graphics, index, posX, posY, frames[index]);
				break;
			case 7:
				drawOverlayItems(graphics, index, posX, posY, frames[index]);
				break;
			case 9:
				if (Game.state == 32) {
					paintHud(graphics, index, posX, posY, frames[index]);
				} else {
					paintFrames(graphics, index, posX, posY, frames[index]);
				}
				break;
			case 10:
				paintLabels(graphics, index, posX, posY, frames[index]);
				break;
			case 11:
				paintPanel(graphics, index, posX, posY, frames[index]);
				break;
			case 12:
				paintLoading(graphics, index, posX, posY, frames[index]);
				break;
			case 13:
			case 18:
			case 19:
				drawPanel(graphics, index, posX, posY, frames[index]);
				break;
			case 14:
				paintMessageBox(graphics, index, posX, posY, frames[index]);
				break;
			case 15:
				if (Game.loadingPhase == 3) {
					Game.drawLoadingIndicator();
				}
				paintItems(graphics, index, posX, posY, frames[index]);
				break;
			case 16:
				paintPopup(graphics, index, posX, posY, frames[index]);
				break;
			case 17:
				drawItems(graphics, index, posX, posY, frames[index]);
				break;
			case 20:
				drawSpriteList(graphics, 20, 0, 0, frames[index]);
				break;
			case 21:
				drawAllItems(graphics, index, posX, posY, frames[index]);
				break;
			case 22:
				drawLayer(graphics, index, posX, posY, frames[index]);
				break;
			case 23:
				drawItemList(graphics, index, posX, posY, frames[index]);
				break;
			case 24:
				paintEntries(graphics, index, posX, posY, frames[index]);
				break;
			case 25:
				paintTimers(graphics, 20, 0, 0, frames[index]);
				break;
			case 26:
				if (Game.rewardPending) {
					paintOverlays(graphics, index, posX, posY, frames[index]);
				} else {
					paintEntries(graphics, index, posX, posY, frames[index]);
				}
				break;
			case 27:
				drawStatusList(graphics, index, posX, posY, frames[index]);
				break;
			case 28:
				drawTimedItemList(graphics, index, posX, posY, frames[index]);
				break;
			case 29:
				paintTimes(graphics, index, posX, posY, frames[index]);
				break;
			case 30:
				paintList(graphics, index, posX, posY, frames[index]);
				break;
			case 31:
				paintStatus(graphics, 31, 0, 0, frames[index]);
				break;
			case 32:
				drawItemsSkipFirst(graphics, index, posX, posY, frames[index]);
				break;
			case 33:
				drawMenuItems(graphics, index, posX, posY, frames[index]);
				break;
			case 34:
				paintNameDialog(graphics, index, posX, posY, frames[index]);
				break;
			case 35:
				paintInfoScreen(graphics, index, posX, posY, frames[index]);
				break;
			case 36:
				paintAlert(graphics, index, posX, posY, frames[index]);
				break;
			default:
				break;
		}

		drawEnabled = false;
	}

	public static void drawHudEntry(Graphics graphics, int index, int posX, int posY, short[] entry) {
		if (null == entry) {
			return;
		}

		if (3 == entry[5]) {
			switch (entry[7]) {
				case 0:
					if (19 == Game.state) {
						return;
					}
					switch (frameCounter) {
						case 1:
						case 2:
							drawSpriteFrame(posX, posY, entry, entry[5], entry[7], drawBounds);
							ByteIo.setClip(ByteIo.mainGraphics, drawBounds[0], drawBounds[1],
									drawBounds[2] - drawBounds[0], drawBounds[3] - drawBounds[1]);
							drawFrame(graphics, index, posX + frameTick, posY, entry);
							break;
						case 3:
							drawFrame(graphics, index, posX, posY, entry);
							break;
						default:
							break;
					}
					break;
				case 2:
					if (Game.state == 20) {
						break;
					}
					if (19 != Game.state) {
						switch (Session.getActiveSession().state) {
							case 0:
								if (Game.state == 33 || Game.state == 34) {
									if (!QuestManager.questActive) {
										Game.leftButtonActive = true;
										drawFrame(graphics, index, posX, posY, entry, 6);
									}
								} else {
									if (QuestManager.questActive && (!QuestManager.questActive || QuestManager.currentQuest[0] != 1)) {
										Game.leftButtonActive = false;
									} else if (QuestManager.questActive && ((Game.world.buildings[5] != null
											&& Game.world.buildings[5].type == 20)
											|| (Game.world.buildings[0] != null
											&& Game.world.buildings[0].type == 14))) {
										Game.leftButtonActive = false;
									} else {
										Game.leftButtonActive = true;
										if (3 == frameCounter || 2 == frameCounter) {
											drawFrame(graphics, index, posX, posY, entry);
										} else {
											drawFrame(graphics, index, posX, posY, entry, 1);
										}
									}
								}
								break;
							case 1:
							case 2:
								if (!QuestManager.questActive) {
									Game.leftButtonActive = true;
									drawFrame(graphics, index, posX, posY, entry, 6);
									break;
								}
								if (QuestManager.questActive && QuestManager.currentQuest[0] != 0) {
									Game.leftButtonActive = true;
								}
								if (3 == frameCounter || 2 == frameCounter) {
									drawFrame(graphics, index, posX, posY, entry);
								} else {
									drawFrame(graphics, index, posX, posY, entry, 1);
								}
								break;
							default:
								break;
						}
					} else {
						drawFrame(graphics, index, posX, posY, entry, 5, 15);
					}
					break;
				case 4:
					if (Game.state == 20) {
						break;
					}
					if (19 != Game.state) {
						switch (Session.getActiveSession().state) {
							case 0:
								if (Game.state == 33 || Game.state == 34) {
									Game.rightButtonActive = false;
								} else {
									if (QuestManager.questActive && (!QuestManager.questActive || (QuestManager.currentQuest[2] != 5
											&& QuestManager.currentQuest[2] != 3
											&& QuestManager.currentQuest[2] != 12))) {
										Game.rightButtonActive = false;
									} else {
										Game.rightButtonActive = true;
										if (7 == frameCounter || 6 == frameCounter) {
											drawFrame(graphics, index, posX, posY, entry);
										} else {
											drawFrame(graphics, index, posX, posY, entry, 3);
										}
									}
								}
								break;
							case 1:
							case 2:
								if (Session.getActiveSession().selected != null) {
									if (Session.getActiveSession().state == 1) {
										if (Session.getActiveSession().selected.category == 0
												|| (Session.getActiveSession().selected.category == 5
												&& Session.getActiveSession().selected.itemId <= 501)
												|| Session.getActiveSession().selected.category == 3) {
											Game.rightButtonActive = true;
											drawFrame(graphics, index, posX, posY, entry, 15);
										} else {
											Game.rightButtonActive = false;
										}
									} else if (Session.getActiveSession().state == 2) {
										if ((false == BuildingGrid.invalidPlacement && !QuestManager.questActive)
												|| (QuestManager.questActive && false == BuildingGrid.invalidPlacement
												&& QuestManager.currentQuest[0] != 0)) {
											Game.selectButtonActive = true;
										} else if (!QuestManager.questActive) {
											Game.selectButtonActive = false;
										}
									}
								} else {
									Game.rightButtonActive = false;
								}
								break;
							default:
								break;
						}
					} else {
						drawFrame(graphics, index, posX, posY, entry, 5, 15);
					}
					break;
				case 6:
					if (false == QuestManager.questActive && 19 != Game.state) {
						if (0 != Session.getActiveSession().state) {
							drawFrame(graphics, index, posX, posY, entry);
						}
						if (true == QuestManager.hasQuestFinished()) {
							ByteIo.notifyEvent(9);
						}
					}
					break;
				case 14:
					if (19 == Game.state) {
						return;
					}
					switch (frameCounter) {
						case 7:
							drawFrame(graphics, index, posX, posY, entry);
							break;
						default:
							break;
					}
					break;
				case 16:
				case 17:
					drawFrame(graphics, index, posX, posY, entry);
					break;
				default:
					if (19 == Game.state) {
						return;
					}
					drawFrame(graphics, index, posX, posY, entry);
					break;
			}
		} else if (14 == entry[5]) {
			if (19 == Game.state) {
				return;
			}
			switch (frameCounter) {
				case 1:
				case 2:
					drawFrame(graphics, index, posX + frameTick, posY, entry);
					ByteIo.setClip(ByteIo.mainGraphics, 0, 0, 320, 240);
					break;
				case 3:
					if (entry[7] < 16) {
						if (QuestManager.questActive && entry[16] < 6 && 0 == entry[11]) {
							if (QuestManager.currentQuest[2] == 6) {
								if (entry[16] != 0) {
									drawFrame(graphics, index, posX, posY, entry, 23 + entry[16]);
								} else {
									drawFrame(graphics, index, posX, posY, entry);
								}
							} else {
								drawFrame(graphics, index, posX, posY, entry, 23 + entry[16]);
							}
						} else {
							drawFrame(graphics, index, posX, posY, entry);
						}
					}
					break;
				case 5:
				case 6:
					drawFrame(graphics, index, posX + frameTick, posY, entry);
					break;
				case 7:
					if (entry[7] > 15) {
						if (QuestManager.questActive && entry[16] < 3 && 0 == entry[11]) {
							drawFrame(graphics, index, posX, posY, entry, 29 + entry[16]);
						} else {
							drawFrame(graphics, index, posX, posY, entry);
						}
					}
					break;
				default:
					break;
			}
		}
	}

	static void paintPanel(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		int i;
		int found = 0;
		int counter = 0;
		int groupIndex = -1;
		if (null == entries) {
			return;
		}

		// Look up the selected stat in the four unit tables, counting the entries passed
		for (i = 0; i < xOffsets.length && 0 == found; i++, ++groupIndex) {
			for (int j = 0; j < xOffsets[i]; j++) {
				if (Game.selectedStat == BuildingGrid.getUnitStat(glyphIds[i][j], 20)) {
					found = 1;
					break;
				}
				++counter;
			}
		}

		if (0 == found) {
			for (i = 0; i < yOffsets.length && 0 == found; i++, ++groupIndex) {
				for (int j = 0; j < yOffsets[i]; j++) {
					if (i == 0) {
						if (Game.selectedStat == InventoryManager.getItemStat(glyphIds[2][j], 4)) {
							found = 1;
							break;
						}
						++counter;
					} else {
						if (Game.selectedStat == GameStateHelper.getCellValue(glyphIds[3][j], 5)) {
							found = 1;
							break;
						}
						++counter;
					}
				}
			}
		}

		for (i = 0; i < entries.length; i++) {
			if (i == 16 || i == 17) {
				continue;
			}
			switch (entries[i][0]) {
				case 23:
					paintLabel(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					if (11302 == entries[i][11]) {
						if (0 != found) {
							drawLabel(graphics, index, posX, posY, entries[i], null);
						}
					} else if (12321 == entries[i][11]) {
						Game.fonts[0].setPalette(1);
						Game.fonts[0].drawString(graphics, TextBank.getString(11305), Screen.screenWidth >> 1,
								Screen.screenHeight - 20, 3);
					} else {
						drawLabel(graphics, index, posX, posY, entries[i], null);
					}
					break;
				case 25:
					String temp = String.valueOf(Game.selectedStat);
					String temp2 = TextBank.getString(11276);
					drawLabel(graphics, index, posX, posY, entries[i], ByteIo.formatString(temp2, String.valueOf(temp)));
					break;
				case 27:
					if (i >= 18 && i <= 21) {
						if (0 != found) {
							drawFrameAt(graphics, index, posX, posY, entries[i], entries[i][5] + groupIndex, counter,
									-1);
						}
					} else if (i == 16) {
						if (0 != (System.currentTimeMillis() & 512)) {
							drawFrame(graphics, index, posX, posY, entries[i]);
						} else {
							drawFrame(graphics, index, posX, posY, entries[i], 71);
						}
					} else {
						drawFrame(graphics, index, posX, posY, entries[i]);
					}
					break;
			}
		}
	}

	static void paintLoading(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (null == entries) {
			return;
		}

		for (int i = 0; i < entries.length; i++) {
			switch (entries[i][0]) {
				case 24:
					if (!drawEnabled) {
						return;
					}
					if ((Game.loadProgress != 13) && (i != 1) || i == 1) {
						drawLabel(graphics, index, posX, posY, entries[i], null);
					}
					break;
				case 25:
					if (!drawEnabled) {
						return;
					}
					if (message == null) {
						message = TextBank.getString(4096 + ByteIo.randomInt(0, 10));
					}
					drawAlignedText(graphics, index, posX, posY, entries[i], message);
					break;
				case 27:
					if (drawEnabled) {
						drawFrame(graphics, index, posX, posY, entries[i]);
					}
					// Progress bar in three colour bands, scaled to loadProgress out of 12
					ByteIo.setColor(16312360);
					ByteIo.fillRect(graphics, Layout.dialogGreen, Layout.dialogBlue,
							Layout.listWidth * Game.loadProgress / 12, Layout.dialogRadius);
					ByteIo.setColor(16295952);
					ByteIo.fillRect(graphics, Layout.dialogGreen, Layout.dialogBlue + 2,
							Layout.listWidth * Game.loadProgress / 12, Layout.dialogRadius - 2);
					ByteIo.setColor(13666312);
					ByteIo.fillRect(graphics, Layout.dialogGreen, Layout.dialogBlue + 4,
							Layout.listWidth * Game.loadProgress / 12, Layout.dialogRadius - 4);
					break;
			}
		}
	}

	public static void paintNameDialog(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (null == entries) {
			return;
		}

		for (int i = 0; i < entries.length; i++) {
			if (i == 3 || i == 4) {
				Game.selectButtonActive = true;
				continue;
			}
			switch (entries[i][0]) {
				case 22:
					drawRectEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 23:
					paintLabel(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					if (i < entries.length - 1) {
						drawLabel(graphics, index, posX, posY, entries[i], null);
					} else {
						drawLabel(graphics, index, posX, posY, entries[i], MessageSwitch.pendingName);
					}
					break;
				case 27:
					drawFrame(graphics, index, posX, posY, entries[i]);
					break;
				default:
					break;
			}
		}
	}

	static void paintInfoScreen(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (null == entries) {
			return;
		}

		for (int i = 0; i < entries.length; i++) {
			switch (entries[i][0]) {
				case 21:
					drawLineEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 22:
					drawRectEntry(graphics, index, posX, posY, entries[i]);
					break;
				case 23:
					if (i == 5 && 256 == (System.currentTimeMillis() & 0x100) || i == 6
							&& 0 == (System.currentTimeMillis() & 0x100)) {
						continue;
					}
					paintLabel(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					short oriX = entries[i][1];
					short oriY = entries[i][2];
					short oriW = entries[i][6];
					if (entries[i][14] == 0) {
						String temp = TextBank.getString(9225 + Game.messageIndex);
						drawLabel(graphics, index, posX, posY, entries[i], temp);
					} else if (entries[i][14] == 1) {
						drawLabel(graphics, index, posX, posY, entries[i], "5");
					} else {
						drawLabel(graphics, index, posX, posY, entries[i], MessageSwitch.pendingName);
					}
					break;
			}
		}
	}

	static void paintAlert(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (false == MessageSwitch.transitioning) {
			return;
		}
		if (0 == MessageSwitch.pendingId) {
			return;
		}
		for (int i = 0; i < entries.length; i++) {
			if (i == 2 || i == 3) {
				continue;
			}
			switch (entries[i][0]) {
				case 23:
					paintLabel(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					if (i == 4) {
						drawLabel(graphics, index, posX, posY, entries[i], MessageSwitch.pendingName);
					} else {
						drawLabel(graphics, index, posX, posY, entries[i], null);
					}
					break;
				case 27:
					if (0 != (System.currentTimeMillis() & 512)) {
						drawFrame(graphics, index, posX, posY, entries[i]);
					} else {
						drawFrame(graphics, index, posX, posY, entries[i], 71);
					}
					break;
			}
		}
	}

	static void paintMessageBox(Graphics graphics, int index, int posX, int posY, short[][] entries) {
		if (false == MessageSwitch.transitioning) {
			return;
		}
		if (0 == MessageSwitch.pendingId) {
			return;
		}
		for (int i = 0; i < entries.length; i++) {
			switch (entries[i][0]) {
				case 23:
					if (MessageSwitch.pendingId == 1 && entries[i][11] == 2 || (MessageSwitch.pendingId == 2
							|| MessageSwitch.pendingId == 3)
									&& (entries[i][11] == 1
									|| (entries[i][12] == Layout.gaugeStep
											&& MessageSwitch.screenState == Layout.gaugeValue)
									|| (entries[i][12] == Layout.gaugeValue
											&& MessageSwitch.screenState == Layout.gaugeStep))) {
						continue;
					}
					paintLabel(graphics, index, posX, posY, entries[i]);
					break;
				case 24:
					if (i == 2) {
						if ((Game.state == 9) && (true == MessageSwitch.transitioning)) {
							int n = 0 + scrollOffset +
									columnOffset;
							String temp = "";
							if (groupKinds[cursorX] == 1) {
								if (MessageSwitch.pendingIndex == 11442) {
									temp = "";
								} else {
									temp = TextBank.getString(8212 + n);
								}
							} else if (groupKinds[cursorX] == 2) {
								temp = TextBank.getString(8227 + n);
							} else if (groupKinds[cursorX] == 5) {
								temp = TextBank.getString(8203 + n);
							}
							drawLabel(graphics, index, posX, posY, entries[i],
									new StringBuffer().append(temp).append(" ").append(MessageSwitch.pendingName).toString());
						} else if ((Game.state == 39) && (true == MessageSwitch.transitioning)
								&& (MessageSwitch.pendingId == 1)) {
							int n2 = GameFlow.indexFromLevel(currentSlot);
							String temp = TextBank.getString(8212 + Game.stages[n2].id);
							drawLabel(graphics, index, posX, posY + Layout.timerDigits, entries[i],
									new StringBuffer().append(temp).append(" ").append(MessageSwitch.pendingName).toString());
						} else if (backIndex >= 0) {
							String temp = TextBank.getString(8212 + backIndex);
							drawLabel(graphics, index, posX, posY + Layout.timerDigits, entries[i],
									new StringBuffer().append(temp).append(" ").append(MessageSwitch.pendingName).toString());
						} else {
							drawLabel(graphics, index, posX, posY, entries[i], MessageSwitch.pendingName);
						}
					} else if (i == 16) {
						if (Game.state == 13 || (Game.state == 18 && currentSlot == 13)) {
							if (MessageSwitch.pendingId != 3 || !Game.coinPrompt) {
								continue;
							}
							drawLabel(graphics, index, posX, posY, entries[i], null);
						}
					} else {
						if (MessageSwitch.pendingId == 1 && entries[i][13] == 2 || (MessageSwitch.pendingId == 2
								|| MessageSwitch.pendingId == 3)
										&& entries[i][13] == 1) {
							continue;
						}
						drawLabel(graphics, index, posX, posY, entries[i], null);
					}
					break;
				case 27:
					if (entries[i][16] == 999 && i == 17) {
						if (backIndex >= 0) {
							drawFrame(graphics, index, posX, posY, entries[i], entries[i][7] + backIndex);
						} else if (Game.state == 39 && MessageSwitch.pendingId == 1) {
							int n3 = Game.stages[GameFlow.indexFromLevel(currentSlot)].id;
							drawFrame(graphics, index, posX, posY, entries[i], entries[i][7] + n3);
						}
					} else if (i != 3 || !(Game.state == 13 || Game.state == 39
							|| Game.state == 30 || Game.state == 22 || Game.state == 31
							|| Game.state == 32 || Game.state == 9 || Game.state == 38
							|| (QuestManager.questActive && Game.state == 27)
							|| (!QuestManager.questActive && MessageSwitch.transitioning && Game.state == 18))) {
						if (MessageSwitch.pendingId == 2 || MessageSwitch.pendingId == 3) {
							Game.selectButtonActive = true;
							if (i == 10) {
								if (MessageSwitch.screenState == Layout.gaugeStep) {
									drawFrame(graphics, index, posX, posY, entries[i], 79);
								} else {
									drawFrame(graphics, index, posX, posY, entries[i]);
								}
							} else if (i == 14) {
								if (MessageSwitch.screenState == Layout.gaugeValue) {
									drawFrame(graphics, index, posX, posY, entries[i], 70);
								} else {
									drawFrame(graphics, index, posX, posY, entries[i]);
								}
							}
						} else if (MessageSwitch.pendingId == 1) {
							if (i == 6) {
								Game.selectButtonActive = true;
								drawFrame(graphics, index, posX, posY, entries[i], 79);
							} else if (i != 10 && i != 14 && i != 3) {
								drawFrame(graphics, index, posX, posY, entries[i], 7);
							}
						}
					}
					break;
			}
		}
	}

	static void drawLineEntry(Graphics graphics, int index, int posX, int posY, short[] entry) {
		if (null == entry) {
			return;
		}

		ByteIo.setColorRgb(graphics, entry[7], entry[8],
				entry[9]);
		ByteIo.drawLine(entry[1] + posX,
				entry[2] + posY,
				entry[1] + entry[5] + posX,
				entry[2] + entry[6] + posY);
	}

	static void drawRectEntry(Graphics graphics, int index, int posX, int posY, short[] entry) {
		if (null == entry) {
			return;
		}

		ByteIo.setColorRgb(graphics, entry[7], entry[8],
				entry[9]);
		ByteIo.drawRect(entry[1] + posX,
				entry[2] + posY, entry[5], entry[6]);
	}
}
