package com.melleria.sudokusolver.activities;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.melleria.sudokusolver.R;
import com.melleria.sudokusolver.blocks.BlockView;
import com.melleria.sudokusolver.keyboard.DelButton;
import com.melleria.sudokusolver.keyboard.NumButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives MainActivity as a user does, and waits for the work that it hands to worker threads. */
final class Screen {

    private Screen() {
    }

    /** Stores a setting as the settings screen does, before the app reads it. */
    static void storeSetting(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    /** Starts the app as the launcher does, MyApplication first, and waits for the board. */
    static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForBoard(controller.get());
        return controller;
    }

    static void waitForBoard(MainActivity main) throws InterruptedException {
        waitFor(() -> main.findViewById(R.id.board_layout).getVisibility() == View.VISIBLE);
    }

    /** Runs the main thread's tasks until done holds, then one more frame so that views are laid out. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the app did not finish its work in time");
    }

    static void delete(MainActivity main) {
        for (Button key : keys(main)) {
            if (key instanceof DelButton) {
                key.performClick();
            }
        }
    }

    static BlockView cell(MainActivity main, int row, int col) {
        LinearLayout board = main.findViewById(R.id.board_layout);
        return (BlockView) ((LinearLayout) board.getChildAt(row)).getChildAt(col);
    }

    /** The cell's box colour, while it is not the selected cell. */
    static int background(BlockView cell) {
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    static List<BlockView> cells(MainActivity main) {
        List<BlockView> cells = new ArrayList<>();
        LinearLayout board = main.findViewById(R.id.board_layout);
        for (int row = 0; row < board.getChildCount(); row++) {
            LinearLayout rowLayout = (LinearLayout) board.getChildAt(row);
            for (int col = 0; col < rowLayout.getChildCount(); col++) {
                cells.add((BlockView) rowLayout.getChildAt(col));
            }
        }
        return cells;
    }

    /** The keyboard's NumButtons and DelButton. */
    static List<Button> keys(MainActivity main) {
        List<Button> keys = new ArrayList<>();
        collectKeys(main.findViewById(R.id.keyboard_layout), keys);
        return keys;
    }

    private static void collectKeys(View view, List<Button> keys) {
        if (view instanceof Button) {
            keys.add((Button) view);
        } else if (view instanceof LinearLayout) {
            for (int i = 0; i < ((LinearLayout) view).getChildCount(); i++) {
                collectKeys(((LinearLayout) view).getChildAt(i), keys);
            }
        }
    }

    /** Taps the cell, then the keys labelled with each character of digits. */
    static void type(MainActivity main, int row, int col, String digits) {
        cell(main, row, col).performClick();
        for (char digit : digits.toCharArray()) {
            for (Button key : keys(main)) {
                if (key instanceof NumButton && key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }
}
