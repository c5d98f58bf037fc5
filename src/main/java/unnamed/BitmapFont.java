/*
 * Loads a bitmap font from a binary stream and draws its glyphs from one embedded sheet image. The
 * private constructor reads, in order: the first and last character codes, the charset string, the
 * vertical bounds, the glyph count, one packed source rectangle per glyph, the per-glyph x
 * offsets, y offsets and advances, a zero separator byte, and finally the sheet's image bytes.
 * glyphIndex maps a character to a glyph through a lookup table or the charset, and drawGlyph uses
 * that index to cut the glyph from the sheet. The two static methods are standalone range and
 * hit-test helpers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class BitmapFont {

    private int firstChar;
    private int lastChar;
    private String charset;
    private int minOffset;
    private int maxOffset;
    /**
     * Distance from the lowest to the highest offset; drawFontText uses it for vertical anchoring.
     */
    int lineHeight;
    private int glyphCount;
    private int[] glyphSourceCodes;
    private byte[] glyphOffsetX;
    private byte[] glyphOffsetY;
    /**
     * Horizontal step for each glyph in device pixels, read directly by drawFontText.
     */
    byte[] glyphAdvance;
    private GameImage glyphSheet;
    /**
     * Glyph index, or -1, for each code counting up from firstChar; codes beyond the table fall
     * back to a charset search.
     */
    private int[] charIndexTable;
    /**
     * Scratch buffer for sheet bytes, shared by every font and only ever grown.
     */
    private static byte[] sharedBuffer;
    private static DataInputStream resourceStream;

    public BitmapFont() {
    }

    public BitmapFont(String resourcePath, String charSet) throws IOException {
        // The stream is stored in the static field inside the this(...) call, because nothing may
        // run before that call, and it is closed here once the private constructor has read
        // everything.
        this(resourceStream = new DataInputStream(TitleScreen.loadStream(resourcePath).stream), charSet);
        resourceStream.close();
        resourceStream = null;
    }

    private BitmapFont(DataInput input, String charSet) throws IOException {
        int code;
        int size;

        firstChar = input.readUnsignedShort();
        lastChar = input.readUnsignedShort();
        charset = input.readUTF();
        // The table covers lastChar - firstChar codes, capped at 128; with codes 32 and 127 it has
        // 95 entries, for 32 through 126.
        size = lastChar - firstChar;
        if (size > 128) {
            size = 128;
        }
        charIndexTable = new int[size];
        int index = 0;
        code = firstChar;
        while (index < size) {
            // Stores -1 when the charset lacks the character.
            charIndexTable[index] = charset.indexOf((char)code);
            index++;
            code++;
        }
        minOffset = input.readByte();
        maxOffset = input.readByte();
        lineHeight = maxOffset - minOffset;
        glyphCount = input.readUnsignedShort();
        glyphSourceCodes = new int[glyphCount];
        for (int glyph = 0; glyph < glyphCount; glyph++) {
            glyphSourceCodes[glyph] = input.readInt();
        }
        glyphOffsetX = new byte[glyphCount];
        input.readFully(glyphOffsetX);
        glyphOffsetY = new byte[glyphCount];
        input.readFully(glyphOffsetY);
        glyphAdvance = new byte[glyphCount];
        input.readFully(glyphAdvance);
        // The byte between the glyph tables and the image data must be 0, otherwise the data is
        // rejected.
        if (input.readByte() != 0) {
            throw new IllegalArgumentException();
        }
        size = input.readUnsignedShort();
        if (sharedBuffer == null || sharedBuffer.length < size) {
            // Allocates at least 2500 bytes, so small sheets keep reusing one buffer; a 4000-byte
            // sheet gets exactly 4000.
            sharedBuffer = new byte[size <= 2500 ? 2500 : size];
        }
        input.readFully(sharedBuffer, 0, size);
        glyphSheet = GameImage.createImage(new ByteArrayInputStream(sharedBuffer));
    }

    public final int glyphIndex(char ch) {
        int i = ch - firstChar;
        if (i >= 0 && i < charIndexTable.length) {
            return charIndexTable[i];
        }
        // Characters outside the table are found by searching the charset, which yields -1 when
        // the character is absent.
        return charset.lastIndexOf(ch);
    }

    public final void drawGlyph(Graphics2 graphics, int glyph, int x, int y) {
        int i;
        // Source rectangle packed as x (9 bits), y (9 bits), width (7 bits), height (7 bits)
        i = glyphSourceCodes[glyph];

        graphics.setColor(0x000000);
        // Example: x 10, y 20, width 8, height 12 packs as 10 | 20<<9 | 8<<18 | 12<<25. The glyph
        // is drawn in black with transform 0, at its offsets added to x and y.
        graphics.drawImage(glyphSheet,
                i & 0x1FF,
                i >> 9 & 0x1FF,
                i >> 18 & 0x7F,
                i >> 25 & 0x7F,
                0,
                x + glyphOffsetX[glyph],
                y + glyphOffsetY[glyph],
                20
        );
    }

    /**
     * Keeps value within 0 to 100: -5 gives 0, 150 gives 100, and 42 stays 42.
     */
    public static int clampPercent(int value, int min, int max) {
        if (value < 0) {
            value = 0;
        }
        if (value > 100) {
            value = 100;
        }
        return value;
    }

    /**
     * Uses strict comparisons, so edges count as outside: for rx 10 and rw 20, px 10 and px 30
     * fail while px 11 passes.
     */
    public static boolean containsPoint(int px, int py, int rx, int ry, int rw, int rh) {
        if (px > rx && py > ry && px < rx + rw && py < ry + rh) {
            return true;
        }
        return false;
    }
}
