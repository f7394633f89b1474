import javax.microedition.lcdui.Graphics;

/**
 * Screen layouts: each layout is a list of elements with a rect, drawn as panels, labels and
 * icons.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** A copy of the rect {x, y, width, height} of an element. */
    public static short[] getRect(int layout, int element) {
        return new short[4]; // TODO
    }

    public static void drawElement(Graphics g, int layout, int element) {
        // TODO
    }

    public static void drawSelectedElement(Graphics g, int layout, int element) {
        // TODO
    }

    public static void drawLabel(Graphics g, String text, short[] rect, int align) {
        // TODO
    }

    public static void drawLayoutText(Graphics g, String text, int layout, int element, int color, int outline) {
        // TODO
    }

    public static void drawIcon(Graphics g, int icon, int x, int y) {
        // TODO
    }

    public static void drawIconInRect(Graphics g, int icon, short[] rect) {
        // TODO
    }

    public static void resetAnimations() {
        // TODO
    }

    public static boolean isAnimationDone(int layout, int element) {
        return true; // TODO
    }
}
