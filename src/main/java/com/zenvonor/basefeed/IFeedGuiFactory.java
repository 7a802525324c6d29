package com.zenvonor.basefeed;

import java.awt.Font;

/**
 * Makes the controls that show news feeds (a multi-line control whose null value starts with
 * "~~feed://").
 */
public interface IFeedGuiFactory {
	/**
	 * @param feeds the feed addresses, the null value after "~~feed://"
	 * @param ctlValue the control number
	 * @param font the control's font
	 */
	IFeedComponent makeFeedBoundMultiLine(String feeds, int ctlValue, Font font);
}
