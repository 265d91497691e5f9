/*
 * A single cell of the Sudoku grid: it shows its digit in a centred text view and shades itself
 * according to which box it sits in. Tapping it makes it MainActivity's current cell, scrolls the
 * grid to centre it, and reveals the solver's value if a solution has been calculated. Digits
 * typed through setVal and removed through delete are mirrored to the solver with setij, each
 * followed by validateBoard. setIsValid switches the text between black and blinking red.
 */
package com.melleria.sudokusolver.blocks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melleria.sudokusolver.R;
import com.melleria.sudokusolver.SudokuSolver;
import com.melleria.sudokusolver.TwoDimensionsScrollView;
import com.melleria.sudokusolver.activities.MainActivity;

public class BlockView extends RelativeLayout implements View.OnClickListener {

    TextView mTv;
    /**
     * Last validity state applied by setIsValid, kept so repeated calls with the same state do
     * nothing.
     */
    boolean isValid;
    /**
     * Side length of a box; the largest value a cell accepts is mSize*mSize.
     */
    int mSize;
    int mRow;
    int mCol;
    Animation myFadeInAnimation;

    public BlockView(Context context, int size, int row, int col){
        super(context);
        mSize = size;
        mRow = row;
        mCol = col;
        initBlock();
        setDefaultColor();
        myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blinking_animation);
    }

    public int getRow() {
        return mRow;
    }

    public int getCol() {
        return mCol;
    }

    public String getValue(){
        return mTv.getText() != null ? mTv.getText().toString() : "";
    }

    private void initBlock(){

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/block_font.otf");
        TextView textView = new AppCompatTextView(getContext());
        textView.setBackgroundColor(Color.TRANSPARENT);
        // getDimension returns pixels, and setTextSize takes scaled units, so dividing by density
        // keeps the size from being scaled twice.
        textView.setTextSize(getResources().getDimension(R.dimen.block_text_size) / getResources().getDisplayMetrics().density);
        textView.setTypeface(typeface, Typeface.BOLD);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvParams.addRule(CENTER_IN_PARENT);
        this.addView(textView, tvParams);

        this.setOnClickListener(this);

        this.mTv = textView;

    }

    private void setDefaultColor(){
        // Shades the cells in a checkerboard of boxes. With mSize 3, cell (4,1) is in box row 1
        // and box column 0, so it gets block_color_2; cell (4,4) is in box row 1 and box column 1,
        // so it gets block_color.
        if((mRow/mSize)%2 == 0){
            if((mCol/mSize)%2 == 1) {
                this.setBackgroundColor(getResources().getColor(R.color.block_color_2));
            }
            else {
                this.setBackgroundColor(getResources().getColor(R.color.block_color));
            }
        }
        else{
            if((mCol/mSize)%2 == 0) {
                this.setBackgroundColor(getResources().getColor(R.color.block_color_2));
            }
            else {
                this.setBackgroundColor(getResources().getColor(R.color.block_color));
            }
        }
    }

    public void setVal(int val) {
        CharSequence cs = mTv.getText();
        // With one digit already shown, the key is appended as a second digit if the result is at
        // most mSize*mSize. With mSize 4, "1" then 2 gives 12. With mSize 3, "5" then 3 gives 53,
        // which is too large, so the cell becomes 3. A two-digit cell is simply replaced.
        if(cs!=null && !cs.equals("") && cs.length()<2) {
            int temp = Integer.parseInt(cs.toString()) * 10;
            temp += val;
            if ((temp <= mSize*mSize))
                val = temp;
        }
        // Zero is shown as an empty cell and passed to the solver as NO_VAL.
        mTv.setText(val != 0 ? Integer.toString(val) : "");
        // The solver is only updated, and the board only revalidated, when the view is hosted by
        // MainActivity.
        if(getContext() instanceof MainActivity) {
            MainActivity main = (MainActivity) getContext();
            main.getSudokuSolver().setij(mRow, mCol, val != 0 ? val : SudokuSolver.NO_VAL);
            main.validateBoard();
        }
    }

    /**
     * Shows a solver value in blue so it stands apart from entered digits; the solver is not
     * written to here.
     */
    public void setValFromSolution(int val){
        mTv.setText(Integer.toString(val));
        mTv.setTextColor(Color.BLUE);
    }


    public void delete() {
        CharSequence cs = mTv.getText();
        if(cs==null || cs.equals("")) return;
        // A single digit empties the cell. Longer text loses its last digit, and the remaining
        // number is sent to the solver; for example, "12" becomes 1.
        if(cs.length() == 1) {
            mTv.setText("");
            if(getContext() instanceof MainActivity) {
                MainActivity main = (MainActivity) getContext();
                // Emptying the cell writes NO_VAL to the solver, as setVal does for an empty entry.
                main.getSudokuSolver().setij(mRow, mCol, SudokuSolver.NO_VAL);
                main.validateBoard();
            }
        }
        else {
            String s = cs.subSequence(0, cs.length() - 1).toString();
            mTv.setText(s);
            if(getContext() instanceof MainActivity) {
                MainActivity main = (MainActivity) getContext();
                main.getSudokuSolver().setij(mRow, mCol, Integer.parseInt(s));
                main.validateBoard();
            }
        }
    }

    /**
     * clearAnimation also restores the box shading, so a cleared cell loses any selection
     * highlight.
     */
    public void clear() {
        mTv.setText("");
        mTv.setTextColor(Color.BLACK);
        clearAnimation();
    }

    @Override
    public void clearAnimation() {
        mTv.clearAnimation();
        setDefaultColor();
    }

    /**
     * The early return keeps repeated validations from restarting the blink animation.
     */
    synchronized public void setIsValid(boolean valid) {
        if(isValid == valid)
            return;

        if(valid) {
            mTv.clearAnimation();
            mTv.setTextColor(Color.BLACK);
        }
        else {
            mTv.setTextColor(Color.RED);
            mTv.startAnimation(myFadeInAnimation);
        }
        isValid = valid;
    }

    @Override
    public void onClick(View view) {
        if(getContext() instanceof MainActivity) {
            MainActivity main = (MainActivity) getContext();
            BlockView bv = main.getCurrentBlockViewClicked();
            // Restores the previously selected cell's shading before this cell takes the
            // highlight.
            if(bv!=null)
                bv.setDefaultColor();
            main.setCurrentBlockViewClicked(this);

            final TwoDimensionsScrollView sv = main.findViewById(R.id.two_d_scroll_view);
            // scroll so that the clicked block is centered in the view
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    int blockLeft = BlockView.this.getLeft();
                    int blockRight = BlockView.this.getRight();
                    int blockTop = ((LinearLayout) BlockView.this.getParent()).getTop();
                    int blockBottom = ((LinearLayout) BlockView.this.getParent()).getBottom();

                    int w = sv.getWidth();
                    int h = sv.getHeight();

                    sv.smoothScrollTo((blockLeft + blockRight - w) / 2,
                                    (blockTop + blockBottom - h) / 2);
                }});

            this.setBackgroundResource(R.drawable.highlighted_block);
            // Tapping an empty cell after solving fills it with the solver's answer.
            if(main.isSolutionCalculated && this.getValue().equals("")) {
                int val = main.getSudokuSolver().getVal(mRow, mCol);
                this.setValFromSolution(val);
            }
        }

    }
}
