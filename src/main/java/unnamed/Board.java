package unnamed;

import java.util.Random;

import game.GameData;

/**
 * The enemy: walks to and fro above the grid; while it acts and has throws left in the batch it
 * takes a tile, walks until its hand is over the chosen cell, counts down and lets the grid drop
 * the tile there. A tile dropped onto a tile finishes the round.
 */
public final class Board {
	// 牌的种类数（骨头图片 1..10）
	static final int KINDS = 10;
	private static final int IDLE = 0;
	/**
	 * IDLE, then WALK once aim picks a cell, AIM while the countdown runs, READY until release,
	 * and IDLE again.
	 */
	static final int WALK = 6;
	static final int READY = 7;
	private static final int AIM = 8;
	private static final Random random = new Random();

	private final Progress grid;
	private final AnimatedSprite sprite;
	private int x = 80;
	private int y = 45;
	private int direction = 1;
	private int walkSpeed = 5;
	private int fallSpeed = 5;
	private int state = IDLE;
	private int heldType = -1;
	private int aimTimer;
	private int hurtTimer;
	private int nextCount;
	private int tier;
	private int cursorRow = 1;
	private int cursorCol = 1;
	private boolean interactive;
	private boolean acting;
	private boolean active = true;
	private boolean dizzy;
	private boolean finished;

	public Board(Progress grid) {
		this.grid = grid;
		sprite = new AnimatedSprite(0, 0, ImageCache.getRivalAnimation(), 2);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return 40;
	}

	public boolean isVisible() {
		return true;
	}

	public void update() {
		sprite.advance();
		// While hurt, the sprite keeps animating but the enemy neither moves nor aims.
		if (hurtTimer > 0) {
			hurtTimer--;
			return;
		}
		if (!interactive || finished || dizzy) {
			return;
		}
		// A throw is chosen only while nothing is falling, so at most one tile is in the air.
		if (acting && active && state == IDLE && nextCount > 0 && !grid.isBusy()) {
			aim();
		}
		if (state == AIM) {
			if (--aimTimer <= 0) {
				state = READY;
			}
			return;
		}
		// The hand is 60 px right of x. All walking targets the hand, not the sprite origin.
		int handX = x + 60;
		if (acting && state == READY) {
			return;
		} else if (acting && state == WALK) {
			int goal = grid.cellAt(cursorCol, cursorRow).getCenterX();
			// Snaps to the goal when it is within one step, so the hand never overshoots it.
			if (Math.abs(goal - handX) <= walkSpeed) {
				x = goal - 60;
				startAim();
				return;
			}
			direction = goal > handX ? 1 : -1;
		} else if (handX + direction * walkSpeed < 20 || handX + direction * walkSpeed > 220) {
			// 没有要扔的牌时来回走动
			direction = -direction;
		}
		x += direction * walkSpeed;
	}

	// 挡位：PlayerState.pickTier 按棋盘上的牌数选出
	void setTier(int tier) {
		this.tier = tier;
	}

	/**
	 * Picks the tile and the cell of the next throw. The class of cell is rolled against
	 * spawnTable[tier]: an empty cell, or a tile that has a joinable partner, so the player can
	 * clear it before it is hit. The type keeps every kind's count even by the end of the batch.
	 */
	private void aim() {
		// odd is the number of kinds whose count on the board or in the air is odd.
		int[] counts = grid.countTypes(KINDS);
		int odd = 0;
		for (int t = 0; t < KINDS; t++) {
			odd += counts[t] % 2;
		}
		heldType = random.nextInt(KINDS);
		// When the throws left are no more than the odd kinds, each throw supplies an odd kind, so
		// every count is even by the batch's end. nextCount > 0 here, so odd >= 1 and nextInt(odd)
		// is valid.
		if (nextCount <= odd) {
			int k = random.nextInt(odd);
			for (int t = 0; t < KINDS; t++) {
				// k counts down through the odd kinds, and the k-th one is picked.
				if (counts[t] % 2 == 1 && k-- == 0) {
					heldType = t;
				}
			}
		}
		// spawnTable[tier][0] is the percent chance of an empty cell. Otherwise a tile of a
		// joinable pair is chosen, with an empty cell as the fallback when no pair exists.
		Cell target = random.nextInt(100) < GameData.spawnTable[tier][0] ? null : savableTile();
		if (target == null) {
			target = emptyCell();
		}
		cursorCol = target.getColumn();
		cursorRow = target.getRow();
		state = WALK;
	}

	private Cell savableTile() {
		Cell[] pairs = grid.joinablePairs();
		// pairs holds two cells per pair, and either member may be picked.
		return pairs.length == 0 ? null : pairs[random.nextInt(pairs.length)];
	}

	private Cell emptyCell() {
		Cell[] found = new Cell[48];
		int n = 0;
		for (int c = 1; c <= 8; c++) {
			for (int r = 1; r <= 6; r++) {
				if (grid.cellAt(c, r).getType() < 0) {
					found[n++] = grid.cellAt(c, r);
				}
			}
		}
		// With no empty cell a random cell is chosen, and it already holds a tile.
		return n == 0 ? grid.cellAt(1 + random.nextInt(8), 1 + random.nextInt(6)) : found[random.nextInt(n)];
	}

	// 扔出手里的牌：返回其种类，没有瞄准好的牌时返回 -1
	int release() {
		// Returns -1 and changes nothing unless READY and free to act.
		if (state != READY || !interactive || !active || dizzy) {
			return -1;
		}
		int type = heldType;
		heldType = -1;
		// The throw is counted when released, not when it lands.
		nextCount--;
		state = IDLE;
		return type;
	}

	int getHeldType() {
		return heldType;
	}

	void setHeldType(int type) {
		heldType = type;
	}

	int getFallSpeed() {
		return fallSpeed;
	}

	boolean isAiming() {
		return state == WALK || state == AIM || state == READY;
	}

	void setFinished() {
		finished = true;
	}

	public void draw(Graphics2 g) {
		ScreenRenderer.renderWidget(g, sprite, ImageCache.getRivalAnimation(), x, y);
		if (heldType >= 0) {
			ScreenRenderer.drawImage(g, ImageCache.getLargeBone(heldType), x + 60, y + 10, 17);
		}
		if (state == AIM) {
			// Shows aimTimer / 30, so a timer of 95 shows 3.
			ScreenRenderer.drawNumber(g, ImageCache.getNumberImage(3), String.valueOf(aimTimer / 30), 120, 80, 3);
		}
	}

	// 新一批开始：空手站着，等发牌结束后 resume
	public void start() {
		state = IDLE;
	}

	// 开始行动；继续中断的回合时，已瞄准的一扔重新倒数
	public void resume() {
		acting = true;
		active = true;
		// A saved throw restarts its countdown, while WALK keeps walking to its cursor.
		if (state == AIM || state == READY) {
			startAim();
		}
	}

	// 瞄准倒数：牌越多，留给玩家的时间越长
	private void startAim() {
		state = AIM;
		// Ten update ticks per spawnIntervals unit.
		aimTimer = GameData.spawnIntervals[tier] * 10;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public boolean isReady() {
		// Ready with a tile waiting to drop, or when idle with the batch used up.
		return state == READY || state == IDLE && nextCount == 0;
	}

	public boolean isSolved() {
		// True once every throw is released. A tile still falling does not count against it.
		return nextCount == 0 && heldType < 0;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getNextCount() {
		return nextCount;
	}

	public void setNextCount(int n) {
		nextCount = n;
	}

	public int getBoardState() {
		return state;
	}

	public void setBoardState(int s) {
		state = s;
	}

	public int getCursorRow() {
		return cursorRow;
	}

	public int getCursorCol() {
		return cursorCol;
	}

	public void setCursor(int row, int col) {
		cursorRow = row;
		cursorCol = col;
	}

	public void setSpeeds(int walk, int fall) {
		walkSpeed = walk;
		fallSpeed = fall;
	}

	public boolean hasMatch() {
		return grid.joinablePairs().length > 0;
	}

	// false 时（被击倒）不再瞄准与扔牌，true 时恢复
	public void setActive(boolean active) {
		this.active = active;
	}

	// 被击倒后的眩晕
	public void setDizzy(boolean dizzy) {
		this.dizzy = dizzy;
	}

	public void onDefeat() {
		acting = false;
		interactive = false;
	}

	public void refresh() {
		hurtTimer = 8;
	}

	public void reloadImages() {
		sprite.applyTo(ImageCache.getRivalAnimation());
	}

	// 教学关的批次摆法；正式回合的每批由场景的 onPause 摆好
	public void setLayout(byte[][] layout) {
	}
}
