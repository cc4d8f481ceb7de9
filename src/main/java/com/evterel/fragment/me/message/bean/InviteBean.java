package com.evterel.fragment.me.message.bean;

/**
 * 一条推荐消息：被推荐人的真实姓名与日期
 */
public class InviteBean {
	private String recomMessId;
	private String realName;
	private String creatTime;

	public String getRecomMessId() {
		return recomMessId;
	}

	public void setRecomMessId(String recomMessId) {
		this.recomMessId = recomMessId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
}
