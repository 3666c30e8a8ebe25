/*
 * Runs the game's screen state machine and its per-frame key masks, keeping all state in static
 * fields on GameCanvasScreen and HudPainter. changeState records the previous state, clears input,
 * runs optional per-state entry setup and then re-applies refresh flags. leaveState releases the
 * boards that entering a state created. Entry usually sets pause, and updateState later builds the
 * screen's boards and clears pause once createSprites reports success. advanceFrameFlags moves
 * buffered key presses into the pressed, released and held masks, getPressedKeyCode reads them,
 * and smaller helpers reset sessions, counters and starting values.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class GameController
{
  /**
   * Tests the pressed mask against six two-bit masks in a fixed order and returns the code for the
   * first match, or 0 when none match. The order matters when several keys arrive in one frame:
   * 0x1040 matches 0x1010 first and gives 23, although its 0x40 bit alone would give 24.
   */
  static int getPressedKeyCode()
  {
    if ((GameCanvasScreen.keysPressed & 0x1010) != 0)
    {
      return 23;
    }

    if ((GameCanvasScreen.keysPressed & 0x2040) != 0)
    {
      return 24;
    }

    if ((GameCanvasScreen.keysPressed & 0x10000) != 0)
    {
      return 26;
    }

    if ((GameCanvasScreen.keysPressed & 0x4020) != 0)
    {
      return 25;
    }

    if ((GameCanvasScreen.keysPressed & 0x900) != 0)
    {
      return 32;
    }

    if ((GameCanvasScreen.keysPressed & 0x404) != 0)
    {
      return 21;
    }

    return 0;
  }

  /**
   * Undoes what entering the given state set up. Input masks are cleared, the selection goes back
   * to the full screen width by the view height, and the boards built on entry are released. The
   * states listed at the end of the switch get only those first two steps.
   */
  public static void leaveState(int state)
  {
    clearFrameFlags();
    setSelection(0,0,GameSettings.screenWidth,
      GameLayout.viewHeight);
    switch (state)
    {
    case 2:
      // Pairs with the createSprites(0, false) call made on entering state 2.
      HudPainter.unloadLayout(0, true);
      return;
    case 3:
      // Board 20 is the one changeState builds on entering state 3.
      HudPainter.releaseBoards(20);
      return;
    case 4:
      // Entering state 3 decodes the image only when backImage is null, so clearing it here makes
      // the next entry decode it again.
      if (HudPainter.backImage != null)
      {
        HudPainter.backImage = null;
      }
      return;
    case 5:
      // Board 12 is built on entering state 5 unless the previous state was 4.
      HudPainter.releaseBoards(12);
      return;
    case 9:
      // Board 4 is the one updateState builds for state 9.
      HudPainter.releaseBoards(4);
      return;
    case 14:
      // Uses the same three-way test that updateState uses to build the state-14 menu, so the
      // board released matches the one built: 13 under a quest or without social, 19 with friends,
      // and 18 otherwise.
      if (GameCanvasScreen.socialEnabled)
      {
        if (QuestManager.questActive)
        {
          HudPainter.releaseBoards(13);
        }
        else if (GameCanvasScreen.friendsEnabled)
        {
          HudPainter.releaseBoards(19);
        }
        else
        {
          HudPainter.releaseBoards(18);
        }
      }
      else
      {
        HudPainter.releaseBoards(13);
      }
      // Boards 17 and 21 are built with every state-14 menu variant, so they are released
      // whichever branch ran.
      HudPainter.releaseBoards(17);
      HudPainter.releaseBoards(21);
      return;
    case 17:
      HudPainter.releaseBoards(11);
      return;
    case 20:
      // Board 16 is built on entering state 20 only when focusId is not 3, and the same test keeps
      // release in step with creation. restoreFlags pairs with the saveFlags call made on entry.
      if (3 != HudPainter.focusId)
      {
        HudPainter.releaseBoards(16);
      }
      GameStateHelper.restoreFlags();
      return;
    case 22:
      HudPainter.releaseBoards(15);
      return;
    case 27:
      // Resets the slot that entering state 27 set to 5.
      HudPainter.currentSlot = 0;
      return;
    case 30:
    case 37:
      // States 30 and 37 share boards 22 and 24.
      HudPainter.releaseBoards(22);
      HudPainter.releaseBoards(24);
      return;
    case 31:
      HudPainter.releaseBoards(23);
      return;
    case 32:
      HudPainter.releaseBoards(27);
      HudPainter.releaseBoards(9);
      return;
    case 33:
      HudPainter.releaseBoards(25);
      return;
    case 35:
      HudPainter.releaseBoards(28);
      return;
    case 36:
      HudPainter.releaseBoards(29);
      return;
    case 38:
      HudPainter.releaseBoards(30);
      return;
    case 39:
      HudPainter.releaseBoards(26);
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

  /**
   * Board 13 is the state-14 menu board used under a quest or without social. resetGame also
   * releases it.
   */
  public static void releaseGameMenuBoards()
  {
    HudPainter.releaseBoards(13);
  }

  /**
   * Blocks input for at least pause frames. blockInput becomes the larger of the two values, so a
   * shorter pause never shortens an existing block: blockInput 3 with pause 1 stays 3, and pause 5
   * raises it to 5. All six masks, buffers included, are zeroed so that nothing from before the
   * block is promoted after it.
   */
  static void resetTurnState(int pause)
  {
    GameCanvasScreen.blockInput = pause > GameCanvasScreen.blockInput ? pause : GameCanvasScreen.blockInput;
    GameCanvasScreen.keysPressed = GameCanvasScreen.keysReleasedBuffer = GameCanvasScreen.keysPressedBuffer = GameCanvasScreen.keysReleased = GameCanvasScreen.keysHeld = GameCanvasScreen.keysPrevious = 0;
  }

  /**
   * Switches to newState and, when init is true, runs that state's entry setup. The second switch
   * re-applies refresh flags whether or not init ran. Clearing input first keeps keys from the old
   * screen from acting on the new one.
   */
  public static void changeState(int newState, boolean init)
  {
    int oldId = HudPainter.currentSlot;
    GameCanvasScreen.previousState = GameCanvasScreen.state;
    GameCanvasScreen.state = newState;
    GameCanvasScreen.stepCounter = 0;
    clearFrameFlags();
    // Flags are saved before clearFlags wipes them so that leaving state 20 can restore them.
    // State 5 allocates its flags before the clear.
    if (GameCanvasScreen.state == 20)
    {
      GameStateHelper.saveFlags();
    }
    else if (GameCanvasScreen.state == 5)
    {
      GameStateHelper.allocFlags();
    }
    GameStateHelper.clearFlags();
    // The right side reads the active session only when the previous state was 9, so that session
    // must be non-null in that case.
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
    // A break stateInit jumps past the shared setup after the switch, while a plain break reaches
    // it.
    stateInit:
    if (init)
    {
    switch (GameCanvasScreen.state)
    {
    case 2:
      GameStateHelper.loadResources();
      HudPainter.drawEnabled = true;
      HudPainter.createSprites(0, false);
      break stateInit;
    case 22:
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.pause = true;
      GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.turnTimer = GameCanvasScreen.turnCounter = 0;
      break stateInit;
    case 31:
      GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshMap = (GameCanvasScreen.refreshStats = true);
      GameCanvasScreen.listLevel = (GameCanvasScreen.listIndex = 0);
      HudPainter.categoryItemCount = InventoryManager.countFilledSlots(HudPainter.currentCategory);
      HudPainter.currentSlot = 16;
      // The column count is the item count divided by four, rounded up: 9 items give 2, plus 1 for
      // the remainder, so 3 columns.
      HudPainter.columnCount = (HudPainter.categoryItemCount % 4 == 0 ? HudPainter.categoryItemCount / 4 : HudPainter.categoryItemCount / 4 + 1);
      // With more than two columns, the last list index is the even number one or two past the
      // count: 3 columns give 4 and 4 columns give 6. Two columns give 2, and zero or one column
      // gives 0.
      if (HudPainter.columnCount > 2)
      {
        HudPainter.categoryLastListIndex = (HudPainter.columnCount % 2 == 0 ? HudPainter.columnCount + 2 : HudPainter.columnCount + 1);
      }
      else if (HudPainter.columnCount == 2)
      {
        HudPainter.categoryLastListIndex = 2;
      }
      else
      {
        HudPainter.categoryLastListIndex = 0;
      }
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.pause = true;
      PageScheduler.activateMapped(30, 1);
      break stateInit;
    case 32:
      GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.refreshAll = true;
      requestRedraw();
      GameCanvasScreen.pause = true;
      InventoryManager.toggleMode();
      HudPainter.unloadLayout(12, false);
      break stateInit;
    case 35:
      if (!QuestManager.questActive)
        GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.refreshAll = true;
      GameCanvasScreen.listLevel = 0;
      HudPainter.currentSlot = 13;
      HudPainter.drawEnabled = true;
      HudPainter.cursorCount = 10;
      HudPainter.currentSlot = 13;
      HudPainter.detailsVisible = false;
      requestRedraw();
      GameCanvasScreen.pause = true;
      PageScheduler.deactivate(0);
      break stateInit;
    case 36:
      GameCanvasScreen.refreshPanel = (GameCanvasScreen.refreshStats = true);
      GameCanvasScreen.refreshAll = true;
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.pause = true;
      break stateInit;
    case 38:
      GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.refreshAll = true;
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.pause = true;
      GameFlow.resetEnergyShopCursor();
      PageScheduler.activateMapped(30, 1);
      break stateInit;
    case 13:
      GameCanvasScreen.refreshAll = true;
      HudPainter.drawEnabled = true;
      break stateInit;
    case 9:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = true;
      if (!QuestManager.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      GameCanvasScreen.listLevel = (GameCanvasScreen.listIndex = 0);
      HudPainter.groupItemCount = 11;
      HudPainter.currentSlot = 20;
      // With groupItemCount fixed at 11, evenColumn is 0 and cursorCount is 11 / 4 plus 1, so 3.
      // Being above 2 and odd, it makes groupLastListIndex 4.
      HudPainter.evenColumn = HudPainter.groupItemCount % 2 == 0 ? 1 : 0;
      HudPainter.cursorCount = (HudPainter.groupItemCount % 4 == 0 ? HudPainter.groupItemCount / 4 : HudPainter.groupItemCount / 4 + 1);
      if (HudPainter.cursorCount > 2)
      {
        HudPainter.groupLastListIndex = (HudPainter.cursorCount % 2 == 0 ? HudPainter.cursorCount + 2 : HudPainter.cursorCount + 1);
      }
      else
      {
        HudPainter.groupLastListIndex = 2;
      }
      HudPainter.detailsVisible = false;
      HudPainter.drawEnabled = true;
      HudPainter.cursorOffsetY = GameLayout.bannerY;
      HudPainter.cursorOffsetX = GameLayout.bannerX;
      requestRedraw();
      GameCanvasScreen.pause = true;
      PageScheduler.activateMapped(30, 1);
      break stateInit;
    case 17:
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshCounters = GameCanvasScreen.skipSave = true;
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.pause = true;
      break stateInit;
    case 27:
      HudPainter.drawEnabled = true;
      HudPainter.currentSlot = 5;
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshCounters = GameCanvasScreen.refreshPanel = true;
      HudPainter.handleTouch(17, 0, 0, 1, false);
      break stateInit;
    case 4:
      HudPainter.drawEnabled = true;
      PageScheduler.requestIndex(14, 1, false);
      HudPainter.createSprites(12, false);
      break stateInit;
    case 18:
      HudPainter.unloadLayout(12, false);
      GameCanvasScreen.carrying2 = true;
      break stateInit;
    case 19:
      GameCanvasScreen.pendingReturn = true;
      break stateInit;
    case 25:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshPanel = GameCanvasScreen.refreshMap = true;
      GameCanvasScreen.refreshCounters = false;
      GameStateHelper.resetState();
      break stateInit;
    case 33:
      if (!QuestManager.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      GameCanvasScreen.refreshAll = true;
      HudPainter.createSprites(25, false);
      HudPainter.speedUpChoice = 1;
      HudPainter.drawEnabled = true;
      GameCanvasScreen.redrawNeeded = true;
      break stateInit;
    case 34:
      HudPainter.createSprites(31, false);
      HudPainter.drawEnabled = true;
      GameCanvasScreen.redrawNeeded = true;
      if (!QuestManager.questActive)
      {
        SaveManager.saveCurrentSlot();
      }
      break stateInit;
    case 37:
      break;
    case 30:
      if (QuestManager.questActive)
      {
        GameCanvasScreen.skipSave = true;
      }
      GameCanvasScreen.refreshAll = true;
      break;
    case 28:
      GameCanvasScreen.loadStep = 1;
      // quitAfterSave chooses between tearing the game down to the load dialog and only finishing
      // a load.
      if (!HudPainter.quitAfterSave)
      {
        // References to the first 68 sprites are copied into savedSprites before resetGame calls
        // SpriteFactory.reset.
        for (int i = 0; i < 68; i++) {
          GameCanvasScreen.savedSprites[i] = SpriteFactory.sprites[i];
        }
        // Outside cityMode 10000 the visited grid is the active session (see getActiveSession), so
        // it is dropped here along with the pending return.
        if (GameCanvasScreen.cityMode != 10000)
        {
          GameCanvasScreen.visitGrid = null;
          GameCanvasScreen.pendingReturn = false;
        }
        GameCanvasScreen.loadedAssets[0] = SpriteFactory.loadSprite(6);
        GameCanvasScreen.loadedAssets[1] = SpriteFactory.loadSprite(23);
        DialogManager.setupView(null, GameCanvasScreen.loadedAssets[1], GameCanvasScreen.loadedAssets[0]);
        // The save is skipped during a quest, the same as on entering state 34.
        if (!QuestManager.questActive)
        {
          SaveManager.saveCurrentSlot();
        }
        resetGame();
        HudPainter.resetSlots();
        DialogManager.showDialog(MapScreenController.getString(11308), 0);
      }
      else
      {
        DialogManager.finishLoad();
      }
      break stateInit;
    case 20:
      GameCanvasScreen.refreshAll = true;
      HudPainter.popupChoice = 255;
      if (3 != HudPainter.focusId)
      {
        HudPainter.createSprites(16, true);
      }
      // cursorDir depends on which state this one was entered from: 0 after state 18, -1 after
      // state 13, and 1 otherwise. Only the last case stores listIndex in savedCounter.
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
        GameCanvasScreen.savedCounter = GameCanvasScreen.listIndex;
        GameCanvasScreen.cursorDir = 1;
      }
      break stateInit;
    case 29:
      HudPainter.createSprites(21, false);
      HudPainter.drawEnabled = true;
      HudPainter.handleTouch(21, 0, 0, 1, false);
      break stateInit;
    // There is no break here, so state 39 runs its own refresh step and then all of state 40's
    // setup.
    case 39:
      if (!QuestManager.questActive)
      {
        GameCanvasScreen.refreshAll = true;
      }
    case 40:
      if (!QuestManager.questActive)
      {
        GameCanvasScreen.refreshHeader = true;
      }
      GameFlow.stockEventShop();
      requestRedraw();
      GameCanvasScreen.pause = true;
      HudPainter.unloadLayout(12, false);
      // The bonus page is activated only when page 0 is not active. Clearing pendingBonus then
      // makes it fire once; when it is skipped, the flag stays set for a later entry.
      if ((!GameCanvasScreen.pendingBonus) || (PageScheduler.isActive(0))) break stateInit;
      GameCanvasScreen.pendingBonus = false;
      PageScheduler.activateMapped(10, 1);
      break stateInit;
    case 12:
      HudPainter.unloadLayout(12, false);
      GameCanvasScreen.carrying2 = true;
      // Restores the carrying flag that entering state 14 stored in savedCarrying and then
      // cleared.
      GameCanvasScreen.carrying = GameCanvasScreen.savedCarrying;
      HudPainter.drawEnabled = true;
      break stateInit;
    case 26:
      GameCanvasScreen.refreshMap = GameCanvasScreen.forceReplay = true;
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshPanel = true;
      GameCanvasScreen.pageCount = 27;
      GameCanvasScreen.pageIndex = 0;
      break stateInit;
    case 5:
      PageScheduler.deactivateAll();
      HudPainter.message = null;
      // Arriving from state 18 or 12 frees the map layer, the home grid, the tile lists and unused
      // sprites before board 12 is rebuilt.
      if ((GameCanvasScreen.previousState == 18) || (GameCanvasScreen.previousState == 12))
      {
        TileMap.allocLayer(0,true);
        GameCanvasScreen.homeGrid = null;
        TileList.resetTileLists();
        SpriteFactory.clearUnused();
      }
      // State 4 already built board 12 on entry, so it is not built a second time.
      if (4 != GameCanvasScreen.previousState)
      {
        HudPainter.createSprites(12, false);
      }
      GameCanvasScreen.lastTick = -1;
      GameCanvasScreen.loadStep = 0;
      HudPainter.drawEnabled = true;
      // Seeds the generator from the clock, then stores 0 or 1, by the parity of the random
      // number, in both soundGroups[1][0] and randomSeed.
      ByteIo.setSeed(System.currentTimeMillis());
      Paintable.soundGroups[1][0] = ByteIo.randomInt(0, 10) % 2 == 0 ? 0 : 1;
      GameCanvasScreen.randomSeed = Paintable.soundGroups[1][0];
      HudPainter.menuSlideState = 4;
      HudPainter.menuSlideState = 0;
      GameCanvasScreen.carrying = false;
      GameCanvasScreen.vehicleMounted = false;
      break stateInit;
    case 3:
      GameCanvasScreen.refreshAll = true;
      ByteIo.loadResource("/3");
      GameCanvasScreen.animFrame = 0;
      MapScreenController.loadSprite(0);
      ByteIo.closeResource();
      // The decoded image is kept in backImage, so the resource is read only when no image is
      // stored. If decoding throws, backImage stays null and the next entry tries again.
      // closeResource runs after the try in either case.
      if (null == HudPainter.backImage)
      {
        ByteIo.loadResource("/4");
        byte[] data = ByteIo.readBytes(1);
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
      HudPainter.createSprites(20, false);
      PageScheduler.pending = false;
      MessageSwitch.dialogChoice = GameLayout.choiceYes;
      break stateInit;
    case 14:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshCounters = GameCanvasScreen.refreshPanel = true;
      HudPainter.drawEnabled = true;
      HudPainter.menuSlideState = 0;
      if (QuestManager.questActive)
      {
        GameCanvasScreen.carrying = false;
      }
      // carrying is stored for state 12 to restore and then cleared for the menu. Under a quest
      // the stored value is forced to false.
      GameCanvasScreen.savedCarrying = GameCanvasScreen.carrying;
      GameCanvasScreen.carrying = false;
      // Returning from state 29, 26 or 27 picks the menu variant and touches its first item at
      // once. From any other state the menu is left for updateState to build while pause is set.
      if ((GameCanvasScreen.previousState == 29) || (GameCanvasScreen.previousState == 26) || (GameCanvasScreen.previousState == 27))
      {
        if (GameCanvasScreen.socialEnabled)
        {
          if (QuestManager.questActive)
          {
            GameCanvasScreen.menuCursor = 0;
            HudPainter.currentSlot = GameCanvasScreen.basicMenu[GameCanvasScreen.menuCursor];
            HudPainter.handleTouch(13, 0, 0, 1, false);
          }
          else if (GameCanvasScreen.friendsEnabled)
          {
            GameCanvasScreen.menuCursor = 0;
            HudPainter.currentSlot = GameCanvasScreen.extendedMenu[GameCanvasScreen.menuCursor];
            HudPainter.handleTouch(19, 0, 0, 1, false);
          }
          else
          {
            GameCanvasScreen.menuCursor = 0;
            HudPainter.currentSlot = GameCanvasScreen.fullMenu[GameCanvasScreen.menuCursor];
            HudPainter.handleTouch(18, 0, 0, 1, false);
          }
        }
        else
        {
          GameCanvasScreen.menuCursor = 0;
          HudPainter.currentSlot = GameCanvasScreen.basicMenu[GameCanvasScreen.menuCursor];
          HudPainter.handleTouch(13, 0, 0, 1, false);
        }
      }
      else
      {
        requestRedraw();
        GameCanvasScreen.pause = true;
      }
      HudPainter.hoverId = -1;
      PageScheduler.deactivateAll();
      PageScheduler.activateMapped(30, 1);
      GameCanvasScreen.menuCursor = 0;
      break stateInit;
    default:
      break stateInit;
    }

    // only states 30 and 37 leave the switch without skipping this setup
    if (GameCanvasScreen.previousState != 17)
    {
      // Sets pause, which updateState clears for states 30 and 37 only on its second call.
      HudPainter.drawEnabled = true;
      requestRedraw();
      GameCanvasScreen.pause = true;
      BattleController.resetBattle();
      GameStateHelper.notifyObjects();
      HudPainter.unloadLayout(12, false);
    }
    }

    // Runs even when init is false, so a plain state switch still gets its refresh flags. When
    // init is true, most of these repeat what the entry setup already set.
    switch (GameCanvasScreen.state)
    {
    case 3:
      GameCanvasScreen.refreshAll = true;
      break;
    case 9:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = true;
      if (!QuestManager.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      break;
    case 13:
      GameCanvasScreen.refreshAll = true;
      break;
    case 14:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshCounters = GameCanvasScreen.refreshPanel = true;
      break;
    case 17:
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshCounters = GameCanvasScreen.skipSave = true;
      break;
    case 20:
      GameCanvasScreen.refreshAll = true;
      break;
    case 22:
      GameCanvasScreen.refreshPanel = true;
      break;
    case 25:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshPanel = GameCanvasScreen.refreshMap = true;
      GameCanvasScreen.refreshCounters = false;
      break;
    case 26:
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshPanel = true;
      break;
    case 27:
      HudPainter.drawEnabled = true;
      GameCanvasScreen.skipSave = false;
      GameCanvasScreen.refreshAll = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshCounters = GameCanvasScreen.refreshPanel = true;
      break;
    case 30:
    case 37:
      if (QuestManager.questActive)
      {
        GameCanvasScreen.skipSave = true;
      }
      break;
    case 31:
      GameCanvasScreen.refreshPanel = GameCanvasScreen.refreshAll = GameCanvasScreen.refreshMap = GameCanvasScreen.refreshStats = true;
      break;
    case 32:
      GameCanvasScreen.refreshPanel = GameCanvasScreen.refreshAll = true;
      break;
    case 33:
      if (!QuestManager.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      GameCanvasScreen.refreshAll = true;
      break;
    case 35:
      if (!QuestManager.questActive)
      {
        GameCanvasScreen.refreshPanel = true;
      }
      GameCanvasScreen.refreshAll = true;
      break;
    case 36:
      GameCanvasScreen.refreshPanel = GameCanvasScreen.refreshStats = GameCanvasScreen.refreshAll = true;
      break;
    case 38:
      GameCanvasScreen.refreshPanel = GameCanvasScreen.refreshAll = true;
      break;
    case 39:
    case 40:
      if (!QuestManager.questActive)
      {
        GameCanvasScreen.refreshHeader = true;
        GameCanvasScreen.refreshAll = true;
      }
      break;
    default:
      break;
    }

    // oldId was read before any entry work, so this catches slot changes made by the setup itself
    // or through handleTouch.
    if (oldId != HudPainter.currentSlot)
      GameCanvasScreen.stateChanged = true;
  }

  public static void tickPageScheduler()
  {
    PageScheduler.tick();
  }

  /**
   * Resets pauseFrame to 0. updateState sets it to -1 before it asks createSprites to build
   * boards.
   */
  public static void requestRedraw()
  {
    GameCanvasScreen.redrawNeeded = true;
    GameCanvasScreen.pauseFrame = 0;
  }

  /**
   * level is 1-based: level 1 reads levelXpTable[0], so level must lie between 1 and the length of
   * the table.
   */
  public static void updateNextLevelXp() {
    GameCanvasScreen.nextLevelXp = GameCanvasScreen.levelXpTable[(GameCanvasScreen.level - 1)];
  }

  /**
   * Releases boards 2 and 3; resetGame calls this as one of its release steps.
   */
  public static void releaseCityHudBoards()
  {
    HudPainter.releaseBoards(2);
    HudPainter.releaseBoards(3);
  }

  /**
   * Frees the map layer, releases boards 13, 2, 3, 18, 19, 17 and 14 through the helpers, and
   * ticks the page scheduler. It then drops the home grid, the tile lists and the sprite factory
   * state, leaving the visit grid alone.
   */
  static void resetGame()
  {
    TileMap.allocLayer(0,true);
    releaseGameMenuBoards();
    tickPageScheduler();
    releaseCityHudBoards();
    releaseMenuVariantAndOptionBoards();
    releaseMessageBoxBoards();
    GameCanvasScreen.homeGrid = null;
    TileList.resetTileLists();
    SpriteFactory.reset();
  }

  public static void releaseMessageBoxBoards()
  {
    HudPainter.releaseBoards(14);
  }

  /**
   * cityMode 10000 selects the home grid and any other value selects the visited grid. Either may
   * be null, as it is after clearSession.
   */
  public static BuildingGrid getActiveSession()
  {
    return GameCanvasScreen.cityMode == 10000 ? GameCanvasScreen.homeGrid : GameCanvasScreen.visitGrid;
  }

  /**
   * Counts a tick only in the states listed. No tick is counted while a dialog is open, or while a
   * quest is active whose currentQuest[2] is 0.
   */
  static void accumulateTime()
  {
    if (((GameCanvasScreen.state != 8) && (GameCanvasScreen.state != 9) && (GameCanvasScreen.state != 10) && (GameCanvasScreen.state != 11) && (GameCanvasScreen.state != 12) && (GameCanvasScreen.state != 17) && (GameCanvasScreen.state != 18) && (GameCanvasScreen.state != 19) && (GameCanvasScreen.state != 22) && (GameCanvasScreen.state != 23) && (GameCanvasScreen.state != 24) && (GameCanvasScreen.state != 30) && (GameCanvasScreen.state != 37) && (GameCanvasScreen.state != 31) && (GameCanvasScreen.state != 35) && (GameCanvasScreen.state != 38)) || (MessageSwitch.dialogOpen) || ((GameCanvasScreen.state == 13) && ((GameCanvasScreen.menuIndex == 4) || (GameCanvasScreen.menuIndex == 6))) || ((QuestManager.questActive) && (QuestManager.currentQuest[2] == 0)))
      return;
    GameCanvasScreen.tickCount += 1L;
  }

  /**
   * Afterwards getActiveSession returns null in either city mode. bossSlot is set to -1 and the
   * boss counters to 0.
   */
  public static void clearSession()
  {
    HudPainter.resetSlots();
    GameCanvasScreen.sessionActive = false;
    GameCanvasScreen.visitGrid = (GameCanvasScreen.homeGrid = null);
    Quest.completedCount = 0;
    GameCanvasScreen.bossSlot = -1;
    GameCanvasScreen.bossHits = (GameCanvasScreen.bossTimer = GameCanvasScreen.bossCount = 0);
    HudPainter.storyScene = 0;
  }

  /**
   * buildingCounts is reallocated only when the cache is not loaded, so counts from a loaded cache
   * are kept. groupBuildingCounts is replaced on every call.
   */
  public static void initCounters()
  {
    GameCanvasScreen.score = (GameCanvasScreen.elapsedMillis = GameCanvasScreen.bonusIndex = 0);
    GameCanvasScreen.bonusTime = GameCanvasScreen.bonusLevel = GameCanvasScreen.bonusAccum = 0L;
    if (!GameCanvasScreen.cacheLoaded)
    {
      GameCanvasScreen.buildingCounts = new int[7][100];
    }
    GameCanvasScreen.groupBuildingCounts = new int[7];
    GameCanvasScreen.trackQuest = false;
  }

  /**
   * Raises redrawNeeded so the new rectangle gets drawn. leaveState resets the selection to the
   * full screen.
   */
  public static void setSelection(int x, int y, int w, int h)
  {
    GameCanvasScreen.selectX = x;
    GameCanvasScreen.selectY = y;
    GameCanvasScreen.selectW = w;
    GameCanvasScreen.selectH = h;
    GameCanvasScreen.redrawNeeded = true;
  }

  /**
   * While blockInput is positive, this only counts down and leaves the buffers to keep collecting.
   * Presses made during the block are therefore promoted on the first frame after it.
   */
  static void advanceFrameFlags()
  {
    if (GameCanvasScreen.blockInput > 0)
    {
      GameCanvasScreen.blockInput -= 1;
      return;
    }
    // keysPrevious keeps the held mask from before this frame's update.
    GameCanvasScreen.keysPrevious = GameCanvasScreen.keysHeld;
    GameCanvasScreen.keysPressed = GameCanvasScreen.keysPressedBuffer;
    GameCanvasScreen.keysReleased = GameCanvasScreen.keysReleasedBuffer;
    GameCanvasScreen.keysReleasedBuffer = 0;
    GameCanvasScreen.keysPressedBuffer = 0;
    // Pressed bits are added before released bits are removed (x ^ 0xFFFFFFFF is bitwise NOT), so
    // a key both pressed and released in one frame ends up not held. For example, held 0x10 with
    // pressed 0x40 and released 0x50 gives held 0.
    GameCanvasScreen.keysHeld |= GameCanvasScreen.keysPressed;
    GameCanvasScreen.keysHeld &= (GameCanvasScreen.keysReleased ^ 0xFFFFFFFF);
  }

  /**
   * Zeroes every key mask and buffer, dropping presses that were not yet promoted. changeState and
   * leaveState call it so input does not carry across a transition.
   */
  protected static void clearFrameFlags()
  {
    GameCanvasScreen.keysPrevious = GameCanvasScreen.keysPressed = GameCanvasScreen.keysReleased = GameCanvasScreen.keysReleasedBuffer = GameCanvasScreen.keysPressedBuffer = GameCanvasScreen.keysHeld = 0;

    GameCanvasScreen.keysHeld = 0;
  }

  /**
   * Returns a copy without the first element equal to val, or the same array when val is absent.
   * {1, 5, 7} with val 5 gives {1, 7}, and {5, 5, 7} gives {5, 7}, since only the first match is
   * skipped.
   */
  public static int[] removeFromArray(int val, int[] array) {
    boolean found = false;
    int count = 0;

    int[] result = new int[array.length - 1];
    for (int i = 0; i < array.length; i++)
    {
      if (array[i] == val)
      {
        // Moving past the match drops it, and the element after it is copied in its place in this
        // same pass.
        found = true; i++;
      }
      // Stops once result is full. When val is absent, this ends the loop before the last element,
      // and found being false returns the original array.
      if (count >= result.length) {
        break;
      }
      result[(count++)] = array[i];
    }
    return found ? result : array;
  }

  /**
   * Finishes entry for states that changeState left paused. Each branch sets pauseFrame to -1 and,
   * where boards are needed, asks createSprites to build them. A false result leaves pause set so
   * the work is tried again on the next call, and success clears pause.
   */
  public static void updateState()
  {
    switch (GameCanvasScreen.state)
    {
    case 9:
      GameCanvasScreen.pauseFrame = -1;
      if (!HudPainter.createSprites(4, true, GameCanvasScreen.pauseFrame))
        break;
      HudPainter.handleTouch(4, 0, 0, 1, true);
      // Under a quest, the touch sequence moves to the next slot and then to slot 30 at list level
      // 1.
      if (QuestManager.questActive)
      {
        HudPainter.currentSlot += 1;
        HudPainter.handleTouch(4, 0, 0, 1, true);
        GameCanvasScreen.listLevel = 1;
        HudPainter.currentSlot = 30;
        HudPainter.handleTouch(4, 0, 0, 1, false);
      }
      // In tutorial step 1, the cursor is walked to the active quest target, whose id splits into
      // group = id / 100 and offset = id % 100. For 312, group 3 steps the slot four times and
      // sets boostTicks to 24. Offset 12 then runs three page steps, and remainder 0 picks slot
      // 30.
      if ((GameCanvasScreen.tutorialStep == 1) && (!QuestManager.questActive))
      {
        int questPos = Quest.getActiveTargetId();
        if (questPos > -1)
        {
          int group = questPos / 100;
          int offset = questPos % 100;
          int stepCount = 0;
          switch (group)
          {
          case 0:
            GameCanvasScreen.listLevel = 1;
            GameCanvasScreen.boostTicks = 20;
            break;
          case 5:
            HudPainter.currentSlot += 1;
            HudPainter.handleTouch(4, 0, 0, 1, true);
            GameCanvasScreen.listLevel = 1;
            GameCanvasScreen.boostTicks = 21;
            break;
          case 3:
            HudPainter.currentSlot += 1;
            HudPainter.handleTouch(4, 0, 0, 1, true);
            HudPainter.currentSlot += 1;
            HudPainter.handleTouch(4, 0, 0, 1, true);
            HudPainter.currentSlot += 1;
            HudPainter.handleTouch(4, 0, 0, 1, true);
            HudPainter.currentSlot += 1;
            HudPainter.handleTouch(4, 0, 0, 1, true);
            GameCanvasScreen.listLevel = 1;
            GameCanvasScreen.boostTicks = 24;
          // Group 3 falls through to these empty labels, and groups 1, 2 and 4 change nothing
          // before the paging loop.
          case 1:
          case 2:
          case 4:
          }
          // Runs one page step, which adds 2 to listIndex, for each four targets in the offset.
          for (; stepCount < offset / 4; stepCount++)
          {
            HudPainter.currentSlot = 13;
            GameCanvasScreen.listIndex += 2;
            HudPainter.handleTouch(4, 0, 0, 1, true);
          }
          // Without page steps the offset is already below 4, so it is used as it is: offset 2
          // gives slot 40 at list level 2.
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
            GameCanvasScreen.listLevel = 2;
            break;
          case 3:
            HudPainter.currentSlot = 45;
            GameCanvasScreen.listLevel = 2;
          }

          HudPainter.handleTouch(4, 0, 0, 1, false);
        }
      }
      GameCanvasScreen.pause = false;
      break;
    case 13:
      GameCanvasScreen.pauseFrame = -1;
      if (!HudPainter.createSprites(7, true, GameCanvasScreen.pauseFrame))
        break;
      PageScheduler.deactivateAll();
      GameCanvasScreen.pause = false;
      break;
    case 14:
      GameCanvasScreen.pauseFrame = -1;
      // The board choice matches leaveState's release for state 14. In each branch, boards 17 and
      // 21 are built only after the main menu board succeeds, and then the first menu item is
      // touched.
      if (GameCanvasScreen.socialEnabled)
      {
        if (QuestManager.questActive)
        {
          if (!HudPainter.createSprites(13, true, GameCanvasScreen.pauseFrame)) {
            break;
          }
          HudPainter.createSprites(17, false);
          HudPainter.createSprites(21, false);
          HudPainter.currentSlot = GameCanvasScreen.basicMenu[GameCanvasScreen.menuCursor];
          HudPainter.handleTouch(13, 0, 0, 1, false);
          GameCanvasScreen.pause = false;
        }
        else if (GameCanvasScreen.friendsEnabled)
        {
          if (!HudPainter.createSprites(19, true, GameCanvasScreen.pauseFrame)) {
            break;
          }
          HudPainter.createSprites(17, false);
          HudPainter.createSprites(21, false);
          HudPainter.currentSlot = GameCanvasScreen.extendedMenu[GameCanvasScreen.menuCursor];
          HudPainter.handleTouch(19, 0, 0, 1, false);
          GameCanvasScreen.pause = false;
        }
        else
        {
          if (!HudPainter.createSprites(18, true, GameCanvasScreen.pauseFrame)) {
            break;
          }
          HudPainter.createSprites(17, false);
          HudPainter.createSprites(21, false);
          HudPainter.currentSlot = GameCanvasScreen.fullMenu[GameCanvasScreen.menuCursor];
          HudPainter.handleTouch(18, 0, 0, 1, false);
          GameCanvasScreen.pause = false;
        }

      }
      else
      {
        if (!HudPainter.createSprites(13, true, GameCanvasScreen.pauseFrame))
          break;
        HudPainter.createSprites(17, false);
        HudPainter.createSprites(21, false);
        HudPainter.currentSlot = GameCanvasScreen.basicMenu[GameCanvasScreen.menuCursor];
        HudPainter.handleTouch(13, 0, 0, 1, false);
        GameCanvasScreen.pause = false;
      }
      break;
    case 31:
      GameCanvasScreen.pauseFrame = -1;
      if (!HudPainter.createSprites(23, true, GameCanvasScreen.pauseFrame))
        break;
      HudPainter.handleTouch(23, 0, 0, 1, true);
      GameCanvasScreen.pause = false;
      break;
    case 39:
    case 32:
      GameCanvasScreen.pauseFrame = -1;
      GameCanvasScreen.pause = false;
      break;
    case 37:
      GameCanvasScreen.pauseFrame = -1;
      // Two-call handshake: the first call only sets waitingConfirm, and the second clears pause
      // and resets the flag. The screen therefore stays paused for one extra call.
      if (!GameCanvasScreen.waitingConfirm)
      {
        GameCanvasScreen.waitingConfirm = true;
      }
      else
      {
        GameCanvasScreen.pause = false;
        HudPainter.drawEnabled = true;
        GameCanvasScreen.waitingConfirm = false;
      }
      break;
    case 30:
      GameCanvasScreen.pauseFrame = -1;
      // Same two-call handshake as state 37.
      if (!GameCanvasScreen.waitingConfirm)
      {
        GameCanvasScreen.waitingConfirm = true;
      }
      else
      {
        GameCanvasScreen.pause = false;
        HudPainter.drawEnabled = true;
        GameCanvasScreen.waitingConfirm = false;
      }
      break;
    case 35:
      GameCanvasScreen.pauseFrame = -1;
      if (!HudPainter.createSprites(28, true, GameCanvasScreen.pauseFrame))
        break;
      HudPainter.handleTouch(28, 0, 0, 1, false);
      GameCanvasScreen.pause = false;
      HudPainter.drawEnabled = true;
      break;
    case 36:
      GameCanvasScreen.pauseFrame = -1;
      GameCanvasScreen.pause = false;
      HudPainter.drawEnabled = true;
      break;
    case 38:
      GameCanvasScreen.pauseFrame = -1;
      if (!HudPainter.createSprites(30, true, GameCanvasScreen.pauseFrame))
        break;
      GameCanvasScreen.pause = false;
      HudPainter.drawEnabled = true;
      break;
    case 17:
      GameCanvasScreen.pauseFrame = -1;
      if (!HudPainter.createSprites(11, false, GameCanvasScreen.pauseFrame))
        break;
      GameCanvasScreen.pause = false;
      break;
    case 22:
      GameCanvasScreen.pauseFrame = -1;
      if (!HudPainter.createSprites(15, false, GameCanvasScreen.pauseFrame))
        break;
      GameCanvasScreen.subScreen = GameCanvasScreen.shopType;
      // When iapEnabled is set, a purchase state of 2 or 8 switches to sub-screen 5 and clears
      // focusId before the switch below, so that choice is kept. Otherwise the four default
      // products and prices are copied in.
      if (GameCanvasScreen.iapEnabled)
      {
        ((ByteIo) GloftKLMP.game).setIapData(((ByteIo) GloftKLMP.game).loadIapData(GameCanvasScreen.purchaseSlot));
        int item = ((ByteIo) GloftKLMP.game).getIapState();
        GameCanvasScreen.productCount = TurnController.countFilledSlots();
        if ((item == 2) || (item == 8))
        {
          GameCanvasScreen.subScreen = 5;
          HudPainter.focusId = -1;
        }
      }
      else
      {
        for (int i = 0; i < 4; i++)
        {
          GameCanvasScreen.productIds[i] = GameCanvasScreen.cursorDefaults[i];
          GameCanvasScreen.productPrices[i] = GameCanvasScreen.packPrices[i];
        }
      }
      // focusId 0 or 1 picks sub-screen 2 or 1 in place of shopType. focusId is then cleared so
      // the choice applies only once.
      switch (HudPainter.focusId)
      {
      case 0:
        GameCanvasScreen.subScreen = 2;
        break;
      case 1:
        GameCanvasScreen.subScreen = 1;
      }

      HudPainter.focusId = -1;
      GameCanvasScreen.pause = false;
      break;
    }
  }

  /**
   * Releases menu variants 18 and 19 and board 17; resetGame calls this.
   */
  public static void releaseMenuVariantAndOptionBoards()
  {
    HudPainter.releaseBoards(18);
    HudPainter.releaseBoards(19);
    HudPainter.releaseBoards(17);
  }

  /**
   * level must be set before updateNextLevelXp runs, because that method indexes levelXpTable by
   * level - 1; with level 1 it reads entry 0.
   */
  public static void initDefaults()
  {
    GameCanvasScreen.coins = 2500;
    GameCanvasScreen.populationCap = 10;
    GameCanvasScreen.gems = 200;
    GameCanvasScreen.experience = 0;
    GameCanvasScreen.energy = 10;
    GameCanvasScreen.level = 1;
    ByteIo.log("s_level=" + GameCanvasScreen.level);
    GameCanvasScreen.levelProgress = 0;
    GameCanvasScreen.progressLimit = 500;
    GameCanvasScreen.population = 0;
    GameCanvasScreen.cash = 5;
    GameCanvasScreen.startBonus = 0;
    updateNextLevelXp();
  }
}
