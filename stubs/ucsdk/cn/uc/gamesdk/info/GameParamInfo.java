// Stand-in for the UC game SDK (not served by any registry): a plain sign-in and billing service.
package cn.uc.gamesdk.info;

public class GameParamInfo {
	int cpId, gameId, serverId;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public boolean isComplete() {
		return cpId > 0 && gameId > 0 && serverId > 0;
	}
}
