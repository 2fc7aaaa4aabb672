package com.sydatro.game.database.bean;

/**
 * One player's place on the gold and kill boards. It is saved as six comma-separated fields.
 */
public class UserTop {
	
	/**
	 * 服务端的角色ID.
	 */
	private int serverId;
	
	/**
	 * 角色名
	 */
	private String nickName;
	
	/**
	 * 金币榜上角色的位数.
	 */
	private int gRankNum;
	/**
	 * 金币榜上该位数所对的金币数.
	 */
	private int goldNum;
	
	/**
	 * 击杀榜上角色的位数.
	 */
	private int kRankNum;
	/**
	 * 击杀榜上该位数所对的击杀数.
	 */
	private int killNum;
	
	/**
	 * Instantiates a new user top.
	 */
	public UserTop(){};
	
	@Override
	public String toString(){
		// The field order must match set(String). A nickname must not contain a comma, and a null
		// one is written as the text "null".
		StringBuffer contents = new StringBuffer();
		// serverId,nickName,gRankNum,goldNum,kRankNum,killNum
		contents.append(serverId).append(",").append(nickName).append(",")
			.append(gRankNum).append(",").append(goldNum).append(",").append(kRankNum)
				.append(",").append(killNum);
		return contents.toString();
	}
	
	/**
	 * 解析字符串，初始化数据.
	 *
	 * @param data the data
	 */
	public void set(String data){
		// 按逗号进行分割
		String[] split = data.split(",");
		// Needs at least six fields. Fewer fields throw ArrayIndexOutOfBoundsException, and a
		// non-numeric field throws NumberFormatException.
		this.setServerId(Integer.parseInt(split[0]));
		this.setNickName(split[1]);
		this.setgRankNum(Integer.parseInt(split[2]));
		this.setGoldNum(Integer.parseInt(split[3]));
		this.setkRankNum(Integer.parseInt(split[4]));
		this.setKillNum(Integer.parseInt(split[5]));
	}
	
	/**
	 * 设置我的排行信息.
	 *
	 * @param uTop the u top
	 */
	public void set(UserTop uTop){
		// Copies only ranks and counts; serverId and nickName keep their current values.
		setGoldNum(uTop.getGoldNum());
		setgRankNum(uTop.getgRankNum());
		setKillNum(uTop.getKillNum());
		setkRankNum(uTop.getkRankNum());
	}

	/**
	 * Gets the server id.
	 *
	 * @return the server id
	 */
	public int getServerId() {
		return serverId;
	}

	/**
	 * Gets the g rank num.
	 *
	 * @return the g rank num
	 */
	public int getgRankNum() {
		return gRankNum;
	}

	/**
	 * Gets the k rank num.
	 *
	 * @return the k rank num
	 */
	public int getkRankNum() {
		return kRankNum;
	}

	/**
	 * Gets the gold num.
	 *
	 * @return the gold num
	 */
	public int getGoldNum() {
		return goldNum;
	}

	/**
	 * Gets the kill num.
	 *
	 * @return the kill num
	 */
	public int getKillNum() {
		return killNum;
	}

	/**
	 * Gets the nick name.
	 *
	 * @return the nick name
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * Sets the server id.
	 *
	 * @param serverId the new server id
	 */
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	/**
	 * Sets the g rank num.
	 *
	 * @param gRankNum the new g rank num
	 */
	public void setgRankNum(int gRankNum) {
		this.gRankNum = gRankNum;
	}

	/**
	 * Sets the k rank num.
	 *
	 * @param kRankNum the new k rank num
	 */
	public void setkRankNum(int kRankNum) {
		this.kRankNum = kRankNum;
	}

	/**
	 * Sets the gold num.
	 *
	 * @param goldNum the new gold num
	 */
	public void setGoldNum(int goldNum) {
		this.goldNum = goldNum;
	}

	/**
	 * Sets the kill num.
	 *
	 * @param killNum the new kill num
	 */
	public void setKillNum(int killNum) {
		this.killNum = killNum;
	}

	/**
	 * Sets the nick name.
	 *
	 * @param nickName the new nick name
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
