/**
 * Key state as bit masks. Game feeds it from keyPressed and keyReleased; update latches the keys
 * once a frame, so isPressed and isReleased are true for exactly one frame.
 */
public final class Input {
    private static int down;
    private static int pressedSinceUpdate;
    private static int releasedSinceUpdate;
    private static int held;
    private static int pressed;
    private static int released;
    private static int stale;

    private Input() {
    }

    public static synchronized void keyDown(int bits) {
        down |= bits;
        stale &= ~bits;
        pressedSinceUpdate |= bits;
    }

    public static synchronized void keyUp(int bits) {
        down &= ~bits;
        releasedSinceUpdate |= bits;
    }

    public static synchronized void update() {
        pressed = pressedSinceUpdate;
        released = releasedSinceUpdate;
        held = down & ~stale;
        pressedSinceUpdate = 0;
        releasedSinceUpdate = 0;
    }

    public static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    public static boolean isHeld(int mask) {
        return (held & mask) != 0;
    }

    public static boolean isReleased(int mask) {
        return (released & mask) != 0;
    }

    /**
     * Forgets this frame's keys and any press not yet latched; a key still down counts as held
     * again only after a new press.
     */
    public static synchronized void clearKeys() {
        stale = down;
        pressed = 0;
        held = 0;
        released = 0;
        pressedSinceUpdate = 0;
        releasedSinceUpdate = 0;
    }
}
