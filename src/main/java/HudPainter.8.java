import javax.microedition.lcdui.Graphics;

public class HudPainter implements ScreenConstants, Paintable {
  static short[][][] layouts = (short[][][]) null;
  static Board[][] img = (Board[][]) null;
  static short[] boardRefCounts = null;
  static short[] boardSlotCounts = null;
  static String map_path = null;
  public static int cursor = 0;
  public static int[][] itemIds;
  public static int categoryCount;
  public static int[] categorySizes;
  public static int[] categoryOffsets;
  public static int keyDown = -1;
  public static boolean dirty = true;
  static String pendingText = null;
  public static int selectedIndex;
  static boolean main = false;
  public static int m_Attribute2 = 1;
  public static int[] categoryOrder = {0, 5, 1, 2, 3, 4, 7, 6};
  public static Building selectedBuilding;

  /** Handles a tap on a button of the screens 13, 18 and 19. */
  static boolean handleScreen13Button(int screen, int x, int y, short[] control, int action, boolean execute) {
    if (null == control) {
      return false;
    }
    if (16 == control[5]) {
      switch (control[7]) {
        case 13:
          if (2 == keyDown) {
            return false;
          }
          if (true == updateButtonState(screen, x, y, control, action, true)) {
            if (false == execute) {
              return true;
            }
            StateController.rememberState(MainCanvas.state);
            Navigator.returnTo(MainCanvas.lastState);
            SoundPlayer.play(20, 1);
            return true;
          }
          break;
        case 14:
          if (2 == keyDown) {
            return false;
          }
          if (true == updateButtonState(screen, x, y, control, action, true)) {
            if (false == execute) {
              return true;
            }
            StateController.rememberState(MainCanvas.state);
            StateController.setState(MainCanvas.lastState, false);
            SoundPlayer.play(20, 1);
            return true;
          }
          break;
        default:
          if (true == updateButtonState(screen, x, y, control, action, true)) {
            if (false == execute) {
              return true;
            }
            return true;
          }
          break;
      }
    } else if (18 == control[5] && 11 == control[7] && true == updateButtonState(screen, x, y, control, action, true)) {
      if (false == execute) {
        return true;
      }
      StateController.rememberState(MainCanvas.state);
      StateController.setState(MainCanvas.lastState, false);
      SoundPlayer.play(20, 1);
      return true;
    }
    return false;
  }

  static void drawLabel(Graphics graphics, int screen, int x, int y, short[] control, String text) {
    drawLabelScaled(graphics, screen, x, y, control, text, 100);
  }

  /** Draws a text field: font in [7], palette in [8], alignment in [9] and [10]. */
  static void drawTextField(Graphics graphics, int screen, int x, int y, short[] control, String text) {
    int anchor = 0;
    if (null == control) {
      return;
    }
    if (null == text) {
      return;
    }
    Sprite font = MainCanvas.fonts[control[7]];
    font.setPalette(0);
    if (control[8] >= 0 && control[8] < font.getPaletteCount()) {
      font.setPalette(control[8]);
    }
    switch (control[9]) {
      case 0:
        anchor |= 4;
        break;
      case 1:
        anchor |= 1;
        x += control[5] >> 1;
        break;
      case 2:
        anchor |= 8;
        x += control[5];
        break;
      default:
        break;
    }
    switch (control[10]) {
      case 0:
        anchor |= 0x10;
        break;
      case 1:
        anchor |= 2;
        y += control[6] >> 1;
        break;
      case 2:
        anchor |= 0x20;
        y += control[6];
        break;
      default:
        break;
    }
    if (null != text) {
      font.drawWrappedText(graphics, text, font.wrapText(text, control[5], control[6]), control[1] + x, control[2] + y, 0, 999, anchor);
    }
    font.setPalette(0);
  }

  /** Draws a text box: font in [8], palette in [9], alignment in [10] and [11]; the palette is restored afterwards. */
  static void drawTextBox(Graphics graphics, String text, int screen, int x, int y, short[] control) {
    if (text == null) {
      return;
    }
    int anchor = 0;
    Sprite font = MainCanvas.fonts[control[8]];
    int oldPalette = font.getPalette();
    font.setPalette(0);
    if (control[9] >= 0 && control[9] < font.getPaletteCount()) {
      font.setPalette(control[9]);
    }
    switch (control[10]) {
      case 0:
        anchor |= 4;
        break;
      case 1:
        anchor |= 1;
        x += control[5] >> 1;
        break;
      case 2:
        anchor |= 8;
        x += control[5];
        break;
      default:
        break;
    }
    switch (control[11]) {
      case 0:
        anchor |= 0x10;
        break;
      case 1:
        anchor |= 2;
        y += control[6] >> 1;
        break;
      case 2:
        anchor |= 0x20;
        y += control[6];
        break;
      default:
        break;
    }
    font.drawWrappedText(graphics, text, font.wrapText(text, control[5], control[6]), control[1] + x, control[2] + y, 0, 999, anchor);
    font.setPalette(oldPalette);
  }

  public static int handleDialog(int screen, int x, int y, int action, boolean execute) {
    return handleDialogTouch(screen, x, y, layouts[screen], action, execute);
  }

  static int handleDialogTouch(int screen, int x, int y, short[][] controls, int action, boolean execute) {
    if (null == controls) {
      return 0;
    }
    if (false == GloftKLMP$1.dialogActive) {
      return 0;
    }
    if (0 == GloftKLMP$1.dialogType) {
      return 0;
    }
    for (int index = 0; index <= controls.length - 1; index++) {
      switch (controls[index][0]) {
        case 27:
          {
            int result = handleDialogButton(screen, x, y, controls[index], action, execute, index);
            if (result != 0 && execute) {
              return result;
            }
            break;
          }
        default:
          break;
      }
    }
    return 0;
  }

  /** Answers an open dialog from a key press; returns the chosen answer or 0. */
  public static int handleDialogKey(int key) {
    if (false == GloftKLMP$1.dialogActive) {
      return 0;
    }
    if (0 == GloftKLMP$1.dialogType) {
      return 0;
    }
    switch (GloftKLMP$1.dialogType) {
      case 1:
        if (key == 2) {
          int result = 2;
          GloftKLMP$1.closeDialog();
          SoundPlayer.play(20, 1);
          return result;
        }
      case 2:
      case 3:
        if (key == 2) {
          if (GloftKLMP$1.selectedOption == Constants.OPTION_FIRST) {
            int result = 3;
            if (GloftKLMP$1.dialogTextId != 11288 && GloftKLMP$1.dialogTextId != 11315) {
              GloftKLMP$1.closeDialog();
            }
            if (MainCanvas.state == 39) {
              SoundPlayer.play(19, 1);
            } else {
              SoundPlayer.play(20, 1);
            }
            return result;
          }
          if (GloftKLMP$1.selectedOption == Constants.OPTION_SECOND) {
            int result = 4;
            if (GloftKLMP$1.dialogTextId != 11288 && GloftKLMP$1.dialogTextId != 11315) {
              GloftKLMP$1.closeDialog();
            }
            SoundPlayer.play(20, 1);
            return result;
          }
        }
        break;
      default:
        break;
    }
    return 0;
  }

  /** Handles a tap on a dialog button; returns 1 when only tested, else the chosen answer. */
  static int handleDialogButton(int screen, int x, int y, short[] control, int action, boolean execute, int index) {
    if (null == control) {
      return 0;
    }
    switch (control[7]) {
      case 4:
        if (1 == GloftKLMP$1.dialogType) {
          return 0;
        }
        if (true == updateListButtonState(screen, x, y, control, action, true, index, 13)) {
          if (false == execute) {
            return 1;
          }
          int result = 2 == GloftKLMP$1.dialogType ? 3 : 4;
          GloftKLMP$1.closeDialog();
          if (result == 4) {
            SoundPlayer.play(29, 1);
          } else {
            SoundPlayer.play(20, 1);
          }
          return result;
        }
        break;
      case 6:
        if (1 == GloftKLMP$1.dialogType) {
          return 0;
        }
        if (true == updateListButtonState(screen, x, y, control, action, true, index, 13)) {
          if (false == execute) {
            return 1;
          }
          int result = 2 == GloftKLMP$1.dialogType ? 4 : 3;
          GloftKLMP$1.closeDialog();
          if (result == 4) {
            SoundPlayer.play(29, 1);
          } else {
            SoundPlayer.play(20, 1);
          }
          return result;
        }
        break;
      case 20:
        if (1 != GloftKLMP$1.dialogType) {
          return 0;
        }
        if (true == updateListButtonState(screen, x, y, control, action, true, index, 13)) {
          if (false == execute) {
            return 1;
          }
          int result = 2;
          GloftKLMP$1.closeDialog();
          SoundPlayer.play(20, 1);
          return result;
        }
        break;
      default:
        break;
    }
    return 0;
  }

  public static void setKeyDownAndShow(int keyDown) {
    HudPainter.keyDown = keyDown;
    StateController.setState(20, true);
  }

  public static void showBuildingScreen(Building selectedBuilding) {
    HudPainter.selectedBuilding = selectedBuilding;
    StateController.setState(33, true);
  }

  public static void showBuildingSecondScreen(Building selectedBuilding) {
    HudPainter.selectedBuilding = selectedBuilding;
    StateController.setState(34, true);
  }

  public static void toggleAttribute() {
    m_Attribute2 = m_Attribute2 == 1 ? 0 : 1;
    dirty = true;
  }

  static boolean handleTouchOnScreen0(int screen, int x, int y, short[][] controls, int action, boolean execute) {
    if (null == controls) {
      return false;
    }
    for (int index = controls.length - 1; index >= 0; index--) {
      switch (controls[index][0]) {
        case 27:
          if (true == updateButtonState(screen, x, y, controls[index], action, true)) {
            if (false == execute) {
              return true;
            }
            return true;
          }
          break;
        default:
          break;
      }
    }
    return false;
  }

  static boolean handleTouchOnScreen1(int screen, int x, int y, short[][] controls, int action, boolean execute) {
    if (null == controls) {
      return false;
    }
    for (int index = controls.length - 1; index >= 0; index--) {
      switch (controls[index][0]) {
        case 27:
          if (true == handleScreen1Button(screen, x, y, controls[index], action, execute)) {
            return true;
          }
          break;
        default:
          break;
      }
    }
    return false;
  }

  static boolean handleScreen1Button(int screen, int x, int y, short[] control, int action, boolean execute) {
    if (null == control) {
      return false;
    }
    switch (control[7]) {
      case 0:
        if (true == updateButtonState(screen, x, y, control, action, true)) {
          if (false == execute) {
            return true;
          }
          StateController.rememberState(MainCanvas.state);
          StateController.setState(5, true);
          return true;
        }
        break;
      default:
        if (true == updateButtonState(screen, x, y, control, action, true)) {
          if (false == execute) {
            return true;
          }
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * Updates the pressed flag in [11] of a list button; action 1 is press, 2 release, 3 move.
   * Returns whether the button at the given list position is selected.
   */
  static boolean updateListButtonState(int screen, int x, int y, short[] control, int action, boolean track, int index, int listId) {
    int flags = 0;
    if (null == control) {
      return false;
    }
    if (1 == control[10] && null != img[control[5]]) {
      boolean selected = isSelected(listId, index);
      if (true == track) {
        switch (action) {
          case 1:
            {
              if (true == selected) {
                short oldState = control[11];
                control[11] = 1;
                if (oldState != control[11]) {
                  dirty = true;
                }
                break;
              }
              short oldState = control[11];
              control[11] = 0;
              if (oldState != control[11]) {
                dirty = true;
              }
              break;
            }
          case 2:
            {
              short oldState = control[11];
              control[11] = 0;
              if (oldState != control[11]) {
                dirty = true;
              }
              break;
            }
          case 3:
            {
              short oldState = control[11];
              control[11] = (short) (true == selected ? 1 : 0);
              if (oldState != control[11]) {
                dirty = true;
              }
              return false;
            }
          default:
            break;
        }
      } else {
        short oldState = control[11];
        control[11] = 0;
        if (oldState != control[11]) {
          dirty = true;
        }
        if (3 == action) {
          return false;
        }
      }
      return selected;
    }
    return false;
  }

  /** Updates the pressed flag in [11] of a button; action 1 is press, 2 release, 3 move. */
  static boolean updateButtonState(int screen, int x, int y, short[] control, int action, boolean track) {
    int flags = 0;
    if (null == control) {
      return false;
    }
    if (1 == control[10] && null != img[control[5]]) {
      boolean hit = true;
      if (true == track) {
        switch (action) {
          case 1:
            if (true == hit) {
              short oldState = control[11];
              control[11] = 1;
              if (oldState != control[11]) {
                dirty = true;
              }
            }
            break;
          case 2:
            {
              short oldState = control[11];
              control[11] = 0;
              if (oldState != control[11]) {
                dirty = true;
              }
              break;
            }
          case 3:
            {
              short oldState = control[11];
              control[11] = (short) (true == hit ? 1 : 0);
              if (oldState != control[11]) {
                dirty = true;
              }
              return false;
            }
          default:
            break;
        }
      } else {
        short oldState = control[11];
        control[11] = 0;
        if (oldState != control[11]) {
          dirty = true;
        }
        if (3 == action) {
          return false;
        }
      }
      return hit;
    }
    return false;
  }

  public static void init(String map_path, int layoutCount, int groupCount, boolean loadAll) {
    layouts = new short[layoutCount][][];
    img = new Board[groupCount][];
    boardRefCounts = new short[groupCount];
    boardSlotCounts = new short[groupCount];
    HudPainter.map_path = map_path;
    for (int group = 0; group < groupCount; group++) {
      img[group] = new Board[30];
      boardRefCounts[group] = 0;
      boardSlotCounts[group] = 1;
      for (int slot = 0; slot < 30; slot++) {
        img[group][slot] = null;
      }
    }
    if (true == loadAll) {
      GfxUtil.openPack(HudPainter.map_path);
      for (int screen = 0; screen < layoutCount; screen++) {
        loadLayout(screen, false, false, false);
      }
      GfxUtil.closePack();
    }
    buildCategoryTables();
  }

  public static void reset() {
    cursor = 0;
    main = false;
    pendingText = null;
  }

  /** Fills the item id table of every category in the order of categoryOrder. */
  static void buildCategoryTables() {
    categoryCount = 8;
    if (categoryCount > 0) {
      itemIds = new int[categoryCount][50];
      categorySizes = new int[categoryCount];
      int category = 0;
      for (int order = 0; order < 8; order++) {
        if (categoryOrder[order] == 1) {
          int count = 0;
          int row = 0;
          do {
            itemIds[category][count] = InventoryManager.getValue(row, 0);
            count++;
            row++;
          } while (count < 15);
          categorySizes[category] = 15;
          category++;
        } else if (categoryOrder[order] == 2) {
          int count = 0;
          int row = 0;
          do {
            itemIds[category][count] = EquipmentTable.getValue(row++, 0);
          } while (++count < 8);
          categorySizes[category] = 8;
          category++;
        } else {
          int total = CatalogTable.getCount(categoryOrder[order]);
          if (total > 0 && category < categoryCount) {
            int count = 0;
            int row = 0;
            do {
              if (1 == CatalogTable.getValue(categoryOrder[order], row, 1) && 1 == CatalogTable.getValue(categoryOrder[order], row, 0)) {
                itemIds[category][count] = CatalogTable.getValue(categoryOrder[order], row, 4);
                count++;
              }
              row++;
            } while (count < total);
            categorySizes[category] = count;
            category++;
          }
        }
      }
      categoryOffsets = new int[categoryCount];
      int offset = 0;
      for (int index = 0; index < categoryCount; index++) {
        if (0 == index) {
          categoryOffsets[index] = 0;
        } else {
          categoryOffsets[index] = offset;
        }
        offset += categorySizes[index];
      }
    }
  }

  public static Sprite getIconSprite() {
    if (MainCanvas.screenId == 30) {
      return null;
    }
    if (img != null) {
      return img[3][0].getSprite();
    }
    return null;
  }

  public static Board getMainBoard() {
    if (img != null) {
      return img[2][0];
    }
    return null;
  }

  public static void refresh(int screen) {}

  static void unloadLayout(int screen, boolean releaseBoards) {
    if (layouts[screen] == null) {
      return;
    }
    if (true == releaseBoards) {
      releaseBoards(screen);
    }
    for (int index = 0; index < layouts[screen].length; index++) {
      layouts[screen][index] = null;
    }
    layouts[screen] = (short[][]) null;
  }

  /** Releases the boards used by the buttons of a layout; a group's first board goes when no button uses the group. */
  static void releaseBoards(int screen) {
    if (null == layouts[screen]) {
      return;
    }
    for (int index = 0; index < layouts[screen].length; index++) {
      switch (layouts[screen][index][0]) {
        case 27:
          if (null != img[layouts[screen][index][5]][layouts[screen][index][6]]) {
            if (layouts[screen][index][8] >= 0) {
              ResourcePool.release(img[layouts[screen][index][5]][layouts[screen][index][6]]);
              img[layouts[screen][index][5]][layouts[screen][index][6]] = null;
              boardSlotCounts[layouts[screen][index][5]]--;
            }
            boardRefCounts[layouts[screen][index][5]]--;
            if (boardRefCounts[layouts[screen][index][5]] <= 0) {
              ResourcePool.release(img[layouts[screen][index][5]][0]);
              img[layouts[screen][index][5]][0] = null;
            }
          }
          break;
        default:
          break;
      }
    }
  }

  /** Passes a touch to the handler of the given screen. */
  public static boolean handleTouch(int screen, int x, int y, int action, boolean execute) {
    if (null == layouts[screen]) {
      return false;
    }
    switch (screen) {
      case 0:
        return handleTouchOnScreen0(screen, x, y, layouts[screen], action, execute);
      case 1:
        return handleTouchOnScreen1(screen, x, y, layouts[screen], action, execute);
      case 2:
        return handleTouchOnScreen2(screen, x, y, layouts[screen], action, execute);
      case 3:
        return handleTouchOnScreen3(screen, x, y, layouts[screen], action, execute);
      case 4:
        return handleTouchOnScreen4(screen, x, y, layouts[screen], action, execute);
      case 9:
        return handleTouchOnScreen9(screen, x, y, layouts[screen], action, execute);
      case 10:
        return handleTouchOnScreen10(screen, x, y, layouts[screen], action, execute);
      case 11:
        return handleTouchOnScreen11(screen, x, y, layouts[screen], action, execute);
      case 13:
      case 18:
      case 19:
        return handleTouchOnScreen13(screen, x, y, layouts[screen], action, execute);
      case 16:
        return handleTouchOnScreen16(screen, x, y, layouts[screen], action, execute);
      case 17:
        return handleTouchOnScreen17(screen, x, y, layouts[screen], action, execute);
      case 21:
        return handleTouchOnScreen21(screen, x, y, layouts[screen], action, execute);
      case 23:
        return handleTouchOnScreen23(screen, x, y, layouts[screen], action, execute);
      case 28:
        return handleTouchOnScreen28(screen, x, y, layouts[screen], action, execute);
      case 30:
        return handleTouchOnScreen30(screen, x, y, layouts[screen], action, execute);
      default:
        return false;
    }
  }

  static void paintBoard(int x, int y, short[] control, int group, int frame, int[] data) {
    img[group][control[6]].getSprite().paint(data, frame, control[1] + x, control[2] + y, 0);
  }

  public static final short getLayoutValue(int screen, int control, int field) {
    return layouts[screen][control][field];
  }

  /** Looks up the name text of an item; the category is the id divided by 100. */
  public static String getItemName(int itemId) {
    int category = itemId / 100;
    for (int order = 0; order < categoryOrder.length; order++) {
      if (category == categoryOrder[order]) {
        for (int index = 0; index < categorySizes[order]; index++) {
          if (itemId == itemIds[order][index]) {
            return Text.get(8192 + categoryOffsets[order] + index);
          }
        }
      }
    }
    return Text.get(8192);
  }

  static void drawLayout(Graphics graphics, int screen, int x, int y, short[][] controls) {
    if (null == controls) {
      return;
    }
    for (int index = 0; index < controls.length; index++) {
      if (index != 9 || !GameFlags.specialMode || MainCanvas.mode != 3) {
        switch (controls[index][0]) {
          case 25:
            if (MainCanvas.mode == 0 && controls[index][14] == Constants.HIDDEN_TAG) {
              break;
            }
            drawCounterText(graphics, screen, x, y, controls[index]);
            break;
          case 27:
            if (MainCanvas.mode == 0 && controls[index][17] == Constants.HIDDEN_TAG) {
              break;
            }
            drawButton(graphics, screen, x, y, controls[index]);
            break;
          default:
            break;
        }
      }
    }
    dirty = false;
  }

  /** Draws the health bar of the actor in [11], filled in the colour [7], [8], [9]. */
  static void drawHealthBar(Graphics graphics, int screen, short[] control) {
    short actorIndex = control[11];
    if (MainCanvas.actors[actorIndex] != null && MainCanvas.actors[actorIndex].health != 0) {
      int ratio = MainCanvas.actors[actorIndex].health * 50 / InventoryManager.getValue(MainCanvas.actors[actorIndex].id, 6);
      int offsetX = MainCanvas.actors[control[11]].posX - getLayoutValue(22, MainCanvas.actors[control[11]].getAnchorIndex(), 1);
      int offsetY = MainCanvas.actors[control[11]].posY - getLayoutValue(22, MainCanvas.actors[control[11]].getAnchorIndex(), 2);
      int left = control[1] + offsetX;
      int top = control[2] + offsetY;
      GfxUtil.setColor(control[7], control[8], control[9]);
      short height = control[6];
      int width = control[5] * ratio / 50;
      if (width == 0) {
        width++;
      }
      GfxUtil.fillRect(left, top, width, height);
    }
  }

  static void drawCounterText(Graphics graphics, int screen, int x, int y, short[] control) {
    if (null == control) {
      return;
    }
    String text;
    if (control[13] == Constants.VALUE_PRIMARY) {
      text = String.valueOf(MainCanvas.primaryCount);
    } else if (control[13] == Constants.VALUE_CAPPED) {
      if (MainCanvas.currentCount >= MainCanvas.maxCount && !GameFlags.specialMode) {
        text = String.valueOf(MainCanvas.maxCount);
      } else {
        text = String.valueOf(MainCanvas.currentCount);
      }
    } else {
      text = String.valueOf(MainCanvas.secondaryCount);
    }
    drawTextField(graphics, screen, x, y, control, text);
    Object unused = null;
  }
}
