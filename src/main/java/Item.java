import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A usable item such as a drug or a summon.
 */
public final class Item {
    public short id;
    public short count;
    public short slot;

    private Item() {
    }

    public static Item create(int id) {
        Item item = new Item();
        item.id = (short) id;
        return item;
    }

    /** No item table ships, so every stat is absent. */
    public int getStat(int stat) {
        return Integer.MIN_VALUE;
    }

    public void save(DataOutputStream out) throws Exception {
        // TODO
    }

    public void load(DataInputStream in) throws Exception {
        // TODO
    }

    /** No item in the tables summons anything. */
    public void spawnSummon() {
    }

    /** A quick slot: the count at the bottom right of rect {x, y, width, height}, a frame when selected. */
    public void paint(Graphics g, short[] rect, boolean showCount, boolean selected) {
        if (showCount) {
            g.setColor(0xFFFFFF);
            g.setFont(Config.font);
            g.drawString(String.valueOf(count), rect[0] + rect[2] - 1, rect[1] + rect[3], Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (selected) {
            g.setColor(0xFFFF00);
            g.drawRect(rect[0], rect[1], rect[2] - 1, rect[3] - 1);
        }
    }
}
