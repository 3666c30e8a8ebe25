/**
 * A battle unit that reads its stats from a table by unit id and holds its screen position and a
 * five-state animation machine: moveTo sets state 1, startAttack 2, showHit 3, finishHold 4 and
 * resetState 0. Each state change goes through setState, which picks the animation and calls
 * PageScheduler.activateMapped with an effect code. update, called each frame, advances the
 * sprite, tweens the position in state 1 and moves on to the next state when an animation or move
 * ends. Once the defeat animation ends, sprite becomes null, and from then on setState, update and
 * render do nothing.
 */
public class ReelSlot implements ScreenConstants {

  Board sprite;
  int slotIndex;
  int slotId;
  int drawX;
  int drawY;
  int tweenProgress;
  int startX;
  int startY;
  int targetX;
  int targetY;
  int unitLevel;
  int hitPoints;
  int attack;
  int defence;
  int speed;
  int unitClass;
  int activeSkill;
  int dirX;
  int dirY;
  int state;
  int previousState;
  int spriteIndex;
  int frameIndex;
  boolean moving;
  boolean active;
  boolean holding;
  boolean finished;

  /**
   * The start position is fixed at 160,120 when the screen state is 37; otherwise it comes from
   * layout table 22 at this slot's row, with column 1 for x and column 2 for y. Player-side slots
   * get the offset (-attackOffset, +attackOffset), and enemy slots get the opposite sign.
   */
  public ReelSlot(int slot, int unitId) {
    slotIndex = slot;
    slotId = unitId;
    if (GameCanvasScreen.state == 37) {
      drawX = 160;
      drawY = 120;
    } else {
      drawX = HudPainter.getLayoutValue(22, getFrameBase(), 1);
      drawY = HudPainter.getLayoutValue(22, getFrameBase(), 2);
    }

    unitLevel = InventoryManager.lookupTableValue(slotId, 5);
    hitPoints = InventoryManager.lookupTableValue(slotId, 6);
    attack = InventoryManager.lookupTableValue(slotId, 7);
    defence = InventoryManager.lookupTableValue(slotId, 8);
    speed = InventoryManager.lookupTableValue(slotId, 9);
    unitClass = InventoryManager.lookupTableValue(slotId, 10);
    activeSkill = -1;
    if (slotIndex < GameLayout.playerSlotCount) {
      dirX = -GameLayout.attackOffset;
      dirY = GameLayout.attackOffset;
    } else {
      dirX = GameLayout.attackOffset;
      dirY = -GameLayout.attackOffset;
    }
    spriteIndex = 22 + unitClass;
    sprite = new Board(SpriteFactory.sprites[spriteIndex],
                                 0, 0);
    setState(0);
  }

  /**
   * Maps slots 0 to 5 onto rows 11, 13, 15, 17, 19 and 21 (11 + 2 × slot), and any other index
   * onto -1.
   */
  public int getFrameBase() {
    if (slotIndex == 0) {
      return 11;
    }
    if (slotIndex == 1) {
      return 13;
    }
    if (slotIndex == 2) {
      return 15;
    }
    if (slotIndex == 3) {
      return 17;
    }
    if (slotIndex == 4) {
      return 19;
    }
    if (slotIndex == 5) {
      return 21;
    }
    return -1;
  }

  public void setState(int newState) {
    if (sprite == null) {
      return;
    }
    // previousState tells later steps whether the unit came from moving (1) or attacking (2),
    // which decides the effect played and what happens on arrival.
    previousState = state;
    state = newState;
    frameIndex = state;
    // Player-side slots use animation state + 5. For example, state 2 gives animation 7, which is
    // why update accepts either 2 or 7, 3 or 8, and 4 or 9.
    if (slotIndex < GameLayout.playerSlotCount) {
      ++frameIndex;
      ++frameIndex;
      ++frameIndex;
      ++frameIndex;
      ++frameIndex;
    }

    switch (newState) {
      case 0:
        sprite.setAnimation(frameIndex, -1);
        break;

      case 1:
        sprite.setAnimation(frameIndex, -1);
        // Classes 1 and 4 use effect 24, and the others use effect 20 only when moveEffectEnabled
        // is set. No move effect plays when the unit leaves state 2 to walk home.
        if (unitClass == 1 || unitClass == 4) {
          if (previousState != 2) {
            PageScheduler.activateMapped(24, 1);
          }
        } else if (previousState != 2 && GameCanvasScreen.moveEffectEnabled) {
          PageScheduler.activateMapped(20, 1);
        }
        break;

      case 2:
        sprite.setAnimation(frameIndex, 1);
        // Effect 31 is chosen when the target would not survive the computed damage outside state
        // 37. For example, 5 hit points minus 7 damage gives -2, so effect 31 plays.
        if ( (GameCanvasScreen.state == 37 ||
              GameCanvasScreen.units[GameCanvasScreen.targetIndex].hitPoints -
              BattleController.calculateDamage() > 0))
        {
          if (unitClass == 2) {
            PageScheduler.activateMapped(16, 1);
          } else {
            PageScheduler.activateMapped(25, 1);
          }
        } else {
          PageScheduler.activateMapped(31, 1);
        }
        break;

      case 3:
        sprite.setAnimation(frameIndex, 1);
        break;

      case 4:
        sprite.setAnimation(frameIndex, 1);
        PageScheduler.activateMapped(31, 1);
        break;
    }
  }

  public void moveTo(int fromX, int fromY, int toX, int toY) {
    tweenProgress = 0;
    startX = fromX;
    startY = fromY;
    targetX = toX;
    targetY = toY;
    moving = true;
    active = false;
    setState(1);
  }

  public void startAttack() {
    // After a move, the tween fields are overwritten with -100; moveTo sets them all again before
    // any new tween.
    if (previousState == 1) {
      tweenProgress = -100;
      startX = -100;
      startY = -100;
      targetX = -100;
      targetY = -100;
    }
    moving = false;
    active = true;
    GameCanvasScreen.attackStarted = true;
    setState(2);
  }

  public void showHit() {
    holding = true;
    setState(3);
  }

  public void finishHold() {
    holding = false;
    finished = true;
    setState(4);
    // Refreshes the alive icons for the current turn after this unit enters its defeat state.
    BattleController.fillAliveIcons(0, GameCanvasScreen.turnIndex);
  }

  public void resetState() {
    if (previousState == 1) {
      tweenProgress = -100;
      startX = -100;
      startY = -100;
      targetX = -100;
      targetY = -100;
    }
    moving = false;
    active = false;
    holding = false;
    setState(0);
  }

  public void update() {
    if (sprite == null) {
      return;
    }
    sprite.update(ByteIo.frameDelta);

    switch (state) {
      case 1:
        // The position is a linear tween in percent. For example, with tweenStep 25, startX 100
        // and targetX 200, drawX goes 125, 150, 175, 200, and on the fourth frame it matches the
        // target.
        tweenProgress += GameLayout.tweenStep;
        drawX = startX + ( (targetX - startX) * tweenProgress / 100);
        drawY = startY + ( (targetY - startY) * tweenProgress / 100);
        if (drawX == targetX && drawY == targetY) {
          if (GameCanvasScreen.state == 37) {
            startAttack();
          } else {
            if (GameCanvasScreen.mapMode != 2) {
              resetState();
              // The slot cursor wraps back to 0 once it reaches playerSlotCount.
              ++GameCanvasScreen.slotCursor;
              if (GameCanvasScreen.slotCursor >= GameLayout.playerSlotCount) {
                GameCanvasScreen.slotCursor = 0;
              }

              if (QuestManager.questActive) {
                if (QuestManager.currentQuest[2] == 13) {
                  QuestManager.advanceQuest();
                } else {
                  if (GameCanvasScreen.mapMode == 1) {
                    QuestManager.advanceQuest();
                  }
                }
              }
            } else if (previousState == 2) {
              resetState();
              GameCanvasScreen.vipAdvance = true;
            } else {
              startAttack();
            }
          }
        }
        break;

      case 2:
        if (GameCanvasScreen.state == 37) {
          if (GameCanvasScreen.mapMode == 2) {
            startAttack();
          }
        } else if (sprite.isAnimationDone() &&
                   ( (sprite.getCurrentAnimation() == 2) ||
                    (sprite.getCurrentAnimation() == 7)))
        {
          // If the unit whose turn it is has class 2, this unit resets in place. Otherwise it
          // walks back to its layout home, and that move arrives with previousState 2.
          if (InventoryManager
              .lookupTableValue(GameCanvasScreen.units[GameCanvasScreen.turnOrder[GameCanvasScreen.turnIndex]]
                  .
                  slotId, 10) == 2) {
            resetState();
            GameCanvasScreen.vipAdvance = true;
          } else {
            int homeX = HudPainter.getLayoutValue(22, getFrameBase(), 1);
            int homeY = HudPainter.getLayoutValue(22, getFrameBase(), 2);
            moveTo(drawX, drawY, homeX, homeY);
          }
        }
        break;

      case 3:
        if (sprite.isAnimationDone() &&
            ( (sprite.getCurrentAnimation() == 3) ||
             (sprite.getCurrentAnimation() == 8)))
        {
          // While battleState is 4, the hit animation is restarted instead of the state moving on;
          // on the player side, state + 5 gives 8.
          if (GameCanvasScreen.battleState == 4) {
            int animation = 3;
            if (slotIndex < GameLayout.playerSlotCount) {
              animation = state + 5;
            }
            sprite.setAnimation(animation, 1);
          } else if (hitPoints > 0) {
            resetState();
          } else {
            finishHold();
          }
        }
        break;

      case 4:
        if (sprite.isAnimationDone() &&
            ( (sprite.getCurrentAnimation() == 4) ||
             (sprite.getCurrentAnimation() == 9)) &&
            GameCanvasScreen.battleState != 4)
        {
          // Only enemy slots outside state 37 drop a reward, worth (unitLevel + 1) ×
          // xpPerUnitLevel. For example, level 2 with 10 per level gives 30.
          sprite = null;
          if (!(slotIndex < GameLayout.playerSlotCount ||
                GameCanvasScreen.state == 37)) {
            Reward.createItemFromPos(this, 2, (unitLevel + 1) * GameLayout.xpPerUnitLevel);
          }
        }
        break;
    }
  }

  public void render() {
    if (sprite == null) {
      return;
    }
    // Every unit of one class uses the same sprite entry, so its palette is set again for this
    // unit's id just before each paint.
    SpriteFactory.sprites[spriteIndex].setPalette(GameStateHelper.computeIndex(slotId));
    sprite.setPosition(drawX, drawY);
    sprite.paint();
  }
}
