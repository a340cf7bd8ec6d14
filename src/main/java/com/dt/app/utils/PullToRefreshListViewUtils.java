/*
 * Wraps a PullToRefreshListView with the same paging flow as its sibling helper: a page counter is
 * reset to 1 on pull-down, advanced on pull-up, and passed to a PullOnRefreshListener. A pull-up
 * past the total page count of a set Page is undone and closes the footer without calling the
 * listener. Unlike the sibling helper, onRefreshOrLoadComplete closes the header or footer only
 * after delayTime milliseconds. It posts that work to the list view's message queue, so the
 * closing animation waits even when the data comes back at once.
 */
package com.dt.app.utils;

import android.view.View;
import android.widget.ListView;

import com.dt.app.bean.Page;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 在项目中频繁使用PullToRefreshListView,故封装下下拉刷新的工具类
 */
public class PullToRefreshListViewUtils<T extends View>
{
	/**
	 * 当前是那一页
	 */
	private int currentPage = 1;
	/**
	 * 延迟通知刷新/加载完成的时间(毫秒)
	 */
	private int delayTime = 1500;
	/**
	 * 对应的ListView
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Time of the previous refresh, shown in the header as the last update time.
	 */
	private String lastUpdateTime;
	/**
	 * 回调接口
	 */
	private PullOnRefreshListener listener;

	/**
	 * 如果设置了分页,那么超过最后一页后就结束上拉加载
	 */
	private Page page;

	public PullToRefreshListViewUtils(PullToRefreshListView mPullToRefreshListView){
		this.mPullToRefreshListView = mPullToRefreshListView;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public void init(){
		init(true,true);
	}

	public void init(boolean load,boolean refresh){
		// Seeding the time here gives the first pull-down a label equal to the time init ran.
		lastUpdateTime = Utils.getCurrentDate();
		//上拉加载
		mPullToRefreshListView.setPullLoadEnabled(load);
		//下拉刷新
		mPullToRefreshListView.setPullRefreshEnabled(refresh);
		//触发自动Loading:(设置该属性为true,当你滚动到ListView尾部的时候它会自动的显示下一页数据)
		//此处设为FALSE：
		mPullToRefreshListView.setScrollLoadEnabled(false);
		//显示尾部
		mPullToRefreshListView.getFooterLoadingLayout().show(true);
		//刷新监听
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
						// Called before the counter reset so the label shows the earlier time,
						// while the stored time becomes now.
						setLastUpdateTime();
						currentPage = 1;

						if (listener != null){
							listener.onPullDownToRefresh(refreshView,currentPage);
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
						// Past the last page (a fourth pull-up with a total of 3 pages) the counter
						// goes back, the footer ends at once and the listener is not called.
						currentPage++;
						if (page != null && page.getTotalPage() < currentPage){
							currentPage--;
							mPullToRefreshListView.onPullUpRefreshComplete();
							return;
						}

						if (listener != null){
							listener.onPullUpToRefresh(refreshView,currentPage);
						}
					}

				});
	}

	/**
	 * The final parameter shadows the field and is captured by the Runnable, so the page passed at
	 * call time decides what is closed, even if the counter changes within the 1500 ms delay.
	 */
	public void onRefreshOrLoadComplete(final int currentPage){
		mPullToRefreshListView.postDelayed(
				new Runnable(){
					@Override
					public void run(){
						if (currentPage == 1){
							onRefreshComplete();
						}else {
							onLoadComplete();
						}
					}
				},delayTime);
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete(){
		mPullToRefreshListView.onPullDownRefreshComplete();
	}
	/**
	 * 加载完成
	 */
	public void onLoadComplete(){
		mPullToRefreshListView.onPullUpRefreshComplete();
	}

	/**
	 * 更新刷新的时间
	 */
	private void setLastUpdateTime()
	{
		// The label shows the stored earlier time first; only then is the current date saved for
		// the next pull-down.
		mPullToRefreshListView.setLastUpdatedLabel(lastUpdateTime);
		lastUpdateTime = Utils.getCurrentDate();
	}

	public void setPullOnRefreshListener(PullOnRefreshListener listener){
		this.listener = listener;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public interface PullOnRefreshListener{
		void onPullDownToRefresh(PullToRefreshBase refreshView,int currentPage);
		void onPullUpToRefresh(PullToRefreshBase refreshView,int currentPage);
	}
}
