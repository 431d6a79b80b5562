/*
 * Stand-in for the host of the app (an Android phone), which can't be had here: Robolectric plays it. Starts the
 * replacement server of stubs/server, launches the manifest's launcher activity, answers the first-run question as
 * a user would, follows the splash to the main screen, and writes what the screen shows to target/screen.png and
 * target/screen.txt. Run: mvn test -Dtest=AppStart
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarirex.jobboard.ui.activity.MainActivity;

import stubserver.JobBoardServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        // the feeds load in the background at start; their badges belong to the screen
        waitFor(() -> !main.resetAllRss);
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter("target/screen.txt", "UTF-8")) {
            writeTexts(screen, txt);
        }
        System.out.println("Screen written to " + new File("target/screen.png").getAbsolutePath() + " and screen.txt");
    }

    /**
     * Starts the server and the app as a user does, from the launcher, and returns the main screen once the splash
     * has handed over to it.
     */
    public static MainActivity launch() throws Exception {
        JobBoardServer.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();

        // First run: the notifications question, answered "Confirmer"
        Dialog question = ShadowDialog.getLatestDialog();
        if (question != null && question.isShowing()) {
            ((org.holoeverywhere.app.AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // network check, maintenance check, then the splash starts the main screen after its delay
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return (MainActivity) Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    /**
     * Lets the main thread run (its clock advancing) while background work goes on, until what is awaited comes.
     */
    public static <T> T waitFor(Callable<T> awaited) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = awaited.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the app did not get there in 30 s");
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void writeTexts(View view, PrintWriter out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
