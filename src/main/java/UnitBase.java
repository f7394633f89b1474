/**
 * A monster-like actor that moves, plays animations from its own table and attacks in a rect.
 * It idles in action 2, where it decides its next action, and runs action 5 through updateAi.
 */
public class UnitBase extends Actor {
    public byte attackDir;
    public int cooldown;
    public int currentAction;
    public boolean hitDone;
    public int[] velocity = new int[2];
    /** where a hit met the unit; its hit effect plays there */
    public short[] effectRect;
    public short[] animState = new short[2];

    public UnitBase() {
    }

    public boolean advanceTurn() {
        switch (vars[3]) {
            case 2:
                decideAction();
                return true;
            case 5:
                updateAi();
                return true;
            default:
                return super.advanceTurn();
        }
    }

    public void changeAction(short action) {
        currentAction = action;
        super.changeAction(action);
    }

    public void applyActionFrame() {
        applyAnim();
    }

    /** Plays the animation of the action; a unit without a table plays the one of the same number. */
    public void applyAnim() {
        playAnim(vars[3]);
    }

    /** The points the unit gives when the hero defeats it come from vars[28]. */
    public void initStats() {
        stats[11] = vars[28];
        super.initStats();
    }

    public void updateAi() {
    }

    public void onHitArea(short[] area) {
        effectRect = area;
    }

    public void setPosition(short x, short y) {
        vars[8] = x;
        vars[9] = y;
    }

    public int getGravity() {
        return 0;
    }

    public boolean isMoving() {
        return velocity[0] != 0 || velocity[1] != 0;
    }

    public void updateMove() {
        vars[8] += velocity[0];
        vars[9] += velocity[1];
    }

    public boolean isMoveDone() {
        return !isMoving();
    }
}
