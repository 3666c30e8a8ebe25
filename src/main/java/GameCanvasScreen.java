/*
 * Runs the game's screen: the static fields below hold the shared game state that the controller,
 * painter and manager classes read and write, and the instance methods run one frame at a time.
 * Each frame, updateFrame takes elapsed time off the minigame clock, refills energy and picks an
 * ambient index. Unless the game is paused, it then calls handleInput on the key bits gathered by
 * keyPressed and keyReleased, then updateState, then paintState, each switching on the integer
 * `state` that GameController.changeState sets. Direction and click keys stay marked as held after
 * they are pressed, and releaseHeldKey releases them later, so a drag keeps going between frames.
 * The pause, resume and backlight callbacks save the slot, stop PageScheduler and send play states
 * back to state 14 on return.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import net.rim.device.api.system.Application;
import net.rim.device.api.system.DeviceInfo;
import net.rim.device.api.ui.Keypad;
import net.rim.device.api.ui.UiApplication;

/**
 * Extends ByteIo, which supplies the suspended and resumePending flags, the graphics context, the
 * logging and drawing helpers and the pauseGame/resumeGame hooks that the overrides below call
 * through super.
 */
final class GameCanvasScreen extends ByteIo implements ScreenConstants {
    // State that BattleController, GameFlow, InventoryManager, BuildingGrid and QuestManager keep here
    static ReelSlot[] units;
    static int[] turnOrder;
    static int turnIndex;
    static int targetIndex;
    static int slotCursor;
    /**
     * Battle phase, stepped in paintState each time vipAdvance is set: 0 goes to 1 (or to 3 when
     * vipPending), 1 to 2, 2 to 3 and 3 back to 0. Phase 4 returns to whatever savedTurnState
     * holds.
     */
    static int battleState;
    /**
     * The battleState value left on the last step of that cycle, so phase 4 can return to it.
     * After such a return it is set to 4 itself.
     */
    static int savedTurnState;
    static int delayTicks;
    static int lockedSlotId;
    static boolean canAct;
    static boolean attackStarted;
    static int damage;
    static int effectAmount;
    /**
     * Index into lookupTable, with -1 meaning none. paintState indexes the table with it only
     * after checking that it is not -1.
     */
    static int pendingEffect;
    static boolean effectFlag;
    /**
     * Rows indexed by pendingEffect. When the battle leaves phase 4, paintState checks whether
     * column 3 of the pending row equals 1 and passes the result to
     * BattleController.resetUnitStates.
     */
    static int[][] lookupTable;
    static int[][] enemyPresets;
    static int stageIndex;
    static int[] stageRecords;
    static int[][] dropTable;
    static boolean chainedBattle;
    static boolean challengeActive;
    static int difficulty;
    static boolean dirty;
    static boolean dirtyFlagL;
    static boolean needsReset;
    static boolean bossFlag;
    static boolean questFlag;
    static boolean carrying;
    static int recordIndex;
    /**
     * Rows read by the sell screen (state 31). Column 0 of the row at
     * HudPainter.inventoryScrollOffset + cursorOffset is the item id that gets named, priced and
     * sold there.
     */
    static int[][] inventory;
    static int[][] valueTable;
    static int frontierRound;
    static int replayRound;
    static int cash;
    static long timerStart;
    static long selectedPrice;
    static String currencyName;
    static int[] cashSlots = new int[4];
    static int selectedSlotIdx;
    static int pendingCode;
    static int changedMask;
    static int selectTimer;
    static long timer;
    static boolean deselectOnEmptyTap;
    static int tapState;
    static boolean cursorMoved;
    static boolean halfScale;
    static boolean questMode;
    static int menuSelection;
    static boolean refreshHud;
    static boolean refreshScreen;
    static int popupType;

    static byte[] saveBuffer;
    static byte[] loadBuffer;
    static int[][] zoneCounts = new int[4][4];
    static int[][] zoneLimits = new int[4][4];
    static int zoneIndex;
    static int zoneCount;
    static byte[][] zoneFlags = new byte[4][4];
    /**
     * Asks the play states (12 and 18) to show the active quest panel once. updateState calls
     * Quest.showQuest and clears the flag, together with paidEntry and eventShopOpen, on the next
     * world frame.
     */
    public static boolean showQuestPending = false;
    public static String statusText = "";
    public static int timerLimit = 180;
    /**
     * Picker position on state 25 when pickerMode is 2. Left and right wrap it within 0..pickMax;
     * for example, with pickMax 3, right from 3 goes to 0 and left from 0 goes to 3.
     */
    public static int pickIndex;
    public static int pickMax;
    /**
     * recordCollection counts buildings only while this equals 10000, its starting value. State 14
     * compares Wallet.getMode() with the same number to decide where the back key returns.
     */
    static int cityMode = 10000;
    /**
     * Index handed to loadIapData when the purchase data is reloaded, both at start-up in
     * readAppProperties and after a failed purchase dialog in the shop.
     */
    static int purchaseSlot = 0;
    /**
     * The state that was left when a menu, popup or loader was entered. Loading step 1 uses it to
     * pick which layouts to unload, and several exits return to it.
     */
    public static int previousState;
    /**
     * Current screen number read by handleInput, updateState and paintState. Only
     * GameController.changeState is seen setting it here.
     */
    public static int state;
    /**
     * Counts calls to updateState. State 2 stays up until this count reaches
     * GameLayout.introFrames and then moves to state 3.
     */
    static int stepCounter;
    /**
     * Sub-screen of state 13: 4 is a paged start text, 5 is the requirement list with its action,
     * and 6 is the end text. updateState moves rewards only on 4, and paintState skips drawing the
     * world on 6.
     */
    public static int menuIndex;
    static int frameCounter;
    static int frameTotal;
    static boolean initDone = false;
    public static boolean selectionActive = false;
    /**
     * True while the "not enough energy" dialog is showing. Answering that dialog clears it, and a
     * Yes that leads into the energy shop (state 38) also clears it.
     */
    public static boolean lowEnergyPrompt = false;
    public static int zoomLevel = 1;
    /**
     * Fonts used for all text on these screens. Only fonts[0] is used here, with setPalette chosen
     * before each drawString.
     */
    public static Drawable[] fonts;
    /**
     * Loader progress for state 5. updateState adds 1 each frame, runs that step and caps the
     * value at 13. handleInput accepts the loader's continue key only once the cap is reached.
     */
    static int loadStep;
    public static int coins;
    /**
     * Refilled in updateFrame toward a ceiling of level + 9, so level 1 allows 10 and level 6
     * allows 15. Several entry checks require at least half the level, rounded down and never
     * below 1.
     */
    public static int energy;
    public static int gems;
    public static int totalEarned;
    /**
     * When this reaches nextLevelXp as the loader finishes, levelUpPending is set, and the next
     * play-state frame runs TurnController.advanceLevel.
     */
    public static int experience;
    public static int nextLevelXp;
    public static int level;
    public static int population;
    public static int happiness;
    public static int buildingCount;
    public static int decorCount;
    public static int friendCount;
    /**
     * Time of the last counted energy tick. updateFrame moves it forward in whole 90-second steps
     * and keeps any leftover part of a step.
     */
    public static long lastEnergyRefillTime;
    /**
     * Screen the loader (state 5) hands over to. The values 30, 32, 36 and 39 each load their own
     * frame sets in step 1 and are entered from handleInput's state 5 case; -1 runs
     * MapScreenController.initMenuResources and leads back to play.
     */
    public static byte nextScreenId = -1;
    /**
     * When it is not -1 by loading step 2, that step leaves previousState and resets it to -1
     * instead of building sprite group 11. A start from the title also skips launching the first
     * quest while it is set.
     */
    public static byte pendingSwitch = -1;
    public static int visitCount;
    static int[][] buildingCounts;
    static int[] groupBuildingCounts;
    static final int[] levelXpTable = {30, 18, 16, 20, 28, 37, 49, 63, 79, 97, 117, 139, 163, 189, 217, 247, 279, 313, 349, 387,
            427, 469, 513, 559, 607, 709, 763, 819, 877, 937, 999, 1063, 1129, 1197, 1267, 1339, 1375, 1411, 1447, 1500};
    /**
     * Eight rows of 100 slots, all set to -1 in the static block so that every slot starts empty.
     */
    static int[][] mapSlots = new int[8][100];
    /**
     * The player's own grid. State 12 reads buildings[0] and buildings[5] there, and ignores the P
     * key while either of them is in one of two blocking states.
     */
    static BuildingGrid homeGrid;
    /**
     * Grid of the city being visited. State 19 drops it when the player leaves by P, -9 or -7.
     */
    static BuildingGrid visitGrid;
    /**
     * Redraw request raised by most key branches. While paused, updateFrame clears it once a pause
     * frame has run.
     */
    static boolean redrawNeeded;
    /**
     * Result of Reward.anyActive() at the last tap. While rewards are active, a tap is not passed
     * to the session as a release, so a reward animation is not interrupted.
     */
    static boolean blocked;
    static long startTime;
    static int lastFrame;
    static int frameSkip;
    /**
     * While true, recordCollection forwards each counted building to Quest.onBuild. The loader
     * sets it on every return to play outside a quest.
     */
    static boolean trackQuest;
    public static int bonusIndex;
    public static long bonusTime;
    public static int giftIndex;
    public static long giftTime;
    public static int eventIndex;
    public static long eventTime;
    static int pendingReward;
    /**
     * Checked by the loader after the fixed nextScreenId values: when set, the loader goes to the
     * visit state 19 instead of the home city.
     */
    static boolean pendingReturn;
    static Thread updateThread;
    static boolean threadRunning;
    /**
     * Set just before a paid entry or a chest-map trip enters the loader, so code elsewhere can
     * tell that this load leads into a minigame.
     */
    public static boolean enteringMinigame;
    /**
     * Set by pauseGame, together with pausedSoundIndex, when it stops a playing PageScheduler
     * entry 0 or 1; resumeGame only clears it again.
     */
    static boolean soundWasPlaying;
    static int pausedSoundIndex;
    static int[] directionOrder;
    static boolean soundMuted;
    /**
     * Number of tip pages on state 26. The page arrows and the "n / count" label are drawn from
     * it, and right stops at pageCount - 1.
     */
    public static int pageCount;
    public static int pageIndex;
    public static int scrollX;
    public static int scrollY;
    public static int scrollMinX;
    public static int scrollMinY;
    public static int scrollMaxX;
    /**
     * Slot values of the P-key menu bar, in cursor order. Slot 7 is the entry that opens state 14;
     * quest step 6 uses the last entry, slot 1.
     */
    static final int[] menuItems;
    /**
     * Slot values of the '#' vehicle bar. State 18 opens this bar with the cursor on the last
     * entry.
     */
    static final int[] vehicleItems;
    static boolean returnFlag;
    /**
     * Set by resumeGame. The paint cases that have a dialog-only branch skip that branch on the
     * first frame after a resume, then clear the flag and request a full repaint, so the screen
     * behind a dialog is rebuilt.
     */
    public static boolean screenResumed;
    public static int lastDialog;
    public static boolean firstRun;
    public static Drawable iconSprite;
    static boolean stateEntered;
    public static boolean needsRefresh;
    static Drawable effectSprite;
    /**
     * While true, updateFrame skips input and the state logic and runs only
     * GameController.updateState. If pauseFrame is 0 it returns before the frame flags are
     * cleared.
     */
    public static boolean pause;
    public static int pauseFrame;
    public static int pauseTimer;
    public static boolean pauseShown;
    public static boolean pauseMenu;
    public static int animFrame;
    static Drawable[] savedSprites;
    static final int[] speedCosts;
    /**
     * Menu item slots for state 14 when social features are off or a quest is running. fullMenu
     * adds 7, and extendedMenu adds 7 and 8. readAppProperties removes slot 9 from all three menus
     * when no support URL is configured.
     */
    public static int[] basicMenu;
    public static int[] fullMenu;
    public static int[] extendedMenu;
    /**
     * When set, leaving state 14 with the back key keeps HudPainter.currentSlot instead of
     * resetting it to 0.
     */
    static boolean keepCursor;
    static boolean menuLocked;
    /**
     * The menuCursor value when pauseGame ran, kept so the menu position can be restored.
     */
    static int savedMenuCursor;
    /**
     * Frames that fire has been held with the session in state 0 on state 18. At 23 frames over a
     * building, the building is picked up; a release between 1 and 22 frames is treated as a tap.
     */
    static int holdFrames;
    /**
     * 1 after a long press picked a building up; the next valid placement then calls cancelMove
     * and resets it to -1. Fire in a dialog also resets it when a building is under the cursor.
     */
    static byte holdAction;
    static int maxHold;
    static long holdStart;
    /**
     * Value handed to HudPainter.handleDialogKey: 2 when fire was pressed on this frame, 0
     * otherwise.
     */
    public static int buttonState;
    /**
     * The group-row slot in use when a list was entered. Backing out from list level 1 restores
     * it.
     */
    static int savedCursor;
    /**
     * Depth of the list screens (states 9 and 31): 0 is the group row, 1 is the first item row and
     * 2 is the second.
     */
    public static int listLevel;
    /**
     * First item of the page in view. It moves by two whenever the cursor pages past the left or
     * right column.
     */
    public static int listIndex;
    /**
     * Index into whichever item array is showing (menuItems, vehicleItems or one of the three
     * state 14 menus). HudPainter.currentSlot is always taken from that array at this index.
     */
    public static int menuCursor;
    /**
     * True while the session holds a picked-up building in state 1. drawCursor hides the cursor
     * then, and fire places the building instead of picking one.
     */
    public static boolean moving;
    public static int shopPage;
    public static int shopColumns;
    /**
     * Product cursor on shop grids 1 and 2, laid out two per row: left and right step by one, and
     * up and down step by two. On other shop screens it chooses between two buttons.
     */
    public static int shopCursor;
    public static int shopRows;
    public static int shopItemsMax;
    public static int shopGap;
    public static int pendingItem;
    public static int pendingBuilding;
    /**
     * Layer id of a pending placement; -1 means none. Closing a popup or the shop clears it back
     * to -1.
     */
    public static int pendingLayer;
    public static int placementMode;
    public static int dragX;
    public static int dragY;
    public static int lastCursor;
    public static boolean dragActive;
    /**
     * Cleared just before a press and release is sent to the session on a fire, so the session
     * accepts that tap.
     */
    public static boolean selectionLocked;
    static boolean canScroll;
    /**
     * While positive, keyPressed and keyReleased drop key bits. keyPressed still records held keys
     * before this check, so a held key can be released afterwards.
     */
    static int blockInput;
    /**
     * Bits collected from keyMask by keyPressed since they were last read; keysReleasedBuffer does
     * the same for releases.
     */
    static int keysPressedBuffer;
    static int keysReleasedBuffer;
    /**
     * The per-frame key bits read by handleInput. When this, keysHeld and keysReleased are all 0,
     * handleInput returns right after clearing buttonState.
     */
    static int keysPressed;
    static int keysPrevious;
    static int keysHeld;
    static int keysReleased;
    /**
     * The only instance field: the building the session picked up in state 18. It is cleared on
     * demolish, revert and cancel.
     */
    Building selectedBuilding = null;
    static int[][] tierRows;
    static boolean tierShown;
    public static long lastAmbientSoundTime;
    /**
     * Time of the previous updateFrame call. The gap since then is taken off minigameTimeLeft at
     * the start of each frame.
     */
    public static long lastFrameTime;
    public static int ambientSoundIndex;
    public static byte[] rmsData;
    public static boolean rmsEnabled;
    public static byte rmsVersion;
    static boolean rmsDirty;
    static byte rmsSlot;
    /**
     * On state 26, when sound and music are on and entry 0 is not playing, PageScheduler entry 14
     * is requested once and this is cleared.
     */
    public static boolean saveOnExit;
    public static StringBuffer logBuffer;
    /**
     * Together with friendsEnabled, chooses the state 14 menu and layer. With social features off
     * or a quest running, basicMenu and layer 13 are used; with friends enabled, extendedMenu and
     * layer 19; otherwise fullMenu and layer 18.
     */
    static boolean socialEnabled;
    static boolean friendsEnabled;
    static int[][] friendData;
    static boolean skipQuestStart;
    /**
     * These values are the bits keyMask returns for '*', '3', '9', '7', '1' and '#', in that
     * order.
     */
    static final int[] keyBits;
    /**
     * While true, the '*' quick action on state 18 is ignored.
     */
    public static boolean keysLocked;
    /**
     * When set, state 9 opens item details without checking the player's level against the item's
     * stat 20.
     */
    public static boolean freeUnlock;
    public static boolean iapPending;
    public static boolean iapDone;
    public static boolean iapFailed;
    public static boolean iapBusy;
    public static boolean redrawDialog;
    /**
     * Taken from HudPainter.getIconSprite at loading step 13. drawCursor draws frame 10 of it at
     * cursorX, cursorY.
     */
    public static Drawable cursorSprite;
    /**
     * Screen point that fire presses and releases at. The static block starts it at 25 pixels
     * right of and 8 above the screen centre.
     */
    public static int cursorX;
    public static int cursorY;
    static int cursorSpeed;
    /**
     * Two slide-out bars that cannot both be open. HudPainter.menuSlideState is 3 while the P menu
     * is open, 7 while the vehicle bar is open, 4 after the vehicle bar closes and 0 when both are
     * shut. Opening either bar closes the other.
     */
    public static boolean menuOpen;
    public static boolean vehicleMounted;
    public static boolean showHud;
    /**
     * Set when experience has reached nextLevelXp on entering play. The next frame of state 12 or
     * 18 runs TurnController.advanceLevel instead of its usual work and clears the flag.
     */
    public static boolean levelUpPending;
    public static int hudTimer;
    public static Drawable[] hudSprites;
    public static int[] productPrices;
    public static int[] productAmounts;
    public static int[] productBonus;
    /**
     * One string per digit typed on shop subScreen 5. There are five entries, matching the
     * typedCount limit in keyPressed.
     */
    public static String[] typedDigits;
    public static String[] productLabels;
    public static String productTitle;
    public static int lastShopScreen;
    /**
     * Digits typed so far, as a number: typing 4 then 2 gives 0*10+4 = 4, then 4*10+2 = 42.
     */
    public static int typedNumber;
    public static int typedCount;
    /**
     * 0 after a left move on the shop grid and 1 after a right move, except that it stays 0 when
     * only one product is listed.
     */
    public static int shopColumn;
    /**
     * Which grid the shop opens on: 1 for grid 1 and 2 for grid 2. A -1 subScreen becomes this
     * value, and popup state 20 sets it from HudPainter.focusId.
     */
    public static int shopType;
    public static int selectedProduct;
    public static int productCount;
    public static int[] productIds;
    /**
     * Last digit typed (0 to 9), 10 after the clear key, or -1 once digitTimer runs out.
     */
    public static int typedDigit;
    /**
     * Frames since the last digit or clear key. updateShopSubScreen counts it up to
     * GameLayout.digitBlinkFrames and then resets typedDigit to -1, so each keystroke is shown for
     * that many frames.
     */
    public static byte digitTimer;
    public static byte digitState;
    /**
     * Store kind. With IAP on, kinds 2 to 6 pass through the confirm screen 14 before purchase;
     * from there, kinds 2 and 5 open help from the second button. Kind 7 chooses dialog text 11441
     * over 12386 on the number-entry screen.
     */
    public static int storeKind;
    public static int storeState;
    /**
     * 1 when help was opened from the confirm screen, so closing help returns to screen 14 instead
     * of lastShopScreen.
     */
    public static int returnToConfirm;
    public static String storeTitle;
    public static String storeMessage;
    public static String storeFooter;
    public static String helpText;
    public static int helpPage;
    /**
     * Output of fonts[0].wrapText for helpText. Element 0 is read as the line count, so the number
     * of pages is that count divided by GameLayout.helpLinesPerPage, rounded up; for example, 10
     * lines at 4 per page gives 3 pages.
     */
    public static short[] helpLines;
    /**
     * Eight entries each. The static block builds cashPrices and coinPrices from packPrices[0].
     */
    static final int[] packPrices;
    static final int[] packAmounts;
    /**
     * Each bonus amount below is its threshold times 100 (15 gives 1500, and 175 gives 17500).
     */
    static final int[] bonusThresholds;
    static final int[] bonusAmounts;
    static long[] packTimestamps;
    static Drawable storeIcon;
    static Drawable storeBanner;
    static int storeFrame;
    /**
     * Shop page: -1 becomes shopType on the next update; 1 and 2 are the product grids; 3 waits
     * for BattleController.processPendingAction and then goes to 4; 5 is number entry; 11 is help;
     * 14 is the buy confirmation.
     */
    static int subScreen;
    /**
     * State that leaving the shop returns to: 30, 39, 36 and 9 go straight back, 38 leads to state
     * 32 when shopStep is 1, and anything else goes back to the city state 18.
     */
    static int shopReturnState;
    /**
     * Low 32 bits of ByteIo.lastTickMillis at the last product choice or timed confirmation.
     */
    static int shopTimestamp;
    static long storeStart;
    static int storeItem;
    static int storeAmount;
    public static int storeResult;
    public static int storeError;
    public static int storeRetry;
    /**
     * Null until readAppProperties first runs; once it is set, later calls return at once, so the
     * JAD properties are read one time only.
     */
    static String appVersion;
    static String supportUrl;
    /**
     * True only when the "IAP-EnableIAP" application property is "1" and IapSupport reports that
     * in-app purchase is available. It switches the shop between product lists and a plain
     * currency exchange.
     */
    static boolean iapEnabled;
    public static int iapState;
    public static boolean iapShown;
    public static boolean iapConfirmed;
    public static boolean iapCancelled;
    static int iapIndex;
    static final int[] iapTimeouts;
    public static ShopSlot[] slots;
    /**
     * Set when the soft-key menu was opened from the map (state 30). Back on state 14 then goes to
     * 30 and restores savedMapSlot.
     */
    public static boolean returnToMap;
    public static boolean continuePurchase;
    public static boolean eventReturn;
    /**
     * Set when the battle cycle first passes phase 0. On state 30 the P key calls
     * MenuController.enterMode only while this is true.
     */
    public static boolean vipAvailable;
    public static boolean eventShopOpen;
    /**
     * Mode of state 30. handleInput gives modes 0, 1, 3 and 4 their own key handling, and
     * resumeGame and the soft-key check treat 1, 3 and 5 as modes where the menu cannot open.
     */
    public static int mapMode;
    public static int vipState;
    public static int vipStateBackup;
    public static int mapX;
    public static int mapY;
    public static int mapZoom;
    public static int mapTarget;
    public static int mapScroll;
    public static int mapTimer;
    public static int mapLevel;
    public static int mapCount;
    public static int savedMapSlot;
    /**
     * Item tab on map mode 3, either 10 or 11. Left and right switch between them only while
     * mapPanel is 20.
     */
    public static int mapTab;
    /**
     * Focus on map mode 3: 20 is the tab row and 21 the item list. Up selects 20; down selects 21
     * unless tab 10 is showing with no filled slots in inventory group 1.
     */
    public static int mapPanel;
    /**
     * Coins won in state 39. The loader adds them with Wallet.addCoins on the way out and zeroes
     * them so they are paid once.
     */
    public static int chestReward;
    public static boolean mapLoaded;
    public static boolean mapCancelled;
    public static boolean vipPending;
    /**
     * Set elsewhere to request one step of the battle cycle. paintState clears it before stepping
     * battleState, so each request moves the cycle once.
     */
    public static boolean vipAdvance;
    /**
     * Marks an entry that was paid for. It is cleared when a quest panel is shown or when the
     * event state is left with '#'.
     */
    public static boolean paidEntry;
    public static boolean vipConfirmed;
    public static int[] mapItems;
    public static int[] itemSlots;
    public static int vipAccount;
    public static boolean vipChecked;
    public static int[][] eventRewards;
    public static int[][] questItems;
    public static int[][] eventCosts;
    public static int[][] eventLimits;
    public static int eventX;
    public static int eventY;
    public static boolean eventVisible;
    public static int[] eventStates;
    /**
     * Highest chest index selectable on state 32. The index of the chest under the cursor must not
     * exceed it; the quest dialog text offset also uses unlockedTier * 3 + targetTier.
     */
    public static int unlockedTier;
    /**
     * Chest or minigame variant. Paid entries pick it with ByteIo.randomInt(0, 3). On state 32,
     * variants 3 and up give five level slots and lower ones give three.
     */
    public static int minigameVariant;
    public static int targetTier;
    public static int minigameScore;
    public static int minigameBest;
    public static int chosenTier;
    public static int minigameRound;
    /**
     * Step within the chest map (state 32): 0 picks a chest, 1 picks a level and 2 shows the story
     * text. Leaving the event screen without an open shop sets it to -1.
     */
    public static int shopStep;
    public static int tierSlots;
    public static int questShopMode;
    /**
     * Energy that the chosen level costs, read from column 7 of MenuController's table for
     * mapLevel. Both the state 32 check and its dialog compare energy against it.
     */
    public static int requiredEnergy;
    /**
     * Reduced by the real milliseconds between frames in updateFrame, including frames skipped
     * while suspended. Resetting the game sets it to 0.
     */
    public static long minigameTimeLeft;
    /**
     * One flag per event-shop slot, set when collectItem buys that slot. A locked slot does not
     * offer its buy dialog again.
     */
    public static boolean[] slotLocked;
    static byte[][] slotData;
    public static int[][] accounts;
    static Board audio;
    static int audioTrack;
    static int audioVolume;
    static int audioState;
    static boolean audioLoaded;
    /**
     * Mode of the help picker on state 25. In mode 2, left and right move pickIndex and the
     * cursor-change entry is not requested on topic changes.
     */
    public static int pickerMode;
    public static int pickerX;
    public static int pickerY;
    /**
     * Design size that the soft-key and panel positions below are derived from in the static
     * block.
     */
    public static int layoutWidth;
    public static int layoutHeight;
    public static int centerLabelX;
    public static int centerLabelY;
    public static int rightSoftX;
    public static int softKeyY;
    public static int rightLabelX;
    public static int labelY;
    public static int leftSoftX;
    public static int leftSoftY;
    public static int leftLabelX;
    public static int leftLabelY;
    public static int nextArrowX;
    public static int nextArrowY;
    public static int prevArrowX;
    public static int prevArrowY;
    public static int iconSize;
    public static int iconSpacing;
    public static int iconCount;
    public static int iconRight;
    public static int highlightColor;
    public static int rowHeight;
    public static int rowInset;
    public static int rowGap;
    public static int borderWidth;
    public static int cornerRadius;
    public static int panelColor;
    public static int badgeSize;
    public static int badgeInset;
    public static int badgeY;
    public static int boxWidth;
    public static int boxHeight;
    public static int boxX;
    public static int lineHeight;
    public static int hintX;
    public static int hintY;
    public static boolean[] hintShown;
    public static boolean eventPrompt;
    public static boolean helpSeen;
    public static boolean showSoftkeys;
    public static boolean refreshAll;
    public static boolean rewardPending;
    public static boolean helpOpen;
    public static boolean helpScroll;
    public static boolean helpArrows;
    public static int helpStart;
    public static int helpEnd;
    public static Drawable helpSprite;
    public static Image[] helpImages;
    public static int helpWidth;
    public static int helpHeight;
    /**
     * True when the platform's key code for 'q' is not 81, the character code of 'Q'.
     */
    public static boolean reducedKeyboard;
    /**
     * Cleared when the backlight goes off and set again by shouldUpdate a few frames after it
     * comes back on.
     */
    public static boolean backlightSettled;
    public static boolean soundOn;
    public static boolean backlightOn;
    public static boolean backlightJustOn;
    public static int backlightFrames;
    /**
     * Set when the backlight returns, so the next key press is swallowed if it is key code -7.
     * shouldUpdate clears it after 15 frames.
     */
    public static boolean ignoreKey;
    /**
     * Frames counted since the backlight returned, up to 15. The static default of 15 means no key
     * is being ignored at start-up.
     */
    public static int ignoreKeyFrames;
    /**
     * Time the held key was last pressed. releaseHeldKey compares it against per-state limits to
     * send a late release.
     */
    static long keyHeldSince;
    static long keyRepeatDelay;
    /**
     * Key code currently treated as held; -1 when none is held. It is one of 1, 2, 5, 6 or -8.
     */
    static int heldKey;
    static boolean keyHeld;
    static boolean keyRepeat;
    static int lastKey;
    /**
     * Two-digit platform version built from the first and third characters of the software
     * version, such as 47 from "4.7...". The default of 42 stays when parsing fails, and
     * shouldUpdate's focus check runs only above 47.
     */
    public static int osVersion;

    static {
        // Every map slot starts at -1, meaning empty.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 100; col++) {
                mapSlots[row][col] = -1;
            }
        }
        redrawNeeded = true;
        enteringMinigame = false;
        soundWasPlaying = false;
        pausedSoundIndex = -1;
        directionOrder = new int[]{0, 2, 1, 3};
        soundMuted = false;
        // menuItems[0] is slot 7, the route to state 14, and the last entry is slot 1, which quest
        // step 6 opens on.
        menuItems = new int[]{7, 6, 5, 4, 2, 3, 1};
        vehicleItems = new int[]{13, 11, 12};
        returnFlag = false;
        screenResumed = false;
        lastDialog = -1;
        firstRun = true;
        iconSprite = null;
        stateEntered = false;
        effectSprite = null;
        pause = false;
        pauseShown = false;
        pauseMenu = false;
        // Holds sprite references across the state 28 load. updateState copies all 68 of them back
        // into SpriteFactory.sprites and then clears this array.
        savedSprites = new Drawable[68];
        speedCosts = new int[]{5, 10, 15, 25, 5, 8, 10, 14};
        // Slot 9 leads all three menus so that readAppProperties can remove it in one call each
        // when there is no support URL.
        basicMenu = new int[]{9, 3, 4, 6};
        fullMenu = new int[]{9, 7, 3, 4, 6};
        extendedMenu = new int[]{9, 7, 8, 3, 4, 6};
        keepCursor = false;
        menuLocked = false;
        savedMenuCursor = -1;
        maxHold = 8;
        moving = false;
        shopColumns = 1;
        shopRows = 2;
        shopItemsMax = 8;
        shopGap = 2;
        pendingItem = -1;
        pendingBuilding = -1;
        pendingLayer = -1;
        placementMode = -1;
        dragActive = false;
        selectionLocked = false;
        canScroll = true;
        tierRows = new int[][]{{0, 8}, {1, 11}, {2, 14}, {3, 17}};
        tierShown = false;
        lastFrameTime = -1L;
        rmsEnabled = true;
        saveOnExit = false;
        logBuffer = new StringBuffer();
        socialEnabled = false;
        friendsEnabled = false;
        friendData = null;
        skipQuestStart = false;
        // In order, the bits keyMask gives for '*', '3', '9', '7', '1' and '#'.
        keyBits = new int[]{262144, 8, 512, 128, 2, 524288};
        keysLocked = false;
        freeUnlock = false;
        iapPending = false;
        iapDone = false;
        iapFailed = false;
        iapBusy = false;
        // Starts the cursor from GameSettings' screen size, so GameSettings must already hold it;
        // on a 320x240 screen this gives x = 160 + 25 = 185 and y = 120 - 8 = 112.
        cursorX = (GameSettings.screenWidth >> 1) + 25;
        cursorY = (GameSettings.screenHeight >> 1) - 8;
        cursorSpeed = 10;
        menuOpen = false;
        vehicleMounted = false;
        showHud = true;
        levelUpPending = false;
        typedDigits = new String[5];
        productLabels = new String[4];
        selectedProduct = -1;
        productIds = new int[4];
        productPrices = new int[4];
        typedDigit = -1;
        digitTimer = -1;
        storeTitle = null;
        storeMessage = null;
        storeFooter = null;
        helpText = null;
        helpLines = null;
        // Eight pack prices. Index 0 (10) also seeds the third entry of cashPrices and, multiplied
        // by 1000, the third entry of coinPrices (10000).
        packPrices = new int[]{10, 1000, 50, 6000, 1000, 10, 6000, 50};
        // cashPrices and coinPrices are declared further down without initialisers, so these
        // assignments are not overwritten when the later field declarations run.
        cashPrices = new int[]{0, 0, packPrices[0]};
        coinPrices = new int[]{0, 0, packPrices[0] * 1000};
        packAmounts = new int[]{50, 100, 110, 300, 1000, 10, 6000, 50};
        // Bonus thresholds paired with bonusAmounts; each amount is 100 times its threshold.
        bonusThresholds = new int[]{15, 75, 115, 175};
        bonusAmounts = new int[]{1500, 7500, 11500, 17500};
        packTimestamps = new long[4];
        storeIcon = null;
        storeBanner = null;
        subScreen = -1;
        shopReturnState = -1;
        storeStart = -1L;
        storeItem = -1;
        storeAmount = -1;
        storeResult = -1;
        storeError = -1;
        storeRetry = -1;
        iapEnabled = false;
        iapState = -1;
        iapShown = false;
        iapConfirmed = false;
        iapCancelled = false;
        iapIndex = -1;
        iapTimeouts = new int[]{40, 40, 0};
        continuePurchase = false;
        eventReturn = false;
        vipAvailable = false;
        eventShopOpen = false;
        // These arrays are sized from GameLayout counts, so GameLayout must be initialised before
        // this block runs.
        itemSlots = new int[GameLayout.battleSlotCount];
        stageRecords = new int[GameLayout.arenaStages];
        vipAccount = -1;
        questItems = new int[GameLayout.inventorySlots][2];
        eventStates = new int[GameLayout.eventCount];
        unlockedTier = -1;
        slotLocked = new boolean[6];
        // Design size 320x240. The positions below follow from it: centre label at x 142, y 220;
        // soft keys at y 216; right soft key at x 299, its label at x 264 and y 206.
        layoutWidth = 320;
        layoutHeight = 240;
        centerLabelX = (layoutWidth >> 1) - 18;
        centerLabelY = layoutHeight - 20;
        // The right-hand positions are measured from the right edge: 320 - 21 = 299 and 320 - 56 =
        // 264.
        rightSoftX = layoutWidth - 21;
        softKeyY = layoutHeight - 24;
        rightLabelX = layoutWidth - 56;
        labelY = softKeyY - 10;
        leftSoftX = 37;
        leftSoftY = softKeyY;
        leftLabelX = leftSoftX + 23;
        leftLabelY = softKeyY - 2;
        // The page arrows sit 23 pixels either side of the centre, at x 183 and 137, on the centre
        // label's row (y 220).
        nextArrowX = (layoutWidth >> 1) + 23;
        nextArrowY = centerLabelY;
        prevArrowX = (layoutWidth >> 1) - 23;
        prevArrowY = nextArrowY;
        iconSize = 25;
        iconSpacing = 78;
        iconCount = 3;
        iconRight = layoutWidth - 24;
        highlightColor = 11169593;
        rowHeight = 32;
        rowInset = 22;
        rowGap = 8;
        borderWidth = 2;
        cornerRadius = 5;
        panelColor = 2975139;
        badgeSize = 24;
        badgeInset = 15;
        // badgeY = labelY + 13 = 206 + 13 = 219; boxX = leftSoftX + 4 = 41; hint at x 142 + 20 =
        // 162 and y 220 + 10 = 230.
        badgeY = labelY + 13;
        boxWidth = 178;
        boxHeight = 172;
        boxX = leftSoftX + 4;
        lineHeight = 14;
        hintX = centerLabelX + 20;
        hintY = centerLabelY + 10;
        eventPrompt = false;
        helpSeen = false;
        showSoftkeys = false;
        refreshAll = false;
        rewardPending = false;
        helpOpen = false;
        helpScroll = false;
        helpArrows = false;
        helpStart = -1;
        helpEnd = -1;
        reducedKeyboard = false;
        backlightSettled = true;
        soundOn = true;
        backlightOn = true;
        backlightJustOn = false;
        ignoreKey = false;
        // 15 is the count at which shouldUpdate clears ignoreKey, so starting here means no key is
        // ignored at start-up.
        ignoreKeyFrames = 15;
        // Starting the hold timer at class load means the first held key is measured from a real
        // time, not from 0.
        keyHeldSince = System.currentTimeMillis();
        keyRepeatDelay = 1000L;
        heldKey = -1;
        keyHeld = false;
        keyRepeat = false;
        lastKey = -1;
        // Fallback platform version, used when the constructor cannot parse the device's version
        // string.
        osVersion = 42;
    }

    // state-change redraw flags and per-state bookkeeping (GameController)
    static boolean refreshPanel;
    static boolean refreshStats;
    static boolean refreshMap;
    static boolean refreshCounters;
    static boolean refreshHeader;
    static boolean skipSave;
    static boolean stateChanged;
    static boolean waitingConfirm;
    static boolean forceReplay;
    static boolean pendingBonus;
    static boolean carrying2;
    static boolean savedCarrying;
    static boolean sessionActive;
    static boolean cacheLoaded;
    static int turnTimer;
    static int turnCounter;
    static int cursorDir;
    static int savedCounter;
    static int boostTicks;
    static int tutorialStep;
    static int randomSeed;
    static long lastTick;
    static long tickCount;
    static Drawable[] loadedAssets = new Drawable[2];
    static int selectX;
    static int selectY;
    static int selectW;
    static int selectH;
    static int bossSlot;
    static int bossHits;
    static int bossTimer;
    static int bossCount;
    static long score;
    static long elapsedMillis;
    static long bonusLevel;
    static long bonusAccum;
    static int[] cursorDefaults = {0, 1, 2, 3};
    static int startBonus;
    // battle cursor and overlay icons (GameStateHelper)
    static Board cursor;
    static int cursorDirection;
    static boolean cursorMoving;
    static byte[][] tileData;
    static boolean[] savedIconFlags;
    static boolean showPointerIcon;
    static boolean showSideIcon;
    static boolean softkeyIconAlt;
    static boolean showCornerIcon;
    static boolean sideIconPrimary;
    static boolean softkeyIconBlinking;
    static boolean showSoftkeyLabel;
    static boolean pointerIconAlt;
    static boolean subMenuOpen;
    static int softkeyFrame;
    static int softkeyBlinkFrame;
    static int iconOffsetX;
    static int iconOffsetY;
    static int sideIconX;
    static int sideIconAltX;
    static int sideIconY;
    static int chevronX;
    static int chevronY;
    static int pendingCount;
    static Image[] iconImages;
    // map loading (MapScreenController)
    static int currentMapId;
    static byte[] mapHeader;
    static byte[] mapData;
    static int mapColumns;
    static int mapRows;
    static int mapPixelWidth;
    static int mapPixelHeight;
    static int pendingScrollX = -1;
    static int pendingScrollY = -1;
    static boolean forceScroll;
    static boolean hasSaveData;
    static int spriteCount = 1;
    static int menuFirstEntry;
    static int menuSecondEntry;
    static int[][] savedBuildingCounts;
    static int rewardType;
    static boolean rewardEffectShown;
    static boolean questNotice;
    // currencies (Wallet)
    static int populationCap;
    static int prevCash;
    static long cashChangedAt;
    static int prevGoods;
    static long goodsChangedAt;
    static int blinkCounter;
    static boolean altPricing;
    static int costMultiplier;
    static int lastCost;
    static boolean modeChecked;
    // dirty regions and purchase tiers (TurnController)
    static Drawable[] dirtySprites;
    static int[] dirtyFrames;
    static int[] dirtyX;
    static int[] dirtyY;
    static int dirtyCount;
    static long purchaseTime;
    static int[] cashPrices;
    static int[] coinPrices;
    // save slot and city block (SaveManager)
    static boolean slotExists;
    static byte slotLevel;
    static boolean slotOption;
    static int slotValue;
    static long slotTimestamp;
    static byte slotMarker;
    static boolean keepSlotSettings;
    static byte[] versionHeader;
    static int cityReserve;
    static int buildCounter;
    static int harvestCounter;
    static int visitCounter;
    static int eventCounter;
    static int levelProgress;
    static int progressLimit;
    // quest tracking (Quest)
    static int totalSpent;
    static int waveType;
    static int waveSubType;
    static int waveCount;
    static int waveActive;
    static int waveProgress;
    static int waveTarget;
    static boolean itemHeld;
    static boolean stateFlag;
    static boolean skipCollect;
    // buildings, rewards, battle units, scrolling, dialogs
    static boolean playerReady;
    static boolean moveEffectEnabled;
    static boolean restorePending;
    static int savedScroll;
    static int transitionTimer;
    static int focusIndex;
    static boolean frameDrawn;
    static boolean forceRedraw;
    // battle menu (MenuController)
    static int fight;
    static int selectedExitIdx;
    static boolean quitAllowed;
    static boolean endPending;
    static boolean endShown;
    static boolean itemPending;
    // HUD painters (HudPainter)
    static int loadTotal;
    static boolean cursorHidden;
    static int tabShiftX;
    static int wins;
    static int losses;
    static int currentMp;
    static int maxMp;
    static boolean softKeysSwapped;
    static boolean stageInfoVisible;
    static String accountId;
    static int blinkColumn;
    static boolean popupOpen;
    static int smsVariant;
    static long credits;
    static boolean leftKeyVisible;
    static boolean rightKeyVisible;
    static boolean centerKeyVisible;
    static int firstCounter;
    static int secondCounter;
    static boolean saveRequested;
    static boolean savedGameStarted;
    static int menuKind;
    static boolean battleShop;
    static int trackIndex;
    static int hudPage;
    static int screenMode;
    static int managementTab;
    static int tutorialSubStep;
    static boolean returnToMenu;
    static boolean highlightActive;
    static int activityBuilding;
    static boolean popupShown;
    static boolean upgradeHint;
    static boolean shopPopupShown;
    static boolean confirmPending;
    static int selectedGroup;
    static boolean pendingDialog;
    static boolean pendingMenu;
    static boolean menuOpened;
    static boolean confirmed;
    static boolean dualMode;
    static boolean cursorDirty;
    static int sideMode;
    static int statusTab;
    static boolean secondaryVisible;
    static boolean actionButtonShown;
    static boolean statusButtonShown;
    static boolean hintHidden;
    static boolean infoPanelVisible;
    static int frameOffset;
    static boolean snapToBuilding;
    static boolean unlimitedMoney;
    static int selectionMode;

    // HUD state with no other holder (busy: set by Quest.showQuest; selectionMode: set by GameController.changeState)
    static boolean busy;
    static boolean bannerVisible;
    static int messageIndex;
    static int rankTextId;
    /**
     * Builds the screen through ByteIo, then loads resources, reads the device's key layout and
     * version, and enters the first state. Any failure is logged and swallowed, so the screen is
     * still built with whatever was set before the error.
     */
    GameCanvasScreen(Object p_midlet, Object p_canvas) {
        super(p_midlet, p_canvas);
        try {
            initResources();

            // Checks the key code for 'q' against 81 (the character code of 'Q') to tell which
            // kind of keyboard the device has.
            GameCanvasScreen.reducedKeyboard = Keypad.getKeyCode('q', 0) != 81;

            String sOSVersion = DeviceInfo.getSoftwareVersion();
            try {
                GameCanvasScreen.osVersion = Integer.parseInt(new StringBuffer().append(String.valueOf(sOSVersion.charAt(0))).append(String.valueOf(sOSVersion.charAt(2))).toString());
            } catch (Exception e) {
                ByteIo.logError("GameCanvasScreen: OS version " + sOSVersion + ": " + e);
            }

            // Start time of the session, taken before the first state is entered. updateFrame
            // later overwrites it with each frame's start time.
            GameCanvasScreen.startTime = System.currentTimeMillis();

            GameCanvasScreen.updateThread = new Thread(new Runnable() {
                public void run() {
                    while (GameCanvasScreen.threadRunning) {
                        ByteIo.log("In thread");
                    }
                }
            });

            // State 2 counts frames in updateState until GameLayout.introFrames and then moves to
            // state 3.
            GameController.changeState(2, true);

            // Save headers are read after the first state change, so a failure there still leaves
            // the intro running.
            SaveManager.readVersionHeader();
            SaveManager.initRmsHeader();
        } catch (Exception e) {
            ByteIo.logError("GameCanvasScreen: " + e);
        }
    }

    /**
     * Any size change forces a full HUD repaint on the next frame, after ByteIo has handled the
     * new size.
     */
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        HudPainter.needsRepaint = true;
    }

    /**
     * Freezes the game when it loses focus: remembers the menu cursor, stops sound, saves the slot
     * on screens that have unsaved state, then lets ByteIo suspend.
     */
    public void pauseGame() {
        // A second call while ByteIo.suspended is set does nothing, so the slot is not saved and
        // sound is not stopped twice.
        if (ByteIo.suspended) return;
        GameCanvasScreen.stateEntered = true;
        GameCanvasScreen.savedMenuCursor = menuCursor;

        // Only PageScheduler indexes 0 and 1 are remembered, and only while entry 0 is active.
        // That index goes into pausedSoundIndex before everything is deactivated.
        if (PageScheduler.isActive(0) && PageScheduler.activeIndex <= 1) {
            GameCanvasScreen.pausedSoundIndex = PageScheduler.activeIndex;
            GameCanvasScreen.soundWasPlaying = true;
            PageScheduler.deactivateAll();
        }

        // During a quest nothing is saved, so a tutorial interrupted by a pause is not written to
        // the slot half done.
        if (!QuestManager.questActive) {
            switch (state) {
                case 9:
                case 13:
                case 14:
                case 15:
                case 17:
                case 18:
                case 19:
                case 35:
                    SaveManager.saveCurrentSlot();
                    break;
                // Shop state 22 saves except on sub-page 3, where a purchase is still pending in
                // BattleController.
                case 22:
                    if (GameCanvasScreen.subScreen != 3)
                        SaveManager.saveCurrentSlot();
                    break;
            }
        }
        // PageScheduler is deactivated again after ByteIo's pause, in case the pause itself
        // started anything.
        super.pauseGame();
        PageScheduler.deactivateAll();
    }

    /**
     * Restores the screen after a pause. Every HUD layer is forced to repaint, and play states
     * with no dialog open are sent to the soft-key menu (state 14) rather than dropped straight
     * back into the action. An open yes/no dialog gets a default answer again.
     */
    public void resumeGame() {
        GameCanvasScreen.needsRefresh = true;
        redrawDialog = true;
        super.resumeGame();
        // 255 is the popup's first choice, as state 20 toggles between 255 and 65535, so a resumed
        // popup starts on its first button.
        HudPainter.popupChoice = 255;
        HudPainter.needsRepaint = true;

        switch (state) {
            case 12:
                // The quest-guided city only goes to the menu when quest column 2 is not 0. The
                // menu slide is read before the state change so that a vehicle bar (7) can be
                // turned into the closing slide (4).
                if (!MessageSwitch.dialogOpen && QuestManager.currentQuest[2] != 0) {
                    int menuSlideState = HudPainter.menuSlideState;
                    GameCanvasScreen.previousState = state;
                    redrawNeeded = true;
                    GameController.changeState(14, true);
                    if (menuSlideState == 7) {
                        HudPainter.menuSlideState = 4;
                        GameCanvasScreen.vehicleMounted = false;
                    }
                    HudPainter.currentSlot = 0;
                    break;
                }
                redrawNeeded = true;
                break;
            case 13:
                redrawNeeded = true;
                break;
            case 18:
                // The city goes to the menu unless the session is in states 1 or 2 with a building
                // in hand, which would otherwise be lost between states.
                if (!MessageSwitch.dialogOpen && GameController.getActiveSession().state != 1 && GameController.getActiveSession().state != 2) {
                    GameCanvasScreen.previousState = 18;
                    redrawNeeded = true;
                    GameController.changeState(14, true);
                    break;
                }
                redrawNeeded = true;
                break;
            case 19:
                if (!MessageSwitch.dialogOpen) {
                    GameCanvasScreen.previousState = 19;
                    redrawNeeded = true;
                    GameController.changeState(14, true);
                }
                break;
            // The popup (state 20) repaints the screen behind it directly, because the popup
            // itself only draws on top: the map layers 22 and 24 around the object pass, or layer
            // 26 plus a coloured bar from the GameLayout bar values.
            case 20:
                if (previousState == 30) {
                    HudPainter.paintScreen(ByteIo.graphics, 22, 0, 0);
                    GameStateHelper.notifyObjects();
                    HudPainter.paintScreen(ByteIo.graphics, 24, 0, 0);
                    break;
                }
                if (previousState == 39) {
                    HudPainter.paintScreen(ByteIo.graphics, 26, 0, 0);
                    ByteIo.graphics.setColor(GameLayout.barColor);
                    ByteIo.graphics.fillRect(0, GameSettings.screenHeight - (GameLayout.barHeight + GameLayout.barMargin), GameLayout.barWidth, GameLayout.barHeight);
                    if (GameLayout.barStripe) {
                        ByteIo.graphics.setColor(8937520);
                        ByteIo.graphics.fillRect(0, GameSettings.screenHeight - 8, GameLayout.barWidth, 7);
                    }
                }
                break;
            // During a quest with column 0 set, the map goes to the menu outside modes 1, 3 and 5
            // and records the slot so it can return. Outside a quest, mode 2 goes to the end
            // screen.
            case 30:
                if (!QuestManager.questActive) {
                    if (mapMode == 2) {
                        MenuController.enterEndScreen();
                    }
                } else if (QuestManager.questActive && QuestManager.currentQuest[0] != 0 && mapMode != 1 && mapMode != 3 && mapMode != 5) {
                    GameCanvasScreen.savedMapSlot = HudPainter.currentSlot;
                    GameController.changeState(14, true);
                    returnToMap = true;
                }
                // If a dialog was left open in map modes 0, 3 or 5, the map layers are redrawn
                // under it at once.
                if (MessageSwitch.dialogOpen && (mapMode == 0 || mapMode == 3 || mapMode == 5)) {
                    HudPainter.paintScreen(ByteIo.graphics, 22, 0, 0);
                    GameStateHelper.notifyObjects();
                    HudPainter.paintScreen(ByteIo.graphics, 24, 0, 0);
                }
                break;
            case 33:
                redrawNeeded = true;
                break;
            case 34:
                redrawNeeded = true;
                break;
            default:
                break;
        }

        GameCanvasScreen.screenResumed = true;
        if (pause) {
            redrawNeeded = true;
        }

        // Any open dialog whose type is above 1 has its highlighted answer reset. Outside state 3,
        // text 11315 starts on Yes and every other dialog on No; state 3 always starts on Yes.
        if (state != 3) {
            if (MessageSwitch.dialogType > 1) {
                if (MessageSwitch.dialogTextId == 11315)
                    MessageSwitch.dialogChoice = GameLayout.choiceYes;
                else
                    MessageSwitch.dialogChoice = GameLayout.choiceNo;
            }
        } else if (MessageSwitch.dialogType > 1) {
            MessageSwitch.dialogChoice = GameLayout.choiceYes;
        }
        if (soundWasPlaying) {
            soundWasPlaying = false;
        }
    }

    /**
     * Sends the release for a held direction or click key once the key has not been pressed again
     * for long enough. With no real key-up needed, a key counts as released after a
     * state-dependent pause: 40 ms while dragging a building, 23 s for the click key (-8) in the
     * city, 200 ms for other keys there, and 100 ms everywhere else.
     */
    void releaseHeldKey() {
        if (GameCanvasScreen.keyHeld) {
            // Dragging case: the city or quest city with a selected building in session state 1 or
            // 2. A short 40 ms limit makes the building stop soon after the key stops repeating.
            if ((state == 18 || state == 12) && GameController.getActiveSession() != null && GameController.getActiveSession().selected != null && (GameController.getActiveSession().state == 1 || GameController.getActiveSession().state == 2)) {
                if (System.currentTimeMillis() - GameCanvasScreen.keyHeldSince > 40L) {
                    GameCanvasScreen.keyHeld = false;
                    keyReleased(GameCanvasScreen.heldKey);
                    GameCanvasScreen.heldKey = -1;
                }
            } else {
                if (state == 18 && !MessageSwitch.dialogOpen) {
                    // In the city, the click key is kept held for up to 23 s so that the
                    // long-press pick-up (23 frames in handleInput) can be reached.
                    if (GameCanvasScreen.heldKey == -8) {
                        if (System.currentTimeMillis() - GameCanvasScreen.keyHeldSince > 23000L) {
                            GameCanvasScreen.keyHeld = false;
                            keyReleased(GameCanvasScreen.heldKey);
                            GameCanvasScreen.heldKey = -1;
                        }
                    } else if (System.currentTimeMillis() - GameCanvasScreen.keyHeldSince > 200L) {
                        GameCanvasScreen.keyHeld = false;
                        keyReleased(GameCanvasScreen.heldKey);
                        GameCanvasScreen.heldKey = -1;
                    }
                } else if (System.currentTimeMillis() - GameCanvasScreen.keyHeldSince > 100L) {
                    GameCanvasScreen.keyHeld = false;
                    keyReleased(GameCanvasScreen.heldKey);
                    // keyHeld is cleared before keyReleased is called in each branch; otherwise
                    // keyReleased would see the key still held and drop the release.
                    GameCanvasScreen.heldKey = -1;
                }
            }
        }
    }

    /**
     * Loads the startup data in a fixed order: resource file "/2", a clock-based random seed, the
     * sprite table, PageScheduler with 40, unit data, the soldier, menu, state and arena tables,
     * and the HUD from "/8". It ends by activating PageScheduler group 0. Elapsed milliseconds are
     * logged between steps. Any exception stops the remaining loads and is swallowed, so the
     * constructor goes on with whatever was loaded.
     */
    void initResources() throws Exception {
        try {
            long startTime = 0;
            long endTime = 0;
            startTime = System.currentTimeMillis();

            openResource("/2", 0, 1);

            // The seed is taken after the resource file opens, so that file's load time goes into
            // the "Math_Init" log line together with seeding.
            setRandomSeed(System.currentTimeMillis());

            endTime = System.currentTimeMillis();
            log(new StringBuffer().append("Math_Init, Math_RandSetSeed : ").append(endTime - startTime).toString());

            SpriteFactory.loadTable();
            startTime = System.currentTimeMillis();
            log(new StringBuffer().append("SpriteLoadManager.Init").append(startTime - endTime).toString());

            PageScheduler.restart(40);
            endTime = System.currentTimeMillis();
            log(new StringBuffer().append("SoundManager.InitSounds").append(endTime - startTime).toString());

            BuildingGrid.loadUnitData();
            startTime = System.currentTimeMillis();
            log(new StringBuffer().append("StructureManager.loadHouseOdsValuses").append(startTime - endTime).toString());

            InventoryManager.initSoldierTable();
            MenuController.loadTable();
            GameStateHelper.initTable();
            InventoryManager.initArenaRewardTable();
            HudPainter.init("/8", 37, 34, true);

            PageScheduler.selectGroup(0);
            PageScheduler.activateGroup();
        } catch (Exception e) {

        }
    }

    /**
     * Draws an eight-spoke busy indicator: a dark panel, all eight spokes in green, then one spoke
     * redrawn in a second colour that rotates through the spokes.
     */
    static void drawLoadingSpinner() {
        ByteIo.setColor(-14600934);
        // The panel inset depends on the screen: widths other than 320 use a 25-pixel left inset
        // and a 50/45 shrink; width 320 uses 19 and 38/37.
        if (GameSettings.screenWidth != 320) {
            ByteIo.fillArea((GameSettings.screenWidth - GameLayout.spinnerWidth) / 2 + 25, (GameSettings.screenHeight - GameLayout.spinnerHeight) / 2 - 25, GameLayout.spinnerWidth - 50, GameLayout.spinnerHeight - 45);
        } else {
            ByteIo.fillArea((GameSettings.screenWidth - GameLayout.spinnerWidth) / 2 + 19, (GameSettings.screenHeight - GameLayout.spinnerHeight) / 2 - 26, GameLayout.spinnerWidth - 38, GameLayout.spinnerHeight - 37);
        }
        ByteIo.setColorRGB(69, 186, 8);
        // Spoke ends are laid out on a 176-pixel grid and scaled by 320/176 after adding the
        // layout offset. With offset 0, x 88 becomes 88*320/176 = 160, and y 83 becomes 26560/176
        // = 150 after truncation.
        ByteIo.drawLine((88 + GameLayout.spinnerOffsetX) * 320 / 176, (83 + GameLayout.spinnerOffsetY) * 320 / 176, (88 + GameLayout.spinnerOffsetX) * 320 / 176, (89 + GameLayout.spinnerOffsetY) * 320 / 176);
        ByteIo.drawLine((88 + GameLayout.spinnerOffsetX) * 320 / 176, (103 + GameLayout.spinnerOffsetY) * 320 / 176, (88 + GameLayout.spinnerOffsetX) * 320 / 176, (109 + GameLayout.spinnerOffsetY) * 320 / 176);
        ByteIo.drawLine((75 + GameLayout.spinnerOffsetX) * 320 / 176, (96 + GameLayout.spinnerOffsetY) * 320 / 176, (81 + GameLayout.spinnerOffsetX) * 320 / 176, (96 + GameLayout.spinnerOffsetY) * 320 / 176);
        ByteIo.drawLine((95 + GameLayout.spinnerOffsetX) * 320 / 176, (96 + GameLayout.spinnerOffsetY) * 320 / 176, (101 + GameLayout.spinnerOffsetX) * 320 / 176, (96 + GameLayout.spinnerOffsetY) * 320 / 176);
        ByteIo.drawLine((78 + GameLayout.spinnerOffsetX) * 320 / 176, (86 + GameLayout.spinnerOffsetY) * 320 / 176, (82 + GameLayout.spinnerOffsetX) * 320 / 176, (90 + GameLayout.spinnerOffsetY) * 320 / 176);
        ByteIo.drawLine((95 + GameLayout.spinnerOffsetX) * 320 / 176, (102 + GameLayout.spinnerOffsetY) * 320 / 176, (99 + GameLayout.spinnerOffsetX) * 320 / 176, (106 + GameLayout.spinnerOffsetY) * 320 / 176);
        ByteIo.drawLine((98 + GameLayout.spinnerOffsetX) * 320 / 176, (86 + GameLayout.spinnerOffsetY) * 320 / 176, (94 + GameLayout.spinnerOffsetX) * 320 / 176, (90 + GameLayout.spinnerOffsetY) * 320 / 176);
        ByteIo.drawLine((82 + GameLayout.spinnerOffsetX) * 320 / 176, (102 + GameLayout.spinnerOffsetY) * 320 / 176, (78 + GameLayout.spinnerOffsetX) * 320 / 176, (106 + GameLayout.spinnerOffsetY) * 320 / 176);
        ByteIo.setColor(-16776961);

        // The non-short-circuit & evaluates both tests. While bit 8 of the clock (the 0x100 ms
        // bit) is set, each call steps one frame up to 8. The first call at 8 wraps to 0, and
        // frame 8 itself draws no highlight.
        if ((((System.currentTimeMillis() & 0x100L) != 0L) & GameCanvasScreen.animFrame < 8)) GameCanvasScreen.animFrame++;
        else if (GameCanvasScreen.animFrame > 7) GameCanvasScreen.animFrame = 0;

        // The highlight turns counter-clockwise on screen: top, upper-left, left, lower-left,
        // bottom, lower-right, right, then upper-right.
        switch (GameCanvasScreen.animFrame) {
            case 0:
                ByteIo.drawLine((88 + GameLayout.spinnerOffsetX) * 320 / 176, (83 + GameLayout.spinnerOffsetY) * 320 / 176, (88 + GameLayout.spinnerOffsetX) * 320 / 176,
                        (89 + GameLayout.spinnerOffsetY) * 320 / 176);
                break;
            case 1:
                ByteIo.drawLine((78 + GameLayout.spinnerOffsetX) * 320 / 176, (86 + GameLayout.spinnerOffsetY) * 320 / 176, (82 + GameLayout.spinnerOffsetX) * 320 / 176,
                        (90 + GameLayout.spinnerOffsetY) * 320 / 176);
                break;
            case 2:
                ByteIo.drawLine((75 + GameLayout.spinnerOffsetX) * 320 / 176, (96 + GameLayout.spinnerOffsetY) * 320 / 176, (81 + GameLayout.spinnerOffsetX) * 320 / 176,
                        (96 + GameLayout.spinnerOffsetY) * 320 / 176);
                break;
            case 3:
                ByteIo.drawLine((82 + GameLayout.spinnerOffsetX) * 320 / 176, (102 + GameLayout.spinnerOffsetY) * 320 / 176, (78 + GameLayout.spinnerOffsetX) * 320 / 176,
                        (106 + GameLayout.spinnerOffsetY) * 320 / 176);
                break;
            case 4:
                ByteIo.drawLine((88 + GameLayout.spinnerOffsetX) * 320 / 176, (103 + GameLayout.spinnerOffsetY) * 320 / 176, (88 + GameLayout.spinnerOffsetX) * 320 / 176,
                        (109 + GameLayout.spinnerOffsetY) * 320 / 176);
                break;
            case 5:
                ByteIo.drawLine((95 + GameLayout.spinnerOffsetX) * 320 / 176, (102 + GameLayout.spinnerOffsetY) * 320 / 176, (99 + GameLayout.spinnerOffsetX) * 320 / 176,
                        (106 + GameLayout.spinnerOffsetY) * 320 / 176);
                break;
            case 6:
                ByteIo.drawLine((95 + GameLayout.spinnerOffsetX) * 320 / 176, (96 + GameLayout.spinnerOffsetY) * 320 / 176, (101 + GameLayout.spinnerOffsetX) * 320 / 176,
                        (96 + GameLayout.spinnerOffsetY) * 320 / 176);
                break;
            case 7:
                ByteIo.drawLine((98 + GameLayout.spinnerOffsetX) * 320 / 176, (86 + GameLayout.spinnerOffsetY) * 320 / 176, (94 + GameLayout.spinnerOffsetX) * 320 / 176,
                        (90 + GameLayout.spinnerOffsetY) * 320 / 176);
                break;
            default:
                break;
        }
    }

    /**
     * Hook called at the start of updateWorld and updateVisit; empty here.
     */
    public void preUpdate() {
    }

    /**
     * Records a key press. It swallows one -7 press after the backlight returns, turns key code
     * 2000 into a pause, tracks direction and click keys as held, adds the key's bit for
     * handleInput, and on the number-entry page appends digits.
     */
    protected void keyPressed(int keyCode) {

        if (ignoreKey) {
            ignoreKey = false;
            // Only a -7 press is dropped. Any other first key clears ignoreKey and is handled
            // normally.
            if (keyCode == -7)
                return;
        }

        if (keyCode == 2000) pauseGame();

        // Key codes 1, 2, 5, 6 and -8 get their own release timing in releaseHeldKey instead of a
        // real key-up.
        if (keyCode == 1 || keyCode == 2 || keyCode == 5 || keyCode == 6 || keyCode == -8) {
            if (GameCanvasScreen.keyHeld) {
                GameCanvasScreen.keyHeldSince = System.currentTimeMillis();
                // A different key while one is held: the old key is released first, with keyHeld
                // cleared so keyReleased does not swallow it, then the new key becomes the held
                // one.
                if (GameCanvasScreen.heldKey != keyCode) {
                    GameCanvasScreen.keyHeld = false;
                    keyReleased(GameCanvasScreen.heldKey);
                    GameCanvasScreen.heldKey = keyCode;
                    GameCanvasScreen.keyHeld = true;
                }
            } else {
                GameCanvasScreen.keyHeldSince = System.currentTimeMillis();
                GameCanvasScreen.heldKey = keyCode;
                GameCanvasScreen.keyHeld = true;
            }
        }

        // Held-key tracking above still runs while input is blocked, so a key pressed during the
        // block can still be released later.
        if (GameCanvasScreen.blockInput > 0)
            return;

        // OR-ing keeps every key pressed since the last read, so two keys in one frame both reach
        // handleInput.
        GameCanvasScreen.keysPressedBuffer |= keyMask(keyCode);

        // Number entry happens only on shop page 5 with no dialog open. typedDigit is cleared
        // first, so a non-digit key shows no digit.
        if (state == 22 && GameCanvasScreen.subScreen == 5 && !MessageSwitch.dialogOpen) {
            GameCanvasScreen.typedDigit = -1;
            // Digit keys 0-9
            if (keyCode >= 48 && keyCode <= 57) {
                // ASCII '0' is 48, so keyCode - 48 gives the digit value.
                GameCanvasScreen.typedDigit = keyCode - 48;
                // typedCount values 0 to 4 are accepted, filling all five typedDigits entries. A
                // sixth digit returns before digitTimer is reset, so the last shown digit is not
                // refreshed.
                if (GameCanvasScreen.typedCount > 4)
                    return;

                GameCanvasScreen.typedDigits[GameCanvasScreen.typedCount] = "" + (keyCode - 48);
                GameCanvasScreen.typedNumber = GameCanvasScreen.typedNumber * 10 + (keyCode - 48);
                GameCanvasScreen.typedCount++;
            } else if (keyCode == -9) {
                GameCanvasScreen.typedDigit = 10; //clear
                TurnController.clearPendingSelection();
            }
            // Restarts the display countdown in updateShopSubScreen for the digit just typed.
            GameCanvasScreen.digitTimer = 0;
        }
    }

    /**
     * Records a key release, except for keys still marked held, whose release comes later from
     * releaseHeldKey.
     */
    protected void keyReleased(int keyCode) {
        if (keyCode == -8 && GameCanvasScreen.heldKey == -8) {
            GameCanvasScreen.keyHeld = false; // the click's release is seen (the BlackBerry's trackwheelUnclick)
        }
        // While a tracked key is held, its platform release is ignored; releaseHeldKey sends it
        // later with keyHeld already false.
        if (GameCanvasScreen.keyHeld && (keyCode == 1 || keyCode == 2 || keyCode == 5 || keyCode == 6 || keyCode == -8)) {
            return;
        }
        // Releases during an input block are dropped like presses.
        if (GameCanvasScreen.blockInput > 0)
            return;
        GameCanvasScreen.keysReleasedBuffer |= keyMask(keyCode);
    }

    /**
     * Handles one frame of key bits for the current state. Masks come from keyMask: 0x20 (-8 or
     * '5') is fire; 4, 0x10, 0x40 and 0x100 come from codes 1, 2, 5 and 6 and from '2', '4', '6'
     * and '8'; 0x10000 is -7, 0x8000 is -6, 0x80000 is '#', 0x40000 is '*' and 0x1000000 is P.
     */
    void handleInput() {
        buttonState = 0; // a box is answered by this frame's Fire only
        // With nothing pressed, held or released the method returns at once, so no state logic
        // runs on idle frames.
        if (keysPressed == 0 && keysHeld == 0 && keysReleased == 0) {
            return;
        }
        // A soft key opens the menu (state 14) from the city (18), the quest city (12) and, during
        // a quest, the map (30). This does not happen while a dialog is open or while the quest's
        // drawStage is 1.
        if (!MessageSwitch.dialogOpen && (state == 12 || state == 18 || state == 30 && QuestManager.questActive) && (!QuestManager.questActive || QuestManager.drawStage != 1)) {
            int canOpenMenu = 0;
            // canOpenMenu becomes 1 when a session exists and either a quest runs or the session
            // is not in states 1 or 2, where a building is in hand.
            if (GameController.getActiveSession() != null && (QuestManager.questActive || GameController.getActiveSession().state != 1 && GameController.getActiveSession().state != 2)) {
                canOpenMenu = 1;
            }
            // On the map, every mode except 1, 3 and 5 allows the menu, whether or not a session
            // exists.
            if (state == 30 && mapMode != 1 && mapMode != 3 && mapMode != 5) {
                canOpenMenu = 1;
            }
            if (canOpenMenu != 0 && ((keysPressed & 0x10000) != 0 || (keysPressed & 0x8000) != 0)) {
                // The slide state is read before it is reset, so a vehicle bar (7) left open on
                // state 12 can be turned into the closing slide (4) after the change.
                int menuSlideState = HudPainter.menuSlideState;
                if (state == 12) {
                    previousState = state;
                    redrawNeeded = true;
                }
                // From the map, the HUD slot is kept and returnToMap is set, so back on state 14
                // returns to 30 with the same slot.
                if (state == 30) {
                    savedMapSlot = HudPainter.currentSlot;
                    returnToMap = true;
                }
                HudPainter.currentSlot = 0;
                HudPainter.menuSlideState = 0;
                vehicleMounted = false;
                previousState = state;
                GameController.changeState(14, true);
                if (menuSlideState == 7 && state == 12) {
                    HudPainter.menuSlideState = 4;
                    vehicleMounted = false;
                }
            }
        } else if (state == 30 && !QuestManager.questActive && !MessageSwitch.dialogOpen && mapMode != 4 && mapMode != 3 && mapMode != 1 && mapMode != 0
                && ((keysPressed & 0x8000) != 0 || (keysPressed & 0x10000) != 0) && mapMode != 5) {
            MenuController.enterEndScreen();
        }
        // Key codes 4096 and 4097 set these two bits. Volume moves in steps of 10, and up wins
        // when both bits are set.
        if ((keysPressed & 0x4000000) != 0) {
            volumeUp(10);
        } else if ((keysPressed & 0x8000000) != 0) {
            volumeDown(10);
        }
        // The label lets dialog handlers deep inside a case leave the whole switch with one
        // labelled break.
        stateSwitch: switch (state) {
            // Sound prompt: Left or Right flip the highlighted answer, and fire (0x20 or 0x4000)
            // accepts it. The answer switches PageScheduler's enabled, music and effects flags all
            // on or all off before state 4 starts.
            case 3:
                if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                    if ((keysPressed & 0x1010) != 0) {
                        MessageSwitch.toggleDialogChoice();
                        break;
                    }
                    if ((keysPressed & 0x2040) != 0) {
                        MessageSwitch.toggleDialogChoice();
                        break;
                    }
                    // Any other key leaves the prompt unanswered.
                    buttonState = 0;
                    break;
                }
                buttonState = 2;
                GameController.leaveState(state);
                // Choosing No turns all three PageScheduler switches off together; any other
                // answer turns them all on.
                if (MessageSwitch.dialogChoice == GameLayout.choiceNo) {
                    PageScheduler.enabled = false;
                    PageScheduler.musicEnabled = false;
                    PageScheduler.effectsEnabled = false;
                } else {
                    PageScheduler.enabled = true;
                    PageScheduler.musicEnabled = true;
                    PageScheduler.effectsEnabled = true;
                }
                GameController.changeState(4, true);
                PageScheduler.activateMapped(14, 1);
                break;
            // Title screen: only fire moves on, to the loader (state 5), requesting PageScheduler
            // entry 20, the entry this method requests after most cursor moves.
            case 4:
                if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                    break;
                }
                GameController.leaveState(state);
                GameController.changeState(5, true);
                PageScheduler.activateMapped(20, 1);
                break;
            case 5:
                // The loader ignores keys until loadStep reaches its cap of 13. returnFlag set by
                // a reload then jumps to the menu without a key.
                if (loadStep == 13) {
                    if (returnFlag) {
                        GameController.changeState(14, true);
                        returnFlag = false;
                        break;
                    }
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        break;
                    }
                    // The map (30) is entered only when the loader came from the chest map (32) or
                    // the city (18), or during a quest; otherwise the key is ignored and the
                    // loader stays up.
                    if (nextScreenId == 30) {
                        if (previousState != 32 && !QuestManager.questActive && previousState != 18) {
                            break;
                        }
                        // The map level is chosen before entering state 30, so the map's first
                        // frame already has mapLevel.
                        GameFlow.selectMapLevel();
                        GameController.changeState(30, true);
                        PageScheduler.deactivate(0);
                        PageScheduler.activateMapped(15, 1);
                        // With music off, entry 20 is also requested after entry 15.
                        if (!PageScheduler.musicEnabled) {
                            PageScheduler.activateMapped(20, 1);
                        }
                        break;
                    }
                    if (nextScreenId == 32) {
                        GameController.changeState(32, true);
                        PageScheduler.activateMapped(20, 1);
                        break;
                    }
                    if (nextScreenId == 39) {
                        GameController.changeState(39, true);
                        if (!PageScheduler.musicEnabled) {
                            PageScheduler.activateMapped(20, 1);
                        }
                        break;
                    }
                    // State 36 is not entered by a state change here; HudPainter.resetGame takes
                    // over.
                    if (nextScreenId == 36) {
                        HudPainter.resetGame();
                        PageScheduler.activateMapped(20, 1);
                        break;
                    }
                    if (pendingReturn) {
                        GameController.changeState(19, true);
                        break;
                    }
                    // Coming back from state 39, the chest reward is banked as coins and zeroed,
                    // so passing through the loader again cannot pay it twice. Quest step 20 also
                    // removes five specific items and adds three of item 0 to group 0.
                    if (previousState == 39) {
                        Wallet.addCoins(chestReward);
                        chestReward = 0;
                        GameStateHelper.releaseTileData();
                        if (QuestManager.questActive && QuestManager.currentQuest[2] == 20) {
                            InventoryManager.removeItem(0, 14, 1);
                            InventoryManager.removeItem(0, 13, 1);
                            InventoryManager.removeItem(0, 12, 1);
                            InventoryManager.removeItem(1, 7, 1);
                            InventoryManager.removeItem(1, 6, 1);
                            // Compaction runs after the five removals and before the new item is
                            // added.
                            InventoryManager.compactInventory(questItems);
                            InventoryManager.addItem(0, 0, 3);
                        }
                        PageScheduler.activateMapped(20, 1);
                    }
                    // These returns only release tile data or request entry 20, then fall through
                    // to the checks below.
                    if (previousState == 37) {
                        GameStateHelper.releaseTileData();
                        PageScheduler.activateMapped(20, 1);
                    }
                    if (previousState == 36) {
                        PageScheduler.activateMapped(20, 1);
                    }
                    if (previousState == 32) {
                        PageScheduler.activateMapped(20, 1);
                    }
                    // First entry from the title (previousState 4): starts quest 112 unless
                    // skipQuestStart or a pending switch says otherwise, flags a level-up if XP is
                    // already enough, and goes to the quest city (12) during a quest or the city
                    // (18) otherwise.
                    if (previousState == 4) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            break;
                        }
                        GameController.leaveState(state);
                        if (!skipQuestStart && pendingSwitch == -1) {
                            trackQuest = true;
                            // The quest panel is only requested when no quest is active yet; an
                            // active quest shows its own text.
                            showQuestPending = !QuestManager.questActive;
                            Quest.preActivateQuest(112, "Quest 1");
                        }
                        if (experience >= nextLevelXp) {
                            levelUpPending = true;
                        }
                        if (QuestManager.questActive) {
                            GameController.changeState(12, true);
                        } else {
                            GameController.changeState(18, true);
                        }
                        PageScheduler.deactivate(0);
                        // Player 0 is stopped only if it reports state 400. Any error from the
                        // player is swallowed, so a missing player cannot stop the state change.
                        try {
                            if (SoundManager.getPlayer(0).getState() == 400) {
                                SoundManager.getPlayer(0).stop();
                            }
                        } catch (Exception e) {}
                        PageScheduler.activateMapped(20, 1);
                        break;
                    }
                    // Other returns during a quest: coming back from 39 advances the level through
                    // TurnController, and anything else resumes state 12.
                    if (QuestManager.questActive) {
                        GameController.leaveState(state);
                        if (previousState == 39) {
                            TurnController.advanceLevel();
                            break;
                        }
                        GameController.changeState(12, true);
                        break;
                    }
                    // Outside a quest the city (18) is entered. Returning from 39, 40, 30, 32, 37
                    // or 36 does not re-show the quest panel; returning to 32 requests entry 13
                    // instead.
                    trackQuest = true;
                    if (previousState != 39 && previousState != 40 && previousState != 30 && previousState != 32 && previousState != 37 && previousState != 36) {
                        showQuestPending = true;
                        PageScheduler.activateMapped(20, 1);
                    } else if (nextScreenId == 32) {
                        PageScheduler.activateMapped(13, 1);
                    }
                    if (experience >= nextLevelXp) {
                        levelUpPending = true;
                    }
                    GameController.leaveState(state);
                    GameController.changeState(18, true);
                }
                break;
            // Two-level list screen. At listLevel 0, currentSlot 20 to 24 is the group row. Inside
            // a list, slots 30 and 35 form the top item row and 40 and 45 the row below, with four
            // items per page and listIndex paging by two.
            case 9:
                {
                    // Without a quest the full list handling below applies; during a quest only
                    // fire is accepted (after this block).
                    if (!QuestManager.questActive) {
                        if (MessageSwitch.dialogOpen) {
                            if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                if ((keysPressed & 0x1010) != 0) {
                                    MessageSwitch.toggleDialogChoice();
                                } else if ((keysPressed & 0x2040) != 0) {
                                    MessageSwitch.toggleDialogChoice();
                                } else {
                                    buttonState = 0;
                                }
                            } else {
                                buttonState = 2;
                            }
                            switch (HudPainter.handleDialogKey(buttonState)) {
                                case 2:
                                    if (!iapEnabled) {
                                        MessageSwitch.closeDialog();
                                    }
                                    break stateSwitch;
                                default:
                                    break stateSwitch;
                            }
                        }
                        // '*' toggles the details panel. It works only inside a list and, unless
                        // freeUnlock is set, only when the player's level reaches the item's unit
                        // stat 20; groups of kind 1 and 2 skip that level check.
                        if ((keysPressed & 0x40000) != 0) {
                            if (listLevel <= 0) {
                                return;
                            }
                            if (!freeUnlock) {
                                // The row into the group's item ids is the scroll offset plus the
                                // column offset.
                                int row = HudPainter.scrollOffset + HudPainter.columnOffset;
                                if (HudPainter.groupKinds[HudPainter.cursorX] != 1 && HudPainter.groupKinds[HudPainter.cursorX] != 2 && level < BuildingGrid.getUnitStat(HudPainter.categoryItemIds[HudPainter.cursorX][row], 20)) {
                                    return;
                                }
                            }
                            if (!HudPainter.detailsVisible) {
                                HudPainter.detailsVisible = true;
                            } else {
                                HudPainter.detailsVisible = false;
                            }
                            HudPainter.needsRepaint = true;
                            PageScheduler.activateMapped(20, 1);
                        }
                        // -7 closes the list and returns to the city, dropping any drag or
                        // selection in the session and resetting the view rectangle.
                        if ((keysPressed & 0x10000) != 0) {
                            menuOpen = false;
                            redrawNeeded = true;
                            GameController.getActiveSession().dragging = false;
                            GameController.getActiveSession().selected = null;
                            GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                            GameController.changeState(18, false);
                            PageScheduler.activateMapped(29, 1);
                        }
                        if (!HudPainter.detailsVisible) {
                            // Left: on the group row, currentSlot steps 24 down to 20 and wraps
                            // from 20 back to 24. In a list, the right column (35 or 45) steps 5
                            // to the left; from the left column, the previous page opens with the
                            // cursor on 35.
                            if ((keysPressed & 0x10) != 0 || (keysPressed & 0x1000) != 0) {
                                if (listLevel == 0) {
                                    listIndex = 0;
                                    HudPainter.resetAll();
                                    if (HudPainter.currentSlot == 20) {
                                        HudPainter.currentSlot = 24;
                                    } else {
                                        HudPainter.currentSlot--;
                                    }
                                    HudPainter.handleTouch(4, 0, 0, 1, true);
                                    PageScheduler.activateMapped(20, 1);
                                    break;
                                }
                                if (HudPainter.currentSlot != 30 && HudPainter.currentSlot != 40) {
                                    HudPainter.currentSlot -= 5;
                                    PageScheduler.activateMapped(20, 1);
                                } else if (listIndex > 0) {
                                    HudPainter.resetAll();
                                    // Slot 12 is touched with true to page back, then the cursor
                                    // is set on the right column of the new page's top row.
                                    HudPainter.currentSlot = 12;
                                    listIndex -= 2;
                                    HudPainter.handleTouch(4, 0, 0, 1, true);
                                    listLevel = 1;
                                    HudPainter.currentSlot = 35;
                                    PageScheduler.activateMapped(20, 1);
                                }
                                HudPainter.handleTouch(4, 0, 0, 1, false);
                                break;
                            }
                            // Right: the group row steps 20 up to 24 and wraps to 20. In a list,
                            // 30 moves to 35 unless the last page holds one item (count % 4 == 1);
                            // 40 moves to 45 unless it holds three (count % 4 == 3). From the
                            // right column, the next page opens on 30 if there is one.
                            if ((keysPressed & 0x40) != 0 || (keysPressed & 0x2000) != 0) {
                                if (listLevel == 0) {
                                    listIndex = 0;
                                    HudPainter.resetAll();
                                    if (HudPainter.currentSlot == 24) {
                                        HudPainter.currentSlot = 20;
                                    } else {
                                        HudPainter.currentSlot++;
                                    }
                                    HudPainter.handleTouch(4, 0, 0, 1, true);
                                    PageScheduler.activateMapped(20, 1);
                                    break;
                                }
                                if (HudPainter.currentSlot != 35 && HudPainter.currentSlot != 45) {
                                    if (HudPainter.currentSlot == 30) {
                                        // Example: 9 items gives 9 % 4 = 1, so the last page shows
                                        // only 30 and there is nothing to its right.
                                        if (listIndex != HudPainter.groupLastListIndex || HudPainter.groupItemCount % 4 != 1) {
                                            HudPainter.currentSlot = 35;
                                            PageScheduler.activateMapped(20, 1);
                                        }
                                    } else if (HudPainter.currentSlot == 40 && (listIndex != HudPainter.groupLastListIndex || HudPainter.groupItemCount % 4 != 3)) {
                                        HudPainter.currentSlot = 45;
                                        PageScheduler.activateMapped(20, 1);
                                    }
                                } else if (listIndex < HudPainter.groupLastListIndex && HudPainter.cursorCount > 1) {
                                    HudPainter.resetAll();
                                    HudPainter.currentSlot = 13;
                                    listIndex += 2;
                                    HudPainter.handleTouch(4, 0, 0, 1, true);
                                    HudPainter.currentSlot = 30;
                                    listLevel = 1;
                                    PageScheduler.activateMapped(20, 1);
                                }
                                HudPainter.handleTouch(4, 0, 0, 1, false);
                                break;
                            }
                            // Up (bits 4 and 0x400) leaves row 1 for the group row, restoring
                            // savedCursor, or moves row 2 back to row 1 (40 to 30, 45 to 35). Down
                            // (0x100 and 0x800) is handled in the else branches.
                            if ((keysPressed & 0x100) == 0 && (keysPressed & 0x800) == 0) {
                                if (((keysPressed & 4) != 0 || (keysPressed & 0x400) != 0) && listLevel != 0) {
                                    if (listLevel == 1) {
                                        HudPainter.cursorOffsetY = GameLayout.listCursorY;
                                        HudPainter.cursorOffsetX = GameLayout.listCursorX;
                                        listLevel = 0;
                                        HudPainter.currentSlot = savedCursor;
                                        HudPainter.handleTouch(4, 0, 0, 1, false);
                                    } else if (listLevel == 2) {
                                        listLevel = 1;
                                        if (HudPainter.currentSlot == 40) {
                                            HudPainter.currentSlot = 30;
                                        } else if (HudPainter.currentSlot == 45) {
                                            HudPainter.currentSlot = 35;
                                        }
                                        HudPainter.handleTouch(4, 0, 0, 1, false);
                                    }
                                    PageScheduler.activateMapped(20, 1);
                                }
                            } else if (listLevel == 0) {
                                HudPainter.cursorOffsetY = GameLayout.detailCursorY;
                                HudPainter.cursorOffsetX = GameLayout.detailCursorX;
                                savedCursor = HudPainter.currentSlot;
                                listLevel = 1;
                                HudPainter.currentSlot = 30;
                                HudPainter.handleTouch(4, 0, 0, 1, false);
                                PageScheduler.activateMapped(20, 1);
                            } else if (listLevel == 1) {
                                if (HudPainter.currentSlot == 30) {
                                    // From 30, down is refused only on the last page with one or
                                    // two items (count % 4 of 1 or 2), which have no second row.
                                    // From 35, down needs a full last page (count % 4 == 0) or a
                                    // later page.
                                    if (listIndex != HudPainter.groupLastListIndex || HudPainter.groupItemCount % 4 == 3 || HudPainter.groupItemCount % 4 <= 0) {
                                        HudPainter.currentSlot = 40;
                                        listLevel = 2;
                                        PageScheduler.activateMapped(20, 1);
                                    }
                                } else if (HudPainter.currentSlot == 35 && (listIndex != HudPainter.groupLastListIndex || HudPainter.groupItemCount % 4 == 0)) {
                                    HudPainter.currentSlot = 45;
                                    listLevel = 2;
                                    PageScheduler.activateMapped(20, 1);
                                }
                                HudPainter.handleTouch(4, 0, 0, 1, false);
                            }
                        }
                        // Non-fire frames still refresh the list layer. Fire on the group row
                        // enters the list like Down; inside it, fire acts on the item and marks
                        // the menu closed.
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            HudPainter.handleTouch(4, 0, 0, 1, false);
                            break;
                        }
                        if (listLevel == 0) {
                            HudPainter.cursorOffsetY = GameLayout.detailCursorY;
                            HudPainter.cursorOffsetX = GameLayout.detailCursorX;
                            savedCursor = HudPainter.currentSlot;
                            listLevel = 1;
                            HudPainter.currentSlot = 30;
                            HudPainter.handleTouch(4, 0, 0, 1, false);
                            PageScheduler.activateMapped(20, 1);
                            break;
                        }
                        HudPainter.handleTouch(4, 0, 0, 1, true);
                        lastCursor = HudPainter.currentSlot;
                        menuOpen = false;
                        break;
                    }
                    // During a quest, fire touches the current slot, requests entry 19 and
                    // advances the quest.
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        break;
                    }
                    HudPainter.handleTouch(4, 0, 0, 1, true);
                    lastCursor = HudPainter.currentSlot;
                    PageScheduler.activateMapped(19, 1);
                    QuestManager.advanceQuest();
                    menuOpen = false;
                    break;
                }
            // Quest-guided city. P toggles the menu bar and '#' the vehicle bar in the quest steps
            // that teach them. While a bar is open, its keys are handled and the method returns.
            // Otherwise quest column 2 (the step) decides what fire does.
            case 12:
                if ((keysPressed & 0x1000000) != 0) {
                    // P is ignored while home building 5 is in state 20 or building 0 is in state
                    // 14.
                    if (homeGrid.buildings[5] != null && homeGrid.buildings[5].buildingState == 20 || homeGrid.buildings[0] != null && homeGrid.buildings[0].buildingState == 14) {
                        return;
                    }
                    // The menu toggles only when quest column 0 is 1 and the session is in state
                    // 0, 1 or 2.
                    if (!MessageSwitch.dialogOpen && QuestManager.currentQuest[0] == 1 && (GameController.getActiveSession().state == 0 || GameController.getActiveSession().state == 1 || GameController.getActiveSession().state == 2)
                            && (GameController.getActiveSession().state == 0 || GameController.getActiveSession().state == 1 || GameController.getActiveSession().state == 2)) {
                        if (!menuOpen) {
                            if (QuestManager.currentQuest[2] == 6) {
                                // Each arrow placement follows the same pattern: base x and y go
                                // into columns 4 and 5, and a packed value into column 6 with the
                                // frame in the high byte and the part in the low byte (769 is
                                // frame 3, part 1). The layout point's offsets are then added, and
                                // column 3 is set last.
                                QuestManager.currentQuest[4] = -27;
                                QuestManager.currentQuest[5] = GameLayout.arrowY;
                                QuestManager.currentQuest[6] = 769;
                                int frame = QuestManager.currentQuest[6] >> 8;
                                int part = QuestManager.currentQuest[6] & 0xff;
                                QuestManager.currentQuest[4] += HudPainter.getLayoutValue(frame, part, 1);
                                QuestManager.currentQuest[5] += HudPainter.getLayoutValue(frame, part, 2);
                                QuestManager.currentQuest[3] = 4;
                            }
                            if (vehicleMounted) {
                                HudPainter.menuSlideState = 4;
                                vehicleMounted = false;
                                if (QuestManager.currentQuest[2] == 5 || QuestManager.currentQuest[2] == 3 || QuestManager.currentQuest[2] == 12) {
                                    QuestManager.currentQuest[4] = GameLayout.arrowX;
                                    QuestManager.currentQuest[5] = -5;
                                    QuestManager.currentQuest[6] = 778;
                                    int frame = QuestManager.currentQuest[6] >> 8;
                                    int part = QuestManager.currentQuest[6] & 0xff;
                                    QuestManager.currentQuest[4] += HudPainter.getLayoutValue(frame, part, 1);
                                    QuestManager.currentQuest[5] += HudPainter.getLayoutValue(frame, part, 2);
                                    QuestManager.currentQuest[3] = 2;
                                }
                            }
                            HudPainter.menuSlideState = 3;
                            menuOpen = true;
                            // Step 4 opens the bar on its last entry (slot 1) and advances the
                            // quest. Step 6 opens on the same entry without advancing. Other steps
                            // start on entry 0 (slot 7).
                            if (QuestManager.currentQuest[2] == 4) {
                                menuCursor = GameCanvasScreen.menuItems.length - 1;
                                HudPainter.currentSlot = GameCanvasScreen.menuItems[menuCursor];
                                QuestManager.advanceQuest();
                            } else if (QuestManager.currentQuest[2] == 6) {
                                menuCursor = GameCanvasScreen.menuItems.length - 1;
                                HudPainter.currentSlot = GameCanvasScreen.menuItems[menuCursor];
                            } else {
                                menuCursor = 0;
                                HudPainter.currentSlot = GameCanvasScreen.menuItems[menuCursor];
                            }
                            PageScheduler.activateMapped(30, 1);
                        } else if (menuOpen) {
                            HudPainter.menuSlideState = 0;
                            menuOpen = false;
                            PageScheduler.activateMapped(29, 1);
                            // Closing the bar in step 6 moves the arrow to packed value 776 (frame
                            // 3, part 8).
                            if (QuestManager.currentQuest[2] == 6) {
                                QuestManager.currentQuest[4] = GameLayout.arrowX;
                                QuestManager.currentQuest[5] = -5;
                                QuestManager.currentQuest[6] = 776;
                                int frame = QuestManager.currentQuest[6] >> 8;
                                int part = QuestManager.currentQuest[6] & 0xff;
                                QuestManager.currentQuest[4] += HudPainter.getLayoutValue(frame, part, 1);
                                QuestManager.currentQuest[5] += HudPainter.getLayoutValue(frame, part, 2);
                                QuestManager.currentQuest[3] = 2;
                            }
                        }
                    }
                }
                // '#' toggles the vehicle bar only in quest steps 3, 5 and 12. Opening it closes
                // the menu bar, aims the arrow, and selects slot 11 once questIndex passes 30
                // (slot 12 before that). Step 5 advances when the bar opens.
                if ((QuestManager.currentQuest[2] == 5 || QuestManager.currentQuest[2] == 3 || QuestManager.currentQuest[2] == 12) && (keysPressed & 0x80000) != 0) {
                    if (!vehicleMounted) {
                        if (menuOpen) {
                            HudPainter.menuSlideState = 0;
                            menuOpen = false;
                        }
                        QuestManager.currentQuest[4] = GameLayout.arrowAltX;
                        QuestManager.currentQuest[5] = GameLayout.arrowY;
                        // Step 3 uses packed value 780 (frame 3, part 12) and step 12 uses 779
                        // (frame 3, part 11). Step 5 keeps whatever column 6 already holds.
                        if (QuestManager.currentQuest[2] == 3) {
                            QuestManager.currentQuest[6] = 780;
                        } else if (QuestManager.currentQuest[2] == 12) {
                            QuestManager.currentQuest[6] = 779;
                        }
                        int frame = QuestManager.currentQuest[6] >> 8;
                        int part = QuestManager.currentQuest[6] & 0xff;
                        QuestManager.currentQuest[4] += HudPainter.getLayoutValue(frame, part, 1);
                        QuestManager.currentQuest[5] += HudPainter.getLayoutValue(frame, part, 2);
                        QuestManager.currentQuest[3] = 3;
                        HudPainter.menuSlideState = 7;
                        vehicleMounted = true;
                        if (QuestManager.currentQuest[2] == 5) {
                            QuestManager.advanceQuest();
                        }
                        if (QuestManager.questIndex > 30) {
                            HudPainter.currentSlot = 11;
                        } else {
                            HudPainter.currentSlot = 12;
                        }
                        HudPainter.handleTouch(3, 0, 0, 1, false);
                        PageScheduler.activateMapped(30, 1);
                    } else if (vehicleMounted) {
                        HudPainter.menuSlideState = 4;
                        vehicleMounted = false;
                        PageScheduler.activateMapped(29, 1);
                        QuestManager.currentQuest[4] = GameLayout.arrowX;
                        QuestManager.currentQuest[5] = -5;
                        QuestManager.currentQuest[6] = 778;
                        int frame = QuestManager.currentQuest[6] >> 8;
                        int part = QuestManager.currentQuest[6] & 0xff;
                        QuestManager.currentQuest[4] += HudPainter.getLayoutValue(frame, part, 1);
                        QuestManager.currentQuest[5] += HudPainter.getLayoutValue(frame, part, 2);
                        QuestManager.currentQuest[3] = 2;
                    }
                    redrawNeeded = true;
                }
                // With the menu bar open (slide 3), step 6 limits the cursor to the two ends of
                // menuItems: any up or down jumps between index 0 and the last index. Every path
                // returns, so nothing below runs while the bar is open.
                if (HudPainter.menuSlideState == 3) {
                    if (QuestManager.currentQuest[2] == 6) {
                        int previousCursor = HudPainter.currentSlot;
                        if ((keysPressed & 0x900) != 0) {
                            if (menuCursor == 0) {
                                menuCursor = GameCanvasScreen.menuItems.length - 1;
                            } else {
                                menuCursor = 0;
                            }
                            HudPainter.currentSlot = GameCanvasScreen.menuItems[menuCursor];
                            if (previousCursor != HudPainter.currentSlot) {
                                PageScheduler.activateMapped(20, 1);
                            }
                        }
                        if ((keysPressed & 0x404) != 0) {
                            if (menuCursor == 0) {
                                menuCursor = GameCanvasScreen.menuItems.length - 1;
                            } else {
                                menuCursor = 0;
                            }
                            HudPainter.currentSlot = GameCanvasScreen.menuItems[menuCursor];
                            if (previousCursor != HudPainter.currentSlot) {
                                PageScheduler.activateMapped(20, 1);
                            }
                        }
                    }
                    if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                        // In step 6, fire on slot 1 acts on it, closes the bar and advances the
                        // quest. Slot 7 opens the menu in any step.
                        if (HudPainter.currentSlot == 1 && QuestManager.currentQuest[2] == 6) {
                            HudPainter.handleTouch(3, 0, 0, 1, true);
                            menuOpen = false;
                            redrawNeeded = true;
                            QuestManager.advanceQuest();
                            PageScheduler.activateMapped(30, 1);
                            return;
                        }
                        if (HudPainter.currentSlot == 7) {
                            HudPainter.currentSlot = 0;
                            HudPainter.menuSlideState = 0;
                            menuOpen = false;
                            previousState = state;
                            GameController.changeState(14, true);
                            PageScheduler.activateMapped(30, 1);
                            return;
                        }
                    }
                    redrawNeeded = true;
                    HudPainter.handleTouch(3, 0, 0, 1, false);
                    return;
                }
                // With the vehicle bar open (slide 7), only fire in steps 3 and 12 does anything,
                // and only if vehicleMounted is still set. The method then returns.
                if (HudPainter.menuSlideState == 7) {
                    if ((QuestManager.currentQuest[2] == 3 || QuestManager.currentQuest[2] == 12) && ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0)) {
                        if (vehicleMounted) {
                            HudPainter.handleTouch(3, 0, 0, 1, true);
                        }
                        PageScheduler.activateMapped(30, 1);
                    }
                    return;
                }
                // The label lets each quest step stop at the end of this block and still reach the
                // camera scroll below it.
                questBlock: {
                    if (MessageSwitch.dialogOpen) {
                        if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                            buttonState = 2;
                            // Fire on a dialog advances the quest only in step 0 and only for the
                            // first three quests.
                            if (QuestManager.currentQuest[2] == 0 && QuestManager.questIndex < 3) {
                                QuestManager.advanceQuest();
                            }
                            PageScheduler.activateMapped(20, 1);
                        } else {
                            buttonState = 0;
                        }
                        switch (HudPainter.handleDialogKey(buttonState)) {
                            case 2:
                                redrawNeeded = true;
                                if (HudPainter.hoverId >= 0) {
                                    HudPainter.hoverId = -1;
                                }
                                PageScheduler.activateMapped(20, 1);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (QuestManager.currentQuest[2]) {
                            case 0:
                                if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                    break questBlock;
                                }
                                // Fire first pages the text. Once HudPainter reports
                                // scrollOverflow (the last page is showing), the next fire
                                // advances the quest.
                                if (!HudPainter.scrollOverflow) {
                                    HudPainter.scrollNextPage = true;
                                } else {
                                    QuestManager.advanceQuest();
                                }
                                PageScheduler.activateMapped(20, 1);
                                break questBlock;
                            case 1:
                                {
                                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                        break questBlock;
                                    }
                                    Building building = GameController.getActiveSession().findBuildingAt(cursorX, cursorY, 1);
                                    // Step 1 reacts only to a type-0 building in state 13 under
                                    // the cursor, so a stray tap elsewhere does nothing.
                                    if (building != null && building.typeId == 0 && building.buildingState == 13) {
                                        GameController.getActiveSession().onRelease(cursorX, cursorY);
                                    }
                                    break questBlock;
                                }
                            case 7:
                                {
                                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0 && (keysPressed & 0x80000) == 0) {
                                        break questBlock;
                                    }
                                    // An invalid placement returns before the press, so the
                                    // building stays in hand and the quest does not advance.
                                    if (BuildingGrid.invalidPlacement) {
                                        return;
                                    }
                                    selectionLocked = false;
                                    GameController.getActiveSession().onPress(cursorX, cursorY);
                                    GameController.getActiveSession().onRelease(cursorX, cursorY);
                                    HudPainter.currentSlot = 0;
                                    HudPainter.handleTouch(3, 0, 0, 1, true);
                                    HudPainter.currentSlot = 0;
                                    QuestManager.advanceQuest();
                                    break questBlock;
                                }
                            case 8:
                                {
                                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                        // Steps 8 and 9 use a plain break, which leads to the
                                        // type-500 check after the switch; all other steps leave
                                        // the whole block.
                                        break;
                                    }
                                    Building building = GameController.getActiveSession().findBuildingAt(cursorX, cursorY, 1);
                                    if (building != null && building.typeId == 500 && building.buildingState == 19) {
                                        GameController.getActiveSession().onRelease(cursorX, cursorY);
                                    }
                                    break;
                                }
                            case 9:
                                break;
                            default:
                                break questBlock;
                        }
                        if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                            Building building = GameController.getActiveSession().findBuildingAt(cursorX, cursorY, 1);
                            if (building != null && building.typeId == 500) {
                                GameController.getActiveSession().onRelease(cursorX, cursorY);
                            }
                        }
                    }
                }
                // In quest draw stage 2, the camera also follows the cursor.
                if (QuestManager.drawStage == 2) {
                    Wallet.scrollCamera();
                }
                break;
            // Quest menu (state 13). A dialog on it handles the quest's OK, a paid entry and the
            // energy shortage; otherwise menuIndex chooses the start text (4), the requirement
            // list (5) or the end text (6).
            case 13:
                if (MessageSwitch.dialogOpen) {
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        if ((keysPressed & 0x1010) != 0) {
                            MessageSwitch.toggleDialogChoice();
                        } else if ((keysPressed & 0x2040) != 0) {
                            MessageSwitch.toggleDialogChoice();
                        } else {
                            buttonState = 0;
                        }
                    } else {
                        buttonState = 2;
                    }
                    switch (HudPainter.handleDialogKey(buttonState)) {
                        case 2:
                            Quest.onCheckOk();
                            PageScheduler.activateMapped(20, 1);
                            redrawNeeded = true;
                            break stateSwitch;
                        case 3:
                            {
                                // The entry needs at least half the level in energy, rounded down
                                // and never below 1: level 7 needs 3, and level 1 needs 1.
                                int halfLevel = level >> 1;
                                if (halfLevel == 0) {
                                    halfLevel = 1;
                                }
                                if (energy < halfLevel && Quest.isFirstTaskType(11)) {
                                    Quest.onCheckOk();
                                    GameController.changeState(38, true);
                                    lowEnergyPrompt = false;
                                    HudPainter.needsRepaint = true;
                                    break stateSwitch;
                                }
                                // A fee that would take coins below 0 shows the shortage popup and
                                // keeps the player on this screen.
                                if (coins - MenuController.getEntryFee() < 0) {
                                    ByteIo.log(new StringBuffer().append("UseCoin Fail:").append(coins).append("-").append(MenuController.getEntryFee())
                                            .toString());
                                    HudPainter.showShortagePopup(0);
                                    break stateSwitch;
                                }
                                // Paid entry: the quest OK is sent, the map (30) is queued as the
                                // loader's target, the slot is saved with paidEntry set, and a
                                // random variant is picked before the loader starts.
                                Quest.onCheckOk();
                                continuePurchase = false;
                                nextScreenId = 30;
                                HudPainter.createSprites(12, true);
                                GameController.leaveState(state);
                                paidEntry = true;
                                SaveManager.saveCurrentSlot();
                                enteringMinigame = true;
                                minigameVariant = ByteIo.randomInt(0, 3);
                                GameController.changeState(5, true);
                                PageScheduler.activateMapped(20, 1);
                                break stateSwitch;
                            }
                        // Result 4 drops both pending prompts without acting.
                        case 4:
                            lowEnergyPrompt = false;
                            continuePurchase = false;
                            break stateSwitch;
                        default:
                            break stateSwitch;
                    }
                }
                if (menuIndex == 4) {
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        break;
                    }
                    if (!HudPainter.scrollOverflow) {
                        HudPainter.scrollNextPage = true;
                        PageScheduler.activateMapped(20, 1);
                        break;
                    }
                    Quest.onStartOk();
                    PageScheduler.activateMapped(20, 1);
                    break;
                }
                if (menuIndex == 5) {
                    // P on the requirement list is ignored while the action is ready and its
                    // requirement met. It is also ignored when nothing is enabled or locked and
                    // the first task is neither type 9 nor type 11. In every other case the panel
                    // closes with an OK and the selection is cleared.
                    if ((keysPressed & 0x1000000) != 0) {
                        if (HudPainter.actionEnabled && Quest.hasReadyRequirement) {
                            return;
                        }
                        if (!HudPainter.actionEnabled && !HudPainter.locked && !Quest.isFirstTaskType(9) && !Quest.isFirstTaskType(11) && (!HudPainter.actionEnabled || Quest.hasReadyRequirement)) {
                            break;
                        }
                        Quest.onCheckOk();
                        PageScheduler.activateMapped(29, 1);
                        redrawNeeded = true;
                        GameController.getActiveSession().selected = null;
                        break;
                    }
                    // '#' pays cash to clear the wave at once. It is refused during a quest and
                    // when the action is already ready.
                    if ((keysPressed & 0x80000) != 0) {
                        if (QuestManager.questActive) {
                            return;
                        }
                        if (HudPainter.actionEnabled && Quest.hasReadyRequirement) {
                            return;
                        }
                        if (Wallet.spendCash(Quest.getLastValue(Quest.currentQuest))) {
                            Quest.onClearWave();
                            Quest.onCheckOk();
                            PageScheduler.activateMapped(19, 1);
                            redrawNeeded = true;
                        }
                        GameController.getActiveSession().selected = null;
                        HudPainter.needsRepaint = true;
                        break;
                    }
                    // Bits 4 and 0x400 select the previous requirement, and bits 0x100 and 0x800
                    // select the next.
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        if ((keysPressed & 4) == 0 && (keysPressed & 0x400) == 0) {
                            if ((keysPressed & 0x100) == 0 && (keysPressed & 0x800) == 0) {
                                break;
                            }
                            HudPainter.selectNext();
                            break;
                        }
                        HudPainter.selectPrevious();
                        break;
                    }
                    // Fire when ready: the wave is cleared and acknowledged at no cost.
                    if (HudPainter.actionEnabled && Quest.hasReadyRequirement) {
                        Quest.onClearWave();
                        Quest.onCheckOk();
                        PageScheduler.activateMapped(20, 1);
                        redrawNeeded = true;
                        return;
                    }
                    if (!HudPainter.actionEnabled && !HudPainter.locked && !Quest.isFirstTaskType(9) && !Quest.isFirstTaskType(11)) {
                        Quest.onCheckOk();
                        PageScheduler.activateMapped(20, 1);
                        redrawNeeded = true;
                    } else {
                        if (QuestManager.questActive) {
                            return;
                        }
                        if (!HudPainter.actionEnabled && !HudPainter.locked && !Quest.isFirstTaskType(9) && !Quest.isFirstTaskType(11)) {
                            return;
                        }
                        // A locked requirement opens the upgrade screen for the selected building,
                        // or a message if none is selected. The amount is the quest column 20 +
                        // selectedIndex value modulo 100, so 305 gives 5.
                        if (HudPainter.locked) {
                            Quest.onCheckOk();
                            Building building = GameController.getActiveSession().selected;
                            if (building == null) {
                                MessageSwitch.openDialog(1, 11425, true, false);
                            } else {
                                int amount = Quest.quests[Quest.currentQuest][20 + HudPainter.selectedIndex] % 100;
                                HudPainter.openUpgradeScreen(building, amount);
                                HudPainter.baseIndex = amount % 100;
                                GameController.getActiveSession().selected = null;
                            }
                            PageScheduler.activateMapped(20, 1);
                            return;
                        }
                        // Other tasks open the placement stage with placementMode 1. Task type 9
                        // goes to the chest map (32) through the loader. Task type 11 first checks
                        // the energy, then asks whether to pay the entry fee.
                        if (!Quest.isFirstTaskType(9) && !Quest.isFirstTaskType(11)) {
                            Quest.onCheckOk();
                            PageScheduler.activateMapped(20, 1);
                            redrawNeeded = true;
                            placementMode = 1;
                            HudPainter.openStage(-1, -1);
                        } else {
                            // Both minigame tasks need at least GameLayout.minUnitCount units in
                            // inventory group 0.
                            if (InventoryManager.sumCounts(0) < GameLayout.minUnitCount) {
                                MessageSwitch.openDialog(1, 11333, true, false);
                                redrawNeeded = true;
                            } else if (Quest.isFirstTaskType(9)) {
                                Quest.onCheckOk();
                                nextScreenId = 32;
                                HudPainter.createSprites(12, true);
                                GameController.leaveState(state);
                                SaveManager.saveCurrentSlot();
                                enteringMinigame = true;
                                GameController.changeState(5, true);
                            } else {
                                int halfLevel = level >> 1;
                                if (halfLevel == 0) {
                                    halfLevel = 1;
                                }
                                if (energy < halfLevel) {
                                    MessageSwitch.openDialogWithText(3, ByteIo.formatText(MapScreenController.getString(11379), String.valueOf(halfLevel)), true, false);
                                    lowEnergyPrompt = true;
                                } else {
                                    continuePurchase = true;
                                    MessageSwitch.openDialogWithText(3, ByteIo.formatText(MapScreenController.getString(11364), String.valueOf(MenuController.getEntryFee())), true, false);
                                    redrawNeeded = true;
                                }
                            }
                            PageScheduler.activateMapped(20, 1);
                        }
                    }
                    if (GameController.getActiveSession() != null) {
                        GameController.getActiveSession().selected = null;
                    }
                    break;
                }
                // Fire on the end text finishes the quest, stops PageScheduler entry 0 and clears
                // tile layer 0's dirty marks.
                if (menuIndex == 6 && ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0)) {
                    Quest.onEndOk();
                    PageScheduler.deactivate(0);
                    PageScheduler.activateMapped(20, 1);
                    TileMap.resetDirty(0);
                }
                break;
            // Soft-key menu. -7 returns to where the menu came from. Up and down walk whichever of
            // the three menus applies, fire acts on the slot, and a dialog here handles quitting.
            case 14:
                {
                    if (!MessageSwitch.hasTarget && !MessageSwitch.dialogOpen) {
                        if ((keysPressed & 0x10000) != 0) {
                            // During a quest, steps 3, 6 and 12 aim the arrow back at the bar
                            // before returning to the quest city, or to the map with its saved
                            // slot when the menu was opened there.
                            if (QuestManager.questActive) {
                                if (QuestManager.currentQuest[2] == 6 || QuestManager.currentQuest[2] == 12 || QuestManager.currentQuest[2] == 3) {
                                    QuestManager.currentQuest[4] = GameLayout.arrowX;
                                    QuestManager.currentQuest[5] = -5;
                                    if (QuestManager.currentQuest[2] == 6) {
                                        QuestManager.currentQuest[6] = 776;
                                    } else if (QuestManager.currentQuest[2] == 3 || QuestManager.currentQuest[2] == 12) {
                                        QuestManager.currentQuest[6] = 778;
                                    }
                                    int frame = QuestManager.currentQuest[6] >> 8;
                                    int part = QuestManager.currentQuest[6] & 0xff;
                                    QuestManager.currentQuest[4] += HudPainter.getLayoutValue(frame, part, 1);
                                    QuestManager.currentQuest[5] += HudPainter.getLayoutValue(frame, part, 2);
                                    QuestManager.currentQuest[3] = 2;
                                }
                                if (returnToMap) {
                                    HudPainter.currentSlot = 31;
                                    HudPainter.currentSlot = savedMapSlot;
                                    GameController.changeState(30, false);
                                } else {
                                    GameController.changeState(12, true);
                                }
                            } else if (mapMode == 2) {
                                GameController.changeState(30, false);
                                HudPainter.currentSlot = BattleController.slotToCode(BattleController.getCurrentSlot());
                            } else {
                                // Outside a quest, Wallet mode 10000 returns to the quest menu
                                // (13) if that is where the menu came from, otherwise to the city
                                // (18); any other mode returns to the visit state (19).
                                GameController.changeState(Wallet.getMode() == 10000 ? previousState != 13 ? 18 : 13 : 19, true);
                            }
                            redrawNeeded = true;
                            PageScheduler.activateMapped(29, 1);
                            GameController.resetTurnState(5);
                            if (!keepCursor) {
                                HudPainter.currentSlot = 0;
                            }
                            HudPainter.needsRepaint = true;
                        } else if ((keysPressed & 4) == 0 && (keysPressed & 0x400) == 0) {
                            if ((keysPressed & 0x100) == 0 && (keysPressed & 0x800) == 0) {
                                if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                                    if (socialEnabled) {
                                        if (QuestManager.questActive) {
                                            HudPainter.handleTouch(13, 0, 0, 1, true);
                                        } else if (friendsEnabled) {
                                            HudPainter.handleTouch(19, 0, 0, 1, true);
                                        } else {
                                            HudPainter.handleTouch(18, 0, 0, 1, true);
                                        }
                                    } else {
                                        HudPainter.handleTouch(13, 0, 0, 1, true);
                                    }
                                }
                            } else {
                                // Down wraps from the last entry to 0. The quest case uses
                                // basicMenu even when social features are on.
                                int lastIndex = basicMenu.length - 1;
                                if (socialEnabled && !QuestManager.questActive) {
                                    if (friendsEnabled) {
                                        lastIndex = extendedMenu.length - 1;
                                    } else {
                                        lastIndex = fullMenu.length - 1;
                                    }
                                }
                                menuCursor++;
                                if (menuCursor > lastIndex) {
                                    menuCursor = 0;
                                }
                                if (socialEnabled) {
                                    if (QuestManager.questActive) {
                                        HudPainter.currentSlot = basicMenu[menuCursor];
                                    } else if (friendsEnabled) {
                                        HudPainter.currentSlot = extendedMenu[menuCursor];
                                    } else {
                                        HudPainter.currentSlot = fullMenu[menuCursor];
                                    }
                                } else {
                                    HudPainter.currentSlot = basicMenu[menuCursor];
                                }
                                PageScheduler.activateMapped(20, 1);
                            }
                        } else {
                            // Up below 0 briefly takes the last menu's slot value, which the clamp
                            // below then brings to the last index. With basicMenu {9, 3, 4, 6}, it
                            // takes 6 and is clamped to 3, the last entry.
                            menuCursor--;
                            if (menuCursor < 0) {
                                if (socialEnabled) {
                                    if (QuestManager.questActive) {
                                        menuCursor = basicMenu[basicMenu.length - 1];
                                    } else if (friendsEnabled) {
                                        menuCursor = extendedMenu[extendedMenu.length - 1];
                                    } else {
                                        menuCursor = fullMenu[fullMenu.length - 1];
                                    }
                                } else {
                                    menuCursor = basicMenu[basicMenu.length - 1];
                                }
                            }
                            if (socialEnabled) {
                                if (QuestManager.questActive) {
                                    if (menuCursor >= basicMenu.length) {
                                        menuCursor = basicMenu.length - 1;
                                    }
                                    HudPainter.currentSlot = basicMenu[menuCursor];
                                } else if (friendsEnabled) {
                                    if (menuCursor >= extendedMenu.length) {
                                        menuCursor = extendedMenu.length - 1;
                                    }
                                    HudPainter.currentSlot = extendedMenu[menuCursor];
                                } else {
                                    if (menuCursor >= fullMenu.length) {
                                        menuCursor = fullMenu.length - 1;
                                    }
                                    HudPainter.currentSlot = fullMenu[menuCursor];
                                }
                            } else {
                                if (menuCursor >= basicMenu.length) {
                                    menuCursor = basicMenu.length - 1;
                                }
                                HudPainter.currentSlot = basicMenu[menuCursor];
                            }
                            PageScheduler.activateMapped(20, 1);
                        }
                    } else {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            if ((keysPressed & 0x1010) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else if ((keysPressed & 0x2040) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else {
                                buttonState = 0;
                            }
                        } else {
                            buttonState = 2;
                            PageScheduler.activateMapped(20, 1);
                        }
                        switch (HudPainter.handleDialogKey(buttonState)) {
                            case 2:
                                HudPainter.needsRepaint = true;
                                break;
                            case 3:
                                // Result 3 on text 11288 outside a quest asks a second question
                                // (11315), starting on Yes. Any other result 3 stops sound, saves
                                // the slot (or resets the save during a map quest) and ends the
                                // MIDlet.
                                if (MessageSwitch.dialogTextId == 11288 && !QuestManager.questActive) {
                                    MessageSwitch.openDialog(2, 11315, true, false);
                                    MessageSwitch.dialogChoice = GameLayout.choiceYes;
                                    break;
                                }
                                PageScheduler.deactivateAll();
                                if (QuestManager.questActive && previousState == 30) {
                                    SaveManager.resetSaveState();
                                } else {
                                    SaveManager.saveCurrentSlot();
                                }
                                GloftKLMP.instance.notifyDestroyed();
                                break;
                            case 4:
                                // Result 4 on the second question still closes and ends the
                                // MIDlet; on any other text it only closes the dialog.
                                if (MessageSwitch.dialogTextId == 11315) {
                                    close();
                                    GloftKLMP.instance.notifyDestroyed();
                                    break;
                                }
                                HudPainter.needsRepaint = true;
                                MessageSwitch.closeDialog();
                                break;
                            default:
                                break;
                        }
                    }
                    // The menu layer is refreshed with a non-acting touch every frame, using the
                    // same layer choice as the paint code.
                    if (socialEnabled) {
                        if (QuestManager.questActive) {
                            HudPainter.handleTouch(13, 0, 0, 1, false);
                            break;
                        }
                        if (friendsEnabled) {
                            HudPainter.handleTouch(19, 0, 0, 1, false);
                            break;
                        }
                        HudPainter.handleTouch(18, 0, 0, 1, false);
                        break;
                    }
                    HudPainter.handleTouch(13, 0, 0, 1, false);
                    break;
                }
            // Fire on state 17 returns to the previous state, or during a quest advances it and
            // returns to 12. The view rectangle is reset both before and after the change.
            case 17:
                if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                    break;
                }
                redrawNeeded = true;
                GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                GameController.leaveState(state);
                if (QuestManager.questActive) {
                    QuestManager.advanceQuest();
                    GameController.changeState(12, true);
                } else {
                    GameController.changeState(previousState, true);
                }
                GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                PageScheduler.deactivate(0);
                PageScheduler.activateMapped(20, 1);
                TileMap.resetDirty(0);
                break;
            // City. With a dialog open, fire and the answer keys drive the dialog. Otherwise the
            // bars toggle, and the session state decides whether fire picks up, places, removes or
            // taps. '*' runs a quick action, and the camera scrolls last on every frame.
            case 18:
                if (MessageSwitch.dialogOpen) {
                    if ((keysPressed & 0x80000) != 0 && !MessageSwitch.dialogOpen) {
                        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                        HudPainter.menuSlideState = 0;
                        previousState = state;
                        GameController.changeState(14, true);
                        PageScheduler.activateMapped(20, 1);
                        HudPainter.currentSlot = 0;
                    } else {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            if ((keysPressed & 0x1010) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else if ((keysPressed & 0x2040) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else {
                                buttonState = 0;
                            }
                        } else {
                            buttonState = 2;
                            redrawNeeded = true;
                            // Fire on a dialog with a building under the cursor cancels any
                            // long-press action still pending.
                            if (GameController.getActiveSession().findBuildingAt(cursorX, cursorY, 1) != null) {
                                holdAction = -1;
                            }
                        }
                        switch (HudPainter.handleDialogKey(buttonState)) {
                            case 2:
                                redrawNeeded = true;
                                if (HudPainter.hoverId >= 0) {
                                    HudPainter.hoverId = -1;
                                }
                                // Quest 114 walks through five texts: each OK raises pendingState
                                // and opens 11403 + pendingState. For example, state 3 becomes 4
                                // and opens 11407; the next OK reaches 5, resets to -1 and shows
                                // the quest.
                                if (Quest.activeQuest == 114 && Quest.pendingState != -1) {
                                    Quest.pendingState++;
                                    if (Quest.pendingState >= 5) {
                                        Quest.pendingState = -1;
                                        Quest.showQuest(Quest.activeQuest);
                                        break;
                                    }
                                    refreshAll = true;
                                    MessageSwitch.openDialog(1, 11403 + Quest.pendingState, true, false);
                                }
                                break;
                            case 3:
                                {
                                    int halfLevel = level >> 1;
                                    if (halfLevel == 0) {
                                        halfLevel = 1;
                                    }
                                    // Low energy with slot 13 selected goes to the energy shop
                                    // (38) instead of paying.
                                    if (energy < halfLevel && HudPainter.currentSlot == 13) {
                                        GameController.changeState(38, true);
                                        HudPainter.needsRepaint = true;
                                        continuePurchase = false;
                                        lowEnergyPrompt = false;
                                        break;
                                    }
                                    // In session state 1, a yes demolishes the held building and
                                    // clears the pick-up.
                                    if (1 == GameController.getActiveSession().state) {
                                        moving = false;
                                        HudPainter.currentSlot = 0;
                                        GameController.getActiveSession().demolishSelected();
                                        PageScheduler.activateMapped(21, 1);
                                        selectedBuilding = null;
                                        break;
                                    }
                                    // Otherwise a yes is a paid entry, checked against the fee the
                                    // same way as on state 13.
                                    if (coins - MenuController.getEntryFee() < 0) {
                                        ByteIo.log(new StringBuffer().append("UseCoin Fail:").append(coins).append("-")
                                                .append(MenuController.getEntryFee()).toString());
                                        HudPainter.showShortagePopup(0);
                                        break;
                                    }
                                    continuePurchase = false;
                                    nextScreenId = 30;
                                    HudPainter.createSprites(12, true);
                                    GameController.leaveState(state);
                                    paidEntry = true;
                                    SaveManager.saveCurrentSlot();
                                    enteringMinigame = true;
                                    minigameVariant = ByteIo.randomInt(0, 3);
                                    GameController.changeState(5, true);
                                    PageScheduler.activateMapped(19, 1);
                                    break;
                                }
                            case 4:
                                continuePurchase = false;
                                lowEnergyPrompt = false;
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // '#' toggles the vehicle bar only in session state 0, closing the menu bar
                    // first and starting on its last entry.
                    if ((keysPressed & 0x80000) != 0 && GameController.getActiveSession().state == 0) {
                        if (!vehicleMounted) {
                            if (menuOpen) {
                                HudPainter.menuSlideState = 0;
                                menuOpen = false;
                            }
                            HudPainter.menuSlideState = 7;
                            vehicleMounted = true;
                            PageScheduler.activateMapped(30, 1);
                            menuCursor = vehicleItems.length - 1;
                            HudPainter.currentSlot = vehicleItems[menuCursor];
                        } else if (vehicleMounted) {
                            HudPainter.menuSlideState = 4;
                            vehicleMounted = false;
                            PageScheduler.activateMapped(29, 1);
                        }
                        redrawNeeded = true;
                    }
                    // P toggles the menu bar in session state 0, closing the vehicle bar first.
                    if ((keysPressed & 0x1000000) != 0) {
                        if (GameController.getActiveSession().state == 0) {
                            if (!menuOpen) {
                                if (vehicleMounted) {
                                    HudPainter.menuSlideState = 4;
                                    vehicleMounted = false;
                                }
                                HudPainter.menuSlideState = 3;
                                menuOpen = true;
                                PageScheduler.activateMapped(30, 1);
                                menuCursor = GameCanvasScreen.menuItems.length - 1;
                                HudPainter.currentSlot = GameCanvasScreen.menuItems[menuCursor];
                            } else if (menuOpen) {
                                HudPainter.menuSlideState = 0;
                                menuOpen = false;
                                PageScheduler.activateMapped(29, 1);
                            }
                        }
                        redrawNeeded = true;
                    }
                    if (HudPainter.menuSlideState != 3 && HudPainter.menuSlideState != 7) {
                        // With a building in hand, fire works on the session; with no bar open in
                        // session state 0, fire is timed for a tap or a long press.
                        if (GameController.getActiveSession().state != 0 && GameController.getActiveSession() != null) {
                            switch (GameController.getActiveSession().state) {
                                case 1:
                                    {
                                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                            // In state 1 without fire, P puts the building back
                                            // where it was. '#' offers to demolish it for its cost
                                            // (dialog 11292, starting on Yes) when it is of type
                                            // 501 or lower and being moved.
                                            if ((keysPressed & 0x1000000) != 0) {
                                                moving = false;
                                                GameController.getActiveSession().revertMove();
                                                PageScheduler.activateMapped(20, 1);
                                                selectedBuilding = null;
                                                HudPainter.currentSlot = 0;
                                                break;
                                            }
                                            if ((keysPressed & 0x80000) != 0 && selectedBuilding != null && selectedBuilding.typeId <= 501 && moving) {
                                                String[] args = new String[2];
                                                args[0] = HudPainter.getItemName(selectedBuilding.typeId);
                                                args[1] = String.valueOf(BuildingGrid.getCost(selectedBuilding));
                                                MessageSwitch.openDialogWithText(3, ByteIo.formatTextArgs(MapScreenController.getString(11292), args), true, false);
                                                MessageSwitch.dialogChoice = GameLayout.choiceYes;
                                            }
                                            break;
                                        }
                                        // The first fire picks up the building under the cursor
                                        // and anchors it at its current position, so a revert can
                                        // put it back.
                                        if (!moving) {
                                            GameController.getActiveSession().onPress(cursorX, cursorY);
                                            selectedBuilding = GameController.getActiveSession().selected;
                                            if (selectedBuilding != null) {
                                                moving = true;
                                                selectionActive = true;
                                                GameController.getActiveSession().anchorX = selectedBuilding.posX;
                                                GameController.getActiveSession().anchorY = selectedBuilding.posY;
                                            }
                                            PageScheduler.activateMapped(20, 1);
                                            break;
                                        }
                                        // The second fire places the building. Only a valid
                                        // placement ends the move, and a move begun by a long
                                        // press also cancels the session's move state.
                                        GameController.getActiveSession().onPress(cursorX, cursorY);
                                        GameController.getActiveSession().onRelease(cursorX, cursorY);
                                        HudPainter.currentSlot = 0;
                                        HudPainter.handleTouch(3, 0, 0, 2, true);
                                        HudPainter.currentSlot = 0;
                                        if (!BuildingGrid.invalidPlacement) {
                                            moving = false;
                                            if (holdAction == 1) {
                                                GameController.getActiveSession().cancelMove();
                                                selectedBuilding = null;
                                                holdAction = -1;
                                                PageScheduler.activateMapped(20, 1);
                                            }
                                        }
                                        break;
                                    }
                                case 2:
                                    {
                                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                            // In state 2, P removes the selected item and stops
                                            // moving.
                                            if ((keysPressed & 0x1000000) != 0) {
                                                moving = false;
                                                GameController.getActiveSession().removeSelected();
                                                PageScheduler.activateMapped(20, 1);
                                                HudPainter.currentSlot = 0;
                                            }
                                            break;
                                        }
                                        selectionLocked = false;
                                        GameController.getActiveSession().onPress(cursorX, cursorY);
                                        GameController.getActiveSession().onRelease(cursorX, cursorY);
                                        HudPainter.currentSlot = 0;
                                        HudPainter.handleTouch(3, 0, 0, 1, true);
                                        HudPainter.currentSlot = 0;
                                        break;
                                    }
                                default:
                                    break;
                            }
                        } else {
                            // A long press counts frames while fire is held. At 23 frames over a
                            // building not already moving, the session switches to state 1 and
                            // picks the building up; holdAction 1 marks that it came from a hold.
                            if ((keysHeld & 0x20) != 0 || (keysHeld & 0x4000) != 0) {
                                holdFrames++;
                                Building building = GameController.getActiveSession().findBuildingAt(cursorX, cursorY, 1);
                                if (holdFrames >= 23 && building != null && !moving) {
                                    GameController.getActiveSession().setState(1);
                                    GameController.getActiveSession().onPress(cursorX, cursorY);
                                    selectedBuilding = GameController.getActiveSession().selected;
                                    if (selectedBuilding != null) {
                                        moving = true;
                                        selectionActive = true;
                                        GameController.getActiveSession().anchorX = selectedBuilding.posX;
                                        GameController.getActiveSession().anchorY = selectedBuilding.posY;
                                    }
                                    holdAction = 1;
                                    holdFrames = 0;
                                    PageScheduler.activateMapped(20, 1);
                                }
                            }
                            // A release after 1 to 22 held frames is a tap, sent to the session
                            // unless rewards are animating. Any release resets the count.
                            if ((keysReleased & 0x20) != 0 || (keysReleased & 0x4000) != 0) {
                                if (holdFrames > 0 && holdFrames < 23) {
                                    blocked = Reward.anyActive();
                                    if (!blocked) {
                                        GameController.getActiveSession().onRelease(cursorX, cursorY);
                                    }
                                }
                                holdFrames = 0;
                            }
                        }
                    } else {
                        // While a bar is open, down (0x900) steps the cursor back and up (0x404)
                        // forward, each wrapping at the ends of that bar's items.
                        int[] items;
                        if (HudPainter.menuSlideState == 3) {
                            items = GameCanvasScreen.menuItems;
                        } else {
                            items = vehicleItems;
                        }
                        if ((keysPressed & 0x900) != 0) {
                            if (menuCursor == 0) {
                                menuCursor = items.length - 1;
                            } else {
                                menuCursor--;
                            }
                            HudPainter.currentSlot = items[menuCursor];
                            PageScheduler.activateMapped(20, 1);
                        }
                        if ((keysPressed & 0x404) != 0) {
                            if (menuCursor == items.length - 1) {
                                menuCursor = 0;
                            } else {
                                menuCursor++;
                            }
                            HudPainter.currentSlot = items[menuCursor];
                            PageScheduler.activateMapped(20, 1);
                        }
                        // Fire on a bar: slot 7 opens the menu state and other slots act through
                        // HudPainter. Both bars then close.
                        if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                            PageScheduler.deactivate(0);
                            if (HudPainter.currentSlot == 7) {
                                HudPainter.currentSlot = 0;
                                HudPainter.menuSlideState = 0;
                                previousState = state;
                                GameController.changeState(14, true);
                            } else {
                                HudPainter.handleTouch(3, 0, 0, 1, true);
                            }
                            if (menuOpen) {
                                menuOpen = false;
                            }
                            if (vehicleMounted) {
                                vehicleMounted = false;
                            }
                            HudPainter.resetAll();
                        }
                        HudPainter.handleTouch(3, 0, 0, 1, false);
                    }
                }
                if (!MessageSwitch.dialogOpen && !keysLocked) {
                    // '*' runs the session's state 4 action at the cursor. It needs no dialog, no
                    // finished quest, session state 0 and no open bar, and the session returns to
                    // state 0 afterwards.
                    if ((keysPressed & 0x40000) != 0 && !QuestManager.hasQuestFinished() && GameController.getActiveSession().state == 0 && !menuOpen && !vehicleMounted) {
                        GameController.getActiveSession().setState(4);
                        GameController.getActiveSession().onPress(cursorX, cursorY);
                        GameController.getActiveSession().onRelease(cursorX, cursorY);
                        GameController.getActiveSession().setState(0);
                    }
                }
                Wallet.scrollCamera();
                break;
            // Visiting another city: fire taps buildings and marks each as visited once, so
            // onVisit runs one time per building. P, -9 or -7 (together 0x1810000) leave.
            case 19:
                if (MessageSwitch.dialogOpen) {
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        if ((keysPressed & 0x1010) != 0) {
                            MessageSwitch.toggleDialogChoice();
                        } else if ((keysPressed & 0x2040) != 0) {
                            MessageSwitch.toggleDialogChoice();
                        } else {
                            buttonState = 0;
                        }
                    } else {
                        buttonState = 2;
                    }
                    switch (HudPainter.handleDialogKey(buttonState)) {
                        case 3:
                            // A yes demolishes only when the session is in state 3.
                            if (3 == GameController.getActiveSession().state) {
                                GameController.getActiveSession().demolishSelected();
                            }
                            break;
                        default:
                            break;
                    }
                } else if ((keysPressed & 0x80000) == 0) {
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        if ((keysPressed & 0x1810000) != 0) {
                            visitGrid = null;
                            GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                            HudPainter.currentSlot = 0;
                            menuOpen = false;
                            redrawNeeded = true;
                            HudPainter.handleTouch(3, 0, 0, 2, true);
                        }
                    } else {
                        blocked = Reward.anyActive();
                        if (!blocked) {
                            GameController.getActiveSession().onRelease(cursorX, cursorY);
                            if (GameController.getActiveSession().selected != null && !GameController.getActiveSession().selected.visited) {
                                GameController.getActiveSession().selected.onVisit();
                                GameController.getActiveSession().selected.visited = true;
                            }
                        }
                    }
                }
                Wallet.scrollCamera();
                break;
            case 20:
                // Popup with two buttons, 255 and 65535. Left or right (bits 0x10 and 0x40) flip
                // between them, and fire acts on the highlighted one.
                if ((keysPressed & 0x1010) == 0 && (keysPressed & 0x10) == 0) {
                    if ((keysPressed & 0x2040) == 0 && (keysPressed & 0x40) == 0) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            break;
                        }
                        switch (HudPainter.popupChoice) {
                            // Button 255 leaves the popup, sets shopType from HudPainter.focusId
                            // unless the IAP state is 2 or 8, and restarts the turn with the
                            // previous state.
                            case 255:
                                if (previousState == 13) {
                                    Quest.onCheckOk();
                                }
                                if (previousState == 9) {
                                    menuOpen = false;
                                    redrawNeeded = true;
                                    GameController.getActiveSession().dragging = false;
                                    GameController.getActiveSession().selected = null;
                                }
                                GameController.leaveState(state);
                                PageScheduler.activateMapped(20, 1);
                                if (2 != ((ByteIo) GloftKLMP.game).getIapState() && ((ByteIo) GloftKLMP.game).getIapState() != 8) {
                                    switch (HudPainter.focusId) {
                                        case 0:
                                            shopType = 2;
                                            break;
                                        case 1:
                                            shopType = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                TurnController.resetTurnWith(previousState);
                                break stateSwitch;
                            // Button 65535 returns to the previous state without a restart and
                            // restores the saved icon flags.
                            case 65535:
                                GameController.leaveState(state);
                                GameController.changeState(previousState, false);
                                HudPainter.focusId = -1; // No: the shop's page is not this pop-up's
                                GameStateHelper.restoreFlags();
                                HudPainter.needsRepaint = true;
                                HudPainter.drawEnabled = true;
                                pendingLayer = -1;
                                PageScheduler.activateMapped(20, 1);
                                break stateSwitch;
                            default:
                                break stateSwitch;
                        }
                    }
                    HudPainter.popupChoice = HudPainter.popupChoice == 255 ? 65535 : 255;
                    PageScheduler.activateMapped(20, 1);
                    break;
                }
                HudPainter.popupChoice = HudPainter.popupChoice == 255 ? 65535 : 255;
                PageScheduler.activateMapped(20, 1);
                break;
            // Shop. Order of checks: an open dialog, number entry (page 5), leaving, help paging
            // or grid moves, confirm-button moves, selection, and '*' for help. Each branch ends
            // the frame.
            case 22:
                if (MessageSwitch.dialogOpen) {
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        if ((keysPressed & 0x1010) != 0 || (keysPressed & 0x2040) != 0) {
                            MessageSwitch.toggleDialogChoice();
                        }
                    } else {
                        // An info dialog on IAP state 8 goes to number entry. After page 8 or text
                        // 12295, the shop returns to its grid and the IAP data is reloaded; text
                        // 12383 clears the pending selection.
                        if (MessageSwitch.dialogType == 1) {
                            if (((ByteIo) GloftKLMP.game).getIapState() == 8) {
                                subScreen = 5;
                            } else {
                                if (subScreen == 8 || MessageSwitch.dialogTextId == 12295) {
                                    subScreen = shopType;
                                    ((ByteIo) GloftKLMP.game).resetIapState();
                                    ((ByteIo) GloftKLMP.game).setIapData(((ByteIo) GloftKLMP.game).loadIapData(purchaseSlot));
                                }
                                if (MessageSwitch.dialogTextId == 12383) {
                                    TurnController.clearPendingSelection();
                                }
                            }
                            PageScheduler.activateMapped(20, 1);
                        } else if (MessageSwitch.dialogChoice == GameLayout.choiceYes) {
                            // Yes on texts 12386 and 11441 records the time and clears the target.
                            // Yes on anything else saves the slot and leaves the shop.
                            if (MessageSwitch.dialogTextId != 12386 && MessageSwitch.dialogTextId != 11441) {
                                SaveManager.saveCurrentSlot();
                                ByteIo.leaveShop();
                                PageScheduler.activateMapped(20, 1);
                            } else {
                                shopTimestamp = (int) ByteIo.lastTickMillis;
                                TurnController.selectTarget(-1);
                                PageScheduler.activateMapped(20, 1);
                            }
                        }
                        HudPainter.needsRepaint = true;
                        MessageSwitch.closeDialog();
                    }
                    // A pending resume closes the dialog as well, so it is rebuilt after
                    // returning.
                    if (ByteIo.resumePending) {
                        HudPainter.needsRepaint = true;
                        MessageSwitch.closeDialog();
                    }
                    break;
                }
                // Number entry: '#' processes the typed purchase, '*' asks for confirmation (text
                // 11441 for store kind 7, 12386 otherwise), and P leaves to the state the shop was
                // opened from.
                if (subScreen == 5) {
                    if ((keysPressed & 0x80000) != 0) {
                        TurnController.processPurchase();
                        PageScheduler.activateMapped(20, 1);
                        break;
                    }
                    if ((keysPressed & 0x40000) != 0) {
                        if (storeKind == 7) {
                            MessageSwitch.openDialog(2, 11441, true, true);
                        } else {
                            MessageSwitch.openDialog(2, 12386, true, true);
                        }
                        PageScheduler.activateMapped(20, 1);
                        break;
                    }
                    if ((keysPressed & 0x1000000) != 0) {
                        menuOpen = false;
                        HudPainter.needsRepaint = true;
                        HudPainter.menuSlideState = 0;
                        redrawNeeded = true;
                        if (shopReturnState == 30) {
                            GameController.changeState(30, false);
                        } else if (shopReturnState == 39) {
                            GameController.changeState(39, false);
                        } else if (shopReturnState == 38 && shopStep == 1) {
                            GameController.changeState(32, false);
                        } else if (shopReturnState == 36) {
                            GameController.changeState(36, false);
                        } else {
                            GameController.changeState(18, true);
                        }
                        PageScheduler.activateMapped(20, 1);
                    }
                    break;
                }
                // Leaving uses P everywhere except help, which uses -7. Help (11) and the confirm
                // page (14) return to the previous shop page instead of leaving the shop; pages 3,
                // 4, 6 and 7 do nothing here.
                if ((keysPressed & 0x1000000) != 0 && subScreen != 11 || (keysPressed & 0x10000) != 0 && subScreen == 11) {
                    menuOpen = false;
                    HudPainter.needsRepaint = true;
                    HudPainter.menuSlideState = 0;
                    if (subScreen != 11 && subScreen != 14) {
                        if (subScreen != 6 && subScreen != 7 && subScreen != 4 && subScreen != 3) {
                            if (shopReturnState == 30) {
                                GameController.changeState(30, false);
                            } else if (shopReturnState == 39) {
                                GameController.changeState(39, false);
                            } else if (shopReturnState == 38 && shopStep == 1) {
                                shopStep = 1;
                                HudPainter.currentSlot = 31;
                                GameController.changeState(32, false);
                            } else if (shopReturnState == 9) {
                                GameController.changeState(9, false);
                            } else if (shopReturnState == 36) {
                                GameController.changeState(36, false);
                            } else {
                                GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                                pendingLayer = -1;
                                GameController.changeState(18, false);
                            }
                        }
                    } else {
                        // The confirm page can only be backed out of for store kinds 2, 4 and 5.
                        if (subScreen == 14 && storeKind != 2 && storeKind != 5 && storeKind != 4) {
                            return;
                        }
                        if (returnToConfirm == 1) {
                            subScreen = 14;
                            returnToConfirm = 0;
                        } else {
                            subScreen = lastShopScreen;
                        }
                        helpOpen = false;
                        helpArrows = false;
                    }
                    PageScheduler.activateMapped(20, 1);
                    needsRefresh = true;
                    break;
                }
                // Left on help turns back one page, stopping at page 0.
                if ((keysPressed & 0x1010) != 0) {
                    if (subScreen == 11) {
                        int helpPages = helpLines[0] % GameLayout.helpLinesPerPage == 0 ? helpLines[0] / GameLayout.helpLinesPerPage : helpLines[0] / GameLayout.helpLinesPerPage + 1;
                        if (helpPage > 0) {
                            helpPage--;
                            PageScheduler.activateMapped(20, 1);
                        }
                        if (helpPage < 0) {
                            helpPage = helpPages;
                        }
                        HudPainter.needsRepaint = true;
                        break;
                    }
                    // Left on other pages moves the cursor one step, stopping at 0, and shows the
                    // left column.
                    if (shopCursor != 0) {
                        shopCursor--;
                        PageScheduler.activateMapped(20, 1);
                    }
                    if (shopCursor < 0) {
                        shopCursor = 0;
                    }
                    shopColumn = 0;
                    break;
                }
                if ((keysPressed & 0x2040) != 0) {
                    if (subScreen == 11) {
                        int helpPages = helpLines[0] % GameLayout.helpLinesPerPage == 0 ? helpLines[0] / GameLayout.helpLinesPerPage : helpLines[0] / GameLayout.helpLinesPerPage + 1;
                        if (helpPage < helpPages - 1) {
                            helpPage++;
                            PageScheduler.activateMapped(20, 1);
                        }
                        if (helpPage > helpPages) {
                            helpPage = 0;
                        }
                        HudPainter.needsRepaint = true;
                        break;
                    }
                    // Right is limited to the last product: productCount - 1 with IAP, or index 3
                    // without it. Pages other than the grids have two buttons, so the limit is 1
                    // there.
                    int lastIndex = 1;
                    if (subScreen == 1 || subScreen == 2) {
                        lastIndex = iapEnabled ? productCount - 1 : 3;
                    }
                    if (shopCursor != lastIndex) {
                        shopCursor++;
                        PageScheduler.activateMapped(20, 1);
                    }
                    if (shopCursor > lastIndex) {
                        shopCursor = lastIndex;
                    }
                    // A single product keeps the cursor shown in the left column.
                    if (productCount == 1) {
                        shopColumn = 0;
                        break;
                    }
                    shopColumn = 1;
                    break;
                }
                // Down on the grids moves two places, but only from the top row (cursor 0 or 1)
                // and only when there are at least three products. It lands on the last product if
                // two places would pass it; for example, with three products (last index 2),
                // cursor 1 moves to 2.
                if ((keysPressed & 0x900) != 0) {
                    if (subScreen != 1 && subScreen != 2) {
                        // On the confirm page, down moves to the second button (68), except for
                        // store kind 4.
                        if (subScreen == 14 && storeKind != 4 && HudPainter.currentSlot == 67) {
                            HudPainter.currentSlot = 68;
                        }
                    } else {
                        int lastIndex = iapEnabled ? productCount - 1 : 3;
                        if (lastIndex < 2 || shopCursor > 1) {
                            break;
                        }
                        if (shopCursor + 2 <= lastIndex) {
                            shopCursor += 2;
                        } else {
                            shopCursor = lastIndex;
                        }
                    }
                    PageScheduler.activateMapped(20, 1);
                    break;
                }
                if ((keysPressed & 0x404) != 0) {
                    if (subScreen != 1 && subScreen != 2) {
                        if (subScreen == 14 && HudPainter.currentSlot == 68) {
                            HudPainter.currentSlot = 67;
                        }
                    } else {
                        // Up on the grids moves two places back, from the second row only.
                        if ((iapEnabled ? productCount - 1 : 3) < 2 || shopCursor < 2) {
                            break;
                        }
                        shopCursor -= 2;
                    }
                    PageScheduler.activateMapped(20, 1);
                    break;
                }
                // Selection: fire (0x20 or 0x4000) on pages 4, 6, 7 and 14, or '#' on every other
                // page except 11. Help takes neither.
                if ((keysPressed & 0x4020) != 0 && subScreen != 11 && (subScreen == 6 || subScreen == 7 || subScreen == 4 || subScreen == 11 || subScreen == 14)
                        || (keysPressed & 0x80000) != 0 && subScreen != 6 && subScreen != 7 && subScreen != 4 && subScreen != 11
                        || (keysPressed & 0x20) != 0 && subScreen != 11 && (subScreen == 6 || subScreen == 7 || subScreen == 4 || subScreen == 11 || subScreen == 14)) {
                    if (subScreen != 1 && subScreen != 2) {
                        if (subScreen == 14) {
                            // On the confirm page, nothing happens if -6 is in the same frame.
                            if ((keysPressed & 0x8000) != 0) {
                                return;
                            }
                            // The first button confirms the chosen product. The second goes back,
                            // or, for store kinds 2 and 5, opens that product's help and remembers
                            // to return to the confirmation.
                            if (HudPainter.currentSlot == 67) {
                                TurnController.selectTarget(selectedProduct);
                                PageScheduler.activateMapped(19, 1);
                            } else if (HudPainter.currentSlot == 68) {
                                if (storeKind != 2 && storeKind != 5) {
                                    subScreen = lastShopScreen;
                                } else {
                                    returnToConfirm = 1;
                                    subScreen = 11;
                                    helpText = BattleController.findActiveLabel();
                                    fonts[0].setPalette(1);
                                    helpLines = fonts[0].wrapText(helpText, GameSettings.screenWidth * 3 / 4, GameSettings.screenHeight * 3 / 4);
                                    helpPage = 0;
                                    HudPainter.needsRepaint = true;
                                    PageScheduler.activateMapped(20, 1);
                                    helpOpen = true;
                                    helpArrows = true;
                                    helpSeen = true;
                                }
                            }
                            PageScheduler.activateMapped(20, 1);
                            break;
                        }
                        // Page 4 has two buttons: the first goes to number entry and the second
                        // asks question 12387.
                        if (subScreen == 4) {
                            if (shopCursor == 0) {
                                subScreen = 5;
                            } else if (shopCursor == 1 && subScreen != 3) {
                                MessageSwitch.openDialog(2, 12387, true, true);
                            }
                            PageScheduler.activateMapped(20, 1);
                            break;
                        }
                        // Pages 6 and 7 leave the shop for the state it was opened from.
                        if (subScreen != 3) {
                            if (shopReturnState == 30) {
                                GameController.changeState(30, false);
                            } else if (shopReturnState == 39) {
                                GameController.changeState(39, false);
                            } else if (shopReturnState == 38 && shopStep == 1) {
                                GameController.changeState(32, false);
                            } else if (shopReturnState == 9) {
                                GameController.changeState(9, false);
                            } else if (shopReturnState == 36) {
                                GameController.changeState(36, false);
                            } else {
                                GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                                HudPainter.menuSlideState = 0;
                                redrawNeeded = true;
                                GameController.changeState(18, false);
                            }
                            PageScheduler.activateMapped(20, 1);
                        }
                        break;
                    }
                    // With IAP and no products, selection is ignored.
                    if (iapEnabled && productCount <= 0) {
                        return;
                    }
                    if (subScreen == 1) {
                        shopType = 1;
                    } else {
                        shopType = 2;
                    }
                    // With IAP on, kinds 2 to 6 open the confirm page with its first button
                    // highlighted; other kinds start the purchase at once. Without IAP the cursor
                    // index is exchanged directly.
                    if (iapEnabled) {
                        if (storeKind != 4 && storeKind != 2 && storeKind != 3 && storeKind != 5 && storeKind != 6) {
                            selectedProduct = productIds[shopCursor];
                            TurnController.selectTarget(selectedProduct);
                            PageScheduler.activateMapped(19, 1);
                        } else {
                            selectedProduct = productIds[shopCursor];
                            HudPainter.currentSlot = 67;
                            subScreen = 14;
                            PageScheduler.activateMapped(20, 1);
                        }
                    } else {
                        selectedProduct = shopCursor;
                        BattleController.exchangeCurrency(selectedProduct, shopType);
                    }
                    shopTimestamp = (int) ByteIo.lastTickMillis;
                    // The cursor goes back to the first product after an IAP choice.
                    if (iapEnabled) {
                        shopCursor = 0;
                    }
                    break;
                }
                // '*' opens the help text for the current grid when IAP is on and products exist.
                if ((keysPressed & 0x40000) != 0) {
                    if (iapEnabled && productCount <= 0) {
                        return;
                    }
                    if (iapEnabled && (subScreen == 1 || subScreen == 2)) {
                        subScreen = 11;
                        helpText = BattleController.findActiveLabel();
                        fonts[0].setPalette(1);
                        helpLines = fonts[0].wrapText(helpText, GameSettings.screenWidth * 3 / 4, GameSettings.screenHeight * 3 / 4);
                        helpPage = 0;
                        HudPainter.needsRepaint = true;
                        PageScheduler.activateMapped(20, 1);
                        helpOpen = true;
                        helpArrows = true;
                    }
                }
                break;
            // Help picker: -7 goes to state 27. In pickerMode 2, left and right wrap pickIndex
            // over 0..pickMax; up and down change the topic, and fire advances.
            case 25:
                if ((keysPressed & 0x10000) != 0) {
                    GameController.leaveState(state);
                    GameController.changeState(27, true);
                    PageScheduler.activateMapped(20, 1);
                    break;
                }
                if ((keysPressed & 0x10) == 0 && (keysPressed & 0x1000) == 0) {
                    if ((keysPressed & 0x40) == 0 && (keysPressed & 0x2000) == 0) {
                        if ((keysPressed & 4) == 0 && (keysPressed & 0x400) == 0) {
                            if ((keysPressed & 0x100) == 0 && (keysPressed & 0x800) == 0) {
                                if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                    break;
                                }
                                GameStateHelper.advanceState();
                                PageScheduler.activateMapped(20, 1);
                                break;
                            }
                            GameStateHelper.nextHelpTopic();
                            if (pickerMode != 2) {
                                PageScheduler.activateMapped(20, 1);
                            }
                            break;
                        }
                        GameStateHelper.previousHelpTopic();
                        if (pickerMode != 2) {
                            PageScheduler.activateMapped(20, 1);
                        }
                        break;
                    }
                    if (pickerMode == 2) {
                        if (pickIndex < pickMax) {
                            pickIndex++;
                        } else {
                            pickIndex = 0;
                        }
                        PageScheduler.activateMapped(20, 1);
                    }
                    break;
                }
                if (pickerMode == 2) {
                    if (pickIndex > 0) {
                        pickIndex--;
                    } else {
                        pickIndex = pickMax;
                    }
                    PageScheduler.activateMapped(20, 1);
                }
                break;
            // Tips pages: -7 returns to the menu, and left and right turn pages within
            // 0..pageCount - 1, clearing the frame flags.
            case 26:
                if ((keysPressed & 0x10000) != 0) {
                    GameController.changeState(14, true);
                    PageScheduler.activateMapped(20, 1);
                }
                if ((keysPressed & 0x1010) != 0) {
                    if (pageIndex > 0) {
                        pageIndex--;
                        PageScheduler.activateMapped(20, 1);
                    }
                    GameController.clearFrameFlags();
                }
                if ((keysPressed & 0x2040) != 0) {
                    if (pageIndex < pageCount - 1) {
                        pageIndex++;
                        PageScheduler.activateMapped(20, 1);
                    }
                    GameController.clearFrameFlags();
                }
                break;
            // Options screen, with slots 5, 7, 9 and 11 stepped by 2 and wrapping at the ends. A
            // yes on its dialog resets the game to a new start through the loader.
            case 27:
                {
                    if (MessageSwitch.dialogOpen) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            if ((keysPressed & 0x1010) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else if ((keysPressed & 0x2040) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else {
                                buttonState = 0;
                            }
                        } else {
                            buttonState = 2;
                        }
                        switch (HudPainter.handleDialogKey(buttonState)) {
                            case 2:
                                HudPainter.drawEnabled = true;
                                PageScheduler.activateMapped(20, 1);
                                break stateSwitch;
                            case 3:
                                {
                                    // Reset: the session and the save state are cleared and the
                                    // minigame clock is zeroed before the loader starts.
                                    returnToMap = false;
                                    HudPainter.resetSlots();
                                    GameController.clearSession();
                                    HudPainter.createSprites(12, true);
                                    GameController.changeState(5, true);
                                    SaveManager.resetSaveState();
                                    minigameTimeLeft = 0L;
                                    HudPainter.needsRepaint = true;
                                    PageScheduler.activateMapped(20, 1);
                                    break stateSwitch;
                                }
                            case 4:
                                HudPainter.drawEnabled = true;
                                break stateSwitch;
                            default:
                                break stateSwitch;
                        }
                    }
                    if ((keysPressed & 0x10000) != 0) {
                        GameController.changeState(14, true);
                        PageScheduler.activateMapped(20, 1);
                    } else if ((keysPressed & 4) == 0 && (keysPressed & 0x404) == 0) {
                        if ((keysPressed & 0x100) == 0 && (keysPressed & 0x900) == 0) {
                            if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                                // Slots 5, 7 and 9 act without requesting entry 20 first, while
                                // other slots request it.
                                if (HudPainter.currentSlot != 5 && HudPainter.currentSlot != 7 && HudPainter.currentSlot != 9) {
                                    PageScheduler.activateMapped(20, 1);
                                }
                                HudPainter.handleTouch(17, 0, 0, 1, true);
                            }
                        } else {
                            HudPainter.currentSlot += 2;
                            if (HudPainter.currentSlot > 11) {
                                HudPainter.currentSlot = 5;
                            }
                            PageScheduler.activateMapped(20, 1);
                        }
                    } else {
                        HudPainter.currentSlot -= 2;
                        if (HudPainter.currentSlot < 5) {
                            HudPainter.currentSlot = 11;
                        }
                        PageScheduler.activateMapped(20, 1);
                    }
                    HudPainter.handleTouch(17, 0, 0, 1, false);
                    break;
                }
            // A two-slot screen (1 and 3): up and down switch between them, fire or '#' acts, and
            // P returns to the menu. A yes on its dialog resets the game like state 27.
            case 29:
                {
                    if (MessageSwitch.dialogOpen) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            if ((keysPressed & 0x1010) != 0) {
                                MessageSwitch.toggleDialogChoice();
                                break;
                            }
                            if ((keysPressed & 0x2040) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            }
                            break;
                        }
                        if (MessageSwitch.dialogType == 1) {
                            HudPainter.needsRepaint = true;
                            MessageSwitch.closeDialog();
                        } else {
                            if (MessageSwitch.dialogChoice == GameLayout.choiceYes) {
                                GameController.clearSession();
                                HudPainter.createSprites(12, true);
                                GameController.changeState(5, true);
                                SaveManager.resetSaveState();
                            }
                            MessageSwitch.closeDialog();
                            HudPainter.needsRepaint = true;
                        }
                        PageScheduler.activateMapped(20, 1);
                        break;
                    }
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0 && (keysPressed & 0x80000) == 0) {
                        if ((keysPressed & 0x404) != 0) {
                            HudPainter.currentSlot -= 2;
                            PageScheduler.activateMapped(20, 1);
                            // Both directions flip between slot 1 and slot 3; with only two slots,
                            // each wraps to the other.
                            if (HudPainter.currentSlot < 1) {
                                HudPainter.currentSlot = 3;
                            }
                        } else if ((keysPressed & 0x900) != 0) {
                            HudPainter.currentSlot += 2;
                            PageScheduler.activateMapped(20, 1);
                            if (HudPainter.currentSlot > 3) {
                                HudPainter.currentSlot = 1;
                            }
                        } else if ((keysPressed & 0x1000000) != 0) {
                            GameController.changeState(14, true);
                            PageScheduler.activateMapped(20, 1);
                        }
                    } else {
                        PageScheduler.activateMapped(20, 1);
                        HudPainter.handleTouch(21, 0, 0, 1, true);
                    }
                    HudPainter.handleTouch(21, 0, 0, 1, false);
                    break;
                }
            case 30:
                // During a quest on the map, mode 4 accepts only P (new game). Quest steps 0, 13
                // to 16 and 18 accept only their taught keys and return; other steps fall through
                // to normal map handling.
                if (QuestManager.questActive) {
                    if (QuestManager.currentQuest[0] == 1) {}
                    if (mapMode == 4) {
                        if ((keysPressed & 0x1000000) != 0) {
                            MenuController.startNewGame();
                        }
                        return;
                    }
                    switch (QuestManager.currentQuest[2]) {
                        case 0:
                            if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                                if (!HudPainter.scrollOverflow) {
                                    HudPainter.scrollNextPage = true;
                                } else {
                                    QuestManager.advanceQuest();
                                }
                                PageScheduler.activateMapped(20, 1);
                            }
                            return;
                        case 13:
                        case 14:
                            if (mapMode == 0) {
                                if (!MessageSwitch.dialogOpen) {
                                    if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                                        MenuController.triggerSlot();
                                    }
                                } else if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                                    HudPainter.needsRepaint = true;
                                    MessageSwitch.closeDialog();
                                }
                            }
                            return;
                        case 15:
                            if ((keysPressed & 0x80000) != 0) {
                                showSoftkeys = true;
                                MenuController.finishTurn();
                                QuestManager.advanceQuest();
                            }
                            return;
                        case 16:
                            // Quest step 16 takes left and right moves and fire for the swap only.
                            if ((keysPressed & 4) == 0 && (keysPressed & 0x404) == 0 && (keysPressed & 0x10) == 0 && (keysPressed & 0x1010) == 0) {
                                if ((keysPressed & 0x100) == 0 && (keysPressed & 0x900) == 0 && (keysPressed & 0x40) == 0 && (keysPressed & 0x2040) == 0) {
                                    if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                                        MenuController.startSwap();
                                    }
                                } else {
                                    MenuController.moveRight();
                                }
                            } else {
                                MenuController.moveLeft();
                            }
                            return;
                        case 18:
                            if (mapMode == 3) {
                                if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                                    MenuController.useSelectedItem();
                                }
                            } else if ((keysPressed & 0x1000000) != 0 && vipAvailable) {
                                MenuController.enterMode();
                            }
                            return;
                        default:
                            break;
                    }
                }
                if (MessageSwitch.dialogOpen) {
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        if ((keysPressed & 0x1010) != 0) {
                            MessageSwitch.toggleDialogChoice();
                        } else if ((keysPressed & 0x2040) != 0) {
                            MessageSwitch.toggleDialogChoice();
                        } else {
                            buttonState = 0;
                        }
                    } else {
                        buttonState = 2;
                    }
                    // Dialog results on the map: 2 leaves for the event screen (39) through the
                    // loader when eventReturn is set; 3 exits, or in mode 4 returns to the main
                    // menu on slot 82; 4 with text 11315 ends the MIDlet.
                    switch (HudPainter.handleDialogKey(buttonState)) {
                        case 2:
                            if (eventReturn) {
                                nextScreenId = 39;
                                HudPainter.createSprites(12, true);
                                GameController.leaveState(state);
                                GameController.changeState(5, true);
                                eventReturn = false;
                            }
                            break stateSwitch;
                        case 3:
                            if (mapMode == 4) {
                                if (HudPainter.currentSlot == 82) {
                                    MenuController.returnToMainMenu();
                                    vipConfirmed = true;
                                } else {
                                    MenuController.handleExitResult();
                                }
                            } else {
                                MenuController.exitToMenu();
                            }
                            HudPainter.needsRepaint = true;
                            break stateSwitch;
                        case 4:
                            if (MessageSwitch.dialogTextId == 11315) {
                                close();
                                GloftKLMP.instance.notifyDestroyed();
                                break stateSwitch;
                            }
                            HudPainter.needsRepaint = true;
                            MessageSwitch.closeDialog();
                            break stateSwitch;
                        default:
                            break stateSwitch;
                    }
                }
                // Mode 0: P asks question 11401, starting on No. Left, right, up and down call the
                // matching MenuController moves, and fire triggers the slot.
                if (mapMode == 0) {
                    if ((keysPressed & 0x1000000) != 0) {
                        MessageSwitch.openDialog(2, 11401, true, false);
                        MessageSwitch.dialogChoice = GameLayout.choiceNo;
                        PageScheduler.activateMapped(20, 1);
                    }
                    if ((keysPressed & 0x10) == 0 && (keysPressed & 0x1010) == 0) {
                        if ((keysPressed & 0x40) == 0 && (keysPressed & 0x2040) == 0) {
                            if ((keysPressed & 4) == 0 && (keysPressed & 0x404) == 0) {
                                if ((keysPressed & 0x100) == 0 && (keysPressed & 0x900) == 0) {
                                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                        break;
                                    }
                                    MenuController.triggerSlot();
                                    break;
                                }
                                MenuController.scrollDown();
                                break;
                            }
                            MenuController.goBack();
                            break;
                        }
                        MenuController.moveRight();
                        break;
                    }
                    MenuController.moveLeft();
                    break;
                }
                // Mode 1: '#' finishes the turn, and P resets it and marks the map cancelled with
                // its timer at 0.
                if (mapMode == 1) {
                    if ((keysPressed & 0x80000) != 0) {
                        showSoftkeys = true;
                        MenuController.finishTurn();
                        break;
                    }
                    if ((keysPressed & 0x1000000) != 0) {
                        MenuController.resetGame();
                        mapCancelled = true;
                        mapTimer = 0;
                        showSoftkeys = true;
                    }
                    break;
                }
                // Mode 3, the item panel: up selects the tab row (20), down the item list (21),
                // and left and right switch tabs on the row or move in the list. Fire uses the
                // selected item only from the list.
                if (mapMode == 3) {
                    if ((keysPressed & 0x1000000) != 0) {
                        MenuController.resumeGame();
                    }
                    if ((keysPressed & 0x10) == 0 && (keysPressed & 0x1010) == 0) {
                        if ((keysPressed & 0x40) == 0 && (keysPressed & 0x2040) == 0) {
                            if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                if ((keysPressed & 4) == 0 && (keysPressed & 0x404) == 0) {
                                    if ((keysPressed & 0x100) == 0 && (keysPressed & 0x900) == 0) {
                                        break;
                                    }
                                    int previousPanel = GameCanvasScreen.mapPanel;
                                    // Down is refused on tab 10 when inventory group 1 has no
                                    // filled slots, so the cursor cannot land on an empty list.
                                    if (mapTab != 10 || InventoryManager.countFilledSlots(1) != 0) {
                                        GameCanvasScreen.mapPanel = 21;
                                    }
                                    if (previousPanel != GameCanvasScreen.mapPanel) {
                                        PageScheduler.activateMapped(20, 1);
                                    }
                                    break;
                                }
                                int previousPanel = GameCanvasScreen.mapPanel;
                                GameCanvasScreen.mapPanel = 20;
                                if (previousPanel != GameCanvasScreen.mapPanel) {
                                    PageScheduler.activateMapped(20, 1);
                                }
                                break;
                            }
                            if (GameCanvasScreen.mapPanel == 21) {
                                MenuController.useSelectedItem();
                            }
                            break;
                        }
                        // Switching tabs resets the scroll and puts the cursor on slot 53.
                        if (GameCanvasScreen.mapPanel == 20) {
                            if (mapTab == 10) {
                                mapScroll = 0;
                                HudPainter.scrollOffset = 0;
                                HudPainter.currentSlot = 53;
                                mapTab = 11;
                                PageScheduler.activateMapped(20, 1);
                            }
                            break;
                        }
                        MenuController.moveRight();
                        break;
                    }
                    if (GameCanvasScreen.mapPanel == 20) {
                        if (mapTab == 11) {
                            mapScroll = 0;
                            HudPainter.scrollOffset = 0;
                            HudPainter.currentSlot = 53;
                            mapTab = 10;
                            PageScheduler.activateMapped(20, 1);
                        }
                        break;
                    }
                    MenuController.moveLeft();
                    break;
                }
                // Mode 4, the end screen: left and right move, P starts a new game, and fire
                // confirms the choice.
                if (mapMode == 4) {
                    if ((keysPressed & 4) == 0 && (keysPressed & 0x404) == 0) {
                        if ((keysPressed & 0x100) == 0 && (keysPressed & 0x900) == 0) {
                            if ((keysPressed & 0x1000000) != 0) {
                                MenuController.startNewGame();
                                break;
                            }
                            if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                break;
                            }
                            MenuController.confirmEndChoice();
                            break;
                        }
                        MenuController.moveRight();
                        break;
                    }
                    MenuController.moveLeft();
                    break;
                }
                // Other modes: left and right move, and fire starts a swap. P enters mode only
                // when '#' is not pressed, vipAvailable is set and the quest is not on step 19.
                if ((keysPressed & 4) == 0 && (keysPressed & 0x404) == 0 && (keysPressed & 0x10) == 0 && (keysPressed & 0x1010) == 0) {
                    if ((keysPressed & 0x100) == 0 && (keysPressed & 0x900) == 0 && (keysPressed & 0x40) == 0 && (keysPressed & 0x2040) == 0) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            if ((keysPressed & 0x80000) != 0 || (keysPressed & 0x1000000) == 0 || QuestManager.questActive && QuestManager.currentQuest != null && QuestManager.currentQuest[2] == 19
                                    || !vipAvailable) {
                                break;
                            }
                            MenuController.enterMode();
                            break;
                        }
                        MenuController.startSwap();
                        break;
                    }
                    MenuController.moveRight();
                    break;
                }
                MenuController.moveLeft();
                break;
            // Sell list, with the same layout as state 9. Group slots are 16 to 18; item slots 22
            // and 25 form the top row and 28 and 31 the row below; left and right within a row
            // step by 3.
            case 31:
                {
                    if (MessageSwitch.dialogOpen) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            if ((keysPressed & 0x1010) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else if ((keysPressed & 0x2040) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else {
                                buttonState = 0;
                            }
                        } else {
                            buttonState = 2;
                            redrawNeeded = true;
                        }
                        switch (HudPainter.handleDialogKey(buttonState)) {
                            case 3:
                                {
                                    // After a sale, a cursor that now points past the last item
                                    // moves one item back, paging if needed; if the list emptied,
                                    // the cursor returns to the group row. The slot is saved in
                                    // either case.
                                    InventoryManager.sellSoldier(inventory[HudPainter.inventoryScrollOffset + HudPainter.cursorOffset][0]);
                                    HudPainter.needsRepaint = true;
                                    int lastItem = InventoryManager.countFilledSlots(0) - 1;
                                    if (HudPainter.inventoryScrollOffset + HudPainter.cursorOffset > lastItem && HudPainter.inventoryScrollOffset != HudPainter.cursorOffset) {
                                        if (!HudPainter.inPreview) {
                                            if (HudPainter.currentSlot == 22) {
                                                if (listIndex > 0) {
                                                    HudPainter.resetAll();
                                                    HudPainter.currentSlot = 3;
                                                    listIndex -= 2;
                                                    HudPainter.handleTouch(23, 0, 0, 1, true);
                                                    HudPainter.currentSlot = 25;
                                                    listLevel = 1;
                                                }
                                            } else {
                                                HudPainter.currentSlot -= 3;
                                            }
                                            HudPainter.handleTouch(23, 0, 0, 1, false);
                                        }
                                    } else {
                                        HudPainter.cursorOffsetY = GameLayout.listCursorY;
                                        HudPainter.cursorOffsetX = GameLayout.listCursorX;
                                        listLevel = 0;
                                        HudPainter.currentSlot = savedCursor;
                                        HudPainter.handleTouch(23, 0, 0, 1, false);
                                    }
                                    SaveManager.saveCurrentSlot();
                                    break stateSwitch;
                                }
                            default:
                                break stateSwitch;
                        }
                    }
                    if ((keysPressed & 0x10000) != 0) {
                        HudPainter.inPreview = false;
                        menuOpen = false;
                        redrawNeeded = true;
                        GameController.getActiveSession().dragging = false;
                        GameController.getActiveSession().selected = null;
                        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                        GameController.changeState(18, false);
                        PageScheduler.activateMapped(29, 1);
                        break;
                    }
                    // '#' offers to sell the highlighted item, named by string 8212 + id and
                    // priced from column 14 of InventoryManager's table. It works only inside
                    // group 0's list with items present and no preview open.
                    if ((keysPressed & 0x80000) != 0) {
                        if (!HudPainter.inPreview && listLevel != 0 && HudPainter.currentCategory == 0 && HudPainter.categoryItemCount > 0) {
                            int itemId = inventory[HudPainter.inventoryScrollOffset + HudPainter.cursorOffset][0];
                            String[] args = new String[2];
                            args[0] = MapScreenController.getString(8212 + itemId);
                            args[1] = String.valueOf(InventoryManager.lookupTableValue(itemId, 14));
                            MessageSwitch.openDialogWithText(3, ByteIo.formatTextArgs(MapScreenController.getString(11292), args), true, false);
                            MessageSwitch.dialogChoice = GameLayout.choiceYes;
                            PageScheduler.activateMapped(20, 1);
                        }
                        break;
                    }
                    if ((keysPressed & 0x10) == 0 && (keysPressed & 0x1000) == 0) {
                        if ((keysPressed & 0x40) == 0 && (keysPressed & 0x2000) == 0) {
                            if ((keysPressed & 0x100) == 0 && (keysPressed & 0x800) == 0) {
                                if ((keysPressed & 4) == 0 && (keysPressed & 0x400) == 0) {
                                    // '*' toggles the preview, hiding the soft keys while it
                                    // shows.
                                    if ((keysPressed & 0x40000) != 0) {
                                        if (listLevel != 0) {
                                            if (!HudPainter.inPreview) {
                                                HudPainter.inPreview = true;
                                                showSoftkeys = false;
                                            } else {
                                                HudPainter.inPreview = false;
                                                showSoftkeys = true;
                                            }
                                            HudPainter.needsRepaint = true;
                                            PageScheduler.activateMapped(20, 1);
                                        }
                                        break;
                                    }
                                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                        HudPainter.handleTouch(23, 0, 0, 1, false);
                                        break;
                                    }
                                    HudPainter.handleTouch(23, 0, 0, 1, true);
                                    lastCursor = HudPainter.currentSlot;
                                    menuOpen = false;
                                    break;
                                }
                                int previousCursor = HudPainter.currentSlot;
                                if (!HudPainter.inPreview) {
                                    if (listLevel != 0) {
                                        if (listLevel == 1) {
                                            HudPainter.cursorOffsetY = GameLayout.listCursorY;
                                            HudPainter.cursorOffsetX = GameLayout.listCursorX;
                                            listLevel = 0;
                                            HudPainter.currentSlot = savedCursor;
                                            HudPainter.handleTouch(23, 0, 0, 1, false);
                                        } else if (listLevel == 2) {
                                            listLevel = 1;
                                            if (HudPainter.currentSlot == 28) {
                                                HudPainter.currentSlot = 22;
                                            } else if (HudPainter.currentSlot == 31) {
                                                HudPainter.currentSlot = 25;
                                            }
                                            HudPainter.handleTouch(4, 0, 0, 1, false);
                                        }
                                    }
                                    if (previousCursor != HudPainter.currentSlot) {
                                        PageScheduler.activateMapped(20, 1);
                                    }
                                }
                                break;
                            }
                            int previousCursor = HudPainter.currentSlot;
                            if (!HudPainter.inPreview) {
                                // Down from the group row enters the list only when the category's
                                // count is not a multiple of GameLayout.stackSize.
                                if (listLevel == 0 && InventoryManager.sumCounts(HudPainter.currentCategory) % GameLayout.stackSize != 0) {
                                    HudPainter.cursorOffsetY = GameLayout.detailCursorY;
                                    HudPainter.cursorOffsetX = GameLayout.detailCursorX;
                                    savedCursor = HudPainter.currentSlot;
                                    listLevel = 1;
                                    HudPainter.currentSlot = 22;
                                    HudPainter.handleTouch(23, 0, 0, 1, false);
                                } else if (listLevel == 1) {
                                    if (HudPainter.currentSlot == 22) {
                                        if (listIndex != HudPainter.categoryLastListIndex || HudPainter.categoryItemCount % 4 == 3 || HudPainter.categoryItemCount % 4 <= 0) {
                                            HudPainter.currentSlot = 28;
                                            listLevel = 2;
                                        }
                                    } else if (HudPainter.currentSlot == 25 && (listIndex != HudPainter.categoryLastListIndex || HudPainter.categoryItemCount % 4 == 0)) {
                                        HudPainter.currentSlot = 31;
                                        listLevel = 2;
                                    }
                                }
                                if (previousCursor != HudPainter.currentSlot) {
                                    PageScheduler.activateMapped(20, 1);
                                }
                            }
                            break;
                        }
                        int previousCursor = HudPainter.currentSlot;
                        if (!HudPainter.inPreview) {
                            if (listLevel == 0) {
                                listIndex = 0;
                                HudPainter.resetAll();
                                if (HudPainter.currentSlot == 18) {
                                    HudPainter.currentSlot = 16;
                                } else {
                                    HudPainter.currentSlot++;
                                }
                                HudPainter.handleTouch(23, 0, 0, 1, true);
                            } else {
                                if (HudPainter.currentSlot != 25 && HudPainter.currentSlot != 31) {
                                    if (HudPainter.currentSlot == 22) {
                                        if (listIndex != HudPainter.categoryLastListIndex || HudPainter.categoryItemCount % 4 != 1) {
                                            HudPainter.currentSlot = 25;
                                        }
                                    } else if (HudPainter.currentSlot == 28 && (listIndex != HudPainter.categoryLastListIndex || HudPainter.categoryItemCount % 4 != 3)) {
                                        HudPainter.currentSlot = 31;
                                    }
                                } else if (listIndex < HudPainter.categoryLastListIndex && HudPainter.columnCount > 1) {
                                    HudPainter.resetAll();
                                    HudPainter.currentSlot = 4;
                                    listIndex += 2;
                                    HudPainter.handleTouch(23, 0, 0, 1, true);
                                    HudPainter.currentSlot = 22;
                                    listLevel = 1;
                                }
                                HudPainter.handleTouch(23, 0, 0, 1, false);
                            }
                            if (previousCursor != HudPainter.currentSlot) {
                                PageScheduler.activateMapped(20, 1);
                            }
                        }
                        break;
                    }
                    int previousCursor = HudPainter.currentSlot;
                    if (!HudPainter.inPreview) {
                        if (listLevel == 0) {
                            listIndex = 0;
                            HudPainter.resetAll();
                            if (HudPainter.currentSlot == 16) {
                                HudPainter.currentSlot = 18;
                            } else {
                                HudPainter.currentSlot--;
                            }
                            HudPainter.handleTouch(23, 0, 0, 1, true);
                        } else {
                            if (HudPainter.currentSlot != 22 && HudPainter.currentSlot != 28) {
                                HudPainter.currentSlot -= 3;
                            } else if (listIndex > 0) {
                                HudPainter.resetAll();
                                HudPainter.currentSlot = 3;
                                listIndex -= 2;
                                HudPainter.handleTouch(23, 0, 0, 1, true);
                                HudPainter.currentSlot = 25;
                                listLevel = 1;
                            }
                            HudPainter.handleTouch(23, 0, 0, 1, false);
                        }
                        if (previousCursor != HudPainter.currentSlot) {
                            PageScheduler.activateMapped(20, 1);
                        }
                    }
                    break;
                }
            // Chest map with three steps. Step 0 picks a chest, step 1 picks a level (checking
            // energy), and step 2 pages the story text before entering the map through the loader.
            case 32:
                if (!MessageSwitch.dialogOpen) {
                    if ((keysPressed & 0x1000000) != 0) {
                        // P is ignored in step 2, goes from step 1 back to the chest the variant
                        // maps to, and from step 0 leaves through the loader with a pending
                        // switch.
                        if (shopStep == 2) {
                            return;
                        }
                        if (shopStep == 1) {
                            HudPainter.currentSlot = chestStateForIndex(minigameVariant);
                            shopStep = 0;
                            PageScheduler.activateMapped(20, 1);
                            break;
                        }
                        nextScreenId = -1;
                        pendingSwitch = 1;
                        GameController.leaveState(state);
                        HudPainter.createSprites(12, true);
                        GameController.changeState(5, true);
                        PageScheduler.activateMapped(20, 1);
                        break;
                    }
                    if ((keysPressed & 0x10) == 0 && (keysPressed & 0x1000) == 0) {
                        if ((keysPressed & 0x40) == 0 && (keysPressed & 0x2000) == 0) {
                            if ((keysPressed & 0x100) == 0 && (keysPressed & 0x800) == 0) {
                                if ((keysPressed & 4) == 0 && (keysPressed & 0x400) == 0) {
                                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                                        break;
                                    }
                                    // A level that costs more energy than the player has opens the
                                    // low-energy dialog. A quest target level first shows its
                                    // quest text, and a level whose story scene is due goes to
                                    // step 2.
                                    if (shopStep == 1) {
                                        chosenTier = GameFlow.levelIndexFromSlot(HudPainter.currentSlot);
                                        GameFlow.selectMapLevel();
                                        requiredEnergy = MenuController.lookupTable(mapLevel, 7);
                                        if (energy >= requiredEnergy) {
                                            if (questShopMode == 1 && chosenTier == targetTier && GameFlow.canAccess(minigameVariant, HudPainter.currentSlot)) {
                                                MessageSwitch.openDialog(1, 11384 + (unlockedTier * 3 + targetTier), true, false);
                                                PageScheduler.activateMapped(20, 1);
                                                break;
                                            }
                                            if (HudPainter.storyScene == Quest.quests[Quest.currentQuest][28] && chosenTier == targetTier) {
                                                shopStep = 2;
                                                HudPainter.storyLine = 0;
                                                HudPainter.dialogLine = 1;
                                            } else {
                                                nextScreenId = 30;
                                                pendingSwitch = 1;
                                                HudPainter.createSprites(12, true);
                                                GameController.leaveState(state);
                                                GameController.changeState(5, true);
                                            }
                                            PageScheduler.activateMapped(20, 1);
                                            break;
                                        }
                                        MessageSwitch.openDialogWithText(3, ByteIo.formatText(MapScreenController.getString(11379), String.valueOf(requiredEnergy)), true, false);
                                        lowEnergyPrompt = true;
                                        PageScheduler.activateMapped(20, 1);
                                        break;
                                    }
                                    // In step 2, fire pages the text; on the last line, storyScene
                                    // is raised and saved before the map loads. The -6 and -7 bits
                                    // in the same frame make fire do nothing.
                                    if (shopStep == 2) {
                                        if ((keysPressed & 0x8000) == 0 && (keysPressed & 0x10000) == 0) {
                                            if (!HudPainter.scrollOverflow) {
                                                HudPainter.scrollNextPage = true;
                                            } else if (HudPainter.isAtLastStoryLine()) {
                                                HudPainter.storyScene++;
                                                SaveManager.saveCurrentSlot();
                                                nextScreenId = 30;
                                                pendingSwitch = 1;
                                                HudPainter.createSprites(12, true);
                                                GameController.leaveState(state);
                                                GameController.changeState(5, true);
                                            } else if (HudPainter.scrollEnded) {
                                                HudPainter.dialogLine = 1;
                                                HudPainter.storyLine++;
                                                HudPainter.scrollEnded = false;
                                                HudPainter.scrollOverflow = false;
                                            } else {
                                                HudPainter.scrollOverflow = false;
                                            }
                                            PageScheduler.activateMapped(20, 1);
                                            break;
                                        }
                                        return;
                                    }
                                    if (MessageSwitch.dialogOpen) {
                                        buttonState = 2;
                                        HudPainter.handleDialogKey(buttonState);
                                        break;
                                    }
                                    // Only chests up to unlockedTier can be opened. Variants 3 and
                                    // up get five level slots; a quest on this chest starts the
                                    // cursor on its level.
                                    if (InventoryManager.indexFromState(HudPainter.currentSlot) <= unlockedTier) {
                                        minigameVariant = InventoryManager.indexFromState(HudPainter.currentSlot);
                                        if (minigameVariant >= 3) {
                                            tierSlots = 5;
                                        } else {
                                            tierSlots = 3;
                                        }
                                        if (Quest.isFirstTaskType(9) && minigameVariant == Quest.quests[Quest.currentQuest][20]) {
                                            HudPainter.currentSlot = GameFlow.slotFromLevelIndex(Quest.quests[Quest.currentQuest][23]);
                                        } else {
                                            HudPainter.currentSlot = 31;
                                        }
                                        shopStep = 1;
                                        PageScheduler.activateMapped(20, 1);
                                    }
                                    break;
                                }
                                GameFlow.moveUpOnCampaignMap();
                                break;
                            }
                            GameFlow.moveDownOnCampaignMap();
                            break;
                        }
                        GameFlow.moveRightOnCampaignMap();
                        break;
                    }
                    GameFlow.moveLeftOnCampaignMap();
                    break;
                }
                if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                    if ((keysPressed & 0x1010) != 0) {
                        MessageSwitch.toggleDialogChoice();
                    } else if ((keysPressed & 0x2040) != 0) {
                        MessageSwitch.toggleDialogChoice();
                    } else {
                        buttonState = 0;
                    }
                } else {
                    buttonState = 2;
                    redrawNeeded = true;
                }
                // Result 2 clears the quest mode and then either shows the due story or enters the
                // map. Result 3 goes to the energy shop, and result 4 drops the prompt.
                switch (HudPainter.handleDialogKey(buttonState)) {
                    case 2:
                        {
                            if (questShopMode == 1) {
                                questShopMode = 0;
                            }
                            if (HudPainter.storyScene == Quest.quests[Quest.currentQuest][28] && chosenTier == targetTier) {
                                shopStep = 2;
                                HudPainter.storyLine = 0;
                                HudPainter.dialogLine = 1;
                                break stateSwitch;
                            }
                            nextScreenId = 30;
                            pendingSwitch = 1;
                            HudPainter.createSprites(12, true);
                            GameController.leaveState(state);
                            GameController.changeState(5, true);
                            break stateSwitch;
                        }
                    case 3:
                        GameController.changeState(38, true);
                        HudPainter.needsRepaint = true;
                        lowEnergyPrompt = false;
                        break stateSwitch;
                    case 4:
                        lowEnergyPrompt = false;
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            // Speed-up offer. During a quest, fire with the paying choice and enough cash finishes
            // the building and advances the quest. Outside a quest, left and right toggle the
            // choice and P backs out.
            case 33:
                if (QuestManager.questActive) {
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0 || HudPainter.speedUpChoice != 1 || !Wallet.spendCash(Building.speedUpPrice)) {
                        break;
                    }
                    refreshAll = true;
                    HudPainter.selectedBuilding.setState(9);
                    HudPainter.selectedBuilding = null;
                    GameController.leaveState(state);
                    if (QuestManager.questActive) {
                        QuestManager.advanceQuest();
                        GameController.changeState(12, false);
                    } else {
                        GameController.changeState(18, false);
                    }
                    PageScheduler.activateMapped(19, 1);
                    break;
                }
                if (MessageSwitch.dialogOpen) {
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        if ((keysPressed & 0x1010) != 0) {
                            MessageSwitch.toggleDialogChoice();
                        } else if ((keysPressed & 0x2040) != 0) {
                            MessageSwitch.toggleDialogChoice();
                        } else {
                            buttonState = 0;
                        }
                    } else {
                        buttonState = 2;
                        redrawNeeded = true;
                        PageScheduler.activateMapped(20, 1);
                    }
                    switch (HudPainter.handleDialogKey(buttonState)) {
                        case 3:
                            // A yes on the dialog returns the building to state 3 with no pending
                            // index.
                            HudPainter.selectedBuilding.setState(3);
                            HudPainter.selectedBuilding.pendingIndex = -1;
                            HudPainter.selectedBuilding = null;
                            GameController.leaveState(state);
                            GameController.changeState(18, false);
                            break stateSwitch;
                        default:
                            break stateSwitch;
                    }
                }
                if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                    if ((keysPressed & 0x100) == 0 && (keysPressed & 0x800) == 0) {
                        if ((keysPressed & 4) == 0 && (keysPressed & 0x400) == 0) {
                            if ((keysPressed & 0x1000000) != 0) {
                                GameController.leaveState(state);
                                GameController.changeState(18, false);
                                PageScheduler.activateMapped(20, 1);
                            }
                            break;
                        }
                        HudPainter.toggleSpeedUpChoice();
                        PageScheduler.activateMapped(20, 1);
                        break;
                    }
                    HudPainter.toggleSpeedUpChoice();
                    PageScheduler.activateMapped(20, 1);
                    break;
                }
                GameController.leaveState(state);
                // Choice 1 needs Building.speedUpPrice in cash; when the payment fails, the screen
                // stays. Any other choice asks question 11348 instead.
                if (HudPainter.speedUpChoice == 1) {
                    if (Wallet.spendCash(Building.speedUpPrice)) {
                        refreshAll = true;
                        HudPainter.selectedBuilding.setState(9);
                        HudPainter.selectedBuilding = null;
                        GameController.leaveState(state);
                        GameController.changeState(18, false);
                        PageScheduler.activateMapped(19, 1);
                    }
                    break;
                }
                MessageSwitch.openDialog(2, 11348, true, true);
                break;
            case 34:
                if ((keysPressed & 0x1000000) != 0) {
                    GameController.leaveState(state);
                    GameController.changeState(18, false);
                    PageScheduler.activateMapped(20, 1);
                }
                break;
            // Recruit list with entries 0 to 9: left and right page by one, keeping baseIndex
            // within 0..9. '*' shows details only when the player's level reaches column 4 of the
            // entry; P leaves to the city.
            case 35:
                {
                    if (QuestManager.questActive) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            break;
                        }
                        HudPainter.handleTouch(28, 0, 0, 1, true);
                        break;
                    }
                    if (MessageSwitch.dialogOpen) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            if ((keysPressed & 0x1010) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else if ((keysPressed & 0x2040) != 0) {
                                MessageSwitch.toggleDialogChoice();
                            } else {
                                buttonState = 0;
                            }
                        } else {
                            buttonState = 2;
                        }
                        switch (HudPainter.handleDialogKey(buttonState)) {
                            case 2:
                                if (!iapEnabled) {
                                    MessageSwitch.closeDialog();
                                }
                                break stateSwitch;
                            default:
                                break stateSwitch;
                        }
                    }
                    if ((keysPressed & 0x1000000) != 0) {
                        menuOpen = false;
                        redrawNeeded = true;
                        GameController.getActiveSession().dragging = false;
                        GameController.getActiveSession().selected = null;
                        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                        GameController.changeState(18, false);
                        PageScheduler.activateMapped(20, 1);
                        HudPainter.detailsVisible = false;
                        break;
                    }
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        if ((keysPressed & 0x10) == 0 && (keysPressed & 0x1000) == 0) {
                            if ((keysPressed & 0x40) == 0 && (keysPressed & 0x2000) == 0) {
                                if ((keysPressed & 0x40000) != 0) {
                                    if (level < InventoryManager.lookupTableValue(listIndex, 4)) {
                                        return;
                                    }
                                    if (!HudPainter.detailsVisible) {
                                        HudPainter.detailsVisible = true;
                                        HudPainter.needsRepaint = true;
                                    } else {
                                        HudPainter.detailsVisible = false;
                                        HudPainter.needsRepaint = true;
                                    }
                                    PageScheduler.activateMapped(20, 1);
                                }
                                break;
                            }
                            if (listIndex < 9) {
                                HudPainter.resetAll();
                                HudPainter.currentSlot = 10;
                                HudPainter.handleTouch(28, 0, 0, 1, true);
                                HudPainter.currentSlot = 13;
                                if (HudPainter.baseIndex < 9) {
                                    HudPainter.baseIndex++;
                                }
                                HudPainter.detailsVisible = false;
                                HudPainter.needsRepaint = true;
                            }
                            HudPainter.handleTouch(28, 0, 0, 1, false);
                            break;
                        }
                        if (listIndex > 0) {
                            HudPainter.resetAll();
                            HudPainter.currentSlot = 9;
                            HudPainter.handleTouch(28, 0, 0, 1, true);
                            HudPainter.currentSlot = 13;
                            if (HudPainter.baseIndex > 0) {
                                HudPainter.baseIndex--;
                            }
                            HudPainter.detailsVisible = false;
                            HudPainter.needsRepaint = true;
                        }
                        HudPainter.handleTouch(28, 0, 0, 1, false);
                        break;
                    }
                    HudPainter.handleTouch(28, 0, 0, 1, true);
                    break;
                }
            // Arena: a dialog closes on fire and marks the help as seen; -7 saves and returns to
            // the menu; left and right move, and fire starts the fight.
            case 36:
                if (MessageSwitch.dialogOpen) {
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        break;
                    }
                    HudPainter.needsRepaint = true;
                    MessageSwitch.closeDialog();
                    helpSeen = true;
                    break;
                }
                if ((keysPressed & 0x10000) != 0) {
                    SaveManager.saveCurrentSlot();
                    GameFlow.resetToMenu();
                }
                if ((keysPressed & 0x10) == 0 && (keysPressed & 0x1010) == 0) {
                    if ((keysPressed & 0x40) == 0 && (keysPressed & 0x2040) == 0) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            break;
                        }
                        GameFlow.startArenaFight();
                        break;
                    }
                    GameFlow.moveRightInArena();
                    break;
                }
                GameFlow.moveLeftInArena();
                break;
            case 37:
                if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                    break;
                }
                InventoryManager.resetWhenDone();
                break;
            // Energy shop. A closed dialog, or P, returns to the chest map through the loader when
            // the player came from its level step, and to the city otherwise. Directions move the
            // cursor and fire buys a boost pack.
            case 38:
                {
                    int layerId = 30;
                    int maxSteps = 1;
                    if (MessageSwitch.dialogOpen) {
                        if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                            buttonState = 0;
                        } else {
                            PageScheduler.activateMapped(20, 1);
                            HudPainter.needsRepaint = true;
                            buttonState = 2;
                        }
                        switch (HudPainter.handleDialogKey(buttonState)) {
                            case 2:
                                PageScheduler.activateMapped(29, 1);
                                menuOpen = false;
                                redrawNeeded = true;
                                GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                                if (shopStep == 1 && previousState == 32) {
                                    nextScreenId = 32;
                                    HudPainter.createSprites(12, true);
                                    GameController.leaveState(state);
                                    SaveManager.saveCurrentSlot();
                                    GameController.changeState(5, true);
                                } else {
                                    GameController.changeState(18, true);
                                }
                                GameController.leaveState(state);
                                HudPainter.currentSlot = 0;
                                MessageSwitch.closeDialog();
                                break stateSwitch;
                            default:
                                break stateSwitch;
                        }
                    }
                    if ((keysPressed & 0x1000000) != 0) {
                        PageScheduler.activateMapped(29, 1);
                        menuOpen = false;
                        redrawNeeded = true;
                        GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                        if (shopStep == 1) {
                            nextScreenId = 32;
                            HudPainter.createSprites(12, true);
                            GameController.leaveState(state);
                            GameController.changeState(5, true);
                        } else {
                            GameController.changeState(18, true);
                        }
                        GameController.leaveState(state);
                        HudPainter.currentSlot = 0;
                    } else if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        int steps = 0;
                        int previousCursor = HudPainter.currentSlot;
                        // With maxSteps 1 the loop runs once; the locked-slot test reads slot
                        // index (currentSlot - 5) / 2, so slot 9 reads entry 2.
                        do {
                            steps++;
                            if ((keysPressed & 0x10) == 0 && (keysPressed & 0x1000) == 0) {
                                if ((keysPressed & 0x40) == 0 && (keysPressed & 0x2000) == 0) {
                                    if ((keysPressed & 4) == 0 && (keysPressed & 0x400) == 0) {
                                        if ((keysPressed & 0x100) != 0 || (keysPressed & 0x800) != 0) {
                                            GameFlow.moveDownInEnergyShop();
                                            HudPainter.needsRepaint = true;
                                            if (previousCursor != HudPainter.currentSlot) {
                                                PageScheduler.activateMapped(20, 1);
                                            }
                                        }
                                    } else {
                                        GameFlow.moveUpInEnergyShop();
                                        HudPainter.needsRepaint = true;
                                        if (previousCursor != HudPainter.currentSlot) {
                                            PageScheduler.activateMapped(20, 1);
                                        }
                                    }
                                } else {
                                    GameFlow.moveRightInEnergyShop();
                                    HudPainter.needsRepaint = true;
                                    if (previousCursor != HudPainter.currentSlot) {
                                        PageScheduler.activateMapped(20, 1);
                                    }
                                }
                            } else {
                                GameFlow.moveLeftInEnergyShop();
                                HudPainter.needsRepaint = true;
                                if (previousCursor != HudPainter.currentSlot) {
                                    PageScheduler.activateMapped(20, 1);
                                }
                            }
                        } while (HudPainter.currentSlot != -1 && steps < maxSteps && HudPainter.lockedSlots[(HudPainter.currentSlot - 5) / 2]);
                    } else {
                        GameFlow.buyBoostPack();
                        HudPainter.needsRepaint = true;
                    }
                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                        HudPainter.handleTouch(layerId, 0, 0, 1, false);
                        break;
                    }
                    GameController.leaveState(state);
                    break;
                }
            // Event shop. A quest uses only fire in step 0 and '#' in step 20. Otherwise '#'
            // leaves and saves, directions move while the shop is open, and fire offers the slot's
            // item at half its column 2 price (300 becomes 150).
            case 39:
                if (QuestManager.questActive) {
                    switch (QuestManager.currentQuest[2]) {
                        case 0:
                            if ((keysPressed & 0x20) != 0 || (keysPressed & 0x4000) != 0) {
                                HudPainter.needsRepaint = true;
                                HudPainter.drawEnabled = true;
                                QuestManager.advanceQuest();
                                PageScheduler.activateMapped(20, 1);
                            }
                            return;
                        case 20:
                            if ((keysPressed & 0x80000) != 0) {
                                nextScreenId = -1;
                                pendingSwitch = 1;
                                HudPainter.createSprites(12, true);
                                GameController.leaveState(state);
                                GameController.changeState(5, true);
                                PageScheduler.activateMapped(20, 1);
                            }
                            return;
                        default:
                            return;
                    }
                }
                if (!MessageSwitch.dialogOpen) {
                    if ((keysPressed & 0x80000) != 0) {
                        if (paidEntry) {
                            paidEntry = false;
                        }
                        if (!eventShopOpen) {
                            shopStep = -1;
                        }
                        eventShopOpen = false;
                        nextScreenId = -1;
                        pendingSwitch = 1;
                        HudPainter.createSprites(12, true);
                        GameController.leaveState(state);
                        GameController.changeState(5, true);
                        PageScheduler.activateMapped(20, 1);
                        SaveManager.saveCurrentSlot();
                        break;
                    }
                    if ((keysPressed & 0x10) == 0 && (keysPressed & 0x1000) == 0) {
                        if ((keysPressed & 0x40) == 0 && (keysPressed & 0x2000) == 0) {
                            if ((keysPressed & 0x100) == 0 && (keysPressed & 0x800) == 0) {
                                if ((keysPressed & 4) == 0 && (keysPressed & 0x400) == 0) {
                                    if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0 || !eventShopOpen) {
                                        break;
                                    }
                                    int slotIndex = GameFlow.eventShopIndexFromSlot(HudPainter.currentSlot);
                                    int id = GameCanvasScreen.slots[slotIndex].id;
                                    String[] args = new String[2];
                                    args[0] = MapScreenController.getString(8212 + id);
                                    args[1] = String.valueOf(InventoryManager.lookupTableValue(id, 2) / 2);
                                    String message = ByteIo.formatTextArgs(MapScreenController.getString(11399), args);
                                    // A slot already bought does not reopen its offer.
                                    if (!slotLocked[slotIndex]) {
                                        MessageSwitch.openDialogWithText(3, message, true, false);
                                        PageScheduler.activateMapped(20, 1);
                                    }
                                    break;
                                }
                                if (eventShopOpen) {
                                    GameFlow.regressSecondary();
                                }
                                break;
                            }
                            if (eventShopOpen) {
                                GameFlow.advanceSecondary();
                            }
                            break;
                        }
                        if (eventShopOpen) {
                            GameFlow.advanceAlongPath();
                        }
                        break;
                    }
                    if (eventShopOpen) {
                        GameFlow.regressPath();
                    }
                    break;
                }
                if ((keysPressed & 0x20) == 0 && (keysPressed & 0x4000) == 0) {
                    if ((keysPressed & 0x1010) != 0) {
                        MessageSwitch.toggleDialogChoice();
                    } else if ((keysPressed & 0x2040) != 0) {
                        MessageSwitch.toggleDialogChoice();
                    } else {
                        buttonState = 0;
                    }
                } else {
                    buttonState = 2;
                }
                switch (HudPainter.handleDialogKey(buttonState)) {
                    case 2:
                        HudPainter.needsRepaint = true;
                        eventPrompt = true;
                        break stateSwitch;
                    // Result 3 buys the offered item through collectItem.
                    case 3:
                        collectItem();
                        HudPainter.needsRepaint = true;
                        break stateSwitch;
                    case 4:
                        HudPainter.needsRepaint = true;
                        break stateSwitch;
                    default:
                        break stateSwitch;
                }
            // '#' leaves through the loader and resets shopStep to -1.
            case 40:
                if ((keysPressed & 0x80000) != 0) {
                    shopStep = -1;
                    nextScreenId = -1;
                    pendingSwitch = 1;
                    HudPainter.createSprites(12, true);
                    GameController.leaveState(state);
                    GameController.changeState(5, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns one key code into the single bit handleInput tests; unknown codes give 0 and are
     * dropped. Some codes share a bit: 1 and '2' both give 4, 2 and '4' give 16, 5 and '6' give
     * 64, 6 and '8' give 256, and -8 and '5' give 32, so a direction key and its digit act the
     * same.
     */
    static int keyMask(int p_keyCode) {
        switch (p_keyCode) {
            case -11:
                return 4194304;
            case -9:
                return 8388608;
            case -8:
                return 32;
            case -7:
                return 65536;
            case -6:
                return 32768;
            case 1:
                return 4;
            case 2:
                return 16;
            case 5:
                return 64;
            case 6:
                return 256;
            case 10:
                return 1048576;
            case 11:
                return 2097152;
            case 35:
                return 524288;
            case 42:
                return 262144;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            case 80:
            case 112: // the P key unshifted ('p'), as MicroEmulator gives it
                return 16777216;
            case 255:
                return 131072;
            case 4096:
                return 67108864;
            case 4097:
                return 134217728;
            default:
                return 0;
        }
    }

    /**
     * One tick of the game. It takes real time off the minigame clock, skips everything else while
     * shouldUpdate refuses, and refills energy and the ambient index by elapsed time. It then
     * either runs the paused update or does input, state update and paint, in that order.
     */
    void updateFrame() {
        // This runs before the update check, so the clock also counts down while the app is
        // suspended.
        minigameTimeLeft -= System.currentTimeMillis() - lastFrameTime;
        lastFrameTime = System.currentTimeMillis();

        if (!shouldUpdate()) return;

        releaseHeldKey();
        try {
            startTime = System.currentTimeMillis();
            long energyInterval = 90000L;

            long now = System.currentTimeMillis();
            long ambientSoundInterval = 30000L;
            // Energy comes in whole 90-second ticks and the remainder is kept. For example, 200000
            // ms gives 2 ticks and moves the mark to now - 20000, so the partial tick still counts
            // next time.
            if (now > lastEnergyRefillTime + energyInterval) {
                long elapsed = now - lastEnergyRefillTime;
                int energyGained = (int) (elapsed / energyInterval);
                lastEnergyRefillTime = now - elapsed % energyInterval;

                // The ceiling is level + 9. At level 5 (ceiling 14), energy 13 plus 2 ticks would
                // pass it, so energy is set to 14 and nothing more is added; energy 10 plus 2
                // stays below it and is added through TurnController.
                if (energy + energyGained > 10 + level - 1 && energy <= 10 + level - 1)
                    energy = 10 + level - 1;

                if (energy < 10 + level - 1) {
                    TurnController.addEnergy(energyGained, false);
                }
            }

            if (now > lastAmbientSoundTime + ambientSoundInterval) {
                // The ambient index changes every 30 seconds, with the mark kept on the 30-second
                // grid the same way.
                lastAmbientSoundTime = now - (now - lastAmbientSoundTime) % ambientSoundInterval;
                ambientSoundIndex = PageScheduler.nextIndex();
            }

            // When paused, the state runs its paused update. With pauseFrame 0 it returns before
            // frame flags are cleared; otherwise flags and redraw requests are dropped for this
            // frame.
            if (pause) {
                GameController.updateState();
                if (pauseFrame == 0)
                    return;
                GameController.clearFrameFlags();
                redrawNeeded = false;
            } else {
                // Input is handled before the state update so that a state change made by a key is
                // updated and painted in the same frame.
                TurnController.updateTimestamp();
                handleInput();
                GameStateHelper.updateFlags();
                GameController.accumulateTime();
                updateState();
                MapScreenController.flushTileChanges();

                HudPainter.frameState = 1;
                if (!pause) {
                    paintState();
                }
                GameController.advanceFrameFlags();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Advances the current state by one frame: the intro timer, the loader steps, world and visit
     * updates, shop and reload handling, battle ticks and building timers. Then it updates quests
     * when no dialog is open, counts the frame, ticks PageScheduler and sleeps for
     * ByteIo.frameDelay.
     */
    void updateState() {
        try {
            // A refresh request stops PageScheduler entry 0 once on the next frame.
            if (GameCanvasScreen.needsRefresh) {
                GameCanvasScreen.needsRefresh = false;

                PageScheduler.deactivate(0);
                PageScheduler.deactivate(0);
            }

            switch (state) {
                case 2:
                    if (GameCanvasScreen.stepCounter >= GameLayout.introFrames) {
                        GameController.leaveState(state);
                        GameController.changeState(3, true);
                        break;
                    }
                    readAppProperties();
                    break;
                case 3:
                    loadStep++;
                    break;
                case 4:
                    HudPainter.dispatchFrameKind(1);
                    break;
                case 5:
                    // One loading step runs per frame. After step 13 the count stays at 13, so
                    // step 13's work repeats every frame until another state takes over.
                    loadStep++;
                    if (loadStep > 13) loadStep = 13;
                    log(new StringBuffer().append("LoadingStep:").append(loadStep).toString());

                    switch (loadStep) {
                        case 1:
                            // Step 1 unloads the play layouts and the previous screen's layouts,
                            // then loads the frames of the next screen, or the menu resources when
                            // nextScreenId is -1.
                            HudPainter.unloadLayout(1, false);
                            HudPainter.unloadLayout(5, false);
                            HudPainter.unloadLayout(15, false);
                            HudPainter.unloadLayout(16, false);
                            HudPainter.unloadLayout(20, false);
                            HudPainter.unloadLayout(23, false);

                            if (previousState == 32) {
                                HudPainter.unloadLayout(27, false);
                                HudPainter.unloadLayout(9, false);
                                HudPainter.releaseBoards(27);
                                HudPainter.releaseBoards(9);
                            } else if (previousState == 30) {
                                HudPainter.unloadLayout(22, false);
                                HudPainter.releaseBoards(22);
                                HudPainter.unloadLayout(24, false);
                                HudPainter.releaseBoards(24);
                            } else if (previousState == 39) {
                                HudPainter.unloadLayout(26, false);
                                HudPainter.releaseBoards(26);
                            } else if (previousState == 37) {
                                HudPainter.unloadLayout(22, false);
                                HudPainter.releaseBoards(22);
                                HudPainter.unloadLayout(24, false);
                                HudPainter.releaseBoards(24);
                                HudPainter.unloadLayout(29, false);
                                HudPainter.releaseBoards(29);
                            }

                            HudPainter.unloadLayout(28, false);
                            HudPainter.unloadLayout(30, false);
                            if (GameCanvasScreen.nextScreenId != -1) {
                                switch (GameCanvasScreen.nextScreenId) {
                                    case 30:
                                        HudPainter.loadFrames(24, true, false, false);
                                        HudPainter.loadFrames(22, true, false, false);
                                        HudPainter.loadFrames(15, true, false, false);
                                        HudPainter.loadFrames(16, true, false, false);
                                        break;
                                    case 32:
                                        HudPainter.loadFrames(27, true, false, false);
                                        HudPainter.loadFrames(9, true, false, false);
                                        break;
                                    case 36:
                                        HudPainter.loadFrames(29, true, false, false);
                                        HudPainter.loadFrames(24, true, false, false);
                                        HudPainter.loadFrames(22, true, false, false);
                                        break;
                                    case 39:
                                        HudPainter.loadFrames(26, true, false, false);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                MapScreenController.initMenuResources();
                            }

                            HudPainter.createSprites(7, true, -1);
                            break;
                        case 2:
                            // Step 2 with a pending switch leaves the previous state and uses up
                            // the switch, skipping sprite group 11.
                            if (pendingSwitch != -1) {
                                GameController.leaveState(GameCanvasScreen.previousState);
                                pendingSwitch = -1;
                                break;
                            }
                            HudPainter.createSprites(11, false, -1);
                            break;
                        case 3:
                            MapScreenController.showLoadingScreen();
                            HudPainter.createSprites(15, false, -1);
                            break;
                        case 4:
                            MapScreenController.loadSavedKingdom();
                            HudPainter.createSprites(4, true, -1);
                            break;
                        case 5:
                            MapScreenController.loadNextScreenSprites();
                            HudPainter.createSprites(29, true, -1);
                            HudPainter.createSprites(30, true, -1);
                            break;
                        case 6:
                            MapScreenController.enterMapScreen();
                            break;
                        case 7:
                            MapScreenController.initNewKingdom();
                            HudPainter.createSprites(23, true, -1);
                            break;
                        case 8:
                            MapScreenController.createHomeGrid();
                            break;
                        case 9:
                            MapScreenController.updateMapBuffer();
                            break;
                        case 10:
                            MapScreenController.openCityView();
                            break;
                        case 11:
                            MapScreenController.loadRewardTables();
                            break;
                        case 12:
                            MapScreenController.restoreKingdom();
                            break;
                        // The cursor sprite is only fetched at the last step, after all sprite
                        // groups exist.
                        case 13:
                            GameCanvasScreen.cursorSprite = HudPainter.getIconSprite();
                            if (GameCanvasScreen.returnFlag) {
                                GameController.changeState(14, true);
                                GameCanvasScreen.returnFlag = false;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    HudPainter.dispatchFrameKind(4);
                    break;
                case 12:
                case 18:
                    // A pending level-up takes a whole frame on its own; the quest panel and world
                    // update wait for the next frame.
                    if (GameCanvasScreen.levelUpPending) {
                        TurnController.advanceLevel();
                        GameCanvasScreen.levelUpPending = false;
                        break;
                    }
                    // Quest 114 is shown whenever its column 1 is still 0, even without a request.
                    if (GameCanvasScreen.showQuestPending || Quest.activeQuest == 114 && Quest.quests[Quest.activeQuest][1] == 0) {
                        Quest.showQuest(Quest.activeQuest);
                        GameCanvasScreen.showQuestPending = false;
                        if (GameCanvasScreen.paidEntry) {
                            GameCanvasScreen.paidEntry = false;
                        }

                        if (GameCanvasScreen.eventShopOpen) {
                            GameCanvasScreen.eventShopOpen = false;
                        }

                        GameCanvasScreen.showQuestPending = false;
                    }

                    if (!MessageSwitch.dialogOpen) {
                        updateWorld();
                    }
                    break;
                case 13:
                    if (menuIndex == 4) {
                        Reward.moveAll();
                    }
                    GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
                    break;
                case 19:
                    if (!MessageSwitch.dialogOpen) {
                        updateVisit();
                    }
                    break;
                case 22:
                    if (true == MessageSwitch.dialogOpen) {
                        break;
                    }
                    updateShopSubScreen();
                    break;
                case 26:
                    // On the tips screen, entry 14 is requested once when sound and music are on,
                    // entry 0 is idle, and saveOnExit is set.
                    if (PageScheduler.enabled && PageScheduler.musicEnabled && !PageScheduler.isActive(0) && saveOnExit) {
                        PageScheduler.requestIndex(14, 0, false);
                        saveOnExit = false;
                    }
                    break;
                case 28:
                    {
                        // A reload step reads the next chunk for the pressed key. When it
                        // completes, the 68 sprites kept in savedSprites go back into
                        // SpriteFactory, are released from this array, and the loader starts
                        // again; returnFlag then sends the loader on to the menu.
                        boolean loaded = DialogManager.loadNext(GameController.getPressedKeyCode());
                        returnFlag = true;
                        if (loaded) {
                            SpriteFactory.reset();
                            for (int i = 0; i < 68; i++) {
                                SpriteFactory.sprites[i] = savedSprites[i];
                            }
                            for (int i = 0; i < 68; i++) {
                                savedSprites[i] = null;
                            }
                            GameController.changeState(5, true);
                        }
                        break;
                    }
                case 30:
                case 37:
                    // The battle map runs rewards, the battle tick, state helpers and selection
                    // every frame, except in mode 4, the end screen.
                    if (mapMode != 4) {
                        Reward.moveAll();
                        BattleController.updateBattleTick();
                        GameStateHelper.updateAll();
                        GameStateHelper.handleSelection();
                    }
                    break;
                case 31:
                    HudPainter.dispatchFrameKind(23);
                    break;
                case 33:
                case 34:
                    if (HudPainter.selectedBuilding == null)
                        break;
                    // A timed building past its limit closes the offer and returns to the city,
                    // outside a quest only; elapsed is in milliseconds and the limit in seconds.
                    if (HudPainter.selectedBuilding.timeLimit > 0L && !QuestManager.questActive && HudPainter.selectedBuilding.elapsed / 1000L >= HudPainter.selectedBuilding.timeLimit) {
                        GameController.leaveState(state);
                        GameController.changeState(18, false);
                        return;
                    }
                    updateWorld();
                    break;
                case 35:
                    HudPainter.dispatchFrameKind(28);
                    break;
                case 38:
                    HudPainter.dispatchFrameKind(30);
                    break;
                default:
                    break;
            }

            if (QuestManager.questActive && !MessageSwitch.dialogOpen) {
                QuestManager.updateQuests();
            }
            GameCanvasScreen.stepCounter++;
            PageScheduler.tick();
            sleepFrame(ByteIo.frameDelay);
        } catch (Exception e) {
        }
    }

    /**
     * One frame of the home city: the session update, rewards, quest status (except on state 17),
     * the bottom tiles, then HUD frame kind 3. Errors are swallowed so one bad frame does not stop
     * the loop.
     */
    void updateWorld() {
        try {
            preUpdate();
            if (GameController.getActiveSession() != null) GameController.getActiveSession().update();
            Reward.moveAll();
            if (state != 17) Quest.updateQuestStatus();
            TileList.updateBottomTiles();
            HudPainter.dispatchFrameKind(3);
        } catch (Exception e) {
        }
    }

    /**
     * Like updateWorld for a visited city, without the quest status or HUD step.
     */
    public void updateVisit() {
        try {
            preUpdate();
            GameController.getActiveSession().update();
            Reward.moveAll();
            TileList.updateBottomTiles();
        } catch (Exception e) {
        }
    }

    /**
     * Draws the current state. Most states with a dialog draw their screen and then the dialog
     * layer 14, and many request a full repaint the frame after a resume. Overlays are drawn last,
     * except on the reload screen.
     */
    void paintState() {
        try {
            switch (state) {
                case 2:
                    HudPainter.paintScreen(ByteIo.graphics, 0, 0, 0);
                    break;
                case 3:
                    if (HudPainter.backImage != null) {
                        // The title background is centred at 160,120 (anchor 3), the centre of the
                        // 320x240 design size.
                        ByteIo.drawImage(HudPainter.backImage, 160, 120, 3);
                        fonts[0].setPalette(1);
                        fonts[0].drawString(ByteIo.graphics, "\u00a9 2013 EXAMPLE STUDIO", GameSettings.screenWidth - 45, GameSettings.screenHeight - 10, 3);
                    }
                    HudPainter.paintScreen(ByteIo.graphics, 20, 0, 0);
                    HudPainter.needsRepaint = false;
                    break;
                case 4:
                    fonts[0].setPalette(1);
                    if (HudPainter.needsRepaint) {
                        ByteIo.markDirty(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                        HudPainter.needsRepaint = false;
                    } else {
                        ByteIo.markDirty(0, GameLayout.pressKeyY, GameSettings.screenWidth, GameLayout.pressKeyHeight);
                    }

                    ByteIo.drawImage(HudPainter.backImage, 160, 120, 3);
                    // The "press a key" text blinks. It is drawn while repeatTick is past
                    // repeatCount, and the tick wraps to 0 after twice repeatCount, so it is shown
                    // for half of each cycle.
                    if (HudPainter.repeatCount < HudPainter.repeatTick++) {
                        fonts[0].drawString(ByteIo.graphics, MapScreenController.getString(11305), GameSettings.screenWidth >> 1, GameLayout.pressKeyY + GameLayout.pressKeyTextY, 17);
                    }
                    if (HudPainter.repeatTick > (HudPainter.repeatCount << 1)) {
                        HudPainter.repeatTick = 0;
                    }
                    fonts[0].setPalette(1);
                    fonts[0].drawString(ByteIo.graphics, "\u00a9 2013 EXAMPLE STUDIO", GameSettings.screenWidth >> 1, GameSettings.screenHeight - 10, 3);
                    break;
                case 5:
                    // The loading picture is painted once per repaint request, and the blinking
                    // bar is drawn only when loading is done. needsRepaint is then set again for
                    // the next frame.
                    if (HudPainter.needsRepaint) {
                        HudPainter.paintScreen(ByteIo.graphics, 12, 0, 0);
                        HudPainter.needsRepaint = false;
                    }
                    if (GameCanvasScreen.loadStep == 13) {
                        int barY = GameSettings.screenHeight - GameLayout.loadingBarY + GameLayout.loadingBarOffset;
                        ByteIo.setColor(18568);
                        ByteIo.fillRect(ByteIo.graphics, 0, GameLayout.loadingBarY - 14, GameSettings.screenWidth, 36);
                        Wallet.animateBlink(barY);
                    }
                    HudPainter.needsRepaint = true;
                    break;
                case 9:
                    if (MessageSwitch.dialogOpen && !screenResumed) {
                        showSoftkeys = true;
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                        break;
                    }
                    HudPainter.paintScreen(ByteIo.graphics, 4, 0, 0);
                    if (screenResumed) {
                        screenResumed = false;
                        HudPainter.needsRepaint = true;
                    }
                    if (QuestManager.questActive) {
                        QuestManager.drawQuest(ByteIo.graphics);
                    }
                    break;
                case 12:
                    // During the quest city's tutorial frames, the cursor is drawn only when quest
                    // column 0 is 1.
                    if (!MessageSwitch.dialogOpen) {
                        redrawNeeded = true;
                        drawWorld();
                        HudPainter.needsRepaint = true;
                        QuestManager.drawQuest(ByteIo.graphics);
                        if (QuestManager.currentQuest[0] == 1)
                            drawCursor();
                        break;
                    }
                    drawWorld();
                    HudPainter.needsRepaint = true;
                    // The first three quests draw their dialog in layer 36 and request a full
                    // redraw; later ones use the normal dialog layer.
                    if (QuestManager.questIndex < 3) {
                        GameCanvasScreen.refreshAll = true;
                        HudPainter.paintScreen(ByteIo.graphics, 36, 0, 0);
                    } else if (HudPainter.needsRepaint) {
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                    }
                    HudPainter.needsRepaint = false;
                    break;
                case 13:
                    if (MessageSwitch.dialogOpen && !screenResumed) {
                        MapScreenController.paintMenuEffect();
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                        break;
                    }
                    if (GameCanvasScreen.menuIndex != 6) {
                        drawWorld();
                    }
                    // Any slide state with bit 4 set (4 or 7) is set to 4 before painting the
                    // menu.
                    if ((HudPainter.menuSlideState & 4) != 0) {
                        HudPainter.menuSlideState = 4;
                    }
                    MapScreenController.paintMenuEffect();

                    if (screenResumed) {
                        screenResumed = false;
                        HudPainter.needsRepaint = true;
                    }
                    break;
                case 14:
                    if (MessageSwitch.dialogOpen && !screenResumed) {
                        if (HudPainter.needsRepaint) {
                            ByteIo.setColor(5735750);
                            ByteIo.fillRect(ByteIo.graphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                        }
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                    } else {
                        if (HudPainter.needsRepaint) {
                            TurnController.noop(0, 0, 20);
                        }
                        if (socialEnabled) {
                            if (QuestManager.questActive) {
                                HudPainter.paintScreen(ByteIo.graphics, 13, 0, 0);
                            } else if (friendsEnabled) {
                                HudPainter.paintScreen(ByteIo.graphics, 19, 0, 0);
                            } else {
                                HudPainter.paintScreen(ByteIo.graphics, 18, 0, 0);
                            }
                        } else {
                            HudPainter.paintScreen(ByteIo.graphics, 13, 0, 0);
                        }
                        if (screenResumed) {
                            screenResumed = false;
                            HudPainter.needsRepaint = true;
                        }
                    }
                    HudPainter.needsRepaint = true;
                    break;
                case 17:
                    HudPainter.paintScreen(ByteIo.graphics, 11, 0, 0);
                    break;
                case 18:
                    if (!MessageSwitch.dialogOpen) {
                        drawWorld();
                    } else {
                        if ((HudPainter.menuSlideState & 4) != 0) {
                            HudPainter.menuSlideState = 4;
                        }
                        drawWorld();
                        if (Quest.activeQuest == 114 && Quest.pendingState != -1) {
                            HudPainter.paintScreen(ByteIo.graphics, 36, 0, 0);
                        } else {
                            HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                        }
                    }
                    drawCursor();
                    break;
                case 20:
                    // The popup draws the screen it came from underneath itself, then layer 16 on
                    // top unless focusId is 3.
                    switch (previousState) {
                        case 9:
                            HudPainter.paintScreen(ByteIo.graphics, 4, 0, 0);
                            if (screenResumed) {
                                screenResumed = false;
                                HudPainter.needsRepaint = true;
                            }
                            break;
                        case 13:
                            MapScreenController.paintMenuEffect();
                            break;
                        case 18:
                        case 33:
                            drawWorld();
                            break;
                        case 30:
                            HudPainter.paintScreen(ByteIo.graphics, 22, 0, 0);
                            GameStateHelper.notifyObjects();
                            GameStateHelper.updateCursor();
                            HudPainter.paintScreen(ByteIo.graphics, 24, 0, 0);
                            break;
                        case 35:
                            HudPainter.paintScreen(ByteIo.graphics, 28, 0, 0);
                            break;
                        case 38:
                            HudPainter.paintScreen(ByteIo.graphics, 30, 0, 0);
                            break;
                        default:
                            break;
                    }
                    if (3 != HudPainter.focusId) {
                        HudPainter.paintScreen(ByteIo.graphics, 16, 0, 0);
                    }
                    break;
                case 22:
                    {
                        if (true == MessageSwitch.dialogOpen && !screenResumed) {
                            ByteIo.setColor(4758576);
                            HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                            if (subScreen == 5) {
                                ByteIo.setColor(18568);
                                ByteIo.graphics.fillRect(GameSettings.screenWidth - GameLayout.sideBarWidth, 0, GameLayout.sideBarWidth, GameSettings.screenHeight);
                            }
                            break;
                        }
                        if (subScreen == 11) {
                            // Help pages are only drawn on a repaint request. The left arrow is
                            // hidden on page 0 and the right arrow on the last page. The pages are
                            // the line count divided by lines per page, rounded up, so 10 lines at
                            // 4 per page show "1 / 3".
                            int helpPages = helpLines[0] % GameLayout.helpLinesPerPage == 0 ? helpLines[0] / GameLayout.helpLinesPerPage : helpLines[0] / GameLayout.helpLinesPerPage + 1;
                            eventPrompt = false;
                            showSoftkeys = true;
                            if (HudPainter.needsRepaint) {
                                ByteIo.fillArea(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                                int firstLine = helpPage * GameLayout.helpLinesPerPage;
                                fonts[0].drawWrapped(ByteIo.offscreenGraphics, helpText, helpLines, GameSettings.screenWidth >> 1, GameSettings.screenHeight >> 1, firstLine, GameLayout.helpLinesPerPage, 3);
                                HudPainter.paintScreen(ByteIo.graphics, 32, 0, 0);
                                ByteIo.graphics.setColor(16777215);
                                if (helpPage != 0) {
                                    ByteIo.fillTriangle(ByteIo.graphics, GameLayout.pageArrowX, GameLayout.pageArrowY + (GameSettings.screenHeight / 2 - GameLayout.pageArrowY), GameLayout.pageArrowX + GameLayout.pageArrowSize,
                                            GameLayout.pageArrowY + GameLayout.pageArrowSize / 2 + (GameSettings.screenHeight / 2 - GameLayout.pageArrowY), GameLayout.pageArrowX + GameLayout.pageArrowSize,
                                            GameLayout.pageArrowY - GameLayout.pageArrowSize / 2 + (GameSettings.screenHeight / 2 - GameLayout.pageArrowY));
                                }
                                if (helpPage != helpPages - 1) {
                                    ByteIo.fillTriangle(ByteIo.graphics, GameSettings.screenWidth - GameLayout.pageArrowX, GameLayout.pageArrowY + (GameSettings.screenHeight / 2 - GameLayout.pageArrowY), GameSettings.screenWidth - GameLayout.pageArrowX - GameLayout.pageArrowSize,
                                            GameLayout.pageArrowY + GameLayout.pageArrowSize / 2 + (GameSettings.screenHeight / 2 - GameLayout.pageArrowY), GameSettings.screenWidth - GameLayout.pageArrowX - GameLayout.pageArrowSize,
                                            GameLayout.pageArrowY - GameLayout.pageArrowSize / 2 + (GameSettings.screenHeight / 2 - GameLayout.pageArrowY));
                                }
                                fonts[0].setPalette(1);
                                fonts[0].drawString(ByteIo.graphics, new StringBuffer().append(helpPage + 1).append(" / ").append(helpPages).toString(), 20,
                                        GameSettings.screenHeight - 4, 33);
                                HudPainter.needsRepaint = false;
                            }
                            break;
                        }
                        ByteIo.graphics.setColor(18568);
                        ByteIo.fillRect(ByteIo.graphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                        if (subScreen == 1 || subScreen == 2) {
                            ByteIo.graphics.setColor(5787696);
                            ByteIo.fillRect(ByteIo.graphics, 0, GameLayout.titleBarY - 2, GameSettings.screenWidth, GameLayout.titleBarHeight + 4);
                            ByteIo.graphics.setColor(9986088);
                            ByteIo.fillRect(ByteIo.graphics, 0, GameLayout.titleBarY - 1, GameSettings.screenWidth, GameLayout.titleBarHeight + 2);
                            ByteIo.graphics.setColor(15259832);
                            ByteIo.fillRect(ByteIo.graphics, 0, GameLayout.titleBarY, GameSettings.screenWidth, GameLayout.titleBarHeight);
                        }
                        if (subScreen == 4) {
                            ByteIo.graphics.setColor(15259832);
                        } else {
                            ByteIo.graphics.setColor(14536619);
                        }
                        // Product panels start 16 pixels above y 54; the grid pages draw their own
                        // title bars instead.
                        int panelTop = 54;
                        if (subScreen != 1 && subScreen != 2) {
                            ByteIo.fillRect(ByteIo.graphics, 0, panelTop - 16, GameSettings.screenWidth, GameLayout.panelHeight);
                        }
                        if (subScreen == 4) {
                            ByteIo.graphics.setColor(5751837);
                            ByteIo.fillRect(ByteIo.graphics, shopCursor == 0 ? GameLayout.leftButtonX : GameLayout.rightButtonX, GameLayout.buttonY, GameLayout.buttonWidth, GameLayout.buttonHeight);
                        }
                        // Pages 6 and 7, or a single product, repaint every frame.
                        if (subScreen == 6 || subScreen == 7 || productCount == 1) {
                            HudPainter.needsRepaint = true;
                        }
                        HudPainter.paintScreen(ByteIo.graphics, 15, 0, 0);
                        ByteIo.graphics.setColor(11043936);
                        String title = "";
                        int textOffset = 0;
                        if (subScreen == 1) {
                            title = MapScreenController.getString(12289);
                            lastShopScreen = 1;
                        } else if (subScreen == 2) {
                            title = MapScreenController.getString(12290);
                            lastShopScreen = 2;
                        }
                        fonts[0].drawString(ByteIo.graphics, title, GameSettings.screenWidth >> 1, GameLayout.titleY, 3);
                        HudPainter.needsRepaint = false;
                        if (screenResumed) {
                            screenResumed = false;
                            HudPainter.needsRepaint = true;
                        }
                        break;
                    }
                case 25:
                    HudPainter.paintScreen(ByteIo.graphics, 33, 0, 0);
                    break;
                case 26:
                    {
                        ByteIo.graphics.setColor(0);
                        ByteIo.fillRect(ByteIo.graphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                        HudPainter.paintScreen(ByteIo.graphics, 32, 0, 0);
                        fonts[0].setPalette(1);
                        fonts[0].drawString(ByteIo.graphics, MapScreenController.getString(11274), GameSettings.screenWidth >> 1, GameLayout.titleY, 3);
                        ByteIo.graphics.setColor(16777215);
                        fonts[0].setPalette(0);
                        String sTip = MapScreenController.getString(12458 + pageIndex);
                        // The first tip page has the application's version filled into its text.
                        if (pageIndex == 0) {
                            sTip = ByteIo.formatText(sTip, GloftKLMP.instance.getAppProperty("MIDlet-Version"));
                        }
                        short[] tipLines = fonts[0].wrapText(sTip, GameSettings.screenWidth - GameLayout.textMargin, 9999);
                        fonts[0].drawWrapped(ByteIo.graphics, sTip, tipLines, GameSettings.screenWidth >> 1, GameSettings.screenHeight >> 1, 0, tipLines[0], 3);

                        if (pageIndex != 0) {
                            ByteIo.graphics.setColor(16777215);
                            ByteIo.fillTriangle(ByteIo.graphics, GameLayout.pageArrowX, GameLayout.pageArrowY, GameLayout.pageArrowX + GameLayout.pageArrowSize, GameLayout.pageArrowY + GameLayout.pageArrowSize / 2, GameLayout.pageArrowX + GameLayout.pageArrowSize, GameLayout.pageArrowY - GameLayout.pageArrowSize / 2);
                        }

                        if (pageIndex != pageCount - 1) {
                            ByteIo.graphics.setColor(16777215);
                            ByteIo.fillTriangle(ByteIo.graphics, GameSettings.screenWidth - GameLayout.pageArrowX, GameLayout.pageArrowY, GameSettings.screenWidth - GameLayout.pageArrowX - GameLayout.pageArrowSize, GameLayout.pageArrowY + GameLayout.pageArrowSize / 2,
                                    GameSettings.screenWidth - GameLayout.pageArrowX - GameLayout.pageArrowSize, GameLayout.pageArrowY - GameLayout.pageArrowSize / 2);
                        }

                        fonts[0].drawString(ByteIo.graphics, new StringBuffer().append(pageIndex + 1).append(" / ").append(pageCount).toString(), 20, GameSettings.screenHeight - 4, 33);
                        break;
                    }
                case 27:
                    if (MessageSwitch.dialogOpen && !screenResumed) {
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                        break;
                    }
                    HudPainter.paintScreen(ByteIo.graphics, 17, 0, 0);
                    if (screenResumed) {
                        screenResumed = false;
                        HudPainter.needsRepaint = true;
                    }
                    break;
                case 28:
                    DialogManager.paint(ByteIo.graphics);
                    break;
                case 29:
                    if (MessageSwitch.dialogOpen && !screenResumed) {
                        if (HudPainter.needsRepaint) {
                            ByteIo.setColor(5735750);
                            ByteIo.fillRect(ByteIo.graphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                        }
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                        break;
                    }
                    HudPainter.paintScreen(ByteIo.graphics, 21, 0, 0);
                    if (screenResumed) {
                        screenResumed = false;
                        HudPainter.needsRepaint = true;
                    }
                    break;
                case 30:
                case 37:
                    if (!MessageSwitch.dialogOpen) {
                        if (state == 37) {
                            HudPainter.needsRepaint = true;
                        }
                        HudPainter.paintScreen(ByteIo.graphics, 22, 0, 0);
                        GameStateHelper.notifyObjects();
                        GameStateHelper.updateCursor();
                        HudPainter.paintScreen(ByteIo.graphics, 24, 0, 0);
                        Reward.paintAll();

                        // Each battle step request is used once: cleared, then battleState is
                        // moved one step. Phase 4 resets the units with the pending effect's flag
                        // and then returns to the phase before it.
                        if (GameCanvasScreen.vipAdvance) {
                            GameCanvasScreen.vipAdvance = false;
                            switch (GameCanvasScreen.battleState) {
                                case 0:
                                    if (GameCanvasScreen.vipPending) {
                                        // A pending request turns phase 0 straight into phase 3
                                        // instead of phase 1.
                                        GameCanvasScreen.vipPending = false;
                                        GameCanvasScreen.savedTurnState = GameCanvasScreen.battleState;
                                        GameCanvasScreen.battleState = 3;
                                        break;
                                    }
                                    GameCanvasScreen.battleState = 1;
                                    GameCanvasScreen.vipAvailable = true;
                                    break;
                                case 1:
                                    GameCanvasScreen.savedTurnState = GameCanvasScreen.battleState;
                                    GameCanvasScreen.battleState = 2;
                                    break;
                                case 2:
                                    GameCanvasScreen.savedTurnState = GameCanvasScreen.battleState;
                                    GameCanvasScreen.battleState = 3;
                                    break;
                                case 3:
                                    GameCanvasScreen.savedTurnState = GameCanvasScreen.battleState;
                                    GameCanvasScreen.battleState = 0;
                                    break;
                                case 4:
                                    BattleController.resetUnitStates(GameCanvasScreen.pendingEffect != -1 && lookupTable[GameCanvasScreen.pendingEffect][3] == 1);

                                    //return to previous state
                                    GameCanvasScreen.battleState = GameCanvasScreen.savedTurnState;
                                    GameCanvasScreen.savedTurnState = 4;
                                    if (QuestManager.questActive && QuestManager.currentQuest[2] == 18)
                                        QuestManager.advanceQuest();

                                    GameStateHelper.resetCursor();
                                    break;
                                default:
                                    break;
                            }
                        }

                    } else if (eventShopOpen && eventReturn) {
                        showSoftkeys = true;
                        HudPainter.paintScreen(ByteIo.graphics, 22, 0, 0);
                        HudPainter.paintScreen(ByteIo.graphics, 35, 0, 0);
                    } else {
                        HudPainter.paintScreen(ByteIo.graphics, 22, 0, 0);
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                    }
                    if (QuestManager.questActive) {
                        HudPainter.needsRepaint = true;
                        QuestManager.drawQuest(ByteIo.graphics);
                    }
                    break;
                case 31:
                    HudPainter.paintScreen(ByteIo.graphics, 23, 0, 0);
                    if (MessageSwitch.dialogOpen) {
                        HudPainter.paintScreen(ByteIo.graphics, 23, 0, 0);
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                    }
                    break;
                case 32:
                    if ((HudPainter.menuSlideState & 4) != 0) {
                        HudPainter.menuSlideState = 4;
                    }
                    HudPainter.paintScreen(ByteIo.graphics, 27, 0, 0);

                    if (MessageSwitch.dialogOpen) {
                        // In quest mode with enough energy, the chest map's dialog uses layer 34
                        // instead of the normal dialog layer.
                        if ((questShopMode == 1) && (energy >= requiredEnergy)) {
                            HudPainter.paintScreen(ByteIo.graphics, 34, 0, 0);
                        } else {
                            HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                        }
                    }

                    if (shopStep == 2) {
                        HudPainter.paintScreen(ByteIo.graphics, 9, 0, 0);
                    }
                    break;
                case 33:
                    if (MessageSwitch.dialogOpen && !screenResumed) {
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                        break;
                    }
                    drawWorld();
                    HudPainter.paintScreen(ByteIo.graphics, 25, 0, 0);
                    if (screenResumed) {
                        screenResumed = false;
                        HudPainter.needsRepaint = true;
                    }
                    if (QuestManager.questActive) {
                        QuestManager.drawQuest(ByteIo.graphics);
                    }
                    break;
                case 34:
                    drawWorld();
                    HudPainter.paintScreen(ByteIo.graphics, 31, 0, 0);
                    break;
                case 35:
                    if (MessageSwitch.dialogOpen && !screenResumed) {
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                        break;
                    }
                    HudPainter.paintScreen(ByteIo.graphics, 28, 0, 0);
                    if (screenResumed) {
                        screenResumed = false;
                        HudPainter.needsRepaint = true;
                    }
                    if (QuestManager.questActive) {
                        QuestManager.drawQuest(ByteIo.graphics);
                    }
                    break;
                case 36:
                    HudPainter.paintScreen(ByteIo.graphics, 29, 0, 0);
                    if (MessageSwitch.dialogOpen) {
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                    }
                    break;
                case 38:
                    // The energy shop is only painted on a repaint request, with its dialog on top
                    // when one is open.
                    if (HudPainter.needsRepaint) {
                        if (MessageSwitch.dialogOpen) {
                            HudPainter.paintScreen(ByteIo.graphics, 30, 0, 0);
                            HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                        } else {
                            HudPainter.paintScreen(ByteIo.graphics, 30, 0, 0);
                        }
                        HudPainter.needsRepaint = false;
                    }
                    break;
                case 39:
                    if (!MessageSwitch.dialogOpen) {
                        HudPainter.paintScreen(ByteIo.graphics, 26, 0, 0);
                    } else {
                        HudPainter.paintScreen(ByteIo.graphics, 26, 0, 0);
                        redrawDialog = false;
                        HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                    }
                    if (QuestManager.questActive) {
                        HudPainter.needsRepaint = true;
                        QuestManager.drawQuest(ByteIo.graphics);
                    }
                    break;
                case 40:
                    if (!MessageSwitch.dialogOpen) {
                        HudPainter.paintScreen(ByteIo.graphics, 24, 0, 0);
                        break;
                    }
                    HudPainter.paintScreen(ByteIo.graphics, 14, 0, 0);
                    break;
                default:
                    break;
            }

            if (state != 28) {
                GameStateHelper.renderOverlays();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the city: dirty regions first, then tiles, layer 0 and the session's placement, then
     * tile animation and rewards. The HUD layers 2 and 3 go on top with the clip reset to the
     * whole screen, except in the first three quests or while quest 114 shows its texts.
     */
    void drawWorld() {
        try {
            TurnController.flushDirtyRegions();
            TileList.prepareTiles();
            TileList.drawTiles();
            TileMap.paintLayer(ByteIo.graphics, 0, 0, 0);
            GameController.getActiveSession().drawPlacement(ByteIo.graphics);
            TileList.updateActiveTiles();
            TileList.tickAnimatedTiles();
            Reward.paintAll();
            if (QuestManager.questActive) {
                if (QuestManager.questIndex >= 3) {
                    ByteIo.setClip(ByteIo.graphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                    HudPainter.paintScreen(ByteIo.graphics, 2, 0, 0);
                    HudPainter.paintScreen(ByteIo.graphics, 3, 0, 0);
                }
            } else {
                ByteIo.setClip(ByteIo.graphics, 0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
                if (Quest.activeQuest != 114 || Quest.pendingState == -1) {
                    HudPainter.paintScreen(ByteIo.graphics, 2, 0, 0);
                }
                if (Quest.activeQuest != 114 || Quest.pendingState == -1) {
                    HudPainter.paintScreen(ByteIo.graphics, 3, 0, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws a bar filled in proportion to p_Curr out of p_Total. The fill is p_Curr divided by
     * p_Total / progressWidth, so p_Total must be at least progressWidth. For example, a total of
     * 500 over 100 pixels gives a divisor of 5, so 230 fills 46 pixels; the fill is clamped to the
     * full width.
     */
    public static void drawProgressBar(int p_x, int p_y, long p_Curr, long p_Total) {
        int x = p_x + GameLayout.barOffsetX;
        int y = p_y + GameLayout.barOffsetY;

        ByteIo.graphics.setColor(1579024);
        ByteIo.fillRect(ByteIo.graphics, x, y, GameLayout.progressWidth, GameLayout.progressHeight);
        ByteIo.graphics.setColor(16776960);
        int fillWidth = (int) p_Curr / (int) (p_Total / GameLayout.progressWidth);
        if (fillWidth > GameLayout.progressWidth) fillWidth = GameLayout.progressWidth;
        ByteIo.fillRect(ByteIo.graphics, x, y, fillWidth, GameLayout.progressHeight);

        ByteIo.graphics.setColor(3750164);
        ByteIo.drawRoundRect(ByteIo.graphics, x - 1, y - 1, GameLayout.progressWidth, GameLayout.progressHeight, 2, 2);
    }

    /**
     * Draws the city cursor, unless a dialog or bar is open, the session is in state 2, or a
     * building is being moved.
     */
    public void drawCursor() {
        if (MessageSwitch.dialogOpen) {
            return;
        }
        if (HudPainter.menuSlideState == 3 || HudPainter.menuSlideState == 7 || GameController.getActiveSession().state == 2)
            return;

        if (GameController.getActiveSession().state == 1 && moving) {
            return;
        }
        GameCanvasScreen.cursorSprite.drawFrame(ByteIo.graphics, 10, cursorX, cursorY + 0, 0);
    }

    /**
     * Buys one chest item for gems. It shows a message when gems are short, adds the item and
     * charges for it when there is room, or reports that the chest is full. It returns true only
     * when the item was added and Wallet.useGoods succeeded.
     */
    public static boolean tryUseChestItem(int p_type) {
        int needGem = GameStateHelper.getCellValue(p_type, 4);
        // The cost is column 4 of the item's cell, and the gem balance may fall to exactly 0.
        if (gems - needGem < 0) {
            MessageSwitch.openDialog(1, 12312, true, false);
        } else if (InventoryManager.addItem(1, p_type, 1)) {
            MessageSwitch.openDialog(1, 11347, true, false);
            return Wallet.useGoods(needGem, null);
        } else {
            MessageSwitch.openDialogWithText(1, "MAX ITEM ON CHEST REACH", true, false);
        }
        return false;
    }

    /**
     * Counts a built or collected building in its group and subtype. Before any save is loaded, a
     * building in group 0 or 5 that is not in state 19 or 20 also adds its population (stat 8) and
     * population cap (stat 18). It reports the build to the quest when tracking is on. Nothing is
     * counted unless cityMode is 10000.
     */
    public static void recordCollection(Building p_building, boolean p_Valid) {
        if (cityMode != 10000) return;
        int nKingdom = p_building.group;
        int nRecordType = p_building.subIndex;
        buildingCounts[nKingdom][nRecordType]++;
        groupBuildingCounts[nKingdom]++;
        if (!hasSaveData && p_building.buildingState != 19 && p_building.buildingState != 20 && (p_building.group == 0 || p_building.group == 5)) {
            Wallet.addPopulation(BuildingGrid.getUnitStat(p_building.typeId, 8));
            Wallet.addPopulationCap(BuildingGrid.getUnitStat(p_building.typeId, 18));
        }
        if (trackQuest) {
            Quest.onBuild(p_building);
        }
    }

    /**
     * Reads the application properties once: the version, whether IAP is enabled, and the support
     * URL. With no support URL, or "0", slot 9 is removed from all three menus. When IAP is on,
     * its stored data is loaded for purchaseSlot.
     */
    void readAppProperties() {
        if (GameCanvasScreen.appVersion != null) {
            return;
        }

        GameCanvasScreen.appVersion = GloftKLMP.instance.getAppProperty("MIDlet-Version");
        String iapProperty = ((MIDlet) GloftKLMP.instance).getAppProperty("IAP-EnableIAP");
        GameCanvasScreen.supportUrl = GloftKLMP.instance.getAppProperty("URL-SUPPORT");
        if (GameCanvasScreen.supportUrl == null || GameCanvasScreen.supportUrl.equals("0")) {
            GameCanvasScreen.extendedMenu = GameController.removeFromArray(9, GameCanvasScreen.extendedMenu);
            GameCanvasScreen.fullMenu = GameController.removeFromArray(9, GameCanvasScreen.fullMenu);
            GameCanvasScreen.basicMenu = GameController.removeFromArray(9, GameCanvasScreen.basicMenu);
        }
        iapEnabled = "1".equals(iapProperty) && IapSupport.isAvailable();

        if (iapEnabled && GloftKLMP.game != null) {
            ((ByteIo) GloftKLMP.game).setIapData(((ByteIo) GloftKLMP.game).loadIapData(purchaseSlot));
        }
    }

    /**
     * One frame of shop upkeep: a new shop opens on shopType, page 3 waits for BattleController to
     * finish its pending action and then shows page 4, and the typed-digit display times out.
     */
    static void updateShopSubScreen() {
        switch (subScreen) {
            case -1:
                subScreen = shopType;
                break;
            case 3:
                if (BattleController.processPendingAction()) {
                    subScreen = 4;
                    HudPainter.needsRepaint = true;
                    needsRefresh = true;
                }
                break;
            default:
                break;
        }
        if (digitTimer < GameLayout.digitBlinkFrames) {
            digitTimer++;
        } else {
            typedDigit = -1;
        }
    }

    /**
     * Puts each table row at the index given by its own column 0. For example, a row starting with
     * 7 goes into dest[7]; a repeated key keeps the last row, and keys with no row are left
     * untouched. The rows are shared with the table, not copied.
     */
    public static void fillIndexTable(TableReader tr, int[][] dest) {
        for (int i = 0; i < tr.rowCount; i++) {
            dest[tr.table[i][0]] = tr.table[i];
        }
    }

    /**
     * Maps chests 0 to 3 to HUD slots 21 to 24, and anything else to -1.
     */
    public static int chestStateForIndex(int index) {
        switch (index) {
            case 0:
                return 21;
            case 1:
                return 22;
            case 2:
                return 23;
            case 3:
                return 24;
            default:
                return -1;
        }
    }

    /**
     * Buys the event-shop item under the cursor with cash. On success the slot is locked and a
     * confirmation dialog opens; on failure only entry 20 is requested.
     */
    public static void collectItem() {
        int slotIdx = GameFlow.eventShopIndexFromSlot(HudPainter.currentSlot);
        if (Wallet.tryUseCash(slots[slotIdx].id)) {
            slotLocked[slotIdx] = true;
            MessageSwitch.openDialog(1, 11346, true, false);
        } else PageScheduler.activateMapped(20, 1);
    }

    /**
     * Pauses when the backlight goes off and resumes when it comes back, but only while the app is
     * in the foreground. On return, the next -7 press is ignored for up to 15 frames.
     */
    public void backlightStateChange(boolean on) {
        if (!on) {
            backlightSettled = false;

            backlightOn = false;

            if (Application.getApplication().isForeground()) {
                pauseGame();
            }

        } else if (!backlightOn) {
            backlightOn = true;
            backlightJustOn = true;
            ignoreKey = true;
            ignoreKeyFrames = 0;

            if (Application.getApplication().isForeground()) {
                resumeGame();
            }
        }
    }

    public void batteryStatusChange(int status) {
        // Do nothing
    }

    /**
     * Reports true only while ByteIo.suspended is set.
     */
    public boolean isSoundEnabled() {
        if (ByteIo.suspended) {
            return true;
        }

        return false;
    }

    /**
     * Decides whether this frame runs. It counts the ignore-key window, and on platform versions
     * above 47 pauses when the screen loses focus, the backlight is off or the app is in the
     * background, and resumes when all three are back. It returns false while suspended, lets the
     * backlight settle after a few frames, and releases any held key that has timed out.
     */
    public boolean shouldUpdate() {
        if (ignoreKeyFrames >= 15) {
            ignoreKey = false;
        } else {
            ignoreKeyFrames++;
        }

        if (osVersion > 47) {
            if (UiApplication.getUiApplication().getActiveScreen().isFocus() && backlightOn
                    && Application.getApplication().isForeground()) {
                if (ByteIo.suspended || ByteIo.resumePending) {
                    GameController.clearFrameFlags();
                    resumeGame();
                    ByteIo.suspended = false;
                }
            } else if (!ByteIo.suspended) {
                // Only a finished load outside the loader is paused, so a load in progress is not
                // saved halfway; sound stops in either case.
                if (loadStep >= 13 && state != 5) {
                    pauseGame();
                }

                PageScheduler.deactivateAll();
                return false;
            }
        }

        if (ByteIo.suspended) {
            return false;
        }

        // The backlight counts as settled on the fifth frame after it returns: the count must pass
        // 3 and is then reset.
        if (backlightJustOn && !backlightSettled && backlightFrames++ > 3) {
            backlightJustOn = false;
            backlightSettled = true;
            backlightFrames = 0;
        }

        releaseHeldKey();
        return true;
    }
}
