import javax.microedition.lcdui.Graphics;

/**
 * Base of every actor on a level: the hero, monsters and their allies.
 */
public class Actor {
    public short[] vars;
    public int[] stats;
    public short[] tileCells;
    public short[] savedPos = new short[2];
    public boolean[] menuStack;
    public int[] menuStackTop;
    public short[] player;
    public short equipmentTabs;
    public short pendingMenuExit;
    public int phase;
    public int subPhase;
    public int idleCounter;
    public boolean turnDone;
    public int targetX;
    public int targetY;

    public Actor() {
    }

    public static int getSpriteParam(short sprite, int param) {
        return 0; // TODO
    }

    public static int[] getTargetPos(short facing, short x, short y, int distance) {
        return new int[2]; // TODO
    }

    public static short getDirectionAngle(int facing) {
        return 0; // TODO
    }

    public static short angleToFrame(int angle, int frames) {
        return 0; // TODO
    }

    public boolean hasFlag(int flag) {
        return false; // TODO
    }

    public void clearFlag(int flag) {
        // TODO
    }

    public boolean hasAttribute(int attribute) {
        return false; // TODO
    }

    public short[] getBodyRect() {
        return new short[4]; // TODO
    }

    public short[] getRect() {
        return new short[4]; // TODO
    }

    public short[] getRect2() {
        return new short[4]; // TODO
    }

    public short[] getPosition() {
        return new short[4]; // TODO
    }

    public int getMapX() {
        return 0; // TODO
    }

    public int getMapY() {
        return 0; // TODO
    }

    public boolean receiveHit(Actor attacker) {
        return false; // TODO
    }

    public boolean canReceive(Bullet bullet) {
        return false; // TODO
    }

    public void onHitArea(short[] area) {
        // TODO
    }

    public void showMessage(int type, String text) {
        // TODO
    }

    public void restoreHp(int amount) {
        // TODO
    }

    public void restoreMp(int amount) {
        // TODO
    }

    public int computeDamage(int attack, int defence) {
        return 0; // TODO
    }

    public void receiveDamage(int damage, Actor source) {
        // TODO
    }

    public int readAction() {
        return 0; // TODO
    }

    public void setTarget(Actor attacker, byte command) {
        // TODO
    }

    public void applyHitEffect(Actor attacker) {
        // TODO
    }

    /** Hero passes 100 for skill phases and 50 otherwise; not an action id. */
    public void setAction(short value) {
        // TODO
    }

    public void changeAction(short action) {
        // TODO
    }

    public void playAnim(short anim) {
        // TODO
    }

    public boolean advanceTurn() {
        return false; // TODO
    }

    public void decideAction() {
    }

    public void initStats() {
        // TODO
    }

    public void handleCombatAction() {
    }

    public void handleEndAction() {
    }

    public void handleEndAttack() {
        // TODO
    }

    public void handleEndDefault() {
        // TODO
    }

    public void onRemove() {
        // TODO
    }

    public void draw(Graphics g, int x, int y) {
        // TODO
    }

    public boolean isAnimDone() {
        return true; // TODO
    }

    public void setDirection(short facing) {
        // TODO
    }

    public void checkFacing(short facing) {
        // TODO
    }

    public boolean isTurnReady() {
        return false; // TODO
    }

    public boolean isActionReady() {
        return false; // TODO
    }

    public int getSkillTarget() {
        return 0; // TODO
    }

    public void fireSkill(short facing, int target, int x, int y) {
        // TODO
    }

    public void endTurnStep() {
        // TODO
    }

    public int getRegen() {
        return 0; // TODO
    }

    public void updateSkillTimers() {
        // TODO
    }
}
