/*
 * Checks the combat and progression rules directly on level 0's actors through receiveHit,
 * checkAutoHits, findZone, decideAction and Bullet's statics. Game.tick runs only where time has
 * to pass. Each test starts a new hero and level 0, takes actors[4] as the monster and clears
 * Actor.message, so message asserts see only the current test. The numbers follow from the hero's
 * attack 50 and defence 10 and the monster's attack 35 and defence 5: a hit removes the attacker's
 * attack less the target's defence.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules play rests on: damage, hits, exp, skills, bullets and the monster's zones. */
public class PlayRulesTest {
    private Hero hero;
    /** monster B of level 0: at 80, 360, attack 35, defence 5, 160 hp, 12 exp */
    private Companion monster;

    @BeforeClass
    public static void device() {
        EmulatorSupport.start();
    }

    @Before
    public void level() {
        Game.hero = Game.createHero();
        Game.startLevel(0);
        hero = Game.hero;
        // The casts below rely on level 0's slots: actors[1] summons, actors[2] is the linked
        // unit, actors[3] the ally and actors[4] the monster.
        monster = (Companion) Game.actors[4];
        Actor.message = null;
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Game.tick();
        }
    }

    /** Holds a key for a frame. */
    private static void hold(int bits) {
        Input.keyDown(bits);
        // The key is down for one tick and up for the next, so the skill is triggered once.
        Game.tick();
        Input.keyUp(bits);
        Game.tick();
    }

    @Test
    public void aHitDealsAttackLessDefenceAndTheKillGivesItsExp() {
        // 50 - 5 = 45 damage takes the monster from 160 hp to 115.
        assertTrue(monster.receiveHit(hero));
        assertEquals(160 - (50 - 5), monster.stats[4]);
        // With flag 4096 set the call still returns true, while hp stays at 115.
        monster.vars[2] |= 4096;
        assertTrue("an invincible monster takes the hit", monster.receiveHit(hero));
        assertEquals(115, monster.stats[4]);
        monster.clearFlag(4096);
        // At 30 hp the 45-point hit kills. Flag 128 marks the monster dying and action 8 plays its
        // death. Its 12 exp lift the hero from level 1 to 2 with 2 left over, so level 1 costs 10.
        monster.stats[4] = 30;
        monster.receiveHit(hero);
        assertTrue(monster.hasFlag(128));
        assertEquals(8, monster.vars[3]);
        assertEquals(12 - 10, hero.stats[10]);
        assertEquals(2, hero.stats[0]);
        assertEquals("and its points", 120, hero.stats[11]);
        assertFalse("a dying monster takes no more hits", monster.receiveHit(hero));
        // Forty ticks run the death out until flag 256 is set, the dead mark that PlayTest also
        // waits for.
        ticks(40);
        assertTrue(monster.hasFlag(256));
    }

    @Test
    public void theHeroTakesHitsOnlyWhenItCanAndDiesBackToTheTitle() {
        // The hero takes 35 - 10 = 25, so 400 hp falls to 375. Action 6 is the hurt state, which
        // refuses further hits.
        assertTrue(hero.receiveHit(monster));
        assertEquals(400 - (35 - 10), hero.stats[4]);
        assertEquals(6, hero.vars[3]);
        assertFalse("no hit while hurt", hero.receiveHit(monster));
        // Phase 6 with action 5 is a skill in progress, during which the hero can't be hit either.
        hero.changeAction((short) 0);
        hero.phase = 6;
        hero.changeAction((short) 5);
        assertFalse("no hit in a skill phase", hero.receiveHit(monster));
        hero.phase = 0;
        hero.changeAction((short) 0);
        // At 20 hp the 25-point hit kills; forty ticks later the game is back at the title.
        hero.stats[4] = 20;
        assertTrue(hero.receiveHit(monster));
        assertTrue(hero.hasFlag(128));
        assertEquals(8, hero.vars[3]);
        ticks(40);
        assertEquals(Game.STATE_TITLE, Game.state);
    }

    @Test
    public void heroHitsReachOnlyLivingHittableTargetsInItsAttackBox() {
        // The hero stands near the monster's spot at 80, 360 with facing 2. The linked unit is
        // placed at the monster's height to show that the attack box skips it.
        hero.vars[8] = 88;
        hero.vars[9] = 396;
        hero.setDirection((short) 2);
        hero.phase = 0;
        hero.changeAction((short) 5);
        Actor linked = Game.actors[2];
        linked.vars[8] = 88;
        linked.vars[9] = 360;
        // The animation is stepped until the attack frame starts, at most ten steps, since
        // checkAutoHits is tried on that frame.
        for (int i = 0; i < 10 && !hero.isAttackFrameStart(); i++) {
            hero.stepAnim();
        }
        assertTrue(hero.checkAutoHits());
        assertEquals(115, monster.stats[4]);
        assertEquals("the linked unit is not a target", 1, linked.stats[4]);
        // A target flagged 128 (dying) is skipped, and facing 3 turns the box away from the
        // monster.
        monster.vars[2] |= 128;
        assertFalse(hero.checkAutoHits());
        monster.clearFlag(128);
        hero.setDirection((short) 3);
        assertFalse("the box faces away", hero.checkAutoHits());
    }

    @Test
    public void aSkillCostsItsMpAndWaitsForItsCooldown() {
        // Key 32 is skill 0: action 5, phase 6, power 60, and 40 mp taken from 200.
        hold(32);
        assertEquals(5, hero.vars[3]);
        assertEquals(6, hero.phase);
        assertEquals("skill 0's power", 60, hero.getAttackPower());
        assertEquals(200 - 40, hero.stats[6]);
        // After thirty ticks the skill has ended but its cooldown is still running, so the next
        // try only sets a message and costs no mp. Fifty more ticks let it pass, and then 30 mp is
        // below the skill's cost.
        ticks(30);
        assertEquals(0, hero.vars[3]);
        hold(32);
        assertEquals("Kỹ năng không sẵn sàng", Actor.message);
        assertEquals(160, hero.stats[6]);
        ticks(50);
        hero.stats[6] = 30;
        hold(32);
        assertEquals("Chưa đầy ma thuật", Actor.message);
        assertEquals(30, hero.stats[6]);
        assertEquals(0, hero.vars[3]);
        // Key 512 is skill 3. Below level 3 it sets no message at all; at level 3 it is refused
        // with the rage message.
        hero.stats[44] = 99;
        Actor.message = null;
        hold(512);
        assertNull("skill 3 is learned at level 3", Actor.message);
        hero.stats[0] = 3;
        ticks(1);
        hold(512);
        assertEquals("skill 3 costs rage", "Ít giận dữ", Actor.message);
    }

    @Test
    public void skillBulletsLiveUntilTheyLeaveTheViewOrHitAMonster() {
        // Facing 3, skill 0 fires a fan of three bullets carrying its power 60. They leave the
        // view within thirty ticks and free their slots.
        hero.setDirection((short) 3);
        hold(32);
        ticks(4);
        assertEquals("a fan of three", 3, Bullet.count);
        assertEquals("at skill 0's power", 60, Bullet.pool[0].attributes[16]);
        ticks(30);
        assertEquals("gone below the view", 0, Bullet.count);

        // A bullet with power 45 aimed at the monster takes 160 - 40 = 120 hp. On the hit it
        // switches to animation 68, which Sprite gives two one-tick frames, so two more updates
        // end it and empty the pool.
        Bullet bullet = Bullet.spawn(null, 25, 1, 52, 68, 80, 420, 0, 0, 192, 10, 45, hero, false);
        for (int i = 0; i < 10 && bullet.attributes[1] == 0; i++) {
            Bullet.updateAll();
        }
        assertEquals("the hit plays the hit animation", 68, bullet.attributes[4]);
        assertEquals(160 - (45 - 5), monster.stats[4]);
        Bullet.updateAll();
        Bullet.updateAll();
        assertEquals(0, Bullet.count);

        // One update advances this bullet's animation. After startLevel(0) the next spawn reuses a
        // slot and must start its animation time at 0.
        Bullet.spawn(null, 25, 1, 52, 68, 80, 300, 0, 0, 192, 10, 45, hero, false);
        Bullet.updateAll();
        Game.startLevel(0);
        bullet = Bullet.spawn(null, 25, 1, 52, 68, 80, 300, 0, 0, 192, 10, 45, hero, false);
        assertEquals("a reused slot starts its animation over", 0, bullet.animState[1]);
    }

    @Test
    public void theMonsterAttacksTheZoneThatHoldsTheHero() {
        // Zone trace: (40, 300) and the boundary x = 80 give zone 0 and x = 140 gives zone 1,
        // while y = 239 is in no zone. (-20, 420) falls in zone 2, and y = 421 is past its bottom.
        hero.vars[8] = 40;
        hero.vars[9] = 300;
        assertEquals(0, monster.findZone());
        hero.vars[8] = 80;
        assertEquals("the edge goes to the first zone", 0, monster.findZone());
        hero.vars[8] = 140;
        assertEquals(1, monster.findZone());
        hero.vars[9] = 239;
        assertEquals(-1, monster.findZone());
        hero.vars[8] = -20;
        hero.vars[9] = 420;
        assertEquals(2, monster.findZone());
        hero.vars[9] = 421;
        assertEquals(-1, monster.findZone());

        // With the hero in zone 0 the monster picks action 5, attackDir 0 and vars[7] = 1.
        hero.vars[8] = 40;
        hero.vars[9] = 300;
        monster.decideAction();
        assertEquals(5, monster.vars[3]);
        assertEquals(0, monster.attackDir);
        assertEquals(1, monster.vars[7]);
    }

    @Test
    public void aSummonedAllyFallsOnTheHeroAndTheMonsterWaitsForIt() {
        Companion summoner = (Companion) Game.actors[1];
        Ally ally = (Ally) Game.actors[3];
        // With stats[35] at 100 the summoner reaches action 15 within twelve ticks and the ally is
        // summoned. The ally lands on the hero's y of 150, knocks the hero down and deals 45 - 10
        // = 35. Sixty ticks later the ally is gone and the summoner is back in action 2.
        summoner.stats[35] = 100;
        hero.vars[8] = 120;
        hero.vars[9] = 150;
        ticks(12);
        assertEquals(15, summoner.vars[3]);
        assertTrue(ally.summoned);
        ticks(12);
        assertEquals("landed on the hero's spot", 150, ally.vars[9]);
        assertEquals("knocked down", 1, hero.subPhase);
        assertEquals(400 - (45 - 10), hero.stats[4]);
        ticks(60);
        assertFalse(ally.summoned);
        assertEquals(2, summoner.vars[3]);
    }
}
