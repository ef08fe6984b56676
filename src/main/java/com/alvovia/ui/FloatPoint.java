/*
 * Mutable float point starting at (0, 0), animated through FloatPointAccessor.
 */
package com.alvovia.ui;

public class FloatPoint {
    private float x;
    private float y;
    
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
    
    public void setX(float arg){
        x = arg;
    }
    
    public void setY(float arg){
        y = arg;
    }
}
