/*
 * Drives the game as a GameState. initGame sets up buttons, line height, saved data and sound,
 * then starts the first Screen. On each update, the loop either waits for confirm while paused, or
 * advances tickCount and asks the current Screen to update, switching to its nextScene when that
 * returns true. A null next scene ends the game: progress is saved, finished is set, and a URL is
 * either opened or flagged depending on GameData.openPortal.
 */
package game;

import unnamed.AppController;
import unnamed.Graphics2;
import unnamed.ImageCache;
import unnamed.Screen;
import unnamed.ScreenRenderer;
import unnamed.Settings;
import unnamed.Sounds;

import com.calvotor.mobile.framework.GameState;

import unnamed.StandardMode;
import unnamed.SplashScreen2;

public final class GameLoop implements GameState, Runnable {
    private Screen currentState;
    private boolean finished;

    private void initGame() {
        // Buttons must be set up first, because pressedConfirm and drawButtons dereference their
        // regions on the first update and draw.
        ControlButtons.initButtons();
        GameData.resetLineHeight();
        SaveData.load();
        Sounds.reset();
        currentState = new StandardMode();
    }

    private void updateGame() {
        if (GameData.paused) {
            if (ControlButtons.pressedConfirm()) {
                GameData.paused = false;
                Sounds.resumeIfAllowed();
                Settings.resume();
            }
            return;
        }

        GameData.tickCount++;
        if (currentState.update()) {
            currentState = currentState.nextScene();
            if (currentState == null) {
                SaveData.save();
                finished = true;
                if (GameData.openPortal) {
                    AppController.openUrl(SplashScreen2.getMoreGamesUrl(), true);
                } else {
                    AppController.flagUrlRequest();
                }
            }
        }
    }

    public GameLoop(GameMIDlet gameMIDlet) {
        GameData.tickCount = 0;
    }

    public final void run() {
        initGame();
        while (!finished) {
            updateGame();
        }
    }

    public final void start() {
        initGame();
    }

    public final void update() {
        updateGame();
    }

    public final void pause() {
        // The guard keeps repeated pause calls from pausing Settings again or toggling the music
        // back on.
        if (!GameData.paused) {
            GameData.paused = true;
            Settings.pause();
            Sounds.toggleMusic();
        }
    }

    public final void draw(Graphics2 g) {
        g.setColor(16777215);
        g.fillRect(0, 0, 360, 640);
        g.setFont(0);

        if (GameData.paused) {
            g.setColor(0);
            g.fillRect(0, 0, 360, 640);
            // The prompt blinks, showing for 400 ms and then hiding for the next 400 ms.
            if (System.currentTimeMillis() / 400L % 2L == 0L) {
                ScreenRenderer.drawColoredText(g, 16777215, "-按确认键返回-", 120, 160, 3);
            }
            g.drawImage(ImageCache.getFlashImage(6), 0, 480, 36);
            ControlButtons.drawButtons(g);
        } else if (currentState != null) {
            currentState.render(g);
        }

        g.setColor(255);
        // Screens are told apart by their toString text; the two named ones get no button overlay
        // here.
        if (currentState != null
                && !currentState.toString().equals("Standard")
                && !currentState.toString().equals("MoreGame")) {
            ControlButtons.drawButtons(g);
        }
    }
}
