/*
 * Ties an activity to push registration, a delayed update-check alarm, AdMob requests, analytics
 * sessions and an ad-free check. The constructor registers with C2DM when online and either the
 * registration id or the analytics id is missing, then calls onScheduleCheckUpdate. The alarm
 * manager, pending intent and receiver fields are shared between onScheduleCheckUpdate and
 * onDestroyScheduleCheckUpdate, and the second must run later to unregister and cancel. isHideAd
 * looks for the key package among launcher apps and compares its signature string with this
 * package's. It then hides ads only while the latest stored expiry has not passed.
 */
package com.fenlaro.adcenter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.c2dm.C2DMessaging;
import com.fenlaro.checkupdate.AlarmReceiver;
import com.fenlaro.provider.ItemInfo;
import com.fenlaro.provider.RubyProviderDAO;
import com.fenlaro.provider.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

public class AdCenterManager implements IAdCenterConstants
{
	private Activity mContext;
    /**
     * Set by onScheduleCheckUpdate and cleared by onDestroyScheduleCheckUpdate, so these stay null
     * until scheduling has run.
     */
    private AlarmManager mAlarmManager;
    private PendingIntent pendingIntent;
    private AlarmReceiver mAlarmReceiver;
	
	public static final String KEY_APP_IN_AMAZON = "key_app_in_amazon";
	
	public static final String NAME_PACKAGE_CHECK_HIDE_AD ="com.fenlaro.adfreekey.pro";
	
	public AdCenterManager (Activity mContext)
	{
		this.mContext = mContext;
		System.out.println ("------->C2DM="+ConfigManager.hasRegistrationId (mContext));
		// When offline, nothing is registered or scheduled, so a later
		// onDestroyScheduleCheckUpdate finds a null receiver and does nothing.
		if (ConfigManager.isOnline (this.mContext))
		{
			// Registration also runs when a registration id exists but the stored analytics id is
			// empty.
			if (!ConfigManager.hasRegistrationId (mContext)
					|| ConfigManager.getFlurryId (mContext).equals (""))
			{
				// Log the registration process.
				Log.w("C2DM",
						"start registration process");
				C2DMessaging.register( mContext,
						"push-sender@mail.example" );
			}
			onScheduleCheckUpdate ();
		}
	}
	
	/**
	 * Shows the ad center activity.
	 */
	public void show ()
	{
		Intent mIt = new Intent (mContext, FenlaroAdCenterActivity.class);
		// Both show methods use request code 3500, so only the amazon extra tells the two launches
		// apart.
		mContext.startActivityForResult (mIt, 3500);
	}
	
	/*
	 * Shows the ad center with the app in amazon app store flag set
	 */
	public void showAppInAmazon ()
	{
		Intent mIt = new Intent (mContext, FenlaroAdCenterActivity.class);
		mIt.putExtra (KEY_APP_IN_AMAZON, true);
		mContext.startActivityForResult (mIt, 3500);
	}
	
	
	public AdRequest initAdMob (AdView mAdView, boolean isTestMode)
	{
		AdRequest adRequest = new AdRequest ();
		
		// The flag only sets testing mode; the listed devices are added in every case.
		adRequest.setTesting (isTestMode);
		adRequest.addTestDevice ("354957034270622");
		adRequest.addTestDevice ("356716047170718");
		adRequest.addTestDevice ("99000052107633");
		adRequest.addTestDevice("354635031583540");
		mAdView.loadAd (adRequest);
		
		return adRequest;
	}
	
	public String getLastConfig ()
	{
		// Returns "admob" when no "selectedAd" setting is stored.
		String mAdSelected = ConfigManager.getSetting (mContext, "selectedAd", "admob");
		return mAdSelected;
	}
	
	/**
	 * check user have ads-Free-key and signature of it is the same with signature of this package 
	 * if true user already bought ads-free-key
	 */
	public static boolean isHideAd (Context mContext)
	{
		boolean isHidden = false;
		
		// Only packages with a launcher activity are seen, so a key package without one leaves the
		// result false.
		Intent mainIntent = new Intent (Intent.ACTION_MAIN, null);
		mainIntent.addCategory (Intent.CATEGORY_LAUNCHER);
		
		List<ResolveInfo> mApps = mContext.getPackageManager().queryIntentActivities (mainIntent, 0);
		for (ResolveInfo mRes : mApps)
		{
			if (mRes.activityInfo.packageName.equals (NAME_PACKAGE_CHECK_HIDE_AD))
			{
				String mSignaturePckHideAd = getSignature (mContext, NAME_PACKAGE_CHECK_HIDE_AD);
				String mSignatureThisPackage = getSignature (mContext, mContext.getPackageName ());
				// With matching signatures and no stored dates, checkOutOfDate returns false and
				// ads are hidden.
				if (mSignaturePckHideAd.equals (mSignatureThisPackage))
				{
					ArrayList<ItemInfo> mListDateInfos = RubyProviderDAO.getAllOutOfDates (mContext);
					 boolean mIsOutOfDate = checkOutOfDate (mListDateInfos);
					 isHidden = !mIsOutOfDate;
				}
				// Stops at the first activity from the key package, so a package with several
				// launcher activities is checked once.
				break;
			}
		}
		return isHidden;
	}
	
	public static String getSignature (Context mContext, String mNamePackage)
	{
		String sig = null;
		try 
		{
			// 64 is PackageManager.GET_SIGNATURES, which is what fills signatures; only the first
			// one is used.
			PackageInfo appInfo = mContext.getPackageManager().getPackageInfo (mNamePackage, 64);
			sig = appInfo.signatures[0].toString ();
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// An unknown package leaves sig null, which is returned.
			e.printStackTrace ();
		}
		return sig;
	}
	
	public static boolean checkSignatureMatch (Context mContext, String mNamePackage1, String mNamePackage2)
	{
		PackageManager manager= mContext.getPackageManager();
		int match= manager.checkSignatures(mNamePackage1, mNamePackage2);
		// Only an exact SIGNATURE_MATCH counts; any other result from checkSignatures gives false.
		return (match==PackageManager.SIGNATURE_MATCH);
	}
	
	private static boolean checkOutOfDate (ArrayList<ItemInfo> mListDateInfos)
	{
		if (mListDateInfos != null)
		{
			int mSize  = mListDateInfos.size ();
			if (mSize > 0)
			{
				// The last list entry is taken as the current expiry, so the order returned by
				// getAllOutOfDates matters. If the expiry is 12:00 and now is 12:01, isAfter gives
				// true (out of date); at exactly 12:00 it gives false.
				ItemInfo mInfo = mListDateInfos.get (mSize-1);
				
				DateTime mDtOutOfDate = Utils.parsingDate (mInfo.getNewOutOfDate ());
				DateTime mCurrentDateTime = Utils.getCurrentDateTime ();
				
				boolean isOutofdate = mCurrentDateTime.isAfter (mDtOutOfDate);
				return isOutofdate;
			}
		}
		return false;
	}
	
	/**
	 * Registers the update check receiver and schedules an alarm three minutes from now
	 */
	public void onScheduleCheckUpdate ()
    {

    	IntentFilter mAlarmIntentFilter = new IntentFilter();
		// This action must equal the one in the intent built below, or the receiver never gets the
		// broadcast.
		mAlarmIntentFilter.addAction( "com.fenlaro.adcenter.ALARM_RECEIVER");	
		mAlarmReceiver = new AlarmReceiver ();
		mContext.registerReceiver ( mAlarmReceiver, mAlarmIntentFilter );
		
		Intent mIntent = null;
		
		mAlarmManager =  (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		mIntent = new Intent( "com.fenlaro.adcenter.ALARM_RECEIVER" );
		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 for this
		// action before creating the new one.
		pendingIntent = PendingIntent.getBroadcast( mContext, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
       
        // The alarm fires once, three wall-clock minutes ahead; for example, at 10:00 it fires at
        // 10:03. RTC_WAKEUP wakes the device.
        calendar.add(Calendar.MINUTE, 3);
        // Schedule the alarm!
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
    
    public void onDestroyScheduleCheckUpdate()
    {
    	try
    	{
    		if ( mAlarmReceiver != null )
    		{
    			// Exceptions from unregistering or cancelling are caught and printed. The alarm is
    			// cancelled only when both the manager and the intent are still set.
    			mContext.unregisterReceiver ( mAlarmReceiver );
    			if (mAlarmManager != null && pendingIntent != null)
				{
					mAlarmManager.cancel (pendingIntent);
					mAlarmManager = null;
					pendingIntent = null;
				}
				mAlarmReceiver = null;
    		}
			
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace ();
    	}
    }
    

	public static void onFlurryEvent (String mEvent)
	{
		FlurryAgent.onEvent (mEvent);
	}
	
	public static void onStartFlurry (Context mContext)
	{
		String mFlurryId = ConfigManager.getFlurryId (mContext);
		System.out.println ("------------>FlurryId="+mFlurryId);
		// With an empty id the session starts with the fixed key literal; either way a page view
		// is logged.
		if (!mFlurryId.equals (""))
		{
			FlurryAgent.onStartSession (mContext, mFlurryId);
			FlurryAgent.onPageView ();
		}
		else
		{
			FlurryAgent.onStartSession (mContext, "YOUR_FLURRY_API_KEY");
			FlurryAgent.onPageView ();
		}
			
	}
	
	public static void onStopFlurry (Context mContext)
	{
		// The session is ended only when a stored id exists; with an empty id nothing is called.
		if (!ConfigManager.getFlurryId (mContext).equals (""))
			FlurryAgent.onEndSession (mContext);
	}
}
