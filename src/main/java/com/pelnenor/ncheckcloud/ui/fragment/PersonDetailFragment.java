/*
 * Shows the registered person's stored details and photo thumbnail. Once the view exists, it reads
 * the person from DeviceSettings and fills the text fields. It then asks RemoteDataViewModel for
 * the thumbnail and observes the thumbnail LiveData, whose loading, success and complete states
 * toggle a spinner and set the image. While started, it listens on the default EventBus for
 * certificate-trust events and passes each one to TrustDialogUtil only while its flag says no
 * dialog is open. The binding exists only between onCreateView and onDestroyView, and
 * mCurrentPerson stays null until the registration check passes.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.CacheStorage;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.PersonDetailBinding;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;
import com.pelnenor.uiutils.util.TrustDialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for Viewing remote person details.
 */
public class PersonDetailFragment extends Fragment {

    private static final String LOG_TAG = PersonDetailFragment.class.getSimpleName();
    /**
     * View binding for the layout; it is valid only between onCreateView and onDestroyView, so any
     * code that touches it must run while the view exists.
     */
    private PersonDetailBinding mPersonDetailBinding;
    private RemoteDataViewModel mRemoteDataViewModel;
    /**
     * Starts true so the first certificate event may open a dialog; after that it holds whatever
     * the dialog callback last reported.
     */
    private boolean certificateAcceptDialogClosed = true;
    private Person mCurrentPerson;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mPersonDetailBinding = PersonDetailBinding.inflate(inflater, container, false);
        // Scoped to this fragment, so repeated onCreateView calls get the same ViewModel instance.
        mRemoteDataViewModel = new ViewModelProvider(this).get(RemoteDataViewModel.class);
        return mPersonDetailBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the binding drops the destroyed view tree; the LiveData observer is tied to
        // the view lifecycle owner, so it is removed at the same point and stops touching the
        // binding.
        mPersonDetailBinding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Maps the thumbnail request states to the UI: loading shows the spinner, complete hides it,
     * and success sets the photo.
     */
    private void onResourceChanged(final ObserverResource observerResource) {
        if (observerResource instanceof ObserverLoading) {
            mPersonDetailBinding.loadingDetails.setVisibility(View.VISIBLE);
        } else if (observerResource instanceof ObserverError) {
        } else if (observerResource instanceof ObserverSuccess) {
            // The success payload is not read; the image comes from CacheStorage by the person's
            // system id and is converted to a bitmap.
            mPersonDetailBinding.imagePhoto.setImageBitmap(BitmapUtil.toBitmap(CacheStorage.getImage(mCurrentPerson.getSystemId())));
        } else if (observerResource instanceof ObserverComplete) {
            mPersonDetailBinding.loadingDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on whichever thread posted the event. When no dialog is flagged as open,
     * TrustDialogUtil handles the event and its callback updates the flag; otherwise the event's
     * trust state is set to NEGATIVE and logged, and no dialog is shown.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final EventPublisherEvent event) {
        if (certificateAcceptDialogClosed) {
            TrustDialogUtil.trustSSLCertificate(getActivity(), event, dialogClosed -> {
                certificateAcceptDialogClosed = dialogClosed;
            }, getChildFragmentManager());
        } else {
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
            LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialog is already open.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits certificate events to the time the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Person details are read only when personal registration is on; otherwise an error toast
        // is shown, the host activity finishes, and the method returns before mCurrentPerson is
        // set.
        if (!DeviceSettings.isPersonalRegistration()) {
            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.loading_person_failed, getActivity());
            getActivity().finish();
            return;
        }
        mCurrentPerson = DeviceSettings.getPerson();
        mPersonDetailBinding.textEmpId.setText(mCurrentPerson.getEmployeeCode());
        mPersonDetailBinding.textPhone.setText(mCurrentPerson.getPrimaryTelephone());
        // Address1 gets a trailing newline only when present; for example, address1 "1 Main St"
        // with address2 null gives "1 Main St\n", and both null give an empty string.
        mPersonDetailBinding.textAddress.setText(((mCurrentPerson.getAddress1() != null) ? mCurrentPerson.getAddress1() + "\n" : "")
                + ((mCurrentPerson.getAddress2() != null) ? mCurrentPerson.getAddress2() : ""));
        mPersonDetailBinding.textCity.setText(mCurrentPerson.getCity());
        mPersonDetailBinding.textState.setText(mCurrentPerson.getStateProvinceRegion());
        mPersonDetailBinding.textCountry.setText(mCurrentPerson.getCountry());
        mPersonDetailBinding.textZip.setText(mCurrentPerson.getZipOrPostalCode());
        // The request is sent first; results arrive through the LiveData, whose observer is bound
        // to the view lifecycle and stops with the view.
        mRemoteDataViewModel.getPersonThumbnail(mCurrentPerson);
        mRemoteDataViewModel.getPersonThumbnailLiveData().observe(getViewLifecycleOwner(),
                observerResource -> onResourceChanged((ObserverResource) observerResource));
    }

    /**
     * Re-requests the thumbnail for the current person and does nothing until onViewCreated has
     * set mCurrentPerson; results reach onResourceChanged through the existing observer.
     */
    public void update() {
        if (mCurrentPerson != null) {
            mRemoteDataViewModel.getPersonThumbnail(mCurrentPerson);
        }
    }
}
