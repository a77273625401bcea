/*
 * Builds the popup's rows in code, one TextView per entry of NAMES; a row's index is the sortType
 * passed on to FileLoader. A click stores the choice, dismisses the popup and then calls the
 * listener. show recolors the rows each time, so the stored choice is the highlighted one.
 */
package hpl.kivii.choosefile.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hpl.kivii.choosefile.R;

/**
 * The three orders (0 newest, 1 name, 2 largest) with the current one marked.
 */
public class SortPopupWindow extends PopupWindow {
    public interface OnSortListener {
        void onSort(int type);
    }

    private static final int[] NAMES = {R.string.cf87_sort_time, R.string.cf87_sort_name, R.string.cf87_sort_size};
    private final LinearLayout content;
    /**
     * Starts at 0, newest first, which is also FileLoader's fallback order.
     */
    private int type;

    public SortPopupWindow(Context context, OnSortListener listener) {
        // The last argument makes the popup focusable.
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content = (LinearLayout) getContentView();
        content.setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // 12 dp converted to pixels; rows get twice that on the left and right.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            final int sortType = i;
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(v -> {
                // Stored before the listener runs, so getType already returns the new order inside
                // onSort.
                type = sortType;
                dismiss();
                listener.onSort(sortType);
            });
            content.addView(item);
        }
    }

    public void show(View anchor) {
        for (int i = 0; i < content.getChildCount(); i++) {
            ((TextView) content.getChildAt(i)).setTextColor(i == type ? TabAdapter.HIGHLIGHT : Color.DKGRAY);
        }
        showAsDropDown(anchor);
    }

    public int getType() {
        return type;
    }
}
