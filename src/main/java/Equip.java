/*
 * An equipment item built from the GameData tables by id, with 26 stats, a name, a rank, a lock
 * flag and a three-value frame array. create copies the table row, describe turns the stats into
 * coloured text and getFrame picks frame data. save and load write and read the same four fields
 * in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 
 * 装备类
 */
public final class Equip {
	/** 装备ID号 **/
	public short id;
	/** 名称 **/
	public String name;
	/** 排名 **/
	public short rank;
	/** 是否上锁 **/
	public boolean locked;
	/** 属性 **/
	private int[] stats;
	/** 装备帧数据 **/
	public short[] frames = null;
	/** 各部位显示的属性顺序 **/
	public static final int[][] statOrder = {
			{1, 12, 4},
			{2, 4},
			{2, 6, 4},
			{2, 5, 4},
			{7, 4},
			{6, 5, 4},
			{1, 2, 4},
			{1, 12, 4}};

	public static final int[] colors = {0xFFFFFF, 0x3FFC47, 0xFA0718};

	private Equip() {
	}

	/**
	 * 
	 * 根据ID号，生成装备
	 * 
	 * @param id
	 *            装备ID
	 * @return 生成的装备
	 */
	public static final Equip create(int id) {
		if (id < 0 || id >= GameData.equipStats.length) {
			System.out.println("error:Equip->ProduceEquip(int id):id is error!");
			return null;
		}
		Equip e = new Equip();
		e.id = (short) id;
		e.name = GameData.equipNames[id];
		e.rank = -1;
		e.stats = new int[26];
		// Index 24 of the row is not copied and only allocates a zeroed frames array. Without
		// index 24, frames are copied from partFrames for the item's part when that entry exists.
		for (int i = 0; i < GameData.equipStats[e.id].length; i++) {
			if (i == 24) {
				e.frames = new short[3];
			} else
				e.stats[i] = GameData.equipStats[id][i];
		}
		int partId = e.stats[0];
		if (e.frames == null && GameData.partFrames[partId] != null) {
			e.frames = new short[3];
			System.arraycopy(GameData.partFrames[e.stats[0]], 0, e.frames, 0,
					e.frames.length);

		}
		e.stats[25] = 0;
		e.describe(0);
		return e;
	}

	/**
	 * 
	 * 装备的详细信息说明
	 * 
	 * @param i
	 *            0表示使用换行符
	 * @return 说明装备基础属性
	 */
	public final String describe(int i) {
		// 换行符
		String enter = "";
		// Mode 0 marks line breaks with '&'; any other mode leaves the breaks out.
		if (i == 0) {
			enter = "&";
		}

		String info = "";
		// Colours go into the tags as decimal numbers through int concatenation.
		info += "[/c=" + colors[1] + "]" + this.name + " [/c=" + colors[0]
				+ "]";

		int part = this.getStat(0);
		String str = "";
		for (int j = 0; j < statOrder[part].length; j++) {
			int order = statOrder[part][j];
			// Short.MIN_VALUE marks a missing stat, the same value getStat returns for an index
			// out of range.
			if (stats[order] == Short.MIN_VALUE) {
				continue;
			}
			switch (statOrder[part][j]) {
			case 14:
				str += stats[18] + "%的概率附加" + stats[14] + "M"
						+ "ức độ thiệt hại băng" + enter;
				break;
			case 15:
				str += stats[19] + "%的概率附加" + stats[15] + "L"
						+ "ớp độc hại" + enter;
				break;
			case 17:
				str += stats[21] + "%的概率附加" + stats[17] + "Halo "
						+ "mức độ thương tích" + enter;
				break;
			default:
				// Stat 4 is framed by breaks. For part 1, order {2, 4} puts the name and stat 2 on
				// the first line and stat 4 on the next, followed by the description.
				if (4 == statOrder[part][j]) {
					str += enter;

				}
				str += GameData.statNames[order];
				str += ":";
				str += "[/c=" + colors[1] + "]" + stats[order] + " [/c="
						+ colors[0] + "]";
				if (4 == statOrder[part][j]) {
					str += enter;
				}
				break;
			}
			info += str;
			str = "";
		}
		info += GameData.equipDescs[this.id];
		return info;
	}

	/**
	 * 
	 * 装备获取
	 */
	public final short[] getFrame(int column, int type) {
		short[][][] table = null;
		// Only type 0 with column 2 on part 0 uses altFrames; every other case uses equipFrames.
		if (type == 0 && column == 2 && getStat(0) == 0) {
			table = GameData.altFrames;

		} else if (type == 1) {
			table = GameData.equipFrames;
		} else {
			table = GameData.equipFrames;
		}
		int row = this.id;
		int index = 0;
		// Columns 0 and 1 share entry 0, column 2 maps to 1, 3 to 3 and 4 to 2; any other column
		// gets 0.
		switch (column) {
		case 0:
			index = 0;
			break;
		case 1:
			index = 0;
			break;
		case 2:
			index = 1;
			break;
		case 3:
			index = 3;
			break;
		case 4:
			index = 2;
			break;
		}
		// The row is chosen by item id, and an id past the end of the table returns null.
		if (row >= table.length) {
			return null;
		}
		return table[row][index];
	}
	/**
	 * 
	 * @param attribute
	 *            属性下标
	 * @return 返回装备的该属性的值
	 */
	public final int getStat(int attribute) {
		if (attribute < 0 || attribute >= 26) {
			return Short.MIN_VALUE;
		}
		return this.stats[attribute];
	}

	/**
	 * 存储数据
	 */
	public final void save(DataOutputStream out) throws Exception {
		MathUtil.writeIntArray(stats, out);
		out.writeUTF(name);
		out.writeShort(rank);
		out.writeBoolean(locked);
	}

	/**
	 * 
	 * 读取数据
	 */
	public final void load(DataInputStream in) throws Exception {
		// Only these four fields are overwritten on an existing item, so id and frames keep the
		// values create set.
		this.stats = MathUtil.readIntArray(in);
		name = in.readUTF();
		rank = in.readShort();
		locked = in.readBoolean();
	}
}
