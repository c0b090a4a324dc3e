/*
 * Pairs an activity reference, held as an Object, with a notification value map.
 */
package com.syvenia.vsocialpro;

import java.util.HashMap;

public class MyActivity {
	public Object activity;
	public HashMap<String, Object> notify;
}
