import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas. CMIDlet creates it and hands it to the display. It runs its own loop thread,
 * feeds Input from the keys and runs the states: the title [2], play [4] and the menu states
 * that MenuController draws (load [13], in-game menu [14], save [111]).
 */
public final class Game extends Canvas implements Runnable {
    public static final byte STATE_TITLE = 2;
    public static final byte STATE_PLAY = 4;
    public static final byte STATE_LOAD = 13;
    public static final byte STATE_MENU = 14;
    public static final byte STATE_SAVE = 111;

    public static int state;
    public static byte previousState;
    public static int frameRate = 20;
    public static int frameCount;

    // ---- level and actors (play) ----
    public static Hero hero;
    public static Actor[] players = new Actor[0];
    public static Sprite[] sprites = new Sprite[0];
    public static Actor[] actors = new Actor[0];
    public static int npcCount;
    public static int[] npcOrder = new int[0];
    public static int[] actorFlags = new int[0];
    public static int[] actorTypes = new int[0];
    public static Actor[] objects = new Actor[0];
    public static String[] levelTexts = new String[0];
    public static int currentLevel;
    public static boolean menuLocked;
    public static int skillUpgraded;
    public static boolean autoPlay;
    public static boolean optionsCursor;

    // ---- menus and options ----
    public static boolean soundEnabled;
    public static int musicTrack = -1;
    public static boolean minimapVisible = true;
    public static boolean showHelp;
    public static int minimapOffsetX;
    public static int minimapOffsetY;

    // ---- save and load ----
    public static boolean[] slotUsed = new boolean[2];
    public static int[] gameFlags = new int[64];

    private static Thread thread;
    private static volatile boolean running;

    public Game() {
        setFullScreenMode(true);
        setState(STATE_TITLE);
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    /** Runs from CMIDlet.destroyApp: stops the loop and whatever else Game started. */
    public static void onExit() {
        running = false;
        thread = null;
        if (MenuController.midiPlayer != null) {
            try {
                MenuController.midiPlayer.stop();
                MenuController.midiPlayer.close();
            } catch (Exception e) {
            }
            MenuController.midiPlayer = null;
        }
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (isShown()) {
                tick();
                repaint();
                serviceRepaints();
            }
            long wait = 1000 / frameRate - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame of the current state. */
    static void tick() {
        Input.update();
        ++frameCount;
        if (MenuController.dialogShown) {
            MenuController.updateDialog();
            return;
        }
        if (showHelp) {
            updateHelp();
            return;
        }
        switch (state) {
            case STATE_TITLE:
                updateTitle();
                break;
            case STATE_PLAY:
                if (Input.isPressed(4096)) {
                    openMenu(STATE_MENU, 14);
                } else if (Input.isPressed(8192)) {
                    openMenu(STATE_SAVE, 111);
                } else {
                    updatePlay();
                }
                break;
            default:
                MenuController.updateCurrentMenu();
                break;
        }
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setFont(Config.font);
        switch (state) {
            case STATE_TITLE:
                paintTitle(g);
                break;
            case STATE_PLAY:
                paintPlay(g);
                break;
            default:
                MenuController.paintMenus(g);
                break;
        }
        if (MenuController.dialogShown) {
            MenuController.paintDialog(g);
        }
        if (showHelp) {
            paintHelp(g);
        }
    }

    protected void keyPressed(int keyCode) {
        Input.keyDown(keyBits(keyCode));
    }

    protected void keyReleased(int keyCode) {
        Input.keyUp(keyBits(keyCode));
    }

    /** The Input bits of a key: arrows 1, 2, 4, 8, fire 16384, soft keys 4096 and 8192. */
    int keyBits(int keyCode) {
        switch (keyCode) {
            case -6:
                return 4096;
            case -7:
                return 8192;
            case -8:
                return 32768;
            case KEY_NUM0:
                return 16;
            case KEY_NUM1:
                return 32;
            case KEY_NUM3:
                return 64;
            case KEY_NUM5:
                return 128;
            case KEY_NUM7:
                return 256;
            case KEY_NUM9:
                return 512;
            case KEY_STAR:
                return 1024;
            case KEY_POUND:
                return 2048;
            default:
                break;
        }
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 16384;
            default:
                return 0;
        }
    }

    public static void setState(byte newState) {
        previousState = (byte) state;
        state = newState;
        Input.clearKeys();
    }

    /** Enters a menu state with its MenuController menu on the stack. */
    static void openMenu(byte menuState, int menu) {
        setState(menuState);
        MenuController.pushMenu(menu);
    }

    // ---- title (state 2) ----

    static final String[] titleEntries = {"New game", "Load game", "About"};
    static int titleCursor;

    /** Up/Down choose an entry, fire or the left soft key confirms it. */
    static void updateTitle() {
        if (Input.isPressed(1)) {
            titleCursor = (titleCursor + titleEntries.length - 1) % titleEntries.length;
        } else if (Input.isPressed(2)) {
            titleCursor = (titleCursor + 1) % titleEntries.length;
        } else if (Input.isPressed(20480)) {
            switch (titleCursor) {
                case 0:
                    hero = createHero();
                    startLevel(0);
                    break;
                case 1:
                    openMenu(STATE_LOAD, 13);
                    break;
                default:
                    MenuController.showDialog(Config.aboutText, "OK", null, 0);
                    break;
            }
        }
    }

    static void paintTitle(Graphics g) {
        fillBackground(g, 0);
        for (int i = 0; i < titleEntries.length; i++) {
            int y = 160 + i * (Config.fontHeight + 12);
            if (i == titleCursor) {
                MathUtil.fillRect(g, 60, y - 4, 120, Config.fontHeight + 8, 0x804060C0);
            }
            MathUtil.drawOutlinedString(g, titleEntries[i], 120, y, Graphics.TOP | Graphics.HCENTER,
                    i == titleCursor ? 0xFFFFFF : 0xA0A0A0, 0);
        }
    }

    // ---- play (state 4) ----

    public static void startLevel(int level) {
        currentLevel = level;
        setState(STATE_PLAY); // TODO build the level
    }

    /** A fresh hero at level 1, as a new game starts it. */
    public static Hero createHero() {
        return new Hero(); // TODO
    }

    public static Actor findActor(int id) {
        return null; // TODO
    }

    static void updatePlay() {
        // TODO
    }

    static void paintPlay(Graphics g) {
        paintWorld(g);
        // TODO HUD
    }

    public static void paintWorld(Graphics g) {
        fillBackground(g, 0); // TODO
    }

    // ---- menus ----

    /** Any key closes the help screen. */
    static void updateHelp() {
        if (Input.isPressed(65535)) {
            showHelp = false;
            Input.clearKeys();
        }
    }

    /** The HELP text of text.txt over the whole screen. */
    static void paintHelp(Graphics g) {
        fillBackground(g, 1443584);
        g.setFont(Config.font);
        MathUtil.drawOutlinedString(g, "Help", 120, 8, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
        MathUtil.drawWrappedText(g, (String) CMIDlet.properties.get("HELP"), 0, 10, 32, 220, 280, Graphics.TOP | Graphics.LEFT);
    }

    /** Gives MenuController the hero that the status and skill menus show and spend on. */
    public static void updateHeroStats(Hero h) {
        MenuController.setPlayer(h);
    }

    public static void fillBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    /** Draws the part of the region that lies inside the image; an empty part draws nothing. */
    public static void drawRegion(Graphics g, Image image, int x, int y, int width, int height, int dx, int dy, int anchor, int transform) {
        if (x < 0) {
            width += x;
            x = 0;
        }
        width = Math.min(width, image.getWidth() - x);
        height = Math.min(height, image.getHeight() - y);
        if (width > 0 && height > 0) {
            g.drawRegion(image, x, y, width, height, transform, dx, dy, anchor);
        }
    }

    /** Stops and releases the music that sound on started. */
    public static void stopMusic() {
        if (MenuController.midiPlayer != null) {
            MenuController.midiPlayer.close();
            MenuController.midiPlayer = null;
        }
    }

    // ---- save and load ----

    public static void loadSaveInfo() {
        // TODO
    }

    public static void refreshSaveInfo(int record) {
        // TODO
    }

    public static String[] getSaveSlotNames() {
        return new String[] {"", ""}; // TODO
    }

    public static boolean saveGame(String store, int record) {
        return false; // TODO
    }

    public static boolean loadGame(String store, int record) {
        return false; // TODO
    }
}
