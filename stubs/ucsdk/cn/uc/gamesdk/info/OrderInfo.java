// Stand-in for the UC game SDK (not served by any registry): a plain sign-in and billing service.
package cn.uc.gamesdk.info;

public class OrderInfo {
	float orderAmount;
	String orderId;
	int payWay;

	public OrderInfo(float orderAmount, String orderId, int payWay) {
		this.orderAmount = orderAmount;
		this.orderId = orderId;
		this.payWay = payWay;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getPayWay() {
		return payWay;
	}
}
