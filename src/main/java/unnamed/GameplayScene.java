/*
 * Runs the story round's batches on top of BaseScreen. onEnter sets the level, the batch count and
 * the time limit, and onPause lays out each batch. onReady starts fresh play; onResume restores a
 * round that SaveData kept, or falls back to onReady. PlayScene overrides level and strength, so
 * the same code also runs the free rounds.
 */
package unnamed;

import java.util.Random;

import game.GameData;
import game.SaveData;

/**
 * The story round: stage GameData.storyStage (0..11), its strength the chapter. Each batch lays out
 * pairs of tiles and gives the enemy an even number of throws.
 */
class GameplayScene extends BaseScreen {
	private static final Random random = new Random();

	int level() {
		return GameData.storyStage;
	}

	// 0..5：每批的牌数与敌人扔牌数随之增加
	int strength() {
		// Two stages share each strength: stage 7 gives strength 3.
		return GameData.storyStage / 2;
	}

	public void onEnter() {
		playerState.setLevel(level());
		batchCount = Stages.count(level());
		// The table is indexed by batchCount - 1, so Stages.count must be at least 1.
		Settings.setLimit(GameData.batchTimeLimits[batchCount - 1]);
	}

	public void onReady() {
		batchesLeft = playerState.remaining();
		endStage();
	}

	// 继续中断的回合：恢复牌、状态与敌人；没有保存的回合时照常开始
	public void onResume() {
		int[] state = SaveData.getRoundState();
		byte[] tiles = SaveData.getRoundTiles();
		if (state == null) {
			onReady();
			return;
		}
		for (int i = 0; i < 48; i++) {
			// Tiles are stored row by row, 8 per row: i = 9 is column 2, row 2.
			grid.cellAt(1 + i % 8, 1 + i / 8).setType(tiles[i]);
		}
		playerState.load(state);
		playerState.loadExtra(state);
		// Byte 48 is the enemy's held tile, the 49th tile byte counted in ROUND_SIZE.
		enemy.setHeldType(tiles[48]);
		batchesLeft = playerState.remaining();
		enemy.setInteractive(true);
		// 挡位在重新倒数之前选好
		playerState.pickTier();
		enemy.resume();
	}

	public void onPause() {
		// Strength 2 gives 20 tiles and 8 throws. Both counts are always even, so loadFlags can
		// pair every tile.
		int tiles = 12 + 4 * strength();
		byte[] rows = new byte[6];
		for (int placed = 0; placed < tiles;) {
			int cell = random.nextInt(48);
			// A cell that is already set is drawn again, so exactly `tiles` distinct cells get
			// marked; this needs tiles ≤ 48.
			if ((rows[cell / 8] >> (7 - cell % 8) & 1) == 0) {
				rows[cell / 8] |= 1 << (7 - cell % 8);
				placed++;
			}
		}
		grid.loadFlags(rows);
		// 每批摆好后按牌数重选挡位，第一扔的瞄准时间随之
		playerState.pickTier();
		enemy.setNextCount(4 + 2 * strength());
	}

	public boolean isOver() {
		if (playerState.nextStep()) {
			begin();
			return true;
		}
		return false;
	}
}
