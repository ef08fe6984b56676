/*
 * Adds nothing to ConnectionInfo; it only gives that empty type another name.
 */
package com.alvovia.common;

public interface Settings extends ConnectionInfo {
}
