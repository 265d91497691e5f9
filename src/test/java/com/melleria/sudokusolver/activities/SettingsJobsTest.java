/*
 * Tests the settings screen opened from the board's menu. openSettings checks that the menu starts
 * SettingsActivity, then sends the board to the background and builds the settings screen by hand
 * from the recorded intent. Board size is read when the board comes back, so the tests restart it
 * before checking. Theme changes apply at once, and a stored theme applies when the application is
 * created again.
 */
package com.melleria.sudokusolver.activities;

import static com.melleria.sudokusolver.activities.Screen.cell;
import static com.melleria.sudokusolver.activities.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.melleria.sudokusolver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the board's menu: board size and theme. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Opens the settings screen from the menu, as the board goes to the background. */
    private static PreferenceFragmentCompat openSettings(ActivityController<MainActivity> board) {
        // Robolectric records the started intent instead of opening the activity, so the test
        // reads it and builds SettingsActivity from it.
        shadowOf(board.get()).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(board.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the board lets a later restart, start and resume act like the
        // user's return from settings.
        board.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // SettingsActivity places its fragment in android.R.id.content, so the fragment is found
        // there.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Only the night bits of uiMode are compared, because the other bits hold unrelated mode
     * flags.
     */
    private static boolean isNight(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    @Test
    public void boardSizeChosenInSettingsRebuildsTheBoardOnReturn() throws Exception {
        ActivityController<MainActivity> board = Screen.start();
        ListPreference size = openSettings(board).findPreference("board_size");
        assertEquals("9x9", size.getEntry());

        // setValue stores the new size in the default shared preferences, where the board reads it
        // when it resumes.
        size.setValue("4");
        board.restart().start().resume();
        Screen.waitForBoard(board.get());

        MainActivity main = board.get();
        // A value of 4 gives 16x16 cells, which is 256.
        assertEquals(256, Screen.cells(main).size());
        // Boxes of 4x4 in a checkerboard: columns 0 to 3 in one colour, 4 to 7 in the other.
        int color = main.getResources().getColor(R.color.block_color);
        int color2 = main.getResources().getColor(R.color.block_color_2);
        // With 4x4 boxes, (3, 3) is in box (0, 0), while (3, 4) and (4, 3) are in the neighbouring
        // boxes (0, 1) and (1, 0), which take the other colour.
        assertEquals(color, Screen.background(cell(main, 3, 3)));
        assertEquals(color2, Screen.background(cell(main, 3, 4)));
        assertEquals(color2, Screen.background(cell(main, 4, 3)));
    }

    @Test
    public void sixteenBoardTakesTwoDigitEntriesAndWarnsThatSolvingCanTakeAWhile() throws Exception {
        Screen.storeSetting("board_size", "4");
        MainActivity main = Screen.start().get();

        // On a 16x16 board, 1 then 6 makes 16, which is within range, so both digits are kept.
        type(main, 0, 0, "16");
        assertEquals("16", cell(main, 0, 0).getValue());
        assertEquals(16, main.getSudokuSolver().getVal(0, 0));
        // Delete removes only the last digit, so 16 becomes 1 in both the cell and the solver.
        Screen.delete(main);
        assertEquals("1", cell(main, 0, 0).getValue());
        assertEquals(1, main.getSudokuSolver().getVal(0, 0));
        // 1 then 7 makes 17, which is over 16, so the cell takes 7 alone.
        type(main, 0, 6, "17");
        assertEquals("7", cell(main, 0, 6).getValue());

        // Row 0 holds 1 to 15 and column 15 holds 16: the solver fails at once on cell (0, 15).
        for (int col = 1; col < 15; col++) {
            type(main, 0, col, String.valueOf(col + 1));
        }
        type(main, 1, 15, "16");
        // The click is made directly, rather than through a helper that waits, so the progress
        // dialog can be read before the toast arrives.
        main.findViewById(R.id.menu_sol).performClick();

        String message = shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // Only the 16x16 board adds the can-take-a-while text, at the end of the dialog's message.
        assertTrue(message.endsWith(main.getString(R.string.progress_dialog_can_take_a_while)));
        Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.no_available_solution), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeChosenInSettingsAppliesAtOnce() throws Exception {
        ActivityController<MainActivity> board = Screen.start();
        ListPreference theme = openSettings(board).findPreference("theme");

        // Setting the theme changes the default night mode right away, and a newly built activity
        // starts in night configuration.
        theme.setValue(String.valueOf(AppCompatDelegate.MODE_NIGHT_YES));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(isNight(Robolectric.buildActivity(SettingsActivity.class).setup().get()));

        theme.setValue(String.valueOf(AppCompatDelegate.MODE_NIGHT_NO));
        // Setting the theme back to MODE_NIGHT_NO resets the process-wide night mode, so later
        // tests are not left in night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void storedThemeAppliesAtTheNextStart() throws Exception {
        Screen.storeSetting("theme", String.valueOf(AppCompatDelegate.MODE_NIGHT_YES));
        // The next start: the application is created again and reads the stored theme.
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The MainActivity started after the stored theme is read opens in night configuration.
        assertTrue(isNight(Screen.start().get()));
    }
}
