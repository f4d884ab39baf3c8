/*
 * Tests the 25-by-12 stamp board against its saved preferences. Each test loads its own board, and
 * loading a second one checks what persists. Helpers stamp the whole grid except chosen cells and
 * turn cells into "row,column" strings for comparison. The tests cover the random draw and its
 * miss counter, the twelve-slot history, progress counts, row and column queries, random picks and
 * the stamp drawables.
 */
package org.garvivo.android.pesoguintwsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StampBoardTest {
	// A board of the test's own, read from the saved state as a restart of the app reads it.
	private static StampBoard loadBoard(){
		StampBoard board = new StampBoard();
		board.load();
		return board;
	}

	// Stamps every cell but the given {row, column} pairs.
	private static void stampAllBut(StampBoard board, int[]... freeCells){
		// The loops cover the full grid, so with no free cells given the board is complete.
		for(int row=0; row<25; row++){
			for(int col=0; col<12; col++){
				board.setStamped(row, col, true);
			}
		}
		for(int[] cell : freeCells){
			board.setStamped(cell[0], cell[1], false);
		}
	}

	private static String key(StampBoard.StampCell cell){
		return cell.row + "," + cell.column;
	}

	private static List<String> keys(List<StampBoard.StampCell> cells){
		List<String> result = new ArrayList<String>();
		for(StampBoard.StampCell cell : cells){
			result.add(key(cell));
		}
		return result;
	}

	@Test
	public void drawOnAFreshBoardHitsAnEmptyCellAndClearsTheMissCounter(){
		StampBoard board = loadBoard();
		PrefManager prefManager = PrefManager.getInstance();
		// The counter starts above zero so the test can see each miss add one to the stored value
		// and a hit reset it to zero.
		prefManager.setMissCounter(5);
		StampBoard.StampCell cell = board.pickNextStamp();
		// A null result is a miss, so drawing continues: after the first miss the counter reads 6,
		// then 7, and so on.
		for(int misses = 1; cell == null; misses++){
			assertEquals(5 + misses, prefManager.getMissCounter());
			cell = board.pickNextStamp();
		}
		assertEquals(0, prefManager.getMissCounter());
		// Columns 0 to 2 start stamped on a fresh board, so a hit must land in column 3 or later.
		assertTrue(cell.column >= 3);
		assertFalse(board.isStamped(cell.row, cell.column));

		board.setStamped(cell.row, cell.column, true);
		// A freshly loaded board sees the stamp, so setStamped writes through to preferences.
		assertTrue(loadBoard().isStamped(cell.row, cell.column));
	}

	@Test
	public void drawWithTwoCellsLeftGivesExactlyThoseAfterTenMissesAtMost(){
		StampBoard board = loadBoard();
		// Only two cells stay free, at opposite ends of the grid, so draws must find them wherever
		// they are.
		stampAllBut(board, new int[]{0, 1}, new int[]{24, 11});
		Set<String> drawn = new HashSet<String>();
		int nullsInARow = 0;
		while(!board.isComplete()){
			StampBoard.StampCell cell = board.pickNextStamp();
			if(cell == null){
				nullsInARow++;
				// While free cells remain, no more than ten misses may come in a row, and the
				// stored counter tracks each run.
				assertTrue(nullsInARow <= 10);
				assertEquals(nullsInARow, PrefManager.getInstance().getMissCounter());
			}else{
				nullsInARow = 0;
				// add returns false on a repeat, so the test fails if a cell is drawn twice.
				assertTrue(drawn.add(key(cell)));
				board.setStamped(cell.row, cell.column, true);
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("0,1", "24,11")), drawn);
	}

	@Test
	public void drawOnAFullBoardCountsTenMissesThenClearsTheCounter(){
		StampBoard board = loadBoard();
		stampAllBut(board);
		for(int i=1; i<= 11; i++){
			assertNull(board.pickNextStamp());
			// With no free cell every draw misses, and i % 11 expects counts 1 to 10, then 0 on
			// the eleventh draw, when the counter is cleared.
			assertEquals(i % 11, PrefManager.getInstance().getMissCounter());
		}
	}

	@Test
	public void historyStartsWithTwelveEmptySlotsAndKeepsTheNewestFirst(){
		StampBoard board = loadBoard();
		// getHistory lists only filled slots, while getHistoryAt accepts indexes up to 11 and
		// returns null for an unfilled slot, as checked at 3 and 11 below.
		assertTrue(board.getHistory().isEmpty());
		board.pushHistory(1, 3);
		board.pushHistory(2, 4);
		board.pushHistory(3, 5);
		assertEquals(Arrays.asList("3,5", "2,4", "1,3"), keys(board.getHistory()));
		assertEquals("3,5", key(board.getHistoryAt(0)));
		assertNull(board.getHistoryAt(3));
		assertNull(board.getHistoryAt(11));

		// Pushing a cell that is already in the history moves it to the front instead of adding a
		// copy, so the length stays three.
		board.pushHistory(2, 4);
		assertEquals(Arrays.asList("2,4", "3,5", "1,3"), keys(board.getHistory()));
	}

	@Test
	public void historyStaysAtTwelveSlotsAndSurvivesARestart(){
		StampBoard board = loadBoard();
		// Thirteen pushes go into twelve slots, and 3 + i % 9 keeps the columns within 3 to 11.
		// The first push, 0,3, is the oldest and is dropped.
		for(int i=0; i< 13; i++){
			board.pushHistory(i, 3 + i % 9);
		}
		List<String> expected = new ArrayList<String>();
		for(int i=12; i>= 1; i--){
			expected.add(i + "," + (3 + i % 9));
		}
		assertEquals(expected, keys(board.getHistory()));

		// 5,8 is already present, since i = 5 gives column 3 + 5, so it moves to the front and the
		// list keeps twelve entries.
		board.pushHistory(5, 8);
		expected.remove("5,8");
		expected.add(0, "5,8");
		assertEquals(expected, keys(board.getHistory()));
		// A reloaded board has the same order, so the history is saved as well.
		assertEquals(expected, keys(loadBoard().getHistory()));
	}

	@Test
	public void progressCountsEveryColumnAndTruncatesThePercent(){
		StampBoard board = loadBoard();
		assertEquals(75, board.getStampCount());
		// After column 3 is filled, 100 of 300 cells is 33.33%, which the integer percent
		// truncates to 33.
		assertEquals(25, board.getProgressPercent());
		for(int row=0; row<25; row++){
			board.setStamped(row, 3, true);
		}
		assertEquals(100, board.getStampCount());
		assertEquals(33, board.getProgressPercent());
		assertEquals(33.33f, board.getProgress(), 0.01f);
		assertFalse(board.isComplete());

		stampAllBut(board, new int[]{7, 0});
		assertFalse(board.isComplete());
		board.setStamped(7, 0, true);
		assertTrue(board.isComplete());
		assertEquals(100, board.getProgressPercent());
	}

	@Test
	public void queriesFindStampedAndUnstampedCells(){
		StampBoard board = loadBoard();
		board.setStamped(4, 7, true);
		// The row lists its default stamps in columns 0 to 2 plus the new one, in column order.
		assertEquals(Arrays.asList("4,0", "4,1", "4,2", "4,7"), keys(board.getStampedInRow(4)));
		assertEquals(Arrays.asList(3, 4, 5, 6, 8, 9, 10, 11), board.getUnstampedColumns(4));
		List<StampBoard.StampCell> stamped = board.getStampedCells();
		assertEquals(76, stamped.size());
		assertTrue(keys(stamped).contains("4,7"));
		// indexOf finds 4,7 at position 3 of that row list.
		assertEquals(3, StampBoard.indexOf(board.getStampedInRow(4), 4, 7));
	}

	@Test
	public void randomCandidatesNeedFiveFreeCellsAndGiveFourDistinctOnes(){
		StampBoard board = loadBoard();
		// Exactly five free cells remain. The test expects four distinct candidates among them,
		// and a null result once only four are free.
		stampAllBut(board, new int[]{0, 0}, new int[]{3, 4}, new int[]{9, 11}, new int[]{17, 2}, new int[]{24, 6});
		Set<String> free = new HashSet<String>(Arrays.asList("0,0", "3,4", "9,11", "17,2", "24,6"));
		Set<String> candidates = new HashSet<String>(keys(board.pickRandomCandidates()));
		assertEquals(4, candidates.size());
		assertTrue(free.containsAll(candidates));

		board.setStamped(24, 6, true);
		assertNull(board.pickRandomCandidates());
	}

	@Test
	public void randomUnstampedGivesTheFreeCellOrNullOnAFullBoard(){
		StampBoard board = loadBoard();
		stampAllBut(board, new int[]{12, 1});
		assertEquals("12,1", key(board.pickRandomUnstamped()));
		board.setStamped(12, 1, true);
		assertNull(board.pickRandomUnstamped());
	}

	@Test
	public void everyStampImageIsItsOwnDrawable(){
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		for(int row=0; row<25; row++){
			for(int col=0; col<12; col++){
				int id = StampBoard.STAMP_IMAGES[row][col];
				// Each id must name a resource with a one-based, two-digit row and column, so row
				// 0, column 9 maps to img_stamp_01_10.
				assertEquals(String.format("img_stamp_%02d_%02d", row + 1, col + 1), resources.getResourceEntryName(id));
				assertNotNull(resources.getDrawable(id, null));
			}
		}
	}
}
