package isca.ir.fAndmQuran;

import static org.robolectric.Shadows.shadowOf;

import Helper.DbType;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiAutomation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app's screens as the app joins them: each started activity is opened on top, the
 * AsyncTasks run on a paused executor, and settle() lets loads, animations and layouts finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {

    /**
     * AsyncTasks wait here and run only when settle calls runAll.
     */
    protected final PausedExecutorService background = new PausedExecutorService();
    /**
     * A stack of open screens, with the most recently started one on top.
     */
    protected final ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Before
    public void runBackgroundOnDemand() {
        // mDbType is static and outlives a test, so each test is reset to start on the subject
        // index.
        G.mDbType = DbType.Subject;
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void restoreBackground() {
        // Gives later tests the default executor back.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume before it settles.
        screens.push(Robolectric.buildActivity(screen, intent).setup());
        settle();
        return top();
    }

    protected <T extends Activity> T open(Class<T> screen) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T top() {
        return (T) screens.peek().get();
    }

    /** Finishes the background loads and the main thread's work, then opens a started screen. */
    protected void settle() throws Exception {
        // Three passes, because work finished in one pass can queue more, such as a load that
        // posts a layout.
        for (int i = 0; i < 3; i++) {
            background.runAll();
            // Two seconds of the paused clock let delayed posts and animations run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Drawing moves the views that move as they are drawn, such as the drawer.
            View decor = top().getWindow().getDecorView();
            // At least 1 by 1, since createBitmap rejects a zero size before the first layout.
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        }
        // Follows a started activity as the app would, and settles that screen too.
        Intent next = shadowOf((Activity) top()).getNextStartedActivity();
        if (next != null)
            open(next);
    }

    /** A finger's tap on the middle of the view, through whatever window lies on top of it. */
    protected void touch(View view) {
        UiAutomation input = InstrumentationRegistry.getInstrumentation().getUiAutomation();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The view's middle, in screen coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        input.injectInputEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0), true);
        // The up comes 50 ms after the down, so it reads as a tap, not a long press.
        input.injectInputEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0), true);
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The titles of the rows that the top screen's list shows, in order. */
    protected List<String> rows() {
        RecyclerView list = top().findViewById(R.id.tree_view_list);
        List<String> result = new ArrayList<>();
        // Only rows laid out now are children, so rows scrolled away are missing.
        for (int i = 0; i < list.getChildCount(); i++)
            result.add(((TextView) list.getChildAt(i).findViewById(R.id.node_value)).getText().toString());
        return result;
    }

    /** The row that shows this title. */
    protected View row(String title) {
        RecyclerView list = top().findViewById(R.id.tree_view_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.node_value)).getText().toString().equals(title))
                return list.getChildAt(i);
        throw new AssertionError("no row " + title + " in " + rows());
    }

    protected void click(String title, int id) throws Exception {
        row(title).findViewById(id).performClick();
        settle();
    }
}
