/*
 * Helpers for NFC reader mode on an Activity and for turning tag data into readable strings.
 * enableReader and disableReader wrap NfcAdapter's reader-mode calls, accept a null adapter and
 * swallow exceptions. parseNdefPayload decodes well-known text records and falls back to
 * bytesToHex for everything else.
 */
package com.pelnenor.commonutils.util;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import java.util.Arrays;

public class NFCUtil {

    private static final String LOG_TAG = NFCUtil.class.getSimpleName();

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Renders each byte as two uppercase hex digits with no separator, printing negative bytes as
     * unsigned; for example, {0x0A, (byte) 0xFF} gives "0AFF". Null or empty input gives an empty
     * string.
     */
    public static String bytesToHex(byte[] bytes) {

        if (bytes == null || bytes.length == 0) return "";

        StringBuilder sb = new StringBuilder();

        for (byte aByte : bytes) {
            sb.append(String.format("%02X", aByte)); // Hexadecimal format
        }

        return sb.toString().trim();
    }

    public static void disableReader(Activity mActivity, NfcAdapter mNfcAdapter) {
        if (mNfcAdapter != null)
        try {
            mNfcAdapter.disableReaderMode(mActivity);
        } catch (Exception e) {}
    }

    public static void enableReader(Activity mActivity, NfcAdapter.ReaderCallback readerCallback, NfcAdapter mNfcAdapter) {

        // Reader mode listens for NFC-A, B, F, V and NFC barcode tags at once.
        int READER_FLAGS =
                NfcAdapter.FLAG_READER_NFC_A |
                        NfcAdapter.FLAG_READER_NFC_B |
                        NfcAdapter.FLAG_READER_NFC_F |
                        NfcAdapter.FLAG_READER_NFC_V |
                        NfcAdapter.FLAG_READER_NFC_BARCODE;

        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            try {
                Bundle options = new Bundle();
                // A tag that stays in the field is presence-checked every 250 ms.
                options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250);

                mNfcAdapter.enableReaderMode(mActivity,
                        readerCallback,
                        READER_FLAGS,
                        options);
            } catch (Exception e) {}
        } else {
            LoggerUtil.log(LOG_TAG, "NFC not available or disabled");
        }
    }

    public static String parseNdefPayload(NdefRecord ndefRecord) {

        byte[] payload = ndefRecord.getPayload();

        if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN &&
                Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
            try {
                // The low six bits of the status byte give the language code length. For example,
                // the bytes 0x02 'e' 'n' 'H' 'i' give language "en" and text "Hi". An empty or too
                // short payload throws here, and the catch returns the payload as hex.
                int languageCodeLength = payload[0] & 0x3F;
                String languageCode = new String(payload, 1, languageCodeLength, "UTF-8");
                String text = new String(payload, languageCodeLength + 1,
                        payload.length - languageCodeLength - 1, "UTF-8");
                return "Text: " + text + " (Language: " + languageCode + ")";
            } catch (Exception e) {
                return "Text parsing error: " + bytesToHex(payload);
            }
        }
        // Any record that is not a well-known text record comes back as hex with a "Raw: " prefix.
        return "Raw: " + bytesToHex(payload);
    }


}
