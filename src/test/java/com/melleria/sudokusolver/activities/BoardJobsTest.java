/*
 * Runs MainActivity on Robolectric and drives it through Screen as a user would: tapping cells,
 * pressing keys, dragging the board and using the action bar. Solving runs on a worker thread, so
 * each test waits with Screen.waitFor until a toast appears or the cells change, and only then
 * asserts. The tests cover TwoDimensionsScrollView's centring and clamping, conflict marking, the
 * Solve then Show sequence, a board with no solution, an invalid board, and Clear.
 */
package com.melleria.sudokusolver.activities;

import static android.os.Looper.getMainLooper;
import static com.melleria.sudokusolver.activities.Screen.cell;
import static com.melleria.sudokusolver.activities.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.melleria.sudokusolver.R;
import com.melleria.sudokusolver.SudokuSolver;
import com.melleria.sudokusolver.TwoDimensionsScrollView;
import com.melleria.sudokusolver.blocks.BlockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The board's jobs, each run from the start on the real layout. */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {

    /**
     * A cell's first child is the TextView whose text colour and animation carry the conflict and
     * solved states.
     */
    private static TextView text(BlockView cell) {
        return (TextView) cell.getChildAt(0);
    }

    /**
     * The menu_sol item is relabelled: it reads menu_solve before a solution is found and
     * menu_show after one is.
     */
    private static CharSequence solveTitle(MainActivity main) {
        return ((ActionMenuItemView) main.findViewById(R.id.menu_sol)).getItemData().getTitle();
    }

    /** Presses Solve (or Show) in the action bar and waits for the worker thread's answer. */
    private static void pressSolve(MainActivity main) throws InterruptedException {
        // Without this reset, a toast left by an earlier press would end the wait at once.
        ShadowToast.reset();
        main.findViewById(R.id.menu_sol).performClick();
        Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    private static void pressShow(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.menu_sol).performClick();
        // Show has finished once no cell is empty, because it fills every blank cell with the
        // solved digit.
        Screen.waitFor(() -> Screen.cells(main).stream().noneMatch(cell -> cell.getValue().isEmpty()));
    }

    /** Robolectric's window draws no frames, so the test draws the one that ends the scroll. */
    private static void endScroll(TwoDimensionsScrollView scrollView) {
        // A one-second advance is well past OverScroller's default duration, so computeScroll
        // applies the final position in one step.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollView.computeScroll();
    }

    @Test
    public void tapHighlightsCellCentresItAndRestoresThePreviousOne() throws Exception {
        // A 16x16 board is larger than the screen, so the board scrolls to centre a cell.
        Screen.storeSetting("board_size", "4");
        MainActivity main = Screen.start().get();
        TwoDimensionsScrollView scrollView = main.findViewById(R.id.two_d_scroll_view);
        BlockView first = cell(main, 8, 8);
        // The box colour is read before the tap, because selecting a cell replaces its background
        // with the highlight drawable.
        int boxColour = Screen.background(first);

        first.performClick();
        endScroll(scrollView);
        assertEquals(R.drawable.highlighted_block, shadowOf(first.getBackground()).getCreatedFromResId());
        // The tolerance of 1 allows for integer halving. The vertical centre comes from the row,
        // because a cell's own top is measured inside its row layout.
        assertEquals(scrollView.getWidth() / 2, (first.getLeft() + first.getRight()) / 2 - scrollView.getScrollX(), 1);
        View row = (View) first.getParent();
        assertEquals(scrollView.getHeight() / 2, (row.getTop() + row.getBottom()) / 2 - scrollView.getScrollY(), 1);

        // Centring (0, 0) would need a negative scroll, so TwoDimensionsScrollView clamps both
        // offsets to 0.
        cell(main, 0, 0).performClick();
        endScroll(scrollView);
        assertEquals(boxColour, Screen.background(first));
        assertEquals(0, scrollView.getScrollX());
        assertEquals(0, scrollView.getScrollY());
    }

    @Test
    public void dragScrollsTheBoardBothWaysAndStopsAtItsEdges() throws Exception {
        Screen.storeSetting("board_size", "4");
        TwoDimensionsScrollView scrollView = Screen.start().get().findViewById(R.id.two_d_scroll_view);

        // The board moves against the finger. From 200,200 to 150,100, the scroll becomes
        // 200-150=50 and 200-100=100.
        drag(scrollView, 200, 200, 150, 100);
        assertEquals(50, scrollView.getScrollX());
        assertEquals(100, scrollView.getScrollY());

        // Each move asks for 2200 pixels, but scrollBy goes through the overridden scrollTo, which
        // stops at the board size minus the view size.
        drag(scrollView, 200, 200, -2000, -2000);
        View board = scrollView.getChildAt(0);
        assertEquals(board.getWidth() - scrollView.getWidth(), scrollView.getScrollX());
        assertEquals(board.getHeight() - scrollView.getHeight(), scrollView.getScrollY());
    }

    /**
     * Two moves are sent because the first one, past the touch slop, can be taken by
     * onInterceptTouchEvent only to start the drag. The second then reaches onTouchEvent, which
     * scrolls.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (float step : new float[] {0.5f, 1}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step, fromY + (toY - fromY) * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void digitsReachCellAndSolverAndConflictsBlinkRedUntilResolved() throws Exception {
        MainActivity main = Screen.start().get();

        type(main, 0, 0, "5");
        assertEquals("5", cell(main, 0, 0).getValue());
        assertEquals(5, main.getSudokuSolver().getVal(0, 0));
        // Black marks a user's digit that clashes with nothing.
        assertEquals(Color.BLACK, text(cell(main, 0, 0)).getCurrentTextColor());

        // The same digit in the row, then in the column, then in the box.
        for (int[] other : new int[][] {{0, 8}, {8, 0}, {2, 2}}) {
            type(main, other[0], other[1], "5");
            // Both the new digit and the earlier 5 at (0, 0) turn red and carry a blink animation.
            for (BlockView cell : new BlockView[] {cell(main, 0, 0), cell(main, other[0], other[1])}) {
                assertEquals(Color.RED, text(cell).getCurrentTextColor());
                assertNotNull(text(cell).getAnimation());
            }
            // Delete clears the last typed cell, so the 5 at (0, 0) is left without a conflict and
            // returns to black with no animation.
            Screen.delete(main);
            assertEquals(Color.BLACK, text(cell(main, 0, 0)).getCurrentTextColor());
            assertNull(text(cell(main, 0, 0)).getAnimation());
        }
    }

    @Test
    public void anEmptyEntryReachesTheSolverAsEmpty() throws Exception {
        MainActivity main = Screen.start().get();

        // Typing 0 leaves the cell empty.
        type(main, 0, 0, "0");
        // On a 9x9 board 1 then 0 makes 10, which is over 9, so the cell is left empty.
        type(main, 1, 1, "10");
        assertEquals("", cell(main, 1, 1).getValue());
        assertEquals(SudokuSolver.NO_VAL, main.getSudokuSolver().getVal(0, 0));
        assertEquals(SudokuSolver.NO_VAL, main.getSudokuSolver().getVal(1, 1));

        // Solving then Show fills both cells, so empty entries reach the solver as unknowns rather
        // than as digits.
        pressSolve(main);
        pressShow(main);
        assertTrue(cell(main, 0, 0).getValue().matches("[1-9]"));
        assertTrue(cell(main, 1, 1).getValue().matches("[1-9]"));
    }

    @Test
    public void deleteRemovesTheDigitFromCellAndSolver() throws Exception {
        MainActivity main = Screen.start().get();

        type(main, 4, 4, "7");
        Screen.delete(main);

        assertEquals("", cell(main, 4, 4).getValue());
        assertEquals(SudokuSolver.NO_VAL, main.getSudokuSolver().getVal(4, 4));
    }

    @Test
    public void solveThenShowFillsEmptyCellsInBlueAndLocksTyping() throws Exception {
        // The log is cleared so that the InterstitialAd check below sees only this test's entries.
        ShadowLog.reset();
        MainActivity main = Screen.start().get();
        type(main, 0, 0, "3");
        type(main, 4, 5, "8");

        pressSolve(main);
        assertEquals(main.getString(R.string.solution_found), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.menu_show), solveTitle(main));

        pressShow(main);
        SudokuSolver solver = main.getSudokuSolver();
        for (BlockView cell : Screen.cells(main)) {
            // Only the two typed cells stay black. Every cell filled by Show is blue and matches
            // the solver's value.
            boolean given = cell == cell(main, 0, 0) || cell == cell(main, 4, 5);
            assertEquals(given ? Color.BLACK : Color.BLUE, text(cell).getCurrentTextColor());
            assertEquals(solver.getVal(cell.getRow(), cell.getCol()), Integer.parseInt(cell.getValue()));
            assertTrue(solver.validateij(cell.getRow(), cell.getCol()));
        }
        assertEquals("3", cell(main, 0, 0).getValue());
        assertEquals("8", cell(main, 4, 5).getValue());
        // An interstitial's show writes a line under the InterstitialAd tag, so a non-empty log
        // means Show displayed the interstitial.
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        // After Show, typing and Delete leave the given 3 unchanged, because input is locked.
        type(main, 0, 0, "9");
        Screen.delete(main);
        assertEquals("3", cell(main, 0, 0).getValue());
    }

    @Test
    public void tapOnAnEmptyCellOnceSolvedRevealsItsValue() throws Exception {
        MainActivity main = Screen.start().get();
        // Solving the empty board reveals nothing until a cell is tapped.
        pressSolve(main);

        cell(main, 6, 2).performClick();

        assertEquals(String.valueOf(main.getSudokuSolver().getVal(6, 2)), cell(main, 6, 2).getValue());
        assertEquals(Color.BLUE, text(cell(main, 6, 2)).getCurrentTextColor());
        // Only the tapped cell is revealed; its neighbour (6, 3) stays empty.
        assertEquals("", cell(main, 6, 3).getValue());
    }

    @Test
    public void boardWithNoSolutionSaysSoAndKeepsTheUsersCells() throws Exception {
        MainActivity main = Screen.start().get();
        // Row 0 holds 1 to 8 and column 8 holds a 9, so nothing fits cell (0, 8).
        for (int col = 0; col < 8; col++) {
            type(main, 0, col, String.valueOf(col + 1));
        }
        type(main, 1, 8, "9");

        pressSolve(main);

        assertEquals(main.getString(R.string.no_available_solution), ShadowToast.getTextOfLatestToast());
        // A failed solve keeps the Solve title, so the user can edit and try again.
        assertEquals(main.getString(R.string.menu_solve), solveTitle(main));
        SudokuSolver solver = main.getSudokuSolver();
        // Every cell still matches the solver: typed digits are kept, blanks are NO_VAL, and no
        // partial fill from the failed search remains.
        for (BlockView cell : Screen.cells(main)) {
            String value = cell.getValue();
            assertEquals(value.isEmpty() ? SudokuSolver.NO_VAL : Integer.parseInt(value),
                    solver.getVal(cell.getRow(), cell.getCol()));
        }
    }

    @Test
    public void boardWithConflictsIsInvalidAndNotSolved() throws Exception {
        MainActivity main = Screen.start().get();
        type(main, 0, 0, "5");
        type(main, 0, 1, "5");

        pressSolve(main);

        assertEquals(main.getString(R.string.invalid_sudoku), ShadowToast.getTextOfLatestToast());
        // Two 5s in row 0 stop the solve before any search: no solution is marked and (0, 2) stays
        // empty.
        assertFalse(main.isSolutionCalculated);
        assertEquals(SudokuSolver.NO_VAL, main.getSudokuSolver().getVal(0, 2));
    }

    @Test
    public void clearEmptiesBoardAndSolverAndSolveComesBack() throws Exception {
        MainActivity main = Screen.start().get();
        type(main, 0, 0, "3");
        pressSolve(main);
        pressShow(main);

        shadowOf(main).clickMenuItem(R.id.menu_clear);
        // Clear is waited for by running the main looper until every cell is empty.
        Screen.waitFor(() -> Screen.cells(main).stream().allMatch(cell -> cell.getValue().isEmpty()));

        for (BlockView cell : Screen.cells(main)) {
            assertEquals(SudokuSolver.NO_VAL, main.getSudokuSolver().getVal(cell.getRow(), cell.getCol()));
        }
        assertFalse(main.isSolutionCalculated);
        // After Clear, the action item offers Solve again.
        assertEquals(main.getString(R.string.menu_solve), solveTitle(main));
    }
}
