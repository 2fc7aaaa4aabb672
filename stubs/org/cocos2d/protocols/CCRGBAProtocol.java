// Stand-in for the cocos2d-android engine's CCRGBAProtocol: nodes with opacity and colour.
package org.cocos2d.protocols;

import org.cocos2d.types.ccColor3B;

public interface CCRGBAProtocol {
	int getOpacity();

	void setOpacity(int opacity);

	ccColor3B getColor();

	void setColor(ccColor3B color);
}
