/*
 * Turns a song list into rows showing each song's title and author. The adapter keeps the list it
 * was given and reads it on every call, so changes to that list appear once the adapter is told
 * its data changed.
 */
package com.fenlaro.pianomelody;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlaro.pianomelody.objects.Song;

import java.util.ArrayList;

/**
 * Rows of the song list: title and author. The item id is the position.
 */
public class SongListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Song> mSongs;

	public SongListAdapter(Context context, ArrayList<Song> songs) {
		mContext = context;
		mSongs = songs;
	}

	public int getCount() {
		return mSongs.size();
	}

	public Object getItem(int position) {
		return mSongs.get(position);
	}

	public long getItemId(int position) {
		// Ids follow position, so an id names a row slot, not a song; after a reorder the same id
		// points to another song.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when none is recycled, and both texts are set each time so a
		// reused row shows no old song.
		if (row == null)
			row = View.inflate(mContext, R.layout.song_list_item, null);
		Song song = mSongs.get(position);
		((TextView) row.findViewById(R.id.song_name)).setText(song.getTitle());
		((TextView) row.findViewById(R.id.song_author)).setText(song.getAuthor());
		return row;
	}
}
