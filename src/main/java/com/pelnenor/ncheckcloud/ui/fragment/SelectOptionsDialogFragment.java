/*
 * Presents a titled dialog of radio buttons and reports the chosen selection mode to a callback
 * supplied by the caller. Checking a button maps its view id to a SelectionMode, invokes the
 * callback and then dismisses the dialog, so the dialog closes after the first change.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pelnenor.ncheckcloud.R;

/**
 * DialogFragment class for identify person change option.
 */
public class SelectOptionsDialogFragment extends DialogFragment {

    /**
     * Must be set through setSelectionDialogCallback before the user checks a button, because the
     * listener calls it directly.
     */
    private SelectionDialogCallback selectionDialogCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.selection_options);
        View view = inflater.inflate(R.layout.dialog_select_options, container, false);
        RadioGroup radioGroup = view.findViewById(R.id.rg_selection_option);
        // A checked id that is not one of the three handled buttons skips the callback but still
        // dismisses the dialog.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_select_identified) {
                    selectionDialogCallback.selectionChanged(SelectionMode.SELECT_IDENTIFIED);
            } else if (checkedId == R.id.rb_selectall) {
                    selectionDialogCallback.selectionChanged(SelectionMode.SELECT_ALL);
            } else if (checkedId == R.id.rb_unselect_all) {
                    selectionDialogCallback.selectionChanged(SelectionMode.UNSELECT_ALL);
            }
            dismiss();
        });
        return view;
    }

    public void setSelectionDialogCallback(SelectionDialogCallback selectionDialogCallback) {
        this.selectionDialogCallback = selectionDialogCallback;
    }

    /**
     * Choices reported to the callback, one for each of the three button ids handled in the
     * listener.
     */
    public enum SelectionMode {
        SELECT_ALL,
        SELECT_IDENTIFIED,
        UNSELECT_ALL,
    }

    public interface SelectionDialogCallback {
        void selectionChanged(SelectionMode selectionMode);
    }
}
