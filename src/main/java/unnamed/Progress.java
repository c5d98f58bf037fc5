/*
 * Holds the play grid inside a border ring of cells that the shown placement code never fills,
 * which lets paths run around the edge. fire either applies an item in targeting mode, or selects
 * and matches tiles, with findPath deciding joins. A match clears both cells, scores through
 * PlayerState, starts a path animation and picks the tier again. Each step moves the single tile
 * the enemy threw: it lands on an empty cell, or on a tile it finishes the enemy and starts an
 * explosion. joinablePairs and countTypes feed the enemy's aiming, and loadFlags lays out each
 * batch in pairs.
 */
package unnamed;

import java.util.Random;

import game.Game;
import game.GameData;

// 棋盘：8x6 的牌加一圈空边，光标、选牌与消牌，以及敌人扔下的牌
public final class Progress {
	private static final Random random = new Random();

	/**
	 * Indexed [column][row]. Indexes 0 and cols+1, and 0 and rows+1, form the ring; 1..cols and
	 * 1..rows form the play area.
	 */
	private final Cell[][] cells;
	private final int cols;
	private final int rows;
	/**
	 * The move methods keep the cursor within 1..cols and 1..rows, so it never enters the ring.
	 */
	private int cursorCol = 1;
	private int cursorRow = 1;
	private Cell selected;
	/**
	 * While false, fire does nothing, and render skips the cursor and the item previews.
	 */
	private boolean running = true;
	private int originX;
	private int originY;
	// 正在下落的牌：种类、目标格、纵坐标与速度
	private int fallType = -1;
	/**
	 * Non-null while a thrown tile is in the air; the enemy waits for isBusy to turn false before
	 * aiming again.
	 */
	private Cell fallTarget;
	private int fallY;
	private int fallSpeed;
	private AnimatedSprite explodeSprite;
	private Cell explodeCell;
	// 道具：所选道具、提示的一对牌
	private int item = -1;
	private Cell hintA;
	private Cell hintB;

	public Progress(int cols, int rows) {
		this.cols = cols;
		this.rows = rows;
		cells = new Cell[cols + 2][rows + 2];
		for (int c = 0; c < cols + 2; c++) {
			for (int r = 0; r < rows + 2; r++) {
				cells[c][r] = new Cell();
				cells[c][r].setColumn(c);
				cells[c][r].setRow(r);
			}
		}
	}

	/**
	 * Counts only the play area, 8 × 25 = 200 pixels, not the ring.
	 */
	public int getWidth() {
		return cols * Cell.WIDTH;
	}

	public int getHeight() {
		return rows * Cell.HEIGHT;
	}

	// (x, y) 为第 1 列第 1 行的左上角，空边在它外面
	public void setPosition(int x, int y) {
		for (int c = 0; c < cols + 2; c++) {
			for (int r = 0; r < rows + 2; r++) {
				// Ring cells get positions too, with column 0 one cell width left of x, so paths
				// through the ring can be drawn.
				cells[c][r].setPosition(x + (c - 1) * Cell.WIDTH, y + (r - 1) * Cell.HEIGHT);
			}
		}
	}

	public Cell cellAt(int col, int row) {
		return cells[col][row];
	}

	// 发牌动画的起点：敌人的位置
	public void centerOn(int x, int y) {
		originX = x;
		originY = y;
	}

	public void moveUp() {
		cursorRow = Math.max(1, cursorRow - 1);
	}

	public void moveDown() {
		cursorRow = Math.min(rows, cursorRow + 1);
	}

	public void moveLeft() {
		cursorCol = Math.max(1, cursorCol - 1);
	}

	public void moveRight() {
		cursorCol = Math.min(cols, cursorCol + 1);
	}

	/**
	 * Fire: selects a tile, drops the selection when pressed again, and clears the selected tile
	 * and this one when they are equal and joined by at most three straight lines.
	 */
	public void fire() {
		Cell cell = cells[cursorCol][cursorRow];
		// Targeting mode is checked before the empty-cell test, so an item can be aimed at an
		// empty cell.
		if (running && Game.flow().isTargeting()) {
			applyItem(cell);
			return;
		}
		if (!running || cell.getType() < 0) {
			return;
		}
		// Pressing the selected tile again drops it. A tile of another kind, or one with no path,
		// becomes the new selection instead.
		if (selected == cell) {
			selected = null;
		} else if (selected != null && selected.getType() == cell.getType() && findPath(selected, cell) != null) {
			match(selected, cell);
		} else {
			selected = cell;
		}
	}

	private void match(Cell a, Cell b) {
		// The path is found and the copies made before the types are cleared, so the animation
		// still shows both tiles' kinds.
		int[] path = findPath(a, b);
		Cell[] tiles = {copy(a), copy(b)};
		a.setType(-1);
		b.setType(-1);
		selected = null;
		if (a == hintA || a == hintB || b == hintA || b == hintB) {
			hintA = hintB = null;
		}
		PlayerState player = Game.stats();
		// The number of points minus one is the number of segments: 2 points give 1 and 4 points
		// give 3, so onHit receives 1 to 3.
		player.onHit(path.length / 2 - 1);
		Game.getPathAnimator().start(path, tiles, player.getCombo(), 6);
		Sounds.playEffect(Sounds.EFFECT_ERASE);
		player.pickTier();
	}

	private static Cell copy(Cell cell) {
		Cell c = new Cell();
		c.setType(cell.getType());
		c.setPosition(cell.getX(), cell.getY());
		return c;
	}

	private boolean isEmpty(int c, int r) {
		return cells[c][r].getType() < 0;
	}

	// 同一行或同一列上两格之间（不含两端）全空
	private boolean clear(int c1, int r1, int c2, int r2) {
		// Adjacent cells have nothing between them and count as clear.
		if (c1 == c2) {
			for (int r = Math.min(r1, r2) + 1; r < Math.max(r1, r2); r++) {
				if (!isEmpty(c1, r)) {
					return false;
				}
			}
			return true;
		}
		if (r1 == r2) {
			for (int c = Math.min(c1, c2) + 1; c < Math.max(c1, c2); c++) {
				if (!isEmpty(c, r1)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The centres of a, of up to two corners and of b as x, y pairs, or null when no path of at
	 * most three straight segments through empty cells (the border ring included) joins them.
	 */
	int[] findPath(Cell a, Cell b) {
		int ac = a.getColumn(), ar = a.getRow(), bc = b.getColumn(), br = b.getRow();
		if (clear(ac, ar, bc, br)) {
			return points(new Cell[] {a, b});
		}
		// One turn: the corner takes a's column and b's row, or b's column and a's row, and must
		// itself be empty.
		Cell[] corners = {cells[ac][br], cells[bc][ar]};
		for (int i = 0; i < 2; i++) {
			Cell k = corners[i];
			if (k.getType() < 0 && clear(ac, ar, k.getColumn(), k.getRow()) && clear(k.getColumn(), k.getRow(), bc, br)) {
				return points(new Cell[] {a, k, b});
			}
		}
		// Two turns through a column, ring columns included. Example: a is at (1, 1) and b at (1,
		// 3), with a tile at (1, 2). The straight test and both corners fail, and then c = 0 gives
		// the path a, (0, 1), (0, 3), b around the left edge.
		for (int c = 0; c < cols + 2; c++) {
			if (c != ac && isEmpty(c, ar) && isEmpty(c, br) && clear(ac, ar, c, ar) && clear(c, ar, c, br) && clear(c, br, bc, br)) {
				return points(new Cell[] {a, cells[c][ar], cells[c][br], b});
			}
		}
		// The same search through a row. Columns are tried first, so a column route wins when both
		// kinds exist.
		for (int r = 0; r < rows + 2; r++) {
			if (r != ar && isEmpty(ac, r) && isEmpty(bc, r) && clear(ac, ar, ac, r) && clear(ac, r, bc, r) && clear(bc, r, bc, br)) {
				return points(new Cell[] {a, cells[ac][r], cells[bc][r], b});
			}
		}
		return null;
	}

	private static int[] points(Cell[] path) {
		// Flattened as x0, y0, x1, y1 and so on, using cell centres.
		int[] p = new int[path.length * 2];
		for (int i = 0; i < path.length; i++) {
			p[i * 2] = path[i].getCenterX();
			p[i * 2 + 1] = path[i].getCenterY();
		}
		return p;
	}

	// 所有可连的同种牌对，依次两两存放，按列的顺序
	Cell[] joinablePairs() {
		// Sized for the worst case: 48 tiles give 48 × 47 = 2256 slots, two for each of the 1128
		// possible pairs.
		Cell[] pairs = new Cell[cols * rows * (cols * rows - 1)];
		int n = 0;
		for (int i = 0; i < cols * rows; i++) {
			for (int j = i + 1; j < cols * rows; j++) {
				// Index i runs column by column: with 6 rows, i = 7 is column 2, row 2. One tile
				// can appear in several pairs.
				Cell a = cells[1 + i / rows][1 + i % rows], b = cells[1 + j / rows][1 + j % rows];
				if (a.getType() >= 0 && a.getType() == b.getType() && findPath(a, b) != null) {
					pairs[n++] = a;
					pairs[n++] = b;
				}
			}
		}
		Cell[] result = new Cell[n];
		System.arraycopy(pairs, 0, result, 0, n);
		return result;
	}

	// 下落的牌：落到空格就放下，落到有牌的格子则本局失败
	public void step() {
		if (explodeSprite != null) {
			explodeSprite.advance();
		}
		if (fallTarget == null) {
			return;
		}
		fallY += fallSpeed;
		if (fallY >= fallTarget.getY()) {
			// The target's type is checked on arrival, so a tile the player clears during the fall
			// lets the new tile land there.
			if (fallTarget.getType() >= 0) {
				Game.opponent().setFinished();
				explodeCell = fallTarget;
				explodeSprite = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(6), 0);
			} else {
				fallTarget.setType(fallType);
				// Landing adds a tile, so the tier is chosen again.
				Game.stats().pickTier();
			}
			// Clearing the target ends the busy state, which lets the enemy aim its next throw.
			fallTarget = null;
		}
	}

	public boolean isBusy() {
		return fallTarget != null;
	}

	int getFallType() {
		return fallType;
	}

	// 敌人瞄准完毕时，把它手里的牌扔向目标格
	public void spawnNext() {
		Board enemy = Game.opponent();
		// release gives -1 unless the enemy is ready and able to throw, and then nothing falls.
		int type = enemy.release();
		if (type >= 0) {
			fallType = type;
			fallTarget = cells[enemy.getCursorCol()][enemy.getCursorRow()];
			// The fall starts 10 pixels below the enemy's top and keeps the speed the enemy had at
			// the throw.
			fallY = enemy.getY() + 10;
			fallSpeed = enemy.getFallSpeed();
		}
	}

	public boolean isComplete() {
		return tileCount() == 0 && fallTarget == null;
	}

	public int tileCount() {
		int n = 0;
		for (int c = 1; c <= cols; c++) {
			for (int r = 1; r <= rows; r++) {
				if (cells[c][r].getType() >= 0) {
					n++;
				}
			}
		}
		return n;
	}

	// 按种类数各牌数：counts[t] 为种类 t 在棋盘上与下落中的张数
	int[] countTypes(int kinds) {
		int[] counts = new int[kinds];
		for (int c = 1; c <= cols; c++) {
			for (int r = 1; r <= rows; r++) {
				if (cells[c][r].getType() >= 0) {
					counts[cells[c][r].getType()]++;
				}
			}
		}
		// The falling tile is counted too, so the enemy's odd-count balancing sees it before it
		// lands.
		if (fallTarget != null) {
			counts[fallType]++;
		}
		return counts;
	}

	private static boolean blinkOff(Cell cell) {
		// Blinking tiles are hidden in every other 100 ms span.
		return cell.isBlinking() && System.currentTimeMillis() / 100L % 2L == 1L;
	}

	/**
	 * Draw order sets the layering: tiles, the falling tile, the enemy's target, the selection,
	 * the hint, item previews, the cursor, and the explosion on top.
	 */
	public void render(Graphics2 g) {
		for (int c = 1; c <= cols; c++) {
			for (int r = 1; r <= rows; r++) {
				Cell cell = cells[c][r];
				if (cell.getType() >= 0 && !blinkOff(cell)) {
					ScreenRenderer.drawImage(g, ImageCache.getSmallBone(cell.getType()), cell.getX(), cell.getY(), 0);
				}
			}
		}
		if (fallTarget != null) {
			ScreenRenderer.drawImage(g, ImageCache.getSmallBone(fallType), fallTarget.getX(), fallY, 0);
		}
		Board enemy = Game.opponent();
		// The enemy's cursor stays on its target after the throw, so the marker stays until the
		// tile lands.
		if (enemy.isAiming() || fallTarget != null) {
			drawGoal(g, cells[enemy.getCursorCol()][enemy.getCursorRow()]);
		}
		if (selected != null) {
			drawTarget(g, selected);
		}
		if (hintA != null) {
			drawGoal(g, hintA);
			drawGoal(g, hintB);
		}
		Cell cursor = cells[cursorCol][cursorRow];
		if (running && Game.flow().isTargeting()) {
			// Item 1 previews at the cursor, whose box reaches right and down. Item 4 marks the
			// start of the cursor's row and the top of its column.
			if (item == 1) {
				ScreenRenderer.drawImage(g, ImageCache.getGameImage(15), cursor.getX() - 2, cursor.getY() - 2, 0);
			} else if (item == 4) {
				ScreenRenderer.drawImage(g, ImageCache.getGameImage(14), cells[1][cursorRow].getX() - 2, cells[1][cursorRow].getY() - 2, 0);
				ScreenRenderer.drawImage(g, ImageCache.getGameImage(13), cells[cursorCol][1].getX() - 2, cells[cursorCol][1].getY() - 2, 0);
			}
		}
		if (running) {
			drawMarker(g, cursor);
		}
		if (explodeSprite != null) {
			ScreenRenderer.renderWidget(g, explodeSprite, ImageCache.getEffectAnimation(6), explodeCell.getCenterX(), explodeCell.getCenterY());
		}
	}

	// 发牌：前段只见敌人举牌，之后各牌从敌人处飞到自己的格子
	public void renderAnimated(Graphics2 g, int t, int split) {
		if (t > split) {
			return;
		}
		for (int c = 1; c <= cols; c++) {
			for (int r = 1; r <= rows; r++) {
				Cell cell = cells[c][r];
				if (cell.getType() >= 0) {
					// Linear interpolation: t = 0 puts a tile on its cell and t = split puts it on
					// the origin. Example: cell x 20, origin x 100 and t = split / 2 give x 60.
					int x = cell.getX() + (originX - cell.getX()) * t / split;
					int y = cell.getY() + (originY - cell.getY()) * t / split;
					ScreenRenderer.drawImage(g, ImageCache.getSmallBone(cell.getType()), x, y, 0);
				}
			}
		}
	}

	public static void drawMarker(Graphics2 g, Cell cell) {
		// Switches between the two halves of the marker image every 300 ms.
		ScreenRenderer.drawImageTile(g, ImageCache.getGameImage(0), (int) (System.currentTimeMillis() / 300L % 2L), 0, 2, 1, 0, cell.getX() - 4, cell.getY() - 4, 0);
	}

	public void drawTarget(Graphics2 g, Cell cell) {
		ScreenRenderer.drawImageTile(g, ImageCache.getGameImage(8), 0, 0, 3, 1, 0, cell.getX() - 2, cell.getY() - 2, 0);
	}

	public void drawGoal(Graphics2 g, Cell cell) {
		// Cycles through three frames, one per 100 ms.
		ScreenRenderer.drawImageTile(g, ImageCache.getGameImage(8), (int) (System.currentTimeMillis() / 100L % 3L), 0, 3, 1, 0, cell.getX() - 2, cell.getY() - 2, 0);
	}

	// 按行掩码摆牌：rowMasks[r-1] 的第 (7-(c-1)) 位表示 (c, r) 有牌，种类成对随机
	public void loadFlags(byte[] rowMasks) {
		Cell[] placed = new Cell[cols * rows];
		int n = 0;
		for (int r = 1; r <= rows; r++) {
			for (int c = 1; c <= cols; c++) {
				// Column 1 is the top bit and column 8 the lowest.
				if ((rowMasks[r - 1] >> (7 - (c - 1)) & 1) != 0) {
					placed[n++] = cells[c][r];
				}
			}
		}
		// The cells are shuffled before pairing, so the two tiles of a pair land on random cells,
		// not on neighbours in scan order.
		for (int i = n - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			Cell t = placed[i];
			placed[i] = placed[j];
			placed[j] = t;
		}
		// Only cells set in the mask are written. With an odd count, the last shuffled cell keeps
		// the type it had.
		for (int i = 0; i + 1 < n; i += 2) {
			int type = random.nextInt(Board.KINDS);
			placed[i].setType(type);
			placed[i + 1].setType(type);
		}
	}

	public void reloadImages() {
		if (explodeSprite != null) {
			explodeSprite.applyTo(ImageCache.getEffectAnimation(6));
		}
	}

	/**
	 * Item 0 marks a joinable pair at once and costs its momentum; the others wait for the
	 * target chosen with fire in targeting mode.
	 */
	public void useItem(int item) {
		this.item = item;
		if (item == 0) {
			Cell[] pairs = joinablePairs();
			if (pairs.length > 0) {
				// k is an even index, so hintA and hintB are the two halves of one pair.
				int k = random.nextInt(pairs.length / 2) * 2;
				hintA = pairs[k];
				hintB = pairs[k + 1];
			}
			// The cost is charged whether or not a pair exists.
			Game.stats().addEnergy(-GameData.energyCosts[0]);
		}
	}

	// 道具作用到光标处：标出要消的牌，扣除气势，进入道具演出
	private void applyItem(Cell cell) {
		Cell[] marked = itemTiles(cell);
		// With nothing to remove, no energy is taken and the flow state stays as it is.
		if (marked.length == 0) {
			return;
		}
		// Marked tiles only blink here; finishItem removes them later.
		for (int i = 0; i < marked.length; i++) {
			marked[i].setBlinking(true);
		}
		Game.stats().addEnergy(-GameData.energyCosts[item]);
		Game.flow().setState(11);
	}

	/**
	 * The tiles item 1..4 removes at the cursor, in column-major order: 1, same-kind pairs in the
	 * 3x3 box from the cursor right and down; 2, the cursor's tile and the next of its kind; 3, the
	 * cursor's tile and the next three (or an even number of at least two); 4, same-kind pairs on
	 * the cursor's row and column.
	 */
	Cell[] itemTiles(Cell cell) {
		Cell[] area = new Cell[cols * rows];
		int n = 0;
		for (int c = 1; c <= cols; c++) {
			for (int r = 1; r <= rows; r++) {
				// The box runs from the cursor two cells right and two cells down, so near the
				// right or bottom edge it holds fewer cells.
				boolean inBox = c >= cell.getColumn() && c <= cell.getColumn() + 2 && r >= cell.getRow() && r <= cell.getRow() + 2;
				boolean inLine = c == cell.getColumn() || r == cell.getRow();
				// The cursor's own tile is left out here; items 2 and 3 add it back at index 0.
				boolean sameKind = cells[c][r] != cell && cells[c][r].getType() == cell.getType();
				if (cells[c][r].getType() >= 0 && (item == 1 ? inBox : item == 4 ? inLine : sameKind)) {
					area[n++] = cells[c][r];
				}
			}
		}
		if (item == 2 || item == 3) {
			// keep is made odd, so the cursor's tile plus keep tiles is an even count. Item 3 with
			// 5 matches: keep 3, so 4 tiles. Item 3 with 2 matches: keep 2 drops to 1, so 2 tiles.
			// Empty cursor: keep 0 becomes -1 and the result is empty.
			int keep = cell.getType() < 0 ? 0 : Math.min(item == 2 ? 1 : 3, n);
			if (keep % 2 == 0) {
				keep--;
			}
			Cell[] chosen = new Cell[Math.max(0, keep + 1)];
			for (int i = 0; i < keep; i++) {
				chosen[i + 1] = area[i];
			}
			if (chosen.length > 0) {
				chosen[0] = cell;
			}
			return chosen;
		}
		// 每种保留偶数张：从前往后两两成对
		Cell[] chosen = new Cell[n];
		int m = 0;
		for (int i = 0; i < n; i++) {
			// Greedy: each tile pairs with the first later tile of its kind, which is then nulled.
			// Example: kinds A, B, A, A give one pair of A's, and the last A and the B stay.
			for (int j = i + 1; j < n && area[i] != null; j++) {
				if (area[j] != null && area[j].getType() == area[i].getType()) {
					chosen[m++] = area[i];
					chosen[m++] = area[j];
					area[j] = null;
					break;
				}
			}
		}
		Cell[] result = new Cell[m];
		System.arraycopy(chosen, 0, result, 0, m);
		return result;
	}

	// 道具演出结束：消去标出的牌
	public void finishItem() {
		for (int c = 1; c <= cols; c++) {
			for (int r = 1; r <= rows; r++) {
				if (cells[c][r].isBlinking()) {
					cells[c][r].setBlinking(false);
					cells[c][r].setType(-1);
					if (cells[c][r] == hintA || cells[c][r] == hintB) {
						hintA = hintB = null;
					}
				}
			}
		}
		// Drops a selection whose tile the item removed.
		if (selected != null && selected.getType() < 0) {
			selected = null;
		}
		item = -1;
		// Removals change the tile count, so the tier is chosen again.
		Game.stats().pickTier();
	}

	public void setRunning(boolean running) {
		this.running = running;
		// The selection is dropped whenever running is set, whether to true or false.
		selected = null;
	}
}
