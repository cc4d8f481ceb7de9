/*
 * Shop search screen that keeps past search terms in the recodehis_table table of recode.db and
 * lists them below a search header. onResume reloads the full history every time the screen
 * appears. Typing filters the list to matching terms, and emptying the box reloads everything by
 * calling onResume. Tapping the cancel label saves a new term once and opens
 * SearchShopResultActivity with it, and tapping a history row does the same. Each database helper
 * opens its own StuDBHelper and closes the database before returning.
 */
package com.evterel.fragment.shoppingmall.activity.buy.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.shoppingmall.activity.buy.adapter.SearchShopAdapter;
import com.evterel.utils.StuDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchShopActivity extends BaseActivity{
	private static final String TAG ="SearchShopActivity" ;
	private AutoCompleteTextView search_content;
	private ImageView iv_del;
	private TextView tv_cancel;
	private ListView search_history;
	private SearchShopAdapter adapter;
	/**
	 * Refilled in place by onResume and querySqlite; the adapter is built from it, and the submit
	 * handler scans it for duplicates.
	 */
	private List<String> historylist=new ArrayList<String>();
	private Dialog loadbar;
	@Override
	protected void initVariables() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so that repeated resumes don't append the history twice.
		historylist.clear();
		StuDBHelper dbHelper=new StuDBHelper(this, "recode.db",null,1);
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// No selection or ordering is given, so every saved term is returned.
		Cursor cursor=db.query("recodehis_table", new String[]{"history_content"}, null, null, null, null, null);
		while(cursor.moveToNext()){
			String history_content=cursor.getString(cursor.getColumnIndex("history_content"));
			Log.d(TAG, "insertRecode: lishijilu"+history_content);
			historylist.add(history_content);
		}
		db.close();
		// A new adapter is built on every resume from the freshly filled list.
		adapter=new SearchShopAdapter(this,historylist);
		search_history.setAdapter(adapter);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_search_shop_list);
		View head_view=View.inflate(this, R.layout.act_search_shop, null);
		TextView clear_history=(TextView)head_view.findViewById(R.id.clear_history);
		clear_history.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				clearSqlite();
			}	
		});
		ImageView iv_back=(ImageView)head_view.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			finish();
			}
			
		});
		search_content=(AutoCompleteTextView)head_view.findViewById(R.id.auto_search);
		search_content.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {	
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {			
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length=s.length();
				// Any text shows the clear icon, but whitespace-only input skips the query.
				if(length>0){
					iv_del.setVisibility(View.VISIBLE);
					String content=search_content.getText().toString().trim();
			    if(!content.equals("")){
			    	querySqlite(content);
			    }
				}else{
				 // Emptying the box calls onResume directly to bring back the full history.
				 onResume();
				}
			}
		});
		iv_del=(ImageView)head_view.findViewById(R.id.iv_del);
		tv_cancel=(TextView)head_view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		String content=search_content.getText().toString().trim();
		 // The trimmed text must be non-empty; otherwise a toast asks for a keyword.
		 if(!content.equals("")&&(content.length()>0)){
			initProgressDialog();
			boolean isSave=true;
			   // A term already in historylist is not saved again. The list may hold only filtered
			   // matches, but these still include any equal term: typing "tea" keeps every row
			   // containing "tea", so a saved "tea" is still found.
			   for(String x:historylist){
				   if(content.equals(x)){
					   isSave=false;
				   }
			   }
			   if(isSave){
				   insertSqliteHistory(content);
			   }
			  Intent intent=new Intent(SearchShopActivity.this,SearchShopResultActivity.class);
			  intent.putExtra("search_content", content);
			  startActivity(intent);	
			  // Dismissed as soon as the result screen is started; nothing here waits for the
			  // search.
			  loadbar.dismiss();
		    }else{
		    	Toast.makeText(
					SearchShopActivity.this,
					"请输入关键字",
					Toast.LENGTH_SHORT).show();		
		    }
			}
			
		});
		search_history=(ListView)findViewById(R.id.search_history);
		search_history.addHeaderView(head_view);
		search_history.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			// position 0 is the search header, history items start at 1
			if(position>0&&historylist.size()>0){
 				Intent intent=new Intent(SearchShopActivity.this,SearchShopResultActivity.class);
	        	// position-1 maps a row back to historylist, so the first history row at position
	        	// 1 reads index 0.
	        	intent.putExtra("search_content", historylist.get(position-1));
	        	startActivity(intent);	
		        }
			}
			
		});
	}
		/**
		 * Created once and then reshown; only touches outside are blocked, so the back key can
		 * still cancel it.
		 */
		public void initProgressDialog() {
			if (loadbar == null) {
				loadbar = new Dialog(this, R.style.load_dialog);
				loadbar.setCanceledOnTouchOutside(false);
				View v = getLayoutInflater().inflate(R.layout.anim_load, null);
				loadbar.setContentView(v);
				loadbar.show();
			} else {
				loadbar.show();
			}
		}
		/**
		 * Empties the list and refreshes the view before deleting every saved row.
		 */
		private void clearSqlite(){
			historylist.clear();
			adapter.notifyDataSetChanged();
			StuDBHelper dbHelper=new StuDBHelper(this, "recode.db",null,1);
			SQLiteDatabase db=dbHelper.getReadableDatabase();  
			db.execSQL("delete from recodehis_table");
			db.close();
		}
		private void querySqlite(String content){
			historylist.clear();
			StuDBHelper dbHelper=new StuDBHelper(this, "recode.db",null,1);
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			// Substring match: content "ab" becomes the pattern "%ab%", which matches "xaby". The
			// term is bound as an argument, but any % or _ the user types still act as wildcards.
			Cursor cursor=db.query("recodehis_table", new String[]{"history_content"}, "history_content like ?", new String[]{"%"+content+"%"}, null, null, null);
			while(cursor.moveToNext()){
				String history_content=cursor.getString(cursor.getColumnIndex("history_content"));
				Log.d(TAG, "insertRecode: lishijilu"+history_content);
				historylist.add(history_content);
			}
			db.close();
			adapter.notifyDataSetChanged();
		}
		/**
		 * Appends one row; duplicates are kept out only by the caller's historylist check.
		 */
		private void insertSqliteHistory(String content){
			StuDBHelper dbHelper=new StuDBHelper(this, "recode.db",null,1);
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			ContentValues cv =new ContentValues();
			cv.put("history_content", content);
			db.insert("recodehis_table",null,cv);
			db.close();
		}
	@Override
	protected void loadData() {
		
	}
}
