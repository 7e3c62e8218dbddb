/*
 * Decides whether the certificate chain carried by an EventPublisherEvent needs the user's
 * approval. If it does, the code shows SSLTrustDialogFragment on the UI thread, and the calling
 * thread blocks in event.wait() until a button callback calls notifyAll on the same event.
 * Accepting stores the chain's signatures and the current error list in AppSettings, and both
 * variants write the outcome into the event's trust-dialog state. The first variant compares
 * against those stored values to skip the dialog for a known chain with no new errors. The calling
 * thread must not be the UI thread, since it blocks waiting for a dialog that only the UI thread
 * can show and answer.
 */
package com.pelnenor.uiutils.util;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NCertificate;
import com.pelnenor.commonutils.util.NCertificateChain;
import com.pelnenor.commonutils.util.ProgressIndicatorUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.uiutils.fragment.SSLTrustDialogFragment;

import java.util.List;

public class TrustDialogUtil {
    private static final String LOG_TAG = TrustDialogUtil.class.getSimpleName();

    /**
     * Returns true when nothing is stored yet, or when any current error is absent from the stored
     * list; matching uses contains, so it depends on NCertificateError equality. Example: stored
     * [A], current [A, B] gives true because of B; current [A] gives false.
     */
    private static boolean isNewSSLErrorExist(List<NCertificate.NCertificateError> oldErrors, List<NCertificate.NCertificateError> currentErrors) {

        if (oldErrors == null) {
            return true;
        }


        for (NCertificate.NCertificateError nCertificateError : currentErrors) {
            if (!oldErrors.contains(nCertificateError)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the dialog only when errors exist and either the stored signatures fail to verify this
     * chain or an error is new. With a null or empty error list, it clears the stored public key
     * and marks the event POSITIVE without asking.
     */
    public static void trustSSLCertificate(Activity activity, EventPublisherEvent event, SSLCertificateTrustDialogCallback callback, FragmentManager fragmentManager){

        NCertificateChain chain = event.getNCertificateChain();
        List<NCertificate.NCertificateError> currentErrors = event.getNErrors();
        if (currentErrors != null && currentErrors.size() > 0) {
            // Either a changed chain or a new error type is enough to ask again, even if the other
            // check passes.
            if (!chain.isSignaturesVerified(AppSettings.getCertificateSignatures(activity)) ||
                    isNewSSLErrorExist(AppSettings.getSSlCertificateErrors(activity), currentErrors)) {
                // Building and showing the dialog is posted to the UI thread, while this thread
                // goes on to the wait below.
                activity.runOnUiThread(() -> {
                    // Building dialog
                    SSLTrustDialogFragment dialog = SSLTrustDialogFragment.newInstance(
                            event.getStrErrors(),
                            SSLUtil.getCertificateDetails(chain.getRootCertificate(), activity),
                            true, null

                    );
                    dialog.setPositiveButtonCallBack(new SSLTrustDialogFragment.PositiveCallback() {
                        @Override
                        public void positiveButtonCallBack() {
                            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.POSITIVE);
                            LoggerUtil.log(LOG_TAG, "trustSSLCertificate continue clicked");
                            // The public key is cleared, then the signatures and errors are saved,
                            // so a later call with the same chain and only already-seen errors
                            // takes the bypass branch.
                            AppSettings.setPublicKey(activity, null);
                            AppSettings.setCertificateSignatures(activity, chain.getSignatures());
                            AppSettings.setSSLCertificateErrors(activity, currentErrors);
                            ProgressIndicatorUtil.resume();
                            // notifyAll has to be called while holding the event's monitor, or
                            // Java throws IllegalMonitorStateException. The call wakes the thread
                            // blocked in event.wait() below.
                            synchronized (event) {
                                event.notifyAll();
                                callback.dialogClosed(true);
                            }
                        }
                    });

                    dialog.setNegativeButtonCallback(new SSLTrustDialogFragment.NegativeCallback() {
                        @Override
                        public void negativeButtonCallback() {
                            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
                            LoggerUtil.log(LOG_TAG, "trustSSLCertificate cancel clicked");
                            synchronized (event) {
                                // The chain is cleared on the event before waking the waiting
                                // thread, so that thread sees a null chain along with the NEGATIVE
                                // state.
                                event.setNCertificateChain(null);
                                event.notifyAll();
                                callback.dialogClosed(true);

                            }
                            ProgressIndicatorUtil.resume();
                        }
                    });
                    // dialogClosed(false) tells the caller the dialog is about to open, and the
                    // progress indicator is paused until a button resumes it.
                    callback.dialogClosed(false);
                    ProgressIndicatorUtil.pause();
                    dialog.show(fragmentManager, SSLTrustDialogFragment.TAG);
                });
                // Any failure while waiting, including an interrupt, is logged and rethrown
                // unchecked to the caller.
                try {
                    synchronized (event) {
                        LoggerUtil.log(LOG_TAG, "trustSSLCertificate Certificate verification failed. Waiting for user input");
                        // wait() releases the event monitor, which lets the button callbacks enter
                        // their synchronized blocks and call notifyAll.
                        event.wait();
                        LoggerUtil.log(LOG_TAG, "trustSSLCertificate User input received. Continue trust manager");
                    }
                } catch (Exception ex) {
                    LoggerUtil.log(LOG_TAG, "trustSSLCertificate: Exception on wait: ", ex);
                    throw new RuntimeException(ex);
                }
            } else {
                LoggerUtil.log(LOG_TAG, "trustSSLCertificate certificate signature verified. No new SSL errors. Trust dialog bypassed");
            }
        } else {
            // Without errors, the stored signatures and errors are kept; only the public key is
            // cleared.
            LoggerUtil.log(LOG_TAG, "trustSSLCertificate NO SSL certificate errors. Clearing the signatures and errors");
            AppSettings.setPublicKey(activity, null);
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.POSITIVE);
        }
    }

    /**
     * Unlike the first variant, this one does not check stored signatures or earlier errors. It
     * asks whenever errors exist or the chain is self-signed, and it shows strDetails instead of
     * the error strings.
     */
    public static void trustSSLCertificate(Activity activity,EventPublisherEvent event, SSLCertificateTrustDialogCallback callback, FragmentManager fragmentManager,String strDetails){
        NCertificateChain chain = event.getNCertificateChain();
        List<NCertificate.NCertificateError> currentErrors = event.getNErrors();
        // A self-signed chain triggers the dialog even with an empty error list.
        if ((currentErrors != null && currentErrors.size() > 0) || chain.isSelfSign()) {
            activity.runOnUiThread(() -> {
                LoggerUtil.log(LOG_TAG, "onEvent Showing SSLTrustDialogFragment");
                // Building dialog
                SSLTrustDialogFragment dialog = SSLTrustDialogFragment.newInstance(
                        null,
                        SSLUtil.getCertificateDetails(chain.getRootCertificate(), activity),
                        false,
                        strDetails

                );
                dialog.setPositiveButtonCallBack(new SSLTrustDialogFragment.PositiveCallback() {
                    @Override
                    public void positiveButtonCallBack() {
                        // Accepting stores signatures and errors but leaves the stored public key
                        // untouched, unlike the first variant.
                        event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.POSITIVE);
                        LoggerUtil.log(LOG_TAG, "SSLTrustDialogFragment continue clicked");
                        AppSettings.setCertificateSignatures(activity, chain.getSignatures());
                        AppSettings.setSSLCertificateErrors(activity, currentErrors);
                        ProgressIndicatorUtil.resume();
                        synchronized (event) {
                            event.notifyAll();
                            callback.dialogClosed(true);
                        }
                    }
                });

                dialog.setNegativeButtonCallback(new SSLTrustDialogFragment.NegativeCallback() {
                    @Override
                    public void negativeButtonCallback() {
                        LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialogFragment cancel clicked");
                        // Declining only records NEGATIVE; the event's chain is left in place
                        // here.
                        event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
                        synchronized (event) {
                            event.notifyAll();
                            callback.dialogClosed(true);
                        }
                        ProgressIndicatorUtil.resume();
                    }
                });
                // Here the dialog is shown before pausing progress and signalling
                // dialogClosed(false), the reverse of the first variant's order.
                dialog.show(fragmentManager, SSLTrustDialogFragment.TAG);
                ProgressIndicatorUtil.pause();
                callback.dialogClosed(false);

            });
            try {
                synchronized (event) {
                    LoggerUtil.log(LOG_TAG, "OnEvent Certificate verification failed. Waiting for user input");
                    event.wait();
                    LoggerUtil.log(LOG_TAG, "OnEvent Certificate verification failed. User input received. Continue trust manager");
                }
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG, "OnEvent Exception on wait: ", ex);
                throw new RuntimeException(ex);
            }
        } else {
            // All three stored values are cleared. A later first-variant call then sees a null
            // stored error list, so isNewSSLErrorExist returns true and any error brings the
            // dialog back.
            LoggerUtil.log(LOG_TAG, "onEvent NO SSL certificate errors. Clearing the signatures and errors");
            AppSettings.setPublicKey(activity, null);
            AppSettings.setCertificateSignatures(activity, null);
            AppSettings.setSSLCertificateErrors(activity, null);
        }
    }

    /**
     * Receives false just before a dialog is shown, and true after a button is pressed, from
     * inside the event lock once notifyAll has run.
     */
    public interface SSLCertificateTrustDialogCallback{
        void dialogClosed(boolean value);
    }
}
