/*
 * Runs a fixed sequence of 67 guidance steps, each an int row in questTable: either a text panel
 * (kind 0) or a highlight for a quest type (kind 1). loadQuestTable must run before startQuests,
 * which reads questTable.length and may resume from the index and type saved in data. Each call to
 * updateQuests moves the current row through a small stage machine, and drawQuest paints whatever
 * that stage chose. Rows advance through advanceQuest, and type 2 rows also advance on their own
 * after two seconds; leaving the last row tears quest mode down and moves the game to state 18.
 * All state is static, and rows are edited in place.
 */
import javax.microedition.lcdui.Graphics;

public class QuestManager implements ScreenConstants
{

    public static void loadQuestTable()
    {
        InventoryManager.resetInventory();
        int stepCount = 0;
        TableReader reader = new TableReader().readTable("/9", 4);
        for(int j = 0; j < reader.rowCount && reader.table[j][0] >= 0; j++)
            stepCount++;

        // Each row is then replaced by a seven-int literal, so rows have seven columns: kind, text
        // id (-1 for none), quest type, placement mode (3 selects a shifted x in
        // placeQuestObjects), target x, target y, and a packed HUD layout reference (-1 for none).
        questTable = new int[67][6];
        int k = 0;
        try
        {
            // Only kind-0 rows carry a text id; updateQuests passes it to MessageSwitch.openDialog
            // during the first three rows.
            questTable[k++] = (new int[] {
                0, 10240, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10241, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10242, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10243, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10244, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10245, 0, 0, 0, 0, -1
            });
            // For kind-1 rows of type 1, 8 or 9, placeQuestObjects overwrites columns 4 and 5 from
            // a building position when that building exists.
            questTable[k++] = (new int[] {
                1, -1, 1, 4, -10, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10246, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, -1, 2, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10247, 0, 0, 0, 0, -1
            });
            // Column 6 packs a HUD layout number above an element in the low 8 bits: 778 gives
            // layout 778 >> 8 = 3 and element 778 & 0xff = 10. advanceQuest adds the values of
            // that element to columns 4 and 5.
            questTable[k++] = (new int[] {
                1, -1, 5, 2, GameLayout.arrowX, -5, 778
            });
            questTable[k++] = (new int[] {
                1, -1, 3, 3, GameLayout.arrowAltX, GameLayout.arrowY, 780
            });
            questTable[k++] = (new int[] {
                0, 10248, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10249, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 4, 2, GameLayout.arrowX, -5, 776
            });
            questTable[k++] = (new int[] {
                1, -1, 6, 4, -27, GameLayout.arrowY, 769
            });
            questTable[k++] = (new int[] {
                1, -1, 6, 4, -16, GameLayout.arrowYStep6, 1054
            });
            questTable[k++] = (new int[] {
                0, 10250, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 7, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10251, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10252, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 8, 2, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10253, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10254, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 9, 3, GameLayout.arrowXStep9, GameLayout.arrowYStep9, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 10, 3, GameLayout.arrowXStep10, GameLayout.arrowYStep10, 7204
            });
            questTable[k++] = (new int[] {
                0, 10255, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10256, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 9, 3, GameLayout.arrowXStep9, GameLayout.arrowYStep9, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 11, 4, GameLayout.arrowXStep11, GameLayout.arrowYStep11, 6403
            });
            questTable[k++] = (new int[] {
                0, 10257, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10258, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 9, 3, GameLayout.arrowXStep9, GameLayout.arrowYStep9, -1
            });
            questTable[k++] = (new int[] {
                0, 10259, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10260, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10261, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 5, 2, GameLayout.arrowX, -5, 778
            });
            questTable[k++] = (new int[] {
                1, -1, 12, 3, GameLayout.arrowAltX, GameLayout.arrowY, 779
            });
            questTable[k++] = (new int[] {
                0, 10262, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10263, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10264, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10265, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 13, 2, GameLayout.arrowXStep13, GameLayout.arrowYStep13, 5664
            });
            questTable[k++] = (new int[] {
                0, 10266, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 14, 2, GameLayout.arrowXStep13, GameLayout.arrowYStep13, 5664
            });
            questTable[k++] = (new int[] {
                0, 10267, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 15, 2, 18, -5, 6230
            });
            questTable[k++] = (new int[] {
                0, 10268, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10269, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 16, 0, -1, -1, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 17, 0, -1, -1, -1
            });
            questTable[k++] = (new int[] {
                0, 10270, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10271, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 18, 2, GameLayout.arrowXStep18, 0, 5641
            });
            questTable[k++] = (new int[] {
                0, 10272, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 16, 0, -1, -1, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 17, 0, -1, -1, -1
            });
            questTable[k++] = (new int[] {
                0, 10273, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10274, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 18, 2, GameLayout.arrowXStep18, 0, 5641
            });
            questTable[k++] = (new int[] {
                0, 10275, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10276, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 19, 0, -1, -1, -1
            });
            questTable[k++] = (new int[] {
                0, 10277, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                0, 10278, 0, 0, 0, 0, -1
            });
            questTable[k++] = (new int[] {
                1, -1, 20, 2, GameLayout.arrowXStep20, -5, 6657
            });
            questTable[k++] = (new int[] {
                0, 10279, 0, 0, 0, 0, -1
            });
        }
        catch(Exception ex)
        {
        }
        reader = null;
    }

    /**
     * Does nothing unless questActive is set, which is why enableQuests sets the flag first. With
     * a saved buffer the index is read from offset 1; otherwise the sequence starts at row 0.
     * questTable must already be built, since its length is read here.
     */
    public static void startQuests()
    {
        if(!questActive)
            return;
        GameCanvasScreen.questMode = true;
        if(null != data)
            questIndex = ByteIo.readInt(data, 1);
        else
            questIndex = 0;
        questCount = questTable.length;
        resetQuestState();
        // Sprite sets 9 and 10 made here are released again by releaseBoards when the last row
        // ends.
        HudPainter.createSprites(9, false);
        HudPainter.createSprites(10, false);
        GameCanvasScreen.menuSelection = 0;
    }

    /**
     * Restarts the stage machine for the current row. The saved buffer is used only once: its type
     * at offset 5 overwrites column 2 of the row, then data is nulled so later resets keep the
     * table value. When questTable is null, currentQuest is not reassigned.
     */
    static void resetQuestState()
    {
        updateStage = 0;
        drawStage = 0;
        hasTrigger = false;
        trigger[0] = -1;
        trigger[1] = -1;
        trigger[2] = -1;
        optionId = -1;
        if(null != questTable)
            currentQuest = questTable[questIndex];
        if(null != data)
        {
            currentQuest[2] = ByteIo.readInt(data, 5);
            data = null;
        }
    }

    public static void updateQuests()
    {
        if(!questActive)
            return;
        if(null == currentQuest)
            return;

        // During the first three rows, while the screen state is 12, the row's dialog is reopened
        // on every call and the stage machine does not move.
        if(questIndex < 3 && GameCanvasScreen.state == 12)
        {            
            MessageSwitch.openDialog(1, currentQuest[1], true, false);            
        } else
        {
            switch(updateStage)
            {
            // Stage 0 only passes to stage 1, so the row's setup starts one call later.
            case 0:
                updateStage = 1;
                break;
            case 1:
                beginStage();
                break;
            case 2:
                advanceStage();
                break;
            case 3:
                idleStage();
                break;
            
            }
        }
    }

    static void beginStage()
    {
        startStageTimer();
    }

    /**
     * Places positions and starts the timer that type 2 rows wait on, before stage 2 chooses what
     * to display.
     */
    static void startStageTimer()
    {
        placeQuestObjects();
        updateStage = 2;
        timer = ByteIo.lastTickMillis;
    }

    static void advanceStage()
    {
        HudPainter.needsRepaint = true;
        // Kind 0 resets the panel's scroll to its first line and shows it (drawStage 1). Kind 1
        // shows the highlight (drawStage 2) and recomputes positions from the buildings' current
        // coordinates.
        switch(currentQuest[0])
        {
        case 0:
            HudPainter.textFirstLine = 0;
            HudPainter.scrollOverflow = false;
            drawStage = 1;
            updateStage = 3;
            break;
        case 1:
            drawStage = 2;
            updateStage = 3;
            placeQuestObjects();
            break;
        
            
        }
    }

    /**
     * For quest types 1, 8 and 9, columns 4 and 5 become a world position next to building 0 or 5.
     * hintX and hintY get the matching screen position by subtracting the scroll; other types keep
     * the row's values. Example for type 1 with column 3 not equal to 3: a building at posX 100
     * gives column 4 = 90.
     */
    static void placeQuestObjects()
    {
        switch(currentQuest[2])
        {
        default:
            break;
        case 1:
            if(GameCanvasScreen.homeGrid.buildings[0] != null)
            {
                GameCanvasScreen.homeGrid.buildings[0].setState(13);
                if(currentQuest[3] == 3)
                    currentQuest[4] = GameCanvasScreen.homeGrid.buildings[0].posX + GameLayout.houseArrowX - GameLayout.houseArrowShiftX;
                else
                    currentQuest[4] = GameCanvasScreen.homeGrid.buildings[0].posX - 10;
                currentQuest[5] = GameCanvasScreen.homeGrid.buildings[0].posY + GameLayout.houseArrowY;
                GameCanvasScreen.hintX = GameCanvasScreen.homeGrid.buildings[0].posX + GameLayout.buildingHintX - GameCanvasScreen.scrollX;
                GameCanvasScreen.hintY = GameCanvasScreen.homeGrid.buildings[0].posY - GameCanvasScreen.scrollY;
            }
            break;

        case 8:
            if(GameCanvasScreen.homeGrid.buildings[5] != null)
            {
                if(currentQuest[3] == 3)
                    currentQuest[4] = GameCanvasScreen.homeGrid.buildings[5].posX + GameLayout.barracksArrowXStep8 - GameLayout.barracksArrowShiftXStep8;
                else
                    currentQuest[4] = GameCanvasScreen.homeGrid.buildings[5].posX + GameLayout.barracksArrowXStep8;
                currentQuest[5] = GameCanvasScreen.homeGrid.buildings[5].posY + GameLayout.barracksArrowYStep8;
                GameCanvasScreen.hintX = GameCanvasScreen.homeGrid.buildings[5].posX + GameLayout.buildingHintX - GameCanvasScreen.scrollX;
                GameCanvasScreen.hintY = GameCanvasScreen.homeGrid.buildings[5].posY - GameCanvasScreen.scrollY;
            }
            break;

        case 9:
            if(GameCanvasScreen.homeGrid.buildings[5] != null)
            {
                if(currentQuest[3] == 3)
                    currentQuest[4] = GameCanvasScreen.homeGrid.buildings[5].posX + GameLayout.barracksArrowXStep9 - GameLayout.barracksArrowShiftXStep9;
                else
                    currentQuest[4] = GameCanvasScreen.homeGrid.buildings[5].posX + GameLayout.barracksArrowXStep9;
                currentQuest[5] = GameCanvasScreen.homeGrid.buildings[5].posY + GameLayout.barracksArrowYStep9;
                GameCanvasScreen.hintX = GameCanvasScreen.homeGrid.buildings[5].posX + GameLayout.buildingHintX - GameCanvasScreen.scrollX;
                GameCanvasScreen.hintY = GameCanvasScreen.homeGrid.buildings[5].posY - GameCanvasScreen.scrollY;
            }
            break;
        }
    }

    /**
     * Only type 2 rows advance on their own, once more than 2000 ms have passed since
     * startStageTimer: with timer 10000, a tick of 12001 advances and 12000 does not. Other rows
     * stay in stage 3 until advanceQuest is called.
     */
    static void idleStage()
    {
        if(currentQuest[2] == 2 && ByteIo.lastTickMillis - timer > 2000L)
            advanceQuest();
    }

    public static void advanceQuest()
    {
        if(!questActive)
            return;
        // Every row but the last (index questCount - 1) steps forward; the last ends quest mode.
        if(questIndex < questCount - 1)
        {
            // Leaving row 7 records the "First quest" event and forces a HUD and screen refresh.
            if(questIndex == 7)
            {
                GameCanvasScreen.refreshHud = true;
                GameCanvasScreen.refreshScreen = true;
                EventLog.record(0, "First quest");
            }
            questIndex++;
            currentQuest = questTable[questIndex];
            // The offsets are added into the shared row itself, so entering a row again without
            // rebuilding the table would add them twice.
            if(currentQuest[6] != -1)
            {
                int layout = currentQuest[6] >> 8;
                int element = currentQuest[6] & 0xff;
                currentQuest[4] += HudPainter.getLayoutValue(layout, element, 1);
                currentQuest[5] += HudPainter.getLayoutValue(layout, element, 2);
            }
        } else
        {
            // questActive is cleared first, so every public entry point here returns early until
            // enableQuests is called again.
            questActive = false;
            GameController.getActiveSession().unlockDrag();
		    GameController.getActiveSession().clearHighlightDrag();
		    HudPainter.releaseBoards(9);
		    HudPainter.releaseBoards(10);
            questTable = null;
            questIndex = -1;
            currentQuest = null;
            GameController.setSelection(0, 0, GameSettings.screenWidth, GameLayout.viewHeight);
            GameCanvasScreen.refreshHud = true;
            GameCanvasScreen.refreshScreen = true;
            GameCanvasScreen.questMode = false;
            GameController.changeState(18, true);
            HudPainter.drawEnabled = true;
        }
        // Runs after both branches; after the last row questTable is null, so only the stage
        // counters and trigger fields are reset.
        resetQuestState();
    }

    public static boolean hasQuestFinished()
    {
        if(!questActive)
            return false;
        return false;
    }

    public static void drawQuest(Graphics g)
    {
        if(!questActive)
            return;
        // drawStage 1 paints screen 9, lowered by tutorialBattleShiftY while the game state is 30.
        // drawStage 2 paints the highlight unless the row is type 7, popup 3 or 4 is up, or dialog
        // type 4 is showing.
        switch(drawStage)
        {
        case 0:
        default:
            break;

        case 1:
            int y = 0;
            if(GameCanvasScreen.state == 30)
                y = GameLayout.tutorialBattleShiftY;
            HudPainter.paintScreen(g, 9, 0, y);
            break;

        case 2:
            if(currentQuest[2] != 7 && GameCanvasScreen.popupType != 3 && GameCanvasScreen.popupType != 4 && MessageSwitch.dialogType != 4)
                HudPainter.paintHighlight(g);
            break;
        }
    }

    public static int getQuestType()
    {
        // Returns -1 when quests are off, otherwise column 2 of the current row.
        if(!questActive)
            return -1;
        return currentQuest[2];
    }

    public static void enableQuests()
    {
        // The flag must be set before startQuests, which returns at once when it is false.
        questActive = true;
        startQuests();
    }

    public QuestManager()
    {
    }

    public static boolean questActive = false;
    static int questTable[][] = null;
    public static int currentQuest[] = null;
    public static int questIndex;
    /**
     * 0 draws nothing, 1 the text panel, 2 the highlight; advanceStage chooses it.
     */
    public static int drawStage = 0;
    /**
     * 0 waits one call, 1 places objects and starts the timer, 2 chooses the display, 3 idles.
     */
    public static int updateStage = 0;
    static int questCount;
    /**
     * Tick time from ByteIo.lastTickMillis, taken when stage 1 ran.
     */
    static long timer;
    static boolean hasTrigger = false;
    static int trigger[] = new int[3];
    public static int optionId = -1;
    /**
     * Saved progress: an int quest index at offset 1 and an int quest type at offset 5; nulled
     * once resetQuestState has read it.
     */
    static byte data[] = null;

}
