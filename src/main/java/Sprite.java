import javax.microedition.lcdui.Graphics;

/**
 * An animated sprite in blank placeholder art. Each animation has a flat colour and frames of
 * {ticks, body left, top, right, bottom, attack left, top, right, bottom}; boxes are relative to
 * the actor's feet for an actor facing left. A frame draws its body filled and its attack box
 * outlined.
 */
public final class Sprite {
    private static final int FRAME = 9;
    private static final short[] NONE = new short[4];

    /** [6] the distance a dash covers */
    public short[] params = new short[8];
    private final int[] colors;
    private final short[][] anims;

    public Sprite(int animCount) {
        colors = new int[animCount];
        anims = new short[animCount][];
    }

    /** Advances state {frame, time} of the animation; both return to 0 when it ends. */
    public void stepAnimation(short anim, short[] state) {
        short[] frames = anims[anim];
        if (frames == null || state[0] >= frames.length / FRAME) {
            state[0] = 0;
            state[1] = 0;
            return;
        }
        if (++state[1] >= frames[state[0] * FRAME]) {
            state[1] = 0;
            if (++state[0] >= frames.length / FRAME) {
                state[0] = 0;
            }
        }
    }

    public void drawAnimation(Graphics g, int anim, short frame, int x, int y, boolean flip) {
        drawFrame(g, (short) anim, frame, x, y, flip, null);
    }

    /** cells would recolour the frame's cells; flat frames have none. */
    public void drawFrame(Graphics g, short anim, short frame, int x, int y, boolean flip, short[] cells) {
        short[] body = getBox((byte) 1, anim, frame);
        short[] attack = getBox((byte) 2, anim, frame);
        if (flip) {
            mirror(body);
            mirror(attack);
        }
        g.setColor(colors[anim]);
        g.fillRect(x + body[0], y + body[1], body[2] - body[0], body[3] - body[1]);
        if (attack[0] != attack[2]) {
            g.setColor(0xFFFFFF);
            g.drawRect(x + attack[0], y + attack[1], attack[2] - attack[0] - 1, attack[3] - attack[1] - 1);
        }
    }

    /** A copy of the frame's box: kind 1 body, kind 2 attack. */
    public short[] getBox(byte kind, int anim, short frame) {
        short[] frames = anims[anim];
        short[] box = new short[4];
        if (frames != null && frame < frames.length / FRAME) {
            System.arraycopy(frames, frame * FRAME + 1 + (kind - 1) * 4, box, 0, 4);
        }
        return box;
    }

    /** Flat frames carry no cell table. */
    public short[] getCellTable() {
        return null;
    }

    static void mirror(short[] box) {
        short left = box[0];
        box[0] = (short) -box[2];
        box[2] = (short) -left;
    }

    /**
     * Sets animation anim: count frames of ticks each with the same body box, and the attack box
     * in frames first to last.
     */
    void set(int anim, int color, int count, int ticks, short[] body, short[] attack, int first, int last) {
        short[] frames = new short[count * FRAME];
        for (int i = 0; i < count; i++) {
            frames[i * FRAME] = (short) ticks;
            System.arraycopy(body, 0, frames, i * FRAME + 1, 4);
            System.arraycopy(i >= first && i <= last ? attack : NONE, 0, frames, i * FRAME + 5, 4);
        }
        colors[anim] = color;
        anims[anim] = frames;
    }

    /** As set, for the three facings left (or flipped right), up and down from anim on. */
    private void setFacings(int anim, int color, int count, int ticks, short[] body, int first, int last) {
        set(anim, color, count, ticks, body, SIDE, first, last);
        set(anim + 1, color, count, ticks, body, UP, first, last);
        set(anim + 2, color, count, ticks, body, DOWN, first, last);
    }

    private static final short[] SIDE = {-30, -22, -4, -4};
    private static final short[] UP = {-9, -46, 9, -20};
    private static final short[] DOWN = {-9, -8, 9, 18};

    /** The sprites of the game: 0 monster, 1 hero (with its notice and bullets), 2 linked unit, 3 ally. */
    public static Sprite[] createAll() {
        short[] body = {-7, -26, 7, 0};
        short[] chest = {-3, -17, 3, -11};
        short[] around = {-44, -50, 44, 20};
        Sprite hero = new Sprite(69);
        hero.params[6] = 24;
        hero.setFacings(0, 0x3070E0, 1, 10, body, 1, 0);
        hero.setFacings(3, 0x3878F0, 2, 2, body, 1, 0);
        hero.setFacings(6, 0x50A0FF, 3, 1, body, 1, 1);
        for (int phase = 0; phase < 5; phase++) {
            hero.setFacings(9 + phase * 3, 0x2050C0 + phase * 0x100010, 3, 1, body, 1, 1);
        }
        for (int anim = 24; anim < 27; anim++) {
            hero.set(anim, 0xE0C020, 4, 2, body, chest, 1, 1);
            hero.set(anim + 3, 0xE08020, 4, 2, body, around, 1, 2);
            hero.set(anim + 6, 0xE04020, 5, 2, body, around, 1, 3);
        }
        hero.set(33, 0xF0F040, 16, 2, body, chest, 0, 15);
        hero.setFacings(34, 0xD03030, 2, 2, body, 1, 0);
        hero.setFacings(37, 0xA02020, 3, 3, new short[] {-13, -12, 13, 0}, 1, 0);
        hero.setFacings(40, 0x6080C0, 2, 3, body, 1, 0);
        hero.setFacings(43, 0x707070, 4, 3, new short[] {-13, -10, 13, 0}, 1, 0);
        hero.set(50, 0xFFE040, 8, 2, new short[] {-12, -44, 12, -34}, NONE, 1, 0);
        short[] shot = {-3, -3, 3, 3};
        for (int anim = 52; anim < 68; anim++) {
            hero.set(anim, 0xFFD040, 1, 2, shot, shot, 0, 0);
        }
        hero.set(68, 0xFFFFFF, 2, 1, new short[] {-5, -5, 5, 5}, NONE, 1, 0);

        short[] big = {-20, -36, 20, 0};
        Sprite monster = new Sprite(14);
        monster.set(0, 0x902020, 1, 10, big, NONE, 1, 0);
        monster.set(1, 0xC03030, 6, 2, big, new short[] {-64, -110, -4, -20}, 3, 4);
        monster.set(2, 0xC03030, 6, 2, big, new short[] {4, -110, 64, -20}, 3, 4);
        monster.set(3, 0xB04020, 4, 2, big, NONE, 1, 0);
        monster.set(4, 0xD05020, 4, 2, big, new short[] {-70, -4, 70, 50}, 1, 2);
        monster.set(6, 0xC03030, 6, 2, big, new short[] {-40, 0, 40, 60}, 2, 4);
        monster.set(8, 0x802828, 4, 3, big, NONE, 1, 0);
        monster.set(9, 0x9030A0, 5, 2, big, NONE, 1, 0);
        monster.set(10, 0x7030A0, 2, 4, big, NONE, 1, 0);
        monster.set(11, 0xB040C0, 3, 2, big, NONE, 1, 0);
        monster.set(12, 0x606060, 5, 3, new short[] {-24, -12, 24, 0}, NONE, 1, 0);
        monster.set(13, 0xFFFFFF, 3, 1, new short[] {-6, -6, 6, 6}, NONE, 1, 0);

        Sprite linked = new Sprite(19);
        linked.set(0, 0, 1, 10, NONE, NONE, 1, 0);
        linked.set(15, 0, 1, 10, NONE, NONE, 1, 0);
        short[] blade = {-44, -90, -30, -40};
        linked.set(16, 0xC0C0D0, 6, 2, blade, blade, 3, 4);
        linked.set(17, 0xC0C0D0, 6, 2, new short[] {30, -90, 44, -40}, new short[] {30, -90, 44, -40}, 3, 4);
        linked.set(18, 0xC0C0D0, 6, 2, new short[] {-7, 10, 7, 50}, new short[] {-7, 10, 7, 50}, 2, 4);

        Sprite ally = new Sprite(3);
        short[] small = {-10, -24, 10, 0};
        ally.set(0, 0x40B040, 1, 10, small, NONE, 1, 0);
        ally.set(2, 0x60E060, 1, 10, small, small, 0, 0);
        return new Sprite[] {monster, hero, linked, ally};
    }
}
