/*
 * Holds the game's constant tables and texts together with mutable static fields shared across
 * screens, such as mode, stage, roles, sound level and suspended-game details. It also draws the
 * header banner and wraps text into lines that fit a pixel width. Both wrapping methods use one
 * scanning algorithm: they read the text one character at a time, build the current line, and
 * break on marker characters or when Graphics2 reports the line at least as wide as the limit.
 */
package game;

import java.util.Vector;

import unnamed.Graphics2;
import unnamed.ImageCache;
import unnamed.ScreenRenderer;

public final class GameData {
    public static final int[] chapterBackgrounds = {0, 2, 3, 5, 7, 2};

    public static final int[] tierTileCounts = {36, 30, 19, 10, 4, 0};

    /**
     * Every row sums to 100, for example 16 + 60 + 24 in row 0.
     */
    public static final int[][] spawnTable = {
        {16, 60, 24},
        {25, 50, 25},
        {60, 40, 0},
        {80, 20, 0},
        {88, 10, 2},
        {95, 5, 0},
    };
    public static final int[] spawnIntervals = {19, 16, 12, 10, 7, 5};

    public static final int[][] enemySpeeds = {
        {5, 4},
        {5, 5},
        {6, 5},
        {7, 6},
        {7, 6},
        {8, 6},
    };

    /**
     * Each step doubles the one before, from 16 up to 512.
     */
    public static final int[] scoreSteps = {16, 32, 64, 128, 256, 512};
    public static final int[] freeBatchCounts = {3, 4, 6};
    /**
     * All seven limits are multiples of 180: 1, 2, 3, 5, 6, 8 and 12 times it.
     */
    public static final int[] batchTimeLimits = {
        180, 360, 540, 900, 1080, 1440, 2160
    };

    public static final int[] storyExtraBatches = {
        -1, 0,
        0, 1,
        1, 1,
        1, 2,
        2, 3,
        2, 4,
    };

    public static final int[] freeStrengths = {0, 2, 3};
    /**
     * From row 1 on, the first column grows by 2 per row (0, 2, 4, 6, 8) while the second rises
     * from 6000 to 32000; row 0 is {-1, 0}.
     */
    public static final int[][] unlockScores = {
        {-1, 0},
        {0, 6000},
        {2, 12000},
        {4, 15000},
        {6, 21000},
        {8, 32000},
    };

    public static final int[][] chapterRoles = {
        {0, 1},
        {2, 5},
        {0, 3},
        {4, 1},
        {0, 1},
        {0, 1},
    };

    public static final int[] freeBackgrounds = {1, 5, 4};
    public static final int[] freeBoneSets = {1, 0, 0};

    public static final String[] soundLevelNames = {"无", "低", "中", "高"};
    /**
     * Parallel to energyCosts and itemDescriptions: index i in each refers to the same item, and
     * all three have five entries.
     */
    public static final String[] itemNames = {
        "强力磁石", "蘑菇型地雷", "无线追踪器", "地震仪", "爆炸纸"
    };
    public static final int[] energyCosts = {10, 40, 50, 80, 100};

    public static final String[] optionNames = {"音量", "重置记录"};
    public static final String[] pauseMenuItems = {"音量", "帮助", "中断并记录", "重来", "返回标题栏"};

    /**
     * Built once during class initialization by concatenating energyCosts, so each shown cost
     * follows that array; the '|' in each string forces a line break if the text goes through
     * wrapText.
     */
    public static final String[] itemDescriptions = {
        "气势消耗" + energyCosts[0] + "|检索到可消的牌",
        "气势消耗" + energyCosts[1] + "|消除3×3范围内同种类的牌",
        "气势消耗" + energyCosts[2] + "|消除所选同种类的2张牌",
        "气势消耗" + energyCosts[3] + "|消除所选同种类的4张牌",
        "气势消耗" + energyCosts[4] + "|消除横/竖线上同种类的牌",
    };

    public static final String[] endingTexts = {
        "捉羊不成，反被小白狼所救。",
        "灰太狼自信受挫，",
        "在家里窝了好一阵子。",
    };

    public static final String[] tutorialTexts = {
        "方向键可以移动光标。",
        "图案相同的两张牌可以消掉。",
        "但必须能用三条以内的直线连起来才能消。",
        "敌人会扔牌进来。上方显示本批次剩余牌数。",
        "气球标示剩余批次数。",
        "消牌后可以减少敌人的体力。",
        "积累了气势就可使用道具。",
        "左软键可以打开选择道具菜单。",
        "左软键确定使用，右软键返回。",
        "道具演示.....................................",
        "气势不足则无法使用。",
        "敌人将牌扔到已经有牌的位置上，就算玩家失败。",
        "时间用光也会导致游戏失败。",
        "都记住了吗？玩一盘就什么都会了！",
    };

    /**
     * Three full-width CJK punctuation marks and an ASCII colon. The wrapping methods append one
     * of these without a width check, so any overflow is caught on the next character; with no '^'
     * pending, only that next character moves down, and the mark stays at the end of the earlier
     * line.
     */
    private static final char[] punctuationChars = {0x3002, 0xff0c, 0xff01, ':'};

    public static boolean paused = false;
    public static int tickCount = 0;
    /**
     * Runs from 0 to 1013 and then wraps to 0, via advanceCycle.
     */
    private static int cycleCounter = 0;
    public static int lineHeight = 20;
    public static boolean hasSuspendedGame = false;
    public static boolean resumeSuspended = false;
    public static int suspendedMode = 0;
    public static int suspendedStage = 0;
    public static int suspendedPlayerRole = 0;
    public static int suspendedRivalRole = 1;
    public static int playerRole = 0;
    public static int rivalRole = 1;
    /**
     * Six flags, matching the six rows of unlockScores; only index 0 starts true.
     */
    public static boolean[] unlockedRoles = {true, false, false, false, false, false};
    public static int gameMode = 0;
    public static int storyStage = 0;
    public static int freeDifficulty = 0;
    public static int background = 0;
    public static int reachedStage = 0;
    public static int highestDifficulty = 1;
    public static int soundLevel = 0;
    /**
     * A value of -1 hides that side of the banner in drawBanner; the defaults pass frame indices 0
     * and 3 to drawSpriteRow.
     */
    private static int leftLabel = 0;
    private static int rightLabel = 3;
    public static boolean tutorialSeen = false;
    public static int recordRank = 0;
    public static int recordRow = 0;
    public static int stagePart = 0;
    public static boolean openPortal = false;

    public static void advanceCycle() {
        cycleCounter++;
        if (cycleCounter == 1014) {
            cycleCounter = 0;
        }
    }

    /**
     * The banner is drawn after screen image 4, so its labels sit on top of it.
     */
    public static void drawHeader(Graphics2 g) {
        g.drawImage(ImageCache.getScreenImage(4), 0, 480, 36);
        drawBanner(g);
    }

    public static void setBannerValues(int left, int right) {
        leftLabel = left;
        rightLabel = right;
    }

    public static void drawBanner(Graphics2 g) {
        if (leftLabel != -1) {
            ScreenRenderer.drawImage(g, ImageCache.getMenuImage(2), 3, 317, 36);
            ScreenRenderer.drawSpriteRow(g, ImageCache.getMenuImage(1), leftLabel, 2, 312, 36);
        }
        if (rightLabel != -1) {
            // The right side mirrors the same menu image used on the left, so one asset serves
            // both corners.
            ScreenRenderer.drawImageMirrored(g, ImageCache.getMenuImage(2), 237, 317, 40);
            ScreenRenderer.drawSpriteRow(g, ImageCache.getMenuImage(1), rightLabel, 238, 312, 40);
        }
    }

    public static void resetLineHeight() {
        // The line height depends on the height of font 0, so it varies with the device font.
        lineHeight = Graphics2.getFontHeight(0) + 1;
    }

    // "^" marks a preferred break point, "|" and "\n" force a line break, "<" opens a tag.
    public static String[] wrapText(String text, int maxWidth) {
        // lineStart..charPos is the one-character slice being read; lineOrigin is where current
        // began in the text, moved on by each "^" read since (a "^" is never added to current),
        // and lastSpace is the offset of the last "^" within current, 0 meaning none.
        Vector<String> lines = new Vector<String>();
        // Empty text skips the loop and yields an empty array. Every path through the loop moves
        // lineStart up to charPos before the next pass: the '<' and punctuation paths do this
        // before their continue, and all other paths do it at the end.
        String current = "";
        int inTag = 0;
        int lineStart = 0;
        int charPos = 0;
        int lastSpace = 0;
        int lineOrigin = 0;

        while (charPos >= 0 && charPos < text.length()) {
            charPos++;
            String ch = text.substring(lineStart, charPos);

            if (ch.equals("^")) {
                // Because lineOrigin has been advanced past each earlier '^', this equals the
                // number of characters already in current; for "ab^cde" the '^' at index 2 gives 2
                // - 0 = 2. A '^' at the very start of a line gives 0, which counts as no break
                // point.
                lastSpace = lineStart - lineOrigin;
                lineOrigin++;
            } else if (ch.equals("|") || ch.equals("\n")) {
                // A forced break emits current even when it is empty, so "a||b" gives "a", "" and
                // "b", and a trailing '|' adds an empty last line.
                lastSpace = 0;
                lineOrigin = charPos;
                lines.addElement(current);
                current = "";
                inTag = 0;
            } else {
                current = current + ch;
                if (ch.equals("<")) {
                    // The tag flag stays set until the next line is emitted, so every later width
                    // check on this line is reduced by the width of "<H>"; the '<' itself remains
                    // in current.
                    inTag = 1;
                    lineStart = charPos;
                    continue;
                } else {
                    boolean isPunct = false;
                    for (int i = 0; i < punctuationChars.length; i++) {
                        if (ch.charAt(0) == punctuationChars[i]) {
                            lineStart = charPos;
                            isPunct = true;
                            break;
                        }
                    }
                    if (isPunct) {
                        if (charPos == text.length()) {
                            lines.addElement(current);
                        }
                        continue;
                    }
                }
            }

            int textWidth = Graphics2.stringWidth(0, current);
            if (inTag != 0) {
                textWidth -= Graphics2.stringWidth(0, "<H>");
            }

            // The charPos test means the final character never triggers a break, so the last line
            // may be wider than maxWidth and is emitted by the else branch instead.
            if (textWidth >= maxWidth && charPos < text.length()) {
                // With no '^' on the line, only the newest character moves to the next line, and a
                // single character that alone reaches maxWidth causes an empty line to be emitted
                // first. With a '^', for "ab^cde" overflowing at 'd', lastSpace is 2, so "ab" is
                // emitted and "cd" is carried over. If a substring call throws, the exception is
                // swallowed and current stays whole.
                if (lastSpace == 0) {
                    try {
                        lines.addElement(current.substring(0, current.length() - 1));
                        current = current.substring(current.length() - 1);
                        lineOrigin = charPos - 1;
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        lines.addElement(current.substring(0, lastSpace));
                        current = current.substring(lastSpace);
                        lineOrigin += lastSpace;
                    } catch (Exception e) {
                    }
                    lastSpace = 0;
                }
                inTag = 0;
            } else if (charPos == text.length()) {
                lines.addElement(current);
            }
            lineStart = charPos;
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // Like wrapText; "$" additionally pads the line list with empty lines up to a multiple of numCols.
    public static String[] wrapTextColumns(String text, int charLimit, int numCols) {
        // charLimit is compared with Graphics2.stringWidth of the line, just as maxWidth is in
        // wrapText, so it is a pixel width; '|', '\n', '^', '<' and punctuation behave exactly as
        // they do there.
        Vector<String> lines = new Vector<String>();
        String current = "";
        int inTag = 0;
        int lineStart = 0;
        int charPos = 0;
        int lastSpace = 0;
        int lineOrigin = 0;

        while (charPos >= 0 && charPos < text.length()) {
            charPos++;
            String ch = text.substring(lineStart, charPos);

            if (ch.equals("^")) {
                lastSpace = lineStart - lineOrigin;
                lineOrigin++;
            } else if (!ch.equals("|") && !ch.equals("\n")) {
                // A '$' ends the line like '|' and then pads it. numCols must not be 0 when the
                // text contains a '$', because the remainder would throw ArithmeticException. With
                // numCols 3 and four lines so far, two empty lines are added to reach six; at six
                // lines, none are added.
                if (ch.equals("$")) {
                    lastSpace = 0;
                    lineOrigin = charPos;
                    lines.addElement(current);
                    current = "";
                    inTag = 0;
                    if (lines.size() % numCols != 0) {
                        int pad = numCols - (lines.size() % numCols);
                        for (int i = 0; i < pad; i++) {
                            lines.addElement("");
                        }
                    }
                } else {
                    current = current + ch;
                    if (ch.equals("<")) {
                        inTag = 1;
                        lineStart = charPos;
                        continue;
                    } else {
                        boolean isPunct = false;
                        for (int i = 0; i < punctuationChars.length; i++) {
                            if (ch.charAt(0) == punctuationChars[i]) {
                                lineStart = charPos;
                                isPunct = true;
                                break;
                            }
                        }
                        if (isPunct) {
                            if (charPos == text.length()) {
                                lines.addElement(current);
                            }
                            continue;
                        }
                    }
                }
            } else {
                lastSpace = 0;
                lineOrigin = charPos;
                lines.addElement(current);
                current = "";
                inTag = 0;
            }

            int textWidth = Graphics2.stringWidth(0, current);
            if (inTag != 0) {
                textWidth -= Graphics2.stringWidth(0, "<H>");
            }

            // As in wrapText, the last character never forces a break, and a throwing substring
            // leaves current unchanged.
            if (textWidth >= charLimit && charPos < text.length()) {
                if (lastSpace == 0) {
                    try {
                        lines.addElement(current.substring(0, current.length() - 1));
                        current = current.substring(current.length() - 1);
                        lineOrigin = charPos - 1;
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        lines.addElement(current.substring(0, lastSpace));
                        current = current.substring(lastSpace);
                        lineOrigin += lastSpace;
                    } catch (Exception e) {
                    }
                    lastSpace = 0;
                }
                inTag = 0;
            } else if (charPos == text.length()) {
                lines.addElement(current);
            }
            lineStart = charPos;
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
