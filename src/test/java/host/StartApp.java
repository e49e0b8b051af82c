package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stand-in server and the app,
 * follows it while it settles and prints each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * A JUnit test only so that Robolectric sets up the Android environment; it asserts nothing.
     */
    @Test
    public void start() throws Exception {
        AppRun run = AppRun.start();
        System.out.println("the app shows " + run.top() + "; stand-in server at " + run.server.baseUrl());
        run.stop();
    }
}
