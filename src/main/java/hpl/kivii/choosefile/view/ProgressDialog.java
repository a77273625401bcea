/*
 * Wraps the platform progress dialog in a DialogFragment so that the fragment manager owns it. The
 * message travels in the arguments bundle. show adds the dialog under the tag progress, which the
 * tests poll to tell when loading has ended.
 */
package hpl.kivii.choosefile.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ProgressDialog extends DialogFragment {
    public static ProgressDialog newInstance(String msg) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setMessage(requireArguments().getString("msg"));
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "progress");
    }
}
