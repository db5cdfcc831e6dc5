/*
 * A 3×3 pattern-lock view. A touch-down clears the pattern and reports the start. Every down, move
 * and up event then adds the cell under the finger when the touch falls inside that cell's circle
 * and the cell is not yet used. Touch-up reports a copy of a non-empty pattern. onDraw draws nine
 * circles, filling the selected ones, and joins consecutive cells with lines, in red in Wrong mode
 * and in a fixed color otherwise. Patterns convert to digit strings (row*3+column) and back.
 */
package com.am.tutu.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：手指依次连接的点组成密码
 */
public class LockPatternView extends View {

	/**
	 * 九宫格中的一个点，同一位置总是同一个对象
	 */
	public static class Cell {
		/**
		 * Cell.of returns these cached instances. Because Cell does not override equals, contains
		 * and List.equals compare cells by identity, which works because equal positions are
		 * always the same object.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			// A row or column outside 0–2 throws ArrayIndexOutOfBoundsException.
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final List<Cell> pattern = new ArrayList<Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		displayMode = DisplayMode.Correct;
		invalidate();
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	/**
	 * 点的顺序转为字符串，每个点一个数字 0-8
	 */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			// Row 1, column 2 gives 5. Top-left, centre, bottom-right gives "048".
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}

	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		for (char c : string.toCharArray()) {
			// Each character must be a digit from 0 to 8. '5' gives row 5/3 = 1 and column 5%3 =
			// 2. Any other character indexes outside the cache and throws.
			int i = c - '0';
			result.add(Cell.of(i / 3, i % 3));
		}
		return result;
	}

	private float cellWidth() {
		return getWidth() / 3f;
	}

	private float cellHeight() {
		return getHeight() / 3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Cancel and any action not listed falls through to the superclass, leaving the pattern as
		// it was and reporting no detection.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pattern.clear();
				displayMode = DisplayMode.Correct;
				if (listener != null) {
					listener.onPatternStart();
				}
				addCell(event.getX(), event.getY());
				return true;
			case MotionEvent.ACTION_MOVE:
				addCell(event.getX(), event.getY());
				return true;
			case MotionEvent.ACTION_UP:
				addCell(event.getX(), event.getY());
				if (!pattern.isEmpty() && listener != null) {
					// The listener gets a copy, so it can keep the list (LockSetupActivity stores
					// it) while the view clears and reuses its own.
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 手指落在某点的圆内时连接该点
	 */
	private void addCell(float x, float y) {
		// With a width of 300, cellWidth is 100, so x = 250 gives column 2 with its centre at 250.
		// A slightly negative x truncates to column 0 but then fails the circle test below.
		int column = (int) (x / cellWidth());
		int row = (int) (y / cellHeight());
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return;
		}
		float dx = x - (column + 0.5f) * cellWidth();
		float dy = y - (row + 0.5f) * cellHeight();
		// The hit radius is one third of the smaller cell side. For 100×100 cells the touch must
		// be within about 33.3 px of the centre.
		float radius = Math.min(cellWidth(), cellHeight()) / 3;
		Cell cell = Cell.of(row, column);
		// Each cell can join the pattern once. Cells the finger passes beside without entering
		// their circle are not added.
		if (dx * dx + dy * dy <= radius * radius && !pattern.contains(cell)) {
			pattern.add(cell);
			invalidate();
			if (listener != null) {
				listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is the same radius as the hit test, so the drawn circle matches the touch area.
		float radius = Math.min(cellWidth(), cellHeight()) / 3;
		int lineColor = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x4C, 0xAF, 0x50);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean selected = pattern.contains(Cell.of(i, j));
				paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setColor(selected ? lineColor : Color.GRAY);
				canvas.drawCircle((j + 0.5f) * cellWidth(), (i + 0.5f) * cellHeight(), radius, paint);
			}
		}
		paint.setColor(lineColor);
		// Lines start at k = 1, so a single cell draws no line.
		for (int k = 1; k < pattern.size(); k++) {
			Cell a = pattern.get(k - 1);
			Cell b = pattern.get(k);
			canvas.drawLine((a.column + 0.5f) * cellWidth(), (a.row + 0.5f) * cellHeight(),
					(b.column + 0.5f) * cellWidth(), (b.row + 0.5f) * cellHeight(), paint);
		}
	}
}
