/*
 * Shows the people of the current multi-face session, taken from MultifaceSession, as rows with
 * name, email, face thumbnail, a record check box and edit and unassign views. Rows can be
 * narrowed by a case-insensitive first or last name filter. The OptionMode hides rows, by GONE and
 * zero height, rather than removing them, so getItemCount counts every filtered person, visible or
 * not. The constructor and refreshGroupPersons load the full list into groupPersons, the filter
 * replaces filteredPersons, and binding reads only filteredPersons. User actions go out through
 * the two listener interfaces and the Callback, and setCallback must be called before an edit view
 * can be clicked.
 */
package com.pelnenor.ncheckcloud.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.multiface.GroupPerson;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.ncheckcloud.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupPersonRecyclerViewAdapter extends RecyclerView.Adapter<GroupPersonRecyclerViewAdapter.ViewHolder> implements Filterable {

    /**
     * Receives faceClicked from the edit view, which is wired only when manual face selection is
     * enabled and the row has no identified image.
     */
    private Callback callback;

    public enum OptionMode{
        SHOW_IDENTIFIED, SHOW_UN_IDENTIFIED
    }
    /**
     * Read on every bind to decide which rows are visible; the constructor replaces this default.
     */
    private OptionMode showMode = OptionMode.SHOW_IDENTIFIED;

    private final CheckedStatechangedListener checkedStatechangedListener;
    private final OnSelectionListener onSelectionListener;
    private final Context context;
    /**
     * Full unfiltered session list; filtering reads it and never changes it.
     */
    private List<GroupPerson> groupPersons;
    /**
     * List actually counted and bound; it starts as the same list instance as groupPersons.
     */
    private List<GroupPerson> filteredPersons;

    public GroupPersonRecyclerViewAdapter(Context context, CheckedStatechangedListener listener, OnSelectionListener itemSelectionListener, OptionMode showMode) {
        groupPersons = MultifaceSession.getGroupPersons();
        filteredPersons = groupPersons;
        checkedStatechangedListener = listener;
        onSelectionListener = itemSelectionListener;
        this.context = context;
        this.showMode = showMode;
    }

    /**
     * Rows that should be hidden get zero height so they take no vertical space in the list, while
     * visible rows keep full width and wrap their content.
     */
    private LinearLayout.LayoutParams getLayoutParams(boolean isIdentified) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        if (!isIdentified) {
            layoutParams.height = 0; // Set height to 0 when not visible
        }
        return layoutParams;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a lowercase substring test, so the filter "an" keeps both "Anna" and
                // "Jordan".
                String filter = charSequence.toString().toLowerCase();
                List<GroupPerson> result;
                // An empty filter returns the full list itself rather than a copy.
                if (filter.isEmpty()) {
                    result = groupPersons;
                } else {
                    List<GroupPerson> filteredList = new ArrayList<>();
                    for (GroupPerson person : groupPersons) {
                        // A person whose first and last names both match is still added only once,
                        // because of the ||.
                        if (person.getPerson().getFirstName().toLowerCase().contains(filter) ||
                                person.getPerson().getLastName().toLowerCase().contains(filter)) {
                            filteredList.add(person);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filtered list is assigned to the field only here, on the UI thread, before
                // the refresh.
                filteredPersons = (List<GroupPerson>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface CheckedStatechangedListener {
        void checkedStateChanged(GroupPerson groupPerson, boolean isChecked);
    }

    public interface OnSelectionListener {
        void onItemSelected(GroupPerson groupPerson);

        public void onUnassignedface();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_person, parent, false);
        return new ViewHolder(view);
    }

    public int getItemCount() {
        return filteredPersons.size();
    }

    /**
     * Rereads the session list and drops any active filter by pointing filteredPersons back at the
     * full list.
     */
    public void refreshGroupPersons() {
        groupPersons = MultifaceSession.getGroupPersons();
        filteredPersons = groupPersons;
        notifyDataSetChanged();
    }
    public void setCallback(Callback callback)
    {
        this.callback=callback;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Listeners below read holder.mItem when clicked, so they act on the person bound most
        // recently rather than on a captured position.
        holder.mItem = filteredPersons.get(position);
        Person person = holder.mItem.getPerson();
        holder.mIdView.setText(context.getString(R.string.full_name_string, person.getFirstName(), person.getLastName()));
        holder.mEmail.setText(person.getEmail());

        // The captured face is shown only when the person is identified and an image exists;
        // otherwise a tinted placeholder icon is used.
        if (holder.mItem.isIdentified() && holder.mItem.getIdentifiedImage() != null) {
            holder.mThumpnailView.setImageBitmap(holder.mItem.getIdentifiedImage());
        } else {
            Drawable faceIcon = context.getResources().getDrawable(R.drawable.ic_person_black_48dp, null);
            faceIcon.setTint(context.getResources().getColor(R.color.md_theme_onBackground));
            holder.mThumpnailView.setImageDrawable(faceIcon);
            // Boolean.valueOf yields true only for "true" in any case, so a missing or other
            // setting value leaves the edit click unwired.
            if (Boolean.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_FACE_SELECTION))) {
                    holder.viewEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks do nothing once no unidentified faces remain at click time.
                            if (!MultifaceSession.getCurrentUnIdentificationFaces().isEmpty()) {
                                callback.faceClicked(holder.mItem);
                            }
                        }
                    });
            }
        }

        holder.mView.setBackgroundColor(holder.mItem.isIdentified() ?
                context.getResources().getColor(R.color.md_theme_surfaceVariant) :
                context.getResources().getColor(R.color.md_theme_background));
        // This setChecked can run while a listener from an earlier bind is still attached; that
        // listener reads holder.mItem, already the new person, so the guard below finds no change
        // and does nothing.
        holder.mCheckMarked.setChecked(holder.mItem.isMarkedForRecording());
        holder.mCheckMarked.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Acts only when the box differs from the stored flag, i.e. a real toggle: the flag is
            // updated, the background follows it, and the listener is told.
            if ((holder.mItem.isMarkedForRecording() && !isChecked) || (!holder.mItem.isMarkedForRecording() && isChecked)) {
                holder.mItem.setMarkedForRecording(isChecked);
                holder.mView.setBackgroundColor(isChecked ?
                        context.getResources().getColor(R.color.md_theme_surfaceVariant) :
                        context.getResources().getColor(R.color.md_theme_background));
                if (checkedStatechangedListener != null) {
                    checkedStatechangedListener.checkedStateChanged(holder.mItem, isChecked);
                }
            }
        });
        holder.mView.setOnClickListener(v -> onSelectionListener.onItemSelected(holder.mItem));
        // Looks up the face entry mapped to this person; if several map to it, the last one
        // iterated wins. It is used only for the unassign view's visibility.
        IdentifiedPersonView identifiedPersonView = null;
        Map<IdentifiedPersonView, GroupPerson> currentIdentificationMap = MultifaceSession.getCurrentIdentificationMap();
        for (Map.Entry<IdentifiedPersonView, GroupPerson> faceEntry : currentIdentificationMap.entrySet()) {
            if (holder.mItem.equals(faceEntry.getValue())) {
                identifiedPersonView = faceEntry.getKey();
            }
        }
        IdentifiedPersonView finalIdentifiedPersonView = identifiedPersonView;
        // Unassigning clears the person's identified, recording and image state and detaches each
        // matching face. The matching key is kept in the map with a null value, so the face
        // remains listed but unassigned. No notify call is made here, so rows change on screen
        // only after a refresh or rebind.
        holder.viewUnAssign.setOnClickListener(view -> {
            holder.mItem.setIdentified(false);
            holder.mItem.setMarkedForRecording(false);
            holder.mItem.setIdentifiedImage(null);
            IdentifiedPersonView personToSetNull=null;
            for (Map.Entry<IdentifiedPersonView, GroupPerson> faceEntry : MultifaceSession.getCurrentIdentificationMap().entrySet()) {
                if (holder.mItem.equals(faceEntry.getValue())) {
                    faceEntry.getKey().setAssigned(false);
                    faceEntry.getKey().setPerson(null);
                    personToSetNull=faceEntry.getKey();
                }
            }
            if (personToSetNull != null) {
                MultifaceSession.getCurrentIdentificationMap().put(personToSetNull, null);
            }
            if (onSelectionListener != null) {
                onSelectionListener.onUnassignedface();
            }
        });
        // SHOW_IDENTIFIED shows identified people with their check box, and shows unassign only
        // when the face found above is still assigned. SHOW_UN_IDENTIFIED shows the rest, hides
        // the check box and unassign, and shows edit only while unidentified faces exist.
        switch (showMode) {
            case SHOW_IDENTIFIED:
                holder.mView.setVisibility(holder.mItem.isIdentified() ? View.VISIBLE : View.GONE);
                holder.mView.setLayoutParams(getLayoutParams(holder.mItem.isIdentified()));
                holder.viewEdit.setVisibility(View.GONE);
                holder.mCheckMarked.setVisibility(View.VISIBLE);
                holder.viewUnAssign.setVisibility(finalIdentifiedPersonView != null && finalIdentifiedPersonView.isAssigned() ? View.VISIBLE : View.GONE);
                break;
            case SHOW_UN_IDENTIFIED:
                holder.viewUnAssign.setVisibility(View.GONE);
                holder.mView.setVisibility(!holder.mItem.isIdentified() ? View.VISIBLE : View.GONE);
                holder.mView.setLayoutParams(getLayoutParams(!holder.mItem.isIdentified()));
                // A null or empty face list both hide the edit view.
                holder.viewEdit.setVisibility(MultifaceSession.getCurrentUnIdentificationFaces()==null||MultifaceSession.getCurrentUnIdentificationFaces().isEmpty() ? View.GONE : View.VISIBLE);
                holder.mCheckMarked.setVisibility(View.GONE);
                break;
        }
    }

    public interface Callback
    {
        public void faceClicked(GroupPerson groupPerson);
    }

    /**
     * Caches the row's child views once per inflated row; only mItem changes on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mThumpnailView;
        final View mView;
        final TextView mIdView;
        final TextView mEmail;
        final CheckBox mCheckMarked;
        final View viewEdit;
        final View viewUnAssign;
        GroupPerson mItem;
        ViewHolder(View view) {
            super(view);
            mView = view;
            mThumpnailView = view.findViewById(R.id.img_face);
            mIdView = view.findViewById(R.id.txt_name);
            mEmail = view.findViewById(R.id.txt_email);
            mCheckMarked = view.findViewById(R.id.chk_record);
            viewEdit=view.findViewById(R.id.view_edit);
            viewUnAssign=view.findViewById(R.id.view_un_assign);
        }
    }
}
