/*
 * Keeps one shared 25-row by 12-column board of stamped flags and a short list of recent cells,
 * and writes each change through PrefManager so it can be read back later. load() must run before
 * anything else: it fills the grid, whose Boolean entries are null until then, and seeds the
 * history with twelve slots. pickNextStamp() proposes the next cell. randomCandidate() maps one
 * random number onto a cell in columns 3–11 or onto nothing, and a miss counter held in
 * PrefManager forces a pick from the empty cells after enough misses in a row. setStamped() and
 * pushHistory() are the separate calls that change and save state, while the remaining methods
 * count, list or sample cells by scanning the whole grid.
 */
package org.garvivo.android.pesoguintwsticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.garvivo.android.pesoguintwsticker.util.RandomUtil;

/**
 * Every method uses the literal bounds 25 and 12 instead of reading the array sizes. A change to
 * the board size must therefore reach stampGrid, STAMP_IMAGES, columnDefaults, every loop, the
 * divisor in the progress methods and the band table in randomCandidate() together.
 */
public class StampBoard {
	/**
	 * StampCell is a non-static inner class, so each instance is tied to an enclosing StampBoard;
	 * createCell() lets outside code build one through the singleton. Both fields are public and
	 * mutable. In history entries, row holds pushHistory's creator argument and column holds its
	 * stamp argument.
	 */
	public class StampCell {
		public int row = 0;
		public int column = 0;
		
		/**
		 * No range check is done here, so a cell can carry any values, including the -1 column
		 * that load() can produce.
		 */
		public StampCell(int row, int column){
			this.row = row;
			this.column = column;
		}
	}

	/**
	 * load() passes one entry per column as the fallback for each cell's saved flag. Columns 0–2
	 * are true and columns 3–11 are false. If every lookup fell back, 25 × 3 = 75 of the 300 cells
	 * would start stamped, or 25 percent. These three columns are also the ones randomCandidate()
	 * never returns.
	 */
	private static final boolean [] columnDefaults = new boolean[]{
			true,
			true,
			true,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false
	};
	
	/**
	 * Drawable ids laid out in the same 25 × 12 shape as the grid, so STAMP_IMAGES[row][column]
	 * lines up with cell (row, column). The outer index runs over the 25 rows and the inner one
	 * over the 12 columns.
	 */
	public static final int[][] STAMP_IMAGES = {
		{R.drawable.img_stamp_01_01, R.drawable.img_stamp_01_02, R.drawable.img_stamp_01_03, R.drawable.img_stamp_01_04, R.drawable.img_stamp_01_05, R.drawable.img_stamp_01_06, R.drawable.img_stamp_01_07, R.drawable.img_stamp_01_08, R.drawable.img_stamp_01_09, R.drawable.img_stamp_01_10, R.drawable.img_stamp_01_11, R.drawable.img_stamp_01_12},
		{R.drawable.img_stamp_02_01, R.drawable.img_stamp_02_02, R.drawable.img_stamp_02_03, R.drawable.img_stamp_02_04, R.drawable.img_stamp_02_05, R.drawable.img_stamp_02_06, R.drawable.img_stamp_02_07, R.drawable.img_stamp_02_08, R.drawable.img_stamp_02_09, R.drawable.img_stamp_02_10, R.drawable.img_stamp_02_11, R.drawable.img_stamp_02_12},
		{R.drawable.img_stamp_03_01, R.drawable.img_stamp_03_02, R.drawable.img_stamp_03_03, R.drawable.img_stamp_03_04, R.drawable.img_stamp_03_05, R.drawable.img_stamp_03_06, R.drawable.img_stamp_03_07, R.drawable.img_stamp_03_08, R.drawable.img_stamp_03_09, R.drawable.img_stamp_03_10, R.drawable.img_stamp_03_11, R.drawable.img_stamp_03_12},
		{R.drawable.img_stamp_04_01, R.drawable.img_stamp_04_02, R.drawable.img_stamp_04_03, R.drawable.img_stamp_04_04, R.drawable.img_stamp_04_05, R.drawable.img_stamp_04_06, R.drawable.img_stamp_04_07, R.drawable.img_stamp_04_08, R.drawable.img_stamp_04_09, R.drawable.img_stamp_04_10, R.drawable.img_stamp_04_11, R.drawable.img_stamp_04_12},
		{R.drawable.img_stamp_05_01, R.drawable.img_stamp_05_02, R.drawable.img_stamp_05_03, R.drawable.img_stamp_05_04, R.drawable.img_stamp_05_05, R.drawable.img_stamp_05_06, R.drawable.img_stamp_05_07, R.drawable.img_stamp_05_08, R.drawable.img_stamp_05_09, R.drawable.img_stamp_05_10, R.drawable.img_stamp_05_11, R.drawable.img_stamp_05_12},
		{R.drawable.img_stamp_06_01, R.drawable.img_stamp_06_02, R.drawable.img_stamp_06_03, R.drawable.img_stamp_06_04, R.drawable.img_stamp_06_05, R.drawable.img_stamp_06_06, R.drawable.img_stamp_06_07, R.drawable.img_stamp_06_08, R.drawable.img_stamp_06_09, R.drawable.img_stamp_06_10, R.drawable.img_stamp_06_11, R.drawable.img_stamp_06_12},
		{R.drawable.img_stamp_07_01, R.drawable.img_stamp_07_02, R.drawable.img_stamp_07_03, R.drawable.img_stamp_07_04, R.drawable.img_stamp_07_05, R.drawable.img_stamp_07_06, R.drawable.img_stamp_07_07, R.drawable.img_stamp_07_08, R.drawable.img_stamp_07_09, R.drawable.img_stamp_07_10, R.drawable.img_stamp_07_11, R.drawable.img_stamp_07_12},
		{R.drawable.img_stamp_08_01, R.drawable.img_stamp_08_02, R.drawable.img_stamp_08_03, R.drawable.img_stamp_08_04, R.drawable.img_stamp_08_05, R.drawable.img_stamp_08_06, R.drawable.img_stamp_08_07, R.drawable.img_stamp_08_08, R.drawable.img_stamp_08_09, R.drawable.img_stamp_08_10, R.drawable.img_stamp_08_11, R.drawable.img_stamp_08_12},
		{R.drawable.img_stamp_09_01, R.drawable.img_stamp_09_02, R.drawable.img_stamp_09_03, R.drawable.img_stamp_09_04, R.drawable.img_stamp_09_05, R.drawable.img_stamp_09_06, R.drawable.img_stamp_09_07, R.drawable.img_stamp_09_08, R.drawable.img_stamp_09_09, R.drawable.img_stamp_09_10, R.drawable.img_stamp_09_11, R.drawable.img_stamp_09_12},
		{R.drawable.img_stamp_10_01, R.drawable.img_stamp_10_02, R.drawable.img_stamp_10_03, R.drawable.img_stamp_10_04, R.drawable.img_stamp_10_05, R.drawable.img_stamp_10_06, R.drawable.img_stamp_10_07, R.drawable.img_stamp_10_08, R.drawable.img_stamp_10_09, R.drawable.img_stamp_10_10, R.drawable.img_stamp_10_11, R.drawable.img_stamp_10_12},
		{R.drawable.img_stamp_11_01, R.drawable.img_stamp_11_02, R.drawable.img_stamp_11_03, R.drawable.img_stamp_11_04, R.drawable.img_stamp_11_05, R.drawable.img_stamp_11_06, R.drawable.img_stamp_11_07, R.drawable.img_stamp_11_08, R.drawable.img_stamp_11_09, R.drawable.img_stamp_11_10, R.drawable.img_stamp_11_11, R.drawable.img_stamp_11_12},
		{R.drawable.img_stamp_12_01, R.drawable.img_stamp_12_02, R.drawable.img_stamp_12_03, R.drawable.img_stamp_12_04, R.drawable.img_stamp_12_05, R.drawable.img_stamp_12_06, R.drawable.img_stamp_12_07, R.drawable.img_stamp_12_08, R.drawable.img_stamp_12_09, R.drawable.img_stamp_12_10, R.drawable.img_stamp_12_11, R.drawable.img_stamp_12_12},
		{R.drawable.img_stamp_13_01, R.drawable.img_stamp_13_02, R.drawable.img_stamp_13_03, R.drawable.img_stamp_13_04, R.drawable.img_stamp_13_05, R.drawable.img_stamp_13_06, R.drawable.img_stamp_13_07, R.drawable.img_stamp_13_08, R.drawable.img_stamp_13_09, R.drawable.img_stamp_13_10, R.drawable.img_stamp_13_11, R.drawable.img_stamp_13_12},
		{R.drawable.img_stamp_14_01, R.drawable.img_stamp_14_02, R.drawable.img_stamp_14_03, R.drawable.img_stamp_14_04, R.drawable.img_stamp_14_05, R.drawable.img_stamp_14_06, R.drawable.img_stamp_14_07, R.drawable.img_stamp_14_08, R.drawable.img_stamp_14_09, R.drawable.img_stamp_14_10, R.drawable.img_stamp_14_11, R.drawable.img_stamp_14_12},
		{R.drawable.img_stamp_15_01, R.drawable.img_stamp_15_02, R.drawable.img_stamp_15_03, R.drawable.img_stamp_15_04, R.drawable.img_stamp_15_05, R.drawable.img_stamp_15_06, R.drawable.img_stamp_15_07, R.drawable.img_stamp_15_08, R.drawable.img_stamp_15_09, R.drawable.img_stamp_15_10, R.drawable.img_stamp_15_11, R.drawable.img_stamp_15_12},
		{R.drawable.img_stamp_16_01, R.drawable.img_stamp_16_02, R.drawable.img_stamp_16_03, R.drawable.img_stamp_16_04, R.drawable.img_stamp_16_05, R.drawable.img_stamp_16_06, R.drawable.img_stamp_16_07, R.drawable.img_stamp_16_08, R.drawable.img_stamp_16_09, R.drawable.img_stamp_16_10, R.drawable.img_stamp_16_11, R.drawable.img_stamp_16_12},
		{R.drawable.img_stamp_17_01, R.drawable.img_stamp_17_02, R.drawable.img_stamp_17_03, R.drawable.img_stamp_17_04, R.drawable.img_stamp_17_05, R.drawable.img_stamp_17_06, R.drawable.img_stamp_17_07, R.drawable.img_stamp_17_08, R.drawable.img_stamp_17_09, R.drawable.img_stamp_17_10, R.drawable.img_stamp_17_11, R.drawable.img_stamp_17_12},
		{R.drawable.img_stamp_18_01, R.drawable.img_stamp_18_02, R.drawable.img_stamp_18_03, R.drawable.img_stamp_18_04, R.drawable.img_stamp_18_05, R.drawable.img_stamp_18_06, R.drawable.img_stamp_18_07, R.drawable.img_stamp_18_08, R.drawable.img_stamp_18_09, R.drawable.img_stamp_18_10, R.drawable.img_stamp_18_11, R.drawable.img_stamp_18_12},
		{R.drawable.img_stamp_19_01, R.drawable.img_stamp_19_02, R.drawable.img_stamp_19_03, R.drawable.img_stamp_19_04, R.drawable.img_stamp_19_05, R.drawable.img_stamp_19_06, R.drawable.img_stamp_19_07, R.drawable.img_stamp_19_08, R.drawable.img_stamp_19_09, R.drawable.img_stamp_19_10, R.drawable.img_stamp_19_11, R.drawable.img_stamp_19_12},
		{R.drawable.img_stamp_20_01, R.drawable.img_stamp_20_02, R.drawable.img_stamp_20_03, R.drawable.img_stamp_20_04, R.drawable.img_stamp_20_05, R.drawable.img_stamp_20_06, R.drawable.img_stamp_20_07, R.drawable.img_stamp_20_08, R.drawable.img_stamp_20_09, R.drawable.img_stamp_20_10, R.drawable.img_stamp_20_11, R.drawable.img_stamp_20_12},
		{R.drawable.img_stamp_21_01, R.drawable.img_stamp_21_02, R.drawable.img_stamp_21_03, R.drawable.img_stamp_21_04, R.drawable.img_stamp_21_05, R.drawable.img_stamp_21_06, R.drawable.img_stamp_21_07, R.drawable.img_stamp_21_08, R.drawable.img_stamp_21_09, R.drawable.img_stamp_21_10, R.drawable.img_stamp_21_11, R.drawable.img_stamp_21_12},
		{R.drawable.img_stamp_22_01, R.drawable.img_stamp_22_02, R.drawable.img_stamp_22_03, R.drawable.img_stamp_22_04, R.drawable.img_stamp_22_05, R.drawable.img_stamp_22_06, R.drawable.img_stamp_22_07, R.drawable.img_stamp_22_08, R.drawable.img_stamp_22_09, R.drawable.img_stamp_22_10, R.drawable.img_stamp_22_11, R.drawable.img_stamp_22_12},
		{R.drawable.img_stamp_23_01, R.drawable.img_stamp_23_02, R.drawable.img_stamp_23_03, R.drawable.img_stamp_23_04, R.drawable.img_stamp_23_05, R.drawable.img_stamp_23_06, R.drawable.img_stamp_23_07, R.drawable.img_stamp_23_08, R.drawable.img_stamp_23_09, R.drawable.img_stamp_23_10, R.drawable.img_stamp_23_11, R.drawable.img_stamp_23_12},
		{R.drawable.img_stamp_24_01, R.drawable.img_stamp_24_02, R.drawable.img_stamp_24_03, R.drawable.img_stamp_24_04, R.drawable.img_stamp_24_05, R.drawable.img_stamp_24_06, R.drawable.img_stamp_24_07, R.drawable.img_stamp_24_08, R.drawable.img_stamp_24_09, R.drawable.img_stamp_24_10, R.drawable.img_stamp_24_11, R.drawable.img_stamp_24_12},
		{R.drawable.img_stamp_25_01, R.drawable.img_stamp_25_02, R.drawable.img_stamp_25_03, R.drawable.img_stamp_25_04, R.drawable.img_stamp_25_05, R.drawable.img_stamp_25_06, R.drawable.img_stamp_25_07, R.drawable.img_stamp_25_08, R.drawable.img_stamp_25_09, R.drawable.img_stamp_25_10, R.drawable.img_stamp_25_11, R.drawable.img_stamp_25_12}
	};

	//スタンプ済みフラグ(25x12)
	private Boolean[][] stampGrid = new Boolean[25][12];
	
	
	/**
	 * Holds the most recent entry at index 0. It may contain null for empty slots. load() adds
	 * twelve entries per call, and pushHistory() removes one entry for each one it inserts, so the
	 * length stays fixed after loading.
	 */
	private List<StampCell> history = new ArrayList<StampCell>();
	
	/**
	 * Created eagerly when the class is initialised, so getInstance() never returns null. The
	 * protected constructor leaves creation to this field, to subclasses and to classes in the
	 * same package.
	 */
	private static StampBoard	instance = new StampBoard();
	
	public static synchronized StampBoard getInstance(){
		return instance;
	}
	
	/**
	 * Does no work, so the grid stays full of nulls and history stays empty until load() is
	 * called.
	 */
	protected StampBoard(){
	}
	
	/**
	 * Moves (creator, stamp) to the front of history, then rewrites every slot to PrefManager. It
	 * drops the earlier copy of that cell if there is one, and otherwise drops the last slot.
	 * History must not be empty: with size 0 the removal index is -1 and List.remove throws
	 * IndexOutOfBoundsException, so load() has to run first. Example: pushing B into [A,B,C]
	 * removes index 1 and gives [B,A,C]. Pushing D into [A,B,C] removes C and gives [D,A,B].
	 */
	public void pushHistory(int creator, int stamp){
		int preLength = history.size();
		
		int foundIdx = -1;
		// Null slots fail the cell != null test and so never match. The break keeps only the first
		// match, so a later duplicate of the same cell would stay in the list.
		for(int i=0; i< preLength; i++){
			StampCell cell = history.get(i);
			if(cell != null && cell.row == creator
					&& cell.column == stamp){
				foundIdx = i;
				break;
			}
		}

		int old = foundIdx;
		// When the cell is absent, the last index is removed, which is either the oldest entry or
		// a trailing null slot. After the insert at index 0 the size is back to preLength.
		if(old == -1){
			old = preLength - 1;
		}
		
		//古いのを消す
		history.remove(old);
		
		//先頭に入れる
		history.add(0, new StampCell(creator, stamp));
		
        //保存
        PrefManager prefManager = PrefManager.getInstance();
        
        // After the remove and the insert the size equals preLength again, so this loop rewrites
        // every slot. It uses the same key names that load() reads, with the slot index appended.
        for(int i=0; i< preLength; i++){
        	StampCell cell = history.get(i);
        	if(cell != null){
        		prefManager.putInt("pref_history_creator_" + i, cell.row);
        		prefManager.putInt("pref_history_stamp_" + i, cell.column);
        	}else{
        		// An empty slot is saved as -1 for both values. load() turns a creator of -1 back
        		// into a null slot.
        		prefManager.putInt("pref_history_creator_" + i, -1);
        		prefManager.putInt("pref_history_stamp_" + i, -1);
        	}
        }
	}

	/**
	 * Builds a StampCell without the outer.new syntax that the inner class would otherwise need.
	 * Values are stored unchecked.
	 */
	public StampCell createCell(int row, int column){
		return new StampCell(row, column);
	}

	/**
	 * Multiplies before dividing so integer division truncates only once. For example, 75 stamped
	 * gives 7500 / 300 = 25, while 1 stamped gives 100 / 300 = 0. The largest product is 300 × 100
	 * = 30000, so it cannot overflow.
	 */
	public int getProgressPercent(){
		return countStamped() * 100 / (25 * 12);
	}

	/**
	 * Float version of the same ratio with no truncation: 1 stamped gives about 0.333, and 75
	 * stamped gives 25.0.
	 */
	public float getProgress(){
		return countStamped() * 100f / (25 * 12);
	}

	/**
	 * Returns a new list with the null slots left out, so it can be shorter than 12 and its
	 * indexes need not match getHistoryAt(). Adding to or removing from the result leaves history
	 * alone. The StampCell objects themselves are shared, so changing their fields changes the
	 * stored entries.
	 */
	public List<StampCell> getHistory(){
		List<StampCell> result = new ArrayList<StampCell>();
		int length = history.size();
		for(int i=0; i< length; i++){
			StampCell cell = history.get(i);
			if(cell != null){
				result.add(cell);
			}
		}
		return result;
	}

	/**
	 * Reads the raw slot. It returns null for an empty slot and throws IndexOutOfBoundsException
	 * for any index outside 0..size-1.
	 */
	public StampCell getHistoryAt(int index){
		return history.get(index);
	}
	
	/**
	 * Collects every unstamped cell in row-major order, shuffles them and returns the first four.
	 * It returns null unless at least five cells are empty. With exactly four empty cells the
	 * result is null even though four exist.
	 */
	public List<StampCell> pickRandomCandidates(){
		List<StampCell> cellList = new ArrayList<StampCell>();
		
		for(int row=0; row<25; row++){
			for(int col=0; col<12; col++){
				if(isStamped(row, col)) continue;
				cellList.add(new StampCell(row, col));
			}
		}
		
		// With five empty cells, four of the five come back in random order. With four or fewer,
		// nothing is returned.
		if(cellList.size() >= 5){
			// Uses Collections.shuffle's own default randomness, which is separate from both
			// RandomUtil and the Math.random() used in randomCandidate().
			Collections.shuffle(cellList);
			List<StampCell> resultList = new ArrayList<StampCell>();
			for(int i=0; i< 4; i++){
				resultList.add(cellList.get(i));
			}
			return resultList;
		}else{
			return null;
		}
	}
	
	/**
	 * Builds the full list of empty cells in row-major order and returns the element at an index
	 * chosen by RandomUtil. It returns null when the board is complete, and that null then reaches
	 * pickNextStamp() through tickMissCounter().
	 */
	public StampCell pickRandomUnstamped(){
		List<StampCell> cellList = new ArrayList<StampCell>();
		
		for(int row=0; row<25; row++){
			for(int col=0; col<12; col++){
				if(isStamped(row, col)) continue;
				cellList.add(new StampCell(row, col));
			}
		}
		
		int length = cellList.size();
		// This early return keeps RandomUtil from being asked for an index into an empty list.
		if(length == 0) return null;
		
		int resultIdx = RandomUtil.randomIndex(length, -1);
		// List.get throws IndexOutOfBoundsException if the chosen index is outside 0..length-1.
		return cellList.get(resultIdx);
	}
	
	/**
	 * Returns the column indexes 0–11 of the empty cells in one row, in ascending order. The list
	 * is empty when the row is full. row must be 0–24.
	 */
	public List<Integer> getUnstampedColumns(int row){
		List<Integer> columnIdxList = new ArrayList<Integer>();
		for(int col=0; col< 12; col++){
			if(!isStamped(row, col)){
				columnIdxList.add(col);
			}
		}
		return columnIdxList;
	}
	
	
	
	/**
	 * Every query in this class goes through here. The Boolean is unboxed, so a null entry, as in
	 * any cell before load(), throws NullPointerException. A row outside 0–24 or a column outside
	 * 0–11 throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isStamped(int row, int column){
		return stampGrid[row][column];
	}
	
	/**
	 * Rescans all 300 cells on every call. getProgress(), getProgressPercent(), getStampCount()
	 * and isComplete() each repeat a full scan and keep no cached count.
	 */
	private int countStamped(){
		int result = 0;
		for(int row=0; row<25; row++){
			for(int col=0; col<12; col++){
				if(isStamped(row, col)){
					result++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Public wrapper around the private count. The result ranges from 0 to 300.
	 */
	public int getStampCount(){
		return countStamped();
	}
	
	/**
	 * Returns fresh StampCell objects in row-major order. Changing them does not touch the grid;
	 * only setStamped() does.
	 */
	public List<StampCell> getStampedCells(){
		List<StampCell> resultList = new ArrayList<StampCell>();
		for(int row=0; row< 25; row++){
			for(int col=0; col< 12; col++){
				if(isStamped(row, col)){
					resultList.add(new StampCell(row, col));
				}
			}
		}
		return resultList;
	}
	
	/**
	 * Same as getStampedCells() but limited to one row, in ascending column order. row must be
	 * 0–24.
	 */
	public List<StampCell> getStampedInRow(int row){
		
		List<StampCell> resultList = new ArrayList<StampCell>();
		for(int col=0; col< 12; col++){
			if(isStamped(row, col)){
				resultList.add(new StampCell(row, col));
			}
		}
		return resultList;
	}
	
	/**
	 * Returns the position of the first cell with the given row and column. It also returns 0 when
	 * nothing matches or the list is empty, which looks the same as a match at index 0. A null
	 * element throws NullPointerException at cell.row, so this suits lists like getHistory()'s
	 * result rather than the raw history slots.
	 */
	public static int indexOf(List<StampCell> cellList, int row, int column){
		int result = 0;
		int length = cellList.size();
		for(int i=0; i< length; i++){
			StampCell cell = cellList.get(i);
			if(cell.row == row
					&& cell.column == column){
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Fills all 300 flags from PrefManager, passing each column's columnDefaults entry as the
	 * fallback, and then appends twelve history slots. The list is not cleared first, so a second
	 * call would leave 24 entries. pushHistory() would then save all 24, while load() reads back
	 * only slots 0–11.
	 */
	public void load(){
		PrefManager manager = PrefManager.getInstance();

		for(int row=0; row<25; row++){
			for(int col=0; col<12; col++){
				// Assigning every cell here is what removes the nulls from stampGrid. Until this
				// loop has run, isStamped() and every method built on it throw.
				stampGrid[row][col] = manager.getStamped(row, col, columnDefaults[col]);
			}
		}
		
		for(int i=0; i< 12; i++){
			int creator = manager.getInt("pref_history_creator_" + i, -1);
			int stamp = manager.getInt("pref_history_stamp_" + i, -1);
			// Only the creator value decides whether a slot is empty. A slot with a real creator
			// and a stamp of -1 still becomes a cell with column -1.
			if(creator == -1){
				history.add(null);
			}else{
				history.add(new StampCell(creator, stamp));				
			}
		}
	}
	
	/**
	 * Returns false at the first empty cell found in row-major order and true only after all 300
	 * cells pass. This gives the same answer as a count of 300 without always scanning the whole
	 * board.
	 */
	public boolean isComplete(){
		for(int row=0; row< 25; row++){
			for(int col=0; col<12; col++){
				 if(!isStamped(row, col)){
					 //1つでもマスが空いていたら終わっていない
					 return false;
				 }
			}
		}
		return true;
	}
	
	/**
	 * Proposes the next cell to stamp, or returns null. One random draw either hits a cell or
	 * misses. A miss is a draw past the last band or one that lands on a cell already stamped, and
	 * tickMissCounter() decides what happens next. A hit resets the saved miss counter to 0.
	 * Nothing is marked here; the grid changes only through setStamped(). The result can be null
	 * even on a forced pick when the board is complete.
	 */
	public StampCell pickNextStamp(){

		// The null check in the condition below runs before isStamped(), so a draw with no cell
		// never reads result.row.
		StampCell result = randomCandidate();
		
		//データが無い場合
		if(result == null || isStamped(result.row, result.column)){
			//抽選で空きマスを引けなかった場合はミスカウントを確認
			result = tickMissCounter();
		}else{
			//データがあったら、ミスカウント数を0にクリア
			PrefManager.getInstance().setMissCounter(0);
		}

		// A null result means no cell this time. A non-null one is either a fresh random hit or
		// the forced pick from tickMissCounter().
		return result;
	}
	
	/**
	 * Updates memory and PrefManager together, so isStamped() and the next load() agree. Passing
	 * false clears a cell in both places.
	 */
	public void setStamped(int row, int column, boolean stamped){
		stampGrid[row][column] = stamped;
		PrefManager manager = PrefManager.getInstance();
		manager.putStamped(row, column, stamped);
	}
	
	//空マスが見つからなかった場合、ミスカウント数を加算して、ミスカウント数が10回以上の場合は自動で空きマスをチョイス
	private StampCell tickMissCounter(){
		
		//スタンプを押そうとして外れてる場合は、ミスカウントを加算
		int currentCount = PrefManager.getInstance().getMissCounter();
		
		// Trace from a counter of 0: misses 1 to 10 each add one and return null, leaving the
		// counter at 10. The eleventh miss in a row sees 10, resets to 0 and returns a random
		// empty cell. Any hit in pickNextStamp() in between resets the count to 0.
		if(currentCount >= 10){
			//ランダム計算でズレたが、
			//あふれカウントを一度で消化する形で、空きマスを自動スタンプ
			PrefManager.getInstance().setMissCounter(0);
			// The counter is reset before the pick, so if no cell is empty it is still 0 and null
			// is returned.
			return pickRandomUnstamped();
		}else{
			//空きマスを見つけれなかったので、ミスカウントを+1
			PrefManager.getInstance().setMissCounter(currentCount + 1);
			// The counter is saved through PrefManager on every miss, so the run of misses carries
			// over between separate calls.
			return null;
		}
	}
	
	
	/**
	 * Math.random() is below 1.0, so rand1 is an integer from 0 to 2549. Each cell in rows 0–24
	 * and columns 3–11 owns a band of 10 values, walked row by row, which gives 225 cells ending
	 * at 2250. The first band, 0–10, has 11 values. Values 2251–2549, which are 299 of 2550 or
	 * about 11.7 percent, match no branch and give null. Each cell has about 10/2550, or 0.39
	 * percent, chance. Columns 0–2 are never produced.
	 */
	private StampCell randomCandidate(){
		
		//乱数に応じて候補マスを返す。範囲外ならnull
		int rand1 = (int) (Math.random() * 2550.0);
		
		// Stays null unless one of the bands below matches.
		StampCell resultCell = null;
		
		// For rand1 of 1 or more, band index k = ceil(rand1 / 10) - 1, with row = k / 9 and column
		// = 3 + k % 9. For example, rand1 = 1234 gives k = 123, which is row 13 and column 9, and
		// that is the band 1231–1240 below. rand1 = 0 falls in this first branch as well.
		if(rand1 <= 10){
			resultCell = new StampCell( 0, 3);
		}else if(rand1 <= 20){
			resultCell = new StampCell( 0, 4);
		}else if(rand1 <= 30){
			resultCell = new StampCell( 0, 5);
		}else if(rand1 <= 40){
			resultCell = new StampCell( 0, 6);
		}else if(rand1 <= 50){
			resultCell = new StampCell( 0, 7);
		}else if(rand1 <= 60){
			resultCell = new StampCell( 0, 8);
		}else if(rand1 <= 70){
			resultCell = new StampCell( 0, 9);
		}else if(rand1 <= 80){
			resultCell = new StampCell( 0, 10);
		}else if(rand1 <= 90){
			resultCell = new StampCell( 0, 11);
		}else if(rand1 <= 100){
			resultCell = new StampCell( 1, 3);
		}else if(rand1 <= 110){
			resultCell = new StampCell( 1, 4);
		}else if(rand1 <= 120){
			resultCell = new StampCell( 1, 5);
		}else if(rand1 <= 130){
			resultCell = new StampCell( 1, 6);
		}else if(rand1 <= 140){
			resultCell = new StampCell( 1, 7);
		}else if(rand1 <= 150){
			resultCell = new StampCell( 1, 8);
		}else if(rand1 <= 160){
			resultCell = new StampCell( 1, 9);
		}else if(rand1 <= 170){
			resultCell = new StampCell( 1, 10);
		}else if(rand1 <= 180){
			resultCell = new StampCell( 1, 11);
		}else if(rand1 <= 190){
			resultCell = new StampCell( 2, 3);
		}else if(rand1 <= 200){
			resultCell = new StampCell( 2, 4);
		}else if(rand1 <= 210){
			resultCell = new StampCell( 2, 5);
		}else if(rand1 <= 220){
			resultCell = new StampCell( 2, 6);
		}else if(rand1 <= 230){
			resultCell = new StampCell( 2, 7);
		}else if(rand1 <= 240){
			resultCell = new StampCell( 2, 8);
		}else if(rand1 <= 250){
			resultCell = new StampCell( 2, 9);
		}else if(rand1 <= 260){
			resultCell = new StampCell( 2, 10);
		}else if(rand1 <= 270){
			resultCell = new StampCell( 2, 11);
		}else if(rand1 <= 280){
			resultCell = new StampCell( 3, 3);
		}else if(rand1 <= 290){
			resultCell = new StampCell( 3, 4);
		}else if(rand1 <= 300){
			resultCell = new StampCell( 3, 5);
		}else if(rand1 <= 310){
			resultCell = new StampCell( 3, 6);
		}else if(rand1 <= 320){
			resultCell = new StampCell( 3, 7);
		}else if(rand1 <= 330){
			resultCell = new StampCell( 3, 8);
		}else if(rand1 <= 340){
			resultCell = new StampCell( 3, 9);
		}else if(rand1 <= 350){
			resultCell = new StampCell( 3, 10);
		}else if(rand1 <= 360){
			resultCell = new StampCell( 3, 11);
		}else if(rand1 <= 370){
			resultCell = new StampCell( 4, 3);
		}else if(rand1 <= 380){
			resultCell = new StampCell( 4, 4);
		}else if(rand1 <= 390){
			resultCell = new StampCell( 4, 5);
		}else if(rand1 <= 400){
			resultCell = new StampCell( 4, 6);
		}else if(rand1 <= 410){
			resultCell = new StampCell( 4, 7);
		}else if(rand1 <= 420){
			resultCell = new StampCell( 4, 8);
		}else if(rand1 <= 430){
			resultCell = new StampCell( 4, 9);
		}else if(rand1 <= 440){
			resultCell = new StampCell( 4, 10);
		}else if(rand1 <= 450){
			resultCell = new StampCell( 4, 11);
		}else if(rand1 <= 460){
			resultCell = new StampCell( 5, 3);
		}else if(rand1 <= 470){
			resultCell = new StampCell( 5, 4);
		}else if(rand1 <= 480){
			resultCell = new StampCell( 5, 5);
		}else if(rand1 <= 490){
			resultCell = new StampCell( 5, 6);
		}else if(rand1 <= 500){
			resultCell = new StampCell( 5, 7);
		}else if(rand1 <= 510){
			resultCell = new StampCell( 5, 8);
		}else if(rand1 <= 520){
			resultCell = new StampCell( 5, 9);
		}else if(rand1 <= 530){
			resultCell = new StampCell( 5, 10);
		}else if(rand1 <= 540){
			resultCell = new StampCell( 5, 11);
		}else if(rand1 <= 550){
			resultCell = new StampCell( 6, 3);
		}else if(rand1 <= 560){
			resultCell = new StampCell( 6, 4);
		}else if(rand1 <= 570){
			resultCell = new StampCell( 6, 5);
		}else if(rand1 <= 580){
			resultCell = new StampCell( 6, 6);
		}else if(rand1 <= 590){
			resultCell = new StampCell( 6, 7);
		}else if(rand1 <= 600){
			resultCell = new StampCell( 6, 8);
		}else if(rand1 <= 610){
			resultCell = new StampCell( 6, 9);
		}else if(rand1 <= 620){
			resultCell = new StampCell( 6, 10);
		}else if(rand1 <= 630){
			resultCell = new StampCell( 6, 11);
		}else if(rand1 <= 640){
			resultCell = new StampCell( 7, 3);
		}else if(rand1 <= 650){
			resultCell = new StampCell( 7, 4);
		}else if(rand1 <= 660){
			resultCell = new StampCell( 7, 5);
		}else if(rand1 <= 670){
			resultCell = new StampCell( 7, 6);
		}else if(rand1 <= 680){
			resultCell = new StampCell( 7, 7);
		}else if(rand1 <= 690){
			resultCell = new StampCell( 7, 8);
		}else if(rand1 <= 700){
			resultCell = new StampCell( 7, 9);
		}else if(rand1 <= 710){
			resultCell = new StampCell( 7, 10);
		}else if(rand1 <= 720){
			resultCell = new StampCell( 7, 11);
		}else if(rand1 <= 730){
			resultCell = new StampCell( 8, 3);
		}else if(rand1 <= 740){
			resultCell = new StampCell( 8, 4);
		}else if(rand1 <= 750){
			resultCell = new StampCell( 8, 5);
		}else if(rand1 <= 760){
			resultCell = new StampCell( 8, 6);
		}else if(rand1 <= 770){
			resultCell = new StampCell( 8, 7);
		}else if(rand1 <= 780){
			resultCell = new StampCell( 8, 8);
		}else if(rand1 <= 790){
			resultCell = new StampCell( 8, 9);
		}else if(rand1 <= 800){
			resultCell = new StampCell( 8, 10);
		}else if(rand1 <= 810){
			resultCell = new StampCell( 8, 11);
		}else if(rand1 <= 820){
			resultCell = new StampCell( 9, 3);
		}else if(rand1 <= 830){
			resultCell = new StampCell( 9, 4);
		}else if(rand1 <= 840){
			resultCell = new StampCell( 9, 5);
		}else if(rand1 <= 850){
			resultCell = new StampCell( 9, 6);
		}else if(rand1 <= 860){
			resultCell = new StampCell( 9, 7);
		}else if(rand1 <= 870){
			resultCell = new StampCell( 9, 8);
		}else if(rand1 <= 880){
			resultCell = new StampCell( 9, 9);
		}else if(rand1 <= 890){
			resultCell = new StampCell( 9, 10);
		}else if(rand1 <= 900){
			resultCell = new StampCell( 9, 11);
		}else if(rand1 <= 910){
			resultCell = new StampCell( 10, 3);
		}else if(rand1 <= 920){
			resultCell = new StampCell( 10, 4);
		}else if(rand1 <= 930){
			resultCell = new StampCell( 10, 5);
		}else if(rand1 <= 940){
			resultCell = new StampCell( 10, 6);
		}else if(rand1 <= 950){
			resultCell = new StampCell( 10, 7);
		}else if(rand1 <= 960){
			resultCell = new StampCell( 10, 8);
		}else if(rand1 <= 970){
			resultCell = new StampCell( 10, 9);
		}else if(rand1 <= 980){
			resultCell = new StampCell( 10, 10);
		}else if(rand1 <= 990){
			resultCell = new StampCell( 10, 11);
		}else if(rand1 <= 1000){
			resultCell = new StampCell( 11, 3);
		}else if(rand1 <= 1010){
			resultCell = new StampCell( 11, 4);
		}else if(rand1 <= 1020){
			resultCell = new StampCell( 11, 5);
		}else if(rand1 <= 1030){
			resultCell = new StampCell( 11, 6);
		}else if(rand1 <= 1040){
			resultCell = new StampCell( 11, 7);
		}else if(rand1 <= 1050){
			resultCell = new StampCell( 11, 8);
		}else if(rand1 <= 1060){
			resultCell = new StampCell( 11, 9);
		}else if(rand1 <= 1070){
			resultCell = new StampCell( 11, 10);
		}else if(rand1 <= 1080){
			resultCell = new StampCell( 11, 11);
		}else if(rand1 <= 1090){
			resultCell = new StampCell( 12, 3);
		}else if(rand1 <= 1100){
			resultCell = new StampCell( 12, 4);
		}else if(rand1 <= 1110){
			resultCell = new StampCell( 12, 5);
		}else if(rand1 <= 1120){
			resultCell = new StampCell( 12, 6);
		}else if(rand1 <= 1130){
			resultCell = new StampCell( 12, 7);
		}else if(rand1 <= 1140){
			resultCell = new StampCell( 12, 8);
		}else if(rand1 <= 1150){
			resultCell = new StampCell( 12, 9);
		}else if(rand1 <= 1160){
			resultCell = new StampCell( 12, 10);
		}else if(rand1 <= 1170){
			resultCell = new StampCell( 12, 11);
		}else if(rand1 <= 1180){
			resultCell = new StampCell( 13, 3);
		}else if(rand1 <= 1190){
			resultCell = new StampCell( 13, 4);
		}else if(rand1 <= 1200){
			resultCell = new StampCell( 13, 5);
		}else if(rand1 <= 1210){
			resultCell = new StampCell( 13, 6);
		}else if(rand1 <= 1220){
			resultCell = new StampCell( 13, 7);
		}else if(rand1 <= 1230){
			resultCell = new StampCell( 13, 8);
		}else if(rand1 <= 1240){
			resultCell = new StampCell( 13, 9);
		}else if(rand1 <= 1250){
			resultCell = new StampCell( 13, 10);
		}else if(rand1 <= 1260){
			resultCell = new StampCell( 13, 11);
		}else if(rand1 <= 1270){
			resultCell = new StampCell( 14, 3);
		}else if(rand1 <= 1280){
			resultCell = new StampCell( 14, 4);
		}else if(rand1 <= 1290){
			resultCell = new StampCell( 14, 5);
		}else if(rand1 <= 1300){
			resultCell = new StampCell( 14, 6);
		}else if(rand1 <= 1310){
			resultCell = new StampCell( 14, 7);
		}else if(rand1 <= 1320){
			resultCell = new StampCell( 14, 8);
		}else if(rand1 <= 1330){
			resultCell = new StampCell( 14, 9);
		}else if(rand1 <= 1340){
			resultCell = new StampCell( 14, 10);
		}else if(rand1 <= 1350){
			resultCell = new StampCell( 14, 11);
		}else if(rand1 <= 1360){
			resultCell = new StampCell( 15, 3);
		}else if(rand1 <= 1370){
			resultCell = new StampCell( 15, 4);
		}else if(rand1 <= 1380){
			resultCell = new StampCell( 15, 5);
		}else if(rand1 <= 1390){
			resultCell = new StampCell( 15, 6);
		}else if(rand1 <= 1400){
			resultCell = new StampCell( 15, 7);
		}else if(rand1 <= 1410){
			resultCell = new StampCell( 15, 8);
		}else if(rand1 <= 1420){
			resultCell = new StampCell( 15, 9);
		}else if(rand1 <= 1430){
			resultCell = new StampCell( 15, 10);
		}else if(rand1 <= 1440){
			resultCell = new StampCell( 15, 11);
		}else if(rand1 <= 1450){
			resultCell = new StampCell( 16, 3);
		}else if(rand1 <= 1460){
			resultCell = new StampCell( 16, 4);
		}else if(rand1 <= 1470){
			resultCell = new StampCell( 16, 5);
		}else if(rand1 <= 1480){
			resultCell = new StampCell( 16, 6);
		}else if(rand1 <= 1490){
			resultCell = new StampCell( 16, 7);
		}else if(rand1 <= 1500){
			resultCell = new StampCell( 16, 8);
		}else if(rand1 <= 1510){
			resultCell = new StampCell( 16, 9);
		}else if(rand1 <= 1520){
			resultCell = new StampCell( 16, 10);
		}else if(rand1 <= 1530){
			resultCell = new StampCell( 16, 11);
		}else if(rand1 <= 1540){
			resultCell = new StampCell( 17, 3);
		}else if(rand1 <= 1550){
			resultCell = new StampCell( 17, 4);
		}else if(rand1 <= 1560){
			resultCell = new StampCell( 17, 5);
		}else if(rand1 <= 1570){
			resultCell = new StampCell( 17, 6);
		}else if(rand1 <= 1580){
			resultCell = new StampCell( 17, 7);
		}else if(rand1 <= 1590){
			resultCell = new StampCell( 17, 8);
		}else if(rand1 <= 1600){
			resultCell = new StampCell( 17, 9);
		}else if(rand1 <= 1610){
			resultCell = new StampCell( 17, 10);
		}else if(rand1 <= 1620){
			resultCell = new StampCell( 17, 11);
		}else if(rand1 <= 1630){
			resultCell = new StampCell( 18, 3);
		}else if(rand1 <= 1640){
			resultCell = new StampCell( 18, 4);
		}else if(rand1 <= 1650){
			resultCell = new StampCell( 18, 5);
		}else if(rand1 <= 1660){
			resultCell = new StampCell( 18, 6);
		}else if(rand1 <= 1670){
			resultCell = new StampCell( 18, 7);
		}else if(rand1 <= 1680){
			resultCell = new StampCell( 18, 8);
		}else if(rand1 <= 1690){
			resultCell = new StampCell( 18, 9);
		}else if(rand1 <= 1700){
			resultCell = new StampCell( 18, 10);
		}else if(rand1 <= 1710){
			resultCell = new StampCell( 18, 11);
		}else if(rand1 <= 1720){
			resultCell = new StampCell( 19, 3);
		}else if(rand1 <= 1730){
			resultCell = new StampCell( 19, 4);
		}else if(rand1 <= 1740){
			resultCell = new StampCell( 19, 5);
		}else if(rand1 <= 1750){
			resultCell = new StampCell( 19, 6);
		}else if(rand1 <= 1760){
			resultCell = new StampCell( 19, 7);
		}else if(rand1 <= 1770){
			resultCell = new StampCell( 19, 8);
		}else if(rand1 <= 1780){
			resultCell = new StampCell( 19, 9);
		}else if(rand1 <= 1790){
			resultCell = new StampCell( 19, 10);
		}else if(rand1 <= 1800){
			resultCell = new StampCell( 19, 11);
		}else if(rand1 <= 1810){
			resultCell = new StampCell( 20, 3);
		}else if(rand1 <= 1820){
			resultCell = new StampCell( 20, 4);
		}else if(rand1 <= 1830){
			resultCell = new StampCell( 20, 5);
		}else if(rand1 <= 1840){
			resultCell = new StampCell( 20, 6);
		}else if(rand1 <= 1850){
			resultCell = new StampCell( 20, 7);
		}else if(rand1 <= 1860){
			resultCell = new StampCell( 20, 8);
		}else if(rand1 <= 1870){
			resultCell = new StampCell( 20, 9);
		}else if(rand1 <= 1880){
			resultCell = new StampCell( 20, 10);
		}else if(rand1 <= 1890){
			resultCell = new StampCell( 20, 11);
		}else if(rand1 <= 1900){
			resultCell = new StampCell( 21, 3);
		}else if(rand1 <= 1910){
			resultCell = new StampCell( 21, 4);
		}else if(rand1 <= 1920){
			resultCell = new StampCell( 21, 5);
		}else if(rand1 <= 1930){
			resultCell = new StampCell( 21, 6);
		}else if(rand1 <= 1940){
			resultCell = new StampCell( 21, 7);
		}else if(rand1 <= 1950){
			resultCell = new StampCell( 21, 8);
		}else if(rand1 <= 1960){
			resultCell = new StampCell( 21, 9);
		}else if(rand1 <= 1970){
			resultCell = new StampCell( 21, 10);
		}else if(rand1 <= 1980){
			resultCell = new StampCell( 21, 11);
		}else if(rand1 <= 1990){
			resultCell = new StampCell( 22, 3);
		}else if(rand1 <= 2000){
			resultCell = new StampCell( 22, 4);
		}else if(rand1 <= 2010){
			resultCell = new StampCell( 22, 5);
		}else if(rand1 <= 2020){
			resultCell = new StampCell( 22, 6);
		}else if(rand1 <= 2030){
			resultCell = new StampCell( 22, 7);
		}else if(rand1 <= 2040){
			resultCell = new StampCell( 22, 8);
		}else if(rand1 <= 2050){
			resultCell = new StampCell( 22, 9);
		}else if(rand1 <= 2060){
			resultCell = new StampCell( 22, 10);
		}else if(rand1 <= 2070){
			resultCell = new StampCell( 22, 11);
		}else if(rand1 <= 2080){
			resultCell = new StampCell( 23, 3);
		}else if(rand1 <= 2090){
			resultCell = new StampCell( 23, 4);
		}else if(rand1 <= 2100){
			resultCell = new StampCell( 23, 5);
		}else if(rand1 <= 2110){
			resultCell = new StampCell( 23, 6);
		}else if(rand1 <= 2120){
			resultCell = new StampCell( 23, 7);
		}else if(rand1 <= 2130){
			resultCell = new StampCell( 23, 8);
		}else if(rand1 <= 2140){
			resultCell = new StampCell( 23, 9);
		}else if(rand1 <= 2150){
			resultCell = new StampCell( 23, 10);
		}else if(rand1 <= 2160){
			resultCell = new StampCell( 23, 11);
		}else if(rand1 <= 2170){
			resultCell = new StampCell( 24, 3);
		}else if(rand1 <= 2180){
			resultCell = new StampCell( 24, 4);
		}else if(rand1 <= 2190){
			resultCell = new StampCell( 24, 5);
		}else if(rand1 <= 2200){
			resultCell = new StampCell( 24, 6);
		}else if(rand1 <= 2210){
			resultCell = new StampCell( 24, 7);
		}else if(rand1 <= 2220){
			resultCell = new StampCell( 24, 8);
		}else if(rand1 <= 2230){
			resultCell = new StampCell( 24, 9);
		}else if(rand1 <= 2240){
			resultCell = new StampCell( 24, 10);
		}else if(rand1 <= 2250){
			// 2250 is the last bound. Any rand1 from 2251 to 2549 skips every branch.
			resultCell = new StampCell( 24, 11);
		}
		
		// Returns the matched cell, or null when the draw was past the last band. The cell may
		// already be stamped; pickNextStamp() checks that.
		return resultCell;
	}

}
