/*
 * Drives the app the way the game would, as one Robolectric test that prints instead of asserting.
 * play builds a local GameServer and creates MainActivity. Then, for each line of the calls file,
 * it looks up a public MyPlatform method by reflection, invokes it and calls run. run advances the
 * main looper and gives background threads time to work. It then prints only what is new since its
 * last call: the printed index, the dialog reference and the finishing flag carry that state
 * between calls, so nothing is printed twice.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.almevia.MainActivity;
import com.almevia.MyPlatform;

import gameserver.GameServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's side: starts MainActivity, then calls MyPlatform's statics as the game's
 * scripts would, one line of the calls file at a time ("Method {json}", "Method text" or
 * "Method"), and prints each answer with the Unity messages and stand-in lines it caused, and
 * what the screen then shows: pages started, a dialog newly shown, the activity finishing.
 * Run: mvn -q test -Dtest=GameSession -Dcalls=FILE (default example/calls.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class GameSession {
    /**
     * Log tags worth printing; run skips log items under any other tag.
     */
    private static final List<String> TAGS = Arrays.asList("Unity", "AppsFlyer", "Facebook", "Glink", "GameServer", "MyWorker");
    /**
     * Index into ShadowLog.getLogs(), which keeps every item since the test began; run prints from
     * here up and leaves it at the list size.
     */
    private int printed;
    private MainActivity activity;
    /**
     * The dialog last printed, compared by reference, so a dialog that is still showing is not
     * printed again on the next call.
     */
    private AlertDialog dialog;
    private boolean finishing;

    @Test
    public void play() throws Exception {
        GameServer server = new GameServer(0);
        // Called before the activity is built, so whatever it sets is in place when MainActivity's
        // onCreate runs.
        server.pointSettingsHere();
        // setup() takes the activity through create, start and resume, so the lifecycle calls into
        // MyPlatform all happen here.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started MainActivity; game server stand-in at " + server.url());
        // Prints what start-up produced before the first scripted call.
        run();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Splits at the first space only, so the argument may hold spaces: "afLogEvent
            // {"eventName":"x"}" gives the name afLogEvent and the JSON as arg, while
            // "callScreenShot" gives a null arg.
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String arg = space < 0 ? null : line.substring(space + 1);
            System.out.println("> " + line);
            try {
                Method method = find(name);
                // A one-parameter method gets arg even when the line had none, so a String method
                // named alone is called with null; void methods print as null.
                Object answer = method.getParameterCount() == 1 ? method.invoke(null, arg) : method.invoke(null);
                System.out.println("= " + answer);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (NoSuchMethodException e) {
                System.out.println("! no such call: " + name);
            }
            // Runs after every call, failed or not, so the messages and screen changes a call
            // caused are printed under its line.
            run();
        }
        server.stop();
    }

    /**
     * Prefers the String overload and falls back to the no-argument one; when neither exists as a
     * public method, the second NoSuchMethodException reaches play.
     */
    private static Method find(String name) throws NoSuchMethodException {
        try {
            return MyPlatform.class.getMethod(name, String.class);
        } catch (NoSuchMethodException e) {
            return MyPlatform.class.getMethod(name);
        }
    }

    /** Lets the main looper and the network threads run, then prints the new log and screen lines. */
    private void run() throws InterruptedException {
        // Five rounds of 200 ms of looper time and 100 ms of real sleep. idleFor runs the
        // main-thread tasks due in that window, and the sleep lets network threads finish and post
        // results that the next round then runs.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; printed < items.size(); printed++) {
            ShadowLog.LogItem item = items.get(printed);
            if (TAGS.contains(item.tag)) {
                System.out.println("  [" + item.tag + "] " + item.msg);
            }
        }
        ShadowActivity screen = shadowOf(activity);
        // getNextStartedActivity removes each intent it returns, so every started page is printed
        // once.
        for (Intent intent = screen.getNextStartedActivity(); intent != null; intent = screen.getNextStartedActivity()) {
            // Explicit intents print their target class and implicit ones their action; the URL
            // comes from a "url" extra when present, otherwise from the intent's data.
            String page = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
            String url = intent.hasExtra("url") ? intent.getStringExtra("url") : intent.getDataString();
            System.out.println("  [Screen] started " + page + " " + url);
        }
        // Only the latest dialog is checked, so when two appear within one run only the second is
        // printed.
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        if (latest != null && latest != dialog) {
            dialog = latest;
            ShadowAlertDialog alert = shadowOf(latest);
            StringBuilder buttons = new StringBuilder();
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = latest.getButton(which);
                // Buttons that were never given a label have empty text and are left out.
                if (button != null && button.getText().length() > 0) {
                    buttons.append(" [").append(button.getText()).append("]");
                }
            }
            System.out.println("  [Screen] dialog \"" + alert.getTitle() + "\": " + alert.getMessage() + buttons);
        }
        // Printed once, on the first run that sees the activity finishing.
        if (!finishing && activity.isFinishing()) {
            finishing = true;
            System.out.println("  [Screen] finishing");
        }
    }
}
