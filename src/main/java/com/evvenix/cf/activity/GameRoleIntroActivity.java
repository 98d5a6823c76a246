/*
 * Shows four role categories as pages of a ViewPager, with a row of tabs in a horizontal scroll
 * view above them. onCreate opens the HeroDbHelper, then loadRoles builds one role list and one
 * selection list per category, creates the tabs and one XListView page per category, fills each
 * list from the database and binds it to its page. roleData, selectedIndexes, menuItems and
 * pageViews all share the category index as their position. currentPage, updated when a page is
 * selected, decides which tab is highlighted and which page's selection a row tap changes. Tapping
 * a row toggles a single selected row per page and shows that row's footer.
 */
package com.evvenix.cf.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.ListImageAdapter;
import com.evvenix.cf.ui.game.dbhelper.HeroDbHelper;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.cf.widget.XListView;
import com.evvenix.model.EquipmentModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.facewidget.ViewPagerAdapter;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRoleIntroActivity extends BaseActivity {
	
	/**
	 * Shared image loader, passed to each page's adapter.
	 */
	public static ImageLoader loader = ImageLoader.getInstance();
    private static String picDir = "hero/pic/";
	
	private HorizontalScrollView menuScroll;
	private ViewPager introPager;
	/**
	 * Each label is both the tab text and the key passed to HeroDbHelper.queryRoles for that page.
	 */
	private String[] roleTypes = { "阵营角色", "生化角色", "挑战角色", "模式角色" };
	private ArrayList<TextView> menuItems = new ArrayList<TextView>();
	/**
	 * One XListView per category, in the same order as roleTypes; created in createPages.
	 */
	private List<View> pageViews; //与pageViews对应的XListView
	/**
	 * Index of the page the ViewPager shows; onPageSelected compares a new position against it
	 * before overwriting it.
	 */
	private int currentPage = 0;
	private String roleTag = "Roles";
	private ArrayList<Boolean> menuSelected = new ArrayList<Boolean>();
	/**
	 * Per-category rows from the database; each row is a map of string column values keyed by
	 * column name.
	 */
	private ArrayList<List<Map<String, Object>>> roleData = new ArrayList<List<Map<String, Object>>>();
	private HeroDbHelper dbHelper;
	/**
	 * Per-category selected row positions; toggleSelection keeps each list at zero or one entry.
	 */
	private ArrayList<List<Integer>> selectedIndexes =  new ArrayList<List<Integer>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.game_role_intro);
		initTitle();
		
		menuScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		introPager = (ViewPager) findViewById(R.id.intro_vPager);
		
		// The helper must be open before loadRoles queries roles below.
		initDatabase();
		setupBackButton();
		this.loadRoles();
	}
	
	public void setupBackButton() {
		View backButton = this.findViewById(R.id.banner_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				GameRoleIntroActivity.this.finish();
			}
		});
	}
	
	protected void loadRoles() 
	{
		//4个角色类型，每个类型都创建l一个list
		this.initRoleLists();
		// initRoleLists runs first because loadRolesFromDb and bindListView index roleData and
		// selectedIndexes by category, and createPages must run before bindListView, which reads
		// pageViews.
		if (roleTypes.length > 0) {
			this.createMenu();
			this.createPages();
			for (int i = 0; i < roleTypes.length; ++i) {
				loadRolesFromDb(i);
				bindListView(i);
			}
		}
		new NetworkCheckTask().execute();
	}
	
	private void initDatabase() {
		Log.d("InfoDb", "set up databases");
		dbHelper = new HeroDbHelper(this);
		dbHelper.open();
	}
	
	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.cattype);
		tvTitle.setText("游戏角色介绍");
	}
	
	private class NetworkCheckTask extends AsyncRunnable<Void, Void, Void> {

		private EquipmentModel model;
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			GlobalFunction.getCurrentNetType().equals("wifi");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (this.model != null) {
				model.getData();
			}
		}
		
	}
	
	/**
	 * 初始化角色列表
	 */
	public void initRoleLists() {
		// Adds one empty role list and one empty selection list per category, so both can later be
		// indexed by page number.
		for (int i = 0; i < roleTypes.length; ++i) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			roleData.add(list);
			List<Integer> selected = new ArrayList<Integer>();
			selectedIndexes.add(selected);
		}
	}
	
	/**
	 * 创建顶部菜单
	 */
	private void createMenu() {
		LinearLayout list_menu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		
		for (int i = 0; i < roleTypes.length; i++) {
			TextView textMenu = new TextView(this);
			textMenu.setText(roleTypes[i]);
			textMenu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textMenu.setTextColor(Color.rgb(255, 255, 255));
			// Width is a quarter of the screen and weight 1, so four tabs fill one screen width.
			textMenu.setLayoutParams(new LayoutParams(this.getItemWidth(),
					LayoutParams.MATCH_PARENT, 1));
			textMenu.setGravity(Gravity.CENTER);
			menuItems.add(textMenu);

			list_menu.addView(textMenu);
			textMenu.setOnClickListener(new MenuClickListener(i));
			boolean selected =  false;
			// Only the first tab starts highlighted, matching the pager's initial page 0.
			if (i == 0) {
				textMenu.setBackgroundResource(R.drawable.buttona);
				selected = true;
			}
			menuSelected.add(selected);
		}
	}
	
	
	/**
	 * 创建各个角色列表页
	 */
	private void createPages() {

		pageViews = new ArrayList<View>();
		
		for (int i = 0; i < roleTypes.length; ++i) {
			XListView listView = new XListView(this);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			// A cache colour hint of 0 makes it transparent.
			listView.setCacheColorHint(0);
			pageViews.add(listView);
		}
		introPager.setAdapter(new ViewPagerAdapter(pageViews));
		introPager.setCurrentItem(0);
		introPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	public int getItemWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Quarter of the screen width in pixels, e.g. 1080 / 4 = 270; used for tab width and for
		// each scroll step of the tab row.
		return dm.widthPixels/4;
	}
	
	// 顶端menu切换页卡时的监听
	public class MenuClickListener implements View.OnClickListener {
		/**
		 * Page this tab opens; the ViewPager then fires onPageSelected, which moves the tab row
		 * and highlight.
		 */
		private int position = 0;

		public MenuClickListener(int i) {
			position = i;
		}

		public void onClick(View v) {
			introPager.setCurrentItem(position);
		}
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int arg1, float arg2, int arg3) {
		}

		@Override
		public void onPageSelected(int position) {
			// Scrolls the tab row one tab width in the direction of travel before currentPage is
			// overwritten, since the comparison needs the old value.
			if(position > currentPage)
			{
				int width = getItemWidth();
				menuScroll.smoothScrollBy(width, 0);
			}
			else if(position < currentPage)
			{
				int width = getItemWidth();
				menuScroll.smoothScrollBy(-width, 0);
			}
			currentPage = position;
			// Highlights only the tab at the new page and resets every other tab.
			for(int i = 0; i < menuItems.size(); ++i)
			{
				if (currentPage != i)
					menuItems.get(i).setBackgroundResource(R.drawable.buttonb);
				else
					menuItems.get(i).setBackgroundResource(R.drawable.buttona);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d("k", "onPageScrollStateChanged - " + state);
		}
		
	}
	
	public void loadRolesFromDb(int pos){
		List<Map<String, Object>> list = roleData.get(pos);
		// A null cursor shows a toast and leaves the list empty; otherwise each row is appended to
		// the list that bindListView passes to the page's adapter.
		Cursor roleCursor = HeroDbHelper.queryRoles(roleTypes[pos]);
		if (roleCursor != null) {
			while (roleCursor.moveToNext()) {
				String id = roleCursor.getString(roleCursor.getColumnIndex("id"));
				String name = roleCursor.getString(roleCursor.getColumnIndex("name"));
				String pic = roleCursor.getString(roleCursor.getColumnIndex("pic"));
				String price = roleCursor.getString(roleCursor.getColumnIndex("price"));
				String desc = roleCursor.getString(roleCursor.getColumnIndex("desc"));
				String type1 = roleCursor.getString(roleCursor
						.getColumnIndex("type1"));
				Map<String, Object> role = new HashMap<String, Object>();
				role.put("id", id);
				role.put("name", name);
				role.put("pic", pic);
				role.put("price", price);
				role.put("desc", desc);
				role.put("type1", type1);
				list.add(role);
			}
			// Closed here after the loop has read all rows.
			roleCursor.close();
		} else {
			ToastUtil.showToast(GameRoleIntroActivity.this, "数据为空");
		}
	}
	
	private void bindListView(final int pos) {
		XListView listView = (XListView) pageViews.get(pos);
		// The adapter is built over this page's role list and told its page index, which it uses
		// to look up selection.
		final ListImageAdapter listAdapter = new RoleListAdapter(this, listView,
				roleData.get(pos), loader, pos);
		listView.setAdapter(listAdapter);
		
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// Pull to load and pull to refresh are off and the header is removed, so the list acts as
		// a plain list.
		listView.removeHeaderView(listView.getmHeaderView());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Log.d("TEST","onItemClick");
				XListView listView = (XListView) pageViews.get(currentPage);
				// Toggles the selection on the page currently shown, not on the page the listener
				// was created for.
				toggleSelection(position);
				try 
				{
					// getChildAt counts only rows currently laid out, so positions beyond them
					// return null and are skipped; this hides every visible footer before the
					// tapped one is shown again.
					for (int i = 0; i < listView.getCount(); i++) 
					{
						View v = listView.getChildAt(i);
						if (v != null)
							v.findViewById(R.id.footer).setVisibility(View.GONE);
					}
				}	catch(Exception e) {}
				try {
					// The footer is shown only if the toggle left a selection, so tapping the
					// selected row a second time leaves all footers hidden.
					if (selectedIndexes.get(currentPage).size() > 0)
						view.findViewById(R.id.footer).setVisibility(View.VISIBLE);
				} catch (Exception e) {}
			}
		});
	}
	
	private class RoleListAdapter extends ListImageAdapter {

		// 本列表所在页的序号
		private int pageIndex;

		public RoleListAdapter(Context context, ListView listView, List<Map<String,Object>> data, ImageLoader loader, final int pageIndex) {
			super(context, listView, data, loader, pageIndex);
			this.pageIndex = pageIndex;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			convertView = inflater.inflate(R.layout.role_item,
					null);
			// Positions past the end of the data return the inflated row without filling it.
			if(items.size() > pos)
			{
			Map<String, Object> map = items.get(pos);
			if (map != null) {
				// The tag records the row's position in the data.
				convertView.setTag(Integer.valueOf(pos));
				RelativeLayout rl = (RelativeLayout) convertView
						.findViewById(R.id.role_rl);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				Log.i("width",String.valueOf(width));
				// Row height is derived from the screen width by integer math, e.g. 1080 * 195 /
				// 495 = 425; multiplying first keeps the result from truncating to zero.
				int height = width*195/495;
				LayoutParams param = new LayoutParams(width, height);
				rl.setLayoutParams(param);
				rl.setPadding(0, 0, 0, 0);
				ImageView icon = (ImageView) convertView.findViewById(R.id.role_iv);
				icon.setBackgroundResource(R.drawable.cdefault);
				int rlWidth = rl.getLayoutParams().width;
				Log.i("rlWidth",Integer.valueOf(rlWidth).toString());
	
				TextView np = (TextView) convertView.findViewById(R.id.np);
				TextView name = (TextView) convertView.findViewById(R.id.name);
				TextView price = (TextView) convertView.findViewById(R.id.price);
				TextView introdText = (TextView) convertView.findViewById(R.id.desc);
				// With a price the row shows name and price together and a price line; with an
				// empty price only the name shows and the price view is hidden.
				if (map.get("price").toString().length() != 0)
				{
					np.setText(map.get("name").toString() + map.get("price").toString());
					price.setText("价格:" + map.get("price").toString());
				}
				else
				{
					np.setText(map.get("name").toString());
					price.setVisibility(View.GONE);
				}
				try {
					name.setText(map.get("name").toString());
					introdText.setText(map.get("desc").toString());
					if (map.get("pic") != null && !map.get("pic").equals("")) {
						String url = map.get("pic").toString();
						// The picture is requested through ApiClient with the roleTag and the
						// hero/pic/ directory; the default drawable set above stays behind it.
						ApiClient.loadPicture(icon, url, roleTag, GameRoleIntroActivity.this, picDir);
					}
				} catch (OutOfMemoryError e) {
					Log.d("超内存", "OutOfMemoryError");
				}
				final RelativeLayout footer = (RelativeLayout) convertView.findViewById(R.id.footer);
				// Footer state comes from the selection list for this adapter's page, so a row
				// built again after scrolling keeps its footer as it was.
				if (!isSelected(pos, pageIndex))
					footer.setVisibility(View.GONE);
				else
				{
					footer.setVisibility(View.VISIBLE);
					Log.d("view show ", " pos = " + pos);
				}
	
				}
			}


			return convertView;
		}
		
	}
	
	/**
	 * Closes the database when the activity finishes, and when it is destroyed without finishing.
	 * onResume reopens it if it was closed.
	 */
	@Override
	   public void finish() {
	      super.finish();
	      if (dbHelper != null) {
	         dbHelper.close();
	      }
	   }

	@Override
	   protected void onDestroy() {
	      super.onDestroy();
	      if (dbHelper != null) {
	         dbHelper.close();
	      }
	   }
	
	 @Override
	    public void onResume() {
	        super.onResume();
	        if (!dbHelper.isOpen()) {
	            dbHelper.open();
	        }
	        UMengAgent.onResume(this);
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        UMengAgent.onPause(this);
	    }

	    private boolean isSelected(int position, int pageIndex) 
	    {
	    	// True only when the page has a selection and its one entry equals position.
	    	return (selectedIndexes.get(pageIndex).size() > 0) && (selectedIndexes.get(pageIndex).get(0) == position);
	    }
	    
	    private void toggleSelection(int pos) {
	    	Log.d("itemStatusChanged", "[itemStatusChanged] pos = " + pos);
	    	// Keeps at most one entry: tapping the selected row clears it, tapping another
	    	// replaces it, and with none selected the tap is added; e.g. [2] then tap 5 gives [5],
	    	// and tapping 5 again gives [].
	    	if (selectedIndexes.get(currentPage).size() > 0) 
	    	{
	    		if (selectedIndexes.get(currentPage).get(0) == pos)
	        		selectedIndexes.get(currentPage).remove(0);
	    		else
	    		{
	    			selectedIndexes.get(currentPage).remove(0);
	    			selectedIndexes.get(currentPage).add(pos);
	    		}
	    	} else
	    		selectedIndexes.get(currentPage).add(pos);
	     }

}
