package unnamed;

import game.Game;

/**
 * Base of the tutorial scene: the grid, the enemy and the player's state of a round, without the
 * round's rules. The subclass sets up its level in initLevel and plays it in updateLevel.
 */
public abstract class BoardScene {
	protected Progress board;
	protected Board piece;
	protected PlayerState energyBar;
	private Effects effects;

	public BoardScene() {
		board = new Progress(8, 6);
		board.setPosition((240 - board.getWidth()) / 2, (320 - board.getHeight()) / 2 + 31);
		piece = new Board(board);
		energyBar = new PlayerState();
		energyBar.init(board, piece);
		effects = new Effects();
		Game.register(board);
		Game.register(piece);
		Game.register(energyBar);
		Game.register(effects);
		initLevel();
	}

	public abstract void initLevel();

	public boolean updateLevel() {
		board.step();
		piece.update();
		effects.update();
		return false;
	}

	// 上方的敌人体力、剩余牌数、时间与下方的气势、分数
	public void drawBackground(Graphics2 g) {
		ScreenRenderer.drawImageRegionScaled(g, ImageCache.getGameImage(4), 0, 10, energyBar.displayAngleFor(360), 10, 0, 0, 38, 0);
		ScreenRenderer.drawImageRegionScaled(g, ImageCache.getGameImage(4), 0, 0, energyBar.targetAngleFor(360), 10, 0, 0, 38, 0);
		for (int i = 0; i < energyBar.scaleEnergy(20) / 2; ++i) {
			ScreenRenderer.drawImage(g, ImageCache.getGameImage(7), 68 + i * 14, 290, 3);
		}
		ScreenRenderer.drawNumber(g, ImageCache.getNumberImage(2), String.valueOf(piece.getNextCount()), 90, 11, 3);
		ScreenRenderer.drawClockText(g, ImageCache.getNumberImage(1), Settings.remainingText(), 156, 3, 20);
		ScreenRenderer.drawNumber(g, ImageCache.getNumberImage(2), String.valueOf(energyBar.getScore()), 160, 307, 10);
	}

	public void drawBoard(Graphics2 g) {
		piece.draw(g);
	}

	public void drawEffects(Graphics2 g) {
		effects.render(g);
	}

	public void reloadImages() {
		board.reloadImages();
		piece.reloadImages();
	}
}
