/*
 * Checks that each of the eight tiles in the in-class feature grid opens the screen expected for
 * its position. The screens array is indexed by grid position, and a null entry marks the tile
 * that shows the photograph panel instead of starting an activity. For every other tile the loop
 * clicks, waits for an activity of that class on top, presses back, and makes sure home is on top
 * again before moving to the next tile. This way each click starts from the home screen.
 */
package cn.com.ql.main_module.main;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.ql.main_module.R;
import cn.com.ql.main_module.barrage.BarrageActivity;
import cn.com.ql.main_module.classquestion.ClassQuestionActivity;
import cn.com.ql.main_module.fileshare.FileShareMainActivity;
import cn.com.ql.main_module.group.GroupActivity;
import cn.com.ql.main_module.photograph.takephoto.TakePhotoActivity;
import cn.com.ql.main_module.ppt.DemonstrationPPTListActivity;
import cn.com.ql.main_module.trackpad.TrackPadActivity;
import cn.com.ql.main_module.whiteboard.WhiteBoardActivity;
import host.AppRun;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatureGridTest {

    /** Each tile of the in-class grid (with groups, verType 0) opens its screen; position 4 opens the photograph panel. */
    @Test
    public void eachTileOpensItsFeature() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        GridView grid = home.findViewById(R.id.gridview);
        // Waits for exactly eight tiles. If the account's grid had another count, the wait would
        // never end and the test would fail there.
        run.until("the feature grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        Class<?>[] screens = {DemonstrationPPTListActivity.class, FileShareMainActivity.class, ClassQuestionActivity.class,
                BarrageActivity.class, null, GroupActivity.class, WhiteBoardActivity.class, TrackPadActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Clicks through the grid's item listener with a null view and an id equal to the
            // position, so this relies on the listener not touching the view argument.
            grid.performItemClick(null, i, i);
            // The photograph tile only reveals a panel on home. The loop opens the camera from it,
            // comes back, closes the panel and skips the activity check.
            if (screens[i] == null) {
                View panel = home.findViewById(R.id.photograph_layout);
                assertEquals(View.VISIBLE, panel.getVisibility());
                home.findViewById(R.id.photograph_takephoto).performClick();
                run.until("the camera screen", () -> run.top() instanceof TakePhotoActivity);
                run.back();
                run.until("home again", () -> run.top() == home);
                home.findViewById(R.id.photograph_close).performClick();
                assertEquals(View.GONE, panel.getVisibility());
                continue;
            }
            Class<?> screen = screens[i];
            run.until(screen.getSimpleName(), () -> screen.isInstance(run.top()));
            Activity opened = run.top();
            run.back();
            // Either home back on top or the opened screen finishing ends the wait. A screen can
            // be finishing before home is on top again.
            run.until("home again after " + screen.getSimpleName(), () -> run.top() == home || opened.isFinishing());
            // If back left the screen finishing but not gone, finishing it directly and waiting
            // keeps the next click on the home grid.
            if (run.top() != home) {
                opened.finish();
                run.until("home again", () -> run.top() == home);
            }
        }
        run.stop();
    }
}
