public class Wallet {
    public static boolean tryUseCash(int i) {
        int price = InventoryManager.lookupTableValue(i, 2);
        if (GameCanvasScreen.state == 39) {
            price /= 2;
        }
        if (GameCanvasScreen.cash - price < 0) {
            HudPainter.setKeyDownAndShow(1);
            return false;
        }
        if (InventoryManager.addItem(0, i, 1)) {
            MessageSwitch.switchScreen(1, 11346, true, false);
            Quest.onRecruitSoldier(i);
            return spendCash(price);
        }
        MessageSwitch.switchScreen(1, 11442, true, false);
        return false;
    }

    public static void addCoins(int i) {
        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
        GameCanvasScreen.score = GameCanvasScreen.coins;
        GameCanvasScreen.coins += i;
        if (GameCanvasScreen.coins < 0) {
            GameCanvasScreen.coins = 0;
        }
        if (GameCanvasScreen.score != GameCanvasScreen.coins) {
            GameCanvasScreen.elapsedMillis = GameCanvasScreen.lastTickMillis;
        }
        BuildingGrid session = GameController.getActiveSession();
        if (i < 0 || GameCanvasScreen.state == 31 || (session != null && session.state == 1)) {
            PageScheduler.activateMapped(19, 1);
        }
        if (GameCanvasScreen.trackQuest && i > 0) {
            Quest.onCollectResource(i);
        }
    }

    public static void addScore(int i) {
        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
        GameCanvasScreen.experience += i;
        if (GameCanvasScreen.state == 30) {
            GameCanvasScreen.minigameScore += i;
        }
        if (GameCanvasScreen.state == 30 && GameCanvasScreen.experience >= GameCanvasScreen.nextLevelXp) {
            return;
        }
        if ((GameCanvasScreen.state == 30 && GameCanvasScreen.mapMode == 2) || GameCanvasScreen.state != 30) {
            PageScheduler.activateMapped(23, 1);
        }
        if (GameCanvasScreen.experience < 0) {
            GameCanvasScreen.experience = 0;
        } else if (GameCanvasScreen.experience >= GameCanvasScreen.nextLevelXp) {
            TurnController.advanceLevel();
        }
    }

    public static void addGems(int i) {
        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
        GameCanvasScreen.prevGoods = GameCanvasScreen.gems;
        GameCanvasScreen.gems += i;
        if (GameCanvasScreen.gems < 0) {
            GameCanvasScreen.gems = 0;
        }
        if (GameCanvasScreen.prevGoods != GameCanvasScreen.gems) {
            GameCanvasScreen.goodsChangedAt = GameCanvasScreen.lastTickMillis;
        }
    }

    public static void addBonus(int i) {
        if (i == 0) {
            return;
        }
        GameCanvasScreen.populationCap += i;
        if (GameCanvasScreen.populationCap < 0) {
            GameCanvasScreen.populationCap = 0;
        }
    }

    public static void animateBlink(int i) {
        int palette = GameCanvasScreen.fonts[0].getPalette();
        GameCanvasScreen.fonts[0].setPalette(0);
        if (GameCanvasScreen.blinkCounter < 5) {
            GameCanvasScreen.fonts[0].drawString(ByteIo.graphics, MapScreenController.getString(11305), GameSettings.screenWidth >> 1, GameSettings.screenHeight - i, 3);
            GameCanvasScreen.blinkCounter++;
        } else if (GameCanvasScreen.blinkCounter < 10) {
            GameCanvasScreen.blinkCounter++;
        } else {
            GameCanvasScreen.blinkCounter = 0;
        }
        GameCanvasScreen.fonts[0].setPalette(palette);
    }

    public static int getMode() {
        return GameCanvasScreen.maxRecordPoint;
    }

    public static boolean spendGold(int i) {
        if (GameCanvasScreen.energy - i < 0 && GameCanvasScreen.state != 30) {
            GameController.changeState(38, true);
            return false;
        }
        TurnController.addCoins(-i, true);
        return true;
    }

    public static void addHealth(int i) {
        if (i == 0) {
            return;
        }
        GameCanvasScreen.population += i;
        if (GameCanvasScreen.population < 0) {
            GameCanvasScreen.population = 0;
        }
        if (GameCanvasScreen.trackQuest && i >= 0) {
            Quest.onAddPopulation(i);
        }
    }

    public static boolean canAfford(int i) {
        int currency = BuildingGrid.getUnitStat(i, 5);
        int price = BuildingGrid.getUnitStat(i, 7);
        if (currency == -1) {
            return false;
        }
        if (GameCanvasScreen.altPricing) {
            if (currency == 1) {
                price %= 100;
            }
        } else if (price > 100) {
            price -= price % 100;
        }
        if (currency == 0) {
            if (7 == i / 100) {
                price += GameCanvasScreen.costMultiplier * price;
                GameCanvasScreen.lastCost = price;
            }
            if (GameCanvasScreen.coins - price < 0) {
                HudPainter.setKeyDownAndShow(0);
                return false;
            }
        } else if (GameCanvasScreen.cash - price < 0) {
            HudPainter.setKeyDownAndShow(1);
            return false;
        }
        if (0 == i / 100) {
            int populationCost = BuildingGrid.getUnitStat(i, 8);
            if (GameCanvasScreen.population + populationCost > GameCanvasScreen.populationCap) {
                MessageSwitch.switchScreen(1, 11295, true, true);
                return false;
            }
        }
        return true;
    }

    public static void setMode(int newMode, int arg) {
        if (GameCanvasScreen.maxRecordPoint != newMode) {
            GameCanvasScreen.modeChecked = false;
        }
        GameCanvasScreen.maxRecordPoint = newMode;
        TileList.resetTileLists();
        if (newMode == 10000) {
            GameCanvasScreen.scrollX = (GameCanvasScreen.mapPixelWidth >> 1) - (GameSettings.screenWidth >> 1);
            GameCanvasScreen.scrollX += 4;
        }
        GameCanvasScreen.scrollY = (GameCanvasScreen.mapPixelHeight >> 1) - (GameSettings.screenHeight >> 1);
        TileMap.setScroll(0, GameCanvasScreen.scrollX, GameCanvasScreen.scrollY);
        TileMap.resetDirty(0);
    }

    public static boolean spendCoins(int i) {
        if (GameCanvasScreen.coins - i < 0 && GameCanvasScreen.state != 30) {
            ByteIo.log(new StringBuffer().append("UseCoin Fail:").append(GameCanvasScreen.coins).append("-").append(i).toString());
            HudPainter.setKeyDownAndShow(0);
            return false;
        }
        addCoins(-i);
        if (GameCanvasScreen.trackQuest) {
            Quest.onSpend(i);
        }
        return true;
    }

    public static void addCash(int i) {
        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
        GameCanvasScreen.prevCash = GameCanvasScreen.cash;
        GameCanvasScreen.cash += i;
        if (GameCanvasScreen.cash < 0) {
            GameCanvasScreen.cash = 0;
        }
        if (GameCanvasScreen.prevCash != GameCanvasScreen.cash) {
            GameCanvasScreen.cashChangedAt = GameCanvasScreen.lastTickMillis;
        }
    }

    public static boolean tryUpgrade(int i) {
        int price = InventoryManager.lookupTableValue(i, 1);
        if (GameCanvasScreen.coins - price < 0) {
            HudPainter.setKeyDownAndShow(0);
            return false;
        }
        boolean canPay = true;
        boolean hasRoom;
        int emptySlot = InventoryManager.findEmptySlot(0);
        int ownedSlot = InventoryManager.findSlotById(0, i);
        if (ownedSlot == -1) {
            if (emptySlot == -1) {
                MessageSwitch.switchScreen(1, 11442, true, false);
                return false;
            }
            hasRoom = true;
        } else if (GameCanvasScreen.inventory[ownedSlot][1] + 1 > GameLayout.maxDisplayValue) {
            MessageSwitch.switchScreen(1, 13315, true, false);
            return false;
        } else {
            hasRoom = true;
        }
        if (hasRoom && canPay) {
            spendCoins(price);
        }
        return hasRoom && canPay;
    }

    public static void drawRepeated(int i, Building building) {
        int groups = i / 3;
        int remainder = i % 3;
        if (groups > 3) {
            addScore((groups - 3) * 3);
        }
        for (int j = 0; j < 3 && j < groups; j++) {
            Reward.createItem(building, 2, 3);
        }
        Reward.createItem(building, 2, remainder);
    }

    public static boolean spendCash(int i) {
        if (GameCanvasScreen.cash - i < 0) {
            ByteIo.log(new StringBuffer().append("UseCash Fail:").append(GameCanvasScreen.cash).append("-").append(i).toString());
            HudPainter.setKeyDownAndShow(1);
            return false;
        }
        addCash(-i);
        return true;
    }

    public static void scrollCamera() {
        if (GameCanvasScreen.state != 18 && GameCanvasScreen.state != 12) {
            return;
        }
        if (HudPainter.frameCounter == 3 || HudPainter.frameCounter == 7 || MessageSwitch.transitioning) {
            return;
        }
        boolean placing = false;
        if ((GameController.getActiveSession().state == 1 && GameController.getActiveSession().selected != null) || GameController.getActiveSession().state == 2) {
            placing = true;
        }
        int stepX = placing ? ScreenConstants.width : GameLayout.marginLeft;
        int stepY = placing ? ScreenConstants.height : GameLayout.marginLeft;
        // set only by diagonal moves; the first edge scroll then uses a half step
        boolean moved = false;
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
        if (placing && GameController.getActiveSession().selected != null) {
            int halfWidth = (GameController.getActiveSession().selected.sizeUnits * ScreenConstants.baseWidth) >> 1;
            int halfHeight = (GameController.getActiveSession().selected.sizeUnits * ScreenConstants.baseHeight) >> 1;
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
            if (GameCanvasScreen.cursorY > (GameSettings.screenHeight - 0) - (halfHeight << 1)) {
                if (moved) {
                    moved = false;
                    MapScreenController.scrollMap(0, stepY >> 1);
                } else {
                    MapScreenController.scrollMap(0, stepY);
                }
                GameCanvasScreen.cursorY = (GameSettings.screenHeight - 0) - (halfHeight << 1);
            }
        } else {
            if (GameCanvasScreen.cursorX < stepX) {
                MapScreenController.scrollMap(-stepX, 0);
                GameCanvasScreen.cursorX = stepX;
            }
            if (GameCanvasScreen.cursorX > (GameSettings.screenWidth - GameLayout.marginRight) - GameLayout.buttonStateFlags) {
                MapScreenController.scrollMap(stepX, 0);
                GameCanvasScreen.cursorX = (GameSettings.screenWidth - GameLayout.marginRight) - GameLayout.buttonStateFlags;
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
        if (GameController.getActiveSession().selected != null && getMode() == 10000 && GameController.getActiveSession().state != 3) {
            GameController.getActiveSession().drawX = (GameCanvasScreen.cursorX + GameCanvasScreen.scrollX) - 25;
            GameController.getActiveSession().drawY = (GameCanvasScreen.cursorY + GameCanvasScreen.scrollY) - 5;
            GameController.getActiveSession().onPress(GameCanvasScreen.cursorX, GameCanvasScreen.cursorY);
            GameController.getActiveSession().onRelease(GameCanvasScreen.cursorX, GameCanvasScreen.cursorY);
        }
        int absX = GameCanvasScreen.cursorX + GameCanvasScreen.scrollX;
        int absY = GameCanvasScreen.cursorY + GameCanvasScreen.scrollY;
        if (placing && GameController.getActiveSession().selected != null) {
            if (absX < GameLayout.timerPad) {
                absX = GameLayout.timerPad;
                GameCanvasScreen.cursorX = absX - GameCanvasScreen.scrollX;
            }
            if (absX > GameLayout.timerMaxMs) {
                absX = GameLayout.timerMaxMs;
                GameCanvasScreen.cursorX = absX - GameCanvasScreen.scrollX;
            }
        }
    }

    public static boolean useGoods(int i, Building building) {
        if (GameCanvasScreen.gems - i < 0) {
            ByteIo.log(new StringBuffer().append("UseGoods Fail:").append(GameCanvasScreen.gems).append("-").append(i).toString());
            MessageSwitch.switchScreen(1, 12312, true, true);
            return false;
        }
        addGems(-i);
        return true;
    }
}
