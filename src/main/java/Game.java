import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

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

    // ---- level and actors ----
    public static Hero hero;
    public static Actor[] players = new Actor[0];
    public static Sprite[] sprites = Sprite.createAll();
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
    /** Per level: the map, '#' an obstacle. */
    static final String[][] LEVEL_MAPS = {{
        "####################",
        "#..................#",
        "#..................#",
        "#...##........##...#",
        "#...##........##...#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..##..........##..#",
        "#..##..........##..#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#.......####.......#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "#..................#",
        "####################"}};
    /** Per level: the hero's x, y. */
    static final short[][] LEVEL_STARTS = {{160, 460}};
    /**
     * Per level, the actors after the hero (actor i + 1): {class (0 Companion, 1 Ally), type,
     * sprite, attribute bits, flags, x, y, then vars[22..28] and vars[32..35]: zone depth, zone
     * width, attack, defence, 0, summon chance, points, hp, exp, linked actor, ally actor}.
     */
    static final short[][][] LEVEL_ACTORS = {{
        {0, 1, 0, 4, 24, 160, 200, 70, 70, 45, 10, 0, 25, 150, 300, 15, 2, 3},
        {0, 3, 2, 0, 8, 160, 200, 0, 0, 30, 0, 0, 0, 0, 1, 0, -1, -1},
        {1, 2, 3, 0, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1},
        {0, 1, 0, 4, 24, 80, 360, 60, 60, 35, 5, 0, 0, 120, 160, 12, -1, -1}}};
    /** actorFlags bit 1: the hero's hits and bullets reach the type. Types: 0 hero, 1 monster, 2 ally, 3 linked unit. */
    static final int[] ACTOR_FLAGS = {0, 1, 0, 0};
    /** The minimap marks type 33 (the ally) while it stands. */
    static final int[] ACTOR_TYPES = {0, 1, 33, 0};
    /** Two per level; the menus show the second. */
    static final String[] LEVEL_TEXTS = {"Stage 1", "The Courtyard"};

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
    private static final String SAVE_STORE = "sg2_RMS_GAME";
    private static final String EMPTY_SLOT = "Tr\u1ed1ng";
    private static String[] saveSlotNames = {EMPTY_SLOT, EMPTY_SLOT};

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
        stopMusic();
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

    /** A held arrow repeats its press, so holding an arrow walks. */
    protected void keyRepeated(int keyCode) {
        Input.keyDown(keyBits(keyCode) & 15);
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

    /** Builds level n and plays it, with Game.hero (a fresh one if there is none). */
    public static void startLevel(int level) {
        currentLevel = level;
        levelTexts = LEVEL_TEXTS;
        if (hero == null) {
            createHero();
        }
        TileMap.load(LEVEL_MAPS[level]);
        short[][] rows = LEVEL_ACTORS[level];
        actors = new Actor[rows.length + 1];
        actors[0] = hero;
        npcCount = rows.length;
        npcOrder = new int[npcCount];
        actorFlags = ACTOR_FLAGS;
        actorTypes = ACTOR_TYPES;
        for (int i = 0; i < rows.length; i++) {
            short[] row = rows[i];
            Actor actor = row[0] == 0 ? (Actor) new Companion() : new Ally();
            actor.vars[0] = row[1];
            actor.vars[6] = row[2];
            actor.vars[1] = row[3];
            actor.vars[2] = row[4];
            actor.vars[8] = row[5];
            actor.vars[9] = row[6];
            System.arraycopy(row, 7, actor.vars, 22, 7);
            System.arraycopy(row, 14, actor.vars, 32, 4);
            actors[i + 1] = actor;
            npcOrder[i] = i + 1;
        }
        for (int i = 1; i < actors.length; i++) {
            actors[i].initStats();
        }
        hero.vars[2] = (short) ((hero.vars[2] | 24) & ~(128 | 256));
        hero.vars[8] = LEVEL_STARTS[level][0];
        hero.vars[9] = LEVEL_STARTS[level][1];
        hero.changeAction((short) 0);
        players = new Actor[] {hero};
        Bullet.resetPool();
        Camera.follow(hero);
        MenuController.loadHudImages();
        musicTrack = 0;
        setState(STATE_PLAY);
    }

    /** A fresh hero at level 1, as a new game starts it. */
    public static Hero createHero() {
        Hero h = new Hero();
        h.vars[1] = 32;
        h.vars[2] = 24;
        h.vars[6] = Hero.spriteIds[0];
        h.vars[15] = 1;
        h.vars[16] = 4;
        h.initStats();
        Hero.initStaticTables();
        GameData.skillLevels = new short[][] {{0, 0, 0, -1}};
        hero = h;
        players = new Actor[] {h};
        return h;
    }

    /** The actor with index id in actors, or null. */
    public static Actor findActor(int id) {
        return id >= 0 && id < actors.length ? actors[id] : null;
    }

    /** A frame of play: every actor's turn (the hero first), the bullets, the camera. */
    static void updatePlay() {
        for (int i = 0; i < actors.length; i++) {
            Actor actor = actors[i];
            if (actor != null && actor.hasFlag(8) && !actor.hasFlag(256)) {
                actor.advanceTurn();
                actor.stepAnim();
            }
        }
        Bullet.updateAll();
        hero.tickSummonTimers();
        GameData.learnSkills(hero.stats[0]);
        Camera.follow(hero);
        if (Actor.messageTime > 0) {
            --Actor.messageTime;
        }
        if (hero.hasFlag(256)) {
            setState(STATE_TITLE);
        }
    }

    static void paintPlay(Graphics g) {
        paintWorld(g);
        MenuController.paintHud(g, 0);
        if (Actor.messageTime > 0) {
            g.setFont(Config.font);
            g.setColor(0);
            g.drawString(Actor.message, 121, 81, Graphics.TOP | Graphics.HCENTER);
            g.setColor(Actor.messageType < 0 ? 0xFF8080 : 0xFFFFFF);
            g.drawString(Actor.message, 120, 80, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** The map, the monsters, the hero and the live bullets. */
    public static void paintWorld(Graphics g) {
        fillBackground(g, 0);
        TileMap.paint(g);
        for (int i = 0; i < npcCount; i++) {
            paintActor(g, actors[npcOrder[i]]);
        }
        if (hero != null) {
            paintActor(g, hero);
        }
        for (int i = 0; i < Bullet.pool.length; i++) {
            if (Bullet.pool[i].attributes[0] >= 0) {
                Bullet.drawBullet(g, i);
            }
        }
    }

    private static void paintActor(Graphics g, Actor actor) {
        if (actor != null && actor.hasFlag(8) && !actor.hasFlag(256)) {
            actor.draw(g, actor.vars[8] - Camera.getX(), actor.vars[9] - Camera.getY());
        }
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
    public static void setMenuHero(Hero h) {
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
        refreshSaveInfo(1);
        refreshSaveInfo(2);
    }

    /** Reads the name at the head of a record; an empty or missing record is an empty slot. */
    public static void refreshSaveInfo(int record) {
        slotUsed[record - 1] = false;
        saveSlotNames[record - 1] = EMPTY_SLOT;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(SAVE_STORE, false);
            byte[] data = rs.getRecord(record);
            if (data != null && data.length > 0) {
                slotUsed[record - 1] = true;
                saveSlotNames[record - 1] = "?";
                saveSlotNames[record - 1] = new DataInputStream(new ByteArrayInputStream(data)).readUTF();
            }
        } catch (Exception e) {
        }
        closeStore(rs);
    }

    public static String[] getSaveSlotNames() {
        return saveSlotNames;
    }

    /** Writes the slot name, the level, the game flags and the hero into record 1 or 2. */
    public static boolean saveGame(String store, int record) {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(saveName());
            out.writeInt(currentLevel);
            MathUtil.writeIntArray(gameFlags, out);
            hero.save(out);
            hero.saveHotkeys(out);
            out.flush();
            byte[] data = bytes.toByteArray();
            rs = RecordStore.openRecordStore(store, true);
            while (rs.getNextRecordID() <= 2) {
                rs.addRecord(new byte[0], 0, 0);
            }
            rs.setRecord(record, data, 0, data.length);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeStore(rs);
        }
    }

    /** Reads back what saveGame wrote; false when the record does not read through. */
    public static boolean loadGame(String store, int record) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(record)));
            in.readUTF();
            int level = in.readInt();
            int[] flags = MathUtil.readIntArray(in);
            Hero loaded = createHero();
            loaded.load(in);
            loaded.loadHotkeys(in);
            currentLevel = level;
            gameFlags = flags;
            hero = loaded;
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            closeStore(rs);
        }
    }

    /** The level text, the hero's level and the date, as the save and load menus list it. */
    private static String saveName() {
        Calendar now = Calendar.getInstance();
        int text = (currentLevel << 1) + 1;
        int minute = now.get(Calendar.MINUTE);
        return (text < levelTexts.length ? levelTexts[text] + " " : "") + "Lv " + hero.stats[0] + " "
                + now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + " "
                + now.get(Calendar.HOUR_OF_DAY) + (minute < 10 ? ":0" : ":") + minute;
    }

    private static void closeStore(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
