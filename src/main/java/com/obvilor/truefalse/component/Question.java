/*
 * Holds one true-or-false question: its text in data and the boolean answer; only data can be
 * changed through a setter.
 */
package com.obvilor.truefalse.component;

import com.alvovia.IMarkerGsonSerializable;

public class Question implements IMarkerGsonSerializable {
    boolean answer;
    String data;

    public Question() {
    }

    public boolean isAnswer() {
        return answer;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
