/*
 * Holds a grid of (size*size) x (size*size) cells, where size is the block side (3 gives 9x9), and
 * fills it by recursive backtracking. Each cell holds 1..size*size or NO_VAL. setij writes a value
 * and then reports, through validateij, whether that value clashes with its row, column or block.
 * getSolutions walks the cells row by row, keeps preset values and tries candidates for the blank
 * ones, leaving the grid filled in place on success.
 */
package com.melleria.sudokusolver;

import java.util.Random;

public class SudokuSolver {

    public static final int NO_VAL = -1;

    int[][] sol;
    int size;

    /**
     * c-tor
     *
     * @param pSize
     */
    public SudokuSolver(int pSize) {
        size = pSize;
        sol = new int[size * size][size * size];
        clear();
    }

    public void clear() {
        for (int i = 0; i < size * size; i++) {
            for (int j = 0; j < size * size; j++) {
                sol[i][j] = NO_VAL;
            }
        }
    }

    public int getVal(int row, int col) {
        return sol[row][col];
    }

    public boolean validateij(int i, int j) {
        if (sol[i][j] == NO_VAL) {
            // no value here
            return true;
        }

        // check line

        for (int k = 0; k < size * size; k++) {
            if (k == j)
                continue;

            if (sol[i][k] == sol[i][j])
                return false;
        }

        // check column
        for (int k = 0; k < size * size; k++) {
            if (k == i)
                continue;

            if (sol[k][j] == sol[i][j]) {
                return false;
            }
        }

        // check block

        for (int a = 0; a < size; a++) {
            for (int b = 0; b < size; b++) {
                // i / size * size is the first row of the cell's block: with size 3 and i 7, 7/3*3
                // = 6, so rows 6 to 8 are scanned; the inner test skips the cell itself.
                if (sol[i][j] == sol[i / size * size + a][j / size * size + b]) {
                    if (!(i == i / size * size + a && j == j / size * size + b)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public boolean setij(int i, int j, int x) {
        sol[i][j] = x;
        return validateij(i, j);
    }

    public boolean getSolutions() {
        return getSolutions_aux(0, 0);
    }

    /**
     * j reaching size*size wraps to the next row, and i reaching size*size means every cell was
     * passed, which counts as success.
     */
    private boolean getSolutions_aux(int i, int j) {

        if (i == size * size) {
            return true;
        }

        if (j == size * size) {
            return getSolutions_aux(i + 1, 0);
        }

        if (sol[i][j] != NO_VAL) {
            if (!validateij(i, j)) {
                return false;
            } else {
                return getSolutions_aux(i, j + 1);
            }
        }

        // try first random value
        if (!setij(i, j, (new Random()).nextInt(size * size) + 1)) {
            setij(i, j, NO_VAL);
        } else {
            if (getSolutions_aux(i, j + 1)) {
                return true;
            }
        }

        // try all values
        for (int b = 1; b < size * size + 1; b++) {
            // setij overwrites the previous candidate, so a failed value needs no undo before the
            // next one is tried.
            if (setij(i, j, b)) {
                if (getSolutions_aux(i, j + 1)) {
                    return true;
                }
            }
        }

        // Every candidate failed, so the cell is blanked before returning false, and the caller
        // moves on to its own next value.
        setij(i, j, NO_VAL);

        return false;
    }
}
