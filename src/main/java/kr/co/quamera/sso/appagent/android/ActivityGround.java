package kr.co.quamera.sso.appagent.android;

import android.app.Application;

/**
 * ActivityGround extends Application
 * support function that judge whether the activity is foreground   
 */
public class ActivityGround extends Application{

	private static boolean activityVisible = false;

	public static boolean getisActivityVisible(){
		return activityVisible;
	}
	/**
	 * set visibility of activity to true 
	 */
	public static void setactivityResumed(){
		activityVisible = true;
	}
	/**
	 * set visibility of activity to false
	 */	
	public static void setactivityPaused(){
		activityVisible = false;
	}
}
