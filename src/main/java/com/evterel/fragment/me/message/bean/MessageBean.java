package com.evterel.fragment.me.message.bean;

/**
 * 一条消息：编号、内容、日期(yyyy-MM-dd)
 */
public class MessageBean {
	private String messageId;
	private String messageContent;
	private String messageTime;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}
}
