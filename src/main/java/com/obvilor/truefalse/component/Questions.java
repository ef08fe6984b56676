/*
 * Wraps a list of Question objects; the constructor leaves the list null and no setter is present.
 */
package com.obvilor.truefalse.component;

import com.alvovia.IMarkerGsonSerializable;

import java.util.List;

public class Questions implements IMarkerGsonSerializable {
    private List<Question> questions;

    public Questions() {
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
