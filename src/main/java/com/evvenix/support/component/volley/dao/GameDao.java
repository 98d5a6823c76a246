/*
 * Adds nothing to BaseDao: its constructor takes a context and keeps nothing.
 */
package com.evvenix.support.component.volley.dao;

import android.content.Context;

/**
 * The game's dao.
 */
public class GameDao extends BaseDao {

	public GameDao(Context context) {
	}
}
