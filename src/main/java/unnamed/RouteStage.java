/*
 * Plays out one route effect. The constructor turns a polyline of points into evenly spaced
 * SlidingPanel objects, and update then steps through a phase machine. Phase 0 reveals one panel
 * per update while the tiles blink. Phase 1 walks two sprites inward from both ends, and the
 * panels already passed update and pay out score. Phase 2 flies a marker to a target and registers
 * a hit. Phase 3 means complete, reached once every panel has paid out and the flash has finished.
 * Score values are read in order from an array that Stages.createRandomArray builds from maxValue
 * and panelCount.
 */
package unnamed;

import game.Game;
import game.GameData;

public final class RouteStage {
    /**
     * Current step of the effect, from 0 to 3. See update for the transitions.
     */
    private int phase;
    private int markerY;
    /**
     * Counts updates within a phase. In phase 0 it is the number of revealed panels; from phase 1
     * on it is the walkers' steps from each end, capped at panelCount.
     */
    private int runCount;
    private int combo;
    private int markerX;
    private int hintY;
    private int hintX;
    private AnimatedSprite[] walkers;
    private Cell[] tiles;
    /**
     * Length of panels, kept in step by addSegment.
     */
    private int panelCount;
    private AnimatedSprite[] endMarks;
    private AnimatedSprite flash;
    private SlidingPanel[] panels;
    private int[][] points;
    private int pointCount;
    private boolean reachedTarget;
    /**
     * Distance from the start of the next segment to its first panel. It is carried over so the
     * spacing stays even across corners.
     */
    private int segmentOffset;
    private int[] randomArray;
    /**
     * Number of panels that have paid their score. It is also the next index into randomArray.
     */
    private int releasedCount;
    /**
     * Counts down from 24, and the combo hint shows while it is above 0.
     */
    private int hintTimer;

    /**
     * coords holds x then y for each point, so its length must be even. At least two points are
     * needed so that one segment fills the panel array the middle lookup below reads.
     */
    public RouteStage(final int[] coords, final Cell[] tiles, final int combo, final int maxValue) {
        this.phase = 0;
        this.runCount = 0;
        this.reachedTarget = false;
        this.tiles = tiles;
        this.combo = combo;
        this.pointCount = coords.length / 2;
        this.hintTimer = 24;
        this.points = new int[coords.length / 2][2];
        for (int i = 0; i < coords.length; i += 2) {
            this.points[i / 2][0] = coords[i];
            this.points[i / 2][1] = coords[i + 1];
        }
        this.walkers = new AnimatedSprite[2];
        this.walkers[0] = new AnimatedSprite(1, 0, ImageCache.getEffectAnimation(0), 0);
        this.walkers[1] = new AnimatedSprite(1, 0, ImageCache.getEffectAnimation(0), 0);
        // The walkers and the end marks start on the first and last points, one of each pair at
        // each end.
        this.walkers[0].setPosition(this.points[0][0], this.points[0][1]);
        this.walkers[1].setPosition(this.points[this.points.length - 1][0], this.points[this.points.length - 1][1]);
        this.endMarks = new AnimatedSprite[2];
        this.endMarks[0] = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(0), 1);
        this.endMarks[1] = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(0), 1);
        this.endMarks[0].setPosition(this.points[0][0], this.points[0][1]);
        this.endMarks[1].setPosition(this.points[this.points.length - 1][0], this.points[this.points.length - 1][1]);
        this.flash = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(4), 1);
        this.flash.setPosition(147, 320);
        this.flash.setSpeed(0);
        this.segmentOffset = 0;
        // Each consecutive pair of points becomes one segment, so n points give n - 1 segments.
        // They are appended in order, so panel indices run from the first point to the last.
        for (int i = 0; i < this.pointCount - 1; ++i) {
            this.addSegment(this.points[i][0], this.points[i][1], this.points[i + 1][0], this.points[i + 1][1]);
        }
        this.randomArray = Stages.createRandomArray(maxValue, this.panelCount);
        // Start the marker at the middle panel of the route
        if (this.panelCount % 2 == 0) {
            // With an even count the marker starts between the two middle panels; with 4 panels it
            // is the average of panels 1 and 2. The hintX and hintY copies stay fixed for the score
            // hint, while the other pair moves in phase 2.
            this.hintX = (this.panels[this.panelCount / 2 - 1].getX() + this.panels[this.panelCount / 2].getX()) / 2;
            this.hintY = (this.panels[this.panelCount / 2 - 1].getY() + this.panels[this.panelCount / 2].getY()) / 2;
        }
        else {
            this.hintX = this.panels[this.panelCount / 2].getX();
            this.hintY = this.panels[this.panelCount / 2].getY();
        }
        // The marker's moving pair starts at the same middle position as the hint.
        this.markerX = this.hintX;
        this.markerY = this.hintY;
    }

    public final boolean isComplete() {
        return this.phase == 3;
    }

    public final void releaseItems() {
        // Adds the next score value for each panel that has not finished, then registers one hit
        // with the combo.
        for (int i = 0; i < this.panelCount; ++i) {
            if (!this.panels[i].isFinished()) {
                Game.stats().addScore(this.randomArray[this.releasedCount]);
                ++this.releasedCount;
            }
        }
        Game.stats().hit(this.combo);
    }

    // Splits a horizontal or vertical line into panels spaced 9 apart and appends them
    private void addSegment(int x1, int y1, final int x2, final int y2) {
        SlidingPanel[] added = null;
        // Segments must be horizontal or vertical. Equal y values mean horizontal; otherwise the
        // segment is treated as vertical at x1.
        if (y1 == y2) {
            if (x1 < x2) {
                // With x1 = 0, x2 = 40 and offset 0, this gives (40 - 0) / 9 + 1 = 5 panels at 0,
                // 9, 18, 27 and 36.
                added = new SlidingPanel[(x2 - x1 - this.segmentOffset) / 9 + 1];
                for (int i = 0; i < added.length; ++i) {
                    added[i] = new SlidingPanel(x1 + this.segmentOffset + i * 9, y1);
                }
                // The gap left before the end becomes the next offset. In the example, 40 % 9 = 4,
                // so 9 - 4 = 5.
                this.segmentOffset = 9 - (x2 - x1 - this.segmentOffset) % 9;
            }
            else {
                added = new SlidingPanel[(x1 - x2 - this.segmentOffset) / 9 + 1];
                for (int j = 0; j < added.length; ++j) {
                    added[j] = new SlidingPanel(x1 - this.segmentOffset - j * 9, y1);
                }
                this.segmentOffset = 9 - (x1 - x2 - this.segmentOffset) % 9;
            }
        }
        else if (y1 < y2) {
            added = new SlidingPanel[(y2 - y1 - this.segmentOffset) / 9 + 1];
            for (int k = 0; k < added.length; ++k) {
                added[k] = new SlidingPanel(x1, y1 + this.segmentOffset + k * 9);
            }
            this.segmentOffset = 9 - (y2 - y1 - this.segmentOffset) % 9;
        }
        else {
            added = new SlidingPanel[(y1 - y2 - this.segmentOffset) / 9 + 1];
            for (int l = 0; l < added.length; ++l) {
                added[l] = new SlidingPanel(x1, y1 - this.segmentOffset - l * 9);
            }
            this.segmentOffset = 9 - (y1 - y2 - this.segmentOffset) % 9;
        }
        // A nonzero offset grows by 2, so 5 becomes 7. An exact fit leaves remainder 0, which
        // gives an offset of 9 and then 11.
        if (this.segmentOffset != 0) {
            this.segmentOffset += 2;
        }
        // Grows the coords by copying. The field is null before the first segment.
        final SlidingPanel[] oldPanels = this.panels;
        // oldCount is the index where the new panels begin in the grown array.
        int oldCount = 0;
        this.panelCount += added.length;
        this.panels = new SlidingPanel[this.panelCount];
        if (oldPanels != null) {
            for (int i = 0; i < oldPanels.length; ++i) {
                this.panels[i] = oldPanels[i];
            }
            oldCount = oldPanels.length;
        }
        for (int i = 0; i < added.length; ++i) {
            this.panels[i + oldCount] = added[i];
        }
    }

    /**
     * The marker aims at (targetX + 20, targetY + 50).
     */
    public final void update(final int targetX, final int targetY) {
        // The walkers step inward one panel per update. At runCount 2 on 9 panels they stand on
        // panels 2 and 6.
        if (this.phase == 1) {
            this.walkers[0].setPosition(this.panels[this.runCount].getX(), this.panels[this.runCount].getY());
            this.walkers[1].setPosition(this.panels[this.panelCount - this.runCount - 1].getX(), this.panels[this.panelCount - this.runCount - 1].getY());
            this.walkers[0].advance();
            this.walkers[1].advance();
            this.endMarks[0].advance();
            this.endMarks[1].advance();
        }
        if (this.phase != 0) {
            // Until the walkers meet, only the panels from each end up to runCount update. With 9
            // panels this holds while runCount is below (9 - 1) / 2 = 4; after that every panel
            // updates.
            if (this.runCount < (this.panelCount - 1) / 2) {
                for (int i = 0; i <= this.runCount; ++i) {
                    // When a panel's update returns true it pays the next score value.
                    // releasedCount then advances, so each value is read once.
                    if (this.panels[i].update()) {
                        Game.stats().addScore(this.randomArray[this.releasedCount]);
                        ++this.releasedCount;
                    }
                }
                for (int j = this.panelCount - this.runCount - 1; j <= this.panelCount - 1; ++j) {
                    if (this.panels[j].update()) {
                        Game.stats().addScore(this.randomArray[this.releasedCount]);
                        ++this.releasedCount;
                    }
                }
            }
            else {
                for (int k = 0; k < this.panelCount; ++k) {
                    if (this.panels[k].update()) {
                        Game.stats().addScore(this.randomArray[this.releasedCount]);
                        ++this.releasedCount;
                    }
                }
            }
        }
        // The flash starts animating after the first payout and keeps advancing on later updates.
        if (this.releasedCount > 0) {
            this.flash.advance();
        }
        // runCount stops at panelCount, so panel indices stay in range.
        if (this.runCount < this.panelCount) {
            ++this.runCount;
        }
        if (this.hintTimer > 0) {
            --this.hintTimer;
        }
        if (this.phase == 0) {
            // Phase 0 takes panelCount updates, one revealed panel each. runCount is then reused for
            // the walk.
            if (this.runCount == this.panelCount) {
                this.phase = 1;
                this.runCount = 0;
            }
        }
        else if (this.phase == 1) {
            // Because runCount is incremented before this check, phase 1 lasts (9 + 1) / 2 = 5
            // updates for 9 panels and (8 + 1) / 2 = 4 for 8.
            if (this.runCount == (this.panelCount + 1) / 2) {
                this.phase = 2;
            }
        }
        else if (this.phase == 2) {
            if (!this.reachedTarget) {
                // Move the marker toward the target point
                final int aimX = targetX + 20;
                final int aimY = targetY + 50;
                // The horizontal step is a fifth of the gap, at least 1 in the right direction. It
                // is raised to at least 3 once markerY - aimY is below 10. A gap of 12 gives 12 /
                // 5 = 2, which becomes 3 under that condition.
                int stepX = (aimX - this.markerX) / 5;
                if (this.markerX < aimX) {
                    if (stepX == 0) {
                        stepX = 1;
                    }
                    if (this.markerY - aimY < 10 && stepX < 3) {
                        stepX = 3;
                    }
                }
                else if (this.markerX > aimX) {
                    if (stepX == 0) {
                        stepX = -1;
                    }
                    if (this.markerY - aimY < 10 && stepX > -3) {
                        stepX = -3;
                    }
                }
                // The vertical move is a fifth of the gap minus 1, so the marker keeps moving even
                // when level. A gap of 20 moves it by 3, and a gap of 0 moves it by -1.
                this.markerY += (aimY - this.markerY) / 5 - 1;
                this.markerX += stepX;
                boolean arrived = false;
                // Arrival needs markerY - aimY below 10 and x within 9 on either side. The marker
                // then snaps to the aim point.
                if (this.markerY - aimY < 10 && this.markerX - aimX > -10 && this.markerX - aimX < 10) {
                    arrived = true;
                    this.markerX = aimX;
                    this.markerY = aimY;
                }
                // This runs once, because reachedTarget stops further movement. The sound index is
                // EFFECT_HIT plus rivalRole, and playEffect clamps it to its last effect.
                if (arrived) {
                    this.reachedTarget = true;
                    Sounds.playEffect(Sounds.EFFECT_HIT + GameData.rivalRole);
                    Game.stats().hit(this.combo);
                    Game.opponent().refresh();
                }
            }
            // Completion needs all three conditions: the hit, every panel paid out, and the flash
            // finished.
            if (this.reachedTarget && this.releasedCount == this.panelCount && this.flash.isFinished()) {
                this.phase = 3;
            }
        }
    }

    public final void render(final Graphics2 canvas2) {
        if (this.phase == 0) {
            if (this.tiles != null) {
                for (int i = 0; i < this.tiles.length; ++i) {
                    // Uses wall-clock milliseconds, so with roughly 30 ms frames the tiles show
                    // on about half of them.
                    if (System.currentTimeMillis() % 6L < 3L) {
                        ScreenRenderer.drawImage(canvas2, ImageCache.getSmallBone(this.tiles[i].getType()), this.tiles[i].getX(), this.tiles[i].getY(), 0);
                    }
                }
            }
            // Paints only the panels revealed so far, matching phase 0's count of one per update.
            for (int j = 0; j < this.runCount; ++j) {
                this.panels[j].paint(canvas2);
            }
        }
        else if (this.phase == 1) {
            for (int k = 0; k < this.panelCount; ++k) {
                this.panels[k].paint(canvas2);
            }
            ScreenRenderer.renderWidgetFull(canvas2, this.walkers[0], ImageCache.getEffectAnimation(0));
            ScreenRenderer.renderWidgetFull(canvas2, this.walkers[1], ImageCache.getEffectAnimation(0));
            ScreenRenderer.renderWidgetFull(canvas2, this.endMarks[0], ImageCache.getEffectAnimation(0));
            ScreenRenderer.renderWidgetFull(canvas2, this.endMarks[1], ImageCache.getEffectAnimation(0));
            if (this.releasedCount > 0) {
                ScreenRenderer.renderWidgetFull(canvas2, this.flash, ImageCache.getEffectAnimation(4));
            }
        }
        else if (this.phase == 2) {
            for (int l = 0; l < this.panelCount; ++l) {
                this.panels[l].paint(canvas2);
            }
            if (!this.reachedTarget) {
                // The marker image depends on whether playerRole is even or odd.
                if (GameData.playerRole % 2 == 0) {
                    ScreenRenderer.drawImage(canvas2, ImageCache.getEffectImage(1), this.markerX, this.markerY, 3);
                }
                else {
                    ScreenRenderer.drawImage(canvas2, ImageCache.getEffectImage(2), this.markerX, this.markerY, 3);
                }
            }
            if (this.releasedCount > 0) {
                ScreenRenderer.renderWidgetFull(canvas2, this.flash, ImageCache.getEffectAnimation(4));
            }
        }
        // The combo hint shows for the first 24 updates and only for a combo of 2 or more. x is
        // clamped to 100..180 and y sits 20 above the marker's start.
        if (this.hintTimer > 0 && this.combo >= 2) {
            int x = this.hintX;
            if (x > 180) {
                x = 180;
            }
            if (x < 100) {
                x = 100;
            }
            ScreenRenderer.drawCenteredNumber(canvas2, ImageCache.getNumberImage(0), this.combo + "", x, this.hintY - 20, 3);
        }
    }
}
