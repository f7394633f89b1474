/*
 * Drives the in-game menu 14 and its status, skill view, skill upgrade and options entries. It
 * feeds key bits to Input, runs Game.tick once per frame, and paints menus and dialogs as the game
 * loop would. The device and a 240 by 320 off-screen Graphics are set up once for the class.
 * Before each test every open menu is popped, the cursor, option flags and skill levels are reset,
 * and level 0 is started, so no menu state carries from one test to the next. Keys: 4096 opens the
 * menu from play, 8192 backs out, 16384 confirms and 2 moves down.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Menu 14 and its entries, driven through Game.tick as the game loop drives them. */
public class InGameMenuTest {
    /**
     * Off-screen target that paint() draws menus and dialogs into; it is the same 240 by 320 view
     * that TileMap.paint covers.
     */
    private static Graphics screen;
    private Hero hero;

    @BeforeClass
    public static void device() {
        EmulatorSupport.start();
        screen = Image.createImage(240, 320).getGraphics();
        CMIDlet.manager = new Game();
        Game.onExit();
    }

    @Before
    public void play() {
        // Pops until currentMenu reads -1, which the tests treat as no menu open, so a test that
        // ended deep in a menu leaves nothing behind.
        while (MenuController.currentMenu != -1) {
            MenuController.popMenu();
        }
        MenuController.dialogShown = false;
        // Puts the game menu's cursor back before each test, since openEntry counts its down
        // presses from the top entry.
        MenuController.setCursor(MenuController.gameMenuCursor, 4, 1);
        MenuController.loadHudImages();
        Game.showHelp = false;
        Game.minimapVisible = true;
        Game.soundEnabled = false;
        // A fresh row of skill levels for every test, because the upgrade tests write into it.
        GameData.skillLevels = new short[][] {{0, 0, 0, -1}};
        hero = Game.createHero();
        Game.startLevel(0);
    }

    /**
     * Down and up both reach Input before the tick, so the tick sees one press whose key is
     * already released. hold instead keeps the key down across ticks, which the held-fire tests
     * rely on. Each tick is followed by a paint, as in the game loop.
     */
    private static void press(int bits) {
        Input.keyDown(bits);
        Input.keyUp(bits);
        Game.tick();
        paint();
    }

    /** A key held down over several frames, as a finger presses it. */
    private static void hold(int bits, int frames) {
        Input.keyDown(bits);
        idle(frames);
        Input.keyUp(bits);
        // The extra idle frame lets the menu see the release before the test checks any state.
        idle(1);
    }

    private static void idle(int frames) {
        for (int i = 0; i < frames; i++) {
            Game.tick();
            paint();
        }
    }

    private static void paint() {
        // Menus are painted only outside play and the title, and the dialog only while it is
        // shown.
        if (Game.state != Game.STATE_PLAY && Game.state != Game.STATE_TITLE) {
            MenuController.paintMenus(screen);
        }
        if (MenuController.dialogShown) {
            MenuController.paintDialog(screen);
        }
    }

    /** From play: the menu key, then down to the entry and confirm. */
    private static void openEntry(int entry) {
        // 4096 opens menu 14 from play, each press of bit 2 moves one entry down, and 16384 enters
        // the entry, so entry 2 takes two downs.
        press(4096);
        assertEquals(Game.STATE_MENU, Game.state);
        for (int i = 0; i < entry; i++) {
            press(2);
        }
        press(16384);
    }

    /** Waits for the dialog to open, then answers it with the given key. */
    private static void answer(int bits) {
        assertTrue(MenuController.dialogShown);
        // Six idle frames let the dialog finish opening before the answering key. The idle frame
        // after the answer lets the menu act on it.
        idle(6);
        press(bits);
        assertFalse(MenuController.dialogShown);
        idle(1);
    }

    @Test
    public void statusShowsTheHeroAndBackLeavesToPlay() {
        // Labels 5 to 7 show points, level and exp as current over next. A new level 1 hero with 0
        // exp shows "0/10", the 10 exp that PlayRulesTest shows level 1 costs.
        hero.stats[11] = 7;
        openEntry(0);
        assertEquals(3, MenuController.currentMenu);
        assertEquals("1", MenuController.menuLabels[6]);
        assertEquals("0/10", MenuController.menuLabels[7]);
        assertEquals("7", MenuController.menuLabels[5]);
        // The first 8192 returns from status to menu 14 and the second leaves the menu. Play
        // resumes only some frames later, which is why idle(6) runs before the state check.
        press(8192);
        assertEquals(14, MenuController.currentMenu);
        press(8192);
        idle(6);
        assertEquals(Game.STATE_PLAY, Game.state);
        assertEquals(-1, MenuController.currentMenu);
    }

    @Test
    public void skillViewMovesBetweenSkills() {
        // Menu 23 takes down presses and still backs out to menu 14 with 8192.
        openEntry(1);
        assertEquals(23, MenuController.currentMenu);
        press(2);
        press(2);
        press(8192);
        assertEquals(14, MenuController.currentMenu);
    }

    @Test
    public void skillUpgradeSpendsPointsUntilTheyRunOut() {
        // Each confirm moves up to 2 points from stats[11] into stats[52], the top row's counter.
        // The points go 5, 3, 1 while the counter goes 2, 4. The third confirm takes only the 1
        // point left, giving 0 and 5, and a dialog follows that answer closes.
        hero.stats[11] = 5;
        openEntry(2);
        assertEquals(24, MenuController.currentMenu);
        press(16384);
        press(16384);
        assertEquals(1, hero.stats[11]);
        assertEquals(4, hero.stats[52]);
        press(16384);
        assertEquals(0, hero.stats[11]);
        assertEquals(5, hero.stats[52]);
        answer(16384);
        press(8192);
        assertEquals(14, MenuController.currentMenu);
    }

    @Test
    public void optionsSwitchSoundAndMinimap() {
        // In menu 9, key 8 turns the minimap off and key 4 turns it on. After key 1, key 4
        // switches sound on and creates midiPlayer, and key 8 switches sound off and drops the
        // player.
        openEntry(3);
        assertEquals(9, MenuController.currentMenu);
        press(8);
        assertFalse(Game.minimapVisible);
        press(4);
        assertTrue(Game.minimapVisible);
        press(1);
        press(4);
        assertTrue(Game.soundEnabled);
        assertNotNull(MenuController.midiPlayer);
        press(8);
        assertFalse(Game.soundEnabled);
        assertNull(MenuController.midiPlayer);
        press(8192);
        assertEquals(14, MenuController.currentMenu);
    }

    @Test
    public void optionsHelpShowsUntilAKey() {
        // The second options row turns the help on. The help survives idle frames and goes away
        // only on a key (1024 here), leaving menu 9 open.
        openEntry(3);
        press(2);
        press(16384);
        assertTrue(Game.showHelp);
        idle(3);
        assertTrue(Game.showHelp);
        press(1024);
        assertFalse(Game.showHelp);
        assertEquals(9, MenuController.currentMenu);
    }

    @Test
    public void optionsLeaveToTheTitleAfterTheConfirm() {
        // The third options row asks before leaving. 8192 declines and stays in menu 9; asking
        // again and answering 4096 goes to the title with no menu open.
        openEntry(3);
        press(2);
        press(2);
        press(16384);
        answer(8192);
        assertEquals(Game.STATE_MENU, Game.state);
        assertEquals(9, MenuController.currentMenu);
        press(16384);
        answer(4096);
        assertEquals(Game.STATE_TITLE, Game.state);
        assertEquals(-1, MenuController.currentMenu);
    }

    /**
     * Sets the points, opens the upgrade menu 24 and moves down to the row; row r's counter is
     * stats[52 + r], as the asserts below read.
     */
    private void openUpgradeRow(int row, int points) {
        hero.stats[11] = points;
        openEntry(2);
        for (int i = 0; i < row; i++) {
            press(2);
        }
    }

    @Test
    public void upgradeRefusesASkillNotLearned() {
        // Row 5 is refused: points stay at 50 and stats[57] at 0, and a dialog still has to be
        // answered.
        openUpgradeRow(5, 50);
        press(16384);
        assertEquals(50, hero.stats[11]);
        assertEquals(0, hero.stats[57]);
        answer(16384);
    }

    @Test
    public void upgradeEnteredWithFireDownSpendsNothing() {
        // Enters the upgrade entry with fire held for five frames instead of pressed. Menu 24
        // opens, but the held key is not taken as a new confirm: nothing is spent and no dialog
        // opens.
        hero.stats[11] = 9;
        press(4096);
        press(2);
        press(2);
        hold(16384, 5);
        assertEquals(24, MenuController.currentMenu);
        assertEquals(9, hero.stats[11]);
        assertFalse(MenuController.dialogShown);
    }

    @Test
    public void upgradeDialogClosedByAHeldFireStaysClosed() {
        // With 0 points row 2 opens a refusal dialog. Fire held for five frames closes it, and
        // staying held does not reopen it; the same holds for 4096. stats[54] stays 0 throughout.
        openUpgradeRow(2, 0);
        press(16384);
        assertTrue(MenuController.dialogShown);
        idle(6);
        hold(16384, 5);
        assertFalse(MenuController.dialogShown);
        press(16384);
        idle(6);
        hold(4096, 5);
        assertFalse(MenuController.dialogShown);
        assertEquals(0, hero.stats[54]);
    }

    @Test
    public void upgradeRefusesAMaxedSkill() {
        // A level of 2 counts as maxed for skill 1, so confirming row 3 is refused and all 50
        // points are kept.
        GameData.skillLevels[0][1] = 2;
        openUpgradeRow(3, 50);
        press(16384);
        assertEquals(50, hero.stats[11]);
        answer(16384);
        assertTrue(GameData.isSkillMaxed(1));
    }

    @Test
    public void upgradeTakesWhatIsLeftWhenPointsRunShort() {
        // With 1 point, row 2 takes it into stats[54]. A second confirm with 0 points changes
        // nothing and opens another dialog.
        openUpgradeRow(2, 1);
        press(16384);
        assertEquals(0, hero.stats[11]);
        assertEquals(1, hero.stats[54]);
        answer(16384);
        press(16384);
        assertEquals(1, hero.stats[54]);
        assertEquals(0, hero.stats[11]);
        answer(16384);
    }

    @Test
    public void upgradeLevelsTheSkillAndRefundsTheSurplus() {
        // Row 3's counter stats[55] starts at 59. One confirm raises skill 1 to level 1 and resets
        // the counter to 0, while points fall only from 10 to 9, so one point is kept in all.
        hero.stats[55] = 59;
        openUpgradeRow(3, 10);
        press(16384);
        assertEquals(1, GameData.getSkillLevel(1));
        assertEquals(9, hero.stats[11]);
        assertEquals(0, hero.stats[55]);
        answer(16384);
    }
}
