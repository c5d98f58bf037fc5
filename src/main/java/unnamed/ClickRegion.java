/*
 * Turns pointer events on a rectangle into flags that last for one update. onPress, onHover and
 * onRelease set triggerState from the input side, update copies those flags into pressedState, and
 * isPressed reads slot 0. Every access locks the object, so events and updates can arrive on
 * different threads.
 */
package unnamed;

/**
 * 通用点击区域类
 */
public class ClickRegion {

	private int originX;                // 区域X起始坐标
	private int originY;                // 区域Y起始坐标
	private int sizeW;                // 区域宽度
	private int sizeH;                // 区域高度

	private boolean[] pressedState;  // 按压状态数组
	private boolean[] triggerState;  // 触发状态数组

	/**
	 * Slot 0 (pressed or entered) and slot 2 (released inside) fire for one update and then clear.
	 * Slot 1 (held inside) is not cleared here and stays set until release or leaving.
	 */
	public void update() {
		synchronized (this) {
			for (int i = 0; i < this.pressedState.length; ++i) {
				if (this.pressedState[i]) {
					this.pressedState[i] = false;
				}

				if (this.triggerState[i]) {
					this.pressedState[i] = true;
					if (i != 1) {
						this.triggerState[i] = false;
					}
				}
			}

		}
	}

	public void initStates() {
		this.pressedState = new boolean[3];
		this.triggerState = new boolean[3];

		for (int i = 0; i < 3; ++i) {
			this.pressedState[i] = false;
			this.triggerState[i] = false;
		}

	}

	public void onPress(int x, int y) {
		synchronized (this) {
			if (BitmapFont.containsPoint(x, y, this.originX, this.originY, this.sizeW, this.sizeH)) {
				this.triggerState[0] = true;
				this.triggerState[1] = true;
			}

		}
	}

	/**
	 * Slot 2 is set only if a hold was active and the release lands inside the region. The hold
	 * ends either way.
	 */
	public void onRelease(int x, int y) {
		synchronized (this) {
			if (this.triggerState[1]) {
				if (BitmapFont.containsPoint(x, y, this.originX, this.originY, this.sizeW, this.sizeH)) {
					this.triggerState[2] = true;
				}
			}

			this.triggerState[1] = false;
		}
	}

	/**
	 * Moving into the region counts as a fresh press. Leaving it cancels the hold, so a later
	 * release is not a click.
	 */
	public void onHover(int x, int y) {
		synchronized (this) {
			if (BitmapFont.containsPoint(x, y, this.originX, this.originY, this.sizeW, this.sizeH)) {
				if (!this.triggerState[1]) {
					this.triggerState[0] = true;
					this.triggerState[1] = true;
				}
			} else {
				this.triggerState[1] = false;
			}

		}
	}

	public ClickRegion() {
		this(-1, -1, -1, -1);
	}

	public ClickRegion(int x, int y, int w, int h) {
		this.setOrigin(x, y);
		this.setSize(w, h);
		this.initStates();
	}

	public void setOrigin(int x, int y) {
		this.originX = x;
		this.originY = y;
	}

	public void setSize(int w, int h) {
		this.sizeW = w;
		this.sizeH = h;
	}

	public boolean isPressed() {
		boolean result;
		synchronized (this) {
			result = this.pressedState[0];
		}

		return result;
	}
}
