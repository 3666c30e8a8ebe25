import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class GameController
{
  static int getPressedKeyCode()
  {
    if ((GameCanvasScreen.pressedKeys & 0x1010) != 0)
    {
      return 23;
    }

    if ((GameCanvasScreen.pressedKeys & 0x2040) != 0)
    {
      return 24;
    }

    if ((GameCanvasScreen.pressedKeys & 0x10000) != 0)
    {
      return 26;
    }

    if ((GameCanvasScreen.pressedKeys & 0x4020) != 0)
    {
      return 25;
    }

    if ((GameCanvasScreen.pressedKeys & 0x900) != 0)
    {
      return 32;
    }

    if ((GameCanvasScreen.pressedKeys & 0x404) != 0)
    {
      return 21;
    }

    return 0;
  }

  public static void handleCommand(int commandId)
  {
    clearFrameFlags();
    setSelection(0,0,GameSettings.screenWidth,
      GameLayout.thumbWidth);
    switch (commandId)
    {
    case 2:
      HudPainter.refreshSprite(0, true);
      return;
    case 3:
      HudPainter.releaseLayer(20);
      return;
    case 4:
      if (HudPainter.backImage != null)
      {
        HudPainter.backImage = null;
      }
      return;
    case 5:
      HudPainter.releaseLayer(12);
      return;
    case 9:
      HudPainter.releaseLayer(4);
      return;
    case 14:
      if (GameCanvasScreen.questMode)
      {
        if (Quest.questActive)
        {
          HudPainter.releaseLayer(13);
        }
        else if (GameCanvasScreen.secondaryMode)
        {
          HudPainter.releaseLayer(19);
        }
        else
        {
          HudPainter.releaseLayer(18);
        }
      }
      else
      {
        HudPainter.releaseLayer(13);
      }
      HudPainter.releaseLayer(17);
      HudPainter.releaseLayer(21);
      return;
    case 17:
      HudPainter.releaseLayer(11);
      return;
    case 20:
      if (3 != HudPainter.focusId)
      {
        HudPainter.releaseLayer(16);
      }
      GameStateHelper.restoreFlags();
      return;
    case 22:
      HudPainter.releaseLayer(15);
      return;
    case 27:
      HudPainter.currentSlot = 0;
      return;
    case 30:
    case 37:
      HudPainter.releaseLayer(22);
      HudPainter.releaseLayer(24);
      return;
    case 31:
      HudPainter.releaseLayer(23);
      return;
    case 32:
      HudPainter.releaseLayer(27);
      HudPainter.releaseLayer(9);
      return;
    case 33:
      HudPainter.releaseLayer(25);
      return;
    case 35:
      HudPainter.releaseLayer(28);
      return;
    case 36:
      HudPainter.releaseLayer(29);
      return;
    case 38:
      HudPainter.releaseLayer(30);
      return;
    case 39:
      HudPainter.releaseLayer(26);
      return;
    case 6:
    case 7:
    case 8:
    case 10:
    case 11:
    case 12:
    case 13:
    case 15:
    case 16:
    case 18:
    case 19:
    case 21:
    case 23:
    case 24:
    case 25:
    case 26:
    case 28:
    case 29:
    case 34:
    case 40:
    }
  }

  public static void showHud()
  {
    HudPainter.releaseLayer(13);
  }

  static void resetTurnState(int pause)
  {
    GameCanvasScreen.blockInput = pause > GameCanvasScreen.blockInput ? pause : GameCanvasScreen.blockInput;
    GameCanvasScreen.pressedKeys = GameCanvasScreen.releasedKeys = GameCanvasScreen.heldKeys = GameCanvasScreen.prevReleased = GameCanvasScreen.keyState = GameCanvasScreen.prevKeyState = 0;
  }

  public static void changeState(int newState, boolean init)
  {
    int oldId = HudPainter.currentSlot;
    GameCanvasScreen.previousState = GameCanvasScreen.state;
    GameCanvasScreen.state = newState;
    GameCanvasScreen.stateTicks = 0;
    clearFrameFlags();
    if (GameCanvasScreen.state == 20)
    {
      GameStateHelper.saveFlags();
    }
    else if (GameCanvasScreen.state == 5)
    {
      GameStateHelper.allocFlags();
    }
    GameStateHelper.clearFlags();
    if ((GameCanvasScreen.previousState == 5) || ((GameCanvasScreen.previousState == 9) && (getActiveSession().selected != null)))
    {
      GameCanvasScreen.selectionMode = -1;
    }
    else
    {
      GameCanvasScreen.selectionMode = 0;
    }
    if (HudPainter.scrollOverflow)
    {
      HudPainter.scrollOverflow = false;
    }
    stateInit:
    if (init)
    {
    switch (GameCanvasScreen.state)
    {
    case 2:
      GameStateHelper.loadResources();
      HudPainter.drawEnabled = true;
      HudPainter.prepareSprite(0, false);
      break stateInit;
    case 22:
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.paused = true;
      GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.turnTimer = GameCanvasScreen.turnCounter = 0;
      break stateInit;
    case 31:
      GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshMap = (GameCanvasScreen.refreshStats = true);
      GameCanvasScreen.coinCount = (GameCanvasScreen.progress = 0);
      HudPainter.freeSlotCount = InventoryManager.countFreeSlots(HudPainter.currentCategory);
      HudPainter.currentSlot = 16;
      HudPainter.columnCount = (HudPainter.freeSlotCount % 4 == 0 ? HudPainter.freeSlotCount / 4 : HudPainter.freeSlotCount / 4 + 1);
      if (HudPainter.columnCount > 2)
      {
        HudPainter.textHeight = (HudPainter.columnCount % 2 == 0 ? HudPainter.columnCount + 2 : HudPainter.columnCount + 1);
      }
      else if (HudPainter.columnCount == 2)
      {
        HudPainter.textHeight = 2;
      }
      else
      {
        HudPainter.textHeight = 0;
      }
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.paused = true;
      PageScheduler.activateMapped(30, 1);
      break stateInit;
    case 32:
      GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.loadStep = true;
      requestRedraw();
      GameCanvasScreen.paused = true;
      InventoryManager.toggleMode();
      HudPainter.refreshSprite(12, false);
      break stateInit;
    case 35:
      if (!Quest.questActive)
        GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.loadStep = true;
      GameCanvasScreen.coinCount = 0;
      HudPainter.currentSlot = 13;
      HudPainter.drawEnabled = true;
      HudPainter.cursorCount = 10;
      HudPainter.currentSlot = 13;
      HudPainter.detailsVisible = false;
      requestRedraw();
      GameCanvasScreen.paused = true;
      PageScheduler.deactivate(0);
      break stateInit;
    case 36:
      GameCanvasScreen.refreshPanel = (GameCanvasScreen.refreshStats = true);
      GameCanvasScreen.loadStep = true;
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.paused = true;
      break stateInit;
    case 38:
      GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.loadStep = true;
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.paused = true;
      AppFlow.resetStage();
      PageScheduler.activateMapped(30, 1);
      break stateInit;
    case 13:
      GameCanvasScreen.loadStep = true;
      HudPainter.drawEnabled = true;
      break stateInit;
    case 9:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = true;
      if (!Quest.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      GameCanvasScreen.coinCount = (GameCanvasScreen.progress = 0);
      HudPainter.frameCounter2 = 11;
      HudPainter.currentSlot = 20;
      HudPainter.evenColumn = HudPainter.frameCounter2 % 2 == 0 ? 1 : 0;
      HudPainter.cursorCount = (HudPainter.frameCounter2 % 4 == 0 ? HudPainter.frameCounter2 / 4 : HudPainter.frameCounter2 / 4 + 1);
      if (HudPainter.cursorCount > 2)
      {
        HudPainter.columnCount2 = (HudPainter.cursorCount % 2 == 0 ? HudPainter.cursorCount + 2 : HudPainter.cursorCount + 1);
      }
      else
      {
        HudPainter.columnCount2 = 2;
      }
      HudPainter.detailsVisible = false;
      HudPainter.drawEnabled = true;
      HudPainter.lastItemY = GameLayout.bannerY;
      HudPainter.lastItemX = GameLayout.bannerX;
      requestRedraw();
      GameCanvasScreen.paused = true;
      PageScheduler.activateMapped(30, 1);
      break stateInit;
    case 17:
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshCounters = GameCanvasScreen.skipSave = true;
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.paused = true;
      break stateInit;
    case 27:
      HudPainter.drawEnabled = true;
      HudPainter.currentSlot = 5;
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshCounters = GameCanvasScreen.refreshPanel = true;
      HudPainter.checkLayerHit(17, 0, 0, 1, false);
      break stateInit;
    case 4:
      HudPainter.drawEnabled = true;
      PageScheduler.schedule(14, 1, false);
      HudPainter.prepareSprite(12, false);
      break stateInit;
    case 18:
      HudPainter.refreshSprite(12, false);
      GameCanvasScreen.carrying2 = true;
      break stateInit;
    case 19:
      GameCanvasScreen.bossPending = true;
      break stateInit;
    case 25:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshPanel = GameCanvasScreen.refreshMap = true;
      GameCanvasScreen.refreshCounters = false;
      GameStateHelper.resetState();
      break stateInit;
    case 33:
      if (!Quest.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      GameCanvasScreen.loadStep = true;
      HudPainter.prepareSprite(25, false);
      HudPainter.keyRepeat = 1;
      HudPainter.drawEnabled = true;
      GameCanvasScreen.redrawNeeded = true;
      break stateInit;
    case 34:
      HudPainter.prepareSprite(31, false);
      HudPainter.drawEnabled = true;
      GameCanvasScreen.redrawNeeded = true;
      if (!Quest.questActive)
      {
        SaveManager.saveCurrentSlot();
      }
      break stateInit;
    case 37:
      break;
    case 30:
      if (Quest.questActive)
      {
        GameCanvasScreen.skipSave = true;
      }
      GameCanvasScreen.loadStep = true;
      break;
    case 28:
      GameCanvasScreen.loadPhase = 1;
      if (!HudPainter.paused)
      {
        for (int i = 0; i < 68; i++) {
          GameCanvasScreen.savedOffsets[i] = SpriteFactory.sprites[i];
        }
        if (GameCanvasScreen.activeScreen != 10000)
        {
          GameCanvasScreen.secondarySession = null;
          GameCanvasScreen.bossPending = false;
        }
        GameCanvasScreen.loadedAssets[0] = GameCanvasScreen.assetLoader.loadAsset(6);
        GameCanvasScreen.loadedAssets[1] = GameCanvasScreen.assetLoader.loadAsset(23);
        DialogManager.setupView(null, GameCanvasScreen.loadedAssets[1], GameCanvasScreen.loadedAssets[0]);
        if (!Quest.questActive)
        {
          SaveManager.saveCurrentSlot();
        }
        resetGame();
        HudPainter.resetState();
        DialogManager.showDialog(MapScreenController.getString(11308), 0);
      }
      else
      {
        DialogManager.finishLoad();
      }
      break stateInit;
    case 20:
      GameCanvasScreen.loadStep = true;
      HudPainter.fadeLevel = 255;
      if (3 != HudPainter.focusId)
      {
        HudPainter.prepareSprite(16, true);
      }
      if (GameCanvasScreen.previousState == 18)
      {
        GameCanvasScreen.cursorDir = 0;
      }
      else if (GameCanvasScreen.previousState == 13)
      {
        GameCanvasScreen.cursorDir = -1;
      }
      else
      {
        GameCanvasScreen.savedCounter = GameCanvasScreen.progress;
        GameCanvasScreen.cursorDir = 1;
      }
      break stateInit;
    case 29:
      HudPainter.prepareSprite(21, false);
      HudPainter.drawEnabled = true;
      HudPainter.checkLayerHit(21, 0, 0, 1, false);
      break stateInit;
    case 39:
      if (!Quest.questActive)
      {
        GameCanvasScreen.loadStep = true;
      }
    case 40:
      if (!Quest.questActive)
      {
        GameCanvasScreen.refreshHeader = true;
      }
      AppFlow.startGame();
      requestRedraw();
      GameCanvasScreen.paused = true;
      HudPainter.refreshSprite(12, false);
      if ((!GameCanvasScreen.pendingBonus) || (PageScheduler.isActive(0))) break stateInit;
      GameCanvasScreen.pendingBonus = false;
      PageScheduler.activateMapped(10, 1);
      break stateInit;
    case 12:
      HudPainter.refreshSprite(12, false);
      GameCanvasScreen.carrying2 = true;
      GameCanvasScreen.carrying = GameCanvasScreen.savedCarrying;
      HudPainter.drawEnabled = true;
      break stateInit;
    case 26:
      GameCanvasScreen.refreshMap = GameCanvasScreen.forceReplay = true;
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.pendingState = 27;
      GameCanvasScreen.pendingStateStep = 0;
      break stateInit;
    case 5:
      PageScheduler.deactivateAll();
      HudPainter.menuCache = null;
      if ((GameCanvasScreen.previousState == 18) || (GameCanvasScreen.previousState == 12))
      {
        TileMap.allocLayer(0,true);
        GameCanvasScreen.mainSession = null;
        TileList.resetTileLists();
        SpriteFactory.clearUnused();
      }
      if (4 != GameCanvasScreen.previousState)
      {
        HudPainter.prepareSprite(12, false);
      }
      GameCanvasScreen.lastTick = -1;
      GameCanvasScreen.pendingActions = 0;
      HudPainter.drawEnabled = true;
      ByteIo.setSeed(System.currentTimeMillis());
      Paintable.pageTable[1][0] = ByteIo.randomInt(0, 10) % 2 == 0 ? 0 : 1;
      GameCanvasScreen.randomSeed = Paintable.pageTable[1][0];
      HudPainter.frameCounter = 4;
      HudPainter.frameCounter = 0;
      GameCanvasScreen.carrying = false;
      GameCanvasScreen.vehicleMounted = false;
      break stateInit;
    case 3:
      GameCanvasScreen.loadStep = true;
      ByteIo.loadResource("/3");
      GameCanvasScreen.spriteFrame = 0;
      MapScreenController.loadSprite(0);
      ByteIo.closeResource();
      if (null == HudPainter.backImage)
      {
        ByteIo.loadResource("/4");
        int len = 1;
        byte[] data = ByteIo.readBytes(len);
        try
        {
          HudPainter.backImage = Image.createImage(new ByteArrayInputStream(data));
        }

        catch (Exception e)
        {
        }
        ByteIo.closeResource();
      }
      HudPainter.drawEnabled = true;
      HudPainter.prepareSprite(20, false);
      PageScheduler.running = false;
      MessageSwitch.screenState = GameLayout.gaugeStep;
      break stateInit;
    case 14:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshCounters = GameCanvasScreen.refreshPanel = true;
      HudPainter.drawEnabled = true;
      HudPainter.frameCounter = 0;
      if (Quest.questActive)
      {
        GameCanvasScreen.carrying = false;
      }
      GameCanvasScreen.savedCarrying = GameCanvasScreen.carrying;
      GameCanvasScreen.carrying = false;
      if ((GameCanvasScreen.previousState == 29) || (GameCanvasScreen.previousState == 26) || (GameCanvasScreen.previousState == 27))
      {
        if (GameCanvasScreen.questMode)
        {
          if (Quest.questActive)
          {
            GameCanvasScreen.selectedIndex = 0;
            HudPainter.currentSlot = GameCanvasScreen.slotsMain[GameCanvasScreen.selectedIndex];
            HudPainter.checkLayerHit(13, 0, 0, 1, false);
          }
          else if (GameCanvasScreen.secondaryMode)
          {
            GameCanvasScreen.selectedIndex = 0;
            HudPainter.currentSlot = GameCanvasScreen.slotsSecondary[GameCanvasScreen.selectedIndex];
            HudPainter.checkLayerHit(19, 0, 0, 1, false);
          }
          else
          {
            GameCanvasScreen.selectedIndex = 0;
            HudPainter.currentSlot = GameCanvasScreen.slotsQuest[GameCanvasScreen.selectedIndex];
            HudPainter.checkLayerHit(18, 0, 0, 1, false);
          }
        }
        else
        {
          GameCanvasScreen.selectedIndex = 0;
          HudPainter.currentSlot = GameCanvasScreen.slotsMain[GameCanvasScreen.selectedIndex];
          HudPainter.checkLayerHit(13, 0, 0, 1, false);
        }
      }
      else
      {
        requestRedraw();
        GameCanvasScreen.paused = true;
      }
      HudPainter.hoverId = -1;
      PageScheduler.deactivateAll();
      PageScheduler.activateMapped(30, 1);
      GameCanvasScreen.selectedIndex = 0;
      break stateInit;
    default:
      break stateInit;
    }

    // only states 30 and 37 leave the switch without skipping this setup
    if (GameCanvasScreen.previousState != 17)
    {
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.paused = true;
      MenuLayout.rebuild();
      HudPainter.refreshSprite(12, false);
    }
    }

    switch (GameCanvasScreen.state)
    {
    case 3:
      GameCanvasScreen.loadStep = true;
      break;
    case 9:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = true;
      if (!Quest.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      break;
    case 13:
      GameCanvasScreen.loadStep = true;
      break;
    case 14:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshCounters = GameCanvasScreen.refreshPanel = true;
      break;
    case 17:
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshCounters = GameCanvasScreen.skipSave = true;
      break;
    case 20:
      GameCanvasScreen.loadStep = true;
      break;
    case 22:
      GameCanvasScreen.refreshPanel = true;
      break;
    case 25:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshPanel = GameCanvasScreen.refreshMap = true;
      GameCanvasScreen.refreshCounters = false;
      break;
    case 26:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshPanel = true;
      break;
    case 27:
      HudPainter.drawEnabled = true;
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.loadStep = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshCounters = GameCanvasScreen.refreshPanel = true;
      break;
    case 30:
    case 37:
      if (Quest.questActive)
      {
        GameCanvasScreen.skipSave = true;
      }
      break;
    case 31:
      GameCanvasScreen.refreshPanel = GameCanvasScreen.loadStep = GameCanvasScreen.refreshMap = GameCanvasScreen.refreshStats = true;
      break;
    case 32:
      GameCanvasScreen.refreshPanel = GameCanvasScreen.loadStep = true;
      break;
    case 33:
      if (!Quest.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      GameCanvasScreen.loadStep = true;
      break;
    case 35:
      if (!Quest.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      GameCanvasScreen.loadStep = true;
      break;
    case 36:
      GameCanvasScreen.refreshPanel = GameCanvasScreen.refreshStats = GameCanvasScreen.loadStep = true;
      break;
    case 38:
      GameCanvasScreen.refreshPanel = GameCanvasScreen.loadStep = true;
      break;
    case 39:
    case 40:
      if (!Quest.questActive)
      {
        GameCanvasScreen.refreshHeader = true;
        GameCanvasScreen.loadStep = true;
      }
      break;
    default:
      break;
    }

    if (oldId != HudPainter.currentSlot)
      GameCanvasScreen.stateChanged = true;
  }

  public static void refreshView()
  {
    PageScheduler.tick();
  }

  public static void requestRedraw()
  {
    GameCanvasScreen.redrawNeeded = true;
    GameCanvasScreen.actionIndex = 0;
  }

  public static void restoreStage() {
    GameCanvasScreen.selectedSlot = GameCanvasScreen.stageTable[(GameCanvasScreen.sLevel - 1)];
  }

  public static void showIntroScreens()
  {
    HudPainter.releaseLayer(2);
    HudPainter.releaseLayer(3);
  }

  static void resetGame()
  {
    TileMap.allocLayer(0,true);
    showHud();
    refreshView();
    showIntroScreens();
    showResultMenus();
    showPauseMenu();
    GameCanvasScreen.mainSession = null;
    TileList.resetTileLists();
    SpriteFactory.reset();
  }

  public static void showPauseMenu()
  {
    HudPainter.releaseLayer(14);
  }

  public static BuildingGrid getActiveSession()
  {
    return GameCanvasScreen.activeScreen == 10000 ? GameCanvasScreen.mainSession : GameCanvasScreen.secondarySession;
  }

  static void accumulateTime()
  {
    if (((GameCanvasScreen.state != 8) && (GameCanvasScreen.state != 9) && (GameCanvasScreen.state != 10) && (GameCanvasScreen.state != 11) && (GameCanvasScreen.state != 12) && (GameCanvasScreen.state != 17) && (GameCanvasScreen.state != 18) && (GameCanvasScreen.state != 19) && (GameCanvasScreen.state != 22) && (GameCanvasScreen.state != 23) && (GameCanvasScreen.state != 24) && (GameCanvasScreen.state != 30) && (GameCanvasScreen.state != 37) && (GameCanvasScreen.state != 31) && (GameCanvasScreen.state != 35) && (GameCanvasScreen.state != 38)) || (MessageSwitch.transitioning) || ((GameCanvasScreen.state == 13) && ((GameCanvasScreen.subState == 4) || (GameCanvasScreen.subState == 6))) || ((Quest.questActive) && (Quest.currentQuest[2] == 0)))
      return;
    GameCanvasScreen.tickCount += 1L;
  }

  public static void clearSession()
  {
    HudPainter.resetState();
    GameCanvasScreen.sessionActive = false;
    GameCanvasScreen.secondarySession = (GameCanvasScreen.mainSession = null);
    TargetTracker.completedCount = 0;
    GameCanvasScreen.bossSlot = -1;
    GameCanvasScreen.bossHits = (GameCanvasScreen.bossTimer = GameCanvasScreen.bossCount = 0);
    HudPainter.hudX = 0;
  }

  public static void initCounters()
  {
    GameCanvasScreen.score = (GameCanvasScreen.elapsedMillis = GameCanvasScreen.level = 0);
    GameCanvasScreen.bonusTime = GameCanvasScreen.bonusLevel = GameCanvasScreen.bonusAccum = 0L;
    if (!GameCanvasScreen.cacheLoaded)
    {
      GameCanvasScreen.trackTable = new int[7][100];
    }
    GameCanvasScreen.trackCounts = new int[7];
    GameCanvasScreen.collectingItems = false;
  }

  public static void setSelection(int x, int y, int w, int h)
  {
    GameCanvasScreen.selectX = x;
    GameCanvasScreen.selectY = y;
    GameCanvasScreen.selectW = w;
    GameCanvasScreen.selectH = h;
    GameCanvasScreen.redrawNeeded = true;
  }

  static void advanceFrameFlags()
  {
    if (GameCanvasScreen.blockInput > 0)
    {
      GameCanvasScreen.blockInput -= 1;
      return;
    }
    GameCanvasScreen.prevKeyState = GameCanvasScreen.keyState;
    GameCanvasScreen.pressedKeys = GameCanvasScreen.heldKeys;
    GameCanvasScreen.prevReleased = GameCanvasScreen.releasedKeys;
    GameCanvasScreen.releasedKeys = 0;
    GameCanvasScreen.heldKeys = 0;
    GameCanvasScreen.keyState |= GameCanvasScreen.pressedKeys;
    GameCanvasScreen.keyState &= (GameCanvasScreen.prevReleased ^ 0xFFFFFFFF);
  }

  protected static void clearFrameFlags()
  {
    GameCanvasScreen.prevKeyState = GameCanvasScreen.pressedKeys = GameCanvasScreen.prevReleased = GameCanvasScreen.releasedKeys = GameCanvasScreen.heldKeys = GameCanvasScreen.keyState = 0;

    GameCanvasScreen.keyState = 0;
  }

  public static int[] removeFromArray(int val, int[] ht) {
    boolean found = false;
    int z = 0;

    int[] nt = new int[ht.length - 1];
    for (int i = 0; i < ht.length; i++)
    {
      if (ht[i] == val)
      {
        found = true; i++;
      }
      if (z >= nt.length) {
        break;
      }
      nt[(z++)] = ht[i];
    }
    return found ? nt : ht;
  }

  public static void updateState()
  {
    switch (GameCanvasScreen.state)
    {
    case 9:
      GameCanvasScreen.actionIndex = -1;
      if (!HudPainter.prepareSpriteFrom(4, true, GameCanvasScreen.actionIndex))
        break;
      HudPainter.checkLayerHit(4, 0, 0, 1, true);
      if (Quest.questActive)
      {
        HudPainter.currentSlot += 1;
        HudPainter.checkLayerHit(4, 0, 0, 1, true);
        GameCanvasScreen.coinCount = 1;
        HudPainter.currentSlot = 30;
        HudPainter.checkLayerHit(4, 0, 0, 1, false);
      }
      if ((GameCanvasScreen.tutorialStep == 1) && (!Quest.questActive))
      {
        int questPos = TargetTracker.getActiveTargetId();
        if (questPos > -1)
        {
          int group = questPos / 100;
          int offset = questPos % 100;
          int stepCount = 0;
          switch (group)
          {
          case 0:
            GameCanvasScreen.coinCount = 1;
            GameCanvasScreen.boostTicks = 20;
            break;
          case 5:
            HudPainter.currentSlot += 1;
            HudPainter.checkLayerHit(4, 0, 0, 1, true);
            GameCanvasScreen.coinCount = 1;
            GameCanvasScreen.boostTicks = 21;
            break;
          case 3:
            HudPainter.currentSlot += 1;
            HudPainter.checkLayerHit(4, 0, 0, 1, true);
            HudPainter.currentSlot += 1;
            HudPainter.checkLayerHit(4, 0, 0, 1, true);
            HudPainter.currentSlot += 1;
            HudPainter.checkLayerHit(4, 0, 0, 1, true);
            HudPainter.currentSlot += 1;
            HudPainter.checkLayerHit(4, 0, 0, 1, true);
            GameCanvasScreen.coinCount = 1;
            GameCanvasScreen.boostTicks = 24;
          case 1:
          case 2:
          case 4:
          }
          for (; stepCount < offset / 4; stepCount++)
          {
            HudPainter.currentSlot = 13;
            GameCanvasScreen.progress += 2;
            HudPainter.checkLayerHit(4, 0, 0, 1, true);
          }
          int remainder = offset;
          if (stepCount > 0)
            remainder %= 4;
          switch (remainder)
          {
          case 0:
            HudPainter.currentSlot = 30;
            break;
          case 1:
            HudPainter.currentSlot = 35;
            break;
          case 2:
            HudPainter.currentSlot = 40;
            GameCanvasScreen.coinCount = 2;
            break;
          case 3:
            HudPainter.currentSlot = 45;
            GameCanvasScreen.coinCount = 2;
          }

          HudPainter.checkLayerHit(4, 0, 0, 1, false);
        }
      }
      GameCanvasScreen.paused = false;
      break;
    case 13:
      GameCanvasScreen.actionIndex = -1;
      if (!HudPainter.prepareSpriteFrom(7, true, GameCanvasScreen.actionIndex))
        break;
      PageScheduler.deactivateAll();
      GameCanvasScreen.paused = false;
      break;
    case 14:
      GameCanvasScreen.actionIndex = -1;
      if (GameCanvasScreen.questMode)
      {
        if (Quest.questActive)
        {
          if (!HudPainter.prepareSpriteFrom(13, true, GameCanvasScreen.actionIndex)) {
            break;
          }
          HudPainter.prepareSprite(17, false);
          HudPainter.prepareSprite(21, false);
          HudPainter.currentSlot = GameCanvasScreen.slotsMain[GameCanvasScreen.selectedIndex];
          HudPainter.checkLayerHit(13, 0, 0, 1, false);
          GameCanvasScreen.paused = false;
        }
        else if (GameCanvasScreen.secondaryMode)
        {
          if (!HudPainter.prepareSpriteFrom(19, true, GameCanvasScreen.actionIndex)) {
            break;
          }
          HudPainter.prepareSprite(17, false);
          HudPainter.prepareSprite(21, false);
          HudPainter.currentSlot = GameCanvasScreen.slotsSecondary[GameCanvasScreen.selectedIndex];
          HudPainter.checkLayerHit(19, 0, 0, 1, false);
          GameCanvasScreen.paused = false;
        }
        else
        {
          if (!HudPainter.prepareSpriteFrom(18, true, GameCanvasScreen.actionIndex)) {
            break;
          }
          HudPainter.prepareSprite(17, false);
          HudPainter.prepareSprite(21, false);
          HudPainter.currentSlot = GameCanvasScreen.slotsQuest[GameCanvasScreen.selectedIndex];
          HudPainter.checkLayerHit(18, 0, 0, 1, false);
          GameCanvasScreen.paused = false;
        }

      }
      else
      {
        if (!HudPainter.prepareSpriteFrom(13, true, GameCanvasScreen.actionIndex))
          break;
        HudPainter.prepareSprite(17, false);
        HudPainter.prepareSprite(21, false);
        HudPainter.currentSlot = GameCanvasScreen.slotsMain[GameCanvasScreen.selectedIndex];
        HudPainter.checkLayerHit(13, 0, 0, 1, false);
        GameCanvasScreen.paused = false;
      }
      break;
    case 31:
      GameCanvasScreen.actionIndex = -1;
      if (!HudPainter.prepareSpriteFrom(23, true, GameCanvasScreen.actionIndex))
        break;
      HudPainter.checkLayerHit(23, 0, 0, 1, true);
      GameCanvasScreen.paused = false;
      break;
    case 39:
    case 32:
      GameCanvasScreen.actionIndex = -1;
      GameCanvasScreen.paused = false;
      break;
    case 37:
      GameCanvasScreen.actionIndex = -1;
      if (!GameCanvasScreen.waitingConfirm)
      {
        GameCanvasScreen.waitingConfirm = true;
      }
      else
      {
        GameCanvasScreen.paused = false;
        HudPainter.drawEnabled = true;
        GameCanvasScreen.waitingConfirm = false;
      }
      break;
    case 30:
      GameCanvasScreen.actionIndex = -1;
      if (!GameCanvasScreen.waitingConfirm)
      {
        GameCanvasScreen.waitingConfirm = true;
      }
      else
      {
        GameCanvasScreen.paused = false;
        HudPainter.drawEnabled = true;
        GameCanvasScreen.waitingConfirm = false;
      }
      break;
    case 35:
      GameCanvasScreen.actionIndex = -1;
      if (!HudPainter.prepareSpriteFrom(28, true, GameCanvasScreen.actionIndex))
        break;
      HudPainter.checkLayerHit(28, 0, 0, 1, false);
      GameCanvasScreen.paused = false;
      HudPainter.drawEnabled = true;
      break;
    case 36:
      GameCanvasScreen.actionIndex = -1;
      GameCanvasScreen.paused = false;
      HudPainter.drawEnabled = true;
      break;
    case 38:
      int actionId = 30;
      GameCanvasScreen.actionIndex = -1;
      if (!HudPainter.prepareSpriteFrom(actionId, true, GameCanvasScreen.actionIndex))
        break;
      GameCanvasScreen.paused = false;
      HudPainter.drawEnabled = true;
      break;
    case 17:
      GameCanvasScreen.actionIndex = -1;
      if (!HudPainter.prepareSpriteFrom(11, false, GameCanvasScreen.actionIndex))
        break;
      GameCanvasScreen.paused = false;
      break;
    case 22:
      GameCanvasScreen.actionIndex = -1;
      if (!HudPainter.prepareSpriteFrom(15, false, GameCanvasScreen.actionIndex))
        break;
      GameCanvasScreen.cursorState = GameCanvasScreen.cursorStart;
      if (GameCanvasScreen.hasDynamicCursor)
      {
        ((ByteIo) GloftKLMP.game).applyEntry(((ByteIo) GloftKLMP.game).entryAt(GameCanvasScreen.cursorSource));
        int item = ((ByteIo) GloftKLMP.game).currentEntryType();
        GameCanvasScreen.filledCount = TurnController.countFilledSlots();
        if ((item == 2) || (item == 8))
        {
          GameCanvasScreen.cursorState = 5;
          HudPainter.focusId = -1;
        }
      }
      else
      {
        for (int i = 0; i < 4; i++)
        {
          GameCanvasScreen.cursorSlots[i] = GameCanvasScreen.cursorDefaults[i];
        }
      }
      switch (HudPainter.focusId)
      {
      case 0:
        GameCanvasScreen.cursorState = 2;
        break;
      case 1:
        GameCanvasScreen.cursorState = 1;
      }

      HudPainter.focusId = -1;
      GameCanvasScreen.paused = false;
      break;
    }
  }

  public static void showResultMenus()
  {
    HudPainter.releaseLayer(18);
    HudPainter.releaseLayer(19);
    HudPainter.releaseLayer(17);
  }

  public static void initDefaults()
  {
    GameCanvasScreen.maxGold = 2500;
    GameCanvasScreen.maxHealth = 10;
    GameCanvasScreen.maxTime = 200;
    GameCanvasScreen.scoreBase = 0;
    GameCanvasScreen.startHealth = 10;
    GameCanvasScreen.sLevel = 1;
    ByteIo.log("s_level=" + GameCanvasScreen.sLevel);
    GameCanvasScreen.startScore = 0;
    GameCanvasScreen.startTime = 500;
    GameCanvasScreen.startCoins = 0;
    GameCanvasScreen.startGems = 0;
    GameCanvasScreen.startBonus = 0;
    restoreStage();
  }
}
