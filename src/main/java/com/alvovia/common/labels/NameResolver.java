/*
 * Declares a single lookup that turns a key into a name.
 */
package com.alvovia.common.labels;

public interface NameResolver {
	String resolveName(String key);
}
