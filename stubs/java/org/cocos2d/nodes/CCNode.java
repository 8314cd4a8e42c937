// Stand-in for the cocos2d-android engine's CCNode: keeps the node tree, the node's geometry as
// cocos2d defines it (rotation aside) and its actions. It draws nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    final ArrayList<CCNode> children = new ArrayList<CCNode>();
    private CCNode parent;
    private int tag = -1;
    private int zOrder;
    private final CGPoint position = new CGPoint();
    private final CGPoint anchorPoint = new CGPoint();
    protected final CGSize contentSize = new CGSize();
    private boolean relativeAnchorPoint = true;
    private float scaleX = 1;
    private float scaleY = 1;

    public void addChild(CCNode child) {
        addChild(child, child.zOrder);
    }

    /** A child that still has a parent is taken over as it is, as the engine does. */
    public void addChild(CCNode child, int z) {
        child.zOrder = z;
        child.parent = this;
        int i = 0;
        while (i < children.size() && children.get(i).zOrder <= z)
            i++;
        children.add(i, child);
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (children.remove(child))
            detach(child, cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : children)
            detach(child, cleanup);
        children.clear();
    }

    private void detach(CCNode child, boolean cleanup) {
        if (cleanup)
            child.cleanup();
        if (child.parent == this)
            child.parent = null;
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode child : children)
            if (child.tag == tag)
                return child;
        return null;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /** Stops this node's actions and its children's. */
    public void cleanup() {
        stopAllActions();
        for (CCNode child : children)
            child.cleanup();
    }

    /**
     * Actions start at once whether or not the node is in the running scene, while the engine
     * keeps a node's actions paused until the node enters a running scene.
     */
    public CCFiniteTimeAction runAction(CCFiniteTimeAction action) {
        CCDirector.sharedDirector().runAction(action, this);
        return action;
    }

    public void stopAllActions() {
        CCDirector.sharedDirector().stopActions(this);
    }

    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public void setPosition(CGPoint p) {
        setPosition(p.x, p.y);
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public CGPoint getPositionRef() {
        return position;
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint.x = x;
        anchorPoint.y = y;
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.ccp(anchorPoint.x, anchorPoint.y);
    }

    public void setRelativeAnchorPoint(boolean relative) {
        relativeAnchorPoint = relative;
    }

    public void setContentSize(CGSize size) {
        contentSize.width = size.width;
        contentSize.height = size.height;
    }

    public CGSize getContentSize() {
        CGSize size = getContentSizeRef();
        return CGSize.make(size.width, size.height);
    }

    public CGSize getContentSizeRef() {
        return contentSize;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** Inverts the node-to-world transform: through the parents first, then this node's own. */
    public CGPoint convertToNodeSpace(CGPoint world) {
        CGPoint p = parent == null ? world : parent.convertToNodeSpace(world);
        CGSize size = getContentSizeRef();
        return CGPoint.ccp(fromParent(p.x, position.x, anchorPoint.x * size.width, scaleX),
                fromParent(p.y, position.y, anchorPoint.y * size.height, scaleY));
    }

    private float fromParent(float value, float pos, float anchor, float scale) {
        return (value - pos - (relativeAnchorPoint ? 0 : anchor)) / scale + anchor;
    }

    private float toParent(float value, float pos, float anchor, float scale) {
        return pos + (relativeAnchorPoint ? 0 : anchor) + scale * (value - anchor);
    }

    /** The node's rectangle in its parent's space. */
    public CGRect getBoundingBox() {
        CGSize size = getContentSizeRef();
        return getBoundingBox(size.width, size.height);
    }

    /** The rectangle in the parent's space that the node would have with the given size. */
    public CGRect getBoundingBox(float width, float height) {
        float ax = anchorPoint.x * width;
        float ay = anchorPoint.y * height;
        float x0 = toParent(0, position.x, ax, scaleX);
        float x1 = toParent(width, position.x, ax, scaleX);
        float y0 = toParent(0, position.y, ay, scaleY);
        float y1 = toParent(height, position.y, ay, scaleY);
        return CGRect.make(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }
}
