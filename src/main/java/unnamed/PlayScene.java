/*
 * Runs the free-mode round with the story round's rules, changing only the level number and the
 * strength, which GameData.freeStrengths gives by difficulty.
 */
package unnamed;

import game.GameData;

// 自由模式的回合：难度 GameData.freeDifficulty (0..2)，关卡号 12 + 难度
final class PlayScene extends GameplayScene {
	int level() {
		return 12 + GameData.freeDifficulty;
	}

	int strength() {
		return GameData.freeStrengths[GameData.freeDifficulty];
	}
}
