package com.obvilor.truefalse.component;

/** Callback окончания процедуры */
public interface CompletionCallback {
	/**
	 * Signals only that the procedure has ended; no result or error is passed.
	 */
	void call();
}
