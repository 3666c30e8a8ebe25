/**
 * Base for objects placed on the map by world position and drawn from a Drawable sprite and frame.
 * A draw state whose changes mark the old area dirty through TurnController. Screen position is
 * world position minus the GameCanvasScreen scroll: drawSprite applies that, while drawTileLayer
 * hands world coordinates to TileMap. Subclasses supply draw.
 */
abstract class TileObject
{
    int posX;
    int posY;

     int sortKey;

    int depth;

    int velocityX;

 int velocityY;
    Drawable sprite;

    int frame;
    boolean animated;
    int spawnIndex;
    Board owner;
    protected int state;
     int updateState;

    int targetIndex;

    boolean onScreen;
    /**
     * Pixels beyond each screen edge within which an object still counts as on screen.
     */
    static int boundsMargin = 38;

    TileObject()
    {
        onScreen = true;
        targetIndex = -1;
    }

    void setPositionWithDepth(int newDepth, int x, int y)
    {
        depth = newDepth;
        setPosition(x, y);
    }

     void setPosition(int x, int y)
    {
        posX = x;
        posY = y;
    }

    /**
     * The board gets screen coordinates; the stored world position changes only when that board is
     * this object's owner.
     */
    protected void updatePosition(Board board, int x, int y)
    {
        board.setPosition(x - GameCanvasScreen.scrollX, y - GameCanvasScreen.scrollY);
        if(board == owner)
        {
            posX = x;
            posY = y;
        }
    }

    abstract void draw();
 

     void computeSortKey()
    {
        // Packs y above x: posY 3, posX 40 gives (3 << 10) + 40 = 3112, which sorts after posY 2,
        // posX 900 (2948). x decides order only within a row, while 0 <= posX < 1024.
        sortKey = (posY << 10) + posX;
    }

     boolean updateVisibility()
    {
        onScreen = true;
        // With scrollX 0 and screen width 240, posX from -38 to 278 counts as visible; both axes
        // must pass, and the result is also stored in onScreen.
        if(posX - GameCanvasScreen.scrollX < -boundsMargin || posX - GameCanvasScreen.scrollX > GameSettings.screenWidth + boundsMargin)
            onScreen = false;
        if(posY - GameCanvasScreen.scrollY < -boundsMargin || posY - GameCanvasScreen.scrollY > GameSettings.screenHeight + boundsMargin)
            onScreen = false;
        return onScreen;
    }

     boolean isActive()
    {
        return true;
    }

    public void drawTile()
    {
        // Animated tiles are not drawn by this path; only an error is logged.
        if(animated)
        {
            ByteIo.log("DrawOnTile ERROR");
            return;
        } else
        {
            drawTileLayer(sprite, frame, posX, posY, 0);
            return;
        }
    }

     public void setDrawState(int newState)
    {
        // Marks the area dirty based on the state being left: leaving 1 or 2 always does, leaving
        // 3 or 4 only when going to 1 or 2. Setting the same state again only stores it.
        if(newState != state)
            switch(state)
            {
            case 1:
                markDirty();
                break;

            case 2:
                markDirty();
                break;

            case 3:
                if(newState == 1 || newState == 2)
                    markDirty();
                break;

            case 4:
                if(newState == 1 || newState == 2)
                    markDirty();
                break;
            }
        state = newState;
    }

    public void markDirty()
    {
        // An owned tile marks the area of its owner's sprite and current frame rather than its
        // own.
        if(owner == null)
            TurnController.addDirtyRegion(sprite, frame, posX, posY);
        else
            TurnController.addDirtyRegion(owner.getSprite(), owner.getCurrentFrame(), posX, posY);
    }

    protected void drawSprite(Drawable drawable, int frame, int x, int y, int flags)
    {
        drawSprite(drawable, frame, x, y, flags, true);
    }

    protected void drawSprite(Drawable drawable, int frame, int x, int y, int flags, boolean flag)
    {
        // World to screen: the scroll is subtracted before drawing to ByteIo.graphics.
        x -= GameCanvasScreen.scrollX;
        y -= GameCanvasScreen.scrollY;
        drawable.drawFrame(ByteIo.graphics, frame, x, y, flags);
    }

    protected void drawTileLayer(Drawable drawable, int frame, int x, int y, int flags)
    {
        drawTileLayer(drawable, frame, x, y, flags, true);
    }

    protected void drawTileLayer(Drawable drawable, int frame, int x, int y, int flags, boolean flag)
    {
        TileMap.drawSprite(0, drawable, frame, x, y, flags);
    }
}
