/*
 * Runs a scripted tutorial on a board, driven by three calls. advancePhase steps an integer phase
 * from 0 toward 14 when the confirm key is pressed. updateLevel runs the current phase's per-frame
 * logic. render draws that phase's tiles, arrows and text. Within a phase, subState tracks the
 * sub-step and phaseTimer counts frames down to zero, and both gate when a press may advance. The
 * arrays built by initLevel (cells, dialog and the per-wave descriptions) are read every frame by
 * updateLevel and render. updateLevel returns true once phase reaches 14.
 */
package unnamed;

import game.ControlButtons;
import game.Game;
import game.GameData;

public final class LevelScene extends BoardScene {
    /**
     * Frames a wave in phase 9 waits before confirm can cast. It is set on entering phase 9 and
     * again after each wave.
     */
    private static int roundDelay = 80;
    /**
     * Length in frames of the pause after a cast. Removal happens when phaseTimer equals
     * pauseTicks - revealTicks, which is 80 - 40 = 40, so the blinking cells vanish halfway
     * through the pause.
     */
    private static int pauseTicks = 80;
    private static int revealTicks = 40;
    /**
     * Frames each step of a wave's highlight sequence stays on screen. The highlight lasts
     * ticksPerCell times the step count, so wave 4 with 5 steps runs 75 frames.
     */
    private static int ticksPerCell = 15;
    private byte[] tileFlags;
    private byte[][] tileRows;
    private Cell[] cells;
    /**
     * For each wave, the (column, row) grid positions highlighted one after another while a cast
     * charges in phase 9. Wave 0 skips that sub-step, so only entries 1 to 4 are drawn.
     */
    private int[][][] cellSequences;
    /**
     * Index into cellSequences[wave]. updateLevel keeps it below that list's length, because it is
     * only incremented while phaseTimer is still above zero.
     */
    private int stepCount;
    private int phase;
    /**
     * Counts down by one per updateLevel call and stops at zero. advancePhase ignores presses
     * until it is zero, and render uses it to time blinking and slide-in animations.
     */
    private int phaseTimer;
    private TextBlock dialog;
    private int tileX;
    private int tileY;
    /**
     * Sub-step within the current phase. It is reset to 0 on every phase change, and its meaning
     * differs per phase (aiming, falling, landed, paused).
     */
    private int subState;
    private int wave;
    /**
     * Six (column, row) pairs read by render in phase 5 as a marker path.
     */
    private int[] pathCoords;
    /**
     * Effect animation created when the phase 11 tile lands. advancePhase waits for it to finish
     * before leaving phase 11, and phases 12 and 13 keep drawing it.
     */
    private AnimatedSprite sprite;
    private ListData[] itemDescriptions;

    public LevelScene() {
        // Phase 6 changes these banner values to 2 and 4, and phase 8 sets them back to 0 and 4.
        GameData.setBannerValues(0, 4);
    }

    /**
     * Builds the fixed tutorial grid. Indexes in cellData are what the blink and remove lists in
     * updateLevel refer to, so reordering entries changes which cells clear in each wave.
     */
    public final void initLevel() {
        tileFlags = new byte[]{4, 0, 0, 0, 4, 0};
        tileRows = new byte[][]{{0, 0, 0, 0, 0, 0}};
        // Read in pairs, so the path runs (3,4), (4,4), (5,4), (6,4), (6,3), (6,2).
        pathCoords = new int[]{3, 4, 4, 4, 5, 4, 6, 4, 6, 3, 6, 2};
        // Wave 4 has five steps, so its highlight walks (1,1), (2,1), (3,1), (3,6), (3,5).
        cellSequences = new int[][][]{{{0, 0}}, {{1, 1}, {6, 1}}, {{1, 1}, {2, 1}, {2, 2}}, {{1, 1}, {1, 2}}, {{1, 1}, {2, 1}, {3, 1}, {3, 6}, {3, 5}}};
        // each entry: type, column, row
        int[][] cellData = {{7, 2, 1}, {6, 6, 1}, {1, 7, 1}, {0, 8, 1}, {8, 1, 2}, {9, 2, 2}, {6, 3, 2}, {8, 4, 2}, {8, 5, 2}, {5, 6, 2}, {7, 7, 2}, {8, 8, 2}, {2, 1, 3}, {8, 2, 3}, {5, 3, 3}, {2, 4, 3}, {7, 6, 3}, {5, 7, 3}, {1, 8, 3}, {4, 3, 4}, {8, 4, 4}, {9, 5, 4}, {6, 7, 4}, {0, 1, 5}, {1, 2, 5}, {6, 3, 5}, {4, 5, 5}, {0, 6, 5}, {1, 7, 5}, {4, 8, 5}, {7, 2, 6}, {5, 3, 6}, {0, 6, 6}};
        grid.loadFlags(tileFlags);
        enemy.setLayout(tileRows);
        // The enemy stays still until phases 3, 5 and 11 make it interactive.
        enemy.setInteractive(false);
        // Every later phase except 14 replaces this with a new block for its own text, so
        // tutorialTexts needs entries 0 to 13.
        dialog = new TextBlock(GameData.tutorialTexts[phase], 240);
        GameData.rivalRole = 1;
        enemy.setBoardState(Board.WALK);
        tileY = enemy.getY() + 10;
        itemDescriptions = new ListData[5];
        for (int i = 0; i < 5; ++i) {
            // There is one description per wave from 0 to 4, and the wave value indexes it directly.
            itemDescriptions[i] = new ListData(GameData.itemDescriptions[i], 140, 2);
        }
        // Cells keep cellData's order, which is the order the hard-coded indexes in updateLevel
        // and render rely on.
        cells = new Cell[cellData.length];
        for (int i = 0; i < cells.length; ++i) {
            cells[i] = new Cell();
            cells[i].setColumn(cellData[i][1]);
            cells[i].setRow(cellData[i][2]);
            cells[i].setType(cellData[i][0]);
            // Cells take their pixel position from the grid once, so the grid must be loaded
            // before this loop runs.
            cells[i].setPosition(grid.cellAt(cells[i].getColumn(), cells[i].getRow()).getX(), grid.cellAt(cells[i].getColumn(), cells[i].getRow()).getY());
        }
    }

    /**
     * Handles a press of the confirm key. The first press completes a text box that is still
     * typing. Later presses step to the next phase, but only once its timer and any pending action
     * have finished.
     */
    public final void advancePhase() {
        // A press while text is still typing only reveals the rest of it; the phase does not
        // change.
        if (dialog != null && !dialog.isComplete()) {
            dialog.showAll();
        } else if (phase != 11 || subState != 2 || sprite.isFinished()) {
            // phases 3, 5 and 11 wait until their action has finished
            if (phaseTimer != 0 || (phase == 3 || phase == 5 || phase == 11) && subState != 2) {
                // Returning leaves phase, dialog and timers untouched, so the press is simply
                // ignored.
                return;
            }
            // In phase 9 the confirm key is also read by updateLevel to start casts. This check
            // stops those presses from leaving the phase before all five waves are done.
            if (phase == 9 && wave < 5) {
                return;
            }
            // The phase changes before the new text and timers are set, so the switch below
            // configures the phase just entered.
            ++phase;
            subState = 0;
            // Phase 14 gets no text or setup. updateLevel reports it as the end of the tutorial.
            if (phase != 14) {
                dialog = new TextBlock(GameData.tutorialTexts[phase], 240);
                switch (phase) {
                    case 1:
                        // Each 50-frame timer blocks the next press for that many frames after the
                        // phase opens.
                        phaseTimer = 50;
                        break;
                    case 2:
                        phaseTimer = 50;
                        break;
                    case 3:
                        // Energy is lowered to 30 before the throwing phase; phase 9 later refills
                        // it to 100 for the casting waves.
                        playerState.setEnergy(30);
                        enemy.setInteractive(true);
                        enemy.setNextCount(36);
                        phaseTimer = 50;
                        break;
                    case 4:
                    default:
                        break;
                    case 5:
                        // pathCoords has 12 entries, giving 60 frames. render divides the timer by
                        // 12 to pick pair 5 down to pair 0, so the marker path and the wait end
                        // together.
                        phaseTimer = pathCoords.length * 5;
                        enemy.setInteractive(true);
                        break;
                    case 6:
                        enemy.setInteractive(false);
                        GameData.setBannerValues(2, 4);
                        break;
                    case 7:
                        break;
                    case 8:
                        // Casting starts again from the first item, and the phase 8 HUD shows wave
                        // 0.
                        wave = 0;
                        GameData.setBannerValues(0, 4);
                        break;
                    case 9:
                        playerState.setEnergy(100);
                        // The first wave waits roundDelay frames before confirm is accepted.
                        phaseTimer = roundDelay;
                        break;
                    case 10:
                        // Only the description for wave 4 is restarted, since the HUD in phase 10 shows
                        // wave 4.
                        wave = 4;
                        itemDescriptions[wave].resetOffset();
                        break;
                    case 11:
                        // Phase 11 switches to the alert track and phase 12 switches back to the
                        // game track.
                        Sounds.playTrack(Sounds.MUSIC_ALERT);
                        enemy.setInteractive(true);
                        phaseTimer = 50;
                        break;
                    case 12:
                        Sounds.playTrack(Sounds.MUSIC_GAME);
                }
            }
        }
    }

    public final boolean updateLevel() {
        // Base board logic runs first, before any tutorial state changes this frame.
        super.updateLevel();
        // wave indexes the five descriptions directly, so it must stay between 0 and 4 whenever
        // this runs.
        itemDescriptions[wave].advance();
        if (phaseTimer > 0) {
            --phaseTimer;
        }
        if (dialog != null) {
            dialog.typeNext();
        }
        // The thrown tile follows the enemy until an action locks it in place; in phase 5 it
        // always follows.
        if (subState == 0 || phase == 5) {
            // Offsets from the enemy's position place the held tile next to it.
            tileX = enemy.getX() + 60;
            tileY = enemy.getY() + 10;
        }
        // Phase 3 has three sub-steps: 0 follows the enemy until it is over cell (3,4), 1 drops
        // the tile, and 2 marks it landed, which lets advancePhase continue.
        if (phase == 3) {
            if (subState == 1) {
                tileY += 5;
                // The tile drops 5 pixels per frame and is clamped to the target row, so it
                // cannot overshoot.
                if (tileY >= grid.cellAt(3, 4).getY()) {
                    tileY = grid.cellAt(3, 4).getY();
                    enemy.setNextCount(35);
                    subState = 2;
                }
            }
            // the enemy's horizontal span covers the target cell
            if (subState == 0 && phaseTimer == 0 && (enemy.getX() + 20 - enemy.getWidth() - grid.cellAt(3, 4).getX()) * (enemy.getX() + 20 - grid.cellAt(3, 4).getX()) <= 0) {
                // In the test above, an enemy at x 100 with width 40 spans 80 to 120. For a cell
                // at x 90, (80 - 90) * (120 - 90) = -300, which is at most 0, so the tile locks
                // over that cell.
                tileX = grid.cellAt(3, 4).getCenterX();
                enemy.setInteractive(false);
                // Locking the column and stopping enemy input keeps the falling tile and the enemy
                // from drifting apart.
                enemy.setBoardState(Board.READY);
                subState = 1;
            }
        } else if (phase == 5) {
            // Phase 5 waits out its 60-frame marker path, then plays the erase effect and starts
            // the path animation. subState reaches 2 only when the animator reports idle.
            if (subState == 0 && phaseTimer == 0) {
                Sounds.playEffect(Sounds.EFFECT_ERASE);
                subState = 1;
                Game.getPathAnimator().start(new int[]{157, 152, 157, 204, 81, 204}, null, 1, 6);
            }
            if (subState == 1 && Game.getPathAnimator().isIdle()) {
                subState = 2;
            }
        } else if (phase == 9) {
            // A cast starts only on a fresh confirm press after the round delay, and only from
            // subState 0.
            if (phaseTimer == 0 && subState == 0 && ControlButtons.pressedConfirm()) {
                // Wave 0 has no highlight sequence, so it goes straight to the 50-frame cast
                // banner.
                if (wave == 0) {
                    Sounds.playEffect(Sounds.EFFECT_CAST);
                    subState = 2;
                    phaseTimer = 50;
                } else {
                    subState = 1;
                    // Wave 1 has two steps, so the timer is set to 30 frames.
                    phaseTimer = ticksPerCell * cellSequences[wave].length;
                }
                stepCount = 0;
            } else if (phaseTimer > 0 && subState == 1) {
                // For wave 1, the timer is set to 30 in the frame confirm is read, then counts
                // down. stepCount is 0 from 29 to 16, becomes 1 at 15, and the branch below fires
                // at 0.
                if (phaseTimer % ticksPerCell == 0) {
                    ++stepCount;
                }
            } else if (phaseTimer == 0 && subState == 1) {
                Sounds.playEffect(Sounds.EFFECT_CAST);
                subState = 2;
                // energyCosts[wave] is subtracted from a full 100 so the HUD shows that item's
                // cost.
                this.playerState.setEnergy(100 - GameData.energyCosts[wave]);
                phaseTimer = 50;
                // Each wave marks its own cells as blinking. The same indexes are removed in the
                // subState 3 branch below.
                switch (wave) {
                    case 1:
                        cells[2].setBlinking(true);
                        cells[9].setBlinking(true);
                        cells[10].setBlinking(true);
                        cells[16].setBlinking(true);
                        cells[17].setBlinking(true);
                        cells[18].setBlinking(true);
                        break;
                    case 2:
                        cells[5].setBlinking(true);
                        cells[21].setBlinking(true);
                        break;
                    case 3:
                        cells[4].setBlinking(true);
                        cells[7].setBlinking(true);
                        cells[13].setBlinking(true);
                        cells[20].setBlinking(true);
                        break;
                    case 4:
                        cells[6].setBlinking(true);
                        cells[14].setBlinking(true);
                        cells[19].setBlinking(true);
                        cells[23].setBlinking(true);
                        cells[24].setBlinking(true);
                        cells[25].setBlinking(true);
                        cells[26].setBlinking(true);
                        cells[27].setBlinking(true);
                        cells[28].setBlinking(true);
                        cells[31].setBlinking(true);
                }
            } else if (phaseTimer == 0 && subState == 2) {
                // After the 50-frame cast banner, a pauseTicks pause follows. The blinking cells
                // are removed partway through it.
                subState = 3;
                phaseTimer = pauseTicks;
            } else if (phaseTimer == 0 && subState == 3) {
                // Leaving the pause finishes the wave. wave is incremented only here, so render
                // still sees the casting wave during subState 3.
                subState = 0;
                ++wave;
                if (wave == 5) {
                    // Advancing here moves on to phase 10, which resets wave so the itemDescriptions array is
                    // not indexed at 5.
                    advancePhase();
                } else {
                    itemDescriptions[wave].resetOffset();
                    // Each new wave starts with full energy, its description scrolled back to the
                    // start, and its own round delay.
                    this.playerState.setEnergy(100);
                    phaseTimer = roundDelay;
                }
            } else if (phaseTimer == pauseTicks - revealTicks && subState == 3) {
                // wave still holds the wave that was just cast, so these indexes match the ones
                // set blinking at its cast.
                switch (wave) {
                    case 1:
                        cells[2].setRemoved(true);
                        cells[9].setRemoved(true);
                        cells[10].setRemoved(true);
                        cells[16].setRemoved(true);
                        cells[17].setRemoved(true);
                        cells[18].setRemoved(true);
                        break;
                    case 2:
                        cells[5].setRemoved(true);
                        cells[21].setRemoved(true);
                        break;
                    case 3:
                        cells[4].setRemoved(true);
                        cells[7].setRemoved(true);
                        cells[13].setRemoved(true);
                        cells[20].setRemoved(true);
                        break;
                    case 4:
                        cells[6].setRemoved(true);
                        cells[14].setRemoved(true);
                        cells[19].setRemoved(true);
                        cells[23].setRemoved(true);
                        cells[24].setRemoved(true);
                        cells[25].setRemoved(true);
                        cells[26].setRemoved(true);
                        cells[27].setRemoved(true);
                        cells[28].setRemoved(true);
                        cells[31].setRemoved(true);
                }
            }
        } else if (phase == 11) {
            // Phase 11 repeats phase 3 over cell (3,2). Landing also creates the effect sprite
            // that advancePhase waits on.
            if (subState == 1) {
                tileY += 5;
                if (tileY >= grid.cellAt(3, 2).getY()) {
                    tileY = grid.cellAt(3, 2).getY();
                    subState = 2;
                    sprite = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(6), 0);
                }
            }
            if (subState == 0 && phaseTimer == 0 && (enemy.getX() + 20 - enemy.getWidth() - grid.cellAt(3, 2).getX()) * (enemy.getX() + 20 - grid.cellAt(3, 2).getX()) <= 0) {
                tileX = grid.cellAt(3, 2).getCenterX();
                enemy.setInteractive(false);
                enemy.setBoardState(Board.READY);
                subState = 1;
            }
            if (subState == 2) {
                // The sprite advances once per frame from landing on. advancePhase stays blocked
                // until isFinished is true.
                sprite.advance();
            }
        }
        // TutorialScreen returns this value from its own update.
        if (phase == 14) {
            return true;
        }
        return false;
    }

    /**
     * Used in phases 6 and 7, whose arrows point at the lower part of the screen, so the text box
     * moves to the top.
     */
    private void drawTopBanner(Graphics2 graphics) {
        ScreenRenderer.drawImage(graphics, ImageCache.getTutorialImage(4), 120, 46, 17);
        ScreenRenderer.drawTextLines(graphics, 9993034, dialog.getVisibleText(), 45, 64, 6);
    }

    private void drawBottomBanner(Graphics2 graphics) {
        ScreenRenderer.drawImage(graphics, ImageCache.getTutorialImage(4), 120, 318, 33);
        ScreenRenderer.drawTextLines(graphics, 9993034, dialog.getVisibleText(), 48, 264, 6);
    }

    /**
     * Draws a small tile at a grid position directly. It is independent of the cells array that
     * phase 9 uses.
     */
    private void drawTile(Graphics2 graphics, int type, int col, int row) {
        ScreenRenderer.drawImage(graphics, ImageCache.getSmallBone(type), grid.cellAt(col, row).getX(), grid.cellAt(col, row).getY(), 0);
    }

    /**
     * Shows the small image once the tile has landed in phases 3 or 11, and the large held image
     * otherwise. It draws nothing while the enemy is hidden.
     */
    private void drawThrownTile(Graphics2 graphics, int type) {
        if (enemy.isVisible()) {
            if (subState == 2 && (phase == 3 || phase == 11)) {
                ScreenRenderer.drawImage(graphics, ImageCache.getSmallBone(type), tileX, tileY, 17);
            } else {
                ScreenRenderer.drawImage(graphics, ImageCache.getLargeBone(type), tileX, tileY, 17);
            }
        }
    }

    /**
     * Two copies of the same image stacked 10 pixels apart.
     */
    private static void drawArrowPair(Graphics2 graphics, int x, int y) {
        ScreenRenderer.drawImage(graphics, ImageCache.getTutorialImage(0), x, y + 10, 3);
        ScreenRenderer.drawImage(graphics, ImageCache.getTutorialImage(0), x, y, 3);
    }

    /**
     * Rotated copies with the second 10 pixels above the first, mirroring drawArrowPair.
     */
    private static void drawArrowPairBelow(Graphics2 graphics, int x, int y) {
        ScreenRenderer.drawImageRotated(graphics, ImageCache.getTutorialImage(0), x, y - 10, 3);
        ScreenRenderer.drawImageRotated(graphics, ImageCache.getTutorialImage(0), x, y, 3);
    }

    /**
     * Shows the current wave's item image, name and scrolling description. In phase 10 the name
     * uses a second colour and an extra image blinks beside it.
     */
    private void drawHud(Graphics2 graphics) {
        ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(9), 120, 160, 3);
        ScreenRenderer.drawImage(graphics, ImageCache.getItemImage(wave), 120, 135, 3);
        if (phase == 10) {
            ScreenRenderer.drawColoredText(graphics, 8947848, GameData.itemNames[wave], 120, 180, 3);
        } else {
            ScreenRenderer.drawColoredText(graphics, 0, GameData.itemNames[wave], 120, 180, 3);
        }
        // The extra image is on for 600 ms and off for 600 ms, timed by wall-clock time rather
        // than frames.
        if (phase == 10 && System.currentTimeMillis() / 600L % 2L == 0L) {
            ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(10), 140, 152, 3);
        }
        ScreenRenderer.drawHeaderPanel(graphics, 9993034, itemDescriptions[wave], 120, 190, 17);
    }

    public final void render(Graphics2 graphics) {
        // Each case draws only what its phase needs. Blinking is timed with wall-clock
        // milliseconds, so its rate does not depend on the frame rate.
        switch (phase) {
            case 0:
                if (System.currentTimeMillis() / 400L % 2L == 0L) {
                    int startX = grid.cellAt(3, 2).getCenterX();
                    int startY = grid.cellAt(3, 2).getCenterY();
                    ScreenRenderer.drawImage(graphics, ImageCache.getTutorialImage(0), startX, startY - 24, 3);
                    ScreenRenderer.drawImageFrame(graphics, ImageCache.getTutorialImage(0), 5, startX + 24, startY, 3);
                    ScreenRenderer.drawImageFrame(graphics, ImageCache.getTutorialImage(0), 3, startX, startY + 24, 3);
                    ScreenRenderer.drawImageFrame(graphics, ImageCache.getTutorialImage(0), 6, startX - 24, startY, 3);
                }
                Progress.drawMarker(graphics, grid.cellAt(3, 2));
                this.drawBottomBanner(graphics);
                return;
            case 1:
                // In phase 1 the two tiles blink until phaseTimer drops to 20 and then stay on.
                // The image below blinks from 20 frames left and is steady at 0.
                if (System.currentTimeMillis() / 200L % 2L == 0L || this.phaseTimer <= 20) {
                    this.drawTile(graphics, 0, 6, 1);
                    this.drawTile(graphics, 0, 6, 5);
                }
                this.drawTile(graphics, 1, 5, 4);
                this.drawTile(graphics, 2, 6, 4);
                this.drawTile(graphics, 3, 7, 4);
                if (System.currentTimeMillis() / 200L % 2L == 0L && this.phaseTimer <= 20 || this.phaseTimer == 0) {
                    ScreenRenderer.drawImage(graphics, ImageCache.getTutorialImage(1), 95, 238, 33);
                }
                this.drawBottomBanner(graphics);
                return;
            case 2:
                this.drawTile(graphics, 0, 6, 1);
                this.drawTile(graphics, 0, 6, 5);
                this.drawTile(graphics, 1, 5, 5);
                this.drawTile(graphics, 2, 6, 4);
                this.drawTile(graphics, 3, 7, 5);
                if (System.currentTimeMillis() / 200L % 2L == 0L || this.phaseTimer == 0) {
                    ScreenRenderer.drawImage(graphics, ImageCache.getTutorialImage(1), 95, 238, 33);
                }
                if (this.phaseTimer == 0 && System.currentTimeMillis() / 400L % 2L == 0L) {
                    ScreenRenderer.drawImage(graphics, ImageCache.getTutorialImage(2), 126, 246, 33);
                }
                this.drawBottomBanner(graphics);
                return;
            case 3:
                this.drawTile(graphics, 1, 3, 2);
                this.drawTile(graphics, 0, 6, 2);
                this.drawThrownTile(graphics, 0);
                if (System.currentTimeMillis() / 400L % 2L == 0L) {
                    LevelScene.drawArrowPair(graphics, 82, 26);
                }
                this.drawBottomBanner(graphics);
                return;
            case 4:
                this.drawTile(graphics, 1, 3, 2);
                this.drawTile(graphics, 0, 6, 2);
                this.drawTile(graphics, 0, 3, 4);
                if (System.currentTimeMillis() / 400L % 2L == 0L) {
                    LevelScene.drawArrowPair(graphics, 32, 45);
                }
                this.drawBottomBanner(graphics);
                return;
            case 5:
                this.drawTile(graphics, 1, 3, 2);
                if (subState == 0 || subState == 1 && System.currentTimeMillis() / 100L % 2L == 0L) {
                    this.drawTile(graphics, 0, 6, 2);
                    this.drawTile(graphics, 0, 3, 4);
                }
                if (subState == 0) {
                    // phaseTimer / 12 picks a pair and << 1 turns it into an even index. A timer
                    // of 59 gives pair 4, index 8, so (6,3); a timer of 0 gives index 0, so (3,4).
                    Progress.drawMarker(graphics, grid.cellAt(pathCoords[this.phaseTimer / 12 << 1], pathCoords[(this.phaseTimer / 12 << 1) + 1]));
                    grid.drawTarget(graphics, grid.cellAt(6, 2));
                }
                this.drawThrownTile(graphics, 2);
                if (System.currentTimeMillis() / 400L % 2L == 0L) {
                    ScreenRenderer.drawImage(graphics, ImageCache.getTutorialImage(3), 120, 41, 3);
                }
                this.drawEffects(graphics);
                this.drawBottomBanner(graphics);
                return;
            case 6:
                this.drawTile(graphics, 1, 3, 2);
                if (System.currentTimeMillis() / 400L % 2L == 0L) {
                    LevelScene.drawArrowPairBelow(graphics, 85, 268);
                }
                this.drawThrownTile(graphics, 2);
                this.drawTopBanner(graphics);
                return;
            case 7:
                this.drawTile(graphics, 1, 3, 2);
                if (System.currentTimeMillis() / 400L % 2L == 0L) {
                    LevelScene.drawArrowPairBelow(graphics, 22, 278);
                }
                this.drawThrownTile(graphics, 2);
                this.drawTopBanner(graphics);
                return;
            case 8:
                this.drawThrownTile(graphics, 2);
                this.drawHud(graphics);
                this.drawBottomBanner(graphics);
                return;
            case 9:
                this.drawThrownTile(graphics, 2);
                // Removed cells are skipped. Blinking cells are drawn only in alternate 100 ms
                // slots.
                for (int index = 0; index < this.cells.length; ++index) {
                    Cell cell = this.cells[index];
                    if (!cell.isRemoved() && (!cell.isBlinking() || System.currentTimeMillis() / 100L % 2L == 0L)) {
                        ScreenRenderer.drawImage(graphics, ImageCache.getSmallBone(cell.getType()), cell.getX(), cell.getY(), 0);
                    }
                }
                if (this.subState == 0) {
                    this.drawHud(graphics);
                }
                // The cast banner runs while phaseTimer goes from 50 to 1 in subState 2. Above 40
                // it slides in; for example, at 45 the first image is at x = 240 - 225 * 5 / 10 =
                // 128. At 40 the formulas give 15, 0 and 260, matching the fixed positions below.
                if (this.phaseTimer > 0 && this.subState == 2) {
                    if (this.phaseTimer > 40) {
                        ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(12), 240 + -225 * (50 - this.phaseTimer) / 10, 275, 36);
                        ScreenRenderer.drawImage(graphics, ImageCache.getRoleSprite(GameData.playerRole), -120 + 120 * (50 - this.phaseTimer) / 10, 275, 36);
                        ScreenRenderer.drawImage(graphics, ImageCache.getItemWordImage(this.wave), 109, -50 + 310 * (50 - this.phaseTimer) / 10, 36);
                    } else {
                        ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(12), 15, 275, 36);
                        ScreenRenderer.drawImage(graphics, ImageCache.getRoleSprite(GameData.playerRole), 0, 275, 36);
                        ScreenRenderer.drawImage(graphics, ImageCache.getItemWordImage(this.wave), 109, 260, 36);
                    }
                }
                if (this.subState == 3 && this.wave == 0) {
                    // Wave 0 marks cells 1 and 6 during the pause with a three-frame tile that
                    // cycles every 100 ms.
                    ScreenRenderer.drawImageTile(graphics, ImageCache.getGameImage(8), (int) (System.currentTimeMillis() / 100L % 3L), 0, 3, 1, 0, this.cells[1].getX() - 2, this.cells[1].getY() - 2, 0);
                    ScreenRenderer.drawImageTile(graphics, ImageCache.getGameImage(8), (int) (System.currentTimeMillis() / 100L % 3L), 0, 3, 1, 0, this.cells[6].getX() - 2, this.cells[6].getY() - 2, 0);
                }
                // stepCount indexes the highlight for the current wave; it stays valid because it
                // never reaches the sequence length.
                if (this.subState == 1) {
                    switch (this.wave) {
                        case 1: {
                            Cell cell = this.grid.cellAt(this.cellSequences[this.wave][this.stepCount][0], this.cellSequences[this.wave][this.stepCount][1]);
                            ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(15), cell.getX() - 2, cell.getY() - 2, 0);
                            break;
                        }
                        case 2:
                        case 3: {
                            Cell cell = this.grid.cellAt(this.cellSequences[this.wave][this.stepCount][0], this.cellSequences[this.wave][this.stepCount][1]);
                            ScreenRenderer.drawImageTile(graphics, ImageCache.getGameImage(0), (int) (System.currentTimeMillis() / 300L % 2L), 0, 2, 1, 0, cell.getX() - 4, cell.getY() - 4, 0);
                            break;
                        }
                        case 4: {
                            Cell cell = this.grid.cellAt(this.cellSequences[this.wave][this.stepCount][0], this.cellSequences[this.wave][this.stepCount][1]);
                            // Wave 4 marks the whole row and column of the current step by drawing
                            // at column 1 and row 1 of the grid.
                            ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(14), this.grid.cellAt(1, cell.getRow()).getX() - 2, this.grid.cellAt(1, cell.getRow()).getY() - 2, 0);
                            ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(13), this.grid.cellAt(cell.getColumn(), 1).getX() - 2, this.grid.cellAt(cell.getColumn(), 1).getY() - 2, 0);
                        }
                    }
                }
                break;
            case 10:
                this.drawThrownTile(graphics, 2);
                this.drawHud(graphics);
                this.drawBottomBanner(graphics);
                return;
            case 11:
                this.drawTile(graphics, 1, 3, 2);
                // Before landing, a goal marker and a digit are drawn: "1" while more than 10
                // frames remain and "0" after that.
                if (this.subState <= 1) {
                    this.grid.drawGoal(graphics, this.grid.cellAt(3, 2));
                }
                this.drawThrownTile(graphics, 2);
                this.drawBottomBanner(graphics);
                if (this.subState <= 1) {
                    if (this.phaseTimer > 10) {
                        ScreenRenderer.drawNumber(graphics, ImageCache.getNumberImage(3), "1", 120, 80, 3);
                    } else {
                        ScreenRenderer.drawNumber(graphics, ImageCache.getNumberImage(3), "0", 120, 80, 3);
                    }
                } else {
                    // After landing, the effect sprite is drawn centred on cell (3,2), the cell it
                    // lands on.
                    ScreenRenderer.renderWidget(graphics, this.sprite, ImageCache.getEffectAnimation(6), this.grid.cellAt(3, 2).getCenterX(), this.grid.cellAt(3, 2).getCenterY());
                }
                return;
            case 12:
                // The phase 11 effect sprite stays on screen through phases 12 and 13.
                ScreenRenderer.renderWidget(graphics, sprite, ImageCache.getEffectAnimation(6), grid.cellAt(3, 2).getCenterX(), grid.cellAt(3, 2).getCenterY());
                if (System.currentTimeMillis() / 400L % 2L == 0L) {
                    LevelScene.drawArrowPair(graphics, 196, 26);
                }
                this.drawBottomBanner(graphics);
                return;
            case 13:
                ScreenRenderer.renderWidget(graphics, sprite, ImageCache.getEffectAnimation(6), grid.cellAt(3, 2).getCenterX(), grid.cellAt(3, 2).getCenterY());
                this.drawBottomBanner(graphics);
        }
    }
}
