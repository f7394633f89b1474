import javax.microedition.lcdui.Graphics;

/**
 * The level's tiles, 16 px square: a ground layer (0) and an obstacle layer (1) whose tiles block.
 */
public final class TileMap {
    public static final int TILE = 16;
    /** per cell: 1 an obstacle, 0 free ground */
    private static byte[] cells;
    private static int cols;
    private static int rows;

    private TileMap() {
    }

    /** One string per row: '#' an obstacle, any other character ground. */
    public static void load(String[] map) {
        rows = map.length;
        cols = map[0].length();
        cells = new byte[rows * cols];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                cells[row * cols + col] = (byte) (map[row].charAt(col) == '#' ? 1 : 0);
            }
        }
    }

    /** The tile of the layer at x, y: -1 for none. */
    public static int tileAt(byte layer, int x, int y) {
        if (cells == null || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        int cell = cells[tileIndexAt(x, y)];
        if (layer == 1) {
            return cell == 1 ? 0 : -1;
        }
        return 0;
    }

    /** Nothing reads these marks: Bullet.markAllRange, the only caller, is never called. */
    public static void markRange(short index, byte kind, short x, short y, short range) {
    }

    public static int getWidth() {
        return cells == null ? 1 : cols * TILE;
    }

    public static int getHeight() {
        return cells == null ? 1 : rows * TILE;
    }

    /** 1 where an obstacle or the map's edge blocks, else 0. */
    public static int blockAt(int x, int y) {
        return tileAt((byte) 1, x, y) > -1 || tileAt((byte) 0, x, y) < 0 ? 1 : 0;
    }

    public static int tileIndexAt(int x, int y) {
        return y / TILE * cols + x / TILE;
    }

    /** The tiles in view, in flat colours. */
    public static void paint(Graphics g) {
        if (cells == null) {
            return;
        }
        int left = Camera.getX();
        int top = Camera.getY();
        for (int row = top / TILE; row < rows && row <= (top + 320) / TILE; row++) {
            for (int col = left / TILE; col < cols && col <= (left + 240) / TILE; col++) {
                if (cells[row * cols + col] == 1) {
                    g.setColor(0x6B5B4B);
                } else {
                    g.setColor((row + col) % 2 == 0 ? 0x3A5A2A : 0x40622F);
                }
                g.fillRect(col * TILE - left, row * TILE - top, TILE, TILE);
            }
        }
    }
}
