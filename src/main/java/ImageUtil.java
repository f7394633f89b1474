/*
 * Screen layouts are fixed tables built once, in the static block, by add calls that place an
 * element's rect, kind, colour and label at a layout and element index. drawElement reads an
 * element back and draws its shape by kind, then its label. getRect hands out copies of the rect
 * for other drawing code. OPENING and CLOSING elements animate from the shared Game.frameCount:
 * animStart records the frame each one first showed, and resetAnimations must run before the
 * animations can play again. A missing layout or element draws nothing and has a zero rect.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Screen layouts: each layout is a list of elements with a rect, drawn as panels, labels and
 * icons.
 */
public final class ImageUtil {
    /**
     * A NONE element draws no shape, only its label if it has one; many of them exist just to give
     * a rect through getRect.
     */
    private static final int NONE = 0;
    private static final int PANEL = 1;
    private static final int FRAME = 2;
    private static final int OPENING = 3;
    private static final int CLOSING = 4;
    private static final int ICON = 5;
    /** Frames an opening or closing element takes. */
    private static final int ANIM_FRAMES = 4;
    /**
     * Fill for panels, for the opening and closing boxes and for the in-game menu icon; BORDER
     * outlines frames and those boxes.
     */
    private static final int DARK = 1443584;
    private static final int BORDER = 11355136;
    /**
     * Picked by (icon - 2500) & 3, so any skill icon past 2503 wraps back onto these four colours.
     */
    private static final int[] SKILL_COLORS = {16729156, 4508927, 4521796, 16755200};

    /** layouts[layout][element] = {x, y, width, height, kind, colour or icon} */
    private static final int[][][] layouts = new int[12][][];
    /**
     * Parallel to layouts, one label per element; null means no label is drawn.
     */
    private static final String[][] texts = new String[12][];
    /**
     * animStart[layout][element] is the Game.frameCount at which the element's animation began, or
     * -1 before it has begun.
     */
    private static final int[][] animStart = new int[12][];

    static {
        // options [9]
        add(0, 0, 0, 0, 240, 320, PANEL, 15314721, null);
        // Element indices need not be contiguous: add grows the array up to the highest index, the
        // skipped entries stay null, and element() returns null for them, so they are never drawn.
        add(0, 15, 20, 24, 200, 28, PANEL, DARK, "Tu\u1ef3 ch\u1ecdn");
        add(0, 16, 176, 298, 60, 20, NONE, 0, "Tr\u1edf l\u1ea1i");
        add(0, 9, 20, 70, 200, 24, NONE, 0, null);
        add(0, 11, 20, 96, 200, 20, NONE, 0, null);
        add(0, 10, 20, 122, 200, 24, NONE, 0, null);
        add(0, 12, 20, 148, 200, 20, NONE, 0, null);
        add(0, 2, 20, 214, 200, 24, NONE, 0, null);
        // load menu [13]: slots side by side, left and right pick them
        add(1, 0, 34, 58, 172, 204, FRAME, BORDER, null);
        add(1, 1, 44, 68, 152, 24, NONE, 0, null);
        add(1, 2, 42, 104, 76, 110, NONE, 0, null);
        add(1, 3, 122, 104, 76, 110, NONE, 0, null);
        add(1, 4, 48, 113, 70, 98, NONE, 0, null);
        add(1, 5, 128, 113, 70, 98, NONE, 0, null);
        add(1, 6, 4, 298, 60, 20, NONE, 0, "Ch\u1ecdn");
        add(1, 7, 176, 298, 60, 20, NONE, 0, "Tr\u1edf l\u1ea1i");
        // An empty layout: every lookup in it misses. Layouts never passed to add stay null and
        // miss the same way.
        layouts[2] = new int[0][];
        // play HUD
        add(3, 2, 0, 0, 240, 36, PANEL, DARK, null);
        add(3, 15, 0, 288, 240, 32, PANEL, DARK, null);
        add(3, 1, 56, 289, 128, 30, FRAME, BORDER, null);
        add(3, 3, 188, 40, 51, 51, NONE, 0, null);
        add(3, 4, 32, 2, 100, 14, NONE, 0, null);
        add(3, 5, 32, 18, 100, 10, NONE, 0, null);
        add(3, 10, 150, 18, 40, 14, NONE, 0, null);
        add(3, 11, 150, 4, 60, 8, NONE, 0, null);
        add(3, 12, 32, 29, 100, 6, NONE, 0, null);
        add(3, 13, 2, 4, 26, 24, NONE, 0, null);
        // Four quick slots 32 pixels apart: slot 0 sits at x 58 and slot 3 at x 154, so it ends at
        // 180, inside the frame at 56..184.
        for (int slot = 0; slot < 4; slot++) {
            add(3, 6 + slot, 58 + 32 * slot, 291, 26, 26, NONE, 0, null);
        }
        // in-game menu [14]
        add(5, 3, 40, 90, 160, 120, OPENING, DARK, null);
        add(5, 4, 40, 90, 160, 120, CLOSING, DARK, null);
        // save menu [111]
        add(8, 0, 34, 58, 172, 204, PANEL, 592136, null);
        add(8, 2, 44, 68, 152, 24, NONE, 0, null);
        add(8, 3, 42, 104, 76, 110, NONE, 0, null);
        add(8, 4, 122, 104, 76, 110, NONE, 0, null);
        add(8, 5, 46, 110, 68, 100, NONE, 0, null);
        add(8, 6, 126, 110, 68, 100, NONE, 0, null);
        add(8, 7, 4, 298, 60, 20, NONE, 0, "L\u01b0u");
        add(8, 8, 176, 298, 60, 20, NONE, 0, "Tr\u1edf l\u1ea1i");
        // status [3]
        String[] statNames = {"C\u1ea5p", "Kinh nghi\u1ec7m", "\u0110i\u1ec3m", "HP", "MP", "C\u00f4ng", "Th\u1ee7",
                "Nhanh"};
        add(9, 0, 10, 10, 220, 300, PANEL, DARK, null);
        add(9, 1, 16, 44, 70, 90, FRAME, BORDER, null);
        add(9, 2, 10, 16, 220, 20, NONE, 0, "Tr\u1ea1ng th\u00e1i");
        // Eight rows 18 pixels apart, with names in elements 3..10 and values in 21..28; row 7
        // sits at y 44 + 126 = 170.
        for (int row = 0; row < 8; row++) {
            add(9, 3 + row, 90, 44 + 18 * row, 76, 18, NONE, 0, statNames[row]);
            add(9, 21 + row, 166, 44 + 18 * row, 60, 18, NONE, 0, null);
        }
        add(9, 29, 20, 196, 200, 108, NONE, 0, null);
        // skill view [23]
        add(10, 0, 10, 10, 220, 300, PANEL, DARK, null);
        add(10, 1, 10, 16, 220, 20, NONE, 0, "K\u1ef9 n\u0103ng");
        add(10, 5, 20, 42, 50, 26, NONE, 0, null);
        add(10, 36, 70, 42, 44, 26, NONE, 0, null);
        add(10, 8, 122, 42, 50, 26, NONE, 0, null);
        add(10, 37, 172, 42, 44, 26, NONE, 0, null);
        // Rows 30 pixels apart, so row 3 is at y 168. Each row's icon is code 2500 + row, so
        // drawIcon colours it SKILL_COLORS[row].
        for (int row = 0; row < 4; row++) {
            int y = 78 + 30 * row;
            add(10, 9 + row, 20, y, 200, 26, FRAME, BORDER, null);
            add(10, 13 + row, 24, y + 3, 20, 20, ICON, 2500 + row, null);
            add(10, 17 + row, 50, y, 110, 26, NONE, 0, "K\u1ef9 n\u0103ng " + (row + 1));
            add(10, 31 + row, 166, y, 50, 26, NONE, 0, null);
        }
        add(10, 35, 20, 202, 200, 100, NONE, 0, null);
        // skill upgrade [24]
        String[] rowNames = {"HP", "MP", "K\u1ef9 n\u0103ng 1", "K\u1ef9 n\u0103ng 2", "K\u1ef9 n\u0103ng 3",
                "K\u1ef9 n\u0103ng 4"};
        add(11, 0, 4, 4, 232, 312, PANEL, DARK, null);
        add(11, 1, 4, 8, 232, 20, NONE, 0, "N\u00e2ng c\u1ea5p");
        add(11, 8, 40, 30, 80, 18, NONE, 0, "\u0110i\u1ec3m");
        add(11, 46, 120, 30, 80, 18, NONE, 0, null);
        // Six rows 42 pixels apart; row 5 starts at y 264 and ends at 304, inside the panel that
        // ends at 316. Each kind of element per row takes a block of six indices.
        for (int row = 0; row < 6; row++) {
            int y = 54 + 42 * row;
            add(11, 2 + row, 10, y, 220, 40, NONE, 0, null);
            add(11, 9 + row, 68, y + 21, 103, 9, FRAME, BORDER, null);
            add(11, 15 + row, 14, y + 3, 80, 16, NONE, 0, rowNames[row]);
            add(11, 47 + row, 100, y + 3, 30, 16, NONE, 0, null);
            add(11, 53 + row, 150, y + 3, 70, 16, NONE, 0, null);
            add(11, 59 + row, 70, y + 23, 100, 6, NONE, 0, null);
        }
        // This must follow every add, because add can still grow a layout; sizing earlier would
        // leave animStart shorter than its layout.
        for (int layout = 0; layout < layouts.length; layout++) {
            if (layouts[layout] != null) {
                animStart[layout] = new int[layouts[layout].length];
            }
        }
        // Marks every animation as not started.
        resetAnimations();
    }

    private ImageUtil() {
    }

    /**
     * The arrays grow to element + 1 and the old entries are copied over, so adding a higher index
     * keeps the elements already placed. Adding an index that already exists replaces that element
     * and its label.
     */
    private static void add(int layout, int element, int x, int y, int width, int height, int kind, int color, String text) {
        int[][] elements = layouts[layout];
        if (elements == null || elements.length <= element) {
            int[][] grown = new int[element + 1][];
            String[] grownTexts = new String[element + 1];
            if (elements != null) {
                System.arraycopy(elements, 0, grown, 0, elements.length);
                System.arraycopy(texts[layout], 0, grownTexts, 0, elements.length);
            }
            layouts[layout] = grown;
            texts[layout] = grownTexts;
        }
        layouts[layout][element] = new int[] {x, y, width, height, kind, color};
        texts[layout][element] = text;
    }

    /**
     * Returns null for a layout out of range, a layout never filled, an index outside its layout
     * or a skipped index.
     */
    private static int[] element(int layout, int element) {
        if (layout < 0 || layout >= layouts.length || layouts[layout] == null || element < 0
                || element >= layouts[layout].length) {
            return null;
        }
        return layouts[layout][element];
    }

    /** A copy of the rect {x, y, width, height} of an element. */
    public static short[] getRect(int layout, int element) {
        // Returns a new array on each call, so a caller may change it without touching the layout.
        // The values are cast to short, and a missing element yields {0, 0, 0, 0}.
        int[] e = element(layout, element);
        if (e == null) {
            return new short[4];
        }
        return new short[] {(short) e[0], (short) e[1], (short) e[2], (short) e[3]};
    }

    public static void drawElement(Graphics g, int layout, int element) {
        int[] e = element(layout, element);
        if (e == null) {
            return;
        }
        int x = e[0];
        int y = e[1];
        int width = e[2];
        int height = e[3];
        switch (e[4]) {
            case PANEL:
                g.setColor(e[5]);
                g.fillRect(x, y, width, height);
                break;
            case FRAME:
                g.setColor(e[5]);
                g.drawRect(x, y, width, height);
                // Two nested outlines: the second is inset one pixel on each side, which gives a
                // two-pixel border.
                g.drawRect(x + 1, y + 1, width - 2, height - 2);
                break;
            case OPENING:
            case CLOSING:
                // step runs 0..4 and is reversed for CLOSING. Example, width 160 and height 120 at
                // step 2: the box is 80 by 60 and moves in by (160 - 80) / 2 = 40 and (120 - 60) /
                // 2 = 30, so it stays centred.
                int step = animFrame(layout, element);
                if (e[4] == CLOSING) {
                    step = ANIM_FRAMES - step;
                }
                width = width * step / ANIM_FRAMES;
                height = height * step / ANIM_FRAMES;
                x += (e[2] - width) / 2;
                y += (e[3] - height) / 2;
                g.setColor(e[5]);
                g.fillRect(x, y, width, height);
                g.setColor(BORDER);
                g.drawRect(x, y, width, height);
                break;
            case ICON:
                // For ICON the colour slot holds the icon code instead.
                drawIconInRect(g, e[5], getRect(layout, element));
                break;
            default:
                break;
        }
        // The label comes after the shape so it is drawn on top, centred in the rect.
        if (texts[layout][element] != null) {
            drawLabel(g, texts[layout][element], getRect(layout, element), 2);
        }
    }

    public static void drawSelectedElement(Graphics g, int layout, int element) {
        // A missing element gives a zero rect, so nothing visible is drawn.
        short[] rect = getRect(layout, element);
        g.setColor(13858596);
        g.fillRect(rect[0], rect[1], rect[2], rect[3]);
        g.setColor(16777215);
        g.drawRect(rect[0], rect[1], rect[2], rect[3]);
    }

    /** align: 1 left, 2 centre, 3 right; the text is centred vertically in the rect. */
    public static void drawLabel(Graphics g, String text, short[] rect, int align) {
        // Centres one font line in the rect: a height of 20 with a font height of 14 starts the
        // text 3 pixels down.
        int y = rect[1] + (rect[3] - Config.fontHeight) / 2;
        g.setFont(Config.font);
        if (align == 1) {
            // Left and right text sits 2 pixels in from the edge.
            MathUtil.drawOutlinedString(g, text, rect[0] + 2, y, Graphics.TOP | Graphics.LEFT, 16777215, 0);
        } else if (align == 3) {
            MathUtil.drawOutlinedString(g, text, rect[0] + rect[2] - 2, y, Graphics.TOP | Graphics.RIGHT, 16777215, 0);
        } else {
            MathUtil.drawOutlinedString(g, text, rect[0] + rect[2] / 2, y, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
        }
    }

    public static void drawLayoutText(Graphics g, String text, int layout, int element, int color, int outline) {
        g.setFont(Config.font);
        // Wraps from the top of the rect with no scroll.
        MathUtil.drawWrappedTextInRect(g, text, 0, getRect(layout, element), Graphics.TOP | Graphics.LEFT, color, outline);
    }

    /**
     * Icons centred on (x, y): 4000 an arrow, 3500+n the in-game menu with entry n lit, 2500+n
     * skill n, 500+n and 0+n n pips out of 4.
     */
    public static void drawIcon(Graphics g, int icon, int x, int y) {
        // The ranges are tested from the highest down, so each code falls into the first range
        // whose lower bound it reaches.
        if (icon >= 4000) {
            g.setColor(16776960);
            // An arrow pointing right, 8 pixels wide and 10 tall.
            g.fillTriangle(x - 4, y - 5, x - 4, y + 5, x + 4, y);
        } else if (icon >= 3500) {
            // The menu icon is drawn as a 120 by 80 box centred on the point.
            drawIconInRect(g, icon, new short[] {(short) (x - 60), (short) (y - 40), 120, 80});
        } else if (icon >= 2500) {
            g.setColor(SKILL_COLORS[(icon - 2500) & 3]);
            g.fillRect(x - 8, y - 8, 16, 16);
            g.setColor(16777215);
            g.drawRect(x - 8, y - 8, 16, 16);
        } else {
            // count = icon % 500: icon 502 fills 2 of the 4 pips in the 500+ colour, and icon 2
            // does the same in the other colour. A count over 4 fills all four. The pips start at
            // x - 15, x - 7, x + 1 and x + 9.
            int count = icon % 500;
            g.setColor(icon >= 500 ? 4243711 : 16761920);
            for (int pip = 0; pip < 4; pip++) {
                if (pip < count) {
                    g.fillRect(x - 15 + 8 * pip, y - 3, 6, 6);
                } else {
                    g.drawRect(x - 15 + 8 * pip, y - 3, 6, 6);
                }
            }
        }
    }

    public static void drawIconInRect(Graphics g, int icon, short[] rect) {
        // One row per MenuController.gameMenuEntries entry, of height (rect height - 8) / entries.
        // With 80 pixels and 4 entries that is 18, and the row at icon - 3500 is highlighted.
        if (icon >= 3500 && icon < 4000) {
            g.setColor(DARK);
            g.fillRect(rect[0], rect[1], rect[2], rect[3]);
            g.setColor(BORDER);
            g.drawRect(rect[0], rect[1], rect[2], rect[3]);
            String[] entries = MenuController.gameMenuEntries;
            int rowHeight = (rect[3] - 8) / entries.length;
            for (int entry = 0; entry < entries.length; entry++) {
                short[] row = {(short) (rect[0] + 4), (short) (rect[1] + 4 + rowHeight * entry), (short) (rect[2] - 8),
                        (short) (rowHeight - 2)};
                if (entry == icon - 3500) {
                    g.setColor(13858596);
                    g.fillRect(row[0], row[1], row[2], row[3]);
                }
                drawLabel(g, entries[entry], row, 2);
            }
        } else {
            // Any other code is drawn centred in the rect by drawIcon.
            drawIcon(g, icon, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        }
    }

    public static void resetAnimations() {
        // Setting each start to -1 makes the next draw or isAnimationDone begin the animation
        // again at frame 0.
        for (int layout = 0; layout < animStart.length; layout++) {
            if (animStart[layout] != null) {
                for (int element = 0; element < animStart[layout].length; element++) {
                    animStart[layout][element] = -1;
                }
            }
        }
    }

    /** Frames played since the element was first drawn or asked about, up to ANIM_FRAMES. */
    private static int animFrame(int layout, int element) {
        // The start is recorded lazily, so the first call returns 0 and the box begins empty, or
        // full for CLOSING.
        if (animStart[layout][element] < 0) {
            animStart[layout][element] = Game.frameCount;
        }
        // Capped at ANIM_FRAMES, so the animation holds at its last step from then on.
        return Math.min(ANIM_FRAMES, Game.frameCount - animStart[layout][element]);
    }

    public static boolean isAnimationDone(int layout, int element) {
        int[] e = element(layout, element);
        // Elements that are missing or don't animate count as done. For an animated one this call
        // starts its animation if it has not started yet.
        if (e == null || e[4] != OPENING && e[4] != CLOSING) {
            return true;
        }
        return animFrame(layout, element) >= ANIM_FRAMES;
    }
}
