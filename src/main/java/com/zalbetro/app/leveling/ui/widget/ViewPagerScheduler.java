/*
 * Advances an AutoScrollViewPager one page every 4000 ms on the Handler's looper: each delayed
 * message moves to the next page and posts the next message, until stopScroll removes it.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class ViewPagerScheduler {
	static final int MESSAGE = 520131474;
	private AutoScrollViewPager viewPager;
	
	@SuppressLint("HandlerLeak")
	private Handler scheduleTurnHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total = viewPager.getAdapter().getCount();
			if(total != 0) {
				// With 5 pages, item 4 wraps to 0; an empty adapter ends the chain.
				int next = (viewPager.getCurrentItem() + 1) % total;
				viewPager.setCurrentItem(next, true);
				sendScrollMessage();
			}
		}
	};
	
	public ViewPagerScheduler(AutoScrollViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setViewPagerScheduler(this);
	}
	
	public void restart() {
		sendScrollMessage();
	}
	
	public void stopScroll() {
		scheduleTurnHandler.removeMessages(MESSAGE);
	}
	
	public void sendScrollMessage() {
		scheduleTurnHandler.removeMessages(MESSAGE);
		scheduleTurnHandler.sendEmptyMessageDelayed(MESSAGE, 4000);
	}
}
