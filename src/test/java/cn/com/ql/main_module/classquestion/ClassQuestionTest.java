/*
 * Checks the class question screen. Two existing questions load, the first with two pictures and
 * the second with none. Tapping a picture opens a dialog, and a question sent from the server's
 * side appears as a third row.
 */
package cn.com.ql.main_module.classquestion;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.com.ql.main_module.R;
import host.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassQuestionTest {

    @Test
    public void questionsWithPicturesAndANewOne() throws Exception {
        AppRun run = AppRun.start();
        GridView grid = run.enterClass("青岚实验中学", "wang", "wang123", "123456").findViewById(R.id.gridview);
        run.until("the feature grid", () -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        run.click(grid, "提问");
        ClassQuestionActivity screen = run.top(ClassQuestionActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        run.until("the class's questions", () -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 800 by 2000 makes the list create its row views; without it
        // getChildAt finds no rows to inspect.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        RecyclerView pictures = list.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(2, pictures.getAdapter().getItemCount());
        // The second question has no pictures, so its picture list is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.recyclerView).getVisibility());
        pictures.getChildAt(0).performClick();
        // Tapping a picture must show a dialog, which is closed before the next question arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        run.server.studentQuestion("123456", "王芳", "这道题能再讲一遍吗？");
        run.until("the new question", () -> list.getAdapter().getItemCount() == 3);
        run.screen(screen);
        run.stop();
    }
}
