package com.fenlaro.pianomelody.objects;

import android.content.Context;
import android.util.AttributeSet;

import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * The game's GL view, inflated from the gameplay layout.
 */
public class MyCCGLSurfaceView extends CCGLSurfaceView {

	public MyCCGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
