// Stand-in for the cocos2d-android engine's CCCallFuncND: calls the named public method of a target
// with the node and a datum, by reflection.
package org.cocos2d.actions.instant;

public class CCCallFuncND extends CCCallFuncN {
    private final Object data;

    private CCCallFuncND(Object target, String selector, Object data) {
        super(target, selector);
        this.data = data;
    }

    public static CCCallFuncND action(Object target, String selector, Object data) {
        return new CCCallFuncND(target, selector, data);
    }

    @Override
    protected void update(float t) {
        try {
            callbackTarget.getClass().getMethod(selector, Object.class, Object.class)
                    .invoke(callbackTarget, target, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(selector, e);
        }
    }
}
