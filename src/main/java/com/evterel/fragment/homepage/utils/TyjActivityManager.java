package com.evterel.fragment.homepage.utils;

/**
 * 与 myalbums 中的同一个界面登记表
 */
public class TyjActivityManager extends com.evterel.fragment.me.myalbums.utils.TyjActivityManager {
}
