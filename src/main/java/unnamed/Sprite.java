/*
 * Keeps a sprite's position; width, height and layer are taken but not stored.
 */
package unnamed;

// 精灵基类：逻辑坐标与是否绘制
public class Sprite {
	protected int x;
	protected int y;
	protected boolean drawable;

	public Sprite(int x, int y, int width, int height, int layer) {
		this.x = x;
		this.y = y;
	}
}
