/*
 * Runs the whole round trip under Robolectric against a real folder. The storage property, which
 * defaults to the working folder, becomes external storage, and the options property, which
 * defaults to an empty object, goes to chooseFile. The example prints the picker's tab titles and
 * each tab's file names. It then taps the first row of the first listed tab, presses OK and feeds
 * the picker's result code and intent back to the module. The module's callback prints the JSON
 * the page would receive.
 */
package hpl.kivii.choosefile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import hpl.kivii.choosefile.view.ChooseFileActivity;
import hpl.kivii.choosefile.view.FileListFragment;
import io.dcloud.feature.uniapp.AbsSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

/**
 * The host's part: see the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseFileExample {
    @Test
    public void chooseFile() {
        ChooseFileTest.useStorage(new File(System.getProperty("storage", ".")).getAbsoluteFile());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseFileModule module = new ChooseFileModule();
        // The module reads its context from mUniSDKInstance, so the host activity must be attached
        // before chooseFile.
        module.mUniSDKInstance = new AbsSDKInstance(host);
        module.chooseFile(JSON.parseObject(System.getProperty("options", "{}")),
                data -> System.out.println("callback: " + JSON.toJSONString(data)));

        // The recorded request code is passed back below, exactly as the host would deliver it.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ChooseFileActivity picker = ChooseFileTest.start(started.intent);
        System.out.println("tabs: " + ChooseFileTest.texts(picker.findViewById(R.id.rv_tabs)));
        List<FileListFragment> tabs = ChooseFileTest.fragments(picker);
        for (FileListFragment tab : tabs) {
            System.out.println("tab " + tab.getFileType() + ": " + ChooseFileTest.names(tab));
        }
        if (!tabs.isEmpty()) {
            ((ViewGroup) tabs.get(0).getView()).getChildAt(0).performClick();
        }
        picker.findViewById(R.id.tv_ok).performClick();
        ShadowActivity shadow = shadowOf(picker);
        module.onActivityResult(started.requestCode, shadow.getResultCode(), shadow.getResultIntent());
    }
}
