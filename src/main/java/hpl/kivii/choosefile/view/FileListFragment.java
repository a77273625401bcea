/*
 * Shows one tab's list: FileAdapter draws the data list plus a last footer row, and marks the
 * checkList handed in through newInstance. setData fills the first page. Scrolling to the footer
 * asks the activity, through OnLoadMoreListener, for the next page. The activity answers through
 * loadMoreResult, which appends the page or marks the end. The host activity is cast to both
 * listener interfaces, so it must implement both.
 */
package hpl.kivii.choosefile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hpl.kivii.choosefile.bean.FileBean;
import hpl.kivii.choosefile.listener.OnCheckChangeListener;
import hpl.kivii.choosefile.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab's list. Reaching the footer asks the activity for the next page.
 */
public class FileListFragment extends Fragment {
    private int type;
    private ArrayList<FileBean> checkList;
    private final ArrayList<FileBean> data = new ArrayList<>();
    private FileAdapter adapter;
    /**
     * Index of the last page appended; the first page, from setData, is page 0.
     */
    private int page;
    /**
     * Set while a request is out, so further scroll events do not ask for the same page again.
     */
    private boolean loading;
    private boolean noMore;

    public static FileListFragment newInstance(int type, ArrayList<FileBean> checkList) {
        FileListFragment fragment = new FileListFragment();
        fragment.type = type;
        fragment.checkList = checkList;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileAdapter(inflater.getContext(), data, checkList, (OnCheckChangeListener) getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // The footer is the last row: with 20 files the count is 21, and the request fires
                // once position 20 becomes visible.
                if (!loading && !noMore && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loading = true;
                    adapter.setState(FileAdapter.STATE_LOADING);
                    ((OnLoadMoreListener) getActivity()).onLoadMore(type, page + 1);
                }
            }
        });
        return recyclerView;
    }

    public void setData(List<FileBean> list) {
        // The adapter holds this same list object, so clearing and refilling it changes what the
        // adapter draws.
        data.clear();
        data.addAll(list);
    }

    public void clearCheck() {
        if (adapter != null) {
            adapter.clearCheck();
        }
    }

    public int getFileType() {
        return type;
    }

    public void loadMoreResult(ArrayList<FileBean> result) {
        loading = false;
        // An empty page means the end, so this fragment makes no further requests.
        if (result.isEmpty()) {
            noMore = true;
            adapter.setState(FileAdapter.STATE_NO_MORE);
        } else {
            page++;
            int start = data.size();
            data.addAll(result);
            // New rows go after the old ones: with 20 rows and 3 new files, positions 20 to 22 are
            // added and the footer moves to 23.
            adapter.notifyItemRangeInserted(start, result.size());
            adapter.setState(FileAdapter.STATE_NORMAL);
        }
    }
}
