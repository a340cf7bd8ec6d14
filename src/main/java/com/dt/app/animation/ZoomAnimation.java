package com.dt.app.animation;

import android.view.View;
import android.view.animation.AnimationSet;

/**
 * Animation set that shows or hides a view; subclasses add the animations for each direction.
 */
public abstract class ZoomAnimation extends AnimationSet {

    public enum Direction {
        SHOW, HIDE
    }

    public ZoomAnimation(Direction direction, int durationMillis, View view) {
        // Passing true makes every added animation share this set's interpolator.
        super(true);
        // Any direction other than SHOW, null included, gets the shrink animation.
        if (direction == Direction.SHOW) {
            addEnlargeAnimation(view);
        } else {
            addShrinkAnimation(view);
        }
        // set after the subclass has added its animations: subclass fields are not assigned
        // yet while this constructor runs, so a duration they set here would be 0
        setDuration(durationMillis);
    }

    protected abstract void addShrinkAnimation(View view);

    protected abstract void addEnlargeAnimation(View view);
}
