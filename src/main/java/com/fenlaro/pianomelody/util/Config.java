package com.fenlaro.pianomelody.util;

import java.util.List;

import org.cocos2d.types.CGSize;

/**
 * Shared mutable settings held in static fields. Fields without an initializer start at 0, false
 * or null until some other code assigns them. The defaults 480 by 800 and playMode
 * Constant.FREE_PLAY_MODE apply from class load.
 */
public class Config {
    //screen size
    public static int originalHeight = 480;
    public static int originalWidht = 800;
    public static int keyPerScreen;
    public static float scaleX;
    public static float scaleY;
    public static CGSize winSize;

    /////////////////// key size
    public static float keyHeightRatio;
    public static float keyHeightWhite;
    public static float keyHeightBlack;
    public static float keyWidthWhite;
    public static float keyWidthBlack;
    public static int keyWidthConfig;

    public static String PATH;


    //////// speed factor
    public static float speed;


    ////////////// setting
    public static boolean isPlayAssist = false;
    public static boolean isNoteNaming;
    public static boolean isSettingHidden = true;
    public static boolean isSongListHidden = true;
    public static boolean isAutoPlay = false;
    public static boolean isNoteAnimation;

    ///////////// key info
    public static String beginPosition = "a3";
    //
    ////////////// note info
    public static int playMode = Constant.FREE_PLAY_MODE;
    public static int playSpeed = 0;
    /**
     * Stays null until assigned, so readers must handle a missing list.
     */
    public static List<String> noteList = null;
    public static float slowDown = 1.4f;
    public static float noteAnimateTime;

    public static int maxLevel;
}
