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
    public static short[] statMap = new short[26];
    public static short[] pairTable = new short[13];
    public static short[][][] skillIcons = new short[4][3][2];

    private GameData() {
    }

    public static boolean isSkillAvailable(int skill) {
        return false; // TODO
    }

    public static int getSkillParam(int skill, int param) {
        return 0; // TODO
    }

    public static int getSkillCost(byte skill) {
        return 0; // TODO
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
