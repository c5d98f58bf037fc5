package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.ControlButtons;
import game.GameLoop;

/**
 * Drives the game loop frame by frame as unnamed.GameLoop does: keys are polled, the touch
 * regions update, game.GameLoop updates and draws on a 360x640 image.
 */
public final class Play {
    /**
     * Key codes handed to KeyInput.press and release; tests name keys only through these
     * constants.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
    private static GameLoop loop;
    private static Graphics2 painter;

    /** Starts the game as the framework does; a given screen then replaces the first one. */
    public static void start(Screen first) throws Exception {
        // Every frame draws onto this 360x640 off-screen image; nothing here reads it back.
        painter = Graphics2.create(Image.createImage(360, 640).getGraphics(), 360, 640);
        Graphics2.init();
        SoundManager.init();
        KeyInput.reset();
        // A fresh empty list drops touch regions left by an earlier test, so frames() and touch()
        // reach only regions this run creates.
        AppController.setUpdatables(new Vector());
        loop = new GameLoop(null);
        loop.start();
        if (first != null) {
            // as StandardMode.nextScene leaves the touch buttons
            ControlButtons.layoutButtons(false);
            // Writing currentState by reflection replaces the screen that loop.start() put in
            // place.
            state().set(loop, first);
        }
    }

    private static Field state() throws Exception {
        Field f = GameLoop.class.getDeclaredField("currentState");
        f.setAccessible(true);
        return f;
    }

    public static Screen screen() throws Exception {
        return (Screen) state().get(loop);
    }

    public static void frames(int n) throws Exception {
        // Stops early once no screen is current, so a run that ends the loop spends no further
        // frames.
        for (int i = 0; i < n && screen() != null; i++) {
            // Each frame keeps this order: keys, touch regions, sound, then the game's update and
            // draw.
            KeyInput.poll();
            Vector regions = AppController.getUpdatables();
            for (int j = 0; j < regions.size(); j++) {
                ((ClickRegion) regions.elementAt(j)).update();
            }
            SoundManager.tick();
            loop.update();
            loop.draw(painter);
        }
    }

    /**
     * The key is held for one frame and released for the next, so every press costs two frames.
     */
    public static void press(int key) throws Exception {
        KeyInput.press(key);
        frames(1);
        KeyInput.release(key);
        frames(1);
    }

    /**
     * Every region receives the same press and release point and decides for itself whether it was
     * hit.
     */
    public static void touch(int x, int y) throws Exception {
        Vector regions = AppController.getUpdatables();
        for (int j = 0; j < regions.size(); j++) {
            ((ClickRegion) regions.elementAt(j)).onPress(x, y);
        }
        frames(1);
        for (int j = 0; j < regions.size(); j++) {
            ((ClickRegion) regions.elementAt(j)).onRelease(x, y);
        }
        frames(1);
    }

    /** Starts at the opening, which loads the menu images, and goes on to the main menu. */
    public static void menu() throws Exception {
        start(new TransitionScreen(new SplashScreen()));
        until(SplashScreen.class, 12);
        frames(2);
        press(FIRE);
        until(MainMenu.class, 3);
    }

    /** Runs frames at the game loop's 30 ms pace until the screen is of the given class. */
    public static Screen untilTimed(Class type, long ms) throws Exception {
        // Real time passes here, so the loop's own clock advances between frames.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !type.isInstance(screen());) {
            frames(1);
            Thread.sleep(30);
        }
        // With max 0 this only checks the screen, throwing if the type never arrived in time.
        return until(type, 0);
    }

    /** Runs frames until the current screen is of the given class. */
    public static Screen until(Class type, int max) throws Exception {
        // With max 0 no frame runs and only the current screen is checked.
        for (int i = 0; i < max && !type.isInstance(screen()); i++) {
            frames(1);
        }
        if (!type.isInstance(screen())) {
            throw new AssertionError("expected " + type.getName() + " but was " + screen());
        }
        return screen();
    }
}
