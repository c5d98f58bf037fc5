/*
 * Tests items two ways: directly, by listing the cells an item would remove on the tutorial board,
 * and in a running free-mode round driven by key presses, where the round state, energy and tile
 * count are checked. startFree brings each round test to state 1 before any keys are pressed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.EmulatorRunner;
import game.Game;
import game.GameData;
import game.SaveData;

@RunWith(EmulatorRunner.class)
public class ItemTest {
    // The tutorial's board (LevelScene.initLevel): type, column, row.
    private static final int[][] TUTORIAL = {{7, 2, 1}, {6, 6, 1}, {1, 7, 1}, {0, 8, 1}, {8, 1, 2}, {9, 2, 2}, {6, 3, 2}, {8, 4, 2}, {8, 5, 2}, {5, 6, 2}, {7, 7, 2}, {8, 8, 2}, {2, 1, 3}, {8, 2, 3}, {5, 3, 3}, {2, 4, 3}, {7, 6, 3}, {5, 7, 3}, {1, 8, 3}, {4, 3, 4}, {8, 4, 4}, {9, 5, 4}, {6, 7, 4}, {0, 1, 5}, {1, 2, 5}, {6, 3, 5}, {4, 5, 5}, {0, 6, 5}, {1, 7, 5}, {4, 8, 5}, {7, 2, 6}, {5, 3, 6}, {0, 6, 6}};

    /**
     * Builds the tutorial board, arms the item and returns the cells it would remove when aimed at
     * (col, row), written as "col,row" separated by spaces, or an empty string for none.
     */
    private static String removed(int item, int col, int row) {
        Progress grid = new Progress(8, 6);
        for (int i = 0; i < TUTORIAL.length; i++) {
            grid.cellAt(TUTORIAL[i][1], TUTORIAL[i][2]).setType(TUTORIAL[i][0]);
        }
        grid.useItem(item);
        Cell[] cells = grid.itemTiles(grid.cellAt(col, row));
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < cells.length; i++) {
            s.append(cells[i].getColumn()).append(',').append(cells[i].getRow()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void itemsRemoveTheTutorialsSets() {
        // The expected cells come in same-type pairs: 6,2 and 7,3 are both 5s, 6,3 and 7,2 both
        // 7s, and 7,1 and 8,3 both 1s.
        assertEquals("6,2 7,3 6,3 7,2 7,1 8,3", removed(1, 6, 1));
        // 2,2 holds a 9, and 5,4 is the board's other 9.
        assertEquals("2,2 5,4", removed(2, 2, 2));
        // All four cells are 8s, four of the board's six.
        assertEquals("1,2 2,3 4,2 4,4", removed(3, 1, 2));
        // Of the three 4s on the line the last is kept, as in the tutorial's fifth demonstration.
        assertEquals("1,5 6,5 2,5 7,5 3,2 3,5 3,3 3,6 3,4 5,5", removed(4, 3, 5));
        // 1,1 has no tutorial tile, so nothing is removed.
        assertEquals("", removed(2, 1, 1));
        // Only two 9s: item 3 takes an even number of them.
        assertEquals("2,2 5,4", removed(3, 2, 2));
    }

    /**
     * Marks the tutorial seen and saves, opens the menu, starts a free round at difficulty 1,
     * waits for round state 1 and holds the enemy.
     */
    private static void startFree() throws Exception {
        GameData.tutorialSeen = true;
        SaveData.save();
        Play.menu();
        GameData.freeDifficulty = 1;
        Play.start(new TransitionScreen(new LevelResultScreen()));
        Play.until(LevelResultScreen.class, 20);
        RoundPlay.untilState(1, 200);
        RoundPlay.holdEnemy();
    }

    @Test
    public void anItemIsRefusedWithoutMomentumAndBackLeavesTargeting() throws Exception {
        startFree();
        // With no energy, SOFT1 still opens item choice (state 9), but FIRE there is refused and
        // the state stays 9.
        Game.stats().setEnergy(0);
        Play.press(Play.SOFT1);
        assertEquals(9, RoundPlay.state());
        Play.press(Play.FIRE);
        assertEquals(9, RoundPlay.state());
        // With 60 energy, two RIGHTs and FIRE enter targeting (state 10), and SOFT2 goes back to
        // state 9.
        Game.stats().setEnergy(60);
        Play.press(Play.RIGHT);
        Play.press(Play.RIGHT);
        Play.press(Play.FIRE);
        assertEquals(10, RoundPlay.state());
        Play.press(Play.SOFT2);
        assertEquals(9, RoundPlay.state());
        Play.press(Play.RIGHT);
        Play.press(Play.RIGHT);
        Play.press(Play.FIRE);
        // Aiming at one tile of a joinable pair and pressing FIRE moves to state 11 with energy
        // reading 10 on a 100 scale; back in state 1, the pair is gone and the tile is empty.
        Cell tile = RoundPlay.pair()[0];
        int kind = tile.getType();
        int before = Game.grid().tileCount();
        RoundPlay.moveTo(tile);
        Play.press(Play.FIRE);
        assertEquals(11, RoundPlay.state());
        assertEquals(10, Game.stats().scaleEnergy(100));
        RoundPlay.untilState(1, 100);
        assertEquals(before - 2, Game.grid().tileCount());
        assertEquals(-1, tile.getType());
        assertTrue(kind >= 0);
    }

    @Test
    public void theHintMarksAJoinablePair() throws Exception {
        startFree();
        // Ten energy is enough for the first item, which sets the private hint cells; they are
        // read by reflection and must match in type, be joinable and leave the energy at 0.
        Game.stats().setEnergy(10);
        Play.press(Play.SOFT1);
        Play.press(Play.FIRE);
        RoundPlay.untilState(1, 100);
        Field a = Progress.class.getDeclaredField("hintA"), b = Progress.class.getDeclaredField("hintB");
        a.setAccessible(true);
        b.setAccessible(true);
        Cell hintA = (Cell) a.get(Game.grid()), hintB = (Cell) b.get(Game.grid());
        assertEquals(hintA.getType(), hintB.getType());
        assertTrue(Game.grid().findPath(hintA, hintB) != null);
        assertEquals(0, Game.stats().scaleEnergy(100));
    }
}
