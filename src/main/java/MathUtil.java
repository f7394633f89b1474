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

    public static boolean intersects(short[] a, short[] b) {
        return false; // TODO
    }

    public static boolean intersects(short[] a, short[] b, short[] c) {
        return false; // TODO
    }

    public static short[] clipRect(short[] a, short[] b) {
        return new short[4]; // TODO
    }

    public static boolean contains(short x, short y, short[] rect) {
        return false; // TODO
    }

    public static boolean inRect(int x, int y, int left, int top, int right, int bottom) {
        return false; // TODO
    }

    public static void offsetRect(short[] rect, int dx, int dy) {
        // TODO
    }

    public static int velocityX(int speed, int angle) {
        return 0; // TODO
    }

    public static int velocityY(int speed, int angle) {
        return 0; // TODO
    }

    public static int angleOf(int dx, int dy) {
        return 0; // TODO
    }

    public static boolean chance(int percent) {
        return false; // TODO
    }

    // ---- array streams (save and load) ----

    public static void writeShortArray(short[] array, DataOutputStream out) throws Exception {
        out.writeInt(array == null ? -1 : array.length);
        for (int index = 0; array != null && index < array.length; ++index) {
            out.writeShort(array[index]);
        }
    }

    public static short[] readShortArray(DataInputStream in) throws Exception {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        short[] array = new short[length];
        for (int index = 0; index < length; ++index) {
            array[index] = in.readShort();
        }
        return array;
    }

    public static void writeIntArray(int[] array, DataOutputStream out) throws Exception {
        out.writeInt(array == null ? -1 : array.length);
        for (int index = 0; array != null && index < array.length; ++index) {
            out.writeInt(array[index]);
        }
    }

    public static int[] readIntArray(DataInputStream in) throws Exception {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        int[] array = new int[length];
        for (int index = 0; index < length; ++index) {
            array[index] = in.readInt();
        }
        return array;
    }

    public static void writeShortMatrix(short[][] matrix, DataOutputStream out) throws Exception {
        out.writeInt(matrix == null ? -1 : matrix.length);
        for (int index = 0; matrix != null && index < matrix.length; ++index) {
            writeShortArray(matrix[index], out);
        }
    }

    public static short[][] readShortMatrix(DataInputStream in) throws Exception {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        short[][] matrix = new short[length][];
        for (int index = 0; index < length; ++index) {
            matrix[index] = readShortArray(in);
        }
        return matrix;
    }
}
