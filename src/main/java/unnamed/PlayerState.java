/*
 * Keeps one session's score, combo and stage progress and drives the enemy Board from them. init
 * must run first, because hit, pickTier, tick and save use the stored grid and enemy. onHit raises
 * energy, points and combo. hit wears down the current stage's remaining value, and at zero a
 * cooldown disables the enemy. tick, run each frame, drains the combo timer at the rate pickTier
 * chose and moves to the next stage when the cooldown ends. save, load and loadExtra pass the
 * state through a 16-int array.
 */
package unnamed;

import game.Game;
import game.GameData;

/*
 * This class is managing all the game
 * information like level, stage, and etc
 */
public final class PlayerState {

    private Progress grid; // 棋盘
    private Board enemy; // 敌人
    private boolean paused; // 暂停标记
    private int level = 0; // 难度
    private int stage = 0; // 关卡从0开始
    private int score; // 实时得分
    private int hitCount; // 消牌次数
    /**
     * The cap of 100 is applied only in onHit; addEnergy and setEnergy store any value.
     */
    private int energy; // 气势值，上限100
    private int combo; // 连击数
    private int timer; // 连击计时，每次消牌重置为1600
    private int displayAngle; // 显示用的阶段剩余值
    private int targetAngle; // 阶段剩余值，按 targetAngle * 360 / stageAngle(this.stageIndex) 换算成角度
    private int angleTimer; // 显示值延迟更新计时
    private int cooldown; // 冷却计时
    private int stageIndex; // 阶段索引
    private int points; // 累计点数
    private int bestCombo; // 最高连击数
    /**
     * The amount taken from timer on each tick, set by pickTier. While it is 0 the combo timer
     * never runs down.
     */
    private int costPerTick;
    /**
     * Set by checkCooldown during a cooldown. A match found then ends the cooldown at once, and
     * the stage advance leaves the enemy inactive.
     */
    private boolean pendingRelease;

    /**
     * Resets score and stage progress only. energy, combo, timer, cooldown, level and stage keep
     * their earlier values.
     */
    public final void init(Progress grid, Board enemy) {
        this.grid = grid;
        this.enemy = enemy;
        this.score = 0;
        hitCount = 0;
        this.stageIndex = 0;
        this.points = 0;
        this.bestCombo = 0;
        this.targetAngle = GameData.scoreSteps[0];
        this.displayAngle = this.targetAngle;
    }

    public final void setLevel(int diff) {
        this.level = diff;
    }

    public final void setStage(int stage) {
        this.stage = stage;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getStage() {
        return this.stage;
    }

    public final int getScore() {
        return this.score;
    }

    public final int getCombo() {
        return this.combo;
    }

    public final int getPoints() {
        return this.points;
    }

    public final int getBestCombo() {
        return this.bestCombo;
    }

    public final void setPaused(boolean pause) {
        this.paused = pause;
    }

    public final void addEnergy(int energy) {
        this.energy += energy;
    }

    public final void setEnergy(int energy) {
        this.energy = energy;
    }

    /**
     * Each extra digit moves the score 5 pixels left: a score of 1234 gives targetX 155 - 4 * 5 =
     * 135.
     */
    public final void addScore(int score) {
        this.score += score;
        // 计算分数显示位置的x坐标
        SlidingPanel.targetX = 155 - Integer.toString(this.score).length() * 5;
    }

    public final void addBonus() {
        this.addScore(200);
    }

    public final boolean hasTimer() {
        return this.timer > 0;
    }

    /**
     * timer runs from 1600 down to 0, so a timer of 800 with scale 50 gives 25. scaleEnergy does
     * the same over a range of 100.
     */
    public final int scaleTimer(int scale) {
        return this.timer * scale / 1600;
    }

    public final int scaleEnergy(int scale) {
        return this.energy * scale / 100;
    }

    /**
     * Gives the share of the current stage's full value still left, in degrees: 25 left out of 100
     * gives 25 * 360 / 100 = 90.
     */
    public final int targetAngleFor(int totalAngle) {
        return this.targetAngle * 360 / stageAngle(this.stageIndex);
    }

    public final int displayAngleFor(int totalAngle) {
        return this.displayAngle * 360 / stageAngle(this.stageIndex);
    }

    public final int remaining() {
        return Stages.count(this.level) - this.stage;
    }

    public final int squaredBestCombo() {
        return this.bestCombo * this.bestCombo;
    }

    /**
     * Stops at the last stage index, Stages.count(level) - 1, and returns false there without
     * changing stage.
     */
    public final boolean nextStep() {
        if (this.stage < Stages.count(this.level) - 1) {
            ++this.stage;
            return true;
        } else {
            return false;
        }
    }

    public final boolean isCooldownActive() {
        return this.cooldown > 0;
    }

    public final void checkCooldown() {
        if (this.isCooldownActive()) {
            this.pendingRelease = true;
        }
    }

    /**
     * @param stageIndex 阶段索引
     * @return 该阶段的分数步进 GameData.scoreSteps
     */
    private static int stageAngle(int stageIndex) {
        return stageIndex < GameData.scoreSteps.length ? GameData.scoreSteps[stageIndex]
                // 超出范围则使用最后一个值
                : GameData.scoreSteps[GameData.scoreSteps.length - 1];
    }

    /**
     * If no limit is reached, nothing changes and costPerTick keeps its earlier value. Row i of
     * enemySpeeds and spawnIntervals goes with tierTileCounts[i].
     */
    public final void pickTier() {
        for (int i = 0; i < GameData.tierTileCounts.length; ++i) {
            // Takes the first limit that the tile count reaches, so tierTileCounts must run from
            // highest to lowest.
            if (this.grid.tileCount() >= GameData.tierTileCounts[i]) {
                this.enemy.setSpeeds(GameData.enemySpeeds[i][0], GameData.enemySpeeds[i][1]);
                this.enemy.setTier(i);
                this.costPerTick = GameData.spawnIntervals[i];
                break;
            }
        }
    }

    /**
     * @return int[] data = {level, stage, combo, timer, score, hitCount, energy,
     * targetAngle, stageIndex, points, bestCombo,
     * elapsedSeconds, nextCount, boardState, cursorRow, cursorCol};
     */
    public final int[] save() {
        int[] data = new int[16];
        data[0] = level;
        data[1] = stage;
        data[2] = combo;
        data[3] = timer;
        data[4] = score;
        data[5] = hitCount;
        data[6] = energy;
        // 剩余值已归零时保存下一阶段
        if (this.targetAngle == 0) {
            // The cooldown itself is not saved, so storing the next stage's values makes a reload
            // start that stage directly.
            data[7] = stageAngle(this.stageIndex + 1);
            data[8] = this.stageIndex + 1;
        } else {
            data[7] = targetAngle;
            data[8] = stageIndex;
        }

        data[9] = this.points;
        data[10] = this.bestCombo;
        data[11] = Settings.getElapsedSeconds();
        data[12] = this.enemy.getNextCount();
        data[13] = this.enemy.getBoardState();
        data[14] = this.enemy.getCursorRow();
        data[15] = this.enemy.getCursorCol();
        return data;
    }

    /**
     * @param data int[] data = {level, stage, combo, timer, score, hitCount, energy,
     *             targetAngle, stageIndex, points, bestCombo,
     *             elapsedSeconds, nextCount, boardState, cursorRow, cursorCol};
     */
    public final void load(int[] data) {
        // cooldown, pendingRelease, costPerTick and angleTimer are not restored here. Board state
        // and cursor come from loadExtra.
        this.level = data[0];
        this.stage = data[1];
        this.combo = data[2];
        // timer is taken from the save only when a combo is running; otherwise the current timer
        // stays.
        if (this.combo > 0) {
            this.timer = data[3];
        }

        this.score = data[4];
        hitCount = data[5];
        this.energy = data[6];
        this.targetAngle = data[7];
        this.displayAngle = this.targetAngle;
        this.stageIndex = data[8];
        this.points = data[9];
        this.bestCombo = data[10];
        Settings.setElapsedSeconds(data[11]);
        this.enemy.setNextCount(data[12]);

    }

    public final void loadExtra(int[] data) {
        // A value of 255 in slot 13 leaves the enemy's board state as it is. The cursor is always
        // restored.
        if (data[13] != 255) {
            this.enemy.setBoardState(data[13]);
        }

        this.enemy.setCursor(data[14], data[15]);
    }

    public final void hit(int hits) {
        // The display keeps the old value for 15 ticks, after which tick copies the new target
        // into it.
        this.displayAngle = this.targetAngle;
        this.angleTimer = 15;
        // Each hit takes 2 * hits - 1, capped at 70: 3 hits take 5, and 40 hits take 70.
        this.targetAngle -= Math.min(hits * 2 - 1, 70);
        if (this.targetAngle <= 0) {
            this.targetAngle = 0;
            // Cooldown starts only once per emptied stage; the enemy stops aiming and is dizzy for
            // 128 ticks.
            if (this.cooldown == 0) {
                this.cooldown = 128;
                this.enemy.setActive(false);
                this.enemy.setDizzy(true);
            }

            // The stage value is added to the score on every hit that leaves the remainder at 0,
            // including hits made during the cooldown.
            this.addScore(stageAngle(this.stageIndex));
        }

    }

    /**
     * @param comboCount 本次增加的气势与点数
     */
    public final void onHit(int comboCount) {
        this.energy += comboCount;
        this.points += comboCount;
        ++hitCount;
        ++this.combo;
        // 连击数在20以内时每5次、其后每10次出现连击提示
        int comboBonus;
        // Combos 5, 10, 15 and 20 give hints 1 to 4. From 30 up the hint is combo / 10 + 2, so 30
        // gives 5 and 100 gives 12. From 110 up the tier passes 11 and the hint stays at 12. A
        // value of 0 means no hint.
        if (this.combo <= 20 && this.combo % 5 == 0) {
            comboBonus = this.combo / 5;
        } else if (this.combo % 10 == 0) {
            int tier = this.combo / 10 + 1;
            comboBonus = tier > 11 ? 12 : this.combo / 10 + 2;
        } else {
            comboBonus = 0;
        }
        Game.flow().setSlot(comboBonus);
        if (this.combo > this.bestCombo) {
            this.bestCombo = this.combo;
        }

        this.timer = 1600;
        // On top of comboCount, the combo adds 2 * combo - 1. Reaching combo 3 with comboCount 2
        // raises energy and points by 2 + 5 = 7. Only energy is clamped to 100.
        this.energy += 2 * this.combo - 1;
        this.points += 2 * this.combo - 1;
        if (this.energy > 100) {
            this.energy = 100;
        }
    }

    public final void tick() {
        // The combo timer stops during a cooldown and while either pause flag is set. With
        // costPerTick 8, a full 1600 lasts 200 ticks before the combo resets.
        if (this.timer > 0 && this.cooldown == 0 && !this.paused && !GameData.paused) {
            this.timer -= this.costPerTick;
            if (this.timer <= 0) {
                this.timer = 0;
                this.combo = 0;
            }
        }

        if (this.angleTimer > 0) {
            --this.angleTimer;
            if (this.angleTimer == 0) {
                this.displayAngle = this.targetAngle;
            }
        }

        // The cooldown checks only the global pause flag. When enemy.hasMatch() is true, the
        // cooldown is cut so that it ends on the next tick, or ends at once if pendingRelease is
        // set.
        if (this.cooldown > 0 && !GameData.paused) {
            --this.cooldown;
            if (this.enemy.hasMatch()) {
                this.cooldown = this.pendingRelease ? 0 : 1;
            }

            // The stage advances once, when the cooldown ends or an item is being aimed (which
            // ends the cooldown); the enemy aims again unless checkCooldown asked for a release.
            if (this.cooldown == 0 || Game.flow().isTargeting()) {
                if (this.pendingRelease) {
                    this.pendingRelease = false;
                } else {
                    this.enemy.setActive(true);
                }

                this.enemy.setDizzy(false);
                this.cooldown = 0;
                ++this.stageIndex;
                this.targetAngle = stageAngle(this.stageIndex);
                this.displayAngle = this.targetAngle;
            }
        }

    }
}
