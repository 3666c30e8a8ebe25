/*
 * Renders a scrolling map of up to four tile layers with the MIDP lcdui Graphics API. Each cell's
 * tile comes from byte arrays and is drawn by a per-layer Drawable, either straight to the target
 * Graphics or into an off-screen cache image that acts as a wrap-around ring buffer slightly
 * larger than the view. Callers run init first, then configureLayer for each layer, then setScroll
 * and paintLayer each frame. paintLayer repaints only the tile rows and columns newly scrolled
 * into the cache and then blits up to four cache pieces onto the screen. Areas repainted in the
 * cache are logged as dirty rectangles, so drawSprite can redraw sprites into just those areas,
 * and invalidateRect forces a repaint of a world rectangle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    /**
     * Every public entry point except the getters, setFlag/getFlag and setScroll returns early
     * until init sets this.
     */
    static boolean   enabled     = false;
    /**
     * Sizes every per-layer array allocated in init and bounds the all-layers loop in paintLayer,
     * so it must not change after init.
     */
    static int       layerCount  = 4;
    static int       emptyTileX  = -1;
    static int       emptyTileY  = -1;
    // [0], [1]: view size in pixels; [2], [5]: tile size in pixels
    static int[]     viewport;
    // Per layer: [2], [3] map size in tiles, [4] fill colour, [5], [6] map size (or cache origin),
    // [7], [8] cache image size, [9]..[12] cached tile range, [13], [14] scroll, [15] flags
    static int[][]   layerState;
    /**
     * Per layer: [0] holds one tile byte per cell in row-major order, where 255 means empty, and
     * [1] optionally holds one attribute byte per cell whose low bits flip the tile.
     */
    static byte[][][] tileData;
    /**
     * One-slot arrays, so two layers can hold the very same cache image and Graphics when
     * configureLayer shares a source layer.
     */
    static Image[][] layerImages;
    static Graphics[][] layerGraphics;

    /**
     * Per layer, up to 50 rectangles {x, y, w, h} in cache-image pixels. dirtyCount is a single
     * counter for all layers, so it only describes the layer that last reset it in paintLayer.
     */
    static int[][][] dirtyRects;
    static int       dirtyCount;

    static Drawable[] tileSprites;
    public static boolean ready = false;

    /**
     * Must run before any other method. The tile arrays and tile sizes are only set up when both
     * tile dimensions are positive.
     */
    static void init(int viewWidth, int viewHeight, int tileWidth, int tileHeight) {
        viewport = new int[8];
        layerState = new int[layerCount][18];
        layerImages = new Image[layerCount][1];
        layerGraphics = new Graphics[layerCount][1];
        if (tileWidth > 0 && tileHeight > 0) {
            tileData = new byte[layerCount][2][];
            tileSprites = new Drawable[layerCount];
            viewport[2] = tileWidth;
            viewport[4] = 0;
            viewport[5] = tileHeight;
            viewport[7] = 0;
        }
        // Fixed at 50 slots per layer; markDirty silently drops any rectangle past that.
        dirtyRects = new int[layerCount][50][4];
        viewport[0] = viewWidth;
        viewport[1] = viewHeight;
        enabled = true;
        ready = true;
    }

    /**
     * Flag bits in slot 15: 1/2 tile wrap in X/Y, 16/32 set when the wrap argument was 0, 4
     * cached, 8 Y measured from the bottom, 64 cache image created for this layer, 128 track dirty
     * rects, 256 window mode. Masks such as 0x111 are true if any of their bits is set.
     */
    static final boolean getFlag(int layer, int flag) {
        return (layerState[layer][15] & flag) != 0;
    }

    static final void setFlag(int layer, int flag, boolean on) {
        if (on) {
            layerState[layer][15] |= flag;
        } else {
            layerState[layer][15] &= ~flag;
        }
    }

    /**
     * Binds tile and attribute bytes and a tile set to a layer. sharedSource is -1 for direct
     * drawing, equal to layer for a cache image owned by this layer, or another layer's index to
     * draw into that layer's cache. The wrap arguments pick tile repeat (1), clamped scrolling (0)
     * or edge clipping (other values).
     */
    static void configureLayer(int layer, byte[] sizeData, byte[] tiles,
                                       byte[] attributes, Drawable tileSet,
                                       int sharedSource, int pixelFormat,
                                       int wrapX, int wrapY, boolean trackDirty) {
        if (!enabled) return;

        // Passing false resets the state slots and flags but keeps the image slots, so a cache
        // image of the right size from an earlier configuration can be reused below.
        allocLayer(layer, false);

        tileData[layer][0] = tiles;
        tileData[layer][1] = attributes;

        // The first two 16-bit values of sizeData are the map width and height in tiles; for
        // example, 20 tiles of width 16 give a pixel width of 320 in slot 5.
        layerState[layer][2] = ByteIo.readShort(sizeData, 0);
        layerState[layer][3] = ByteIo.readShort(sizeData, 2);
        layerState[layer][5] = layerState[layer][2] * viewport[2];
        layerState[layer][6] = layerState[layer][3] * viewport[5];

        tileSprites[layer] = tileSet;

        if (sharedSource > -1) {
            try {
                // Rounds the view down to whole tiles, then adds one tile, or two if the view is
                // not tile-aligned. A 176-pixel view with 16-pixel tiles gives 192; a 180-pixel
                // view gives 176 + 32 = 208. This leaves room for the partial tiles at both edges
                // while scrolling.
                int remX = viewport[0] % viewport[2];
                layerState[layer][7] = viewport[0] - remX + (1 + ((remX != 0) ? 1 : 0)) * viewport[2];
                int remY = viewport[1] % viewport[5];
                layerState[layer][8] = viewport[1] - remY + (1 + ((remY != 0) ? 1 : 0)) * viewport[5];
                if (sharedSource == layer) {
                    // Only creates a new image when none exists or the size changed, and flag 64
                    // records that a fresh, unpainted image was made.
                    if (layerImages[layer][0] == null ||
                        layerImages[layer][0].getWidth() != layerState[layer][7] ||
                        layerImages[layer][0].getHeight() != layerState[layer][8]) {
                        layerImages[layer][0] = Image.createImage(layerState[layer][7], layerState[layer][8]);
                        layerGraphics[layer][0] = layerImages[layer][0].getGraphics();
                        setFlag(layer, 64, true);
                    }
                } else {
                    // Copies the source layer's references as they are now, so the source layer
                    // must be configured first or this layer gets whatever that slot held.
                    layerImages[layer][0] = layerImages[sharedSource][0];
                    layerGraphics[layer][0] = layerGraphics[sharedSource][0];
                }
                // Reached only if nothing above threw; if image creation fails, the exception is
                // swallowed, flag 4 stays clear and the layer is drawn directly instead.
                setFlag(layer, 4, true);
                // A newly created cache image always tracks dirty rectangles, even when trackDirty
                // is false.
                if (trackDirty || getFlag(layer, 64)) {
                    setFlag(layer, 128, true);
                }
            } catch (Exception e) {
            }
        }

        // A cached tile range of -1 makes the first cached paintLayer see every row as new and
        // fill the whole cache.
        layerState[layer][9] = -1;
        layerState[layer][10] = -1;
        layerState[layer][11] = -1;
        layerState[layer][12] = -1;
        // paintLayer draws a layer only when both slots are 1; allocLayer zeroes them, so an
        // allocated but unconfigured layer is skipped.
        layerState[layer][0] = 1;
        layerState[layer][1] = 1;
        layerState[layer][13] = 0;
        layerState[layer][14] = 0;
        // A wrap value of 1 repeats tiles. A value of 0 sets 16/32, which clamps scrolling in
        // setScroll and keeps blit coordinates wrapping. Any other value sets neither, so
        // paintCells clips at the map edge and paintLayer clamps the blit.
        setFlag(layer, 1, wrapX == 1);
        setFlag(layer, 16, wrapX == 0);
        setFlag(layer, 2, wrapY == 1);
        setFlag(layer, 32, wrapY == 0);
        // Flag 8 makes flipCoordinate measure Y upward from the bottom of the map.
        setFlag(layer, 8, pixelFormat == 32);
    }

    /**
     * Resets a layer to the unconfigured state. withImage also drops its cache image and Graphics
     * by replacing the one-slot arrays, which leaves any layer that shares the old arrays
     * untouched.
     */
    static void allocLayer(int layer, boolean withImage) {
        if (!enabled) return;

        layerState[layer] = new int[18];
        if (withImage) {
            layerImages[layer] = new Image[1];
            layerGraphics[layer] = new Graphics[1];
        }
        if (tileData != null) {
            tileData[layer] = new byte[2][];
            tileSprites[layer] = null;
        }
    }

    /**
     * For cached layers, first brings the cache up to date with the current scroll, then blits it
     * to g at the offset; with g null only the cache is updated. Uncached layers are drawn tile by
     * tile straight to g.
     */
    static void paintLayer(Graphics g, int offsetX, int offsetY, int layer) {
        if (!enabled) return;

        int viewW = viewport[0];
        int viewH = viewport[1];

        // -1 paints all layers in index order, so higher layers are drawn over lower ones.
        if (layer == -1) {
            for (int k = 0; k < layerCount; k++) {
                paintLayer(g, offsetX, offsetY, k);
            }
            return;
        }

        int[] state = layerState[layer];
        if (state[0] != 1 || state[1] != 1) return;

        int scrollX = state[13];
        int scrollY = state[14];

        if (getFlag(layer, 4)) {
            int clipX = 0, clipY = 0, clipW = 0, clipH = 0;
            if (g != null) {
                clipX = ByteIo.getClipX(g);
                clipY = ByteIo.getClipY(g);
                clipW = ByteIo.getClipWidth(g);
                clipH = ByteIo.getClipHeight(g);
            }

            // Starting the shared dirty list here means the rectangles collected during this
            // update, and later used by drawSprite, belong to this layer.
            if (getFlag(layer, 128)) {
                dirtyCount = 0;
            }

            if (getFlag(layer, 256)) {
                updateWindow(layer);
            } else {
                int paintStartX = scrollX;
                int paintStartY = scrollY;
                // Division truncates toward zero, so negative scrolls are pushed one tile further
                // first; a scroll of -5 with 16-pixel tiles gives -21/16 = -1, the tile that holds
                // that pixel.
                if (paintStartX < 0) paintStartX -= viewport[2];
                if (paintStartY < 0) paintStartY -= viewport[5];
                int paintX1 = paintStartX / viewport[2];
                int paintY1 = paintStartY / viewport[5];
                // Inclusive last tile: a 192-pixel cache with 16-pixel tiles holds 12 tiles, so a
                // start of 3 gives an end of 14.
                int paintX2 = paintX1 + state[7] / viewport[2] - 1;
                int paintY2 = paintY1 + state[8] / viewport[5] - 1;

                int clearX1 = 0, clearY1 = 0, clearX2 = 0, clearY2 = 0;

                // Rows that became visible since the last cache update
                if (state[10] != paintY1 || state[12] != paintY2) {
                    // Old range at or below the new one means the view scrolled up. With no
                    // overlap every row is new; otherwise only rows from the new top to just above
                    // the old top are new. Example: old 2..13, new 0..11 repaints rows 0..1.
                    if (state[10] >= paintY1 && state[12] >= paintY2) {
                        if (state[10] > paintY2) {
                            clearY1 = paintY1;
                            clearY2 = paintY2;
                        } else {
                            clearY1 = paintY1;
                            clearY2 = state[10] - 1;
                        }
                    } else if (state[12] < paintY1) {
                        clearY1 = paintY1;
                        clearY2 = paintY2;
                    } else {
                        clearY1 = state[12] + 1;
                        clearY2 = paintY2;
                    }
                }

                // Newly visible columns are found with the same case analysis as rows, but they
                // are only painted for rows that survive from the old range.
                if (state[9] != paintX1 || state[11] != paintX2) {
                    int pX1;
                    int pX2;
                    if (state[9] >= paintX1 && state[11] >= paintX2) {
                        if (state[9] > paintX2) {
                            pX1 = paintX1;
                            pX2 = paintX2;
                        } else {
                            pX1 = paintX1;
                            pX2 = state[9] - 1;
                        }
                    } else if (state[11] < paintX1) {
                        pX1 = paintX1;
                        pX2 = paintX2;
                    } else {
                        pX1 = state[11] + 1;
                        pX2 = paintX2;
                    }

                    // Skip the rows that are redrawn in full below
                    int rows = paintY2 - paintY1;
                    int rowStart = paintY1;
                    if (state[10] != paintY1 || state[12] != paintY2) {
                        // When the view moved up, the new rows are at the top, so painting starts
                        // below them; when it moved down, they are at the bottom and only the
                        // count shrinks.
                        if (state[10] >= paintY1 && state[12] >= paintY2) {
                            rows -= clearY2 - clearY1 + 1;
                            rowStart += clearY2 - clearY1 + 1;
                        } else {
                            rows -= clearY2 - clearY1 + 1;
                        }
                    }

                    // rows is a count minus one, as paintCells expects; it goes negative when
                    // every row is being repainted in full, and then the column pass is skipped.
                    if (rows >= 0) {
                        paintCells(layerGraphics[layer][0], layer, pX1, rowStart, pX2 - pX1, rows, 0, 0);
                    }

                    state[9] = paintX1;
                    state[11] = paintX2;
                }

                if (state[10] != paintY1 || state[12] != paintY2) {
                    // Runs after the columns are recorded, so the new rows are painted across the
                    // full new column range, including any columns just added.
                    paintCells(layerGraphics[layer][0], layer, paintX1, clearY1, paintX2 - paintX1, clearY2 - clearY1, 0, 0);

                    state[10] = paintY1;
                    state[12] = paintY2;
                }
            }

            if (g != null) {
                boolean clamped = false;

                // Wrapping and clamped-scroll layers (and window mode) only need the scroll folded
                // into a non-negative cache position; -10 with a 192-pixel cache becomes 182.
                if (getFlag(layer, 0x111)) {
                    while (scrollX < 0) scrollX += state[7];
                } else {
                    // Edge-clipped layers stop at the map border and move the draw offset instead:
                    // a scroll of -10 becomes 0, with offsetX raised by 10. clamped then makes
                    // paintRegion skip pieces that land off screen.
                    if (scrollX < 0) {
                        offsetX -= scrollX;
                        scrollX = 0;
                        clamped = true;
                    } else if (scrollX > state[5] - viewW) {
                        offsetX -= scrollX - (state[5] - viewW);
                        scrollX = state[5] - viewW;
                        clamped = true;
                    }
                }

                if (getFlag(layer, 0x122)) {
                    while (scrollY < 0) scrollY += state[8];
                } else {
                    if (scrollY < 0) {
                        offsetY -= scrollY;
                        scrollY = 0;
                        clamped = true;
                    } else if (scrollY > state[6] - viewH) {
                        offsetY -= scrollY - (state[6] - viewH);
                        scrollY = state[6] - viewH;
                        clamped = true;
                    }
                }

                // Cache-image positions of the view's left/top and right/bottom edges. When the
                // end position is not greater than the start, the view crosses the cache edge and
                // must be split.
                int remX1 = scrollX % state[7];
                int remY1 = scrollY % state[8];
                int remX2 = (scrollX + viewW) % state[7];
                int remY2 = (scrollY + viewH) % state[8];

                ByteIo.setClip(g, clipX, clipY, clipW, clipH);

                // The cache image wraps around, so the view may need up to four blits
                if (remX2 > remX1) {
                    // Example with a 192-pixel cache, 176-pixel view and scroll 100: remX1 = 100
                    // and remX2 = 84, so the X split path draws cache 100..192 (92 pixels) and
                    // then cache 0..84 at offset 92.
                    if (remY2 > remY1) {
                        paintRegion(g, layer, remX1, remY1, viewW, viewH, offsetX, offsetY, clamped);
                    } else {
                        paintRegion(g, layer, remX1, remY1, viewW, viewH - remY2, offsetX, offsetY, clamped);
                        // Each blit narrows the clip to its own region, so the caller's clip saved
                        // above is restored before the next blit and again at the end.
                        ByteIo.setClip(g, clipX, clipY, clipW, clipH);
                        paintRegion(g, layer, remX1, 0, viewW, remY2, offsetX, viewH - remY2 + offsetY, clamped);
                    }
                } else if (remY2 > remY1) {
                    paintRegion(g, layer, remX1, remY1, viewW - remX2, viewH, offsetX, offsetY, clamped);
                    ByteIo.setClip(g, clipX, clipY, clipW, clipH);
                    paintRegion(g, layer, 0, remY1, remX2, viewH, viewW - remX2 + offsetX, offsetY, clamped);
                } else {
                    paintRegion(g, layer, remX1, remY1, viewW - remX2, viewH - remY2, offsetX, offsetY, clamped);
                    ByteIo.setClip(g, clipX, clipY, clipW, clipH);
                    paintRegion(g, layer, remX1, 0, viewW - remX2, remY2, offsetX, viewH - remY2 + offsetY, clamped);
                    ByteIo.setClip(g, clipX, clipY, clipW, clipH);
                    paintRegion(g, layer, 0, remY1, remX2, viewH - remY2, viewW - remX2 + offsetX, offsetY, clamped);
                    ByteIo.setClip(g, clipX, clipY, clipW, clipH);
                    paintRegion(g, layer, 0, 0, remX2, remY2, viewW - remX2 + offsetX, viewH - remY2 + offsetY, clamped);
                }

                ByteIo.setClip(g, clipX, clipY, clipW, clipH);
            }
        } else {
            // Without a cache, tiles are drawn every frame straight to g from the floored first
            // visible tile.
            if (g != null) {
                int paintStartX = scrollX;
                int paintStartY = scrollY;
                if (paintStartX < 0) paintStartX -= viewport[2];
                if (paintStartY < 0) paintStartY -= viewport[5];
                int tileStartX = paintStartX / viewport[2];
                int tileStartY = paintStartY / viewport[5];
                // Counts are rounded up to whole tiles and then passed as count, not count minus
                // one, so one extra column and row are drawn; 176/16 = 11 gives 12 columns,
                // covering a partial tile at the edge.
                int tileStepX = viewW / viewport[2];
                if (tileStepX * viewport[2] < viewW) tileStepX++;
                int tileStepY = viewH / viewport[5];
                if (tileStepY * viewport[5] < viewH) tileStepY++;

                // Screen position of the first tile; a scroll of 20 with 16-pixel tiles starts
                // tile 1 at x = 16 - 20 = -4 plus the offset.
                paintCells(g, layer, tileStartX, tileStartY, tileStepX, tileStepY,
                           tileStartX * viewport[2] - scrollX + offsetX,
                           tileStartY * viewport[5] - scrollY + offsetY);
            }
        }
    }

    /**
     * Copies cache rectangle (cx, cy, w, h) to screen position (dx, dy) by clipping to the target
     * rectangle and drawing the whole cache image shifted by (dx - cx, dy - cy). Anchor 20 is
     * TOP|LEFT in lcdui.
     */
    static void paintRegion(Graphics g, int layer, int cx, int cy, int w, int h,
                                    int dx, int dy, boolean clamped) {
        int clipW = ByteIo.getScreenWidth();
        int clipH = ByteIo.getScreenHeight();
        if (clamped) {
            // For clamped blits, pieces entirely outside the screen are skipped, and the screen
            // bounds are applied as a further clip.
            if (dx <= clipW && dy <= clipH && dx + w >= 0 && dy + h >= 0) {
                ByteIo.clipRect(g, dx, dy, w, h);
                ByteIo.clipRect(g, 0, 0, ByteIo.getScreenWidth(), ByteIo.getScreenHeight());
                ByteIo.drawImage(g, layerImages[layer][0], dx - cx, dy - cy, 20);
            }
        } else {
            ByteIo.clipRect(g, dx, dy, w, h);
            ByteIo.drawImage(g, layerImages[layer][0], dx - cx, dy - cy, 20);
        }
    }

    /**
     * Passing null updates a cached layer's image without drawing anything; for uncached layers it
     * does nothing.
     */
    static final void clearLayer(int layer) {
        paintLayer(null, 0, 0, layer);
    }

    /**
     * Draws tiles startX..startX+countX by startY..startY+countY, both bounds inclusive, so the
     * counts are one less than the number of tiles. For cached layers, cell positions are taken
     * modulo the cache size, so the painted block wraps around the cache edges.
     */
    static void paintCells(Graphics gfx, int layer, int startX, int startY,
                                   int countX, int countY, int drawX, int drawY) {
        boolean isCached = getFlag(layer, 4);

        boolean wrapX = getFlag(layer, 1);
        boolean wrapY = getFlag(layer, 2);
        int maxCol = layerState[layer][2];
        int maxRow = layerState[layer][3];
        int tileW = viewport[2];
        int tileH = viewport[5];

        int startDrawX, startDrawY;

        if (isCached) {
            // The cache is addressed by tile coordinate modulo cache size; with a 192-pixel cache,
            // tile 13 at 16 pixels lands at 208 % 192 = 16.
            startDrawX = startX * viewport[2] % layerState[layer][7] + drawX;
            startDrawY = startY * viewport[5] % layerState[layer][8] + drawY;
            if (startDrawX < 0) startDrawX += layerState[layer][7];
            if (startDrawY < 0) startDrawY += layerState[layer][8];
        } else {
            startDrawX = drawX;
            startDrawY = drawY;
        }

        // Repeating layers fold the tile start into 0..maxCol-1; drawing then continues past the
        // last column back to column 0.
        if (wrapX) {
            while (startX < 0) startX += maxCol;
            while (startX >= maxCol) startX -= maxCol;
        } else if (!getFlag(layer, 16)) {
            // Edge-clipped layers drop columns left of the map, shifting the draw position right
            // by one tile per dropped column.
            if (startX < 0) {
                startDrawX -= startX * tileW;
                countX += startX;
                startX = 0;
                if (isCached && startDrawX >= layerState[layer][7]) {
                    startDrawX = 0;
                }
            }
            // Caps the inclusive span at the last column: with 20 columns and a start of 15,
            // countX becomes 4, drawing 15..19.
            if (startX + countX >= maxCol) {
                countX = maxCol - startX - 1;
            }
            // A negative count means nothing of the range lies on the map.
            if (countX < 0) return;
        }

        if (wrapY) {
            while (startY < 0) startY += maxRow;
            while (startY >= maxRow) startY -= maxRow;
        } else if (!getFlag(layer, 32)) {
            if (startY < 0) {
                startDrawY -= startY * tileH;
                countY += startY;
                startY = 0;
                if (isCached && startDrawY >= layerState[layer][8]) {
                    startDrawY = 0;
                }
            }
            if (startY + countY >= maxRow) {
                countY = maxRow - startY - 1;
            }
            if (countY < 0) return;
        }

        int cellX = startDrawX;
        int cellY = startDrawY;
        int tileMask = (1 << layerState[layer][4]) - 1;

        // countY and i are post-decremented, so each loop runs count + 1 times. Finishing a row,
        // or leaving it at the map edge, falls through to the row advance and continues rows.
        rows:
        while (countY-- >= 0) {
            cellX = startDrawX;
            int i = countX;
            int column = startX;
            while (true) {
                columns: {
                    if (i-- >= 0) {
                        // Row-major cell index; the bound check skips cells past the end of the
                        // map.
                        int tileIndex = column + startY * maxCol;
                        if (tileIndex < maxCol * maxRow) {
                            int tile = getTileIndex(layer, 0, tileIndex);
                            boolean isEmpty = tile == 255;
                            if (!isEmpty) {
                                // Attribute byte 0 is used when the layer has no attribute array.
                                int flags = (getTileBytes(layer, 1, tileIndex) == null) ? 0 : getTileIndex(layer, 1, tileIndex);
                                if (tileSprites[layer].getRenderMode() == 0) {
                                    tileSprites[layer].drawTile(gfx, tile, cellX, cellY, flags);
                                } else {
                                    int downX = cellX;
                                    int downY = cellY;
                                    // In the non-zero render mode, attribute bits 1 and 2 move the
                                    // draw position one tile right or down before drawFrame is
                                    // called.
                                    if ((flags & 1) != 0) downX += tileW;
                                    if ((flags & 2) != 0) downY += tileH;
                                    tileSprites[layer].drawFrame(gfx, tile, downX, downY, flags);
                                }
                            }
                        }
                        cellX += tileW;
                        // Without X wrap, a row stops at the last map column; with it, drawing
                        // continues at column 0.
                        if (++column >= maxCol) {
                            if (!wrapX) {
                                break columns;
                            }
                            column = 0;
                        }
                        // Cached cells wrap to the cache's left or top edge, matching the modular
                        // start position.
                        if (isCached && cellX >= layerState[layer][7]) {
                            cellX = 0;
                        }
                        continue;
                    }
                }
                cellY += tileH;
                if (++startY >= maxRow) {
                    if (!wrapY) {
                        // Without Y wrap, this leaves the inner loop at the last map row, and the
                        // break that follows ends the whole paint.
                        break;
                    }
                    startY = 0;
                }
                if (isCached && cellY >= layerState[layer][8]) {
                    cellY = 0;
                }
                continue rows;
            }
            break;
        }

        // Turns the painted block into dirty rectangles. If the final cell position is past the
        // start, the block did not wrap on that axis; otherwise it covers start..cache edge plus
        // 0..final position. Example: a start of 160 and an end of 32 in a 192-pixel cache give
        // 160..192 and 0..32.
        if (getFlag(layer, 128)) {
            int clipX2, clipX1, clipY2, clipY1;
            if (cellX > startDrawX) {
                clipX2 = cellX;
                clipX1 = 0;
            } else {
                clipX2 = layerState[layer][7];
                clipX1 = cellX;
            }
            if (cellY > startDrawY) {
                clipY2 = cellY;
                clipY1 = 0;
            } else {
                clipY2 = layerState[layer][8];
                clipY1 = cellY;
            }

            // The painted area may wrap around the cache image edges
            for (int j = 0; j < 4; j++) {
                // Pieces 1 to 3 are the wrapped left, top and corner parts, recorded only when the
                // block actually wrapped on those axes.
                if ((j != 1 && j != 3 || clipX1 != 0) &&
                    (j != 2 && j != 3 || clipY1 != 0)) {
                    markDirty(layer,
                              (j == 0 || j == 2) ? startDrawX : 0,
                              (j == 0 || j == 1) ? startDrawY : 0,
                              (j == 0 || j == 2) ? clipX2 - startDrawX : clipX1,
                              (j == 0 || j == 1) ? clipY2 - startDrawY : clipY1);
                }
            }
        }
    }

    /**
     * Records one rectangle for the layer at the shared dirtyCount position, or drops it once all
     * 50 slots are used.
     */
    static final void markDirty(int layer, int x, int y, int width, int height) {
        if (dirtyCount >= dirtyRects[layer].length) return;
        int[] rect = dirtyRects[layer][dirtyCount];
        rect[0] = x;
        rect[1] = y;
        rect[2] = width;
        rect[3] = height;
        dirtyCount++;
    }

    /**
     * With flag 8, Y counts up from the bottom of the map: map height 480, view 208 and y 0 give
     * 272, which is the bottom screenful.
     */
    static final int flipCoordinate(int layer, int y) {
        if (getFlag(layer, 8)) {
            return layerState[layer][6] - viewport[1] - y;
        }
        return y;
    }

    /**
     * Stores the new scroll. Layers created with wrap value 0 are kept within the map; with a map
     * width of 320 and a view of 176, X is held in 0..143.
     */
    static final void setScroll(int layer, int newX, int newY) {
        layerState[layer][13] = newX;
        layerState[layer][14] = flipCoordinate(layer, newY);

        if (getFlag(layer, 16)) {
            if (layerState[layer][13] < 0) {
                layerState[layer][13] = 0;
            } else if (layerState[layer][13] + viewport[0] >= layerState[layer][5]) {
                layerState[layer][13] = layerState[layer][5] - viewport[0] - 1;
            }
        }
        if (getFlag(layer, 32)) {
            if (layerState[layer][14] < 0) {
                layerState[layer][14] = 0;
            } else if (layerState[layer][14] + viewport[1] >= layerState[layer][6]) {
                layerState[layer][14] = layerState[layer][6] - viewport[1] - 1;
            }
        }
    }

    /**
     * For layers in window mode, updateWindow reuses slots 5 and 6 as the cache origin, so these
     * getters then return that instead.
     */
    static final int getPixelWidth(int layer) {
        return layerState[layer][5];
    }

    static final int getPixelHeight(int layer) {
        return layerState[layer][6];
    }

    static final int getTileCountX(int layer) {
        return layerState[layer][2];
    }

    static final int getTileCountY(int layer) {
        return layerState[layer][3];
    }

    /**
     * Clears the cached tile range so the next cached paint finds every row changed and refills
     * the cache.
     */
    static void resetDirty(int layer) {
        if (!enabled) return;
        layerState[layer][9] = -1;
        layerState[layer][10] = -1;
        layerState[layer][11] = -1;
        layerState[layer][12] = -1;
    }

    static void drawSprite(int layer, Drawable sprite, int frame, int posX, int posY, int flip) {
        drawSprite(layer, sprite, frame, posX, posY, flip, false);
    }

    /**
     * Redraws a sprite into the layer's cache image, clipped to each dirty rectangle it overlaps,
     * so sprites baked into the cache reappear over freshly repainted tiles. forceEdge draws it
     * once, clipped only to the cache quadrants. posX and posY are world pixels.
     */
    static void drawSprite(int layer, Drawable sprite, int frame, int posX, int posY, int flip, boolean forceEdge) {
        // No dirty rectangles means nothing in the cache was repainted, so there is nothing to
        // restore.
        if (dirtyCount == 0 && !forceEdge) return;

        int[] state = layerState[layer];
        int frameX = sprite.getFrameX(frame);
        int frameY = sprite.getFrameY(frame);
        int fw = sprite.getFrameWidth(frame);
        int fh = sprite.getFrameHeight(frame);

        // Mirrors the frame's bounding box for flipped drawing: an offset of -4 with width 12
        // becomes 4 - 12 = -8.
        if ((flip & 1) != 0) {
            frameX = -frameX - fw;
        }
        if ((flip & 2) != 0) {
            frameY = -frameY - fh;
        }

        posY = flipCoordinate(layer, posY);

        int scrollX = state[13];
        int scrollY = state[14];

        int tileWidth, tileHeight;
        // In window mode, slots 2 and 3 are read as tile width and height.
        if (getFlag(layer, 256)) {
            tileWidth = state[2];
            tileHeight = state[3];
        } else {
            tileWidth = viewport[2];
            tileHeight = viewport[5];
        }

        // Snaps the scroll down to a tile boundary, wrapping negative remainders: a scroll of -5
        // with 16-pixel tiles gives an offset of 11 and an aligned scroll of -16.
        int offsetX = scrollX % tileWidth;
        int offsetY = scrollY % tileHeight;
        if (offsetX < 0) offsetX = tileWidth + offsetX;
        if (offsetY < 0) offsetY = tileHeight + offsetY;

        scrollX -= offsetX;
        scrollY -= offsetY;
        int startRelX = posX - scrollX;
        int startRelY = posY - scrollY;

        // Folds a negative aligned scroll into the cache for layers whose cache wraps; -32 with a
        // 192-pixel cache becomes 160.
        if (getFlag(layer, 0x111) && scrollX < 0) {
            scrollX = state[7] + scrollX % state[7];
        }
        if (getFlag(layer, 0x122) && scrollY < 0) {
            scrollY = state[8] + scrollY % state[8];
        }

        // cacheX/cacheY is where the aligned scroll origin sits in the cache;
        // offsetXRight/offsetYBottom are the distances from there to the cache's right and bottom
        // edges, where the sprite must be split.
        int cacheX = scrollX % state[7];
        int cacheY = scrollY % state[8];
        int offsetXRight = state[7] - cacheX;
        int offsetYBottom = state[8] - cacheY;

        Graphics gfx = layerGraphics[layer][0];
        int clipX = ByteIo.getClipX(gfx);
        int clipY = ByteIo.getClipY(gfx);
        int clipW = ByteIo.getClipWidth(gfx);
        int clipH = ByteIo.getClipHeight(gfx);

        // One pass with forceEdge, otherwise one pass per dirty rectangle, walked from last to
        // first.
        int iter = 1;
        if (!forceEdge) iter = dirtyCount;

        while (--iter >= 0) {
            int[] dirtyRect = null;
            if (!forceEdge) {
                dirtyRect = dirtyRects[layer][iter];
                // Converts the dirty rectangle's cache X into the sprite's view-relative space,
                // adding one cache width when it lies left of cacheX because it wrapped.
                int rectX = dirtyRect[0] - cacheX;
                if (dirtyRect[0] < cacheX) {
                    rectX += state[7];
                }
                if (startRelX + frameX >= rectX + dirtyRect[2]) continue;
                if (startRelX + frameX + fw < rectX) continue;
                int rectY = dirtyRect[1] - cacheY;
                if (dirtyRect[1] < cacheY) {
                    rectY += state[8];
                }
                if (startRelY + frameY >= rectY + dirtyRect[3]) continue;
                if (startRelY + frameY + fh < rectY) continue;
            }

            // Up to four draws: the part before the cache's right and bottom edges at
            // cacheX/cacheY, and copies shifted back by the edge distance for the parts that wrap
            // to column or row 0.
            if (startRelX + frameX < offsetXRight) {
                if (startRelY + frameY < offsetYBottom) {
                    ByteIo.setClip(gfx, clipX, clipY, clipW, clipH);
                    ByteIo.clipRect(gfx, cacheX, cacheY, offsetXRight, offsetYBottom);
                    if (!forceEdge) {
                        ByteIo.clipRect(gfx, dirtyRect[0], dirtyRect[1], dirtyRect[2], dirtyRect[3]);
                    }
                    sprite.drawFrame(gfx, frame, cacheX + startRelX, cacheY + startRelY, flip);
                }
                // A nonzero cacheY is needed for a wrapped strip at the top of the cache to exist.
                if (startRelY + frameY + fh >= offsetYBottom && cacheY != 0) {
                    ByteIo.setClip(gfx, clipX, clipY, clipW, clipH);
                    ByteIo.clipRect(gfx, cacheX, 0, offsetXRight, cacheY);
                    if (!forceEdge) {
                        ByteIo.clipRect(gfx, dirtyRect[0], dirtyRect[1], dirtyRect[2], dirtyRect[3]);
                    }
                    sprite.drawFrame(gfx, frame, cacheX + startRelX, startRelY - offsetYBottom, flip);
                }
            }
            if (startRelX + frameX + fw >= offsetXRight && cacheX != 0) {
                if (startRelY + frameY < offsetYBottom) {
                    ByteIo.setClip(gfx, clipX, clipY, clipW, clipH);
                    ByteIo.clipRect(gfx, 0, cacheY, cacheX, offsetYBottom);
                    if (!forceEdge) {
                        ByteIo.clipRect(gfx, dirtyRect[0], dirtyRect[1], dirtyRect[2], dirtyRect[3]);
                    }
                    sprite.drawFrame(gfx, frame, startRelX - offsetXRight, cacheY + startRelY, flip);
                }
                if (startRelY + frameY + fh >= offsetYBottom && cacheY != 0) {
                    ByteIo.setClip(gfx, clipX, clipY, clipW, clipH);
                    ByteIo.clipRect(gfx, 0, 0, cacheX, cacheY);
                    if (!forceEdge) {
                        ByteIo.clipRect(gfx, dirtyRect[0], dirtyRect[1], dirtyRect[2], dirtyRect[3]);
                    }
                    sprite.drawFrame(gfx, frame, startRelX - offsetXRight, startRelY - offsetYBottom, flip);
                }
            }
        }
        // Restores the cache Graphics clip that was saved on entry.
        ByteIo.setClip(gfx, clipX, clipY, clipW, clipH);
    }

    /**
     * Repaints the cached tiles under a world-pixel rectangle, for example after tile bytes
     * change. It only touches the part inside the currently cached tile range; uncached layers
     * need nothing, since they redraw every frame.
     */
    static void invalidateRect(int layer, int rx, int ry, int rw, int rh) {
        if (!getFlag(layer, 4)) return;

        if (getFlag(layer, 256)) {
            invalidateClipped(layer, rx, ry, rw, rh);
            return;
        }

        int[] state = layerState[layer];
        // Cached area in world pixels, derived from the first cached tile and the cache size.
        int winX1 = state[9] * viewport[2];
        int winY1 = state[10] * viewport[5];
        int winX2 = winX1 + state[7];
        int winY2 = winY1 + state[8];

        if (ry + rh <= winY1 || winY2 <= ry) return;
        if (rx + rw <= winX1 || winX2 <= rx) return;

        int startX = rx;
        int startY = ry;
        // Floors negative starts before dividing. A rectangle at x 20 with width 40 and 16-pixel
        // tiles covers tiles 1..3 (59/16 = 3), passed to paintCells as start 1 and count 2.
        if (startX < 0) startX -= viewport[2];
        if (startY < 0) startY -= viewport[5];
        int x1 = startX / viewport[2];
        int y1 = startY / viewport[5];
        int x2 = (rx + rw - 1) / viewport[2];
        int y2 = (ry + rh - 1) / viewport[5];

        // Clamping to the cached range keeps paintCells from writing over cache cells that
        // currently hold other tiles.
        if (x1 < state[9]) x1 = state[9];
        if (y1 < state[10]) y1 = state[10];
        if (x2 > state[11]) x2 = state[11];
        if (y2 > state[12]) y2 = state[12];

        paintCells(layerGraphics[layer][0], layer, x1, y1, x2 - x1, y2 - y1, 0, 0);
    }

    /**
     * Splits the linear index into column and row for getTileData.
     */
    static final byte[] getTileBytes(int layer, int type, int tileIndex) {
        int width = layerState[layer][2];
        return getTileData(layer, type, tileIndex % width, tileIndex / width);
    }

    /**
     * Returns the layer's whole array for the type; column and row are not used to select a part.
     */
    static byte[] getTileData(int layer, int type, int column, int row) {
        return tileData[layer][type];
    }

    static final int getTileIndex(int layer, int type, int tileIndex) {
        return readTileValue(layer, type, tileIndex, false);
    }

    /**
     * Reads one unsigned byte at the index, or with twoBytes an unsigned 16-bit value at twice the
     * index.
     */
    static int readTileValue(int layer, int type, int tileIndex, boolean twoBytes) {
        int byteIndex;
        if (twoBytes) {
            byteIndex = tileIndex << 1;
            return ByteIo.readShort(tileData[layer][type], byteIndex) & 0xFFFF;
        }
        byteIndex = tileIndex;
        return tileData[layer][type][byteIndex] & 0xFF;
    }

    /**
     * Window mode: slots 5 and 6 hold the world position of the cache window and slots 2 and 3 the
     * tile size. If the view still overlaps the window, it slides by whole tiles on each side the
     * view left and clears the newly exposed strips. Otherwise the whole cache is cleared at a new
     * tile-aligned origin.
     */
    static void updateWindow(int layer) {
        int[] state = layerState[layer];
        int scrollX = state[13];
        int scrollY = state[14];
        int windowW = viewport[0];
        int windowH = viewport[1];
        int cacheLeft = state[5];
        int cacheTop = state[6];
        int cacheRight = cacheLeft + state[7];
        int cacheBottom = cacheTop + state[8];
        int tileWidth = state[2];
        int tileHeight = state[3];
        int lsx = scrollX;
        // Pre-adjusted so truncating division floors: -5 with 16-pixel tiles gives -20/16 = -1,
        // i.e. -16; -16 gives -31/16 = -1 too.
        if (scrollX < 0) lsx -= tileWidth - 1;
        int lsy = scrollY;
        if (scrollY < 0) lsy -= tileHeight - 1;

        int offsetX = 0, offsetY = 0;
        int updatedWidth = 0, updatedHeight = 0;

        if (ByteIo.rectsIntersect(cacheLeft, cacheTop, cacheRight - 1, cacheBottom - 1,
                     scrollX, scrollY, scrollX + windowW - 1, scrollY + windowH - 1)) {
            // The view extends left of the window: a strip from the aligned scroll to the old left
            // edge is cleared and the origin moves left by its width. offsetX keeps the vertical
            // pass from clearing that strip again.
            if (scrollX < cacheLeft) {
                int clipX = lsx / tileWidth * tileWidth;
                int clipY = lsy / tileHeight * tileHeight;
                int clipW = cacheLeft - clipX;
                int clipH = state[8];
                offsetX = clipW;
                updatedWidth = clipW;
                state[5] -= clipW;
                fillTiles(layer, clipX, clipY, clipW, clipH);
            } else if (scrollX + windowW > cacheRight) {
                int clipX = cacheRight;
                int clipY = lsy / tileHeight * tileHeight;
                // Rounds the overhang up to whole tiles: a view end at 200 past an edge at 192
                // with 16-pixel tiles gives ((200 - 192 - 1)/16 + 1) * 16 = 16.
                int clipW = ((scrollX + windowW - cacheRight - 1) / tileWidth + 1) * tileWidth;
                int clipH = state[8];
                updatedWidth = clipW;
                state[5] += clipW;
                fillTiles(layer, clipX, clipY, clipW, clipH);
            }

            if (scrollY < cacheTop) {
                int clipX = lsx / tileWidth * tileWidth + offsetX;
                int clipY = lsy / tileHeight * tileHeight;
                // The vertical strip excludes the width already cleared by the horizontal pass.
                int clipW = state[7] - updatedWidth;
                int clipH = cacheTop - clipY;
                state[6] -= clipH;
                fillTiles(layer, clipX, clipY, clipW, clipH);
            } else if (scrollY + windowH > cacheBottom) {
                int clipX = lsx / tileWidth * tileWidth + offsetX;
                int clipY = cacheBottom;
                int clipW = state[7] - updatedWidth;
                int clipH = ((scrollY + windowH - cacheBottom - 1) / tileHeight + 1) * tileHeight;
                state[6] += clipH;
                fillTiles(layer, clipX, clipY, clipW, clipH);
            }
        } else {
            // No overlap: the whole cache is cleared and re-based at the tile containing the
            // scroll position.
            int clearX = lsx / tileWidth * tileWidth;
            int clearY = lsy / tileHeight * tileHeight;
            fillTiles(layer, clearX, clearY, state[7], state[8]);
            state[5] = clearX;
            state[6] = clearY;
        }
    }

    /**
     * Fills a world-pixel rectangle in the cache with the layer colour from slot 4. Coordinates
     * are taken modulo the cache size and split at the right and bottom edges into up to four
     * pieces, each marked dirty.
     */
    static void fillTiles(int layer, int x, int y, int w, int h) {
        Graphics graphics = layerGraphics[layer][0];
        graphics.setColor(layerState[layer][4]);

        int windowW = layerState[layer][7];
        int windowH = layerState[layer][8];
        // Positive modulo even for negative coordinates: x -10 in a 192-pixel cache gives 182.
        int fx = x % windowW;
        if (fx < 0) fx += windowW;
        int fy = y % windowH;
        if (fy < 0) fy += windowH;

        // Parts running past the right or bottom edge wrap to the other side of the cache
        if (fx + w > windowW) {
            // Example: fx 180 and w 32 in a 192-pixel cache spill 20 pixels to x 0, leaving 12
            // pixels at 180; the corner piece is filled only when the bottom also spills.
            int wrapH = h;
            if (fy + h > windowH) {
                ByteIo.fillRect(graphics, 0, 0, fx + w - windowW, fy + h - windowH);
                markDirty(layer, 0, 0, fx + w - windowW, fy + h - windowH);
                wrapH = windowH - fy;
            }
            ByteIo.fillRect(graphics, 0, fy, fx + w - windowW, wrapH);
            markDirty(layer, 0, fy, fx + w - windowW, wrapH);
            w = windowW - fx;
        }

        // After the horizontal split, w is only the part that fits, so this bottom spill and the
        // final fill cover the rest.
        if (fy + h > windowH) {
            ByteIo.fillRect(graphics, fx, 0, w, fy + h - windowH);
            markDirty(layer, fx, 0, w, fy + h - windowH);
            h = windowH - fy;
        }

        ByteIo.fillRect(graphics, fx, fy, w, h);
        markDirty(layer, fx, fy, w, h);
    }

    /**
     * Window-mode form of invalidateRect: intersects the rectangle with the cache window and
     * clears the overlap with fillTiles.
     */
    static void invalidateClipped(int layer, int rx, int ry, int rw, int rh) {
        int[] state = layerState[layer];
        int x1 = state[5];
        int y1 = state[6];
        int x2 = x1 + state[7];
        int y2 = y1 + state[8];
        int right = rx + rw;
        int bottom = ry + rh;

        if (bottom <= y1 || y2 <= ry) return;
        if (right <= x1 || x2 <= rx) return;

        // Trims the rectangle to the window. right and bottom are computed before trimming, so the
        // far-edge tests use the original extent.
        if (rx < x1) {
            rw -= x1 - rx;
            rx = x1;
        }
        if (ry < y1) {
            rh -= y1 - ry;
            ry = y1;
        }
        if (right > x2) {
            rw = x2 - rx;
        }
        if (bottom > y2) {
            rh = y2 - ry;
        }

        fillTiles(layer, rx, ry, rw, rh);
    }
}
