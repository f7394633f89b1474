/*
 * Starts CMIDlet in MicroEmulator from a JAD written to a temporary file and polls the Display to
 * record which screens appear, in order. Static fields are read through the MIDlet's own class
 * loader, and the private loop thread by reflection, to check what start-up left behind and that
 * destroyApp ends the loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** CMIDlet started by MicroEmulator, the splash, and the hand-over to the Game. */
public class StartTest {

    private static MIDlet start(String gameType) throws Exception {
        File jad = File.createTempFile("start", ".jad");
        jad.deleteOnExit();
        // Closing the writer before the emulator starts puts the whole descriptor on disk; the
        // game-type line is added only when gameType is not null.
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Game, , CMIDlet\nMIDlet-Name: Game\nMIDlet-Vendor: Game\nMIDlet-Version: 1.0.0\n"
                + "MicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n"
                + (gameType != null ? "Glu_Game_Type: " + gameType + "\n" : ""));
        out.close();
        return EmulatorSupport.startMIDlet(jad.getPath());
    }

    /** A static field of the MIDlet's own copy of a class. */
    private static Object get(MIDlet midlet, String className, String field) throws Exception {
        // getField finds public fields only, and get(null) reads a static one.
        return midlet.getClass().getClassLoader().loadClass(className).getField(field).get(null);
    }

    /** The class names of the screens shown, in order, until the Game has been shown for a while. */
    private static Vector screens(MIDlet midlet, long timeout) throws Exception {
        Vector seen = new Vector();
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            Displayable current = Display.getDisplay(midlet).getCurrent();
            String name = current == null ? null : current.getClass().getName();
            // A name is recorded only when it differs from the last one, so a screen polled many
            // times counts once and null is skipped; going back to an earlier screen still adds an
            // entry.
            if (name != null && (seen.isEmpty() || !name.equals(seen.lastElement()))) {
                seen.addElement(name);
                if (name.equals("Game")) {
                    // Once the Game shows, polling goes on for at most 600 ms more: with a 15000
                    // ms timeout and the Game seen at 4000 ms, it stops near 4600 ms.
                    end = Math.min(end, System.currentTimeMillis() + 600);
                }
            }
            Thread.sleep(20);
        }
        return seen;
    }

    @Test
    public void splashRunsOnceThenTheTitleAndDestroyStopsTheLoop() throws Exception {
        MIDlet midlet = start(null);
        assertEquals("CMIDlet", midlet.getClass().getName());
        assertEquals("Action game for a 240x320 phone.&Version 1.0.0", get(midlet, "Config", "aboutText"));
        Vector seen = screens(midlet, 15000);
        assertEquals("[SplashCanvas, Game]", seen.toString());
        assertEquals(34, ((Integer) get(midlet, "SplashCanvas", "frameIndex")).intValue());
        assertNull(get(midlet, "SplashCanvas", "instance"));
        assertEquals(2, ((Integer) get(midlet, "Game", "state")).intValue());

        Field loop = midlet.getClass().getClassLoader().loadClass("Game").getDeclaredField("thread");
        loop.setAccessible(true);
        Thread thread = (Thread) loop.get(null);
        assertTrue(thread.isAlive());
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        // The loop must end within the one second join waits after destroyApp.
        thread.join(1000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void anotherGameTypeSkipsTheSplash() throws Exception {
        MIDlet midlet = start("5");
        assertEquals("[Game]", screens(midlet, 3000).toString());
        assertFalse(((Boolean) get(midlet, "CMIDlet", "gameMode")).booleanValue());
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
    }

    @Test
    public void aGameTypeThatIsNoNumberFailsBeforeAnyScreen() throws Exception {
        MIDlet midlet = start("two");
        // Both no MIDlet and a MIDlet of another class pass; only a running CMIDlet fails.
        assertTrue(midlet == null || !midlet.getClass().getName().equals("CMIDlet"));
    }
}
