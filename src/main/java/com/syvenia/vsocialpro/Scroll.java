/*
 * Hosts three child activities as pages of one ViewFlipper and keeps the tab highlight in step
 * with the page shown. Each child is started through the LocalActivityManager under its own id,
 * and its window decor view is added as a page. Pages 0, 1 and 2 therefore match tab1, tab2 and
 * tab3.
 */
package com.syvenia.vsocialpro;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * 联系人：全部、好友、陌生人三页，go_search 打开查找。
 */
public class Scroll extends ActivityGroup implements View.OnClickListener {

	private ViewFlipper viewPager;
	private View[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_address);
		viewPager = (ViewFlipper) findViewById(R.id.viewPager);
		viewPager.addView(getLocalActivityManager().startActivity("all", new Intent(this, AllActivity.class)).getDecorView());
		viewPager.addView(getLocalActivityManager().startActivity("friends", new Intent(this, FriendsActivity.class)).getDecorView());
		viewPager.addView(getLocalActivityManager().startActivity("strangers", new Intent(this, StrangerActivity.class)).getDecorView());
		// This order must match the addView order above, since the array index is the page index.
		tabs = new View[] { findViewById(R.id.tab1), findViewById(R.id.tab2), findViewById(R.id.tab3) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.go_search).setOnClickListener(this);
		showPage(0);
	}

	private void showPage(int index) {
		viewPager.setDisplayedChild(index);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	public void onClick(View v) {
		// The search button opens Share instead of switching pages.
		if (v.getId() == R.id.go_search) {
			startActivity(new Intent(this, Share.class));
			return;
		}
		// Finds the tapped view's position; tapping tab2, for example, shows page 1.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showPage(i);
			}
		}
	}
}
