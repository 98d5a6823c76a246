/*
 * Shows a side-by-side comparison of equipment items whose ids arrive as a comma-separated intent
 * extra. onCreate reads the extras, which loads matching rows from EquipmentDbHelper into
 * listItems and records each stat's highest value in bestMap. init then gives the GridView one
 * column per loaded row and binds DetailGridAdapter, which builds one cell per row. For cattype
 * "equip" a cell shows seven stat bars, tinted by column, and highlights a stat's tip when that
 * row holds the top non-zero value; otherwise it shows damage and memo text. listItems must be
 * filled before init runs, because init sizes the columns from it.
 */
package com.evvenix.cf.ui.game.activity;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.EquipmentDbHelper;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class EquipCompareDetailActivity extends BaseActivity {
	private GridView mGridView;
	private String equipIdStr;
	private String[] equipIdArr;
	/**
	 * Chooses the cell layout and content: "equip" gives stat bars, any other value gives damage
	 * and memo text. getExtraInfo replaces this default with whatever the "cattype" extra holds.
	 */
	private String cattype="equip";
	/**
	 * Holds one map per database row read, in the order of the ids and then of the cursor rows;
	 * the adapter position indexes it, and position 0, 1 or later picks the column's colors.
	 */
	private ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/**
	 * Maps each of the seven index columns to the highest value seen across all rows, kept as the
	 * original string so getView can match it with equals.
	 */
	private HashMap<String, String> bestMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hiddenAcitonBar();

		setContentView(R.layout.equip_compare_detail_page);
		// Must run before init, since init reads listItems.size() to set the column count and
		// width.
		getExtraInfo();
		mGridView = (GridView) findViewById(R.id.compare_grid);
		setListeners();
		init();

	}


	/**
	 * Splits the id list, e.g. "12,40,7" into three ids, then loads the rows. When the extra is
	 * absent, equipIdArr stays null and listItems stays empty.
	 */
	private void getExtraInfo() {
		Bundle bundle = getIntent().getExtras();
		equipIdStr = bundle.getString("equipIdStr");
		cattype=bundle.getString("cattype");
		if(equipIdStr!=null){
		    equipIdArr = equipIdStr.split(",");
		}
		initListItems();
	}

		

	private void setListeners() {


	}


	private void init() {
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int screenW = dm.widthPixels; 
	     
	     
		// The guard avoids dividing by zero when no rows were loaded; the grid then keeps the
		// column settings from its layout.
		if (listItems.size() > 0) {
			
			// one column per compared item, sharing the screen width
			mGridView.setNumColumns(listItems.size());

		 	// Reserves 10 pixels and splits the rest evenly with integer division, e.g. a
		 	// 1080-pixel screen and 3 items give (1080-10)/3 = 356.
		 	int w=(screenW-10)/listItems.size();
			
			mGridView.setColumnWidth((w ));
			
		}
		
		DetailGridAdapter adapter = new DetailGridAdapter();
		mGridView.setAdapter(adapter);
	}


	/**
	 * Reads every row for each id, copies its columns into a map and keeps running maximums of the
	 * seven index stats, which it stores in bestMap once all ids are done.
	 */
	private void initListItems() {
		EquipmentDbHelper mEquipmentDbHelper = new EquipmentDbHelper(this);
		mEquipmentDbHelper.open();
		if(equipIdArr!=null){
			// The running bests start at "0", so a value of zero or below never replaces them.
			// Integer.parseInt below throws on non-numeric text, and nothing in this method
			// catches it.
			String power_best = "0";
			String accurate_best = "0";
			String speed_best = "0";
			String recoil_best = "0";
			String weight_best = "0";
			String distance_best = "0";
			String range_best = "0";
		for (int i = 0; i < equipIdArr.length; i++) {
		
			// A null cursor skips that id and adds no column.
			Cursor cursor = EquipmentDbHelper.getEquipmentById(equipIdArr[i]);
			if (null == cursor)
				continue;
				// Each row becomes its own entry, so an id matching several rows adds several
				// columns.
				while (cursor.moveToNext()) {
					String _id=cursor.getString(cursor.getColumnIndex("id"));
					String name=cursor.getString(cursor.getColumnIndex("name"));
					String pic=cursor.getString(cursor.getColumnIndex("pic"));
					String type1=cursor.getString(cursor.getColumnIndex("type1"));
					String type2=cursor.getString(cursor.getColumnIndex("type2"));
					String capacity=cursor.getString(cursor.getColumnIndex("capacity"));
					String price=cursor.getString(cursor.getColumnIndex("price"));
					String desc=cursor.getString(cursor.getColumnIndex("desc"));
					String power_index=cursor.getString(cursor.getColumnIndex("power_index"));
					// With >=, an equal value replaces the best with the same number. Example:
					// power values 60, 85 and 85 move the best from "0" to "60" to "85" and it
					// stays "85".
					power_best=Integer.parseInt(power_index)>=Integer.parseInt(power_best)?power_index:power_best;
					String accurate_index=cursor.getString(cursor.getColumnIndex("accurate_index"));
					accurate_best=Integer.parseInt(accurate_index)>=Integer.parseInt(accurate_best)?accurate_index:accurate_best;
					String speed_index=cursor.getString(cursor.getColumnIndex("speed_index"));
					speed_best=Integer.parseInt(speed_index)>=Integer.parseInt(speed_best)?speed_index:speed_best;
					String recoil_index=cursor.getString(cursor.getColumnIndex("recoil_index"));
					recoil_best=Integer.parseInt(recoil_index)>=Integer.parseInt(recoil_best)?recoil_index:recoil_best;
					String weight_index=cursor.getString(cursor.getColumnIndex("weight_index"));
					weight_best=Integer.parseInt(weight_index)>=Integer.parseInt(weight_best)?weight_index:weight_best;
					String distance_index=cursor.getString(cursor.getColumnIndex("distance_index"));
					distance_best=Integer.parseInt(distance_index)>=Integer.parseInt(distance_best)?distance_index:distance_best;
					String range_index=cursor.getString(cursor.getColumnIndex("range_index"));
					range_best=Integer.parseInt(range_index)>=Integer.parseInt(range_best)?range_index:range_best;
					String damage=cursor.getString(cursor.getColumnIndex("damage"));
					String feature=cursor.getString(cursor.getColumnIndex("feature"));
					String memo=cursor.getString(cursor.getColumnIndex("memo"));
					String is_new=cursor.getString(cursor.getColumnIndex("is_new"));
					String price_high=cursor.getString(cursor.getColumnIndex("price_high"));

					 Map<String, Object> map = new HashMap<String, Object>();
					 map.put("id", _id);
					 map.put("name", name);
					 map.put("pic", pic);
					 map.put("type1", type1);
					 map.put("type2",type2);
					 map.put("capacity",capacity);
					 map.put("price",price);
					 map.put("desc", desc);
					 map.put("power_index", power_index);
					 map.put("accurate_index",accurate_index);
					 map.put("speed_index", speed_index);
					 map.put("recoil_index", recoil_index);
					 map.put("weight_index", weight_index);
					 map.put("distance_index", distance_index);
					 map.put("range_index", range_index);
					 map.put("damage",damage);
					 map.put("feature", feature);
					 map.put("memo", memo);
					 map.put("is_new",is_new);
					 map.put("price_high", price_high);
					listItems.add(map);
				}
				// Each id's cursor is closed before the next id is queried.
				cursor.close();
		}
		// bestMap is filled only when ids were given; with no ids it stays empty.
		bestMap.put("power_index", power_best);
		bestMap.put("accurate_index",accurate_best);
		bestMap.put("speed_index", speed_best);
		bestMap.put("recoil_index", recoil_best);
		bestMap.put("weight_index", weight_best);
		bestMap.put("distance_index", distance_best);
		bestMap.put("range_index", range_best);
		}
		mEquipmentDbHelper.close();
	}

	/**
	 * Builds the cells from listItems and bestMap; the grid calls it once per row.
	 */
	private class DetailGridAdapter extends BaseAdapter {

		/**
		 * Asset folder prefix put in front of each picture's file name.
		 */
		private String mEquipPath = "equipment/pic/";

		@Override
		public int getCount() {

			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}
		/**
		 * Keeps only the text after the last '/', e.g. "img/a/ak.png" becomes "ak.png", and opens
		 * path plus that name from the assets. Any exception or OutOfMemoryError is swallowed, and
		 * the image view keeps whatever its layout set.
		 */
		public void loadImageFromAsset(String imgUrl, ImageView view,String path) {
			
			try{
				 String picName=imgUrl.substring(imgUrl.lastIndexOf("/")+1, imgUrl.length());
				 InputStream is=GameApplication.mContext.getAssets().open(path+picName);
				 view.setImageDrawable(Drawable.createFromStream(is, null));
				 is.close();
			}catch(Exception e){
				
			}catch(OutOfMemoryError oome){
				
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh cell is inflated on every call and convertView is not reused.
			View mView = null;
			if(cattype.equals("equip")){
				mView=LayoutInflater.from(EquipCompareDetailActivity.this)
					.inflate(R.layout.equip_detail_cell, null);
			}else{
				mView=LayoutInflater.from(EquipCompareDetailActivity.this)
				.inflate(R.layout.equip_eval_detail_cell, null);
			}
		
		Map<String, Object> map = listItems.get(position);
			ImageView equip_iv = (ImageView) mView.findViewById(R.id.equip_iv);
			
			TextView capacity = (TextView) mView.findViewById(R.id.capacity);
			TextView name = (TextView) mView.findViewById(R.id.name);
			TextView price = (TextView) mView.findViewById(R.id.price);
			
			// The price label shows price_high rather than price. An exception here is only
			// logged; it skips the rest of this block, but the stat or text section below still
			// runs.
			try{
				price.setText(map.get("price_high").toString());
				
				// An empty capacity hides its row with INVISIBLE, so the row keeps its space and
				// the cells stay aligned.
				if(!map.get("capacity").toString().equals("")){
					capacity.setText(map.get("capacity").toString());
				}else{
					mView.findViewById(R.id.ll_capacity).setVisibility(View.INVISIBLE);
				}
				name.setText(map.get("name").toString());
				if(map.get("pic")!=null&&!map.get("pic").equals(""))
				 loadImageFromAsset(map.get("pic").toString(),equip_iv,mEquipPath);			
			}catch(Exception e){
				Log.d("数据错误", "有空字符串");
			}
			if(cattype.equals("equip")){
				ProgressBar power_index = (ProgressBar)mView.findViewById(R.id.power_index);//威力等级
				ProgressBar accurate_index = (ProgressBar)mView.findViewById(R.id.accurate_index);//精准度
				ProgressBar speed_index = (ProgressBar)mView.findViewById(R.id.speed_index);
				ProgressBar recoil_index = (ProgressBar)mView.findViewById(R.id.recoil_index);
				ProgressBar weight_index = (ProgressBar)mView.findViewById(R.id.weight_index);
				ProgressBar distance_index = (ProgressBar)mView.findViewById(R.id.distance_index);
				ProgressBar range_index = (ProgressBar)mView.findViewById(R.id.range_index);
	
				// Each column gets its own bar drawable, so bars of the same column share a tint.
				setProgressBarColor(power_index, position);
				setProgressBarColor(accurate_index, position);
				setProgressBarColor(speed_index, position);
				setProgressBarColor(weight_index, position);
				setProgressBarColor(recoil_index, position);
				setProgressBarColor(range_index, position);
				setProgressBarColor(distance_index, position);
	
				TextView power_tips = (TextView) mView.findViewById(R.id.power_tips);
				TextView accurate_tips = (TextView) mView.findViewById(R.id.accurate_tips);
				TextView speed_tips = (TextView) mView.findViewById(R.id.speed_tips);
				TextView recoil_tips = (TextView) mView.findViewById(R.id.recoil_tips);
				TextView weight_tips = (TextView) mView.findViewById(R.id.weight_tips);
				TextView distance_tips = (TextView) mView.findViewById(R.id.distance_tips);
				TextView range_tips = (TextView) mView.findViewById(R.id.range_tips);
				power_index.setProgress(Integer.parseInt(map
						.get("power_index").toString()));
				
				// The tip is lit when this row's value equals the best and is not "0". With ties,
				// several columns are lit for the same stat; when every row has "0", none is.
				if(bestMap.get("power_index").equals(map.get("power_index"))&&!map
						.get("power_index").equals("0"))
					EquipCompareDetailActivity.this.ShowTips(power_tips, position);
				else EquipCompareDetailActivity.this.hideTips(power_tips);
				
				accurate_index.setProgress(Integer.parseInt(map
						.get("accurate_index").toString()));
				
				if(bestMap.get("accurate_index").equals(map.get("accurate_index"))&&!map
						.get("accurate_index").equals("0"))
					EquipCompareDetailActivity.this.ShowTips(accurate_tips, position);
				else EquipCompareDetailActivity.this.hideTips(accurate_tips);
				
				
				speed_index.setProgress(Integer.parseInt(map.get("speed_index")
						.toString()));
				
				if(bestMap.get("speed_index").equals(map.get("speed_index"))&&!map
						.get("speed_index").equals("0"))
					EquipCompareDetailActivity.this.ShowTips(speed_tips, position);
				else EquipCompareDetailActivity.this.hideTips(speed_tips);
				
				
				recoil_index.setProgress(Integer.parseInt(map
						.get("recoil_index").toString()));
				
				if(bestMap.get("recoil_index").equals(map.get("recoil_index"))&&!map
						.get("recoil_index").equals("0"))
					EquipCompareDetailActivity.this.ShowTips(recoil_tips, position);
				else EquipCompareDetailActivity.this.hideTips(recoil_tips);
				
				
				weight_index.setProgress(Integer.parseInt(map
						.get("weight_index").toString()));
				
				if(bestMap.get("weight_index").equals(map.get("weight_index"))&&!map
						.get("weight_index").equals("0"))
					EquipCompareDetailActivity.this.ShowTips(weight_tips, position);
				else EquipCompareDetailActivity.this.hideTips(weight_tips);
				
				
				distance_index.setProgress(Integer.parseInt(map
						.get("distance_index").toString()));
				
				if(bestMap.get("distance_index").equals(map.get("distance_index"))&&!map
						.get("distance_index").equals("0"))
					EquipCompareDetailActivity.this.ShowTips(distance_tips, position);
				else EquipCompareDetailActivity.this.hideTips(distance_tips);
				
				
				range_index.setProgress(Integer.parseInt(map
						.get("range_index").toString()));
				
				if(bestMap.get("range_index").equals(map.get("range_index"))&&!map
						.get("range_index").equals("0"))
					EquipCompareDetailActivity.this.ShowTips(range_tips, position);
				else EquipCompareDetailActivity.this.hideTips(range_tips);
				
			}else{
				TextView damage=(TextView)mView.findViewById(R.id.damage);
				
				TextView memo=(TextView) mView.findViewById(R.id.memo);
				String damage_txt=map.get("damage").toString();
				//伤害特殊处理
				if(damage_txt.length()!=0){
					// Each run of four spaces in the damage text becomes a line break; empty
					// damage text leaves the label as the layout set it.
					damage.setText(map.get("damage").toString().replace("    ", "\n"));		
				}
				
				memo.setText(map.get("memo").toString());
			}

					return mView;
		}

	}
	/**
	 * Positions 0 and 1 get their own drawables; position 2 and every later one share
	 * color_progress2.
	 */
	public void setProgressBarColor(ProgressBar pb,int pos){
		if(pos==0){
			pb.setProgressDrawable(getResources().getDrawable(R.drawable.color_progress));	
		}else if(pos==1){
			pb.setProgressDrawable(getResources().getDrawable(R.drawable.color_progress1));	
		}else{
			pb.setProgressDrawable(getResources().getDrawable(R.drawable.color_progress2));	
		}
	}
	/**
	 * The highlight color follows the column the same way the bar drawables do: colors for
	 * positions 0 and 1, then one shared color for the rest. The first call sets a transparent
	 * background, and one of the branches below always overwrites it.
	 */
	public void ShowTips(View v,int position){
		v.setBackgroundColor(0x0);
		if(position==0){
			v.setBackgroundColor(0xffffaf53);
		}else if(position==1){
			v.setBackgroundColor(0xff80c26a);
		}else{
			v.setBackgroundColor(0xff3bb2da);
		}
	}
	/**
	 * Puts back one fixed dark opaque background, whatever the column.
	 */
	public void hideTips(View v){
		v.setBackgroundColor(0xff0f0d0e);
	}

	  @Override   
	    protected void onPause() {   
	        super.onPause();   
	        UMengAgent.onPause(this);      
	    }   
	    @Override   
	    protected void onResume() {   
	        super.onResume();   
	        UMengAgent.onResume(this);       
	    }   
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // The home button goes back through ActivityUtils and consumes the event; every other
	        // item goes to the superclass.
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                ActivityUtils.goBack(EquipCompareDetailActivity.this);
	                return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }

}
