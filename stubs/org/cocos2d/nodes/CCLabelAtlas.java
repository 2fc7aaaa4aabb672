// Stand-in for the cocos2d-android engine's CCLabelAtlas: a line of glyphs from a char map image
// (itemWidth x itemHeight each, from startChar on); keeps its string exactly (nothing rendered).
package org.cocos2d.nodes;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;

public class CCLabelAtlas extends CCNode implements CCRGBAProtocol {
	private final String charMapFile_;
	private final int itemWidth_, itemHeight_;
	private String string_ = "";

	protected CCLabelAtlas(String text, String charMapFile, int itemWidth, int itemHeight) {
		charMapFile_ = charMapFile;
		itemWidth_ = itemWidth;
		itemHeight_ = itemHeight;
		setString(text);
	}

	public static CCLabelAtlas label(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
		return new CCLabelAtlas(text, charMapFile, itemWidth, itemHeight);
	}

	public void setString(String s) {
		string_ = s == null ? "" : s;
		setContentSize(CGSize.make(string_.length() * itemWidth_, itemHeight_));
	}

	public String getString() { return string_; }

	@Override
	protected String describe() { return "file=" + charMapFile_ + " text=\"" + string_ + "\""; }
}
