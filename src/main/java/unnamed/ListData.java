package unnamed;

import game.GameData;

public final class ListData {
    private static int speedScale = 1;
    private String[] lines;
    private int scrollLength;
    private int scrollPos = 0;
    private int drawOffset;
    private int visibleLines;
    private static int bandHeight;

    public ListData(final String text, final int width, final int lineCount) {
        this.lines = GameData.wrapText(text, 140);
        this.visibleLines = 2;
        if (this.visibleLines >= this.lines.length) {
            this.scrollLength = 0;
        }
        else {
            // Scrolling is needed only when there are more than 2 lines. The cycle length grows
            // with the line count plus the 2 visible lines.
            this.scrollLength = (this.lines.length + this.visibleLines) * (GameData.lineHeight - 2);
        }
        // Static, so the most recently built list sets the band height for all of them.
        ListData.bandHeight = 2 * (GameData.lineHeight - 2);
    }

    public final void resetOffset() {
        this.scrollPos = 0;
    }

    public final int getDrawOffset() {
        return this.drawOffset;
    }

    public static int getBandHeight() {
        return ListData.bandHeight;
    }

    // Scrolls one step; returns true when the text has fully scrolled or does not need scrolling
    public final boolean advance() {
        if (this.scrollLength == 0) {
            this.drawOffset = 0;
            return true;
        }
        boolean finished = false;
        // scrollPos counts down from 0 and wraps back to 0 after scrollLength * speedScale steps.
        --this.scrollPos;
        if (this.scrollPos <= -this.scrollLength * ListData.speedScale) {
            this.scrollPos = 0;
            finished = true;
        }
        // The step per line is 2 * lineHeight / 3 + 1; a lineHeight of 12 gives 9. The offset
        // stays 0 while the first 2 lines show, then follows scrollPos, then holds so the last 2
        // lines stay visible.
        if (this.scrollPos > -this.visibleLines * ((GameData.lineHeight << 1) / 3 + 1) * ListData.speedScale) {
            this.drawOffset = 0;
        }
        else if (this.scrollPos < -this.lines.length * ((GameData.lineHeight << 1) / 3 + 1) * ListData.speedScale) {
            this.drawOffset = -(this.lines.length - this.visibleLines) * ((GameData.lineHeight << 1) / 3 + 1);
        }
        else {
            this.drawOffset = this.scrollPos / ListData.speedScale + this.visibleLines * ((GameData.lineHeight << 1) / 3 + 1);
        }
        return finished;
    }

    public final String[] getLines() {
        return this.lines;
    }
}
