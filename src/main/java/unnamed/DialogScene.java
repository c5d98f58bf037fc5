/*
 * Plays one story page as scripted dialog before the stage. The constructor picks the two roles
 * and the script by storyStage / 2 and reads the first block of commands. update then runs the
 * fade, waits 15 frames and reads the next block; after that each confirm reads on. readScript
 * works through one line per step until a pause or a text line, and sets the state that update
 * animates (slides and typing) and render draws. The scene ends on back, or when a confirm or an
 * automatic advance comes after the last line; nextScene then picks the stage or the tutorial.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

public final class DialogScene extends Screen {

    /**
     * Script lines for the current page; scriptIndex is the next line readScript will read.
     */
    private String[] script;
    /**
     * 0 while the stage name and fade overlay show, 1 from the end of the fade. Confirm reads on
     * only when this is not 0.
     */
    private int phase;
    private int scriptIndex;
    private int leftPortraitIndex;
    private int rightPortraitIndex;
    /**
     * scriptEnded is set once the last line has been consumed. From then on, a request to read
     * sets advanceRequested instead, and that makes update return true.
     */
    private boolean scriptEnded;
    private boolean advanceRequested;
    /**
     * 0 sends the next text line to leftText, and any other value sends it to rightText. Lines
     * starting with '0' or '1' set it.
     */
    private int speakerSide;
    private TextBlock leftText;
    private TextBlock rightText;
    /**
     * Frames left before readScript runs on its own. It is only set, to 15, when the fade
     * finishes.
     */
    private int waitTimer;
    /**
     * Slide state for each side: 0 off screen, 1 sliding in, 2 sliding out, 3 in place. The side's
     * title is drawn whenever this is not 0.
     */
    private int leftSlide;
    private int rightSlide;
    /**
     * Title x positions. Left slides from 389 to 239 in 10-pixel steps, which takes 15 frames;
     * right goes from -149 to 1, also 15 frames.
     */
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    /**
     * Track queued by a 'G' line. It plays in the next update and is then reset to -1.
     */
    private int pendingSound;
    private AnimatedSprite leftPortrait;
    private AnimatedSprite rightPortrait;
    private AnimatedSprite leftTitle;
    private AnimatedSprite rightTitle;
    private AnimatedSprite fadeOverlay;
    /**
     * Set by an 'S' line and never cleared here. It decides which side's exit slide lets reading
     * continue on its own.
     */
    private boolean skipAllowed;

    public DialogScene() {
        GameData.setBannerValues(0, 4);
        // The two roles and the script are picked by the page chosen on the volume screen,
        // storyStage / 2.
        GameData.playerRole = GameData.chapterRoles[GameData.storyStage / 2][0];
        GameData.rivalRole = GameData.chapterRoles[GameData.storyStage / 2][1];
        scriptIndex = 0;
        leftText = null;
        rightText = null;
        scriptEnded = false;
        advanceRequested = false;
        script = ScriptLoader.loadScript(GameData.storyStage / 2);
        phase = 0;
        leftY = 139;
        rightY = 233;
        fadeOverlay = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(10), 1);
        // Centres the overlay in the 240 by 320 area.
        fadeOverlay.setPosition(240 >> 1, 320 >> 1);
        fadeOverlay.setSpeed(0);
        pendingSound = -1;
        // The first block runs now, so its commands take effect at once. A portrait can slide in
        // while render still shows only the fade.
        readScript();
    }

    /**
     * Loading steps are keyed by number. Step 10 also rebinds existing sprites to the freshly loaded
     * animations.
     */
    public boolean loadStep(int step) {
        switch (step) {
            case 0:
                ImageCache.releasePortraitAnimations();
                break;
            case 2:
                ImageCache.loadItemImages();
                break;
            case 6:
                ImageCache.loadAmbientImages();
                break;
            case 8:
                ImageCache.loadPortraitAnimations();
                break;
            case 4:
                ImageCache.loadEffectAnimations();
                break;
            case 10:
                ImageCache.loadGameImages();
                fadeOverlay.applyTo(ImageCache.getEffectAnimation(10));
                // A title exists only after a 'T' or 'B' line has run, hence the null checks.
                if (leftTitle != null) {
                    leftTitle.applyTo(ImageCache.getPortraitAnimation(leftPortraitIndex));
                }
                if (rightTitle != null) {
                    rightTitle.applyTo(ImageCache.getPortraitAnimation(rightPortraitIndex));
                }
                break;
            case 3:
                ImageCache.loadDialogAnimation();
                break;
            case 7:
                ImageCache.loadRivalAnimation();
                break;
            case 5:
                ImageCache.loadEffectImages();
                break;
            case 1:
                ImageCache.loadStageNameImages();
                break;
            case 9:
                ImageCache.loadNumberImages();
                break;
        }
        // Returns false for every step. Steps not listed do nothing.
        return false;
    }

    // Runs script commands until a pause or a line of text.
    private void readScript() {
        // The first character of each line picks the command, and for most commands the second
        // character is a digit argument; "A3", for example, sets background 3. A line starting
        // with any other character is dialog text.
        boolean done = false;
        while (!done) {
            if (script[scriptIndex].charAt(0) == 'A') {
                GameData.background = script[scriptIndex].charAt(1) - '0';
            } else if (script[scriptIndex].charAt(0) == 'C') {
                leftText = null;
                rightText = null;
            } else if (script[scriptIndex].charAt(0) == 'T') {
                // 'T' and 'B' build the title sprite for one side from the portrait index. Speed 0
                // means it only moves when update advances it while that side's text types.
                leftPortraitIndex = script[scriptIndex].charAt(1) - '0';
                leftTitle = new AnimatedSprite(0, 0, ImageCache.getPortraitAnimation(leftPortraitIndex), 2);
                leftTitle.setSpeed(0);
            } else if (script[scriptIndex].charAt(0) == 'B') {
                rightPortraitIndex = script[scriptIndex].charAt(1) - '0';
                rightTitle = new AnimatedSprite(0, 0, ImageCache.getPortraitAnimation(rightPortraitIndex), 2);
                rightTitle.setSpeed(0);
            } else if (script[scriptIndex].charAt(0) == 'E') {
                // 'E' with digit 0 brings in the left side, starting the slide at x 389 and
                // creating leftPortrait; any other digit does the same for the right side from
                // -149.
                if (script[scriptIndex].charAt(1) - '0' == 0) {
                    leftSlide = 1;
                    leftX = 389;
                    leftPortrait = new AnimatedSprite(0, 0, ImageCache.getDialogAnimation(0), 0);
                } else {
                    rightSlide = 1;
                    rightX = -149;
                    rightPortrait = new AnimatedSprite(0, 1, ImageCache.getDialogAnimation(0), 0);
                }
            } else if (script[scriptIndex].charAt(0) == 'M') {
                // 'M' moves a side to y 186, and 'N' puts it back at 139 (left) or 233 (right).
                if (script[scriptIndex].charAt(1) - '0' == 0) {
                    leftY = 186;
                } else {
                    rightY = 186;
                }
            } else if (script[scriptIndex].charAt(0) == 'N') {
                if (script[scriptIndex].charAt(1) - '0' == 0) {
                    leftY = 139;
                } else {
                    rightY = 233;
                }
            } else if (script[scriptIndex].charAt(0) == 'L') {
                // 'L' starts the exit slide and drops the portrait, which hides that side's text
                // at once.
                if (script[scriptIndex].charAt(1) - '0' == 0) {
                    leftSlide = 2;
                    leftPortrait = null;
                } else {
                    rightSlide = 2;
                    rightPortrait = null;
                }
            } else if (script[scriptIndex].charAt(0) == '0') {
                speakerSide = 0;
            } else if (script[scriptIndex].charAt(0) == '1') {
                speakerSide = 1;
            } else if (script[scriptIndex].charAt(0) == 'P') {
                // 'P' stops reading with no new text, so the next confirm resumes after it.
                done = true;
            } else if (script[scriptIndex].charAt(0) == 'S') {
                skipAllowed = true;
            } else if (script[scriptIndex].charAt(0) == 'G') {
                // The digit is an offset from MUSIC_STORY; "G2" queues MUSIC_STORY + 2.
                pendingSound = Sounds.MUSIC_STORY + script[scriptIndex].charAt(1) - '0';
            } else {
                // The whole line, first character included, becomes the speaker side's text and
                // replaces what that side showed.
                done = true;
                if (speakerSide == 0) {
                    leftText = new TextBlock(script[scriptIndex], 162);
                } else {
                    rightText = new TextBlock(script[scriptIndex], 162);
                }
            }
            scriptIndex++;
            // The last line is consumed even if it is a command. After that, the confirm key sets
            // advanceRequested instead of reading.
            if (scriptIndex == script.length) {
                scriptEnded = true;
                return;
            }
        }
    }

    public boolean update() {
        // The confirm key first finishes any text still typing, left before right. Only after
        // that, and not during the fade or a wait, does it read on.
        if (ControlButtons.pressedConfirm()) {
            if (leftText != null && !leftText.isComplete()) {
                leftText.showAll();
            } else if (rightText != null && !rightText.isComplete()) {
                rightText.showAll();
            } else if (waitTimer == 0 && phase != 0) {
                if (!scriptEnded) {
                    readScript();
                } else {
                    advanceRequested = true;
                }
            }
        } else if (ControlButtons.pressedBack()) {
            exitCode = 2;
        }
        // The queued track plays here, so a 'G' read in the constructor also plays, on the first
        // update.
        if (pendingSound != -1) {
            Sounds.playTrack(pendingSound);
            pendingSound = -1;
        }
        // When the wait runs out, the next block is read with no key press.
        if (waitTimer > 0) {
            waitTimer--;
            if (waitTimer == 0) {
                readScript();
            }
        }
        // When the overlay finishes, the dialog phase begins after a 15-frame wait, and confirm is
        // ignored until then.
        if (fadeOverlay != null) {
            fadeOverlay.advance();
            if (fadeOverlay.isFinished()) {
                waitTimer = 15;
                phase = 1;
                fadeOverlay = null;
            }
        }
        // Text types one step per frame only once the portrait animation has finished and the side
        // is in place. The title advances only while text is still typing.
        if (leftPortrait != null) {
            leftPortrait.advance();
            if (leftText != null && leftPortrait.isFinished() && leftSlide == 3) {
                leftText.typeNext();
                if (!leftText.isComplete()) {
                    leftTitle.advance();
                }
            }
        }
        if (rightPortrait != null) {
            rightPortrait.advance();
            if (rightText != null && rightPortrait.isFinished() && rightSlide == 3) {
                rightText.typeNext();
                if (!rightText.isComplete()) {
                    rightTitle.advance();
                }
            }
        }
        // Slide in by 10 pixels per frame until the title reaches its resting x, then mark the
        // side in place.
        if (leftSlide == 1) {
            leftX -= 10;
            if (leftX <= 239) {
                leftSlide = 3;
            }
        }
        if (rightSlide == 1) {
            rightX += 10;
            if (rightX > 0) {
                rightSlide = 3;
            }
        }
        // When the right side has left and the left side is off too, reading continues on its own
        // only if skipAllowed is set. The left side's exit below continues only when it is not
        // set.
        if (rightSlide == 2) {
            if (rightPortrait != null) {
                rightPortrait.advance();
            }
            rightX -= 10;
            if (rightX <= -149) {
                rightSlide = 0;
                if (leftSlide == 0 && skipAllowed) {
                    if (!scriptEnded) {
                        readScript();
                    } else {
                        advanceRequested = true;
                    }
                }
            }
        }
        if (leftSlide == 2) {
            leftX += 10;
            if (leftX >= 389) {
                leftSlide = 0;
                if (rightSlide == 0 && !skipAllowed) {
                    if (!scriptEnded) {
                        readScript();
                    } else {
                        advanceRequested = true;
                    }
                }
            }
        }
        // Back sets exitCode 2, and either that or a finished script ends the scene.
        if (exitCode == 2 || advanceRequested) {
            return true;
        }
        return false;
    }

    @Override
    public void render(Graphics2 g2) {
        ScreenRenderer.drawImage(g2, ImageCache.getGameImage(1), 0, 0, 20);
        ScreenRenderer.drawImage(g2, ImageCache.getAmbientImage(GameData.background), 0, 46, 20);
        ScreenRenderer.drawImage(g2, ImageCache.getGameImage(2), 0, 320, 36);
        GameData.drawBanner(g2);
        // During the fade, only the backgrounds, banner, stage name and overlay are drawn, and the
        // early return hides portraits and text.
        if (phase == 0) {
            ScreenRenderer.drawImage(g2, ImageCache.getStageNameImage(GameData.storyStage / 2), 240 >> 1, 320 >> 1, 3);
            ScreenRenderer.renderWidgetFull(g2, fadeOverlay, ImageCache.getEffectAnimation(10));
            return;
        }
        if (leftPortrait != null) {
            ScreenRenderer.renderWidget(g2, leftPortrait, ImageCache.getDialogAnimation(0), 240 >> 1, leftY);
            // Text is drawn under the same conditions that let it type, at x 26 on the left and
            // 118 on the right, 18 pixels above the side's y.
            if (leftText != null && leftSlide == 3 && leftPortrait.isFinished()) {
                ScreenRenderer.drawTextLines(g2, 9993034, leftText.getVisibleText(), 26, leftY - 18, 6);
            }
        }
        if (rightPortrait != null) {
            ScreenRenderer.renderWidget(g2, rightPortrait, ImageCache.getDialogAnimation(0), 240 >> 1, rightY);
            if (rightText != null && rightSlide == 3 && rightPortrait.isFinished()) {
                ScreenRenderer.drawTextLines(g2, 9993034, rightText.getVisibleText(), 118, rightY - 18, 6);
            }
        }
        // Titles are drawn during both slides and at rest, 34 pixels below their side's y.
        if (leftSlide != 0) {
            ScreenRenderer.renderWidget(g2, leftTitle, ImageCache.getPortraitAnimation(leftPortraitIndex), leftX, leftY + 34);
        }
        if (rightSlide != 0) {
            ScreenRenderer.renderWidget(g2, rightTitle, ImageCache.getPortraitAnimation(rightPortraitIndex), rightX, rightY + 34);
        }
    }

    @Override
    public Screen nextScene() {
        Sounds.stopMusic();
        // tutorialSeen decides whether the tutorial comes before the stage.
        if (GameData.tutorialSeen) {
            return new StageScreen();
        }
        return new TutorialScreen();
    }
}
