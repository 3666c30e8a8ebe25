/*
 * Static handlers for in-game actions that change shared state on GameCanvasScreen: purchase
 * checks and shop product setup, level and energy changes, selling buildings and paying to place
 * them, and a dirty-region list for redraws. addDirtyRegion appends sprite frames to four parallel
 * arrays made by initBuffers, and flushDirtyRegions merges overlapping entries, invalidates their
 * rectangles on tile layer 0 and empties the list. clearPendingSelection resets the typed purchase
 * input after each success and on target changes.
 */
import javax.microedition.midlet.MIDlet;

public class TurnController {
    /**
     * addDirtyRegion indexes all four arrays by dirtyCount, so at most 100 regions fit between
     * flushes.
     */
    public static void initBuffers() {
        GameCanvasScreen.dirtySprites = new Drawable[100];
        GameCanvasScreen.dirtyFrames = new int[100];
        GameCanvasScreen.dirtyX = new int[100];
        GameCanvasScreen.dirtyY = new int[100];
    }

    /**
     * In test mode the typed number is verified directly; otherwise it is verified only when
     * purchase status is 2 or the purchase is confirmed. On success the selected product's price
     * is stored, the input cleared and the gain collected; on failure the dialog chosen depends on
     * whether typedCount is under 5.
     */
    static void processPurchase() {
        boolean success = false;
        ByteIo game = GloftKLMP.game;
        // equals is called on the property value directly, so IAP-Test must be defined.
        boolean testing = ((MIDlet) GloftKLMP.instance).getAppProperty("IAP-Test").equals("1");
        if (testing) {
            success = game.verifyPurchase(GameCanvasScreen.typedNumber);
            if (success) {
                GameCanvasScreen.selectedPrice = GameCanvasScreen.productPrices[GameCanvasScreen.selectedProduct];
                clearPendingSelection();
            } else {
                if (GameCanvasScreen.typedCount < 5) {
                    MessageSwitch.openDialog(1, 11426, true, true);
                } else {
                    MessageSwitch.openDialog(1, 12383, true, true);
                }
            }
        } else if (game.getPurchaseStatus() == 2 || game.isPurchaseConfirmed()) {
            success = game.verifyPurchase(GameCanvasScreen.typedNumber);
            if (success) {
                GameCanvasScreen.selectedPrice = GameCanvasScreen.productPrices[GameCanvasScreen.selectedProduct];
                clearPendingSelection();
            } else {
                if (GameCanvasScreen.typedCount < 5) {
                    MessageSwitch.openDialog(1, 11426, true, true);
                } else {
                    MessageSwitch.openDialog(1, 12383, true, true);
                }
            }
        }
        if (success) {
            BattleController.collectGain();
        }
    }

    public static void recordCollectionFor(Building b) {
        GameCanvasScreen.recordCollection(b, false);
    }

    public static void drawActionEffect(Building b) {
        if (GameCanvasScreen.trackQuest) {
            Quest.onCollect(b);
        }
    }

    /**
     * At level 40 experience is pinned to nextLevelXp and nothing else changes.
     */
    public static void advanceLevel() {
        if (GameCanvasScreen.level == 40) {
            GameCanvasScreen.experience = GameCanvasScreen.nextLevelXp;
            return;
        }

        GameCanvasScreen.level++;

        if (!QuestManager.questActive) {
            // Outside a quest the surplus carries over: experience 130 with nextLevelXp 100 leaves
            // 30, while during a quest experience restarts at 0.
            GameCanvasScreen.experience -= GameCanvasScreen.nextLevelXp;
        } else {
            GameCanvasScreen.experience = 0;
        }

        GameCanvasScreen.nextLevelXp = GameCanvasScreen.levelXpTable[GameCanvasScreen.level - 1];

        GameController.changeState(17, true);
        HudPainter.drawEnabled = true;

        // The cap is 10 + level - 1; at level 5 with energy 3, adding 14 gives 17, which addEnergy
        // clamps to 14, so energy ends at the cap.
        if (GameCanvasScreen.energy < 10 + GameCanvasScreen.level - 1) {
            TurnController.addEnergy(10 + GameCanvasScreen.level - 1, false);
        }
        PageScheduler.deactivate(0);
        PageScheduler.activateMapped(12, 1);
    }

    /**
     * Tier -1 clears the purchase instead of picking a price; either way subScreen becomes 3 and
     * the typed input is cleared.
     */
    static void selectTarget(int tier) {
        if (tier != -1) {
            GameCanvasScreen.selectedPrice = GameCanvasScreen.productPrices[tier];
        } else ((ByteIo) GloftKLMP.game).clearPurchase();
        GameCanvasScreen.subScreen = 3;
        clearPendingSelection();
    }

    /**
     * Null widgets, negative frame indexes and calls before initBuffers are ignored.
     */
    public static void addDirtyRegion(Drawable canvasWidget, int sequenceIndex, int anchorX, int anchorY) {
        if ((canvasWidget != null && sequenceIndex >= 0) && GameCanvasScreen.dirtySprites != null) {
            GameCanvasScreen.dirtySprites[GameCanvasScreen.dirtyCount] = canvasWidget;
            GameCanvasScreen.dirtyFrames[GameCanvasScreen.dirtyCount] = sequenceIndex;
            GameCanvasScreen.dirtyX[GameCanvasScreen.dirtyCount] = anchorX;
            GameCanvasScreen.dirtyY[GameCanvasScreen.dirtyCount] = anchorY;
            GameCanvasScreen.dirtyCount++;
        }
    }

    /**
     * Stores pendingTier as the state to return to, then switches to state 22.
     */
    static void resetTurnWith(int pendingTier) {
        clearPendingSelection();
        GameCanvasScreen.selectedPrice = -1;
        GameCanvasScreen.shopReturnState = pendingTier;
        GameController.changeState(22, true);
    }

    public static void noop(int n1, int n2, int n3) {
    }

    static void updateTimestamp() {
        GameCanvasScreen.purchaseTime = ByteIo.currentTime();
    }

    /**
     * For each live entry it builds a rectangle from the frame's offset plus the anchor, then
     * folds in every later entry that overlaps it and nulls those so they are not invalidated
     * twice.
     */
    public static void flushDirtyRegions() {
        try {
            int scale = 1;
            for (int i = 0; i < GameCanvasScreen.dirtyCount; ++i) {
                if (GameCanvasScreen.dirtySprites[i] != null) {
                    int x1 = GameCanvasScreen.dirtySprites[i].getFrameX(GameCanvasScreen.dirtyFrames[i]) / scale;

                    x1 += GameCanvasScreen.dirtyX[i];

                    int y1 = GameCanvasScreen.dirtySprites[i].getFrameY(GameCanvasScreen.dirtyFrames[i]) / scale;

                    y1 += GameCanvasScreen.dirtyY[i];
                    int w1 = GameCanvasScreen.dirtySprites[i].getFrameWidth(GameCanvasScreen.dirtyFrames[i]) / scale;
                    int h1 = GameCanvasScreen.dirtySprites[i].getFrameHeight(GameCanvasScreen.dirtyFrames[i]) / scale;
                    int x2 = x1 + w1;
                    int y2 = y1 + h1;
                    // Only the start is clamped and the end keeps its value, so a region at x -5
                    // with width 20 becomes 0 to 15.
                    if (x1 < 0) {
                        x1 = 0;
                    }
                    if (y1 < 0) {
                        y1 = 0;
                    }
                    // Merge every later overlapping region into this one
                    for (int j = i + 1; j < GameCanvasScreen.dirtyCount; ++j) {
                        if (GameCanvasScreen.dirtySprites[j] != null) {
                            int otherX1 = GameCanvasScreen.dirtySprites[j].getFrameX(GameCanvasScreen.dirtyFrames[j]) / scale;

                            otherX1 += GameCanvasScreen.dirtyX[j];

                            int otherY1 = GameCanvasScreen.dirtySprites[j].getFrameY(GameCanvasScreen.dirtyFrames[j]) / scale;

                            otherY1 += GameCanvasScreen.dirtyY[j];
                            int w2 = GameCanvasScreen.dirtySprites[j].getFrameWidth(GameCanvasScreen.dirtyFrames[j]) / scale;
                            int h2 = GameCanvasScreen.dirtySprites[j].getFrameHeight(GameCanvasScreen.dirtyFrames[j]) / scale;
                            int otherX2 = otherX1 + w2;
                            int otherY2 = otherY1 + h2;
                            if (otherX1 < 0) {
                                otherX1 = 0;
                            }
                            if (otherY1 < 0) {
                                otherY1 = 0;
                            }
                            // Overlapping rectangles grow to their bounding box: x spans 0 to 10
                            // and 5 to 20 merge to 0 to 20.
                            if (ByteIo.rectsOverlap(x1, y1, x2, y2, otherX1, otherY1, otherX2, otherY2)) {
                                if (otherX1 < x1) {
                                    x1 = otherX1;
                                }
                                if (otherY1 < y1) {
                                    y1 = otherY1;
                                }
                                if (otherX2 > x2) {
                                    x2 = otherX2;
                                }
                                if (otherY2 > y2) {
                                    y2 = otherY2;
                                }
                                GameCanvasScreen.dirtySprites[j] = null;
                            }
                        }
                    }
                    TileMap.invalidateRect(0, x1, y1, x2 - x1, y2 - y1);
                }
            }
        } catch (Exception e) {
        }
        // Zeroed even after an exception, so entries never carry over to the next pass.
        GameCanvasScreen.dirtyCount = 0;
    }

    /**
     * Returns true without charging once placingStarted is set or when the unit's stat 5 is -1;
     * stat 5 of 0 charges stat 7 in coins, any other value charges it in cash, and the spend
     * result decides.
     */
    public static boolean isUnlocked(int slotId) {
        if (HudPainter.placingStarted) {
            return true;
        }
        int currency = BuildingGrid.getUnitStat(slotId, 5);
        int price = BuildingGrid.getUnitStat(slotId, 7);
        if (currency == -1) {
            return true;
        }
        if (currency == 0) {
            return Wallet.spendCoins(price);
        }
        return Wallet.spendCash(price);
    }

    /**
     * Each typed digit shows "-" after the reset.
     */
    static void clearPendingSelection() {
        for (int i = 0; i < GameCanvasScreen.typedDigits.length; i++) {
            GameCanvasScreen.typedDigits[i] = "-";
        }
        GameCanvasScreen.typedNumber = 0;
        GameCanvasScreen.typedCount = 0;
    }

    /**
     * The type id splits by hundreds into group and subtype, so id 305 is group 3, subtype 5; that
     * pair indexes the count and quest progress tables, and getCost is refunded as coins.
     */
    public static void sellBuilding(Building b) {
        int id = b.typeId;
        BuildingGrid.getUnitStat(id, 5);
        Wallet.addCoins(BuildingGrid.getCost(b));

        int group = id / 100;
        int subtype = id % 100;
        GameCanvasScreen.buildingCounts[group][subtype]--;
        GameCanvasScreen.groupBuildingCounts[group]--;
        ByteIo.debugLog("Sell count " + GameCanvasScreen.buildingCounts[group][subtype]);
        Quest.progress[group][subtype]--;
        Quest.progressBase[group]--;
        ByteIo.debugLog("Sell prev count " + group + '_' + subtype + ":" + Quest.progress[group][subtype]);

        // Population and its cap drop by stats 8 and 18 only when the active session has a
        // selection whose previousState is not 19.
        if (GameController.getActiveSession().selected != null && GameController.getActiveSession().selected.previousState != 19) {
            int healthDrain = BuildingGrid.getUnitStat(id, 8);
            int bonusDrain = BuildingGrid.getUnitStat(id, 18);
            Wallet.addPopulation(-healthDrain);
            Wallet.addPopulationCap(-bonusDrain);
        }
    }

    /**
     * Tier 0 is valid on any sub-screen; other tiers only when they equal subScreen.
     */
    static boolean isValidTarget(int tier) {
        return (tier == 0 || tier == GameCanvasScreen.subScreen);
    }

    /**
     * Resets the selection to the full screen on every call, and a gain while in state 18 with
     * session state 0 also activates mapped page 22.
     */
    public static void addEnergy(int amount, boolean exempt) {
        GameController.setSelection(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        if (((amount > 0) && (GameCanvasScreen.state == 18)) && (GameController.getActiveSession().state == 0)) {

            PageScheduler.activateMapped(22, 1);
        }
        GameCanvasScreen.energy += amount;
        int neededEnergy = GameCanvasScreen.level >> 1;
        if (neededEnergy == 0) {
            neededEnergy = 1;
        }
        // The dialog check runs on the unclamped sum and needs half the level, at least 1: level 7
        // needs 3.
        if (MessageSwitch.dialogOpen && ((GameCanvasScreen.energy >= neededEnergy) && GameCanvasScreen.lowEnergyPrompt)) {
            MessageSwitch.dialogOpen = false;
            GameCanvasScreen.lowEnergyPrompt = false;
        }
        if (GameCanvasScreen.energy < 0) {
            GameCanvasScreen.energy = 0;
        }
        // Unless exempt, energy is capped at 10 + level - 1, so level 1 caps at 10 and level 6 at
        // 15.
        if (GameCanvasScreen.energy > 10 + GameCanvasScreen.level - 1 && !exempt) {
            GameCanvasScreen.energy = 10 + GameCanvasScreen.level - 1;
        }
    }

    /**
     * Fills four labels and prices for the current currency, then packs the indexes of labels
     * passing the checks into productIds and returns their count.
     */
    static int countFilledSlots() {
        if (GameCanvasScreen.shopType == 1) {
            GameCanvasScreen.currencyName = "Cash";
        } else {
            GameCanvasScreen.currencyName = "Coin";
        }
        for (int i = 0; i < 4; i++) {
            GameCanvasScreen.productLabels[i] = ((ByteIo) GloftKLMP.game).getTierLabel(i + 1, GameCanvasScreen.currencyName);
        }
        for (int i = 0; i < 4; i++) {
            if (GameCanvasScreen.shopType == 1) {
                // Each tier's price comes from the price table's entry at index 2 with the tier
                // number 1 to 4.
                GameCanvasScreen.productPrices[i] = ByteIo.computeTierPrice(GameCanvasScreen.cashPrices[2], 1 + i, "Cash");
            } else {
                GameCanvasScreen.productPrices[i] = ByteIo.computeTierPrice(GameCanvasScreen.coinPrices[2], 1 + i, "Coin");
            }
        }
        updateTimestamp();
        int ncont = 0;
        // With four labels where only 0 and 2 pass, productIds becomes 0, 2, -1, -1 and the method
        // returns 2.
        for (int i = 0; i < GameCanvasScreen.productLabels.length; i++) {
            GameCanvasScreen.productIds[i] = -1;
            if (GameCanvasScreen.productLabels[i] != "" && GameCanvasScreen.productLabels[i] != " " && GameCanvasScreen.productLabels[i] != null) {
                GameCanvasScreen.productIds[ncont] = i;
                ncont++;
            }
        }
        return ncont;
    }
}
