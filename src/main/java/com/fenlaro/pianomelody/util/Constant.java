package com.fenlaro.pianomelody.util;

/**
 * constants use in the program
 */
public interface Constant {
    /**
     * Mode ids must stay distinct. FREE_PLAY_MODE is Config.playMode's default.
     */
    public static final int FREE_PLAY_MODE = 0;
    public static final int LEARN_PLAY_MODE = 1;
    public static final int LEARN_PLAY_NON_STOP_MODE = 2;
}
