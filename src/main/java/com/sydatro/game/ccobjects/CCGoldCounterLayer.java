/*
 * Shows a non-negative whole number as a row of CCCounter columns, 14 px apart, each built from
 * ten 14×25 atlas labels. updateNumbers clamps the value, rebuilds the columns when the digit
 * count changes, and then setNumber gives each column its own digit. The columns are found again
 * by their tags, 0 from the left.
 */
package com.sydatro.game.ccobjects;

import com.badlogic.gdx.utils.Array;

import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/**
 * 用于可变数字显示的，比如金币，100和10的位数不一样，按位数重建计数器
 * 第一位显示10的l-1次方位 倒数第一位显示个位
 */

public class CCGoldCounterLayer extends CCNode {
	/**
	 * Last clamped value shown; it is written here but never read in this class.
	 */
	private int _number;

	private CCGoldCounterLayer() {
	}

	/**
	 * 创建
	 */
	public static CCGoldCounterLayer create() {
		return new CCGoldCounterLayer();
	}

	/**
	 * 更新数字
	 * 
	 * @param number
	 */
	public void updateNumbers(int number, boolean isAnim) {
		// The default ceiling of 999999 limits the display to six columns.
		updateNumbers(number, 999999, isAnim);
	}

	/**
	 * 更新数字
	 * 
	 * @param number
	 */
	public void updateNumbers(int number, int ceiling, boolean isAnim) {
		number = Math.max(Math.min(number, ceiling), 0);
		int strLen = numberWithStrLen(number);

		// Rebuilding when the length changes means the new columns start at 0, so with animation
		// on their digits roll up from 0 rather than from the old value.
		if (children_ == null || children_.size() != strLen) {
			removeAllChildren(true);
			addColNumbers(strLen);
		}
		setNumber(number, ceiling, isAnim);
	}

	/**
	 * 添加计数器，每列一个
	 * 
	 * @param col
	 *            列数
	 */
	private void addColNumbers(int col) {
		int row = 10;
		for (int i = 0; i < col; ++i) {
			Array<CCNode> presenters = new Array<CCNode>(row);
			for (int j = 0; j < row; ++j) {
				//加金币小图
				String charmapfile = "UI/New_Num_x_14x25.png";
				CCLabelAtlas stAtlas = CCLabelAtlas.label("", charmapfile,14,25,'0');
				String strNumber = String.valueOf(j);
				stAtlas.setString(strNumber);
				presenters.add(stAtlas);
			}
			CCCounter counter = CCCounter.create(presenters);
			counter.setPosition(i * 14, 0);
			// The tag is the column index, which is how setNumber looks the column up.
			this.addChild(counter, 0, i);
		}
		this.setContentSize(CGSize.make(col*14,25));
	}

	private void setNumber(int number, int ceiling, boolean isAnim) {
		int col = numberWithStrLen(number);
		// updateNumbers has already clamped the number, so 1234567 with a ceiling of 999999 gives
		// six columns showing 999999, and -5 gives one column showing 0.
		_number = Math.max(Math.min(number, ceiling), 0);

		for (int i = 0; i < col; ++i) {
			CCCounter counter = (CCCounter) getChildByTag(i);
			// Takes the digit for place 10^(col−i−1). For 4072 with col 4: at i = 0, 4072/1000 %
			// 10 = 4; at i = 2, 4072/10 % 10 = 7.
			int digit = (_number / (int) Math.pow(10, col - i - 1)) % 10;
			counter.setDigit(digit, isAnim);
		}
	}

	/**
	 * 求值的位数
	 */
	private int numberWithStrLen(int number) {
		// Counts the characters of the decimal form. This gives the right column count because the
		// value is already clamped to zero or above, so there is no minus sign.
		return String.valueOf(number).length();
	}
}
