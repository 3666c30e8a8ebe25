/*
 * Draws text one character at a time from a packed bitmap font. Each glyph pixel holds a small
 * level that maps to the main colour, the highlight colour or transparency. drawChar chooses one
 * of three paths from GameSettings flags: one drawLine call per pixel, an RGB buffer built by
 * buildGlyph, or images kept in a small cache that every instance shares. Until loaded is true,
 * each path draws nothing and returns 0. charWidth measures characters with the same space,
 * advance and control-character rules.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GlyphFont
{

    /**
     * Each new font takes the next value of the static counter, so ids start at 1 and differ per
     * instance; the id becomes part of the shared cache key.
     */
    public GlyphFont()
    {
        fontCount++;
        fontId = fontCount;
    }

    void setColor(int color)
    {
        // The alpha byte is forced to 0xff, so pixels built from this colour are opaque.
        this.color = 0xff000000 | color;
    }

    void setHighlightColor(int color)
    {
        // Once called, the highlight stays on: pixels with stored level 2 or more are then drawn
        // in this colour instead of skipped.
        highlightEnabled = true;
        highlightColor = 0xff000000 | color;
    }

    int drawChar(Graphics g, char ch, int x, int y)
    {
        // A space is never drawn; only its width is returned, taken from spaceWidthCustom when
        // advances are in use.
        if(ch == ' ')
            if(GameSettings.useGlyphAdvance)
                return spaceWidthCustom;
            else
                return spaceWidth;
        if(ch == Drawable.controlChar)
            return 0;
        // The cache path needs the global switch, a non-empty cache and a non-negative cacheKey;
        // otherwise pixelGlyphs picks between per-pixel and RGB-buffer drawing.
        if(GameSettings.glyphCacheOn && cacheSize > 0 && cacheKey >= 0)
            return drawCachedChar(g, ch, x, y);
        if(GameSettings.pixelGlyphs)
            return drawPixelChar(g, ch, x, y);
        else
            return drawPlainChar(g, ch, x, y);
    }

    void setCacheKey(int idx)
    {
        cacheKey = idx;
    }

    int drawCachedChar(Graphics g, char ch, int x, int y)
    {
        if(!loaded)
        {
            return 0;
        }
        int idx = indexOf(ch);
        if(idx == -1)
            return 0;
        byte w = glyphWidths[idx];
        int slot = cacheChars.indexOf(ch);
        // A slot matches only when it holds ch and its key equals cacheKey combined with this
        // font's id, e.g. cacheKey 3 and fontId 2 give 3 | 2 << 8 = 515.
        int cacheId = cacheKey | fontId << 8;
        // The same character can sit in several slots under keys of different fonts, so the search
        // goes on past a slot whose key does not match.
        if(slot >= 0 && cacheKeys[slot] != cacheId)
        {
            boolean notCached = true;
            while(slot >= 0 && slot < cacheSize)
            {
                slot = cacheChars.indexOf(ch, slot);
                if(slot < 0)
                    continue;
                if(cacheKeys[slot] == cacheId)
                {
                    notCached = false;
                    break;
                }
                slot++;
            }
            if(notCached)
                slot = -1;
        }
        if(slot < 0)
        {
            // On a miss the cursor moves round-robin and evicts the next slot, whatever it held;
            // its char and key are overwritten before its image is rebuilt.
            cacheCursor = (cacheCursor + 1) % cacheSize;
            StringBuffer s = new StringBuffer(cacheChars);
            s.setCharAt(cacheCursor, ch);
            cacheChars = s.toString();
            cacheKeys[cacheCursor] = cacheId;
            buildGlyph(idx, glyphPixels);
            try
            {
                glyphImages[cacheCursor] = ByteIo.createImage(glyphPixels, w, charHeight, true);
            }
            catch(Exception e) { }
            g.drawImage(glyphImages[cacheCursor], x, y, 0);
        } else
        {
            g.drawImage(glyphImages[slot], x, y, 0);
        }
        // Returns the pen advance, not the drawn width, when GameSettings.useGlyphAdvance is set.
        if(GameSettings.useGlyphAdvance)
            return glyphAdvance[idx];
        else
            return w;
    }

    int drawPlainChar(Graphics g, char ch, int x, int y)
    {
        if(!loaded)
        {
            return 0;
        }
        int idx = indexOf(ch);
        if(idx == -1)
            return 0;
        buildGlyph(idx, glyphPixels);
        byte w = glyphWidths[idx];
        ByteIo.drawRgb(g, glyphPixels, 0, w, x, y, w, charHeight, true);
        if(GameSettings.useGlyphAdvance)
            return glyphAdvance[idx];
        else
            return w;
    }

    int drawPixelChar(Graphics g, char ch, int x, int y)
    {
        if(!loaded)
        {
            return 0;
        }
        int idx = indexOf(ch);
        if(idx == -1)
            return 0;
        byte w = glyphWidths[idx];
        // Walks the glyph row by row: ix wraps back to x and y moves down each time w pixels of a
        // row are done.
        int pixelTotal = charHeight * w;
        int byteIndex = 0;
        int ix = x;
        // The caller's colour is saved and restored at the end, because each pixel is drawn by
        // changing the Graphics colour.
        int savedColor = g.getColor();
        g.setColor(color);
        for(int px = 0; px < pixelTotal; px++)
        {
            byteIndex = px >> pixelsPerByteShift;
            int pixShift = (px & pixelInByteMask) << bitShift;
            int pixVal = glyphBitmap[glyphOffsets[idx] + byteIndex] >> pixShift & levelMask;
            // Stored level 1 draws in the main colour, level 2 and above in the highlight, and
            // level 0 is left undrawn.
            if(--pixVal == 0)
            {
                g.drawLine(ix, y, ix, y);
            }
            else if(highlightEnabled && pixVal > 0)
            {
                g.setColor(highlightColor);
                g.drawLine(ix, y, ix, y);
                g.setColor(color);
            }
            ix++;
            if(ix - x >= w)
            {
                ix = x;
                y++;
            }
        }
        g.setColor(savedColor);
        if(GameSettings.useGlyphAdvance)
            return glyphAdvance[idx];
        else
            return w;
    }

     int getHeight()
    {
        return charHeight;
    }

     int charWidth(char ch)
    {
        if(ch == ' ')
            if(GameSettings.useGlyphAdvance)
                return spaceWidthCustom;
            else
                return spaceWidth;
        if(ch == Drawable.controlChar)
            return 0;
        int idx = indexOf(ch);
        if(idx == -1)
            return 0;
        // && binds tighter than ||, so letters always get 2 extra pixels, while digits get them
        // only when spacedDigits is set; e.g. 'A' of width 5 measures 7.
        if(GameSettings.spacedDigits && ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z')
            if(GameSettings.useGlyphAdvance)
                return glyphAdvance[idx] + 2;
            else
                return glyphWidths[idx] + 2;
        if(GameSettings.useGlyphAdvance)
            return glyphAdvance[idx];
        else
            return glyphWidths[idx];
    }

     int indexOf(char ch)
    {
        return charset.indexOf(ch);
    }

    /**
     * Unpacks glyph idx into pixels as one ARGB int per pixel in row-major order, from the last
     * pixel down to the first. Each byte holds 1 << pixelsPerByteShift pixels of 1 << bitShift
     * bits each. For example, with shift 2, mask 3, bitShift 1 and levelMask 3, pixel 6 is byte 1
     * of the glyph, bits 4-5. The array must hold at least charHeight times the glyph width.
     */
    void buildGlyph(int idx, int pixels[])
    {
        int sz = charHeight * glyphWidths[idx];
        int byteIndex = 0;
        if(pixels == null)
            pixels = new int[sz];
        for(int px = sz; --px >= 0;)
        {
            byteIndex = px >> pixelsPerByteShift;
            int shift = (px & pixelInByteMask) << bitShift;
            int level = glyphBitmap[glyphOffsets[idx] + byteIndex] >> shift & levelMask;
            if(--level == 0)
                pixels[px] = 0xf000000 | color;
            else
            if(highlightEnabled && level > 0)
                pixels[px] = 0xf000000 | highlightColor;
            else
                pixels[px] = 0;
        }

    }

    boolean loaded = false;
    int spaceWidth;
    byte glyphWidths[];
    byte glyphBitmap[];
    /**
     * Start of each glyph's bytes in glyphBitmap, indexed the same way as charset.
     */
    int glyphOffsets[];
    byte glyphAdvance[];
    int color;
    int highlightColor;
    boolean highlightEnabled;
    int charHeight;
    int pixelsPerByteShift;
    int pixelInByteMask;
    int levelMask;
    int bitShift;
    String charset;
    int cacheKey;
    /**
     * The cache fields are static, so all fonts share one cache of cacheSize images and tell their
     * entries apart by cacheKeys.
     */
    static int cacheSize;
    static int cacheCursor;
    static Image glyphImages[];
    static String cacheChars;
    static int cacheKeys[];
    int fontId;
    static int fontCount;
    /**
     * Scratch buffer that buildGlyph reuses for every glyph, so it must fit the largest glyph.
     */
    int glyphPixels[];
    byte spaceWidthCustom;

}
