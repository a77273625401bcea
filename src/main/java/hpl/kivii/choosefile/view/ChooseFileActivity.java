/*
 * File picker screen. onCreate parses JSON options from the "options" extra and builds the views.
 * It then either loads at once or first asks for storage permission; a denial finishes the
 * activity. Loading shows a progress dialog, asks FileLoader for tabbed file lists using the
 * current sort and search text, and starts FileScannerService. FileLoader answers through onPost
 * (one FileListFragment and one tab title per TabFileList), onLoadMore (the page goes to the
 * fragment of the matching type) and onError (the error is returned as the result). Every fragment
 * shares mCheckList, which beforeCheck limits and onClickOk returns as "respond".
 */
package hpl.kivii.choosefile.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;

import hpl.kivii.choosefile.ChooseFileModule;
import hpl.kivii.choosefile.R;
import hpl.kivii.choosefile.bean.ExtraOptions;
import hpl.kivii.choosefile.bean.FileBean;
import hpl.kivii.choosefile.bean.ScanDir;
import hpl.kivii.choosefile.bean.TabFileList;
import hpl.kivii.choosefile.listener.OnCheckChangeListener;
import hpl.kivii.choosefile.listener.OnLoadMoreListener;
import hpl.kivii.choosefile.service.FileScannerService;
import hpl.kivii.choosefile.util.FileLoader;
import hpl.kivii.choosefile.util.KeyBoardUtils;
import hpl.kivii.choosefile.util.L;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ChooseFileActivity extends BaseActivity implements OnCheckChangeListener, OnLoadMoreListener {
    private EditText mEtSearch;
    private TextView mTvInfo;
    private ViewPager mVpContent;
    private SortPopupWindow mSortPopupWindow;
    private TabAdapter mTabAdapter;
    private FragmentStatePagerAdapter mPagerAdapter;

    /**
     * Parallel lists: mTabs.get(i) is the title of mFragments.get(i). Both are rebuilt together in
     * resultData.
     */
    private List<FileListFragment> mFragments;
    private List<String> mTabs;

    /**
     * The same list object is handed to every fragment, so selections from all tabs gather here.
     * It is cleared on search, on reset and when new results arrive.
     */
    private ArrayList<FileBean> mCheckList;
    private ProgressDialog progressDialog;
    private ExtraOptions mOptions;
    /**
     * Created on the first loadAllFileData and reused for sorting and paging. It is dropped in
     * onDestroy.
     */
    private FileLoader fileLoader;

    /**
     * Request code passed to both permission paths. The overridden handlers below ignore the code.
     */
    private static final int EXTERNAL_REQUEST = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because setLanguage updates the resource configuration. The
        // layout inflated afterwards then uses the chosen locale.
        initOptions();
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        setContentView(R.layout.activity_choose_file);
        initView();
        initEvent();
        if (lacksStoragePermissions()) {
            // 没有存储权限时，先提示文字
            String msg = getString(R.string.cf87_permissions_msg1);
            // On R and later, requestStoragePermission grants access through the all-files
            // settings screen rather than a permission dialog, so a different message is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                msg = getString(R.string.cf87_permissions_msg2);
            }
            // The negative button finishes the activity through onPermsDenied. The positive button
            // starts the request, which ends in loadData or in finish.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.cf87_prompt))
                    .setMessage(msg)
                    .setNegativeButton(getString(R.string.cf87_unauthorized), (dialog, which) -> onPermsDenied(EXTERNAL_REQUEST))
                    .setPositiveButton(getString(R.string.cf87_authorize_now), (dialog, which) -> requestStoragePermission(EXTERNAL_REQUEST))
                    .show();
        } else {
            // 已经有存储权限了，直接加载数据
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销各种资源
        if (mSortPopupWindow != null) {
            mSortPopupWindow.dismiss();
            mSortPopupWindow = null;
        }
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
        if (mCheckList != null) {
            mCheckList.clear();
            mCheckList = null;
        }
        if (mTabs != null) {
            mTabs.clear();
            mTabs = null;
        }
        if (fileLoader != null) {
            fileLoader.onDestroy();
            fileLoader = null;
        }
    }

    @Override
    protected void onPermsGranted(int requestCode) {
        loadData();
    }

    @Override
    protected void onPermsDenied(int requestCode) {
        finish();
    }

    /**
     * 解析参数Options，保证options为可用
     */
    private void initOptions() {
        // A missing extra or any parse exception leaves mOptions null, because the catch swallows
        // the error. Later code checks mOptions for null before using it.
        String options = getIntent().getStringExtra("options");
        L.i(options);
        try {
            mOptions = JSON.parseObject(options, ExtraOptions.class);
            if (mOptions != null) {
                // 去重后一个都没有就置为空
                String[] extensions = mOptions.getExtension();
                ScanDir[] scanDirs = mOptions.getPaths();
                // Blank and repeated extensions are dropped: {"pdf","pdf",""} becomes {"pdf"}, and
                // {""} becomes null. HashSet does not keep the order, and an empty non-null array
                // is left as it is.
                if (extensions != null && extensions.length > 0) {
                    Set<String> set = new HashSet<>();
                    for (String extension : extensions) {
                        if (!TextUtils.isEmpty(extension)) {
                            set.add(extension);
                        }
                    }
                    if (set.isEmpty()) {
                        mOptions.setExtension(null);
                    } else {
                        mOptions.setExtension(set.toArray(new String[set.size()]));
                    }
                }
                if (scanDirs != null && scanDirs.length > 0) {
                    for (ScanDir s : scanDirs) {
                        // 有路径为空且深度扫描，则全部置为空
                        if (TextUtils.isEmpty(s.getPath()) && s.isDeep()) {
                            mOptions.setPaths(null);
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
        L.i(mOptions);
        // Passes null when the options could not be parsed, which leaves the system locale in
        // place.
        setLanguage(mOptions != null ? mOptions.getLan() : null);
    }

    private void setLanguage(String lan) {
        // Only "zh_CN" and "en", in any case, switch the locale; any other value, null included,
        // does nothing. "zh_CN" is turned into the tag "zh-CN" before parsing.
        if ("zh_CN".equalsIgnoreCase(lan) || "en".equalsIgnoreCase(lan)) {
            //设置语言
            Locale locale = Locale.forLanguageTag(lan.replace('_', '-'));
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = locale;
            resources.updateConfiguration(config, dm);
        }
    }

    private void initView() {
        mEtSearch = findViewById(R.id.et_search);
        mTvInfo = findViewById(R.id.tv_info);
        RecyclerView rvTabs = findViewById(R.id.rv_tabs);
        mVpContent = findViewById(R.id.vp_content);
        mCheckList = new ArrayList<>();
        mFragments = new ArrayList<>();
        mTabs = new ArrayList<>();
        // The pager keeps up to 4 pages on each side of the current one alive.
        mVpContent.setOffscreenPageLimit(4);
        mVpContent.setAdapter(mPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager drop and recreate every page on
                // notifyDataSetChanged. This is needed because resultData replaces every fragment
                // in mFragments.
                return POSITION_NONE;
            }
        });
        // Tapping a tab smooth-scrolls the pager to that index. The page-change listener below
        // moves the tab highlight back in step.
        mTabAdapter = new TabAdapter(this, mTabs, index -> mVpContent.setCurrentItem(index, true));
        rvTabs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvTabs.setAdapter(mTabAdapter);
    }

    private void initEvent() {
        // 关闭对话框或者重置，根据选中情况判断
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            // While any file is selected, the close button clears the selection in every tab
            // instead of leaving the screen.
            if (mFragments != null && mCheckList != null && !mCheckList.isEmpty()) {
                // 选中了一些文件，则重置之
                mCheckList.clear();
                for (FileListFragment fragment : mFragments) {
                    fragment.clearCheck();
                }
                mTvInfo.setText("");
            } else {
                // 没有选中任何文件直接退出
                onBackPressed();
            }
        });
        // 确定按钮处理
        findViewById(R.id.tv_ok).setOnClickListener(v -> onClickOk());
        // 排序
        findViewById(R.id.iv_sort).setOnClickListener(v -> {
            if (mSortPopupWindow == null) {
                // The popup is created once. Picking a sort calls loadAllFileData with the new
                // type, which reloads without the progress dialog and without starting the service
                // again.
                mSortPopupWindow = new SortPopupWindow(this, this::loadAllFileData);
            }
            mSortPopupWindow.show(v);
        });
        // 搜索
        findViewById(R.id.tv_search).setOnClickListener(v -> toSearch());
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // event is null for plain IME actions, hence the null check before reading the key
            // code.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                toSearch();
                return true;
            } else {
                return false;
            }
        });
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (mTabAdapter != null) {
                    mTabAdapter.setCurrent(i);
                }
            }
        });
    }

    private void toSearch() {
        KeyBoardUtils.closeKeyboard(mEtSearch);
        // The selection is cleared before reloading, because new results replace every fragment.
        mCheckList.clear();
        mTvInfo.setText("");
        loadData();
    }

    // 加载数据
    private void loadData() {
        // The dialog is created once and reused. Being non-cancelable, it stays up until
        // resultData dismisses it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.newInstance("");
        }
        progressDialog.show(getSupportFragmentManager());
        progressDialog.setCancelable(false);
        // 优先加载第一页数据，按当前的排序方式
        loadAllFileData(mSortPopupWindow == null ? 0 : mSortPopupWindow.getType());
        // 并后台扫描
        Intent intent = new Intent(this, FileScannerService.class);
        // The service runs alongside the loader. This activity reads no result from it.
        startService(intent);

    }

    // 扫描结果回调处理
    private void resultData(List<TabFileList> tabFileLists) {
        // The dialog is dismissed for every result, empty or not, before the views are switched.
        progressDialog.dismiss();
        if (tabFileLists.isEmpty()) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_content).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
            findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
        }
        // An empty result only toggles the empty view. The old fragments, tabs and selection stay
        // in their lists.
        if (tabFileLists.isEmpty()) {
            return;
        }
        // The list is cleared in place rather than replaced, because each new fragment receives
        // this same object.
        mCheckList.clear();
        mFragments.clear();
        mTabs.clear();
        for (TabFileList tabFileList : tabFileLists) {
            // The type given here is what onLoadMore matches against getFileType() to route extra
            // pages.
            FileListFragment fragment = FileListFragment.newInstance(tabFileList.getFileType().type, mCheckList);
            fragment.setData(tabFileList.getFileBeans());
            mFragments.add(fragment);
            mTabs.add(getString(tabFileList.getFileType().name));
        }
        // Both adapters are told, so the pager pages and the tab strip reflect the rebuilt lists.
        mPagerAdapter.notifyDataSetChanged();
        mTabAdapter.notifyDataSetChanged();
    }

    // 扫描出错回调处理
    private void resultError(Throwable throwable) {
        // Builds the throwable's text followed by one stack frame per line. This is logged,
        // returned as extra "e", and the message is returned as "errMsg".
        StringBuilder sb = new StringBuilder();
        sb.append(throwable.toString());
        for (StackTraceElement t : throwable.getStackTrace()) {
            sb.append(System.lineSeparator()).append(t.toString());
        }
        L.e(sb);
        Intent intent = new Intent();
        intent.putExtra("errMsg", throwable.getMessage());
        intent.putExtra("e", sb.toString());
        // Uses the same result code as onClickOk. The two results differ only in their extras.
        setResult(ChooseFileModule.REQUEST_CODE, intent);
        finish();
    }

    /**
     * check前进行判断，如果false，就不选中
     */
    @Override
    public boolean beforeCheck(FileBean fileBean, int position) {
        if (mOptions != null && mCheckList != null) {
            // With count 3 and 3 files selected, a fourth file is refused with a toast, but
            // unchecking one of the three passes. With count 1 and one file selected, tapping it
            // again returns false so it stays checked. Tapping another file clears every check,
            // which empties the shared list, and returns true so the adapter adds the new file. A
            // count of 0 or less sets no limit.
            int count = mOptions.getCount();
            // 已选数量达到上限，就不让再选了
            if (count > 1 && count <= mCheckList.size() && !mCheckList.contains(fileBean)) {
                toast(String.format(Locale.getDefault(), getString(R.string.cf87_select_items_hint), count));
                return false;
            } else if (count == 1 && mCheckList.size() == 1) {
                if (fileBean.equals(mCheckList.get(0))) {
                    return false;
                } else {
                    // 取消已经选择的，选择这个
                    for (FileListFragment fragment : mFragments) {
                        fragment.clearCheck();
                    }
                }
            }
        }
        return true;
    }

    /**
     * 文件点击了选中的回调，处理提示，其他若干逻辑
     */
    @Override
    public void onCheckedChange() {
        if (mCheckList.isEmpty()) {
            mTvInfo.setText("");
        } else {
            // Shows the selection size from the shared list, which covers every tab.
            mTvInfo.setText(String.format(Locale.getDefault(), getString(R.string.cf87_selected_items_hint), mCheckList.size()));
        }
    }

    /**
     * 执行 确定选中文件的处理
     */
    private void onClickOk() {
        // The result is set even when the list is empty. mCheckList is null only after onDestroy.
        if (mCheckList != null) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("respond", mCheckList);
            setResult(ChooseFileModule.REQUEST_CODE, intent);
        }
        finish();
    }

    private void loadAllFileData(int sortType) {
        if (fileLoader == null) {
            // The callbacks are given once, when the loader is created. Later calls reuse them.
            fileLoader = new FileLoader(getApplicationContext(), mOptions, new FileLoader.OnFileLoadComplete() {
                @Override
                public void onPost(ArrayList<TabFileList> result) {
                    resultData(result);
                }

                @Override
                public void onLoadMore(int type, ArrayList<FileBean> result) {
                    // A page whose type matches no fragment is dropped.
                    for (FileListFragment fragment : mFragments) {
                        if (fragment.getFileType() == type) {
                            fragment.loadMoreResult(result);
                            break;
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    resultError(throwable);
                }
            });
        }
        // The search text is read anew on every load, so sorting also keeps the current search.
        fileLoader.loadFiles(sortType, mEtSearch.getText().toString());
    }

    @Override
    public void onLoadMore(int type, int page) {
        // Before the first load there is no loader, and the request is ignored. Otherwise the
        // current sort and search text are reused so that later pages match the first one.
        if (fileLoader != null) {
            int sortType = mSortPopupWindow == null ? 0 : mSortPopupWindow.getType();
            fileLoader.loadMore(type, sortType, mEtSearch.getText().toString(), page);
        }
    }
}
