/*
 * Wraps the views of the person_detail layout so callers reach each child through a typed field
 * instead of finding it by id. Both inflate methods inflate the layout and hand its root to bind.
 * bind looks up each child under that root in a fixed order and builds an instance only when all
 * of them exist. Otherwise it throws with the resource name of the first id not found. An instance
 * only holds references to the views; it never changes them.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class PersonDetailBinding {
    /**
     * Root of the inflated layout, cast to RelativeLayout at the end of bind and exposed only
     * through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imagePhoto;

    /**
     * Bound from R.id.loading_details, the one field whose layout id is not spelled the same as
     * the field name.
     */
    @NonNull
    public final ProgressBar loadingDetails;

    /**
     * Row fields exist for suffixes 0, 4 through 9 and head only, each taken from the layout id of
     * the same name.
     */
    @NonNull
    public final TableRow tableRow0;

    @NonNull
    public final TableRow tableRow4;

    @NonNull
    public final TableRow tableRow5;

    @NonNull
    public final TableRow tableRow6;

    @NonNull
    public final TableRow tableRow7;

    @NonNull
    public final TableRow tableRow8;

    @NonNull
    public final TableRow tableRow9;

    @NonNull
    public final TableRow tableRowhead;

    @NonNull
    public final TextView textAddress;

    @NonNull
    public final TextView textCity;

    @NonNull
    public final TextView textCountry;

    @NonNull
    public final TextView textEmpId;

    @NonNull
    public final TextView textPhone;

    @NonNull
    public final TextView textState;

    /**
     * The numbered TextView fields use the same suffixes as the row fields (0, 4 through 9), each
     * bound from the id of the same name.
     */
    @NonNull
    public final TextView textView0;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;

    @NonNull
    public final TextView textView8;

    @NonNull
    public final TextView textView9;

    @NonNull
    public final TextView textZip;

    /**
     * Private, so bind is the only way to get an instance, and bind calls it only after every
     * lookup has returned non-null.
     */
    private PersonDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imagePhoto,
            @NonNull ProgressBar loadingDetails, @NonNull TableRow tableRow0,
            @NonNull TableRow tableRow4, @NonNull TableRow tableRow5, @NonNull TableRow tableRow6,
            @NonNull TableRow tableRow7, @NonNull TableRow tableRow8, @NonNull TableRow tableRow9,
            @NonNull TableRow tableRowhead, @NonNull TextView textAddress,
            @NonNull TextView textCity, @NonNull TextView textCountry, @NonNull TextView textEmpId,
            @NonNull TextView textPhone, @NonNull TextView textState, @NonNull TextView textView0,
            @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
            @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9,
            @NonNull TextView textZip) {
        this.rootView = rootView;
        this.imagePhoto = imagePhoto;
        this.loadingDetails = loadingDetails;
        this.tableRow0 = tableRow0;
        this.tableRow4 = tableRow4;
        this.tableRow5 = tableRow5;
        this.tableRow6 = tableRow6;
        this.tableRow7 = tableRow7;
        this.tableRow8 = tableRow8;
        this.tableRow9 = tableRow9;
        this.tableRowhead = tableRowhead;
        this.textAddress = textAddress;
        this.textCity = textCity;
        this.textCountry = textCountry;
        this.textEmpId = textEmpId;
        this.textPhone = textPhone;
        this.textState = textState;
        this.textView0 = textView0;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textZip = textZip;
    }

    /**
     * Returns the same view object that was passed to bind, whether or not it was attached to a
     * parent.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passing a null parent means the inflater builds no layout params for the root, so whatever
     * container later adds getRoot() decides them.
     */
    @NonNull
    public static PersonDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed to the inflater so the root gets layout params generated by that parent.
     * attachToRoot is still false because inflate would otherwise return parent rather than the
     * layout's own root, which bind needs.
     */
    @NonNull
    public static PersonDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.person_detail, parent, false);
        // Precondition: parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a required child is missing the exception comes after the
        // root has already been added to parent.
        return bind(root);
    }

    /**
     * rootView must be the layout's RelativeLayout root. A child found with the wrong type fails
     * its cast with ClassCastException. A root of the wrong type fails only at the final cast,
     * after every lookup has succeeded.
     */
    @NonNull
    public static PersonDetailBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the id of the first missing one is reported.
        int id;
        // Every failed check breaks out of this labeled block to the throw below. The only way to
        // leave it normally is the return, so the statements after the block run only on failure.
        missingId: {
            id = R.id.imagePhoto;
            ImageView imagePhoto = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imagePhoto == null) {
                break missingId;
            }

            // id is set before each lookup. For example, if imagePhoto is found but
            // loading_details is not, id still holds R.id.loading_details when the break happens,
            // and the message names that resource.
            id = R.id.loading_details;
            ProgressBar loadingDetails = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingDetails == null) {
                break missingId;
            }

            id = R.id.tableRow0;
            TableRow tableRow0 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (tableRow0 == null) {
                break missingId;
            }

            id = R.id.tableRow4;
            TableRow tableRow4 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (tableRow4 == null) {
                break missingId;
            }

            id = R.id.tableRow5;
            TableRow tableRow5 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (tableRow5 == null) {
                break missingId;
            }

            id = R.id.tableRow6;
            TableRow tableRow6 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (tableRow6 == null) {
                break missingId;
            }

            id = R.id.tableRow7;
            TableRow tableRow7 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (tableRow7 == null) {
                break missingId;
            }

            id = R.id.tableRow8;
            TableRow tableRow8 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (tableRow8 == null) {
                break missingId;
            }

            id = R.id.tableRow9;
            TableRow tableRow9 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (tableRow9 == null) {
                break missingId;
            }

            id = R.id.tableRowhead;
            TableRow tableRowhead = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (tableRowhead == null) {
                break missingId;
            }

            id = R.id.textAddress;
            TextView textAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAddress == null) {
                break missingId;
            }

            id = R.id.textCity;
            TextView textCity = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textCity == null) {
                break missingId;
            }

            id = R.id.textCountry;
            TextView textCountry = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textCountry == null) {
                break missingId;
            }

            id = R.id.textEmpId;
            TextView textEmpId = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textEmpId == null) {
                break missingId;
            }

            id = R.id.textPhone;
            TextView textPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textPhone == null) {
                break missingId;
            }

            id = R.id.textState;
            TextView textState = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textState == null) {
                break missingId;
            }

            id = R.id.textView0;
            TextView textView0 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView0 == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.textView5;
            TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.textView6;
            TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            id = R.id.textView7;
            TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.textView9;
            TextView textView9 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView9 == null) {
                break missingId;
            }

            id = R.id.textZip;
            TextView textZip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textZip == null) {
                break missingId;
            }

            // Reached only when all 24 lookups returned non-null, which is what makes the @NonNull
            // field annotations hold.
            return new PersonDetailBinding((RelativeLayout) rootView, imagePhoto, loadingDetails,
                    tableRow0, tableRow4, tableRow5, tableRow6, tableRow7, tableRow8, tableRow9,
                    tableRowhead, textAddress, textCity, textCountry, textEmpId, textPhone,
                    textState, textView0, textView4, textView5, textView6, textView7, textView8,
                    textView9, textZip);
        }
        // getResourceName turns the numeric id into its full "package:type/entry" name using
        // rootView's resources, so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
