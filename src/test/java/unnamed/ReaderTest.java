/*
 * Checks three readers of game data under the emulator runner: AnimationReader must fail with the
 * path in its message, TextBlock shows text step by step over '|'-separated lines, and GameData's
 * two wrapping functions keep a tag whole and break at '^' marks.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.EmulatorRunner;
import game.GameData;

@RunWith(EmulatorRunner.class)
public class ReaderTest {
    @Test
    public void aMissingOrForeignFileFailsLoudly() {
        // The first path names a file that is not there and the second a text script, not
        // animation data; each must throw a RuntimeException whose message contains that path.
        for (String path : new String[] {"/effect/none.dat", "/script/script_1.txt"}) {
            try {
                new AnimationReader().read(path, null);
                fail(path);
            } catch (RuntimeException e) {
                assertTrue(e.getMessage().indexOf(path) >= 0);
            }
        }
    }

    @Test
    public void typewriterTextShowsOneMoreCharacterPerStep() {
        TextBlock text = new TextBlock("ab|cd", 240);
        text.typeNext();
        text.typeNext();
        text.typeNext();
        assertEquals("ab", text.getVisibleText()[0]);
        assertEquals("c", text.getVisibleText()[1]);
        text.showAll();
        assertTrue(text.isComplete());
    }

    @Test
    public void aTagIsKeptOnceAndEachBreakMarkSplitsWhereItStands() {
        int threeChars = Graphics2.stringWidth(0, "xxx");
        // A tag such as <H> stays in the single line once, with no extra line made for it.
        assertEquals("a<H>b", GameData.wrapText("a<H>b", 240)[0]);
        assertEquals("a<H>b", GameData.wrapTextColumns("a<H>b", 240, 1)[0]);
        String[] lines = {"xx", "xx", "xx", "xx"};
        assertArrayEquals(lines, GameData.wrapText("xx^xx^xx^xx", threeChars));
        assertArrayEquals(lines, GameData.wrapTextColumns("xx^xx^xx^xx", threeChars, 1));
        // A '^' joins its neighbours with nothing between while they fit: "x" and "x" take two of
        // the three widths, adding "xx" would overflow, so only the second mark breaks.
        assertArrayEquals(new String[] {"xx", "xx"}, GameData.wrapText("x^x^xx", threeChars));
    }
}
