/*
 * A grid square: a tile kind, with -1 meaning empty; its column and row in the grid counted from
 * the border ring; its top-left pixel position; and blinking and removed flags.
 */
package unnamed;

// 棋盘上的一格：牌的种类（-1 为空）、行列与位置
public final class Cell {
	public static final int WIDTH = 25;
	public static final int HEIGHT = 26;

	private int type = -1;
	private int column;
	private int row;
	private int x;
	private int y;
	private boolean blinking;
	private boolean removed;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Integer halves are used, so the centre is x + 12 and y + 13.
	 */
	public int getCenterX() {
		return x + WIDTH / 2;
	}

	public int getCenterY() {
		return y + HEIGHT / 2;
	}

	public boolean isBlinking() {
		return blinking;
	}

	public void setBlinking(boolean blinking) {
		this.blinking = blinking;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}
}
