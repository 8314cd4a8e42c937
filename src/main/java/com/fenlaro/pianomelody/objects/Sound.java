/*
 * A plain value pairing an int keyboard number with a long delay.
 */
package com.fenlaro.pianomelody.objects;

public class Sound {

	int keyboard;
	long delay;

	public int getKeyboard() {
		return keyboard;
	}

	public void setKeyboard(int keyboard) {
		this.keyboard = keyboard;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * Both fields are set here and can be changed later through their setters.
	 */
	public Sound(int keyboard, long delay) {
		this.keyboard = keyboard;
		this.delay = delay;
	}

}
