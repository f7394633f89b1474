/**
 * The view onto the level, following the hero.
 */
public final class Camera {
    /** left, top, right and bottom of the view in world coordinates */
    public static int[] bounds = new int[4];
    public static short[] rect = new short[4];

    private Camera() {
    }

    public static int getX() {
        return 0; // TODO
    }

    public static int getY() {
        return 0; // TODO
    }
}
