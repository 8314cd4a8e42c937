/*
 * Turns an HTTP response body into a Bitmap by decoding the entity's content stream, and gives
 * null when decoding throws.
 */
package com.fenlaro.moregame.util.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class BitmapHttpResponseHander extends BaseHttpResponseHandler<Bitmap> {

    private int mInSamepleSize = 2;

    public void setInSampleSize(int inSampleSize) {
        this.mInSamepleSize = inSampleSize;
    }

    public int getInSampleSize() {
        return mInSamepleSize;
    }

    @Override
    protected Bitmap handleResponseInternal(HttpResponse response) throws IOException {
        Bitmap bitmap = null;
        try {
            // Null options decode the image at full size. Any exception, including one from
            // reading the stream, is printed and becomes a null result.
            bitmap = BitmapFactory.decodeStream(response.getEntity().getContent(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
