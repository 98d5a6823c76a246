/*
 * Shows a side-by-side comparison of the equipment whose ids arrive as a comma-separated intent
 * extra. readIntent splits the ids and calls loadEquipData, which reads each database row into the
 * rows list and records the largest value of seven numeric index columns in maxIndexes. Both must
 * be filled before setupGrid sizes one grid column per row. The inner adapter then builds one cell
 * per row. For "equip" it colors the cell's bars by position and highlights any index equal to the
 * recorded maximum; otherwise it shows damage and memo text and keeps cell heights matched.
 */
package com.evvenix.cf.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.EquipmentDbHelper;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipCompareDetailActivity extends BaseActivity {
	//图片基准路径
	private static String picBasePath = "equipment/pic/";
	/**
	 * Raw comma-separated id list from the extra; when it is null, equipIdArray stays null and the
	 * grid has no rows.
	 */
	private String equipIds;
	/**
	 * Chooses the cell layout and content in getView: "equip" shows the index bars, and any other
	 * value shows damage and memo. readIntent overwrites it from the "cattype" extra.
	 */
	private String catType="equip";
	private String[] equipIdArray;
	//列表单元格数据
	private ArrayList<Map<String,Object>> rows = new ArrayList<Map<String, Object>>();
	private GridView compareGrid;
    /**
     * Holds the highest value seen per index column, kept as the row's own string so getView can
     * compare with equals. It stays empty when no ids were passed.
     */
    private HashMap<String,String> maxIndexes = new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equip_compare_detail_page);
		// Must run before setupGrid, because it loads rows, whose size fixes the column count.
		readIntent();    //获取传递的参数
		this.compareGrid = (GridView)this.findViewById(R.id.compare_grid);
		initViews();
		setupGrid();
		
	}
	private void readIntent() {
		Bundle extras = getIntent().getExtras();
		equipIds = extras.getString("equipIdStr");
		catType=extras.getString("cattype");
		// Splitting "3,7,12" gives three ids, and each is looked up on its own, so a repeated id
		// adds its row twice.
		if(equipIds!=null) equipIdArray = equipIds.split(",");
		loadEquipData();
	}

	private void initViews() {
	}
	private void setupGrid() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;     // 屏幕宽度（像素）
		// With a 1080-pixel screen and three rows, each column gets (1080 - 10) / 3 = 356 pixels.
		// With no rows, the layout's own column settings are left as they are.
		if(rows.size()>0){
			compareGrid.setNumColumns(rows.size());
			width=width-10;
			int size = width/rows.size();
			compareGrid.setColumnWidth(size);
		}
		EquipCellAdapter adapter = new EquipCellAdapter();
		compareGrid.setAdapter(adapter);
	}
	private void loadEquipData(){
		EquipmentDbHelper equipDb = new EquipmentDbHelper(EquipCompareDetailActivity.this);
        equipDb.open();
        if(equipIdArray!=null){
        	//求出每个属性的最大值保存到maxIndexes
        	String range_index="0",distance_index="0",weight_index="0",recoil_index="0",speed_index="0",accurate_index="0",power_index="0";
        	for(int i=0;i<equipIdArray.length;i++){
        		// The static query runs after open on this helper. Every row a cursor returns is
        		// added, and the cursor is closed after its loop.
        		Cursor c = EquipmentDbHelper.getEquipmentById(equipIdArray[i]);
        		if(c!=null){
		        	while(c.moveToNext()){
						String id = c.getString(c.getColumnIndex("id"));
						String name = c.getString(c.getColumnIndex("name"));
						String pic = c.getString(c.getColumnIndex("pic"));
						String type1 = c.getString(c.getColumnIndex("type1"));
						String type2 = c.getString(c.getColumnIndex("type2"));
						String capacity = c.getString(c.getColumnIndex("capacity"));
						String price = c.getString(c.getColumnIndex("price"));
						String desc = c.getString(c.getColumnIndex("desc"));
						String powerIndex = c.getString(c.getColumnIndex("power_index"));
						// Values are compared as integers, but the winning string is kept. Because
						// of >=, a tie takes the later row's string. Each index column must hold
						// an integer string for parseInt.
						power_index = Integer.parseInt(powerIndex)>=Integer.parseInt(power_index)?powerIndex:power_index;
						String accurateIndex = c.getString(c.getColumnIndex("accurate_index"));
						accurate_index = Integer.parseInt(accurateIndex)>=Integer.parseInt(accurate_index)?accurateIndex:accurate_index;
						String speedIndex = c.getString(c.getColumnIndex("speed_index"));
						speed_index = Integer.parseInt(speedIndex)>=Integer.parseInt(speed_index)?speedIndex:speed_index;
						String recoilIndex = c.getString(c.getColumnIndex("recoil_index"));
						recoil_index = Integer.parseInt(recoilIndex)>=Integer.parseInt(recoil_index)?recoilIndex:recoil_index;
						String weightIndex = c.getString(c.getColumnIndex("weight_index"));
						weight_index = Integer.parseInt(weightIndex)>=Integer.parseInt(weight_index)?weightIndex:weight_index;
						String distanceIndex = c.getString(c.getColumnIndex("distance_index"));
						distance_index = Integer.parseInt(distanceIndex)>=Integer.parseInt(distance_index)?distanceIndex:distance_index;
						String rangeIndex = c.getString(c.getColumnIndex("range_index"));
						range_index = Integer.parseInt(rangeIndex)>=Integer.parseInt(range_index)?rangeIndex:range_index;
						String damage = c.getString(c.getColumnIndex("damage"));
						String feature = c.getString(c.getColumnIndex("feature"));
						String memo = c.getString(c.getColumnIndex("memo"));
						String isNew = c.getString(c.getColumnIndex("is_new"));
						String priceHigh = c.getString(c.getColumnIndex("price_high"));
			            Map<String, Object> item = new HashMap<String, Object>();   
			            //装填数据到列表项
			            item.put("id", id);
			            item.put("name", name);
			            item.put("pic", pic);
			            item.put("type1", type1);
			            item.put("type2", type2);
			            item.put("capacity", capacity);
			            item.put("price", price);
			            item.put("desc", desc);
			            item.put("power_index", powerIndex);
			            item.put("accurate_index", accurateIndex);
			            item.put("speed_index", speedIndex);
			            item.put("recoil_index", recoilIndex);
			            item.put("weight_index", weightIndex);
			            item.put("distance_index", distanceIndex);
			            item.put("range_index", rangeIndex);
			            item.put("damage", damage);
			            item.put("feature", feature);
			            item.put("memo", memo);
			            item.put("is_new", isNew);
			            item.put("price_high", priceHigh);
			            rows.add(item);
					}
					c.close();
        		}
        	}
        	// Written only after every row has been read, so the maxima cover the whole comparison
        	// set.
        	maxIndexes.put("power_index", power_index);
        	maxIndexes.put("accurate_index", accurate_index);
        	maxIndexes.put("speed_index", speed_index);
        	maxIndexes.put("recoil_index", recoil_index);
        	maxIndexes.put("weight_index", weight_index);
        	maxIndexes.put("distance_index", distance_index);
        	maxIndexes.put("range_index", range_index);
        }
		equipDb.close();
	}
	//进度条设置
    public void  setBarColor(ProgressBar bar,int index){
    	// Positions 0 and 1 each get their own drawable, and positions 2 and above all share
    	// color_progress2, so a fourth column looks like the third.
    	if(index==0)bar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progress));
    	else if(index==1) bar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progress1));
    	else bar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progress2));
    }
    public void setTipColor(View layout,int index){
    	// Follows the same position scheme as setBarColor: one opaque color for position 0,
    	// another for 1, and a third for every later position.
    	if(index==0)layout.setBackgroundColor(0xffffaf53);
    	else if(index==1)layout.setBackgroundColor(0xff80c26a);
    	else layout.setBackgroundColor(0xff3bb2da);
    }
	/**
	 * Serves one cell per entry of rows and caches the views it builds, so each position is built
	 * once and the same view is returned on later calls.
	 */
	private class EquipCellAdapter extends BaseAdapter {
		/**
		 * Parallel lists: views.get(k) is the cell built for positions.get(k). Entries are added
		 * and evicted together to keep the two lists aligned.
		 */
		List<Integer> positions = new ArrayList<Integer>();
		List<View> views = new ArrayList<View>();
        
		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// convertView is ignored, and a cached view is reused only for its own position.
			if(!positions.contains(position)){
				// Evicts the oldest entry once 51 are held, so the cache never holds more than 51
				// views.
				if(positions.size()>50){
					positions.remove(0);
					views.remove(0);
				}
				if(catType.equals("equip")){
		            v = LayoutInflater.from(EquipCompareDetailActivity.this).inflate(R.layout.equip_detail_cell, null);
				}else{
					v = LayoutInflater.from(EquipCompareDetailActivity.this).inflate(R.layout.equip_eval_detail_cell, null);
				}
	            Map<String, Object> item = rows.get(position);   
	            v.setTag(position);
	            //初始化控件
	        	ImageView pic = (ImageView) v.findViewById(R.id.equip_iv); 
	    		TextView capacity=(TextView)v.findViewById(R.id.capacity);
	    		TextView name = (TextView)v.findViewById(R.id.name);
	    		TextView priceText = (TextView)v.findViewById(R.id.price);
	    		// Any exception here, such as a missing field whose toString fails, is logged and
	    		// skips the rest of this block, leaving the later fields unset.
	    		try {
	    			pic.setBackgroundResource(R.drawable.cdefault);
	    			priceText.setText(item.get("price_high").toString());	
					// An empty capacity hides its row with INVISIBLE, which keeps the row's space
					// in the layout.
					if(!item.get("capacity").toString().equals(""))
						capacity.setText(item.get("capacity").toString());
					else
						v.findViewById(R.id.ll_capacity).setVisibility(View.INVISIBLE);
					name.setText(item.get("name").toString());
					// Only a non-empty pic is loaded from assets under picBasePath; otherwise the
					// cdefault background set above stays.
					if(item.get("pic")!=null&&!item.get("pic").equals("")){
						String mPicUrl = item.get("pic").toString(); //获取图片路径
						GlobalFunction.loadImageFromAsset(mPicUrl, pic, picBasePath);
	    			}
				} catch (Exception e) {
					Log.d("数据错误", "有空字符串");
				}
	    		//装备类型显示装备属性，否则显示伤害和备注
	    		if(catType.equals("equip")){
	    			ProgressBar indexFp=(ProgressBar)v.findViewById(R.id.power_index);
	        		ProgressBar indexAc=(ProgressBar)v.findViewById(R.id.accurate_index);
	        		ProgressBar indexSe=(ProgressBar)v.findViewById(R.id.speed_index);
	        		ProgressBar indexRe=(ProgressBar)v.findViewById(R.id.recoil_index);
	        		ProgressBar indexWe=(ProgressBar)v.findViewById(R.id.weight_index);
	        		ProgressBar indexDi=(ProgressBar)v.findViewById(R.id.distance_index);
	        		ProgressBar indexRa=(ProgressBar)v.findViewById(R.id.range_index);
	        		//设置进度条颜色
	        		setBarColor(indexFp, position);
	        		setBarColor(indexAc, position);
	        		setBarColor(indexSe, position);
	        		setBarColor(indexWe, position);
	        		setBarColor(indexRe, position);
	        		setBarColor(indexRa, position);
	        		setBarColor(indexDi, position);
	        		//进度提示数字
	        		TextView indexFpTips=(TextView)v.findViewById(R.id.power_tips);
	        		TextView indexAcTips=(TextView)v.findViewById(R.id.accurate_tips);
	        		TextView indexSeTips=(TextView)v.findViewById(R.id.speed_tips);
	        		TextView indexReTips=(TextView)v.findViewById(R.id.recoil_tips);
	        		TextView indexWeTips=(TextView)v.findViewById(R.id.weight_tips);
	        		TextView indexDiTips=(TextView)v.findViewById(R.id.distance_tips);
	        		TextView indexRaTips=(TextView)v.findViewById(R.id.range_tips);
	        		//设置装备属性参数
	        		indexFp.setProgress(Integer.parseInt(item.get("power_index").toString()));
	        		if(maxIndexes.get("power_index").equals(item.get("power_index"))&&!item.get("power_index").equals("0")){
	        			setTipColor(indexFpTips, position);
	        		}
	        		indexAc.setProgress(Integer.parseInt(item.get("accurate_index").toString()));
	        		if(maxIndexes.get("accurate_index").equals(item.get("accurate_index"))&&!item.get("accurate_index").equals("0")){
	        			setTipColor(indexAcTips, position);
	        		}
	        		indexSe.setProgress(Integer.parseInt(item.get("speed_index").toString()));
	        		if(maxIndexes.get("speed_index").equals(item.get("speed_index"))&&!item.get("speed_index").equals("0")){
	        			setTipColor(indexSeTips, position);
	        		}
	        		indexRe.setProgress(Integer.parseInt(item.get("recoil_index").toString()));
	        		if(maxIndexes.get("recoil_index").equals(item.get("recoil_index"))&&!item.get("recoil_index").equals("0")){
	        			setTipColor(indexReTips, position);
	        		}
	        		indexWe.setProgress(Integer.parseInt(item.get("weight_index").toString()));
	        		if(maxIndexes.get("weight_index").equals(item.get("weight_index"))&&!item.get("weight_index").equals("0")){
	        			setTipColor(indexWeTips, position);
	        		}
	        		indexDi.setProgress(Integer.parseInt(item.get("distance_index").toString()));
	        		if(maxIndexes.get("distance_index").equals(item.get("distance_index"))&&!item.get("distance_index").equals("0")){
	        			setTipColor(indexDiTips, position);
	        		}
	        		indexRa.setProgress(Integer.parseInt(item.get("range_index").toString()));
	        		if(maxIndexes.get("range_index").equals(item.get("range_index"))&&!item.get("range_index").equals("0")){
	        			setTipColor(indexRaTips, position);
	        		}
	        		
	    		} else{
	    			TextView damage=(TextView)v.findViewById(R.id.damage);
	    			TextView memo=(TextView)v.findViewById(R.id.memo);
	    			// Runs of four spaces in damage become line breaks, so "A    B" shows on two
	    			// lines; an empty damage leaves the layout's text.
	    			if(item.get("damage").toString().length()!=0){
	    				damage.setText(item.get("damage").toString().replace("    ", "\n"));
					}
	    			memo.setText(item.get("memo").toString());
	    			// Only non-equip cells register the height listener.
	    			syncRowHeight(v);
	    		}
	    		// Cached only after the cell is fully filled, so a later call for this position
	    		// returns it unchanged.
	    		positions.add(position);
				views.add(v);
			}
			else{
				v = views.get(positions.indexOf(position));
			}
        	return v;
		}
		void syncRowHeight(final View view){
			//设置view到与views队列中元素的高度一致
			ViewTreeObserver observer = view.getViewTreeObserver();    
			// The listener is never removed, so it runs on every layout pass of this view's tree.
			// It stops at the first cached view taller than this one and takes that height. Until
			// then, each cached view of another height is set to this view's height.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {		
				@Override
				public void onGlobalLayout() {
					for(int i=0;i<views.size();i++){
						int height = views.get(i).getHeight();
						if(height>view.getHeight()){
							view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height));
							break;
						}else{
							matchCachedHeight( view,i);
						}
					}
				} 		
			}); 
		}
		/**
		 * Sets cached cell i to the given view's height when the two differ, at full width.
		 */
		void matchCachedHeight(View view,int i){
			if (views.get(i).getHeight() != view.getHeight())
				views.get(i).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, view.getHeight()));
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to UMengAgent, paired with the onResume call below.
		UMengAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
	}
}
