/*
 * Keeps the lasting progress in three record stores and the two record tables in memory. load and
 * save share one fixed byte layout for "save", and load also reads "record" into GameData's
 * suspended-game fields through importRecord. storeRound writes a suspended round. beginSession
 * reads that round back into roundState and roundTiles so the scene can restore it, and endSession
 * blanks both suspend stores. findUnlock and submitResult only change memory, so save must be
 * called to keep their effect.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import unnamed.RecordStorage;

/**
 * What survives a restart. Store "save": sound level, tutorial seen, story progress, free
 * difficulty, unlocked characters and both record tables. Store "record": the 4 bytes of a
 * suspended game. Store "round": the suspended round itself (16 state ints, then the tiles).
 */
public final class SaveData {
    /**
     * A stored round is 16 ints of 4 bytes (64 bytes) followed by 49 tile bytes: the 48 cells plus
     * the enemy's held tile, as GameplayScene.onResume reads them. That is 113 bytes in all, and
     * anything shorter counts as no round.
     */
    private static final int ROUND_SIZE = 16 * 4 + 49;

    // 故事模式 12 行、自由模式 3 行，每行 5 名，[0] 连击 [1] 分数
    private static int[][][] story = new int[12][5][2];
    private static int[][][] free = new int[3][5][2];

    /**
     * Only beginSession fills these, and both beginSession and endSession reset them to null
     * first; null means there is no round to continue.
     */
    private static int[] roundState;
    private static byte[] roundTiles;

    /**
     * Every field is read into locals and copied into GameData only after the whole record parses,
     * so a short or damaged "save" throws before anything changes and the current values stay. The
     * read order must match save field for field.
     */
    public static void load() {
        byte[] d = RecordStorage.read("save");
        if (d != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(d));
                int soundLevel = in.readByte();
                boolean tutorialSeen = in.readBoolean();
                int reachedStage = in.readByte();
                int highestDifficulty = in.readByte();
                boolean[] unlocked = new boolean[6];
                for (int i = 0; i < 6; i++) {
                    unlocked[i] = in.readBoolean();
                }
                int[][][] storyRead = readTable(in, 12);
                int[][][] freeRead = readTable(in, 3);
                GameData.soundLevel = soundLevel;
                GameData.tutorialSeen = tutorialSeen;
                GameData.reachedStage = reachedStage;
                GameData.highestDifficulty = highestDifficulty;
                GameData.unlockedRoles = unlocked;
                story = storyRead;
                free = freeRead;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Read even when "save" is missing, so a suspended game is still found.
        byte[] r = RecordStorage.read("record");
        if (r != null) {
            importRecord(r);
        }
    }

    /**
     * Each row holds 5 ranks of {combo, score} ints, which is 40 bytes per row.
     */
    private static int[][][] readTable(DataInputStream in, int rows) throws java.io.IOException {
        int[][][] table = new int[rows][5][2];
        for (int row = 0; row < rows; row++) {
            for (int rank = 0; rank < 5; rank++) {
                table[row][rank][0] = in.readInt();
                table[row][rank][1] = in.readInt();
            }
        }
        return table;
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(GameData.soundLevel);
            out.writeBoolean(GameData.tutorialSeen);
            out.writeByte(GameData.reachedStage);
            out.writeByte(GameData.highestDifficulty);
            for (int i = 0; i < 6; i++) {
                out.writeBoolean(GameData.unlockedRoles[i]);
            }
            // Story rows go first and free rows second, the order load reads back with
            // readTable(in, 12) and then readTable(in, 3).
            int[][][][] tables = {story, free};
            for (int t = 0; t < 2; t++) {
                for (int row = 0; row < tables[t].length; row++) {
                    for (int rank = 0; rank < 5; rank++) {
                        out.writeInt(tables[t][row][rank][0]);
                        out.writeInt(tables[t][row][rank][1]);
                    }
                }
            }
            RecordStorage.write("save", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 中断记录：{模式+1, 关卡或难度, 玩家角色, 敌人角色}；首字节为 0 表示没有中断的游戏
    public static void importRecord(byte[] r) {
        if (r == null || r.length < 4 || r[0] == 0) {
            GameData.hasSuspendedGame = false;
            return;
        }
        // Bytes are taken as unsigned: a stored 1 gives mode 0 (story) and a stored 2 gives mode 1
        // (free).
        GameData.suspendedMode = (r[0] & 255) - 1;
        GameData.suspendedStage = r[1] & 255;
        GameData.suspendedPlayerRole = r[2] & 255;
        GameData.suspendedRivalRole = r[3] & 255;
        GameData.hasSuspendedGame = true;
    }

    /**
     * The caller must pass at least 16 state ints, and tiles in the order beginSession and
     * onResume expect. Exceptions are only printed.
     */
    public static void storeRound(int[] state, byte[] tiles) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 16; i++) {
                out.writeInt(state[i]);
            }
            out.write(tiles);
            RecordStorage.write("round", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous session is cleared first, so a missing, short or unreadable record leaves both
     * getters returning null.
     */
    public static void beginSession() {
        roundState = null;
        roundTiles = null;
        byte[] d = RecordStorage.read("round");
        if (d == null || d.length < ROUND_SIZE) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(d));
            int[] state = new int[16];
            for (int i = 0; i < 16; i++) {
                state[i] = in.readInt();
            }
            // Every byte after the 64 state bytes is taken as tiles, so a record longer than 113
            // bytes gives a longer tile array.
            byte[] tiles = new byte[d.length - 64];
            in.readFully(tiles);
            // Both are assigned together, and only after both reads succeed.
            roundState = state;
            roundTiles = tiles;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int[] getRoundState() {
        return roundState;
    }

    public static byte[] getRoundTiles() {
        return roundTiles;
    }

    /**
     * The 4 zero bytes read back through importRecord as no suspended game. The 1-byte round is
     * shorter than ROUND_SIZE, so beginSession rejects it.
     */
    public static void endSession() {
        RecordStorage.write("record", new byte[4]);
        RecordStorage.write("round", new byte[1]);
        roundState = null;
        roundTiles = null;
    }

    /**
     * Character 0 stays unlocked and free difficulty goes back to 1; the sound level is left as it
     * is. endSession and save run last, so the reset is written out at once.
     */
    public static void clearSave() {
        GameData.unlockedRoles = new boolean[] {true, false, false, false, false, false};
        GameData.highestDifficulty = 1;
        GameData.reachedStage = 0;
        GameData.tutorialSeen = false;
        story = new int[12][5][2];
        free = new int[3][5][2];
        GameData.hasSuspendedGame = false;
        endSession();
        save();
    }

    // 解锁：第 i 行的关卡达到分数时解锁第 i 个角色，返回 i；没有解锁返回 -1
    public static int findUnlock(int stage, int score) {
        for (int i = 0; i < 6; i++) {
            // Only the first matching locked character unlocks per call, because the method
            // returns as soon as one unlocks.
            if (!GameData.unlockedRoles[i] && stage == GameData.unlockScores[i][0] && score >= GameData.unlockScores[i][1]) {
                GameData.unlockedRoles[i] = true;
                // 第 5 个解锁同时开放自由模式难度 2 和隐藏的第 6 章（关卡 10、11）
                if (i == 5) {
                    GameData.highestDifficulty = 2;
                    GameData.reachedStage = Math.max(GameData.reachedStage, 10);
                }
                return i;
            }
        }
        return -1;
    }

    // 排行：mode 0 故事、1 自由；分数进入前 5 名时插入并返回 true
    public static boolean submitResult(int mode, int row, int combo, int score) {
        // The row array is changed in place, so the tables the getters return show the new
        // ranking; nothing is stored until save runs.
        int[][] ranks = (mode == 0 ? story : free)[row];
        for (int r = 0; r < 5; r++) {
            // A score must beat an entry, not equal it. Example: the scores are 900, 700, 500,
            // 300, 100 and the new score is 600. It stops at rank 2, the row becomes 900, 700,
            // 600, 500, 300, and 100 drops out.
            if (score > ranks[r][1]) {
                // Rows are shifted from the bottom up, so rank 4's entry falls off and no entry is
                // copied twice.
                for (int k = 4; k > r; k--) {
                    ranks[k] = ranks[k - 1];
                }
                ranks[r] = new int[] {combo, score};
                // recordRow and recordRank mark where the new entry went.
                GameData.recordRow = row;
                GameData.recordRank = r;
                return true;
            }
        }
        return false;
    }

    public static int[][][] getStoryRecords() {
        return story;
    }

    public static int[][][] getFreeRecords() {
        return free;
    }
}
