package com.obvilor.truefalse.component;

import com.obvilor.truefalse.persistence.TopData;

/**
 * Интерфейс для обработчика Результата в топе
 */
public interface TopDataResultListener {
	/**
	 * The result arrives as a single TopData, with no status or error argument.
	 */
	void onResult(TopData topData);
}
