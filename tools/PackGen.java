/*
 * PackGen: writes the game's resources (the packs /0, /1, /2 ... /EN, the sprite packs and the PNG files) from
 * the readable sources in src/main/data. Run by the pom in generate-resources; by hand:
 *
 *     java tools/PackGen.java src/main/data target/classes
 *
 * JDK only (java.awt draws the fonts and images, headless). A malformed source line stops the run with
 * "file:line: message" and exit code 1. A source that is absent, or holds no lines, gives empty entries
 * (see MINIMUM below).
 *
 * Every output named like a pack ("0", "9", "EN", "s03" ...) is a ByteIo pack, little-endian:
 *     i32 n, i32 offset[n + 1] (from the first data byte; offset[n] = data size), then the entries' data.
 *
 * Common to all sources: '#' starts a comment (in EN.txt write "\#" for a '#' in a text); blank lines are
 * ignored; numbers are decimal or 0x-hex and may be negative; colours are 0xAARRGGBB (alpha 0 = transparent).
 *
 * EN.txt -> /EN (entry c = text chunk c; ByteIo.loadTextPack)
 *     <id> <text>            id = chunk * 1024 + index; the text runs to the end of the line; escapes \n \\ \#;
 *                            "%0".."%9" are the arguments of ByteIo.formatText/formatTextArgs.
 *     A chunk is u16 count, then count x (u16 length, UTF-8 bytes). A chunk with texts holds all 1024 strings
 *     (the ones not given are empty); a chunk without texts is empty (count 0).
 *
 * tables.txt -> /9 (TableReader.readTable("/9", k))
 *     table <k>              starts entry k (entries not given: an empty table, 0 columns, 0 rows)
 *     types <t1> <t2> ...    one type per column: 32 or 4 = i32, 16 or 2 = s16, 8 = u8, 1 = s8
 *     row <v1> <v2> ...      one row, as many values as columns
 *     Entry: s16 0, s16 0, s16 columns, s16 rows, [rows > 0: columns x u8 type, u8 'H', the values by type].
 *
 * layouts.txt -> /8 (HudPainter.loadFrames / readFrame)
 *     layout <n>             starts entry n (37 layouts, 0..36; a layout not given is an empty entry)
 *     element <kind> <x> <y> <image> <p0> <p1> ...   u8 kind, s16 x, s16 y, u8 image, u8 count, count x s16 p
 *
 * sprites.txt -> the sprite packs (the Drawable format at the top of src/main/java/Drawable.java) and a few
 * entries made from sprites:
 *     sprite <pack> <entry> [<renderMode>]   starts a sprite, written as that entry of pack /<pack>
 *     copy <pack> <entry>        the sprite starts as a copy of an earlier one (modules, frames, animations;
 *                                not its palettes)
 *     palette <c0> <c1> ...      adds a palette; all palettes of a sprite have the same number of colours
 *     rect <w> <h> <c>           adds a module: a w x h rectangle of colour index c (module kind 0)
 *     diamond <w> <h> <c> [<e>]  adds a pixel module (kind 1): a filled iso diamond, edge colour e
 *     ellipse <w> <h> <c> [<e>]  adds a pixel module: a filled ellipse, edge colour e
 *     triangle <w> <h> <c> [<e>] adds a pixel module: a triangle, apex at the top middle, edge colour e
 *     pixels <w> <h>             adds a pixel module drawn by the next h lines "= <w characters>":
 *                                '.' = colour 0, '0'..'9' = 0..9, 'a'..'z' = 10..35
 *     frame [<m> <dx> <dy> ...]  adds a frame: module m with its top-left corner at (dx, dy) from the anchor
 *     frames <n> [<m> <dx> <dy> ...]   adds n such frames
 *     setframe <i> [<m> <dx> <dy> ...] replaces frame i (frames up to i are added empty as needed)
 *     mirror <first> <last>      adds mirror images (left-right about the anchor) of frames first..last
 *     anim <time> <f> ...        adds an animation: frames f shown time ms each; "f@dx,dy" also moves it
 *     anims <n> <time> <first>   adds n one-frame animations: animation i shows frame first + i
 *     setanim <i> <time> <f> ... replaces animation i (animations up to i are added empty as needed)
 *     font <family> <plain|bold> <size> <from>-<to> ...   makes the sprite a font: one pixel module per
 *                                character code from..to (java.awt glyphs; colour 1 = glyph, 2 = its outline);
 *                                must come before the sprite's other modules
 *     frametable <pack> <entry> <spritePack> <spriteEntry>   writes that sprite's frame table as a typed
 *                                short[] entry (u8 2, s16 frameCount, per frame s16 parts, parts x (m, dx, dy))
 *     colours <pack> <entry> <c0> <c1> ...   writes the colours as u32 each (Drawable.setPaletteColours palettes)
 *
 * catalogue.txt -> /10 entry 0 (SpriteFactory.parseTable) and /1 (entry i = the sprite of id i)
 *     <id> <name> <pack> <entry> <pool>   ids 0, 1, 2 ... in order (at most 68); the sprite must be defined
 *                                in sprites.txt; pool -1 = none. Entry: i32 count, then per sprite i32 id,
 *                                i32 entry, u8 name length, name, u8 path length, path (= pack), i32 pool.
 *
 * map.txt -> /6 (MapScreenController.loadMap): entry 0 = one u8 tile per cell, row by row; entry 1 = the
 * header u16 width, u16 height (in tiles)
 *     tile <character> <value>  what a character of the rows stands for
 *     row <characters>          one row of the map; all rows are equally long
 *
 * city.txt -> /7 entry 0 (BuildingGrid.loadBuildings): records u8 type, s16 0, s16 x, s16 y, u8 n, n x s16
 *     scroll <x> <y>                       type 1: the first scroll position
 *     building <type> <x> <y> <v> ...      types 2..7: Building.create(grid, x, y, type, values)
 *     marker <x> <y>                       type 9
 *
 * sounds.txt -> /5 (SoundManager.load: entry n = sound n) and /0 (the same entries, the sound archive)
 *     sound <n> <ms>             entry n: a silent WAV (8 kHz, 8-bit mono PCM) of ms milliseconds
 *
 * packs.txt -> plain entries
 *     entry <pack> <entry> <u8|s16|i32|shorts> <v> ...   the values little-endian; "shorts" is a typed
 *                                short[] entry (u8 2 first, ByteIo.readPackObject)
 *
 * images.txt -> PNG images (drawn with java.awt on a transparent w x h picture)
 *     image <pack> <entry> <w> <h>       starts a PNG written as that entry of pack /<pack>
 *     file <name> <w> <h>                starts a PNG written as the file /<name>
 *     fill <x> <y> <w> <h> <colour>      a filled rectangle
 *     gradient <x> <y> <w> <h> <top> <bottom>   a rectangle shading from top to bottom colour
 *     box <x> <y> <w> <h> <colour>       a rectangle outline
 *     oval <x> <y> <w> <h> <colour>      a filled ellipse
 *     line <x1> <y1> <x2> <y2> <colour>
 *     poly <colour> <x1> <y1> <x2> <y2> <x3> <y3> ...   a filled polygon
 *     text <x> <y> <size> <plain|bold> <colour> <left|center|right> <text>   baseline at y
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

public class PackGen {
    /** entries every pack gets at least (empty ones where no source gives them) */
    static final Object[] MINIMUM = {"0", 0, "1", 68, "2", 2, "3", 2, "4", 2, "5", 40, "6", 2, "7", 1, "8", 37,
            "9", 9, "10", 1, "12", 15, "EN", 16, "s03", 34};

    static final Map<String, TreeMap<Integer, byte[]>> packs = new TreeMap<>();
    static final Map<String, byte[]> files = new TreeMap<>();
    static final Map<String, Sprite> sprites = new HashMap<>();

    public static void main(String[] args) throws IOException {
        // Set before any java.awt class is used, so fonts and images draw without a display.
        System.setProperty("java.awt.headless", "true");
        Path src = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        // Order matters. sprites() must run before catalogue(), which looks its sprites up. Every
        // entry a source puts is reserved, so a later source that gives the same entry is reported
        // as given twice.
        try {
            texts(read(src, "EN.txt"));
            tables(read(src, "tables.txt"));
            layouts(read(src, "layouts.txt"));
            sprites(read(src, "sprites.txt"));
            catalogue(read(src, "catalogue.txt"));
            map(read(src, "map.txt"));
            city(read(src, "city.txt"));
            sounds(read(src, "sounds.txt"));
            raw(read(src, "packs.txt"));
            images(read(src, "images.txt"));
        } catch (Bad e) {
            System.err.println("PackGen: " + e.getMessage());
            System.exit(1);
        }
        for (int i = 0; i < MINIMUM.length; i += 2) {
            TreeMap<Integer, byte[]> p = pack((String) MINIMUM[i]);
            // Runs after all sources, so putIfAbsent never replaces a given entry. The gaps below
            // the highest entry also become empty entries. Chunks of /EN above the highest text id
            // get zero bytes, not a count.
            int n = Math.max((Integer) MINIMUM[i + 1], p.isEmpty() ? 0 : p.lastKey() + 1);
            for (int e = 0; e < n; e++) {
                // an empty entry; in /9 an empty table (s16 0, s16 0, 0 columns, 0 rows)
                p.putIfAbsent(e, new byte[MINIMUM[i].equals("9") ? 8 : 0]);
            }
        }
        Files.createDirectories(out);
        for (Map.Entry<String, TreeMap<Integer, byte[]>> p : packs.entrySet()) {
            // Pack entries go out in key order through packBytes.
            Files.write(out.resolve(p.getKey()), packBytes(p.getValue()));
        }
        // Written after the packs, so a file named like a pack replaces it.
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            Files.write(out.resolve(f.getKey()), f.getValue());
        }
        System.out.println("PackGen: " + packs.size() + " packs and " + files.size() + " files in " + out);
    }

    // ---- source lines

    static class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    /** a source line without its comment: words, and the rest of the line after each word */
    static class Line {
        final String where;
        final String text;
        final List<String> words = new ArrayList<>();
        final List<Integer> starts = new ArrayList<>();

        /**
         * Splits on spaces only; read() has already turned tabs into spaces and cut off the
         * comment. starts[i] is where word i begins, for rest().
         */
        Line(String where, String text) {
            this.where = where;
            this.text = text;
            for (int i = 0; i < text.length(); ) {
                while (i < text.length() && text.charAt(i) == ' ') {
                    i++;
                }
                if (i < text.length()) {
                    starts.add(i);
                    int j = text.indexOf(' ', i);
                    j = j < 0 ? text.length() : j;
                    words.add(text.substring(i, j));
                    i = j;
                }
            }
        }

        Bad bad(String message) {
            return new Bad(where + ": " + message);
        }

        int size() {
            return words.size();
        }

        String word(int i) {
            if (i >= words.size()) {
                throw bad("missing value " + (i + 1));
            }
            return words.get(i);
        }

        /** the text from word i to the end of the line */
        String rest(int i) {
            // A line with no word i gives "", so a text line with only an id holds an empty text.
            return i < words.size() ? text.substring(starts.get(i)) : "";
        }

        /**
         * The minus sign is taken off before the hex test, so -0x10 is -16, and 0X works as well
         * as 0x. A value beyond long is reported as not a number.
         */
        long number(int i) {
            String w = word(i);
            try {
                boolean minus = w.startsWith("-");
                String d = minus ? w.substring(1) : w;
                long v = d.startsWith("0x") || d.startsWith("0X") ? Long.parseLong(d.substring(2), 16) : Long.parseLong(d);
                return minus ? -v : v;
            } catch (NumberFormatException e) {
                throw bad("not a number: " + w);
            }
        }

        /**
         * The range is checked on the long, before the cast, so an accepted value never wraps
         * except where max is above Integer.MAX_VALUE.
         */
        int num(int i, long min, long max) {
            long v = number(i);
            if (v < min || v > max) {
                throw bad("value " + v + " out of range " + min + ".." + max);
            }
            return (int) v;
        }

        int num(int i) {
            return num(i, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }

        /**
         * Accepts 0x00000000..0xFFFFFFFF as a bit pattern: 0xFF000000 becomes -16777216, opaque
         * black.
         */
        int colour(int i) {
            return num(i, Integer.MIN_VALUE, 0xFFFFFFFFL);
        }

        /**
         * n counts the leading word too: count(3) is "copy <pack> <entry>".
         */
        void count(int n) {
            if (size() != n) {
                throw bad("expected " + (n - 1) + " values after '" + word(0) + "'");
            }
        }
    }

    /** the lines of a source (null when the file is absent or holds no lines) */
    static List<Line> read(Path dir, String name) throws IOException {
        Path file = dir.resolve(name);
        if (!Files.exists(file)) {
            System.out.println("PackGen: no " + file + ", its entries stay empty");
            return null;
        }
        List<Line> lines = new ArrayList<>();
        int n = 0;
        // n counts every line, blank and comment lines included, so the positions in messages
        // match the file.
        for (String s : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Stops at the first '#' that is not escaped.
                if (c == '#') {
                    break;
                }
                // A backslash and the next character are kept together, so "\#" reaches texts(),
                // which makes it '#'. A tab right after a backslash stays a tab.
                if (c == '\\' && i + 1 < s.length()) {
                    b.append(c).append(s.charAt(++i));
                } else {
                    b.append(c == '\t' ? ' ' : c);
                }
            }
            String t = b.toString().trim();
            if (!t.isEmpty()) {
                lines.add(new Line(name + ":" + n, t));
            }
        }
        // A file holding only comments and blank lines is treated like an absent one.
        if (lines.isEmpty()) {
            System.out.println("PackGen: " + file + " holds no lines, its entries stay empty");
            return null;
        }
        return lines;
    }

    // ---- binary helpers

    static class Out extends ByteArrayOutputStream {
        /**
         * ByteArrayOutputStream.write(int) keeps the low 8 bits, so -1 and 255 give the same byte.
         */
        Out u8(int v) {
            write(v);
            return this;
        }

        /**
         * Low byte first. Both -1 and 65535 give FF FF, which is why the s16 ranges run
         * -32768..65535.
         */
        Out s16(int v) {
            write(v);
            write(v >> 8);
            return this;
        }

        /**
         * Two s16 halves, little-endian: 0x01020304 gives 04 03 02 01.
         */
        Out i32(int v) {
            s16(v);
            return s16(v >> 16);
        }

        Out bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }
    }

    static TreeMap<Integer, byte[]> pack(String name) {
        return packs.computeIfAbsent(name, k -> new TreeMap<>());
    }

    static void put(Line l, String pack, int entry, byte[] data) {
        // The replacing put has already happened when this throws; the run stops anyway.
        if (pack(pack).put(entry, data) != null) {
            throw l.bad("entry " + entry + " of /" + pack + " given twice");
        }
    }

    static byte[] packBytes(TreeMap<Integer, byte[]> entries) {
        // Offsets count from the first data byte, and an entry not given has zero length. For
        // entries {0: 3 bytes, 2: 5 bytes}: n = 3, offsets 0, 3, 3, 8.
        int n = entries.isEmpty() ? 0 : entries.lastKey() + 1;
        Out head = new Out().i32(n);
        Out data = new Out();
        for (int e = 0; e < n; e++) {
            head.i32(data.size());
            data.bytes(entries.getOrDefault(e, new byte[0]));
        }
        head.i32(data.size());
        return head.bytes(data.toByteArray()).toByteArray();
    }

    // ---- EN.txt

    static void texts(List<Line> lines) {
        if (lines == null) {
            return;
        }
        TreeMap<Integer, String> texts = new TreeMap<>();
        for (Line l : lines) {
            // Ids up to 65535, so there are at most 64 chunks of 1024.
            int id = l.num(0, 0, 65535);
            String raw = l.rest(1);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < raw.length(); i++) {
                char c = raw.charAt(i);
                if (c == '\\') {
                    // A backslash at the end of the line is reported as an unknown escape.
                    char e = ++i < raw.length() ? raw.charAt(i) : ' ';
                    if (e == 'n') {
                        b.append('\n');
                    } else if (e == '\\' || e == '#') {
                        b.append(e);
                    } else {
                        throw l.bad("unknown escape \\" + e);
                    }
                } else {
                    b.append(c);
                }
            }
            if (texts.put(id, b.toString()) != null) {
                throw l.bad("text " + id + " given twice");
            }
        }
        // Id 2050 is chunk 2, index 2, giving 3 chunks. Chunk 1, with no ids from 1024 to 2047, is
        // written with count 0.
        int chunks = texts.isEmpty() ? 0 : (texts.lastKey() >> 10) + 1;
        for (int c = 0; c < chunks; c++) {
            Out o = new Out();
            if (texts.subMap(c << 10, (c + 1) << 10).isEmpty()) {
                o.s16(0);
            } else {
                o.s16(1024);
                for (int i = 0; i < 1024; i++) {
                    byte[] s = texts.getOrDefault((c << 10) + i, "").getBytes(StandardCharsets.UTF_8);
                    o.s16(s.length).bytes(s);
                }
            }
            pack("EN").put(c, o.toByteArray());
        }
    }

    // ---- tables.txt

    static void tables(List<Line> lines) {
        if (lines == null) {
            return;
        }
        Out rows = null;
        int[] types = null;
        int table = -1;
        int count = 0;
        Line start = null;
        for (Line l : lines) {
            switch (l.word(0)) {
                case "table":
                    l.count(2);
                    // Closes the table before; on the first 'table' there is none (table -1), and
                    // nothing is written.
                    endTable(start, table, types, count, rows);
                    start = l;
                    table = l.num(1, 0, 1000);
                    types = null;
                    count = 0;
                    rows = new Out();
                    break;
                case "types":
                    // 'types' comes once per table and never before the first 'table'.
                    if (table < 0 || types != null) {
                        throw l.bad("'types' belongs once after 'table'");
                    }
                    // "types" alone gives 0 columns; each row must then be a bare "row".
                    types = new int[l.size() - 1];
                    for (int i = 0; i < types.length; i++) {
                        types[i] = l.num(i + 1);
                        if (!Arrays.asList(32, 4, 16, 2, 8, 1).contains(types[i])) {
                            throw l.bad("unknown column type " + types[i]);
                        }
                    }
                    break;
                case "row":
                    if (types == null) {
                        throw l.bad("'row' before 'types'");
                    }
                    l.count(types.length + 1);
                    for (int i = 0; i < types.length; i++) {
                        int t = types[i];
                        if (t == 32 || t == 4) {
                            rows.i32(l.num(i + 1));
                        } else if (t == 16 || t == 2) {
                            // Signed and unsigned spellings both fit the same bits: -1 and 65535
                            // are the same s16, -1 and 255 the same u8.
                            rows.s16(l.num(i + 1, -32768, 65535));
                        } else {
                            rows.u8(l.num(i + 1, -128, 255));
                        }
                    }
                    count++;
                    break;
                default:
                    throw l.bad("unknown word '" + l.word(0) + "'");
            }
        }
        endTable(start, table, types, count, rows);
    }

    static void endTable(Line l, int table, int[] types, int count, Out rows) {
        if (table < 0) {
            return;
        }
        int columns = types == null ? 0 : types.length;
        Out o = new Out().s16(0).s16(0).s16(columns).s16(count);
        // Without rows only the header is written, even with types given: types 4 16 and no rows
        // give 0, 0, 2, 0.
        if (count > 0) {
            for (int t : types) {
                o.u8(t);
            }
            o.u8('H').bytes(rows.toByteArray());
        }
        // A table number given twice is reported at the second table's line.
        put(l, "9", table, o.toByteArray());
    }

    // ---- layouts.txt

    static void layouts(List<Line> lines) {
        if (lines == null) {
            return;
        }
        Out o = null;
        int layout = -1;
        Line start = null;
        for (Line l : lines) {
            if (l.word(0).equals("layout")) {
                l.count(2);
                // The layout before is stored when the next one starts, and is blamed on its own
                // 'layout' line.
                if (o != null) {
                    put(start, "8", layout, o.toByteArray());
                }
                start = l;
                layout = l.num(1, 0, 1000);
                o = new Out();
            } else if (l.word(0).equals("element")) {
                if (o == null) {
                    throw l.bad("'element' before 'layout'");
                }
                // 5 words are 'element' and its four fields. The parameter count is a u8, hence at
                // most 255.
                if (l.size() < 5 || l.size() > 5 + 255) {
                    throw l.bad("expected <kind> <x> <y> <image> and up to 255 parameters");
                }
                o.u8(l.num(1, 0, 255)).s16(l.num(2, -32768, 32767)).s16(l.num(3, -32768, 32767)).u8(l.num(4, 0, 255));
                o.u8(l.size() - 5);
                for (int i = 5; i < l.size(); i++) {
                    o.s16(l.num(i, -32768, 32767));
                }
            } else {
                throw l.bad("unknown word '" + l.word(0) + "'");
            }
        }
        if (o != null) {
            put(start, "8", layout, o.toByteArray());
        }
    }

    // ---- sprites.txt

    static class Sprite {
        int mode;
        List<int[]> palettes = new ArrayList<>();
        List<int[]> modules = new ArrayList<>(); // {w, h, kind, fill}
        List<byte[]> pixels = new ArrayList<>(); // kind 1: the colour indices
        List<int[]> frames = new ArrayList<>(); // (module, dx, dy) ...
        List<int[]> anims = new ArrayList<>(); // (frame, time, dx, dy) ...
        String chars = "";
        int lineHeight, spaceWidth, charSpacing;

        byte[] bytes() {
            // All palettes have as many colours as the first (checked in 'palette'). A sprite with
            // no palette is rejected before this is called.
            Out o = new Out().u8(mode).u8(palettes.size()).s16(palettes.isEmpty() ? 0 : palettes.get(0).length);
            for (int[] p : palettes) {
                for (int c : p) {
                    o.i32(c);
                }
            }
            o.s16(modules.size());
            for (int m = 0; m < modules.size(); m++) {
                int[] d = modules.get(m);
                o.s16(d[0]).s16(d[1]).u8(d[2]);
                // Kind 0 carries its one fill colour, kind 1 its w x h colour bytes.
                if (d[2] == 0) {
                    o.u8(d[3]);
                } else {
                    o.bytes(pixels.get(m));
                }
            }
            o.s16(frames.size());
            for (int[] f : frames) {
                // Parts are (module, dx, dy) triples; animation steps below are (frame, time, dx,
                // dy).
                o.s16(f.length / 3);
                for (int v : f) {
                    o.s16(v);
                }
            }
            o.s16(anims.size());
            for (int[] a : anims) {
                o.s16(a.length / 4);
                for (int v : a) {
                    o.s16(v);
                }
            }
            // A count of 0 means no font fields follow.
            o.s16(chars.length());
            if (chars.length() > 0) {
                o.u8(lineHeight).u8(spaceWidth).u8(charSpacing);
                for (int i = 0; i < chars.length(); i++) {
                    o.s16(chars.charAt(i));
                }
            }
            return o.toByteArray();
        }
    }

    /**
     * Finds only sprites from earlier lines of sprites.txt. Later sources find them all.
     */
    static Sprite sprite(Line l, String pack, int entry) {
        Sprite s = sprites.get(pack + "/" + entry);
        if (s == null) {
            throw l.bad("no sprite " + entry + " in pack " + pack + " (so far)");
        }
        return s;
    }

    static void sprites(List<Line> lines) {
        if (lines == null) {
            return;
        }
        Sprite s = null;
        for (int n = 0; n < lines.size(); n++) {
            Line l = lines.get(n);
            String w = l.word(0);
            // frametable and colours write their own entries, so they need no current sprite.
            if (!w.equals("sprite") && !w.equals("frametable") && !w.equals("colours") && s == null) {
                throw l.bad("'" + w + "' before 'sprite'");
            }
            switch (w) {
                case "sprite": {
                    if (l.size() != 3 && l.size() != 4) {
                        throw l.bad("expected sprite <pack> <entry> [<renderMode>]");
                    }
                    s = new Sprite();
                    s.mode = l.size() == 4 ? l.num(3, 0, 255) : 0;
                    int entry = l.num(2, 0, 65535);
                    if (sprites.put(l.word(1) + "/" + entry, s) != null) {
                        throw l.bad("sprite " + entry + " of pack " + l.word(1) + " given twice");
                    }
                    // Reserves the entry, so a later source giving it is reported as given twice.
                    // The sprite's bytes replace this at the end, past the check.
                    put(l, l.word(1), entry, new byte[0]);
                    break;
                }
                case "copy": {
                    l.count(3);
                    // The arrays are shared, not copied. No step changes one in place (mirror
                    // clones, setframe and setanim replace), so the copy leaves the earlier sprite
                    // as it was. Palettes are not taken: the copy needs its own.
                    Sprite c = sprite(l, l.word(1), l.num(2));
                    s.mode = c.mode;
                    s.modules.addAll(c.modules);
                    s.pixels.addAll(c.pixels);
                    s.frames.addAll(c.frames);
                    s.anims.addAll(c.anims);
                    break;
                }
                case "palette": {
                    int[] p = new int[l.size() - 1];
                    for (int i = 0; i < p.length; i++) {
                        p[i] = l.colour(i + 1);
                    }
                    // && binds before ||, so the colour count is compared only once a palette
                    // exists; the first palette sets it.
                    if (p.length == 0 || p.length > 256 || !s.palettes.isEmpty() && s.palettes.get(0).length != p.length) {
                        throw l.bad("a palette has 1..256 colours, as many as the sprite's first palette");
                    }
                    s.palettes.add(p);
                    break;
                }
                case "rect":
                    l.count(4);
                    s.modules.add(new int[] {l.num(1, 0, 65535), l.num(2, 0, 65535), 0, l.num(3, 0, 255)});
                    // null keeps pixels aligned with modules by index.
                    s.pixels.add(null);
                    break;
                case "diamond":
                case "ellipse":
                case "triangle": {
                    if (l.size() != 4 && l.size() != 5) {
                        throw l.bad("expected " + w + " <w> <h> <colour> [<edge colour>]");
                    }
                    int mw = l.num(1, 1, 2000);
                    int mh = l.num(2, 1, 2000);
                    int fill = l.num(3, 0, 255);
                    // Without an edge colour the whole shape is the fill colour.
                    int edge = l.size() == 5 ? l.num(4, 0, 255) : fill;
                    byte[] px = new byte[mw * mh];
                    for (int y = 0; y < mh; y++) {
                        for (int x = 0; x < mw; x++) {
                            if (inside(w, x, y, mw, mh)) {
                                // An inside pixel with any of its four neighbours outside, or off
                                // the module, is edge. A 3 x 3 diamond is a plus shape in which
                                // only the centre gets the fill colour.
                                boolean border = !inside(w, x - 1, y, mw, mh) || !inside(w, x + 1, y, mw, mh)
                                        || !inside(w, x, y - 1, mw, mh) || !inside(w, x, y + 1, mw, mh);
                                px[y * mw + x] = (byte) (border ? edge : fill);
                            }
                        }
                    }
                    addPixels(s, mw, mh, px);
                    break;
                }
                case "pixels": {
                    l.count(3);
                    int mw = l.num(1, 1, 2000);
                    int mh = l.num(2, 1, 2000);
                    byte[] px = new byte[mw * mh];
                    for (int y = 0; y < mh; y++) {
                        // Takes the next h lines itself, so the outer loop goes on after them.
                        // Running out of lines is reported on the 'pixels' line.
                        Line r = ++n < lines.size() ? lines.get(n) : l;
                        if (r == l || !r.word(0).equals("=") || r.size() != 2 || r.word(1).length() != mw) {
                            throw r.bad("expected a pixel row '= <" + mw + " characters>' (" + mh + " rows)");
                        }
                        for (int x = 0; x < mw; x++) {
                            char c = r.word(1).charAt(x);
                            // '.' and 0-9 and a-z give 0..35; capitals are rejected.
                            int v = c == '.' ? 0 : c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'z' ? c - 'a' + 10 : -1;
                            if (v < 0) {
                                throw r.bad("pixel character '" + c + "' is not . 0-9 a-z");
                            }
                            px[y * mw + x] = (byte) v;
                        }
                    }
                    addPixels(s, mw, mh, px);
                    break;
                }
                case "frame":
                    // A frame with no parts is allowed and is an empty frame.
                    s.frames.add(parts(l, 1, s));
                    break;
                case "frames": {
                    int count = l.num(1, 0, 4096);
                    int[] f = parts(l, 2, s);
                    for (int i = 0; i < count; i++) {
                        // The same array is added count times.
                        s.frames.add(f);
                    }
                    break;
                }
                case "setframe": {
                    int i = l.num(1, 0, 4096);
                    // Frames below i that do not exist yet are added empty.
                    while (s.frames.size() <= i) {
                        s.frames.add(new int[0]);
                    }
                    s.frames.set(i, parts(l, 2, s));
                    break;
                }
                case "mirror": {
                    l.count(3);
                    // On a sprite with no frames the range is 0..-1, so 'mirror' always fails. The
                    // mirrored frames go after all the existing ones, in the order first..last.
                    int last = l.num(2, 0, s.frames.size() - 1);
                    for (int i = l.num(1, 0, last); i <= last; i++) {
                        int[] f = s.frames.get(i).clone();
                        for (int p = 0; p < f.length; p += 3) {
                            // A part from dx to dx + w moves to -(dx + w)..-dx: dx 2 with a module
                            // 10 wide becomes -12.
                            f[p + 1] = -f[p + 1] - s.modules.get(f[p])[0];
                        }
                        s.frames.add(f);
                    }
                    break;
                }
                case "anim":
                    s.anims.add(anim(l, 1, s));
                    break;
                case "anims": {
                    l.count(4);
                    int count = l.num(1, 0, 4096);
                    int time = l.num(2, 0, 65535);
                    int first = l.num(3, 0, 65535);
                    for (int i = 0; i < count; i++) {
                        // Every frame used must exist already.
                        if (first + i >= s.frames.size()) {
                            throw l.bad("no frame " + (first + i));
                        }
                        s.anims.add(new int[] {first + i, time, 0, 0});
                    }
                    break;
                }
                case "setanim": {
                    int i = l.num(1, 0, 4096);
                    while (s.anims.size() <= i) {
                        s.anims.add(new int[0]);
                    }
                    s.anims.set(i, anim(l, 2, s));
                    break;
                }
                case "font":
                    font(l, s);
                    break;
                case "frametable": {
                    l.count(5);
                    // Writes the frames the sprite has at this line; frames added to it later are
                    // not in the table.
                    Sprite f = sprite(l, l.word(3), l.num(4));
                    Out o = new Out().u8(2).s16(f.frames.size());
                    for (int[] parts : f.frames) {
                        o.s16(parts.length / 3);
                        for (int v : parts) {
                            o.s16(v);
                        }
                    }
                    put(l, l.word(1), l.num(2, 0, 65535), o.toByteArray());
                    break;
                }
                case "colours": {
                    Out o = new Out();
                    // Values start at word 3; with none, the entry is empty.
                    for (int i = 3; i < l.size(); i++) {
                        o.i32(l.colour(i));
                    }
                    put(l, l.word(1), l.num(2, 0, 65535), o.toByteArray());
                    break;
                }
                default:
                    throw l.bad("unknown word '" + w + "'");
            }
        }
        // Runs after all lines, so copies and later frames are complete.
        for (Map.Entry<String, Sprite> e : sprites.entrySet()) {
            String[] key = e.getKey().split("/");
            Sprite sp = e.getValue();
            if (sp.palettes.isEmpty()) {
                throw new Bad("sprites.txt: sprite " + key[1] + " of pack " + key[0] + " has no palette");
            }
            for (int m = 0; m < sp.modules.size(); m++) {
                // Starts from the rect's fill colour, which is 0 for pixel modules.
                int top = sp.modules.get(m)[3];
                for (int i = 0; sp.pixels.get(m) != null && i < sp.pixels.get(m).length; i++) {
                    top = Math.max(top, sp.pixels.get(m)[i]);
                }
                if (top >= sp.palettes.get(0).length) {
                    throw new Bad("sprites.txt: sprite " + key[1] + " of pack " + key[0] + ", module " + m + ": colour " + top + " is not in its palettes");
                }
            }
            // Replaces the empty entry reserved on the 'sprite' line.
            pack(key[0]).put(Integer.parseInt(key[1]), sp.bytes());
        }
    }

    static boolean inside(String shape, int x, int y, int w, int h) {
        // Outside the module counts as outside the shape, so the border test treats the module's
        // edge as outside.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return false;
        }
        // Centre of the pixel grid with half-extents w/2 and h/2; dx and dy are used for the
        // ellipse only.
        double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
        double dx = (x - cx) / (w / 2.0), dy = (y - cy) / (h / 2.0);
        if (shape.equals("diamond")) {
            return Math.abs(x - cx) / (w / 2.0) + Math.abs(y - cy) / (h / 2.0) <= 1.0;
        }
        if (shape.equals("ellipse")) {
            return dx * dx + dy * dy <= 1.0;
        }
        // The half-width grows by row and reaches w/2 on the last row. For w = 4, h = 2: row 0
        // holds x = 1 and 2, row 1 all four.
        return Math.abs(x - cx) <= (y + 1) * w / (2.0 * h); // triangle
    }

    static void addPixels(Sprite s, int w, int h, byte[] px) {
        s.modules.add(new int[] {w, h, 1, 0});
        s.pixels.add(px);
    }

    static int[] parts(Line l, int from, Sprite s) {
        if ((l.size() - from) % 3 != 0) {
            throw l.bad("a frame part is <module> <dx> <dy>");
        }
        int[] f = new int[l.size() - from];
        for (int i = 0; i < f.length; i++) {
            // Module indices must exist already, so modules come before the frames that use them.
            f[i] = i % 3 == 0 ? l.num(from + i, 0, s.modules.size() - 1) : l.num(from + i, -32768, 32767);
        }
        return f;
    }

    static int[] anim(Line l, int from, Sprite s) {
        int time = l.num(from, 0, 65535);
        // "anim 100" with no frames gives an empty animation. Every step gets the same time.
        int[] a = new int[(l.size() - from - 1) * 4];
        for (int i = 0; i < a.length; i += 4) {
            String w = l.word(from + 1 + i / 4);
            // "3@-2,5" splits into 3, -2, 5. "3@2" gives two parts and is rejected below.
            String[] p = w.split("[@,]");
            try {
                a[i] = Integer.parseInt(p[0]);
                a[i + 1] = time;
                a[i + 2] = p.length == 3 ? Integer.parseInt(p[1]) : 0;
                a[i + 3] = p.length == 3 ? Integer.parseInt(p[2]) : 0;
            } catch (NumberFormatException e) {
                throw l.bad("an animation frame is <frame> or <frame>@<dx>,<dy>: " + w);
            }
            if (p.length != 1 && p.length != 3 || a[i] < 0 || a[i] >= s.frames.size()) {
                throw l.bad("bad animation frame " + w);
            }
        }
        return a;
    }

    /** glyph modules for the character codes given; colour 1 = glyph, 2 = outline */
    static void font(Line l, Sprite s) {
        // Must come first, so that glyph i is module i and matches chars at index i.
        if (!s.modules.isEmpty() || l.size() < 5) {
            throw l.bad("expected font <family> <plain|bold> <size> <from>-<to> ... before the sprite's modules");
        }
        StringBuilder chars = new StringBuilder();
        for (int i = 4; i < l.size(); i++) {
            // "65-90" is a range; "32" alone is one code.
            String[] r = l.word(i).split("-");
            try {
                int a = Integer.parseInt(r[0]);
                int b = r.length > 1 ? Integer.parseInt(r[1]) : a;
                for (int c = a; c <= b; c++) {
                    chars.append((char) c);
                }
            } catch (NumberFormatException e) {
                throw l.bad("a character range is <from>-<to> (decimal codes): " + l.word(i));
            }
        }
        Font f = new Font(l.word(1), style(l, 2), l.num(3, 4, 100));
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(f);
        // Two more pixels than the font: a one-pixel margin above and below for the outline. The
        // width below likewise gets 2, so it is at least 3.
        int h = fm.getAscent() + fm.getDescent() + 2;
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            int w = Math.max(1, fm.charWidth(c)) + 2;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setFont(f);
            g.setColor(Color.WHITE);
            // The baseline at 1 + ascent leaves the top and left margins free.
            g.drawString(String.valueOf(c), 1, 1 + fm.getAscent());
            g.dispose();
            byte[] px = new byte[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // With antialiasing off, pixels are all or nothing; more than half alpha
                    // counts as glyph.
                    if ((img.getRGB(x, y) >>> 24) > 127) {
                        px[y * w + x] = 1;
                    }
                }
            }
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Looks at the 3 x 3 neighbourhood, diagonals included. Only pixels that are 1
                    // count, so new outline pixels do not spread the outline.
                    for (int d = 0; d < 9 && px[y * w + x] == 0; d++) {
                        int nx = x + d % 3 - 1, ny = y + d / 3 - 1;
                        if (nx >= 0 && ny >= 0 && nx < w && ny < h && px[ny * w + nx] == 1) {
                            px[y * w + x] = 2;
                        }
                    }
                }
            }
            addPixels(s, w, h, px);
        }
        s.chars = chars.toString();
        s.lineHeight = h - 1;
        // The font's own space width, without the two margin pixels.
        s.spaceWidth = fm.charWidth(' ');
        s.charSpacing = -1;
    }

    static int style(Line l, int i) {
        if (l.word(i).equals("plain")) {
            return Font.PLAIN;
        }
        if (l.word(i).equals("bold")) {
            return Font.BOLD;
        }
        throw l.bad("style is plain or bold");
    }

    // ---- catalogue.txt

    static void catalogue(List<Line> lines) {
        if (lines == null) {
            return;
        }
        // The count is written first; with more than 68 lines the run stops before anything is
        // used.
        Out o = new Out().i32(lines.size());
        if (lines.size() > 68) {
            // Blamed on the 69th line.
            throw lines.get(68).bad("at most 68 sprite ids (SpriteFactory)");
        }
        for (int id = 0; id < lines.size(); id++) {
            Line l = lines.get(id);
            l.count(5);
            // Ids must equal the line's position: the third line is id 2.
            if (l.num(0) != id) {
                throw l.bad("expected sprite id " + id + " (ids go 0, 1, 2 ... in order)");
            }
            int entry = l.num(3, 0, 32767);
            Sprite s = sprite(l, l.word(2), entry);
            byte[] name = l.word(1).getBytes(StandardCharsets.US_ASCII);
            byte[] path = l.word(2).getBytes(StandardCharsets.US_ASCII);
            if (name.length > 127 || path.length > 127) {
                throw l.bad("name and pack are at most 127 characters");
            }
            // The pool ranges over -1..28.
            o.i32(id).i32(entry).u8(name.length).bytes(name).u8(path.length).bytes(path).i32(l.num(4, -1, 28));
            // The same bytes as the sprite's own entry, since sprites.txt is complete by now.
            put(l, "1", id, s.bytes());
        }
        // The whole table is blamed on the first line if /10 entry 0 is given twice.
        put(lines.get(0), "10", 0, o.toByteArray());
    }

    // ---- map.txt

    static void map(List<Line> lines) {
        if (lines == null) {
            return;
        }
        Map<Character, Integer> legend = new HashMap<>();
        Out tiles = new Out();
        int width = -1, height = 0;
        for (Line l : lines) {
            if (l.word(0).equals("tile")) {
                l.count(3);
                if (l.word(1).length() != 1) {
                    throw l.bad("a tile is one character");
                }
                // A character set again replaces its value, but only for rows after it.
                legend.put(l.word(1).charAt(0), l.num(2, 0, 255));
            } else if (l.word(0).equals("row")) {
                l.count(2);
                String r = l.word(1);
                // The first row sets the width for all.
                if (width >= 0 && r.length() != width) {
                    throw l.bad("row of " + r.length() + " tiles, the rows before have " + width);
                }
                width = r.length();
                for (int i = 0; i < r.length(); i++) {
                    Integer v = legend.get(r.charAt(i));
                    if (v == null) {
                        throw l.bad("tile '" + r.charAt(i) + "' is not in the legend");
                    }
                    tiles.u8(v);
                }
                height++;
            } else {
                throw l.bad("unknown word '" + l.word(0) + "'");
            }
        }
        put(lines.get(0), "6", 0, tiles.toByteArray());
        // No rows: width 0 (not -1), height 0 and an empty tile entry.
        put(lines.get(0), "6", 1, new Out().s16(Math.max(width, 0)).s16(height).toByteArray());
    }

    // ---- city.txt

    static void city(List<Line> lines) {
        if (lines == null) {
            return;
        }
        Out o = new Out();
        for (Line l : lines) {
            switch (l.word(0)) {
                case "scroll":
                    l.count(3);
                    // u8 0: no values follow.
                    o.u8(1).s16(0).s16(l.num(1, -32768, 32767)).s16(l.num(2, -32768, 32767)).u8(0);
                    break;
                case "marker":
                    l.count(3);
                    o.u8(9).s16(0).s16(l.num(1, -32768, 32767)).s16(l.num(2, -32768, 32767)).u8(0);
                    break;
                case "building":
                    if (l.size() < 6) {
                        throw l.bad("expected building <type> <x> <y> <sub type> <frame> ...");
                    }
                    // "building 3 10 20 1 0" gives u8 3, s16 0, s16 10, s16 20, u8 2, s16 1, s16
                    // 0.
                    o.u8(l.num(1, 2, 7)).s16(0).s16(l.num(2, -32768, 32767)).s16(l.num(3, -32768, 32767)).u8(l.size() - 4);
                    for (int i = 4; i < l.size(); i++) {
                        o.s16(l.num(i, -32768, 32767));
                    }
                    break;
                default:
                    throw l.bad("unknown word '" + l.word(0) + "'");
            }
        }
        put(lines.get(0), "7", 0, o.toByteArray());
    }

    // ---- sounds.txt

    static void sounds(List<Line> lines) {
        if (lines == null) {
            return;
        }
        for (Line l : lines) {
            if (!l.word(0).equals("sound")) {
                throw l.bad("unknown word '" + l.word(0) + "'");
            }
            l.count(3);
            // 8 samples per ms at 8000 Hz, one byte each: 250 ms gives 2000 bytes.
            int samples = l.num(2, 1, 60000) * 8;
            Out o = new Out();
            // The RIFF size is the file length minus 8: 36 header bytes after it plus the data.
            o.bytes("RIFF".getBytes(StandardCharsets.US_ASCII)).i32(36 + samples);
            // fmt: 16 bytes, PCM (1), mono (1), 8000 Hz, 8000 bytes/s, 1-byte blocks, 8 bits.
            o.bytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).i32(16).s16(1).s16(1).i32(8000).i32(8000).s16(1).s16(8);
            o.bytes("data".getBytes(StandardCharsets.US_ASCII)).i32(samples);
            byte[] silence = new byte[samples];
            // 8-bit PCM is unsigned; 0x80 is the zero line.
            Arrays.fill(silence, (byte) 0x80);
            byte[] wav = o.bytes(silence).toByteArray();
            put(l, "5", l.num(1, 0, 1000), wav);
            // The same bytes go into /0, the same entry number in both packs.
            put(l, "0", l.num(1, 0, 1000), wav);
        }
    }

    // ---- packs.txt

    static void raw(List<Line> lines) {
        if (lines == null) {
            return;
        }
        for (Line l : lines) {
            if (!l.word(0).equals("entry") || l.size() < 4) {
                throw l.bad("expected entry <pack> <entry> <u8|s16|i32|shorts> <values>");
            }
            Out o = new Out();
            String type = l.word(3);
            if (type.equals("shorts")) {
                // The u8 2 marker comes before the values; "entry p e shorts" alone is just the
                // marker.
                o.u8(2);
            }
            for (int i = 4; i < l.size(); i++) {
                switch (type) {
                    case "u8":
                        o.u8(l.num(i, -128, 255));
                        break;
                    case "s16":
                    case "shorts":
                        o.s16(l.num(i, -32768, 65535));
                        break;
                    case "i32":
                        // Takes the colour range, so 0x-hex up to 0xFFFFFFFF is kept as its bit
                        // pattern.
                        o.i32(l.colour(i));
                        break;
                    default:
                        throw l.bad("type is u8, s16, i32 or shorts");
                }
            }
            put(l, l.word(1), l.num(2, 0, 65535), o.toByteArray());
        }
    }

    // ---- images.txt

    static void images(List<Line> lines) throws IOException {
        if (lines == null) {
            return;
        }
        BufferedImage img = null;
        Graphics2D g = null;
        Line start = null;
        for (Line l : lines) {
            String w = l.word(0);
            if (w.equals("image") || w.equals("file")) {
                // The image before is saved when the next starts, and is blamed on its own start
                // line.
                savePng(start, img);
                start = l;
                l.count(w.equals("image") ? 5 : 4);
                int at = w.equals("image") ? 3 : 2;
                img = new BufferedImage(l.num(at, 1, 4096), l.num(at + 1, 1, 4096), BufferedImage.TYPE_INT_ARGB);
                g = img.createGraphics();
                continue;
            }
            if (g == null) {
                throw l.bad("'" + w + "' before 'image' or 'file'");
            }
            switch (w) {
                case "fill":
                    l.count(6);
                    // The top byte is alpha, so 0x00RRGGBB draws nothing.
                    g.setColor(new Color(l.colour(5), true));
                    g.fillRect(l.num(1), l.num(2), l.num(3), l.num(4));
                    break;
                case "box":
                    l.count(6);
                    g.setColor(new Color(l.colour(5), true));
                    // drawRect covers w + 1 by h + 1 pixels; the -1 makes the outline exactly w x
                    // h.
                    g.drawRect(l.num(1), l.num(2), l.num(3) - 1, l.num(4) - 1);
                    break;
                case "oval":
                    l.count(6);
                    g.setColor(new Color(l.colour(5), true));
                    g.fillOval(l.num(1), l.num(2), l.num(3), l.num(4));
                    break;
                case "gradient": {
                    l.count(7);
                    Color a = new Color(l.colour(5), true), b = new Color(l.colour(6), true);
                    int h = l.num(4, 1, 4096);
                    for (int y = 0; y < h; y++) {
                        // h == 1 avoids dividing by zero. The first row is the top colour and the
                        // last the bottom one.
                        float t = h == 1 ? 0 : y / (float) (h - 1);
                        g.setColor(new Color(mix(a.getRed(), b.getRed(), t), mix(a.getGreen(), b.getGreen(), t),
                                mix(a.getBlue(), b.getBlue(), t), mix(a.getAlpha(), b.getAlpha(), t)));
                        g.fillRect(l.num(1), l.num(2) + y, l.num(3), 1);
                    }
                    break;
                }
                case "line":
                    l.count(6);
                    g.setColor(new Color(l.colour(5), true));
                    g.drawLine(l.num(1), l.num(2), l.num(3), l.num(4));
                    break;
                case "poly": {
                    if (l.size() < 8 || l.size() % 2 != 0) {
                        throw l.bad("expected poly <colour> and 3 or more points");
                    }
                    // Word 0 and the colour, then pairs: 8 or more words and an even count give 3
                    // or more points.
                    int n = (l.size() - 2) / 2;
                    int[] xs = new int[n], ys = new int[n];
                    for (int i = 0; i < n; i++) {
                        xs[i] = l.num(2 + 2 * i);
                        ys[i] = l.num(3 + 2 * i);
                    }
                    g.setColor(new Color(l.colour(1), true));
                    g.fillPolygon(xs, ys, n);
                    break;
                }
                case "text": {
                    if (l.size() < 8) {
                        throw l.bad("expected text <x> <y> <size> <plain|bold> <colour> <left|center|right> <text>");
                    }
                    // Runs from word 7 to the end of the line, inner spaces included.
                    String s = l.rest(7);
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    g.setFont(new Font("SansSerif", style(l, 4), l.num(3, 4, 200)));
                    g.setColor(new Color(l.colour(5), true));
                    int tw = g.getFontMetrics().stringWidth(s);
                    int x = l.num(1);
                    switch (l.word(6)) {
                        case "left":
                            break;
                        case "center":
                            // Text is centred on x by half its measured width.
                            x -= tw / 2;
                            break;
                        case "right":
                            x -= tw;
                            break;
                        default:
                            throw l.bad("anchor is left, center or right");
                    }
                    g.drawString(s, x, l.num(2));
                    break;
                }
                default:
                    throw l.bad("unknown word '" + w + "'");
            }
        }
        savePng(start, img);
    }

    static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    static void savePng(Line l, BufferedImage img) throws IOException {
        if (img == null) {
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // Pack images go through put; files have their own map and their own duplicate check.
        if (l.word(0).equals("image")) {
            put(l, l.word(1), l.num(2, 0, 65535), png.toByteArray());
        } else if (files.put(l.word(1), png.toByteArray()) != null) {
            throw l.bad("file " + l.word(1) + " given twice");
        }
    }
}
