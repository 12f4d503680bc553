/*
 * Drives a paged RecyclerView on top of BaseFragment. initView wires the adapter and routes its
 * clicks to the View-based hooks. requestData records whether the coming answer replaces or
 * extends the rows, then calls sendRequestData. onRequestResponse merges the answer, updates the
 * empty-state view and advances the page.
 */
package cn.mivano.library.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import cn.mivano.library.R;
import cn.mivano.library.adapter.recycler.RecyclerBaseAdapter;
import cn.mivano.library.view.ErrorLayout;

/**
 * A paged list: refresh() asks requestData for the first page; the subclass hands the answer to
 * onRequestResponse or onRequestError and always calls onRequestFinish.
 */
public abstract class BaseRefreshFragment extends BaseFragment {

    protected RecyclerView mRecyclerView;
    protected RecyclerBaseAdapter mAdapter;
    protected ErrorLayout mErrorLayout;
    /**
     * A response with at least this many items counts as a full page and moves mCurrentPage on.
     */
    protected int pageSize = 20;
    protected int mCurrentPage = 1;
    /**
     * Remembers, between requestData and the response, whether the rows are replaced or appended.
     */
    private boolean clearOnResponse;

    protected abstract RecyclerBaseAdapter getListAdapter();

    @Override
    protected void initView() {
        // The layout from getLayoutId must contain views with the ids recyclerView and
        // errorLayout.
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mErrorLayout = (ErrorLayout) rootView.findViewById(R.id.errorLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = getListAdapter();
        // Adapter taps are passed on with the row's view, so subclasses need not handle holders.
        mAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerBaseAdapter.ViewHolder holder, int position) {
                BaseRefreshFragment.this.onItemClick(holder.itemView, position);
            }
        });
        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerBaseAdapter.ViewHolder holder, int position) {
                return BaseRefreshFragment.this.onItemLongClick(holder.itemView, position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Subclasses that start their first load some other way return false from
        // requestDataIfViewCreated.
        if (requestDataIfViewCreated()) refresh();
    }

    protected boolean requestDataIfViewCreated() {
        return true;
    }

    protected void onItemClick(View view, int position) {
    }

    protected boolean onItemLongClick(View view, int position) {
        return false;
    }

    /**
     * Same signatures as the adapter listener interfaces, so a subclass that declares those
     * interfaces is satisfied by these.
     */
    public void onItemClick(RecyclerBaseAdapter.ViewHolder holder, int position) {
        onItemClick(holder.itemView, position);
    }

    public boolean onItemLongClick(RecyclerBaseAdapter.ViewHolder holder, int position) {
        return onItemLongClick(holder.itemView, position);
    }

    /** Loads the first page again; its answer replaces the rows. */
    protected void refresh() {
        mCurrentPage = 1;
        requestData(true);
    }

    protected void requestData(boolean isCleared) {
        clearOnResponse = isCleared;
        sendRequestData();
    }

    /** Sends the request for the current page; subclasses that do not override requestData put it here. */
    protected void sendRequestData() {
    }

    protected void onRequestResponse(List<?> data) {
        if (clearOnResponse) mAdapter.clear();
        mAdapter.addData(data);
        mErrorLayout.setErrorType(mAdapter.getItemCount() == 0 ? ErrorLayout.NODATA : ErrorLayout.HIDE_LAYOUT);
        // With pageSize 20, a reply of 20 rows moves page 1 to 2. A reply of 12 leaves it at 1, so
        // the next request asks for the same page again.
        if (data != null && data.size() >= pageSize) mCurrentPage++;
    }

    protected void onRequestError() {
        // Rows already shown stay; only the state view changes.
        mErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
    }

    /**
     * Hook for ending progress UI; subclasses call it after either a response or an error.
     */
    protected void onRequestFinish() {
    }
}
