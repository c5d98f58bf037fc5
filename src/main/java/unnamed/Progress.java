package unnamed;

// 棋盘：8x6 的牌加一圈空边，光标、选牌与消牌
public final class Progress {
	private final Cell[][] cells;
	private final int cols;
	private final int rows;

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

	public int getWidth() {
		return cols * Cell.WIDTH;
	}

	public int getHeight() {
		return rows * Cell.HEIGHT;
	}

	public void setPosition(int x, int y) {
		for (int c = 0; c < cols + 2; c++) {
			for (int r = 0; r < rows + 2; r++) {
				cells[c][r].setPosition(x + (c - 1) * Cell.WIDTH, y + (r - 1) * Cell.HEIGHT);
			}
		}
	}

	public Cell cellAt(int col, int row) {
		return cells[col][row];
	}

	public void centerOn(int x, int y) {
	}

	public void undo() {
	}

	public void pause() {
	}

	public void hint() {
	}

	public void skip() {
	}

	public void advance() {
	}

	public void step() {
	}

	public boolean isBusy() {
		return false;
	}

	public void spawnNext() {
	}

	public boolean isComplete() {
		return getValue() == 0;
	}

	public int getValue() {
		return 0;
	}

	public void render(Graphics2 g) {
	}

	public void renderAnimated(Graphics2 g, int t, int split) {
	}

	public static void drawMarker(Graphics2 g, Cell cell) {
	}

	public void drawTarget(Graphics2 g, Cell cell) {
	}

	public void drawGoal(Graphics2 g, Cell cell) {
	}

	public void loadFlags(byte[] rowMasks) {
	}

	public void reloadImages() {
	}

	public void useItem(int item) {
	}

	public void finishItem() {
	}

	public void setRunning(boolean running) {
	}
}
