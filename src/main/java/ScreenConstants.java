/**
 * Shared layout values: tile size comes from GameLayout, grid steps equal the tile size, halves
 * use integer division (width 25 gives 12), plus small fixed step and nudge tables.
 */
interface ScreenConstants
{
    
        static int tileWidth = GameLayout.tileWidth;
    

    
        static int tileHeight = GameLayout.tileHeight;
    

    
        static int gridStepX = tileWidth;
    

    
        static int gridStepY = tileHeight;
    

    
        static int halfTileWidth = gridStepX / 2;
    

    
        static int halfTileHeight = gridStepY / 2;
    

   
        static int stepTableA[]={2,2,2,2,2,3,4,3};
    
 
        static int stepTableB[]={2,2,2,2,2,2,3,3};
    

    
        static int nudgeX[]={2,0,-3,-3,0,0};
   
    
        static int nudgeY[]={3,3,4,4,4,4};

}
