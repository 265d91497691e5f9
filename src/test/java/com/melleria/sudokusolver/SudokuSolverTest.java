/*
 * Tests SudokuSolver on its own, with no Android. setij and validateij report conflicts in a row,
 * column or box. getSolutions either fills every cell validly and keeps the given digits, or fails
 * and leaves the blocking cell empty.
 */
package com.melleria.sudokusolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SudokuSolverTest {

    @Test
    public void aDigitConflictsWithTheSameDigitInItsRowColumnOrBoxOnly() {
        SudokuSolver solver = new SudokuSolver(3);
        assertTrue(solver.setij(4, 4, 5));
        assertTrue("an empty cell is valid", solver.validateij(4, 3));
        // Another 5 outside the row, column and box of (4, 4).
        assertTrue(solver.setij(1, 2, 5));

        // Each cell shares one unit with (4, 4): (4, 0) its row, (8, 4) its column, and (3, 5) its
        // box, since 3/3 and 5/3 give box (1, 1), as 4/3 does.
        for (int[] cell : new int[][] {{4, 0}, {8, 4}, {3, 5}}) {
            assertFalse(solver.setij(cell[0], cell[1], 5));
            assertFalse(solver.validateij(4, 4));
            // Setting NO_VAL clears the cell, so (4, 4) is valid again before the next case.
            solver.setij(cell[0], cell[1], SudokuSolver.NO_VAL);
            assertTrue(solver.validateij(4, 4));
        }
    }

    @Test
    public void getSolutionsFillsEveryCellValidlyAndKeepsTheGivenOnes() {
        SudokuSolver solver = new SudokuSolver(3);
        solver.setij(0, 0, 9);
        solver.setij(4, 7, 2);

        assertTrue(solver.getSolutions());

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                assertTrue(solver.getVal(i, j) >= 1 && solver.getVal(i, j) <= 9);
                assertTrue(solver.validateij(i, j));
            }
        }
        assertEquals(9, solver.getVal(0, 0));
        assertEquals(2, solver.getVal(4, 7));
    }

    @Test
    public void getSolutionsFailsWhereNoDigitFitsAndLeavesTheCellEmpty() {
        SudokuSolver solver = new SudokuSolver(3);
        for (int j = 0; j < 8; j++) {
            solver.setij(0, j, j + 1);
        }
        solver.setij(1, 8, 9);

        assertFalse(solver.getSolutions());
        // The failing cell is (0, 8): only 9 is missing from row 0, but column 8 already holds a 9
        // at (1, 8).
        assertEquals(SudokuSolver.NO_VAL, solver.getVal(0, 8));
    }
}
