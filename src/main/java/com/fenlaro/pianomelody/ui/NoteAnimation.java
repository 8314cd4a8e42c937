/*
 * Layer that GamePlayLayer2 moves between stop positions; touch is disabled, and its touch
 * override only logs before deferring to CCLayer.
 */
package com.fenlaro.pianomelody.ui;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;

public class NoteAnimation extends CCLayer {

	public NoteAnimation() {
		setIsTouchEnabled(false);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		System.out.println("++++++++++++++++++++Animate touch");
		return super.ccTouchesBegan(event);
	}
}
