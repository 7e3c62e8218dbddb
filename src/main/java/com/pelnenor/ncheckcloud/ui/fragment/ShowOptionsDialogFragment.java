/*
 * Shows a titled radio-button dialog whose choice is translated into a
 * GroupPersonRecyclerViewAdapter.OptionMode and passed to the registered callback. The first
 * checked change triggers the callback and then dismisses the dialog.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.ui.adapter.GroupPersonRecyclerViewAdapter;

/**
 * DialogFragment class for identify person options selection.
 */
public class ShowOptionsDialogFragment extends DialogFragment {

    /**
     * Set via setShowOptionDialogCallback; the radio listener calls it without a check, so it has
     * to be in place before the dialog is used.
     */
    private ShowOptionsDialogCallback selectionDialogCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.show_options);
        View view = inflater.inflate(R.layout.dialog_show_options, container, false);
        RadioGroup radioGroup = view.findViewById(R.id.rg_selection_option);
        // Only the identified and unidentified buttons map to a mode; any other id dismisses the
        // dialog without calling back.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_show_identified) {
                    selectionDialogCallback.selectionChanged(GroupPersonRecyclerViewAdapter.OptionMode.SHOW_IDENTIFIED);
            } else if (checkedId == R.id.rb_show_unidentified) {
                    selectionDialogCallback.selectionChanged(GroupPersonRecyclerViewAdapter.OptionMode.SHOW_UN_IDENTIFIED);
            }
            dismiss();
        });
        return view;
    }

    public void setShowOptionDialogCallback(ShowOptionsDialogCallback selectionDialogCallback) {
        this.selectionDialogCallback = selectionDialogCallback;
    }

    public interface ShowOptionsDialogCallback {
        void selectionChanged(GroupPersonRecyclerViewAdapter.OptionMode optionMode);
    }
}
