/*
 * Decides whether certificate problems carried by an EventPublisherEvent need the user's approval.
 * If they do, it shows SSLTrustDialogFragment on the UI thread while the calling thread blocks on
 * the event's monitor until a button is pressed. The button callbacks record the choice with
 * setSSLTrustDialogState, pass trust data to AppSettings, resume ProgressIndicatorUtil and wake
 * the waiter with notifyAll. The callers must not be on the main thread. There, runOnUiThread
 * would run the dialog code inline, and the following wait would block the thread that delivers
 * the button clicks.
 */
package com.pelnenor.registrationutils.util;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NCertificate;
import com.pelnenor.commonutils.util.NCertificateChain;
import com.pelnenor.commonutils.util.ProgressIndicatorUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.registrationutils.dialog.SSLTrustDialogFragment;

import java.util.List;

public class TrustDialogUtil {

    private static final String LOG_TAG = "TrustDialogUtil";

    /**
     * Reports whether curError holds any error that preError lacks, comparing with List.contains
     * and therefore with the errors' equals. A null preError counts as new. Example: preError [A,
     * B] with curError [B] gives false, while curError [B, C] gives true at C. An empty curError
     * gives false.
     */
    private static boolean isNewSSLErrorExist(List<NCertificate.NCertificateError> preError,
            List<NCertificate.NCertificateError> curError) {
        if (preError == null) {
            return true;
        }

        for (NCertificate.NCertificateError item : curError) {
            if (!preError.contains(item)) {
                return true;
            }
        }

        return false;
    }
    /**
     * Blocks the caller only when the dialog is actually shown.
     */
    public static void trustSSLCertificate(Activity activity, EventPublisherEvent event, SSLCertificateTrustDialogCallback dialogCallback, FragmentManager fragmentManager) {
        NCertificateChain nCertificateChain = event.getNCertificateChain();
        List<NCertificate.NCertificateError> nErrors = event.getNErrors();

        if ((nErrors != null && nErrors.size() > 0)) {
            // Skips the dialog only if the chain's signatures verify against the stored ones and
            // every current error was already stored. In that case no trust state is set and no
            // wait happens.
            if (nCertificateChain.isSignaturesVerified(AppSettings.getCertificateSignatures(activity)) &&
                    !isNewSSLErrorExist(AppSettings.getSSlCertificateErrors(activity), nErrors)) {
                LoggerUtil.log(LOG_TAG, "trustSSLCertificate certificate signature verified. No new SSL errors. Trust dialog bypassed");
            } else {
                activity.runOnUiThread(() -> {
                    SSLTrustDialogFragment sslTrustDialogFragment =
                            SSLTrustDialogFragment.newInstance(event.getStrErrors(),
                                    SSLUtil.getCertificateDetails(nCertificateChain.getRootCertificate(), activity), true, null);
                    sslTrustDialogFragment.setPositiveButtonCallBack(() -> {
                        event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.POSITIVE);
                        LoggerUtil.log(LOG_TAG, "trustSSLCertificate continue clicked");
                        // Stores the accepted chain's signatures and current errors, which the
                        // check above compares against on a later call.
                        AppSettings.setPublicKey(activity, null);
                        AppSettings.setCertificateSignatures(activity, nCertificateChain.getSignatures());
                        AppSettings.setSSLCertificateErrors(activity, nErrors);
                        ProgressIndicatorUtil.resume();

                        synchronized (event) {
                            event.notifyAll();
                            dialogCallback.dialogClosed(true);
                        }
                    });

                    sslTrustDialogFragment.setNegativeButtonCallback(() -> {
                        event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
                        LoggerUtil.log(LOG_TAG, "trustSSLCertificate cancel clicked");
                        synchronized (event) {
                            // Rejecting clears the event's chain before waking the waiter, so code
                            // that reads it afterwards sees null.
                            event.setNCertificateChain(null);
                            event.notifyAll();
                            dialogCallback.dialogClosed(true);
                        }
                        ProgressIndicatorUtil.resume();
                    });
                    // Reports the dialog as open and pauses the indicator before showing it.
                    dialogCallback.dialogClosed(false);
                    ProgressIndicatorUtil.pause();
                    sslTrustDialogFragment.show(fragmentManager, SSLTrustDialogFragment.TAG);
                });

                // Blocks until a button callback calls notifyAll on this same event object. An
                // interrupt or any other failure is logged and rethrown unchecked.
                try {
                    synchronized (event) {
                        LoggerUtil.log(LOG_TAG, "trustSSLCertificate Certificate verification failed. Waiting for user input");
                        event.wait();
                        LoggerUtil.log(LOG_TAG, "trustSSLCertificate User input received. Continue trust manager");
                    }
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "trustSSLCertificate: Exception on wait: ", e);

                    throw new RuntimeException(e);
                }
            }
        } else {

            // No errors: clears the public key and marks the event POSITIVE without a dialog,
            // leaving stored signatures and errors as they are.
            LoggerUtil.log(LOG_TAG, "trustSSLCertificate NO SSL certificate errors. Clearing the signatures and errors");

            AppSettings.setPublicKey(activity, null);
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.POSITIVE);
        }
    }


    /**
     * Shows the dialog whenever there are errors or the chain is self-signed, with no comparison
     * against earlier acceptances. It passes url to the dialog instead of the error strings.
     */
    public static void trustSSLCertificate(Activity activity, EventPublisherEvent event, SSLCertificateTrustDialogCallback dialogCallback, FragmentManager fragmentManager, String url) {

        NCertificateChain nCertificateChain = event.getNCertificateChain();
        List<NCertificate.NCertificateError> nErrors = event.getNErrors();

        if ((nErrors != null && nErrors.size() > 0) ||
                nCertificateChain.isSelfSign()) {
            activity.runOnUiThread(() -> {
                LoggerUtil.log(LOG_TAG, "onEvent Showing SSLTrustDialogFragment");

                SSLTrustDialogFragment sslTrustDialogFragment = SSLTrustDialogFragment.newInstance(null,
                        SSLUtil.getCertificateDetails(nCertificateChain.getRootCertificate(), activity), false, url);
                sslTrustDialogFragment.setPositiveButtonCallBack(() -> {
                    event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.POSITIVE);
                    LoggerUtil.log(LOG_TAG, "SSLTrustDialogFragment continue clicked");
                    // Unlike the other overload, continuing passes null to setPredefinedLocation
                    // rather than to setPublicKey.
                    AppSettings.setPredefinedLocation(activity, null);

                    AppSettings.setCertificateSignatures(activity, nCertificateChain.getSignatures());
                    AppSettings.setSSLCertificateErrors(activity, nErrors);
                    ProgressIndicatorUtil.resume();
                    synchronized (event) {
                        event.notifyAll();
                        dialogCallback.dialogClosed(true);
                    }
                });
                sslTrustDialogFragment.setNegativeButtonCallback(() -> {
                    LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialogFragment cancel clicked");
                    // Rejecting only records NEGATIVE and, unlike the other overload, keeps the
                    // event's chain.
                    event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
                    synchronized (event) {
                        event.notifyAll();
                        dialogCallback.dialogClosed(true);
                    }
                    ProgressIndicatorUtil.resume();
                });

                // Here the dialog is shown before the indicator is paused and the dialog is
                // reported open.
                sslTrustDialogFragment.show(fragmentManager, SSLTrustDialogFragment.TAG);
                ProgressIndicatorUtil.pause();
                dialogCallback.dialogClosed(false);
            });
            // Same blocking handshake as the other overload: the button callbacks notify on this
            // event.
            try {
                synchronized (event) {
                    LoggerUtil.log(LOG_TAG, "OnEvent Certificate verification failed. Waiting for user input");
                    event.wait();
                    LoggerUtil.log(LOG_TAG, "OnEvent Certificate verification failed. User input received. Continue trust manager");
                }
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "OnEvent Exception on wait: ", e);

                throw new RuntimeException(e);
            }
        } else {

            // Unlike the other overload, this branch also clears stored signatures and errors and
            // sets no trust state on the event.
            LoggerUtil.log(LOG_TAG, "onEvent NO SSL certificate errors. Clearing the signatures and errors");

            AppSettings.setPublicKey(activity, null);
            AppSettings.setCertificateSignatures(activity, null);
            AppSettings.setSSLCertificateErrors(activity, null);
        }
    }

    /**
     * Called with false as the dialog opens, and with true from either button after the choice is
     * recorded.
     */
    public interface SSLCertificateTrustDialogCallback {
        void dialogClosed(boolean isClosed);
    }


}
