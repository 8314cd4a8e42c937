// Stand-in for the cocos2d-android engine's CGPointUtil: in-place point helpers.
package org.cocos2d.types.util;

import org.cocos2d.types.CGPoint;

public class CGPointUtil {
    public static void zero(CGPoint p) {
        p.x = 0;
        p.y = 0;
    }
}
