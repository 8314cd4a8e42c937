// Stand-in for the cocos2d-android engine's timed action: the director steps it with the time
// that has passed until it is done.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction {
    protected final float duration;
    protected CCNode target;
    private float elapsed;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public void start(CCNode target) {
        this.target = target;
        elapsed = 0;
    }

    public CCNode getTarget() {
        return target;
    }

    public void step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    public boolean isDone() {
        return elapsed >= duration;
    }

    /** t runs from 0 to 1 over the duration. */
    protected abstract void update(float t);
}
