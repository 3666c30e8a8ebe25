/*
 * Exercises the low-level readers: TableReader on resource /9, ByteIo pack and resource entries,
 * on-demand text chunks with placeholder filling, and RMS records with little-endian int and long
 * codecs. The resource tests hold the frame loop with FrameHold and release it in finally. The RMS
 * test starts the city instead.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The data readers the game rests on: /9 tables, packs, texts, RMS records and the little-endian codecs. */
public class DataReaderTest {

    // TableReader on /9: the building table as BuildingGrid.loadUnitData keys it; type 1 signed, type 8 unsigned
    @Test
    public void tableReaderReadsTheBuildingTableAndColumnTypes() throws Exception {
        FrameHold.hold();
        TableReader buildings;
        try {
            buildings = new TableReader().readTable("/9", 0);
            BuildingGrid.loadUnitData();
        } finally {
            FrameHold.release();
        }
        // The building table has 23 columns and 27 rows.
        assertEquals(23, buildings.columnCount);
        assertEquals(27, buildings.rowCount);
        // Column 4 of each row is the building code that getUnitStat is keyed by, and column 7 is
        // its price.
        for (int i = 0; i < buildings.rowCount; i++) {
            int code = buildings.table[i][4];
            assertEquals("price of " + code, buildings.table[i][7], BuildingGrid.getUnitStat(code, 7));
        }
        assertEquals(180000, BuildingGrid.getUnitStat(4, 11)); // Manor production time, type 32
        assertEquals(8000, BuildingGrid.getUnitStat(501, 7)); // Great barracks price, type 16

        // The same byte reads as 255 with type 8 (unsigned) and as -1 with type 1 (signed).
        byte[] ff = { (byte) 0xFF };
        assertEquals(255, new TableReader().readElement(8, ff, 0));
        assertEquals(-1, new TableReader().readElement(1, ff, 0));
    }

    // pack reader: an entry's bytes (the /6 map header), an empty entry
    @Test
    public void packReaderReadsEntriesTypedEntriesAndEmptyEntries() throws Exception {
        FrameHold.hold();
        try {
            ByteIo.openPack("/6");
            // Entry 1 of /6 is four bytes, and entry 0 holds 40 * 40 = 1600 bytes.
            assertArrayEquals(new byte[] { 40, 0, 40, 0 }, ByteIo.readPackEntry(1));
            assertEquals(40 * 40, ByteIo.readPackEntry(0).length);
            ByteIo.openResource("/4");
            assertEquals(0, ByteIo.readBytes(0).length);
            assertTrue(ByteIo.readBytes(1).length > 0);
        } finally {
            ByteIo.closeResource();
            FrameHold.release();
        }
    }

    // texts: null for a chunk not loaded, getString loads it; %0/%1 filled, a '%' without its argument kept
    @Test
    public void textsLoadOnDemandAndFillPlaceholders() throws Exception {
        FrameHold.hold();
        try {
            // textChunks is private, so it is reached by reflection to unload chunk 13.
            java.lang.reflect.Field f = ByteIo.class.getDeclaredField("textChunks");
            f.setAccessible(true);
            String[][] chunks = (String[][]) f.get(null);
            if (13 < chunks.length) {
                chunks[13] = null; // unload chunk 13 (13315 lives there)
            }
            // getText does not load a chunk and gives null, getString loads it, and getText then
            // finds the text.
            assertNull(ByteIo.getText(13315));
            assertEquals("You cannot carry more items.", MapScreenController.getString(13315));
            assertEquals("You cannot carry more items.", ByteIo.getText(13315));

            String sell = MapScreenController.getString(11292);
            assertEquals("Sell %0 for %1 coins?", sell);
            // formatTextArgs fills %0 and %1; formatText with one argument leaves %1 as it is.
            assertEquals("Sell Hut for 50 coins?", ByteIo.formatTextArgs(sell, new String[] { "Hut", "50" }));
            assertEquals("Sell Hut for %1 coins?", ByteIo.formatText(sell, "Hut"));
        } finally {
            FrameHold.release();
        }
    }

    // RMS: no store -> null; save/load round trip (new and replaced record); writeInt/readInt chain, little-endian
    @Test
    public void recordsRoundTripAndCodecsChainLittleEndian() throws Exception {
        GameHarness.startInCity();
        // A store name with the current nanoTime does not exist, so loadRecord gives null.
        assertNull(ByteIo.loadRecord("t3none" + System.nanoTime()));

        byte[] data = new byte[16];
        // writeInt returns the offset after the written bytes: 0 + 4 = 4, then 8, and writeLong
        // gives 8 + 8 = 16.
        int off = ByteIo.writeInt(data, 0, 0x12345678);
        assertEquals(4, off);
        off = ByteIo.writeInt(data, off, -2);
        assertEquals(8, off);
        assertEquals(16, ByteIo.writeLong(data, off, 1234567890123L));
        // Little-endian: 0x12345678 is stored as 78 56 34 12, and -2 as FE FF FF FF.
        assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12, (byte) 0xFE, -1, -1, -1 }, java.util.Arrays.copyOf(data, 8));

        String store = "t3roundtrip";
        try {
            ByteIo.saveRecord(store, data);
            byte[] back = ByteIo.loadRecord(store);
            assertEquals(0x12345678, ByteIo.readInt(back, 0));
            assertEquals(-2, ByteIo.readInt(back, 4));
            assertEquals(1234567890123L, ByteIo.readLong(back, 8));
            // Saving again replaces the record, so only the one byte comes back.
            ByteIo.saveRecord(store, new byte[] { 7 });
            assertArrayEquals(new byte[] { 7 }, ByteIo.loadRecord(store));
        } finally {
            RecordStore.deleteRecordStore(store);
        }
    }
}
