package com.evvenix.net;

import android.content.Context;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.model.CataAndFilterModel;
import com.evvenix.model.DataModel;
import com.evvenix.model.InfoItemModel;
import com.evvenix.model.LoginModel;
import com.evvenix.model.VideoAlbumModel;
import com.evvenix.model.VideoUpdateModel;
import com.evvenix.model.WallModel;
import com.evvenix.support.component.volley.GameApiClient;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * The API calls of the older screens: each waits for its reply (run it off the main thread) and
 * returns it as a bean, or null when there is no reply. Same wire as GameApiClient.
 */
public class ApiClient {

	// the api names of the calls below
	public static final String API_LOGIN = "account.login";
	public static final String API_RESET_PASSWORD = "account.resetpassword";
	public static final String API_REGISTER = "account.register";
	public static final String API_THIRD_LOGIN = "account.thirdlogin";
	public static final String API_INFO_LIST = "info.list";
	public static final String API_INFO_SEARCH = "info.search";
	public static final String API_VIDEO_UPDATES = "video.updates";
	public static final String API_VIDEO_CATALOG = "video.catalog";
	public static final String API_VIDEO_ALBUM = "video.album";
	public static final String API_WALLPAPERS = "wallpaper.list";

	/** password: its md5, as the screens hash it. */
	public static LoginModel login(String account, String password) {
		return call(LoginModel.class, false, API_LOGIN, "account", account, "password", password);
	}

	/** Code 200: the mail is sent; 703: no account has this address; 704: already sent. */
	public static DataModel requestPasswordReset(String email) {
		return call(DataModel.class, false, API_RESET_PASSWORD, "email", email);
	}

	/** password: its md5. Code 200: the new account's session; 701: the account is taken. */
	public static LoginModel register(String account, String password, String email) {
		return call(LoginModel.class, false, API_REGISTER, "account", account, "password", password, "email", email);
	}

	/** Signs in with the account a third-party platform (from) holds for openid; code 200: the session. */
	public static LoginModel thirdLogin(String from, String openid, String token, String name) {
		return call(LoginModel.class, false, API_THIRD_LOGIN, "from", from, "openid", openid, "third_token", token,
				"name", name);
	}

	public static InfoItemModel searchInfo(String keyword, int page) {
		return call(InfoItemModel.class, false, API_INFO_SEARCH, "keyword", keyword, "page", String.valueOf(page));
	}

	/** The first page of a category's articles. */
	public static InfoItemModel getInfoList(String cattype, String tagId) {
		return getInfoListPage(cattype, tagId, 1);
	}

	public static InfoItemModel getInfoListPage(String cattype, String tagId, int page) {
		return call(InfoItemModel.class, false, API_INFO_LIST, "cattype", cattype, "tagid", tagId, "page",
				String.valueOf(page));
	}

	public static VideoUpdateModel getVideoUpdates(String type) {
		return call(VideoUpdateModel.class, false, API_VIDEO_UPDATES, "type", type);
	}

	public static CataAndFilterModel getCatalog(String type) {
		return call(CataAndFilterModel.class, false, API_VIDEO_CATALOG, "type", type);
	}

	/** An album's videos. */
	public static VideoAlbumModel getAlbumVideos(String catwordId) {
		return call(VideoAlbumModel.class, false, API_VIDEO_ALBUM, "catwordid", catwordId);
	}

	/** A hero's wallpapers (all of them for no roleId), for a screen width ("" for any). */
	public static WallModel getWallpapers(String roleId, String width, String lastId, boolean isCache) {
		return call(WallModel.class, isCache, API_WALLPAPERS, "roleid", roleId, "width", width, "lastId", lastId);
	}

	/**
	 * Shows a picture: the copy the app ships under assetDir by the url's file name, else the url
	 * itself.
	 */
	public static void loadPicture(ImageView view, String url, String tag, Context context, String assetDir) {
		view.setImageDrawable(null);
		GlobalFunction.loadImageFromAsset(url, view, assetDir);
		if (view.getDrawable() == null) {
			ImageLoader.getInstance().displayImage(url, view, GlobalDefine.gloablImageWhiteOption);
		}
	}

	/** Posts api with params[name]=value for each name, value pair. */
	private static <T> T call(Class<T> type, boolean isCache, String api, String... params) {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("api", api);
		for (int i = 0; i < params.length; i += 2) {
			form.put("params[" + params[i] + "]", params[i + 1]);
		}
		String reply = GameApiClient.postSync(form, isCache, GameApiClient.API_URL);
		return reply == null ? null : new Gson().fromJson(reply, type);
	}
}
