/*
 * Static ids and debug flag that GamePlatformUC passes to the UC game SDK.
 */
package com.belsatec.game;

public class UCSdkConfig {

	public static int cpId = 22091;
	
	public static int gameId = 501494;
	
	public static int serverId = 1468;
	
	public static boolean debugMode = false;

	public UCSdkConfig() {
		
	}
}
