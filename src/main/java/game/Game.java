package game;

import unnamed.BaseScreen;
import unnamed.Board;
import unnamed.Effects;
import unnamed.GameFlow;
import unnamed.PlayerState;
import unnamed.Progress;

/**
 * The parts of the running round, registered as they are built: the play screen's flow, the
 * scene, the player's state, the grid, the enemy and the path animations.
 */
public final class Game {
    /**
     * Each slot holds the latest registration, so building a new round replaces the previous one.
     * Every getter returns null until its part is registered.
     */
    private static GameFlow flow;
    private static BaseScreen scene;
    private static PlayerState player;
    private static Progress grid;
    private static Board board;
    private static Effects effects;

    public static void attach(GameFlow f) {
        flow = f;
    }

    public static void register(BaseScreen s) {
        scene = s;
    }

    public static void register(PlayerState p) {
        player = p;
    }

    public static void register(Progress p) {
        grid = p;
    }

    public static void register(Board b) {
        board = b;
    }

    public static void register(Effects e) {
        effects = e;
    }

    public static GameFlow flow() {
        return flow;
    }

    public static PlayerState stats() {
        return player;
    }

    public static Board opponent() {
        return board;
    }

    public static Progress grid() {
        return grid;
    }

    public static BaseScreen scene() {
        return scene;
    }

    /**
     * Returns what register(Effects) stored.
     */
    public static Effects getPathAnimator() {
        return effects;
    }
}
