/*
 * Runs the scrolling piano keyboard for melody play. Touches are mapped to key tags by vertical
 * band and hit test, pressed keys play their note and change display state, and drags in the strip
 * above the keys scroll the layer within the piano's bounds. Keys hinted for the current stop wait
 * in keyForTouch, and once all are touched the NoteAnimation child moves on. continueAction then
 * shows the next hints and schedules onStopPos for arrival, and onStopPos either plays the stop
 * itself in auto-play mode or waits for touches. Shared game state lives in Utility2 statics,
 * where init registers this layer and the animation.
 */
package com.fenlaro.pianomelody.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.widget.Toast;

import com.fenlaro.pianomelody.objects.Keyboard;
import com.fenlaro.pianomelody.util.Config;
import com.fenlaro.pianomelody.util.Constant;
import com.fenlaro.pianomelody.util.SoundManager;
import com.fenlaro.pianomelody.util.Utility2;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class GamePlayLayer2 extends CCLayer implements Constant{
	/**
	 * Keys hinted for the current stop that still must be touched; when it empties, the melody
	 * advances to the next stop.
	 */
	ArrayList<Keyboard> keyForTouch = new ArrayList<Keyboard>();
	Context mContext;
	Resources res;
	/**
	 * Last x of a scroll drag in GL coordinates, set when a touch begins in the scroll strip.
	 */
	float recentX;
	/**
	 * Maps a pointer id to the key tag it pressed in ccTouchesBegan, so the key can be released
	 * when that pointer lifts.
	 */
	HashMap<Integer, Integer> downKeyboard;
	/**
	 * Maps a pointer id to the key tag currently under it, updated as a finger slides from key to
	 * key.
	 */
	HashMap<Integer, Integer> moveKeyboard;
	/**
	 * Index into Utility2.stopPosList of the stop the animation is at or heading to.
	 */
	int currentIndex;
	NoteAnimation ani;
	/**
	 * Set by moveLayer during an automatic scroll; while true, sliding onto a new key does not
	 * press it.
	 */
	boolean moveFlag;
	
	public GamePlayLayer2(){
		// enabled touches
		this.setIsTouchEnabled(true);
		// The activity comes from the director; continueAction later casts mContext to Activity to
		// post the end message.
		mContext = CCDirector.sharedDirector().getActivity();
		res = mContext.getResources();
		init();
	}	
	/**
	 * Builds a scene holding only this layer, without the background that GameScene adds.
	 */
	public static CCScene getScene() {
		CCLayer layer = new GamePlayLayer2();

		CCScene scene = CCScene.node_2();

		// add layer as a child to scene
		scene.addChild(layer);

		// return the scene
		return scene;
	}
	
	public void init() {
		downKeyboard = new HashMap<Integer, Integer>();
		moveKeyboard = new HashMap<Integer, Integer>();
		// Utility2 gets this layer and the animation layer before the keyboard is built from
		// Config.beginPosition.
		Utility2.gameLayer = this;
		ani = new NoteAnimation();
		this.addChild(ani, 1);
		Utility2.animateLayer = ani;
		Utility2.initKeyboard(Config.beginPosition);
		int tag = Utility2.noteMaping.get(Config.beginPosition);
		// Places the start key at the left edge: a key with pos.x 400 and width 60 gives layer x
		// -430, so layer point 430 sits at screen x 0.
		this.setPosition(	- ((Keyboard) this.getChildByTag(tag)).getPos().x
						 		- ((Keyboard) this.getChildByTag(tag)).getSize().width / 2, 
							0);
		moveFlag = false;
	}
	
	public void onClickKeyboard(Object sender) {
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		for (int i = 0; i < event.getPointerCount(); i++) {
			// Only the pointer that caused this down event is handled; the other pointers in the
			// event were already down.
			if (event.getActionIndex() == i
					&& (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN 
							|| event.getActionMasked() == MotionEvent.ACTION_DOWN)) {
				
				CGPoint point = CCDirector.sharedDirector().convertToGL(
						CGPoint.ccp(event.getX(i), event.getY(i)));
				// -1 is the scroll strip, -2 is a key zone where no key was hit, and any other
				// value is a key tag.
				int index = getTouchItem(point);
				//	keyboard not found, maybe user want to scroll
				if (index == -1) {
					// The start x lets ccTouchesMoved scroll by the drag distance.
					recentX = point.x;
					return true;
				} else if (index == -2) {
					return true;
				} else if (index >= Utility2.firstKeyIndex && index <= Utility2.lastKeyIndex) {
					Keyboard key = ((Keyboard) this.getChildByTag(index));
					key.setDisplayState(Keyboard.buttonState.CLICKED_STATE);
					SoundManager.playSound(key.getNote() + ".ogg", 1);
					// A hinted key leaves the pending list when touched. In play-assist mode the
					// remaining hinted keys are then played and cleared at once, so one correct
					// touch completes a chord.
					for (int j = 0; j < keyForTouch.size(); j++) {
						if (keyForTouch.get(j).getTag() == index) {
							keyForTouch.get(j).setDisplayState(Keyboard.buttonState.NORMAL_STATE);
							
							keyForTouch.remove(j);
							if (Config.isPlayAssist){
								playSound(keyForTouch);
								clearHint(keyForTouch);
							}
							break;
						}
					}
					//	all hinted keys touched, advance to the next stop
					if (index >= Utility2.firstKeyIndex && index <= Utility2.lastKeyIndex && keyForTouch.size() == 0){
						try {
							if (Utility2.isFinished == false && Utility2.currentSong != null) {
								ani.stopAllActions();
								if (currentIndex < 0){
									currentIndex = 0;
								}
								// The animation snaps to the current stop, cutting short any move
								// still running, before heading to the next stop.
								ani.setPosition(0, Utility2.stopPosList.get(currentIndex));
								Utility2.isPlaying = true;
								continueAction(currentIndex+ 1);	
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} 
					
					
					// Both maps record the pointer so that the key is released on touch end.
					downKeyboard.put(event.getPointerId(i), index);
					moveKeyboard.put(event.getPointerId(i), index);
				}
				
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return super.ccTouchesCancelled(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		for (int i = 0; i < event.getPointerCount(); i++) {
			Keyboard key;
			int pointer_id = event.getPointerId(i);
			// Only the pointer lifted by this event is handled, and the loop stops after it.
			if (event.getActionIndex() == i && (
					event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ||
					event.getActionMasked() == MotionEvent.ACTION_UP )) {
				if (downKeyboard.get(pointer_id) != null) {
					int index = downKeyboard.get(event.getPointerId(i));
					key = (Keyboard) this.getChildByTag(index);
					try {
						// Keys in hint state keep their highlight; any other key returns to
						// normal.
						if (key.getCurState() != Keyboard.buttonState.HINT_STATE){
							key.setDisplayState(Keyboard.buttonState.NORMAL_STATE);
						}
						downKeyboard.remove(pointer_id);
					} catch (Exception e) {
				} 
					// moveFlag is cleared once no pointer holds a pressed key.
					if (downKeyboard.size() == 0) {
						//	allow to move after last release
						moveFlag = false;
					}
				}
				
				if (moveKeyboard.get(pointer_id) != null) {
					int index = moveKeyboard.get(pointer_id);
					key = (Keyboard) this.getChildByTag(index);
					try {
						if (key.getCurState() != Keyboard.buttonState.HINT_STATE){
							key.setDisplayState(Keyboard.buttonState.NORMAL_STATE);
						}
						moveKeyboard.remove(pointer_id);
					} catch (Exception e) {
					} 
					if (moveKeyboard.size() == 0) {
						//	allow to move after last release
						moveFlag = false;
					}
				}
				
				break;
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		// Move events carry every pointer, so each one is checked.
		for (int i = 0; i < event.getPointerCount(); i++) {
			int pointer_id = event.getPointerId(i);
			CGPoint point = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(event.getX(i), event.getY(i)));
			int index = getTouchItem(point);
			Keyboard key;
			if (index != -1) {
				if (index >= Utility2.firstKeyIndex && index <= Utility2.lastKeyIndex && moveFlag == false) {
					// A key is pressed only when the pointer slides onto a different key than
					// before; staying on the same key does nothing.
					if (moveKeyboard.get(pointer_id) == null || 
							index != moveKeyboard.get(pointer_id))
					{
						// release the key previously under this pointer
						try {
							// For a pointer with no previous key, this lookup fails and the
							// release is skipped inside the try.
							key = (Keyboard) this.getChildByTag(moveKeyboard.get(pointer_id));
							key.setDisplayState(Keyboard.buttonState.NORMAL_STATE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						key = (Keyboard) this.getChildByTag(index);
							key.setDisplayState(Keyboard.buttonState.CLICKED_STATE);
							moveKeyboard.put(pointer_id, index);
							SoundManager.playSound(key.getNote() + ".ogg", 1);
							// Hint handling here matches ccTouchesBegan.
							for (int j = 0; j < keyForTouch.size(); j++) {
								if (keyForTouch.get(j).getTag() == index) {
									keyForTouch.get(j).setDisplayState(Keyboard.buttonState.NORMAL_STATE);
									keyForTouch.remove(j);
									if (Config.isPlayAssist){
										playSound(keyForTouch);
										clearHint(keyForTouch);
									}
									break;
								}
							}
												
							//	all hinted keys touched, advance to the next stop
							if (index >= Utility2.firstKeyIndex && index <= Utility2.lastKeyIndex && keyForTouch.size() == 0){
								try {
									if (Utility2.isFinished == false && Utility2.currentSong != null) {
										ani.stopAllActions();
										if (currentIndex < 0){
											currentIndex = 0;
										}
										ani.setPosition(0, Utility2.stopPosList.get(currentIndex));
										Utility2.isPlaying = true;
										continueAction(currentIndex+ 1);	
										
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
					}
				}
			} 
			else {
				// The pointer is in the scroll strip, so the layer is dragged by the x change
				// since recentX.
				float newX = point.x;
				float distance = newX - recentX;
				float newPosition = this.getPosition().x + distance;										
				// Layer x is held between winWidth - pianoSize and 0. With width 800 and pianoSize
				// 2000, -1201 becomes -1200 and 5 becomes 0; the first and last key positions then
				// narrow this range further.
				if (newPosition <= Config.winSize.width - Utility2.pianoSize - 1) {
										
					newPosition = Config.winSize.width - Utility2.pianoSize;
				} else if (newPosition >= 1) {
					newPosition = 0;
				} else if (newPosition > - Utility2.keyboardList.get(Utility2.firstKeyIndex).getPos().x){
					newPosition = - Utility2.keyboardList.get(Utility2.firstKeyIndex).getPos().x;
				} else if (newPosition < - Utility2.keyboardList.get(Utility2.lastKeyIndex).getPos().x + Config.winSize.width) {
					newPosition = - Utility2.keyboardList.get(Utility2.lastKeyIndex).getPos().x + Config.winSize.width;
				}
				this.setPosition(newPosition, 0);
				// The drag direction picks which side Utility2 redraws.
				if (distance < 0) {
					Utility2.redrawScreenLeft();
				} else {
					Utility2.redrawScreenRight();
				}
				recentX = newX;
				// Only one pointer in the strip scrolls per event.
				break;
			}
		}
		return true;
	}

	/**
	 * Zones are picked by y, with the origin at the bottom. With height 480, keyHeightRatio 0.25
	 * and scaleY 1, y from 360 to 420 returns -1. y 450, or y below keyHeightWhite -
	 * keyHeightBlack, tests only notes without "m". Between those bands only "m" notes are tested.
	 * The first hit in tag order is returned.
	 */
	public int getTouchItem(CGPoint point) {

		if (point.y >= Config.winSize.height - Config.keyHeightRatio * Config.winSize.height && 
				point.y <= Config.winSize.height - 60 * Config.scaleY) {
			return -1;
		} else if (point.y >= Config.winSize.height - Config.keyHeightRatio * Config.winSize.height || 
				point.y < Config.keyHeightWhite - Config.keyHeightBlack) {
			for (int i = Utility2.firstKeyIndex; i <= Utility2.lastKeyIndex; i++) {
				Keyboard key = (Keyboard) this.getChildByTag(i);
				if (key != null && !key.getNote().contains("m")
						&& Keyboard.isTouchInWhite(key.getDisplay(), point)) {
					return i;
				}
			}
		} else if (point.y < Config.winSize.height - Config.keyHeightRatio * Config.winSize.height &&
				point.y >= Config.keyHeightWhite - Config.keyHeightBlack) {
			for (int i = Utility2.firstKeyIndex; i <= Utility2.lastKeyIndex; i++) {
				Keyboard key = (Keyboard) this.getChildByTag(i);
				if (key != null && key.getNote().contains("m")
						&& Keyboard.isTouchInWhite(key.getDisplay(), point)) {
					return i;
				}
			}
		}

		// not in boundary of any key
		return -2;
	}

	/**
	 * Auto-scrolls so that layer x comes into view. moveFlag is set even when x is already visible
	 * and no move is queued.
	 */
	public void moveLayer(float x) {
			moveFlag = true;
		float curPos = this.getPosition().x;		
		float pianoPos = Math.abs(curPos);
		
		// Since curPos is 0 or less, des reduces to keyWidthWhite/2 - x. With x 500 and width 60,
		// des is -470, which puts x at screen 30; a des of 1 or more is clamped to 0.
		if (x - pianoPos - Config.keyWidthWhite / 2 < 0 ) {
			float des = pianoPos - x + curPos + Config.keyWidthWhite / 2;
			if (des >= 1){
				des = 0;
			}
			
			// Queues a 0.1 s move for each 10*scaleX step from curPos to just past des, capping
			// targets at des. Each move is followed by onMoveRightDone.
			for (float i = curPos; i <= des + Config.keyWidthBlack; i+= 10 * Config.scaleX) {
					CCMoveTo actionMove = CCMoveTo.action(
						.1f, 
						CGPoint.ccp((i > des)?des:i, 0));
				CCCallFuncN actionDone = CCCallFuncN.action_2(this, "onMoveRightDone");
				CCSequence seq = CCSequence.actions(actionMove, actionDone);
				this.runAction(seq);
			}
		} else if (x - pianoPos + Config.keyWidthWhite / 2 > Config.winSize.width) {
			// With curPos -200, x 1100, winWidth 800 and key width 60, des is -200 - 130 = -330,
			// which puts x at screen 770. des is clamped to the piano's right end.
			float des = curPos - (x - pianoPos - Config.winSize.width + Config.keyWidthWhite / 2);
			if (des <= Config.winSize.width - Utility2.pianoSize - 1){				
				des = Config.winSize.width - Utility2.pianoSize;					
			}
			for (float i = curPos; i >= des - Config.keyWidthBlack; i-= 10 * Config.scaleX) {
				CCMoveTo actionMove = CCMoveTo.action(
						.1f, 
						CGPoint.ccp((i < des)?des:i, 0));
				CCCallFuncN actionDone = CCCallFuncN.action_2(this, "onMoveLeftDone");
				CCSequence seq = CCSequence.actions(actionMove, actionDone);
				this.runAction(seq);
			}
		} 
				
	}
	
	/**
	 * Hints are highlighted only in play-assist mode but are always added to keyForTouch. The
	 * scroll target ends as the last hint's x; the layer's own x is used only for an empty list.
	 */
	public void showHint(ArrayList<Keyboard> hints) {
		float min = this.getPosition().x;
		for (int i = 0; i < hints.size(); i++) {
			if (Config.isPlayAssist){
			hints.get(i).setDisplayState(Keyboard.buttonState.HINT_STATE);
			}
			min = hints.get(i).getPos().x;
			this.keyForTouch.add(hints.get(i));
		}
		moveLayer(min);
	}
	
	/**
	 * Resets the given keys, then empties keyForTouch whichever list is passed.
	 */
	public void clearHint(ArrayList<Keyboard> hints){
		for (int i = 0; i < hints.size(); i++) {
			hints.get(i).setDisplayState(Keyboard.buttonState.NORMAL_STATE);			
		}
		keyForTouch.clear();
	}
	
	/**
	 * CCCallFuncND calls this when the animation reaches a stop, with data holding the stop index.
	 * Auto-play sounds every key at that stop and continues; otherwise play pauses until a touch
	 * calls continueAction.
	 */
	public void onStopPos(Object sender, Object data) {
		int currIndex = ((Integer) data).intValue();
		this.currentIndex = currIndex;
		if (Config.isAutoPlay) {
			ArrayList<Keyboard> list = Utility2.posKeyboardMap
					.get(Utility2.stopPosList.get(currIndex));
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i).getNote();
				SoundManager.playSound(name + ".ogg", 1);
			}
			clearHint(Utility2.posKeyboardMap.get(Utility2.stopPosList.get(currIndex)));
			this.continueAction(currIndex + 1);	
		} else {
			Utility2.isPlaying = false;
		}
	}
	
	/**
	 * Index 0 only records the index. Past the last stop, the end message is posted through
	 * runOnUiThread and the animation glides one more gap past the last stop; this needs at least
	 * two stops. Otherwise the next hints are shown and the animation moves at Config.speed: stops
	 * 100 then 400 at speed 150 take 2 s, then onStopPos fires.
	 */
	public void continueAction(final int index) {
		this.currentIndex = index;
		if (index == 0) {
			return;
		} else if (index > Utility2.stopPosList.size() - 1) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				
				public void run() {
					Toast.makeText(mContext, " The End ", Toast.LENGTH_SHORT).show();
				}
			});
			Utility2.isFinished = true;
			float distance = Utility2.stopPosList.get(index - 1)
					- Utility2.stopPosList.get(index - 2);
			float time = Math.abs(distance) / Config.speed;
			CCMoveTo actionMove = CCMoveTo.action(time, CGPoint.ccp(0,
					Utility2.stopPosList.get(index - 1) + distance));
			ani.runAction(actionMove);
			Utility2.cleanUp();
		} else {
			this.showHint(Utility2.posKeyboardMap.get(Utility2.stopPosList.get(index)));
			Utility2.repositSprite(index);
			float distance = Utility2.stopPosList.get(index)
					- Utility2.stopPosList.get(index - 1);
			CCMoveTo actionMove = CCMoveTo.action(Math.abs(distance) / Config.speed,
					CGPoint.ccp(0, Utility2.stopPosList.get(index)));
			CCCallFuncND actionOnStop = CCCallFuncND.action(this, "onStopPos", index);
			CCSequence seq = CCSequence.actions(actionMove, actionOnStop);
			ani.runAction(seq);
		}
	}
	
	/**
	 * Runs after each queued leftward scroll step, and clears moveFlag only when no pointer holds
	 * a key.
	 */
	public void onMoveLeftDone(Object sender) {
		Utility2.redrawScreenLeft();
		if (moveKeyboard.size() == 0 && downKeyboard.size() == 0) {
			moveFlag = false;
		}
	}

	public void onMoveRightDone(Object sender) {
		Utility2.redrawScreenRight();
		if (moveKeyboard.size() == 0 && downKeyboard.size() == 0) {
			moveFlag = false;
		}
	}
		
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	/**
	 * Plays every key in the list at once, which is used to sound the rest of a chord.
	 */
	public void playSound(ArrayList<Keyboard> keys){
		for (int i = 0; i < keys.size(); i++) {
			SoundManager.playSound(keys.get(i).getNote() + ".ogg", 1);
		}
	}

}
