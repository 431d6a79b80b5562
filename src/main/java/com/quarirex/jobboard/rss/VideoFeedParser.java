/*
 * Contract for a parser that returns a list of VideoMessage objects.
 */
package com.quarirex.jobboard.rss;

import java.util.List;

public interface VideoFeedParser {
	public List<VideoMessage> parse();
}
