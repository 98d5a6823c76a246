/*
 * Gives this package's screens a name for the app-wide white image option; the reference is copied
 * once, when the class loads.
 */
package com.evvenix.cf.ui.game.dbhelper;

import com.evvenix.GlobalDefine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CfGlobalDefine {

	public static final DisplayImageOptions defaultImageOption = GlobalDefine.gloablImageWhiteOption;
}
