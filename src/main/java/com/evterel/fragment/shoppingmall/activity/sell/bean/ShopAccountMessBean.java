/*
 * A serializable data holder for one shop account message, with every field a string and plain
 * getters and setters. The list adapter shows messageState "1" as read and anything else as
 * unread, prefixes orderTime with a label, and passes messageImg to the image loader as the image
 * address without checking it.
 */
package com.evterel.fragment.shoppingmall.activity.sell.bean;

import java.io.Serializable;

/**
 * 店铺账户消息
 */
public class ShopAccountMessBean implements Serializable {
	private String messageState;
	private String messageContent;
	private String messageType;
	private String messageImg;
	private String orderTime;
	private String time;

	public String getMessageState() {
		return messageState;
	}
	public void setMessageState(String messageState) {
		this.messageState = messageState;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getMessageImg() {
		return messageImg;
	}
	public void setMessageImg(String messageImg) {
		this.messageImg = messageImg;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
