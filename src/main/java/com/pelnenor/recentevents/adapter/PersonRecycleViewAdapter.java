/*
 * Shows close-match candidates as cards with photo, first name, employee code, score and a blocked
 * marker, and tracks one selected card. The constructor chooses the first selection, and clicks
 * move it. Each bind of the selected card highlights it and calls the RecyclerViewClickListener
 * with its view and position. selectedItem is the state shared by binding, clicks and
 * getSelectedItem, with -1 meaning nothing is selected.
 */
package com.pelnenor.recentevents.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.RecyclerViewClickListener;
import com.pelnenor.recentevents.R;

import java.util.List;

public class PersonRecycleViewAdapter extends RecyclerView.Adapter<PersonRecycleViewAdapter.PersonViewHolder> {
    /**
     * Listener for this adapter instance.
     */
    private RecyclerViewClickListener itemListener;
    /**
     * Index of the highlighted card, or -1 for none; it starts at 0 unless the constructor picks
     * another.
     */
    private int selectedItem = 0;
    private List<CloseMatchView> personViews;

    /**
     * personViews must hold at least one entry, because get(0) throws on an empty list.
     */
    public PersonRecycleViewAdapter(List<CloseMatchView> personViews, CloseMatchView recentEvent, RecyclerViewClickListener itemListener) {
        this.personViews = personViews;
        this.itemListener = itemListener;
        CloseMatchView tmp = personViews.get(0);
        // With no recent event, the highest score wins; the comparison is strict, so on a tie the
        // earliest entry stays. Example: scores 70, 90, 90 give selectedItem 1.
        if (recentEvent == null) {
            for (int i = 1; i < personViews.size(); i++) {
                if (tmp.getScore() < personViews.get(i).getScore()) {
                    selectedItem = i;
                    tmp = personViews.get(i);
                }
            }
        }
        else {
            // If the recent event is in the list, the last entry from index 1 on whose employee
            // code matches it is chosen. Because the loop starts at 1, a match only at index 0
            // relies on the default 0. A recent event absent from the list leaves nothing
            // selected.
            if (personViews.contains(recentEvent)) {
                for (int i = 1; i < personViews.size(); i++) {
                    if (recentEvent.getIdentifiedPerson().getEmployeeCode().equals(personViews.get(i).getIdentifiedPerson().getEmployeeCode()))
                        selectedItem = i;
                }
            } else
                selectedItem = -1;
        }
    }

    /**
     * Only resets the index; cards keep their colours until the caller refreshes the adapter.
     */
    public void clearSelectedItem() {
        selectedItem = -1;
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matched_person, parent, false);
        return new PersonViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {
        // A missing image clears the ImageView so a reused holder does not keep an earlier
        // person's photo.
        CloseMatchView personView = personViews.get(position);
        if (personView.getAuthenticationImage() != null) {
            holder.imageView.setImageBitmap(BitmapUtil.toBitmap(personView.getAuthenticationImage()));
        } else {
            holder.imageView.setImageDrawable(null);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time; notifyDataSetChanged rebinds every card, so
                // the old highlight clears and the new one shows.
                selectedItem = position;
                notifyDataSetChanged();
            }
        });

        if (selectedItem == position) {
            holder.layout_matchedPerson.setBackgroundColor(
                    holder.empcode.getContext().getResources().getColor(R.color.md_theme_primaryFixed)
            );

            holder.txtFirstName.setTextColor(
                    holder.empcode.getContext().getResources().getColor(R.color.md_theme_onPrimaryFixed)
            );

            holder.empcode.setTextColor(
                    holder.empcode.getContext().getResources().getColor(R.color.md_theme_onPrimaryFixed)
            );
            // The listener fires from binding, not from the click itself. It runs on the first
            // display of the selected card and again whenever that card is bound.
            itemListener.recyclerViewListClicked(holder.view, position);
        } else {
            holder.layout_matchedPerson.setBackgroundColor(
                    holder.empcode.getContext().getResources().getColor(R.color.md_theme_surface)
            );

            holder.txtFirstName.setTextColor(
                    holder.empcode.getContext().getResources().getColor(R.color.md_theme_onBackground)
            );

            holder.empcode.setTextColor(
                    holder.empcode.getContext().getResources().getColor(R.color.md_theme_onBackground)
            );

        }

        // Both branches set visibility so reused holders never carry the marker over to an
        // unblocked person.
        if (personView.getIdentifiedPerson().isBlocked())
            holder.imgBlocked.setVisibility(View.VISIBLE);
        else
            holder.imgBlocked.setVisibility(View.GONE);

        holder.txtFirstName.setText(personView.getIdentifiedPerson().getFirstName());
        holder.empcode.setText(personView.getIdentifiedPerson().getEmployeeCode());
        holder.txtScore.setText(String.valueOf(personView.getScore()));

    }

    @Override
    public int getItemCount() {
        return personViews.size();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView imgBlocked;
        private TextView empcode;
        private TextView txtFirstName;
        private TextView txtScore;
        private View view;
        private MaterialCardView layout_matchedPerson;

        public PersonViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_person);
            imgBlocked = itemView.findViewById(R.id.img_blocked);
            empcode = itemView.findViewById(R.id.txt_code);
            txtFirstName = itemView.findViewById(R.id.txt_name);
            txtScore = itemView.findViewById(R.id.txt_score);
            layout_matchedPerson = itemView.findViewById(R.id.layout_matched_person);
            view = itemView;
        }
    }
}
