/*
 * Holds the game's images, animations and bitmap font in static arrays, grouped by screen or
 * phase, and loads and drops each group on request. loadMenuImages must run first, because its
 * first call allocates most of the arrays and every other load, release and getter for those
 * arrays dereferences them. The flash, ending and tutorial arrays, and the opening and rival
 * animations, are created by their own load methods instead. Images come from
 * TitleScreen.loadStream fed to GameImage.load, and animations from an AnimationReader passed to
 * the Animation constructor. Release methods null the slots, call release() on Animations first,
 * and then request a garbage collection.
 */
package unnamed;

import game.GameData;

public final class ImageCache {

    /**
     * Created by loadFlashImages with seven slots; it stays null until then, and getFlashImage
     * checks for that.
     */
    private static GameImage[] flashFrames;
    
    /**
     * Filled once by loadMenuImages; no release method in this class clears it.
     */
    private static GameImage[] menuImages;
    /**
     * Ten slots, refilled as a whole set by loadSmallBones; no release method here clears it.
     */
    private static GameImage[] smallBones;
    /**
     * Ten slots, refilled as a whole set by loadLargeBones alongside smallBones.
     */
    private static GameImage[] largeBones;
    /**
     * Fourteen slots filled by loadScreenImages; releaseGameImages clears all of them, while
     * releaseScreenImages and reloadScreenImages only touch slots 2, 4, 8, 9 and 13.
     */
    private static GameImage[] screenImages;
    private static GameImage[] gameImages;
    private static GameImage[] roleImages;
    private static GameImage[] stageImages;
    private static GameImage[] effectImages;
    private static GameImage[] numberImages;
    private static GameImage[] itemImages;
    private static GameImage[] itemWordImages;

    /**
     * Six role sprites; reloadRoleSprites trims the array down to the one matching
     * GameData.playerRole.
     */
    private static GameImage[] roleSprites;
    private static GameImage[] nameImages;
    private static GameImage[] stageNameImages;

    /**
     * Eight backgrounds; reloadAmbientImages keeps only the one at GameData.background.
     */
    private static GameImage[] ambientImages;
    /**
     * Exists only between loadEndingImages and releaseEndingImages.
     */
    private static GameImage[] endingImages;
    /**
     * Exists only between loadTutorialImages and releaseTutorialImages.
     */
    private static GameImage[] tutorialImages;

    /**
     * Slots 0 to 10 come from loadEffectAnimations and slot 11 from loadUnlockAnimation;
     * releaseGameResources releases all twelve.
     */
    private static Animation[] effectAnimations;
    /**
     * Null until loadRivalAnimation runs and again after releaseGameResources.
     */
    private static Animation rivalAnimation;
    private static Animation[] portraitAnimations;

    /**
     * A single slot, filled by loadDialogAnimation and released by releasePortraitAnimations.
     */
    private static Animation[] dialogAnimations;
    private static Animation openingAnimation;

    /**
     * Loaded by loadMenuImages; stays null if that load throws.
     */
    private static BitmapFont font;

    /**
     * Set by the first loadMenuImages call even when some of its loads failed; nothing here resets
     * it, so the guarded arrays are allocated once and later calls skip all loading.
     */
    private static boolean initialized = false;


    /**
     * Empties roleImages, stageImages, nameImages and screenImages in full, and each loop bound
     * equals the size loadMenuImages gives that array. Before loadMenuImages the arrays are null,
     * so this throws NullPointerException. The matching load methods must run again before these
     * getters return images.
     */
    public static void releaseGameImages() {
        for (int i = 0; i < 13; ++i) {
            roleImages[i] = null;
        }
        System.gc();

        for (int i = 0; i < 6; ++i) {
            stageImages[i] = null;
        }
        System.gc();

        for (int i = 0; i < 6; ++i) {
            nameImages[i] = null;
        }
        System.gc();

        for (int i = 0; i < 14; ++i) {
            screenImages[i] = null;
        }
        System.gc();
    }


    /**
     * Drops the in-game assets: item icons and labels, all twelve effect animations, effect
     * images, ambient backgrounds, the rival animation, number strips and gameImages. Animations
     * get release() before their slot is nulled, while images are only unreferenced. roleSprites,
     * menuImages, both bone sets and the font are left alone.
     */
    public static void releaseGameResources() {
        for (int i = 0; i < 5; ++i) {
            itemImages[i] = null;
        }
        for (int i = 0; i < 5; ++i) {
            itemWordImages[i] = null;
        }
        System.gc();

        for (int i = 0; i < 12; ++i) {
            // A slot can be empty here, for example slot 11 when loadUnlockAnimation never ran or
            // releaseUnlockAnimation already released it, so each slot is checked before
            // release().
            if (effectAnimations[i] != null) {
                effectAnimations[i].release();
                effectAnimations[i] = null;
            }
        }
        System.gc();

        for (int i = 0; i < 3; ++i) {
            effectImages[i] = null;
        }
        System.gc();

        for (int i = 0; i < 8; ++i) {
            ambientImages[i] = null;
        }
        System.gc();

        // The null check lets a second call, or a call before loadRivalAnimation, skip this block.
        if (rivalAnimation != null) {
            rivalAnimation.release();
            rivalAnimation = null;
            System.gc();
        }

        for (int i = 0; i < 5; ++i) {
            numberImages[i] = null;
        }
        System.gc();

        for (int i = 0; i < 22; ++i) {
            gameImages[i] = null;
        }
        System.gc();
    }


    /**
     * Clears stageNameImages, the dialog animation and the eight portrait animations, calling
     * release() on each Animation that is present. These getters return null until
     * loadStageNameImages, loadDialogAnimation and loadPortraitAnimations run again.
     */
    public static void releasePortraitAnimations() {
        for (int i = 0; i < 6; ++i) {
            stageNameImages[i] = null;
        }
        System.gc();

        // Runs once, covering the single dialog slot.
        for (int i = 0; i <= 0; ++i) {
            if (dialogAnimations[i] != null) {
                dialogAnimations[i].release();
                dialogAnimations[i] = null;
            }
        }
        System.gc();

        for (int i = 0; i < 8; ++i) {
            if (portraitAnimations[i] != null) {
                portraitAnimations[i].release();
                portraitAnimations[i] = null;
            }
        }
        System.gc();
    }


    /**
     * Builds a new seven-slot array on each call, dropping any frames from an earlier call. One
     * try wraps all seven loads, so the first failure leaves that slot and every later one null;
     * for example, if down_flash.png fails, slots 2 to 6 stay null.
     */
    public static void loadFlashImages() {
        flashFrames = new GameImage[7];
        try {
            flashFrames[0] = GameImage.load(TitleScreen.loadStream("/opening/op_1.png"));
            flashFrames[1] = GameImage.load(TitleScreen.loadStream("/touch/up_flash.png"));
            flashFrames[2] = GameImage.load(TitleScreen.loadStream("/touch/down_flash.png"));
            flashFrames[3] = GameImage.load(TitleScreen.loadStream("/touch/left_flash.png"));
            flashFrames[4] = GameImage.load(TitleScreen.loadStream("/touch/right_flash.png"));
            flashFrames[5] = GameImage.load(TitleScreen.loadStream("/touch/center_flash.png"));
            flashFrames[6] = GameImage.load(TitleScreen.loadStream("/opening/op_2.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Nulls slots 0 to 5 only, so slot 6 and the array itself remain and getFlashImage(6) still
     * returns op_2.png. It throws NullPointerException if loadFlashImages never ran.
     */
    public static void releaseFlashImages() {
        flashFrames[0] = null;
        flashFrames[1] = null;
        flashFrames[2] = null;
        flashFrames[3] = null;
        flashFrames[4] = null;
        flashFrames[5] = null;
    }


    /**
     * Returns null before loadFlashImages has run; after that, id must be in 0..6, and a released
     * slot also returns null.
     */
    public static GameImage getFlashImage(int id) {
        if (flashFrames == null) {
            return null;
        } else {
            return flashFrames[id];
        }
    }


    /**
     * The first call allocates the shared arrays and loads the menu frames and the font; any later
     * call returns at once, so a failed load is never retried here.
     */
    public static void loadMenuImages() {
        if (initialized) {
            return;
        } else {
            menuImages = new GameImage[14];
            screenImages = new GameImage[14];
            roleImages = new GameImage[13];
            stageImages = new GameImage[6];
            gameImages = new GameImage[22];
            nameImages = new GameImage[6];
            stageNameImages = new GameImage[6];
            roleSprites = new GameImage[6];
            portraitAnimations = new Animation[8];
            ambientImages = new GameImage[8];
            numberImages = new GameImage[5];
            itemImages = new GameImage[5];
            itemWordImages = new GameImage[5];
            dialogAnimations = new Animation[1];
            effectAnimations = new Animation[12];
            effectImages = new GameImage[3];
            smallBones = new GameImage[10];
            largeBones = new GameImage[10];
        }

        // Menu images and the font use separate try blocks: a failing image skips only the
        // remaining menu images, and the font load still runs.
        try {
            menuImages[0] = GameImage.load(TitleScreen.loadStream("/menuUI/load.png"));
            menuImages[1] = GameImage.load(TitleScreen.loadStream("/menuUI/softkey_word.png"));
            menuImages[2] = GameImage.load(TitleScreen.loadStream("/menuUI/softkey_frame.png"));
            menuImages[3] = GameImage.load(TitleScreen.loadStream("/menuUI/small_frame.png"));
            menuImages[4] = GameImage.load(TitleScreen.loadStream("/menuUI/big_frame.png"));
            menuImages[5] = GameImage.load(TitleScreen.loadStream("/menuUI/yes_no.png"));
            menuImages[6] = GameImage.load(TitleScreen.loadStream("/menuUI/arrow.png"));
            menuImages[7] = GameImage.load(TitleScreen.loadStream("/menuUI/rank_mode.png"));
            menuImages[8] = GameImage.load(TitleScreen.loadStream("/menuUI/rank_stage.png"));
            menuImages[9] = GameImage.load(TitleScreen.loadStream("/menuUI/rank_difficulty.png"));
            menuImages[10] = GameImage.load(TitleScreen.loadStream("/menuUI/stage_part.png"));
            menuImages[11] = GameImage.load(TitleScreen.loadStream("/menuUI/blue_fish.png"));
            menuImages[12] = GameImage.load(TitleScreen.loadStream("/menuUI/grey_fish.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            font = new BitmapFont("/menuUI/font.bmf", "bmf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when a load above failed, because both failures are caught.
        initialized = true;
    }


    /**
     * One try covers all fourteen loads, so the first failing file leaves its own slot and every
     * later slot holding whatever it held before, null on a first load.
     */
    public static void loadScreenImages() {
        try {
            screenImages[0] = GameImage.load(TitleScreen.loadStream("/opening/op_0.png"));
            screenImages[1] = GameImage.load(TitleScreen.loadStream("/menuUI/brown_background.png"));
            screenImages[2] = GameImage.load(TitleScreen.loadStream("/menuUI/sky_background.png"));
            screenImages[3] = GameImage.load(TitleScreen.loadStream("/menuUI/select_box.png"));
            screenImages[4] = GameImage.load(TitleScreen.loadStream("/menuUI/scroll_bar.png"));
            screenImages[5] = GameImage.load(TitleScreen.loadStream("/menuUI/sheep_foot.png"));
            screenImages[6] = GameImage.load(TitleScreen.loadStream("/menuUI/wolf_foot.png"));
            screenImages[7] = GameImage.load(TitleScreen.loadStream("/menuUI/frame_title.png"));
            screenImages[8] = GameImage.load(TitleScreen.loadStream("/menuUI/rank_title.png"));
            screenImages[9] = GameImage.load(TitleScreen.loadStream("/menuUI/crown.png"));
            screenImages[10] = GameImage.load(TitleScreen.loadStream("/menuUI/title_word.png"));
            screenImages[11] = GameImage.load(TitleScreen.loadStream("/menuUI/mode_word.png"));
            screenImages[12] = GameImage.load(TitleScreen.loadStream("/menuUI/difficulty_word.png"));
            screenImages[13] = GameImage.load(TitleScreen.loadStream("/menuUI/rank_ladder.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills roleImages 0 to 12 in order; as in the other grouped loads, the first failure skips
     * the rest of the list.
     */
    public static void loadRoleImages() {
        try {
            roleImages[0] = GameImage.load(TitleScreen.loadStream("/menuUI/role_title.png"));
            roleImages[1] = GameImage.load(TitleScreen.loadStream("/menuUI/player_frame.png"));
            roleImages[2] = GameImage.load(TitleScreen.loadStream("/menuUI/rival_frame.png"));
            roleImages[3] = GameImage.load(TitleScreen.loadStream("/menuUI/active_frame.png"));
            roleImages[4] = GameImage.load(TitleScreen.loadStream("/menuUI/passive_frame.png"));
            roleImages[5] = GameImage.load(TitleScreen.loadStream("/menuUI/player_name.png"));
            roleImages[6] = GameImage.load(TitleScreen.loadStream("/menuUI/rival_name.png"));
            roleImages[7] = GameImage.load(TitleScreen.loadStream("/menuUI/player_foot.png"));
            roleImages[8] = GameImage.load(TitleScreen.loadStream("/menuUI/rival_foot.png"));
            roleImages[9] = GameImage.load(TitleScreen.loadStream("/menuUI/check.png"));
            roleImages[10] = GameImage.load(TitleScreen.loadStream("/menuUI/role_arrow.png"));
            roleImages[11] = GameImage.load(TitleScreen.loadStream("/menuUI/ready.png"));
            roleImages[12] = GameImage.load(TitleScreen.loadStream("/menuUI/unknown.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills stageImages 0 to 5 under a single try, so a failure stops the remaining loads.
     */
    public static void loadStageImages() {
        try {
            stageImages[0] = GameImage.load(TitleScreen.loadStream("/menuUI/stage_title.png"));
            stageImages[1] = GameImage.load(TitleScreen.loadStream("/menuUI/stage_frame.png"));
            stageImages[2] = GameImage.load(TitleScreen.loadStream("/menuUI/grey_frame.png"));
            stageImages[3] = GameImage.load(TitleScreen.loadStream("/menuUI/stage_arrow.png"));
            stageImages[4] = GameImage.load(TitleScreen.loadStream("/menuUI/active_stage.png"));
            stageImages[5] = GameImage.load(TitleScreen.loadStream("/menuUI/passive_stage.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the board and result images under one try; a failing file ends the group and leaves
     * later slots unchanged.
     */
    public static void loadGameImages() {
        try {
            gameImages[0] = GameImage.load(TitleScreen.loadStream("/gameUI/cursor_box.png"));
            gameImages[1] = GameImage.load(TitleScreen.loadStream("/gameUI/bg_top.png"));
            gameImages[2] = GameImage.load(TitleScreen.loadStream("/gameUI/bg_bottom.png"));
            gameImages[4] = GameImage.load(TitleScreen.loadStream("/gameUI/rival_hp.png"));
            gameImages[5] = GameImage.load(TitleScreen.loadStream("/gameUI/combo_bar.png"));
            gameImages[6] = GameImage.load(TitleScreen.loadStream("/gameUI/small_veget.png"));
            gameImages[7] = GameImage.load(TitleScreen.loadStream("/gameUI/large_veget.png"));
            gameImages[8] = GameImage.load(TitleScreen.loadStream("/gameUI/red_selected.png"));
            gameImages[9] = GameImage.load(TitleScreen.loadStream("/gameUI/item_menu.png"));
            gameImages[10] = GameImage.load(TitleScreen.loadStream("/gameUI/item_disable.png"));
            gameImages[11] = GameImage.load(TitleScreen.loadStream("/gameUI/fish_arrow.png"));
            gameImages[12] = GameImage.load(TitleScreen.loadStream("/gameUI/explode.png"));
            gameImages[13] = GameImage.load(TitleScreen.loadStream("/gameUI/col_box.png"));
            gameImages[14] = GameImage.load(TitleScreen.loadStream("/gameUI/row_box.png"));
            gameImages[15] = GameImage.load(TitleScreen.loadStream("/gameUI/large_box.png"));
            gameImages[16] = GameImage.load(TitleScreen.loadStream("/gameUI/result_title.png"));
            gameImages[17] = GameImage.load(TitleScreen.loadStream("/gameUI/curtain_up.png"));
            gameImages[18] = GameImage.load(TitleScreen.loadStream("/gameUI/curtain_down.png"));
            gameImages[19] = GameImage.load(TitleScreen.loadStream("/gameUI/separator.png"));
            gameImages[20] = GameImage.load(TitleScreen.loadStream("/gameUI/balloon.png"));
            gameImages[21] = GameImage.load(TitleScreen.loadStream("/gameUI/part.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads name_1.png to name_6.png into slots 0 to 5; the whole loop sits inside one try, so a
     * failure at index i stops the loop there.
     */
    public static void loadNameImages() {
        try {
            for (int i = 0; i < 6; ++i) {
                nameImages[i] = GameImage.load(TitleScreen.loadStream("/menuUI/name_" + (i + 1) + ".png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads a single slot chosen by GameData.storyStage / 2. For example, storyStage 5 gives slot 2
     * and file stage_3.png. storyStage must lie in 0..11 to land inside the six slots; a value
     * outside that range throws ArrayIndexOutOfBoundsException, which the catch below prints and
     * swallows.
     */
    public static void loadStageNameImages() {
        try {
            stageNameImages[GameData.storyStage / 2] = GameImage.load(TitleScreen.loadStream("/menuUI/stage_" + (GameData.storyStage / 2 + 1) + ".png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads role_1.png to role_6.png into slots 0 to 5 under one try; reloadRoleSprites later
     * keeps only one of them.
     */
    public static void loadRoleSprites() {
        try {
            for (int i = 0; i < 6; ++i) {
                roleSprites[i] = GameImage.load(TitleScreen.loadStream("/menuUI/role_" + (i + 1) + ".png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps only the sprite at GameData.playerRole, loading it if it is absent, and drops every
     * other slot. For example, playerRole 2 keeps role_3.png in slot 2 and clears slots 0, 1, 3, 4
     * and 5. A playerRole outside 0..5 clears all six slots and loads none.
     */
    public static void reloadRoleSprites() {
        for (int i = 0; i < 6; ++i) {
            if (i == GameData.playerRole) {
                try {
                    // Loads only when the slot is empty, so a sprite already held from
                    // loadRoleSprites is reused without reading the file again.
                    if (roleSprites[i] == null) {
                        roleSprites[i] = GameImage.load(TitleScreen.loadStream("/menuUI/role_" + (i + 1) + ".png"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                roleSprites[i] = null;
            }
        }
        System.gc();
    }


    /**
     * Reads portrait_1.dat to portrait_8.dat, each through its own AnimationReader. There is no
     * catch, so anything thrown by read or the Animation constructor reaches the caller and leaves
     * the later slots unchanged.
     */
    public static void loadPortraitAnimations() {
        for (int i = 0; i < 8; ++i) {
            AnimationReader reader = new AnimationReader();
            reader.read("/portrait/portrait_" + (i + 1) + ".dat", null);
            portraitAnimations[i] = new Animation(reader);
        }
    }


    /**
     * Loads ambient_1.png to ambient_8.png into slots 0 to 5 and on to 7, with one try around the
     * loop, so the first failure ends it.
     */
    public static void loadAmbientImages() {
        try {
            for (int i = 0; i < 8; ++i) {
                ambientImages[i] = GameImage.load(TitleScreen.loadStream("/gameUI/ambient_" + (i + 1) + ".png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pattern as reloadRoleSprites, keyed on GameData.background: only ambient_(background +
     * 1).png stays in memory. A background outside 0..7 clears every slot.
     */
    public static void reloadAmbientImages() {
        for (int i = 0; i < 8; ++i) {
            if (i == GameData.background) {
                try {
                    // As in reloadRoleSprites, an image already in the slot is kept and the file
                    // is not read again.
                    if (ambientImages[i] == null) {
                        ambientImages[i] = GameImage.load(TitleScreen.loadStream("/gameUI/ambient_" + (i + 1) + ".png"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ambientImages[i] = null;
            }
        }
        System.gc();
    }


    /**
     * Loads the four digit strips and the combo image into slots 0 to 4 under a single try.
     */
    public static void loadNumberImages() {
        try {
            numberImages[0] = GameImage.load(TitleScreen.loadStream("/gameUI/blue_num.png"));
            numberImages[1] = GameImage.load(TitleScreen.loadStream("/gameUI/coffee_num.png"));
            numberImages[2] = GameImage.load(TitleScreen.loadStream("/gameUI/white_num.png"));
            numberImages[3] = GameImage.load(TitleScreen.loadStream("/gameUI/red_num.png"));
            numberImages[4] = GameImage.load(TitleScreen.loadStream("/gameUI/combo.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Icons and their word labels have separate try blocks, so a failing icon stops only the
     * remaining icons and the labels still load.
     */
    public static void loadItemImages() {
        try {
            for (int i = 0; i < 5; ++i) {
                itemImages[i] = GameImage.load(TitleScreen.loadStream("/gameUI/item_" + (i + 1) + ".png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            for (int i = 0; i < 5; ++i) {
                itemWordImages[i] = GameImage.load(TitleScreen.loadStream("/gameUI/item_word_" + (i + 1) + ".png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The file follows GameData.rivalRole, which is 0-based. For example, rivalRole 0 reads
     * rival_1.dat. It replaces any previous rivalAnimation without releasing it.
     */
    public static void loadRivalAnimation() {
        AnimationReader reader = new AnimationReader();
        reader.read("/rival/rival_" + (GameData.rivalRole + 1) + ".dat", null);
        rivalAnimation = new Animation(reader);
    }


    /**
     * Fills the single dialog slot; a repeat call replaces it without calling release() on the
     * previous Animation.
     */
    public static void loadDialogAnimation() {
        AnimationReader reader = new AnimationReader();
        reader.read("/menuUI/dialog.dat", null);
        dialogAnimations[0] = new Animation(reader);
    }


    /**
     * Reads eleven effect files into slots 0 to 10 in the listed order, with a fresh
     * AnimationReader for each file; slot 11 is left to loadUnlockAnimation. There is no catch, so
     * a throw partway through leaves the remaining slots as they were.
     */
    public static void loadEffectAnimations() {
        AnimationReader reader;

        reader = new AnimationReader();
        reader.read("/effect/ball.dat", null);
        effectAnimations[0] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/spark.dat", null);
        effectAnimations[1] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/notify.dat", null);
        effectAnimations[2] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/alert.dat", null);
        effectAnimations[3] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/flash.dat", null);
        effectAnimations[4] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/pop.dat", null);
        effectAnimations[5] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/explode.dat", null);
        effectAnimations[6] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/loop.dat", null);
        effectAnimations[7] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/words.dat", null);
        effectAnimations[8] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/selected.dat", null);
        effectAnimations[9] = new Animation(reader);

        reader = new AnimationReader();
        reader.read("/effect/stage.dat", null);
        effectAnimations[10] = new Animation(reader);
    }


    /**
     * Fills slot 11 separately, so the unlock effect can be loaded and released without touching
     * the other eleven.
     */
    public static void loadUnlockAnimation() {
        AnimationReader reader = new AnimationReader();
        reader.read("/effect/unlock.dat", null);
        effectAnimations[11] = new Animation(reader);
    }


    /**
     * Returns early when the slot is empty, so repeated calls, or a call after
     * releaseGameResources, do nothing.
     */
    public static void releaseUnlockAnimation() {
        if (effectAnimations[11] == null) {
            return;
        }
        effectAnimations[11].release();
        effectAnimations[11] = null;
        System.gc();
    }


    /**
     * Loads the three effect images into slots 0 to 2 under one try.
     */
    public static void loadEffectImages() {
        try {
            effectImages[0] = GameImage.load(TitleScreen.loadStream("/effect/dot.png"));
            effectImages[1] = GameImage.load(TitleScreen.loadStream("/effect/white_ball.png"));
            effectImages[2] = GameImage.load(TitleScreen.loadStream("/effect/black_ball.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads only the five slots that releaseScreenImages drops, in the order 4, 2, 8, 9, 13; the
     * other screenImages slots keep what they hold.
     */
    public static void reloadScreenImages() {
        try {
            screenImages[4] = GameImage.load(TitleScreen.loadStream("/menuUI/scroll_bar.png"));
            screenImages[2] = GameImage.load(TitleScreen.loadStream("/menuUI/sky_background.png"));
            screenImages[8] = GameImage.load(TitleScreen.loadStream("/menuUI/rank_title.png"));
            screenImages[9] = GameImage.load(TitleScreen.loadStream("/menuUI/crown.png"));
            screenImages[13] = GameImage.load(TitleScreen.loadStream("/menuUI/rank_ladder.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops the same five slots that reloadScreenImages restores and leaves the other nine loaded.
     */
    public static void releaseScreenImages() {
        screenImages[4] = null;
        screenImages[2] = null;
        screenImages[8] = null;
        screenImages[9] = null;
        screenImages[13] = null;
        System.gc();
    }


    /**
     * Loads bone set 1, the same as loadBonesFor(0).
     */
    public static void loadBones() {
        loadSmallBones(0);
        loadLargeBones(0);
    }


    /**
     * id is 0-based: id 2 reads S3_1.png to S3_10.png and L3_1.png to L3_10.png, replacing every
     * slot of both arrays.
     */
    public static void loadBonesFor(int id) {
        loadSmallBones(id);
        loadLargeBones(id);
    }


    /**
     * Each file has its own try, so a failure leaves only that slot unchanged and the loop moves
     * on. The loop runs to smallBones.length, which loadMenuImages sets to ten.
     */
    private static void loadSmallBones(int id) {
        for (int i = 0; i < smallBones.length; i++) {
            try {
                smallBones[i] = GameImage.load(TitleScreen.loadStream("/bones/S" + (id + 1) + "_" + (i + 1) + ".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same per-file handling as loadSmallBones, but for the L-prefixed files and the ten
     * largeBones slots.
     */
    private static void loadLargeBones(int id) {
        for (int i = 0; i < largeBones.length; i++) {
            try {
                largeBones[i] = GameImage.load(TitleScreen.loadStream("/bones/L" + (id + 1) + "_" + (i + 1) + ".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces openingAnimation without calling release() on any previous one.
     */
    public static void loadOpeningAnimation() {
        AnimationReader reader = new AnimationReader();
        reader.read("/opening/op.dat", null);
        openingAnimation = new Animation(reader);
    }


    /**
     * Requires loadOpeningAnimation to have run first; with openingAnimation null, the release()
     * call throws NullPointerException.
     */
    public static void releaseOpeningAnimation() {
        openingAnimation.release();
        openingAnimation = null;
        System.gc();
    }


    /**
     * Creates a new three-slot array on each call and loads ending/1.png to ending/3.png, each in
     * its own try, so a failure skips only that slot.
     */
    public static void loadEndingImages() {
        endingImages = new GameImage[3];

        for (int i = 0; i < endingImages.length; i++) {
            try {
                endingImages[i] = GameImage.load(TitleScreen.loadStream("/ending/" + (i + 1) + ".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Also drops the array, so getEndingImage throws NullPointerException until loadEndingImages
     * runs again; calling this before any load throws as well.
     */
    public static void releaseEndingImages() {
        for (int i = 0; i < 3; i++) {
            endingImages[i] = null;
        }
        endingImages = null;
        System.gc();
    }


    /**
     * Creates a new five-slot array on each call; one try covers all five loads, so the first
     * failure leaves that slot and the later ones null.
     */
    public static void loadTutorialImages() {
        tutorialImages = new GameImage[5];
        try {
            tutorialImages[0] = GameImage.load(TitleScreen.loadStream("/tutorial/arrow.png"));
            tutorialImages[1] = GameImage.load(TitleScreen.loadStream("/tutorial/zigzag.png"));
            tutorialImages[2] = GameImage.load(TitleScreen.loadStream("/tutorial/cross.png"));
            tutorialImages[3] = GameImage.load(TitleScreen.loadStream("/tutorial/bar.png"));
            tutorialImages[4] = GameImage.load(TitleScreen.loadStream("/tutorial/tutorial_frame.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops the array as well, so getTutorialImage throws NullPointerException until
     * loadTutorialImages runs again.
     */
    public static void releaseTutorialImages() {
        for (int i = 0; i < 5; i++) {
            tutorialImages[i] = null;
        }
        tutorialImages = null;
        System.gc();
    }


    /**
     * This getter and the ones below do no checks. They return null for an unloaded or released
     * slot, throw ArrayIndexOutOfBoundsException for an id outside the array, and throw
     * NullPointerException if the array was never allocated.
     */
    public static GameImage getRoleSprite(int id) {
        return roleSprites[id];
    }


    public static GameImage getNameImage(int id) {
        return nameImages[id];
    }


    /**
     * Only slot GameData.storyStage / 2 is filled by each loadStageNameImages call, so the other
     * slots may be null.
     */
    public static GameImage getStageNameImage(int id) {
        return stageNameImages[id];
    }


    /**
     * id runs 0 to 7; the result is null after releasePortraitAnimations until
     * loadPortraitAnimations runs again.
     */
    public static Animation getPortraitAnimation(int id) {
        return portraitAnimations[id];
    }


    public static GameImage getSmallBone(int id) {
        return smallBones[id];
    }


    public static GameImage getLargeBone(int id) {
        return largeBones[id];
    }


    public static GameImage getEffectImage(int id) {
        return effectImages[id];
    }


    public static GameImage getScreenImage(int id) {
        return screenImages[id];
    }


    /**
     * id runs 0 to 21; every slot is null after releaseGameResources.
     */
    public static GameImage getGameImage(int id) {
        return gameImages[id];
    }


    public static GameImage getRoleImage(int id) {
        return roleImages[id];
    }


    public static GameImage getStageImage(int id) {
        return stageImages[id];
    }


    /**
     * After reloadAmbientImages, only the slot at GameData.background is non-null.
     */
    public static GameImage getAmbientImage(int id) {
        return ambientImages[id];
    }


    public static GameImage getItemImage(int id) {
        return itemImages[id];
    }


    public static GameImage getItemWordImage(int id) {
        return itemWordImages[id];
    }


    public static GameImage getMenuImage(int id) {
        return menuImages[id];
    }


    public static GameImage getNumberImage(int id) {
        return numberImages[id];
    }


    public static GameImage getEndingImage(int id) {
        return endingImages[id];
    }


    public static GameImage getTutorialImage(int id) {
        return tutorialImages[id];
    }


    /**
     * id runs 0 to 11, and slot 11 is non-null only between loadUnlockAnimation and a release.
     */
    public static Animation getEffectAnimation(int id) {
        return effectAnimations[id];
    }


    public static Animation getRivalAnimation() {
        return rivalAnimation;
    }


    // There is only one dialog animation; the index is ignored.
    public static Animation getDialogAnimation(int id) {
        return dialogAnimations[0];
    }


    /**
     * Null until loadOpeningAnimation runs and after releaseOpeningAnimation.
     */
    public static Animation getOpeningAnimation() {
        return openingAnimation;
    }


    /**
     * Null before loadMenuImages runs, or when the font load in that method failed.
     */
    public static BitmapFont getFont() {
        return font;
    }

}
