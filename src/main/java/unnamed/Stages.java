/*
 * Looks up batch counts per level and deals random values from 1 to maxValue.
 */
package unnamed;

import java.util.Random;

import game.GameData;

// 关卡表：每关的批次数，以及路径上每个点的分值
public final class Stages {
	private static final Random random = new Random();

	// level 0..11 为故事关卡，12 + 难度为自由模式
	public static int count(int level) {
		// Level 12 + d reads the free-mode table at d; story levels add their extra batches to 3.
		if (level >= 12) {
			return GameData.freeBatchCounts[level - 12];
		}
		return 3 + GameData.storyExtraBatches[level];
	}

	public static int[] createRandomArray(int maxValue, int count) {
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			// A maxValue under 1 acts as 1, which makes every value 1.
			values[i] = 1 + random.nextInt(Math.max(1, maxValue));
		}
		return values;
	}
}
