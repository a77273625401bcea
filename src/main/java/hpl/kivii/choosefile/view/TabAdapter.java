/*
 * Draws the tab titles as plain TextViews and colors the current one with HIGHLIGHT, which
 * SortPopupWindow also uses. A click reports the tab's position to the listener, and setCurrent
 * moves the highlight.
 */
package hpl.kivii.choosefile.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    static final int HIGHLIGHT = Color.rgb(0x19, 0x76, 0xD2);
    private final Context context;
    private final List<String> tabs;
    private final OnTabClickListener listener;
    private int current;

    public TabAdapter(Context context, List<String> tabs, OnTabClickListener listener) {
        this.context = context;
        this.tabs = tabs;
        this.listener = listener;
    }

    public void setCurrent(int current) {
        this.current = current;
        // A full refresh rebinds both the old and the new current tab, so both change color.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // 12 dp converted to pixels for the current screen density.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(tabs.get(position));
        textView.setTextColor(position == current ? HIGHLIGHT : Color.DKGRAY);
        // The position is read when the click happens rather than at bind time, so it stays right
        // if rows move.
        textView.setOnClickListener(v -> listener.onTabClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
