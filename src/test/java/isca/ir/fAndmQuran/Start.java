package isca.ir.fAndmQuran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, under Robolectric: the launcher activity that the manifest names,
 * with its background loads finished. It prints the texts that the screen shows and saves it as
 * target/start-0.png. It is not part of the test run; the README gives its command.
 * <p>
 * -Dtaps="step;step" then goes on as a user would, printing and saving the screen after each step:
 * "text" taps the view that shows text; "@name" taps the view with id name, "@name:text" the one
 * in the row that shows text; "@name=text" types text into a box and sends the keyboard's action;
 * "back" presses back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppRunner {

    @Test
    public void start() throws Exception {
        // The screens never close their database helpers; their leak traces would bury the output.
        CloseGuard.setEnabled(false);
        Context app = RuntimeEnvironment.getApplication();
        // Opens the activity that the manifest marks as launcher.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        int step = 0;
        show(step);
        // Steps are split on ";", and empty steps are skipped.
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.trim().isEmpty())
                continue;
            System.out.println("\n> " + tap.trim());
            act(tap.trim());
            settle();
            show(++step);
        }
    }

    private View window() {
        Dialog dialog = dialog();
        // A showing dialog takes the lookups and taps instead of the screen.
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void act(String tap) {
        if (tap.equals("back")) {
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
                InstrumentationRegistry.getInstrumentation().getUiAutomation().injectInputEvent(
                        new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0), true);
            // Pops a screen only when back finished it, and never pops the last one.
            if (top().isFinishing() && screens.size() > 1)
                screens.pop().pause().stop().destroy();
            return;
        }
        View view;
        if (tap.startsWith("@")) {
            // Splits at the first ":" or "=" only, so the text may itself hold either.
            String[] parts = tap.substring(1).split("[:=]", 2);
            // An unknown name gives id 0, which finds nothing.
            int id = top().getResources().getIdentifier(parts[0], "id", top().getPackageName());
            view = window().findViewById(id);
            if (tap.contains(":")) {
                // Walks up from the view showing the text to the first parent that holds this id.
                // If no text matches, the plain id lookup stands.
                for (View row = find(window(), parts[1]); row != null; row = (View) row.getParent())
                    if ((view = row.findViewById(id)) != null)
                        break;
            } else if (tap.contains("=")) {
                TextView box = (TextView) view;
                box.setText(parts[1]);
                // Sends the search action as the keyboard would, without a tap.
                box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                return;
            }
        } else {
            view = find(window(), tap);
        }
        if (view == null)
            throw new IllegalArgumentException("nothing on the screen for: " + tap);
        touch(view);
    }

    private View find(View view, String text) {
        // Only a view that is shown and on screen counts, so hidden copies of a title are passed
        // over.
        if (view instanceof TextView && shown(view) && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static boolean shown(View view) {
        // getGlobalVisibleRect fails for a view lying off screen even when it is visible.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private void print(View view, String indent) {
        if (view instanceof TextView && shown(view) && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        // Rows of the tree list print indented with "  - ".
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), view.getId() == R.id.tree_view_list ? indent + "  - " : indent);
    }

    private void show(int step) throws Exception {
        Activity activity = top();
        View decor = activity.getWindow().getDecorView();
        View top = window();
        // The screen is drawn first. A showing dialog is then drawn centred over it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (top != decor) {
            // Alpha 120 of 255 dims the screen behind the dialog.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The target directory must exist. There is one file for each step, and the launch screen
        // is 0.
        try (FileOutputStream out = new FileOutputStream("target/start-" + step + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + activity.getClass().getSimpleName() + "]");
        print(decor, "");
        if (top != decor) {
            System.out.println("[dialog]");
            print(top, "");
        }
    }
}
