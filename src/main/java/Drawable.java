import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * A sprite: modules (pieces of picture), frames (modules placed around an anchor), animations (frames
 * shown one after another) and palettes. A sprite with a character map is also a bitmap font.
 *
 * Binary format read by load(data, off). All numbers are little-endian: u8/s8 = unsigned/signed byte,
 * u16/s16 = unsigned/signed 16-bit, u32 = 32-bit.
 *
 *   u8   renderMode     how TileMap draws this sprite as a tile set: 0 = tile t is module t (drawTile),
 *                       1 = tile t is frame t (drawFrame); other sprites may hold any value
 *   u8   paletteCount
 *   u16  colourCount    colours per palette (at most 256)
 *   paletteCount x colourCount x u32   colour 0xAARRGGBB; alpha 0 = transparent
 *   u16  moduleCount
 *   moduleCount x module:
 *          u16 width, u16 height, u8 kind, then
 *          kind 0: u8 colour index; the module is a width x height rectangle filled with that colour
 *                  (a transparent colour makes a blank placeholder)
 *          kind 1: width x height x u8 colour index, row by row
 *                  (an index >= colourCount or an alpha-0 colour is transparent)
 *   u16  frameCount
 *   frameCount x frame:
 *          u16 partCount, then partCount x (u16 module, s16 dx, s16 dy):
 *          the module's top-left corner relative to the frame's anchor
 *   u16  animationCount
 *   animationCount x animation:
 *          u16 frameCount, then frameCount x (u16 frame, u16 time, s16 dx, s16 dy):
 *          time = milliseconds the frame is shown (0 counts as 1); dx, dy are added to the position
 *   u16  charCount      0 for a plain sprite; more makes the sprite a font:
 *          u8 lineHeight, u8 spaceWidth, s8 charSpacing, then charCount x u16 character (UTF-16);
 *          character i is drawn as module i at the top-left of its cell and advances by the module's
 *          width + charSpacing; ' ' when not in the map advances by spaceWidth; other characters that
 *          are not in the map, and controlChar, are skipped
 *
 * setFrameData(short[] d) replaces the frame table with d, laid out like the frames above:
 *   d[0] = frameCount, then for each frame: partCount, partCount x (module, dx, dy).
 * setPaletteColours(p, byte[] d) sets palette p (adding palettes up to p): d = the colours as u32, as above.
 * Drawing uses the current palette (setPalette); a palette the sprite does not have draws as palette 0.
 * The images of the modules are built from the data (Image.createRGBImage) per palette when first drawn,
 * or before with prepare().
 * Flags of the drawing calls: bit 0 = mirror horizontally, bit 1 = mirror vertically (frames are
 * mirrored about their anchor, drawTile mirrors the module in place).
 */
public class Drawable
{
    /** skipped in texts (zero width, not drawn) */
    static char controlChar = '\u0001';

    // transform for the flags 0..3
    static final int[] TRANSFORMS = {0, 2, 1, 3};

    /** 1 = not shared (SpriteFactory) */
    int flags;

    int renderMode;
    int[][] palettes;
    int colourCount;
    int palette;
    int[] moduleW;
    int[] moduleH;
    byte[][] modulePixels;
    int[] moduleFill;
    Image[][] images;
    int[][] frameParts;
    int[] frameX;
    int[] frameY;
    int[] frameW;
    int[] frameH;
    int[][] animFrames;
    String charset = "";
    int lineHeight;
    int spaceWidth;
    int charSpacing;

    public Drawable()
    {
    }

    static int u8(byte[] d, int o)
    {
        return d[o] & 0xFF;
    }

    static int u16(byte[] d, int o)
    {
        return (d[o] & 0xFF) | (d[o + 1] & 0xFF) << 8;
    }

    static int s16(byte[] d, int o)
    {
        return (short) u16(d, o);
    }

    static int u32(byte[] d, int o)
    {
        return u16(d, o) | u16(d, o + 2) << 16;
    }

    /** Reads a sprite in the format described at the top of this file. */
    void load(byte[] d, int o)
    {
        renderMode = u8(d, o++);
        int count = u8(d, o++);
        colourCount = u16(d, o);
        o += 2;
        palettes = new int[count][colourCount];
        for (int p = 0; p < count; p++)
        {
            for (int c = 0; c < colourCount; c++, o += 4)
            {
                palettes[p][c] = u32(d, o);
            }
        }
        count = u16(d, o);
        o += 2;
        moduleW = new int[count];
        moduleH = new int[count];
        modulePixels = new byte[count][];
        moduleFill = new int[count];
        for (int m = 0; m < count; m++)
        {
            moduleW[m] = u16(d, o);
            moduleH[m] = u16(d, o + 2);
            int kind = u8(d, o + 4);
            o += 5;
            if (kind == 0)
            {
                moduleFill[m] = u8(d, o++);
            }
            else
            {
                modulePixels[m] = new byte[moduleW[m] * moduleH[m]];
                System.arraycopy(d, o, modulePixels[m], 0, modulePixels[m].length);
                o += modulePixels[m].length;
            }
        }
        images = new Image[palettes.length][count];
        count = u16(d, o);
        o += 2;
        short[] frames = new short[(d.length - o) / 2 + 1];
        frames[0] = (short) count;
        int n = 1;
        for (int f = 0; f < count; f++)
        {
            int parts = u16(d, o);
            o += 2;
            frames[n++] = (short) parts;
            for (int i = 0; i < parts * 3; i++, o += 2)
            {
                frames[n++] = (short) (i % 3 == 0 ? u16(d, o) : s16(d, o));
            }
        }
        setFrameData(frames);
        count = u16(d, o);
        o += 2;
        animFrames = new int[count][];
        for (int a = 0; a < count; a++)
        {
            animFrames[a] = new int[u16(d, o) * 4];
            o += 2;
            for (int i = 0; i < animFrames[a].length; i += 4, o += 8)
            {
                animFrames[a][i] = u16(d, o);
                animFrames[a][i + 1] = u16(d, o + 2);
                animFrames[a][i + 2] = s16(d, o + 4);
                animFrames[a][i + 3] = s16(d, o + 6);
            }
        }
        count = u16(d, o);
        o += 2;
        if (count > 0)
        {
            lineHeight = u8(d, o);
            spaceWidth = u8(d, o + 1);
            charSpacing = d[o + 2];
            o += 3;
            StringBuffer chars = new StringBuffer();
            for (int i = 0; i < count; i++, o += 2)
            {
                chars.append((char) u16(d, o));
            }
            charset = chars.toString();
        }
    }

    /** Replaces the frame table (layout at the top of this file). */
    void setFrameData(short[] d)
    {
        int count = d[0];
        frameParts = new int[count][];
        frameX = new int[count];
        frameY = new int[count];
        frameW = new int[count];
        frameH = new int[count];
        int o = 1;
        for (int f = 0; f < count; f++)
        {
            frameParts[f] = new int[d[o++] * 3];
            int x1 = Integer.MAX_VALUE;
            int y1 = Integer.MAX_VALUE;
            int x2 = Integer.MIN_VALUE;
            int y2 = Integer.MIN_VALUE;
            for (int i = 0; i < frameParts[f].length; i += 3)
            {
                int m = d[o++] & 0xFFFF;
                frameParts[f][i] = m;
                frameParts[f][i + 1] = d[o++];
                frameParts[f][i + 2] = d[o++];
                x1 = Math.min(x1, frameParts[f][i + 1]);
                y1 = Math.min(y1, frameParts[f][i + 2]);
                x2 = Math.max(x2, frameParts[f][i + 1] + moduleW[m]);
                y2 = Math.max(y2, frameParts[f][i + 2] + moduleH[m]);
            }
            if (frameParts[f].length > 0)
            {
                frameX[f] = x1;
                frameY[f] = y1;
                frameW[f] = x2 - x1;
                frameH[f] = y2 - y1;
            }
        }
    }

    /** Sets palette p from the colours in data (u32 0xAARRGGBB each, little-endian). */
    void setPaletteColours(int p, byte[] data)
    {
        if (p >= palettes.length)
        {
            int[][] grown = new int[p + 1][];
            System.arraycopy(palettes, 0, grown, 0, palettes.length);
            palettes = grown;
            Image[][] grownImages = new Image[p + 1][];
            System.arraycopy(images, 0, grownImages, 0, images.length);
            images = grownImages;
        }
        palettes[p] = new int[colourCount];
        for (int c = 0; c < colourCount && c * 4 + 3 < data.length; c++)
        {
            palettes[p][c] = u32(data, c * 4);
        }
        images[p] = new Image[moduleW.length];
    }

    /** Builds the images of modules firstModule..lastModule (-1: the last) in palette pal; with copyPalette >= 0 pal shares that palette's images. */
    void prepare(int pal, int firstModule, int lastModule, int copyPalette)
    {
        if (copyPalette >= 0)
        {
            images[pal] = images[copyPalette];
            return;
        }
        if (lastModule < 0)
        {
            lastModule = moduleW.length - 1;
        }
        for (int m = firstModule; m <= lastModule; m++)
        {
            moduleImage(pal, m);
        }
    }

    /** Drops the images and the data. */
    void release()
    {
        images = null;
        modulePixels = null;
        palettes = null;
        frameParts = null;
        animFrames = null;
    }

    int getRenderMode()
    {
        return renderMode;
    }

    // ---- palettes

    void setPalette(int p)
    {
        palette = p;
    }

    int getPalette()
    {
        return palette;
    }

    int getPaletteCount()
    {
        return palettes.length;
    }

    /** the palette drawn for pal: pal, or palette 0 when the sprite has no palette pal; -1 when it has none */
    int resolvePalette(int pal)
    {
        if (pal < palettes.length && palettes[pal] != null)
        {
            return pal;
        }
        return palettes.length > 0 && palettes[0] != null ? 0 : -1;
    }

    int colour(int pal, int index)
    {
        pal = resolvePalette(pal);
        if (pal < 0 || index >= palettes[pal].length)
        {
            return 0;
        }
        return palettes[pal][index];
    }

    Image moduleImage(int pal, int m)
    {
        pal = resolvePalette(pal);
        if (pal < 0 || modulePixels[m] == null || moduleW[m] == 0 || moduleH[m] == 0)
        {
            return null;
        }
        if (images[pal][m] == null)
        {
            int[] argb = new int[modulePixels[m].length];
            for (int i = 0; i < argb.length; i++)
            {
                argb[i] = colour(pal, modulePixels[m][i] & 0xFF);
            }
            images[pal][m] = Image.createRGBImage(argb, moduleW[m], moduleH[m], true);
        }
        return images[pal][m];
    }

    // ---- drawing

    /** Draws module m with its top-left corner at (x, y). */
    void drawTile(Graphics g, int m, int x, int y, int flags)
    {
        if (modulePixels[m] == null)
        {
            int c = colour(palette, moduleFill[m]);
            if ((c >>> 24) != 0)
            {
                int old = g.getColor();
                g.setColor(c & 0xFFFFFF);
                g.fillRect(x, y, moduleW[m], moduleH[m]);
                g.setColor(old);
            }
            return;
        }
        Image img = moduleImage(palette, m);
        if (img != null)
        {
            g.drawRegion(img, 0, 0, moduleW[m], moduleH[m], TRANSFORMS[flags & 3], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws frame f with its anchor at (x, y). */
    void drawFrame(Graphics g, int f, int x, int y, int flags)
    {
        int[] parts = frameParts[f];
        for (int i = 0; i < parts.length; i += 3)
        {
            int m = parts[i];
            int px = (flags & 1) != 0 ? x - parts[i + 1] - moduleW[m] : x + parts[i + 1];
            int py = (flags & 2) != 0 ? y - parts[i + 2] - moduleH[m] : y + parts[i + 2];
            drawTile(g, m, px, py, flags);
        }
    }

    // ---- geometry

    /** left edge of frame f relative to its anchor */
    int getFrameX(int f)
    {
        return frameX[f];
    }

    /** top edge of frame f relative to its anchor */
    int getFrameY(int f)
    {
        return frameY[f];
    }

    int getFrameWidth(int f)
    {
        return frameW[f];
    }

    int getFrameHeight(int f)
    {
        return frameH[f];
    }

    /** out = {left, top, right, bottom} of frame f drawn at (x, y) with flags */
    void getFrameRect(int[] out, int f, int x, int y, int flags)
    {
        int fx = (flags & 1) != 0 ? -frameX[f] - frameW[f] : frameX[f];
        int fy = (flags & 2) != 0 ? -frameY[f] - frameH[f] : frameY[f];
        out[0] = x + fx;
        out[1] = y + fy;
        out[2] = out[0] + frameW[f];
        out[3] = out[1] + frameH[f];
    }

    /** number of modules placed in frame f */
    int getModuleCount(int f)
    {
        return frameParts[f].length / 3;
    }

    /** out = {x, y, width, height} of the part-th module of frame f, relative to the anchor */
    void getModuleRect(int f, int part, int[] out, int flags)
    {
        int m = frameParts[f][part * 3];
        int dx = frameParts[f][part * 3 + 1];
        int dy = frameParts[f][part * 3 + 2];
        out[0] = (flags & 1) != 0 ? -dx - moduleW[m] : dx;
        out[1] = (flags & 2) != 0 ? -dy - moduleH[m] : dy;
        out[2] = moduleW[m];
        out[3] = moduleH[m];
    }

    // ---- animations (played by Board)

    int getAnimationCount()
    {
        return animFrames.length;
    }

    int getAnimFrameCount(int a)
    {
        return animFrames[a].length / 4;
    }

    /** the frame shown as the i-th frame of animation a */
    int getAnimFrame(int a, int i)
    {
        return animFrames[a][i * 4];
    }

    /** milliseconds the i-th frame of animation a is shown */
    int getAnimFrameTime(int a, int i)
    {
        return Math.max(1, animFrames[a][i * 4 + 1]);
    }

    int getAnimFrameOffsetX(int a, int i)
    {
        return animFrames[a][i * 4 + 2];
    }

    int getAnimFrameOffsetY(int a, int i)
    {
        return animFrames[a][i * 4 + 3];
    }

    // ---- font

    int charWidth(char c)
    {
        int i = charset.indexOf(c);
        if (c == controlChar || i < 0)
        {
            return c == ' ' && i < 0 ? spaceWidth : 0;
        }
        return moduleW[i] + charSpacing;
    }

    int stringWidth(String s, int start, int end)
    {
        int w = 0;
        for (int i = start; i < end; i++)
        {
            w += charWidth(s.charAt(i));
        }
        return w;
    }

    /**
     * Breaks s into lines no wider than width (at spaces where possible, always at '\n').
     * Returns {lineCount, start0, end0, start1, end1, ...} (end exclusive). height is the height of
     * the box the text goes in; lines that do not fit are still returned (callers page through them).
     */
    short[] wrapText(String s, int width, int height)
    {
        int len = s.length();
        short[] lines = new short[2 * len + 1];
        int count = 0;
        int start = 0;
        while (start < len)
        {
            int end = start;
            int lastSpace = -1;
            int w = 0;
            while (end < len && s.charAt(end) != '\n')
            {
                int cw = charWidth(s.charAt(end));
                if (w + cw > width && end > start)
                {
                    break;
                }
                if (s.charAt(end) == ' ')
                {
                    lastSpace = end;
                }
                w += cw;
                end++;
            }
            int next = end;
            if (end < len && (s.charAt(end) == '\n' || s.charAt(end) == ' '))
            {
                next = end + 1;
            }
            else if (end < len && lastSpace > start)
            {
                end = lastSpace;
                next = lastSpace + 1;
            }
            lines[1 + 2 * count] = (short) start;
            lines[2 + 2 * count] = (short) end;
            count++;
            start = next;
        }
        lines[0] = (short) count;
        short[] result = new short[1 + 2 * count];
        System.arraycopy(lines, 0, result, 0, result.length);
        return result;
    }

    /**
     * Draws count lines of s from line first on (lines from wrapText). The anchor (Graphics
     * LEFT/HCENTER/RIGHT, TOP/VCENTER/BOTTOM) places the block at (x, y) and aligns each line.
     */
    void drawWrapped(Graphics g, String s, short[] lines, int x, int y, int first, int count, int anchor)
    {
        int n = Math.min(count, lines[0] - first);
        if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0)
        {
            y -= n * lineHeight;
        }
        else if ((anchor & Graphics.VCENTER) != 0)
        {
            y -= n * lineHeight / 2;
        }
        for (int i = first; i < first + n; i++, y += lineHeight)
        {
            int start = lines[1 + 2 * i];
            int end = lines[2 + 2 * i];
            int cx = x;
            if ((anchor & Graphics.HCENTER) != 0)
            {
                cx -= stringWidth(s, start, end) / 2;
            }
            else if ((anchor & Graphics.RIGHT) != 0)
            {
                cx -= stringWidth(s, start, end);
            }
            for (int c = start; c < end; c++)
            {
                int m = charset.indexOf(s.charAt(c));
                if (m >= 0 && s.charAt(c) != controlChar)
                {
                    drawTile(g, m, cx, y, 0);
                }
                cx += charWidth(s.charAt(c));
            }
        }
    }

    /** drawWrapped in palette pal; the current palette is kept */
    void drawWrapped(Graphics g, String s, short[] lines, int x, int y, int first, int count, int anchor, int pal)
    {
        int old = palette;
        palette = pal;
        drawWrapped(g, s, lines, x, y, first, count, anchor);
        palette = old;
    }

    /** Draws s (lines broken at '\n') placed at (x, y) by the anchor. */
    void drawString(Graphics g, String s, int x, int y, int anchor)
    {
        short[] lines = wrapText(s, Integer.MAX_VALUE, 0);
        drawWrapped(g, s, lines, x, y, 0, lines[0], anchor);
    }
}
