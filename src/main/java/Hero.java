/*
 * Implements the player-controlled hero: each turn it turns input into a queued command and
 * facing, then into actions and attack or skill phases, and fires the contact hits and bullet
 * patterns those phases call for. It also holds the hero's progression and belongings: level and
 * experience in the stats array, the static bag, equipment and quick-slot tables shared by every
 * instance, worn gear whose bonuses are added and removed by matching rules, buffs, cooldowns and
 * summon timers. A turn goes through advanceTurn, which ticks cooldowns and regen, calls
 * decideAction to fill queuedCommand and queuedFacing, and then hands the current action in
 * vars[3] to its handler. Drawing wraps the base actor's sprite in a portrait animation, an
 * afterimage trail, buffs and a level-up notice. save and load write and read the same fields in
 * the same order, so the two must change together.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Actor {

    // frame indices per action; each step holds one frame per direction
    public static final short[][] frameIndexTable = { { 0, 0, 1, 2 }, { 3, 3, 4, 5 }, { 0, 0, 1, 2 }, { 0, 0, 1, 2 },
            { 3, 3, 4, 5 },
            { 9, 9, 10, 11, 12, 12, 13, 14, 15, 15, 16, 17, 18, 18, 19, 20, 21, 21, 22, 23, 33, 33, 33, 33, 24, 24, 25,
                    26, 27, 27, 28, 29, 30, 30, 31, 32 },
            { 34, 34, 35, 36, 37, 37, 38, 39 }, { 0, 0, 1, 2 }, { 43, 43, 44, 45 }, { 6, 6, 7, 8 }, new short[0],
            new short[0], new short[0], new short[0], new short[0], new short[0], { 40, 40, 41, 42 } };

    /**
     * Counted once per hero turn by tickRegen, which restores HP and MP when the count reaches a
     * multiple of 12; save and load keep it, so the regen rhythm carries across a reload.
     */
    public int tickCount;// 玩家计步

    /**
     * Filled each turn by decideAction and useSkill and read by the state handlers: -1 none, 1
     * walk, 2 dash, 3 attack, 4 chain the combo, and 5, 6, 7 or 10 start a skill.
     */
    private short queuedCommand; // 攻击动作
    /**
     * -1 means no turn was requested; otherwise a facing from 0 to 3 that the handlers apply with
     * setDirection before acting.
     */
    private short queuedFacing; // direction to face

    /**
     * Set from sprite parameter 6 by refreshDashDistance when a dash starts, and passed to
     * Actor.getTargetPos to fix where the dash ends.
     */
    public int dashDistance;

    /**
     * While true, draw plays animation 50 of sprite 1 over the hero until noticeAnimState wraps
     * back to 0,0, and then clears this flag.
     */
    public boolean showNotice;
    public short[] noticeAnimState = new short[2];
    /**
     * Raised by useDrug after an item restores HP or MP.
     */
    public boolean needsRedraw;
    /**
     * While set, the hero can still walk, but attacks and skills do not start and applyActionFrame
     * picks no frames; the flag is saved with the hero.
     */
    public static boolean autoMode; // 测试自动
    /**
     * While set, absorbExp doubles the experience from each victim.
     */
    public static boolean expDoubled = false; // 经验倍率

    // 角色装备
    public Equip[] equippedGear = new Equip[6];
    /**
     * Sprite index for each stage; switchStage copies entry stats[42] into vars[6], so the stage
     * has to stay below 5.
     */
    public static short[] spriteIds = { 1, 1, 1, 1, 1 };
    /**
     * Animation state for the one-shot portrait animation chosen by stats[43].
     */
    private short[] portraitAnimState = new short[2];
    /**
     * When true, changeAction maps idle 0, walk 1 and dash 9 to actions 12, 13 and 14; it is set
     * and cleared only through the handlers for actions 10 and 11.
     */
    private boolean aggressive = false;
    /**
     * Set when an attack is queued during an attack phase, so handleCombatAction moves to the next
     * phase instead of going idle; changeAction clears it.
     */
    public boolean comboQueued = false;

    /**
     * Bullets fired so far in skill phase 5; reset each time action 5 starts, and no more are
     * fired once it reaches 16.
     */
    public int shotCount; // 攻击计数
    /**
     * Frame-table step that applyActionFrame uses while the action is 15.
     */
    public int modeIndex;
    public int spareCounter;
    /**
     * Cleared when an attack ends without a queued combo.
     */
    public boolean reviveFlag;
    // afterimage trail: action, frame, x, y, flip per entry
    private short[] effectBuffer = new short[15];
    /**
     * Write position into effectBuffer, always a multiple of 5: it steps 0, 5, 10 and then wraps
     * to 0.
     */
    private byte effectIndex;
    /**
     * Incremented each time draw records an afterimage entry.
     */
    private byte effectTicks;

    /**
     * Countdown for each summon slot, shared by all heroes and paired by index with summons;
     * tickSummonTimers spawns the item in that slot when its timer reaches 0.
     */
    private static int[] summonTimers = new int[5];
    // 召唤道具
    private static Item[] summons = new Item[5];
    /**
     * Static equipment bag of 60 slots; placeInSlot stores each Equip's index in its rank field.
     */
    public static Equip[] equipSlots = new Equip[60];
    /**
     * Static item bag; items whose stat 0 is 8 or whose stat 11 is 1 go to overflowSlots instead.
     */
    public static final Item[] itemSlots = new Item[60];
    /**
     * findItemsByType searches only the first itemSlotCount entries of itemSlots.
     */
    public static int itemSlotCount = 60;
    /**
     * Second bag, filled by addItemStack for the item kinds kept out of itemSlots.
     */
    public static Object[] overflowSlots = new Object[60];
    /**
     * findItemsInOverflow searches only the first overflowCount entries of overflowSlots.
     */
    public static int overflowCount = 60;
    // key masks of the quick slots
    public static final int[] slotBits = { 32, 64, 256, 512 };
    // item ids bound to the quick slots
    public static int[] itemHotkeys = new int[4];
    /**
     * Maps each quick slot to a skill index, -1 for none; findBoundSkill returns the entry of the
     * held slot key, and saveHotkeys and loadHotkeys keep it.
     */
    public static int[] hotkeyMap = { 0, 1, 2, 3 };

    /**
     * Screen rectangle of each quick slot, built by initStaticTables; paintSkills indexes it by
     * slot, so that call has to run first.
     */
    public static short[][] slotRects;
    /**
     * Animation state for each buff, stepped by paintBuffs while that buff's timer is running.
     */
    public short[][] buffAnimStates = new short[4][2];
    // buff持续时间
    public short[] buffTimers = new short[4];
    // debuff 持续时间
    public short[] debuffTimers = new short[4];
    // buff特殊效果
    public short[][] buffEffects = new short[4][5];
    // buff 图像
    public static final short[] buffSprites = { -1, -1, -1, -1 };
    /**
     * Holds the action read from the last attacker. handleHurtState branches on it.
     */
    public static byte lastAttackerAction = 0;
    // 冷却时间
    private int[] skillCooldowns = new int[4];

    /**
     * stats[48] is the current HP-upgrade level and stats[49] its cap, 3 after initStats. Below
     * the cap the cost grows by 1000 per level, so level 0 costs 500 and level 2 costs 2500; at
     * the cap -1 tells callers that no upgrade remains.
     */
    public final int getHpCostToLevel() {

        if (this.stats[48] >= this.stats[49]) {
            return -1;
        }
        return 500 + (1000 * this.stats[48]);
    }

    /**
     * Same scheme for MP upgrades with level stats[50] and cap stats[51]: 800 at level 0, 1500 at
     * level 1 and 2200 at level 2.
     */
    public final int getMpCostToLevel() {
        if (this.stats[50] >= this.stats[51]) {
            return -1;
        }
        return 800 + (700 * this.stats[50]);
    }

    /**
     * Adds amount to the HP-upgrade pool stats[52] and gains at most one level per call, carrying
     * the excess over. Example: a pool of 400 at level 0 plus 300 makes 700, which meets the cost
     * of 500 and leaves 200 at level 1. A level raises max HP stats[5] by 100 and refills current
     * HP stats[4]; true is returned only then.
     */
    public final boolean gainHpExp(int amount) {
        if (this.stats[48] >= this.stats[49]) {
            System.out.println("L\u1ed7i! Hp l\u00e0 \u0111\u1ea7y \u0111\u1ee7 l\u1edbp anh h\u00f9ng");
            return false;
        }
        this.stats[52] += amount;
        // The cap check above ensures getHpCostToLevel returns a real cost here, not -1.
        if (this.stats[52] >= this.getHpCostToLevel()) {
            this.stats[52] -= this.getHpCostToLevel();
            this.stats[48]++;
            this.stats[5] += 100;
            this.stats[4] = this.stats[5];
            return true;
        }
        return false;
    }

    /**
     * Mirrors gainHpExp for the MP pool stats[53]: a level raises max MP stats[7] by 100 and
     * refills stats[6].
     */
    public final boolean gainMpExp(int amount) {
        if (this.stats[50] >= this.stats[51]) {
            System.out.println("L\u1ed7i! Mp c\u1ea5p \u0111\u1ea7y anh h\u00f9ng");
            return false;
        }
        this.stats[53] += amount;
        if (this.stats[53] >= this.getMpCostToLevel()) {
            this.stats[53] -= this.getMpCostToLevel();
            this.stats[50]++;
            this.stats[7] += 100;
            this.stats[6] = this.stats[7];
            return true;
        }
        return false;
    }

    /**
     * Counts the null entries of any slot table, so a 60-slot table with 2 filled gives 58.
     */
    public final int countFreeSlots(Object[] slots) {
        int count = 0;

        for (int index = 0; index < slots.length; ++index) {
            if (slots[index] == null) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Creates the equipment and stores it in the first free equipSlots entry. A full table shows a
     * message and returns false; placeInSlot returns -1 for a null entry, and that also returns
     * false, without a message.
     */
    public final boolean addEquip(int id) {
        Equip equip = Equip.create(id);
        byte result;
        if ((result = this.placeInSlot(equipSlots, equip, -1)) == 0) {
            return true;
        } else {
            if (result == 1) {
                this.showMessage(0, "Không có không gian!");
                return false;
            }

            return false;
        }
    }

    /**
     * Splits amount into stacks and places each as a separate Item, refusing at once when
     * itemSlots has fewer empty entries than stacks are needed. With a divisor of 1 the remainder
     * is 0, so an amount of 3 makes three items of count 1.
     */
    public final boolean addItemStack(int id, int amount) {
        int stackCount = amount / 1;
        int remainder;
        if ((remainder = amount % 1) != 0) {
            ++stackCount;
        }

        boolean added = false;
        if (this.countEmptySlots(itemSlots) < stackCount) {
            return false;
        } else {
            for (int stack = 0; stack < stackCount; ++stack) {
                Item item = Item.create(id);
                if (stack == stackCount - 1 && remainder != 0) {
                    item.count = (short) remainder;
                } else {
                    item.count = 1;
                }

                byte result;
                // Items whose stat 0 is 8 or whose stat 11 is 1 are placed in overflowSlots; all
                // others go to itemSlots.
                if (item.getStat(0) != 8 && item.getStat(11) != 1) {
                    result = this.placeInSlot(itemSlots, item, -1);
                } else {
                    result = this.placeInSlot(overflowSlots, item, -1);
                }

                if (result == 0) {
                    added = true;
                } else if (result == 1) {
                    this.showMessage(0, "Không có không gian!");
                    added = false;
                } else {
                    added = false;
                }
            }

            return added;
        }
    }

    /**
     * Clamps the new total into 0..999999 before storing it in stats[11]: 999000 plus 5000 stores
     * 999999, and taking more than the balance stores 0. It returns true in every case.
     */
    public final boolean addGold(int amount) {
        int total = this.getGold() + amount;
        if (total > 999999) {
            total = 999999;
        } else if (total < 0) {
            total = 0;
        }

        this.stats[11] = total;
        return true;
    }

    public final int getGold() {
        return this.stats[11];
    }

    /**
     * Writes the tile cells of every worn item into the hero's cell table; unequip calls it after
     * switchStage has rebuilt that table.
     */
    public final void refreshEquipment() {
        this.applyEquipment(this.equippedGear);
    }

    /**
     * For each worn item, asks getFrame for a cell using the set bonus and a variant, 2 for slot 2
     * and 0 for the rest, and writes the cell into the tile-cell table; null cells are skipped.
     */
    public final void applyEquipment(Equip[] equips) {
        int bonus = this.getSetBonus(equips);

        for (int slot = 0; slot < equips.length; ++slot) {
            if (equips[slot] != null) {
                short[] cell;
                int variant = 0;
                if (0 == slot) {
                    variant = 0;
                } else if (2 == slot) {
                    variant = 2;
                }

                if ((cell = equips[slot].getFrame(bonus, variant)) != null) {
                    this.applyTileCell(cell);
                }
            }
        }

    }

    /**
     * Records the stage in stats[42], switches the hero's sprite to spriteIds[stage] and replays
     * the current action frame. Dropping tileCells makes the next setTileCell reload the default
     * cell table from the new sprite, after which each worn item's frames are written back in.
     */
    private void switchStage(int stage) {
        this.stats[42] = stage;
        this.vars[6] = spriteIds[stage];
        this.applyActionFrame();
        this.tileCells = null;

        for (int slot = 0; slot < this.equippedGear.length; ++slot) {
            if (this.equippedGear[slot] != null && this.equippedGear[slot].frames != null) {
                this.applyTileCell(this.equippedGear[slot].frames);
            }
        }

    }

    /**
     * Moves an equipped item back into equipSlots. Returns 2 for null, 1 when there is no room,
     * and 0 when done.
     */
    public final int unequip(Equip equip, int slot) {
        if (equip == null) {
            return 2;
        } else {
            // A free equip slot is required before anything is unequipped, so a full table leaves
            // the equipment untouched.
            if (this.countEmptySlots(equipSlots) <= 0) {
                return 1;
            } else {
                // A slot other than -1 asks for that exact equipSlots entry; if it is taken, 1 is
                // returned and the item stays worn.
                if (this.placeInSlot(equipSlots, equip, slot) == 1) {
                    return 1;
                } else {
                    equip.locked = false;
                    // Stats are removed while the item is still in equippedGear. That way the
                    // slot-2 halving check in removeEquipStats matches how the item was applied.
                    // Clearing the slot first would remove the full value instead of half.
                    this.removeEquipStats(equip);
                    int index;
                    // Clears every worn slot that holds this same object.
                    for (index = 0; index < this.equippedGear.length; ++index) {
                        if (this.equippedGear[index] != null && this.equippedGear[index] == equip) {
                            this.equippedGear[index] = null;
                        }
                    }

                    // Every remaining item is removed and applied again so the caps and floors in
                    // applyEquipStats and removeEquipStats are re-run on the new totals.
                    for (index = 0; index < this.equippedGear.length; ++index) {
                        if (this.equippedGear[index] != null) {
                            Equip worn = this.equippedGear[index];
                            this.removeEquipStats(worn);
                            this.applyEquipStats(worn);
                        }
                    }

                    // getSetBonus returns 0, so this rebuilds the stage-0 cell table and the
                    // remaining items' graphics are then written back over it.
                    this.switchStage(this.getSetBonus(this.equippedGear));
                    this.refreshEquipment();
                    // Max HP and MP may have dropped with the removed bonuses, so the current
                    // values are clipped to the new maxima.
                    if (this.stats[4] > this.stats[5]) {
                        this.stats[4] = this.stats[5];
                    }

                    if (this.stats[6] > this.stats[7]) {
                        this.stats[6] = this.stats[7];
                    }

                    return 0;
                }
            }
        }
    }

    /**
     * A stat value of -32768 means the item does not have that stat. In equippedGear[2], an item
     * whose stat 0 is 0 adds only half, using integer division, so 7 becomes 3.
     */
    public final void applyEquipStats(Equip equip) {
        int divisor = 1;

        for (int stat = 0; stat < GameData.equipStats[equip.id].length; ++stat) {
            if (equip != null && equip == this.equippedGear[2] && equip.getStat(0) == 0) {
                divisor = 2;
            }

            // Each stat index is mapped to a stats entry through GameData.statMap; stats 5 and 13
            // and the two capped groups are handled apart from the rest.
            if (equip.getStat(stat) != Short.MIN_VALUE) {
                switch (stat) {
                    // Stat 5 is added to stats[37], which is then capped at 15; the entry statMap
                    // gives for stat 5 is also capped at 15.
                    case 5:
                        this.stats[37] += equip.getStat(stat) / divisor;
                        if (this.stats[37] > 15) {
                            this.stats[37] = 15;
                        }

                        if (this.stats[GameData.statMap[stat]] > 15) {
                            this.stats[GameData.statMap[stat]] = 15;
                        }
                        break;
                    // Stat 13 is added to four stats at once: 15, 16, 17 and 24.
                    case 13:
                        this.stats[17] += equip.getStat(stat) / divisor;
                        this.stats[15] += equip.getStat(stat) / divisor;
                        this.stats[16] += equip.getStat(stat) / divisor;
                        this.stats[24] += equip.getStat(stat) / divisor;
                        break;
                    // Stats 14, 15 and 17 cap their target at 4 and stats 18, 19 and 21 at 100.
                    // Example: an item in slot 2 whose stat 0 is 0 and whose stat 18 is 30 adds
                    // 15.
                    case 14:
                    case 15:
                    case 17:
                        this.stats[GameData.statMap[stat]] += equip.getStat(stat) / divisor;
                        if (this.stats[GameData.statMap[stat]] > 4) {
                            this.stats[GameData.statMap[stat]] = 4;
                        }
                        break;
                    case 18:
                    case 19:
                    case 21:
                        this.stats[GameData.statMap[stat]] += equip.getStat(stat) / divisor;
                        if (this.stats[GameData.statMap[stat]] > 100) {
                            this.stats[GameData.statMap[stat]] = 100;
                        }
                        break;
                    // Any other stat is added without a cap when statMap gives a target; a target
                    // of -1 means the stat does not touch the hero.
                    default:
                        short index;
                        if ((index = GameData.statMap[stat]) != -1) {
                            this.stats[index] += (short) equip.getStat(stat) / divisor;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Reverses applyEquipStats using the same slot-2 halving rule. Capped stats may have been
     * clipped on apply, so the result is floored at 0. stats[2] and stats[37] are floored at their
     * base values from vars[16] and vars[19].
     */
    public final void removeEquipStats(Equip equip) {
        for (int stat = 0; stat < GameData.equipStats[equip.id].length; ++stat) {
            int divisor;
            if (equip != null && equip == this.equippedGear[2] && equip.getStat(0) == 0) {
                divisor = 2;
            } else {
                divisor = 1;
            }

            if (equip.getStat(stat) != Short.MIN_VALUE) {
                switch (stat) {
                    // The four-way split of stat 13 is taken back with no floor.
                    case 13:
                        this.stats[17] -= (short) equip.getStat(stat) / divisor;
                        this.stats[15] -= (short) equip.getStat(stat) / divisor;
                        this.stats[16] -= (short) equip.getStat(stat) / divisor;
                        this.stats[24] -= (short) equip.getStat(stat) / divisor;
                        break;
                    case 5:
                    case 14:
                    case 15:
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                        this.stats[GameData.statMap[stat]] -= (short) equip.getStat(stat) / divisor;
                        if (this.stats[GameData.statMap[stat]] < 0) {
                            this.stats[GameData.statMap[stat]] = 0;
                        }

                        if (stat == 5) {
                            this.stats[37] -= (short) equip.getStat(stat) / divisor;
                            if (this.stats[2] < this.vars[16]) {
                                this.stats[2] = this.vars[16];
                            }

                            if (this.stats[37] < this.vars[19]) {
                                this.stats[37] = this.vars[19];
                            }
                        }
                        break;
                    default:
                        short index;
                        if ((index = GameData.statMap[stat]) != -1) {
                            this.stats[index] -= (short) equip.getStat(stat) / divisor;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Collects every overflow item with the given id from the first overflowCount slots into a new
     * array in slot order; an empty array comes back when none match.
     */
    public final Item[] findItemsInOverflow(int id) {
        Vector found = new Vector();

        for (int index = 0; index < overflowCount; ++index) {
            Item item;
            if ((item = (Item) overflowSlots[index]) != null && item.id == id) {
                found.addElement(item);
            }
        }

        Item[] items = new Item[found.size()];

        for (int index = 0; index < items.length; ++index) {
            items[index] = (Item) found.elementAt(index);
        }

        return items;
    }

    /**
     * Same search over the first itemSlotCount entries of itemSlots, matching on item id.
     */
    public final Item[] findItemsByType(int id) {
        Vector found = new Vector();

        int index;
        for (index = 0; index < itemSlotCount; ++index) {
            Item item;
            if ((item = itemSlots[index]) != null && item.id == id) {
                found.addElement(item);
            }
        }

        Item[] items = new Item[found.size()];

        for (index = 0; index < items.length; ++index) {
            items[index] = (Item) found.elementAt(index);
        }

        return items;
    }

    /**
     * Adds up the count of every matching stack, so stacks of 3 and 2 give 5; paintSkills shows
     * this total on an item quick slot.
     */
    public final int countItemsByType(int id) {
        Item[] items = this.findItemsByType(id);
        int total = 0;

        for (int index = 0; index < items.length; ++index) {
            total += items[index].count;
        }

        return total;
    }

    /**
     * Returns 0 whatever equipment is passed.
     */
    public final int getSetBonus(Equip[] equips) {
        return 0;
    }

    /**
     * Returns 0; useSkill and paintSkills compare skill groups against this value.
     */
    public final int getElement() {
        return 0;
    }

    /**
     * Loads the cell table from the current sprite vars[6] on first use, then packs high into the
     * upper byte and the low 8 bits of low below it. Example: high 3 and low 511 give 3 << 8 | 255
     * = 1023. With no sprite (-1) or no table the call does nothing.
     */
    public final void setTileCell(int index, int high, int low) {
        if (this.tileCells == null && (this.vars[6] != -1)) { // not yet loaded
            this.tileCells = Game.sprites[this.vars[6]].getCellTable();
        }
        if (this.tileCells == null) { // no cell table
            return;
        }
        this.tileCells[index] = (short) (high << 8 | low & 255);
    }

    /**
     * A cell is {index, high, low}; a negative index marks an empty cell, which is ignored.
     */
    public final void applyTileCell(short[] cell) {
        if (cell[0] < 0) {
            return;
        }

        this.setTileCell(cell[0], cell[1], cell[2]);
    }

    /**
     * Returns 0 when applied and 2 for an unusable type. Stats 0 to 12 are mapped through
     * GameData.itemStatMap, and zero values are skipped.
     */
    public final int useDrug(Item item) {
        switch (item.getStat(0)) {
            case 0:
            case 1:
            case 7:
            case 9:
            case 10:
            case 11:
                // Every one of the first 13 item stats with an itemStatMap target other than -1
                // and a nonzero value is applied in turn, so one item can restore HP and MP
                // together.
                for (int stat = 0; stat < 13; ++stat) {
                    short index;
                    if (item.getStat(stat) != Integer.MIN_VALUE && (index = GameData.itemStatMap[stat]) != -1
                            && item.getStat(stat) != 0) {
                        switch (index) {
                            case 4:
                                this.restoreHp(item.getStat(stat));
                                this.needsRedraw = true;
                                this.showMessage(0, "Vật lý +" + item.getStat(stat));
                                break;
                            case 6:
                                this.restoreMp(item.getStat(stat));
                                this.showMessage(0, "Không quân +" + item.getStat(stat));
                                this.needsRedraw = true;
                                break;
                            // Target 46 counts pieces: each use adds one, and the use that brings
                            // the count to 4 resets it to 0 and grants 100 max HP with a full
                            // heal.
                            case 46:
                                ++this.stats[index];
                                this.showMessage(0, "Máu đoạn +" + this.stats[index] + "/4");
                                if (this.stats[index] >= 4) {
                                    this.stats[index] = 0;
                                    this.stats[5] += 100;
                                    this.stats[4] = this.stats[5];
                                }
                                break;
                            // Same counting for MP through stats[47], with the reward going to max
                            // MP stats[7] and current MP stats[6].
                            case 47:
                                this.showMessage(0, "Những mảnh vỡ +" + this.stats[index] + "/4");
                                ++this.stats[index];
                                if (this.stats[index] >= 4) {
                                    this.stats[index] = 0;
                                    this.stats[7] += 100;
                                    this.stats[6] = this.stats[7];
                                }
                                break;
                            case 8:
                                this.showMessage(0, "Tấn công +" + item.getStat(stat));
                                this.stats[index] += item.getStat(stat);
                                break;
                            case 9:
                                this.showMessage(0, "Quốc phòng +" + item.getStat(stat));
                                this.stats[index] += item.getStat(stat);
                                break;
                            case 11:
                                this.showMessage(0, "Công +" + item.getStat(stat));
                                this.stats[index] += item.getStat(stat);
                                break;
                            default:
                                this.stats[index] += item.getStat(stat);
                                break;
                        }
                    }
                }

                return 0;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            default:
                System.out.println("WARN:XHero->useDrug(): drug's type is invalidation!");
                return 2;
        }
    }

    /**
     * advanceTurn calls this once per hero turn; on turns 12, 24, 36 and so on it restores
     * stats[34] HP and stats[35] MP, both 0 after initStats.
     */
    public final void tickRegen() {
        ++this.tickCount;
        if (this.tickCount % 12 == 0) {
            this.restoreHp(this.stats[34]);
            this.restoreMp(this.stats[35]);
        }

    }

    /**
     * A skill's level is kept in stats[skill + 12], so skill 1 at level 2 reads
     * GameData.skillIcons[1][1]; a level of 0 or less returns 0.
     */
    public final short getSkillIconY(int skill) {
        int level;
        if ((level = this.stats[skill + 12]) > 0) {
            return GameData.skillIcons[skill][level - 1][1];
        } else {
            return 0;
        }
    }

    /**
     * Reads column 0 of the same icon entry that getSkillIconY reads column 1 of.
     */
    public final short getSkillIconX(int skill) {
        int level;
        if ((level = this.stats[skill + 12]) > 0) {
            return GameData.skillIcons[skill][level - 1][0];
        } else {
            return 0;
        }
    }

    /**
     * Allocates a fresh 58-entry stats array and seeds it from the base values in vars[16] to
     * vars[20]. Entries 28 to 33 start at -1, and stats[49] and stats[51] cap HP and MP upgrades
     * at 3. setLevel(1, true) then sets HP 400, MP 200, stats[8] 50, stats[9] 10 and an experience
     * threshold of 10, and clearEffects empties the afterimage trail.
     */
    public final void initStats() {
        this.stats = new int[58];
        this.stats[2] = this.vars[16];
        this.stats[37] = this.vars[19];
        this.stats[10] = 0;
        this.stats[3] = this.vars[17];
        this.stats[21] = this.vars[18];
        this.stats[29] = -1;
        this.stats[30] = -1;
        this.stats[31] = -1;
        this.stats[32] = -1;
        this.stats[28] = -1;
        this.stats[33] = -1;
        this.stats[34] = 0;
        this.stats[35] = 0;
        this.stats[36] = 15;
        this.stats[41] = 100;
        this.stats[12] = 0;
        this.stats[13] = 0;
        this.stats[14] = 0;
        this.stats[18] = 0;
        this.stats[19] = 0;
        this.stats[20] = 0;
        this.stats[15] = 0;
        this.stats[16] = 0;
        this.stats[17] = 0;
        this.stats[25] = 0;
        this.stats[23] = 0;
        this.stats[24] = 0;
        this.stats[44] = 100;
        this.stats[45] = 100;
        this.stats[51] = 3;
        this.stats[49] = 3;
        this.setLevel((short) 1, true);
        this.clearEffects();
        this.stats[38] = this.vars[20];
        this.stats[39] = 0;
        this.stats[40] = 15;
        this.stats[42] = 0;
        this.stats[43] = -1;
    }

    /**
     * Reads parameter 6 of the hero's sprite; changeAction calls it each time a plain dash starts,
     * so a change of sprite takes effect.
     */
    public final void refreshDashDistance() {
        this.dashDistance = Actor.getSpriteParam(this.vars[6], 6);
    }

    /**
     * An id below 0 shows no portrait; draw plays the chosen animation once and then sets
     * stats[43] back to -1.
     */
    public final void setPortraitId(int id) {
        this.stats[43] = id;
    }

    /**
     * Draws the layers in order: the one-shot portrait animation, the afterimage trail, the buffs,
     * the base actor and the level-up notice.
     */
    public final void draw(Graphics graphics, int x, int y) {
        if (this.stats[43] >= 0) {
            Sprite sprite;
            (sprite = Game.sprites[1]).stepAnimation((short) this.stats[43], this.portraitAnimState);
            if (this.portraitAnimState[0] == 0 && this.portraitAnimState[1] == 0) {
                this.stats[43] = -1;
            } else {
                sprite.drawAnimation(graphics, this.stats[43], this.portraitAnimState[0], x, y, false);
            }
        }

        // While stats[39] is 2, each draw records the current action, frame, position and flip
        // into the next of three trail entries and redraws every recorded one, so the trail shows
        // the last three frames. Entries still at -1 from clearEffects are skipped.
        if (this.stats[39] == 2) {
            ++this.effectTicks;
            this.effectBuffer[this.effectIndex + 0] = this.vars[7];
            this.effectBuffer[this.effectIndex + 1] = this.frameState[0];
            this.effectBuffer[this.effectIndex + 2] = this.vars[8];
            this.effectBuffer[this.effectIndex + 3] = this.vars[9];
            this.effectBuffer[this.effectIndex + 4] = this.vars[15];
            this.effectIndex += 5;
            // The buffer holds 15 shorts, five per entry, so effectIndex wraps after the third
            // entry.
            if (this.effectIndex == this.effectBuffer.length) {
                this.effectIndex = 0;
            }

            for (int index = 0; index < this.effectBuffer.length; index += 5) {
                if (this.effectBuffer[index] != -1) {
                    // Trail entries hold world coordinates, so the camera position is subtracted
                    // when drawing them.
                    Game.sprites[this.vars[6]].drawFrame(graphics, this.effectBuffer[index + 0],
                            this.effectBuffer[index + 1], this.effectBuffer[index + 2] - Camera.getX(),
                            this.effectBuffer[index + 3] - Camera.getY(),
                            this.effectBuffer[index + 4] == 1, this.tileCells);
                }
            }
        }

        // Flag 4096 decides whether the buffs paint behind the body or in front of it.
        if (this.hasFlag(4096)) {
            this.paintBuffs(graphics, x, y);
        }

        super.draw(graphics, x, y);
        if (!this.hasFlag(4096)) {
            this.paintBuffs(graphics, x, y);
        }

        if (this.showNotice) {
            Sprite sprite;
            (sprite = Game.sprites[1]).stepAnimation((short) 50, this.noticeAnimState);
            // A state of 0,0 after stepping means the animation has wrapped, so the notice is
            // dropped without drawing.
            if (this.noticeAnimState[0] == 0 && this.noticeAnimState[1] == 0) {
                this.showNotice = false;
                return;
            }
            sprite.drawAnimation(graphics, 50, this.noticeAnimState[0], x, y, false);
        }
    }

    /**
     * In action 5 during skill phases 5 to 8 the hero ignores hits. In actions 0, 1, 3, 5, 9, 12,
     * 13 and 14 the hit lands: unless bit 4096 is set in vars[2], positive damage from
     * computeDamage of the attacker's stats[8] and this hero's stats[9] is applied. The hero then
     * switches to action 8 if flag 128 is set, or else is knocked back along the attacker's facing
     * into action 6. Every landed hit adds 2 to stats[44], capped by stats[45]; other actions
     * return false.
     */
    public final boolean receiveHit(Actor attacker) {
        if (this.vars[3] == 5 && (this.phase == 5 || this.phase == 6 || this.phase == 7 || this.phase == 8)) {
            return false;
        } else {
            switch (this.vars[3]) {
                case 0:
                case 1:
                case 3:
                case 5:
                case 9:
                case 12:
                case 13:
                case 14:
                    if ((this.vars[2] & 4096) != 4096) {
                        int damage;
                        if ((damage = this.computeDamage(attacker.stats[8], this.stats[9])) > 0) {
                            this.receiveDamage(damage, null);
                        }

                        if (this.hasFlag(128)) {
                            this.changeAction((short) 8);
                        } else {
                            this.knockbackFacing = attacker.vars[15];
                            // Kept in a static field so handleHurtState, which runs on later
                            // turns, knows how the hero was hit; action 2 leads to a knockback.
                            lastAttackerAction = (byte) attacker.readAction();
                            if (lastAttackerAction == 2) {
                                System.out.println("22");
                            }

                            this.setKnockdown(attacker, lastAttackerAction);
                            this.changeAction((short) 6);
                            this.applyHitEffect(attacker);
                        }
                    }

                    this.stats[44] += 2;
                    this.stats[44] = Math.min(this.stats[44], this.stats[45]);
                    return true;
                case 2:
                case 4:
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                default:
                    return false;
            }
        }
    }

    /**
     * Accepts bullets only in the same actions as receiveHit, and never while Game.menuLocked is
     * set; the base class then resolves the hit.
     */
    public final boolean receiveBulletHit(Bullet bullet) {
        if (this.vars[3] != 0 && this.vars[3] != 12 && this.vars[3] != 1 && this.vars[3] != 13
                && this.vars[3] != 14 && this.vars[3] != 9 && this.vars[3] != 3 && this.vars[3] != 5) {
            return false;
        } else {
            return Game.menuLocked ? false : super.receiveBulletHit(bullet);
        }
    }

    public final void changeAction(short action) {
        // The aggressive remap comes first, so the checks below see the remapped action: an
        // aggressive dash becomes 14 and skips the dash-target setup.
        if (this.aggressive) {
            switch (action) {
                case 0:
                    action = 12;
                    break;
                case 1:
                    action = 13;
                    break;
                case 9:
                    action = 14;
                    break;
                default:
                    break;
            }
        }
        // A plain dash fixes its end point once, dashDistance ahead along the current facing, and
        // handleDashState then moves toward it.
        if (action == 9) {
            this.refreshDashDistance();
            final int[] target = Actor.getTargetPos(this.vars[15], this.vars[8], this.vars[9], this.dashDistance);
            this.targetX = target[0];
            this.targetY = target[1];
        }

        // Starting action 5 restarts the phase-5 bullet count.
        if (action == 5) {
            this.shotCount = 0;
        }

        // Skill phases 5 and up animate at rate 100, everything else at 50; action 8 keeps
        // whatever rate it had.
        if (action == 5 && this.phase >= 5) {
            this.setAnimRate((short) 100);
        } else if (action != 8) {
            this.setAnimRate((short) 50);
        }

        super.changeAction(action);
        // A new action starts with no pending combo and with its turn marked done.
        this.comboQueued = false;
        this.turnDone = true;
    }

    /**
     * Picks the animation step: phase for action 5, subPhase for action 6, modeIndex for action
     * 15, and 0 otherwise. Each table row holds four entries per step, one per facing, so action 5
     * at phase 2 facing 1 reads entry 9, which is frame 15.
     */
    public final void applyActionFrame() {
        int step = 0;
        switch (this.vars[3]) {
            case 5:
                step = this.phase;
                break;

            case 6:
                step = this.subPhase;
                break;

            case 15:
                step = this.modeIndex;
                break;

            default:
                break;
        }

        if (!autoMode) {
            // frameIndexTable: action, step, dir
            super.playAnim(Hero.frameIndexTable[this.vars[3]][(step << 2) + this.vars[15]]);
        }

    }

    /**
     * Runs one hero turn: each cooldown drops by one, and unless flag 128 or 256 is set the hero
     * regenerates and reads input through decideAction, which is skipped while bit 8192 of vars[2]
     * or menuStack[2] is set. If the base class handles the current action, its true result ends
     * the turn; otherwise actions 9 to 16 are sent to the hero's own handlers.
     */
    public final boolean advanceTurn() {
        for (int index = 0; index < this.skillCooldowns.length; ++index) {
            if (this.skillCooldowns[index] > 0) {
                --this.skillCooldowns[index];
            }
        }

        if (!this.hasFlag(128) && !this.hasFlag(256)) {
            this.tickRegen();
            this.queuedCommand = -1;
            if ((this.vars[2] & 8192) != 8192 && !this.menuStack[2]) {
                this.decideAction();
            }
        }

        if (super.advanceTurn()) {
            return true;
        } else {
            switch (this.vars[3]) {
                // Action 9 returns true and action 14 returns false, although both run
                // handleDashState.
                case 9:
                    this.handleDashState();
                    return true;

                case 10:
                    this.enableAggressive();
                    return true;

                case 11:
                    this.disableAggressive();
                    return true;

                case 12:
                    this.handleIdleState();
                    return true;

                case 13:
                    this.handleMoveState();
                    break;

                case 14:
                    this.handleDashState();
                    break;

                case 16:
                    this.handleRest();
                    break;

                default:
                    break;
            }

            return false;
        }
    }

    /**
     * Waits for the current animation to end, then turns the mode on before going idle, so
     * changeAction maps that idle to action 12.
     */
    public final void enableAggressive() {
        if (this.isAnimDone()) {
            this.aggressive = true;
            this.changeAction((short) 0);
        }

    }

    /**
     * Turns the mode off before going idle, so the idle stays the plain action 0.
     */
    public final void disableAggressive() {
        if (this.isAnimDone()) {
            this.aggressive = false;
            this.changeAction((short) 0);
        }

    }

    /**
     * Turns toward queuedFacing first. In autoMode only move (1) and attack (3) survive. Codes 5,
     * 6, 7 and 10 start skill phases 5 to 8. Flag 16384 blocks attacks and skills.
     */
    public final void handleIdleState() {
        if (this.queuedFacing != -1 && this.vars[15] != this.queuedFacing) {
            this.setDirection(this.queuedFacing);
        }

        if (autoMode && this.queuedCommand != 1 && this.queuedCommand != 3) {
            this.queuedCommand = -1;
        }

        switch (this.queuedCommand) {
            case 1:
                this.changeAction((short) 1);
                return;

            // Command 2 starts a dash as action 9, which changeAction turns into 14 while
            // aggressive.
            case 2:
                this.changeAction((short) 9);
                return;

            case 3:
                if (!this.hasFlag(16384) && !autoMode) {
                    this.phase = 0;
                    this.changeAction((short) 5);
                    return;
                }
                break;

            case 5:
                if (!this.hasFlag(16384) && !autoMode) {
                    this.phase = 5;
                    this.changeAction((short) 5);
                    return;
                }
                break;

            case 6:
                if (!this.hasFlag(16384) && !autoMode) {
                    this.phase = 6;
                    this.changeAction((short) 5);
                    return;
                }
                break;

            case 7:
                if (!this.hasFlag(16384) && !autoMode) {
                    this.phase = 7;
                    this.changeAction((short) 5);
                    return;
                }
                break;

            case 10:
                if (!this.hasFlag(16384) && !autoMode) {
                    this.phase = 8;
                    this.changeAction((short) 5);
                }
                break;

            default:
                break;
        }

    }

    /**
     * With nothing queued the walk ends, and a queued attack starts phase 0 unless flag 16384
     * blocks it. The action check afterwards stops the step when either change happened, so the
     * hero only moves while still in action 1 or 13, turning first if a new facing is queued.
     */
    public final void handleMoveState() {
        switch (this.queuedCommand) {
            case -1:
                this.changeAction((short) 0);
                break;

            case 3:
                if (!this.hasFlag(16384)) {
                    this.phase = 0;
                    this.changeAction((short) 5);
                }
                break;

            default:
                break;
        }

        if (this.vars[3] != 1 && this.vars[3] != 13) {
            return;
        }

        if (this.queuedFacing != -1 && this.vars[15] != this.queuedFacing) {
            this.setDirection(this.queuedFacing);
        }

        this.stepForward(this.vars[15]);
    }

    /**
     * Each dash turn increments idleCounter, lets a queued attack cut the dash short, applies a
     * queued facing, and goes idle once nothing is queued and the animation is done. While the
     * animation plays the hero steps toward the target set in changeAction, and each attack-frame
     * start checks for contact hits.
     */
    public final void handleDashState() {
        ++this.idleCounter;
        switch (this.queuedCommand) {
            case 3:
                if (!this.hasFlag(16384)) {
                    this.phase = 0;
                    this.changeAction((short) 5);
                }
                break;
            default:
                break;
        }

        if (this.queuedFacing != -1 && this.vars[15] != this.queuedFacing) {
            this.setDirection(this.queuedFacing);
        }

        if (this.queuedCommand == -1 && this.isAnimDone()) {
            this.changeAction((short) 0);
        }

        if (this.isAnimPlaying()) {
            this.stepToward(this.vars[15], this.getDashStep(), this.targetX, this.targetY);
            if (this.isAttackFrameStart()) {
                this.turnDone = this.checkAutoHits();
            }
        }
    }

    public final void finishTurn() {
        this.endTurnStep();
    }

    /**
     * Handle all skill state
     */
    public final void handleCombatAction() {
        ++this.idleCounter;
        if (autoMode) {
            this.queuedCommand = -1;
        }

        // A queued attack (code 4) sets comboQueued, so when the current animation ends the next
        // phase starts instead of returning to idle.
        if (this.queuedCommand == 4 && !this.hasFlag(16384)) {
            this.comboQueued = true;
        }

        // A skill queued during an attack cancels the current phase and starts the skill's phase
        // at once.
        switch (this.queuedCommand) {
            case 5:
                if (!this.hasFlag(16384) && !autoMode) {
                    this.phase = 5;
                    this.changeAction((short) 5);
                    return;
                }
                break;

            case 6:
                if (!this.hasFlag(16384) && !autoMode) {
                    this.phase = 6;
                    this.changeAction((short) 5);
                    return;
                }
                break;

            case 7:
                if (!this.hasFlag(16384) && !autoMode) {
                    this.phase = 7;
                    this.changeAction((short) 5);
                    return;
                }
                break;

            case 10:
                if (!this.hasFlag(16384) && !autoMode) {
                    this.phase = 8;
                    this.changeAction((short) 5);
                    return;
                }
                break;

            default:
                break;
        }

        // While the turn is not done, a positive getSpeedBonus is added to the animation time in
        // frameState[1], so the attack plays faster.
        if (!this.turnDone && this.getSpeedBonus() > 0) {
            this.frameState[1] += this.getSpeedBonus();
        }

        if (this.isAnimPlaying()) {
            // Phase 6 fires one fan per attack-frame start: 3 bullets at level 1, 5 at level 2 and
            // 7 at level 3, spaced 16 angle units around the facing. For 5 bullets the offsets run
            // -2 to 2, so a base angle of 0 gives 224, 240, 0, 16 and 32 after wrapping into
            // 0..255.
            if (this.phase == 6) {
                if (this.isAttackFrameStart()) {
                    short[] origin = this.getAttackRect();
                    short baseAngle = Actor.getDirectionAngle(this.vars[15]);
                    // the fan widens with the skill level
                    int level = GameData.getSkillLevel(0) + 1;
                    int bulletCount;
                    if (level == 3) {
                        bulletCount = 7;
                    } else if (level == 2) {
                        bulletCount = 5;
                    } else {
                        bulletCount = 3;
                    }

                    for (int shot = -bulletCount / 2; shot <= bulletCount / 2; shot++) {
                        int angle = baseAngle + 16 * shot;
                        if (angle < 0) {
                            angle += 256;
                        }

                        if (angle > 255) {
                            angle -= 256;
                        }

                        // angleToFrame picks one of 16 directional bullet frames for the angle,
                        // added to base frame 52.
                        short frame = Actor.angleToFrame(angle, 16);
                        Bullet.spawn(null, 25, this.vars[6], 52 + frame, 68, origin[0], origin[1], 0, 0,
                                angle, 10, GameData.getSkillParam(0, 11), this, false);
                    }
                }
            } else if (this.phase == 5 && this.isAttackFrameStart() && this.shotCount < 16) {
                // Phase 5 fires one bullet per attack-frame start, up to 16, each 16 angle units
                // lower than the last, starting from direction 3's angle. The frame offset 4 -
                // shotCount wraps into 0..15, so shot 6 uses frame 52 + 14.
                short[] origin = this.getAttackRect();
                int angle = Actor.getDirectionAngle(3) - 16 * this.shotCount;
                if (angle < 0) {
                    angle += 256;
                }

                if (angle > 255) {
                    angle -= 256;
                }

                int offset = 4 - this.shotCount;
                int frame = offset >= 0 ? offset : 16 + offset;

                Bullet.spawn(null, 25, this.vars[6], 52 + frame % 16, 68, origin[0], origin[1], 0, 0, angle, 10,
                        GameData.getSkillParam(3, 11), this, false);
                ++this.shotCount;
            }

            this.updateSkillTimers();
            // Contact hits are checked at each attack-frame start, and turnDone records whether
            // anything was hit.
            if (this.isAttackFrameStart()) {
                this.turnDone = this.checkAutoHits();
            }
        }

        // The combo logic below applies only while the hero is still in action 5.
        if (this.vars[3] != 5) {
            return;
        }

        // With a combo queued, the next phase starts when the animation ends, so phase 1 goes to
        // 2; without one the attack ends and the hero goes idle.
        if (this.comboQueued) {
            if (this.isAnimDone()) {
                ++this.phase;
                this.changeAction((short) 5);
                return;
            }
        } else if (this.isAnimDone()) {
            this.turnDone = true;
            if (this.reviveFlag) {
                this.reviveFlag = false;
            }

            this.changeAction((short) 0);
        }

    }

    /**
     * Plays the hit reaction chosen by lastAttackerAction each turn. Once the animation ends, a
     * subPhase of 0 returns to idle and any other subPhase enters the rest action 16, and both
     * phase counters are reset for the next action.
     */
    public final void handleHurtState() {
        switch (lastAttackerAction) {
            case 2:
                this.applyKnockback();
                break;
            default:
                this.handleLightHit();
                break;
        }

        if (this.isAnimDone()) {
            if (this.subPhase == 0) {
                this.changeAction((short) 0);
            } else {
                this.changeAction((short) 16);
            }
            this.subPhase = 0;
            this.phase = 0;
        }

    }

    /**
     * Action 16 lasts until its animation ends, then the hero goes idle.
     */
    public final void handleRest() {
        if (this.isAnimDone()) {
            this.changeAction((short) 0);
        }

    }

    /**
     * Spends the experience in stats[10] against the threshold stats[26] as many times as it
     * allows. Example: 25 experience at level 1 (threshold 10) leaves 15 at level 2 (threshold
     * 15), then 0 at level 3 (threshold 20). At level 45 the experience is still spent but the
     * level stays. stats[27] counts each spend; the last level reached is returned, or -1 when
     * none was.
     */
    public final int processLevelUps() {

        short level = -1;
        // The stats[26] > 0 test keeps a zero threshold from looping forever.
        while (this.stats[10] >= this.stats[26] && this.stats[26] > 0) {
            this.stats[10] -= this.stats[26];
            if ((level = (short) this.stats[0]) < 45) {
                level++;
                this.showMessage(0, "Rose" + level + "Cấp");
                this.showNotice = true;
            } else {
                this.showMessage(0, "đã tăng lên mức cao nhất 45");
            }

            this.setLevel(level, false);
            this.showNotice = true;
            ++this.stats[27];
        }

        return level;
    }

    /**
     * stats[8], stats[9] and the threshold stats[26] depend only on level: level n gives 50 +
     * 8(n-1), 10 + 6(n-1) and 10 + 5(n-1). A later call first subtracts the current level's
     * amounts and then adds the new ones, so other bonuses already in those stats are kept; going
     * from level 2 to 3 adds 8 and 6. Every call refills HP and MP, and the initial call first
     * sets their maxima to 400 and 200.
     */
    public final void setLevel(short level, boolean initial) {
        short index = (short) (level - 1);
        if (!initial) {
            int previous = this.stats[0] - 1;
            this.stats[8] -= previous * 8 + 50;
            this.stats[9] -= previous * 6 + 10;
        } else {
            this.stats[4] = 400;
            this.stats[5] = 400;
            this.stats[6] = 200;
            this.stats[7] = 200;
        }

        this.stats[8] += index * 8 + 50;
        this.stats[9] += index * 6 + 10;
        this.stats[26] = index * 5 + 10;
        this.stats[0] = index + 1;
        this.stats[4] = this.stats[5];
        this.stats[6] = this.stats[7];
    }

    /**
     * Returns whether anything was hit. Each NPC, taken in Game.npcOrder, must pass all of: flag
     * 8, bit 1 in its Game.actorFlags entry, neither flag 128 nor 256, a body rect whose first and
     * third and whose second and fourth values differ, overlap with this hero's attack rect, and
     * lying inside Camera.bounds. Because && short-circuits, receiveHit only runs for targets that
     * pass every other test.
     */
    public final boolean checkAutoHits() {
        boolean hit = false;
        short[] area = this.getAttackRect();

        for (int index = 0; index < Game.npcCount; ++index) {
            Actor target;
            short[] bounds;
            if ((target = Game.actors[Game.npcOrder[index]]) != null && target.hasFlag(8)
                    && (Game.actorFlags[target.vars[0]] & 1) == 1
                    && !target.hasFlag(128) && !target.hasFlag(256)
                    && ((bounds = target.getBodyRect())[0] != bounds[2] && bounds[1] != bounds[3])
                    && MathUtil.intersects(area, bounds)
                    && MathUtil.intersects(target.getBodyRect(), target.getAttackRect(), Camera.bounds)
                    && target.receiveHit(this)) {
                hit = true;
                // A Companion is told which part of its body was struck, and a target that has
                // flag 128 after the hit adds 8 to stats[44], capped by stats[45].
                if (target instanceof Companion) {
                    target.onHitArea(MathUtil.clipRect(area, bounds));
                }

                if (target.hasFlag(128)) {
                    this.stats[44] += 8;
                    this.stats[44] = Math.min(this.stats[44], this.stats[45]);
                }
            }
        }

        return hit;
    }

    /**
     * Turns this turn's input into queuedCommand and queuedFacing, starting from none; direction
     * keys 1, 2, 4 and 8 give facings 2, 3, 0 and 1.
     */
    public final void decideAction() {

        this.queuedCommand = -1;
        this.queuedFacing = -1;
        int boundSkill = this.findBoundSkill();

        switch (this.vars[3]) {
            case 0:
            case 12:
                // When idle, key 16384 attacks first. After that a released direction key dashes,
                // a pressed one walks, or dashes in the aggressive idle 12, and a held one only
                // turns. With no direction key, a held quick-slot skill is tried.
                if (Input.isHeld(16384) || Input.isPressed(16384)) {
                    this.queuedCommand = 3;
                    this.queuedFacing = this.vars[15];
                    break;
                }
                if (Input.isReleased(1)) {
                    this.queuedCommand = 2;
                    this.queuedFacing = 2;
                } else if (Input.isReleased(2)) {
                    this.queuedCommand = 2;
                    this.queuedFacing = 3;
                } else if (Input.isReleased(4)) {
                    this.queuedCommand = 2;
                    this.queuedFacing = 0;
                } else if (Input.isReleased(8)) {
                    this.queuedCommand = 2;
                    this.queuedFacing = 1;
                } else if (Input.isPressed(1)) {
                    if (this.vars[3] == 12) {
                        this.queuedCommand = 2;
                        this.queuedFacing = 2;
                    } else {
                        this.queuedCommand = 1;
                        this.queuedFacing = 2;
                    }
                } else if (Input.isPressed(2)) {
                    if (this.vars[3] == 12) {
                        this.queuedCommand = 2;
                        this.queuedFacing = 3;
                    } else {
                        this.queuedCommand = 1;
                        this.queuedFacing = 3;
                    }
                } else if (Input.isPressed(4)) {
                    if (this.vars[3] == 12) {
                        this.queuedCommand = 2;
                        this.queuedFacing = 0;
                    } else {
                        this.queuedCommand = 1;
                        this.queuedFacing = 0;
                    }
                } else if (Input.isPressed(8)) {
                    if (this.vars[3] == 12) {
                        this.queuedCommand = 2;
                        this.queuedFacing = 1;
                    } else {
                        this.queuedCommand = 1;
                        this.queuedFacing = 1;
                    }
                } else if (Input.isHeld(1)) {
                    this.queuedFacing = 2;
                } else if (Input.isHeld(2)) {
                    this.queuedFacing = 3;
                } else if (Input.isHeld(4)) {
                    this.queuedFacing = 0;
                } else if (Input.isHeld(8)) {
                    this.queuedFacing = 1;
                } else if (boundSkill >= 0) {
                    this.useSkill(boundSkill);
                }
                break;
            case 1:
            case 13:
                // While walking, key 128 or 16384 attacks, a newly pressed direction changes
                // course, and otherwise a held quick-slot skill is tried.
                if (Input.isHeld(128) || Input.isHeld(16384)) {
                    this.queuedCommand = 3;
                    this.queuedFacing = this.vars[15];
                    break;
                }
                if (Input.isPressed(1)) {
                    this.queuedCommand = 1;
                    this.queuedFacing = 2;
                } else if (Input.isPressed(2)) {
                    this.queuedCommand = 1;
                    this.queuedFacing = 3;
                } else if (Input.isPressed(4)) {
                    this.queuedCommand = 1;
                    this.queuedFacing = 0;
                } else if (Input.isPressed(8)) {
                    this.queuedCommand = 1;
                    this.queuedFacing = 1;
                } else if (boundSkill >= 0) {
                    this.useSkill(boundSkill);
                }
                break;
            case 5:
                // During attack phases 0 to 3 the attack key queues the next combo hit as command
                // 4. Phase 4 can still turn but cannot chain, and skill phases 5 to 8 ignore
                // turning and skills.
                if ((Input.isPressed(16384) || Input.isHeld(16384))
                        && (this.phase == 0 || this.phase == 1 || this.phase == 2 || this.phase == 3)) {
                    this.queuedCommand = 4;
                    this.queuedFacing = this.vars[15];
                }

                if (this.phase != 0 && this.phase != 1 && this.phase != 2 && this.phase != 3
                        && this.phase != 4) {
                    break;
                }

                if (Input.isHeld(1)) {
                    this.queuedFacing = 2;
                } else if (Input.isHeld(2)) {
                    this.queuedFacing = 3;
                } else if (Input.isHeld(8)) {
                    this.queuedFacing = 1;
                } else if (Input.isHeld(4)) {
                    this.queuedFacing = 0;
                } else if (boundSkill >= 0) {
                    this.useSkill(boundSkill);
                }

                // Here the turn is applied at once instead of being left to a handler.
                if (this.vars[15] != this.queuedFacing && this.queuedFacing != -1) {
                    // turning keeps the animation's frame and time
                    short savedTime = this.frameState[1];
                    short savedFrame = this.frameState[0];
                    this.setDirection(this.queuedFacing);
                    this.frameState[1] = savedTime;
                    this.frameState[0] = savedFrame;
                }
                break;
            default:
                break;
        }

        // Holding key 16 flips Game.skillUpgraded between 0 and 1 on every turn it is held, sets
        // Game.optionsCursor to match and clears Game.autoPlay.
        if (Input.isHeld(16)) {
            ++Game.skillUpgraded;
            if (Game.skillUpgraded > 1) {
                Game.skillUpgraded = 0;
            }

            switch (Game.skillUpgraded) {
                case 0:
                    Game.autoPlay = false;
                    Game.optionsCursor = false;
                    return;
                case 1:
                    Game.autoPlay = false;
                    Game.optionsCursor = true;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Checks run in order: the skill is available, map flag 16384 (message and stop), cooldown,
     * the skill group skill / 4 matching getElement, then cost, where skill 3 spends stats[44] and
     * the others spend MP in stats[6]. The cost is paid and the cooldown set only once every check
     * has passed.
     */
    private void useSkill(int skill) {
        if (!GameData.isSkillAvailable(skill)) {
            return;
        }

        if (this.hasFlag(16384)) {
            this.showMessage(-1, "Không thể tấn công các bản đồ hiện tại");
        }

        if (!this.hasFlag(16384)) {
            if (this.skillCooldowns[skill] > 0) {
                this.showMessage(-1, "Kỹ năng không sẵn sàng");
                return;
            }

            if (skill / 4 != this.getElement()) {
                this.showMessage(-1, "Hiện nay không thể sử dụng kỹ năng này");
                return;
            }

            if (skill == 3 && this.stats[44] < GameData.getSkillCost((byte) skill)) {
                this.showMessage(0, "Ít giận dữ");
                return;
            }

            if (skill != 3 && this.stats[6] < GameData.getSkillCost((byte) skill)) {
                this.showMessage(0, "Chưa đầy ma thuật");
                return;
            }

            // cooldown converted to ticks
            short cooldown = (short) (GameData.getSkillParam(skill, 13) * (1000L / Game.frameRate));
            this.queuedFacing = this.vars[15];
            // Skills 0, 1, 2 and 3 queue commands 6, 7, 10 and 5, which the state handlers start
            // as phases 6, 7, 8 and 5.
            switch (skill) {
                case 0:
                    this.queuedCommand = 6;
                    this.stats[6] -= GameData.getSkillCost((byte) skill);
                    break;
                case 1:
                    this.queuedCommand = 7;
                    this.stats[6] -= GameData.getSkillCost((byte) skill);
                    break;
                case 2:
                    this.queuedCommand = 10;
                    this.stats[6] -= GameData.getSkillCost((byte) skill);
                    break;
                case 3:
                    // Skill 3 cast while facing 1 is turned to facing 3.
                    if (this.vars[15] == 1) {
                        this.queuedFacing = 3;
                    }

                    this.queuedCommand = 5;
                    this.stats[44] -= GameData.getSkillCost((byte) skill);
                    break;
                default:
                    break;
            }

            this.skillCooldowns[skill] = cooldown;
        }
    }

    /**
     * Takes the victim's stats[10] as the reward, doubles it with a shift while expDoubled is set
     * (12 becomes 24), and runs processLevelUps at once.
     */
    public final void absorbExp(Actor victim) {
        int exp = victim.stats[10];
        if (expDoubled) {
            exp <<= 1;
        }

        this.stats[10] += exp;
        this.processLevelUps();
    }

    /**
     * Writes the hero in a fixed order: vars, stats, tickCount, the three bags and the worn gear,
     * a tile-cell marker (1 then the table, or -1), skill levels, summon timers and summon ids (-1
     * for empty), three values per menuStack entry, buff and debuff state, cooldowns and autoMode.
     * load reads the same order.
     */
    public final void save(DataOutputStream out) throws Exception {
        MathUtil.writeShortArray(this.vars, out);
        MathUtil.writeIntArray(this.stats, out);
        out.writeInt(this.tickCount);
        this.saveSlots(equipSlots, out);
        this.saveSlots(itemSlots, out);
        this.saveSlots(overflowSlots, out);
        this.saveSlots(this.equippedGear, out);
        if (this.tileCells != null) {
            out.writeByte(1);
            MathUtil.writeShortArray(this.tileCells, out);
        } else {
            out.writeByte(-1);
        }

        MathUtil.writeShortMatrix(GameData.skillLevels, out);
        MathUtil.writeIntArray(summonTimers, out);

        for (int index = 0; index < summons.length; ++index) {
            if (summons[index] != null) {
                out.writeShort(summons[index].id);
            } else {
                out.writeShort(-1);
            }
        }

        for (int index = 0; index < this.menuStack.length; ++index) {
            out.writeBoolean(this.menuStack[index]);
            out.writeInt(this.menuStackTop[index]);
            out.writeShort(this.player[index]);
        }

        MathUtil.writeShortMatrix(this.buffAnimStates, out);
        MathUtil.writeShortArray(this.buffTimers, out);
        MathUtil.writeShortArray(this.debuffTimers, out);
        MathUtil.writeShortMatrix(this.buffEffects, out);
        MathUtil.writeIntArray(this.skillCooldowns, out);
        out.writeBoolean(autoMode);
    }

    /**
     * Writes one tag per slot, 0 for empty, 1 for an Item and 2 for an Equip, the last two
     * followed by the id and the object's own data. loadSlots reads back one tag per entry of the
     * table it is given, so the table lengths must match.
     */
    public final void saveSlots(Object[] slots, DataOutputStream out) throws Exception {
        for (int index = 0; index < slots.length; ++index) {
            Object entry;
            if ((entry = slots[index]) != null) {
                if (entry instanceof Item) {
                    out.writeByte(1);
                    out.writeShort(((Item) entry).id);
                    ((Item) entry).save(out);
                } else if (entry instanceof Equip) {
                    out.writeByte(2);
                    out.writeShort(((Equip) entry).id);
                    ((Equip) entry).save(out);
                }
            } else {
                out.writeByte(0);
            }
        }

    }

    /**
     * Reads what save wrote in the same order, replacing vars, stats and the static bags, skill
     * levels and summons.
     */
    public final void load(DataInputStream in) throws Exception {
        this.vars = MathUtil.readShortArray(in);
        this.stats = MathUtil.readIntArray(in);
        this.tickCount = in.readInt();
        this.loadSlots(equipSlots, in);
        this.loadSlots(itemSlots, in);
        this.loadSlots(overflowSlots, in);
        this.loadSlots(this.equippedGear, in);
        // A negative marker leaves the current tileCells as they are.
        if (in.readByte() >= 0) {
            this.tileCells = MathUtil.readShortArray(in);
        }

        // Skill levels are a static field in GameData, so loading replaces them for every user of
        // GameData.
        GameData.skillLevels = MathUtil.readShortMatrix(in);
        // Clears all summon timers and summons before reading. The saved timers and summons then
        // replace them.
        this.clearSummons();
        summonTimers = MathUtil.readIntArray(in);

        int index;
        for (index = 0; index < summons.length; ++index) {
            short id;
            if ((id = in.readShort()) >= 0) {
                summons[index] = Item.create(id);
            } else {
                summons[index] = null;
            }
        }

        for (index = 0; index < this.menuStack.length; ++index) {
            this.menuStack[index] = in.readBoolean();
            this.menuStackTop[index] = in.readInt();
            this.player[index] = in.readShort();
        }

        this.buffAnimStates = MathUtil.readShortMatrix(in);
        this.buffTimers = MathUtil.readShortArray(in);
        this.debuffTimers = MathUtil.readShortArray(in);
        this.buffEffects = MathUtil.readShortMatrix(in);
        this.skillCooldowns = MathUtil.readIntArray(in);
        autoMode = in.readBoolean();
    }

    /**
     * Rebuilds each slot from its tag; a tag other than 0, 1 or 2 leaves that slot unchanged.
     */
    public final void loadSlots(Object[] slots, DataInputStream in) throws Exception {
        for (int index = 0; index < slots.length; ++index) {
            switch (in.readByte()) {
                case 0:
                    slots[index] = null;
                    break;
                case 1: {
                    Item item;
                    (item = Item.create(in.readShort())).load(in);
                    slots[index] = item;
                    break;
                }
                case 2: {
                    Equip equip;
                    (equip = Equip.create(in.readShort())).load(in);
                    slots[index] = equip;
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Fills the afterimage buffer with -1 so draw skips every entry until new ones are recorded.
     */
    private void clearEffects() {
        for (int index = 0; index < effectBuffer.length; ++index) {
            effectBuffer[index] = -1;
        }

    }

    /**
     * True only for actions 0, 1, 3, 4, 9, 12, 13 and 14; every other action, including attack
     * action 5, returns false.
     */
    public final boolean canAct() {
        switch (this.vars[3]) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 9:
            case 12:
            case 13:
            case 14:
                return true;
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            default:
                return false;
        }
    }

    public final int getAttackPower() {
        if (this.phase >= 5) { // skill phases 5, 6, 7, 8 belong to skills 3, 0, 1, 2
            // A skill's power is its parameter 11, the same value given to the skill's bullets.
            return GameData.getSkillParam((this.phase + 2) % 4, 11);
        } else { // plain attack
            return this.stats[8];
        }
    }

    /**
     * Empties every summon slot without spawning anything.
     */
    public final void clearSummons() {
        for (int index = 0; index < summonTimers.length; index++) {
            this.clearSummon(index);
        }

    }

    public final void clearSummon(int index) {
        // Indexes outside the summon tables are ignored.
        if (index >= 0 && index < summonTimers.length) {
            summonTimers[index] = 0;
            summons[index] = null;
            return;
        }
    }

    /**
     * Counts each running summon timer down by one; when one reaches 0 its item spawns and the
     * slot empties. Slots already at 0 are left alone.
     */
    public final void tickSummonTimers() {

        for (int index = 0; index < summonTimers.length; index++) {
            if (summonTimers[index] > 0) {
                --summonTimers[index];
                if (summonTimers[index] == 0) {
                    summons[index].spawnSummon();
                    summons[index] = null;
                }
            }
        }

    }

    /**
     * Returns -1 for a null entry, 0 when stored and 1 when there is no room. With slot -1 the
     * first empty index is used; otherwise only that exact index is tried. The chosen index is
     * recorded in Item.slot or Equip.rank.
     */
    public final byte placeInSlot(Object[] slots, Object entry, int slot) {
        if (entry == null) {
            return -1;
        }
        if (slot != -1) {
            if (slots[slot] == null) {
                slots[slot] = entry;
                if (entry instanceof Item) {
                    ((Item) entry).slot = (short) slot; // Set slot number
                } else if (entry instanceof Equip) {
                    ((Equip) entry).rank = (short) slot;
                }
                return 0;
            }
            return 1;
        }
        for (int index = 0; index < slots.length; ++index) {
            if (slots[index] == null) {
                slots[index] = entry;
                if (entry instanceof Item) {
                    ((Item) entry).slot = (short) index; // Set slot number
                } else if (entry instanceof Equip) {
                    ((Equip) entry).rank = (short) index;
                }
                return 0;
            }
        }
        return 1;
    }

    /**
     * Counts null entries; addItemStack and unequip use it to refuse work up front when a table
     * lacks room.
     */
    public final int countEmptySlots(Object[] slots) {
        int count = 0;

        for (int index = 0; index < slots.length; ++index) {
            if (slots[index] == null) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Builds the four quick-slot rectangles from ImageUtil rect group 3, entries 6 to 9.
     */
    public static final void initStaticTables() {
        slotRects = new short[4][4];

        for (int index = 0; index < slotRects.length; ++index) {
            slotRects[index] = ImageUtil.getRect(3, 6 + index);
        }
    }

    /**
     * Writes hotkeyMap, then one short per item quick slot, -1 for an empty one; loadHotkeys reads
     * them back in this order.
     */
    public final void saveHotkeys(DataOutputStream out) throws Exception {
        MathUtil.writeIntArray(hotkeyMap, out);

        for (int index = 0; index < itemHotkeys.length; ++index) {
            if (itemHotkeys[index] != -1) {
                out.writeShort(itemHotkeys[index]);
            } else {
                out.writeShort(-1);
            }
        }

    }

    /**
     * An empty quick slot (-1) is loaded as empty.
     */
    public final void loadHotkeys(DataInputStream in) throws Exception {
        hotkeyMap = MathUtil.readIntArray(in);

        // Reads one short per item quick slot; itemHotkeys has 4 entries, so exactly 4 are read.
        for (int index = 0; index < itemHotkeys.length; ++index) {
            itemHotkeys[index] = in.readShort();
        }

    }

    /**
     * Scans the quick-slot keys in order 32, 64, 256 and 512 and returns the skill mapped to the
     * first held one; with the default map, holding 64 returns 1. Returns -1 when no mapped key is
     * held.
     */
    public final int findBoundSkill() {
        for (int index = 0; index < slotBits.length; ++index) {
            if (Input.isHeld(slotBits[index]) && hotkeyMap[index] >= 0) {
                return hotkeyMap[index];
            }
        }

        return -1;
    }

    public final void paintSkills(Graphics graphics) {
        // Each item quick slot shows a temporary Item whose count is the total of all matching
        // stacks in itemSlots, shaded dark when none remain.
        for (int slot = 0; slot < itemHotkeys.length; ++slot) {
            if (itemHotkeys[slot] != -1) {
                short count = (short) this.countItemsByType(itemHotkeys[slot]);
                Item item;
                (item = Item.create(itemHotkeys[slot])).count = count;
                item.paint(graphics, slotRects[slot], true, false);
                if (count <= 0) {
                    MathUtil.fillRect(graphics, slotRects[slot][0], slotRects[slot][1], slotRects[slot][2],
                            slotRects[slot][3], -1610612736);
                }
            }
        }

        // Skill quick slots draw icon 2500 plus the skill index with 2 and 3 swapped, so skill 2
        // shows icon 2503.
        for (int slot = 0; slot < hotkeyMap.length; ++slot) {
            if (hotkeyMap[slot] != -1 && GameData.isSkillAvailable(slot)) {
                int icon;
                if ((icon = hotkeyMap[slot]) == 2) {
                    icon = 3;
                } else if (icon == 3) {
                    icon = 2;
                }

                ImageUtil.drawIconInRect(graphics, 2500 + icon, slotRects[slot]);
                // While a skill cools down, a dark bar covers the fraction remaining / total of
                // the inner rect, anchored at its bottom. Example: a rect 24 high has an inner
                // area 20 high, and 30 of 60 turns left shades 10 rows starting 12 below the top.
                if (this.skillCooldowns[hotkeyMap[slot]] > 0) {
                    int total;
                    if ((total = (int) (GameData.getSkillParam(hotkeyMap[slot], 13)
                            * (1000L / Game.frameRate))) <= 0) {
                        continue;
                    }

                    int remaining = this.skillCooldowns[hotkeyMap[slot]];
                    // shade the part of the icon still cooling down
                    MathUtil.fillRect(graphics, new short[] { (short) (slotRects[slot][0] + 2),
                                    (short) (slotRects[slot][1] + 2 + (slotRects[slot][3] - 4)
                                            - (slotRects[slot][3] - 4) * remaining / total),
                                    (short) (slotRects[slot][2] - 4),
                                    (short) ((slotRects[slot][3] - 4) * remaining / total) },
                            -1879048192);
                }

                // The clip is set back to 240 by 320 after the shading.
                graphics.setClip(0, 0, 240, 320);
                // A slot whose hotkeyMap entry divided by 5 differs from getElement gets a light
                // overlay.
                if (hotkeyMap[slot] / 5 != this.getElement()) {
                    MathUtil.fillRect(graphics, slotRects[slot], -2130706433);
                }
            }
        }

    }

    /**
     * Runs once per draw: each active buff animates when it has a sprite and its timer drops by
     * one, so buff durations count drawn frames. A buff that reaches 0 clears the afterimage trail
     * and is ended through endBuff. Debuff timers only count down here.
     */
    public final void paintBuffs(Graphics graphics, int x, int y) {
        for (int index = 0; index < this.buffTimers.length; ++index) {
            if (this.buffTimers[index] > 0) {
                if (buffSprites[index] != -1) {
                    Sprite sprite;
                    (sprite = Game.sprites[1]).stepAnimation(buffSprites[index], this.buffAnimStates[index]);
                    sprite.drawAnimation(graphics, buffSprites[index], this.buffAnimStates[index][0], x, y, false);
                }

                --this.buffTimers[index];
                if (this.buffTimers[index] == 0) {
                    this.clearEffects();
                    this.endBuff(index);
                }
            }
        }

        for (int index = 0; index < this.debuffTimers.length; ++index) {
            if (this.debuffTimers[index] > 0) {
                --this.debuffTimers[index];
            }
        }

    }

    /**
     * Ending buff 3 while flag 4096 is set also clears that flag. The buff's recorded changes in
     * buffEffects[index] are subtracted, columns 0 to 4 from stats 8, 9, 2, 37 and 36, and
     * stats[39] goes back to 0, which stops the afterimage trail in draw.
     */
    public final void endBuff(int index) {
        if (index == 3 && this.hasFlag(4096)) {
            this.clearFlag(4096);
            this.showMessage(0, "Ảnh hưởng của kết thúc bất phân thắng bại");
        }

        if (this.buffTimers[index] >= 0) {
            this.buffTimers[index] = 0;
            // undo the buff's stat changes
            this.stats[36] -= this.buffEffects[index][4];
            this.stats[37] -= this.buffEffects[index][3];
            this.stats[2] -= this.buffEffects[index][2];
            this.stats[8] -= this.buffEffects[index][0];
            this.stats[9] -= this.buffEffects[index][1];
            this.stats[39] = 0;
        }

    }

    static {
        short[] order = { 7, 0, 6, 1, 2, 4, 3 };
        new Vector();
        int[][] levels = new int[][] { { 1, 1, 1, 0 }, { 1, 2, 3, 3 } };
        short[][] groups = new short[][] { { 0, 4, 2, 1, 3 }, { 4 }, { 2 }, { 3 } };
    }
}
