import javax.microedition.lcdui.Font;

/**
 * Text settings shared by the menus: the font and its measures, and the about text that CMIDlet
 * reads from /text.txt.
 */
public final class Config {
    public static String aboutText;
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight = font.getHeight();
    public static int charWidth = font.charWidth('W');

    private Config() {
    }
}
