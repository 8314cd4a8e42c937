/*
 * Removes from a list of games those whose package has a launchable activity on the device, and
 * returns the rest in random order. Both public methods run the same steps for their item type.
 * They query the package manager for launcher activities and collect the list items whose package
 * name matches one. They then keep the items that were not matched, testing membership by equals
 * through checkGameInList or checkGameInOne. When nothing matches, the input list itself comes
 * back unshuffled, and a null input prints a stack trace and yields null.
 */
package com.fenlaro.moregame.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fenlaro.morgame.gameitem.GameItem;
import com.fenlaro.morgame.gameitem.GameItemOne;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppFilterUtils {

    /**
     * Example: with [A, B, C] and only A's package installed, the result is a new list holding B
     * and C in random order. The caller's list is only read here, never changed.
     */
    public static ArrayList<GameItem> filterGameList(Context mContext,
            ArrayList<GameItem> mListNeedFilters) {
        if (mListNeedFilters != null) {
            int mNumsGameNeedFilters = mListNeedFilters.size();
            ArrayList<GameItem> mListGameInPhones = new ArrayList<GameItem>();
            // ACTION_MAIN with CATEGORY_LAUNCHER matches only activities shown in the launcher, so
            // an installed package with no launcher entry does not count as present.
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> mListApps = mContext.getPackageManager()
                    .queryIntentActivities(mainIntent, 0);
            // Every app is checked against every item, so the cost grows with apps times items.
            // The contains test stops an item from being collected twice when its package has
            // several launcher activities.
            for (ResolveInfo app : mListApps) {
                final String mPackageName = app.activityInfo.packageName;
                for (int i = 0; i < mNumsGameNeedFilters; i++) {
                    GameItem mGameItem = mListNeedFilters.get(i);
                    if (mGameItem.getPackageName().equals(mPackageName)
                            && !mListGameInPhones.contains(mGameItem)) {
                        mListGameInPhones.add(mGameItem);
                    }
                }
            }
            // This returns the very object the caller passed in, neither copied nor shuffled.
            if (mListGameInPhones.size() == 0) {
                // there is not any games in phone
                return mListNeedFilters;
            }
            ArrayList<GameItem> mListFilterGames = new ArrayList<GameItem>();
            for (int i = 0; i < mNumsGameNeedFilters; i++) {
                GameItem mGameItem = mListNeedFilters.get(i);
                boolean inList = checkGameInList(mGameItem, mListGameInPhones);
                if (!inList) {
                    mListFilterGames.add(mGameItem);
                }
            }
            // Shuffling happens only on this path; the early return above keeps the original
            // order.
            Collections.shuffle(mListFilterGames);
            mListGameInPhones.clear();
            return mListFilterGames;
        } else {
            new Exception("List Filter App can not null! ").printStackTrace();
        }
        return null;
    }

    /**
     * Does the same steps as filterGameList, typed for GameItemOne, so the example given there
     * applies unchanged.
     */
    public static ArrayList<GameItemOne> filterGameOne(Context mContext,
            ArrayList<GameItemOne> mListNeedFilters) {
        if (mListNeedFilters != null) {
            int mNumsGameNeedFilters = mListNeedFilters.size();
            ArrayList<GameItemOne> mListGameInPhones = new ArrayList<GameItemOne>();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> mListApps = mContext.getPackageManager()
                    .queryIntentActivities(mainIntent, 0);
            for (ResolveInfo app : mListApps) {
                final String mPackageName = app.activityInfo.packageName;
                for (int i = 0; i < mNumsGameNeedFilters; i++) {
                    GameItemOne mGameItem = mListNeedFilters.get(i);
                    if (mGameItem.getPackageName().equals(mPackageName)
                            && !mListGameInPhones.contains(mGameItem)) {
                        mListGameInPhones.add(mGameItem);
                    }
                }
            }
            if (mListGameInPhones.size() == 0) {
                // there is not any games in phone
                return mListNeedFilters;
            }
            ArrayList<GameItemOne> mListFilterGames = new ArrayList<GameItemOne>();
            for (int i = 0; i < mNumsGameNeedFilters; i++) {
                GameItemOne mGameItem = mListNeedFilters.get(i);
                boolean inList = checkGameInOne(mGameItem, mListGameInPhones);
                if (!inList) {
                    mListFilterGames.add(mGameItem);
                }
            }
            Collections.shuffle(mListFilterGames);
            mListGameInPhones.clear();
            return mListFilterGames;
        } else {
            new Exception("List Filter App can not null! ").printStackTrace();
        }
        return null;
    }

    /**
     * Scans linearly with equals, the same test ArrayList.contains uses; an empty list gives false
     * either way.
     */
    private static boolean checkGameInList(GameItem mGameItem,
            ArrayList<GameItem> mListGameItems) {
        if (mListGameItems.size() == 0)
            return false;
        for (GameItem mGame : mListGameItems) {
            if (mGameItem.equals(mGame)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does the same scan as checkGameInList, for GameItemOne items.
     */
    private static boolean checkGameInOne(GameItemOne mGameItem,
            ArrayList<GameItemOne> mListGameItems) {
        if (mListGameItems.size() == 0)
            return false;
        for (GameItemOne mGame : mListGameItems) {
            if (mGameItem.equals(mGame)) {
                return true;
            }
        }
        return false;
    }
}
