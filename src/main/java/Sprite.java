import javax.microedition.lcdui.Graphics;

/**
 * An animated sprite: animations of frames, each frame with its boxes.
 */
public final class Sprite {
    public Sprite() {
    }

    /** Advances state {frame, time} of the animation; both return to 0 when it ends. */
    public void stepAnimation(short anim, short[] state) {
        // TODO
    }

    public void drawAnimation(Graphics g, int anim, short frame, int x, int y, boolean flip) {
        // TODO
    }

    public void drawFrame(Graphics g, short anim, short frame, int x, int y, boolean flip, short[] cells) {
        // TODO
    }

    public short[] getBox(byte kind, int anim, short frame) {
        return new short[4]; // TODO
    }

    public short[] getCellTable() {
        return null; // TODO
    }
}
