/*
 * Shows a swipeable gallery of images from a list of maps passed in the launching intent. The user
 * can set the shown image as the wallpaper or save it as a JPEG. onCreate reads the "gridItems"
 * list and the "index" extra and hands them to WallAdapter, whose pages decode a screen-sized
 * bitmap through loadBitmap. Each button locks the panel with setPanelVisibility and decodes the
 * full image on a new thread. The thread then posts a result code to a ResultHandler bound to the
 * main looper, which shows a toast and unlocks the panel. loadBitmap also sets the fileName field
 * that the download thread reads right after calling it.
 */
package com.evvenix.cf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evvenix.base.ImageFileCache;
import com.evvenix.base.AppConfig;
import com.evvenix.UMengAgent;
import com.evvenix.cf.R;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.widget.FlingGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WallSwitcher extends Activity {
	private FlingGallery gallery;
	/**
	 * Written by every loadBitmap call from the image key, gallery pages included; the download
	 * thread reads it right after its own loadBitmap call, so it names the image decoded just
	 * before.
	 */
	private String fileName;
	private ArrayList<Map<String,Object>> gridItems;
	/**
	 * Start position taken from the "index" intent extra, 0 when absent; it is passed to the
	 * gallery along with the adapter.
	 */
	private int index;
	private Button setWallButton;
	private Button downloadButton;
	private LoadingProgressUtil helper;
    private ProgressBar progressBar;
    public int getIndex(){
    	return index;
    }
    /**
     * When the progress bar is hidden (View.GONE), the gallery takes touches and
     * both buttons show. Any other value locks the gallery and hides both buttons, so a second
     * operation can't start mid-way.
     */
    public void setPanelVisibility(int visibility){
    	progressBar.setVisibility(visibility);
    	
    	Log.i("visibility",""+visibility);
    	gallery.setTouchEnabled(View.GONE==visibility);
    	setWallButton.setVisibility(View.GONE==visibility?Button.VISIBLE:Button.GONE);
    	downloadButton.setVisibility(View.GONE!=visibility?Button.GONE:Button.VISIBLE);
    }
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Bundle bundle = intent.getExtras();
		// The list must be in the extras under "gridItems", and each map needs a "pic_url" entry,
		// which loadBitmap reads as the cache key.
		gridItems = (ArrayList<Map<String,Object>>)bundle.getSerializable("gridItems");
		index = intent.getIntExtra("index", 0);
		setContentView(R.layout.wall_switcher);
		progressBar = (ProgressBar)findViewById(R.id.progress_circular);
		gallery = (FlingGallery)findViewById(R.id.horizontalview);
		initButtons();
		// Starts in the busy state, with the gallery locked and the buttons hidden, before the
		// adapter is attached; setPanelVisibility(View.GONE) is what unlocks it.
		setPanelVisibility(ProgressBar.VISIBLE);
		gallery.setAdapter(new WallAdapter(this.getApplicationContext(), android.R.layout.simple_list_item_1,
				gridItems),index);
	}
	public void initButtons(){
		setWallButton = (Button)findViewById(R.id.setWall);
		setWallButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setPanelVisibility(ProgressBar.VISIBLE);
				new Thread(){
					ResultHandler handler = null; 
					public void run() {
						// The handler is bound to the main looper, so handleMessage and its toast
						// and view calls run on the UI thread even though the handler is built on
						// this worker thread.
						Looper looper = Looper.getMainLooper();
						handler = new ResultHandler(looper);
						Message msg = null;
						int gIndex = gallery.getCurrentPosition();
						handler.removeMessages(0);
						// Decodes at full resolution (lowResolution 0) the page shown when the
						// thread runs; gIndex is read just before and rides along as the message
						// obj.
						Bitmap bitmap = loadBitmap(gallery.getCurrentPosition(), 0);
						try {
							if(bitmap != null){
								setWallpaper(bitmap);
								// what 1 means success; what 0 covers both a null decode and an
								// IOException from setWallpaper, and ResultHandler shows the
								// failure toast for it.
								msg = handler.obtainMessage(1, 1, 1, gIndex);
								bitmap.recycle();
							}else{
								msg = handler.obtainMessage(0, 1, 1, gIndex);
							}
						} catch (IOException e) {
							e.printStackTrace();
							msg = handler.obtainMessage(0, 1, 1, gIndex);
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		});

		downloadButton = (Button)findViewById(R.id.download);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setPanelVisibility(ProgressBar.VISIBLE);
				new Thread(){
					ResultHandler handler = null; 
					@Override
					public void run() {
						Looper looper = Looper.getMainLooper();
						handler = new ResultHandler(looper);
						Message msg = null;
						
						// loadBitmap must run before saveBitmap because it sets fileName for this
						// image; a null bitmap makes saveBitmap return an empty path.
						Bitmap bitmap = loadBitmap(gallery.getCurrentPosition(), 0);
						String filePath = saveBitmap(bitmap,AppConfig.WALLPAPER_DIR,fileName);
						if(bitmap != null){
							bitmap.recycle();
						}
						handler.removeMessages(0);
						// Every failure path in saveBitmap returns the literal "", which is
						// interned, so == matches it; any other path is sent as what 2 with the
						// path as obj for the toast.
						if(filePath == ""){
							msg = handler.obtainMessage(0, 1, 1, filePath);
						}else{
							msg = handler.obtainMessage(2, 1, 1, filePath);
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
	}
	/**
     * 下载壁纸使用
     * @param mBitmap 要保存的图片
     * @param path 存放目录
     * @param name 文件名
     * @return 保存后的文件路径，失败时返回空字符串
     */
    public static String saveBitmap(Bitmap mBitmap,String path,String name) {  
        String filePath = "";  
        if(mBitmap != null){  
        	
			// mkdir creates only the last directory level; if a parent is missing the stream open
			// below throws and the method returns an empty path.
			File f = new File(path);
			if (!f.exists()) {
				f.mkdir();
			}
			
            // Path and name are joined with no separator, so path must end with one; for example,
            // dir/ and 42_photo.jpg give dir/42_photo.jpg.
            filePath = path+ name;  
            File mfile=new File(filePath);  
            int num=1;  
            // 文件已存在时在文件名前加序号
            while(mfile.exists()){  
                // If dir/42_photo.jpg exists, the next names tried are dir/(1)42_photo.jpg,
                // dir/(2)42_photo.jpg and so on, until one is free.
                filePath = path + "("+num+")"+ name;  
                mfile = new File(filePath);  
                num++;  
            }  
            try {  
                FileOutputStream fos = new FileOutputStream(mfile);  
                try {
                    // Always written as quality-100 JPEG whatever the source format; the stream is
                    // closed in finally, and an IOException from writing, flushing or closing
                    // clears the path.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
                    fos.flush();  
                } finally {
                    fos.close();  
                }
            } catch (IOException e) {  
                filePath = "";  
            }  
        }else{  
            filePath = "";  
        }  
        return filePath;  
    }   
  
	public void doNothing(){}
	
	/**
	 * Decodes the cached file for the "pic_url" key of gridItems[position]. lowResolution 1
	 * samples it down to roughly the screen area for gallery pages; any other value decodes it at
	 * full size. An OutOfMemoryError is caught and gives null.
	 */
	public Bitmap loadBitmap(int position,int lowResolution){
		System.gc();
		String bitmapKey = new StringBuilder().append(gridItems.get(position).get("pic_url")).toString();
		
		String path = ImageFileCache.getFilePath(bitmapKey,0);
		// fileName comes from the key's last two path segments: a key ending in
		// albums/42/photo.jpg gives 42_photo.jpg. A key with no "/" makes substring(0, -1) throw.
		fileName = bitmapKey.substring(0, bitmapKey.lastIndexOf("/"));
		fileName = new StringBuilder().append(fileName.substring(fileName.lastIndexOf("/")+1)).append("_").append(bitmapKey.substring(bitmapKey.lastIndexOf("/")+1)).toString();
		Bitmap bitmap = null;
		if(lowResolution == 1){
			BitmapFactory.Options opt = new  BitmapFactory.Options();  
			// The first pass reads only outWidth and outHeight, so no pixels are allocated before
			// the sample size is chosen.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path,opt);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// A side length of -1 makes the screen's pixel count the only limit; see
			// computeSampleSize for a traced example.
			opt.inSampleSize = computeSampleSize(opt,-1,screenWidth*screenHeight);
			opt.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeFile(path,opt);
			} catch (OutOfMemoryError e) {
			}
		}else{
			try {
				bitmap = BitmapFactory.decodeFile(path);
			
			} catch (OutOfMemoryError e) {
			}
		}
		// On a failed decode the cached file is removed and getFilePath is called again for the
		// same key; the caller still receives null.
		if(bitmap == null){
			ImageFileCache.removeFile(bitmapKey,0);
			ImageFileCache.getFilePath(bitmapKey,0);
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Rounds the estimate up to a power of two when it is at most 8, otherwise up to a multiple of
	 * 8. Example: a 2000x1500 image against a 480x800 screen (384000 pixels) gives
	 * ceil(sqrt(3000000/384000)) = ceil(2.80) = 3, which is rounded to 4. An estimate of 10
	 * becomes (10+7)/8*8 = 16.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
			int initialSize = computeInitialSampleSize(options, minSideLength,
			        maxNumOfPixels);
			int roundedSize;
			if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
			roundedSize <<= 1;
			}
			} else {
			roundedSize = (initialSize + 7) / 8 * 8;
			}
			return roundedSize;
			}
			/**
			 * lowerBound is the smallest factor that fits the pixel budget. upperBound is the
			 * largest factor that keeps both sides at least minSideLength, or 128 when that is -1.
			 * With only a pixel budget given, lowerBound is returned.
			 */
			private static int computeInitialSampleSize(
			BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
			double w = options.outWidth;
			double h = options.outHeight;
			int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
			        .sqrt(w * h / maxNumOfPixels));
			int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
			        .floor(w / minSideLength), Math.floor(h / minSideLength));
			if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
				return lowerBound;
			}
			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				return 1;
			} else if (minSideLength == -1) {
				return lowerBound;
			} else {
				return upperBound;
			}
			}
	
    /**
     * Maps msg.what to a toast: 2 shows the saved path from obj, 1 shows the wallpaper success
     * text, and anything else shows the failure text. Every branch then unlocks the panel.
     */
    class ResultHandler extends Handler{

    	public ResultHandler(Looper looper){
    		super(looper);
    	}
    	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		    switch(msg.what){
		    case 2:
			    Toast.makeText(WallSwitcher.this, "壁纸已下载到:"+msg.obj, Toast.LENGTH_SHORT).show();
		    	break;
		    case 1:
		    	Toast.makeText(WallSwitcher.this, "壁纸设置成功！", Toast.LENGTH_SHORT).show();
		    	break;
		    default:
		    	Toast.makeText(WallSwitcher.this, "操作失败，请重试！", Toast.LENGTH_SHORT).show();
		    	break;
		    }
		    Log.i("log", "asd");
		    setPanelVisibility(ProgressBar.GONE);
		}
	    	
	}
    /**
     * getView ignores convertview and builds a new ImagePageLayout on each call, so every page
     * decodes its bitmap again.
     */
    private class WallAdapter extends ArrayAdapter<Map<String,Object>>  {
    	
    	public WallAdapter(Context context, int textViewResourceId,
				List<Map<String,Object>> objects) {
			super(context, textViewResourceId, objects);
			
		}

		@Override   
        public View getView(int position, View convertview, ViewGroup parent) {
    		return new ImagePageLayout(WallSwitcher.this.getApplicationContext(),position);
        }
    }

    /**
     * One full-size vertical page holding an ImageView with the downsampled bitmap; any Exception
     * thrown while loading or setting it is caught, and the page is still added.
     */
    private class ImagePageLayout extends LinearLayout {
        public ImagePageLayout(Context context,int position) {
            super(context);
            System.gc();
            
            this.setOrientation(VERTICAL);
            LayoutParams linearLayoutMatchParent = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            this.setLayoutParams(linearLayoutMatchParent);
            ImageView pageImage = new ImageView(context);
            try { 
            	pageImage.setImageBitmap(loadBitmap(position,1));
            } catch (Exception e) {System.gc();}
            this.addView(pageImage, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        }
    }
    @Override 
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }
}
