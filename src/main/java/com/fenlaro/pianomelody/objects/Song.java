package com.fenlaro.pianomelody.objects;

/**
 * A song of the list: who wrote it, its title and the asset path of its notes.
 */
public class Song {
	int id;
	String author;
	String title;
	String path;
	boolean isFavourite;
	int score;

	public Song(int id, String author, String title, String path,
			boolean isFavourite, int score) {
		this.id = id;
		this.author = author;
		this.title = title;
		this.path = path;
		this.isFavourite = isFavourite;
		this.score = score;
	}

	public String getAuthor() {
		return author;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}
}
