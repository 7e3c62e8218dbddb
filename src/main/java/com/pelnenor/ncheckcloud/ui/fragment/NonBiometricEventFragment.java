/*
 * Dialog that shows a person's name, email and optional photo from its arguments under a fixed
 * Attendance heading, and reports taps on the verify button to a listener set through setListener.
 * The values are read from the arguments in onCreateView and put on the views in onViewCreated,
 * which the fragment lifecycle runs in that order.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.ncheckcloud.R;

import androidx.lifecycle.viewmodel.CreationExtras;

public class NonBiometricEventFragment extends DialogFragment {

    private final static String LOG_TAG = "NonBiometricEventFragment";
    /**
     * Argument keys: NAME and EMAIL hold strings, and IMAGE holds the photo as a byte array that
     * BitmapUtil turns into a Bitmap.
     */
    public static final String IMAGE = "image";
    public static final String NAME = "name";
    public static final String EMAIL = "email";

    private NonBiometricEventFragmentListener listener;

    TextView txtName;
    TextView txtEmail;
    private ImageView imgPhoto;
    private Bitmap image;
    private String name;
    private String email;

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nonbiometric_event, container, false);
        TextView txtEvent = view.findViewById(R.id.text_event);
        txtName = view.findViewById(R.id.text_name);
        txtEmail = view.findViewById(R.id.text_email);
        imgPhoto = view.findViewById(R.id.imag_photo);
        Button btnVerify = view.findViewById(R.id.btn_verify);

        txtEvent.setText("Attendance");

        // Clicks made before setListener is called, or while the listener is null, are ignored.
        btnVerify.setOnClickListener(view1 -> {
            if (listener != null) {
                listener.verify();
            }
        });

        // getArguments() must be non-null here. A missing name or email key gives null, which
        // leaves that text view empty.
        name = getArguments().getString(NAME);
        email = getArguments().getString(EMAIL);
        // Without an image, the field stays null and the ImageView shows nothing.
        if (getArguments().getByteArray(IMAGE) != null) {
            image = BitmapUtil.toBitmap(getArguments().getByteArray(IMAGE));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the window size on each start so the dialog spans the full width and wraps its
        // content height.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtName.setText(name);
        txtEmail.setText(email);
        imgPhoto.setImageBitmap(image);
    }

    public void setListener(NonBiometricEventFragmentListener listener) {
        this.listener = listener;
    }

    public interface NonBiometricEventFragmentListener {
        /**
         * Notified that the verify button was clicked.
         */
        void verify();
    }
}
