/*
 * Association badge application screen: reuses ArtistArtsIdentityActivity's whole flow and only
 * changes the title after the parent has built the views.
 */
package com.evterel.fragment.me.data.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.tyjcustom.R;

/**
 * 协会（中美协、省美协、市美协、中书协、省书协、市书协）徽章认证申请：
 * 与美院认证相同，上传一张会员证明照片(badeId = badgeId)
 */
public class ArtistAssociationIdentityActivity extends ArtistArtsIdentityActivity {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("协会认证");
	}
}
