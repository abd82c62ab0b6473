// Stand-in for the UC game SDK (not served by any registry): a plain sign-in and billing service.
// It keeps one session in memory. It never charges: pay answers "left the payment screen" unless a
// test's own call to setPaysForTest lets it pay.
package cn.uc.gamesdk;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.view.SdkWebActivity;

public class UCGameSDK {
	private static final UCGameSDK sdk = new UCGameSDK();
	private UCUIStyle style;
	private boolean inited = false;
	private boolean pays = false;
	private String sid = "";

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void setUIStyle(UCUIStyle style) {
		this.style = style;
	}

	public void setPaysForTest(boolean pays) {
		this.pays = pays;
	}

	public String getSid() {
		return sid;
	}

	private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
		if (listener == null)
			throw new UCCallbackListenerNullException();
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		sid = "";
		pays = false;
		inited = info.isComplete();
		listener.callback(inited ? 0 : -100, inited ? "init ok" : "bad game parameters");
	}

	public void login(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		if (!inited) {
			listener.callback(-10, "not initialised");
			return;
		}
		// Login here answers at once with a random sid and shows no screen, whereas the real SDK
		// opens its own login interface.
		sid = UUID.randomUUID().toString();
		listener.callback(0, sid);
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!inited)
			listener.callback(-10, null);
		else if (!pays)
			listener.callback(-500, null);
		else
			listener.callback(0, new OrderInfo(info.getAmount(), UUID.randomUUID().toString(), 1));
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!inited) {
			listener.callback(-10, "not initialised");
		} else if (sid.isEmpty()) {
			listener.callback(-11, "not logged in");
		} else {
			context.startActivity(new Intent(context, SdkWebActivity.class));
			listener.callback(0, "user centre");
		}
	}
}
