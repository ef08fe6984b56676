/*
 * Lets the Universal Tween Engine animate a FloatPoint: tween type 1 drives x, 2 drives y, and 3
 * drives both, with values in the arrays in x-then-y order. getValues reports how many slots it
 * filled so the engine knows how many values to interpolate.
 */
package com.alvovia.ui;

import aurelienribon.tweenengine.TweenAccessor;

public class FloatPointAccessor implements TweenAccessor<FloatPoint> {

    @Override
    public int getValues(FloatPoint target, int tweenType, float[] returnValues) {
        int numValues;
        switch (tweenType) {
        case 1:
            returnValues[0] = target.getX();
            numValues = 1;
            break;
        case 2:
            returnValues[0] = target.getY();
            numValues = 1;
            break;
        case 3:
            returnValues[0] = target.getX();
            returnValues[1] = target.getY();
            numValues = 2;
            break;
        default:
            // An unknown type fails the assertion when assertions are enabled, otherwise it
            // reports -1 values.
            assert false;
            numValues = -1;
            break;
        }
        return numValues;
    }

    @Override
    public void setValues(FloatPoint target, int tweenType, float[] newValues) {
        switch (tweenType) {
        case 1:
            target.setX(newValues[0]);
            break;
        case 2:
            target.setY(newValues[0]);
            break;
        case 3:
            target.setX(newValues[0]);
            target.setY(newValues[1]);
            break;
        default:
            // An unknown type leaves the point unchanged when assertions are off.
            assert false;
            break;
        }
    }
}
