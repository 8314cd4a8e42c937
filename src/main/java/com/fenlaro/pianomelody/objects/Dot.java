package com.fenlaro.pianomelody.objects;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/**
 * A scene node holding header, body and footer sprites, an int type and separate X/Y scale fields.
 */
public class Dot extends CCNode{
	protected CCSprite body;
	protected int type;
	protected CCSprite header;
	protected CCSprite footer;
	protected float scaleX;
	protected float scaleY;
}
