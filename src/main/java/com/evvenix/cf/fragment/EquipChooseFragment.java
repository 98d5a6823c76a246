/*
 * Lets the user pick a weapon for comparison from eight categories. Each category is a tab in a
 * horizontal strip and a load-more list page in a ViewPager. onActivityCreated builds per-category
 * lists that share one index (tab views, page numbers, item lists, adapters and pages) and fills
 * each page from EquipDatabase.queryByType. Swiping or tapping a tab scrolls the strip and
 * highlights that tab. A load-more gesture runs a LoadTask that advances that page's number and
 * reloads its list. Tapping a row adds its map to the activity's chosenItems and removes this
 * fragment by its "EquipChooseList" tag.
 */
package com.evvenix.cf.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ImageLoader;
import com.evvenix.cf.R;
import com.evvenix.cf.common.EquipDatabase;
import com.evvenix.cf.common.ListImageAdapter;
import com.evvenix.cf.common.PagerViewAdapter;
import com.evvenix.cf.activity.EquipCompareActivity;
import com.evvenix.task.AsyncTaskBase;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择枪械界面
 *
 */
public class EquipChooseFragment extends Fragment implements XListView.ListViewListener{

    /**
     * Cache directory handed to the image loader for equipment pictures.
     */
    private static String picDir = "equipment/pic/";
    private EquipCompareActivity compareActivity;
    private View rootView;
    private EquipDatabase dbHelper;
    
    private ViewPager pager;
    private HorizontalScrollView menuScroll;
    /**
     * Each entry is both a tab label and the type value passed to queryByType, and its position is
     * the index shared by every per-page list below.
     */
    private String[] categories = {"步枪","散弹枪","冲锋枪","狙击枪","机枪","手枪","投掷武器","近战武器"};
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    /**
     * Follows the pager; a LoadTask takes the page this names when it is made.
     */
    private int currentPage = 0;
    private List<View> pages;
    /**
     * Page number per category, starting at 1; LoadTask raises it by one before each reload.
     */
    private ArrayList<Integer> pageNums = new ArrayList<Integer>();
    private ArrayList<Boolean> tabSelected = new ArrayList<Boolean>();
    /**
     * One list per category, made in initItemLists; the adapters hold these same list objects, so
     * loadItems refills them in place rather than replacing them.
     */
    private ArrayList<List<Map<String,Object>>> itemLists = new ArrayList<List<Map<String,Object>>>();
    /**
     * Filled by setupListView in page order, so adapters.get(i) drives pages.get(i).
     */
    private ArrayList<ItemAdapter> adapters = new ArrayList<ItemAdapter>();

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated with no parent; onActivityCreated does the rest of the setup once the activity
    	// exists.
    	rootView = inflater.inflate(R.layout.equip_choose_page, null);
        return rootView;
    }
	
	/**
	 * rootView comes from onCreateView(), which must have run first. itemLists is filled before initViews
	 * because loading and list setup read it by index. The pager and tab strip must be found
	 * before the pages are built.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		compareActivity = (EquipCompareActivity) getActivity();
		// The host must be an EquipCompareActivity, and its shared database is reused here.
		dbHelper = compareActivity.database;
		
		((TextView)rootView.findViewById(R.id.cattype)).setText("选择枪械");

        initItemLists();
        menuScroll =  (HorizontalScrollView) rootView.findViewById(R.id.horizonMenu);
        pager = (ViewPager) rootView.findViewById(R.id.equip_vPager);
        bindBackButton();
        initViews();
	}
	
	public void initItemLists(){
	    for(int i = 0; i < categories.length; i++){
	        List<Map<String, Object>> itemList = new ArrayList<Map<String,Object>>();
	        itemLists.add(itemList);
	    }
	}
	
	private void bindBackButton(){
	    // The back button is looked up in the activity's layout, not in rootView; it returns to
	    // the compare view without adding a choice.
	    compareActivity.findViewById(R.id.choose_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                compareActivity.showCompareView();
                compareActivity.removeFragment("EquipChooseList");
            }
        });
	}

	private void initViews(){
	    if(categories.length > 0 ){
	        createTabs();
	        createPages();

            // Each page's list is loaded before its adapter is made, so every category shows its
            // first page at once.
            for(int i = 0; i < pages.size(); i++){
                loadItems(i);
                setupListView(i);
            }

	    }
	}
	
	/**
	 * Sets up page pos with load-more on and pull-to-refresh off, and makes this fragment the
	 * listener of every page, so onLoadMore is the gesture that reaches it.
	 */
	private void setupListView(final int pos){
	    final XListView page = (XListView) pages.get(pos);
        ItemAdapter adapter = new ItemAdapter(compareActivity, page, itemLists.get(pos), EquipCompareActivity.imageLoader, pos);
        adapters.add(adapter);
        page.setAdapter(adapter);
        
        page.setLoadMoreEnabled(true);
        page.setRefreshEnabled(false);
        // With the header removed, the click handler below uses position directly as the index
        // into itemLists.get(pos).
        page.removeHeaderView(page.getHeaderView());
        
        page.setListViewListener(this);
        
        page.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // pos is captured per page, so the chosen map comes from the category that the
                // tapped list belongs to.
                compareActivity.chosenItems.add(itemLists.get(pos).get(position));
                compareActivity.showCompareView();
                compareActivity.removeFragment("EquipChooseList");
            }
        });
	}
	
	@SuppressWarnings("deprecation")
    private void createTabs(){
	    LinearLayout menuLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutMenu);
	    
	    for(int i = 0; i < categories.length; i++){
	        TextView tab = new TextView(compareActivity);
	        tab.setText(categories[i]);
	        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	        tab.setTextColor(Color.rgb(255, 255, 255));
	        // Each tab is a quarter of the screen width, so about four tabs fit and the strip
	        // scrolls to reach the rest.
	        tab.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(), LinearLayout.LayoutParams.FILL_PARENT,1)); 
	        tab.setGravity(Gravity.CENTER);
	        tabViews.add(tab);
	        
	        menuLayout.addView(tab);
	        
	        tab.setOnClickListener(new TabClickListener(i));
	        
	        // Only the first tab gets the selected background here; the other tabs get buttonb at
	        // the first page change.
	        boolean selected = false;
	        if(i == 0){
	            selected = true;
	            tab.setBackgroundResource(R.drawable.buttona);
	        }
	        tabSelected.add(selected);
	        pageNums.add(new Integer(1));
	    }
	}
	
	@SuppressWarnings("deprecation")
	private void createPages(){
        pages = new ArrayList<View>();
        for(int i = 0; i < categories.length; i++){
            XListView page = new XListView(compareActivity);
            page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            page.setCacheColorHint(0);
            pages.add(page);
        }
        
        // The listener is attached after setCurrentItem(0), so the initial selection does not run
        // onPageSelected.
        pager.setAdapter(new PagerViewAdapter(pages));
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new PageChangeListener());
	}
	
	/**
	 * Example: a 720-pixel-wide screen gives 180-pixel tabs.
	 */
	public int getTabWidth(){
        DisplayMetrics metrics = new DisplayMetrics(); 
        
        compareActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
        
        return metrics.widthPixels/4;
    }
	
	public class TabClickListener implements View.OnClickListener{

        private int tabIndex = 0;
        
        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            pager.setCurrentItem(tabIndex);
        }
    }
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The strip moves one tab width in the direction of the change, whatever the jump:
            // tapping tab 5 from tab 0 scrolls it 180 pixels on a 720-pixel screen.
            if(position > currentPage){
                int distance = getTabWidth();
                
                menuScroll.smoothScrollBy(distance, 0);
            } else if(position < currentPage){
                int distance = getTabWidth();

                menuScroll.smoothScrollBy(-distance, 0);
            }
            // Updated only after the comparison above, which needs the previous page.
            currentPage = position;

            // The selected tab gets buttona and every other tab gets buttonb.
            for(int i = 0; i < tabViews.size(); i++){
                if(position != i){
                    tabViews.get(i).setBackgroundResource(R.drawable.buttonb);
                } else {
                    tabViews.get(i).setBackgroundResource(R.drawable.buttona);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d("k", "onPageScrollStateChanged - " + state);
        }
        
    }
	
	/**
	 * Acts on the page at pageIndex, the one that loaded, whichever is shown now.
	 */
	private void finishRefresh(int pageIndex){
        // Stops both the refresh and load-more indicators and stamps the refresh time text, but
        // only if that page exists.
        if( pages.get(pageIndex) != null ){
            
            ((XListView)pages.get(pageIndex)).stopRefresh();
            ((XListView)pages.get(pageIndex)).stopLoadMore();
            
            ((XListView)pages.get(pageIndex)).setRefreshTime("刚刚");
        }
    }
	
	/**
	 * Rows are inflated anew on every call, with convertView unused; a position past the end or a
	 * null entry gives a null view.
	 */
	private class ItemAdapter extends ListImageAdapter{

        public ItemAdapter(Context context, ListView lView,
                List<Map<String, Object>> itemList, ImageLoader imageLoader,int pageIndex) {
            super(context, lView, itemList, imageLoader, pageIndex);
        }
        
        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            View view;
            if ((items.size() > position) && (items.get(position) != null)) {
            	
            	Map<String,Object> map = items.get(position);
            	if(map == null){
                	return null;
                }
                view = inflater.inflate(R.layout.equip_choose_item, null);
                ImageView equipImage = (ImageView) view.findViewById(R.id.equip_iv);
                TextView capacityMsg = (TextView) view.findViewById(R.id.capacity);
                TextView nameMsg = (TextView) view.findViewById(R.id.name);
                TextView priceMsg = (TextView) view.findViewById(R.id.price);
                // A missing price, capacity, is_new or name value throws on toString; the
                // exception is caught here and leaves the row partly filled.
                try {
                    equipImage.setBackgroundResource(R.drawable.cdefault);
                    priceMsg.setText(map.get("price").toString());
                    // An empty capacity hides the whole capacity row instead of showing a blank
                    // value.
                    if(!map.get("capacity").toString().equals("")){
                        capacityMsg.setText(map.get("capacity").toString());
                    } else {
                        view.findViewById(R.id.ll_capacity).setVisibility(View.GONE);
                    }
                    if(map.get("is_new").toString().equals("1")){
                        view.findViewById(R.id.equip_new).setVisibility(View.VISIBLE);
                    }
                    nameMsg.setText(map.get("name").toString());
                    
                    // The picture is requested only when the "pic" value is non-empty; otherwise
                    // the default drawable set above stays.
                    if(map.get("pic") != null && !map.get("pic").equals("")){
                        String pic = map.get("pic").toString();
                        imageLoader.loadImage(equipImage, pic, listView, compareActivity, picDir);
                    }
                } catch (Exception e) {
                    Log.d("数据错误", "有空字符串");
                }
            } else {
                view = null;
            }
            return view;
        }
        
    }
	
	/**
	 * Clears the category's list, then refills it from queryByType using the category name and its
	 * current page number, so afterwards it holds just that query's rows. A null cursor leaves the
	 * list empty.
	 */
	public void loadItems(int pageIndex){
	    List<Map<String, Object>> itemList = itemLists.get(pageIndex);
        itemList.clear();
        
        // Reopens the shared database if it is closed before querying.
        if( !dbHelper.isOpen() ){
            dbHelper.open();
        }

        Cursor cursor = EquipDatabase.queryByType(categories[pageIndex], pageNums.get(pageIndex));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String pic = cursor.getString(cursor.getColumnIndex("pic"));
                String type1 = cursor.getString(cursor.getColumnIndex("type1"));
                String type2 = cursor.getString(cursor.getColumnIndex("type2"));
                String capacity = cursor.getString(cursor.getColumnIndex("capacity"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                String power_index = cursor.getString(cursor.getColumnIndex("power_index"));
                String accurate_index = cursor.getString(cursor.getColumnIndex("accurate_index"));
                String speed_index = cursor.getString(cursor.getColumnIndex("speed_index"));
                String recoil_index = cursor.getString(cursor.getColumnIndex("recoil_index"));
                String weight_index = cursor.getString(cursor.getColumnIndex("weight_index"));
                String distance_index = cursor.getString(cursor.getColumnIndex("distance_index"));
                String range_index = cursor.getString(cursor.getColumnIndex("range_index"));
                String damage = cursor.getString(cursor.getColumnIndex("damage"));
                String feature = cursor.getString(cursor.getColumnIndex("feature"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String is_new = cursor.getString(cursor.getColumnIndex("is_new"));
                
                // Each row becomes a map of 19 string values keyed by their column names, which
                // ItemAdapter and the item click read by key.
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("id", id);
                item.put("name", name);
                item.put("pic", pic);
                item.put("type1", type1);
                item.put("type2", type2);
                item.put("capacity", capacity);
                item.put("price", price);
                item.put("desc", desc);
                item.put("power_index", power_index);
                item.put("accurate_index", accurate_index);
                item.put("speed_index", speed_index);
                item.put("recoil_index", recoil_index);
                item.put("weight_index", weight_index);
                item.put("distance_index", distance_index);
                item.put("range_index", range_index);
                item.put("damage", damage);
                item.put("feature", feature);
                item.put("memo", memo);
                item.put("is_new", is_new);
                itemList.add(item);
                
            }
            cursor.close();
        }
	}
	
	/**
	 * Reloads one page after a load-more gesture, and fixes the page index and its number at
	 * construction, so a later swipe does not redirect it. Example: load-more on page 2 with
	 * number 1 sets pageNums[2] to 2 in onPreExecute, and onPostExecute then queries number 2 for
	 * that category.
	 */
	private class LoadTask extends AsyncTaskBase<Void, Void, Void>{
        
	    private int pageIndex;
	    private int pageNum;
	    
	    public LoadTask() {
            pageIndex = currentPage;
            pageNum = pageNums.get(pageIndex);
        }

        @Override
        protected void onPreExecute() {
            pageNums.set(pageIndex, pageNum + 1);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No background work is done; all the loading happens in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // the page's list changes on the UI thread, with its own adapter told at once
            loadItems(pageIndex);
            adapters.get(pageIndex).notifyDataSetChanged();
            finishRefresh(pageIndex);
        }
        
    }

    @Override
    public void onRefresh() {
        
    }

    @Override
    public void onLoadMore() {
        // A new task is made on each call, so it takes whichever page is current at that moment.
        new LoadTask().execute(new Void[]{});
    }

}
