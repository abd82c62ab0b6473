// Stand-in for the UC game SDK (not served by any registry): a plain sign-in and billing service.
package cn.uc.gamesdk.info;

public class PaymentInfo {
	String customInfo;
	int serverId;
	float amount;

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getAmount() {
		return amount;
	}
}
