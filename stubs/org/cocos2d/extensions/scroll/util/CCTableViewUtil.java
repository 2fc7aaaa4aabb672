// Stand-in for the cocos2d-android engine extension's CCTableViewUtil: rows of colCount data items.
package org.cocos2d.extensions.scroll.util;

public class CCTableViewUtil {
	/** Rows needed for dataCount items. */
	public static int getTableRowCount(int dataCount, int colCount) { return (dataCount + colCount - 1) / colCount; }

	/** dataCount rounded up to whole rows. */
	public static int converToCellFullCount(int dataCount, int colCount) { return getTableRowCount(dataCount, colCount) * colCount; }

	/** Index of the first data item of row rowIdx. */
	public static int asDataSourceStartIndexByCell(int dataCount, int rowIdx, int colCount) { return rowIdx * colCount; }

	/** Number of data items in row rowIdx (colCount, less in a last, partial row). */
	public static int asDataSourceCountByCell(int dataCount, int rowIdx, int colCount) {
		return Math.max(0, Math.min(colCount, dataCount - rowIdx * colCount));
	}
}
