/*
 * Shows a full-screen dialog that lists camera resolutions as radio rows; tapping a row's button
 * passes that resolution to a selection listener. The caller must call setCameraResolutions before
 * the view is created, because onViewCreated builds the adapter from the list, preselected index
 * and listener stored there. If the list is null, as after the system recreates the fragment, the
 * dialog dismisses itself. The close listener is called from onStop, so it fires whenever the
 * fragment stops, not only through the close menu item.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.CameraResolution;
import com.pelnenor.captureutils.databinding.FragmentCameraResolutionBinding;
import com.pelnenor.commonutils.dialog.BaseFullScreenDialogFragment;

import java.util.List;

public class CameraResolutionDialogFragment extends BaseFullScreenDialogFragment {
    public static final String TAG = CameraResolutionDialogFragment.class.getSimpleName() + "_TAG";
    /**
     * Valid only between onCreateView and onDestroyView. It is cleared there so the destroyed view
     * hierarchy is not held.
     */
    private FragmentCameraResolutionBinding mFragmentCameraResolutionBinding;
    private List<CameraResolution> resolutions;
    /**
     * Zero-based index of the row shown checked; an index outside the list leaves every row
     * unchecked.
     */
    private int selection;
    private CameraResolutionSelection listener;
    private CameraResolutionDialogClosed mCloseListner;

    /**
     * The empty public constructor lets the framework recreate the fragment; data then arrives
     * only through setCameraResolutions.
     */
    public CameraResolutionDialogFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // onStop also runs when the host goes to the background, so onClosed can fire while the
        // dialog itself stays open.
        if (mCloseListner != null) {
            mCloseListner.onClosed();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the status bar transparent for the dialog's full-screen window.
        getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
        final Toolbar topAppBar = mFragmentCameraResolutionBinding.viewAppBar.topAppBar;
        topAppBar.inflateMenu(R.menu.dialog_close_menu);
        // Returns true for every item, so all clicks count as handled; only the close item
        // dismisses.
        topAppBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_close_menu) {
                dismiss();
            }
            return true;
        });
        if (resolutions == null) {
            // Recreated by the system without setCameraResolutions; nothing to show.
            dismiss();
            return;
        }
        RecyclerView recyclerView = mFragmentCameraResolutionBinding.list;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads the values passed to setCameraResolutions.
        ResolutionAdapter adapter = new ResolutionAdapter(resolutions, selection, listener);
        recyclerView.setAdapter(adapter);
        topAppBar.setTitle(R.string.select_camera_resolution);
    }

    /**
     * Values set after the view is created are not picked up by the adapter already built. The
     * list is stored and handed to the adapter as is, without copying.
     */
    public void setCameraResolutions(List<CameraResolution> resolutions, int selection, CameraResolutionSelection listener,CameraResolutionDialogClosed closeListner) {
        this.resolutions = resolutions;
        this.selection = selection;
        this.listener = listener;
        this.mCloseListner = closeListner;
    }

    public interface CameraResolutionSelection {
        void resolutionSelected(CameraResolution resolution);
    }

    public interface CameraResolutionDialogClosed {
        void onClosed();
    }

    /**
     * Keeps its own selected index and never updates it. A tapped radio button looks checked until
     * its row is rebound, and then the originally selected row is checked again.
     */
    public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ViewHolder> {

        private List<CameraResolution> items;
        private int selectedValue;
        private CameraResolutionSelection listener;

        public ResolutionAdapter(List<CameraResolution> items, int selectedValue, CameraResolutionSelection listener) {
            this.items = items;
            this.selectedValue = selectedValue;
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resolution, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final CameraResolution resolution = items.get(position);
            holder.setItem(resolution);
            holder.getTxtResolution().setText(holder.getItem().getResolutionText());
            holder.getTxtAspectRatio().setText(holder.getItem().getAspectRatio());

            // Both branches set the state because recycled holders keep the previous row's check.
            // For example, with selectedValue 2, only position 2 shows as checked.
            if (position == selectedValue)
                holder.getSelectButton().setChecked(true);
            else
                holder.getSelectButton().setChecked(false);

            // Each bind replaces the recycled click listener, so a row always reports the
            // resolution at its current position.
            holder.getSelectButton().setOnClickListener(v -> listener.resolutionSelected(resolution));
        }


        @Override
        public int getItemCount() {
            // The list is never null here, since onViewCreated dismisses before creating the
            // adapter when there is no list.
            return items.size();
        }

         /**
          * Holds the row's three views, looked up once by id, plus the resolution bound to the
          * row.
          */
         class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;
            /**
             * Set in onBindViewHolder before the text views are filled from it.
             */
            private CameraResolution mItem;
            private TextView txtResolution;
            private TextView txtAspectRatio;
            private RadioButton selectButton;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                txtResolution = view.findViewById(R.id.text_resolution);
                txtAspectRatio = view.findViewById(R.id.text_aspect_ratio);
                selectButton = view.findViewById(R.id.radioButton);
            }

            public TextView getTxtResolution() {
                return txtResolution;
            }

            public TextView getTxtAspectRatio() {
                return txtAspectRatio;
            }

            public CameraResolution getItem() {
                return mItem;
            }

            public RadioButton getSelectButton() {
                return selectButton;
            }

            public void setItem(CameraResolution item) {
                mItem = item;
            }
        }
    }
}
