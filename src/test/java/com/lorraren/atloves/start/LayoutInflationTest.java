/*
 * Inflates each layout XML in the module's res/layout folder inside a themed host activity,
 * collecting every failure instead of stopping at the first. R.layout fields are walked by
 * reflection, skipping any field with no matching file here. The number of walked layouts must
 * equal the number of files in the folder. Host implements the drawer callbacks that a layout
 * holding that fragment needs from its activity.
 */
package com.lorraren.atloves.start;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.fragments.DefragDetailNavigationDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every layout of the app (src/main/res/layout) inflates in an activity with the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /** A host as the app's screens are: the defrag drawer fragment in its layout asks its activity for these callbacks. */
    public static class Host extends AppCompatActivity implements DefragDetailNavigationDrawerFragment.NavigationDrawerCallbacks {
        @Override public void onDefragReRegister() { }
        @Override public void onDefragHide() { }
        @Override public void onDefragEdit() { }
        @Override public void onDefragDelete() { }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        AppTestSupport.startServer();
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        // Set before setup so the theme is in place when the activity is created and theme
        // attributes used by the layouts resolve.
        controller.get().setTheme(R.style.AppTheme);
        Host activity = controller.setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failed = new ArrayList<>();
        int walked = 0;
        for (Field f : R.layout.class.getFields()) {
            // The path is relative, so the working directory must be the module directory; fields
            // for library layouts have no file here and are skipped.
            if (!new File("src/main/res/layout/" + f.getName() + ".xml").exists()) continue;
            walked++;
            try {
                // A FrameLayout parent with attachToRoot false lets a root's layout attributes
                // resolve without adding the view anywhere.
                inflater.inflate(f.getInt(null), new FrameLayout(activity), false);
            } catch (Exception | Error e) {
                // Walks to the deepest cause, since inflation wraps the underlying failure.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(f.getName() + ": " + cause);
            }
        }
        // Comparing to an empty list prints every failing layout and its cause in the assertion
        // message.
        assertEquals("layouts that do not inflate", new ArrayList<String>(), failed);
        // Fails when a file in the folder was not reached through any R.layout field.
        assertEquals("layouts walked", new File("src/main/res/layout").list().length, walked);
    }
}
