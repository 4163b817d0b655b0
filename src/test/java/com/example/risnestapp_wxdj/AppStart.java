/*
 * Runs the app from its launcher screen instead of testing it: after the server starts, it steps
 * AppHost until the screen settles, the app closes or the time runs out, then prints the last
 * description.
 */
package com.example.risnestapp_wxdj;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, not a test (surefire's default run leaves it out by its name): starts the backend stand-in
 * (stubs/server), points the app at it, grants the runtime permissions the app asks for and runs the launcher
 * IndexActivity under Robolectric, opening each activity the app starts, until the screen settles; then prints
 * which screen is showing and its texts. Run: mvn -B test -Dtest=AppStart  (-Dstart.port=N keeps the server's port)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.launch();
        String shown = "";
        long quietSince = System.currentTimeMillis();
        // start.seconds defaults to 60, which gives a deadline 60,000 ms away.
        long end = quietSince + Long.getLong("start.seconds", 60) * 1000;
        // The loop also ends when every activity has finished; the last step's description is then
        // "(the app closed)".
        while (System.currentTimeMillis() < end && !host.stack.isEmpty()) {
            host.step();
            String now = AppHost.describe(host.top());
            // Any change to the shown texts restarts the quiet timer; the screen counts as settled
            // once it has been unchanged for more than 3 s.
            if (!now.equals(shown)) {
                shown = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 3000) {
                break;
            }
        }
        System.out.println("==== START: " + shown);
    }
}
