/**
 * The level's tile layers and their blocking tiles.
 */
public final class TileMap {
    private TileMap() {
    }

    public static int tileAt(byte layer, int x, int y) {
        return -1; // TODO
    }

    public static void markRange(short index, byte kind, short x1, short x2, short range) {
        // TODO
    }

    public static int getWidth() {
        return 1; // TODO
    }

    public static int getHeight() {
        return 1; // TODO
    }

    public static int blockAt(int x, int y) {
        return 0; // TODO
    }

    public static int tileIndexAt(int x, int y) {
        return 0; // TODO
    }
}
