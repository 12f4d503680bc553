/*
 * Adds pull-to-refresh with a StoreHouse header to the paged list. beforeInitView, which
 * BaseFragment runs ahead of initView, sets up the PtrFrameLayout so a pull calls refresh(). It
 * then schedules an automatic refresh, which makes the list's first request. onRequestFinish ends
 * the header's refreshing state.
 */
package cn.mivano.library.base;

import android.view.View;

import butterknife.ButterKnife;

import cn.mivano.library.R;
import cn.mivano.library.adapter.recycler.RecyclerBaseAdapter;

import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 带有刷新的RecyclerFragment, StoreHouse 样式的头部
 *
 */
public abstract class BaseStoreHouseRefreshRecyclerFragment extends BaseRefreshFragment
		implements RecyclerBaseAdapter.OnItemClickListener, RecyclerBaseAdapter.OnItemLongClickListener {
	protected PtrFrameLayout frame;

	@Override
	protected int getLayoutId() {
		return R.layout.tiza_fragment_recycler_classic_refresh;
	}

	@Override
	protected void beforeInitView() {

		frame = (PtrFrameLayout) ButterKnife.findById(rootView, R.id.ptrFrameLayout);

		frame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the content cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refresh();
			}
		});
		StoreHouseHeader header = new StoreHouseHeader(getActivity());
		header.initWithString("LOADING");
		frame.setHeaderView(header);
		frame.addPtrUIHandler(header);
		// Runs 300 ms later and goes through onRefreshBegin, so this is the first load the list
		// gets.
		frame.postDelayed(new Runnable() {
			@Override
			public void run() {
				frame.autoRefresh(true);
			}
		}, 300);
	}

	@Override
	protected void onRequestFinish() {
		super.onRequestFinish();
		// Without this call the header stays in its refreshing state.
		frame.refreshComplete();
	}

	// 视图创建后不直接请求数据，由 autoRefresh 触发的刷新来请求
	@Override
	protected boolean requestDataIfViewCreated() {
		return false;
	}


}
