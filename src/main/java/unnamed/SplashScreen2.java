/*
 * Runs two static, frame-driven screens: the startup splash with its sound prompt, and the closing
 * screen. pressConfirm and pressCancel only set flags. The next updateSplash or updateExit reads
 * them, and clearKeys wipes them at the end of an update, so a press counts for one call.
 * updateSplash steps through state 0 (first images), 1 (remaining images, player, minimum 2 s), 2
 * (sound prompt) and 3 (animation, then release of everything). paintSplash draws whichever state
 * is current. updateExit and paintExit share the soft-key image and flags.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Startup splash with the sound prompt, and the closing screen.
public final class SplashScreen2 {

    private static GameImage softKeyImage;
    private static GameImage lastImage;
    /**
     * Band index for the left and right soft keys: 0 hides a key, and n shows the nth 17-pixel
     * band of the soft-key image.
     */
    private static int[] softKeyRows = new int[2];
    private static boolean initialized = false;
    private static boolean confirmPressed;
    private static boolean cancelPressed;
    private static GameImage logoImage;
    private static GameImage soundImage;
    private static GameImage[] splashImages;
    private static final String[] imagePaths = {"/standard/cmcc.png", "/standard/sp.png", "/standard/cp.png", "/standard/bg.png", "/standard/des0.png", "/standard/des1.png", "/standard/roll0.png", "/standard/roll1.png", "/standard/roll2.png"};
    private static int elapsed;
    private static int loadIndex;
    private static Player midiPlayer;
    private static boolean soundPending;
    private static int phaseStep;
    private static int phaseTimer;
    private static boolean blink = false;
    /**
     * Milliseconds left before each of the three columns settles. They start at 1500, 1000 and
     * 2000, so the last column, at index 2, ends the animation.
     */
    private static int[] columnDelays = new int[3];
    /**
     * Splash image index that each column settles on.
     */
    private static int[] columnImages = {2, 0, 1};
    private static int state = 0;
    private static long lastTime;
    private static long now;
    /**
     * Time since the previous update in milliseconds, capped at 100 so that a stall advances the
     * timers by no more than 100 ms.
     */
    private static long frameDelta;
    private static int exitState = 0;

    public static void pressConfirm() {
        confirmPressed = true;
    }

    public static void pressCancel() {
        cancelPressed = true;
    }

    /**
     * Band indexes for drawSoftKeys; see softKeyRows.
     */
    private static void setSoftKeys(int left, int right) {
        softKeyRows[0] = left;
        softKeyRows[1] = right;
    }

    private static void drawSoftKeys(Graphics2 g2, int sw, int sh) {
        if (softKeyImage != null) {
            // Clipping to the bottom 17 pixels shows one band. Drawing the image top at sh - row *
            // 17 puts band row there: row 2 places the top at sh - 34, so the band from 17 to 34
            // shows. Row 0 places the image below the clip, so nothing is drawn.
            g2.setClip(0, sh - 17, sw, 17);
            g2.drawImage(softKeyImage, 0, sh - softKeyRows[0] * 17, 20);
            g2.drawImage(softKeyImage, sw, sh - softKeyRows[1] * 17, 24);
            g2.setClip(0, 0, sw, sh);
        }
    }

    // Returns 1 when sound was accepted, 2 when declined, 3 once the splash has finished.
    public static int updateSplash() {
        now = System.currentTimeMillis();
        frameDelta = now - lastTime;
        if (frameDelta > 100L) {
            frameDelta = 100L;
        }
        // 0 means still running.
        int result = 0;
        switch (state) {
            case 0:
                splashImages = new GameImage[imagePaths.length];
                setSoftKeys(0, 0);
                try {
                    // Any failed load is printed, and the splash goes on with what did load.
                    softKeyImage = GameImage.load(TitleScreen.loadStream("/standard/soft.png"));
                    logoImage = GameImage.load(TitleScreen.loadStream("/standard/gamelogo.png"));
                    soundImage = GameImage.load(TitleScreen.loadStream("/standard/sound.png"));
                    GameImage.load(TitleScreen.loadStream("/standard/star.png"));
                    splashImages[0] = GameImage.load(TitleScreen.loadStream(imagePaths[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                phaseTimer = 0;
                phaseStep = 0;
                columnDelays[0] = 1500;
                columnDelays[1] = 1000;
                columnDelays[2] = 2000;
                loadIndex = 1;
                state = 1;
                break;
            case 1:
                // Time spent loading counts toward the 2-second minimum.
                elapsed += frameDelta;
                // One image loads per call, so the loop keeps drawing between loads.
                if (loadIndex < imagePaths.length) {
                    try {
                        splashImages[loadIndex] = GameImage.load(TitleScreen.loadStream(imagePaths[loadIndex]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ++loadIndex;
                    break;
                }
                // The player is built once, after all images are loaded; if that fails the splash
                // goes on without it. The break defers the timer check to the next call.
                if (loadIndex == imagePaths.length) {
                    try {
                        midiPlayer = Manager.createPlayer(TitleScreen.loadStream("/standard/sound.mid").stream, "audio/midi");
                        midiPlayer.realize();
                        midiPlayer.prefetch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ++loadIndex;
                    break;
                }
                if (elapsed >= 2000) {
                    loadIndex = 0;
                    elapsed = 0;
                    state = 2;
                    setSoftKeys(1, 2);
                }
                break;
            case 2:
                // Confirm is checked first, so if both keys came in the same call, sound is
                // accepted.
                if (confirmPressed) {
                    soundPending = true;
                    state = 3;
                    setSoftKeys(0, 0);
                    result = 1;
                    break;
                }
                if (cancelPressed) {
                    soundPending = false;
                    state = 3;
                    setSoftKeys(0, 0);
                    result = 2;
                }
                break;
            case 3:
                switch (phaseStep) {
                    case 0:
                        // Wait just over 100 ms before starting the music. elapsed counts calls
                        // here, and paintSplash slides the first images down 5 pixels per call.
                        phaseTimer += frameDelta;
                        ++elapsed;
                        if (phaseTimer > 100) {
                            if (soundPending) {
                                try {
                                    ((VolumeControl) midiPlayer.getControl("VolumeControl")).setLevel(38);
                                    midiPlayer.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                soundPending = false;
                            }
                            phaseStep = 1;
                        }
                        break;
                    case 1:
                        // Counts each column down; a value that drops to or below 0 is held at 0
                        // on the next call, so the check below only passes then.
                        for (int i = 0; i < 3; ++i) {
                            if (columnDelays[i] > 0) {
                                columnDelays[i] -= frameDelta;
                            } else {
                                columnDelays[i] = 0;
                            }
                        }
                        if (columnDelays[2] == 0) {
                            phaseStep = 2;
                        }
                        break;
                    case 2:
                        // elapsed carries on from its count of calls in step 0 and now adds
                        // milliseconds.
                        elapsed += frameDelta;
                        if (elapsed > 3000) {
                            // Everything the splash loaded is dropped and state goes back to 0
                            // before 3 is returned.
                            softKeyImage = null;
                            logoImage = null;
                            soundImage = null;
                            for (int i = 0; i < splashImages.length; ++i) {
                                splashImages[i] = null;
                            }
                            splashImages = null;
                            if (midiPlayer != null) {
                                midiPlayer.close();
                            }
                            midiPlayer = null;
                            state = 0;
                            System.gc();
                            result = 3;
                        }
                        break;
                }
                break;
        }
        // lastTime is updated on every call, so the next frameDelta is measured from this one.
        lastTime = now;
        clearKeys();
        return result;
    }

    public static void paintSplash(Graphics2 g2, int sw, int sh) {
        g2.setColor(0);
        // Layout uses fixed 360 by 640 coordinates, centred on x 180.
        g2.fillRect(0, 0, 360, 640);
        switch (state) {
            case 3:
                g2.drawImage(splashImages[3], 180, 320, 3);
                switch (phaseStep) {
                    case 0:
                        // Three images drop as elapsed grows.
                        g2.drawImage(splashImages[0], 128, 320 + elapsed * 5, 3);
                        g2.drawImage(splashImages[4], 180, 320 + elapsed * 5, 3);
                        g2.drawImage(splashImages[5], 232, 320 + elapsed * 5, 3);
                        drawSoftKeys(g2, 360, 640);
                        return;
                    case 1:
                    case 2:
                        // blink flips on every paint, so these images alternate from frame to
                        // frame.
                        blink = !blink;
                        for (int i = 0; i < 3; ++i) {
                            // A column shows alternating images 6 and 7 above 800 ms, image 8 on
                            // every other frame between 200 and 800, and its final image at 200 or
                            // less.
                            if (columnDelays[i] > 800) {
                                if (blink) {
                                    g2.drawImage(splashImages[6], 180 + 52 * (i - 1), 311, 3);
                                } else {
                                    g2.drawImage(splashImages[7], 180 + 52 * (i - 1), 311, 3);
                                }
                            } else if (columnDelays[i] <= 200) {
                                int offset;
                                // Bounce offset from delay / 50: 200 gives 8, 150 to 199 give 6,
                                // 100 to 149 give -2, 50 to 99 give 2 and 0 to 49 give 0.
                                if (columnDelays[i] / 50 == 2) {
                                    offset = -2;
                                    g2.drawImage(splashImages[columnImages[i]], 180 + 52 * (i - 1), offset + 313, 3);
                                } else {
                                    offset = columnDelays[i] / 50 << 1;
                                    g2.drawImage(splashImages[columnImages[i]], 180 + 52 * (i - 1), offset + 313, 3);
                                }
                            } else if (blink) {
                                g2.drawImage(splashImages[8], 180 + 52 * (i - 1), 311, 3);
                            }
                        }
                        drawSoftKeys(g2, 360, 640);
                        return;
                    // Each branch of state 3 returns, so it never falls into case 1.
                    default:
                        drawSoftKeys(g2, 360, 640);
                        return;
                }
            case 1:
                g2.drawImage(logoImage, 180, 310, 33);
                g2.drawImage(splashImages[0], 180, 320, 17);
                break;
            case 2:
                g2.drawImage(soundImage, 180, 623, 33);
                g2.drawImage(logoImage, 180, 310, 33);
                g2.drawImage(splashImages[0], 180, 320, 17);
                break;
        }
        drawSoftKeys(g2, 360, 640);
    }

    /**
     * Returns 1 while the exit screen is showing and 0 once either key is pressed, after releasing
     * its images.
     */
    public static int updateExit(boolean first) {
        switch (exitState) {
            case 0:
                try {
                    softKeyImage = GameImage.load(TitleScreen.loadStream("/standard/soft.png"));
                    lastImage = GameImage.load(TitleScreen.loadStream("/standard/last.png"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exitState = 1;
                // Soft-key bands 3 and 4 are the exit screen's keys.
                setSoftKeys(3, 4);
                break;
            case 1:
                if (confirmPressed) {
                    releaseExitImages();
                    return 0;
                }
                if (cancelPressed) {
                    releaseExitImages();
                    return 0;
                }
                break;
        }
        clearKeys();
        return 1;
    }

    public static void paintExit(Graphics2 g2, int sw, int sh) {
        g2.setColor(0);
        g2.fillRect(0, 0, 360, 640);
        if (lastImage != null) {
            g2.drawImage(lastImage, 180, 0, 17);
        }
        drawSoftKeys(g2, 360, 640);
        switch (exitState) {
            case 1:
                // Each '|' ends a line and an empty piece gives a blank line; this string yields
                // four lines, the third blank.
                String remaining = "更多精彩游戏|尽在游戏频道||wap.portal.example";
                g2.setFont(0);
                g2.setColor(16777215);
                int linesDrawn = 0;
                int centerX = 180;
                // The block starts three font heights above y 320, so the lines sit around the
                // middle.
                int startY = 320 - 3 * g2.getFontHeight();
                // The loop draws every piece before a separator, and the part left after the last
                // one is drawn below.
                while (remaining.indexOf("|") != -1) {
                    int split = remaining.indexOf("|");
                    String line;
                    if (split == 0) {
                        line = "";
                        remaining = remaining.substring(1);
                    } else {
                        line = remaining.substring(0, split);
                        remaining = remaining.substring(split + 1);
                    }
                    g2.drawString(line, centerX, startY + linesDrawn * g2.getFontHeight(), 17);
                    ++linesDrawn;
                }
                g2.drawString(remaining, centerX, startY + linesDrawn * g2.getFontHeight(), 17);
                break;
        }
    }

    public static String getMoreGamesUrl() {
        return "http://portal.example/gamecms/go/jpgd";
    }

    private static void releaseExitImages() {
        lastImage = null;
        softKeyImage = null;
    }

    private static void clearKeys() {
        confirmPressed = false;
        cancelPressed = false;
    }

}
