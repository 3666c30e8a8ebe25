/**
 * Static helpers that change the player's resources held in GameCanvasScreen and check prices
 * before purchases. Each spend method checks the balance and, if it is short, shows a popup or
 * dialog and returns false; otherwise it calls the matching add method with a negative amount. The
 * add methods clamp the result at zero, and the coin, cash and gem ones also record the old value
 * and stamp lastTickMillis when the value changes. The class also switches the city map mode,
 * recentres the scroll, moves the map cursor with edge scrolling, and draws a blinking prompt.
 */
public class Wallet {
    /**
     * The recruit price is table column 2, halved with integer division in state 39; for example,
     * 151 becomes 75. Cash is checked first, then the soldier is added to inventory 0, and only
     * after that is the cash deducted. The result is the result of spendCash, whose check uses the
     * same condition. A full inventory opens dialog 11442 and charges nothing.
     */
    public static boolean tryUseCash(int soldierId) {
        int price = InventoryManager.lookupTableValue(soldierId, 2);
        if (GameCanvasScreen.state == 39) {
            price /= 2;
        }
        if (GameCanvasScreen.cash - price < 0) {
            HudPainter.showShortagePopup(1);
            return false;
        }
        if (InventoryManager.addItem(0, soldierId, 1)) {
            MessageSwitch.openDialog(1, 11346, true, false);
            Quest.onRecruitSoldier(soldierId);
            return spendCash(price);
        }
        MessageSwitch.openDialog(1, 11442, true, false);
        return false;
    }

    public static void addCoins(int amount) {
        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
        // score keeps the coin count from before this change, and elapsedMillis is stamped only
        // when the count actually changes.
        GameCanvasScreen.score = GameCanvasScreen.coins;
        GameCanvasScreen.coins += amount;
        // Coins never go below zero. For example, 10 coins minus 30 gives 0, not -20.
        if (GameCanvasScreen.coins < 0) {
            GameCanvasScreen.coins = 0;
        }
        if (GameCanvasScreen.score != GameCanvasScreen.coins) {
            GameCanvasScreen.elapsedMillis = GameCanvasScreen.lastTickMillis;
        }
        BuildingGrid session = GameController.getActiveSession();
        // Effect 19 plays for any spend, in state 31, or while the active session is in state 1.
        if (amount < 0 || GameCanvasScreen.state == 31 || (session != null && session.state == 1)) {
            PageScheduler.activateMapped(19, 1);
        }
        if (GameCanvasScreen.trackQuest && amount > 0) {
            Quest.onCollectResource(amount);
        }
    }

    public static void addExperience(int amount) {
        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
        GameCanvasScreen.experience += amount;
        if (GameCanvasScreen.state == 30) {
            // In state 30, gains also count toward minigameScore.
            GameCanvasScreen.minigameScore += amount;
        }
        // In state 30, once the level threshold has been reached, the method stops here, so
        // neither the effect nor advanceLevel runs.
        if (GameCanvasScreen.state == 30 && GameCanvasScreen.experience >= GameCanvasScreen.nextLevelXp) {
            return;
        }
        // This is true for every state except state 30, unless map mode is 2.
        if ((GameCanvasScreen.state == 30 && GameCanvasScreen.mapMode == 2) || GameCanvasScreen.state != 30) {
            PageScheduler.activateMapped(23, 1);
        }
        // The zero clamp and the level-up check run after the effect, and at most one level
        // advance happens per call.
        if (GameCanvasScreen.experience < 0) {
            GameCanvasScreen.experience = 0;
        } else if (GameCanvasScreen.experience >= GameCanvasScreen.nextLevelXp) {
            TurnController.advanceLevel();
        }
    }

    public static void addGems(int amount) {
        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
        // prevGoods keeps the old gem count, and goodsChangedAt is stamped only when the count
        // changes.
        GameCanvasScreen.prevGoods = GameCanvasScreen.gems;
        GameCanvasScreen.gems += amount;
        if (GameCanvasScreen.gems < 0) {
            GameCanvasScreen.gems = 0;
        }
        if (GameCanvasScreen.prevGoods != GameCanvasScreen.gems) {
            GameCanvasScreen.goodsChangedAt = GameCanvasScreen.lastTickMillis;
        }
    }

    public static void addPopulationCap(int amount) {
        // A zero amount returns early. Any other change is clamped so the cap never drops below
        // zero.
        if (amount == 0) {
            return;
        }
        GameCanvasScreen.populationCap += amount;
        if (GameCanvasScreen.populationCap < 0) {
            GameCanvasScreen.populationCap = 0;
        }
    }

    /**
     * The prompt is drawn on the calls where blinkCounter is 0 to 4 and hidden on 5 to 10, after
     * which the counter resets, so it shows on 5 of every 11 calls. The font's palette is saved
     * and restored around it.
     */
    public static void animateBlink(int offsetFromBottom) {
        int palette = GameCanvasScreen.fonts[0].getPalette();
        GameCanvasScreen.fonts[0].setPalette(0);
        if (GameCanvasScreen.blinkCounter < 5) {
            GameCanvasScreen.fonts[0].drawString(ByteIo.graphics, MapScreenController.getString(11305), GameSettings.screenWidth >> 1, GameSettings.screenHeight - offsetFromBottom, 3);
            GameCanvasScreen.blinkCounter++;
        } else if (GameCanvasScreen.blinkCounter < 10) {
            GameCanvasScreen.blinkCounter++;
        } else {
            GameCanvasScreen.blinkCounter = 0;
        }
        GameCanvasScreen.fonts[0].setPalette(palette);
    }

    public static int getMode() {
        return GameCanvasScreen.cityMode;
    }

    public static boolean spendEnergy(int amount) {
        // In state 30 the balance is never checked; elsewhere a shortfall switches to state 38
        // instead of spending.
        if (GameCanvasScreen.energy - amount < 0 && GameCanvasScreen.state != 30) {
            GameController.changeState(38, true);
            return false;
        }
        TurnController.addEnergy(-amount, true);
        return true;
    }

    public static void addPopulation(int amount) {
        if (amount == 0) {
            return;
        }
        GameCanvasScreen.population += amount;
        if (GameCanvasScreen.population < 0) {
            GameCanvasScreen.population = 0;
        }
        // Because zero returns early, the quest hook sees only positive additions.
        if (GameCanvasScreen.trackQuest && amount >= 0) {
            Quest.onAddPopulation(amount);
        }
    }

    /**
     * Only checks affordability and deducts nothing. Column 5 gives the currency (-1 means it
     * cannot be bought, 0 means coins, anything else means cash), and column 7 gives the price.
     */
    public static boolean canAfford(int typeId) {
        int currency = BuildingGrid.getUnitStat(typeId, 5);
        int price = BuildingGrid.getUnitStat(typeId, 7);
        if (currency == -1) {
            return false;
        }
        if (GameCanvasScreen.altPricing) {
            // With altPricing, a currency-1 price keeps only its last two digits; for example,
            // 1250 becomes 50.
            if (currency == 1) {
                price %= 100;
            }
        } else if (price > 100) {
            // Without altPricing, prices above 100 are rounded down to whole hundreds; for
            // example, 1250 becomes 1200, and 100 is left as it is.
            price -= price % 100;
        }
        if (currency == 0) {
            // Type ids 700 to 799 are scaled by (1 + costMultiplier). For example, 200 with a
            // multiplier of 2 gives 600, and that value is kept in lastCost.
            if (7 == typeId / 100) {
                price += GameCanvasScreen.costMultiplier * price;
                GameCanvasScreen.lastCost = price;
            }
            if (GameCanvasScreen.coins - price < 0) {
                HudPainter.showShortagePopup(0);
                return false;
            }
        } else if (GameCanvasScreen.cash - price < 0) {
            HudPainter.showShortagePopup(1);
            return false;
        }
        // Type ids below 100 also need population room: column 8 is added to the current
        // population and compared with the cap.
        if (0 == typeId / 100) {
            int populationCost = BuildingGrid.getUnitStat(typeId, 8);
            if (GameCanvasScreen.population + populationCost > GameCanvasScreen.populationCap) {
                MessageSwitch.openDialog(1, 11295, true, true);
                return false;
            }
        }
        return true;
    }

    public static void setMode(int newMode, int arg) {
        if (GameCanvasScreen.cityMode != newMode) {
            // modeChecked is cleared only when the mode really changes.
            GameCanvasScreen.modeChecked = false;
        }
        GameCanvasScreen.cityMode = newMode;
        TileList.resetTileLists();
        // Only mode 10000 recentres x, with a 4-pixel offset. For example, a map 800 wide on a
        // 240-wide screen gives 400 - 120 + 4 = 284. The y scroll is always recentred.
        if (newMode == 10000) {
            GameCanvasScreen.scrollX = (GameCanvasScreen.mapPixelWidth >> 1) - (GameSettings.screenWidth >> 1);
            GameCanvasScreen.scrollX += 4;
        }
        GameCanvasScreen.scrollY = (GameCanvasScreen.mapPixelHeight >> 1) - (GameSettings.screenHeight >> 1);
        TileMap.setScroll(0, GameCanvasScreen.scrollX, GameCanvasScreen.scrollY);
        TileMap.resetDirty(0);
    }

    public static boolean spendCoins(int amount) {
        // In state 30 the balance is not checked, and addCoins then clamps the coins at zero.
        if (GameCanvasScreen.coins - amount < 0 && GameCanvasScreen.state != 30) {
            ByteIo.log(new StringBuffer().append("UseCoin Fail:").append(GameCanvasScreen.coins).append("-").append(amount).toString());
            HudPainter.showShortagePopup(0);
            return false;
        }
        addCoins(-amount);
        if (GameCanvasScreen.trackQuest) {
            // The quest hook gets the full requested amount, even if the clamp in addCoins removed
            // less than that.
            Quest.onSpend(amount);
        }
        return true;
    }

    public static void addCash(int amount) {
        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
        GameCanvasScreen.prevCash = GameCanvasScreen.cash;
        GameCanvasScreen.cash += amount;
        if (GameCanvasScreen.cash < 0) {
            GameCanvasScreen.cash = 0;
        }
        if (GameCanvasScreen.prevCash != GameCanvasScreen.cash) {
            GameCanvasScreen.cashChangedAt = GameCanvasScreen.lastTickMillis;
        }
    }

    /**
     * The training price is table column 1, paid in coins. If the soldier is not yet owned, an
     * empty slot in inventory 0 is needed; if it is owned, its count in column 1 must stay within
     * maxItemCount after adding one. Only coins are deducted here, and no item is added.
     */
    public static boolean payForTraining(int soldierId) {
        int price = InventoryManager.lookupTableValue(soldierId, 1);
        if (GameCanvasScreen.coins - price < 0) {
            HudPainter.showShortagePopup(0);
            return false;
        }
        boolean hasRoom;
        int emptySlot = InventoryManager.findEmptySlot(0);
        int ownedSlot = InventoryManager.findSlotById(0, soldierId);
        if (ownedSlot == -1) {
            if (emptySlot == -1) {
                MessageSwitch.openDialog(1, 11442, true, false);
                return false;
            }
            hasRoom = true;
        } else if (GameCanvasScreen.inventory[ownedSlot][1] + 1 > GameLayout.maxItemCount) {
            MessageSwitch.openDialog(1, 13315, true, false);
            return false;
        } else {
            hasRoom = true;
        }
        if (hasRoom) {
            spendCoins(price);
        }
        return hasRoom;
    }

    /**
     * Experience is split into pickups of 3: at most three are spawned, groups beyond three are
     * added directly, and the remainder always becomes one more pickup. For example, xp 17 gives 5
     * groups and a remainder of 2, so 6 is added directly and pickups of 3, 3, 3 and 2 are
     * spawned.
     */
    public static void dropExperience(int xp, Building building) {
        int groups = xp / 3;
        int remainder = xp % 3;
        if (groups > 3) {
            addExperience((groups - 3) * 3);
        }
        for (int j = 0; j < 3 && j < groups; j++) {
            Reward.createItem(building, 2, 3);
        }
        Reward.createItem(building, 2, remainder);
    }

    public static boolean spendCash(int amount) {
        if (GameCanvasScreen.cash - amount < 0) {
            ByteIo.log(new StringBuffer().append("UseCash Fail:").append(GameCanvasScreen.cash).append("-").append(amount).toString());
            HudPainter.showShortagePopup(1);
            return false;
        }
        addCash(-amount);
        return true;
    }

    /**
     * Runs only in screen states 18 and 12, and not while menuSlideState is 3 or 7 or a dialog is
     * open.
     */
    public static void scrollCamera() {
        if (GameCanvasScreen.state != 18 && GameCanvasScreen.state != 12) {
            return;
        }
        if (HudPainter.menuSlideState == 3 || HudPainter.menuSlideState == 7 || MessageSwitch.dialogOpen) {
            return;
        }
        boolean placing = false;
        // The cursor counts as placing while the session in state 1 has a selection, or while the
        // session is in state 2; placing moves in grid steps.
        if ((GameController.getActiveSession().state == 1 && GameController.getActiveSession().selected != null) || GameController.getActiveSession().state == 2) {
            placing = true;
        }
        int stepX = placing ? ScreenConstants.gridStepX : GameLayout.cityCursorStep;
        int stepY = placing ? ScreenConstants.gridStepY : GameLayout.cityCursorStep;
        // set only by diagonal moves; the first edge scroll then uses a half step
        boolean moved = false;
        // Only one direction applies per call. Straight moves are tested first, in the order left,
        // right, up, down, and then the four diagonals; in placing mode a diagonal moves half a
        // step on each axis.
        if ((GameCanvasScreen.keysHeld & 16) != 0 || (GameCanvasScreen.keysHeld & 4096) != 0) {
            GameCanvasScreen.cursorX -= stepX;
        } else if ((GameCanvasScreen.keysHeld & 64) != 0 || (GameCanvasScreen.keysHeld & 8192) != 0) {
            GameCanvasScreen.cursorX += stepX;
        } else if ((GameCanvasScreen.keysHeld & 4) != 0 || (GameCanvasScreen.keysHeld & 1024) != 0) {
            GameCanvasScreen.cursorY -= stepY;
        } else if ((GameCanvasScreen.keysHeld & 256) != 0 || (GameCanvasScreen.keysHeld & 2048) != 0) {
            GameCanvasScreen.cursorY += stepY;
        } else if ((GameCanvasScreen.keysHeld & 2) != 0) {
            if (placing) {
                GameCanvasScreen.cursorX -= stepX >> 1;
                GameCanvasScreen.cursorY -= stepY >> 1;
            } else {
                GameCanvasScreen.cursorX -= stepX;
                GameCanvasScreen.cursorY -= stepY;
            }
            moved = true;
        } else if ((GameCanvasScreen.keysHeld & 8) != 0) {
            if (placing) {
                GameCanvasScreen.cursorX += stepX >> 1;
                GameCanvasScreen.cursorY -= stepY >> 1;
            } else {
                GameCanvasScreen.cursorX += stepX;
                GameCanvasScreen.cursorY -= stepY;
            }
            moved = true;
        } else if ((GameCanvasScreen.keysHeld & 128) != 0) {
            if (placing) {
                GameCanvasScreen.cursorX -= stepX >> 1;
                GameCanvasScreen.cursorY += stepY >> 1;
            } else {
                GameCanvasScreen.cursorX -= stepX;
                GameCanvasScreen.cursorY += stepY;
            }
            moved = true;
        } else if ((GameCanvasScreen.keysHeld & 512) != 0) {
            if (placing) {
                GameCanvasScreen.cursorX += stepX >> 1;
                GameCanvasScreen.cursorY += stepY >> 1;
            } else {
                GameCanvasScreen.cursorX += stepX;
                GameCanvasScreen.cursorY += stepY;
            }
            moved = true;
        }
        // While placing, the horizontal margins are half the selected footprint width, the top
        // edge is 47, and the bottom margin is the full footprint height. After a horizontal
        // scroll, cursorX is worked out again from the world x taken before the scroll.
        if (placing && GameController.getActiveSession().selected != null) {
            int halfWidth = (GameController.getActiveSession().selected.sizeUnits * ScreenConstants.tileWidth) >> 1;
            int halfHeight = (GameController.getActiveSession().selected.sizeUnits * ScreenConstants.tileHeight) >> 1;
            int worldX = GameCanvasScreen.cursorX + GameCanvasScreen.scrollX;
            int worldY = GameCanvasScreen.cursorY + GameCanvasScreen.scrollY;
            if (GameCanvasScreen.cursorX < halfWidth) {
                if (moved) {
                    moved = false;
                    MapScreenController.scrollMap(-(stepX >> 1), 0);
                } else {
                    MapScreenController.scrollMap(-stepX, 0);
                }
                GameCanvasScreen.cursorX = worldX - GameCanvasScreen.scrollX;
            }
            if (GameCanvasScreen.cursorX > GameSettings.screenWidth - halfWidth) {
                if (moved) {
                    moved = false;
                    MapScreenController.scrollMap(stepX >> 1, 0);
                } else {
                    MapScreenController.scrollMap(stepX, 0);
                }
                GameCanvasScreen.cursorX = worldX - GameCanvasScreen.scrollX;
            }
            if (GameCanvasScreen.cursorY < 47) {
                if (moved) {
                    moved = false;
                    MapScreenController.scrollMap(0, -(stepY >> 1));
                } else {
                    MapScreenController.scrollMap(0, -stepY);
                }
                GameCanvasScreen.cursorY = 47;
            }
            if (GameCanvasScreen.cursorY > GameSettings.screenHeight - (halfHeight << 1)) {
                if (moved) {
                    moved = false;
                    MapScreenController.scrollMap(0, stepY >> 1);
                } else {
                    MapScreenController.scrollMap(0, stepY);
                }
                GameCanvasScreen.cursorY = GameSettings.screenHeight - (halfHeight << 1);
            }
        } else {
            // A free cursor scrolls a full step at each edge and is clamped back inside the
            // margins.
            if (GameCanvasScreen.cursorX < stepX) {
                MapScreenController.scrollMap(-stepX, 0);
                GameCanvasScreen.cursorX = stepX;
            }
            if (GameCanvasScreen.cursorX > (GameSettings.screenWidth - GameLayout.marginRight) - GameLayout.cursorRightPad) {
                MapScreenController.scrollMap(stepX, 0);
                GameCanvasScreen.cursorX = (GameSettings.screenWidth - GameLayout.marginRight) - GameLayout.cursorRightPad;
            }
            if (GameCanvasScreen.cursorY < 47) {
                MapScreenController.scrollMap(0, -stepY);
                GameCanvasScreen.cursorY = 47;
            }
            if (GameCanvasScreen.cursorY > (GameSettings.screenHeight - 47) - 20) {
                MapScreenController.scrollMap(0, stepY);
                GameCanvasScreen.cursorY = (GameSettings.screenHeight - 47) - 20;
            }
        }
        // In mode 10000, the selected item's draw position follows the cursor's world position
        // offset by -25 and -5, and a press and release at the cursor are sent to the session.
        if (GameController.getActiveSession().selected != null && getMode() == 10000 && GameController.getActiveSession().state != 3) {
            GameController.getActiveSession().drawX = (GameCanvasScreen.cursorX + GameCanvasScreen.scrollX) - 25;
            GameController.getActiveSession().drawY = (GameCanvasScreen.cursorY + GameCanvasScreen.scrollY) - 5;
            GameController.getActiveSession().onPress(GameCanvasScreen.cursorX, GameCanvasScreen.cursorY);
            GameController.getActiveSession().onRelease(GameCanvasScreen.cursorX, GameCanvasScreen.cursorY);
        }
        int absX = GameCanvasScreen.cursorX + GameCanvasScreen.scrollX;
        int absY = GameCanvasScreen.cursorY + GameCanvasScreen.scrollY;
        // While placing, the cursor's world x is kept within placeMinX to placeMaxX, and cursorX
        // is worked out again from that value.
        if (placing && GameController.getActiveSession().selected != null) {
            if (absX < GameLayout.placeMinX) {
                absX = GameLayout.placeMinX;
                GameCanvasScreen.cursorX = absX - GameCanvasScreen.scrollX;
            }
            if (absX > GameLayout.placeMaxX) {
                absX = GameLayout.placeMaxX;
                GameCanvasScreen.cursorX = absX - GameCanvasScreen.scrollX;
            }
        }
    }

    public static boolean useGoods(int amount, Building building) {
        // Gems use dialog 12312 when short, not the shortage popup.
        if (GameCanvasScreen.gems - amount < 0) {
            ByteIo.log(new StringBuffer().append("UseGoods Fail:").append(GameCanvasScreen.gems).append("-").append(amount).toString());
            MessageSwitch.openDialog(1, 12312, true, true);
            return false;
        }
        addGems(-amount);
        return true;
    }
}
