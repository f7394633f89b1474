/*
 * Shared helpers for the game classes: image loading, text drawing, rect tests, fixed-point angles
 * and array streams. The text methods funnel into drawLines, which splits text with splitLines and
 * draws only the lines that fall in a clipped box. drawTextInRect scrolls an overlong line using
 * the static marqueeOffset and marqueeTimer, which every call shares. Angles use a 256-step sine
 * table scaled by 1024. The array writers prefix a length, with -1 for null, and the readers must
 * be called in the same order as the writers.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Geometry, angles, text drawing and array streams shared by the game classes. Rects are
 * {left, top, right, bottom} unless a method says otherwise.
 */
public final class MathUtil {
    /**
     * Shared by every overflowing drawTextInRect call, so two such texts drawn in one frame
     * advance the marquee twice.
     */
    public static int marqueeOffset;
    public static int marqueeTimer;
    private static final Random random = new Random();

    private MathUtil() {
    }

    // ---- text and images ----

    public static Image loadImage(String name) {
        // The name gets a leading "/" and ".png"; any failure returns null, which callers must
        // handle.
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            return null;
        }
    }

    /** The text in color over a one-pixel outline on four sides. */
    public static void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
        // The outline is four copies offset one pixel each way; the text in color then goes on
        // top.
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Draws the lines of text (broken at '&' and wrapped at width) from y + scroll, clipped to
     * the box; anchor LEFT, HCENTER or RIGHT places each line in the box. Returns the full height.
     */
    public static int drawWrappedText(Graphics g, String text, int scroll, int x, int y, int width, int height, int anchor) {
        // The plain version draws in the current colour with no outline.
        return drawLines(g, text, scroll, x, y, width, height, anchor, g.getColor(), 0, false);
    }

    public static int drawWrappedTextOutlined(Graphics g, String text, int scroll, int x, int y, int width, int height, int anchor, int color, int outline) {
        return drawLines(g, text, scroll, x, y, width, height, anchor, color, outline, true);
    }

    /**
     * One line in the rect {x, y, width, height}; a text wider than the rect scrolls left by
     * marqueeOffset once marqueeTimer has counted ten frames, then starts over.
     */
    public static void drawTextInRect(Graphics g, String text, short[] rect, int anchor, int color, int outline) {
        int textWidth = g.getFont().stringWidth(text);
        // Text that fits is drawn as a single unscrolled line through drawLines.
        if (textWidth <= rect[2]) {
            drawLines(g, text, 0, rect[0], rect[1], rect[2], rect[3], anchor, color, outline, true);
            return;
        }
        // The timer counts calls; past 10, the offset grows 2 pixels per call. Example, text 150
        // wide in a 100-wide rect: the offset resets after passing 70, at 72 after 36 steps, and
        // the reset timer gives a new 10-call pause.
        if (++marqueeTimer > 10) {
            marqueeOffset += 2;
            if (marqueeOffset > textWidth - rect[2] + 20) {
                marqueeOffset = 0;
                marqueeTimer = 0;
            }
        }
        // The caller's clip is saved, narrowed to the rect for the draw, then restored.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(rect[0], rect[1], rect[2], rect[3]);
        drawOutlinedString(g, text, rect[0] + 1 - marqueeOffset, rect[1], Graphics.TOP | Graphics.LEFT, color, outline);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void drawWrappedTextInRect(Graphics g, String text, int scroll, short[] rect, int anchor, int color, int outline) {
        drawLines(g, text, scroll, rect[0], rect[1], rect[2], rect[3], anchor, color, outline, true);
    }

    /** Fills with color; a colour with alpha in its top byte is blended. */
    public static void fillRect(Graphics g, int x, int y, int width, int height, int color) {
        // A zero top byte means an opaque fill. Otherwise an ARGB image of width × height pixels
        // is built and drawn blended; a size of zero or less draws nothing.
        if ((color & 0xFF000000) == 0) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        } else if (width > 0 && height > 0) {
            int[] rgb = new int[width * height];
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = color;
            }
            g.drawImage(Image.createRGBImage(rgb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** rect is {x, y, width, height}. */
    public static void fillRect(Graphics g, short[] rect, int color) {
        fillRect(g, rect[0], rect[1], rect[2], rect[3], color);
    }

    /** The lines of text: a new line at each '&', and words wrapped at width. */
    private static Vector splitLines(String text, Font font, int width) {
        Vector lines = new Vector();
        int start = 0;
        // Each '&' ends a line. Because the loop runs while start <= length, text ending in '&'
        // gives a trailing empty line, and empty text gives one empty line.
        while (start <= text.length()) {
            int end = text.indexOf('&', start);
            if (end < 0) {
                end = text.length();
            }
            String rest = text.substring(start, end);
            // cut shrinks until the prefix fits, then moves back to the last space at or before
            // it, and that space is dropped. Example, "aa bb cc" where 6 characters fit: the space
            // at 5 gives "aa bb" and leaves "cc". With no space the word is cut. A single
            // character is never split.
            while (rest.length() > 1 && font.stringWidth(rest) > width) {
                int cut = rest.length() - 1;
                while (cut > 1 && font.substringWidth(rest, 0, cut) > width) {
                    cut--;
                }
                int space = rest.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space;
                }
                lines.addElement(rest.substring(0, cut));
                rest = rest.substring(space > 0 ? cut + 1 : cut);
            }
            lines.addElement(rest);
            start = end + 1;
        }
        return lines;
    }

    private static int drawLines(Graphics g, String text, int scroll, int x, int y, int width, int height, int anchor, int color, int outline, boolean outlined) {
        if (text == null) {
            return 0;
        }
        Font font = g.getFont();
        // Each line takes the font height plus 2 pixels.
        int lineHeight = font.getHeight() + 2;
        Vector lines = splitLines(text, font, width);
        int lineX = x;
        int lineAnchor = Graphics.TOP | Graphics.LEFT;
        // HCENTER is tested before RIGHT; without either, lines align left.
        if ((anchor & Graphics.HCENTER) != 0) {
            lineX = x + width / 2;
            lineAnchor = Graphics.TOP | Graphics.HCENTER;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            lineX = x + width;
            lineAnchor = Graphics.TOP | Graphics.RIGHT;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // clipRect narrows the current clip rather than replacing it.
        g.clipRect(x, y, width, height);
        for (int i = 0; i < lines.size(); i++) {
            int lineY = y + scroll + i * lineHeight;
            if (lineY + lineHeight > y && lineY < y + height) {
                String line = (String) lines.elementAt(i);
                if (outlined) {
                    drawOutlinedString(g, line, lineX, lineY, lineAnchor, color, outline);
                } else {
                    g.setColor(color);
                    g.drawString(line, lineX, lineY, lineAnchor);
                }
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        // The full height ignores scroll and the box: 5 lines of 16 pixels return 80.
        return lines.size() * lineHeight;
    }

    // ---- geometry and angles ----

    /** sin of angle units 0..255 (256 make a turn), scaled by 1024 */
    private static final int[] SIN = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            // Unit i is i × π / 128 radians, truncated toward zero: SIN[64] is 1024 and SIN[192]
            // is -1024.
            SIN[i] = (int) (Math.sin(i * Math.PI / 128) * 1024);
        }
    }

    /** Two rects overlap; an empty rect overlaps nothing. */
    public static boolean intersects(short[] a, short[] b) {
        // Strict comparisons: rects that only share an edge don't overlap, and a rect whose right
        // is at or left of its left overlaps nothing.
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    /** Either a or b overlaps c. */
    public static boolean intersects(short[] a, short[] b, short[] c) {
        return intersects(a, c) || intersects(b, c);
    }

    /** The part that a and b share. */
    public static short[] clipRect(short[] a, short[] b) {
        // With no overlap the result has right < left or bottom < top, which intersects treats as
        // empty.
        return new short[] {(short) Math.max(a[0], b[0]), (short) Math.max(a[1], b[1]),
                (short) Math.min(a[2], b[2]), (short) Math.min(a[3], b[3])};
    }

    /** Edges included. */
    public static boolean contains(short x, short y, short[] rect) {
        // Unlike intersects, a point on the right or bottom edge counts as inside.
        return inRect(x, y, rect[0], rect[1], rect[2], rect[3]);
    }

    /** Edges included. */
    public static boolean inRect(int x, int y, int left, int top, int right, int bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public static void offsetRect(short[] rect, int dx, int dy) {
        rect[0] += dx;
        rect[1] += dy;
        rect[2] += dx;
        rect[3] += dy;
    }

    /** Angle 0 points right and 64 down. */
    public static int velocityX(int speed, int angle) {
        // The cosine is SIN shifted a quarter turn, and & 255 wraps any angle, so -1 reads as 255.
        // Example, speed 10 at angle 64 gives x 0 and y 10, straight down.
        return speed * SIN[(angle + 64) & 255] / 1024;
    }

    public static int velocityY(int speed, int angle) {
        return speed * SIN[angle & 255] / 1024;
    }

    /** The angle (0..255) that points along dx, dy. */
    public static int angleOf(int dx, int dy) {
        // Tries all 256 directions and keeps the one with the largest dot product; long keeps the
        // products from overflowing. Because of the strict >, dx = dy = 0 returns 0, and dx 0, dy
        // 5 gives 64.
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int angle = 0; angle < 256; angle++) {
            long dot = (long) dx * SIN[(angle + 64) & 255] + (long) dy * SIN[angle];
            if (dot > bestDot) {
                bestDot = dot;
                best = angle;
            }
        }
        return best;
    }

    public static boolean chance(int percent) {
        // nextInt(100) is 0..99, so 0 percent never succeeds and 100 always does.
        return random.nextInt(100) < percent;
    }

    // ---- array streams ----

    public static void writeShortArray(short[] array, DataOutputStream out) throws Exception {
        // A length prefix comes first, -1 for null, then the elements; readShortArray mirrors
        // this.
        out.writeInt(array == null ? -1 : array.length);
        for (int index = 0; array != null && index < array.length; ++index) {
            out.writeShort(array[index]);
        }
    }

    public static short[] readShortArray(DataInputStream in) throws Exception {
        int length = in.readInt();
        // Any negative length reads back as null and consumes nothing more.
        if (length < 0) {
            return null;
        }
        short[] array = new short[length];
        for (int index = 0; index < length; ++index) {
            array[index] = in.readShort();
        }
        return array;
    }

    public static void writeIntArray(int[] array, DataOutputStream out) throws Exception {
        out.writeInt(array == null ? -1 : array.length);
        for (int index = 0; array != null && index < array.length; ++index) {
            out.writeInt(array[index]);
        }
    }

    public static int[] readIntArray(DataInputStream in) throws Exception {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        int[] array = new int[length];
        for (int index = 0; index < length; ++index) {
            array[index] = in.readInt();
        }
        return array;
    }

    public static void writeShortMatrix(short[][] matrix, DataOutputStream out) throws Exception {
        // The outer length comes first, then each row as its own prefixed array, so a null row
        // survives the round trip.
        out.writeInt(matrix == null ? -1 : matrix.length);
        for (int index = 0; matrix != null && index < matrix.length; ++index) {
            writeShortArray(matrix[index], out);
        }
    }

    public static short[][] readShortMatrix(DataInputStream in) throws Exception {
        int length = in.readInt();
        // A negative outer length gives a null matrix; otherwise each row is read in turn with
        // readShortArray.
        if (length < 0) {
            return null;
        }
        short[][] matrix = new short[length][];
        for (int index = 0; index < length; ++index) {
            matrix[index] = readShortArray(in);
        }
        return matrix;
    }
}
