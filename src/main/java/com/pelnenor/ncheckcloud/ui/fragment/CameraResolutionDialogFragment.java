/*
 * Shows a list of camera resolutions in a dialog, using a ResolutionAdapter fed with the list, the
 * preselected index and the selection callback. The caller must call setCameraResolutions before
 * the dialog is created, because onCreateView reads those fields and dismisses the dialog when the
 * list was never set.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ExtrasHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.logic.CameraResolution;
import com.pelnenor.ncheckcloud.ui.adapter.ResolutionAdapter;

import h1.CreationExtras;

import java.util.List;

public class CameraResolutionDialogFragment extends DialogFragment {

    /**
     * Set only through setCameraResolutions and never written to saved state, so an instance the
     * system recreates starts with these fields null or zero.
     */
    private List<CameraResolution> resolutions;
    private ResolutionAdapter.CameraResolutionSelection listener;
    private int selection;

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return ExtrasHelper.a(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the fragment being shown as a dialog, because getDialog() returns null when it
        // is not.
        getDialog().setTitle(getString(R.string.select_camera_resolution));
        View view = inflater.inflate(R.layout.fragment_camera_resolution, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (resolutions == null) {
            // Recreated by the system without setCameraResolutions; nothing to show.
            dismiss();
            return view;
        }
        recyclerView.setAdapter(new ResolutionAdapter(resolutions, selection, listener));
        return view;
    }

    public void setCameraResolutions(List<CameraResolution> resolutions, int selection, ResolutionAdapter.CameraResolutionSelection listener) {
        this.resolutions = resolutions;
        this.selection = selection;
        this.listener = listener;
    }

}
