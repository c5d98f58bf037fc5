/*
 * Tests the 8 by 6 board: path search with up to two bends, a path leaving the grid through the
 * empty border ring, enclosed tiles, layout from row masks in same-type pairs, and the round
 * clock. Cells are addressed from 1 to 8 and 1 to 6, with row 0 and column 0 as border. A path
 * comes back as flat x,y pairs from start to end.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.EmulatorRunner;

@RunWith(EmulatorRunner.class)
public class GridTest {
    /**
     * Each entry is {column, row, type}, and the board sits at screen offset 20, 113.
     */
    private static Progress grid(int[][] tiles) {
        Progress grid = new Progress(8, 6);
        grid.setPosition(20, 113);
        for (int i = 0; i < tiles.length; i++) {
            grid.cellAt(tiles[i][0], tiles[i][1]).setType(tiles[i][2]);
        }
        return grid;
    }

    private static int turns(Progress grid, int c1, int r1, int c2, int r2) {
        int[] path = grid.findPath(grid.cellAt(c1, r1), grid.cellAt(c2, r2));
        // A path of n points has n - 2 bends, so a straight line gives 0; -1 means no path.
        return path == null ? -1 : path.length / 2 - 2;
    }

    @Test
    public void pathsOfOneTwoAndThreeLines() {
        Progress g = grid(new int[][] {{2, 2, 1}, {6, 2, 1}, {4, 4, 1}});
        assertEquals(0, turns(g, 2, 2, 6, 2));
        assertEquals(1, turns(g, 6, 2, 4, 4));
        // The three points are the start, one corner and the end. x drops 50 over two columns and
        // y grows 52 over two rows, so cell centres are 25 px apart across and 26 px down.
        assertArrayEquals(new int[] {157, 152, 157, 204, 107, 204}, g.findPath(g.cellAt(6, 2), g.cellAt(4, 4)));
        // Blocked corners at (2,4) and (4,2): the path goes round through column 3.
        g.cellAt(2, 4).setType(7);
        g.cellAt(4, 2).setType(7);
        assertEquals(2, turns(g, 2, 2, 4, 4));
    }

    @Test
    public void theBorderRingCountsAsEmpty() {
        // Type 3 tiles at columns 1 and 8 of row 1 have type 9 tiles between them, so the only way
        // joins them through row 0 above the grid.
        Progress g = grid(new int[][] {{1, 1, 3}, {8, 1, 3}, {2, 1, 9}, {5, 1, 9}});
        assertEquals(2, turns(g, 1, 1, 8, 1));
        int[] path = g.findPath(g.cellAt(1, 1), g.cellAt(8, 1));
        // path[3] is the y of the first corner, which must lie on border row 0.
        assertEquals(g.cellAt(1, 0).getCenterY(), path[3]);
    }

    @Test
    public void enclosedTilesAreNotJoined() {
        // All 48 cells are filled as a checkerboard of types 2 and 4, so no inner tile has an
        // empty side.
        int[][] tiles = new int[48][];
        for (int c = 1, i = 0; c <= 8; c++) {
            for (int r = 1; r <= 6; r++, i++) {
                tiles[i] = new int[] {c, r, (c + r) % 2 == 0 ? 2 : 4};
            }
        }
        Progress g = grid(tiles);
        assertNull(g.findPath(g.cellAt(3, 3), g.cellAt(5, 5)));
        // Both ends are type 2 on column 1 and join through border column 0.
        assertTrue(g.findPath(g.cellAt(1, 1), g.cellAt(1, 3)) != null);
    }

    @Test
    public void layoutDealsTheMaskedCellsInPairs() {
        Progress g = grid(new int[0][]);
        // One mask byte per row; the six set bits give the six tiles counted below, and the checks
        // on (1,1), (8,1) and (2,6) show that the high bit is column 1.
        g.loadFlags(new byte[] {(byte) 0x81, 0, 0x18, 0, 0, (byte) 0xC0});
        assertEquals(6, g.tileCount());
        assertTrue(g.cellAt(1, 1).getType() >= 0 && g.cellAt(8, 1).getType() >= 0 && g.cellAt(2, 6).getType() >= 0);
        // Each type's count must be even, so every dealt tile has a partner.
        int[] counts = g.countTypes(Board.KINDS);
        for (int t = 0; t < counts.length; t++) {
            assertEquals(0, counts[t] % 2);
        }
    }

    @Test
    public void theClockCountsOnlyWhileRunning() throws Exception {
        Settings.reset();
        Settings.setLimit(90);
        Settings.resume();
        // 15 ticks of at most 100 ms each while running, then as many while paused
        for (int i = 0; i < 30; i++) {
            if (i == 15) {
                Settings.pause();
            }
            Thread.sleep(100);
            Settings.tick();
        }
        // At most 1500 ms counted, which is 1 whole second, so 89 of the 90 seconds remain, shown
        // as "1:29".
        assertEquals(1, Settings.getElapsedSeconds());
        assertEquals("1:29", Settings.remainingText());
    }
}
