package com.obvilor.truefalse.screens;

/**
 * Where the question files are, as an internal (assets) path.
 */
public class StoragePaths {

    public static String getBaseDir() {
        return "data/questions/";
    }
}
