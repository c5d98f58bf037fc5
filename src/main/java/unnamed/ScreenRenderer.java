/*
 * Draws text, images, digit strips and panels for a fixed 240x320 logical layout, turning each
 * logical coordinate into device pixels by multiplying by 3 and dividing by 2. Most helpers set a
 * colour, draw through drawScaledText, drawImageRegion or Graphics2 directly, then set the colour
 * back to 0 so later callers start from black. Line spacing for the text helpers comes from
 * GameData.lineHeight, read at call time. Image cell widths are in device pixels, so helpers that
 * step along a strip convert each cell width back to logical units with the inverse ratio 2/3
 * before adding it to the logical x.
 */
package unnamed;

import game.GameData;

public final class ScreenRenderer {

    // Scale factors from the 240x320 layout to the actual screen
    private static int scaleNumX = 3;
    /**
     * With 3/2, a logical x of 120 lands at device x 180, and 240 lands at 360.
     */
    private static int scaleDenX = 2;
    private static int scaleNumY = 3;
    private static int scaleDenY = 2;

    public static void clearScreen(Graphics2 g, int color) {
        // Covers the whole logical area in colour 0, which is 360x480 device pixels at the 3/2
        // scale.
        fillRectangle(g, 0, 0, 0, 240, 320);
    }

    /**
     * Only the position is scaled; the string is drawn at the font's own size.
     */
    private static void drawScaledText(Graphics2 g, String str, int x, int y, int anchor) {
        g.drawString(str, x * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, anchor);
    }

    /**
     * Uses font 0 and the given colour, then restores colour 0; the position is scaled but the
     * text size is not.
     */
    public static void drawColoredText(Graphics2 g, int color, String str, int x, int y, int anchor) {
        g.setFont(0);
        g.setColor(color);
        if ((anchor & 2) == 2) {
            anchor &= ~2;
            anchor |= 2;
        }
        g.drawString(str, x * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, anchor);
        g.setColor(0);
    }

    /**
     * Lines are spaced lineHeight - 6 logical pixels apart, so the spacing depends on
     * GameData.lineHeight when the method is called.
     */
    public static void drawTextLines(Graphics2 g, int color, String[] texts, int x, int y, int anchor) {
        g.setFont(0);
        g.setColor(color);
        if ((anchor & 2) == 2) {
            anchor &= ~2;
            anchor |= 2;
        }
        for (int i = 0; i < texts.length; i++) {
            drawScaledText(g, texts[i], x, y + (GameData.lineHeight - 6) * i, anchor);
        }
        g.setColor(0);
    }

    /**
     * Rows start at logical y 144 and step by GameData.lineHeight. An item prefixed r is drawn
     * red. One prefixed f alternates between gold and white and shows only its first flashIndex
     * characters after the prefix. All other items are white, and a prefix is never drawn.
     */
    public static void drawMenuItems(Graphics2 g, int color, String[] items, int x, int y, int anchor, int flashIndex) {
        g.setFont(0);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < items.length; i++) {
            int textY = 144 + GameData.lineHeight * i;
            String item = items[i];
            if (item.startsWith("r")) {
                drawShadowedText(g, item.substring(1), 0xFF0000, 120, textY, 3);
                continue;
            }
            if (item.startsWith("f")) {
                // The start x comes from the width of the whole text, so partly revealed text
                // grows from a fixed left edge; with "fSTART" and flashIndex 3, only "STA" is
                // shown.
                int flashX = 120 - g.stringWidth(item.substring(1)) / 2;
                // currentTimeMillis / 500 changes parity every half second, giving a one-second
                // cycle of gold then white.
                if ((System.currentTimeMillis() / 500L) % 2L == 0L) {
                    drawShadowedText(g, item.substring(1, Math.min(flashIndex + 1, item.length())), 0xF6C722, flashX, textY, 6);
                } else {
                    drawShadowedText(g, item.substring(1, Math.min(flashIndex + 1, item.length())), 0xFFFFFF, flashX, textY, 6);
                }
                continue;
            }
            drawShadowedText(g, item, 0xFFFFFF, 120, textY, 3);
        }
        g.setColor(0);
    }

    /**
     * Same prefix rules as drawMenuItems, but rows start at y, and the flashing item is always
     * shown whole, at x 120 with anchor 3.
     */
    public static void drawSelectableItems(Graphics2 g, int color, String[] items, int x, int y, int anchor) {
        g.setFont(0);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < items.length; i++) {
            int itemY = y + GameData.lineHeight * i;
            String item = items[i];
            if (item.startsWith("r")) {
                drawShadowedText(g, item.substring(1), 0xFF0000, 120, itemY, 3);
                continue;
            }
            if (item.startsWith("f")) {
                if (System.currentTimeMillis() / 500L % 2L == 0L) {
                    drawShadowedText(g, item.substring(1), 0xF6C722, 120, itemY, 3);
                } else {
                    drawShadowedText(g, item.substring(1), 0xFFFFFF, 120, itemY, 3);
                }
                continue;
            }
            drawShadowedText(g, item, 0xFFFFFF, 120, itemY, 3);
        }
        g.setColor(0);
    }

    /**
     * The grey copy, one logical unit down and to the right, is drawn first so the coloured text
     * covers it and only its edge shows as a shadow.
     */
    private static void drawShadowedText(Graphics2 g, String text, int color, int x, int y, int anchor) {
        g.setFont(0);
        g.setColor(0xB0B0B0);
        drawScaledText(g, text, x + 1, y + 1, anchor);
        g.setColor(color);
        drawScaledText(g, text, x, y, anchor);
    }

    /**
     * Each line sits at x 40 and at y 240 plus lineHeight times its index. Eight white copies,
     * each shifted one unit in a different direction, form an outline, and the black text is drawn
     * last so it lies on top.
     */
    public static void drawOutlinedLines(Graphics2 g, int textColor, int edgeColor, String[] texts, int x, int y, int anchor) {
        g.setFont(0);
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            int textY = 240 + GameData.lineHeight * i;
            int textAnchor = 6;
            int textX = 40;
            int outlineColor = 0xFFFFFF;
            int fillColor = 0;
            g.setFont(0);
            g.setColor(outlineColor);
            if ((textAnchor & 2) == 2) {
                textAnchor &= ~2;
                textAnchor |= 2;
            }
            drawScaledText(g, text, textX + 1, textY - 1, textAnchor);
            drawScaledText(g, text, textX + 1, textY, textAnchor);
            drawScaledText(g, text, textX + 1, textY + 1, textAnchor);
            drawScaledText(g, text, textX, textY - 1, textAnchor);
            drawScaledText(g, text, textX, textY + 1, textAnchor);
            drawScaledText(g, text, textX - 1, textY - 1, textAnchor);
            drawScaledText(g, text, textX - 1, textY, textAnchor);
            drawScaledText(g, text, textX - 1, textY + 1, textAnchor);
            g.setColor(fillColor);
            drawScaledText(g, text, textX, textY, textAnchor);
            g.setColor(0);
        }
        g.setColor(0);
    }

    /**
     * Shows items startIndex through startIndex + maxVisible - 1 and skips indexes past the end;
     * with startIndex 5, maxVisible 4 and 7 items, only items 5 and 6 are drawn, at y 100 and 100
     * + lineHeight.
     */
    public static void drawScrollingList(Graphics2 g, int color, String[] items, int startIndex, int maxVisible, int x, int y, int anchor) {
        g.setFont(0);
        g.setColor(0x987B4A);
        if ((anchor & 2) == 2) {
            anchor &= ~2;
            anchor |= 2;
        }
        for (int i = startIndex; i < startIndex + maxVisible; i++) {
            if (i < items.length) {
                // A # prefix is dropped and the item is drawn at x 120 with anchor 3. Anchor bit 1
                // places every item the same way. Otherwise items start at x 38 with the caller's
                // anchor.
                if (items[i].startsWith("#")) {
                    drawScaledText(g, items[i].substring(1), 120, 100 + GameData.lineHeight * (i - startIndex), 3);
                } else if ((anchor & 1) == 1) {
                    drawScaledText(g, items[i], 120, 100 + GameData.lineHeight * (i - startIndex), 3);
                } else {
                    drawScaledText(g, items[i], 38, 100 + GameData.lineHeight * (i - startIndex), anchor);
                }
            }
        }
        g.setColor(0);
    }

    /**
     * Scales only the anchor point; the image keeps its own pixel size.
     */
    public static void drawImage(Graphics2 g, GameImage img, int x, int y, int anchor) {
        g.drawImage(img, x * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, anchor);
    }

    /**
     * Draws the whole image with transform 2 at the scaled point; drawImageRotated uses transform 3
     * and always anchor 3.
     */
    public static void drawImageMirrored(Graphics2 g, GameImage img, int x, int y, int anchor) {
        g.drawImage(img, 0, 0, img.getWidth(), img.getHeight(), 2, x * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, anchor);
    }

    public static void drawImageRotated(Graphics2 g, GameImage img, int x, int y, int anchor) {
        g.drawImage(img, 0, 0, img.getWidth(), img.getHeight(), 3, x * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, 3);
    }

    private static void drawImageRegion(Graphics2 g, GameImage img, int srcX, int srcY, int srcW, int srcH, int transform, int destX, int destY, int anchor) {
        // The source rectangle is in the image's own pixels; only the destination point is scaled.
        g.drawImage(img, srcX, srcY, srcW, srcH, 0, destX * scaleNumX / scaleDenX, destY * scaleNumY / scaleDenY, anchor);
    }

    public static void drawImageRegionScaled(Graphics2 g, GameImage img, int srcX, int srcY, int srcW, int srcH, int transform, int destX, int destY, int anchor) {
        g.drawImage(img, 0, srcY, srcW, srcH, 0, destX * scaleNumX / scaleDenX, destY * scaleNumY / scaleDenY, 0);
    }

    public static void drawImageFrame(Graphics2 g, GameImage img, int frame, int x, int y, int anchor) {
        // frame is passed as the transform argument, and anchor 3 is used regardless of the anchor
        // parameter.
        g.drawImage(img, 0, 0, img.getWidth(), img.getHeight(), frame, x * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, 3);
    }

    public static void drawImageTile(Graphics2 g, GameImage img, int tileX, int tileY, int cols, int rows, int transform, int x, int y, int anchor) {
        // Splits the image into a grid of cols by rows and draws cell (tileX, tileY); a 64x32
        // image with 2 columns and 1 row gives 32x32 cells, with cell 1 starting at source x 32.
        g.drawImage(img, img.getWidth() / cols * tileX, img.getHeight() / rows * tileY, img.getWidth() / cols, img.getHeight() / rows, transform, x * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, anchor);
    }

    public static void fillScreenRegion(Graphics2 g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        // Both the corner and the size are scaled, so a 100x20 logical box fills 150x30 device
        // pixels.
        g.fillRect(x * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, width * scaleNumX / scaleDenX, height * scaleNumY / scaleDenY);
        g.setColor(0);
    }

    public static void fillRectangle(Graphics2 g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.fillRect(0 * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, 240 * scaleNumX / scaleDenX, height * scaleNumY / scaleDenY);
        g.setColor(0);
    }

    public static void drawBanner(Graphics2 g, GameImage img, int x, int y, int anchor) {
        // halfWidth is half the image width in logical units: a 90-pixel image gives 45 device
        // pixels, which is 30 logical. The plain copy is anchored at 120 - 30 = 90 and the
        // transform-2 copy at 150, so the two halves meet at x 120.
        int halfWidth = img.getWidth() / 2 * scaleDenX / scaleNumX;
        drawImage(g, img, 120 - halfWidth, y, 3);
        g.drawImage(img, 0, 0, img.getWidth(), img.getHeight(), 2, (halfWidth + 120) * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, 3);
    }

    public static void renderWidget(Graphics2 g, AnimatedSprite sprite, Animation state, int x, int y) {
        sprite.draw(g, state, x, y);
    }

    public static void renderWidgetFull(Graphics2 g, AnimatedSprite sprite, Animation state) {
        sprite.draw(g, state);
    }

    /**
     * The strip holds the ten digits 0 to 9 in equal cells, and each character's cell is picked by
     * charCode - '0'. Characters that are not digits select cells outside the strip.
     */
    public static void drawNumber(Graphics2 g, GameImage img, String text, int x, int y, int anchor) {
        int height = img.getHeight();
        int digitWidth = img.getWidth() / 10;
        int accumulatedWidth = 0;
        int alignmentOffset = 0;

        // Bit 1 shifts the digits left by half the span between the first and last digit, and bit
        // 8 by two thirds of it; bit 8 wins when both are set. For "123" with 12-pixel cells the
        // shifts are 12 and 16.
        if ((anchor & 1) == 1) {
            alignmentOffset = (text.length() - 1) * digitWidth / 2;
        }
        if ((anchor & 8) == 8) {
            alignmentOffset = (text.length() - 1) * digitWidth / 3 * 2;
        }

        for (int i = 0; i < text.length(); i++) {
            int charCode = text.charAt(i);
            drawImageRegion(g, img, (charCode - '0') * digitWidth, 0, digitWidth, height, 0, x + accumulatedWidth - alignmentOffset, y, anchor);
            // Cell widths are in device pixels; multiplying by 2/3 turns 12 into 8 logical units,
            // so the digits sit edge to edge after scaling.
            accumulatedWidth += digitWidth * scaleDenX / scaleNumX;
        }
    }

    /**
     * The strip has eleven cells, with the digits in cells 0 to 9 and the colon in cell 10.
     * Characters are placed one cell apart, starting from logical x 156 at y 3 with anchor 20.
     */
    public static void drawClockText(Graphics2 g, GameImage img, String timeStr, int x, int y, int anchor) {
        int height = img.getHeight();
        int digitWidth = img.getWidth() / 11;
        int accumulatedWidth = 0;

        for (int i = 0; i < timeStr.length(); i++) {
            char digit = timeStr.charAt(i);
            if (digit == ':') {
                drawImageRegion(g, img, digitWidth * 10, 0, digitWidth, height, 0, accumulatedWidth + 156, 3, 20);
            } else {
                drawImageRegion(g, img, (digit - '0') * digitWidth, 0, digitWidth, height, 0, accumulatedWidth + 156, 3, 20);
            }
            accumulatedWidth += digitWidth * scaleDenX / scaleNumX;
        }
    }

    public static void drawCenteredNumber(Graphics2 g, GameImage img, String numberStr, int x, int y, int anchor) {
        int height = img.getHeight();
        int digitWidth = img.getWidth() / 10;
        int accumulatedWidth = 0;
        int shiftOffset = 0;
        // The span is the digits plus the width of number image 4, which is drawn after them as a
        // suffix; the whole group is shifted left by half that span around x.
        int totalWidth = (numberStr.length() - 1) * digitWidth + ImageCache.getNumberImage(4).getWidth();
        int centerOffset = totalWidth / 2;

        for (int i = 0; i < numberStr.length(); i++) {
            int charCode = numberStr.charAt(i);
            drawImageRegion(g, img, (charCode - '0') * digitWidth, 0, digitWidth, height, 0, x + accumulatedWidth - centerOffset, y, 3);
            accumulatedWidth += digitWidth * scaleDenX / scaleNumX;
        }

        // The suffix sits half a cell past the last digit step; with 12-pixel cells that is 6 *
        // 2/3 = 4 logical units.
        accumulatedWidth += digitWidth / 2 * scaleDenX / scaleNumX;
        drawImage(g, ImageCache.getNumberImage(4), x + accumulatedWidth - centerOffset, y, 3);
    }

    /**
     * cellWidth is one tenth of the strip. Chapters below 4 draw three cells around x 120, chapters
     * 4 and 5 draw a double-width cell plus cell 1, and higher chapters draw nothing.
     */
    public static void drawChapterNumber(Graphics2 g, GameImage img, int chapter, int x, int y, int anchor) {
        int height = img.getHeight();
        int cellWidth = img.getWidth() / 10;

        // Chapter 1 draws cell 0 left of x 120, cell 3 at x 120 and cell 1 to the right. Chapter 4
        // uses cells 6 and 7 as one double cell, and chapter 5 uses cells 8 and 9.
        if (chapter < 4) {
            drawImageRegion(g, img, 0, 0, cellWidth, height, 0, 120 - cellWidth * scaleDenX / scaleNumX, y, 3);
            drawImageRegion(g, img, cellWidth * (chapter + 2), 0, cellWidth, height, 0, 120 + 0 * scaleDenX / scaleNumX, y, 3);
            drawImageRegion(g, img, cellWidth, 0, cellWidth, height, 0, 120 + (cellWidth * 2 - cellWidth) * scaleDenX / scaleNumX, y, 3);
        } else if (chapter == 4) {
            drawImageRegion(g, img, cellWidth * 6, 0, cellWidth << 1, height, 0, 120 + (cellWidth / 2 - cellWidth) * scaleDenX / scaleNumX, y, 3);
            drawImageRegion(g, img, cellWidth, 0, cellWidth, height, 0, 120 + (cellWidth * 2 - cellWidth) * scaleDenX / scaleNumX, y, 3);
        } else if (chapter == 5) {
            drawImageRegion(g, img, cellWidth << 3, 0, cellWidth << 1, height, 0, 120 + (cellWidth / 2 - cellWidth) * scaleDenX / scaleNumX, y, 3);
            drawImageRegion(g, img, cellWidth, 0, cellWidth, height, 0, 120 + (cellWidth * 2 - cellWidth) * scaleDenX / scaleNumX, y, 3);
        }
    }

    public static void drawSpriteRow(Graphics2 g, GameImage img, int rowIndex, int x, int y, int anchor) {
        // The image is divided into seven equal rows; the chosen row is drawn at logical y 312 at
        // the caller's x.
        int height = img.getHeight() / 7;
        drawImageRegion(g, img, 0, rowIndex * height, img.getWidth(), height, 0, x, 312, anchor);
    }

    public static void drawHeaderPanel(Graphics2 g, int color, ListData listData, int title, int y, int anchor) {
        g.setColor(0x987B4A);
        // The clip confines the lines to a band starting at y 190 and ListData.getBandHeight() -
        // 10 high, and the lines are shifted down by the list's draw offset. The clip is reset
        // afterwards so later drawing is not cut off.
        clipPanel(g, 0, 190, 240, ListData.getBandHeight() - 10);
        drawTextLines(g, 0x987B4A, listData.getLines(), 120, 190 + listData.getDrawOffset(), 17);
        clipPanel(g, 0, 0, 240, 320);
        g.setColor(0);
    }

    public static void clipPanel(Graphics2 g, int x, int y, int width, int height) {
        // The clip always starts at device x 0 and is 360 pixels wide. A height of exactly 320
        // acts as the full-screen reset and clips to 640 device rows; any other height is scaled,
        // so 100 becomes 150.
        if (height == 320) {
            g.setClip(0 * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, 240 * scaleNumX / scaleDenX, 640);
        } else {
            g.setClip(0 * scaleNumX / scaleDenX, y * scaleNumY / scaleDenY, 240 * scaleNumX / scaleDenX, height * scaleNumY / scaleDenY);
        }
    }

    public static void drawFontText(Graphics2 g, BitmapFont font, String text, int x, int y, int anchor) {
        // Measures first, then draws. The position is scaled once, but glyph advances and offsets
        // are added in device pixels. Characters without a glyph add no width and are skipped.
        int totalWidth = 0;
        x = x * scaleNumX / scaleDenX;
        y = y * scaleNumY / scaleDenY;
        int textLength = text.length();
        char[] chars = text.toCharArray();

        for (int i = 0; i < textLength; i++) {
            int glyphIdx = font.glyphIndex(chars[i]);
            if (glyphIdx != -1) {
                totalWidth += font.glyphAdvance[glyphIdx];
            }
        }

        // Bit 16 moves the text down by lineHeight and bit 2 by half of it; bit 1 moves it left by
        // half the width and bit 8 by the full width. Three glyphs of advance 8 give width 24, so
        // bit 1 moves x left by 12.
        if ((anchor & 16) != 0) {
            y += font.lineHeight;
        }
        if ((anchor & 1) != 0) {
            x -= totalWidth >> 1;
        }
        if ((anchor & 8) != 0) {
            x -= totalWidth;
        }
        if ((anchor & 2) != 0) {
            y += font.lineHeight >> 1;
        }

        for (int i = 0; i < textLength; i++) {
            int glyphIdx = font.glyphIndex(chars[i]);
            if (glyphIdx != -1) {
                font.drawGlyph(g, glyphIdx, x, y);
                x += font.glyphAdvance[glyphIdx];
            }
        }
    }
}
