package stubserver;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one stand-in server of a test run. The SDK's HTTP clients are static singletons that read
 * the sdkvendor.server setting once, so every test shares this server.
 */
public final class TestServer {
    public static final String GAME_ID = "1001";
    public static final String GAME_KEY = "test-game-key";
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(GAME_KEY);
            System.setProperty("sdkvendor.server", server.url());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on it); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
