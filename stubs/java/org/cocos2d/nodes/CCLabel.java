// Stand-in for the cocos2d-android engine's CCLabel: keeps its text, font and colour; needs no
// font file and draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCNode {
    private String text;
    private ccColor3B color;

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        CCLabel label = new CCLabel();
        label.text = text;
        label.setAnchorPoint(0.5f, 0.5f);
        return label;
    }

    public void setColor(ccColor3B color) {
        this.color = color;
    }
}
