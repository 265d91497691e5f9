/*
 * A keyboard delete button that removes the last digit from MainActivity's currently selected
 * cell.
 */
package com.melleria.sudokusolver.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melleria.sudokusolver.activities.MainActivity;
import com.melleria.sudokusolver.blocks.BlockView;
import com.google.android.material.button.MaterialButton;

public class DelButton extends MaterialButton implements View.OnClickListener {

    public DelButton(Context context) {
        this(context,null);
    }

    public DelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        Context context = this.getContext();
        if(context instanceof MainActivity) {
            MainActivity main = (MainActivity) context;
            // Editing is disabled once a solution has been calculated.
            if(main.isSolutionCalculated)
                return;
            // Nothing happens when no cell has been selected yet.
            BlockView b = main.getCurrentBlockViewClicked();
            if (b != null)
                b.delete();
        }
    }
}
