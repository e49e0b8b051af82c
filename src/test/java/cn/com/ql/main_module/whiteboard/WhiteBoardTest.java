package cn.com.ql.main_module.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.com.ql.common_module.common.base.WhiteBoardBean;
import cn.com.ql.main_module.R;
import host.AppRun;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The whiteboard from the home screen, drawn on the classroom PC (class 123456, a pad-sized screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp")
public class WhiteBoardTest {

    @Test
    public void strokesInThePenColourGoToThePcAndUndoTakesTheLastOff() throws Exception {
        AppRun run = AppRun.start();
        WhiteBoardActivity wb = open(run);
        StandInServer.Whiteboard pc = run.server.whiteboard("123456");
        View board = wb.findViewById(R.id.white_board_viewpager);
        // The PC is told the board's size in pixels, so the points asserted below equal the touch
        // coordinates with no scaling.
        assertEquals(board.getWidth(), pc.width, 0);
        assertEquals(board.getHeight(), pc.height, 0);

        // Drawn before any colour is picked, so in the pen's starting colour: red, code 1.
        stroke(run, board, 100, 100);
        wb.findViewById(R.id.draw_color_blue_cb).performClick();
        stroke(run, board, 100, 400);
        // The blue stroke's third point is waited for as well, so the stroke is asserted whole.
        run.until("both strokes on the PC", () -> pc.pages.get(0).size() == 2 && pc.pages.get(0).get(1).points.size() == 3);
        StandInServer.Stroke red = pc.pages.get(0).get(0), blue = pc.pages.get(0).get(1);
        assertEquals(1, red.colour);
        assertEquals(2, blue.colour);
        // Red's middle point is (100 + 100, 100 + 50); blue's end is (100 + 200, 400 + 100).
        assertArrayEquals(new float[]{200, 150}, red.points.get(1), 0);
        assertArrayEquals(new float[]{300, 500}, blue.points.get(2), 0);
        // Both pixels lie on a stroke's middle point, as drawn on the pad itself.
        assertEquals(Color.RED, pixel(board, 200, 150));
        assertEquals(Color.BLUE, pixel(board, 200, 450));

        // Undo takes the blue stroke, the last drawn; the red one stays.
        wb.findViewById(R.id.draw_undo).performClick();
        run.follow();
        assertEquals(Color.RED, pixel(board, 200, 150));
        assertEquals(Color.WHITE, pixel(board, 200, 450));
        run.stop();
    }

    @Test
    public void pagesAreAddedUpTo99AndTurnedAndLeavingHandsTheBoardBack() throws Exception {
        AppRun run = AppRun.start();
        WhiteBoardActivity wb = open(run);
        StandInServer.Whiteboard pc = run.server.whiteboard("123456");
        View board = wb.findViewById(R.id.white_board_viewpager);
        TextView page = wb.findViewById(R.id.draw_page_tv);

        wb.findViewById(R.id.add_board).performClick();
        // The new page shows once the pager has scrolled one board width; the PC counts pages from
        // 0.
        run.until("the second page, on the PC and on the pad", () -> pc.pages.size() == 2 && pc.page == 1
                && board.getScrollX() == board.getWidth());
        assertEquals("2/2", page.getText().toString());
        stroke(run, board, 100, 100);
        run.until("the stroke on the PC's second page", () -> pc.pages.get(1).size() == 1);
        wb.findViewById(R.id.draw_pre).performClick();
        run.until("page 1, on the PC and on the pad", () -> pc.page == 0 && board.getScrollX() == 0);
        assertEquals("1/2", page.getText().toString());
        // The stroke went on page 2, so page 1 is blank at the same spot.
        assertEquals(Color.WHITE, pixel(board, 200, 150));
        wb.findViewById(R.id.draw_next).performClick();
        run.until("page 2, on the PC and on the pad", () -> pc.page == 1 && board.getScrollX() == board.getWidth());
        assertEquals(Color.RED, pixel(board, 200, 150));

        // 2 pages plus 98 adds would make 100; the count stops at 99, so the last add does
        // nothing.
        for (int i = 0; i < 98; i++) {
            wb.findViewById(R.id.add_board).performClick();
        }
        run.follow();
        assertEquals("99/99", page.getText().toString());

        wb.findViewById(R.id.app_com_back).performClick();
        run.until("the whiteboard closed on the PC", () -> !pc.open);
        assertEquals(99, pc.pages.size());
        // Leaving hands the whole board back as a result; index 1 is page 2, holding its one
        // stroke.
        WhiteBoardBean back = shadowOf(wb).getResultIntent().getParcelableExtra("WhiteBoardBean");
        assertEquals(99, back.getDrawingBoardArr().size());
        assertEquals(1, back.getDrawingBoardArr().get(1).getLines().size());
        run.stop();
    }

    /** From the first start to the whiteboard, open on the PC. */
    private static WhiteBoardActivity open(AppRun run) {
        GridView grid = run.enterClass("青岚实验中学", "wang", "wang123", "123456").findViewById(R.id.gridview);
        run.until("the feature grid", () -> grid.getChildCount() > 0);
        run.click(grid, "白板");
        run.until("the whiteboard open on the PC", () -> run.server.whiteboard("123456") != null
                && run.server.whiteboard("123456").open);
        return run.top(WhiteBoardActivity.class);
    }

    /** A finger drawing from (x, y) through (x + 100, y + 50) to (x + 200, y + 100). */
    private static void stroke(AppRun run, View board, float x, float y) {
        run.touch(board, MotionEvent.ACTION_DOWN, x, y);
        run.touch(board, MotionEvent.ACTION_MOVE, x + 100, y + 50);
        run.touch(board, MotionEvent.ACTION_UP, x + 200, y + 100);
        // Lets the stroke reach the PC before the caller checks.
        run.follow();
    }

    /** The colour the board shows at (x, y). */
    private static int pixel(View board, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw() on the view leaves its own scroll to its parent; shifting by it puts the page on
        // show at the bitmap's origin.
        canvas.translate(-board.getScrollX(), 0);
        board.draw(canvas);
        return bitmap.getPixel(x, y);
    }
}
