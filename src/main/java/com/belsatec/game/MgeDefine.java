/*
 * Build-wide constants: a platform number, package name, third-party app ids, the login server, a
 * save directory, an app id and key, and the game's web addresses.
 */
package com.belsatec.game;

public final class MgeDefine {

	/**
	 * The only field here that is not final, so other code can change it at run time.
	 */
	public static int ID_PLATFORMID = 2;
	public static final String ID_PLATFORMPACKAGE = "com.belsatec.tjsanguo.qq";

	public static final String ID_QQ_PRODUCTID = "YOUR_QQ_APP_ID";
	
	public static final String ID_FACEBOOK_PRODUCTID = "YOUR_FACEBOOK_APP_ID";
	public static final String ID_SINAWB_PRODUCTID = "YOUR_SINAWEIBO_APP_ID";
	
	public static final String ID_LOGINSERVER = "http://192.168.8.223/login";
	public static final String ID_SVDIR = "/belsatec/3kuc/";
	public static final String ID_APPID = "3k";
	public static final String ID_APPKEY = "3k";
	
	public static final String ID_URL_MAIN = "www.mygame.example";
	public static final String ID_URL_LOST = "http://lost.mygame.example";
	public static final String ID_URL_PLAY = "http://play.mygame.example";
}
