abstract class TileObject
{
    int posX;
    int posY;

     int sortKey;

    int depth;

    int hitCount;

 int hitTimer;
    Drawable sprite;

    int frame;
    boolean broken;
    int spawnIndex;
    Board owner;
    protected int state;
     int updateState;

    int targetIndex;

    boolean onScreen;
    static int boundsMargin = 38;

    TileObject()
    {
        onScreen = true;
        targetIndex = -1;
    }

    void setPositionWithDepth(int i, int i1, int i2)
    {
        depth = i;
        setPosition(i1, i2);
    }

     void setPosition(int i, int i1)
    {
        posX = i;
        posY = i1;
    }

    protected void updatePosition(Board board, int i, int i1)
    {
        board.setPosition(i - GameCanvasScreen.scrollX, i1 - GameCanvasScreen.scrollY);
        if(board == owner)
        {
            posX = i;
            posY = i1;
        }
    }

    abstract void update();
 

     void computeSortKey()
    {
        sortKey = (posY << 10) + posX;
    }

     boolean updateVisibility()
    {
        onScreen = true;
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
        if(broken)
        {
            ByteIo.log("DrawOnTile ERROR");
            return;
        } else
        {
            drawTileLayer(sprite, frame, posX, posY, 0);
            return;
        }
    }

     public void setState2(int i)
    {
        if(i != state)
            switch(state)
            {
            case 1: // '\001'
                drawAtOwner();
                break;

            case 2: // '\002'
                drawAtOwner();
                break;

            case 3: // '\003'
                if(i == 1 || i == 2)
                    drawAtOwner();
                break;

            case 4: // '\004'
                if(i == 1 || i == 2)
                    drawAtOwner();
                break;
            }
        state = i;
    }

    public void drawAtOwner()
    {
        if(owner == null)
            TurnController.addDirtyRegion(sprite, frame, posX, posY);
        else
            TurnController.addDirtyRegion(owner.getSprite(), owner.getCurrentFrame(), posX, posY);
    }

    protected void drawSprite(Drawable drawable, int i, int i1, int i2, int i3)
    {
        drawSprite(drawable, i, i1, i2, i3, true);
    }

    protected void drawSprite(Drawable drawable, int i, int i1, int i2, int i3, boolean flag)
    {
        i1 -= GameCanvasScreen.scrollX;
        i2 -= GameCanvasScreen.scrollY;
        drawable.drawFrame(ByteIo.graphics, i, i1, i2, i3);
    }

    protected void drawTileLayer(Drawable drawable, int i, int i1, int i2, int i3)
    {
        drawTileLayer(drawable, i, i1, i2, i3, true);
    }

    protected void drawTileLayer(Drawable drawable, int i, int i1, int i2, int i3, boolean flag)
    {
        TileMap.drawSprite(0, drawable, i, i1, i2, i3);
    }
}
