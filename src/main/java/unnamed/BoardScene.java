/*
 * Builds one round's grid, enemy, player state and path effects in the constructor and links the
 * player state to the grid and the enemy. All four are registered with Game before initLevel runs,
 * so a subclass's initLevel, and any code that reaches these parts through Game, finds them in
 * place. updateLevel advances the grid, the enemy and the effects once per call. The draw methods
 * add the status bars and the enemy layer on top.
 */
package unnamed;

import game.Game;

/**
 * Base of the tutorial scene: the grid, the enemy and the player's state of a round, without the
 * round's rules. The subclass sets up its level in initLevel and plays it in updateLevel.
 */
public abstract class BoardScene {
	protected Progress grid;
	protected Board enemy;
	protected PlayerState playerState;
	private Effects effects;

	public BoardScene() {
		grid = new Progress(8, 6);
		// Centres the play area: x = (240 - 200) / 2 = 20, and y = (320 - 156) / 2 + 31 = 113.
		grid.setPosition((240 - grid.getWidth()) / 2, (320 - grid.getHeight()) / 2 + 31);
		enemy = new Board(grid);
		playerState = new PlayerState();
		playerState.init(grid, enemy);
		effects = new Effects();
		Game.register(grid);
		Game.register(enemy);
		Game.register(playerState);
		Game.register(effects);
		initLevel();
	}

	public abstract void initLevel();

	public boolean updateLevel() {
		// The grid steps before the enemy, so a tile that landed this frame lets the enemy aim
		// straight away.
		grid.step();
		enemy.update();
		effects.update();
		return false;
	}

	// 上方的敌人体力、剩余牌数、时间与下方的气势、分数
	public void drawStatus(Graphics2 g) {
		ScreenRenderer.drawImageRegionScaled(g, ImageCache.getGameImage(4), 0, 10, playerState.displayAngleFor(360), 10, 0, 0, 38, 0);
		ScreenRenderer.drawImageRegionScaled(g, ImageCache.getGameImage(4), 0, 0, playerState.targetAngleFor(360), 10, 0, 0, 38, 0);
		// Draws scaleEnergy(20) / 2 energy icons, 14 pixels apart, starting at x 68.
		for (int i = 0; i < playerState.scaleEnergy(20) / 2; ++i) {
			ScreenRenderer.drawImage(g, ImageCache.getGameImage(7), 68 + i * 14, 290, 3);
		}
		ScreenRenderer.drawNumber(g, ImageCache.getNumberImage(2), String.valueOf(enemy.getNextCount()), 90, 11, 3);
		ScreenRenderer.drawClockText(g, ImageCache.getNumberImage(1), Settings.remainingText(), 156, 3, 20);
		ScreenRenderer.drawNumber(g, ImageCache.getNumberImage(2), String.valueOf(playerState.getScore()), 160, 307, 10);
	}

	public void drawEnemy(Graphics2 g) {
		enemy.draw(g);
	}

	public void drawEffects(Graphics2 g) {
		effects.render(g);
	}

	public void reloadImages() {
		grid.reloadImages();
		enemy.reloadImages();
	}
}
