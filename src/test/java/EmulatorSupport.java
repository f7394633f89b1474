import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * A MicroEmulator device in-process, without a display. Use: call EmulatorSupport.start() (e.g. in
 * a @BeforeClass) before Font, Image, Graphics or RecordStore (in memory); startMIDlet(jad) runs
 * CMIDlet from target/classes as the emulator does, in the MIDlet class loader.
 */
public final class EmulatorSupport {
    private static boolean started;

    private EmulatorSupport() {
    }

    /** Starts the emulator once per JVM with its launcher, so the device is set. */
    public static synchronized void start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[0]);
            started = true;
        }
    }

    /**
     * Starts CMIDlet with the given JAD (its own class loader: reach its statics by reflection)
     * and returns the MIDlet that MicroEmulator made current.
     */
    public static synchronized MIDlet startMIDlet(String jad) {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--propertiesjad", jad, "--appclasspath",
                new File("target/classes").getAbsolutePath(), "CMIDlet"});
        started = true;
        return MIDletBridge.getCurrentMIDlet();
    }
}
