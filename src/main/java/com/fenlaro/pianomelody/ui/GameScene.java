/*
 * Builds the play scene: a new GamePlayLayer2 at z 1 drawn over a background sprite at z 0, which
 * is scaled by Config.scaleX and scaleY and centred on the window.
 */
package com.fenlaro.pianomelody.ui;

import com.fenlaro.pianomelody.util.Config;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCSprite;

public class GameScene extends CCScene {

	public static CCScene getGameScene() {
		CCLayer layer = new GamePlayLayer2();

		CCScene scene = CCScene.node_2();

		// background
		CCSprite background = CCSprite.sprite("img/background.png");
		background.setScaleX(Config.scaleX);
		background.setScaleY(Config.scaleY);
		background.setPosition(Config.winSize.width / 2, Config.winSize.height / 2);

		// add layer as a child to scene
		scene.addChild(layer, 1);
		scene.addChild(background, 0);
		
		// return the scene
		return scene;
	}
}
