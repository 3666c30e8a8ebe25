/**
 * Tracks quests loaded from a packed table, where each quest is a row of 32 ints holding its id,
 * an overall status, per-task statuses, the task count, task types, targets and encoded task ids.
 * Game events such as building, collecting, spending, recruiting, selling and battles come in
 * through the on* handlers. Most of these act only while the current quest has status 4, compare a
 * running total against a baseline taken in activateQuest, and call preclearQuest once a task's
 * target is reached. updateQuestStatus and the OK handlers then open the show or clear screens,
 * finish the quest and pre-activate the next one, while changeState switches the menu phase.
 * saveState and loadState persist the current quest row and its per-task counters in one fixed
 * order.
 */
public class Quest implements ScreenConstants {
    /**
     * Up to 133 rows of 32 ints. Slot 1 is the overall status, slot 2+k the status of task k (5
     * once cleared) and slot 5 the task count. Task k's type, target, encoded id and second id sit
     * at 11+k, 14+k, 20+k and 23+k, so each of these groups has room for three tasks.
     */
    static int[][] quests;
    static int questCount;
    static int currentQuest;
    /**
     * Baselines indexed by an encoded task id split as id / 100 and id % 100. An id of 203 uses
     * group 2, entry 3, so the group must stay below 7 and the entry below 100.
     */
    static int[][] progress;
    static int[] progressBase;
    /**
     * Running collect counts per group and entry, with gatheredStart holding their values at
     * activation; the *Base arrays do the same per group for task type 6.
     */
    static int[][] gathered;
    static int[] gatheredBase;
    static int[][] gatheredStart;
    static int[] gatheredStartBase;
    /**
     * Running totals with their activation baselines; progress is measured as the total minus its
     * base.
     */
    static int spent;
    static int spentBase;
    static int population;
    static int populationBase;
    /**
     * Recruit counts per soldier index, reset to zero at activation instead of using a baseline.
     */
    static int[] soldierRecruits;
    /**
     * One counter shared by task types 11, 14, 15 and 16, so two such tasks in one quest add to
     * the same count.
     */
    static int counter;
    static int lastCounter;
    /**
     * Quest id waiting to be shown; 500 marks that none is pending, and updateQuestStatus and
     * openQuest test for it.
     */
    static int activeQuest;
    /**
     * Set by preclearQuest when every task is done; updateQuestStatus opens the clear screen for
     * it and then resets it to 500.
     */
    static int clearedQuest;
    public static boolean hasReadyRequirement = false;
    public static int completedCount;
    static int pendingCoins;
    static int pendingXp;
    /**
     * Starts at -1 and is set to 0 only in onEndOk's branch for quest 114.
     */
    public static int pendingState = -1;

    /**
     * Rebuilds every quest row from the table. A quest with n tasks spans n consecutive rows: the
     * first supplies the shared fields and task 0, and each following row supplies task k from its
     * columns 7 to 11.
     */
    static void loadQuestTable() {
        ByteIo.log("Quest Init");
        // Resets all counters before filling, so every task baseline starts at zero after a load.
        initQuestArrays();
        TableReader reader = new TableReader().readTable("/9", 1);
        int index = 0;
        // Stops at 133 quests, the size of the quests array, even if more rows remain.
        for (int row = 0; row < reader.rowCount && index < 133; row++) {
            int id = reader.table[row][0];
            // Rows with id 0 are skipped and do not take up a quest index.
            if (id == 0) {
                continue;
            }
            int taskCount = reader.table[row][1];
            quests[index][0] = id;
            // Overall and per-task statuses start at 0 for every loaded quest.
            quests[index][1] = 0;
            quests[index][2] = 0;
            quests[index][3] = 0;
            quests[index][4] = 0;
            quests[index][5] = taskCount;
            quests[index][6] = reader.table[row][2];
            quests[index][7] = reader.table[row][3];
            quests[index][8] = reader.table[row][4];
            quests[index][9] = reader.table[row][5];
            quests[index][10] = reader.table[row][6];
            quests[index][11] = reader.table[row][7];
            quests[index][14] = reader.table[row][8];
            quests[index][17] = reader.table[row][9];
            quests[index][20] = reader.table[row][10];
            quests[index][23] = reader.table[row][11];
            quests[index][26] = reader.table[row][12];
            quests[index][27] = reader.table[row][13];
            quests[index][28] = reader.table[row][14];
            quests[index][29] = reader.table[row][15];
            quests[index][30] = reader.table[row][16];
            quests[index][31] = reader.table[row][17];
            if (taskCount > 1) {
                // Reads task k from row + k. A quest with 3 tasks starting at row 10 reads rows 11
                // and 12, then moves row to 12 so the loop's increment continues at 13.
                for (int k = 1; k < taskCount; k++) {
                    quests[index][11 + k] = reader.table[row + k][7];
                    quests[index][14 + k] = reader.table[row + k][8];
                    quests[index][17 + k] = reader.table[row + k][9];
                    quests[index][20 + k] = reader.table[row + k][10];
                    quests[index][23 + k] = reader.table[row + k][11];
                }
                row += taskCount - 1;
            }
            index++;
        }
        // Holds the number of quests filled, which bounds the forward search in finishActiveQuest.
        questCount = index;
    }

    static void initQuestArrays() {
        quests = new int[133][32];
        currentQuest = 0;
        progress = new int[7][100];
        progressBase = new int[7];
        gathered = new int[7][100];
        gatheredBase = new int[7];
        gatheredStart = new int[7][100];
        gatheredStartBase = new int[7];
        spent = 0;
        spentBase = 0;
        population = 0;
        populationBase = 0;
        soldierRecruits = new int[100];
        counter = 0;
        lastCounter = 0;
    }

    /**
     * Reads back what saveState wrote, in the same order, and returns the position after it. It
     * first reloads the whole table, so only the current quest's row keeps its saved values and
     * all other quests return to status 0.
     */
    public static int loadState(int pos, byte[] data) {
        ByteIo.log("Quest.Load ");
        loadQuestTable();
        currentQuest = ByteIo.readInt(data, pos);
        pos += 4;
        GameCanvasScreen.questFlag = ByteIo.readByte(data, pos) != 0;
        pos++;
        // The full row is restored before the task loop, because the loop takes its count and task
        // ids from slots 5 and 20+k of this row.
        for (int slot = 0; slot < 32; slot++) {
            quests[currentQuest][slot] = ByteIo.readInt(data, pos);
            pos += 4;
        }
        int count = quests[currentQuest][5];
        // Each task stores 14 ints. The shared scalars such as population, spent and counter are
        // stored once per task, and the last task's copy is the one that stays. With 2 tasks the
        // record is 4 + 1 + 128 + 112 = 245 bytes.
        for (int t = 0; t < count; t++) {
            int taskId = quests[currentQuest][20 + t];
            int group = taskId / 100;
            int sub = taskId % 100;
            progress[group][sub] = ByteIo.readInt(data, pos);
            pos += 4;
            // The saved building count goes into savedBuildingCounts, while saveState writes it
            // from buildingCounts.
            GameCanvasScreen.savedBuildingCounts[group][sub] = ByteIo.readInt(data, pos);
            pos += 4;
            gatheredStart[group][sub] = ByteIo.readInt(data, pos);
            pos += 4;
            population = ByteIo.readInt(data, pos);
            pos += 4;
            spent = ByteIo.readInt(data, pos);
            pos += 4;
            gathered[group][sub] = ByteIo.readInt(data, pos);
            pos += 4;
            progressBase[group] = ByteIo.readInt(data, pos);
            pos += 4;
            gatheredStartBase[group] = ByteIo.readInt(data, pos);
            pos += 4;
            spentBase = ByteIo.readInt(data, pos);
            pos += 4;
            gatheredBase[group] = ByteIo.readInt(data, pos);
            pos += 4;
            soldierRecruits[sub] = ByteIo.readInt(data, pos);
            pos += 4;
            counter = ByteIo.readInt(data, pos);
            pos += 4;
            lastCounter = ByteIo.readInt(data, pos);
            pos += 4;
            populationBase = ByteIo.readInt(data, pos);
            pos += 4;
        }
        // Rebuilds the pending ids from the restored status: statuses 0 to 4 queue the quest to be
        // shown, 5 also queues it to be cleared, and 6 queues the following quest id.
        if (quests[currentQuest][1] == 1 || quests[currentQuest][1] == 2 || quests[currentQuest][1] == 3 || quests[currentQuest][1] == 0 || quests[currentQuest][1] == 4) {
            if (activeQuest != currentQuest) {
                ByteIo.log(new StringBuffer().append("Add to s_preActiveQuests ").append(currentQuest).toString());
                activeQuest = currentQuest;
            }
        } else if (quests[currentQuest][1] == 5) {
            if (clearedQuest != currentQuest) {
                clearedQuest = currentQuest;
            }
            if (activeQuest != currentQuest) {
                activeQuest = currentQuest;
            }
        } else if (quests[currentQuest][1] == 6) {
            if (activeQuest != currentQuest + 1) {
                activeQuest = currentQuest + 1;
            }
        }
        return pos;
    }

    /**
     * Writes the current quest id, the quest flag byte, the 32 row slots, then 14 ints per task,
     * and returns the next free position. Any change here must be mirrored in loadState.
     */
    public static int saveState(int offset, byte[] data) {
        ByteIo.log("Quest.Save ");
        int pos = ByteIo.writeInt(data, offset, currentQuest);
        pos = ByteIo.writeByte(data, pos, (byte)(GameCanvasScreen.questFlag ? 1 : 0));
        for (int slot = 0; slot < 32; slot++) {
            pos = ByteIo.writeInt(data, pos, quests[currentQuest][slot]);
        }
        ByteIo.log("Quest.Saved**");
        int count = quests[currentQuest][5];
        for (int t = 0; t < count; t++) {
            int taskId = quests[currentQuest][20 + t];
            int group = taskId / 100;
            int sub = taskId % 100;
            pos = ByteIo.writeInt(data, pos, progress[group][sub]);
            pos = ByteIo.writeInt(data, pos, GameCanvasScreen.buildingCounts[group][sub]);
            pos = ByteIo.writeInt(data, pos, gatheredStart[group][sub]);
            pos = ByteIo.writeInt(data, pos, population);
            pos = ByteIo.writeInt(data, pos, spent);
            pos = ByteIo.writeInt(data, pos, gathered[group][sub]);
            pos = ByteIo.writeInt(data, pos, progressBase[group]);
            pos = ByteIo.writeInt(data, pos, gatheredStartBase[group]);
            pos = ByteIo.writeInt(data, pos, spentBase);
            pos = ByteIo.writeInt(data, pos, gatheredBase[group]);
            pos = ByteIo.writeInt(data, pos, soldierRecruits[sub]);
            pos = ByteIo.writeInt(data, pos, counter);
            pos = ByteIo.writeInt(data, pos, lastCounter);
            pos = ByteIo.writeInt(data, pos, populationBase);
        }
        return pos;
    }

    /**
     * Run repeatedly, this moves queued quests onto screens. A pending clear always wins over a
     * pending show. A quest at status 1 becomes 2 on one call, and a later call shows it and sets
     * status 3, but only while the game state is 18 and slot 7 of the current quest equals the
     * current level.
     */
    static void updateQuestStatus() {
        if (Quest.clearedQuest != 500) {
            int clearedId = Quest.clearedQuest;
            if (quests[clearedId][1] == 5) {
                showClearQuest(clearedId);
                // Resets to the empty marker so the clear screen opens only once.
                Quest.clearedQuest = 500;
                ByteIo.log("ShowClearQuest. remove preCleared");
            }
        } else if (Quest.activeQuest != 500) {
            int activeId = Quest.activeQuest;
            if (quests[activeId][1] == 2) {
                if (GameCanvasScreen.state == 18 && quests[currentQuest][7] == GameCanvasScreen.level) {
                    showQuest(activeId);
                    quests[activeId][1] = 3;
                }
            } else if (quests[activeId][1] == 1 || quests[activeId][1] == 2) {
                quests[activeId][1] = 2;
            }
        }
    }

    /**
     * Moves a quest to status 4 and takes a baseline for each task, so that only events after
     * activation count. For example, if 4 buildings of the task's kind exist now, progress is set
     * to 4, and at 6 buildings the task reads 2 done.
     */
    static void activateQuest(int questId) {
        ByteIo.log(new StringBuffer().append("ActivateQuest ").append(questId).toString());
        // Returns early on a quest that already has status 4, so a repeat call cannot reset the
        // baselines and lose progress.
        if (quests[questId][1] == 4) {
            return;
        }
        quests[questId][1] = 4;
        int count = quests[questId][5];
        for (int k = 0; k < count; k++) {
            int taskType = quests[questId][11 + k];
            int taskId = quests[questId][20 + k];
            int group = taskId / 100;
            int sub = taskId % 100;
            switch (taskType) {
                case 1:
                case 2:
                case 3:
                case 10:
                    progress[group][sub] = GameCanvasScreen.buildingCounts[group][sub];
                    break;
                case 4:
                case 13:
                    // Spent and its base are both set to the running total, so spending starts
                    // from zero.
                    spentBase = spent = GameCanvasScreen.totalSpent;
                    break;
                case 5:
                case 12:
                    gatheredStart[group][sub] = gathered[group][sub];
                    break;
                case 6:
                    gatheredStartBase[group] = gatheredBase[group];
                    break;
                case 7:
                    populationBase = population = GameCanvasScreen.population;
                    break;
                case 8:
                    soldierRecruits[sub] = 0;
                    break;
                case 9:
                case 11:
                    counter = 0;
                    break;
                case 14:
                case 15:
                case 16:
                    counter = 0;
                    break;
            }
        }
    }

    /**
     * Queues the quest for showing through markPreActive. When its first task has type 9, it also
     * sets the wave fields from that task's id and second id and restarts the round count.
     */
    static void preActivateQuest(int questId, String label) {
        ByteIo.log(new StringBuffer().append("PreActivateQuest ").append(label).append(":").append(questId).toString());
        markPreActive(questId);
        if (quests[questId][11] == 9) {
            GameCanvasScreen.unlockedTier = quests[questId][20];
            GameCanvasScreen.targetTier = quests[questId][23];
            GameCanvasScreen.frontierRound = 0;
            GameCanvasScreen.waveActive = 1;
        }
    }

    /**
     * Sets status 1 and records the quest as pending, which updateQuestStatus later promotes to 2
     * and then shows.
     */
    static void markPreActive(int questId) {
        ByteIo.log(new StringBuffer().append("Preactive ").append(questId).toString());
        quests[questId][1] = 1;
        if (Quest.activeQuest != questId) {
            Quest.activeQuest = questId;
        }
    }

    /**
     * Marks task slot as cleared. A single-task quest is cleared at once. Otherwise slot 2+slot is
     * set to 5 and the quest is cleared only when all count slots hold 5, so clearing the same
     * slot twice changes nothing.
     */
    static void preclearQuest(int questId, int slot, Building building, String label) {
        ByteIo.log(new StringBuffer().append("Preclear check ").append(label).append(":").append(questId).append(",sub ").append(slot).toString());
        int count = quests[questId][5];
        ByteIo.log(new StringBuffer().append("Q cnt").append(count).toString());
        int allDone;
        if (count == 1) {
            quests[questId][1] = 5;
            allDone = 1;
        } else {
            quests[questId][2 + slot] = 5;
            allDone = 1;
            for (int k = 0; k < count; k++) {
                if (quests[questId][2 + k] != 5) {
                    allDone = 0;
                    break;
                }
            }
        }
        if (allDone != 0) {
            ByteIo.log("Precleard!");
            // A cleared quest gets status 5 and is queued so updateQuestStatus can open the clear
            // screen.
            quests[questId][1] = 5;
            Quest.clearedQuest = questId;
        }
    }

    /**
     * True when any task of type 2 in the current quest refers to an entry whose work state is 1;
     * the entry is the task id modulo 100.
     */
    static boolean hasReadyItem() {
        int count = quests[currentQuest][5];
        for (int k = 0; k < count; k++) {
            if (quests[currentQuest][11 + k] == 2) {
                int sub = quests[currentQuest][20 + k] % 100;
                if (HudPainter.buildingWorkStates[sub] == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called when the quest start is confirmed: it activates the quest, so its baselines are
     * taken, before switching to phase 5.
     */
    static void onStartOk() {
        ByteIo.log("OnStartOk");
        GameCanvasScreen.busy = false;
        activateQuest(currentQuest);
        hasReadyRequirement = hasReadyItem();
        changeState(5);
    }

    static void onCheckOk() {
        ByteIo.log("OnCheckOk");
        if (hasReadyRequirement) {
            hasReadyRequirement = false;
        }
        changeState(0);
    }

    /**
     * Ends the current quest. finishActiveQuest may pre-activate a follow-up quest, and the
     * activeQuest it leaves decides what opens next: the final dialog for quest 131, a special
     * dialog for id 114, or else the show screen.
     */
    static void onEndOk() {
        ByteIo.log("OnEndOk");
        if (hasReadyRequirement) {
            hasReadyRequirement = false;
        }
        changeState(0);
        completedCount++;
        finishActiveQuest();
        int activeId = Quest.activeQuest;
        // Values of 132 and up, including the empty marker 500, mean there is nothing more to
        // show.
        if (QuestManager.questActive || activeId >= 132) {
            if (currentQuest == 131) {
                MessageSwitch.openDialog(1, 11303, true, false);
                quests[currentQuest][1] = 6;
                // Quest 131 sets status 6 again, pays out and returns early, so questFlag stays
                // set on this path.
                flushPending(currentQuest);
                return;
            }
        } else if (activeId == 114) {
            pendingState = 0;
            MessageSwitch.openDialog(1, 11403, true, false);
        } else {
            showQuest(activeId);
        }
        GameCanvasScreen.questFlag = false;
    }

    static void showQuest(int questId) {
        ByteIo.log("Show Quest!!!!!");
        Quest.currentQuest = questId;
        changeState(4);
        GameCanvasScreen.busy = true;
    }

    static void showClearQuest(int questId) {
        ByteIo.log("Clear Quest!!!!!");
        Quest.currentQuest = questId;
        changeState(6);
        if (GameController.getActiveSession().state == 2) {
            GameCanvasScreen.itemHeld = false;
            GameController.getActiveSession().removeSelected();
            HudPainter.currentSlot = 0;
        }
    }

    /**
     * Opens the quest screen for a chosen quest. An activated quest goes to phase 5. Otherwise a
     * pending quest with status 1 to 3 is shown instead, and failing that a dialog opens, using
     * its own text for quest 131.
     */
    public static void openQuest(int questId) {
        Quest.currentQuest = questId;
        hasReadyRequirement = hasReadyItem();
        if (quests[Quest.currentQuest][1] == 4) {
            changeState(5);
        } else if (activeQuest != 500 && quests[activeQuest][1] > 0 && quests[activeQuest][1] < 4) {
            showQuest(activeQuest);
        } else if (Quest.currentQuest == 131) {
            MessageSwitch.openDialog(1, 11303, true, false);
        } else {
            MessageSwitch.openDialog(1, 11320, true, false);
        }
    }

    /**
     * Switches the menu phase. The boards of the old phase are released first (4, 5 and 6 map to
     * boards 6, 7 and 8) before the new phase sets up its own. Phase 0 returns to the game or
     * advances the quest manager, while 4, 5 and 6 are the show, progress and clear screens.
     */
    public static void changeState(int phase) {
        int oldPhase = GameCanvasScreen.menuIndex;
        // Flags are cleared before leaving the old phase, so the new phase starts from a known
        // state.
        GameStateHelper.clearFlags();
        switch (oldPhase) {
            case 4: HudPainter.releaseBoards(6); break;
            case 5: HudPainter.releaseBoards(7); break;
            case 6: HudPainter.releaseBoards(8); break;
        }
        GameCanvasScreen.menuIndex = phase;
        switch (phase) {
            case 0:
                if (!QuestManager.questActive) {
                    GameController.changeState(Wallet.getMode() == 10000 ? 18 : 19, false);
                } else {
                    QuestManager.advanceQuest();
                    GameController.changeState(12, true);
                }
                break;
            case 4:
                HudPainter.locked = false;
                HudPainter.textFirstLine = 0;
                HudPainter.scrollOverflow = false;
                HudPainter.createSprites(6, true);
                GameController.changeState(13, true);
                PageScheduler.activateMapped(30, 1);
                break;
            case 5:
                if (!QuestManager.questActive) {
                    HudPainter.locked = true;
                }
                GameCanvasScreen.stateFlag = true;
                HudPainter.selectFirstAvailable();
                HudPainter.updateActionFlag(HudPainter.selectedIndex);
                HudPainter.updateSelection(HudPainter.selectedIndex);
                // The controller is moved to state 13 only when coming from phase 0, since the
                // other quest phases are already in it.
                if (oldPhase == 0) {
                    GameController.changeState(13, true);
                }
                GameController.requestRedraw();
                GameCanvasScreen.pause = true;
                break;
            case 6:
                HudPainter.locked = false;
                HudPainter.createSprites(8, true);
                if (oldPhase == 0) {
                    GameController.changeState(13, true);
                }
                PageScheduler.deactivate(0);
                PageScheduler.activateMapped(12, 1);
                break;
        }
    }

    /**
     * Returns text for the current quest. Most kinds are looked up at base + currentQuest, so kind
     * 2 for quest 7 reads string 2055. Kind 0 is upper-cased, and kinds 4 and 5 return per-task
     * text only for a valid task index. Unknown kinds and kinds 7 and 8 return null.
     */
    public static String getQuestText(int textIdx, int arg) {
        int upper = 0;
        int base;
        switch (textIdx) {
            case 0:
                base = 0;
                upper = 1;
                break;
            case 1:
                base = 1024;
                break;
            case 2:
                base = 2048;
                break;
            case 3:
                base = 4096;
                break;
            case 4:
                if (arg >= 0 && arg < quests[currentQuest][5]) {
                    // Task descriptions share one string per quest at 3072 + id, with parts split
                    // by '#' and picked by task index.
                    return extractTextPart(MapScreenController.getString(3072 + currentQuest), arg);
                }
                return null;
            case 5:
                // Progress is left out for a task that is already cleared.
                if (arg >= 0 && arg < quests[currentQuest][5] && quests[currentQuest][2 + arg] != 5) {
                    return getProgressString(arg);
                }
                return null;
            case 6:
                base = 5120;
                break;
            case 7:
                return null;
            case 8:
                return null;
            default:
                ByteIo.log(new StringBuffer().append("Not set, textIdx ").append(textIdx).append(", ").append(currentQuest).toString());
                return null;
        }
        String text = MapScreenController.getString(base + currentQuest);
        if (upper != 0 && text != null) {
            text = text.toUpperCase();
        }
        return text;
    }

    /**
     * Builds a "done / target" string for one task of the current quest from the running total
     * minus its baseline, and clamps it to 0..target. For example, a target of 5 with 9 buildings
     * against a baseline of 6 gives "3 / 5". Types not listed keep -1 and show 0.
     */
    static String getProgressString(int slot) {
        int target = quests[currentQuest][14 + slot];
        int current = -1;
        int taskId = quests[currentQuest][20 + slot];
        int group = taskId / 100;
        int sub = taskId % 100;
        switch (quests[currentQuest][11 + slot]) {
            case 1:
            case 2:
            case 3:
            case 10:
                current = GameCanvasScreen.buildingCounts[group][sub] - progress[group][sub];
                break;
            case 4:
            case 13:
                current = spent - spentBase;
                break;
            case 5:
            case 12:
                current = gathered[group][sub] - gatheredStart[group][sub];
                break;
            case 6:
                current = gatheredBase[group] - gatheredStartBase[group];
                break;
            case 7:
                current = population - populationBase;
                break;
            case 8:
                current = soldierRecruits[sub];
                break;
            case 9:
                current = GameCanvasScreen.frontierRound;
                break;
            case 11:
            case 14:
            case 15:
            case 16:
                current = counter;
                break;
        }
        if (current < 0) {
            ByteIo.log(new StringBuffer().append("GetProgressString Error!!!: currentQuest ").append(currentQuest)
                .append(", Idx ").append(slot).append(", ").append(current).append("/").append(target).toString());
            current = 0;
        }
        // A value equal to the target also logs, because the test is >=; the text shown is then
        // the target itself.
        if (current >= target) {
            ByteIo.log(new StringBuffer().append("GetProgressString Error!!!: currentQuest ").append(currentQuest)
                .append(", Idx ").append(slot).append(", ").append(current).append("/").append(target).toString());
            current = target;
        }
        return new StringBuffer().append(current).append(" / ").append(target).toString();
    }

    /**
     * Splits on '#' (char 35). For "a#b#c" parts 0, 1 and 2 are "a", "b" and "c". For "a#b" part 1
     * is "b" and part 2 is also "b". With no '#', part 0 is the whole text and the other parts are
     * null. The text must not be null.
     */
    static String extractTextPart(String text, int part) {
        if (part == 0) {
            int indexOf = text.indexOf(35);
            if (indexOf < 0) {
                return text;
            }
            return text.substring(0, indexOf);
        } else if (part == 1) {
            int indexOf = text.indexOf(35);
            int lastIndexOf = text.lastIndexOf(35);
            if (indexOf < 0) {
                return null;
            }
            if (lastIndexOf >= 0 && indexOf != lastIndexOf) {
                return text.substring(indexOf + 1, lastIndexOf);
            }
            return text.substring(indexOf + 1);
        } else if (part == 2) {
            int lastIndexOf = text.lastIndexOf(35);
            if (lastIndexOf < 0) {
                return null;
            }
            return text.substring(lastIndexOf + 1);
        }
        return null;
    }

    /**
     * Pays out the pending amounts only when the quest's slots 26 and 27 are above zero, and
     * zeroes each amount after paying, so a second call adds nothing.
     */
    static void flushPending(int questId) {
        if (quests[questId][26] > 0) {
            Reward.createItem(null, 1, pendingCoins);
            pendingCoins = 0;
        }
        if (quests[questId][27] > 0) {
            Reward.createItem(null, 2, pendingXp);
            pendingXp = 0;
        }
    }

    /**
     * Maps the type of task slot to a category code, or -1 for types not listed.
     */
    public static int getTaskCategory(int questId, int slot) {
        switch (quests[questId][11 + slot]) {
            case 1:
            case 5:
            case 14:
                return 9;
            case 2:
            case 3:
            case 12:
                return 10;
            case 4:
            case 7:
            case 13:
                return 2;
            case 8:
            case 15:
                return 11;
            case 9:
                return 3;
            case 10:
            case 16:
                return 13;
            case 11:
                return 14;
            default:
                return -1;
        }
    }

    /**
     * Derives an icon index from the task type, mostly as the task id modulo 100 plus an offset
     * per type. A type 2 task with id 305 gives 5 + 11 = 16, while fixed types return a constant
     * and unknown types return 0.
     */
    public static int getTaskIconIndex(int questId, int slot) {
        switch (quests[questId][11 + slot]) {
            case 1:
            case 5:
            case 14:
                return quests[questId][20 + slot] % 100 + 0;
            case 2:
            case 3:
            case 12:
                return quests[questId][20 + slot] % 100 + 11;
            case 4:
            case 13:
                return 1;
            case 7:
                return 45;
            case 8:
            case 15:
                return quests[questId][20 + slot] % 100 + 20;
            case 9:
                return 13;
            case 10:
            case 16:
                return quests[questId][20 + slot] % 100 + 43;
            case 11:
                return 32;
            default:
                return 0;
        }
    }

    /**
     * Clears each type 9 task of the active current quest whose id and second id match the battle.
     */
    static void onBossBattle(int typeId, int subId) {
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                if (quests[currentQuest][11 + k] == 9 && quests[currentQuest][20 + k] == typeId && quests[currentQuest][23 + k] == subId) {
                    preclearQuest(currentQuest, k, null, "Boss Battle");
                }
            }
        }
    }

    /**
     * Adds one to the shared counter for each type 11 task and clears that task when the count
     * reaches its target.
     */
    static void onRandomBattle() {
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                if (quests[currentQuest][11 + k] == 11) {
                    counter++;
                    if (counter >= quests[currentQuest][14 + k]) {
                        preclearQuest(currentQuest, k, null, "Random Battle");
                    }
                }
            }
        }
    }

    static void onSceneEvent(Building building) {
    }

    /**
     * For the HUD's selected task slot, returns its encoded id only if the quest is active, the
     * task is a build type (1, 2, 3 or 10) and it is not yet cleared; otherwise returns -1.
     */
    static int getActiveTargetId() {
        if (quests[currentQuest][1] == 4 && (quests[currentQuest][11 + HudPainter.selectedIndex] == 1
            || quests[currentQuest][11 + HudPainter.selectedIndex] == 3
            || quests[currentQuest][11 + HudPainter.selectedIndex] == 2
            || quests[currentQuest][11 + HudPainter.selectedIndex] == 10)
            && quests[currentQuest][2 + HudPainter.selectedIndex] != 5) {
            return quests[currentQuest][20 + HudPainter.selectedIndex];
        }
        return -1;
    }

    /**
     * Checks each build-type task. The task id is compared with the building's full type id, while
     * the count and baseline are read at the building's group and sub-index, and the task clears
     * when their difference reaches the target.
     */
    static void onBuild(Building building) {
        int group = building.group;
        int typeId = building.typeId;
        int subIndex = building.subIndex;
        ByteIo.log(new StringBuffer().append("Quest.Build ").append(typeId).toString());
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                switch (quests[currentQuest][11 + k]) {
                    case 1:
                    case 2:
                    case 3:
                    case 10:
                        if (quests[currentQuest][20 + k] == typeId
                            && GameCanvasScreen.buildingCounts[group][subIndex] - progress[group][subIndex] >= quests[currentQuest][14 + k]) {
                            preclearQuest(currentQuest, k, building, new StringBuffer().append("Build").append(typeId).toString());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Only the entry part of the task id (id % 100) is compared with the soldier index, and the
     * recruit count is kept per soldier.
     */
    static void onRecruitSoldier(int soldier) {
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                switch (quests[currentQuest][11 + k]) {
                    case 8:
                        if (quests[currentQuest][20 + k] % 100 == soldier) {
                            soldierRecruits[soldier]++;
                            if (soldierRecruits[soldier] >= quests[currentQuest][14 + k]) {
                                preclearQuest(currentQuest, k, null, "Recruit Soldier");
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Runs without checking for status 4. Matching type 9 tasks advance the wave progress, whose
     * target is 5 for wave type 3 and 3 otherwise, and may advance the story scene. Every slot is
     * then passed to preclearQuest, so the quest ends up cleared and queued, and the pending
     * rewards are paid.
     */
    static void onClearWave() {
        int count = quests[currentQuest][5];
        for (int k = 0; k < count; k++) {
            if (quests[currentQuest][11 + k] == 9
                && quests[currentQuest][20 + k] == GameCanvasScreen.waveType
                && quests[currentQuest][23 + k] == GameCanvasScreen.waveSubType) {
                GameCanvasScreen.waveProgress++;
                GameCanvasScreen.waveActive = 0;
                if (GameCanvasScreen.waveType == 3) {
                    GameCanvasScreen.waveTarget = 5;
                } else {
                    GameCanvasScreen.waveTarget = 3;
                }
                // Progress and the wave count restart after reaching the target, but only for wave
                // types below 4.
                if (GameCanvasScreen.waveProgress >= GameCanvasScreen.waveTarget && GameCanvasScreen.waveType < 4) {
                    GameCanvasScreen.waveProgress = 0;
                    GameCanvasScreen.waveCount = 0;
                }
                if (quests[currentQuest][28 + k] == HudPainter.storyScene) {
                    HudPainter.storyScene++;
                }
            }
            preclearQuest(currentQuest, k, null, "Clear Quest");
        }
        flushPending(currentQuest);
    }

    /**
     * Adds the amount once, at the first type 13 task, and returns, so a quest with several such
     * tasks only updates the first.
     */
    public static void onSpend(int amount) {
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                if (quests[currentQuest][11 + k] == 13) {
                    spent += amount;
                    if (spent - spentBase >= quests[currentQuest][14 + k]) {
                        preclearQuest(currentQuest, k, null, "Spend");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Counts only matching soldiers but checks the target for the first type 15 task whatever was
     * sold, then returns.
     */
    public static void onSellSoldier(int soldier) {
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                if (quests[currentQuest][11 + k] == 15) {
                    if (quests[currentQuest][20 + k] % 100 == soldier) {
                        counter++;
                    }
                    if (counter >= quests[currentQuest][14 + k]) {
                        preclearQuest(currentQuest, k, null, "Sell Soldier");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Handles only the first type 14 or 16 task, comparing the full task id with the type id and
     * adding to the shared counter.
     */
    public static void onSellStructure(int typeId) {
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                if (quests[currentQuest][11 + k] == 14 || quests[currentQuest][11 + k] == 16) {
                    if (quests[currentQuest][20 + k] == typeId) {
                        counter++;
                    }
                    if (counter >= quests[currentQuest][14 + k]) {
                        preclearQuest(currentQuest, k, null, "Sell Structure");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Each type 4 task adds the amount again, so two such tasks in one quest add it twice to the
     * same spent total.
     */
    public static void onCollectResource(int amount) {
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                switch (quests[currentQuest][11 + k]) {
                    case 4:
                        spent += amount;
                        if (spent - spentBase >= quests[currentQuest][14 + k]) {
                            preclearQuest(currentQuest, k, null, "Collect");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Each type 7 task adds the amount to the running population and compares it with the base
     * taken at activation.
     */
    public static void onAddPopulation(int amount) {
        ByteIo.log("Reach Pop.");
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                switch (quests[currentQuest][11 + k]) {
                    case 7:
                        population += amount;
                        if (population - populationBase >= quests[currentQuest][14 + k]) {
                            preclearQuest(currentQuest, k, null, "Add Population");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns at once while skipCollect is set. Types 5 and 12 count collects from the matching
     * building type, and type 6 counts any collect from group 0.
     */
    public static void onCollect(Building building) {
        if (GameCanvasScreen.skipCollect) {
            return;
        }
        int group = building.group;
        int typeId = building.typeId;
        int subIndex = building.subIndex;
        ByteIo.log(new StringBuffer().append("Quest.Collect ").append(typeId).toString());
        if (quests[currentQuest][1] == 4) {
            int count = quests[currentQuest][5];
            for (int k = 0; k < count; k++) {
                switch (quests[currentQuest][11 + k]) {
                    case 5:
                    case 12:
                        if (quests[currentQuest][20 + k] == typeId) {
                            gathered[group][subIndex]++;
                            if (gathered[group][subIndex] - gatheredStart[group][subIndex] >= quests[currentQuest][14 + k]) {
                                preclearQuest(currentQuest, k, building, "Collect");
                            }
                        }
                        break;
                    case 6:
                        if (group == 0) {
                            gatheredBase[group]++;
                            if (gatheredBase[group] - gatheredStartBase[group] >= quests[currentQuest][14 + k]) {
                                preclearQuest(currentQuest, k, building, "Collect");
                            }
                        }
                        break;
                }
            }
        }
    }

    static void onTick(Building building) {
    }

    /**
     * Gives the current quest status 6, removes it from the pending slot, and pre-activates the
     * first later quest that has status 0, slot 6 equal to 13 and slot 7 equal to the current id +
     * 2. When the current quest is 40, that means a quest whose slot 7 holds 42.
     */
    static void finishActiveQuest() {
        quests[Quest.currentQuest][1] = 6;
        if (activeQuest == Quest.currentQuest) {
            activeQuest = 500;
            ByteIo.log("Remove from active");
        }
        for (int id = Quest.currentQuest; id < questCount; id++) {
            if (quests[id][1] == 0 && quests[id][6] == 13 && quests[id][7] - 2 == Quest.currentQuest) {
                preActivateQuest(id, "ClearQuest");
                break;
            }
        }
        flushPending(Quest.currentQuest);
    }

    /**
     * Returns slot 31 of the quest row, copied from table column 17 at load.
     */
    static int getLastValue(int questId) {
        return quests[questId][31];
    }

    /**
     * Compares only the first task's type, slot 11, of the current quest.
     */
    static boolean isFirstTaskType(int taskType) {
        return quests[currentQuest][11] == taskType;
    }
}
