package unnamed;

// 敌人：在棋盘上方走动，向棋盘扔牌
public final class Board {
	private final Progress grid;
	private int x;
	private int y;
	private int nextCount;
	private int boardState = 255;
	private int cursorRow;
	private int cursorCol;

	public Board(Progress grid) {
		this.grid = grid;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void update() {
	}

	public void draw(Graphics2 g) {
	}

	public void start() {
	}

	public void resume() {
	}

	public void setInteractive(boolean interactive) {
	}

	public boolean isReady() {
		return true;
	}

	public boolean isSolved() {
		return nextCount == 0;
	}

	public boolean isFinished() {
		return false;
	}

	public int getNextCount() {
		return nextCount;
	}

	public void setNextCount(int n) {
		nextCount = n;
	}

	public int getBoardState() {
		return boardState;
	}

	public void setBoardState(int s) {
		boardState = s;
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

	public void setAnimationOffset(int walk, int fall) {
	}

	public boolean hasMatch() {
		return false;
	}

	public void setBlocked(boolean blocked) {
	}

	public void setRunning(boolean running) {
	}

	public void begin() {
	}

	public void onDefeat() {
	}

	public void onTimeUp() {
	}

	public void refresh() {
	}

	public void reloadImages() {
	}

	public void setLayout(byte[][] layout) {
	}

	public int getWidth() {
		return 0;
	}

	public boolean isVisible() {
		return true;
	}
}
