/**
 * The game's tables: equipment, item and skill figures, and the skill state that Hero saves.
 */
public final class GameData {
    // ---- equipment and stat tables ----
    public static int[][] equipStats = new int[0][];
    public static String[] equipNames = new String[0];
    public static short[][] partFrames = new short[8][];
    public static String[] statNames = new String[26];
    public static String[] equipDescs = new String[0];
    public static short[][][] altFrames = new short[0][][];
    public static short[][][] equipFrames = new short[0][][];
    /** hero stat raised by each equipment stat; -1 none */
    public static short[] statMap = {-1, 8, 9, -1, -1, 2, -1, -1, -1, -1, -1, -1, -1, -1, 15, 16, -1, 17, 18, 19,
            -1, 20, -1, -1, -1, -1};
    /** hero stat raised by each item stat; -1 none */
    public static short[] itemStatMap = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static short[][][] skillIcons = new short[4][3][2];
    /** per skill 0-3: {cost (MP, rage for skill 3), damage, damage added per level, cooldown in seconds} */
    private static final int[][] skills = {{40, 60, 20, 1}, {50, 45, 15, 1}, {60, 120, 40, 2}, {100, 40, 10, 3}};

    private GameData() {
    }

    /** A skill can be used once it is learned. */
    public static boolean isSkillAvailable(int skill) {
        return isSkillLearned(skill);
    }

    /** Param 11 the damage at the skill's level, 13 the cooldown in seconds. */
    public static int getSkillParam(int skill, int param) {
        switch (param) {
            case 11:
                return skills[skill][1] + skills[skill][2] * getSkillLevel(skill);
            case 13:
                return skills[skill][3];
            default:
                return 0;
        }
    }

    public static int getSkillCost(byte skill) {
        return skills[skill][0];
    }

    // ---- skill state; saved by Hero ----
    /** skillLevels[0][skill]: the skill's level 0..2, or -1 while it is not learned. */
    public static short[][] skillLevels = {{0, 0, 0, -1}};
    /** Points a skill needs to leave each level; 0 at the top level. */
    private static final short[][] skillPoints = {{60, 120, 0}, {60, 120, 0}, {80, 160, 0}, {100, 200, 0}};
    private static final String[] skillDescriptions = {
        "B\u1eafn \u0111\u1ea1n h\u00ecnh qu\u1ea1t: 3, 5 r\u1ed3i 7 vi\u00ean theo c\u1ea5p. T\u1ed1n MP.",
        "K\u1ef9 n\u0103ng th\u1ee9 hai. T\u1ed1n MP.",
        "K\u1ef9 n\u0103ng th\u1ee9 ba. T\u1ed1n MP.",
        "D\u00f9ng n\u1ed9 b\u1eafn m\u1ed9t lo\u1ea1t 16 vi\u00ean \u0111\u1ea1n."};

    /** The hero level at which each skill is learned. */
    private static final short[] learnLevels = {1, 1, 1, 3};

    /** Learns every skill whose level the hero has reached. */
    public static void learnSkills(int heroLevel) {
        for (int skill = 0; skill < learnLevels.length; skill++) {
            if (skillLevels[0][skill] < 0 && heroLevel >= learnLevels[skill]) {
                skillLevels[0][skill] = 0;
            }
        }
    }

    public static int getSkillLevel(int skill) {
        return Math.max(0, skillLevels[0][skill]);
    }

    public static boolean isSkillLearned(int skill) {
        return skillLevels[0][skill] >= 0;
    }

    public static boolean isSkillMaxed(int skill) {
        return skillLevels[0][skill] >= skillPoints[skill].length - 1;
    }

    public static String getSkillDescription(int skill) {
        return skillDescriptions[skill];
    }

    /** param 16: the points the skill needs to leave its current level. */
    public static int getSkillValue(int skill, int param) {
        return getSkillValueAt(skill, getSkillLevel(skill), param);
    }

    public static int getSkillValueAt(int skill, int level, int param) {
        return param == 16 ? skillPoints[skill][level] : 0;
    }

    /** Raises the skill one level; the hero's progress towards it starts again from 0. */
    public static void levelUpSkill(byte skill) {
        skillLevels[0][skill]++;
        Game.hero.stats[54 + skill] = 0;
    }
}
