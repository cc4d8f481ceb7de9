/*
 * Shows a person's profile in three tabs (introduction, products and awards), each a fragment
 * swapped into fl_content. onCreate reads the stored own id from preferences and the realname,
 * select and userId extras from the Intent. initview then wires the views, init_date adds the
 * fragment for the starting tab and setupWidgets installs the tab listener. The page field follows
 * the active tab and decides which screen the user_edit button opens.
 */
package com.evterel.fragment.me.data.persondata;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.find.fragment.FindExhibitionFragment;
import com.evterel.fragment.me.data.persondata.activity.EditPersonDataActivity;
import com.evterel.fragment.me.data.persondata.activity.EditWinningActivity;
import com.evterel.fragment.me.data.persondata.fragment.FragmentPersonIntroduce;
import com.evterel.fragment.me.data.persondata.fragment.FragmentWinning;
import com.evterel.fragment.me.data.persondata.fragment.PersonalProductsFragment;
import com.evterel.fragment.me.myalbums.activity.MoveToPersonalProductActivity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.utils.TyjApplication;

public class PeopleInstruction extends Activity {
    private RadioGroup rg_group;
    private FrameLayout fl_content;
    private FragmentTransaction transaction;
    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    public ImageView iv_back;
    private String realname;
    private TextView user_edit;
    private FragmentPersonIntroduce fragmentPersonIntroduce;
    private FragmentWinning fragmentWinning;
    private String select;
    /**
     * Static, so every instance shares it and each onCreate overwrites it with the incoming extra,
     * which is null when the Intent lacks it.
     */
    public static String userId;
    private String myUserId;
    /**
     * Mirrors the active tab, 1 to 3, and chooses the target of the user_edit click.
     */
    private int page=1;
    private FindExhibitionFragment findExhibitionFragment;
    private PersonalProductsFragment personalProductsFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me_peopleinstruction);
        TyjActivityManager.addActivity(this, "PeopleInstruction");
        // Reads the stored userId from the private "data" preferences file, giving null when it
        // was never saved.
        SharedPreferences preferences=getSharedPreferences("data",MODE_PRIVATE);
        myUserId=preferences.getString("userId",null);
        Intent intent = getIntent();
        realname = intent.getStringExtra("realname");
        select = intent.getStringExtra("select");
        userId = intent.getStringExtra("userId");
        // A missing select extra means the introduction tab, so init_date has a case that matches
        // this default.
        if (select == null) {
            select = "1";
        }
        initview();
    }

    private void initview() {
        TextView index_realname = (TextView) findViewById(R.id.index_realname);
        index_realname.setText(realname);
        rg_group = (RadioGroup) findViewById(R.id.rg_groups);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        rb_one = (RadioButton) findViewById(R.id.rb_one);
        rb_two = (RadioButton) findViewById(R.id.rb_two);
        rb_three = (RadioButton) findViewById(R.id.rb_three);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        user_edit= (TextView) findViewById(R.id.user_edit);
        // Editing is only offered on the user's own profile
        if (userId != null) {
            user_edit.setVisibility(View.GONE);
            if (myUserId != null && myUserId.equals(userId)) {
                user_edit.setVisibility(View.VISIBLE);
            }
        }
        user_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Page 1 registers this activity with TyjApplication under its tag before opening
                // EditPersonDataActivity, page 2 forwards userId to MoveToPersonalProductActivity,
                // and page 3 opens EditWinningActivity with no extras.
                if(page==1){
                    TyjApplication.addDestoryActivity(PeopleInstruction.this,"PeopleInstruction");
                    Intent intent=new Intent(PeopleInstruction.this,EditPersonDataActivity.class);
                    startActivity(intent);
                }else if(page==2) {
                    Intent intent = new Intent(PeopleInstruction.this, MoveToPersonalProductActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }else if(page==3) {
                    Intent intent = new Intent(PeopleInstruction.this,EditWinningActivity.class);
                    startActivity(intent);
                }
            }
        });
        // init_date runs before setupWidgets so its setChecked calls reach no listener yet,
        // otherwise the starting tab would also trigger a replace on top of the add, and both need
        // user_edit, which is found above.
        init_date();
        setupWidgets();
    }

    private void init_date() {
        // Only the fragment for the starting tab is added, the introduction and products fragments
        // are built up front and the awards one only when needed.
        transaction = getFragmentManager().beginTransaction();
        if (fragmentPersonIntroduce == null) { //个人介绍
            fragmentPersonIntroduce = new FragmentPersonIntroduce();
        }
        if (personalProductsFragment == null) {
            personalProductsFragment = new PersonalProductsFragment();
        }
        // Example: select "3" sets page 3, checks rb_three and adds a new FragmentWinning, while a
        // value other than 1, 2 or 3 adds nothing, leaves page at 1 and commits an empty
        // transaction.
        if ("1".equals(select)) {
            page = 1;
            user_edit.setText("编辑");
            rb_one.setChecked(true);
            rb_two.setChecked(false);
            rb_three.setChecked(false);
            transaction.add(R.id.fl_content, fragmentPersonIntroduce);

        } else if ("2".equals(select)) {
            // Tab 2 labels the button 添加 (add), while tabs 1 and 3 use 编辑 (edit), and the same
            // labels are set again on each tab switch.
            user_edit.setText("添加");
            rb_one.setChecked(false);
            page = 2;
            rb_two.setChecked(true);
            rb_three.setChecked(false);
            transaction.add(R.id.fl_content, personalProductsFragment);
        } else if ("3".equals(select)) {
            page = 3;
            user_edit.setText("编辑");
            rb_one.setChecked(false);
            rb_two.setChecked(false);
            rb_three.setChecked(true);
            if (fragmentWinning == null) {
                fragmentWinning = new FragmentWinning();
            }
            transaction.add(R.id.fl_content, fragmentWinning);

        }
        transaction.commit();
    }

    private void setupWidgets() {

        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case sets page and the label, reuses the cached fragment or creates it
                // once, and replaces the contents of fl_content through a fresh transaction, since
                // a committed one cannot be committed again.
                switch (checkedId) {
                    case R.id.rb_one: //个人介绍
                        page = 1;
                        user_edit.setText("编辑");
                        if (fragmentPersonIntroduce == null) {
                            fragmentPersonIntroduce = new FragmentPersonIntroduce();
                        }
                        // Only this path hands the fragment userId, under key str, and the
                        // fragment added in init_date gets no arguments.
                        Bundle bundle=new Bundle();
                        bundle.putString("str",userId);
                        fragmentPersonIntroduce.setArguments(bundle);
                        transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fl_content, fragmentPersonIntroduce);
                        transaction.commit();
                        break;
                    case R.id.rb_two:
                            page = 2;
                            user_edit.setText("添加");
                            if (personalProductsFragment == null) {
                                personalProductsFragment = new PersonalProductsFragment();
                            }
                            transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.fl_content, personalProductsFragment);
                            transaction.commit();
                        break;
                    case R.id.rb_three: //获奖经历
                        page = 3;
                        user_edit.setText("编辑");
                        if (fragmentWinning == null) {
                            fragmentWinning = new FragmentWinning();
                        }
                        transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fl_content, fragmentWinning);
                        transaction.commit();
                        break;
                    default:
                        break;
                }

            }
        });
    }
}
