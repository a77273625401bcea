/*
 * FileListFragment calls this with its FileType.type and the next page index, which starts at 1.
 */
package hpl.kivii.choosefile.listener;

public interface OnLoadMoreListener {
    void onLoadMore(int type, int page);
}
