/*
 * Shows the current unidentified faces from MultifaceSession in a list so the user can assign one
 * to the GroupPerson given through setGroupPerson. Tapping a row first clears any faces already
 * mapped to that person and any person already mapped to the tapped face. It then maps the face to
 * the person, marks both as assigned and identified, reports through Callback, and dismisses.
 * setGroupPerson and setCallback must be called before a row is tapped, since the click handler
 * uses both directly. Rows read the session's face and image lists by the same position, so those
 * two lists must stay aligned index by index.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.multiface.GroupPerson;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.ncheckcloud.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceAssignDialogFragment extends DialogFragment {

    public static final String tag = FaceAssignDialogFragment.class.getSimpleName() + "_TAG";
    private Bitmap groupImage;
    private GroupPerson groupPerson;
    private Callback callback;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // Inflated with a null parent because the view is handed to the alert dialog builder
        // rather than attached to a container.
        View dView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogfragment_assign_face, null, false);
        RecyclerView rvPersons = dView.findViewById(R.id.recycle_persons);
        // Only onDialogDismiss does work here; it closes this dialog after a face is assigned.
        rvPersons.setAdapter(new SelectPersonRecycleViewAdapter(new DialogClickListeners() {
            @Override
            public void onPositiveButtonClick(String dialogTag, DialogInterface dialog, DialogData dialogData) {
            }

            @Override
            public void onNegativeButtonClick(String dialogTag, DialogInterface dialog, DialogData dialogData) {
            }

            @Override
            public void onDialogDismiss(String dismissTag) {
                getDialog().dismiss();
            }
        }));
        rvPersons.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialog = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.assign_face))
                .setView(dView)
                .setCancelable(true)
                .setNegativeButton(R.string.msg_cancel, (di, i) -> di.dismiss())
                .create();

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied on each start, once the dialog's window exists.
            dialog.getWindow().setWindowAnimations(R.style.ThemeFullScreenDialogSlide);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public class SelectPersonRecycleViewAdapter extends RecyclerView.Adapter<SelectPersonRecycleViewAdapter.ViewHolder> {

        private DialogClickListeners clickListeners;

        public SelectPersonRecycleViewAdapter(DialogClickListeners listeners) {
            clickListeners = listeners;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_unidentified_person, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count is read live from the session each time, so it matches whatever faces the
            // session holds when the list lays out.
            return MultifaceSession.getCurrentUnIdentificationFaces().size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = MultifaceSession.getCurrentUnIdentificationFaces().get(position);
            // The image is taken at the same index as the face, which relies on the two session
            // lists being aligned.
            Bitmap bitmap = MultifaceSession.getUnidentifiedImages().get(position);
            holder.mUnIdentifiedPerson.setImageBitmap(bitmap);
            // The default text is set on every bind because holders are recycled, and a reused
            // holder may still show "already assigned".
            holder.mAvailability.setText(R.string.available_to_assign);
            if (holder.mItem.isAssigned()) {
                holder.mAvailability.setText(R.string.already_assigned);
            }

            holder.mView.setOnClickListener(view -> {

                // get all faces that are assigned to this person
                List<IdentifiedPersonView> identifiedFaces = new ArrayList<>();
                // Matches are collected first and changed in the next loop, so the map is not
                // written while its entries are being iterated.
                for (Map.Entry<IdentifiedPersonView, GroupPerson> entry : MultifaceSession.getCurrentIdentificationMap().entrySet()) {
                    if (groupPerson.equals(entry.getValue())) {
                        identifiedFaces.add(entry.getKey());
                    }
                }
                // reset all identified faces entries for this person
                for (IdentifiedPersonView ifpv : identifiedFaces) {
                    // The face key is kept with a null value rather than removed, so it stays in
                    // the map as unassigned.
                    MultifaceSession.getCurrentIdentificationMap().put(ifpv, null);
                    ifpv.setAssigned(false);
                    ifpv.setPerson(null);
                }
                // reset the person previously assigned to this face
                GroupPerson oldGp = MultifaceSession.getCurrentIdentificationMap().get(holder.mItem);
                // oldGp is null when the tapped face was not mapped yet. For example, if face A
                // maps to P1 and A is tapped for P2, P1 is reset here and A is then mapped to P2.
                if (oldGp != null) {
                    oldGp.setIdentified(false);
                    oldGp.setMarkedForRecording(false);
                    oldGp.setIdentifiedImage(null);
                    holder.mItem.setAssigned(false);
                }

                // update the face anyway
                groupPerson.setIdentified(holder.mItem.getScore(),
                        holder.mItem.getTop(), holder.mItem.getBottom(),
                        holder.mItem.getLeft(), holder.mItem.getRight());
                groupPerson.setIdentifiedImage(bitmap);

                // now the data we have is groupPerson's person
                holder.mItem.setPerson(groupPerson.getPerson());

                holder.mItem.setAssigned(true); // marking it done for the new face, this IdentifiedPersonView

                MultifaceSession.getCurrentIdentificationMap().put(holder.mItem, groupPerson); // IdentifiedPersonView to groupPerson

                groupPerson.setIdentifiedImage(bitmap);
                groupPerson.setIdentified(true);
                groupPerson.setMarkedForRecording(true);

                // The callback runs before the dialog is dismissed; the null tag is ignored by the
                // dismiss listener.
                callback.personAssigned(holder.mItem);
                if (clickListeners != null) {
                    clickListeners.onDialogDismiss(null);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            IdentifiedPersonView mItem;
            final View mView;
            final ShapeableImageView mUnIdentifiedPerson;
            final TextView mAvailability;

            ViewHolder(View view) {
                super(view);
                mView = view;
                mUnIdentifiedPerson = view.findViewById(R.id.img_unidetified_face);
                mAvailability = view.findViewById(R.id.txt_availability);
            }

        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setGroupPerson(GroupPerson person) {
        this.groupPerson = person;
    }


    public interface Callback {
        void personAssigned(IdentifiedPersonView identifiedPersonView);
    }
}
