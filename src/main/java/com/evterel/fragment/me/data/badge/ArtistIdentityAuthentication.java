/*
 * Screen for choosing how to verify artist identity. All setup is in initViews; initVariables and
 * loadData do nothing. The submit-materials row adds this activity to TyjApplication under the key
 * "artistIdentityActivity" and then opens ArtistAssociationIdentityActivity. The invite-friends
 * row opens UnderConstruction.
 */
package com.evterel.fragment.me.data.badge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.activity.UnderConstruction;
import com.evterel.fragment.me.data.activity.ArtistAssociationIdentityActivity;
import com.evterel.utils.TyjApplication;

/**
 * 艺术家身份的页面（有资料认证和邀请好友）
 */
public class ArtistIdentityAuthentication extends BaseActivity{

	private RelativeLayout commit_data_validate,Invitation_friend_validate;
	
	@Override
	protected void initVariables() {
		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_artist_identity_authentication);
		ImageView imageView = (ImageView)findViewById(R.id.back);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArtistIdentityAuthentication.this.finish();
			}
		});
		// 提交资料按钮初始化
		commit_data_validate = (RelativeLayout)findViewById(R.id.commit_data_validate);
		commit_data_validate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//关于Activity的管理,暂时要将需要关闭的activity加入到目的队列中
				TyjApplication.addDestoryActivity(ArtistIdentityAuthentication.this, "artistIdentityActivity");
				Intent intent = new Intent();
				intent.setClass(ArtistIdentityAuthentication.this, ArtistAssociationIdentityActivity.class);
				startActivity(intent);
			}
		});
		//邀请好友按钮
		Invitation_friend_validate = (RelativeLayout)findViewById(R.id.Invitation_friend_validate);
		Invitation_friend_validate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ArtistIdentityAuthentication.this, UnderConstruction.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {

	}

}
