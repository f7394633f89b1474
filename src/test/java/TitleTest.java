/*
 * Drives the title screen by pressing keys with one Game.tick each, then checks Game and
 * MenuController. Their fields are static, so each test first resets the dialog flag, the state
 * and the cursor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The title's three entries, chosen with Up/Down and confirmed with fire or the left soft key. */
public class TitleTest {

    @Before
    public void title() {
        EmulatorSupport.start();
        MenuController.dialogShown = false;
        Game.setState(Game.STATE_TITLE);
        Game.titleCursor = 0;
    }

    private static void press(int bits) {
        Input.keyDown(bits);
        Game.tick();
        // Releasing after one tick leaves no key down for the next press.
        Input.keyUp(bits);
    }

    @Test
    public void newGameMakesAHeroAndStartsLevelZero() {
        Game.hero = null;
        // These let the assertions show the press created a hero and reset the level.
        Game.currentLevel = 5;
        press(16384);
        assertEquals(Game.STATE_PLAY, Game.state);
        assertEquals(0, Game.currentLevel);
        assertNotNull(Game.hero);
    }

    @Test
    public void loadOpensTheLoadMenu() {
        press(2);
        press(4096);
        assertEquals(Game.STATE_LOAD, Game.state);
        assertEquals(13, MenuController.currentMenu);
        // Popping the menu keeps it from staying on the stack for later tests.
        MenuController.popMenu();
    }

    @Test
    public void aboutShowsTheAboutTextInADialogThatTakesTheKeys() throws Exception {
        Config.aboutText = "Line one&Line two";
        press(1);
        press(16384);
        assertTrue(MenuController.dialogShown);
        Field message = MenuController.class.getDeclaredField("dialogMessage");
        message.setAccessible(true);
        assertEquals(Config.aboutText, message.get(null));
        for (int i = 0; i < 5; i++) {
            press(2);
        }
        // The open dialog takes these presses, so the cursor must read 2 and the next press only
        // closes the dialog.
        assertEquals(2, Game.titleCursor);
        press(16384);
        assertFalse(MenuController.dialogShown);
        assertEquals(Game.STATE_TITLE, Game.state);
    }
}
