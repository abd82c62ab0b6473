/*
 * Connects the engine's GamePlatform base to the UC game SDK. Create keeps one shared instance in
 * mInstance and initialises the SDK with the ids from UCSdkConfig. Login, payment and user-centre
 * requests go to UCGameSDK.defaultSDK(), and their callbacks report back through onLoginOk or
 * NativeFunction.nativePaymentOk. After a successful login the SDK session id is passed through
 * toMD5 to become mSessionKey, and getComExternal also packs it unhashed for the caller. SDK code
 * -10 in a callback re-runs Initialize, and -11 from the user centre starts a new login.
 */
package com.belsatec.game;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.belsatec.mge.GamePlatform;
import com.belsatec.mge.NativeFunction;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class GamePlatformUC extends GamePlatform {

	
	/**
	 * The first call builds and initialises the shared instance. Later calls only hand the new
	 * context to onCreate, so they do not run Initialize again.
	 */
	public static GamePlatform Create(Context activity) {
		
		if (mInstance == null) {
			mInstance = new GamePlatformUC();
			mInstance.Initialize(activity);
		}
		else
			mInstance.onCreate(activity);
		
		return mInstance;
	}
	
	@Override
	public void setServerId(String serverId) {
		// The stored value is only read by a log line in doPayItem; the payment itself takes its
		// server id from UCSdkConfig.
		mServerId = serverId;
		
	}
	
	@Override
	public void Initialize(Context activity) {
		super.Initialize(activity);
		
		// Holds "0" until setServerId is called.
		mServerId = "0";
		
		// The cp, game and server ids are the static fields of UCSdkConfig, read each time
		// Initialize runs.
		GameParamInfo gpi = new GameParamInfo();
		gpi.setCpId(UCSdkConfig.cpId);
		gpi.setGameId(UCSdkConfig.gameId);
		gpi.setServerId(UCSdkConfig.serverId);
		
		try {
			UCGameSDK.defaultSDK().setUIStyle(UCUIStyle.STANDARD);
			// The result arrives later through the callback. Only -100 is acted on, by showing an
			// error; every code's message is printed.
			UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.DEBUG, UCSdkConfig.debugMode, gpi, new UCCallbackListener<String>() {

				public void callback(int code, String msg) {
					System.out.println("msg:" + msg);

					switch (code) {

					case -100: // SDK initialisation failed
						
						ErrorMsg("初始化UCGameSdk 失败!");
						break;
					}
				}
			});

		} catch (UCCallbackListenerNullException exception) {

			ErrorMsg("未知错误,listener为NULL!");
		}
	}
	
	@Override
	protected void doLogin(int flag) {
		
		try {
			UCGameSDK.defaultSDK().login(
					mActivity,
					new UCCallbackListener<String>() {

						public void callback(int code, String msg) {
							// Code 0 means success: the user id is fixed to "0" and the session
							// key is built from the current sid before onLoginOk(true, 0) is
							// called. Any other code reaches onLoginOk(false, code).
							if (code == 0) {
								
								mInstance.mUserId = "0";
								mInstance.mSessionKey = mInstance.toMD5(UCGameSDK
										.defaultSDK().getSid());
								
								Log.d("UC", "************enter1111**********");
								mInstance.onLoginOk(true, 0);
							}
							else
								mInstance.onLoginOk(false, code);
							if(code == -10) // SDK not initialised
							{
								// Code -10 also re-initialises the SDK. Login is not retried, so
								// the caller must log in again.
								Initialize(mActivity);
							}
						};
					});
		} catch (UCCallbackListenerNullException exception) {
			
		}
	}
	
	@Override
	public byte[] getComExternal()
	{
		byte[] data;
		try {
			ByteArrayOutputStream ot = new ByteArrayOutputStream();
			DataOutputStream ots = new DataOutputStream(ot);
			
			// 2-byte little-endian length followed by the sid
			byte[] temp = new byte[4];
			// The cast to short and the two shifts give the low and high byte; for a sid of 300
			// chars, temp[0] is 44 and temp[1] is 1. Only the first two bytes of temp are written,
			// and writeBytes keeps the low byte of each char, so the byte count matches the
			// length.
			short str_len = (short)UCGameSDK.defaultSDK().getSid().length();
			temp[0] = (byte)(str_len);
			temp[1] = (byte)(str_len >> 8);
			
			ots.write(temp, 0, 2);
			ots.writeBytes(UCGameSDK.defaultSDK().getSid());
			
			// Closing the DataOutputStream flushes it into ot before toByteArray reads the buffer.
			ots.close();
			ot.close();
			data = ot.toByteArray();
		} catch (IOException e) {
			// On failure the caller gets a zero-length array rather than null.
			data = new byte[0];
		}
		
		return data;
	}
	
	@Override
	public void logOut(boolean bclear){		
		// Does not call the SDK here; it opens the base class's logout view instead.
		showLogoutView(bclear);
	}
	
	@Override
	protected void doLogout(boolean bclear)
	{		
		
	}
	@Override
	public void payItem(String payInfo) {		
		// Only opens the base class's payment view; the SDK payment itself is made in doPayItem.
		showPaymentView(payInfo);
	}
	
	@Override
	protected void doPayItem(String payInfo) {		
		// Created before the try block, so if parsing fails the pay call below still runs with
		// whichever fields were set before the exception.
		final PaymentInfo paymentInfo = new PaymentInfo();
		
		try{
			// payInfo must be a JSON object with string fields "order", sent as custom info, and
			// "rmb", the amount; "6.00" becomes 6.0f.
			JSONObject json = new JSONObject(payInfo);
			
			paymentInfo.setCustomInfo(json.getString("order"));
			Log.d("UC", "order" + json.getString("order"));
			Log.d("UC", "serverId " + mServerId);
			
			paymentInfo.setServerId(UCSdkConfig.serverId);			
			paymentInfo.setAmount((float)Double.parseDouble(json.getString("rmb")));
			
			float amount = (float)Double.parseDouble(json.getString("rmb"));
			Log.d("UC", "Amount " + amount);
		}
		catch(Exception e){
			Log.d("JSON","JSONObject调用异常" + e.getMessage()); 
		}		
		
		try {
			// Result mapping: code 0 with a non-null orderInfo reports 0 to native code. -500, -10
			// and any other code report -1. Code 0 with a null orderInfo reports nothing.
			UCGameSDK.defaultSDK().pay(mActivity, paymentInfo,
					new UCCallbackListener<OrderInfo>() {

						public void callback(int code, OrderInfo orderInfo) {

							Log.d("UCGameSDK", "UCGameSDK OnReveive! ");
							String texts = "";
							switch (code) {
								case 0: {
									if (orderInfo != null) {

										String txt = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + ","
														+ orderInfo.getPayWay(); 
										Log.d("UCGameSDK", "UCGameSDK调用支付下订单成功。支付回调信息＝" + txt);
										NativeFunction.nativePaymentOk(0);
									}
									break;
								}
								case -500: { // user left the payment screen
									texts = texts + "UCGameSDK支付界面退出" + "\n";
									NativeFunction.nativePaymentOk(-1);
									break;
								}
								case -10: { // SDK not initialised
									texts = texts + "UCGameSDK调用支付接口失败，未初始化" + "\n";
									NativeFunction.nativePaymentOk(-1);
									break;
								}
								default:
									Log.d("UCGameSDK", "UCGameSDK 其他错误");
									NativeFunction.nativePaymentOk(-1);
									break;
							}
						}
					});
		} catch (Exception e) {
			Log.d("UCGameSDK", "UCGameSDK" + "支付接口调用异常" + e.getMessage());	
		}
	}
	
	@Override
	public void enterUserCenter()
	{		
		try {
			// Code -10 re-initialises the SDK and -11 starts a login with flag 0; every other code
			// is ignored.
			UCGameSDK.defaultSDK().enterUserCenter(mActivity, new UCCallbackListener<String>() {
				public void callback(int code, String dumpdata) {
					
					if( code == -10 ) // SDK not initialised
					{
						Initialize(mActivity);						
					}
					else if( code == -11 ) // user not logged in
					{
						doLogin(0);
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {			
			Log.d("UCGameSDK",
					"UCGameSDK" + "用户中心接口调用异常" + e.getMessage());
		}
	}
}
