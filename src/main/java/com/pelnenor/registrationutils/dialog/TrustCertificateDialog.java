/*
 * Builds and shows a non-cancelable dialog that asks the user whether to trust a server
 * certificate, with text that depends on the validation-mode flag and on whether an error message
 * was given. The constructor captures the texts and flags, and the optional setters attach one
 * callback per button. show() then inflates the layout, chooses which text views appear and wires
 * each button to run its callback before dismissing. The listeners read the callback fields only
 * when clicked, so a callback set after show() is still used.
 */
package com.pelnenor.registrationutils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnenor.registrationutils.R;

import java.util.Date;

public class TrustCertificateDialog {


    public interface NegativeCallback {
        void negativeButtonCallback();
    }

    public interface PositiveCallback {
        void positiveButtonCallBack();
    }

    public interface ReRegisterCallback {
        void ReRegisterCallBack();
    }

    /**
     * These stay null until their setters are called; a null callback makes its button only
     * dismiss the dialog.
     */
    private NegativeCallback negativeButtonCallback;
    private PositiveCallback positiveButtonCallBack;
    private ReRegisterCallback reRegisterCallback;
    private Context context;
    private String certificateDetails, errorMessage;
    private boolean isCertificateValidation;
    private String url;
    private boolean allowReRegister;

    private Date endDate;

    /**
     * errorMessage may be null, and in non-validation mode a null value selects the path that
     * shows the generic not-trusted message built from url.
     */
    public TrustCertificateDialog(Context context, String errorMessage, String certificateDetails,
                                  boolean isCertificateValidation, boolean allowReRegister, String url, Date endDate) {
        this.context = context;
        this.isCertificateValidation = isCertificateValidation;
        this.allowReRegister = allowReRegister;
        this.errorMessage = errorMessage;
        this.certificateDetails = certificateDetails;
        this.url = url;
        this.endDate = endDate;
    }

    public void setNegativeButtonCallback(NegativeCallback negativeButtonCallback) {
        this.negativeButtonCallback = negativeButtonCallback;
    }

    public void setPositiveButtonCallBack(PositiveCallback positiveButtonCallBack) {
        this.positiveButtonCallBack = positiveButtonCallBack;
    }

    public void setRegisterButtonCallback(ReRegisterCallback reRegisterCallback) {
        this.reRegisterCallback = reRegisterCallback;
    }

    public void show() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // With cancelling disabled, back presses and outside taps do nothing, so one of the three
        // buttons is the only way to close the dialog.
        alertDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_accept_certificate, null);
        TextView titleTxt = (TextView) dialogView.findViewById(R.id.txt_title);
        TextView messageTxt = (TextView) dialogView.findViewById(R.id.txt_message);
        TextView errorMessageTxt = (TextView) dialogView.findViewById(R.id.txt_errorMessage);
        TextView detailTxt = (TextView) dialogView.findViewById(R.id.txt_details);
        TextView confirmationTxt = (TextView) dialogView.findViewById(R.id.txt_confirmation);
        TextView certificateNotTrustMsgTxt = (TextView) dialogView.findViewById(R.id.txt_certificate_not_trust_msg);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button acceptBtn = (Button) dialogView.findViewById(R.id.btn_trust);
        Button reRegisterBtn = (Button) dialogView.findViewById(R.id.btn_reRegister);
        String title, message;
        // Validation mode always shows the error line as the localized error label, a colon and
        // the message, and hides the generic not-trusted text in favour of the confirmation text.
        if (isCertificateValidation) {
            title = context.getString(R.string.self_signed_certificate_validation_failed_title);
            message = context.getString(R.string.self_signed_certificate_validation_failed_desc);
            errorMessageTxt.setVisibility(View.VISIBLE);
            errorMessageTxt.setText(context.getString(R.string.error) + ": " + errorMessage);
            certificateNotTrustMsgTxt.setVisibility(View.GONE);
            confirmationTxt.setVisibility(View.VISIBLE);
        } else {
            title = context.getString(R.string.self_signed_certificate_validation_failed_title);
            message = context.getString(R.string.self_signed_certificate_desc);
            // Here the error text is filled in, but its visibility is not changed, so it keeps
            // whatever the layout sets.
            if (errorMessage != null) {
                certificateNotTrustMsgTxt.setVisibility(View.GONE);
                confirmationTxt.setVisibility(View.VISIBLE);
                errorMessageTxt.setText(context.getString(R.string.error) + ": " + errorMessage);
            } else {
                certificateNotTrustMsgTxt.setVisibility(View.VISIBLE);
                errorMessageTxt.setVisibility(View.GONE);
                // url is substituted into the string resource and the result is parsed as HTML, so
                // markup in the resource renders as formatting.
                certificateNotTrustMsgTxt.setText(Html.fromHtml(context.getString(R.string.certificate_is_not_trusted, url)));
            }
        }

        // When allowReRegister is false the visibility is left untouched, so the button keeps the
        // layout's default.
        if (allowReRegister) reRegisterBtn.setVisibility(View.VISIBLE);
        titleTxt.setText(title);
        messageTxt.setText(message);
        detailTxt.setText(certificateDetails);
        alertDialog.setView(dialogView);
        // The dialog is created before the listeners are attached so that each lambda can capture
        // it and dismiss it.
        AlertDialog dialog = alertDialog.create();
        // Each button runs its callback first and dismisses second, so the callback executes while
        // the dialog is still showing.
        cancelBtn.setOnClickListener(v -> {
            if (negativeButtonCallback != null) {
                negativeButtonCallback.negativeButtonCallback();
            }
            dialog.dismiss();
        });
        acceptBtn.setOnClickListener(v -> {
            if (positiveButtonCallBack != null) {
                positiveButtonCallBack.positiveButtonCallBack();
            }
            dialog.dismiss();
        });

        reRegisterBtn.setOnClickListener(v -> {
            if (reRegisterCallback != null) {
                reRegisterCallback.ReRegisterCallBack();
            }
            dialog.dismiss();
        });

        dialog.show();
    }
}
