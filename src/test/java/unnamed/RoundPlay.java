package unnamed;

import java.lang.reflect.Field;
import java.util.Arrays;

import game.Game;

/** A player for the round: moves the cursor with the arrow keys and fires on joinable pairs. */
final class RoundPlay {
    static Object value(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static int field(Object o, String name) throws Exception {
        return ((Integer) value(o, name)).intValue();
    }

    static int state() throws Exception {
        Field f = GameFlow.class.getDeclaredField("state");
        f.setAccessible(true);
        // The current screen must be a GameFlow, or getInt throws.
        return f.getInt(Play.screen());
    }

    /** Runs frames until GameFlow is in the given state. */
    static void untilState(int state, int max) throws Exception {
        for (int i = 0; i < max && state() != state; i++) {
            Play.frames(1);
        }
        if (state() != state) {
            throw new AssertionError("state " + state() + ", expected " + state);
        }
    }

    static void moveTo(Cell cell) throws Exception {
        Progress grid = Game.grid();
        // Column first, then row, with at most 20 presses on each axis.
        for (int i = 0; i < 20 && field(grid, "cursorCol") != cell.getColumn(); i++) {
            Play.press(field(grid, "cursorCol") < cell.getColumn() ? Play.RIGHT : Play.LEFT);
        }
        for (int i = 0; i < 20 && field(grid, "cursorRow") != cell.getRow(); i++) {
            Play.press(field(grid, "cursorRow") < cell.getRow() ? Play.DOWN : Play.UP);
        }
        // The state in the message shows where input was not being taken.
        if (field(grid, "cursorCol") != cell.getColumn() || field(grid, "cursorRow") != cell.getRow()) {
            throw new AssertionError("cursor does not move in state " + state());
        }
    }

    /** Stops the enemy after the deal, for tests of the player's side alone. */
    static void holdEnemy() throws Exception {
        // The 90 frames let the deal finish before the enemy is stopped.
        Play.frames(90);
        Game.opponent().setInteractive(false);
    }

    /** A joinable pair, the enemy's target first; null if none. */
    static Cell[] pair() {
        // Pairs come as a flat array: each pair is at i and i + 1.
        Cell[] pairs = Game.grid().joinablePairs();
        Board enemy = Game.opponent();
        Cell goal = Game.grid().cellAt(enemy.getCursorCol(), enemy.getCursorRow());
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i] == goal || pairs[i + 1] == goal) {
                return new Cell[] {pairs[i], pairs[i + 1]};
            }
        }
        // If no pair holds the enemy's target, the first pair is used.
        return pairs.length == 0 ? null : new Cell[] {pairs[0], pairs[1]};
    }

    static Cell anyTile() {
        for (int c = 1; c <= 8; c++) {
            for (int r = 1; r <= 6; r++) {
                // A type of 0 or more is a tile; a negative type is an empty cell.
                if (Game.grid().cellAt(c, r).getType() >= 0) {
                    return Game.grid().cellAt(c, r);
                }
            }
        }
        return null;
    }

    static void match(Cell[] pair) throws Exception {
        select(pair);
        Play.press(Play.FIRE);
    }

    // Selects the first tile and puts the cursor on the second.
    private static void select(Cell[] pair) throws Exception {
        moveTo(pair[0]);
        Play.press(Play.FIRE);
        moveTo(pair[1]);
    }

    /** Plays state 1 until the round leaves it, matching whatever can be matched. */
    static void playOut(int maxFrames) throws Exception {
        int idle = 0;
        // Play continues through states 1, 11, 12 and 15; any other state ends the loop.
        for (int i = 0; i < maxFrames && (state() == 1 || state() == 11 || state() == 12 || state() == 15); i++) {
            // No move is made while the countdown runs.
            boolean playing = state() == 1 && !((GameFlow) Play.screen()).scene.isCountdownActive();
            Cell[] pair = playing ? pair() : null;
            if (pair != null) {
                idle = 0;
                select(pair);
                if (!Arrays.equals(pair, pair())) {
                    // The enemy took aim meanwhile at a tile of another pair, whose partner may be
                    // this pair's second tile: Fire on the first drops the selection and that pair
                    // goes next.
                    moveTo(pair[0]);
                }
                Play.press(Play.FIRE);
            } else if (playing && Game.opponent().getNextCount() == 0 && !Game.grid().isBusy() && anyTile() != null && ++idle > 60) {
                // No joinable pair and no throw to come: the way out is item 2 on any tile.
                idle = 0;
                // Energy is set to 60 so the item's use does not depend on what the round has
                // earned.
                Game.stats().setEnergy(60);
                // SOFT1 opens the items, and two RIGHT presses move from the first entry to item
                // 2.
                Play.press(Play.SOFT1);
                Play.press(Play.RIGHT);
                Play.press(Play.RIGHT);
                Play.press(Play.FIRE);
                moveTo(anyTile());
                Play.press(Play.FIRE);
            } else {
                Play.frames(1);
            }
        }
    }
}
