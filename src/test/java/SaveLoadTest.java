/*
 * Drives saving from play and loading from the title through Game.tick key presses, against the
 * in-memory record store sg2_RMS_GAME. Each test deletes that store, pops menus and starts from a
 * level 3 hero in play. @After pops menus again and restores hotkeys, skill levels and the title
 * state, since those statics outlive a test. In the dialogs left soft agrees, right soft declines
 * and fire closes the dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The save menu from play, the load menu from the title, and their dialogs. */
public class SaveLoadTest {
    private static final int FIRE = 16384;
    private static final int LEFT_SOFT = 4096;
    private static final int RIGHT_SOFT = 8192;

    @BeforeClass
    public static void startEmulator() {
        EmulatorSupport.start();
    }

    private short[][] skills;

    @Before
    public void setUp() {
        skills = GameData.skillLevels;
        try {
            // Deleting throws when no store exists yet; the exception is ignored, and every test
            // starts with empty slots.
            RecordStore.deleteRecordStore("sg2_RMS_GAME");
        } catch (Exception e) {
        }
        // Sixteen pops clear any stack of menus left open.
        for (int i = 0; i < 16; ++i) {
            MenuController.popMenu();
        }
        MenuController.dialogShown = false;
        Game.gameFlags = new int[64];
        Game.currentLevel = 0;
        Game.hero = Game.createHero();
        // Level 3 is what later shows in the slot name as "Lv 3".
        Game.hero.stats[0] = 3;
        Game.setState(Game.STATE_PLAY);
    }

    @After
    public void leaveNothingOpen() {
        for (int i = 0; i < 16; ++i) {
            MenuController.popMenu();
        }
        MenuController.dialogShown = false;
        Game.gameFlags = new int[64];
        Hero.hotkeyMap = new int[] {0, 1, 2, 3};
        GameData.skillLevels = skills;
        Game.setState(Game.STATE_TITLE);
    }

    /**
     * No tick follows the release, unlike PlayRulesTest.hold; the next tick or press sees the key
     * up.
     */
    private static void press(int bits) {
        Input.keyDown(bits);
        Game.tick();
        Input.keyUp(bits);
    }

    /** Lets the dialog grow open, answers it, and lets the menu read the answer. */
    private static void answer(int bits) {
        assertTrue(MenuController.dialogShown);
        for (int i = 0; i < 6; ++i) {
            Game.tick();
        }
        press(bits);
        assertFalse(MenuController.dialogShown);
        Game.tick();
    }

    private static void openLoadFromTitle() {
        Game.setState(Game.STATE_TITLE);
        Game.titleCursor = 0;
        // From title cursor 0, one press down and then fire opens the load menu 13.
        press(2);
        press(FIRE);
        assertEquals(13, MenuController.currentMenu);
    }

    private static void saveSlot1() {
        // Right soft in play opens the save screen, and fire picks slot 1, the first row.
        press(RIGHT_SOFT);
        assertEquals(Game.STATE_SAVE, Game.state);
        press(FIRE);
    }

    @Test
    public void saveInPlayThenLoadFromTitleRestoresTheHero() {
        // Every value set here is saved and then changed, so loading must bring each one back:
        // level, points, flag 7, hotkeys and skill levels.
        Game.hero.stats[11] = 5;
        Game.gameFlags[7] = 2;
        Hero.hotkeyMap = new int[] {3, 2, 1, 0};
        GameData.skillLevels = new short[][] {{0, 2, 0, -1}};
        saveSlot1();
        answer(FIRE);
        press(RIGHT_SOFT);
        assertEquals(Game.STATE_PLAY, Game.state);

        Game.hero.stats[0] = 9;
        Game.hero.stats[11] = 0;
        Game.gameFlags[7] = 0;
        Hero.hotkeyMap = new int[] {0, 1, 2, 3};
        GameData.skillLevels = skills;
        // The slot list reads the stored level, so slot 1's name holds "Lv 3".
        openLoadFromTitle();
        assertTrue(Game.getSaveSlotNames()[0].indexOf("Lv 3") >= 0);
        press(FIRE);

        assertEquals(Game.STATE_PLAY, Game.state);
        assertEquals(3, Game.hero.stats[0]);
        assertEquals(5, Game.hero.stats[11]);
        assertEquals(2, Game.gameFlags[7]);
        assertEquals(3, Hero.hotkeyMap[0]);
        assertEquals(2, GameData.skillLevels[0][1]);
    }

    @Test
    public void overwriteAsksFirstAndCancelKeepsTheOldSave() {
        // Slot 1 is saved directly at level 3, so the menu asks before overwriting it, and right
        // soft keeps the level 3 save.
        assertTrue(Game.saveGame("sg2_RMS_GAME", 1));
        Game.hero.stats[0] = 9;
        saveSlot1();
        answer(RIGHT_SOFT);
        assertTrue(Game.loadGame("sg2_RMS_GAME", 1));
        assertEquals(3, Game.hero.stats[0]);

        Game.hero.stats[0] = 9;
        // Fire is still on slot 1. Left soft agrees to the overwrite, a second dialog is closed
        // with fire, and slot 1 then holds level 9.
        press(FIRE);
        answer(LEFT_SOFT);
        answer(FIRE);
        assertTrue(Game.loadGame("sg2_RMS_GAME", 1));
        assertEquals(9, Game.hero.stats[0]);
    }

    @Test
    public void emptySlotShowsItsNotice() {
        // With the store deleted, slot 1 is empty. Loading it sets invalidSave and opens a dialog;
        // closing the dialog clears the flag and stays on the load screen.
        openLoadFromTitle();
        press(FIRE);
        assertTrue(MenuController.invalidSave);
        answer(FIRE);
        assertFalse(MenuController.invalidSave);
        assertEquals(Game.STATE_LOAD, Game.state);
    }

    @Test
    public void damagedRecordShowsTheError() throws Exception {
        assertTrue(Game.saveGame("sg2_RMS_GAME", 1));
        // Record 1 cut to half its length fails to load, so the error dialog shows instead of play
        // starting.
        RecordStore rs = RecordStore.openRecordStore("sg2_RMS_GAME", false);
        byte[] data = rs.getRecord(1);
        rs.setRecord(1, data, 0, data.length / 2);
        rs.closeRecordStore();
        openLoadFromTitle();
        press(FIRE);
        assertTrue(MenuController.loadError);
        assertTrue(MenuController.dialogShown);
        assertEquals(Game.STATE_LOAD, Game.state);
    }

    @Test
    public void flag60RefusesSaving() {
        // With flag 60 set the save is refused. slotUsed[0] stands for slot 1, which is still
        // unused after the slot info is reloaded.
        Game.gameFlags[60] = 1;
        saveSlot1();
        answer(FIRE);
        Game.loadSaveInfo();
        assertFalse(Game.slotUsed[0]);
    }
}
