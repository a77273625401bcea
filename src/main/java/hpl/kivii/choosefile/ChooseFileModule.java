/*
 * Bridges a page's chooseFile call to the picker screen and back. chooseFile keeps the callback,
 * turns the options into a JSON string and starts ChooseFileActivity for a result.
 * onActivityResult later turns the returned intent into a JSON object for that stored callback.
 * Only one callback is held, so a second chooseFile before the first result replaces the first
 * callback.
 */
package hpl.kivii.choosefile;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import hpl.kivii.choosefile.view.ChooseFileActivity;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * The plug-in's entry: pages call chooseFile, and the picker's result comes back through
 * onActivityResult to the page's callback.
 */
public class ChooseFileModule extends UniModule {
    /**
     * Also the result code the picker finishes with when it has something to report, so both
     * checks in onActivityResult compare against it.
     */
    public static final int REQUEST_CODE = 1087;
    private UniJSCallback mCallback;

    @UniJSMethod(uiThread = true)
    public void chooseFile(JSONObject options, UniJSCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(mUniSDKInstance.getContext(), ChooseFileActivity.class);
        // A null options object becomes a null extra rather than the string null.
        intent.putExtra("options", options == null ? null : options.toJSONString());
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result or any other result code delivers nothing, so in that case the page's
        // callback is never invoked.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE && data != null && mCallback != null) {
            JSONObject result = new JSONObject();
            if (data.hasExtra("respond")) {
                result.put("respond", JSON.toJSON(data.getParcelableArrayListExtra("respond")));
            } else {
                result.put("errMsg", data.getStringExtra("errMsg"));
                result.put("e", data.getStringExtra("e"));
            }
            mCallback.invoke(result);
        }
    }
}
