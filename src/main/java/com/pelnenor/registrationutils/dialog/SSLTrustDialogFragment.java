/*
 * Shows a non-cancelable dialog explaining why a server certificate failed checks, and lets the
 * user trust it or cancel. newInstance joins the error list into one comma-separated string and
 * stores it with the details, URL and mode flag in the fragment's arguments. onCreateDialog reads
 * those values back and picks which text views to show. Each button runs its optional callback,
 * set through the two setters, and then dismisses.
 */
package com.pelnenor.registrationutils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.registrationutils.R;

import java.util.List;

public class SSLTrustDialogFragment extends DialogFragment {

    private static final String LOG_TAG = "SSLTrustDialogFragment";
    public static final String TAG = SSLTrustDialogFragment.class.getSimpleName() + "_TAG";

    /**
     * Callbacks live only in these fields, not in the arguments bundle. A button whose callback
     * was never set on the shown instance only dismisses.
     */
    private NegativeCallback negativeButtonCallback;
    private PositiveCallback positiveButtonCallBack;

    private String errorMessage;
    private String certificateDetails;
    private String url;
    private boolean isCertificateValidation;

    /**
     * Worked example: errors ["expired", "untrusted"] become "expired, untrusted". A null list
     * leaves errorMessage null, which later selects the not-trusted message. An empty list gives
     * "", so an error line with no text after the label is shown instead.
     */
    public static SSLTrustDialogFragment newInstance(List<String> errors, String certificateDetails,
            boolean isCertificateValidation, String url) {
        SSLTrustDialogFragment fragment = new SSLTrustDialogFragment();
        fragment.isCertificateValidation = isCertificateValidation;
        fragment.errorMessage = "";
        fragment.certificateDetails = certificateDetails;
        fragment.url = url;

        if (errors != null) {
            for (String error : errors) {
                // The separator is added only once the string is non-empty, so the first error has
                // no leading comma.
                fragment.errorMessage =
                        fragment.errorMessage + (fragment.errorMessage.length() == 0 ? error
                                : ", " + error);
            }
        } else {
            fragment.errorMessage = null;
        }
        // These arguments are the source onCreateDialog reads from, so the fields set above are
        // overwritten by the same values there.
        Bundle args = new Bundle();
        args.putBoolean("isCertificateValidation", fragment.isCertificateValidation);
        args.putString("errorMessage", fragment.errorMessage);
        args.putString("certificateDetails", fragment.certificateDetails);
        args.putString("url", fragment.url);
        fragment.setArguments(args);
        // Retained across configuration changes, so the waiting trust check still gets the answer.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The fields are reloaded from the arguments when present, so the dialog is rebuilt from
        // the arguments bundle.
        Bundle args = getArguments();
        if (args != null) {
            isCertificateValidation = args.getBoolean("isCertificateValidation");
            errorMessage = args.getString("errorMessage");
            certificateDetails = args.getString("certificateDetails");
            url = args.getString("url");
        }
        // Back press and outside taps are disabled both here and on the builder, so the dialog
        // closes only through its two buttons.
        setCancelable(false);
        View view =
                LayoutInflater.from(getActivity()).inflate(R.layout.dialog_accept_certificate,
                        null);

        TextView txtTitle = view.findViewById(R.id.txt_title);
        TextView txtMessage = view.findViewById(R.id.txt_message);
        TextView errorTextView = view.findViewById(R.id.txt_errorMessage);
        TextView detailsTextVIew = view.findViewById(R.id.txt_details);
        TextView confirmTextView = view.findViewById(R.id.txt_confirmation);
        TextView certificateNotTrustMsgTextView = view.findViewById(R.id.txt_certificate_not_trust_msg);
        String message, title;

        // In validation mode the error line and the confirmation text are always shown and the
        // not-trusted message is hidden, whatever errorMessage holds.
        if (isCertificateValidation) {
            title =
                    getActivity().getString(R.string.self_signed_certificate_validation_failed_title);
            message =
                    getActivity().getString(R.string.self_signed_certificate_validation_failed_desc);

            errorTextView.setVisibility(View.VISIBLE);

            errorTextView.setText(getActivity().getString(R.string.error) + ": " + errorMessage);
            certificateNotTrustMsgTextView.setVisibility(View.GONE);
            confirmTextView.setVisibility(View.VISIBLE);

        } else {
            title = getActivity().getString(R.string.self_signed_certificate_validation_failed_title);
            message = getActivity().getString(R.string.self_signed_certificate_desc);
            // A non-null errorMessage, even an empty one, takes this branch: the error text is set
            // and the confirmation text is shown.
            if (errorMessage != null) {
                certificateNotTrustMsgTextView.setVisibility(View.GONE);
                confirmTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(getActivity().getString(R.string.error) + ": " + errorMessage);
            } else {
                certificateNotTrustMsgTextView.setVisibility(View.VISIBLE);
                errorTextView.setVisibility(View.GONE);
                certificateNotTrustMsgTextView.setText(
                        Html.fromHtml(
                                getActivity().getString(R.string.certificate_is_not_trusted,
                                        url)));
            }
        }

        txtTitle.setText(title);
        txtMessage.setText(message);
        // The details text is set in both modes; only validation mode colours it dark red below.
        detailsTextVIew.setText(certificateDetails);
        if (isCertificateValidation) {
            detailsTextVIew.setTextColor(getActivity().getResources().getColor(android.R.color.holo_red_dark));
        }

        // Each button runs its callback before dismissing, so the callback sees the dialog still
        // open.
        return new MaterialAlertDialogBuilder(requireContext()).setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.trust_certificate, (dialogInterface, i) -> {
                    if (positiveButtonCallBack != null) {
                        positiveButtonCallBack.positiveButtonCallBack();
                    }
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.msg_cancel, (dialogInterface, i) -> {
                    if (negativeButtonCallback != null) {
                        negativeButtonCallback.negativeButtonCallback();
                    }
                    dialogInterface.dismiss();
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set on the instance being shown; because callbacks are not in the arguments, a recreated
     * instance has none unless they are set again.
     */
    public void setNegativeButtonCallback(NegativeCallback negativeButtonCallback) {
        this.negativeButtonCallback = negativeButtonCallback;
    }

    public void setPositiveButtonCallBack(PositiveCallback positiveButtonCallBack) {
        this.positiveButtonCallBack = positiveButtonCallBack;
    }

    public interface PositiveCallback {
        public void positiveButtonCallBack();
    }

    public interface NegativeCallback {
        public void negativeButtonCallback();
    }
}
