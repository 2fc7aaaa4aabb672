// Stand-in for the cocos2d-android engine extension's CCTableViewDataSource.
package org.cocos2d.extensions.scroll;

import org.cocos2d.types.CGSize;

public interface CCTableViewDataSource {
	CCTableViewCell tableCellAtIndex(CCTableView table, int idx);

	int numberOfCellsInTableView(CCTableView table);

	CGSize cellSizeForTable(CCTableView table);
}
