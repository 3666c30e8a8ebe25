/**
 * Reads a table of integers from a resource through ByteIo: it opens the resource, takes its bytes
 * with the given offset, and closes it before parsing. The header holds four shorts (two skipped,
 * then column count and row count), then one type byte per column and one alignment byte, then the
 * cells row by row. readElement decodes each cell by its column type and sets elementSize, which
 * readTable then uses to step the index.
 */
public class TableReader {
    int elementSize;
    public int columnCount;
    public int rowCount;
    public int[][] table;
    
    public TableReader readTable(String resourceName, int offset) {
    	ByteIo.openResource(resourceName);
    	byte[] data = ByteIo.readBytes(offset);
        int index = 0;
        ByteIo.closeResource();
        // the first two header values are skipped
        ByteIo.readShort(data, index);
        index += 2;

        ByteIo.readShort(data, index);
        index += 2;
        this.columnCount = ByteIo.readShort(data, index);
        index += 2;
        this.rowCount = ByteIo.readShort(data, index);
        index += 2;
        // Allocated before the row check, so zero rows gives an empty table and no type bytes are
        // read.
        this.table = new int[this.rowCount][this.columnCount];

        if (this.rowCount > 0) {
            byte[] byteTypes = new byte[this.columnCount];
        	int pad = 0;
            for (int i = 0; i < this.columnCount; i++) {
                byteTypes[i] = data[index];
                index++;
            }
            int alignByte = data[index];
            index++;
            char alignType = (char)alignByte;
            // Only the 'H' layout is parsed; any other value logs and leaves every cell zero.
            if (alignType == 'H') {
                index += pad;
                for (int y = 0; y < this.rowCount; y++) {
                    for (int x = 0; x < this.columnCount; x++) {
                        this.table[y][x] = this.readElement(byteTypes[x], data, index);
                        // Works only after readElement, which sets elementSize; column types {8,
                        // 16} step 1 then 2 bytes, so 3 bytes per row.
                        index += this.elementSize;
                    }
                }
            }
            else {
            	ByteIo.log(" integerAlignType only use H");
            }
            byteTypes = null;
        }
        data = null;
        
		return this;
        
    }
    
    int readElement(int type, byte[] data, int index) {
        switch (type) {
        case 32: {
            this.elementSize = 4;
            return ByteIo.readInt(data, index);
        }
        case 16: {
            this.elementSize = 2;
            return ByteIo.readShort(data, index);
        }
            // Type 8 gives unsigned 0..255 and type 1 a signed byte, so 0xFF reads as 255 or -1.
            case 8: {
                this.elementSize = 1;
                return data[index] & 0xFF;
            }
            case 4: {
                this.elementSize = 4;
                return ByteIo.readInt(data, index);
            }
            case 2: {
                this.elementSize = 2;
                return ByteIo.readShort(data, index);
            }
            case 1: {
                this.elementSize = 1;
                return data[index];
            }
            // elementSize stays unchanged here, so the index advances by the previous cell's size,
            // or 0 if none.
            default: {
                ByteIo.log("Reources::readArgTypeData  Error default case");
                return -1;
            }
        }
    }
}
