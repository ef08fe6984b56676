/*
 * Holds a day of play, its result and three long counts, less, eq and more; with no setters, a new
 * instance reads all zeros.
 */
package com.obvilor.truefalse.persistence;

import com.alvovia.IMarkerGsonSerializable;

public class TopData implements IMarkerGsonSerializable {
	private int dayOfPlay;
	private int result;
	private long less;
	private long eq;
	private long more;

	public TopData() {
	}

	public int getDayOfPlay() {
		return dayOfPlay;
	}

	public int getResult() {
		return result;
	}

	public long getLess() {
		return less;
	}

	public long getEq() {
		return eq;
	}

	public long getMore() {
		return more;
	}
}
