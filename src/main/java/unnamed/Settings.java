/*
 * Static round clock: resume starts it, tick adds the real time since the previous tick while
 * running, and pause stops it. The remaining time and the bonus both come from the limit minus
 * whole elapsed seconds.
 */
package unnamed;

// 回合计时：限时、已用时间、暂停与继续
public final class Settings {
	private static int limit = 600;
	private static long elapsed;
	private static long lastTick;
	private static boolean running;

	public static void reset() {
		elapsed = 0;
		running = false;
		limit = 600;
	}

	public static void setLimit(int seconds) {
		limit = seconds;
	}

	// 每次最多计入 100 ms，暂停时不计
	public static void tick() {
		if (running) {
			long now = System.currentTimeMillis();
			// A gap over 100 ms counts as 100 and a backward clock step as 0, so the clock falls
			// behind real time if tick is called less often than that.
			elapsed += Math.min(100, Math.max(0, now - lastTick));
			lastTick = now;
		}
	}

	public static void pause() {
		running = false;
	}

	public static void resume() {
		running = true;
		lastTick = System.currentTimeMillis();
	}

	public static boolean isTimeUp() {
		return elapsed >= limit * 1000L;
	}

	private static int remainingSeconds() {
		// A limit of 90 with 1500 ms elapsed gives 89; the result never drops below 0.
		return Math.max(0, limit - (int) (elapsed / 1000));
	}

	private static String format(int seconds) {
		int s = seconds % 60;
		// 89 gives "1:29" and 5 gives "0:05".
		return seconds / 60 + (s < 10 ? ":0" : ":") + s;
	}

	// 已用时间 "M:SS"
	public static String timeText() {
		return format((int) (elapsed / 1000));
	}

	// 剩余时间 "M:SS"，显示在上方
	public static String remainingText() {
		return format(remainingSeconds());
	}

	public static int timeBonus() {
		return remainingSeconds() * 10;
	}

	public static int getElapsedSeconds() {
		return (int) (elapsed / 1000);
	}

	public static void setElapsedSeconds(int seconds) {
		elapsed = seconds * 1000L;
	}
}
