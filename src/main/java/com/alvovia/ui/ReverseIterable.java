/*
 * Iterates a list from last element to first by wrapping a ListIterator that starts past the end.
 */
package com.alvovia.ui;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReverseIterable<T> implements Iterable<T> {

    /**
     * One cursor is created in the constructor and shared by every iterator() call, so the
     * elements are visited once in total; a second for-each finds nothing left.
     */
    private ListIterator<T> reverseIter;

    public ReverseIterable(List<T> list) {
        reverseIter = list.listIterator(list.size());
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {

            @Override
            public boolean hasNext() {
                return reverseIter.hasPrevious();
            }

            @Override
            public T next() {
                return reverseIter.previous();
            }

            @Override
            public void remove() {
                // Removes the element last returned by next from the backing list.
                reverseIter.remove();
            }
        };
    }

}
