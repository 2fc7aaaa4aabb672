// Stand-in for the cocos2d-android engine extension's CCTableViewDelegate.
package org.cocos2d.extensions.scroll;

public interface CCTableViewDelegate {
	void tableCellTouched(CCTableView table, CCTableViewCell cell);
}
