/*
 * A keyboard digit button whose own label is parsed as the number and passed to the selected
 * cell's setVal, which may append it as a second digit.
 */
package com.melleria.sudokusolver.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melleria.sudokusolver.activities.MainActivity;
import com.melleria.sudokusolver.blocks.BlockView;
import com.google.android.material.button.MaterialButton;

public class NumButton extends MaterialButton implements View.OnClickListener {

    public NumButton(Context context) {
        this(context,null);
    }

    public NumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Context context = this.getContext();
        if(context instanceof MainActivity) {
            MainActivity main = (MainActivity) context;
            // Entry is locked once a solution has been calculated.
            if(main.isSolutionCalculated)
                return;
            BlockView b = main.getCurrentBlockViewClicked();
            if (b != null)
                b.setVal(Integer.parseInt(this.getText().toString()));
        }
    }

}
