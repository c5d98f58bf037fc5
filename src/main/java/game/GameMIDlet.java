/*
 * Entry MIDlet that supplies a GameLoop, created along with the instance, as its entry state; it
 * treats every device-suspend check as true and paints the suspend screen with
 * ScreenRenderer.fillScreenRegion.
 */
package game;

import com.calvotor.mobile.framework.GameState;
import com.calvotor.mobile.framework.MFMain;

import unnamed.Graphics2;
import unnamed.ScreenRenderer;

public class GameMIDlet extends MFMain {
    private GameLoop entryState = new GameLoop(this);

    public GameState getEntryGameState() {
        return entryState;
    }

    public boolean logicDeviceSuspend() {
        return true;
    }

    public void drawDeviceSuspend(Graphics2 g) {
        ScreenRenderer.fillScreenRegion(g, 0, 240, 320, 0, 0);
    }
}
