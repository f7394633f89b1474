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
        return item; // TODO
    }

    public int getStat(int stat) {
        return Integer.MIN_VALUE; // TODO
    }

    public void save(DataOutputStream out) throws Exception {
        out.writeShort(count);
        out.writeShort(slot);
    }

    public void load(DataInputStream in) throws Exception {
        count = in.readShort();
        slot = in.readShort();
    }

    public void spawnSummon() {
        // TODO
    }

    public void paint(Graphics g, short[] rect, boolean showCount, boolean selected) {
        // TODO
    }
}
