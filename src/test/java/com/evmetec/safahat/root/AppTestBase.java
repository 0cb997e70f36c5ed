package com.evmetec.safahat.root;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evmetec.safahat.helpers.BaseActivity;
import com.evmetec.safahat.helpers.PlayerActions;
import com.evmetec.safahat.helpers.SliderActions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app's screens as Android would: each test starts from fresh static state, and the
 * activities the app asks for are started from the intents it sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetApp() {
        actMain._Data = null;
        actMain.AllPoems = null;
        actMain._SearchText = "";
        SliderActions.AllPoems = null;
        SliderActions._SearchText = "";
        actSearch._SearchText = "";
        actPoem._SearchText = "";
        actPoem.CurrentSearch = 0;
        PlayerActions.mediaPlayer = null;
        PlayerActions.fileHelper = null;
        PlayerActions.Opened = true;
        actVideo.fileHelper = null;
        BaseActivity.Activities = new ArrayList<Activity>();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From now on the app's AsyncTasks wait in the list, each until the test runs it. */
    static List<Runnable> holdTasks() {
        List<Runnable> tasks = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        return tasks;
    }

    /** The next activity the app asked for, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts, as Android would, the activity that the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        assertNotNull("no activity was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view, lets the main looper run, and gives the activity the app asked for. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    /** The message of the latest question the app asked. */
    static String question() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks a button of the dialog on screen. */
    static void clickDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app at actMain, waits for the books and opens the poem it asks for. */
    static actPoem loadBooks() throws Exception {
        Robolectric.buildActivity(actMain.class).setup();
        Intent[] poem = new Intent[1];
        waitFor(() -> (poem[0] = nextStarted()) != null);
        return start(poem[0]);
    }
}
