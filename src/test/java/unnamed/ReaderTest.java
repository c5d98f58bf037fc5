package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.EmulatorRunner;

@RunWith(EmulatorRunner.class)
public class ReaderTest {
    @Test
    public void datFilesGiveTheObjectsAndActionsTheCodeUses() {
        AnimationReader reader = new AnimationReader();
        reader.read("/effect/words.dat", null);
        assertEquals(1, reader.rivalAnimation.length);
        assertEquals(14, ((Object[]) reader.rivalAnimation[0][1]).length);
        reader.read("/effect/unlock.dat", null);
        assertEquals(8, reader.rivalAnimation.length);
        AnimatedSprite sprite = new AnimatedSprite(5, 0, new Animation(reader), 0, 0);
        for (int i = 0; i < 2; i++) {
            sprite.advance();
        }
        sprite.advance();
        assertTrue(sprite.isFinished());
    }

    @Test
    public void aMissingOrForeignFileFailsLoudly() {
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
    public void fontMapsItsCharsetAndSkipsOthers() throws Exception {
        BitmapFont font = new BitmapFont("/menuUI/font.bmf", null);
        assertEquals(0, font.glyphIndex('0'));
        assertEquals(11, font.glyphIndex('-'));
        assertEquals(26, font.glyphIndex('\u5408'));
        assertEquals(-1, font.glyphIndex('x'));
        assertEquals(20, font.lineHeight);
    }

    @Test
    public void scriptsSkipEmptyLines() {
        String[] script = ScriptLoader.loadScript(3);
        assertEquals("A5", script[0]);
        assertEquals("L1", script[script.length - 1]);
        for (int i = 0; i < script.length; i++) {
            assertTrue(script[i].length() > 0);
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
}
