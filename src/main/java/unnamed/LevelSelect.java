/*
 * Lets the player pick two different roles from the unlocked ones: a player role at leftIndex and
 * then a rival at rightIndex, both indexes into options. mode advances 0 (choose player), 1
 * (choose rival), 2 (await final confirm), 3 (confirmed, exitCode 1). Back returns to mode 0, or
 * from mode 0 sets exitCode 2. nextScene reads exitCode: 2 goes back to MainMenu, and otherwise it
 * writes the chosen roles into GameData and starts the tutorial or the result screen behind a
 * TransitionScreen.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

public final class LevelSelect extends Screen {
    private int mode;
    /**
     * Frames the left and right arrows show pressed; set to 8 on a press and counted down once per
     * update.
     */
    private int leftFlash;
    private int rightFlash;
    /**
     * Frames role image 9 stays on screen after a confirm in mode 0 or 1; starts at 20.
     */
    private int messageTimer;
    /**
     * Input is read only while this is 0, and update ends the screen only when it is 0.
     */
    private int blinkTimer;
    private int optionCount;
    /**
     * Role ids the cursors can reach; leftIndex and rightIndex index into this, not into the role
     * table.
     */
    private int[] options;
    private int leftIndex;
    private int rightIndex;


    public LevelSelect() {
        mode = 0;
        GameData.playerRole = 0;
        GameData.rivalRole = 1;
        leftIndex = 0;
        rightIndex = 1;
        GameData.setBannerValues(0, 3);
        for (int i = 0; i < GameData.unlockedRoles.length; i++) {
            if (GameData.unlockedRoles[i]) {
                ++optionCount;
            }
        }
        // Example: unlockedRoles {true, false, true} gives optionCount 2 and options {0, 2}, so
        // index 1 means role 2.
        if (optionCount >= 2) {
            options = new int[optionCount];
            int k = 0;
            for (int j = 0; j < GameData.unlockedRoles.length; j++) {
                if (GameData.unlockedRoles[j]) {
                    options[k] = j;
                    k++;
                }
            }
        } else {
            // With fewer than two unlocked roles the pair defaults to roles 0 and 1 and mode jumps
            // to 2, so only confirm and back do anything.
            options = new int[]{
                    0, 1
            };
        }
        if (optionCount <= 1) {
            mode = 2;
            blinkTimer = 0;
        }
    }

    @Override
    public final boolean loadStep(int step) {
        return true;
    }

    @Override
    public final Screen nextScene() {
        if (exitCode == 2) {
            return new MainMenu();
        }
        // Maps the chosen indexes back to role ids before leaving; the back exit above leaves
        // GameData roles untouched.
        GameData.playerRole = options[leftIndex];
        GameData.rivalRole = options[rightIndex];
        Sounds.stopMusic();
        if (GameData.tutorialSeen) {
            return new TransitionScreen(new LevelResultScreen());
        }
        return new TransitionScreen(new TutorialScreen());
    }

    @Override
    public final boolean update() {
        if (blinkTimer == 0) {
            // Browsing works only in modes 0 and 1 with several options; with exactly two options
            // the rival has one legal choice, so mode 1 ignores it.
            if (ControlButtons.pressedLeft() && mode <= 1 && optionCount > 1 && (optionCount != 2 || mode != 1)) {
                leftFlash = 8;
                if (mode == 0) {
                    leftIndex--;
                    if (leftIndex == -1) {
                        leftIndex = optionCount - 1;
                    }
                } else {
                    rightIndex--;
                    if (rightIndex == -1) {
                        rightIndex = optionCount - 1;
                    }
                    // Skips the player's index so the rival always differs. The second wrap covers
                    // a skip below 0: leftIndex 0 with rightIndex 1 steps to 0, matches, drops to
                    // -1 and wraps to optionCount - 1.
                    if (rightIndex == leftIndex) {
                        rightIndex--;
                    }
                    if (rightIndex == -1) {
                        rightIndex = optionCount - 1;
                    }
                }
            } else if (ControlButtons.pressedRight() && mode <= 1 && optionCount > 1 && (optionCount != 2 || mode != 1)) {
                rightFlash = 8;
                if (mode == 0) {
                    leftIndex++;
                    if (leftIndex == optionCount) {
                        leftIndex = 0;
                    }
                } else {
                    rightIndex++;
                    if (rightIndex == optionCount) {
                        rightIndex = 0;
                    }
                    if (rightIndex == leftIndex) {
                        rightIndex++;
                    }
                    if (rightIndex == optionCount) {
                        rightIndex = 0;
                    }
                }
            } else if (ControlButtons.pressedConfirm()) {
                if (mode <= 1) {
                    messageTimer = 20;
                }
                mode++;
                // Entering mode 1 puts the rival on the first index other than the player's:
                // leftIndex 0 gives 1, leftIndex 2 gives 0.
                if (mode == 1) {
                    for (int i = 0; i < options.length; i++) {
                        if (i != leftIndex) {
                            rightIndex = i;
                            break;
                        }
                    }
                }
                if (mode >= 2) {
                    blinkTimer = 0;
                }
                if (mode == 3) {
                    exitCode = 1;
                }
            } else if (ControlButtons.pressedBack()) {
                // From mode 1 or 2 this returns to choosing the player. rightIndex -1 is not used
                // as an index while mode is 0, and the next confirm into mode 1 replaces it.
                if (mode != 0 && optionCount > 1) {
                    if (mode != 1) {
                        blinkTimer = 0;
                    }
                    mode = 0;
                    if (optionCount <= 1) {
                        rightIndex = 1;
                    } else {
                        rightIndex = -1;
                    }
                } else {
                    exitCode = 2;
                }
            }
        }
        // Runs every frame, whether input was read or not.
        GameData.advanceCycle();
        if (leftFlash > 0) {
            leftFlash--;
        }
        if (rightFlash > 0) {
            rightFlash--;
        }
        if (messageTimer > 0) {
            messageTimer--;
        }
        if (blinkTimer > 0) {
            blinkTimer--;
        }
        if (exitCode != 0 && blinkTimer == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final void render(Graphics2 canvas) {
        ScreenRenderer.drawImage(canvas, ImageCache.getScreenImage(2), 0, 0, 0);
        GameData.drawHeader(canvas);
        ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(0), 120, 20, 3);
        if (mode == 0) {
            ScreenRenderer.drawImageRotated(canvas, ImageCache.getRoleImage(4), 120, 108, 3);
            ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(3), 120, 224, 3);
        } else {
            ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(3), 120, 103, 3);
            ScreenRenderer.drawImageRotated(canvas, ImageCache.getRoleImage(4), 120, 216, 3);
        }
        ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(2), 88, 116, 3);
        ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(1), 158, 244, 3);
        ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(6), 182, 84, 3);
        ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(5), 60, 206, 3);
        // Tile column (role + 1) % 2 picks one of two frames by the role id's parity: role 0 gives
        // column 1, role 1 gives column 0.
        ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(7), (options[leftIndex] + 1) % 2, 0, 2, 1, 0, 78, 266, 3);
        ScreenRenderer.drawImage(canvas, ImageCache.getRoleSprite(options[leftIndex]), 162, 276, 33);
        // While the player is still being chosen from several options, the rival slot shows
        // placeholder image 12 instead of a rival.
        if (mode == 0 && optionCount != 1) {
            ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(12), 80, 120, 3);
        } else {
            ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(8), (options[rightIndex] + 1) % 2, 0, 2, 1, 0, 166, 140, 3);
            ScreenRenderer.drawImage(canvas, ImageCache.getRoleSprite(options[rightIndex]), 80, 155, 33);
        }
        // The player name blinks with a 200 ms period while it is being chosen, and stays lit in
        // later modes or when only one option exists.
        if (mode == 0 && System.currentTimeMillis() / 200L % 2L == 0L || mode != 0 || optionCount == 1) {
            ScreenRenderer.drawImage(canvas, ImageCache.getNameImage(options[leftIndex]), 59, 196, 3);
        }
        // The rival name blinks in mode 1 and stays lit afterwards. With exactly two options it
        // also stays lit in mode 1, since browsing is locked there.
        if (mode == 1 && System.currentTimeMillis() / 200L % 2L == 0L || mode > 1 || optionCount == 1 || optionCount == 2 && rightIndex != -1 && mode == 1) {
            ScreenRenderer.drawImage(canvas, ImageCache.getNameImage(options[rightIndex]), 182, 75, 3);
        }
        // The arrows sit by the player slot in mode 0 and by the rival slot otherwise; a pressed
        // arrow uses tile column 1, moved one pixel outward.
        if (mode == 0) {
            if (leftFlash > 0) {
                ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(10), 1, 0, 2, 1, 0, 26, 196, 3);
            } else {
                ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(10), 0, 0, 2, 1, 0, 27, 196, 3);
            }
            if (rightFlash > 0) {
                ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(10), 1, 0, 2, 1, 2, 94, 196, 3);
            } else {
                ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(10), 0, 0, 2, 1, 2, 93, 196, 3);
            }
        } else {
            if (leftFlash > 0) {
                ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(10), 1, 0, 2, 1, 0, 148, 74, 3);
            } else {
                ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(10), 0, 0, 2, 1, 0, 149, 74, 3);
            }
            if (rightFlash > 0) {
                ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(10), 1, 0, 2, 1, 2, 216, 74, 3);
            } else {
                ScreenRenderer.drawImageTile(canvas, ImageCache.getRoleImage(10), 0, 0, 2, 1, 2, 215, 74, 3);
            }
        }
        if (messageTimer > 0) {
            // After the player confirm the mode is 1, so the message sits low at y 240; after the
            // rival confirm it sits at y 120.
            if (mode == 1) {
                ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(9), 120, 240, 3);
            } else {
                ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(9), 120, 120, 3);
            }
        }
        // Image 11 is offset 15 pixels per remaining blinkTimer frame. In mode 2 it blinks with a
        // 400 ms period once blinkTimer is 0.
        if (mode == 3) {
            ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(11), 120 + 15 * (0 - blinkTimer), 160, 3);
        } else if (mode == 2) {
            if (blinkTimer > 0 || System.currentTimeMillis() / 400L % 2L == 0L) {
                ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(11), 120 - 15 * blinkTimer, 160, 3);
            }
        } else if (blinkTimer > 0) {
            ScreenRenderer.drawImage(canvas, ImageCache.getRoleImage(11), 120 - 15 * (0 - blinkTimer), 160, 3);
        }
    }
}
