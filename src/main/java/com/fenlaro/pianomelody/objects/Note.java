package com.fenlaro.pianomelody.objects;

/**
 * One note of a song. The duration is the running position on the hand's timeline, counting
 * this note; the length is the note's own duration.
 */
public class Note {
	String name;
	float duration;
	float length;
	boolean isChord;
	boolean isTie;

	public Note(String name, float position, float duration, boolean isChord,
			boolean isTie) {
		this.name = name;
		this.duration = position;
		this.length = duration;
		this.isChord = isChord;
		this.isTie = isTie;
	}

	public String getName() {
		return name;
	}

	public float getDuration() {
		return duration;
	}

	public float getLength() {
		return length;
	}

	public boolean isChord() {
		return isChord;
	}

	public boolean isTie() {
		return isTie;
	}
}
