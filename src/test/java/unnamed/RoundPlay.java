package unnamed;

import java.lang.reflect.Field;

import game.Game;

/** A player for the round: moves the cursor with the arrow keys and fires on joinable pairs. */
final class RoundPlay {
    static int field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    static int state() throws Exception {
        Field f = GameFlow.class.getDeclaredField("state");
        f.setAccessible(true);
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
        Progress grid = Game.player();
        while (field(grid, "cursorCol") < cell.getColumn()) Play.press(Play.RIGHT);
        while (field(grid, "cursorCol") > cell.getColumn()) Play.press(Play.LEFT);
        while (field(grid, "cursorRow") < cell.getRow()) Play.press(Play.DOWN);
        while (field(grid, "cursorRow") > cell.getRow()) Play.press(Play.UP);
    }

    /** A joinable pair, the enemy's target first; null if none. */
    static Cell[] pair() {
        Progress grid = Game.player();
        Board enemy = Game.opponent();
        Cell goal = grid.cellAt(enemy.getCursorCol(), enemy.getCursorRow());
        Cell[] found = null;
        for (int c = 1; c <= 8; c++) {
            for (int r = 1; r <= 6; r++) {
                for (int c2 = 1; c2 <= 8; c2++) {
                    for (int r2 = 1; r2 <= 6; r2++) {
                        Cell a = grid.cellAt(c, r), b = grid.cellAt(c2, r2);
                        if (a != b && a.getType() >= 0 && a.getType() == b.getType() && grid.findPath(a, b) != null) {
                            if (a == goal || b == goal) {
                                return new Cell[] {a, b};
                            }
                            if (found == null) {
                                found = new Cell[] {a, b};
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    static void match(Cell[] pair) throws Exception {
        moveTo(pair[0]);
        Play.press(Play.FIRE);
        moveTo(pair[1]);
        Play.press(Play.FIRE);
    }

    /** Plays state 1 until the round leaves it, matching whatever can be matched. */
    static void playOut(int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames && (state() == 1 || state() == 15); i++) {
            Cell[] pair = state() == 1 && !((GameFlow) Play.screen()).scene.isCountdownActive() ? pair() : null;
            if (pair != null) {
                match(pair);
            } else {
                Play.frames(1);
            }
        }
    }
}
