/*
 * Shows a dialog listing camera resolutions, one row per entry, each with its resolution text,
 * aspect ratio and a radio button. The row at index `selection` starts checked, and tapping any
 * row's radio button passes that row's resolution to the selection listener.
 * `setCameraResolutions` must run before the view is created, because the list, the index and both
 * listeners live only in fields. The close listener is called from `onStop` rather than from a
 * dismiss hook, so it runs for every way the dialog stops.
 */
package com.pelnenor.captureutils.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.util.CameraResolution;

import java.util.List;

public class CameraResolutionDialogFragment extends DialogFragment {
	private List<CameraResolution> resolutions;
	/**
	 * Zero-based index into `resolutions` of the row drawn as checked; a value outside 0..size-1,
	 * such as -1, leaves every row unchecked.
	 */
	private int selection;
	private CameraResolutionSelection listener;
	private CameraResolutionDialogClosed mCloseListner;

	/**
	 * Listener for when a resolution is selected
	 */
	public interface CameraResolutionSelection {
		void resolutionSelected(CameraResolution resolution);
	}

	/**
	 * Listener for when Dialog is closed by any means
	 */
	public interface CameraResolutionDialogClosed {
		public void onClosed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		// The adapter gets its own references to the list, index and listener, so calling
		// `setCameraResolutions` again later does not change rows already shown.
		recyclerView.setAdapter(new ResolutionAdapter(resolutions, selection, listener));

		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		// `onStop` also runs when the host activity goes to the background, so the close listener
		// can fire then as well as on dismissal.
		if (mCloseListner != null)
			mCloseListner.onClosed();
	}

	/**
	 * Stores the references as given and does not refresh an already created view; call it before
	 * the dialog is shown.
	 */
	public void setCameraResolutions(List<CameraResolution> resolutions, int selection,
									 CameraResolutionSelection listener,
									 CameraResolutionDialogClosed closeListener) {
		this.resolutions = resolutions;
		this.selection = selection;
		this.listener = listener;
		mCloseListner = closeListener;
	}

	public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ViewHolder> {
		private List<CameraResolution> items;
		/**
		 * Never changed by clicks, so after scrolling and rebinding the checked row is still the
		 * one passed in.
		 */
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
		public void onBindViewHolder(ViewHolder holder, int position) {
			// With `selectedValue` 2, binding position 2 checks its radio button and positions 0,
			// 1 and 3 are unchecked.
			final CameraResolution resolution = items.get(position);
			holder.mItem = resolution;
			holder.txtResolution.setText(holder.mItem.getResolutionText());
			holder.txtAspectRatio.setText(holder.mItem.getAspectRatio());
			holder.selectButton.setChecked(position == selectedValue);

			// The lambda captures this row's resolution rather than reading `holder.mItem` later,
			// so a recycled holder reports the item it was bound to at that time; a null listener
			// would throw here on click.
			holder.selectButton.setOnClickListener(v -> listener.resolutionSelected(resolution));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			public final View mView;
			private TextView txtResolution;
			private TextView txtAspectRatio;
			private RadioButton selectButton;

			private CameraResolution mItem;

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
