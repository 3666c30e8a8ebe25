/**
 * Builds draw lists from the active session's buildings. State-1 tiles go to a bottom list, and
 * states 2, 3 and 4 go to a list sorted by sortKey; each list is capped at 150 static slots.
 * prepareTiles rebuilds both lists, after which drawTiles, updateActiveTiles and tickAnimatedTiles
 * walk the sorted list in ascending key order.
 */
public class TileList
{

    /**
     * Allocates fresh arrays and zeroes the counts, dropping every reference held by the previous
     * lists.
     */
    static void resetTileLists()
    {
        bottomCount = 0;
        sortedCount = 0;
        extraCount = 0;
        sortedTiles = new TileObject[150];
        bottomTiles = new TileObject[150];
        topTiles = new TileObject[150];
        tileSlotsA = new int[4];
        tileSlotsB = new int[4];
        tileSlotsC = new int[4];
    }

    static void addBottomTile(TileObject tile)
    {
        // Past 150 entries the tile is logged and dropped, not stored.
        if(bottomCount < 150)
            bottomTiles[bottomCount++] = tile;
        else
            ByteIo.log("BOTTOM TILE FULL");
    }

    static void updateBottomTiles()
    {
        // Only bottom tiles that are on screen are drawn; updateVisibility also refreshes each
        // tile's onScreen flag.
        for(int i = 0; i < bottomCount; i++)
            if(bottomTiles[i] != null && bottomTiles[i].updateVisibility())
                bottomTiles[i].draw();

    }

    static void clearBottomTiles()
    {
        bottomCount = 0;
    }

    static void prepareTiles()
    {
        clearSortedTiles();
        clearBottomTiles();
        if(GameController.getActiveSession().buildings != null)
            collectTiles(GameController.getActiveSession().buildings);
        // Sorting is skipped when the list is empty: with sortedCount 0 the pivot index (0 + -1)
        // >> 1 would be -1.
        if(sortedCount > 0)
            sortTiles();
    }

    static void clearSortedTiles()
    {
        sortedCount = 0;
    }

    static void sortTiles()
    {
        quickSortTiles(sortedTiles, 0, sortedCount - 1);
    }

    /**
     * Sorts in place by sortKey in ascending order, using the middle element as pivot and stepping
     * over null entries. Example: keys 5, 1, 3 with pivot 1 swap to 1, 5, 3; then range 1..2 with
     * pivot 5 swaps to 1, 3, 5.
     */
    static void quickSortTiles(TileObject tiles[], int first, int last)
    {
        int left = first;
        int right = last;
        int pivot = tiles[(left + right) >> 1].sortKey;
        do
        {
            while(tiles[left] == null || left < last && tiles[left].sortKey < pivot) left++;
            while(tiles[right] == null || right > first && tiles[right].sortKey > pivot) right--;
            if(left <= right)
            {
                TileObject swap = tiles[left];
                tiles[left++] = tiles[right];
                tiles[right--] = swap;
            }
        } while(left < right);
        if(first < right)
            quickSortTiles(tiles, first, right);
        if(last > left)
            quickSortTiles(tiles, left, last);
    }

    static void addSortedTile(TileObject tile)
    {
        if(sortedCount < 150)
        {
            // The key comes from the position at insertion, so a tile moved afterwards keeps its
            // old order until the next prepareTiles. Tiles past 150 are skipped without a log.
            tile.computeSortKey();
            sortedTiles[sortedCount++] = tile;
        }
    }

    static void collectTiles(TileObject tiles[])
    {
        if(tiles != null)
        {
            int count = tiles.length;
            for(int j = 0; j < count; j++)
            {
                TileObject tile = tiles[j];
                if(tile == null)
                    continue;
                // State 4 is always listed, state 3 only while on screen, and state 2 when
                // isActive is true (always true in TileObject). State 1 goes to the bottom list;
                // other states are skipped.
                switch(tile.state)
                {
                case 1:
                    addBottomTile(tile);
                    break;

                case 4:
                    addSortedTile(tiles[j]);
                    break;

                case 3:
                    if(tile.updateVisibility())
                        addSortedTile(tiles[j]);
                    break;

                case 2:
                    if(tile.isActive())
                        addSortedTile(tiles[j]);
                    break;
                }
            }

        }
    }

    static void drawTiles()
    {
        // Only state-2 tiles are drawn, and a Throwable from one tile is caught so the remaining
        // tiles still draw.
        for(int i = 0; i < sortedCount; i++)
            if(sortedTiles[i] != null && sortedTiles[i].state == 2)
                try
                {
                    sortedTiles[i].drawTile();
                }
                catch(Throwable t) { }
                

    }

    static void updateActiveTiles()
    {
        // Calls draw on sorted tiles whose updateState is 1 or 4.
        for(int i = 0; i < sortedCount; i++)
            if(sortedTiles[i] != null && (sortedTiles[i].updateState == 1 || sortedTiles[i].updateState == 4))
                sortedTiles[i].draw();

    }

    static void tickAnimatedTiles()
    {
        // Two passes: on-screen buildings not in state 4 are updated first, then those in state 4,
        // so state-4 buildings always come last.
        for(int i = 0; i < sortedCount; i++)
            if(sortedTiles[i] != null && (sortedTiles[i] instanceof Building) && sortedTiles[i].updateVisibility() && sortedTiles[i].state != 4)
                ((Building)sortedTiles[i]).updateTouch();

        for(int j = 0; j < sortedCount; j++)
            if(sortedTiles[j] != null && (sortedTiles[j] instanceof Building) && sortedTiles[j].updateVisibility() && sortedTiles[j].state == 4)
                ((Building)sortedTiles[j]).updateTouch();

    }

    public TileList()
    {
    }

    static int sortedCount;
    static int bottomCount;
    static int extraCount;
    static TileObject sortedTiles[];
    static TileObject bottomTiles[];
    static TileObject topTiles[];
    static int tileSlotsA[] = new int[4];
    static int tileSlotsB[] = new int[4];
    static int tileSlotsC[] = new int[4];

    static 
    {
        // The arrays exist from class load, so adding works even before resetTileLists runs.
        sortedTiles = new TileObject[150];
        bottomTiles = new TileObject[150];
        topTiles = new TileObject[150];
    }
}
