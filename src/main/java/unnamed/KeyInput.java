/*
 * Keeps keyboard state as bit masks: press and release set and clear bits in keys as events
 * arrive, and each poll takes a snapshot of keys. The snapshot yields justPressed, the bits that
 * went from up to down since the previous poll. isPressed reads only that edge set, so a held key
 * reports true for one poll cycle only. All state is static and shared, and reset clears it.
 */
package unnamed;

public final class KeyInput {
    /**
     * Live set of held keys; press and release change it at any time, and only poll reads it.
     */
    private static int keys = 0;
    private static int justPressed = 0;
    private static int currentKeys = 0;
    private static int previousKeys = 0;

    public static final void reset() {
        KeyInput.keys = 0;
        KeyInput.justPressed = 0;
        KeyInput.currentKeys = 0;
        KeyInput.previousKeys = 0;
    }

    /**
     * Returns true if any bit of the mask went down at the last poll; a mask that joins several
     * keys matches when any one of them is new.
     */
    public static final boolean isPressed(int mask) {
        if ((KeyInput.justPressed & mask) != 0) {
            return true;
        }
        return false;
    }

    // justPressed keeps the keys that are down now but were up at the previous poll
    protected static final void poll() {
        KeyInput.currentKeys = KeyInput.keys;
        // Example: previousKeys 4 with currentKeys 12 gives ~4 & 12 = 8, so the key already held
        // stays out and only the added bit is reported.
        KeyInput.justPressed = (~KeyInput.previousKeys & KeyInput.currentKeys);
        KeyInput.previousKeys = KeyInput.currentKeys;
    }

    protected static final void press(final int keyCode) {
        // An unmapped code gives mask 0, so both press and release leave keys unchanged.
        KeyInput.keys |= keyMask(keyCode);
    }

    protected static final void release(final int keyCode) {
        KeyInput.keys &= ~keyMask(keyCode);
    }

    // maps a key code to its bit in the key masks, 0 for keys that are not used
    private static final int keyMask(final int keyCode) {
        switch (keyCode) {
            case -1:
                return 4;

            case -2:
                return 8;

            case -3:
                return 16;

            case -4:
                return 32;

            case -7:
                return 2;

            case 74:
                return 65536;

            case -6:
                return 1;

            case -5:
                return 64;

            case 68:
                return 4096;

            case 75:
                return 2048;

            case 87:
                return 256;

            case 65:
                return 1024;

            case 69:
                return 512;

            case 73:
                return 131072;

            case 88:
                return 16384;

            case 81:
                return 128;

            case 90:
                return 8192;

            case 76:
                return 262144;

            case 67:
                return 32768;

            default:
                return 0;
        }
    }
}
