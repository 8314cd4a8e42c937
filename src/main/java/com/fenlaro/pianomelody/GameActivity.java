/*
 * Hosts the piano game: a cocos2d GL view runs GameScene while Android views overlay a song list,
 * a settings panel, menu buttons and banner ads. onCreate wires the widgets, loads songs from
 * Utility2 and restores saved settings into the static Config fields. Menu clicks, list taps and
 * the back key change which panel is visible, start songs through Utility2.start and toggle
 * Config.isAutoPlay. The isSettingHidden and isSongListHidden flags in Config must track panel
 * visibility, since the back key and the panel buttons branch on them while the playback buttons
 * check the views' visibility directly. Lifecycle methods pause, reset and end the shared
 * CCDirector and start or stop the more-game update.
 */
package com.fenlaro.pianomelody;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixAdView;
import com.fenlaro.adcenter.AdCenterManager;
import com.fenlaro.adcenter.UpdateActivity;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.moregame.center.MoregameManager;
import com.fenlaro.pianomelody.objects.Keyboard;
import com.fenlaro.pianomelody.objects.MyCCGLSurfaceView;
import com.fenlaro.pianomelody.objects.Song;
import com.fenlaro.pianomelody.ui.GameScene;
import com.fenlaro.pianomelody.util.Config;
import com.fenlaro.pianomelody.util.Constant;
import com.fenlaro.pianomelody.util.SoundManager;
import com.fenlaro.pianomelody.util.Utility2;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

public class GameActivity extends Activity implements IAdCenterConstants {
	/**
	 * Used once in onCreate to set the music stream volume.
	 */
	AudioManager audio;
	/************** Private data member ***************/
	private MyCCGLSurfaceView mGLSurfaceView;

	ArrayList<Song> songs;
	ListView songList;
	RelativeLayout songListLayout;
	TextView currentSongTitle;
	/**
	 * Position in songs of the chosen song; -1 means none yet, which the back key and the settings
	 * button check before replaying.
	 */
	int currentIndex;
	ScrollView setting;
	SeekBar playSpeedBar;
	TextView speedInfo;
	SharedPreferences mSharedPreferences;
	/**
	 * One editor is shared by every setting change, and each put is committed at once so the
	 * stored value matches Config.
	 */
	SharedPreferences.Editor mEditor;

	Button adCenterBtn, moreGameBtn, mailBtn, voteBtn;

	private AdView adView;
	private MobclixAdView mMobclixAdView;
	private AdRequest adMobRequest;

	private MoregameManager mMoregameManager;
	private AdCenterManager mAdCenterManager;

	/******************************************************************/

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this step comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Hardware volume keys then adjust the music stream, the same stream set to 90% below.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.gameplay);

		int width, height;

		// get the music stream to configure the music volume
		// 90% of max volume
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volume is 90% of the maximum, truncated: with a maximum of 15 this sets 13.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * .9),
				0);

		songs = new ArrayList<Song>();
		currentIndex = -1;

		adView = (AdView) findViewById(R.id.ad);
		adMobRequest = new AdRequest();

		mMobclixAdView = (MobclixAdView) findViewById(R.id.banner_adview);

		// create manager of adcenter
		mAdCenterManager = new AdCenterManager(this);
		// create manager of moregame
		mMoregameManager = new MoregameManager(this);
		// A failed start of the more-game update is only logged, so the game still opens.
		try {
			mMoregameManager.startUpdateMoreGame();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mGLSurfaceView = (MyCCGLSurfaceView) findViewById(R.id.gameview);

		songListLayout = (RelativeLayout) findViewById(R.id.song_list_layout);
		songListLayout.setVisibility(View.GONE);

		currentSongTitle = (TextView) findViewById(R.id.current_song_title);
		currentSongTitle.setText("");

		// Replaces the empty list made above; the adapter and the next and back buttons all index
		// this same list.
		songs = Utility2.getSongList();
		songList = (ListView) songListLayout.findViewById(R.id.listview_song);
		songList.setCacheColorHint(1);
		songList.setAdapter(new SongListAdapter(this, songs));
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's item id is taken as the index into songs.
				currentIndex = (int) id;
				playSong();
			}
		});

		setting = (ScrollView) findViewById(R.id.setting_layout);
		setting.setVisibility(View.GONE);

		playSpeedBar = (SeekBar) findViewById(R.id.seekBar);

		speedInfo = (TextView) findViewById(R.id.speed);
		// The listener is set before initSetting runs, so setting the stored progress there can
		// update the speed label.
		playSpeedBar
				.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());

		adCenterBtn = (Button) findViewById(R.id.ad_center);
		adCenterBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showAdcenter();
			}
		});

		moreGameBtn = (Button) findViewById(R.id.more_game);
		moreGameBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showMoregame();
			}
		});

		voteBtn = (Button) findViewById(R.id.vote);
		voteBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openAppInAndroidMarket(GameActivity.this,
						"com.fenlaro.pianomelody");
			}
		});

		mailBtn = (Button) findViewById(R.id.send_mail);
		mailBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens a send intent with the support address prefilled; no subject or body is
				// set.
				Intent email = new Intent(Intent.ACTION_SEND);

				email.setType("text/html");
				email.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "support@company.example" });
				startActivity(email);
			}
		});

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		// The screen size in pixels is passed to Utility2.initParam.
		width = display.getWidth();
		height = display.getHeight();
		// If the game parameters or note sprites cannot be built, the user chooses between
		// restarting through StartupActivity and quitting; onCreate still goes on to load the
		// settings below.
		try {
			Utility2.initParam(this, width, height);
			Utility2.initNoteAnimateSprite();
		} catch (Exception e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("A problem occured. Restart this application ?")
					.setPositiveButton("Restart",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											GameActivity.this,
											StartupActivity.class);
									startActivity(intent);
									finish();
								}

							})
					.setNegativeButton("Quit",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}

							}).show();
		}

		// Preferences must be ready before initSetting, which reads them and also uses
		// playSpeedBar found above.
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		mEditor = mSharedPreferences.edit();
		initSetting();

	}

	/**
	 * Loads saved settings into Config and the panel widgets. The defaults are learn mode, assist
	 * on, note animation on, note naming on, normal key width and speed 50. Any PLAY_MODE other
	 * than FREE_PLAY_MODE counts as learn mode, and any KEY_WIDTH other than 0 or 1 counts as
	 * thin.
	 */
	protected void initSetting() {

		// 0 = free play, 1 = learn play
		int playMode = mSharedPreferences.getInt("PLAY_MODE", Constant.LEARN_PLAY_MODE);
		if (playMode == Constant.FREE_PLAY_MODE) {
			Config.playMode = Constant.FREE_PLAY_MODE;
			((ImageButton) findViewById(R.id.free_play_checkbox))
					.setBackgroundResource(R.drawable.checkbox_enable);
		} else {
			Config.playMode = Constant.LEARN_PLAY_MODE;
			((ImageButton) findViewById(R.id.learn_play_checkbox))
					.setBackgroundResource(R.drawable.checkbox_enable);
		}

		boolean playAssist = mSharedPreferences
				.getBoolean("PLAY_ASSIST", true);
		if (playAssist) {
			Config.isPlayAssist = true;
			((ImageButton) findViewById(R.id.play_assist_checkbox))
					.setBackgroundResource(R.drawable.on_active);
		} else {
			Config.isPlayAssist = false;
			((ImageButton) findViewById(R.id.play_assist_checkbox))
					.setBackgroundResource(R.drawable.off_active);
		}

		boolean noteAnimate = mSharedPreferences
				.getBoolean("NOTE_ANIMATE", true);
		if (noteAnimate) {
			Config.isNoteAnimation = true;
			((ImageButton) findViewById(R.id.note_animation_checkbox))
					.setBackgroundResource(R.drawable.on_active);
		} else {
			Config.isNoteAnimation = false;
			((ImageButton) findViewById(R.id.note_animation_checkbox))
					.setBackgroundResource(R.drawable.off_active);
		}

		boolean noteNaming = mSharedPreferences.getBoolean("NOTE_NAMING", true);
		if (noteNaming) {
			Config.isNoteNaming = true;
			((ImageButton) findViewById(R.id.note_naming_checkbox))
					.setBackgroundResource(R.drawable.on_active);
		} else {
			Config.isNoteNaming = false;
			((ImageButton) findViewById(R.id.note_naming_checkbox))
					.setBackgroundResource(R.drawable.off_active);
		}

		// 0 = thick, 1 = normal, 2 = thin
		int keyWidth = mSharedPreferences.getInt("KEY_WIDTH", 1);
		// Keys per screen follow the width choice: 0 gives 8, 1 gives 10 and any other value 12.
		if (keyWidth == 0) {
			Config.keyWidthConfig = 0;
			Config.keyPerScreen = 8;
			((ImageButton) findViewById(R.id.thick_checkbox))
					.setBackgroundResource(R.drawable.checkbox_enable);
		} else if (keyWidth == 1) {
			Config.keyPerScreen = 10;
			Config.keyWidthConfig = 1;
			((ImageButton) findViewById(R.id.normal_checkbox))
					.setBackgroundResource(R.drawable.checkbox_enable);
		} else {
			Config.keyWidthConfig = 2;
			Config.keyPerScreen = 12;
			((ImageButton) findViewById(R.id.thin_checkbox))
					.setBackgroundResource(R.drawable.checkbox_enable);
		}

		// Progress is stored raw; the label shows it plus 50, so the default 50 reads as 100 %.
		int playSpeed = mSharedPreferences.getInt("PLAY_SPEED", 50);
		playSpeedBar.setProgress(playSpeed);
		Config.playSpeed = playSpeed;

	}

	@Override
	public void onStart() {
		super.onStart();

		// Each start attaches the shared director to this view and runs the game scene at a 1/60 s
		// frame interval.
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(1);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		CCDirector.sharedDirector().runWithScene(GameScene.getGameScene());
		AdCenterManager.onStartFlurry(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop stopped the more-game update, so it starts again when the screen comes back.
		try {
			mMoregameManager.startUpdateMoreGame();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		System.out.println("++++++++++++pause");
		super.onPause();
		// The shared director is paused here and resumed in onResume.
		CCDirector.sharedDirector().pause();

		if (mMobclixAdView != null) {
			mMobclixAdView.pause();
		}
	}

	@Override
	protected void onResume() {
		System.out.println("++++++++++++resume");
		super.onResume();
		CCDirector.sharedDirector().resume();
		System.out.println("----------->StringUpdate="
				+ ConfigManager.getStringUpdate(this));

		// A non-empty update string from ConfigManager opens UpdateActivity, passing that string
		// as the payload extra.
		if (!(ConfigManager.getStringUpdate(this).equals(""))) {
			Intent update = new Intent(this, UpdateActivity.class);
			update.putExtra("payload", ConfigManager.getStringUpdate(this));
			startActivity(update);
		}

		try {

			// Ads are shown only while the song list or settings panel is open, so they are chosen
			// again on return only in that case.
			if (songListLayout.getVisibility() == View.VISIBLE
					|| setting.getVisibility() == View.VISIBLE) {
				configSelectedAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		System.out.println("++++++++++++stop");
		// Clears the current song and swaps in a fresh GameScene so the game is empty when the
		// screen returns; currentIndex is kept.
		Utility2.cleanUp();
		currentSongTitle.setText("");
		Utility2.currentSong = null;
		CCDirector.sharedDirector().getRunningScene().cleanup();
		CCDirector.sharedDirector().replaceScene(GameScene.getGameScene());

		try {
			AdCenterManager.onStopFlurry(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mMoregameManager.stopUpdateMoreGame();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.out.println("++++++++++++destroy");
		super.onDestroy();
		// After the director ends, ads, scheduled update checks and sounds are released, each in
		// its own try so one failure does not skip the rest.
		CCDirector.sharedDirector().end();

		try {
			if (adView != null) {
				adView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mAdCenterManager.onDestroyScheduleCheckUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			SoundManager.cleanup();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		switch (requestCode) {
		case MoregameManager.REQUEST_MOREGAME:
			// Only RESULT_QUIT resets the more-game update status and closes this activity. Other
			// results are ignored.
			if (resultCode == MoregameManager.RESULT_QUIT) {
				mMoregameManager.resetStatusUpdateMoregame();
				finish();
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A false isSettingHidden means the settings panel is open: the scene is rebuilt and
			// the chosen song, if any, restarts before the panels close.
			if (!Config.isSettingHidden) {
				currentSongTitle.setText("");
				Utility2.cleanUp();
				CCDirector.sharedDirector().getRunningScene().cleanup();
				CCDirector.sharedDirector().replaceScene(GameScene.getGameScene());

				if (currentIndex != -1)
					playSong();
				hideAll();
			} else {
				if (!Config.isSongListHidden) {
					hideAll();
					Config.isAutoPlay = false;
				} else {
					// With no panel open, back opens the more-game screen instead of leaving; the
					// key is always consumed.
					showMoregame();
				}
			}

			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	// methods
	public void showSetting() {
		// Touches on the game layer are off while a panel covers it; hideAll turns them back on.
		Utility2.gameLayer.setIsTouchEnabled(false);

		songListLayout.setVisibility(View.GONE);
		// Showing this panel marks the song list hidden, but this panel's own flag is set by the
		// caller.
		Config.isSongListHidden = true;

		setting.setVisibility(View.VISIBLE);

		try {
			configSelectedAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showSongList() {
		Utility2.gameLayer.setIsTouchEnabled(false);
		songListLayout.setVisibility(View.VISIBLE);

		setting.setVisibility(View.GONE);
		// Showing this panel marks the settings hidden, but the song list's own flag is set by the
		// caller.
		Config.isSettingHidden = true;

		try {
			configSelectedAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideAll() {

		songListLayout.setVisibility(View.GONE);

		setting.setVisibility(View.GONE);

		Config.isSettingHidden = true;
		Config.isSongListHidden = true;
		Utility2.gameLayer.setIsTouchEnabled(true);

		// Banner ads appear only over panels, so closing the panels hides both ad views.
		adView.setVisibility(View.GONE);
		mMobclixAdView.setVisibility(View.GONE);

	}

	/***************************************************************************/
	/***************************************************************************/
	/***************************************************************************/
	// event listener
	public void onConfigChange(View v) {

		// Play mode and key width act like radio buttons and change only when the tapped option
		// differs from the current one, while the three on/off options flip on each tap. Each
		// change updates the images, the Config field and the stored preference under the key
		// initSetting reads.
		int id = v.getId();
		switch (id) {
		case R.id.free_play_checkbox:
			if (Config.playMode != Constant.FREE_PLAY_MODE) {
				v.setBackgroundResource(R.drawable.checkbox_enable);

				findViewById(R.id.learn_play_checkbox).setBackgroundResource(
						R.drawable.checkbox_disable);

				Config.playMode = Constant.FREE_PLAY_MODE;

				mEditor.putInt("PLAY_MODE", Constant.FREE_PLAY_MODE).commit();
			}
			break;

		case R.id.learn_play_checkbox:
			if (Config.playMode != Constant.LEARN_PLAY_MODE) {
				v.setBackgroundResource(R.drawable.checkbox_enable);

				findViewById(R.id.free_play_checkbox).setBackgroundResource(
						R.drawable.checkbox_disable);

				Config.playMode = Constant.LEARN_PLAY_MODE;

				mEditor.putInt("PLAY_MODE", Constant.LEARN_PLAY_MODE).commit();
			}
			break;

		case R.id.play_assist_checkbox:
			if (Config.isPlayAssist) {
				v.setBackgroundResource(R.drawable.off_active);
				Config.isPlayAssist = false;

				mEditor.putBoolean("PLAY_ASSIST", false).commit();
			} else {
				v.setBackgroundResource(R.drawable.on_active);
				Config.isPlayAssist = true;

				mEditor.putBoolean("PLAY_ASSIST", true).commit();
			}
			break;

		case R.id.note_animation_checkbox:
			if (Config.isNoteAnimation) {
				v.setBackgroundResource(R.drawable.off_active);
				Config.isNoteAnimation = false;

				mEditor.putBoolean("NOTE_ANIMATE", false).commit();
			} else {
				v.setBackgroundResource(R.drawable.on_active);
				Config.isNoteAnimation = true;

				mEditor.putBoolean("NOTE_ANIMATE", true).commit();
			}
			break;

		case R.id.note_naming_checkbox:
			if (Config.isNoteNaming) {
				v.setBackgroundResource(R.drawable.off_active);
				Config.isNoteNaming = false;

				mEditor.putBoolean("NOTE_NAMING", false).commit();
			} else {
				v.setBackgroundResource(R.drawable.on_active);
				Config.isNoteNaming = true;

				mEditor.putBoolean("NOTE_NAMING", true).commit();
			}
			break;

		case R.id.thick_checkbox:
			// Same mapping as initSetting: thick shows 8 keys per screen.
			if (Config.keyWidthConfig != 0) {
				v.setBackgroundResource(R.drawable.checkbox_enable);

				findViewById(R.id.normal_checkbox).setBackgroundResource(
						R.drawable.checkbox_disable);
				findViewById(R.id.thin_checkbox).setBackgroundResource(
						R.drawable.checkbox_disable);

				Config.keyWidthConfig = 0;
				Config.keyPerScreen = 8;

				mEditor.putInt("KEY_WIDTH", 0).commit();
			}
			break;

		case R.id.normal_checkbox:
			if (Config.keyWidthConfig != 1) {
				v.setBackgroundResource(R.drawable.checkbox_enable);

				findViewById(R.id.thin_checkbox).setBackgroundResource(
						R.drawable.checkbox_disable);
				findViewById(R.id.thick_checkbox).setBackgroundResource(
						R.drawable.checkbox_disable);

				Config.keyWidthConfig = 1;
				Config.keyPerScreen = 10;

				mEditor.putInt("KEY_WIDTH", 1).commit();
			}
			break;

		case R.id.thin_checkbox:
			if (Config.keyWidthConfig != 2) {
				v.setBackgroundResource(R.drawable.checkbox_enable);

				findViewById(R.id.normal_checkbox).setBackgroundResource(
						R.drawable.checkbox_disable);
				findViewById(R.id.thick_checkbox).setBackgroundResource(
						R.drawable.checkbox_disable);

				Config.keyWidthConfig = 2;
				Config.keyPerScreen = 12;

				mEditor.putInt("KEY_WIDTH", 2).commit();
			}
			break;
		}
	}

	public void onMenuButtonClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.show_setting_button:
			// The flag is set after showSetting because showSetting sets only the other panel's
			// flag.
			if (Config.isSettingHidden) {
				showSetting();
				Config.isSettingHidden = false;
			} else {
				hideAll();
				Config.isSettingHidden = true;

				currentSongTitle.setText("");
				Utility2.currentSong = null;
				CCDirector.sharedDirector().getRunningScene().cleanup();
				CCDirector.sharedDirector().replaceScene(GameScene.getGameScene());
				if (currentIndex != -1)
					playSong();
			}
			// Opening or closing either panel stops auto-play.
			Config.isAutoPlay = false;
			break;

		case R.id.show_list_button:
			if (Config.isSongListHidden) {
				showSongList();
				Config.isSongListHidden = false;
			} else {
				hideAll();
				Config.isSongListHidden = true;
			}
			Config.isAutoPlay = false;
			break;

		case R.id.next_button:
			if (songListLayout.getVisibility() != View.VISIBLE
					&& setting.getVisibility() != View.VISIBLE) {
				// Moves forward with wrap-around: from -1 the first song plays, and with 5 songs
				// index 4 becomes 5 and then 0. Assumes songs is not empty.
				currentIndex = currentIndex + 1;

				if (currentIndex == songs.size()) {
					currentIndex = 0; // start again
				}

				Song nextSong = songs.get(currentIndex);
				Utility2.currentSong = nextSong;
				currentSongTitle.setText(nextSong.getTitle());

				// Starts the song without hideAll, as this branch runs only when no panel is
				// shown.
				Utility2.start(this, nextSong.getPath());
				songListLayout.setVisibility(View.GONE);

				showNotification("Playing " + "\"" + nextSong.getTitle() + "\"");
			}
			break;

		case R.id.play_button:
			if (songListLayout.getVisibility() != View.VISIBLE
					&& setting.getVisibility() != View.VISIBLE
					&& Utility2.currentSong != null) {
				// A finished song restarts from the beginning; otherwise the notes at the current
				// stop are sounded and auto-play resumes.
				if (Utility2.isFinished) {
					playSong();
				} else {
					// Index of the current stop in Utility2.stopPosList; a negative value skips
					// sounding the notes.
					int index = Utility2.gameLayer.getCurrentIndex();
					if (index >= 0) {
						int i = 0;

						ArrayList<Keyboard> keyList = Utility2.posKeyboardMap
								.get((Utility2.stopPosList).get(index));

						// Each key's note name plus .ogg names the sound to play, and the loop
						// ends early once playback starts.
						while (Utility2.isPlaying == false && i < keyList.size()) {
							String note = keyList.get(i).getNote() + ".ogg";
							SoundManager.playSound(note, 1.0f);
							i++;
						}

						Utility2.gameLayer.clearHint(Utility2.posKeyboardMap
								.get((Utility2.stopPosList).get(index)));
					}

					// Only when auto-play was off and nothing is playing does the layer continue
					// from the next stop, index + 1.
					if (Config.isAutoPlay == false) {
						if (!Utility2.isPlaying) {
							Utility2.gameLayer.continueAction(index + 1);
						}
					}

					// Auto-play stays on until the stop button, a panel toggle or closing the song
					// list with back clears it.
					Config.isAutoPlay = true;
					Toast.makeText(this, "Auto-play mode is turned on",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.stop_button:
			if (songListLayout.getVisibility() != View.VISIBLE
					&& setting.getVisibility() != View.VISIBLE) {
				Config.isAutoPlay = false;
				Toast.makeText(this, "Auto-play mode is turned off",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.back_button:
			if (songListLayout.getVisibility() != View.VISIBLE
					&& setting.getVisibility() != View.VISIBLE) {
				if (Utility2.isFinished) {
					// Both branches step back one song and clamp at 0, so from -1 or 0 the first
					// song plays again.
					currentIndex = currentIndex - 1;

					if (currentIndex < 0) {
						currentIndex = 0;
					}
				} else {
					currentIndex = currentIndex - 1;

					if (currentIndex < 0) {
						currentIndex = 0;
					}
				}

				Song previousSong = songs.get(currentIndex);
				Utility2.currentSong = previousSong;
				currentSongTitle.setText(previousSong.getTitle());

				Utility2.start(this, previousSong.getPath());
				songListLayout.setVisibility(View.GONE);

				showNotification("Playing " + "\"" + previousSong.getTitle()
						+ "\"");
			}
			break;
		}
	}

	public void playSong() {
		hideAll();
		// Needs currentIndex within songs; callers either check it is not -1 or set it from the
		// list.
		Song currentSong = songs.get(currentIndex);
		Utility2.currentSong = currentSong;
		currentSongTitle.setText(currentSong.getTitle());
		Utility2.start(this, currentSong.getPath());

		showNotification("Playing " + "\"" + currentSong.getTitle() + "\"");
	}

	public void showNotification(String message) {
		// The auto-play tag is appended after the quoted title.
		if (Config.isAutoPlay)
			message += "(Auto play) ";
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// update UI
			speedInfo.setText("Speed: " + (50 + progress) + " %");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			return;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Speed is saved only when the drag ends, not on every progress step.
			Config.playSpeed = seekBar.getProgress();
			mEditor.putInt("PLAY_SPEED", seekBar.getProgress()).commit();
		}
	}

	// methods
	public void configSelectedAd() {

		// When AdCenterManager says ads are hidden both views are hidden; otherwise the last
		// config picks one network, and any other value leaves both views as they were.
		boolean isHideAd = AdCenterManager.isHideAd(GameActivity.this);
		if (isHideAd) {
			adView.setVisibility(View.GONE);
			mMobclixAdView.setVisibility(View.GONE);
		} else {

			String mAdSelected = mAdCenterManager.getLastConfig();
			if (mAdSelected.equals("admob")) {
				mMobclixAdView.setVisibility(View.GONE);
				adView.setVisibility(View.VISIBLE);
				if (adMobRequest == null) {
					adMobRequest = mAdCenterManager.initAdMob(adView, true);
				} else {
					adView.loadAd(adMobRequest);
				}
			} else if (mAdSelected.equals("moblicx")) {
				adView.setVisibility(View.GONE);
				mMobclixAdView.setVisibility(View.VISIBLE);
			}

		}

	}

	public static void openAppInAndroidMarket(Context mContext,
			String pPackageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ pPackageName));
		mContext.startActivity(intent);
	}

	public void showAdcenter() {
		// The location_submit string resource picks the store-specific screen; the comparison
		// ignores case.
		if (getString(R.string.location_submit).equalsIgnoreCase("amazon")) {
			mAdCenterManager.showAppInAmazon();
		} else
			mAdCenterManager.show();
	}

	public void showMoregame() {
		if (getString(R.string.location_submit).equalsIgnoreCase("amazon")) {
			mMoregameManager.showRandomInAmazon();
		} else
			mMoregameManager.showRandom();
	}

}
