/*
 * Shows a list of equipment rows for one filter, where each row is a map of fields and tapping a
 * row opens its footer and closes any other. Rows come from the constructor, or from
 * CollectionDbHelper.queryForFilter with the filter kept in the arguments when the framework
 * rebuilds the fragment through the empty constructor. selectedList holds one open flag per row,
 * with only the first row open at the start, and EquipAdapter reads it when building each row.
 * onCreateView makes the ListView, and onActivityCreated attaches the adapter and click listener
 * to it, so the view must exist before that step.
 */
package com.evvenix.cf.ui.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.adapter.EquipListAdapter;
import com.evvenix.cf.ui.game.dbhelper.CollectionDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionFilterFragment extends Fragment {

    /**
     * Held as passed in, not copied. Changes made to it outside show up after notifyDataChanged.
     */
    private List<Map<String, Object>> data;
    private ListView contentListView;
    private EquipAdapter adapter;
    /**
     * Parallel to data by index: true means that row's footer is shown.
     */
    private ArrayList<Boolean> selectedList;
    /**
     * Stays null only in a rebuilt fragment, and onCreateView uses that to decide whether to
     * reload the rows.
     */
    private Context ctx;

    private String filter;

    private GetExtraListListener extraListListener;

    public interface GetExtraListListener{
        SparseArray<Map<String, Object>> getRankList();
    }

    /**
     * The framework rebuilds fragments through this constructor. It sets none of ctx, data or
     * adapter; onCreateView then reads the rows again for the filter kept in the arguments.
     */
    public CollectionFilterFragment() {
    }

    /**
     * The filter is also stored in the arguments so a rebuilt instance can query the same rows
     * again.
     */
    public CollectionFilterFragment(Context ctx, List<Map<String, Object>> data, String filter) {
        this.ctx=ctx;
        this.data=data;
        this.filter=filter;
        adapter=new EquipAdapter(ctx, data);
        initSelected();
        Bundle args=new Bundle();
        args.putString("filter", filter);
        setArguments(args);
    }



    private void setListener() {
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with flags [true, false, false], tapping row 2 gives [false, false,
                // true], and tapping row 2 again closes every row.
                boolean expand=!selectedList.get(position);
                setExpand(position, expand);
            }
        });
    }

    private void initSelected() {
        selectedList=new ArrayList<Boolean>();
        // Empty data gives an empty flag list, so no row starts open.
        for (int i=0;i<data.size();i++){
            if(i==0){
                selectedList.add(true);
            }else {
                selectedList.add(false);
            }

        }
    }

    private void setExpand(int position, boolean expand) {
        // Positions outside the list are ignored. The flags are rebuilt from data.size(), so their
        // count follows the current data.
        if(selectedList.size()>position){
            selectedList.clear();

            for (int i=0;i<data.size();i++){
                selectedList.add(false);
            }
            if(expand){
                selectedList.set(position, expand);
            }


            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs contentListView, which onCreateView sets before this callback runs.
        contentListView.setAdapter(adapter);

        setListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the context passed to the constructor; a rebuilt fragment takes the inflater's.
        if(ctx==null){
            ctx=inflater.getContext();
            // The arguments must hold "filter", which the three-argument constructor sets.
            filter=getArguments().getString("filter");
            CollectionDbHelper dbHelper=new CollectionDbHelper(ctx);
            data=dbHelper.queryForFilter(filter);
            // The rows are read once and the helper is closed straight away; the list keeps the
            // loaded maps.
            dbHelper.close();
            adapter=new EquipAdapter(ctx, data);
            initSelected();
        }
        // A new ListView each time the view is created; the adapter is attached later, in
        // onActivityCreated.
        contentListView=new ListView(ctx);
        return contentListView;
    }

    public String getFilter() {
        return filter;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setGetExtraListListener(GetExtraListListener listener){
        this.extraListListener=listener;
    }

    private class EquipAdapter extends BaseAdapter {

        private Context mContext;
        private List<Map<String, Object>> mlist;

        public EquipAdapter(Context mContext, List<Map<String, Object>> mlist) {
            this.mlist=mlist;
            this.mContext=mContext;
        }

        @Override
        public int getCount() {

            return mlist.size();
        }

        @Override
        public Object getItem(int position) {

            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View equipment;

            // Returns null for a position past the end or for a null row.
            if(mlist.size()>position){
                Map row = mlist.get(position);
                if (row==null) {
                    return null;
                } else {
                    // Inflates a fresh view on every call, ignoring convertView.
                    equipment = LayoutInflater.from(mContext).inflate(R.layout.equip_item, null);
                    ImageView equip_iv = equipment.findViewById(R.id.equip_iv);
                    TextView capacity = equipment.findViewById(R.id.capacity);
                    TextView name = equipment.findViewById(R.id.name);
                    TextView price = equipment.findViewById(R.id.price);


                    // fill in the item data
                    try {
                        price.setText(row.get("price").toString());
                        if (row.get("capacity") != null && !row.get("capacity").toString().equals("")) {
                            capacity.setText(row.get("capacity").toString());
                        } else {

                            equipment.findViewById(R.id.ll_capacity).setVisibility(View.GONE);
                        }
                        // Only a String "1" matches; an Integer 1 would not show the new badge.
                        if ("1".equals(row.get("is_new"))) {

                            equipment.findViewById(R.id.equip_new).setVisibility(View.VISIBLE);
                        }
                        name.setText(row.get("name").toString());
                        // Loads the picture from assets under equipment/pic/.
                        if (row.get("pic") != null && !row.get("pic").equals("")) {
                            EquipListAdapter.loadImageFromAsset(row.get("pic").toString(), equip_iv, "equipment/pic/");
                        }
                    } catch (Exception e) {
                        Log.d("数据错误", "有空字符串");
                    }

                    //设置色卡数据


                    TextView desc = equipment.findViewById(R.id.desc);
                    ProgressBar powerBar = equipment.findViewById(R.id.power_index);
                    ProgressBar accurateBar = equipment.findViewById(R.id.accurate_index);
                    ProgressBar speedBar = equipment.findViewById(R.id.speed_index);
                    ProgressBar recoilBar = equipment.findViewById(R.id.recoil_index);
                    ProgressBar weightBar = equipment.findViewById(R.id.weight_index);
                    ProgressBar distanceBar = equipment.findViewById(R.id.distance_index);
                    ProgressBar rangeBar = equipment.findViewById(R.id.range_index);

                    // These reads are outside the try, so each index key and desc must be present
                    // in every row. An empty power_index hides the whole stats block.
                    if (row.get("power_index").toString().length() == 0) {
                        equipment.findViewById(R.id.colorhis).setVisibility(View.GONE);
                    } else {
                        if (row.get("power_index").toString().length() == 0 || row.get("power_index").toString().equals("0")) {
                            equipment.findViewById(R.id.powerline).setVisibility(View.GONE);
                        } else {
                            // Non-empty index values must be decimal integers, or parseInt throws.
                            // A value of "0" hides its line instead of drawing an empty bar.
                            powerBar.setProgress(Integer.parseInt(row.get("power_index").toString()));
                        }

                        if (row.get("accurate_index").toString().length() == 0 || row.get("accurate_index").toString().equals("0")) {
                            equipment.findViewById(R.id.accurateline).setVisibility(View.GONE);
                        } else {
                            accurateBar.setProgress(Integer.parseInt(row.get("accurate_index").toString()));
                        }

                        if (row.get("speed_index").toString().length() == 0 || row.get("speed_index").toString().equals("0")) {
                            equipment.findViewById(R.id.speedline).setVisibility(View.GONE);
                        } else {
                            speedBar.setProgress(Integer.parseInt(row.get("speed_index").toString()));
                        }

                        if (row.get("recoil_index").toString().length() == 0 || row.get("recoil_index").toString().equals("0")) {
                            equipment.findViewById(R.id.recoilline).setVisibility(View.GONE);
                        } else {
                            recoilBar.setProgress(Integer.parseInt(row.get("recoil_index").toString()));
                        }

                        if (row.get("weight_index").toString().length() == 0 || row.get("weight_index").toString().equals("0")) {
                            equipment.findViewById(R.id.weightline).setVisibility(View.GONE);
                        } else {
                            weightBar.setProgress(Integer.parseInt(row.get("weight_index").toString()));
                        }
                        if (row.get("distance_index").toString().length() == 0 || row.get("distance_index").toString().equals("0")) {
                            equipment.findViewById(R.id.distanceline).setVisibility(View.GONE);
                        } else {
                            distanceBar.setProgress(Integer.parseInt(row.get("distance_index").toString()));
                        }
                        if (row.get("range_index").toString().length() == 0 || row.get("range_index").toString().equals("0")) {
                            equipment.findViewById(R.id.rangeline).setVisibility(View.GONE);
                        } else {
                            rangeBar.setProgress(Integer.parseInt(row.get("range_index").toString()));
                        }

                    }
                    desc.setText(row.get("desc").toString());
                    LinearLayout footer= equipment.findViewById(R.id.footer);

                    // Shows the footer only for a row whose flag is true, which follows the last
                    // tap.
                    if(selectedList.get(position)){
                        footer.setVisibility(View.VISIBLE);
                    }else {
                        footer.setVisibility(View.GONE);
                    }

                    return equipment;
                }
            }else {
                return null;
            }
        }

    }

}
