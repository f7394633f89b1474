/**
 * The 240 by 320 view onto the level, following the hero.
 */
public final class Camera {
    /** left, top, right and bottom of the view in world coordinates */
    public static short[] bounds = new short[4];

    private Camera() {
    }

    public static int getX() {
        return bounds[0];
    }

    public static int getY() {
        return bounds[1];
    }

    /** Centres the view on the actor, kept inside the map. */
    public static void follow(Actor actor) {
        int left = Math.max(0, Math.min(actor.vars[8] - 120, TileMap.getWidth() - 240));
        int top = Math.max(0, Math.min(actor.vars[9] - 180, TileMap.getHeight() - 320));
        bounds[0] = (short) left;
        bounds[1] = (short) top;
        bounds[2] = (short) (left + 240);
        bounds[3] = (short) (top + 320);
    }
}
