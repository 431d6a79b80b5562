/*
 * Contract for a parser that returns a list of Message objects.
 */
package com.quarirex.jobboard.rss;

import java.util.List;

public interface FeedParser {
	public List<Message> parse();
}
