/*
 * Spawns, animates, draws, saves and credits collectable reward items kept in one shared static
 * list. The create methods place a new item at an entity, a reel slot or the screen centre; each
 * one takes the next entry from the spawn-slot tables, so consecutive rewards fan out with
 * different sideways speeds and heights. moveAll must run once per tick before paintAll: each item
 * drifts, rests, blinks and then vanishes, or it launches towards the HUD and is credited to the
 * Wallet by removeItem when its flight ends. Positions are stored in fixed point (world pixels
 * shifted left by GameCanvasScreen.borderWidth), and save and load must keep the same record
 * order.
 */
import java.util.Vector;

public class Reward extends TileObject
{

    // Initial horizontal velocities and vertical spawn offsets, indexed by spawnSlot
    static final int[] xOffsets = {
            -700, -550, -400, -250, -100,
             100,  250,  400,  550,  700
    };
    static final int[] yOffsets = {
            20, 30, 40, 50, 55,
            55, 50, 40, 30, 20
    };

    /**
     * Live items; moveAll walks it backwards because move() can remove the current element.
     */
    public static Vector items;
    static int[] slotCounts = new int[4];
    /**
     * Allows one launch per tick: the first item to claim it sets it true, and moveAll clears it
     * after the loop.
     */
    static boolean spawnPending = false;
    /**
     * Index into xOffsets/yOffsets for the next constructed item; it wraps from 9 back to 0.
     */
    static int spawnSlot = 0;
    static TableReader itemTable;
    /**
     * 15 by 4 counters that are saved and loaded as a block of 60 ints.
     */
    static int[][] itemStats;
    static int firstRowValue;
    static int secondRowValue;
    static int thirdRowValue;
    public static Board board;
    static Reward lastItem = null;
    static boolean itemsLocked = false;
    static int selectedIndex = -1;

    int itemType;
    // 0 drifting, 1 resting, 2 blinking before removal, 3 flying to the HUD
    int motionState;
    int amount;
    int subType;
    int groupType;
    long stateStartTime;
    long blinkStartTime;
    long landTime;
    long launchTime;
    int drawFrame;

    /**
     * Needs HudPainter's main board to exist, because every item draws and tests its position
     * through this one shared board.
     */
    static void initTables() {
        itemTable = new TableReader().readTable("/9", 3);
        board = HudPainter.getMainBoard();
        firstRowValue = itemTable.table[0][1];
        secondRowValue = itemTable.table[6][1];
        thirdRowValue = itemTable.table[12][1];
    }

    /**
     * Must run before any item is created, since addItem assumes the list exists; load calls it
     * first.
     */
    static void resetItems() {
        items = new Vector();
        spawnPending = false;
        spawnSlot = 0;
        itemStats = new int[15][4];
        lastItem = null;
        itemsLocked = false;
    }

    static Reward createItem(Building entity, int type, int amount) {
        return createItemAt(entity, type, -1, -1, amount);
    }

    /**
     * Screen-space sources are turned into world coordinates by adding the scroll; the constructor
     * then shifts them into fixed point.
     */
    static Reward createItemAt(Building entity, int type, int subType, int groupType, int amount) {
        int xPos;
        int yPos;
        if (entity == null) {
            // No entity: use the screen center
            xPos = GameCanvasScreen.scrollX + (GameSettings.screenWidth / 2);
            yPos = GameCanvasScreen.scrollY + (GameSettings.screenHeight / 2);
        } else if (entity.sprite != null) {
            // Has sprite: center x + frame width / 2
            xPos = entity.posX + (entity.sprite.getFrameWidth(0) / 2);
            yPos = entity.posY;
        } else {
            // Has no sprite: position only
            xPos = entity.posX;
            yPos = entity.posY;
        }
        Reward item = new Reward(xPos, yPos, type, subType, groupType, amount, false);
        addItem(item);
        return item;
    }

    /**
     * drawX/drawY are screen coordinates, so the scroll offset is added to get world pixels.
     */
    static Reward createItemFromPos(ReelSlot slot, int type, int amount) {
        int xPos = slot.drawX + GameCanvasScreen.scrollX;
        int yPos = slot.drawY + GameCanvasScreen.scrollY;
        Reward item = new Reward(xPos, yPos, type, -1, -1, amount, false);
        addItem(item);
        return item;
    }

    /**
     * Layout is 60 ints of itemStats, then a count, then 6 ints per item (type, groupType,
     * subType, amount, x, y), which is the order save writes; it returns the offset just past the
     * data.
     */
    public static int load(int offset, byte[] buf) {
        ByteIo.logMessage("Item.Load ");
        resetItems();
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 4; j++) {
                itemStats[i][j] = ByteIo.readInt(buf, offset); offset += 4;
                // Whatever is stored in the first cell is overwritten with 0 on every load.
                if (i == 0 && j == 0) {
                    itemStats[0][0] = 0;
                }
            }
        }
        int count = ByteIo.readInt(buf, offset); offset += 4;
        for (int i = 0; i < count; i++) {
            int type = ByteIo.readInt(buf, offset); offset += 4;
            int groupType = ByteIo.readInt(buf, offset); offset += 4;
            int subType = ByteIo.readInt(buf, offset); offset += 4;
            int amount = ByteIo.readInt(buf, offset); offset += 4;
            int x = ByteIo.readInt(buf, offset); offset += 4;
            int y = ByteIo.readInt(buf, offset); offset += 4;
            // isRestore keeps the saved fixed-point position unshifted, but the item still takes a
            // spawn slot and velocity and starts drifting again.
            Reward item = new Reward(x, y, type, subType, groupType, amount, true);
            addItem(item);
        }
        return offset;
    }

    /**
     * With 3 items this writes 240 bytes of stats, 4 bytes of count and 72 bytes of records,
     * returning offset + 316.
     */
    public static int save(int offset, byte[] buf) {
        ByteIo.logMessage("Item.Save ");
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 4; j++) {
                offset = ByteIo.writeInt(buf, offset, itemStats[i][j]);
            }
        }
        int pos = offset;
        Reward item = null;
        offset = ByteIo.writeInt(buf, pos, items.size());
        for (int i = 0; i < items.size(); i++) {
            item = (Reward) items.elementAt(i);
            // Each record starts at the current offset, and only its last write moves offset
            // forward to the next record.
            pos = ByteIo.writeInt(buf, offset, item.itemType);
            pos = ByteIo.writeInt(buf, pos, item.groupType);
            pos = ByteIo.writeInt(buf, pos, item.subType);
            pos = ByteIo.writeInt(buf, pos, item.amount);
            pos = ByteIo.writeInt(buf, pos, item.posX);
            offset = ByteIo.writeInt(buf, pos, item.posY);
        }
        return offset;
    }

    static void addItem(Reward item) {
        items.addElement(item);
    }

    /**
     * Crediting happens here, so only items that end their flight in move's state 3 pay out; types
     * other than 1, 2, 4 and 5 pay nothing.
     */
    static void removeItem(Reward item) {
        items.removeElement(item);
        if (item == null) {
            return;
        }
        // Credit the collected item by type
        switch (item.itemType) {
        case 1:
            Wallet.addCoins(item.amount);
            break;
        case 2:
            Wallet.addExperience(item.amount);
            break;
        case 4:
            Wallet.addGems(item.amount);
            break;
        case 5:
            Wallet.addCash(item.amount);
            break;
        }
    }

    // Advances every item by one tick
    static void moveAll() {
        // Iterating from the end keeps indexes valid when move() removes the current item.
        for (int i = items.size() - 1; i >= 0; i--) {
            Reward item =
                    (Reward) items.elementAt(i);
            item.move();
        }
        // Both flags are set after the loop, so during a tick items see the values from the end of
        // the previous one.
        GameCanvasScreen.playerReady = true;
        spawnPending = false;
    }

    static void paintAll() {
        for (int i = 0; i < items.size(); i++) {
            Reward item =
                    (Reward) items.elementAt(i);
            item.draw();
        }
    }

    public Reward(
            int posX, int posY,
            int type, int subType, int groupType,
            int amount, boolean isRestore) {
        this.itemType = type;
        this.amount = amount;
        this.subType = subType;
        this.groupType = groupType;
        if (isRestore) {
            this.posX = posX;
            this.posY = posY;
        } else {
            // Converts world pixels to fixed point; if the shift is 4, x = 10 is stored as 160.
            this.posX = posX << GameCanvasScreen.borderWidth;
            // The slot's height offset is added in pixels before the shift, e.g. slot 4 lowers the
            // spawn point by 55.
            this.posY = (posY + yOffsets[spawnSlot])
                    << GameCanvasScreen.borderWidth;
        }
        animated = true;
        // Slot 0 gives -700 and slot 9 gives +700, so ten consecutive rewards spread from left to
        // right.
        velocityX = xOffsets[spawnSlot];
        spawnSlot++;
        if (spawnSlot >= xOffsets.length) {
            spawnSlot = 0;
        }
        // Picks the sprite frame: type 1 uses frame 1, type 2 uses frame 40, and every other type
        // keeps frame 0.
        switch (type) {
        case 1:
            drawFrame = 1;
            break;
        case 2:
            drawFrame = 40;
            break;
        }
        motionState = 0;
        stateStartTime = GameCanvasScreen.lastTickMillis;
    }

    /**
     * Converts fixed point back to pixels and subtracts the scroll to get screen coordinates.
     */
    public void draw() {
        board.setPosition(
                (posX >> GameCanvasScreen.borderWidth) - GameCanvasScreen.scrollX,
                (posY >> GameCanvasScreen.borderWidth) - GameCanvasScreen.scrollY);
        switch (motionState) {
        case 0:
        case 1:
        case 3:
            board.getSprite().drawFrame(
                    ByteIo.frameGraphics, drawFrame,
                    (posX >> GameCanvasScreen.borderWidth) - GameCanvasScreen.scrollX,
                    (posY >> GameCanvasScreen.borderWidth) - GameCanvasScreen.scrollY,
                    0);
            break;
        case 2:
            // The item is hidden during the first 100 ms of each 300 ms cycle: at 250 ms elapsed,
            // 250/100 = 2 and 2 % 3 = 2, so it is drawn; at 320 ms the phase is 0, so it is
            // skipped.
            long duration = GameCanvasScreen.lastTickMillis - blinkStartTime;
            long blinkTime = duration / 100L;
            short cycle = 3;
            long phase = blinkTime % cycle;
            if (phase != 0L) {
                board.getSprite().drawFrame(
                        ByteIo.frameGraphics, drawFrame,
                        (posX >> GameCanvasScreen.borderWidth) - GameCanvasScreen.scrollX,
                        (posY >> GameCanvasScreen.borderWidth) - GameCanvasScreen.scrollY,
                        0);
            }
            break;
        }
    }

    public boolean isReady() {
        return true;
    }

    /**
     * True only while the item is drifting or resting; blinking and flying items never count for
     * anyActive.
     */
    public boolean isWaiting() {
        switch (motionState) {
        case 0:
        case 1:
            return isReady();
        case 2:
        case 3:
        default:
            return false;
        }
    }

    // Reward item motion
    public void move() {
        long duration;
        long lifetime;
        long sinceBlink;
        short restDur;
        short blinkDur;
        boolean ready = false;
        switch (motionState) {
        case 0:
            // Only the first item that reaches this point in a tick claims spawnPending; the
            // others keep ready false and cannot launch until a later tick.
            if (!spawnPending) {
                ready = isReady();
                spawnPending = ready;
            }
            duration = GameCanvasScreen.lastTickMillis - stateStartTime;
            // duration > 0 stops an item from launching in the same tick in which it was created.
            if (ready && duration > 0L) {
                launch();
            } else {
                // Landing is triggered by the shared board's animation reaching its last frame,
                // not by this item's own position.
                if (board.getAnimationFrame()
                        == board.getAnimationFrameCount() - 1) {
                    motionState = 1;
                    landTime = GameCanvasScreen.lastTickMillis;
                }
                posX += velocityX;
                // Friction of one fixed-point unit per tick brings the speed towards zero and
                // clamps it there, so -700 takes 700 ticks to stop.
                if (velocityX > 0) {
                    velocityX--;
                    if (velocityX < 0) {
                        velocityX = 0;
                    }
                } else if (velocityX < 0) {
                    velocityX++;
                    if (velocityX > 0) {
                        velocityX = 0;
                    }
                }
            }
            break;
        case 1:
            if (!spawnPending) {
                ready = isReady();
                spawnPending = ready;
            }
            if (ready) {
                launch();
            } else {
                lifetime = GameCanvasScreen.lastTickMillis - landTime;
                // After 5000 ms at rest the item starts blinking.
                restDur = 5000;
                if (lifetime > restDur) {
                    motionState = 2;
                    blinkStartTime = GameCanvasScreen.lastTickMillis;
                }
            }
            break;
        case 2:
            sinceBlink = GameCanvasScreen.lastTickMillis - blinkStartTime;
            // A blinking item can still launch during its 3000 ms; after that it is removed
            // without any credit.
            blinkDur = 3000;
            if (sinceBlink > blinkDur) {
                items.removeElement(this); // never collected: it vanishes uncredited
            } else {
                if (!spawnPending) {
                    ready = isReady();
                    spawnPending = ready;
                }
                if (ready) {
                    launch();
                }
            }
            break;
        case 3:
            posX += velocityX;
            posY += velocityY;
            // The item keeps flying while the board test holds, the player is ready and no more
            // than 400 ms have passed since launch; once any of these fails, removeItem credits
            // it.
            if (board.y >= HudPainter.spanSizes[itemType] - board.x
                    && GameCanvasScreen.playerReady
                    && GameCanvasScreen.lastTickMillis - launchTime <= 400L) {
                break;
            }
            removeItem(this);
            break;
        }
    }

    /**
     * The step is a tenth of the gap between the HUD target for this item type and the board
     * position, shifted into fixed point, so the flight covers that gap in about 10 ticks.
     */
    public void launch() {
        motionState = 3;
        launchTime = GameCanvasScreen.lastTickMillis;
        velocityX =
                ((HudPainter.baseOffsets[itemType]
                                - board.x)
                        / 10)
                << GameCanvasScreen.borderWidth;
        velocityY =
                ((HudPainter.spanSizes[itemType]
                                - board.y)
                        / 10)
                << GameCanvasScreen.borderWidth;
        if (itemType == 2) {
            PageScheduler.activateMapped(23, 1);
        }
    }

    /**
     * Scans from the end and stops at the first drifting or resting item; an empty list gives
     * false.
     */
    public static boolean anyActive() {
        for (int i = items.size() - 1; i >= 0; i--) {
            Reward item =
                    (Reward) items.elementAt(i);
            if (item.isWaiting()) {
                return true;
            }
        }
        return false;
    }
}
