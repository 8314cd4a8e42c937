// Stand-in for the cocos2d-android engine's CCDirector: holds the running scene and the window
// size, advances actions on the main looper and hands the GL view's touches to the scene's
// touch-enabled layers. Nothing is rendered.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    private static final CCDirector shared = new CCDirector();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<CCFiniteTimeAction> actions = new ArrayList<CCFiniteTimeAction>();
    private final Runnable tick = new Runnable() {
        public void run() {
            step();
        }
    };
    private Activity activity;
    private CGSize winSize = CGSize.make(0, 0);
    private CCScene runningScene;
    private boolean paused;
    private long intervalMillis = 16;
    private long lastTick;

    public static CCDirector sharedDirector() {
        return shared;
    }

    public void attachInView(View view) {
        activity = (Activity) view.getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        winSize = CGSize.make(display.getWidth(), display.getHeight());
    }

    public Activity getActivity() {
        return activity;
    }

    public CGSize winSize() {
        return CGSize.make(winSize.width, winSize.height);
    }

    /**
     * The orientation is ignored here, while the engine's director stores and applies it.
     */
    public void setDeviceOrientation(int orientation) {
    }

    public void setAnimationInterval(double seconds) {
        intervalMillis = Math.max(1, Math.round(seconds * 1000));
    }

    public void runWithScene(CCScene scene) {
        replaceScene(scene);
    }

    /** The old scene is cleaned up, so its actions stop, as the engine does. */
    public void replaceScene(CCScene scene) {
        if (runningScene != null && runningScene != scene)
            runningScene.cleanup();
        runningScene = scene;
        schedule();
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        paused = false;
        schedule();
    }

    public void end() {
        if (runningScene != null)
            runningScene.cleanup();
        runningScene = null;
        handler.removeCallbacks(tick);
    }

    public CGPoint convertToGL(CGPoint uiPoint) {
        return CGPoint.ccp(uiPoint.x, winSize.height - uiPoint.y);
    }

    public void convertToGL(float x, float y, CGPoint out) {
        out.x = x;
        out.y = winSize.height - y;
    }

    void runAction(CCFiniteTimeAction action, CCNode target) {
        action.start(target);
        actions.add(action);
        schedule();
    }

    void stopActions(CCNode target) {
        for (int i = actions.size() - 1; i >= 0; i--)
            if (actions.get(i).getTarget() == target)
                actions.remove(i);
    }

    /**
     * Ticks are posted on the main looper only while a scene runs, the director is not paused and
     * actions remain, unlike the engine, which draws every frame on its GL thread.
     */
    private void schedule() {
        if (runningScene == null || paused || actions.isEmpty() || handler.hasCallbacks(tick))
            return;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, intervalMillis);
    }

    /** Advances every running action by the time since the last tick; an action's callback may start or stop others. */
    private void step() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastTick) / 1000f;
        for (CCFiniteTimeAction action : new ArrayList<CCFiniteTimeAction>(actions)) {
            if (!actions.contains(action))
                continue;
            action.step(dt);
            if (action.isDone())
                actions.remove(action);
        }
        schedule();
    }

    /** Called by the GL view: the event goes to every touch-enabled layer of the running scene. */
    public void onTouchEvent(MotionEvent event) {
        if (runningScene == null)
            return;
        ArrayList<CCLayer> layers = new ArrayList<CCLayer>();
        collectTouchLayers(runningScene, layers);
        for (CCLayer layer : layers) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                layer.ccTouchesBegan(event);
                break;
            case MotionEvent.ACTION_MOVE:
                layer.ccTouchesMoved(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                layer.ccTouchesEnded(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                layer.ccTouchesCancelled(event);
                break;
            }
        }
    }

    private static void collectTouchLayers(CCNode node, ArrayList<CCLayer> layers) {
        if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled())
            layers.add((CCLayer) node);
        for (CCNode child : node.children)
            collectTouchLayers(child, layers);
    }
}
