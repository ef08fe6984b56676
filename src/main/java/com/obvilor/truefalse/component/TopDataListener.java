package com.obvilor.truefalse.component;

import com.obvilor.truefalse.persistence.TopData;

/**
 * Интерфейс для обработчика Топа пользователя
 */
public interface TopDataListener {
	/**
	 * One call delivers one TopData, with no success or failure flag.
	 */
	void accept(TopData topData);
}
