/*
 * Plays level 0 through Game.tick with keys fed to Input, in one long run. The hero makes a dash,
 * then fights with fire held until the monster dies, and the test checks the hero's position, hp,
 * level, message and notice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A new game plays level 0 through Game.tick and Hero, as the keys drive it. */
public class PlayTest {

    @BeforeClass
    public static void device() {
        EmulatorSupport.start();
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Game.tick();
        }
    }

    @Test
    public void heroWalksFightsAMonsterAndLevelsUp() {
        Game.hero = Game.createHero();
        Game.startLevel(0);
        Hero hero = Game.hero;
        assertEquals(Game.STATE_PLAY, Game.state);
        assertEquals(160, hero.vars[8]);

        // Left is down for two ticks, then released, and twelve more ticks let the dash finish. x
        // goes from 160 to 136, the 24 px dash distance that Sprite stores in hero.params[6].
        Input.keyDown(4);
        ticks(2);
        Input.keyUp(4);
        ticks(12);
        assertEquals("Left held, then let go, dashes 24 px", 136, hero.vars[8]);
        assertEquals(0, hero.vars[15]);

        Actor monster = Game.actors[4];
        hero.vars[8] = 88;
        hero.vars[9] = 396;
        hero.setDirection((short) 2);
        int lowestHp = hero.stats[4];
        // Fire stays down for at most 400 ticks. The lowest hp seen shows the monster struck back,
        // and its 12 exp take level 1 to 2 with 2 left over.
        Input.keyDown(16384);
        for (int i = 0; i < 400 && !monster.hasFlag(256); i++) {
            Game.tick();
            lowestHp = Math.min(lowestHp, hero.stats[4]);
        }
        Input.keyUp(16384);
        assertTrue("the monster died", monster.hasFlag(256));
        assertTrue("the monster hit the hero", lowestHp < 400);
        assertEquals("12 exp: level 2 with 2 over", 2, hero.stats[0]);
        assertEquals(2, hero.stats[10]);
        assertTrue(Actor.message.startsWith("Rose2"));
        assertTrue(hero.showNotice);
    }
}
