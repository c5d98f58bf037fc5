/*
 * Plays one object's action from an Animation at a chosen speed and decides what happens when it
 * ends. applyTo caches the action's frame count. advance, called once per tick, moves frameTick
 * through frameCount * speed ticks and then applies the end-of-play mode. draw writes the frame
 * index frameTick / speed into the given Animation's state, so that Animation has its object,
 * action and frame set again on every call before it renders.
 */
package unnamed;

// 动态对象类
public final class AnimatedSprite extends Sprite {
	private int frameTick;     // 当前帧计数
	private int objectId;       // 当前对象 ID
	private int actionId;
	private int frameCount;  // 当前动作帧数
	private int mode;  // 播放模式：0=播放完停在最后一帧, 1=播放完隐藏, 2=播放完从头循环, 3=播放完切换到下一个对象
	private int speed; // 每帧持续的计数次数
	private boolean finished;
	private int endObjectId; // 模式3的结束对象 ID
	private Animation animation; // 最近一次 applyTo 的动画，模式3切换对象时用来重读帧数

	public AnimatedSprite(int objId, int actId, Animation anim, int playMode) {
		super(0, 0, 0, 0, 0);
		this.objectId = objId;
		this.actionId = actId;
		this.speed = 1;
		this.mode = playMode;
		this.drawable = true;
		this.finished = false;
		if (anim != null) {
			applyTo(anim);
		}
	}

	public AnimatedSprite(int objId, int actId, Animation anim, int reserved1, int reserved2) {
		// The action id is forced to 0 and the mode to 3, so endObjectId = objId + 3 makes this play
		// objId, objId+1 and objId+2 in turn.
		this(objId, 0, anim, 3);
		if (this.mode == 3) {
			this.endObjectId = objId + 3;
		}
	}

	/**
	 * Keeps anim for the object switches in mode 3. It then reads the frame list through
	 * frameState[0] and frameState[1] after setObject and setAction, so frameCount matches the
	 * pair just set.
	 */
	public final void applyTo(Animation anim) {
		this.animation = anim;
		anim.setObject(objectId);
		anim.setAction(actionId);
		Object[] actions = (Object[]) anim.reader.objects[anim.frameState[0]][1];
		Object[][] frames = (Object[][]) actions[anim.frameState[1]];
		this.frameCount = frames.length;
	}

	public final void setPosition(int px, int py) {
		this.x = px;
		this.y = py;
	}

	/**
	 * Values of 1 or less are ignored, so the speed starts at 1 and cannot be lowered back to 1
	 * once raised.
	 */
	public final void setSpeed(int speed) {
		if (speed > 1) {
			this.speed = speed;
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	public final int getMode() {
		return mode;
	}

	public final void setDrawable(boolean b) {
		this.drawable = b;
	}

	/**
	 * With frameCount 4 and speed 3 a play lasts 12 ticks. On the 12th call frameTick is clamped
	 * to 11, which draw shows as frame 11 / 3 = 3, the last one. Mode 2 then restarts at 0 but
	 * still sets finished, and this class never clears that flag.
	 */
	public final void advance() {
		frameTick++;
		if (frameTick >= frameCount * speed) {
			frameTick = frameCount * speed - 1;
			if (mode == 3) {
				// Mode 3 steps objectId forward until the next id would equal endObjectId, then falls
				// back to mode 0 and reports finished. Each object counts its own frames.
				if (objectId + 1 != endObjectId) {
					objectId++;
					frameTick = 0;
					applyTo(animation);
				} else {
					mode = 0;
					finished = true;
				}
			} else {
				finished = true;
			}

			if (mode == 1) {
				drawable = false;
			} else if (mode == 2) {
				frameTick = 0;
			}
		}
	}

	// 带偏移的绘制
	public final void draw(Graphics2 gfx, Animation anim, int ox, int oy) {
		// Nothing is drawn or stepped while drawable is false, which mode 1 sets at the end of
		// play.
		if (drawable) {
			short[] state = anim.frameState;
			state[5] = 0;
			anim.setObject(objectId);
			anim.setAction(actionId);
			anim.setFrame(frameTick / speed);

			// 坐标按 1.5 倍缩放
			ox = ox * 3 / 2;
			oy = oy * 3 / 2;

			Object[] actions = (Object[]) anim.reader.objects[anim.frameState[0]][1];
			if (anim.frameState[1] < actions.length) {
				Object[][] frames = (Object[][]) actions[anim.frameState[1]];
				if (anim.frameState[2] < frames.length) {
					if (anim.frameState[9] == 0) {
						anim.reader.drawRegion(gfx, ox, oy, anim.drawFlags, anim.frameState[0], anim.frameState[1], anim.frameState[2], anim.frameState[5]);
					}

					// While frameState[6] and frameState[7] are both 0, frameState[4] counts draw
					// calls on the current frame. When it reaches the duration held in byte 1 of
					// the frame's first entry (read unsigned), frameState[2] moves to the next
					// frame, wrapping to 0 after the last.
					if (anim.frameState[6] == 0 && anim.frameState[7] == 0) {
						if (anim.frameState[4] >= (((byte[]) frames[anim.frameState[2]][0])[1] & 255)) {
							anim.frameState[4] = 0;
							if (anim.frameState[2] < frames.length - 1) {
								++anim.frameState[2];
							} else {
								anim.frameState[2] = 0;
								// With frameState[8] equal to 1 the wrap is undone: the last frame
								// stays with its counter full, and frameState[7] = 1 stops any
								// further stepping.
								if (anim.frameState[8] == 1) {
									anim.frameState[2] = (short) (frames.length - 1);
									anim.frameState[4] = (short) (((byte[]) frames[anim.frameState[2]][0])[1] & 255);
									anim.frameState[7] = 1;
								}
							}
						} else {
							++anim.frameState[4];
						}
					}
				}
			}
		}
	}

	public final void draw(Graphics2 gfx, Animation anim) {
		this.draw(gfx, anim, this.x, this.y);
	}

	public final String toString() {
		return "x:" + this.x + ",y:" + this.y + ",isDraw:" + this.drawable + ",obj:" + this.objectId + ",act:" + this.actionId + ",page:" + this.frameTick / this.speed;
	}
}
