/*
 * Splits text into fixed-size pages and lets the player flip through them. The constructor wraps
 * the text and counts the pages. tick moves the page on left, up, right or down presses and wraps
 * at both ends. Both render methods draw the current page, a page counter and arrow hints.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

public final class TextPager {
    private int pageIndex;
    private String[] lines;
    private int pageCount;
    private int linesPerPage;
    private int leftHint;
    private int rightHint;

    public TextPager(final String text, final int width, final int height) {
        // The number of lines per page shrinks as lineHeight grows.
        this.linesPerPage = 135 / GameData.lineHeight;
        this.lines = GameData.wrapTextColumns(text, 255, this.linesPerPage);
        // Rounds up, so 20 lines at 9 per page give 3 pages and 18 lines give 2.
        if (this.lines.length % this.linesPerPage == 0) {
            this.pageCount = this.lines.length / this.linesPerPage;
        }
        else {
            this.pageCount = this.lines.length / this.linesPerPage + 1;
        }
        this.pageIndex = 0;
        GameData.setBannerValues(-1, 3);
    }

    public final void tick() {
        if (ControlButtons.pressedLeft() || ControlButtons.pressedUp()) {
            this.leftHint = 8;
            --this.pageIndex;
            // Wraps around: going back from the first page leads to the last.
            if (this.pageIndex == -1) {
                this.pageIndex = this.pageCount - 1;
            }
        }
        else if (ControlButtons.pressedRight() || ControlButtons.pressedDown()) {
            this.rightHint = 8;
            ++this.pageIndex;
            if (this.pageIndex == this.pageCount) {
                this.pageIndex = 0;
            }
        }
        // Each hint counts down for 8 updates after a press while the matching arrow is drawn lit.
        if (this.leftHint > 0) {
            --this.leftHint;
        }
        if (this.rightHint > 0) {
            --this.rightHint;
        }
    }

    private void renderPageControls(final Graphics2 canvas2) {
        // Shows a one-based counter, such as 2/3 on the middle page of three.
        ScreenRenderer.drawColoredText(canvas2, 9993034, (this.pageIndex + 1) + "/" + this.pageCount, 120, 223, 3);
        if (this.leftHint > 0) {
            ScreenRenderer.drawImage(canvas2, ImageCache.getMenuImage(11), 86, 223, 3);
        }
        else {
            ScreenRenderer.drawImage(canvas2, ImageCache.getMenuImage(12), 86, 223, 3);
        }
        if (this.rightHint > 0) {
            // The right arrow is the left arrow's image drawn mirrored.
            ScreenRenderer.drawImageMirrored(canvas2, ImageCache.getMenuImage(11), 154, 223, 3);
        }
        else {
            ScreenRenderer.drawImageMirrored(canvas2, ImageCache.getMenuImage(12), 154, 223, 3);
        }
    }

    public final void render(final Graphics2 canvas2) {
        ScreenRenderer.drawScrollingList(canvas2, 9993034, this.lines, this.pageIndex * this.linesPerPage, this.linesPerPage, 38, 100, 6);
        this.renderPageControls(canvas2);
    }

    public final void renderAlt(final Graphics2 canvas2) {
        // Same as render except that the last argument to drawScrollingList is 3 instead of 6.
        ScreenRenderer.drawScrollingList(canvas2, 9993034, this.lines, this.pageIndex * this.linesPerPage, this.linesPerPage, 38, 100, 3);
        this.renderPageControls(canvas2);
    }
}
