package com.alvovia;

/**
 * Marks a class whose instances are written and read with Gson.
 */
public interface IMarkerGsonSerializable {
}
