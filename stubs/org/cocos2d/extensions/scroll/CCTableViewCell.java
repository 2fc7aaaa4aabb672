// Stand-in for the cocos2d-android engine extension's CCTableViewCell: a node holding one row.
package org.cocos2d.extensions.scroll;

import org.cocos2d.nodes.CCNode;

public class CCTableViewCell extends CCNode {
	public CCTableViewCell() { }
}
