interface ScreenConstants
{
    
        static int baseWidth = GameLayout.tileWidth;
    

    
        static int baseHeight = GameLayout.tileHeight;
    

    
        static int width = baseWidth;
    

    
        static int height = baseHeight;
    

    
        static int halfWidth = width / 2;
    

    
        static int halfHeight = height / 2;
    

   
        static int stepTableA[]={2,2,2,2,2,3,4,3};
    
 
        static int stepTableB[]={2,2,2,2,2,2,3,3};
    

    
        static int nudgeX[]={2,0,-3,-3,0,0};
   
    
        static int nudgeY[]={3,3,4,4,4,4};

}
