import javax.microedition.lcdui.Graphics;

/**
 * Base of every actor on a level: the hero, monsters and their allies.
 * vars: [0] type, [1] attribute bits, [2] flag bits (8 active, 16 on the minimap, 128 dying,
 * 256 gone, 4096 invincible), [3] action, [6] sprite id, [7] animation, [8] x, [9] y (the feet, in
 * the world), [15] facing 0 left 1 right 2 up 3 down, [16..20] Hero's base figures, [22..35]
 * Companion's figures. stats: [4]/[5] hp, [8] attack, [9] defence, [10] exp.
 * frameState is the animation state {frame, time}.
 */
public class Actor {
    private static final int[] DX = {-1, 1, 0, 0};
    private static final int[] DY = {0, 0, -1, 1};
    private static final short[] ANGLES = {128, 0, 192, 64};

    /** The message line over play, its type (-1 a refusal, 0 a notice) and the frames it has left. */
    public static String message;
    public static int messageType;
    public static int messageTime;

    public short[] vars = new short[36];
    public int[] stats;
    public short[] tileCells;
    public short[] frameState = new short[2];
    /** [2] keeps the hero from acting on the keys */
    public boolean[] menuStack = new boolean[3];
    public int[] menuStackTop = new int[3];
    public short[] player = new short[3];
    public short knockbackFacing;
    public int phase;
    public int subPhase;
    public int idleCounter;
    public boolean turnDone;
    public int targetX;
    public int targetY;
    /** Animation speed in percent: 100 steps the sprite once a frame. */
    public int animRate = 100;
    private int animClock;
    private boolean animFresh;
    private boolean frameEntered;
    private boolean animDone;
    private int hitFlash;

    public Actor() {
    }

    public static int getSpriteParam(short sprite, int param) {
        return Game.sprites[sprite].params[param];
    }

    /** The point distance px ahead of x, y in facing. */
    public static int[] getTargetPos(short facing, short x, short y, int distance) {
        return new int[] {x + DX[facing] * distance, y + DY[facing] * distance};
    }

    public static short getDirectionAngle(int facing) {
        return ANGLES[facing];
    }

    public static short angleToFrame(int angle, int frames) {
        return (short) (angle * frames / 256 % frames);
    }

    public boolean hasFlag(int flag) {
        return (vars[2] & flag) == flag;
    }

    public void clearFlag(int flag) {
        vars[2] &= ~flag;
    }

    public boolean hasAttribute(int attribute) {
        return (vars[1] & attribute) == attribute;
    }

    /** Box kind 1 (body) or 2 (attack) of the current frame, in the world. */
    private short[] box(int kind) {
        short[] box = Game.sprites[vars[6]].getBox((byte) kind, vars[7], frameState[0]);
        if (vars[15] == 1) {
            Sprite.mirror(box);
        }
        MathUtil.offsetRect(box, vars[8], vars[9]);
        return box;
    }

    public short[] getBodyRect() {
        return box(1);
    }

    /** The attack box of the current frame; empty when the frame does not attack. */
    public short[] getAttackRect() {
        return box(2);
    }

    public int getMapX() {
        return vars[8];
    }

    public int getMapY() {
        return vars[9];
    }

    public int getAttackPower() {
        return stats[8];
    }

    /** A hit by the attacker's body or weapon; false when it does not count. */
    public boolean receiveHit(Actor attacker) {
        if (hasFlag(128) || hasFlag(256)) {
            return false;
        }
        if (!hasFlag(4096)) {
            int damage = computeDamage(attacker.getAttackPower(), stats[9]);
            if (damage > 0) {
                receiveDamage(damage, attacker);
            }
            changeAction((short) (hasFlag(128) ? 8 : 6));
        }
        return true;
    }

    /** A hit by a bullet, whose life value is its damage. */
    public boolean receiveBulletHit(Bullet bullet) {
        if (hasFlag(128) || hasFlag(256)) {
            return false;
        }
        if (!hasFlag(4096)) {
            int damage = computeDamage(bullet.attributes[16], stats[9]);
            if (damage > 0) {
                receiveDamage(damage, bullet.target);
            }
            if (hasFlag(128)) {
                changeAction((short) 8);
            }
        }
        return true;
    }

    /** Where the hero's hit met this actor; UnitBase shows a hit effect there. */
    public void onHitArea(short[] area) {
    }

    public void showMessage(int type, String text) {
        message = text;
        messageType = type;
        messageTime = 40;
    }

    public void restoreHp(int amount) {
        stats[4] = Math.min(stats[4] + amount, stats[5]);
    }

    public void restoreMp(int amount) {
        stats[6] = Math.min(stats[6] + amount, stats[7]);
    }

    public int computeDamage(int attack, int defence) {
        return attack - defence;
    }

    /**
     * At 0 hp the actor is dying (flag 128), and a victim of the hero gives the hero its exp and
     * its points (stats[11]).
     */
    public void receiveDamage(int damage, Actor source) {
        stats[4] -= damage;
        if (stats[4] <= 0) {
            stats[4] = 0;
            vars[2] |= 128;
            if (source != null && source == Game.hero) {
                Game.hero.absorbExp(this);
                Game.hero.addGold(stats[11]);
            }
        }
    }

    public int readAction() {
        return vars[3];
    }

    /** The attacker's command 2 (a unit falling on this one) knocks it down: subPhase 1. */
    public void setKnockdown(Actor attacker, byte command) {
        subPhase = command == 2 ? 1 : 0;
    }

    public void applyHitEffect(Actor attacker) {
        hitFlash = 6;
    }

    /** Sets animRate, in percent. */
    public void setAnimRate(short value) {
        animRate = value;
    }

    public void changeAction(short action) {
        vars[3] = action;
        applyActionFrame();
    }

    /** Plays the animation of the current action and facing. */
    public void applyActionFrame() {
    }

    /** A new animation starts at its first frame; the one playing goes on. */
    public void playAnim(short anim) {
        if (vars[7] != anim) {
            vars[7] = anim;
            frameState[0] = 0;
            frameState[1] = 0;
            animFresh = true;
            animDone = false;
        }
    }

    /** Once a frame after advanceTurn; a new animation shows its first frame for a frame first. */
    public void stepAnim() {
        frameEntered = animFresh;
        if (animFresh) {
            animFresh = false;
            return;
        }
        Sprite sprite = Game.sprites[vars[6]];
        for (animClock += animRate; animClock >= 100; animClock -= 100) {
            sprite.stepAnimation(vars[7], frameState);
            frameEntered |= frameState[1] == 0;
            animDone |= frameState[0] == 0 && frameState[1] == 0;
        }
    }

    /** True when the action was handled here: Hero leaves its actions 0, 1, 5, 6 and 8 to it. */
    public boolean advanceTurn() {
        switch (vars[3]) {
            case 0:
                handleIdleState();
                return true;
            case 1:
                handleMoveState();
                return true;
            case 5:
                handleCombatAction();
                return true;
            case 6:
                handleHurtState();
                return true;
            case 8:
                if (isAnimDone()) {
                    onRemove();
                }
                return true;
            default:
                return false;
        }
    }

    public void decideAction() {
    }

    public void initStats() {
        vars[2] |= 8;
    }

    public void handleIdleState() {
    }

    public void handleMoveState() {
    }

    public void handleCombatAction() {
    }

    public void handleHurtState() {
    }

    /** Pushed 3 px a frame the way the attacker faces. */
    public void applyKnockback() {
        moveBy(DX[knockbackFacing] * 3, DY[knockbackFacing] * 3);
    }

    /** A light hit only holds the actor in its hurt frames. */
    public void handleLightHit() {
    }

    /** The actor is gone (flag 256). */
    public void onRemove() {
        vars[2] |= 256;
    }

    /** x, y on screen; facing right flips the frame. */
    public void draw(Graphics g, int x, int y) {
        Game.sprites[vars[6]].drawFrame(g, vars[7], frameState[0], x, y, vars[15] == 1, tileCells);
        if (hitFlash > 0) {
            hitFlash--;
            short[] body = getBodyRect();
            g.setColor(0xFFFFFF);
            g.drawRect(body[0] - vars[8] + x, body[1] - vars[9] + y, body[2] - body[0], body[3] - body[1]);
        }
    }

    public boolean isAnimDone() {
        return animDone;
    }

    public void setDirection(short facing) {
        vars[15] = facing;
        applyActionFrame();
    }

    /** A walking step along facing. */
    public void stepForward(short facing) {
        moveBy(DX[facing] * stats[2], DY[facing] * stats[2]);
    }

    /** The animation of the action still runs. */
    public boolean isAnimPlaying() {
        return !animDone;
    }

    /** A frame with an attack box has just begun. */
    public boolean isAttackFrameStart() {
        short[] attack = getAttackRect();
        return frameEntered && attack[0] != attack[2];
    }

    /** The step a dash covers in a frame. */
    public int getDashStep() {
        return stats[2];
    }

    /** A step of at most step px toward x, y. */
    public void stepToward(short facing, int step, int x, int y) {
        moveBy(Math.max(-step, Math.min(step, x - vars[8])), Math.max(-step, Math.min(step, y - vars[9])));
    }

    public void endTurnStep() {
        turnDone = true;
    }

    /** Extra animation time for an attack that has not hit yet: the speed bonus stats[37]. */
    public int getSpeedBonus() {
        return stats[37];
    }

    /** Actor keeps no skill timers; Hero counts its cooldowns in advanceTurn. */
    public void updateSkillTimers() {
    }

    /** Moves by dx, dy unless the feet would stand on a blocking tile. */
    public boolean moveBy(int dx, int dy) {
        int x = vars[8] + dx;
        int y = vars[9] + dy;
        if (TileMap.blockAt(x - 6, y - 1) != 0 || TileMap.blockAt(x + 6, y - 1) != 0
                || TileMap.blockAt(x - 6, y - 8) != 0 || TileMap.blockAt(x + 6, y - 8) != 0) {
            return false;
        }
        vars[8] = (short) x;
        vars[9] = (short) y;
        return true;
    }
}
