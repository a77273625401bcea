/*
 * Every request runs on one single-thread executor, so requests finish in the order they were
 * made. Each request rescans storage through find, which walks the configured folders, keeps names
 * that contain the keyword and have an allowed extension, drops duplicate paths and sorts.
 * loadFiles cuts the sorted list into a first page per nonempty tab, and loadMore rebuilds the
 * same list and returns only the requested slice. run wraps a result, or a thrown error, in a
 * Runnable posted to the main looper, and checks destroyed there.
 */
package hpl.kivii.choosefile.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import hpl.kivii.choosefile.bean.ExtraOptions;
import hpl.kivii.choosefile.bean.FileBean;
import hpl.kivii.choosefile.bean.FileType;
import hpl.kivii.choosefile.bean.ScanDir;
import hpl.kivii.choosefile.bean.TabFileList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds the files that the options allow, off the main thread, and hands them back a page per
 * tab on the main thread. Nothing is handed back after onDestroy.
 */
public class FileLoader {
    public static final int PAGE_SIZE = 20;

    public interface OnFileLoadComplete {
        void onPost(ArrayList<TabFileList> result);

        void onLoadMore(int type, ArrayList<FileBean> result);

        void onError(Throwable throwable);
    }

    private final ExtraOptions options;
    private final OnFileLoadComplete callback;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by onDestroy and read by each posted runnable; once it is true, queued results are
     * dropped.
     */
    private volatile boolean destroyed;

    public FileLoader(Context context, ExtraOptions options, OnFileLoadComplete callback) {
        this.options = options;
        this.callback = callback;
    }

    // ALL first, then each type that has files, with its first page.
    public void loadFiles(int sortType, String keyword) {
        run(() -> {
            List<FileBean> files = find(sortType, keyword);
            ArrayList<TabFileList> result = new ArrayList<>();
            for (FileType type : FileType.values()) {
                List<FileBean> list = ofType(files, type.type);
                // A type with no files gets no tab, so when nothing matches at all the result list
                // is empty.
                if (!list.isEmpty()) {
                    result.add(new TabFileList(type, page(list, 0)));
                }
            }
            return () -> callback.onPost(result);
        });
    }

    public void loadMore(int type, int sortType, String keyword, int page) {
        run(() -> {
            // The list is rescanned and re-sorted before slicing, so each page reflects the
            // storage and sort order at the time of the call.
            ArrayList<FileBean> result = page(ofType(find(sortType, keyword), type), page);
            return () -> callback.onLoadMore(type, result);
        });
    }

    public void onDestroy() {
        destroyed = true;
        executor.shutdownNow();
    }

    private void run(Callable<Runnable> work) {
        executor.execute(() -> {
            Runnable result;
            try {
                // Any Throwable, including the IOException from find, becomes an onError call
                // instead of ending the worker.
                result = work.call();
            } catch (Throwable t) {
                result = () -> callback.onError(t);
            }
            Runnable post = result;
            mainHandler.post(() -> {
                // Checked when the runnable runs on the main thread, not when it was posted, so a
                // result still in flight when onDestroy runs is dropped.
                if (!destroyed) {
                    post.run();
                }
            });
        });
    }

    private List<FileBean> find(int sortType, String keyword) throws IOException {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            throw new IOException("External storage is not available: " + state);
        }
        File root = Environment.getExternalStorageDirectory();
        List<String> files = new ArrayList<>();
        ScanDir[] paths = options == null ? null : options.getPaths();
        if (paths == null || paths.length == 0) {
            walk(root, true, files);
        } else {
            for (ScanDir dir : paths) {
                // An empty path scans the storage root, other paths are resolved under the root,
                // and deep decides whether sub-folders are walked.
                walk(TextUtils.isEmpty(dir.getPath()) ? root : new File(root, dir.getPath()), dir.isDeep(), files);
            }
        }
        // A null keyword becomes the empty string, which every name contains. Both sides are
        // lowercased with Locale.ROOT, so matching ignores case.
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        // Keeps walk order, and counts a path seen twice only once, as when a folder and its deep
        // parent are both listed.
        Set<FileBean> found = new LinkedHashSet<>();
        for (String path : files) {
            File file = new File(path);
            String name = file.getName();
            if (name.toLowerCase(Locale.ROOT).contains(key) && hasExtension(name)) {
                found.add(new FileBean(file));
            }
        }
        List<FileBean> list = new ArrayList<>(found);
        Collections.sort(list, comparator(sortType));
        return list;
    }

    private boolean hasExtension(String name) {
        String[] extensions = options == null ? null : options.getExtension();
        if (extensions == null || extensions.length == 0) {
            return true;
        }
        String extension = FileTypeUtils.getExtension(name);
        for (String e : extensions) {
            // The file's extension is already lowercased, and comparing while ignoring case lets
            // an option such as TXT match too. A name without a dot has an empty extension, which
            // only an empty entry matches.
            if (extension.equalsIgnoreCase(e)) {
                return true;
            }
        }
        return false;
    }

    // 0 newest first, 1 name A to Z, 2 largest first
    private static Comparator<FileBean> comparator(int sortType) {
        if (sortType == 1) {
            return (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        } else if (sortType == 2) {
            return (a, b) -> Long.compare(b.getSize(), a.getSize());
        }
        // Any sortType other than 1 or 2 falls back to newest first.
        return (a, b) -> Long.compare(b.getLastModified(), a.getLastModified());
    }

    private static List<FileBean> ofType(List<FileBean> files, int type) {
        if (type == FileType.ALL.type) {
            return files;
        }
        List<FileBean> list = new ArrayList<>();
        for (FileBean file : files) {
            FileType fileType = FileTypeUtils.getType(file.getName());
            if (fileType != null && fileType.type == type) {
                list.add(file);
            }
        }
        return list;
    }

    private static ArrayList<FileBean> page(List<FileBean> list, int page) {
        // Clamping from to the size makes a page past the end empty instead of throwing. With 23
        // files, page 1 spans indices 20 to 23 and page 2 spans 23 to 23, which is empty.
        int from = Math.min(page * PAGE_SIZE, list.size());
        // subList is a view of the source list, so the slice is copied into a new list before it
        // leaves the worker thread.
        return new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
    }

    // Adds the paths of the files in dir, and with deep of its sub-folders too; unreadable ones are passed over.
    public static void walk(File dir, boolean deep, List<String> out) {
        // listFiles returns null for a folder that cannot be read or is not a folder, and that
        // folder is skipped.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile()) {
                out.add(child.getPath());
            } else if (deep && child.isDirectory()) {
                walk(child, true, out);
            }
        }
    }
}
