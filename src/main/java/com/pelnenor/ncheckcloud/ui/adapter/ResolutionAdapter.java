/*
 * Lists camera resolutions as rows with a radio button, resolution text and aspect ratio. The row
 * whose position equals the index given to the constructor is shown checked. Any change to a row's
 * radio button reports that row's resolution through CameraResolutionSelection. selectedValue is
 * set only in the constructor, so the checked row does not move when the user picks another one.
 */
package com.pelnenor.ncheckcloud.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.logic.CameraResolution;

import java.util.List;

public class ResolutionAdapter  extends RecyclerView.Adapter<ResolutionAdapter.ViewHolder> {
    private List<CameraResolution> items;
    /**
     * Compared with the adapter position; a value outside 0 to size minus 1 leaves every row
     * unchecked.
     */
    private int selectedValue;
    private CameraResolutionSelection listener;
    public ResolutionAdapter(List<CameraResolution> items, int selectedIndex, CameraResolutionSelection listener)
    {
        this.items=items;
        this.selectedValue=selectedIndex;
        this.listener=listener;
    }
    @Override
    public ResolutionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_resolution, parent, false);
        return new ResolutionAdapter.ViewHolder(view);
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ResolutionAdapter.ViewHolder holder, int position) {
        CameraResolution item=items.get(position);
        holder.setItem(item);
        holder.getTxtResolution().setText(holder.getItem().getResolutionText());
        holder.getTxtAspectRatio().setText(holder.getItem().getAspectRatio());
        // Removing the old listener first keeps setChecked on a recycled holder from reporting the
        // previous row's resolution.
        holder.getSelectButton().setOnCheckedChangeListener(null);
        if(position==selectedValue)
        {
            holder.getSelectButton().setChecked(true);
        }
        else
        {
            holder.getSelectButton().setChecked(false);
        }
        // The checked flag is ignored, so unchecking a row also reports it, and the captured item,
        // not holder.getItem(), is passed on.
        holder.getSelectButton().setOnCheckedChangeListener((compoundButton, b) -> {
            listener.resolutionSelected(item);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView txtResolution;
        private TextView txtAspectRatio;
        private CameraResolution mItem;
        private RadioButton selectButton;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtResolution=view.findViewById(R.id.text_resolution);
            txtAspectRatio=view.findViewById(R.id.text_aspect_ratio);
            selectButton=view.findViewById(R.id.radioButton);
        }

        public CameraResolution getItem() {
            return mItem;
        }

        public RadioButton getSelectButton() {
            return selectButton;
        }

        public TextView getTxtAspectRatio() {
            return txtAspectRatio;
        }

        public TextView getTxtResolution() {
            return txtResolution;
        }

        public void setItem(CameraResolution item) {
            mItem=item;
        }
    }

    public interface CameraResolutionSelection{
        public void resolutionSelected(CameraResolution resolution);
    }
}
