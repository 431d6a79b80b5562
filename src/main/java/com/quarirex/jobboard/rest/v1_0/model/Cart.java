package com.quarirex.jobboard.rest.v1_0.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved offers, split into those still open and those closed since. Callers cast the lists to
 * ArrayList, which is what both the initial values and Jackson give.
 */
public class Cart {

	private List<PositionItem> open = new ArrayList<PositionItem>();

	private List<PositionItem> closed = new ArrayList<PositionItem>();

	public List<PositionItem> getOpen() {
		return open;
	}

	public List<PositionItem> getClosed() {
		return closed;
	}
}
