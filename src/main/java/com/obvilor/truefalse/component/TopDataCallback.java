/*
 * Single-method interface that hands one TopData value to accept.
 */
package com.obvilor.truefalse.component;

import com.obvilor.truefalse.persistence.TopData;

public interface TopDataCallback {
	void accept(TopData topData);
}
