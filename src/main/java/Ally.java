import javax.microedition.lcdui.Graphics;

/**
 * A unit that a monster summons next to player 0. It falls from the top of the view onto
 * posX, posY (action 2), hitting the players it meets, stands there (action 0), and after a while
 * leaves; the monster that waits for it (action 15) then goes on with action 16.
 */
public class Ally extends UnitBase {
    public short posX;
    public short posY;
    public boolean summoned;
    public int aliveTime;

    public void initStats() {
        stats = new int[38];
        super.initStats();
        changeAction((short) 2);
    }

    public boolean advanceTurn() {
        if (!summoned) {
            return true;
        }
        if (vars[3] == 2) {
            velocity[1] += getGravity();
            updateMove();
            for (int i = 0; i < Game.players.length; i++) {
                if (MathUtil.intersects(getAttackRect(), Game.players[i].getBodyRect())) {
                    Game.players[i].receiveHit(this);
                }
            }
            if (isMoveDone()) {
                changeAction((short) 0);
            }
        }
        if (++aliveTime > 60) {
            release();
        }
        return true;
    }

    public int getGravity() {
        return 2;
    }

    /** Lands on posY. */
    public void updateMove() {
        super.updateMove();
        if (vars[9] >= posY) {
            vars[9] = posY;
            velocity[1] = 0;
        }
    }

    private void release() {
        summoned = false;
        velocity[1] = 0;
        changeAction((short) 2);
        for (int i = 0; i < Game.actors.length; i++) {
            Actor actor = Game.actors[i];
            if (actor instanceof Companion && Game.findActor(actor.stats[37]) == this && actor.vars[3] == 15) {
                actor.changeAction((short) 16);
            }
        }
    }

    public void draw(Graphics g, int x, int y) {
        if (summoned) {
            super.draw(g, x, y);
        }
    }
}
