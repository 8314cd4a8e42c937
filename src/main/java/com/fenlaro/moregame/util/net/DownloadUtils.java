/*
 * Runs one GET per call on a new DefaultHttpClient and returns whatever the response handler
 * builds, so text and image downloads share one path.
 */
package com.fenlaro.moregame.util.net;

import android.graphics.Bitmap;

import java.io.IOException;
import java.net.URI;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadUtils {

	/** GETs the URI and hands the response to the handler. */
	public static <T> T download(URI uri, ResponseHandler<T> handler) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return client.execute(new HttpGet(uri), handler);
		} finally {
			// Runs whether the handler returns or throws, so the client's connections are always
			// shut down; the handler has already read the body inside execute.
			client.getConnectionManager().shutdown();
		}
	}

	public static Bitmap downloadImage(URI uri) throws IOException {
		return download(uri, new BitmapHttpResponseHander());
	}
}
