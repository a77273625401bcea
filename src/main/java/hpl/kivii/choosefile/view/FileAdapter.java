/*
 * RecyclerView adapter that lists FileBean rows followed by one load-more footer row. The check
 * list passed in is shared with the owner: tapping a row first asks listener.beforeCheck, then
 * toggles the file's membership and calls onCheckedChange. Image rows load thumbnails through
 * Glide and open ImagePreviewActivity with every path in the list. setState changes the footer's
 * text and spinner, posting the redraw to the main thread.
 */
package hpl.kivii.choosefile.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import hpl.kivii.choosefile.R;
import hpl.kivii.choosefile.bean.FileBean;
import hpl.kivii.choosefile.listener.OnCheckChangeListener;
import hpl.kivii.choosefile.util.FileTypeUtils;
import hpl.kivii.choosefile.view.imagepreview.ImagePreviewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Both lists are kept by reference, not copied. Changes made by the owner show up on the next
     * bind.
     */
    private final ArrayList<FileBean> fileList;
    private final ArrayList<FileBean> checkedList;
    private final OnCheckChangeListener listener;
    private final RequestManager requestManager;
    private final Handler mainHandler;
    /**
     * Footer state. It starts at 0, which is STATE_NORMAL.
     */
    private int state;
    /**
     * One Animation instance is shared by every footer holder.
     */
    private final Animation animation;

    // 状态常量
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = -1;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_LOAD_MORE = 1;

    public FileAdapter(Context context, ArrayList<FileBean> fileList, ArrayList<FileBean> checkedList,
                       OnCheckChangeListener listener) {
        this.context = context;
        this.animation = AnimationUtils.loadAnimation(context, R.anim.progress);
        this.fileList = fileList;
        this.checkedList = checkedList;
        this.listener = listener;
        this.requestManager = Glide.with(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Empties the list object that was handed in, so every holder of that same list sees it empty.
     * notifyDataSetChanged redraws every check icon.
     */
    public void clearCheck() {
        if (!checkedList.isEmpty()) {
            checkedList.clear();
        }
        notifyDataSetChanged();
    }

    public void setState(int state) {
        this.state = state;
        // The footer is always the last position, fileList.size(). The redraw is posted to the
        // main looper, so it runs on the UI thread even when setState is called from another
        // thread.
        mainHandler.post(() -> notifyItemChanged(getItemCount() - 1));
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 files, positions 0 to 4 are file rows and position 5 is the footer.
        if (position < fileList.size()) {
            return TYPE_NORMAL;
        } else {
            return TYPE_LOAD_MORE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false),
                    checkedList, requestManager);
        } else {
            return new LoadMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false),
                    animation);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder) {
            final FileBean fileBean = fileList.get(position);
            ((FileViewHolder) holder).bind(fileBean, v -> {
                // With no listener every tap toggles. A listener may refuse the tap, or may clear
                // the list before the add below.
                if (listener == null || listener.beforeCheck(fileBean, position)) {
                    // contains and remove rely on FileBean.equals to find the same file.
                    if (checkedList.contains(fileBean)) {
                        checkedList.remove(fileBean);
                    } else {
                        checkedList.add(fileBean);
                    }
                    // Only this row is redrawn here.
                    notifyItemChanged(position);
                    if (listener != null) {
                        listener.onCheckedChange();
                    }
                }
            }, v -> {
                // 点击图片预览
                Intent intent = new Intent(context, ImagePreviewActivity.class)
                        .putStringArrayListExtra("images", formatPaths())
                        .putExtra("position", position);
                context.startActivity(intent);
            });
        } else if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder)holder).setState(state);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so even an empty list shows one row.
        return fileList.size() + 1;
    }

    /*
     * 格式化所有路径 用来查看全部图片
     */
    private ArrayList<String> formatPaths() {
        ArrayList<String> list = new ArrayList<>();
        for (FileBean f : fileList) {
            list.add(f.getPath());
        }
        return list;
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProgress;
        TextView tvMessage;
        Animation animation;

        public LoadMoreViewHolder(@NonNull View itemView, Animation animation) {
            super(itemView);
            this.animation = animation;
            ivProgress = itemView.findViewById(R.id.iv_progress);
            tvMessage = itemView.findViewById(R.id.tv_message);
        }

        /**
         * Any value other than the three constants leaves the views as they are.
         */
        public void setState(int state) {
            Resources res = tvMessage.getResources();
            if (state == STATE_NORMAL) {
                ivProgress.clearAnimation();
                ivProgress.setVisibility(View.GONE);
                tvMessage.setText(res.getString(R.string.cf87_load_more));
            } else if (state == STATE_LOADING) {
                ivProgress.setVisibility(View.VISIBLE);
                ivProgress.startAnimation(animation);
                tvMessage.setText(res.getString(R.string.cf87_loading));
            } else if (state == STATE_NO_MORE) {
                ivProgress.clearAnimation();
                ivProgress.setVisibility(View.GONE);
                tvMessage.setText(res.getString(R.string.cf87_no_more));
            }
        }
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView tvName;
        TextView tvInfo;
        ImageView ivCheck;
        ArrayList<FileBean> checkedList;

        RequestManager requestManager;
        /**
         * Each holder has its own formatter, giving year/month/day and 24-hour time in the default
         * locale.
         */
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

        public FileViewHolder(@NonNull View itemView, ArrayList<FileBean> checkedList, RequestManager requestManager) {
            super(itemView);
            ivType = itemView.findViewById(R.id.iv_type);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_info);
            ivCheck = itemView.findViewById(R.id.iv_check);
            this.checkedList = checkedList;
            this.requestManager = requestManager;
        }

        public void bind(FileBean fileBean, View.OnClickListener listener, View.OnClickListener imgListener) {
            // The checked state is read from the shared list each time the row is bound.
            boolean isChecked = checkedList.contains(fileBean);
            int defaultRes = FileTypeUtils.getDrawable(fileBean.getName());
            // 如果是图片，才加载缩略图，加快速度！
            if (FileTypeUtils.isImage(fileBean.getName())) {
                requestManager.load(fileBean.getPath())
                        .error(defaultRes)
                        .placeholder(defaultRes)
                        .centerCrop()
                        .into(ivType);
                ivType.setOnClickListener(imgListener);
            } else {
                ivType.setImageResource(defaultRes);
                // Holders are recycled, so the preview listener of an earlier image row must be
                // removed here.
                ivType.setOnClickListener(null);
            }
            tvName.setText(fileBean.getName());
            // Shows the last-modified time and the size as formatted by Android's Formatter.
            tvInfo.setText(String.format("%s  %s",
                    DATE_FORMAT.format(new Date(fileBean.getLastModified())),
                    Formatter.formatFileSize(itemView.getContext(), fileBean.getSize())));
            ivCheck.setImageResource(isChecked ? R.drawable.ic_check : R.drawable.ic_circle);
            itemView.setOnClickListener(listener);
        }
    }
}
