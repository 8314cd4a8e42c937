/*
 * Static helper that holds all the shared state of the piano game and builds what it draws. It
 * lays out every key, label and stroke line for the screen size, then keeps only a sliding window
 * of keys on gameLayer as that layer scrolls. It also decodes a song's notes from a JSON asset and
 * groups the right-hand notes by drop distance into stop positions. Falling note sprites are
 * placed on animateLayer per stop, and sprite pools are recycled as play advances. Expected order:
 * initParam, initNoteAnimateSprite (setKeyboardPosition reads its labels), initKeyboard, then
 * start per song (cleanUp, decode, initSong), with repositSprite as stops are reached; gameLayer
 * and animateLayer must be assigned first.
 */
package com.fenlaro.pianomelody.util;

import android.content.Context;

import com.fenlaro.pianomelody.objects.Keyboard;
import com.fenlaro.pianomelody.objects.Note;
import com.fenlaro.pianomelody.objects.Song;
import com.fenlaro.pianomelody.ui.GamePlayLayer2;
import com.fenlaro.pianomelody.ui.GameScene;
import com.fenlaro.pianomelody.ui.NoteAnimation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utility2 {
	/**
	 * Maps from posPointMap to posNoteMap are keyed by stop position (the negated drop distance)
	 * and hold parallel lists, so index j in each refers to the same note.
	 */
	public static HashMap<Float, ArrayList<CGPoint>> posPointMap;
	public static HashMap<Float, ArrayList<Keyboard>> posKeyboardMap;
	/**
	 * Keys by 1-based index into Config.noteList; the index is also the key's node tag.
	 */
	public static HashMap<Integer, Keyboard> keyboardList;
	public static HashMap<Float, ArrayList<Note>> posNoteMap;
	/**
	 * Note-name labels for white keys only, keyed like keyboardList, so black-key indices have no
	 * entry.
	 */
	public static HashMap<Integer, CCLabel> labelList;
	/**
	 * Note name to key index, filled while keys are drawn; a repeated name keeps the last index.
	 */
	public static HashMap<String, Integer> noteMaping;
	public static HashMap<String, CCLabel> noteLabelMaping;

	public static Song currentSong;
	public static NoteAnimation animateLayer;

	public static GamePlayLayer2 gameLayer;
	/**
	 * Stroke sprites drawn above black keys, keyed by the black key's index.
	 */
	public static HashMap<Integer, CCSprite> line;

	/**
	 * Pools of falling-note sprites that repositSprite cycles front to back.
	 */
	public static ArrayList<CCSprite> blackNote;
	public static ArrayList<CCSprite> whiteNote;
	public static ArrayList<CCSprite> whiteNoteSmall;
	public static ArrayList<CCSprite> whiteNoteTiny;

	/**
	 * Shallow copies of the pools as first built; cleanUp restores the pools from these so
	 * per-song sprites are dropped.
	 */
	public static ArrayList<CCSprite> blackNoteTmp;
	public static ArrayList<CCSprite> whiteNoteTmp;
	public static ArrayList<CCSprite> whiteNoteSmallTmp;
	public static ArrayList<CCSprite> whiteNoteTinyTmp;

	/**
	 * Distinct stop positions in the order they first appear in the right-hand notes.
	 */
	public static ArrayList<Float> stopPosList;
	/**
	 * One drop distance per right-hand note, at the same index as currentSongNoteList.
	 */
	public static ArrayList<Float> distanceList;

	public static ArrayList<Note> currentSongNoteList;
	public static ArrayList<Note> currentSongNoteListLeft;

	/**
	 * Inclusive range of key indices currently added to gameLayer.
	 */
	public static int	firstKeyIndex = 0;
	public static int	lastKeyIndex = 0;

	/**
	 * Total width of the white keys; being an int, each addition truncates (width 106.67 gives
	 * 106, 212, 318).
	 */
	public static int pianoSize;
	public static boolean isFinished = false;
	public static boolean isPlaying = false;

	static class test
	{
		/**
		 * Moves the sending sprite to y = 450 while keeping its x; the sender must be a CCSprite
		 * or the cast throws.
		 */
		public void spriteMoveFinished(Object sender, Object data)
		{
			CCSprite sprite = (CCSprite) sender;
			sprite.setPosition(CGPoint.ccp(sprite.getPosition().x, 450F));
		}
	}

	public static void initParam(Context context, int width,int height)
	/*------------------------------------------------
	 * init screen resolution and various arraylists 
	 *-----------------------------------------------*/
	{
		// Scale factors are the ratio to the design size; a width of 1280 against a design width
		// of 800 gives 1.6.
		Config.scaleX =  (float) width/Config.originalWidht;
		Config.scaleY =  (float) height/Config.originalHeight;

		Config.winSize = CGSize.make(width , height);
		// Every collection is recreated, so anything held before is dropped and later methods can
		// assume none is null.
		whiteNote = new ArrayList<CCSprite>();
		blackNote = new ArrayList<CCSprite>();

		whiteNoteTmp = new ArrayList<CCSprite>();
		blackNoteTmp = new ArrayList<CCSprite>();

		whiteNoteSmall = new ArrayList<CCSprite>();
		whiteNoteSmallTmp = new ArrayList<CCSprite>();	

		whiteNoteTiny = new ArrayList<CCSprite>();
		whiteNoteTinyTmp = new ArrayList<CCSprite>();

		posNoteMap = new HashMap<Float, ArrayList<Note>>();
		posPointMap = new HashMap<Float, ArrayList<CGPoint>>();
		posKeyboardMap = new HashMap<Float, ArrayList<Keyboard>>();
		currentSongNoteList = new ArrayList<Note>();
		currentSongNoteListLeft = new ArrayList<Note>();
		noteMaping =  new HashMap<String, Integer>();
		noteLabelMaping =  new HashMap<String, CCLabel>();
		line = new HashMap<Integer, CCSprite>();
		keyboardList = new HashMap<Integer, Keyboard>();
		labelList = new HashMap<Integer, CCLabel>();
		stopPosList = new ArrayList<Float>();
		distanceList = new ArrayList<Float>();	

		currentSong = null;
		isFinished = false;
		isPlaying = false;
	}

	public static void initNoteAnimateSprite() throws Exception
	{	
		// One label per note name, later positioned by setKeyboardPosition for white keys.
		for(int i=0;i<Config.noteList.size();i++)
		{
			CCLabel label = CCLabel.makeLabel(Config.noteList.get(i).toUpperCase(), "DroidSans",25);
			label.setScale(Config.scaleY);
			noteLabelMaping.put(Config.noteList.get(i), label);
		}

		for(int i=0;i<Config.maxLevel;i++)
		{
			CCSprite greendot = CCSprite.sprite(Config.PATH + "greendot.png");
			greendot.setAnchorPoint(0.5F, 0);
			// Tag 10 marks a pool sprite not yet added to animateLayer; repositSprite adds it once
			// and clears the tag.
			greendot.setTag(10);
			blackNote.add(greendot);
		}

		for(int i=0;i<Config.maxLevel;i++)
		{
			CCSprite bluedot = CCSprite.sprite(Config.PATH + "bluedot_small.png");
			bluedot.setAnchorPoint(0.5F, 0);
			bluedot.setTag(10);
			whiteNoteSmall.add(bluedot);	

			bluedot = CCSprite.sprite(Config.PATH + "bluedot_tiny.png");
			bluedot.setAnchorPoint(0.5F, 0);
			bluedot.setTag(10);
			whiteNoteTiny.add(bluedot);
		}

		// Only five large sprites are pooled, against Config.maxLevel of each other kind.
		for(int i=0;i<5;i++)
		{
			CCSprite bluedot = CCSprite.sprite(Config.PATH + "bluedot.png");
			bluedot.setAnchorPoint(0.5F, 0);
			bluedot.setTag(10);
			whiteNote.add(bluedot);			
		}	

		// Snapshots share the same sprite objects as the pools.
		blackNoteTmp = (ArrayList<CCSprite>) blackNote.clone();
		whiteNoteTmp = (ArrayList<CCSprite>) whiteNote.clone();

		whiteNoteSmallTmp = (ArrayList<CCSprite>) whiteNoteSmall.clone();
		whiteNoteTinyTmp = (ArrayList<CCSprite>) whiteNoteTiny.clone();		
	}	

	public static void decodeNoteListFromJson(InputStream strJsonIn)
	/*---------------------------------------
	 * Decode song data from JSON files
	 *--------------------------------------*/
	{	
		// Both hand lists restart here, so a failed decode leaves only what was read before the
		// exception.
		currentSongNoteList.clear();
		currentSongNoteListLeft.clear();
		boolean isChord;
		boolean isTie;
		float position = 0;
		try {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			// The whole stream is read into one string as UTF-8, then parsed as a JSON array of
			// objects with "hand" and "notes".
			Reader reader = new BufferedReader(new InputStreamReader(strJsonIn, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) 
			{
				writer.write(buffer, 0, n);
			}

			strJsonIn.close();
			String          jsonString = writer.toString();
			JSONArray array = new JSONArray(jsonString); 

			for(int i=0;i<array.length();i++)
			{
				// Each hand object starts its own timeline from zero.
				position = 0;
				JSONObject object = array.getJSONObject(i);

				String hand = object.getString("hand");
				JSONArray notes = object.getJSONArray("notes");
				for(int j=0;j<notes.length();j++)
				{
					float duration;
					// Each note is an array of name, length, chord flag and tie flag.
					JSONArray notearr = notes.getJSONArray(j);
					String name = notearr.getString(0).toLowerCase();

					// Length is scaled by 100/(playSpeed+50); a length of 500 with playSpeed 50
					// stays 500, with playSpeed 150 it becomes 250.
					if(name.equalsIgnoreCase("rest"))duration = (float)notearr.getDouble(1)*100/(Config.playSpeed+50);
					else 
						duration = (float)notearr.getDouble(1)*100/(Config.playSpeed+50);

					isChord = notearr.getBoolean(2);
					isTie = notearr.getBoolean(3);

					// Position is advanced before the note is stored, so it marks the note's end:
					// lengths 200 and 300 give 200 and 500, and a chord note that follows shares
					// 500.
					if(!isChord) position+=duration;
					// Any hand other than "right" goes to the left-hand list.
					if(hand.equalsIgnoreCase("right"))
						currentSongNoteList.add(new Note(name, position,duration,isChord,isTie));
					else 
						currentSongNoteListLeft.add(new Note(name, position,duration,isChord,isTie));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void initKeyboard(String noteStart)
	/*-------------------------------------------------
	 * Add the visible keys to the game layer, starting
	 * two keys before noteStart (eg. C3, D3, H3...)
	 *-------------------------------------------------*/
	{
		int count =0;
		boolean isNeedRerun = false;
		// Rebuilds every key and noteMaping first; noteStart must then be a known name or unboxing
		// the null index throws.
		setKeyboardPosition();

		// The window starts two keys before noteStart; for index 10 it starts at 8, and this must
		// not drop below 1 since key 0 does not exist.
		int i= noteMaping.get(noteStart)-2;
		firstKeyIndex = i;

		while(true)
		{
			Keyboard keyboard =  keyboardList.get(i);

			// Black keys sit above white ones (z 2 against 1) and put their stroke line under
			// everything at z 0.
			if(keyboard.getNote().contains("m"))
			{
				if(gameLayer.getChildByTag(keyboard.getTag()) == null)
					gameLayer.addChild(keyboard,2);

				gameLayer.addChild(line.get(i),0);
			}
			else 
			{
				if(gameLayer.getChildByTag(keyboard.getTag()) == null)
					gameLayer.addChild(keyboard,1);

				count++;
				if(Config.isNoteNaming)
					gameLayer.addChild(labelList.get(i),2);
			}

			i++;
			// Only white keys are counted, so the window spans keyPerScreen plus four white keys
			// and the black keys between them; noteList must have that many keys after the start.
			if(count == Config.keyPerScreen+4)break;
		}

		lastKeyIndex = i-1;

		// If any key in the window is not found on gameLayer by its tag, the whole layout is
		// rebuilt and added again.
		for(i=firstKeyIndex;i<=lastKeyIndex;i++)
		{
			if(gameLayer.getChildByTag(i) == null)
			{
				isNeedRerun = true;
				break;
			}			
		}

		if(isNeedRerun)initKeyboard(noteStart);
	}

	public static void redrawScreenRight()
	{
		// x1 is the visible left edge in layer coordinates, as the layer moves to negative x when
		// scrolled.
		float x1 = Math.abs(gameLayer.getPosition().x);

		Keyboard key = keyboardList.get(firstKeyIndex);
		Keyboard key_next = keyboardList.get(firstKeyIndex + 1);

		// x2 is the first key's right edge plus the next key's width; a key at 100 with width 80
		// followed by width 56 gives 196.
		float x2 = (key.getPos().x + key.getSize().width/2) + key_next.getSize().width;

		Keyboard keyboard;
		// Index 1 is the lowest key, so the window cannot grow further left.
		if(firstKeyIndex == 1)return;
		if(x1 < x2)
		{
			firstKeyIndex--;

			// Adding one key on the left and removing one on the right keeps the window size
			// constant.
			if(firstKeyIndex<1)
			{
				firstKeyIndex = 1;
			}
			else
			{
				keyboard =  keyboardList.get(firstKeyIndex);

				if(keyboard.getNote().contains("m"))
				{
					gameLayer.addChild(keyboard,2);
					gameLayer.addChild(line.get(firstKeyIndex),0);
				}
				else 
				{
					gameLayer.addChild(keyboard,1);

					if(Config.isNoteNaming)
						gameLayer.addChild(labelList.get(firstKeyIndex),2);
				}

				removeChild(lastKeyIndex);
				lastKeyIndex--;
			}
		}
	}

	public static void redrawScreenLeft()
	{
		// x1 is the visible right edge in layer coordinates.
		float x1 = Math.abs(gameLayer.getPosition().x)+Config.winSize.width;

		Keyboard key = keyboardList.get(lastKeyIndex);
		Keyboard key_next = keyboardList.get(lastKeyIndex-1);

		// x2 is the last key's left edge minus the previous key's width, mirroring
		// redrawScreenRight.
		float x2 = (key.getPos().x - key.getSize().width/2) - key_next.getSize().width;

		// The highest key index equals noteList's size, so the window stops there.
		if(lastKeyIndex == Config.noteList.size())return;
		if(x1 > x2)
		{
			lastKeyIndex++;

			if(lastKeyIndex>Config.noteList.size())
			{
				lastKeyIndex = Config.noteList.size();
			}
			else
			{
				Keyboard keyboard = keyboardList.get(lastKeyIndex);

				if(keyboard.getNote().contains("m"))
				{
					gameLayer.addChild(keyboard,2);
					gameLayer.addChild(line.get(lastKeyIndex),0);
				}
				else 
				{
					gameLayer.addChild(keyboard,1);

					if(Config.isNoteNaming)
						gameLayer.addChild(labelList.get(lastKeyIndex),2);
				}

				// The leftmost key leaves as one enters on the right.
				removeChild(firstKeyIndex);
				firstKeyIndex++;
			}
		}
	}

	protected static void removeChild(int i)
	/*----------------------------------------------------------
	 * attempts to remove keyboard, label and line from game layer
	 *--------------------------------------------------------*/
	{
		// Each removal has its own try, so a missing label or line for this index does not prevent
		// the other removals.
		try
		{
			gameLayer.removeChild(keyboardList.get(i), true);
		}
		catch(Exception e)
		{}

		try
		{
			gameLayer.removeChild(labelList.get(i), true);
		}
		catch(Exception e){}

		try
		{
			gameLayer.removeChild(line.get(i), true);
		}
		catch(Exception e){}
	}

	public static void setKeyboardPosition()
	/*-------------------------------------------------
	 * setting keyboard position based on screen size
	 *------------------------------------------------- */
	{
		int blackPos = 1;

		// White width divides the screen by keyPerScreen; black keys are 70% as wide and 65% as
		// tall.
		Config.keyWidthWhite = Config.winSize.width / Config.keyPerScreen;
		Config.keyHeightWhite = Config.winSize.height * Config.keyHeightRatio;

		CGSize whiteSize = CGSize.make(Config.keyWidthWhite, Config.keyHeightWhite);

		Config.keyWidthBlack = Config.keyWidthWhite * 0.7F;
		Config.keyHeightBlack = Config.keyHeightWhite * 0.65F;

		CGSize blackSize = CGSize.make(Config.keyWidthBlack, Config.keyHeightBlack);

		float x1 = 0 + Config.keyWidthWhite / 2;
		float x2 = 0;

		float y1 = 0 + Config.keyHeightWhite / 2;
		// Black key centres sit so their top is 2 pixels above the white keys' top.
		float y2 = Config.keyHeightWhite - Config.keyHeightBlack/2 + 2;

		Keyboard keyboard;
		CCLabel label;

		pianoSize = 0;
		for(int i =1;i<=Config.noteList.size();i++)
		{
			// Names containing "m" are black keys.
			if(Config.noteList.get(i-1).contains("m"))
			{
				// Black keys follow a five-key octave pattern; with white width 100 their centres
				// fall at 112, 288, 412, 588, 700, then 812 in the next octave, assuming noteList
				// starts where the first black key is pattern position 1.
				switch (blackPos) {
				case 1:
					x2 += Config.keyWidthWhite*0.12F + Config.keyWidthWhite;
					break;
				case 2:
					x2 += 2*Config.keyWidthWhite - Config.keyWidthWhite*0.12F*2;
					break;
				case 3:
					x2 += Config.keyWidthWhite*0.12F*2 + Config.keyWidthWhite;
					break;
				case 4:
					x2 += 2*Config.keyWidthWhite - Config.keyWidthWhite*0.12F*2;
					break;
				case 5:
					x2 += Config.keyWidthWhite*0.12F + Config.keyWidthWhite;
					break;
				default:
					break;
				}

                CCSprite sprite = CCSprite.sprite(Config.PATH + "stroke.png");
                // The stroke is half a black key wide and reaches from the top of the white keys
                // to the top of the screen.
                sprite.setScaleX(Config.keyWidthBlack*0.5f/sprite.getContentSize().width);
                sprite.setScaleY((Config.winSize.height-Config.keyHeightWhite)/sprite.getContentSize().height);
                sprite.setAnchorPoint(0.5F, 0);
                sprite.setPosition(x2, Config.keyHeightWhite);
                line.put(i, sprite);

				keyboard = drawKeyboardBlack(Config.noteList.get(i-1), i, CGPoint.ccp(x2, y2), blackSize);
				keyboardList.put(i, keyboard);

				blackPos++;
				if(blackPos>5)blackPos = 1;
			}
			else
			{
				keyboard = drawKeyboardWhite(Config.noteList.get(i-1), i, CGPoint.ccp(x1, y1), whiteSize);
				label = noteLabelMaping.get(Config.noteList.get(i-1));
				// Label sits a third of a key width left of the key centre, 20 scaled pixels above
				// the bottom.
				label.setPosition(CGPoint.ccp(x1-Config.keyWidthWhite/3,20*Config.scaleY));
				label.setAnchorPoint(0, 0.5F);
				label.setColor(ccColor3B.ccBLACK);
				labelList.put(i, label);
				x1 += Config.keyWidthWhite;

				pianoSize += Config.keyWidthWhite;
				keyboardList.put(i, keyboard);
			}
		}
	}

	/*-----------------------------------
	 * draws black key based on position
	 *-----------------------------------*/
	private static Keyboard drawKeyboardBlack(String note,int tag,CGPoint position,CGSize size)
	{
		// All three state sprites get the same scale and position, so they overlap exactly.
		CCSprite sprite1 = CCSprite.sprite(Config.PATH + "keybnormal_normal.png");
		float scaleX = size.width/sprite1.getContentSize().width;
		float scaleY = size.height/sprite1.getContentSize().height;

		sprite1.setScaleX(scaleX);
		sprite1.setScaleY(scaleY);
		sprite1.setPosition(position);

		CCSprite sprite2 = CCSprite.sprite(Config.PATH + "keybnormal_down.png");
		sprite2.setScaleX(scaleX);
		sprite2.setScaleY(scaleY);
		sprite2.setPosition(position);

		CCSprite  sprite3 = CCSprite.sprite(Config.PATH + "keybnormal_light.png");
		sprite3.setScaleX(scaleX);
		sprite3.setScaleY(scaleY);
		sprite3.setPosition(position);

		// Keyboard receives the down, normal and light sprites in that order.
		Keyboard keyboard = new Keyboard(sprite2,sprite1,sprite3);
		keyboard.setTag(tag);
		keyboard.setNote(note);

		// Registers the name for note-to-key lookup; this is the only place noteMaping is filled.
		noteMaping.put(note, tag);

		return keyboard;
	}

	/*-----------------------------------
	 * draws white key based on position
	 *-----------------------------------*/
	private static Keyboard drawKeyboardWhite(String note,int tag,CGPoint position,CGSize size)
	{
		// Same layout as drawKeyboardBlack but with the white key images.
		CCSprite sprite1 = CCSprite.sprite( Config.PATH + "keynormal_normal.png");
		float scaleX = size.width/sprite1.getContentSize().width;
		float scaleY = size.height/sprite1.getContentSize().height;

		sprite1.setScaleX(scaleX);
		sprite1.setScaleY(scaleY);
		sprite1.setPosition(position);

		CCSprite sprite2 = CCSprite.sprite(Config.PATH + "keynormal_down.png");
		sprite2.setScaleX(scaleX);
		sprite2.setScaleY(scaleY);
		sprite2.setPosition(position);

		CCSprite  sprite3 = CCSprite.sprite(Config.PATH + "keynormal_light.png");
		sprite3.setScaleX(scaleX);
		sprite3.setScaleY(scaleY);
		sprite3.setPosition(position);

		Keyboard keyboard = new Keyboard(sprite2, sprite1, sprite3);
		keyboard.setTag(tag);
		keyboard.setNote(note);

		noteMaping.put(note, tag);

		return keyboard;
	}

	private static void calcDistance()
	/*-----------------------------------------------------------------
	 * Calculate the drop distance of each hint note
	 *-----------------------------------------------------------------*/
	{
		// Notes fall from the top of the screen to the top of the white keys, and speed makes that
		// fall take noteAnimateTime.
		float startDistance = Config.winSize.height - Config.keyHeightWhite;
		Config.speed = startDistance/Config.noteAnimateTime;
		distanceList.add(startDistance);

		float distance;
		// Appends to distanceList without clearing, so it must run once per song after cleanUp to
		// stay index-aligned with the notes.
		for(int i=1;i<currentSongNoteList.size();i++)
		{
			Note note1 = currentSongNoteList.get(i-1);
			Note note2 = currentSongNoteList.get(i);

			if(!note2.isChord())
			{
				// note durations are cumulative, so offset from the start distance
				distance = note1.getDuration()/1000*Config.speed;
				// Uses the previous note's getDuration; with startDistance 400, noteAnimateTime 2
				// (speed 200) and a value of 1500, the distance is 300 + 400 = 700.
				distance = startDistance + distance;

				distanceList.add(distance);
			}
			else 
			{
				// A chord note reuses the previous distance, but after a rest it adds the two
				// prior distances; at i = 1 there is no i-2, and the caught error falls back to
				// the previous distance.
				if(note1.getName().equalsIgnoreCase("rest"))
				{	
					try
					{
						distance = distanceList.get(i-2) + distanceList.get(i-1);
						distanceList.add(distance);
					}
					catch(Exception e)
					{
						distanceList.add(distanceList.get(i-1));
					}	
					
				}
				else 
				{
					distanceList.add(distanceList.get(i-1));
				}
				
			}
		}
	}

	private static void processNoteList()
	/*-------------------------------------------------
	 * Based on the distances between hint notes, 
	 * group them by stop position
	 * to prepare for dropping notes
	 *------------------------------------------------*/
	{	
		// An empty song would leave distanceList and the maps empty.
		if(currentSongNoteList.size() == 0)return;

		calcDistance();

		Keyboard keyboard;
		Note note;

		for(int i=0;i<currentSongNoteList.size();i++)
		{
			note = currentSongNoteList.get(i);
			// Rests and tied notes get no key and no stop position, though their distances still
			// hold their index.
			if(note.getName().equalsIgnoreCase("rest"))continue;

			try{
				if(note.isTie())continue;
			}catch(Exception e){}

			String name = note.getName();
			int tag = noteMaping.get(name);
			keyboard = keyboardList.get(tag);

			// Start point is above the key at its drop distance plus the key height, so moving
			// animateLayer down by the distance lands the sprite on the key tops.
			CGPoint pos = CGPoint.make(keyboard.getPos().x, distanceList.get(i) + Config.keyHeightWhite);
			float posY = -distanceList.get(i);

			// Float keys group notes only when distances are exactly equal, as chord notes copying
			// the previous distance are.
			ArrayList<Keyboard> tmpArrList = posKeyboardMap.get(posY);
			ArrayList<CGPoint> tmpArrList2 = posPointMap.get(posY);
			ArrayList<Note> tmpArrList3 = posNoteMap.get(posY);

			if(tmpArrList == null)
			{
				// Each new position is recorded once, in first-seen order.
				stopPosList.add(posY);
				tmpArrList = new ArrayList<Keyboard>();
				tmpArrList.add(keyboard);
				posKeyboardMap.put(posY, tmpArrList);

				tmpArrList2 = new ArrayList<CGPoint>();
				tmpArrList2.add(pos);

				posPointMap.put(posY, tmpArrList2);

				tmpArrList3 = new ArrayList<Note>();
				tmpArrList3.add(note);
				posNoteMap.put(posY, tmpArrList3);
			}
			else
			{
				tmpArrList.add(keyboard);
				tmpArrList2.add(pos);
				tmpArrList3.add(note);
			}
		}
	}

	public static void initSong()
	/*-----------------------------------------------
	 * initialize song sprites based on stop position
	 *-----------------------------------------------*/
	{
		// Current index stays -1 if the song has no notes.
		gameLayer.setCurrentIndex(-1);
		isFinished = false;
		isPlaying = false;

		if(currentSongNoteList.size() == 0)return;
		processNoteList();

		CCSprite sprite;
		CGPoint pos;
		Note note;
		float distance;
		ArrayList<CGPoint> tmpArrList2;
		ArrayList<Note> tmpArrList3;

		// Needs at least maxLevel stop positions when animation is on, or stopPosList.get throws.
		for(int i=0;i<Config.maxLevel && Config.isNoteAnimation;i++)
		{
			tmpArrList2 = posPointMap.get(stopPosList.get(i));
			tmpArrList3 = posNoteMap.get(stopPosList.get(i));

			for(int j=0;j<tmpArrList2.size();j++)
			{
				note = tmpArrList3.get(j);
				// Sprite height is the note length turned into fall distance, so its length on
				// screen matches its time.
				distance = note.getLength()/1000*Config.speed;

				if(note.getName().contains("m"))
				{
					sprite = CCSprite.sprite(Config.PATH + "greendot.png");
					sprite.setScaleX(Config.keyWidthBlack/sprite.getContentSize().width);
					sprite.setScaleY(distance/sprite.getContentSize().height);
					// New sprites are appended to the pools without tag 10, so repositSprite will
					// not add them again.
					blackNote.add(sprite);
				}
				else 
				{
					// White sprites are chosen by length: under 200 tiny, under 700 small,
					// otherwise large; 450 gives small.
					if(note.getLength() < 200)
					{	
						sprite = CCSprite.sprite(Config.PATH + "bluedot_tiny.png");
						whiteNoteTiny.add(sprite);
					}
					else if(note.getLength() < 700)
					{
						sprite = CCSprite.sprite(Config.PATH + "bluedot_small.png");
						whiteNoteSmall.add(sprite);						
					}
					else 
					{
						sprite = CCSprite.sprite(Config.PATH + "bluedot.png");
						whiteNote.add(sprite);				
					}

					sprite.setScaleX(Config.keyWidthWhite/sprite.getContentSize().width);
					sprite.setScaleY(distance/sprite.getContentSize().height);
				}
				sprite.setAnchorPoint(0.5F, 0);
				pos = tmpArrList2.get(j);
				sprite.setPosition(pos);
				animateLayer.addChild(sprite,1);
			}
		}

		ArrayList<Keyboard> tmpArrList = posKeyboardMap.get(stopPosList.get(0));
		gameLayer.showHint(tmpArrList);

		// Offsetting the layer by the first stop (a negative distance) brings the first group's
		// points exactly to the key tops.
		animateLayer.setPosition(0, stopPosList.get(0));
		gameLayer.setCurrentIndex(0);
	}


	public static void repositSprite(int index)
	/*------------------------------------------------------
	 * based on index (= current index of song position)
	 * sprites are initialized again
	 * usually called after the song stops at the 
	 * hint note position
	 *------------------------------------------------------*/
	{		
		// With animation off no sprites exist to move.
		if(!Config.isNoteAnimation)return;

		// Prepares the group maxLevel-1 ahead of index, e.g. group 7 for maxLevel 5 and index 3,
		// and only when that group exists.
		if(Config.maxLevel+index <= stopPosList.size())
		{	
			CCSprite sprite;
			CGPoint pos;
			Note note;
			ArrayList<CGPoint> tmpArrList2;
			ArrayList<Note> tmpArrList3;
			float distance;

			tmpArrList2 = posPointMap.get(stopPosList.get(Config.maxLevel+index-1));
			tmpArrList3 = posNoteMap.get(stopPosList.get(Config.maxLevel+index-1));

			for(int j=0;j<tmpArrList2.size();j++)
			{
				note = tmpArrList3.get(j);
				distance = note.getLength()/1000*Config.speed;
				
				if(note.getName().contains("m"))
				{
					// Takes the oldest sprite of its pool and sends it to the back, so reuse is
					// round-robin and the pool must not be empty.
					sprite = blackNote.get(0);
					blackNote.remove(0);
					sprite.setScaleX(Config.keyWidthBlack/sprite.getContentSize().width);
					sprite.setScaleY(distance/sprite.getContentSize().height);
					blackNote.add(sprite);
				}
				else 
				{
					if(note.getLength() < 200)
					{	
						sprite = whiteNoteTiny.get(0);
						whiteNoteTiny.remove(0);
						
						sprite.setScaleX(Config.keyWidthWhite/sprite.getContentSize().width);
						sprite.setScaleY(distance/sprite.getContentSize().height);
						whiteNoteTiny.add(sprite);
					}
					else if(note.getLength() < 700)
					{
						sprite = whiteNoteSmall.get(0);
						whiteNoteSmall.remove(0);
						
						sprite.setScaleX(Config.keyWidthWhite/sprite.getContentSize().width);
						sprite.setScaleY(distance/sprite.getContentSize().height);
						whiteNoteSmall.add(sprite);					
					}
					else 
					{
						sprite = whiteNote.get(0);
						whiteNote.remove(0);
						
						sprite.setScaleX(Config.keyWidthWhite/sprite.getContentSize().width);
						sprite.setScaleY(distance/sprite.getContentSize().height);
						whiteNote.add(sprite);				
					}
				}
				
				pos = tmpArrList2.get(j);
				sprite.setPosition(pos);
				// Pool sprites still tagged 10 are added to animateLayer on first use only.
				if(sprite.getTag() == 10)			
				{
					sprite.setTag(0);
					animateLayer.addChild(sprite,1);
				}
			}
		}
	}

	public static ArrayList<Song> getSongList()
	/*------------------------------
	 * get hardcoded song list
	 *-----------------------------*/
	{
		// Builds a new list on each call, in the order shown.
		ArrayList<Song> songList = new ArrayList<Song>();

		Song song = new Song(1,"Bach",
				"Minuet","song/MinuetInG.xml",true,0);		
		songList.add(song);

		song = new Song(1,"Richard Clayderman",
				"Marriage D'Amour","song/MarriageDAmour.xml",true,0);		
		songList.add(song);

		song = new Song(2,"Unknown",
				"Happy Birthday","song/HappyBirthDay.xml",false,0);		
		songList.add(song);

		song = new Song(3,"Mozart",
				"Eine Kleine Nacht Musik","song/EineKleineNachtMusik.xml",false,0);		
		songList.add(song);

		song = new Song(4,"Beethoven",
				"Fur elise ","song/FurElise.xml",false,0);
		songList.add(song);

		song = new Song(5,"Robert Schumann",
				"Froehlicher Landmann","song/FroehlicherLandmann.xml",false,0);		
		songList.add(song);

		song = new Song(6,"Johannes Brahms",
				"Hungarian Dance","song/HungarianDance.xml",false,0);	
		songList.add(song);

		song = new Song(7,"James Lord Pierpont",
				"Jingle Bell","song/JingleBell.xml",false,0);		
		songList.add(song);

		song = new Song(8,"Unknown",
				"Kalinka","song/Kalinka.xml",false,0);		
		songList.add(song);

		song = new Song(9,"Johannes Brahms",
				"Lullaby","song/Lullabyv2.xml",false,0);	
		songList.add(song);

		song = new Song(10,"Beethoven",
				"Turkish March","song/TurkishMarch.xml",false,0);		
		songList.add(song);

		song = new Song(11,"Antonin Dvorak",
				"Humoresque No 7","song/HumoresqueNo7.xml",false,0);		
		songList.add(song);

		song = new Song(12,"Henry Clay Work",
				"Grandfather's Clock","song/GrandfathersClock.xml",false,0);		
		songList.add(song);

		song = new Song(13,"Unknown",
				"Auld Lang Syne","song/AuldLangSyne.xml",false,0);		
		songList.add(song);

		song = new Song(14,"Wagner",
				"Bridal Chorus","song/BridalChorus.xml",false,0);	
		songList.add(song);

		song = new Song(15,"Unknown",
				"Greensleeves","song/Greensleeves.xml",false,0);		
		songList.add(song);

		song = new Song(16,"Beethoven",
				"Ode To Joy","song/OdeToJoy.xml",false,0);		
		songList.add(song);

		song = new Song(17,"Unknown",
				"Deck The Halls","song/DeckTheHalls.xml",false,0);		
		songList.add(song);

		song = new Song(18,"Unknown",
				"Joy To The World","song/JoyToTheWorld.xml",false,0);		
		songList.add(song);

		song = new Song(19,"Unknown",
				"Katjusha","song/Katjusha.xml",false,0);		
		songList.add(song);

		song = new Song(20,"Unknown",
				"Silent Night","song/SilentNight.xml",false,0);		
		songList.add(song);

		song = new Song(21,"Yiruma",
				"River Flow In You","song/RiverFlowInYou.xml",false,0);		
		songList.add(song);

		song = new Song(21,"Yiruma",
				"Kiss the rain","song/KissTheRain.xml",false,0);		
		songList.add(song);

		return songList;		
	}


	public static void cleanUp()
	/*------------------------------------------------------
	 * clean up nodes and array lists for the next song
	 *-----------------------------------------------------*/
	{	
		int i=0;

		stopPosList.clear();
		distanceList.clear();

		posKeyboardMap.clear();
		posNoteMap.clear();
		posPointMap.clear();

		// Removes every falling sprite, including pool sprites, so their tags must go back to 10
		// to be re-added later.
		animateLayer.cleanup();
		animateLayer.removeAllChildren(true);

		for(i=0;i<whiteNoteTmp.size();i++)whiteNoteTmp.get(i).setTag(10);
		for(i=0;i<whiteNoteSmallTmp.size();i++)whiteNoteSmallTmp.get(i).setTag(10);
		for(i=0;i<whiteNoteTinyTmp.size();i++)whiteNoteTinyTmp.get(i).setTag(10);
		for(i=0;i<blackNoteTmp.size();i++)blackNoteTmp.get(i).setTag(10);

		// Pools are emptied and refilled from the snapshots, dropping sprites created by initSong.
		whiteNote.clear();
		whiteNoteSmall.clear();
		whiteNoteTiny.clear();
		blackNote.clear();

		blackNote = (ArrayList<CCSprite>) blackNoteTmp.clone();
		whiteNote = (ArrayList<CCSprite>) whiteNoteTmp.clone();

		whiteNoteSmall = (ArrayList<CCSprite>) whiteNoteSmallTmp.clone();
		whiteNoteTiny = (ArrayList<CCSprite>) whiteNoteTinyTmp.clone();

		// Autoplay is turned off for each new song.
		Config.isAutoPlay = false;
	}

	public static void start(Context context,String filename)
	/*------------------------------------------------------
	 * start a song based on its filename
	 *-----------------------------------------------------*/
	{	
		try
		{
			// Runs before decoding so all per-song lists restart empty; if a later step throws,
			// the state is left cleared and the exception is printed.
			cleanUp();

			InputStream is = context.getAssets().open(filename);
			decodeNoteListFromJson(is);

			CCDirector.sharedDirector().replaceScene(GameScene.getGameScene());
			// Runs after the scene is replaced, using the freshly decoded right-hand notes.
			initSong();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}					
	}
}
