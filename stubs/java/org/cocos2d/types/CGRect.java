// Stand-in for the cocos2d-android engine's CGRect: an origin and a size.
package org.cocos2d.types;

public class CGRect {
    public final CGPoint origin = new CGPoint();
    public final CGSize size = new CGSize();

    public static CGRect make(float x, float y, float width, float height) {
        CGRect r = new CGRect();
        r.origin.x = x;
        r.origin.y = y;
        r.size.width = width;
        r.size.height = height;
        return r;
    }

    public static boolean containsPoint(CGRect r, CGPoint p) {
        return p.x >= r.origin.x && p.y >= r.origin.y
                && p.x <= r.origin.x + r.size.width && p.y <= r.origin.y + r.size.height;
    }
}
