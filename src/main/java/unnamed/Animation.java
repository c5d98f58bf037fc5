/*
 * Holds the playback registers of one animation: object, action and frame in frameState slots 0, 1
 * and 2. A negative frame is stored as 0.
 */
package unnamed;

// 动画播放状态：对象、动作、帧等寄存器，加上所播放的数据
public final class Animation {
	AnimationReader reader;
	short[] frameState = new short[10];
	int drawFlags;

	public Animation(AnimationReader reader) {
		this.reader = reader;
	}

	public void setObject(int id) {
		frameState[0] = (short) id;
	}

	public void setAction(int id) {
		frameState[1] = (short) id;
	}

	public void setFrame(int f) {
		frameState[2] = (short) (f < 0 ? 0 : f);
	}

	public void release() {
		if (reader != null) {
			reader.images = null;
			reader.objects = null;
			reader = null;
		}
	}
}
