/*
 * A piano key node that shows one of three images: normal, clicked or hint. setDisplayState swaps
 * the single child image and records the state. getDisplay and getCurrentImageButton map that
 * state back to an image. The class has no touch handlers of its own, so callers use the static
 * isTouchInWhite and isTouchInBlack tests. Callers set the key's note, position and size through
 * accessors.
 */
package com.fenlaro.pianomelody.objects;

import com.fenlaro.pianomelody.util.Config;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.CGPointUtil;

public class Keyboard extends CCNode {

	protected CCNode clickedImage;

	protected CCNode normalImage;

	protected CCNode hintImage;

	protected buttonState curState;

	protected boolean isClickEnable;

	protected CGPoint pos;

	protected CGSize size;

	protected String note;

	public void setClickEnable(boolean bool) {
		this.isClickEnable = bool;
	}

	/**
	 * The images are centred on their positions, while this node's own anchor is its bottom-left
	 * corner.
	 */
	public Keyboard(CCNode clickedImg, CCNode normalImg, CCNode hinImg) {
		this.setClickEnable(true);
		this.setRelativeAnchorPoint(true);
		this.setAnchorPoint(0, 0);
		this.clickedImage = clickedImg;
		this.normalImage = normalImg;
		this.hintImage = hinImg;

		this.clickedImage.setRelativeAnchorPoint(true);
		this.clickedImage.setAnchorPoint(0.5f, 0.5f);
		this.normalImage.setRelativeAnchorPoint(true);
		this.normalImage.setAnchorPoint(0.5f, 0.5f);
		this.hintImage.setRelativeAnchorPoint(true);
		this.hintImage.setAnchorPoint(0.5f, 0.5f);
		this.curState = buttonState.NORMAL_STATE;
		this.setDisplayState(curState);

		// pos and size are read once from the clicked image here and are not updated later by this
		// class.
		this.setPos(clickedImg.getPosition());
		this.setSize(clickedImg.getContentSize());
	}

	/**
	 * Leaves hintImage unset, so keys built this way have only the normal and clicked images.
	 */
	public Keyboard(CCNode clickedImg, CCNode normalImg) {
		this.setClickEnable(true);
		this.setRelativeAnchorPoint(true);

		this.setAnchorPoint(0, 0);

		this.clickedImage = clickedImg;
		this.normalImage = normalImg;

		this.clickedImage.setRelativeAnchorPoint(true);
		this.clickedImage.setAnchorPoint(0.5f, 0.5f);
		this.normalImage.setRelativeAnchorPoint(true);
		this.normalImage.setAnchorPoint(0.5f, 0.5f);
		this.curState = buttonState.NORMAL_STATE;

		this.setDisplayState(curState);

		this.setPos(clickedImg.getPosition());
		this.setSize(clickedImg.getContentSize());
	}

	public buttonState getCurState() {
		return curState;
	}

	/**
	 * Changes only the recorded state; the attached image changes only through setDisplayState.
	 */
	public void setCurState(buttonState curState) {
		this.curState = curState;
	}

	public CGPoint getPos() {
		return pos;
	}

	public void setPos(CGPoint pos) {
		this.pos = pos;
	}

	public CGSize getSize() {
		return size;
	}

	public void setSize(CGSize size) {
		this.size = size;
	}

	/**
	 * Removes all children first so exactly one of the three images is attached; any state other
	 * than CLICKED or HINT shows the normal image.
	 */
	public void setDisplayState(buttonState buttonState) {
		this.curState = buttonState;
		this.removeAllChildren(true);
		if (buttonState == buttonState.CLICKED_STATE) {
			this.addChild(this.clickedImage);
		} else if (buttonState == buttonState.HINT_STATE) {
			this.addChild(hintImage);
		} else {
			this.addChild(this.normalImage);
		}
	}

	public CCNode getCurrentImageButton() {

		return curState == buttonState.CLICKED_STATE ? clickedImage : curState == buttonState.HINT_STATE ? hintImage
				: normalImage;
	}

	public CCNode getDisplay() {
		return buttonState.CLICKED_STATE == curState ? clickedImage : buttonState.HINT_STATE == curState ? hintImage
				: normalImage;
	}

	/**
	 * Same test as Button.isTouchInLocaltion: the touch is moved into node space, scaled, and
	 * checked against the bounding box moved to (0,0).
	 */
	public static boolean isTouchInWhite(CCNode node, CGPoint touch) {

		// convert the touch to node space
		CGPoint local = node.convertToNodeSpace(touch);
		local.x *= node.getScaleX();
		local.y *= node.getScaleY();
		CGRect r = node.getBoundingBox();
		CGPointUtil.zero(r.origin);
		return CGRect.containsPoint(r, local);
	}

	public static boolean isTouchInBlack(CCNode node, CGPoint touch) {

		// convert the touch to node space
		CGPoint local = node.convertToNodeSpace(touch);
		local.x *= node.getScaleX();
		local.y *= node.getScaleY();
		// Unlike isTouchInWhite, the box comes from getBoundingBox called with
		// Config.keyWidthWhite and Config.keyHeightBlack.
		CGRect r = node.getBoundingBox(Config.keyWidthWhite, Config.keyHeightBlack);
		CGPointUtil.zero(r.origin);
		return CGRect.containsPoint(r, local);
	}

	/**
	 * HINT_STATE adds a third look that Button lacks; it is public so callers can pass it to
	 * setDisplayState.
	 */
	public enum buttonState {
		NORMAL_STATE,
		CLICKED_STATE,
		HINT_STATE;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
