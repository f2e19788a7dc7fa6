package platform;

import timing.Clock;

/**
 * What the platform the code runs on provides; here the clock of the running JVM.
 */
public final class Platforms {
    public static final Platforms CURRENT = new Platforms();

    private Platforms() {
    }

    public Clock defaultClock() {
        return new Clock() {
            @Override
            public int getMillis() {
                return (int) System.currentTimeMillis();
            }
        };
    }
}
