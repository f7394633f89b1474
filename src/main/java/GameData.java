/**
 * The game's tables: equipment, item and skill figures, and the skill state that Hero saves.
 */
public final class GameData {
    // ---- equipment and stat tables (play) ----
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
    public static short[] pairTable = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static short[][][] skillIcons = new short[4][3][2];
    /** per skill 0-3: {cost (MP, rage for skill 3), damage, damage added per level, cooldown in seconds} */
    private static final int[][] skills = {{40, 60, 20, 1}, {50, 45, 15, 1}, {60, 120, 40, 2}, {100, 40, 10, 3}};

    private GameData() {
    }

    public static boolean isSkillAvailable(int skill) {
        return skill >= 0 && skill < skills.length;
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

    // ---- skill state (menus); saved by Hero ----
    public static short[][] data = new short[1][4];

    public static int getSkillLevel(int skill) {
        return 0; // TODO
    }

    public static boolean isSkillLearned(int skill) {
        return false; // TODO
    }

    public static boolean isSkillMaxed(int skill) {
        return false; // TODO
    }

    public static String getSkillDescription(int skill) {
        return ""; // TODO
    }

    public static int getSkillValue(int skill, int param) {
        return 1; // TODO
    }

    public static int getSkillValueAt(int skill, int level, int param) {
        return 1; // TODO
    }

    public static void levelUpSkill(byte skill) {
        // TODO
    }
}
