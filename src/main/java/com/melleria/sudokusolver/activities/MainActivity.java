/*
 * Shows an editable Sudoku board made of BlockView cells backed by one SudokuSolver, together with
 * a banner ad, an interstitial ad and a survey SDK. onResume rebuilds the board whenever the size
 * preference differs from mSize. The solve menu item runs getSolutions on a worker thread; once a
 * solution exists, the same item becomes a show action that fills only the empty cells from the
 * solver. Clear recreates the solver and resets the flags. Public accessors expose the solver, the
 * selected cell and validateBoard, which recomputes canHaveSolution from every cell.
 */
package com.melleria.sudokusolver.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.melleria.sudokusolver.R;
import com.melleria.sudokusolver.SudokuSolver;
import com.melleria.sudokusolver.blocks.BlockView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pollfish.Pollfish;
import com.pollfish.builder.Params;
import com.pollfish.builder.Position;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Replaced with a new instance on a size change and on clear rather than emptied in place.
     */
    private SudokuSolver sol;
    /**
     * One entry per cell, in row-major order, as initBoard adds them; each view carries its own
     * row and column for solver lookups.
     */
    private List<BlockView> blockViews;
    /**
     * Starts at 0, which differs from any stored size above zero, so the first onResume always
     * builds a board.
     */
    private int mSize;
    private BlockView curBlockViewClicked;
    /**
     * Set once getSolutions succeeds for the current grid; it switches the solve item to the show
     * action and is reset by clear and by a size change.
     */
    public boolean isSolutionCalculated;
    /**
     * Written by validateBoard; while false, the solve item only shows the invalid-sudoku toast.
     */
    boolean canHaveSolution;

    // banner
    private AdView adView;
    private FrameLayout adContainerView;

    // Interstitial
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.nav_color)));

        // Detect changes in Preferences (in Settings (in specific for the theme)
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The activity is its own listener, so a theme change saved on the settings screen is
        // applied through onSharedPreferenceChanged.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // banner
        adContainerView = findViewById(R.id.ad_view_container);
        // Posting defers loadBanner to a later UI-thread message, after onCreate has returned.
        adContainerView.post(this::loadBanner);

        // Interstitial
        loadNewInterstitialAd(this);

        Params params = new Params.Builder("YOUR_POLLFISH_API_KEY")
                .releaseMode(true)
                .indicatorPosition(Position.BOTTOM_RIGHT)
                .build();
        Pollfish.initWith(this, params);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The size comes from the board_size_key string preference, defaulting to "3" (a 9x9
        // grid); a non-numeric value would throw NumberFormatException.
        final int size =
                Integer.parseInt(android.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString(getString(R.string.board_size_key), "3"));

        // An unchanged size keeps the current board, its entries and its solver, for example on
        // return from settings when only the theme changed.
        if (size == mSize)
            return;

        final ProgressDialog progressDialog =
                ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.loading), true);

        final LinearLayout keyboardLayout = findViewById(R.id.keyboard_layout);
        final LinearLayout boardLayout = findViewById(R.id.board_layout);

        boardLayout.setVisibility(View.INVISIBLE);
        keyboardLayout.setVisibility(View.INVISIBLE);

        // State is reset on the worker thread, and board creation is posted back with
        // runOnUiThread because views must be built on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isSolutionCalculated = false;
                canHaveSolution = true;
                blockViews = new ArrayList<BlockView>();
                sol = new SudokuSolver(size);
                mSize = size;

                SystemClock.sleep(50);

                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // initBoard appends to the blockViews list created just above, so it has
                        // to run after that reset.
                        initBoard(boardLayout, size);
                        boardLayout.setVisibility(View.VISIBLE);
                        keyboardLayout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();

                        // Rebuilding the menu re-inflates it, so the solve item gets its solve
                        // icon and title back after an earlier solution.
                        MainActivity.this.invalidateOptionsMenu();
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Clear recreates the solver at the current size and empties every cell on the UI
            // thread after a 50 ms pause.
            case R.id.menu_clear:
                new Thread(new Runnable() {
                    public void run() {
                        SystemClock.sleep(50);

                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sol = new SudokuSolver(mSize);

                                for (BlockView bv : blockViews) {
                                    bv.clear();
                                }

                                // there was a solution, need to return the menu icon for the next (solve) action
                                if (isSolutionCalculated) {
                                    // checkSolution changed the item's icon and title in place;
                                    // only invalidating the menu restores the solve look.
                                    invalidateOptionsMenu();
                                }
                                curBlockViewClicked = null;
                                isSolutionCalculated = false;
                                canHaveSolution = true;
                            }
                        });
                    }
                }).start();
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            // The same item acts as solve or show, depending on isSolutionCalculated.
            case R.id.menu_sol:
                if (!canHaveSolution) {
                    Toast.makeText(this, R.string.invalid_sudoku, Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (isSolutionCalculated) {
                    // The interstitial is shown only if one has finished loading, and a new load
                    // is requested on each show press.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(this);
                    }
                    loadNewInterstitialAd(this);
                    new Thread(new Runnable() {
                        public void run() {
                            SystemClock.sleep(50);

                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (BlockView bv : blockViews) {
                                        // Only cells whose text is empty take the solver's value;
                                        // numbers the user typed are left as they are.
                                        if (bv.getValue().equals("")) {
                                            bv.setValFromSolution(sol.getVal(bv.getRow(), bv.getCol()));
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    checkSolution(item);
                    if (curBlockViewClicked != null) {
                        curBlockViewClicked.clearAnimation();
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs getSolutions on a worker thread behind a progress dialog, adding a can-take-a-while
     * note for size 4 (16x16). On success, the passed menu item turns into show. On failure, the
     * solver grid is rebuilt from each cell's displayed text, so the solver again matches what the
     * user sees.
     */
    private void checkSolution(final MenuItem item) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.app_name),
                getString(R.string.progress_dialog_calculating_solution)
                        + (mSize == 4 ? ". " + getString(R.string.progress_dialog_can_take_a_while) : ""),
                true);
        new Thread(new Runnable() {
            public void run() {
                // getSolutions fills sol in place, so the show action later reads solved values
                // straight from it.
                final boolean hasSolution = sol.getSolutions();

                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasSolution) {
                            Toast.makeText(MainActivity.this, R.string.solution_found, Toast.LENGTH_SHORT).show();
                            isSolutionCalculated = true;
                            // from solve to show
                            item.setIcon(R.drawable.ic_menu_show);
                            item.setTitle(R.string.menu_show);
                        } else {
                            Toast.makeText(MainActivity.this, R.string.no_available_solution, Toast.LENGTH_SHORT).show();
                            // restore solver's board
                            for (BlockView bv : blockViews) {
                                String val = bv.getValue();
                                // Blank text maps to NO_VAL; any other text is parsed as the
                                // cell's number.
                                if (val.equals(""))
                                    sol.setij(bv.getRow(), bv.getCol(), SudokuSolver.NO_VAL);
                                else
                                    sol.setij(bv.getRow(), bv.getCol(), Integer.parseInt(val));
                            }
                        }
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Builds size*size horizontal rows of size*size BlockViews, replacing any earlier board. Every
     * size-th row and column after the first gets a double margin, which draws the thicker block
     * borders. Blocks alternate backgrounds in a checkerboard pattern.
     */
    private void initBoard(final LinearLayout boardLayout, final int size) {
        Resources resources = getResources();
        float margin = resources.getDimension(R.dimen.board_line_padding);

        boardLayout.removeAllViews();

        // add block rows
        for (int i = 0; i < size * size; i++) {
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setClickable(false);
            rowLayout.setFocusable(false);

            // With size 3, rows 3 and 6 start new blocks and get twice the margin; row 0 gets the
            // normal margin.
            if (i % size == 0 && i != 0) {
                rowParams.topMargin = (int) (margin * 2);
            } else {
                rowParams.topMargin = (int) margin;
            }

            // The last row also gets a bottom margin equal to its top margin, and the last column
            // gets a matching right margin, so the board is framed on all sides.
            if (i == size * size - 1) {
                rowParams.bottomMargin = rowParams.topMargin;
            }

            for (int j = 0; j < size * size; j++) {
                final BlockView bv = new BlockView(this, size, i, j);

                // color setup
                if (i / size % 2 == 0) {
                    if (j / size % 2 == 1) {
                        bv.setBackgroundColor(resources.getColor(R.color.block_color_2));
                    }
                } else {
                    if (j / size % 2 == 0) {
                        bv.setBackgroundColor(resources.getColor(R.color.block_color_2));
                    }
                }

                // add block margin
                float blockMargin;
                if (j % size == 0 && j != 0) {
                    blockMargin = 2 * margin;
                } else {
                    blockMargin = margin;
                }

                float blockSize = resources.getDimension(R.dimen.block_view_size);

                LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams((int) blockSize, (int) blockSize);
                blockParams.leftMargin = (int) blockMargin;
                if (j == size * size - 1) {
                    blockParams.rightMargin = blockParams.leftMargin;
                }

                rowLayout.addView(bv, blockParams);
                // Cells are appended row by row, so blockViews follows reading order; it must be
                // the fresh list created in onResume.
                blockViews.add(bv);
            }

            boardLayout.addView(rowLayout, rowParams);
        }
    }

    public synchronized SudokuSolver getSudokuSolver() {
        return sol;
    }

    public BlockView getCurrentBlockViewClicked() {
        return curBlockViewClicked;
    }

    public void setCurrentBlockViewClicked(BlockView bv) {
        curBlockViewClicked = bv;
    }

    /**
     * Checks every cell against the solver and marks each BlockView valid or not; a single
     * clashing cell is enough to make canHaveSolution false. The local flag is built up first and
     * written to the field once, after the loop.
     */
    public void validateBoard() {
        boolean canHaveSolution = true;
        boolean isValid;
        for (BlockView bv : blockViews) {
            isValid = sol.validateij(bv.getRow(), bv.getCol());
            if (!isValid) {
                canHaveSolution = false;
            }
            bv.setIsValid(isValid);
        }
        this.canHaveSolution = canHaveSolution;
    }


    private void loadBanner() {

        // Create the banner view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    // Determine the screen width (less decorations) to use for the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp because the adaptive banner width is given in dp: for example,
        // 1080 px at density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Handle preference changes for theme.
        if (key.equals(getString(R.string.theme_key))) {
            // Uses the same parsing as at startup and applies it at once, so the theme switches
            // without a restart; other keys are ignored here, and the board size is read in
            // onResume instead.
            AppCompatDelegate.setDefaultNightMode(Integer.parseInt(sharedPreferences.getString(
                    key, getResources().getString(R.string.theme_default_value))));
        }
    }

    //////////////////////
    //// Interstitial ////
    //////////////////////
    private void loadNewInterstitialAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; mInterstitialAd keeps its old value until a callback sets it to
        // the new ad, or to null if loading fails.
        InterstitialAd.load(
                context,
                context.getString(R.string.intestitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setImmersiveMode(true);
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {});
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
    //////////////////////
}
