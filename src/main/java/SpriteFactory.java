/*
 * Keeps a cache of up to 68 sprites with reference counts, plus pools that map a pool index and
 * position to a sprite. loadTable must run first: it parses resource "/10" into a path and
 * resource id per sprite and puts each sprite into its pool, in sorted order. loadSpriteById
 * builds a sprite on its first request and counts every request. releaseObject and releaseSprite
 * decrement that count and free the sprite when it reaches zero. Pool lookups go through
 * loadSpriteAt, which turns a pool entry back into a sprite index.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class SpriteFactory {

    public static Drawable[] sprites = new Drawable[68];
    public static Image[][] spriteImages = new Image[68][];
    public static short[] refCounts = new short[68];
    public static String[] spritePaths = new String[68];
    public static short[] spriteResIds = new short[68];
    /**
     * Each element holds Integer keys of the form resId * 1000 + spriteId.
     */
    public static Vector[] spritePools = new Vector[29];

    /**
     * Only the sprite and image arrays are replaced; counts, paths and pools keep their values.
     */
    public static void reset() {
        sprites = new Drawable[68];
        spriteImages = new Image[68][];
    }

    /**
     * Nulls slot 0 and slots 35 to 67 while slots 1 to 34 keep their sprites; release() is not
     * called and counts are not changed, so a later load rebuilds the sprite and sets its count
     * back to 0 before counting.
     */
    public static void clearUnused() {
        for (int sprite = 0; sprite < 68;
                sprite++) {
            if (0 >= sprite
                    || 35 <= sprite) {
                sprites[sprite] = null;
            }
        }
    }

    public static void loadTable() {
        ByteIo.openResource("/10");
        byte[] table = ByteIo.readResource(0);
        ByteIo.closeResource();
        parseTable(table);
    }

    /**
     * Each entry is an ignored int, a resId int, a length-prefixed name, a length-prefixed path
     * and a pool int, where -1 means no pool; sprite ids are the entry order.
     */
    static void parseTable(byte[] table) {
        int spriteId = 0;
        int tIdx = 0;
        int count = ByteIo.readInt(table, tIdx); tIdx += 4;
        for (int entry = 0; entry < count; entry++) {
            ByteIo.readInt(table, tIdx); tIdx += 4;
            int resId = ByteIo.readInt(table, tIdx); tIdx += 4;
            byte[] nameBuf = null;
            byte[] pathBuf = null;
            try {
                int nameLen = ByteIo.readByte(table, tIdx);
                tIdx++;
                nameBuf = new byte[nameLen];
                for (int i = 0; i < nameLen; i++) {
                    nameBuf[i] = 0;
                }
                ByteIo.copyBytes(table, tIdx, nameBuf, 0, nameLen);
                tIdx += nameLen;
                int pathLen = ByteIo.readByte(table, tIdx);
                tIdx++;
                pathBuf = new byte[pathLen];
                ByteIo.copyBytes(table, tIdx, pathBuf, 0, pathLen);
                tIdx += pathLen;
            } catch (Exception ex) {
            }
            int pool = ByteIo.readInt(table, tIdx); tIdx += 4;
            new String(nameBuf);
            setPath(spriteId, "/" + new String(pathBuf), resId);
            if (pool != -1) {
                addToPool(pool, spriteId, resId);
            }
            spriteId++;
        }
        // Post-load: add 4 hardcoded sprite IDs to pool
        // index 5
        spritePools[5].addElement(new Integer(2026));
        spritePools[5].addElement(new Integer(3025));
        spritePools[5].addElement(new Integer(4024));
        spritePools[5].addElement(new Integer(5023));
    }

    // Stores the sprite path and resource id by index
    static void setPath(int spriteId, String path, int resId) {
        spritePaths[spriteId] = path;
        spriteResIds[spriteId] = (short) resId;
    }

    // Adds a sprite id to a pool, kept sorted by resId * 1000 + spriteId
    static void addToPool(int pool, int spriteId, int resId) {
        if (spritePools[pool] == null) {
            spritePools[pool] = new Vector();
        }
        int sorted = 1;
        int entry;
        if (sorted == 0) {
            spritePools[pool].addElement(new Integer(spriteId));
            return;
        }
        // spriteId stays below 68, so key % 1000 recovers it; resId 3 with sprite 12 gives 3012.
        entry = resId * 1000 + spriteId;
        int pos = spritePools[pool].size();
        // Inserts before the first larger key, so [2005, 3020] becomes [2005, 3012, 3020] and
        // equal keys keep their arrival order.
        for (int i = 0; i < spritePools[pool].size(); i++) {
            if (((Integer) spritePools[pool].elementAt(i)).intValue() > entry) {
                pos = i;
                break;
            }
        }
        spritePools[pool].insertElementAt(new Integer(entry), pos);
    }

    public static void preloadRange(int start, int end) {
        for (int i = start; i <= end; i++) {
            loadSprite(i);
        }
    }

    // Loads sprite by index
    static Drawable loadSprite(int idx) {
        return loadSpriteById(idx, true, false);
    }

    static Drawable
            loadSpriteById(int idx, boolean shared, boolean bigEndian) {
        // A new sprite has its count reset to 0 before the increment below, so its first request
        // returns with a count of 1.
        if (sprites[idx] == null) {
            refCounts[idx] = 0;
            sprites[idx] = new RenderableTile();
            ((RenderableTile) sprites[idx]).spriteIndex = idx;
            byte[] resData = null;
            // In state 28 the index itself selects a resource in "/1"; otherwise the path and id
            // from the table are used.
            if (GameCanvasScreen.state == 28) {
                ByteIo.openResource("/1");
                resData = ByteIo.readResource(idx);
            } else {
                ByteIo.openResource(spritePaths[idx]);
                resData = ByteIo.readResource(spriteResIds[idx]);
            }
            sprites[idx].load(resData, 0);
            // Sprites that are not shared are marked with flag 1.
            if (!shared) {
                sprites[idx].flags = 1;
            }
            // Every palette is prepared once, at load time.
            for (int pal = 0; pal < sprites[idx].getPaletteCount(); pal++) {
                sprites[idx].prepare(pal, 0, -1, -1);
            }
            ByteIo.closeResource();
        }
        refCounts[idx]++;
        return sprites[idx];
    }

    /**
     * Returns null for a missing pool, a negative index, or any exception such as an index past
     * the end of the pool.
     */
    static Drawable
            loadSpriteAt(int pool, int idx, boolean shared, boolean bigEndian) {
        try {
            if (spritePools[pool] == null) {
                return null;
            }
            if (idx < 0) {
                return null;
            }
            int key =
                    ((Integer) spritePools[pool].elementAt(idx)).intValue();
            return loadSpriteById(key % 1000, shared, bigEndian);
        } catch (Exception e) {
            return null;
        }
    }

    static Board loadSpriteObject(int pool, int idx) {
        return createSpriteObject(pool, idx, true, false);
    }

    /**
     * The Board is created at (0, 0) even when the lookup returned null.
     */
    static Board
            createSpriteObject(int pool, int idx, boolean shared, boolean bigEndian) {
        Drawable s = loadSpriteAt(pool, idx, shared, bigEndian);
        return new Board(s, 0, 0);
    }

    static int getIndex(Drawable drawable) {
        if (drawable != null) {
            return ((RenderableTile) drawable).spriteIndex;
        }
        return -1;
    }

    // Releases the sprite of an object; frees it when no longer referenced
    static int releaseObject(Board animInstance) {
        if (animInstance != null && animInstance.drawable != null) {
            int key =
                    getIndex(animInstance.drawable);
            refCounts[key]--;
            if (refCounts[key] <= 0) {
                refCounts[key] = 0;
                sprites[key].release();
                sprites[key] = null;
            }
            return refCounts[key];
        }
        return -1;
    }

    static int releaseSprite(Drawable sprite) {
        if (sprite != null) {
            int key = getIndex(sprite);
            refCounts[key]--;
            if (refCounts[key] <= 0) {
                refCounts[key] = 0;
                sprites[key].release();
                sprites[key] = null;
            }
            return refCounts[key];
        }
        return -1;
    }
}
