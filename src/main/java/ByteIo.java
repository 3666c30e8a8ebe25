/*
 * ByteIo: the engine base of GameCanvasScreen: frame loop and lifecycle, packs, texts, RMS records,
 * byte codecs, random numbers, drawing on the back buffer, logging and the game side of in-app purchases.
 *
 * Data formats (every multi-byte number is little-endian: low byte first):
 *
 * Pack file (a resource such as "/9"; opened with openResource and its other names, one at a time):
 *   i32 n                  number of entries
 *   i32 offset[n + 1]      where entry i starts, counted from the first byte after this table;
 *                          offset[n] is the size of the data, so entry i is offset[i] .. offset[i + 1] - 1
 *   data                   the entries, one after another
 *
 * Typed entry (read with readPackObject): u8 element size, then the elements up to the end of the entry:
 *   1 = byte[], 2 = short[], 4 = int[] (element count = (entry length - 1) / element size)
 *
 * Text pack ("/EN"): a pack whose entry c is text chunk c; string id = c * 1024 + index in the chunk.
 *   A chunk is: u16 count, then count strings, each u16 byte length + that many bytes of UTF-8.
 *   Placeholders: "%0" .. "%9" stand for argument 0 .. 9 (formatTextArgs); the one-argument forms
 *   (formatText, format, formatString, replaceParam, replaceArg) fill "%0". A '%' not followed by the
 *   digit of a given argument stays as it is.
 *
 * RMS: one record store per name, holding one record (record 1) with the bytes given to saveRecord.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

abstract class ByteIo extends BaseGameCanvas implements VolumeControl, Runnable {
    static MIDlet midlet;

    /** the back buffer's Graphics; every drawing goes through it, under all these names */
    static Graphics graphics, mainGraphics, screenGraphics, offscreenGraphics, spriteGraphics, frameGraphics, effectGraphics;

    /** true while the frame loop runs (also the condition of PollLoop) */
    static boolean running;

    /** true between pauseGame and resumeGame */
    static boolean suspended;

    /** set when the system shows the canvas again (showNotify) until the game resumes */
    static boolean resumePending;

    /** target length of a frame in ms */
    static int frameDelay = 60;

    /** ms since the previous frame (the same value under three names) */
    static int frameTime, frameDelta, elapsedTime;

    /** the time in ms at the start of the current frame */
    static long lastTickMillis = System.currentTimeMillis();

    /** pointer position now and at the previous pointer event */
    static int pointerX, pointerY, previousX, previousY;

    private Display display;

    /** the rectangle put on the screen at the end of this frame (markDirty) */
    private static int repaintX, repaintY, repaintW, repaintH;

    private static boolean frameSlept;

    private static byte[] packData;

    /** loaded text chunks: textChunks[c][i] is string c * 1024 + i */
    private static String[][] textChunks = new String[0][];

    private static Random random = new Random();

    /** the current in-app purchase entry, {slot, state}: see loadIapData; null when none */
    private static int[] iapEntry;

    ByteIo(Object midlet, Object display) {
        ByteIo.midlet = (MIDlet) midlet;
        this.display = (Display) display;
        // All these names hold the same Graphics object: a clip, colour or translation set through
        // one holds for all of them.
        ByteIo.graphics = ByteIo.mainGraphics = ByteIo.screenGraphics = ByteIo.offscreenGraphics = ByteIo.spriteGraphics = ByteIo.frameGraphics = ByteIo.effectGraphics = this.backBuffer.getGraphics();
    }

    /** the game's frame: logic, then drawing into the back buffer */
    abstract void updateFrame();

    // ---- lifecycle and frame loop ----

    public void initGame() {
        setFullScreenMode(true);
        this.display.setCurrent(this);
        // Set before the thread starts, or run would see false and end at once.
        ByteIo.running = true;
        // Restarted here so the first frame's delta does not include the loading time.
        ByteIo.lastTickMillis = System.currentTimeMillis();
        new Thread(this).start();
    }

    public void run() {
        while (ByteIo.running) {
            long now = System.currentTimeMillis();
            ByteIo.frameTime = ByteIo.frameDelta = ByteIo.elapsedTime = (int) (now - ByteIo.lastTickMillis);
            ByteIo.lastTickMillis = now;
            // Cleared each frame so updateFrame may call sleepFrame itself with its own length;
            // the loop then does not sleep a second time.
            ByteIo.frameSlept = false;
            // The whole screen is the default; updateFrame may narrow it with markDirty. The call
            // must come before updateFrame or that choice would be overwritten.
            ByteIo.markDirty(0, 0, BaseGameCanvas.screenWidth, BaseGameCanvas.screenHeight);
            updateFrame();
            repaint(ByteIo.repaintX, ByteIo.repaintY, ByteIo.repaintW, ByteIo.repaintH);
            // Returns only after the pending paint is done, so the next updateFrame does not draw
            // into the back buffer while it is still being put on the screen.
            serviceRepaints();
            if (!ByteIo.frameSlept) {
                ByteIo.sleepFrame(ByteIo.frameDelay);
            }
        }
    }

    /** sleeps until ms have passed since the start of the frame */
    static void sleepFrame(int ms) {
        ByteIo.frameSlept = true;
        // The wait is measured from the start of the frame, so updateFrame and the repaint count
        // against it. With frameDelay 60, a frame that took 45 ms sleeps 15 ms. One that took 80
        // ms still sleeps 1 ms, so other threads get a turn.
        long wait = ms - (System.currentTimeMillis() - ByteIo.lastTickMillis);
        try {
            Thread.sleep(wait > 1 ? wait : 1);
        } catch (InterruptedException e) {
        }
    }

    /** puts only this rectangle on the screen at the end of this frame */
    static void markDirty(int x, int y, int w, int h) {
        ByteIo.repaintX = x;
        ByteIo.repaintY = y;
        ByteIo.repaintW = w;
        ByteIo.repaintH = h;
    }

    public void pauseGame() {
        ByteIo.suspended = true;
    }

    public void resumeGame() {
        ByteIo.suspended = false;
        ByteIo.resumePending = false;
        // Restarting the frame clock keeps the paused time out of the next frame's delta.
        ByteIo.lastTickMillis = System.currentTimeMillis();
    }

    protected void hideNotify() {
        // Only a running game is paused. showNotify does not resume; it only sets resumePending,
        // and the game calls resumeGame itself.
        if (ByteIo.running) pauseGame();
    }

    protected void showNotify() {
        ByteIo.resumePending = true;
    }

    public void close() {
        ByteIo.running = false;
    }

    /** PollLoop's once-a-second call. No caller relies on an effect of it, so it does nothing. */
    static void poll() {
    }

    static long currentTime() {
        return System.currentTimeMillis();
    }

    static int getScreenWidth() {
        return BaseGameCanvas.screenWidth;
    }

    static int getScreenHeight() {
        return BaseGameCanvas.screenHeight;
    }

    /** called once after the icon sprite is loaded; nothing reads a state back, so it does nothing */
    static void setLoadingState(boolean loading, int keyCode, int mappedKeyCode) {
    }

    /** called while a HUD element is drawn and a quest hint is pending; nothing reads an effect back */
    static void showHint(int effect) {
    }

    /** called while a HUD element is drawn and a quest is finished; nothing reads an effect back */
    static void notifyEvent(int effect) {
    }

    /** "Yes" on the leave question of the shop, after the caller saved: the game ends */
    static void leaveShop() {
        // Stops the frame loop before the MIDlet reports itself destroyed.
        ByteIo.running = false;
        ByteIo.midlet.notifyDestroyed();
    }

    static String getRedirectUrl() {
        return ByteIo.midlet.getAppProperty("URL-SUPPORT");
    }

    /** option n of the SMS billing profile (SmsPayment.configValues) as a number */
    static int readOption(int n) {
        // The option must be a decimal integer, or Integer.parseInt throws NumberFormatException.
        return Integer.parseInt(SmsPayment.configValues[n]);
    }

    public void volumeUp(int step) {
        increaseVolume(step);
    }

    public void volumeDown(int step) {
        decreaseVolume(step);
    }

    // ---- pointer ----

    protected void pointerPressed(int x, int y) {
        // previous equals current after a press, so the first drag starts from a zero move.
        ByteIo.previousX = ByteIo.pointerX = x;
        ByteIo.previousY = ByteIo.pointerY = y;
    }

    protected void pointerDragged(int x, int y) {
        // The old position must be saved before it is overwritten.
        ByteIo.previousX = ByteIo.pointerX;
        ByteIo.previousY = ByteIo.pointerY;
        ByteIo.pointerX = x;
        ByteIo.pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        // A release counts as a last drag, so previousX/Y keep the position before it.
        pointerDragged(x, y);
    }

    /** true if the pointer is inside the rectangle (x, y, w, h); event is the caller's pointer phase */
    static boolean hitTest(int event, int x, int y, int w, int h) {
        // The left and top edges are inside, the right and bottom edges are not.
        return ByteIo.pointerX >= x && ByteIo.pointerX < x + w && ByteIo.pointerY >= y && ByteIo.pointerY < y + h;
    }

    // ---- packs ----

    static void openResource(String name) {
        // Replaces whatever pack was open; entries are read from this one until the next open or
        // close.
        ByteIo.packData = ByteIo.readFile(name);
    }

    /** the math tables (entries first..last of the pack): no code reads them, so the pack is only opened */
    static void openResource(String name, int first, int last) {
        ByteIo.openResource(name);
    }

    static void openPack(String name) {
        ByteIo.openResource(name);
    }

    static void openArchive(String name) {
        ByteIo.openResource(name);
    }

    static void loadResource(String name) {
        ByteIo.openResource(name);
    }

    static void loadArchive(String name) {
        ByteIo.openResource(name);
    }

    static byte[] readBytes(int index) {
        return ByteIo.entry(ByteIo.packData, index);
    }

    static byte[] readResource(int index) {
        return ByteIo.readBytes(index);
    }

    static byte[] readPackEntry(int index) {
        return ByteIo.readBytes(index);
    }

    static byte[] readEntry(int index) {
        return ByteIo.readBytes(index);
    }

    static byte[] readBlock(int index) {
        return ByteIo.readBytes(index);
    }

    /** a typed entry as byte[], short[] or int[] */
    static Object readPackObject(int index) {
        byte[] data = ByteIo.readBytes(index);
        int size = data[0];
        // An entry of 9 bytes with element size 2 holds (9 - 1) / 2 = 4 shorts.
        int count = (data.length - 1) / size;
        if (size == 1) {
            byte[] bytes = new byte[count];
            System.arraycopy(data, 1, bytes, 0, count);
            return bytes;
        }
        if (size == 2) {
            short[] shorts = new short[count];
            for (int i = 0; i < count; i++) {
                shorts[i] = ByteIo.readShort(data, 1 + i * 2);
            }
            return shorts;
        }
        // Any element size other than 1 or 2 is read as int[].
        int[] ints = new int[count];
        for (int i = 0; i < count; i++) {
            ints[i] = ByteIo.readInt(data, 1 + i * 4);
        }
        return ints;
    }

    static void closeResource() {
        ByteIo.packData = null;
    }

    static void closePack() {
        ByteIo.closeResource();
    }

    static void closeArchive() {
        ByteIo.closeResource();
    }

    private static byte[] readFile(String name) {
        try {
            InputStream in = ByteIo.class.getResourceAsStream(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream. A missing resource makes
            // getResourceAsStream return null; the call on it throws, which is logged below and
            // gives null.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            ByteIo.logError("ByteIo: cannot read " + name + ": " + e);
            return null;
        }
    }

    private static byte[] entry(byte[] pack, int index) {
        // The offset table starts at byte 4, so entry i's start is at byte 4 + 4i and its end (the
        // next start) at 8 + 4i. The data starts after n + 1 offsets, at 4 + (n + 1) * 4 = 8 + 4n.
        // With n = 3 the table fills bytes 4..19 and entry offsets count from byte 20.
        int start = ByteIo.readInt(pack, 4 + index * 4);
        int end = ByteIo.readInt(pack, 8 + index * 4);
        int dataStart = 8 + ByteIo.readInt(pack, 0) * 4;
        byte[] data = new byte[end - start];
        System.arraycopy(pack, dataStart + start, data, 0, data.length);
        return data;
    }

    // ---- texts ----

    static void loadTextPack(String pack, int chunk) {
        // The whole text pack is read on every call, but only the asked-for chunk is kept.
        byte[] data = ByteIo.entry(ByteIo.readFile(pack), chunk);
        // readShort is signed; the mask allows counts and lengths up to 65535.
        String[] strings = new String[ByteIo.readShort(data, 0) & 0xFFFF];
        int pos = 2;
        try {
            for (int i = 0; i < strings.length; i++) {
                int length = ByteIo.readShort(data, pos) & 0xFFFF;
                // length is a count of UTF-8 bytes, not of characters.
                strings[i] = new String(data, pos + 2, length, "UTF-8");
                pos += 2 + length;
            }
        } catch (java.io.UnsupportedEncodingException e) {
            ByteIo.logError("ByteIo.loadTextPack: " + e);
        }
        // Grows the table to chunk + 1 and keeps the chunks loaded before. Chunks skipped in
        // between stay null, and getText returns null for them.
        if (chunk >= ByteIo.textChunks.length) {
            String[][] chunks = new String[chunk + 1][];
            System.arraycopy(ByteIo.textChunks, 0, chunks, 0, ByteIo.textChunks.length);
            ByteIo.textChunks = chunks;
        }
        ByteIo.textChunks[chunk] = strings;
    }

    /** string id & 1023 of chunk id >> 10, or null when that chunk isn't loaded */
    static String getText(int id) {
        // id 2053 is chunk 2053 >> 10 = 2, index 2053 & 1023 = 5.
        int chunk = id >> 10;
        if (chunk >= ByteIo.textChunks.length || ByteIo.textChunks[chunk] == null) {
            return null;
        }
        return ByteIo.textChunks[chunk][id & 1023];
    }

    /** replaces each "%i" by args[i] */
    static String formatTextArgs(String text, String[] args) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            // Only one digit is read after '%', so "%12" is argument 1 followed by '2'.
            // Character.digit gives -1 for a non-digit, which keeps the '%'. Example: "%0 of %1"
            // with args {"3"} gives "3 of %1".
            int arg = i + 1 < text.length() ? Character.digit(text.charAt(i + 1), 10) : -1;
            if (text.charAt(i) == '%' && arg >= 0 && arg < args.length) {
                out.append(args[arg]);
                // Skips the digit that was just replaced.
                i++;
            } else {
                out.append(text.charAt(i));
            }
        }
        return out.toString();
    }

    static String formatText(String text, String arg) {
        return ByteIo.formatTextArgs(text, new String[] { arg });
    }

    static String format(String text, String arg) {
        return ByteIo.formatText(text, arg);
    }

    static String formatString(String text, String arg) {
        return ByteIo.formatText(text, arg);
    }

    static String replaceParam(String text, String arg) {
        return ByteIo.formatText(text, arg);
    }

    static String replaceArg(String text, String arg) {
        return ByteIo.formatText(text, arg);
    }

    // ---- RMS ----

    /** the record of the store, or null if there is none */
    static byte[] loadRecord(String store) {
        try {
            // false: loading never creates the store. A missing store is the normal case before
            // the first save and is not logged.
            RecordStore rs = RecordStore.openRecordStore(store, false);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (Exception e) {
            ByteIo.logError("ByteIo.loadRecord " + store + ": " + e);
            return null;
        }
    }

    /** makes data the one record of the store */
    static void saveRecord(String store, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, true);
            // In a new store addRecord gives the record id 1, which loadRecord and setRecord
            // expect.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            ByteIo.logError("ByteIo.saveRecord " + store + ": " + e);
        } finally {
            // The store is closed even when the write failed.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    ByteIo.logError("ByteIo.saveRecord " + store + ": " + e);
                }
            }
        }
    }

    // ---- byte codecs (little-endian); the write forms return the offset after the value ----

    static int readInt(byte[] b, int off) {
        // Each byte is masked so its sign does not spread into the higher bytes. Bytes 0x34 0x12
        // 0x00 0x00 give 0x1234.
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    static short readShort(byte[] b, int off) {
        // The result is signed; callers that need 0..65535 mask it with 0xFFFF.
        return (short) ((b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8);
    }

    static byte readByte(byte[] b, int off) {
        return b[off];
    }

    static long readLong(byte[] b, int off) {
        // The low half is masked so its sign bit does not fill the high 32 bits.
        return (ByteIo.readInt(b, off) & 0xFFFFFFFFL) | (long) ByteIo.readInt(b, off + 4) << 32;
    }

    static int writeInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
        return off + 4;
    }

    static int writeShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        return off + 2;
    }

    static int writeByte(byte[] b, int off, int v) {
        b[off] = (byte) v;
        return off + 1;
    }

    static int writeLong(byte[] b, int off, long v) {
        // The low half goes first, at off; the high half goes at off + 4, and off + 8 is returned.
        return ByteIo.writeInt(b, ByteIo.writeInt(b, off, (int) v), (int) (v >> 32));
    }

    static void copyBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int n) {
        System.arraycopy(src, srcOff, dst, dstOff, n);
    }

    static void copyShorts(short[] src, int srcOff, short[] dst, int dstOff, int n) {
        System.arraycopy(src, srcOff, dst, dstOff, n);
    }

    // ---- random numbers and integer helpers ----

    static void setSeed(long seed) {
        ByteIo.random.setSeed(seed);
    }

    static void setRandomSeed(long seed) {
        ByteIo.setSeed(seed);
    }

    /** uniform in [lo, hi) */
    static int randomInt(int lo, int hi) {
        // hi must be greater than lo, or Random.nextInt throws IllegalArgumentException.
        // randomInt(3, 7) gives 3, 4, 5 or 6.
        return lo + ByteIo.random.nextInt(hi - lo);
    }

    static int randomRange(int lo, int hi) {
        return ByteIo.randomInt(lo, hi);
    }

    static int abs(int a) {
        // Integer.MIN_VALUE stays negative, because its negation overflows.
        return a < 0 ? -a : a;
    }

    static int min(int a, int b) {
        return a < b ? a : b;
    }

    static int max(int a, int b) {
        return a > b ? a : b;
    }

    /** true if the rectangles given by their corners (x1, y1)-(x2, y2) and (X1, Y1)-(X2, Y2) meet */
    static boolean rectsOverlap(int x1, int y1, int x2, int y2, int X1, int Y1, int X2, int Y2) {
        // The corners count as inside, so rectangles that only touch at an edge meet.
        return x1 <= X2 && X1 <= x2 && y1 <= Y2 && Y1 <= y2;
    }

    static boolean rectsIntersect(int x1, int y1, int x2, int y2, int X1, int Y1, int X2, int Y2) {
        return ByteIo.rectsOverlap(x1, y1, x2, y2, X1, Y1, X2, Y2);
    }

    // ---- drawing (the forms without a Graphics draw on graphics) ----

    static void setColor(int rgb) {
        ByteIo.graphics.setColor(rgb);
    }

    static void setTextColor(int rgb) {
        ByteIo.setColor(rgb);
    }

    static void setColor(Graphics g, int r, int gr, int b) {
        g.setColor(r, gr, b);
    }

    static void setColorRgb(Graphics g, int r, int gr, int b) {
        g.setColor(r, gr, b);
    }

    static void setColorRGB(int r, int g, int b) {
        ByteIo.graphics.setColor(r, g, b);
    }

    static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    static void drawBar(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    static void fillArea(int x, int y, int w, int h) {
        ByteIo.graphics.fillRect(x, y, w, h);
    }

    static void drawRect(int x, int y, int w, int h) {
        ByteIo.graphics.drawRect(x, y, w, h);
    }

    static void drawLine(int x1, int y1, int x2, int y2) {
        ByteIo.graphics.drawLine(x1, y1, x2, y2);
    }

    static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    static void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
        g.drawRoundRect(x, y, w, h, arcW, arcH);
    }

    static void fillTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    static void drawImage(Image image, int x, int y, int anchor) {
        ByteIo.graphics.drawImage(image, x, y, anchor);
    }

    static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    static void drawRgb(Graphics g, int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha) {
        BaseGameCanvas.drawRgbClipped(g, rgb, off, scan, x, y, w, h, alpha);
    }

    static Image createImage(int[] rgb, int w, int h, boolean alpha) {
        return Image.createRGBImage(rgb, w, h, alpha);
    }

    static void setClip(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    /** intersects the clip with the rectangle */
    static void clipRect(Graphics g, int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    static int getClipX(Graphics g) {
        return g.getClipX();
    }

    static int getClipY(Graphics g) {
        return g.getClipY();
    }

    static int getClipWidth(Graphics g) {
        return g.getClipWidth();
    }

    static int getClipHeight(Graphics g) {
        return g.getClipHeight();
    }

    // ---- logging ----

    static void log(String message) {
        System.out.println(message);
    }

    static void debugLog(String message) {
        ByteIo.log(message);
    }

    static void logMessage(String message) {
        ByteIo.log(message);
    }

    static void logError(String message) {
        ByteIo.log(message);
    }

    // ---- in-app purchase: the game side; the billing service itself is BillingService (a stand-in) ----

    /**
     * The purchase entry of a slot: {slot, state}, the state as the billing service reports it now
     * (0 = not paid, 2 = paid; the game also knows 8 = waiting for the unlock code).
     */
    public Object loadIapData(int slot) {
        // The state is read once, now; the entry does not follow later changes in the billing
        // service.
        return new int[] { slot, BillingService.getState() };
    }

    /** makes an entry of loadIapData the current one */
    public void setIapData(Object entry) {
        ByteIo.iapEntry = (int[]) entry;
    }

    /** the state of the current entry; 0 when there is none */
    public int getIapState() {
        return ByteIo.iapEntry == null ? 0 : ByteIo.iapEntry[1];
    }

    /** the error code of the last purchase step as the billing service reports it; 0 when there is none */
    public int getIapError() {
        return BillingService.getError();
    }

    /** the current entry goes back to "not paid" */
    public void resetIapState() {
        if (ByteIo.iapEntry != null) {
            // Only the entry's own state changes; the billing service is not told.
            ByteIo.iapEntry[1] = 0;
        }
    }

    /** the state of the purchase as the billing service reports it now */
    public int getPurchaseStatus() {
        return BillingService.getState();
    }

    /** true if the current entry is recorded as paid */
    public boolean isPurchaseConfirmed() {
        return getIapState() == 2;
    }

    /** asks the billing service whether it accepts the unlock code; an accepted code marks the current entry paid */
    public boolean verifyPurchase(int code) {
        // With no current entry the billing service is not asked at all.
        if (ByteIo.iapEntry == null || !BillingService.acceptsCode(code)) {
            return false;
        }
        ByteIo.iapEntry[1] = 2;
        return true;
    }

    /** drops the current entry */
    public void clearPurchase() {
        ByteIo.iapEntry = null;
    }

    /** the product code of tier 1..4 in a currency ("Cash-1" ...) if the game sells it (SmsPayment.cashCodes), else null */
    public String getTierLabel(int tier, String currency) {
        // Currency "Cash" with tier 2 gives "Cash-2".
        String code = currency + "-" + tier;
        for (int i = 0; i < SmsPayment.cashCodes.length; i++) {
            if (SmsPayment.cashCodes[i].equals(code)) {
                return code;
            }
        }
        return null;
    }

    /** the amount bought with tier 1..4: tier times the base amount, plus the tier's bonus percent (SmsPayment.priceTiers) */
    static int computeTierPrice(int base, int tier, String currency) {
        // tier must be 1..4 to index priceTiers. The product is divided last so the percent keeps
        // its fraction until the end. With base 100, tier 2 and priceTiers[1] = 110: 100 * 2 * 110
        // / 100 = 220.
        return base * tier * SmsPayment.priceTiers[tier - 1] / 100;
    }
}
