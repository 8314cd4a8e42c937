/*
 * A touchable cocos2d layer that shows one of two images and can call a method back by reflection.
 * setDisplayState swaps the single child image. ccTouchesBegan and ccTouchesMoved show the clicked
 * image while the touch is over the displayed image. ccTouchesEnded restores the normal image and
 * invokes the stored method with the button as its argument. Every hit test goes through OnTouch,
 * which converts the touch to GL coordinates and calls isTouchInLocaltion.
 */
package com.fenlaro.pianomelody.objects;

import android.view.MotionEvent;

import java.lang.reflect.Method;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.CGPointUtil;

public class Button extends CCLayer implements CCTouchDelegateProtocol{
	
	protected CCNode normalImage;
	
	protected CCNode clickedImage;
	
	/**
	 * The state whose image is currently the only child; it is changed through setDisplayState so
	 * the field and the attached image stay in step.
	 */
	protected buttonState curState;
	
	/**
	 * Found by getMethod(methodName, Object.class); it stays null when the lookup fails, and
	 * ccTouchesEnded then skips the call.
	 */
	protected Method invocation; 
	
	/**
	 * Receiver passed to invocation.invoke on a completed tap.
	 */
	protected Object targetCallback; 

	protected String methodName;
	
	protected boolean isClickEnable;
	

    public void setClickEnable(boolean bool){
    	this.isClickEnable = bool;
    }
    public Button(CCNode img) {
		
		// With a relative anchor at (0,0), the position given to this layer is its bottom-left
		// corner, while each image is centred on its own position.
		this.setRelativeAnchorPoint(true);
		
		this.setAnchorPoint(0, 0);
		
		this.normalImage = img;
		// Both fields point at the same node, so pressing a button built this way shows no visual
		// change.
		this.clickedImage = img;
		
		this.clickedImage.setRelativeAnchorPoint(true);
		this.clickedImage.setAnchorPoint(0.5f, 0.5f);
		this.normalImage.setRelativeAnchorPoint(true);
		this.normalImage.setAnchorPoint(0.5f,0.5f);
		
		this.curState = buttonState.NORMAL_STATE;
		
		this.setDisplayState(curState);
		
		// The layer's size follows the normal image, not the clicked one.
		this.setContentSize(this.normalImage.getContentSize());
		
		System.out.println("Content Size " + getContentSizeRef().width + " - " + getContentSizeRef().height);
		
		// Turns on touch delivery so the ccTouches callbacks below are called.
		this.setIsTouchEnabled(true);
		

	}
    public Button(CCNode clickedImg, CCNode normalImg) {
    	this.setClickEnable(true);
		this.setRelativeAnchorPoint(true);
		
		this.setAnchorPoint(0, 0);
		
		this.clickedImage = clickedImg;
		this.normalImage = normalImg;
		
		this.clickedImage.setRelativeAnchorPoint(true);
		this.clickedImage.setAnchorPoint(0.5f, 0.5f);
		this.normalImage.setRelativeAnchorPoint(true);
		this.normalImage.setAnchorPoint(0.5f,0.5f);
		
		this.curState = buttonState.NORMAL_STATE;
		
		this.setDisplayState(curState);
		
		this.setContentSize(this.normalImage.getContentSize());
		
		System.out.println("Content Size " + getContentSizeRef().width + " - " + getContentSizeRef().height);
		
		this.setIsTouchEnabled(true);


    }
    public Button(CCNode clickedImg, CCNode normalImg, float x, float y ) {

		this.setClickEnable(true);
		this.setIsTouchEnabled(true);
		this.setRelativeAnchorPoint(true);
		this.setAnchorPoint(0, 0);
		this.setPosition(x, y);
		
		this.clickedImage = clickedImg;
		this.normalImage = normalImg;
		
		this.clickedImage.setRelativeAnchorPoint(true);
		this.clickedImage.setAnchorPoint(0.5f, 0.5f);
		this.normalImage.setRelativeAnchorPoint(true);
		this.normalImage.setAnchorPoint(0.5f,0.5f);
		
		this.curState = buttonState.NORMAL_STATE;
		this.setDisplayState(curState);
		
		this.setContentSize(this.normalImage.getContentSize());
		
		
	}

    public Button(CCNode clickedImg, CCNode normalImg, Object invoveObj, String methodName) {

		this.setClickEnable(true);
		this.setIsTouchEnabled(true);
		this.setRelativeAnchorPoint(true);
		
		this.setAnchorPoint(0, 0);
		
		this.clickedImage = clickedImg;
		this.normalImage = normalImg;
		this.targetCallback = invoveObj;
		this.methodName = methodName;
		
		this.clickedImage.setRelativeAnchorPoint(true);
		this.clickedImage.setAnchorPoint(0.5f, 0.5f);
		this.normalImage.setRelativeAnchorPoint(true);
		this.normalImage.setAnchorPoint(0.5f,0.5f);
		
		this.curState = buttonState.NORMAL_STATE;
		
		this.setDisplayState(curState);
		
		this.setContentSize(this.normalImage.getContentSize());
		
		// getMethod finds only public methods, so the target must be public and take one Object
		// parameter. Any lookup error is printed and leaves invocation null.
		try{
    		Class myClass = invoveObj.getClass();
    		invocation = myClass.getMethod(methodName, Object.class);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    
	}
    
	private void setDisplayState(buttonState buttonState){
		this.curState = buttonState;
		// Detaching every child first keeps exactly one image attached; the true argument is the
		// cleanup flag for the removed nodes.
		this.removeAllChildren(true);
		if(buttonState == buttonState.CLICKED_STATE){
			this.addChild(this.clickedImage);
		}else 
		{
			this.addChild(this.normalImage);
		}
	}
	
	public CCNode getCurrentImageButton(){

		return curState == buttonState.CLICKED_STATE ? clickedImage : normalImage;
	}
	
    /**
     * Rebinds the callback after construction with the same lookup rule. On failure,
     * targetCallback and methodName already hold the new values while invocation keeps the
     * previous method.
     */
    public void setMethod(Object obj, String methodName)
    {
    	this.targetCallback = obj;
    	this.methodName = methodName;
    	
    	try{
    		Class myClass = obj.getClass();
    		invocation = myClass.getMethod(methodName, Object.class);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	
    }
    
    
	public CCNode getDisplay() {
		return buttonState.CLICKED_STATE == curState ? clickedImage : normalImage ; 
	}
	
	/**
	 * Gives the clicked image's rectangle, with the origin moved from the anchor to the
	 * bottom-left corner. For example, position (100,50), size 80x40 and anchor (0.5,0.5) give
	 * origin (60,30) and size 80x40.
	 */
	public CGRect getRectangular(){
		CGPoint loc = clickedImage.getPositionRef();
		CGPoint anchorPoint = clickedImage.getAnchorPoint();
		CGSize contentSize = clickedImage.getContentSizeRef();
		return CGRect.make(loc.x - contentSize.width * anchorPoint.x,  
				           loc.y - contentSize.height * anchorPoint.y,
				           contentSize.width, contentSize.height);
	}
	
	/**
	 * convertToGL turns Android's top-left screen coordinates into cocos2d's bottom-left GL
	 * coordinates before testing against the image shown now.
	 */
	public boolean OnTouch(MotionEvent event)
	{
		CGPoint convertedLocation = new CGPoint();
    	CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), convertedLocation); 
		return isTouchInLocaltion(getDisplay(), convertedLocation); 
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint convertedLocation = new CGPoint();
    	CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), convertedLocation); 
		boolean isSelected = false;
    	// Returning true only on a hit claims the touch for this button; a miss leaves the display
    	// unchanged.
    	if (OnTouch(event)){
    		setDisplayState(buttonState.CLICKED_STATE);
    		isSelected = true;
		}
        return isSelected;
	}
	

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		// A cancelled touch always drops back to the normal image and never fires the callback.
		setDisplayState(buttonState.NORMAL_STATE);
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		boolean isSelected = false;
    	if (OnTouch(event)){
    		CGPoint convertedLocation = new CGPoint();
        	CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), convertedLocation); 
    		// The normal image is restored before the callback runs. Exceptions from the callback
    		// are printed, and the touch still counts as handled.
    		setDisplayState(buttonState.NORMAL_STATE);
        	try{
        		if (invocation!=null) invocation.invoke(targetCallback, this);
        		
        	} catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		isSelected = true;
		}
        return isSelected;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint convertedLocation = new CGPoint();
    	CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), convertedLocation); 
    	// Keeps the pressed look only while the finger is over the image, so sliding off and back
    	// toggles it; always returns true.
    	if (!OnTouch(event)){
    		setDisplayState(buttonState.NORMAL_STATE);
		}else setDisplayState(buttonState.CLICKED_STATE);
    	return true;
	}
	
	/**
	 * Converts the touch into the node's own space and scales it to match the scaled bounding box.
	 * It then zeroes the box origin so both are measured from the node's corner. For example, with
	 * scale 2 a local point (10,5) becomes (20,10), tested against a box from (0,0).
	 */
	public static boolean isTouchInLocaltion(CCNode node, CGPoint touch) {

		// convert the touch to node space
		CGPoint local = node.convertToNodeSpace(touch);
		local.x *= node.getScaleX();
		local.y *= node.getScaleY();
		CGRect r = node.getBoundingBox();
		CGPointUtil.zero(r.origin);
		return CGRect.containsPoint(r, local);
	}
	
	/**
	 * Two states; anything not CLICKED_STATE displays the normal image.
	 */
	enum buttonState{
		NORMAL_STATE,
	 	CLICKED_STATE
	}
}
