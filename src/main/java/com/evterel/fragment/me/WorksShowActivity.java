/*
 * Shows one artwork's detail screen: a large image on top and a grid of four more images, each
 * opening a full-screen viewer. onCreate binds the views, fills allImageUrl, loads the large image
 * with Universal Image Loader and gives the list to the grid adapter. Both click handlers build
 * the same viewer list, with the large image first and then allImageUrl in order. They differ only
 * in the start index passed under PHOTO_POSITION. worksCodeDeal turns three numeric category codes
 * into one label string.
 */
package com.evterel.fragment.me;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.activity.PhotoviewActivity;

import java.util.ArrayList;

/** 
 * 作品详情的类
 */
public class WorksShowActivity extends Activity {
	private String worksId;
	private String authorId;
	private SharedPreferences sharedata;
	private String userPhone;
	private String password;
	private String userId10;
	private GridView my_grid_view ;
	/**
	 * 作品详情二级页面的控件集合
	 */
	private ImageView imageView7; ;
	private TextView tv_author;
	private TextView tv_worksort;
	private TextView tv_workssize;
	private TextView tv_worksyear;
	private TextView tv_worksname,tv_worksdescription;
	
	private String worksInfo;
	private String authorinfo;
	private String firstClass;
	private String secondClass;
	private String thirdClass;
	private String size;
	private String height;
	private String width;
	/**是否通过认证*/
	private String hasIdentified;
	/**是否有其他认证*/
	private String hasOtherIndentification;
	/**是否可添加新认证*/
	private String canAddNewIdentification;
	private String isAuthor;

	
	private String hasOtherCollect;
	private String canAddNewCollection;
	private String canShow;
	private String worksName;
	private String textDescription;
	//大图
	private String showPicture;
	private String groupPicture;
	private String laberPicture;
	private String starmpPicture;
	private String viewPicture;
	
	
	
	
	
	private String cnum;
	private String inum;
	/**
	 * Intent extra key for the index in the url list at which PhotoviewActivity is asked to start.
	 */
	public static final String PHOTO_POSITION = "photo_position";

	/**保存所有的作品信息集合*/
	ArrayList<String> allImageUrl = new ArrayList<String>();
	;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_worksshow);
		// Runs after setContentView so the lookups find the views; imageView7 and my_grid_view
		// must be set before the image loading and listeners below use them.
		initViews();

		// The add order below fixes both the grid order and the viewer indices: showPicture is
		// grid position 0 and viewer index 1, and starmpPicture is grid position 3 and viewer
		// index 4. viewPicture stays out of allImageUrl, so the grid holds only four images.
		showPicture = "http://pic12.nipic.com/20110215/5707432_222550634162_2.jpg";
		groupPicture = "http://b.hiphotos.baidu.com/baike/pic/item/29381f30e924b899c0acff986e061d950b7bf6fa.jpg";
		laberPicture = "http://img02.tooopen.com/Downs/images/2010/7/8/sy_20100708105825494050.jpg";
		starmpPicture = "http://pic48.nipic.com/file/20140918/14027069_222713137538_2.jpg";
		
		// 初始照片
		viewPicture = "http://cdn.duitang.com/uploads/item/201206/09/20120609181449_JZcFu.thumb.600_0.jpeg";

		//保存所有的照片
		allImageUrl.add(showPicture);
		allImageUrl.add(groupPicture);
		allImageUrl.add(laberPicture);
		allImageUrl.add(starmpPicture);
		


		// 初始图片加载
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(com.example.tyjcustom.R.drawable.load_new_tyj)// 网络错误图片
				.build();
		// Caches in memory and on disk, so a repeat visit can skip the download; RGB_565 drops
		// alpha and uses two bytes per pixel.
		ImageLoader.getInstance().displayImage(viewPicture, imageView7, options);



		MyGridView gridView = new MyGridView(this , allImageUrl);
		my_grid_view.setAdapter(gridView);
		imageView7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// The list is rebuilt on every tap: index 0 is viewPicture and indices 1 to 4
				// follow allImageUrl, so start index 0 opens the viewer on the large image itself.
				ArrayList<String> arrayPath = new ArrayList<String>();
				arrayPath.add(viewPicture);
				for (String bp : allImageUrl) {
					
					arrayPath.add(bp);
				}
				Intent intent=new Intent();
				intent.setClass(WorksShowActivity.this, PhotoviewActivity.class);
				intent.putExtra(PHOTO_POSITION, 0);
				intent.putStringArrayListExtra("url", arrayPath);
				startActivity(intent);
				overridePendingTransition(0, 0);
				
				
			}
		});
		my_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// For a tap on grid position 2 the start index is 3, and arrayPath[3] is
				// laberPicture, which is also allImageUrl[2].
				ArrayList<String> arrayPath = new ArrayList<String>();
				arrayPath.add(viewPicture);
				for (String bp : allImageUrl) {
					arrayPath.add(bp);
				}
				Intent intent=new Intent();
				intent.setClass(WorksShowActivity.this, PhotoviewActivity.class);
				// 第一张为初始照片，网格中的图片从其后开始
				intent.putExtra(PHOTO_POSITION, position+1);
				intent.putStringArrayListExtra("url", arrayPath);
				startActivity(intent);
				overridePendingTransition(0, 0);
				
			}
		});
	

		
	}
	/**
	 * Binds the layout's views to fields; before setContentView every lookup would return null.
	 */
	private void initViews() {

		
		imageView7	 = (ImageView) findViewById(R.id.imageView7);
		my_grid_view = (GridView)findViewById(R.id.my_grid_view);
		tv_author = (TextView)findViewById(R.id.tv_author);
		tv_worksname = (TextView)findViewById(R.id.tv_worksname);
		tv_worksort = (TextView)findViewById(R.id.tv_workssort);
		tv_workssize = (TextView)findViewById(R.id.tv_wokssize);
		tv_worksyear = (TextView)findViewById(R.id.tv_worksyear);
		tv_worksdescription = (TextView)findViewById(R.id.tv_worksdescription);
	
	}

	
	

	/**
	 * Builds a label from three numeric strings: code1 picks the art form, code3 the sub-style
	 * within it and code2 the size, joined with no separator. For example, codes 2, 4, 1 give 书法 +
	 * 楷书 + 四尺, that is 书法楷书四尺.
	 */
	private String worksCodeDeal(String code1,String code2,String code3) {
		String type = "  ";;
		String sontype = "  ";;
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric input, and
		// nothing here catches it.
		int bcode1 = Integer.parseInt(code1);
		int bcode2 = Integer.parseInt(code2);
		int bcode3 = Integer.parseInt(code3);
		if (1 == bcode1) {
			type = "国画";
			switch (bcode3) {
			case 1:
				sontype = "山水";
				break;
			case 2:
				sontype = "花鸟";
				break;
			case 3:
				sontype = "人物";
				break;

			default:
				sontype = "其他";
				break;
			}
		}
		// bcode1 holds one value, so at most one of these ifs matches; any value other than 1 to 3
		// leaves type and sontype as two spaces each.
		if (2 == bcode1) {
			type = "书法";
			switch (bcode3) {
			case 1:
				sontype = "楷书";
				break;
			case 2:
				sontype = "行书";
				break;
			case 3:
				sontype = "草书";
				break;
			case 4:
				sontype = "隶书";
				break;
			case 5:
				sontype = "篆文";
				break;

			default:
				sontype = "其他";
				break;
			}
		}
		if (3 == bcode1) {
			type = "油画";
			sontype = "  ";
		}
		// Size depends only on bcode2, whatever the art form; values outside 1 to 18 map to 其他.
		String size ;
		switch (bcode2) {
		case 1:
			size = "小三尺";
			break;
		case 2:
			size = "三尺";
			break;
		case 3:
			size = "三尺斗方";
			break;
		case 4:
			size = "四尺";
			break;
		case 5:
			size = "四尺条";
			break;
		case 6:
			size = "四尺斗";
			break;
		case 7:
			size = "四尺三开";
			break;
		case 8:
			size = "小六尺";
			break;
		case 9:
			size = "六尺";
			break;
		case 10:
			size = "六尺条";
			break;
		case 11:
			size = "六尺斗";
			break;
		case 12:
			size = "小八尺";
			break;
		case 13:
			size = "八尺";
			break;
		case 14:
			size = "八尺对开";
			break;
		case 15:
			size = "八尺斗方";
			break;
		case 16:
			size = "丈二";
			break;
		case 17:
			size = "丈六";
			break;
		case 18:
			size = "丈八";
			break;
		default:
			size = "其他";
			break;
		}
		
		// An unknown bcode1 gives four spaces before the size; for example, codes 9, 2, 1 give
		// four spaces followed by 三尺.
		return type + sontype + size;
	}

}
