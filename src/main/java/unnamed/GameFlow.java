/*
 * Runs one round of play as a numbered state machine. The constructor picks the opening state and
 * the scene from GameData.gameMode. setState enters a state and resets its timers, sprites and
 * banner values; update reads input and then ticks the current state once per frame; render draws
 * by state. Because update routes input first and ticks second, a state entered from input is
 * already ticked in that frame. Any nonzero nextMode makes update return true, and nextScene then
 * releases the scene and builds the follow-up screen from that value.
 */
package unnamed;

import game.ControlButtons;
import game.Game;
import game.GameData;
import game.SaveData;

// 游戏主流程控制

public abstract class GameFlow extends Screen {
	/**
	 * Active scene: a GameplayScene in story mode, a PlayScene otherwise; most update and render
	 * branches delegate to it.
	 */
	protected BaseScreen scene;
	/**
	 * Current state, 0 to 19. It is set through setState except for the hold state 19 and the
	 * re-entry into 15, which are assigned directly.
	 */
	private int state;
	/**
	 * Hold state 19 jumps to returnState when delayTimer runs out, while render keeps drawing
	 * previousState.
	 */
	private int returnState;
	private int previousState;
	private int delayTimer;
	private int selectedIndex;
	private int chosenIndex;
	private boolean canSelect;
	/**
	 * Shared frame countdown whose meaning depends on the state; each setState case that uses it
	 * reloads it.
	 */
	private int timer;
	/**
	 * Starting value of the credits timer; render subtracts the remaining timer from it to get the
	 * elapsed frames that drive the scroll.
	 */
	private int scrollLimit;
	/**
	 * Frames left to show a highlighted arrow: 8 in the pause menu, 5 in the item window.
	 */
	private int leftArrowTimer;
	private int rightArrowTimer;
	private int menuCursor;
	private int menuChoice;
	/**
	 * Effect animation for the current state; it is null during the results screen of state 5.
	 */
	protected AnimatedSprite sprite;
	private AnimatedSprite avatar;
	/**
	 * 0 keeps this screen running; 1 to 4 select the screens built in nextScene, and any other
	 * nonzero value falls back to MainMenu.
	 */
	protected int nextMode;
	private TextPager helpScreen;
	protected int totalScore;
	/**
	 * One scrolling description per item; the index matches selectedIndex, which stays within 0 to
	 * 4.
	 */
	private ListData[] itemDescriptions;
	private int endingPage;
	private int slotIndex;
	/**
	 * Queued popup values: entry 0 holds values up to 12, entry 1 holds 13 and above, and 0 means
	 * empty.
	 */
	private int[] pendingSlots;
	/**
	 * Set when state 15 moves on to the second queued entry, so the role sprite stays in place
	 * instead of sliding in again.
	 */
	private boolean skipScroll;
	private TextBlock storyPage;
	/**
	 * While non-null, update sends input to this dialog instead of to the state handlers; its
	 * result is read in state 2's tick.
	 */
	private TitleScreen dialog;
	/**
	 * 2 marks the return-to-menu question; any other value makes a confirmed dialog restart the
	 * stage.
	 */
	private int dialogMode;
	private String[] credits;
	/**
	 * Consumed when the credits are left: true sends the player once to the combo result screen.
	 */
	protected boolean hasNext;
	/**
	 * On first entry to state 0, setState skips the start effect and the tick of state 0 plays it;
	 * later entries play it in setState.
	 */
	private boolean introShown;

	public GameFlow() {
		Settings.reset();
		Game.attach(this);

		// gameMode 0 starts at state 17 with the story scene; any other value starts at state 0
		// with the free scene.
		if(GameData.gameMode == 0) {
			setState(17);
		} else {
			setState(0);
		}

		ImageCache.loadMenuImages();
		Sounds.setTrack(Sounds.MUSIC_GAME);
		initScene();
		ImageCache.loadGameImages();
		ImageCache.reloadAmbientImages();

		// Five descriptions, matching the five items that the item window cycles through.
		itemDescriptions = new ListData[5];
		for(int i = 0; i < 5; i++)
			itemDescriptions[i] = new ListData(GameData.itemDescriptions[i], 140, 2);

		pendingSlots = new int[2];
	}

	public void initScene() {
		if(GameData.gameMode == 0) {
			scene = new GameplayScene();
		} else {
			scene = new PlayScene();
		}
	}

	/**
	 * Performs one numbered step of a staged image reload. Steps 1, 3, 8 and anything above 10 do
	 * nothing, and the method returns false for every step. Step 10 needs a non-null sprite: it
	 * rebinds the sprite to the animation that states 17 and 0 use, 10 in story mode and 2
	 * otherwise, then lets the scene reload its images.
	 */
	public final boolean loadStep(int step) {
		switch(step) {
		case 0: ImageCache.releaseGameImages(); break;
		case 2: ImageCache.loadItemImages(); break;
		case 4: ImageCache.loadEffectAnimations(); break;
		case 5: ImageCache.loadEffectImages(); break;
		case 6: ImageCache.loadAmbientImages(); break;
		case 7: ImageCache.loadRivalAnimation(); break;
		case 9: ImageCache.loadNumberImages(); break;
		case 10:
			ImageCache.loadGameImages();
			if(GameData.gameMode == 0) {
				sprite.applyTo(ImageCache.getEffectAnimation(10));
			} else {
				sprite.applyTo(ImageCache.getEffectAnimation(2));
			}
			scene.reloadImages();
			break;
		default: break;
		}

		return false;
	}

	/**
	 * Called after update returns true. It releases the scene and stops music before building the
	 * next screen.
	 */
	public final Screen nextScene() {
		scene.release();
		Sounds.stopMusic();

		if(nextMode == 1) {
			return new TransitionScreen(new MainMenu());
		} else if(nextMode == 2) {
			return new TransitionScreen(new VolumeScreen());
		} else if(nextMode == 3) {
			return new StageScreen();
		} else if(nextMode == 4) {
			return new ComboResultScreen();
		} else {
			return new MainMenu();
		}
	}

	/**
	 * Only state 10, aiming an item, reports targeting.
	 */
	public final boolean isTargeting() {
		if(state == 10) return true;
		return false;
	}

	/**
	 * A later call overwrites an unconsumed entry of the same range. For example, setSlot(5) then
	 * setSlot(14) queues both; state 15 shows 5 first, then 14, and the 14 in entry 1 ends the
	 * stage.
	 */
	public final void setSlot(int slot) {
		if(slot <= 12) {
			pendingSlots[0] = slot;
		} else if(slot >= 13) {
			pendingSlots[1] = slot;
		}
	}

	/**
	 * Each case stores the state and resets what that state needs. Numbers with no case, including
	 * 19, are ignored and leave state unchanged.
	 */
	public final void setState(int newState) {
		switch(newState) {

		case 0:
			state = newState;
			if(introShown) Sounds.playEffect(Sounds.EFFECT_START);
			sprite = new AnimatedSprite(
				0, 0,
				ImageCache.getEffectAnimation(2),
				1
			);
			sprite.setPosition(120, 160);
			GameData.setBannerValues(-1, -1);
			break;

		case 1:
			state = newState;
			Settings.resume();
			GameData.setBannerValues(2, 1);
			break;

		case 2:
			state = newState;
			menuChoice = -1;
			// Clock and music stay paused while the pause menu is open; leaving it with back
			// restores music and resumes the clock through state 1.
			Settings.pause();
			Sounds.pauseMusic();
			GameData.setBannerValues(0, 3);
			break;

		case 3:
			state = newState;
			helpScreen = new TextPager(
				"#\u6e38\u620f\u5185\u5bb9" +
				"|\u8fd9\u662f\u4e00\u6b3e\u4ece\u684c\u9762\u4e0a\u6240\u5217\u724c\u4e2d\uff0c\u6d88\u9664\u80fd\u7528\u4e09\u6761\u6216\u4e09\u6761\u4ee5\u5185\u7684\u76f4\u7ebf\u8fde\u63a5\u8d77\u6765\u7684\u76f8\u540c\u56fe\u6848\u724c\u7684\u6e38\u620f\u3002|\u9664\u4e86\u684c\u9762\u4e0a\u539f\u6709\u7684\u724c\u4e4b\u5916\uff0c\u753b\u9762\u4e0a\u65b9\u7684\u654c\u4eba\u8fd8\u4f1a\u6254\u724c\u5165\u684c\u3002\u6e38\u620f\u76ee\u6807\u5c31\u662f\u628a\u6240\u6709\u724c\u90fd\u6d88\u9664\u3002$#" +
				"\u8981\u7d20\u89e3\u9501|\u6545\u4e8b\u6a21\u5f0f\u7684\u6700\u9ad8\u5206\u88ab\u5237\u65b0\u540e\u4f1a\u89e3\u9501\u65b0\u7684\u89d2\u8272\u6216\u96be\u5ea6\u3002$#" +
				"\u64cd\u4f5c\u65b9\u6cd5|\u65b9\u5411\u952e|\u6267\u884c\u5149\u6807\u7684\u79fb\u52a8|\u786e\u5b9a\u952e|\u6267\u884c\u5bf9\u724c\u7684\u9009\u62e9|\u5de6\u8f6f\u952e|\u6253\u5f00\u9009\u62e9\u9053\u5177\u7a97\u53e3|\u53f3\u8f6f\u952e|\u6253\u5f00\u83dc\u5355\u7a97\u53e3$#" +
				"\u5173\u4e8e\u9053\u5177|\u6e38\u620f\u4e2d\u6d88\u724c\u53ef\u4ee5\u79ef\u6512\u6c14\u52bf\u3002\u6d88\u8017\u6c14\u52bf\u53ef\u4ee5\u4f7f\u7528\u5404\u79cd\u5404\u6837\u6548\u679c\u7684\u9053\u5177\u3002$#" +
				"\u6545\u4e8b\u6a21\u5f0f|\u8ddf\u968f\u6545\u4e8b\u5267\u60c5\u4e00\u8d77\u73a9\u8fde\u8fde\u770b\uff0c\u8fce\u6218\u4e0d\u540c\u7684\u654c\u4eba\u3002$#" +
				"\u81ea\u7531\u6a21\u5f0f|\u81ea\u7531\u9009\u62e9\u654c\u6211\u53cc\u65b9\u89d2\u8272\uff0c\u5c3d\u60c5\u4eab\u53d7\u8fde\u8fde\u770b\u6e38\u620f\u3002"
				, 255, 135);
			GameData.setBannerValues(-1, 3);
			break;

		case 4:
			state = newState;
			Settings.pause();
			Sounds.stopMusic();
			Sounds.playEffect(Sounds.EFFECT_CLEAR);
			// The total includes the score, which the subtotal row in drawStats leaves out.
			totalScore = Game.stats().getScore() + Settings.timeBonus() + Game.stats().getPoints() + Game.stats().squaredBestCombo();
			// The opponent and grid are stopped so the board stays frozen under the clear
			// animation.
			Game.opponent().onDefeat();
			Game.grid().setRunning(false);
			sprite = new AnimatedSprite(
				2, 0,
				ImageCache.getEffectAnimation(2),
				0
			);
			sprite.setPosition(120, 160);
			GameData.setBannerValues(0, -1);
			// In story mode reachedStage is raised to one past storyStage, never lowered, and left
			// alone when storyStage is 9 or reachedStage has reached 11.
			if(GameData.gameMode == 0 && GameData.storyStage != 9 && GameData.reachedStage < GameData.storyStage + 1 && GameData.reachedStage < 11) {
				GameData.reachedStage = GameData.storyStage + 1;
			}
			// Saving comes after the reachedStage update, so the new progress is stored.
			SaveData.save();
			break;

		case 5:
			state = newState;
			GameData.setBannerValues(0, -1);
			sprite = null;
			// 120 frames drive the reveal in drawStats: no row shows until timer drops to 99, the
			// time row appears first, and the total row appears at 19 or below.
			timer = 120;
			break;

		case 6:
			state = newState;
			timer = 60;
			break;

		case 7:
			Sounds.stopMusic();
			state = newState;
			timer = 80;
			break;

		case 8:
			state = newState;
			// The shutter closes over 50 frames. At 0 the failure sprite is created and the
			// restart or menu keys are accepted.
			timer = 50;
			GameData.setBannerValues(6, 5);
			break;

		case 9:
			state = newState;
			Settings.pause();
			selectedIndex = 0;
			chosenIndex = -1;
			itemDescriptions[selectedIndex].resetOffset();
			// An item is selectable only when Game.stats().scaleEnergy(100) is at least that
			// item's entry in GameData.energyCosts.
			if(Game.stats().scaleEnergy(100) >= GameData.energyCosts[selectedIndex]) {
				canSelect = true;
			} else {
				canSelect = false;
			}
			rightArrowTimer = 0;
			leftArrowTimer = 0;
			GameData.setBannerValues(0, 3);
			break;

		case 10:
			state = newState;
			break;

		case 11:
			itemDescriptions[selectedIndex].resetOffset();
			Sounds.playEffect(Sounds.EFFECT_CAST);
			state = newState;
			// 50 frames; render spends the first 10 sliding the cast banner in.
			timer = 50;
			break;

		case 12:
			state = newState;
			timer = 30;
			break;

		case 13:
			state = newState;
			// After 50 shutter frames, the tick moves to hold state 19 for 5 frames and then to
			// state 14.
			timer = 50;
			GameData.setBannerValues(-1, -1);
			break;

		case 14:
			state = newState;
			// Ending images load here and are released on entry to state 18.
			ImageCache.loadEndingImages();
			timer = 80;
			endingPage = 0;
			storyPage = new TextBlock(GameData.endingTexts[endingPage], 240);
			GameData.setBannerValues(0, -1);
			Sounds.playTrack(Sounds.MUSIC_ENDING);
			break;

		case 15:
			state = newState;
			timer = 30;
			skipScroll = false;
			// The clock stays paused while the popups play; state 1 resumes it.
			Settings.pause();
			break;

		case 16:
			state = newState;
			Sounds.stopMusic();
			timer = 80;
			Game.opponent().onDefeat();
			// The time-up sprite plays once, and the tick of state 16 then replaces it with a
			// looping one.
			sprite = new AnimatedSprite(
				3, 0,
				ImageCache.getEffectAnimation(2),
				0
			);
			sprite.setPosition(120, 160);
			break;

		case 17:
			state = newState;
			timer = 40;
			GameData.setBannerValues(-1, -1);
			sprite = new AnimatedSprite(
				0, 0,
				ImageCache.getEffectAnimation(10),
				1
			);
			sprite.setPosition(120, 160);
			sprite.setSpeed(0);
			break;

		case 18:
			state = newState;
			ImageCache.releaseEndingImages();
			credits = GameData.wrapText(
				"\u5168\u4f53\u5236\u4f5c\u4eba\u5458|\u795d\u60a8|f\u6109\u5feb\u6311\u6218\u9690\u85cf\u5173|||||r\u7b56  \u5212|\u5c71\u7530\u592a\u90ce|\u738b\u5c0f\u660e||r\u7a0b  \u5e8f|\u674e\u6653\u534e||r\u7f8e  \u672f|\u8d75  \u4f1f||r\u97f3  \u4e50|\u5218  \u6d0b|\u661f\u5149\u5de5\u4f5c\u5ba4||r\u6d4b  \u8bd5|\u5b59  \u6770|||||\u00a9NORTHWIND|\u00a92010 BLUEFIELD|GAMEWORKS CO"
				, 180);
			// The credits run for (lines + 8) * (lineHeight - 2) frames. For example, 30 wrapped
			// lines with a lineHeight of 16 give 38 * 14 = 532 frames.
			timer = (credits.length + 8) * (GameData.lineHeight - 2);
			scrollLimit = timer;
			GameData.setBannerValues(-1, 4);
			Sounds.playTrack(Sounds.MUSIC_CREDITS);
			break;
		}
	}

	/**
	 * Called when the results screen of state 5 is confirmed; setting nextMode to 2 ends this
	 * screen on the same frame.
	 */
	public void requestExit() {
		nextMode = 2;
	}

	public final boolean update() {

		if(dialog == null) {
			switch(state) {

			case 1:
				if(ControlButtons.isKeyPressed(1) || ControlButtons.isOkPressed()) {
					// All three keys are ignored while the scene's countdown is running.
					if(!scene.isCountdownActive()) {
						setState(9);
					}
				} else if(ControlButtons.isKeyPressed(2) || ControlButtons.isBackPressed()) {
					if(!scene.isCountdownActive()) {
						// Starting at 0 makes the pause menu open on its first row.
						menuCursor = 0;
						setState(2);
					}
				} else {
					if(!scene.isCountdownActive()) {
						scene.handleInput();
					}
				}
				break;

			case 2:
				// Row 0 cycles soundLevel through 0..3 in both directions; the arrow timers light the
				// matching arrow for 8 frames.
				if(ControlButtons.pressedLeft()) {
					if(menuCursor == 0) {
						leftArrowTimer = 8;
						// Example: at level 0, left gives -1, which wraps to 3; at level 3, right
						// gives 4, which wraps to 0.
						if(--GameData.soundLevel == -1) {
							GameData.soundLevel = 3;
						}
					}
				} else if(ControlButtons.pressedRight()) {
					if(menuCursor == 0) {
						rightArrowTimer = 8;
						if(++GameData.soundLevel == 4) {
							GameData.soundLevel = 0;
						}
					}
				} else if(ControlButtons.pressedUp()) {
					menuCursor--;
					if(menuCursor < 0) {
						menuCursor = 4;
					}
				} else if(ControlButtons.pressedDown()) {
					menuCursor++;
					if(menuCursor >= 5) {
						menuCursor = 0;
					}
				} else if(ControlButtons.pressedConfirm()) {
					// Rows: 0 is sound and uses left and right only, 1 opens help, 2 saves and
					// leaves, 3 asks to restart, 4 asks to return to the menu. Row 3 leaves
					// dialogMode unchanged, and any value but 2 means restart.
					menuChoice = menuCursor;
					if(menuChoice == 4) {
						dialogMode = 2;
						dialog = new TitleScreen("\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f");
					} else if(menuChoice == 1) {
						setState(3);
					} else if(menuChoice == 3) {
						dialog = new TitleScreen("\u91cd\u6765\u672c\u5173\uff1f");
					} else if(menuChoice == 2) {
						Sounds.setSoundMode(GameData.soundLevel);
						Game.scene().store();
						SaveData.save();
						GameData.hasSuspendedGame = true;

						// Four bytes: the mode plus one, the story stage or the free difficulty,
						// the player role and the rival role. They are written and then read back
						// through SaveData.importRecord.
						byte[] recordData = new byte[4];
						recordData[0] = (byte) (GameData.gameMode + 1);
						if(GameData.gameMode == 0) {
							recordData[1] = (byte) GameData.storyStage;
						} else {
							recordData[1] = (byte) GameData.freeDifficulty;
						}
						recordData[2] = (byte) GameData.playerRole;
						recordData[3] = (byte) GameData.rivalRole;

						RecordStorage.write("record", recordData);
						SaveData.importRecord(RecordStorage.read("record"));

						Sounds.stopMusic();
						nextMode = 1;
					}
				} else if(ControlButtons.pressedBack()) {
					// Back applies the chosen sound level before music is restored and play
					// resumes.
					Sounds.setSoundMode(GameData.soundLevel);
					Sounds.restoreMusic();
					setState(1);
				}
				break;

			case 3:
				if(ControlButtons.pressedBack()) {
					setState(2);
				}
				break;

			case 4:
				if(ControlButtons.pressedConfirm()) {
					// The results page opens only after the clear animation has finished.
					if(sprite.isFinished()) {
						setState(5);
					}
				}
				break;

			case 5:
				if(timer > 0) timer--;
				if(ControlButtons.pressedConfirm()) {
					// The first confirm skips the remaining stat reveal; a confirm with the timer
					// at 0 leaves.
					if(timer > 0) {
						timer = 0;
					} else {
						requestExit();
					}
				}
				break;

			case 8:
				// Keys count only once the shutter timer has reached 0.
				if((ControlButtons.isKeyPressed(1) || ControlButtons.isOkPressed()) && timer == 0) {
					scene.restart();
					setState(0);
				} else if((ControlButtons.isKeyPressed(2) || ControlButtons.isBackPressed()) && timer == 0) {
					nextMode = 1;
				}
				break;

			case 9:
				if(ControlButtons.pressedLeft()) {
					leftArrowTimer = 5;
					selectedIndex--;
					if(selectedIndex < 0) {
						selectedIndex = 4;
					}
					itemDescriptions[selectedIndex].resetOffset();
					if(Game.stats().scaleEnergy(100) >= GameData.energyCosts[selectedIndex]) {
						canSelect = true;
					} else {
						canSelect = false;
					}
				} else if(ControlButtons.pressedRight()) {
					rightArrowTimer = 5;
					selectedIndex++;
					if(selectedIndex >= 5) {
						selectedIndex = 0;
					}
					itemDescriptions[selectedIndex].resetOffset();
					if(Game.stats().scaleEnergy(100) >= GameData.energyCosts[selectedIndex]) {
						canSelect = true;
					} else {
						canSelect = false;
					}
				} else if(canSelect && ControlButtons.pressedConfirm()) {
					chosenIndex = selectedIndex;
					Game.opponent().setInteractive(false);
					Game.grid().useItem(chosenIndex);
					if(chosenIndex == 0) {
						setState(11);
					} else {
						setState(10);
					}
				} else if(ControlButtons.pressedBack()) {
					Game.opponent().setInteractive(true);
					setState(1);
				}
				break;

			case 10:
				if(ControlButtons.pressedBack()) {
					setState(9);
				}
				scene.handleInput();
				break;

			case 14:
				if(timer == 0 && ControlButtons.pressedConfirm()) {
					// A confirm while text is still typing shows the whole page. Once the page is
					// complete, it moves to the next page, and after the last page to the credits.
					if(storyPage == null || storyPage.isComplete()) {
						endingPage++;
						if(endingPage == GameData.endingTexts.length) {
							// The ending story leads into the credits roll.
							setState(18);
						} else {
							storyPage = new TextBlock(GameData.endingTexts[endingPage], 240);
						}
					} else {
						storyPage.showAll();
					}
				}
				break;

			case 18:
				if(ControlButtons.pressedBack()) {
					Sounds.stopMusic();
					// A pending hasNext is cleared after one use, so later exits go to nextMode 2.
					if(hasNext) {
						nextMode = 4;
						hasNext = false;
					} else {
						nextMode = 2;
					}
				}
				break;

			default: break;
			}
		} else {
			dialog.handleInput();
		}
		switch(state) {

		case 0:
			if(!introShown) {
				introShown = true;
				Sounds.playEffect(Sounds.EFFECT_START);
			}
			Game.opponent().update();
			sprite.advance();
			// The intro ends when its sprite finishes; the opponent and music resume and play
			// starts.
			if(sprite.isFinished()) {
				Game.opponent().resume();
				Sounds.resumeMusic();
				setState(1);
			}
			break;

		case 6:
			Game.opponent().update();
			timer--;
			if(timer == 0) {
				setState(8);
			}
			break;

		case 1:
			Settings.tick();
			sprite.advance();
			// A true result from scene.update means the round is over, and isWon chooses clear (4)
			// or loss (7).
			if(scene.update()) {
				if(scene.isWon()) {
					setState(4);
				} else {
					setState(7);
				}
			}
			boolean hasNew = false;
			// The first non-empty entry starts state 15, with the avatar built from the slot value
			// minus one.
			for(int i = 0; i < pendingSlots.length; i++) {
				if(pendingSlots[i] != 0) {
					slotIndex = i;
					avatar = new AnimatedSprite(
						0, pendingSlots[slotIndex] - 1,
						ImageCache.getEffectAnimation(8),
						2
					);
					hasNew = true;
					break;
				}
			}
			if(hasNew) {
				setState(15);
			}
			// This check runs last, so time-up replaces a 4, 7 or 15 chosen earlier in the same
			// frame.
			if(Settings.isTimeUp()) setState(16);
			break;

		case 2:
			// The dialog is dropped on the first frame it reports active, and isDone decides
			// whether its action runs. dialogMode 2 returns to the menu; anything else restarts
			// the stage from state 0.
			if(dialog != null && dialog.isActive()) {
				if(dialog.isDone()) {
					if(dialogMode == 2) {
						Sounds.setSoundMode(GameData.soundLevel);
						Sounds.stopMusic();
						nextMode = 1;
					} else {
						Sounds.setSoundMode(GameData.soundLevel);
						Sounds.stopMusic();
						scene.restart();
						setState(0);
					}
				}
				dialogMode = -1;
				dialog = null;
			}
			if(leftArrowTimer > 0) {
				leftArrowTimer--;
			}
			if(rightArrowTimer > 0) {
				rightArrowTimer--;
			}
			break;

		case 3:
			helpScreen.tick();
			break;

		case 4:
			Game.opponent().update();
			scene.updatePopup();
			sprite.advance();
			// The mode check makes sure the looping sprite that replaces the finished one-shot is
			// created only once.
			if(sprite.isFinished() && sprite.getMode() != 2) {
				sprite = new AnimatedSprite(
					2, 1,
					ImageCache.getEffectAnimation(2),
					2
				);
				sprite.setPosition(120, 160);
			}
			break;

		case 5:
			if(sprite != null) {
				sprite.advance();
			}
			break;

		case 7:
			Game.opponent().update();
			timer--;
			if(timer == 0) {
				setState(8);
			}
			break;

		case 8:
			// The failure sprite appears on the frame the shutter timer reaches 0; earlier frames
			// advance the previous sprite.
			if(timer > 0) {
				timer--;
				if(timer == 0) {
					sprite = new AnimatedSprite(
						1, 0,
						ImageCache.getEffectAnimation(2),
						0
					);
					sprite.setPosition(120, 160);
				}
			}
			sprite.advance();
			break;

		case 13:
			if(timer > 0) {
				timer--;
				if(timer == 0) {
					// hold the current screen for a few frames in state 19, then go to state 14
					delayTimer = 5;
					previousState = state;
					state = 19;
					returnState = 14;
				}
			}
			break;

		case 14:
			// Typing waits for the 80-frame delay; meanwhile render opens the panels once timer
			// drops below 50.
			if(timer > 0) {
				timer--;
			}
			if(storyPage != null && timer == 0) {
				storyPage.typeNext();
			}
			break;

		case 12:
			timer--;
			if(timer == 0) {
				Game.grid().finishItem();
				Game.opponent().setInteractive(true);
				setState(1);
			}
			break;

		// Item 0 finishes after 50 frames; other items go through state 12 for 30 more, 80 frames
		// in all.
		case 11:
			timer--;
			if(timer == 0) {
				if(chosenIndex == 0) {
					Game.grid().finishItem();
					Game.opponent().setInteractive(true);
					setState(1);
				} else {
					setState(12);
				}
			}
			break;

		case 9:
			if(leftArrowTimer > 0) {
				leftArrowTimer--;
			}
			if(rightArrowTimer > 0) {
				rightArrowTimer--;
			}
			itemDescriptions[selectedIndex].advance();
			break;

		case 10:
			scene.update();
			break;

		case 15:
			avatar.advance();
			scene.updatePopup();
			scene.updateMessage();
			if(timer > 0) {
				timer--;
				if(timer == 0) {
					slotIndex++;
					// Looks for the next non-empty entry. Assigning 15 directly instead of calling
					// setState keeps the clock paused and sets skipScroll.
					while(slotIndex < pendingSlots.length) {
						if(pendingSlots[slotIndex] != 0) {
							state = 15;
							timer = 30;
							skipScroll = true;
							break;
						}
						slotIndex++;
					}
					if(slotIndex >= pendingSlots.length) {
						// A value of 14 in entry 1 ends the stage once every popup has played; the
						// queue is then cleared before play resumes.
						if(pendingSlots[1] == 14) {
							scene.endStage();
						}
						for(int i = 0; i < pendingSlots.length; i++) {
							pendingSlots[i] = 0;
						}
						setState(1);
					} else {
						avatar = new AnimatedSprite(
							0, pendingSlots[slotIndex] - 1,
							ImageCache.getEffectAnimation(8),
							2
						);
					}
				}
			}
			break;

		case 16:
			if(timer > 0) {
				timer--;
				if(timer == 0) {
					// The looping time-up sprite is hidden before state 8, so only the failure
					// sprite shows under the shutter.
					sprite.setDrawable(false);
					setState(8);
				}
			}
			Game.opponent().update();
			sprite.advance();
			// After the first time-up animation finishes, a looping sprite replaces it until timer
			// runs out and state 8 takes over; as in state 4, it is created once.
			if(sprite.isFinished() && sprite.getMode() != 2) {
				sprite = new AnimatedSprite(
					3, 1,
					ImageCache.getEffectAnimation(2),
					2
				);
				sprite.setPosition(120, 160);
			}
			break;

		case 17:
			sprite.advance();
			if(timer > 0) {
				timer--;
				if(timer == 0) {
					setState(0);
				}
			}
			break;

		case 18:
			if(timer > 0) {
				timer--;
				if(timer == 0) {
					// When the credits finish, the banner switches to the values that state 3
					// uses.
					GameData.setBannerValues(-1, 3);
				}
			}
			break;

		case 19:
			if(delayTimer > 0) {
				delayTimer--;
				if(delayTimer == 0) {
					setState(returnState);
				}
			}
			break;

		default: break;
		}

		if(nextMode != 0) {
			return true;
		}

		return false;
	}

	/**
	 * Draws the two shutter panels, clipped to the play area from y 45 to 276. At timer 50 the top
	 * panel is 200 px above its resting place at y 45; it moves 4 px a frame until it closes at
	 * timer 0.
	 */
	private void drawShutter(Graphics2 canvas) {
		ScreenRenderer.clipPanel(canvas, 0, 45, 240, 231);
		ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(17), 120, 45 - timer * 4, 17);
		ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(18), 120, 276 + timer * 4, 33);
		ScreenRenderer.clipPanel(canvas, 0, 0, 240, 320);
	}

	private void drawGame(Graphics2 canvas) {
		ScreenRenderer.clipPanel(canvas, 0, 45, 240, 231);
		scene.renderEnemy(canvas);
		ScreenRenderer.clipPanel(canvas, 0, 0, 240, 320);
	}

	/**
	 * Draws the results page. Rows appear as timer / 20 falls from 4 to 0, one row every 20
	 * frames, top row first.
	 */
	public void drawStats(Graphics2 canvas) {
		ScreenRenderer.drawImage(canvas, ImageCache.getMenuImage(4), 120, 160, 3);
		ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(16), 120, 46, 3);
		ScreenRenderer.drawImageTile(canvas, ImageCache.getMenuImage(7), 0, GameData.gameMode, 1, 2, 0, 120, 96, 3);
		if(GameData.gameMode == 0) {
			ScreenRenderer.drawImageTile(canvas, ImageCache.getMenuImage(8), 0, GameData.storyStage / 2, 1, 6, 0, 129, 118, 10);
			ScreenRenderer.drawImageTile(canvas, ImageCache.getMenuImage(10), 0, GameData.storyStage % 2, 1, 2, 0, 131, 118, 6);
		} else {
			ScreenRenderer.drawImageTile(canvas, ImageCache.getMenuImage(9), 0, GameData.freeDifficulty, 1, 3, 0, 120, 118, 3);
		}
		ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(19), 120, 206, 3);
		if(timer / 20 <= 4) {
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(), "\u82b1\u8d39\u65f6\u95f4",
				56, 140, 3);
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(),
				Settings.timeText(), 152, 140, 10);
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(),
				Integer.toString(Settings.timeBonus()), 210, 140, 10);
		}
		if(timer / 20 <= 3) {
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(), "\u83b7\u5f97\u6c14\u52bf",
				56, 165, 3);
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(),
				Integer.toString(Game.stats().getPoints()),
				152, 165, 10);
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(),
				Integer.toString(Game.stats().getPoints()),
				210, 165, 10);
		}
		if(timer / 20 <= 2) {
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(), "\u6700\u5927\u8fde\u51fb",
				56, 190, 3);
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(),
				Integer.toString(Game.stats().getBestCombo()),
				152, 190, 10);
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(),
				Integer.toString(Game.stats().squaredBestCombo()),
				210, 190, 10);
		}
		if(timer / 20 <= 1) {
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(), "\u5c0f\u8ba1",
				56, 218, 3);
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(),
				Integer.toString(Settings.timeBonus() + Game.stats().getPoints() + Game.stats().squaredBestCombo()),
				210, 218, 10);
		}
		if(timer / 20 <= 0) {
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(), "\u5408\u8ba1",
				56, 242, 3);
			ScreenRenderer.drawFontText(canvas, ImageCache.getFont(),
				Integer.toString(totalScore),
				210, 242, 10);
		}
	}

	/**
	 * Draws the frame and background, then the layers for the state. Hold state 19 draws its
	 * previousState, so the screen stays frozen during the hold.
	 */
	public final void render(Graphics2 canvas) {
		ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(1), 0, 0, 20);
		ScreenRenderer.drawImage(canvas, ImageCache.getAmbientImage(GameData.background), 0, 46, 20);
		ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(2), 0, 320, 36);

		int renderState = state;

		if(state == 19) {
			renderState = previousState;
		}

		switch(renderState) {

		case 1:
			scene.render(canvas);
			break;

		case 0:
			scene.render(canvas);
			if(sprite != null) {
				ScreenRenderer.renderWidgetFull(canvas, sprite, ImageCache.getEffectAnimation(2));
			}
			break;

		case 2:
			scene.renderHud(canvas);
			ScreenRenderer.drawImage(canvas, ImageCache.getMenuImage(3), 120, 160, 3);
			for(int i = 0; i < GameData.pauseMenuItems.length; i++) {
				if(i == menuCursor) {
					ScreenRenderer.drawColoredText(canvas,
						0x00FF0000, GameData.pauseMenuItems[i],
						50, 110 + 25 * i, 6);
				} else {
					ScreenRenderer.drawColoredText(canvas,
						0x00987B4A, GameData.pauseMenuItems[i],
						50, 110 + 25 * i, 6);
				}
				if(i == 0) {
					ScreenRenderer.drawColoredText(canvas,
						0x00987B4A, GameData.soundLevelNames[GameData.soundLevel],
						150, 110 + 25 * i, 3);
				}
			}
			if(leftArrowTimer > 0) {
				ScreenRenderer.drawImage(canvas, ImageCache.getMenuImage(11), 120, 110, 3);
			} else {
				ScreenRenderer.drawImage(canvas, ImageCache.getMenuImage(12), 120, 110, 3);
			}
			if(rightArrowTimer > 0) {
				ScreenRenderer.drawImageMirrored(canvas, ImageCache.getMenuImage(11), 180, 110, 3);
			} else {
				ScreenRenderer.drawImageMirrored(canvas, ImageCache.getMenuImage(12), 180, 110, 3);
			}
			if(dialog != null) {
				dialog.render(canvas);
			}
			break;

		case 3:
			scene.renderHud(canvas);
			ScreenRenderer.drawImage(canvas, ImageCache.getMenuImage(3), 120, 160, 3);
			helpScreen.render(canvas);
			break;

		case 4:
			scene.render(canvas);
			ScreenRenderer.renderWidgetFull(canvas, sprite, ImageCache.getEffectAnimation(2));
			break;

		case 5:
			scene.renderHud(canvas);
			drawStats(canvas);
			break;

		case 6:
			scene.render(canvas);
			break;

		case 7:
			scene.render(canvas);
			break;

		case 8:
			scene.renderHud(canvas);
			scene.renderGrid(canvas);
			drawGame(canvas);
			drawShutter(canvas);
			ScreenRenderer.renderWidgetFull(canvas, sprite, ImageCache.getEffectAnimation(2));
			break;

		case 10:
			scene.render(canvas);
			break;

		case 13:
			scene.renderHud(canvas);
			scene.renderGrid(canvas);
			drawGame(canvas);
			drawShutter(canvas);
			break;

		case 14:
			ScreenRenderer.drawImage(canvas, ImageCache.getEndingImage(endingPage),
				120, 45, 17);
			if(storyPage != null) {
				ScreenRenderer.drawOutlinedLines(canvas, 0, 0xFFFFFF, storyPage.getVisibleText(),
					40, 240, 6);
			}
			ScreenRenderer.clipPanel(canvas, 0, 45, 240, 231);
			// The panels open 4 px a frame: at timer 49 they are 4 px apart from their resting
			// places, and at 0 they are 200 px apart.
			if(timer < 50) {
				ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(17), 120, 45 - 4 * (50 - timer), 17);
				ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(18), 120, 276 + 4 * (50 - timer), 33);
			} else {
				ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(17), 120, 45, 17);
				ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(18), 120, 276, 33);
			}
			ScreenRenderer.clipPanel(canvas, 0, 0, 240, 320);
			break;

		case 16:
			scene.render(canvas);
			ScreenRenderer.renderWidgetFull(canvas, sprite, ImageCache.getEffectAnimation(2));
			break;

		case 17:
			scene.renderHud(canvas);
			ScreenRenderer.drawImageTile(canvas, ImageCache.getGameImage(21), 0, GameData.stagePart, 1, 2, 0, 120, 160, 3);
			if(sprite != null) {
				ScreenRenderer.renderWidgetFull(canvas, sprite, ImageCache.getEffectAnimation(10));
			}
			break;

		case 11:
			scene.render(canvas);
			// For the first 10 frames the banner, role and item word slide in. At timer 45 the
			// banner is at x 240 - 1125 / 10 = 128 and the role is at x -60; by timer 40 they
			// reach 15, 0 and y 260.
			if(timer > 40) {
				ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(12), 240 + (-225 * (50 - timer) / 10), 275, 36);
				ScreenRenderer.drawImage(canvas, ImageCache.getRoleSprite(GameData.playerRole), -120 + (120 * (50 - timer) / 10), 275, 36);
				ScreenRenderer.drawImage(canvas, ImageCache.getItemWordImage(chosenIndex), 109, -50 + (310 * (50 - timer) / 10), 36);
			} else {
				ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(12), 15, 275, 36);
				ScreenRenderer.drawImage(canvas, ImageCache.getRoleSprite(GameData.playerRole), 0, 275, 36);
				ScreenRenderer.drawImage(canvas, ImageCache.getItemWordImage(chosenIndex), 109, 260, 36);
			}
			break;

		case 12:
			scene.render(canvas);
			break;

		case 9:
			scene.renderHud(canvas);
			ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(9), 120, 160, 3);
			ScreenRenderer.drawImage(canvas, ImageCache.getItemImage(selectedIndex), 120, 135, 3);
			if(leftArrowTimer > 0) {
				ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(11), 75, 135, 3);
			}
			if(rightArrowTimer > 0) {
				ScreenRenderer.drawImageMirrored(canvas, ImageCache.getGameImage(11), 165, 135, 3);
			}
			if(canSelect) {
				ScreenRenderer.drawColoredText(canvas, 0x000000, GameData.itemNames[selectedIndex], 120, 180, 3);
			} else {
				ScreenRenderer.drawColoredText(canvas, 0x888888, GameData.itemNames[selectedIndex], 120, 180, 3);
			}
			// An item that cannot be afforded flashes this mark every 600 ms.
			if(!canSelect && System.currentTimeMillis() / 600 % 2 == 0) {
				ScreenRenderer.drawImage(canvas, ImageCache.getGameImage(10), 140, 152, 3);
			}
			ScreenRenderer.drawHeaderPanel(canvas, 0x00987B4A, itemDescriptions[selectedIndex], 120, 190, 17);
			break;

		case 15:
			scene.render(canvas);
			// The role sprite slides from x -120 to 15, and the avatar from y 360 to 230, over the
			// first 10 of the 30 frames.
			if(timer > 20 && !skipScroll) {
				ScreenRenderer.drawImage(canvas, ImageCache.getRoleSprite(GameData.playerRole), -120 + (135 * (30 - timer) / 10), 275, 36);
			} else {
				ScreenRenderer.drawImage(canvas, ImageCache.getRoleSprite(GameData.playerRole), 15, 275, 36);
			}
			if(timer > 20) {
				ScreenRenderer.renderWidget(canvas, avatar, ImageCache.getEffectAnimation(8), 166, 360 + (-130 * (30 - timer) / 10));
			} else {
				ScreenRenderer.renderWidget(canvas, avatar, ImageCache.getEffectAnimation(8), 166, 230);
			}
			scene.renderMessage(canvas);
			break;

		case 18:
			ScreenRenderer.clipPanel(canvas, 0, 45, 240, 231);
			ScreenRenderer.fillRectangle(canvas, 0, 0, 45, 240, 231);
			// The credits stay in place for the first 136 frames, passing elapsed / 12, which
			// reaches 11. After that they scroll up from y 280 - elapsed, which starts at 143,
			// next to the static y of 144.
			if(timer > (scrollLimit - 136)) {
				ScreenRenderer.drawMenuItems(canvas, 0xFFFFFF, credits, 120, 144, 3, (scrollLimit - timer) / 12);
			} else {
				ScreenRenderer.drawSelectableItems(canvas, 0xFFFFFF, credits, 120, 280 - (scrollLimit - timer), 3);
			}
			ScreenRenderer.clipPanel(canvas, 0, 0, 240, 320);
			break;

		default: break;
		}

		// The banner is hidden while the scene's countdown is running.
		if(!scene.isCountdownActive()) {
			GameData.drawBanner(canvas);
		}
	}

}
