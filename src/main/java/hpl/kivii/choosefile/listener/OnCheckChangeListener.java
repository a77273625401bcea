/*
 * Implemented by the activity that hosts FileListFragment, which hands it to each FileAdapter.
 */
package hpl.kivii.choosefile.listener;

import hpl.kivii.choosefile.bean.FileBean;

public interface OnCheckChangeListener {
    /**
     * Asked before a row is toggled; false leaves it as it is.
     */
    boolean beforeCheck(FileBean fileBean, int position);

    void onCheckedChange();
}
