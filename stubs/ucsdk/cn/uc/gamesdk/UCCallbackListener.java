// Stand-in for the UC game SDK (not served by any registry): a plain sign-in and billing service.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
