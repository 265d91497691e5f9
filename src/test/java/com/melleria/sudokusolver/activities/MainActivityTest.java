/*
 * Starts the app once and checks the first screen. MyApplication is the application class, the
 * board has 81 cells, the keyboard keys come in a fixed order, and the action bar with the Solve
 * item is present.
 */
package com.melleria.sudokusolver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.melleria.sudokusolver.MyApplication;
import com.melleria.sudokusolver.R;
import com.melleria.sudokusolver.keyboard.DelButton;
import com.melleria.sudokusolver.keyboard.NumButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithNineByNineBoardAndKeyboard() throws Exception {
        MainActivity main = Screen.start().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(81, Screen.cells(main).size());
        StringBuilder labels = new StringBuilder();
        for (Button key : Screen.keys(main)) {
            // A NumButton shows its text, a DelButton shows "<", and any other Button shows "?",
            // so an unexpected key shows up in the string.
            labels.append(key instanceof NumButton ? key.getText() : key instanceof DelButton ? "<" : "?");
        }
        // Screen.keys walks the keyboard layout depth first, so the string gives the order of the
        // keys: 1 to 9, then 0, then Delete.
        assertEquals("1234567890<", labels.toString());
        assertNotNull(main.findViewById(R.id.menu_sol));
        assertNotNull(main.getSupportActionBar());
    }
}
