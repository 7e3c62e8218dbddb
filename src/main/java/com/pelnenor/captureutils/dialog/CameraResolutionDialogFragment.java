/*
 * Shows a full-screen dialog listing camera resolutions as radio-button rows. The caller must call
 * setCameraResolutions before showing it: the list, the preselected index and both listeners live
 * only in fields, so an instance the system recreates dismisses itself. Each row shows the
 * resolution text and aspect ratio, and the row whose position equals the selected index is
 * checked. A click is passed to the selection listener; the adapter neither dismisses nor moves
 * the check itself. The close listener is told in onStop.
 */
package com.pelnenor.captureutils.dialog;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.databinding.FragmentCameraResolutionBinding;
import com.pelnenor.captureutils.util.CameraResolution;
import com.pelnenor.commonutils.dialog.BaseFullScreenDialogFragment;

import java.util.List;

public class CameraResolutionDialogFragment extends BaseFullScreenDialogFragment {

    /**
     * View binding, valid only from onCreateView to onDestroyView; it is nulled afterwards so the
     * fragment holds no dead views.
     */
    private FragmentCameraResolutionBinding mFragmentCameraResolutionBinding;
    private List<CameraResolution> resolutions;
    /**
     * Position in resolutions of the row shown as checked; an index outside the list checks no
     * row.
     */
    private int selection;
    private CameraResolutionSelection listener;
    public static final String TAG = CameraResolutionDialogFragment.class.getSimpleName() + "_TAG";
    private CameraResolutionDialogClosed mCloseListner;

    public CameraResolutionDialogFragment()
    {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentCameraResolutionBinding = FragmentCameraResolutionBinding.inflate(inflater);
        return mFragmentCameraResolutionBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragmentCameraResolutionBinding = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop runs whenever the fragment stops, including when the host goes to the background,
        // not only when the dialog closes.
        if(mCloseListner != null)
            mCloseListner.onClosed();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void  onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent status bar needs API 21, hence the RequiresApi annotation.
        getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);

        Toolbar topAppBar = mFragmentCameraResolutionBinding.viewAppBar.topAppBar;

        topAppBar.inflateMenu(R.menu.dialog_close_menu);

        // Only the close item dismisses, but true is returned for every item, so every click
        // counts as handled.
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == (R.id.action_close_menu)) {
                    dismiss();
                }
                return true;
            }
        });

        if(resolutions == null) {
            // Recreated by the system without setCameraResolutions; nothing to show.
            dismiss();
            return;
        }

        RecyclerView recyclerView = mFragmentCameraResolutionBinding.list;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same list reference and index that setCameraResolutions stored.
        recyclerView.setAdapter(new ResolutionAdapter(resolutions,selection,listener));
        topAppBar.setTitle(R.string.select_camera_resolution);
    }

    /**
     * Must be called before the dialog is shown. None of these values is saved in arguments or
     * instance state.
     */
    public void setCameraResolutions(List<CameraResolution> resolutions,int selection,CameraResolutionSelection listener,CameraResolutionDialogClosed cameraResolutionDialogClosed)
    {
        this.resolutions = resolutions;
        this.selection = selection;
        this.listener = listener;
        this.mCloseListner = cameraResolutionDialogClosed;
    }


    public interface CameraResolutionSelection
    {
        void resolutionSelected(CameraResolution resolution);
    }

    public interface CameraResolutionDialogClosed
    {
        void onClosed();
    }

    /**
     * Inner class; it keeps its own copies of the list, index and listener, taken once when it is
     * built.
     */
    public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ViewHolder> {

        private final CameraResolutionSelection listener;
        private List<CameraResolution> items;
        private int selectedValue;

        public ResolutionAdapter(List<CameraResolution> items,int selectedValue,CameraResolutionSelection listener)
        {
            this.items = items;
            this.selectedValue = selectedValue;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CameraResolution item = items.get(position);
            holder.mItem = item;
            holder.txtResolution.setText(holder.mItem.getResolutionText());
            holder.txtAspectRatio.setText(holder.mItem.getAspectRatio());
            // Both states are set on every bind because holders are reused. With selectedValue 2,
            // row 2 is checked and a recycled holder that was checked at row 0 is cleared.
            if(position == selectedValue)
                holder.selectButton.setChecked(true);
            else
                holder.selectButton.setChecked(false);
            // A new listener is set on each bind, so a reused row reports the item it shows now
            // rather than an older one.
            holder.selectButton.setOnClickListener(view -> listener.resolutionSelected(item));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resolution, parent, false);
            return new ViewHolder(view);
        }



        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView txtResolution;
            private TextView txtAspectRatio;

            private CameraResolution mItem;
            public final View mView;
            private RadioButton selectButton;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                txtResolution = view.findViewById(R.id.text_resolution);
                txtAspectRatio = view.findViewById(R.id.text_aspect_ratio);
                selectButton = view.findViewById(R.id.radioButton);
            }

        }
    }



}
