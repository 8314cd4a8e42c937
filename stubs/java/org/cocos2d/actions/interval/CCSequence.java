// Stand-in for the cocos2d-android engine's CCSequence: runs its actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCFiniteTimeAction {
    private final CCFiniteTimeAction[] actions;
    private int current;

    private CCSequence(CCFiniteTimeAction[] actions) {
        super(0);
        this.actions = actions;
    }

    public static CCSequence actions(CCFiniteTimeAction... actions) {
        return new CCSequence(actions);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        current = 0;
        actions[0].start(target);
    }

    @Override
    public void step(float dt) {
        while (current < actions.length) {
            actions[current].step(dt);
            // Only the current action gets the tick's time. Later ones step with zero, so leftover
            // time is not carried on.
            dt = 0;
            if (!actions[current].isDone())
                return;
            if (++current < actions.length)
                actions[current].start(target);
        }
    }

    @Override
    public boolean isDone() {
        return current >= actions.length;
    }

    @Override
    protected void update(float t) {
    }
}
