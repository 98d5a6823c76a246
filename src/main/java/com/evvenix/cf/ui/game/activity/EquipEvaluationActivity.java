/*
 * Shows the equipment screen as a strip of category tabs above a ViewPager, one page per entry of
 * mEquipCategoryList; page 0 holds an EvaluationPagerFragment and each later page an
 * EquipPagertwhlFragment. Tapping a tab moves the pager, and every page change highlights the
 * matching tab, scrolls the strip by one tab width and closes the filter panel. The filter panel
 * shows a grid of names split from filterOptions[0], and the name picked for the current page is
 * kept in mFilterList and passed to that page's fragment through updateList. onCreate must run
 * initView, then initFilterList, then initCategoryList, so that views and the per-page filter
 * slots exist before tabs and pages use them.
 */
package com.evvenix.cf.ui.game.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.EquipFilterAdapter;
import com.evvenix.cf.ui.game.fragment.EquipPagertwhlFragment;
import com.evvenix.cf.ui.game.fragment.EvaluationPagerFragment;
import com.evvenix.custom.widget.GameFragmentPagerAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

public class EquipEvaluationActivity extends BaseActivity {
    private LinearLayout mLinerLayoutMenu;
    /**
     * Its length sets how many tabs, pages and mFilterList slots are built.
     */
    private String[] mEquipCategoryList = {"测试文章", "武器"};
    /**
     * Only element 0 is read. showFilter and the grid click listener both split it on commas into
     * the filter names.
     */
    private String[] filterOptions = {"步枪,散弹枪,冲锋枪,狙击枪,机枪,手枪,投掷武器",
            "挑战模式,道具包,道具", ""};
    /**
     * Index of the shown page, set in onPageSelected; it indexes both mFilterList and
     * mEquipFragments.
     */
    private int currPage = 0;
    private ArrayList<Fragment> mEquipFragments = new ArrayList<Fragment>();
    private HorizontalScrollView column_scrollview;
    private LinearLayout filter_ll;
    private GridView mFilterGrid,mOrderGrid;
    private int mScreenWidth;
    /**
     * One chosen filter name per page, where "" means no filter; initFilterList fills it.
     */
    private ArrayList<String> mFilterList = new ArrayList<String>();
    private RelativeLayout filter_rl;
    private Button filiter_btn;
    /**
     * Tabs in page order, so onPageSelected can highlight tab i for page i.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("武器测试");
        setContentView(R.layout.activity_equip);
        // initView has to run first because initFilterList and initCategoryList rely on the views
        // it looks up.
        initView();
        initFilterList();
        initCategoryList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                result = true;
                break;
            // Opens EquipCompareActivity with cattype "noequip", then still hands the item to the
            // superclass and returns its result.
            case R.id.compare:
                Bundle data = new Bundle();
                data.putString("cattype", "noequip");
                ActivityUtils.next(this, EquipCompareActivity.class, data);
                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void initView() {
        mScreenWidth = GlobalFunction.getWindowsWidth(this);
        column_scrollview = (HorizontalScrollView) findViewById(R.id.horizonMenu);
        mLinerLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // initFragment sets this same listener again after it attaches the adapter.
        mViewPager.setOnPageChangeListener(pageListener);

        filter_rl = (RelativeLayout) findViewById(R.id.filter_rl);
        // Page 0 is shown first, and onPageSelected makes the filter bar visible only on other
        // pages.
        filter_rl.setVisibility(View.GONE);
        
        filiter_btn = (Button) findViewById(R.id.filiter_btn);
        filter_ll = (LinearLayout) findViewById(R.id.equip_filter);
        filter_ll.setVisibility(View.GONE);
        mFilterGrid = (GridView) findViewById(R.id.equip_grid_filiter);
        mOrderGrid = (GridView) findViewById(R.id.equip_grid_order);
        filiter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the panel: when it is open it closes and unselects the
                // button, otherwise showFilter opens it.
                if (filter_ll.getVisibility()==View.VISIBLE){
                    filter_ll.setVisibility(View.GONE);
                    filiter_btn.setSelected(false);
                    return;
                }
                showFilter();
            }
        });
    }

    private void showFilter() {
        // When the option string is empty a toast is shown and the panel stays closed.
        if (TextUtils.isEmpty(filterOptions[0])){
            ToastUtil.showToast(this, "暂无子分类");
            return;
        }
        filter_ll.setVisibility(View.VISIBLE);
        String[] data = filterOptions[0].split(",");
        // The current page's stored filter name goes to the adapter together with the option
        // names.
        EquipFilterAdapter adapter = new EquipFilterAdapter(data,this,mFilterList.get(currPage));
        mFilterGrid.setAdapter(adapter);
        mFilterGrid.setOnItemClickListener(mFilterOnItemClickListener);
        filiter_btn.setSelected(true);
        // The order grid is hidden each time the filter grid opens.
        mOrderGrid.setVisibility(View.GONE);
    }
    private void initFilterList() {
        // Adds one empty slot per category so mFilterList.get(currPage) is valid on every page;
        // this must happen before showFilter or a grid click reads it.
        for (int i=0;i<mEquipCategoryList.length;i++){
            mFilterList.add("");
        }
    }

    private AdapterView.OnItemClickListener mFilterOnItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                for (int i=0;i<mFilterGrid.getChildCount();i++){
                    mFilterGrid.getChildAt(i).findViewById(R.id.name).setSelected(false);
                }
            }catch(Exception e){
                // clearing the previous selection is best effort
            }
            // Tapping the stored name again clears it, and any other name is stored and its cell
            // marked. For example, if page 1 holds the first name, tapping position 0 sets it to
            // "", while tapping position 3 stores the fourth name.
            if(mFilterList.get(currPage).equals(filterOptions[0].split(",")[position])){
                mFilterList.set(currPage,"");
            }else{
                view.findViewById(R.id.name).setSelected(true);
                mFilterList.set(currPage,filterOptions[0].split(",")[position]);
            }
            // The cast depends on the filter bar being visible only on pages other than 0, and
            // those pages hold EquipPagertwhlFragment; the second argument is always "".
            EquipPagertwhlFragment currFag = (EquipPagertwhlFragment) mEquipFragments.get(currPage);
            currFag.updateList(mFilterList.get(currPage),"");
        }
    };

    public void initCategoryList() {
        InitTextView();
        initFragment();
    }

    private void InitTextView() {
        for (int i = 0; i < mEquipCategoryList.length; i++) {
            TextView textView = new TextView(this);
            textView.setText(mEquipCategoryList[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setBackgroundResource(R.drawable.global_horizontal_item_bg);
            textView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            textView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Each tab is a third of the screen width, the same step getTextWidth gives for
            // scrolling the strip.
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    mScreenWidth / 3, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            textViews.add(textView);
            mLinerLayoutMenu.addView(textView);
            textView.setOnTouchListener(null);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Selects the tapped child, unselects the rest and moves the pager to the
                    // tapped index, which assumes child i of the menu layout is page i.
                    for (int i = 0; i < mLinerLayoutMenu.getChildCount(); i++) {
                        View localView = mLinerLayoutMenu.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            // The first tab starts selected to match the pager's starting page 0.
            if (i==0){
                textView.setSelected(true);
            }
        }
    }

    private void initFragment() {

        // The list is cleared so that a repeated call does not append a second set of fragments.
        mEquipFragments.clear();
        Bundle data = null;
        EvaluationPagerFragment evaluationFragment;
        EquipPagertwhlFragment fragment;
        int count = mEquipCategoryList.length;
        for (int i = 0; i < count; i++) {
            data = new Bundle();
            // Each page gets its category name under "type1" and its index under "position".
            data.putString("type1", mEquipCategoryList[i]);
            data.putInt("position",i);
            if (i==0){
                evaluationFragment = new EvaluationPagerFragment();
                evaluationFragment.setArguments(data);
                mEquipFragments.add(evaluationFragment);
            } else {
                fragment = new EquipPagertwhlFragment();
                fragment.setArguments(data);
                mEquipFragments.add(fragment);
            }

        }
        GameFragmentPagerAdapter myTabFragmentPagerAdapter = new GameFragmentPagerAdapter(getSupportFragmentManager(), mEquipFragments);
        // A limit equal to the page count keeps every page retained instead of destroying pages
        // far from the current one.
        mViewPager.setOffscreenPageLimit(count);
        mViewPager.setAdapter(myTabFragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(pageListener);
    }


    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            // The old index is kept before currPage is overwritten so the scroll direction can be
            // worked out below.
            int lastPage = currPage;
            /** 得到页面当前的位子 从0開始算 */
            currPage = position;
            mViewPager.setCurrentItem(currPage);

            if (position == 0) {
                filter_rl.setVisibility(View.GONE);
            } else {
                filter_rl.setVisibility(View.VISIBLE);
            }
            // Changing page closes an open filter panel and unselects the filter button.
            if (filter_ll.getVisibility() == View.VISIBLE) {
                filter_ll.setVisibility(View.GONE);
                findViewById(R.id.filiter_btn).setSelected(false);
            }
            // The strip scrolls one tab width toward the new page, even when several pages are
            // skipped; on a 1080 px wide screen, going from 0 to 1 scrolls 360 px right.
            if (position > lastPage) {
                int width = getTextWidth();
                column_scrollview.smoothScrollBy(width, 0);
            } else if (position < lastPage) {
                int width = getTextWidth();
                column_scrollview.smoothScrollBy(-width, 0);
            }

            // Highlighting here as well keeps the tabs in step when the user swipes, not only when
            // a tab is tapped.
            for (int i = 0; i < textViews.size(); i++) {
                if (position != i) {
                    textViews.get(i).setSelected(false);
                } else {
                    textViews.get(i).setSelected(true);
                }
            }
        }
    };

    /**
     * Reads the display width again instead of using mScreenWidth; integer division rounds down,
     * so 1081 px gives 360.
     */
    public int getTextWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth / 3;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the compare item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.actionbar_menu_eval,menu);
        return super.onCreateOptionsMenu(menu);
    }
}
