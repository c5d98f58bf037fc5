package unnamed;

/**
 * One screen of the game: loading steps, per-frame update, drawing and the screen that follows.
 */
public abstract class Screen {
	protected int exitCode;

	// 加载步骤 0..10，由 TransitionScreen 逐帧调用
	public abstract boolean loadStep(int step);

	// 每帧一次；结束时返回 true
	public abstract boolean update();

	public abstract void render(Graphics2 g);

	/**
	 * The screen that takes over once this one has finished.
	 */
	public abstract Screen nextScene();
}
