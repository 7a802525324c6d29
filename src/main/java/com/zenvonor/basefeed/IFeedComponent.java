package com.zenvonor.basefeed;

import java.awt.Component;

/**
 * A control bound to news feeds, filled by a reader thread of its own.
 */
public interface IFeedComponent {
	/** The Swing component that shows the feeds. */
	Component getImplComponent();

	/** Starts the thread that reads the feeds into the component. */
	void launchFeedReaderThread();
}
