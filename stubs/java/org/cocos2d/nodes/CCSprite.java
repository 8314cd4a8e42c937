// Stand-in for the cocos2d-android engine's CCSprite: a node sized like its PNG in the app's
// assets. Nothing is drawn.
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
    private static final HashMap<String, CGSize> sizes = new HashMap<String, CGSize>();
    private String path;

    protected CCSprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    public static CCSprite sprite(String path) {
        CCSprite sprite = new CCSprite();
        sprite.path = path;
        return sprite;
    }

    /** The size is read from the PNG header when first needed, since sprites may be made before the director has its activity. */
    @Override
    public CGSize getContentSizeRef() {
        if (path != null) {
            setContentSize(imageSize(path));
            path = null;
        }
        return contentSize;
    }

    private static synchronized CGSize imageSize(String path) {
        CGSize size = sizes.get(path);
        if (size == null) {
            try (DataInputStream in = new DataInputStream(
                    CCDirector.sharedDirector().getActivity().getAssets().open(path))) {
                in.skipBytes(16); // PNG signature, IHDR length and type
                size = CGSize.make(in.readInt(), in.readInt());
            } catch (IOException e) {
                throw new IllegalArgumentException("No image " + path, e);
            }
            sizes.put(path, size);
        }
        return size;
    }
}
