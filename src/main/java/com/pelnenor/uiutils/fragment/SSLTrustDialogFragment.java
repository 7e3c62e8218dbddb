/*
 * Asks the user whether to trust a server certificate, showing a title, explanation, error text
 * and certificate details, and reports the answer through two single-method callback interfaces.
 * newInstance joins the error list and stores every input both in fields and in the arguments
 * Bundle. onCreateDialog reloads the fields from arguments, chooses texts by
 * isCertificateValidation and by whether an error message exists, and builds a non-cancellable
 * dialog. Each of its two buttons calls the matching callback when one is set and then dismisses,
 * so the user must press a button to close it.
 */
package com.pelnenor.uiutils.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.uiutils.R;

import java.util.List;

public class SSLTrustDialogFragment extends DialogFragment {

    public static final String TAG = SSLTrustDialogFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = SSLTrustDialogFragment.class.getSimpleName();
    /**
     * The callbacks are set only by newInstance and the setters; the texts are also stored in
     * arguments, so a fragment recreated by the system shows them again. The instance is retained
     * across configuration changes, so the waiting trust check still gets the answer.
     */
    private PositiveCallback positiveButtonCallBack;
    private NegativeCallback negativeButtonCallback;
    private String errorMessage;
    private String certificateDetails;
    private String url;
    private boolean isCertificateValidation;

    /**
     * errorMessages null and empty are different cases: an empty list gives "", while null gives a
     * null errorMessage, which in non-validation mode selects the "not trusted" text.
     */
    public static SSLTrustDialogFragment newInstance(
        List<String> errorMessages,
        String strCertDetails,
        boolean isCertValidation,
        String url
    ) {
        SSLTrustDialogFragment sslTrustDialogFragment = new SSLTrustDialogFragment();
        sslTrustDialogFragment.isCertificateValidation = isCertValidation;
        sslTrustDialogFragment.errorMessage = "";
        sslTrustDialogFragment.certificateDetails = strCertDetails;
        sslTrustDialogFragment.url = url;
        if (errorMessages != null) {
            String errorMsgString = "";
            for (String str : errorMessages) {
                // The separator is added only once the joined text is non-empty; for example
                // ["expired", "host mismatch"] gives "expired, host mismatch", and ["", "b"] gives
                // just "b".
                errorMsgString = errorMsgString + (errorMsgString.length() == 0 ? "" : ", ") + str;
            }
            sslTrustDialogFragment.errorMessage = errorMsgString;
        } else {
            sslTrustDialogFragment.errorMessage = null;
        }
        Bundle args = new Bundle();
        args.putBoolean("isCertificateValidation", sslTrustDialogFragment.isCertificateValidation);
        args.putString("errorMessage", sslTrustDialogFragment.errorMessage);
        args.putString("certificateDetails", sslTrustDialogFragment.certificateDetails);
        args.putString("url", sslTrustDialogFragment.url);
        sslTrustDialogFragment.setArguments(args);
        sslTrustDialogFragment.setRetainInstance(true);
        return sslTrustDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Reading the arguments first makes a system-recreated instance, whose fields start at
        // defaults, show the same texts as the one newInstance built.
        Bundle args = getArguments();
        if (args != null) {
            isCertificateValidation = args.getBoolean("isCertificateValidation");
            errorMessage = args.getString("errorMessage");
            certificateDetails = args.getString("certificateDetails");
            url = args.getString("url");
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_accept_certificate, null);
        TextView txtTitle = view.findViewById(R.id.txt_title);
        TextView textMessage = view.findViewById(R.id.txt_message);
        TextView textErrorMessage = view.findViewById(R.id.txt_errorMessage);
        TextView textDetails = view.findViewById(R.id.txt_details);
        TextView textConfirmation = view.findViewById(R.id.txt_confirmation);
        TextView textCertNotTrusted = view.findViewById(R.id.txt_certificate_not_trust_msg);
        String title;
        String message;
        // In validation mode the error line is shown and details turn red. Otherwise a non-null
        // errorMessage fills the error line, and null swaps it for the not-trusted text. The
        // confirmation line shows in validation mode and whenever errorMessage is set.
        if (isCertificateValidation) {
            title = getActivity().getString(R.string.self_signed_certificate_validation_failed_title);
            message = getActivity().getString(R.string.self_signed_certificate_validation_failed_desc);
            textErrorMessage.setVisibility(View.VISIBLE);
            textErrorMessage.setText(getActivity().getString(R.string.error) + ": " + errorMessage);
            textCertNotTrusted.setVisibility(View.GONE);
            textConfirmation.setVisibility(View.VISIBLE);
        } else {
            title = getActivity().getString(R.string.self_signed_certificate_validation_failed_title);
            message = getActivity().getString(R.string.self_signed_certificate_desc);
            if (errorMessage != null) {
                textCertNotTrusted.setVisibility(View.GONE);
                textConfirmation.setVisibility(View.VISIBLE);
                textErrorMessage.setText(getActivity().getString(R.string.error) + ": " + errorMessage);
            } else {
                textCertNotTrusted.setVisibility(View.VISIBLE);
                textErrorMessage.setVisibility(View.GONE);
                // The url is formatted into the string resource first and the whole result is then
                // parsed as HTML, so markup in the resource is rendered rather than shown as text.
                textCertNotTrusted.setText(Html.fromHtml(getActivity().getString(R.string.certificate_is_not_trusted, this.url)));
            }
        }
        txtTitle.setText(title);
        textMessage.setText(message);
        textDetails.setText(certificateDetails);
        if (isCertificateValidation) {
            textDetails.setTextColor(getActivity().getResources().getColor(android.R.color.holo_red_dark));
        }
        // The DialogFragment's own cancelable flag is what governs back-press and outside-touch on
        // its dialog, so it is set here besides on the builder.
        setCancelable(false);
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext())
            .setView(view)
            .setCancelable(false)
            .setPositiveButton(R.string.trust_certificate, (dialog, which) -> {
                // The callback runs before the dismiss, and with no callback set the button only
                // closes the dialog.
                if (positiveButtonCallBack != null) {
                    positiveButtonCallBack.positiveButtonCallBack();
                }
                dialog.dismiss();
            })
            .setNegativeButton(R.string.msg_cancel, (dialog, which) -> {
                if (negativeButtonCallback != null) {
                    negativeButtonCallback.negativeButtonCallback();
                }
                dialog.dismiss();
            })
            .create();
        return alertDialog;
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
     * Callbacks exist only in fields, never in arguments, so they must be set on the instance
     * after newInstance and before the user answers.
     */
    public void setNegativeButtonCallback(NegativeCallback callback) {
        negativeButtonCallback = callback;
    }

    public void setPositiveButtonCallBack(PositiveCallback callback) {
        positiveButtonCallBack = callback;
    }

    /**
     * Each interface has one method, so callers can pass a lambda.
     */
    public interface PositiveCallback {

        void positiveButtonCallBack();
    }

    public interface NegativeCallback {

        void negativeButtonCallback();
    }
}
