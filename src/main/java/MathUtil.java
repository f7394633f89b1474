import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Geometry, angles, text drawing and array streams shared by the game classes. Rects are
 * {left, top, right, bottom} unless a method says otherwise.
 */
public final class MathUtil {
    public static int marqueeOffset;
    public static int marqueeTimer;
    private static final Random random = new Random();

    private MathUtil() {
    }

    // ---- text and images (start, menus) ----

    public static Image loadImage(String name) {
        return Image.createImage(1, 1); // TODO
    }

    public static void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
        // TODO
    }

    public static int drawWrappedText(Graphics g, String text, int scroll, int x, int y, int width, int height, int anchor) {
        return 0; // TODO
    }

    public static int drawWrappedTextOutlined(Graphics g, String text, int scroll, int x, int y, int width, int height, int anchor, int color, int outline) {
        return 0; // TODO
    }

    public static void drawTextInRect(Graphics g, String text, short[] rect, int anchor, int color, int outline) {
        // TODO
    }

    public static void drawWrappedTextInRect(Graphics g, String text, int scroll, short[] rect, int anchor, int color, int outline) {
        // TODO
    }

    public static void fillRect(Graphics g, int x, int y, int width, int height, int color) {
        // TODO
    }

    public static void fillRect(Graphics g, short[] rect, int color) {
        // TODO
    }

    // ---- geometry and angles (play) ----

    /** sin of angle units 0..255 (256 make a turn), scaled by 1024 */
    private static final int[] SIN = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            SIN[i] = (int) (Math.sin(i * Math.PI / 128) * 1024);
        }
    }

    /** Two rects overlap; an empty rect overlaps nothing. */
    public static boolean intersects(short[] a, short[] b) {
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    /** Either a or b overlaps c. */
    public static boolean intersects(short[] a, short[] b, short[] c) {
        return intersects(a, c) || intersects(b, c);
    }

    /** The part that a and b share. */
    public static short[] clipRect(short[] a, short[] b) {
        return new short[] {(short) Math.max(a[0], b[0]), (short) Math.max(a[1], b[1]),
                (short) Math.min(a[2], b[2]), (short) Math.min(a[3], b[3])};
    }

    /** Edges included. */
    public static boolean contains(short x, short y, short[] rect) {
        return inRect(x, y, rect[0], rect[1], rect[2], rect[3]);
    }

    /** Edges included. */
    public static boolean inRect(int x, int y, int left, int top, int right, int bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public static void offsetRect(short[] rect, int dx, int dy) {
        rect[0] += dx;
        rect[1] += dy;
        rect[2] += dx;
        rect[3] += dy;
    }

    /** Angle 0 points right and 64 down. */
    public static int velocityX(int speed, int angle) {
        return speed * SIN[(angle + 64) & 255] / 1024;
    }

    public static int velocityY(int speed, int angle) {
        return speed * SIN[angle & 255] / 1024;
    }

    /** The angle (0..255) that points along dx, dy. */
    public static int angleOf(int dx, int dy) {
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int angle = 0; angle < 256; angle++) {
            long dot = (long) dx * SIN[(angle + 64) & 255] + (long) dy * SIN[angle];
            if (dot > bestDot) {
                bestDot = dot;
                best = angle;
            }
        }
        return best;
    }

    public static boolean chance(int percent) {
        return random.nextInt(100) < percent;
    }

    // ---- array streams (save and load) ----

    public static void writeShortArray(short[] array, DataOutputStream out) throws Exception {
        // TODO
    }

    public static short[] readShortArray(DataInputStream in) throws Exception {
        return null; // TODO
    }

    public static void writeIntArray(int[] array, DataOutputStream out) throws Exception {
        // TODO
    }

    public static int[] readIntArray(DataInputStream in) throws Exception {
        return null; // TODO
    }

    public static void writeShortMatrix(short[][] matrix, DataOutputStream out) throws Exception {
        // TODO
    }

    public static short[][] readShortMatrix(DataInputStream in) throws Exception {
        return null; // TODO
    }
}
