/*
 * Gives every screen a fixed start-up order and can load the province, city and district tables
 * from a bundled asset. onCreate always calls initVariables, then initViews, then loadData, so a
 * subclass can read its extras before building views and can use those views when loading data.
 * initProvinceDatas is not called from onCreate, so a subclass must call it itself before reading
 * the region fields.
 */
package com.evterel.activity;

import android.app.Activity;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面基类: onCreate 依次调用 initVariables、initViews、loadData;
 * 并提供省市区选择用的数据 (assets/province_city.txt)
 */
public abstract class BaseActivity extends Activity {
	/** 所有省 */
	protected String[] mProvinceDatas;
	/** 省 - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** 市 - 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * These default to the first province and its first city once initProvinceDatas runs. They
	 * stay null before that, or when the asset yields no provinces.
	 */
	protected String mCurrentProviceName;
	protected String mCurrentCityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariables();
		initViews(savedInstanceState);
		loadData();
	}

	protected abstract void initVariables();

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void loadData();

	/**
	 * 读取省市区数据, 每行: 省|市:区,区|市:区,区
	 */
	protected void initProvinceDatas() {
		List<String> provinces = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("province_city.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line such as "A|B:x,y|C" splits into ["A","B:x,y","C"]. A blank line trims to
				// "", which splits to [""], so parts[0] is empty and the line is skipped.
				String[] parts = line.trim().split("\\|");
				if (parts[0].length() == 0) {
					continue;
				}
				provinces.add(parts[0]);
				String[] cities = new String[parts.length - 1];
				for (int i = 1; i < parts.length; i++) {
					String[] city = parts[i].split(":");
					cities[i - 1] = city[0];
					// Districts are keyed by city name alone, so a same-named city in two
					// provinces shares one entry, and the later line wins. A city with no ":" part
					// gets a one-element array holding an empty string.
					mDistrictDatasMap.put(city[0], city.length > 1 ? city[1].split(",") : new String[]{""});
				}
				mCitisDatasMap.put(parts[0], cities);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs even after an IOException, so the array holds whatever provinces were read
		// before the failure, possibly none.
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);
		if (mProvinceDatas.length > 0) {
			mCurrentProviceName = mProvinceDatas[0];
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
		}
	}
}
