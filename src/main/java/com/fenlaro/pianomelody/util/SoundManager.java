/*
 * Plays short sounds through one static SoundPool whose loaded sounds are found by name.
 * initSounds must run first, since it creates the pool, the name map and the AudioManager that the
 * load, play, stop and cleanup methods use. loadSounds then loads each file in the "sound" asset
 * folder. playSound and loopSound set the volume from the music stream's current level relative to
 * its maximum, and cleanup releases the pool and empties the map.
 */
package com.fenlaro.pianomelody.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
    private static SoundManager _instance;
    private static SoundPool mSoundPool;
    private static HashMap<String, Integer> mSoundPoolMap;
    private static AudioManager mAudioManager;
    private static Context mContext;
    
    private SoundManager() {}
    
    public static synchronized SoundManager getInstance() {
        if (_instance == null) 
            _instance = new SoundManager();
        
        return _instance;
    }
        
    public static void initSounds(Context theContext) {        
        mContext = theContext;
        // At most 12 sounds can play at the same time from this pool.
        mSoundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<String, Integer>();
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }
    
    public static void addSound(String name,int SoundID) {
        mSoundPoolMap.put(name, mSoundPool.load(mContext, SoundID, 1));
    }
    
    public static void loadSounds() {
    	try{
	    	AssetManager assetManager = mContext.getAssets();
	    	String path = "sound";
	
			String[] files = assetManager.list(path);
	        
	    	for(int i=0; i<files.length;i++){
	        	String filename = path+"/"+files[i];
	            AssetFileDescriptor afd = assetManager.openFd(filename);        
	
	            // The key is the bare file name without the "sound/" prefix, so callers pass just
	            // the name to play it.
	            mSoundPoolMap.put(files[i], mSoundPool.load(afd, 1));
	            afd.close();
			}
    	}
        catch (Exception e) {
             e.printStackTrace();
        }
    }
    public static synchronized void playSound(String name,float speed) {

        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        System.out.println("++++++++++++++Sound volume="+streamVolume);

        // Example: a level of 7 with a maximum of 15 gives about 0.47 for both the left and right
        // channels.
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        System.out.println("stream volume="+streamVolume);
        // An unknown name makes get return null, and unboxing it throws a NullPointerException.
        mSoundPool.play(mSoundPoolMap.get(name), streamVolume, streamVolume, 1, 0, speed);
    }
    
    public static void loopSound(String name,float speed) {
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A loop count of -1 repeats the sound with no end.
        mSoundPool.play(mSoundPoolMap.get(name), streamVolume, streamVolume, 1, -1, speed);
    }
    
    public static void stopSound(String name) {
        mSoundPool.stop(mSoundPoolMap.get(name));
    }
    
    public static void cleanup() {
        mSoundPool.release();
        // With the pool set to null, initSounds must run again before any load or play.
        mSoundPool = null;
        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
        _instance = null;
    }

	public static SoundPool getSoundPool() {
		return mSoundPool;
	}
    
}
