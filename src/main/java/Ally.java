/**
 * A unit that a monster summons next to player 0.
 */
public class Ally extends UnitBase {
    public short posX;
    public short posY;
    public boolean summoned;
    public int aliveTime;
}
