/**
 * A monster-like actor that moves, plays animations from its own table and attacks in a rect.
 */
public class UnitBase extends Actor {
    public byte attackDir;
    public int cooldown;
    public int currentAction;
    public boolean hitDone;
    public int[] velocity = new int[2];
    public short[] effectRect;
    public short[] animState = new short[2];

    public UnitBase() {
    }

    public void setPosition(short x, short y) {
        // TODO
    }

    public int getGravity() {
        return 0; // TODO
    }

    public boolean isMoving() {
        return false; // TODO
    }

    public void updateMove() {
        // TODO
    }

    public boolean isMoveDone() {
        return false; // TODO
    }
}
