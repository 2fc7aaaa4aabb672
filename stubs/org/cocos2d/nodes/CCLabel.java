// Stand-in for the cocos2d-android engine's CCLabel: keeps its text (nothing rendered); its content
// size is estimated from the font size.
package org.cocos2d.nodes;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;

public class CCLabel extends CCNode implements CCRGBAProtocol {
	private final float fontSize_;
	private String string_ = "";

	protected CCLabel(String text, float fontSize) {
		fontSize_ = fontSize;
		setAnchorPoint(0.5f, 0.5f);
		setString(text);
	}

	public static CCLabel makeLabel(String text, String fontName, float fontSize, int alignment) { return new CCLabel(text, fontSize); }

	public void setString(String s) {
		string_ = s == null ? "" : s;
		setContentSize(CGSize.make(string_.length() * fontSize_ * 0.6f, fontSize_));
	}

	public String getString() { return string_; }

	@Override
	protected String describe() { return "text=\"" + string_ + "\""; }
}
