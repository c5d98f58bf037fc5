package unnamed;

import game.Game;
import game.GameData;

/**
 * A route of panels laid along axis-aligned lines between given points. Phase 0 reveals one panel
 * per update, phase 1 walks two sprites inward from both ends, phase 2 moves a marker to a target,
 * and phase 3 is complete.
 */
public final class RouteStage {
    private int phase;
    private int followNodeCount;
    private int runCount;
    private int score;
    private int nodeXSpeed;
    private int currX;
    private int sign;
    private AnimatedSprite[] fishes;
    private Cell[] grass;
    private int fishNum;
    private AnimatedSprite[] npched;
    private AnimatedSprite kill;
    private SlidingPanel[] fish;
    private int[][] shadow;
    private int pointCount;
    private boolean reachedTarget;
    private int segmentOffset;
    private int[] randomArray;
    private int releasedCount;
    private int hintTimer;

    /**
     * The array holds x then y for each point, so its length must be even. At least two points are
     * needed so that one segment fills the panel array the middle lookup below reads.
     */
    public RouteStage(final int[] array, final Cell[] grass, final int npcHP, final int stageIndex) {
        this.phase = 0;
        this.runCount = 0;
        this.reachedTarget = false;
        this.grass = grass;
        this.score = npcHP;
        this.pointCount = array.length / 2;
        this.hintTimer = 24;
        this.shadow = new int[array.length / 2][2];
        for (int i = 0; i < array.length; i += 2) {
            this.shadow[i / 2][0] = array[i];
            this.shadow[i / 2][1] = array[i + 1];
        }
        (this.fishes = new AnimatedSprite[2])[0] = new AnimatedSprite(1, 0, ImageCache.getEffectAnimation(0), 0);
        this.fishes[1] = new AnimatedSprite(1, 0, ImageCache.getEffectAnimation(0), 0);
        // The two walking sprites and the two fixed sprites start on the first and last points.
        this.fishes[0].setPosition(this.shadow[0][0], this.shadow[0][1]);
        this.fishes[1].setPosition(this.shadow[this.shadow.length - 1][0], this.shadow[this.shadow.length - 1][1]);
        (this.npched = new AnimatedSprite[2])[0] = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(0), 1);
        this.npched[1] = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(0), 1);
        this.npched[0].setPosition(this.shadow[0][0], this.shadow[0][1]);
        this.npched[1].setPosition(this.shadow[this.shadow.length - 1][0], this.shadow[this.shadow.length - 1][1]);
        this.kill = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(4), 1);
        this.kill.setPosition(147, 320);
        this.kill.setSpeed(0);
        // The offset carries leftover spacing from one segment into the next, so it starts at zero
        // only for the first.
        this.segmentOffset = 0;
        for (int i = 0; i < this.pointCount - 1; ++i) {
            this.addSegment(this.shadow[i][0], this.shadow[i][1], this.shadow[i + 1][0], this.shadow[i + 1][1]);
        }
        // Called after every segment is built, so it receives the final panel count.
        this.randomArray = Stages.createRandomArray(stageIndex, this.fishNum);
        // Start the marker at the middle panel of the route
        if (this.fishNum % 2 == 0) {
            // With an even count the marker starts between the two middle panels; with 4 panels it
            // is the average of panels 1 and 2. The sign and currX copies stay fixed for the score
            // hint, while the other pair moves in phase 2.
            this.nodeXSpeed = (this.sign = (this.fish[this.fishNum / 2 - 1].getX() + this.fish[this.fishNum / 2].getX()) / 2);
            this.followNodeCount = (this.currX = (this.fish[this.fishNum / 2 - 1].getY() + this.fish[this.fishNum / 2].getY()) / 2);
        }
        else {
            this.nodeXSpeed = (this.sign = this.fish[this.fishNum / 2].getX());
            this.followNodeCount = (this.currX = this.fish[this.fishNum / 2].getY());
        }
    }

    public final boolean isComplete() {
        return this.phase == 3;
    }

    /**
     * Releases one item for every panel not yet collected, continuing the same random sequence,
     * then adds the score.
     */
    public final void releaseItems() {
        for (int i = 0; i < this.fishNum; ++i) {
            if (!this.fish[i].isFinished()) {
                Game.stats().addScore(this.randomArray[this.releasedCount]);
                ++this.releasedCount;
            }
        }
        Game.stats().hit(this.score);
    }

    // Splits a horizontal or vertical line into panels spaced 9 apart and appends them
    private void addSegment(int x1, int y1, final int x2, final int y2) {
        SlidingPanel[] fish = null;
        // Equal y means a horizontal line. Anything else is treated as vertical, with x taken from
        // the start point.
        if (y1 == y2) {
            if (x1 < x2) {
                // From 0 to 30 with offset 0 this gives (30 - 0) / 9 + 1 = 4 panels, at 0, 9, 18
                // and 27. The remainder 3 makes the next offset 9 - 3 = 6, plus 2 = 8. Java
                // division truncates toward zero, so a segment shorter than the offset still gets
                // one panel.
                fish = new SlidingPanel[(x2 - x1 - this.segmentOffset) / 9 + 1];
                for (int i = 0; i < fish.length; ++i) {
                    fish[i] = new SlidingPanel(x1 + this.segmentOffset + i * 9, y1);
                }
                this.segmentOffset = 9 - (x2 - x1 - this.segmentOffset) % 9;
            }
            else {
                fish = new SlidingPanel[(x1 - x2 - this.segmentOffset) / 9 + 1];
                for (int j = 0; j < fish.length; ++j) {
                    fish[j] = new SlidingPanel(x1 - this.segmentOffset - j * 9, y1);
                }
                this.segmentOffset = 9 - (x1 - x2 - this.segmentOffset) % 9;
            }
        }
        else if (y1 < y2) {
            fish = new SlidingPanel[(y2 - y1 - this.segmentOffset) / 9 + 1];
            for (int k = 0; k < fish.length; ++k) {
                fish[k] = new SlidingPanel(x1, y1 + this.segmentOffset + k * 9);
            }
            this.segmentOffset = 9 - (y2 - y1 - this.segmentOffset) % 9;
        }
        else {
            fish = new SlidingPanel[(y1 - y2 - this.segmentOffset) / 9 + 1];
            for (int l = 0; l < fish.length; ++l) {
                fish[l] = new SlidingPanel(x1, y1 - this.segmentOffset - l * 9);
            }
            this.segmentOffset = 9 - (y1 - y2 - this.segmentOffset) % 9;
        }
        if (this.segmentOffset != 0) {
            this.segmentOffset += 2;
        }
        // Grows the array by copying. The field is null before the first segment.
        final SlidingPanel[] oldFish = this.fish;
        int oldCount = 0;
        this.fishNum += fish.length;
        this.fish = new SlidingPanel[this.fishNum];
        if (oldFish != null) {
            for (int i = 0; i < oldFish.length; ++i) {
                this.fish[i] = oldFish[i];
            }
            oldCount = oldFish.length;
        }
        for (int i = 0; i < fish.length; ++i) {
            this.fish[i + oldCount] = fish[i];
        }
    }

    /**
     * The marker aims at (targetX + 20, targetY + 50).
     */
    public final void update(final int targetX, final int targetY) {
        if (this.phase == 1) {
            // The front sprite follows panel runCount and the back sprite follows the mirror panel
            // counted from the end.
            this.fishes[0].setPosition(this.fish[this.runCount].getX(), this.fish[this.runCount].getY());
            this.fishes[1].setPosition(this.fish[this.fishNum - this.runCount - 1].getX(), this.fish[this.fishNum - this.runCount - 1].getY());
            this.fishes[0].advance();
            this.fishes[1].advance();
            this.npched[0].advance();
            this.npched[1].advance();
        }
        if (this.phase != 0) {
            // Until the runners meet, only panels they have already passed are updated. A panel
            // whose update returns true releases the next random item.
            if (this.runCount < (this.fishNum - 1) / 2) {
                for (int i = 0; i <= this.runCount; ++i) {
                    if (this.fish[i].update()) {
                        Game.stats().addScore(this.randomArray[this.releasedCount]);
                        ++this.releasedCount;
                    }
                }
                for (int j = this.fishNum - this.runCount - 1; j <= this.fishNum - 1; ++j) {
                    if (this.fish[j].update()) {
                        Game.stats().addScore(this.randomArray[this.releasedCount]);
                        ++this.releasedCount;
                    }
                }
            }
            else {
                for (int k = 0; k < this.fishNum; ++k) {
                    if (this.fish[k].update()) {
                        Game.stats().addScore(this.randomArray[this.releasedCount]);
                        ++this.releasedCount;
                    }
                }
            }
        }
        if (this.releasedCount > 0) {
            this.kill.advance();
        }
        // runCount stops at fishNum, so panel indices stay in range.
        if (this.runCount < this.fishNum) {
            ++this.runCount;
        }
        if (this.hintTimer > 0) {
            --this.hintTimer;
        }
        if (this.phase == 0) {
            // Phase 0 takes fishNum updates, one revealed panel each. runCount is then reused for
            // the walk.
            if (this.runCount == this.fishNum) {
                this.phase = 1;
                this.runCount = 0;
            }
        }
        else if (this.phase == 1) {
            // The runners meet in the middle; with 5 panels that is after (5 + 1) / 2 = 3 steps.
            if (this.runCount == (this.fishNum + 1) / 2) {
                this.phase = 2;
            }
        }
        else if (this.phase == 2) {
            if (!this.reachedTarget) {
                // Move the marker toward the target point
                final int aimX = targetX + 20;
                final int aimY = targetY + 50;
                // The x step is a fifth of the gap, at least 1. It is forced to at least 3 once
                // the marker is above the target y or within 10 below it, so x catches up before y
                // does.
                int sign = (aimX - this.nodeXSpeed) / 5;
                if (this.nodeXSpeed < aimX) {
                    if (sign == 0) {
                        sign = 1;
                    }
                    if (this.followNodeCount - aimY < 10 && sign < 3) {
                        sign = 3;
                    }
                }
                else if (this.nodeXSpeed > aimX) {
                    if (sign == 0) {
                        sign = -1;
                    }
                    if (this.followNodeCount - aimY < 10 && sign > -3) {
                        sign = -3;
                    }
                }
                // y closes a fifth of the gap minus 1 each update; a 100 px gap moves 19.
                this.followNodeCount += (aimY - this.followNodeCount) / 5 - 1;
                this.nodeXSpeed += sign;
                boolean arrived = false;
                // Snaps to the target within 10 px horizontally, once y is no more than 9 below
                // it.
                if (this.followNodeCount - aimY < 10 && this.nodeXSpeed - aimX > -10 && this.nodeXSpeed - aimX < 10) {
                    arrived = true;
                    this.nodeXSpeed = aimX;
                    this.followNodeCount = aimY;
                }
                if (arrived) {
                    this.reachedTarget = true;
                    // The cue is offset by difficulty; playEffect clamps indices past the last
                    // effect.
                    Sounds.playEffect(Sounds.EFFECT_HIT + GameData.rivalRole);
                    Game.stats().hit(this.score);
                    Game.opponent().refresh();
                }
            }
            // Completion needs the marker arrived, every panel's item released and the effect
            // animation finished.
            if (this.reachedTarget && this.releasedCount == this.fishNum && this.kill.isFinished()) {
                this.phase = 3;
            }
        }
    }

    public final void render(final Graphics2 canvas2) {
        if (this.phase == 0) {
            if (this.grass != null) {
                for (int i = 0; i < this.grass.length; ++i) {
                    // Uses wall-clock milliseconds, so with roughly 30 ms frames the grass shows
                    // on about half of them.
                    if (System.currentTimeMillis() % 6L < 3L) {
                        ScreenRenderer.drawImage(canvas2, ImageCache.getSmallBone(this.grass[i].getType()), this.grass[i].getX(), this.grass[i].getY(), 0);
                    }
                }
            }
            // Only panels revealed so far are drawn.
            for (int j = 0; j < this.runCount; ++j) {
                this.fish[j].paint(canvas2);
            }
        }
        else if (this.phase == 1) {
            for (int k = 0; k < this.fishNum; ++k) {
                this.fish[k].paint(canvas2);
            }
            ScreenRenderer.renderWidgetFull(canvas2, this.fishes[0], ImageCache.getEffectAnimation(0));
            ScreenRenderer.renderWidgetFull(canvas2, this.fishes[1], ImageCache.getEffectAnimation(0));
            ScreenRenderer.renderWidgetFull(canvas2, this.npched[0], ImageCache.getEffectAnimation(0));
            ScreenRenderer.renderWidgetFull(canvas2, this.npched[1], ImageCache.getEffectAnimation(0));
            if (this.releasedCount > 0) {
                ScreenRenderer.renderWidgetFull(canvas2, this.kill, ImageCache.getEffectAnimation(4));
            }
        }
        else if (this.phase == 2) {
            for (int l = 0; l < this.fishNum; ++l) {
                this.fish[l].paint(canvas2);
            }
            if (!this.reachedTarget) {
                if (GameData.playerRole % 2 == 0) {
                    ScreenRenderer.drawImage(canvas2, ImageCache.getEffectImage(1), this.nodeXSpeed, this.followNodeCount, 3);
                }
                else {
                    ScreenRenderer.drawImage(canvas2, ImageCache.getEffectImage(2), this.nodeXSpeed, this.followNodeCount, 3);
                }
            }
            if (this.releasedCount > 0) {
                ScreenRenderer.renderWidgetFull(canvas2, this.kill, ImageCache.getEffectAnimation(4));
            }
        }
        // The score hint shows for the first 24 updates and only for a score of 2 or more. x is
        // clamped to 100..180 and y sits 20 above the marker's start.
        if (this.hintTimer > 0 && this.score >= 2) {
            int sign = this.sign;
            if (sign > 180) {
                sign = 180;
            }
            if (sign < 100) {
                sign = 100;
            }
            ScreenRenderer.drawCenteredNumber(canvas2, ImageCache.getNumberImage(0), this.score + "", sign, this.currX - 20, 3);
        }
    }
}
