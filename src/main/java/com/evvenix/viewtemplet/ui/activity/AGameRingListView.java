/*
 * Lists the rings fetched from the api of a templet that the starting intent carries, and plays a
 * tapped ring. onCreate posts the templet's api through GameApiClient. On a reply, the JSON
 * becomes a RingListBean whose data fills the adapter; on failure, a toast shows. A tap hands the
 * row's Ring url to play. play keeps one MediaPlayer for the screen: each call resets it, sets the
 * new source and prepares it without waiting, and the prepared listener starts it. onDestroy
 * releases the player.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.cf.R;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 铃声: the rings the api of the templet ("VIEWTEMPLET") returns, titled VIEWTEMPLET_PARAM_TITLE;
 * a tapped ring plays.
 */
public class AGameRingListView extends BaseActivity {

    public static final String TAG = "AGameRingListView";

    private ListView mList;
    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ListView(this);
        setContentView(mList);
        setActionBar();
        setTitle(getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        // The intent has to carry a parcelable templet under this key, since its api is read on
        // the next line.
        ViewTempletListBean.ViewTemplet templet = getIntent().getParcelableExtra("VIEWTEMPLET");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", templet.getApi());
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                // Gson fills the private fields by name: the reply's data array becomes the list
                // of Ring, each with title, url and pic_url.
                mList.setAdapter(new RingAdapter(new Gson().fromJson(response, RingListBean.class).data));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(AGameRingListView.this, "铃声列表获取失败，请检查您的网络");
            }
        }, false);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the position indexes the adapter directly and
                // the item is that row's Ring.
                play(((Ring) parent.getItemAtPosition(position)).url);
            }
        });
    }

    /** Stops the ring that plays, if one does, and plays this one once it has loaded. */
    private void play(String url) {
        if (mPlayer == null) {
            // The player is made on the first tap only and reused for later taps; its prepared
            // listener is set once, here.
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }
        // reset stops any ring that is playing and returns the player to the idle state, which
        // setDataSource requires.
        mPlayer.reset();
        try {
            mPlayer.setDataSource(url);
            // prepareAsync returns at once, and the ring starts in onPrepared when loading ends,
            // so the main thread does not wait for the network.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            ToastUtil.showToast(this, "播放失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * Only the reply's data array is read into this bean.
     */
    private static class RingListBean {
        private ArrayList<Ring> data;
    }

    /**
     * The field names match the JSON keys that Gson reads.
     */
    private static class Ring {
        private String title;
        private String url;
        private String pic_url;
    }

    private class RingAdapter extends ArrayAdapter<Ring> {

        /**
         * The layout id is 0 because getView inflates ring_item itself and never uses
         * ArrayAdapter's own layout.
         */
        public RingAdapter(ArrayList<Ring> rings) {
            super(AGameRingListView.this, 0, rings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list offers no recycled one; a recycled row just
            // gets new text and a new picture.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ring_item, parent, false);
            }
            ((TextView) UiUtils.findViewById(convertView, R.id.ring_title)).setText(getItem(position).title);
            ImageView pic = UiUtils.findViewById(convertView, R.id.ring_pic);
            // The image loader puts pic_url into the row's picture with the app's shared display
            // options.
            ImageLoader.getInstance().displayImage(getItem(position).pic_url, pic, GlobalDefine.gloablImageWhiteOption);
            return convertView;
        }
    }
}
