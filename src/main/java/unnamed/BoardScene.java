package unnamed;

// 教学场景的基类：棋盘、敌人与气势
public abstract class BoardScene {
	protected Progress board;
	protected Board piece;
	protected PlayerState energyBar;

	public abstract void initLevel();

	public boolean updateLevel() {
		return false;
	}

	public void drawBackground(Graphics2 g) {
	}

	public void drawBoard(Graphics2 g) {
	}

	public void drawEffects(Graphics2 g) {
	}

	public void reloadImages() {
	}
}
