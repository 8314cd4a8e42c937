// Stand-in for the cocos2d-android engine's CCCallFuncN: calls the named public method of a target
// with the node, by reflection.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCCallFuncN extends CCFiniteTimeAction {
    protected final Object callbackTarget;
    protected final String selector;

    protected CCCallFuncN(Object target, String selector) {
        super(0);
        this.callbackTarget = target;
        this.selector = selector;
    }

    public static CCCallFuncN action_2(Object target, String selector) {
        return new CCCallFuncN(target, selector);
    }

    @Override
    protected void update(float t) {
        try {
            callbackTarget.getClass().getMethod(selector, Object.class).invoke(callbackTarget, target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(selector, e);
        }
    }
}
