/*
 * A mutable integer coordinate that records whether it was shifted; offset adds to both axes and
 * sets the flag that LayoutLoader uses to shift each entry at most once.
 */
package com.alvovia.layout;

public class UiCoordEntry {
    private int x;
    private int y;
    private boolean moved;

    public UiCoordEntry(int x, int y) {
        this.x = x;
        this.y = y;
        this.moved = false;
    }

    public void offset(int dx, int dy) {
        this.x += dx;
        this.y += dy;
        this.moved = true;
    }

    public boolean isMoved() {
        return moved;
    }

    @Override
    public String toString() {
        return "UICoordEntry [x=" + x + ", y=" + y + "]";
    }

}
