/*
 * Draws text and fills into off-screen images and judges them by reading pixels back with getRGB.
 * Each check paints black first, so a non-black pixel found by inkBelow is ink from the drawing
 * under test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** MathUtil's text drawing: '&' breaks a line, long lines wrap, the box clips; alpha fills blend. */
public class TextTest {

    @BeforeClass
    public static void device() {
        EmulatorSupport.start();
    }

    private static boolean inkBelow(Image image, int y) {
        int[] row = new int[image.getWidth()];
        for (; y < image.getHeight(); y++) {
            image.getRGB(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0; x < row.length; x++) {
                // The alpha byte is masked off, so only colour counts as ink.
                if ((row[x] & 0xFFFFFF) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void linesBreakAtAmpersandAndWrapAtTheWidthClippedToTheBox() {
        Image image = Image.createImage(240, 100);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 100);
        g.setFont(Config.font);
        // The draw methods return the height they used, one line being the font height plus 2.
        int line = Config.fontHeight + 2;
        g.setColor(0xFFFFFF);
        assertEquals(line, MathUtil.drawWrappedText(g, "Action game Version 1", 0, 0, 0, 240, 100, 20));
        assertTrue(MathUtil.drawWrappedText(g, "Action game Version 1", 0, 0, 0, 40, 100, 20) > line);
        assertTrue(inkBelow(image, 0));

        g.setColor(0);
        g.fillRect(0, 0, 240, 100);
        // The box passed is one line high, so the line after '&' is counted in the returned height
        // yet leaves no pixel at or below that row.
        assertEquals(2 * line, MathUtil.drawWrappedTextOutlined(g, "Action&Version", 0, 0, 0, 240, line, 17, 0xFFFFFF, 0x808080));
        assertTrue(inkBelow(image, 0));
        assertTrue(!inkBelow(image, line));
    }

    @Test
    public void aColourWithAlphaBlendsAndAnOpaqueOneCovers() {
        Image image = Image.createImage(4, 4);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 4, 4);
        MathUtil.fillRect(g, 0, 0, 4, 4, 0x80FFFFFF);
        MathUtil.fillRect(g, new short[] {2, 0, 2, 4}, 0xFF0000);
        int[] row = new int[4];
        image.getRGB(row, 0, 4, 0, 1, 4, 1);
        int grey = row[0] & 0xFF;
        // Half-alpha white over black lands near 0x80; the range allows for rounding in the blend.
        assertTrue(grey > 0x60 && grey < 0xA0);
        assertEquals(0xFF0000, row[3] & 0xFFFFFF);
    }
}
