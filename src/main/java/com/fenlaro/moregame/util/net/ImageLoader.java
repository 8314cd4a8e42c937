/*
 * Shows remote images in ImageViews using a memory cache, a file cache and one background worker
 * thread. displayImage records which URL each view last asked for and shows a cached bitmap at
 * once, or a placeholder plus a load pushed onto a stack. The worker pops that stack newest first,
 * and reads each image from its cache file or downloads and saves it. It then caches the image in
 * memory and posts it to the UI thread only if the view still wants that URL. clearQueue stops the
 * worker, and no new loads are queued after it.
 */
package com.fenlaro.moregame.util.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.fenlaro.moregame.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageLoader {

    private MemoryCache mMemoryCache = new MemoryCache();
    private FileCache mFileCache;
    private ImageLoadQueue mImgLoadQueue = new ImageLoadQueue();
    /**
     * The thread's field initializer captures mImgLoadQueue's stack, so mImgLoadQueue must already
     * be set when this line runs.
     */
    private ImageLoaderThread mImgLoaderThread = new ImageLoaderThread();
    private int mDefaultResourceId = 0;
    /**
     * Maps each view to the last URL requested for it, so a recycled view never shows an older
     * image. Weak keys let views be collected, and the synchronized wrapper serves both the UI
     * thread and the worker.
     */
    private Map<ImageView, String> mImageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private Context mContext;
    private int mIdDirCache;

    public ImageLoader(Context mContext, int idDirCache, int idDefaultResource) {
        this.mContext = mContext;
        this.mDefaultResourceId = idDefaultResource;
        this.mIdDirCache = idDirCache;

        mImgLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        mFileCache = new FileCache(mContext,idDirCache);
    }

    public void displayImage(String url, ImageView img) {
        mImageViews.put(img, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null)
            img.setImageBitmap(bitmap);
        else {
            queueImage(url, img);
            img.setImageResource(this.mDefaultResourceId);
        }
    }

    /**
     * After clearQueue, this returns before touching the view, so the view keeps whatever image it
     * had.
     */
    public void displayImage(String url, ImageView img, int defaultResourceId) {
        if (mImgLoadQueue == null)
            return;
        mImageViews.put(img, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null)
            img.setImageBitmap(bitmap);
        else {
            queueImage(url, img);
            img.setImageResource(defaultResourceId);
        }
    }

    /**
     * Under the stack's lock, the view's older pending load is removed before the new one is
     * pushed, so each view has at most one queued load. notifyAll wakes the worker waiting on that
     * same lock. A started thread cannot be started again, hence the NEW check.
     */
    private void queueImage(String url, ImageView imgView) {
        if (mImgLoadQueue == null)
            return;
        ImageLoad p = new ImageLoad(url, imgView);
        synchronized (mImgLoadQueue.mQueueImageLoad) {
            mImgLoadQueue.clear(imgView);
            mImgLoadQueue.mQueueImageLoad.push(p);
            mImgLoadQueue.mQueueImageLoad.notifyAll();
        }
        if (mImgLoaderThread.getState() == Thread.State.NEW)
            mImgLoaderThread.start();
    }

    /**
     * Tries the cache file first, since decodeFile gives null when the file cannot be read. It
     * then downloads the image and saves it as PNG under the URL's hash code, on external storage
     * when mounted and in the app cache directory otherwise.
     */
    private Bitmap getBitmap(String url) {
        File f = mFileCache.getFile(url);
        Bitmap result = decodeFile(f,false);
        if (result != null)
            return result;
        try {
            String filename = String.valueOf(url.hashCode());
            String mDirPath;
            if(Utils.hasSDcard()){
                mDirPath = Environment.getExternalStorageDirectory()+mContext.getString(this.mIdDirCache);
            }else{
                mDirPath = mContext.getCacheDir().toString();
            }
            System.out.println("--------------->mPath="+mDirPath);
            File f2 = new File(mDirPath, filename);
            URI mUri = URI.create(url);
            Bitmap bitmap = DownloadUtils.downloadImage(mUri);
            // Shown even when the cache file cannot be written.
            result = bitmap;
            // If the download yields null, result stays null and the exception from compress is
            // caught below.
            OutputStream os = new FileOutputStream(f2);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } finally {
                os.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * With hasReduce, only the bounds are read first, then the image is decoded with a
     * power-of-two sample size. A missing file throws an IOException and gives null.
     */
    private Bitmap decodeFile(File f,boolean hasReduce) {
        try {
            Bitmap bitmap;
            if(hasReduce){
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                FileInputStream is = new FileInputStream(f);
                BitmapFactory.decodeStream(is, null, option);
                is.close();
                final int width = 70;
                final int height = 70;
                int scale = 1;
                int widthTmp = option.outWidth;
                int heightTmp = option.outHeight;
                // halve the size until it would drop below 70x70
                while (true) {
                    // Example: 300x200 halves once to 150x100 with scale 2; halving again would
                    // give a height of 50, below 70, so the loop stops.
                    if (widthTmp / 2 < width || heightTmp / 2 < height)
                        break;
                    widthTmp /= 2;
                    heightTmp /= 2;
                    scale *= 2;
                }
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                is = new FileInputStream(f);
                bitmap = BitmapFactory.decodeStream(is, null, o2);
                is.close();
            }else{
                FileInputStream is = new FileInputStream(f);
                bitmap = BitmapFactory.decodeStream(is, null, null);
                is.close();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearCache() {
        mFileCache.clearCache();
    }

    /**
     * Interrupting ends the worker: a pending wait throws, and a running pass sees the flag when
     * it finishes. Nulling the fields makes displayImage and queueImage return early from then on.
     */
    public void clearQueue() {
        try {
            if (mImgLoadQueue == null)
                return;
            if (mImgLoaderThread != null)
                mImgLoaderThread.interrupt();
            mImgLoadQueue.mQueueImageLoad.clear();
            mImgLoadQueue.mQueueImageLoad = null;
            mImgLoadQueue = null;
            mImgLoaderThread = null;
        } catch (Exception e) {
            Log.e("IMAGELOADERMOREGAME", "Error in imageloader moregame");
            e.printStackTrace();
        }
    }
    
    protected static class ImageLoadQueue {

        private Stack<ImageLoad> mQueueImageLoad = new Stack<ImageLoad>();

        // removes the first pending load for the given view, if any
        public void clear(ImageView image) {
            // Matches views by reference; queueImage holds the stack's lock while calling this.
            if (mQueueImageLoad == null || mQueueImageLoad.size() <= 0)
                return;
            boolean isHasToRemove = false;
            int index = 0;
            int size = mQueueImageLoad.size();
            for (int i = 0; i < size; i++) {
                Object o = mQueueImageLoad.get(i).mImageView;
                if (o == image) {
                    isHasToRemove = true;
                    index = i;
                    break;
                }
            }
            if (isHasToRemove)
                mQueueImageLoad.remove(index);
        }
    }

    /**
     * Pairs a URL with the view that asked for it.
     */
    protected static class ImageLoad {
        public ImageLoad(String url, ImageView img) {
            mImgUrl = url;
            mImageView = img;
        }
        private String mImgUrl;
        private ImageView mImageView;
    }

    protected class ImageLoaderThread extends Thread {
        // The worker's own hold on the stack, which clearQueue drops from the loader.
        private final Stack<ImageLoad> mQueue = mImgLoadQueue.mQueueImageLoad;

        @Override
        public void run() {
            try {
                while (true) {
                    // This size is read without the lock as a quick check; the locked checks below
                    // decide.
                    final int size = mQueue.size();
                    if (size == 0) {
                        synchronized (mQueue) {
                            // Checked again under the lock, so a push made since is not missed.
                            if (mQueue.isEmpty())
                                mQueue.wait();
                        }
                    } else if (size > 0) {
                        ImageLoad imgLoad;
                        synchronized (mQueue) {
                            // clearQueue may have emptied the stack since its size was read.
                            if (mQueue.isEmpty())
                                continue;
                            imgLoad = mQueue.pop();
                        }
                        // Fetching runs outside the lock, so the UI thread can queue new loads
                        // while a download runs.
                        Bitmap bmp = getBitmap(imgLoad.mImgUrl);
                        mMemoryCache.put(imgLoad.mImgUrl, bmp);
                        String mImgId = mImageViews.get(imgLoad.mImageView);
                        // Skips any view that has since been given a different URL.
                        if (mImgId != null && mImgId.equals(imgLoad.mImgUrl)) {
                            BitmapDisplayer bd = new BitmapDisplayer(bmp, imgLoad.mImageView);
                            // The view's context must be an Activity, because runOnUiThread is
                            // what moves the update onto the main thread, the only thread allowed
                            // to touch views.
                            Activity a = (Activity) imgLoad.mImageView.getContext();
                            a.runOnUiThread(bd);
                        }
                    }
                    // interrupted() also clears the flag.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread. A null bitmap falls back to the loader-wide default resource, even
     * for loads started through the three-argument displayImage.
     */
    protected class BitmapDisplayer implements Runnable {
        public BitmapDisplayer(Bitmap b, ImageView i) {
            this.mBitmap = b;
            this.mImageView = i;
        }

        @Override
        public void run() {
            if (this.mBitmap != null)
                this.mImageView.setImageBitmap(this.mBitmap);
            else
                this.mImageView.setImageResource(mDefaultResourceId);
        }

        private Bitmap mBitmap;
        private ImageView mImageView;
    }
}
