package com.evterel.activity;

import com.evterel.fragment.find.activity.BuildingActivity;

/**
 * 功能建设中
 */
public class UnderConstruction extends BuildingActivity {
}
