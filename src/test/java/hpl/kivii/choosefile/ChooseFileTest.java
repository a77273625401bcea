/*
 * Checks the module and the picker end to end under Robolectric, with the fake external storage
 * pointed at a temporary folder. Loading finishes on the loader's thread and reaches the main
 * looper as posted messages. For that reason the helpers step the looper with idleUntil instead of
 * idling once. The fixture gives a fixed order per sort: newest first is a.jpg, c.mp3, b.jpg; by
 * name it is a, b, c; largest first is b.jpg (3 bytes), a.jpg (2), c.mp3 (1).
 */
package hpl.kivii.choosefile;

import static hpl.kivii.choosefile.ChooseFileModule.REQUEST_CODE;
import static hpl.kivii.choosefile.util.FileLoader.PAGE_SIZE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;

import hpl.kivii.choosefile.bean.FileBean;
import hpl.kivii.choosefile.service.FileScannerService;
import hpl.kivii.choosefile.view.ChooseFileActivity;
import hpl.kivii.choosefile.view.FileAdapter;
import hpl.kivii.choosefile.view.FileListFragment;
import hpl.kivii.choosefile.view.imagepreview.ImagePreviewActivity;
import io.dcloud.feature.uniapp.AbsSDKInstance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The module, and the picker on a storage folder holding a.jpg (newest, 2 bytes), c.mp3 (1 byte), b.jpg (3 bytes).
 * ChooseFileExample uses the public helpers too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every JSON object the module's callback receives, in order.
     */
    private final List<Object> answers = new ArrayList<>();
    private File root;

    @Before
    public void setUp() throws Exception {
        root = folder.getRoot();
        useStorage(root);
        // The arguments are size in bytes and modification time in seconds.
        write(root, "a.jpg", 2, 3);
        write(root, "b.jpg", 3, 1);
        write(root, "c.mp3", 1, 2);
    }

    public static void useStorage(File dir) {
        // Marks storage as mounted at the given folder; without the mounted state, FileLoader.find
        // throws before walking.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static File write(File dir, String path, int size, long second) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        // Seconds become milliseconds, so c.mp3 at second 2 reports lastModified 2000.
        file.setLastModified(second * 1000);
        return file;
    }

    public static Intent intent(String options) {
        return new Intent(RuntimeEnvironment.getApplication(), ChooseFileActivity.class).putExtra("options", options);
    }

    public static ChooseFileActivity start(Intent intent) {
        ChooseFileActivity activity = Robolectric.buildActivity(ChooseFileActivity.class, intent).setup().get();
        // setup shows the activity, but the file list arrives later through the main looper, so
        // the helper waits for it.
        awaitLoaded(activity);
        return activity;
    }

    public static void awaitLoaded(ChooseFileActivity activity) {
        // The progress dialog is shown under the tag progress while loading. The wait also ends if
        // the activity finishes, as it does when loading fails.
        idleUntil(() -> activity.isFinishing() || activity.getSupportFragmentManager().findFragmentByTag("progress") == null);
    }

    public static void idleUntil(BooleanSupplier done) {
        // Polls in 10 ms steps of the main looper for up to 5 s of wall time, then checks once
        // more, so a condition met on the last step still passes.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static List<FileListFragment> fragments(ChooseFileActivity activity) {
        List<FileListFragment> list = new ArrayList<>();
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileListFragment) {
                list.add((FileListFragment) f);
            }
        }
        return list;
    }

    public static FileListFragment fragment(ChooseFileActivity activity, int type) {
        // Throws NoSuchElementException when the picker built no tab of that type.
        return fragments(activity).stream().filter(f -> f.getFileType() == type).findFirst().get();
    }

    public static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    public static List<String> names(FileListFragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // The adapter's last row is the footer, so it is left out. Rows are created and bound
        // here, outside the layout, so names beyond the visible rows are read too.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static ChooseFileActivity start(String options) {
        return start(intent(options));
    }

    private static RecyclerView list(ChooseFileActivity activity, int type) {
        return (RecyclerView) fragment(activity, type).getView();
    }

    private static void tap(ChooseFileActivity activity, int position) {
        list(activity, 0).findViewHolderForAdapterPosition(position).itemView.performClick();
        // A condition that is already true still runs one 10 ms looper step, letting work posted
        // by the click run.
        idleUntil(() -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sort(ChooseFileActivity activity, int type, String... first) {
        activity.findViewById(R.id.iv_sort).performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(type).performClick();
        // Waits until the first names show the new order, because the reload finishes on the
        // loader thread.
        idleUntil(() -> names(fragment(activity, 0)).subList(0, first.length).equals(asList(first)));
    }

    private static void allowStorage(int mode) {
        // Sets the all-files-access app-op for this app's uid and package, which the picker checks
        // before loading.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), "hpl.kivii.choosefile", mode);
    }

    private static ChooseFileActivity deniedThenPressed(int button) {
        allowStorage(AppOpsManager.MODE_IGNORED);
        ChooseFileActivity activity = Robolectric.buildActivity(ChooseFileActivity.class, intent("{}")).setup().get();
        // With access ignored, the picker shows a dialog instead of loading, and the given button
        // answers it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idleUntil(() -> true);
        return activity;
    }

    private ChooseFileModule module() {
        ChooseFileModule module = new ChooseFileModule();
        module.mUniSDKInstance = new AbsSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        // The options cap the selection at two, and answers::add records each callback.
        module.chooseFile(JSON.parseObject("{\"count\":2}"), answers::add);
        return module;
    }

    private void assertAnswer(String expected) {
        // Both sides are reparsed from JSON, so key order and number types do not affect the
        // comparison.
        assertEquals(JSON.parseObject(expected), JSON.parseObject(JSON.toJSONString(answers.get(0))));
    }

    @Test
    public void chooseFileStartsThePickerWithTheOptions() {
        ChooseFileModule module = module();
        ShadowActivity.IntentForResult started = shadowOf((Activity) module.mUniSDKInstance.getContext())
                .getNextStartedActivityForResult();
        assertEquals(ChooseFileActivity.class.getName(), started.intent.getComponent().getClassName());
        // The same code the module requires as the result code in onActivityResult.
        assertEquals(REQUEST_CODE, started.requestCode);
        // The options reach the picker as a JSON string, not as the parsed object.
        assertEquals("{\"count\":2}", started.intent.getStringExtra("options"));
    }

    @Test
    public void theModuleHandsTheCheckedFilesToTheCallback() {
        ArrayList<FileBean> files = new ArrayList<>(asList(new FileBean(new File(root, "c.mp3"))));
        module().onActivityResult(REQUEST_CODE, REQUEST_CODE, new Intent().putParcelableArrayListExtra("respond", files));
        // Only the four JSONType fields appear, and lastModified is in milliseconds: second 2
        // becomes 2000.
        assertAnswer("{\"respond\":[{\"name\":\"c.mp3\",\"path\":\"" + root + "/c.mp3\",\"size\":1,\"lastModified\":2000}]}");
    }

    @Test
    public void theModuleHandsAnErrorToTheCallbackAndACancelNothing() {
        ChooseFileModule module = module();
        Intent error = new Intent().putExtra("errMsg", "failed").putExtra("e", "trace");
        // A canceled result never reaches the callback, even when error extras are present.
        module.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, error);
        assertTrue(answers.isEmpty());
        // With the success code and no respond extra, the error fields are passed on.
        module.onActivityResult(REQUEST_CODE, REQUEST_CODE, error);
        assertAnswer("{\"errMsg\":\"failed\",\"e\":\"trace\"}");
    }

    @Test
    public void lanSwitchesTheLanguage() {
        RuntimeEnvironment.setQualifiers("zh");
        // The lan option overrides the device locale in both directions.
        assertEquals("OK", text(start("{\"lan\":\"en\"}"), R.id.tv_ok));
        RuntimeEnvironment.setQualifiers("en");
        ChooseFileActivity zh = start("{\"lan\":\"zh_CN\"}");
        assertEquals("确定", text(zh, R.id.tv_ok));
        // Both language and country are applied.
        assertEquals("zh_CN", zh.getResources().getConfiguration().locale.toString());
    }

    @Test
    public void withoutAccessAuthorizingLoadsTheFiles() {
        ChooseFileActivity activity = deniedThenPressed(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The positive button opens the system screen for all-files access.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        allowStorage(AppOpsManager.MODE_ALLOWED);
        // On return the picker rechecks access and ignores the result code, so even
        // RESULT_CANCELED leads to loading once access is allowed.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        awaitLoaded(activity);
        assertEquals(asList("a.jpg", "c.mp3", "b.jpg"), names(fragment(activity, 0)));
    }

    @Test
    public void unauthorizedOrStillDeniedFinishes() {
        assertTrue(deniedThenPressed(AlertDialog.BUTTON_NEGATIVE).isFinishing());
        ChooseFileActivity denied = deniedThenPressed(AlertDialog.BUTTON_POSITIVE);
        // Access is still ignored, so returning from settings with RESULT_OK still finishes the
        // picker.
        shadowOf(denied).receiveResult(shadowOf(denied).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(denied.isFinishing());
        ChooseFileActivity interrupted = start("{}");
        // Empty arrays, as delivered when a permission request is interrupted, make the picker
        // finish.
        interrupted.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertTrue(interrupted.isFinishing());
    }

    @Test
    public void listsATabPerTypeWithFilesAndItsFirstPage() throws Exception {
        for (int i = 0; i < PAGE_SIZE; i++) {
            // Twenty documents at seconds 10 to 29 are all newer than the fixture files, so
            // d19.txt heads ALL, which holds 23 files but shows 20.
            write(root, "docs/d" + i + ".txt", 1, 10 + i);
        }
        ChooseFileActivity activity = start("{}");
        // There is no video file, so there is no Videos tab.
        assertEquals(asList("All", "Images", "Audio", "Documents"), texts(activity.findViewById(R.id.rv_tabs)));
        assertEquals(PAGE_SIZE, names(fragment(activity, 0)).size());
        assertEquals("d19.txt", names(fragment(activity, 0)).get(0));
        assertEquals(asList("a.jpg", "b.jpg"), names(fragment(activity, 1)));
        // Exactly 20 documents fill the Documents tab's first page.
        assertEquals(PAGE_SIZE, names(fragment(activity, 4)).size());
    }

    @Test
    public void extensionsAndPathsPickTheFiles() throws Exception {
        write(root, "top.txt", 1, 1);
        write(root, "a/b.TXT", 1, 2);
        write(root, "a/deep/d.txt", 1, 4);
        write(root, "other/e.txt", 1, 5);
        // The walk is not deep, so only a's own files are seen, and a/b.TXT matches txt because
        // extensions are compared ignoring case.
        assertEquals(asList("b.TXT"), names(fragment(start("{\"extension\":[\"txt\"],\"paths\":[{\"path\":\"a\"}]}"), 0)));
        // Deep adds a/deep/d.txt (second 4) ahead of b.TXT (second 2). The empty entry matches
        // only names without a dot, and there are none.
        assertEquals(asList("d.txt", "b.TXT"), names(fragment(start("{\"extension\":[\"TXT\",\"\"],\"paths\":[{\"path\":\"a\",\"deep\":true}]}"), 0)));
        // An empty path means the storage root walked without sub-folders, so of the txt files
        // only top.txt is found.
        assertEquals(asList("top.txt"), names(fragment(start("{\"extension\":[\"txt\"],\"paths\":[{\"path\":\"\"}]}"), 0)));
        ChooseFileActivity none = start("{\"extension\":[\"pdf\"]}");
        // With no pdf file, the picker shows its empty view instead of the tabs and lists.
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void theScanServiceHandsEveryFileToTheMediaScanner() throws Exception {
        File deep = write(root, "x/y/d.txt", 1, 1);
        start("{}");
        // Opening the picker started the scan service, and its intent is replayed here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        FileScannerService service = Robolectric.buildService(FileScannerService.class, intent).create().startCommand(0, 1).get();
        // The service stops itself from its own thread after handing the paths to scanFile.
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        // The deep walk reaches x/y/d.txt; order is not asserted, hence the sets.
        assertEquals(new HashSet<>(asList(deep.getPath(), root + "/a.jpg", root + "/b.jpg", root + "/c.mp3")),
                new HashSet<>(ShadowMediaScannerConnection.getSavedPaths()));
    }

    @Test
    public void tabsAndPagerMoveTogether() {
        ChooseFileActivity activity = start("{}");
        RecyclerView tabs = activity.findViewById(R.id.rv_tabs);
        ViewPager pager = activity.findViewById(R.id.vp_content);
        // Tab 2 is Audio here, after All and Images.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // Page changes reach the tab strip through the looper.
        idleUntil(() -> true);
        int highlight = ((TextView) tabs.getChildAt(1)).getCurrentTextColor();
        assertNotEquals(highlight, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertNotEquals(highlight, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void searchKeepsNamesWithTheTextInAnyCase() throws Exception {
        write(root, "Holiday.JPG", 1, 1);
        write(root, "holiday-notes.txt", 1, 5);
        ChooseFileActivity activity = start("{}");
        // A selection is made first, to show that a search clears it.
        tap(activity, 0);
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("HOLI");
        activity.findViewById(R.id.tv_search).performClick();
        awaitLoaded(activity);
        // HOLI is lowercased to holi and matches both names; newest first puts the notes (second
        // 5) before the photo (second 1).
        assertEquals(asList("holiday-notes.txt", "Holiday.JPG"), names(fragment(activity, 0)));
        // Empty info text means the search cleared the selection.
        assertEquals("", text(activity, R.id.tv_info));
        search.setText("mp3");
        // The keyboard's search action runs the same search; mp3 is matched as part of the name
        // c.mp3.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitLoaded(activity);
        assertEquals(asList("c.mp3"), names(fragment(activity, 0)));
    }

    @Test
    public void eachSortOrderReordersTheListsAndReloadsKeepIt() {
        ChooseFileActivity activity = start("{}");
        assertEquals(asList("a.jpg", "c.mp3", "b.jpg"), names(fragment(activity, 0)));
        sort(activity, 1, "a.jpg", "b.jpg", "c.mp3");
        sort(activity, 2, "b.jpg", "a.jpg", "c.mp3");
        // A plain reload through the search button keeps the size order.
        activity.findViewById(R.id.tv_search).performClick();
        awaitLoaded(activity);
        assertEquals(asList("b.jpg", "a.jpg", "c.mp3"), names(fragment(activity, 0)));
        sort(activity, 0, "a.jpg", "c.mp3", "b.jpg");
    }

    @Test
    public void scrollingToTheFooterLoadsTheNextPageInTheChosenOrderUntilNoMore() throws Exception {
        for (int i = 0; i < PAGE_SIZE; i++) {
            write(root, "d" + i + ".txt", 1, 10 + i);
        }
        ChooseFileActivity activity = start("{}");
        // Names compare character by character, so the order runs d0, d1, d10 to d19, d2 and
        // onward, and the first 20 rows end at d6.txt.
        sort(activity, 1, "a.jpg", "b.jpg", "c.mp3", "d0.txt");
        RecyclerView list = list(activity, 0);
        list.scrollToPosition(PAGE_SIZE);
        // Once page 1 arrives, 23 files and the footer make 24 rows.
        idleUntil(() -> list.getAdapter().getItemCount() == PAGE_SIZE + 4);
        assertEquals(asList("d7.txt", "d8.txt", "d9.txt"), names(fragment(activity, 0)).subList(PAGE_SIZE, PAGE_SIZE + 3));
        list.scrollToPosition(PAGE_SIZE + 3);
        // Page 2 is empty, so the footer switches to its end text.
        idleUntil(() -> "No more".equals(((TextView) list.findViewHolderForAdapterPosition(PAGE_SIZE + 3)
                .itemView.findViewById(R.id.tv_message)).getText().toString()));
        FileAdapter.LoadMoreViewHolder footer = (FileAdapter.LoadMoreViewHolder) list.findViewHolderForAdapterPosition(PAGE_SIZE + 3);
        footer.setState(FileAdapter.STATE_LOADING);
        footer.setState(FileAdapter.STATE_NO_MORE);
        // Switching to no-more after loading must leave the progress icon without an animation.
        assertNull(footer.itemView.findViewById(R.id.iv_progress).getAnimation());
    }

    @Test
    public void countLimitsTheSelection() {
        ChooseFileActivity two = start("{\"count\":2}");
        tap(two, 0);
        tap(two, 1);
        // With two files checked, the third tap is refused with a toast.
        tap(two, 2);
        assertEquals("You can select at most 2 files", ShadowToast.getTextOfLatestToast());
        assertEquals("2 selected", text(two, R.id.tv_info));
        tap(two, 0);
        // Unchecking the first row makes room again, so row 2 becomes checked.
        tap(two, 2);
        ImageView check = list(two, 0).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_check);
        assertEquals(R.drawable.ic_check, shadowOf(check.getDrawable()).getCreatedFromResId());
        ChooseFileActivity any = start("{\"count\":0}");
        tap(any, 0);
        tap(any, 1);
        tap(any, 2);
        // Count 0 sets no limit.
        assertEquals("3 selected", text(any, R.id.tv_info));
    }

    @Test
    public void closeClearsTheSelectionThenLeaves() {
        ChooseFileActivity activity = start("{}");
        tap(activity, 0);
        activity.findViewById(R.id.iv_close).performClick();
        // The first close only clears the selection; the second one leaves.
        assertEquals("", text(activity, R.id.tv_info));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okReturnsTheCheckedFileThatCountOneKept() {
        ChooseFileActivity activity = start("{\"count\":1}");
        tap(activity, 0);
        // With count 1, a new tap replaces the checked file, so only b.jpg is returned.
        tap(activity, 2);
        activity.findViewById(R.id.tv_ok).performClick();
        // Success is signaled with REQUEST_CODE as the result code, which the module requires.
        assertEquals(REQUEST_CODE, shadowOf(activity).getResultCode());
        ArrayList<FileBean> respond = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("respond");
        assertEquals(1, respond.size());
        assertEquals(root + "/b.jpg", respond.get(0).getPath());
    }

    @Test
    public void aLoadingFailureReturnsErrMsgAndE() {
        // Unmounted storage makes FileLoader.find throw.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ChooseFileActivity activity = start("{}");
        assertTrue(activity.isFinishing());
        assertEquals(REQUEST_CODE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("External storage is not available: unmounted", result.getStringExtra("errMsg"));
        // e names the method that threw.
        assertTrue(result.getStringExtra("e").contains("FileLoader.find"));
    }

    @Test
    public void tappingAThumbnailPreviewsThatImage() {
        ChooseFileActivity activity = start("{}");
        // In the Images tab, newest first, position 1 is b.jpg.
        list(activity, 1).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_type).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The preview gets every image of the tab in list order, together with the tapped image's
        // position.
        assertEquals(asList(root + "/a.jpg", root + "/b.jpg"), preview.getStringArrayListExtra("images"));
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        // The preview opens at the tapped image.
        assertEquals(1, ((ViewPager) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());
    }
}
