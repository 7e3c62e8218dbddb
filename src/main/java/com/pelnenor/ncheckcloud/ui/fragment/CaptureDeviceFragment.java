/*
 * Hosts a manual camera capture fragment as a child and relays its events. A finished face capture
 * goes to the MainViewCallbacks, and peripheral readiness updates the face connectivity setting.
 * Speed-dial menu entries come from two sources: the camera child, through the
 * SpeedDialActionMenuCallback methods, and the host, through the FromMainView methods. Each source
 * keeps item-plus-Runnable pairs in its own list, and selecting a menu action runs every matching
 * Runnable in both lists. setMainViewCallback, usually called through newInstance, must run before
 * onViewCreated, which hands the callbacks to the child.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ExtrasHelper;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.pelnenor.captureutils.api.MainViewCallbacks;
import com.pelnenor.captureutils.api.ManualCaptureCompleteCallBack;
import com.pelnenor.captureutils.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.api.PeripheralStateCallbacks;
import com.pelnenor.captureutils.api.SpeedDialActionMenuCallback;
import com.pelnenor.captureutils.fragment.ManualCameraCaptureFragment;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheckcloud.R;

import h1.CreationExtras;

import java.util.LinkedList;

public class CaptureDeviceFragment extends Fragment implements ManualCaptureCompleteCallBack, PeripheralStateCallbacks, SpeedDialActionMenuCallback {

    private PeripheralCaptureInterface cameraPeripheral;
    private MainViewCallbacks mainViewCallbacks;
    private SpeedDialView floatingActionMenu;
    /**
     * Holds the pairs supplied by the camera child. It is created at the end of onViewCreated, so
     * the cam-view add, remove, replace and update calls need that to have run first.
     */
    private LinkedList<Pair<SpeedDialActionItem, Runnable>> speedDialActionItemCamViewList;
    /**
     * Holds the pairs supplied by the host. It is created with the fragment, so the host can add
     * entries before the view exists.
     */
    private LinkedList<Pair<SpeedDialActionItem, Runnable>> speedDialActionItemMainViewList = new LinkedList<>();

    /**
     * Scans the list in order and returns the first pair whose item's r() equals id, or null when
     * no pair matches.
     */
    private Pair<SpeedDialActionItem, Runnable> getCamViewSpeedDialActionItemById(int id) {
        for (Pair<SpeedDialActionItem, Runnable> speedDialActionItemRunnablePair : speedDialActionItemCamViewList) {
            if (speedDialActionItemRunnablePair.first.r() == id) {
                return speedDialActionItemRunnablePair;
            }
        }
        return null;
    }

    /**
     * Does the same lookup as the cam-view variant, but over the host's list.
     */
    private Pair<SpeedDialActionItem, Runnable> getMainViewSpeedDialActionItemById(int id) {
        for (Pair<SpeedDialActionItem, Runnable> speedDialActionItemRunnablePair : speedDialActionItemMainViewList) {
            if (speedDialActionItemRunnablePair.first.r() == id) {
                return speedDialActionItemRunnablePair;
            }
        }
        return null;
    }

    /**
     * Keeps the callback only in a field, not in the fragment arguments.
     */
    public static CaptureDeviceFragment newInstance(MainViewCallbacks mainViewCallbacks) {
        CaptureDeviceFragment captureDeviceFragment = new CaptureDeviceFragment();
        captureDeviceFragment.setMainViewCallback(mainViewCallbacks);
        return captureDeviceFragment;
    }

    /**
     * Writes the FACE connectivity flag from what the camera peripheral reports for FACE, so
     * cameraPeripheral must already be set.
     */
    private void onPeripheralConnectivityChange() {
        DeviceSettings.setConnectivity(IdDataSubType.FACE, cameraPeripheral.isAvaialble(IdDataSubType.FACE));
    }

    @Override
    public void FaceCaptureComplete(Bitmap bitmap) {
        mainViewCallbacks.onFaceCaptureCompleted(bitmap);
    }

    @Override
    public void activityDetected() {

    }

    @Override
    public void addSpeedDialActionItem(SpeedDialActionItem actionItem, Runnable runnable) {
        // Drops any entry with the same r() value first, so re-adding an item moves it to the end
        // with the new Runnable instead of duplicating it.
        Pair<SpeedDialActionItem, Runnable> camViewSpeedDialActionItem = getCamViewSpeedDialActionItemById(actionItem.r());
        if (camViewSpeedDialActionItem != null) {
            speedDialActionItemCamViewList.remove(camViewSpeedDialActionItem);
        }
        speedDialActionItemCamViewList.addLast(new Pair<>(actionItem, runnable));
    }

    public void addSpeedDialActionItemFromMainView(SpeedDialActionItem actionItem, Runnable runnable) {
        // Unlike the cam-view add, keeps an existing entry with the same r() and ignores the new
        // item and Runnable. New entries go to the front of the list.
        Pair<SpeedDialActionItem, Runnable> mainViewSpeedDialActionItem = getMainViewSpeedDialActionItemById(actionItem.r());
        if (mainViewSpeedDialActionItem != null) {
            return;
        }
        speedDialActionItemMainViewList.addFirst(new Pair<>(actionItem, runnable));
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return ExtrasHelper.a(this);
    }

    @Override
    public boolean isReadyToCapture() {
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture_device, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        floatingActionMenu = view.findViewById(R.id.fab_menu);
        Bundle args = new Bundle();
        args.putBoolean(getString(R.string.manual_capture), true);
        args.putBoolean(getString(R.string.enable_flash), true);
        args.putBoolean(getString(R.string.show_info), true);
        // Passes this fragment in three callback roles alongside mainViewCallbacks, so the child's
        // capture, peripheral and speed-dial events come back here.
        ManualCameraCaptureFragment cameraCaptureFragment = ManualCameraCaptureFragment.newInstance(args, this, this, mainViewCallbacks, this);

        getChildFragmentManager().m().p(R.id.layout_camera_view, cameraCaptureFragment, "CameraCaptureDialogFragmentID").h();

        // The child also serves as the peripheral interface. From here on, showCaptureButton,
        // startCapture and takePicture reach it instead of doing nothing.
        cameraPeripheral = cameraCaptureFragment;

        // Checks both lists, so an id present in each runs both Runnables, cam-view first. The
        // listener always returns false.
        floatingActionMenu.setOnActionSelectedListener(speedDialActionItem -> {
            Pair<SpeedDialActionItem, Runnable> camViewSpeedDialActionItem = getCamViewSpeedDialActionItemById(speedDialActionItem.r());
            if (camViewSpeedDialActionItem != null) {
                camViewSpeedDialActionItem.second.run();
            }

            Pair<SpeedDialActionItem, Runnable> mainViewSpeedDialActionItem = getMainViewSpeedDialActionItemById(speedDialActionItem.r());
            if (mainViewSpeedDialActionItem != null) {
                mainViewSpeedDialActionItem.second.run();
            }

            return false;
        });

        // Each time the view is created, any cam-view pairs from an earlier view are discarded.
        speedDialActionItemCamViewList = new LinkedList<>();
    }


    @Override
    public void peripheralBlock(IdDataSubType idDataSubType, boolean block) {

    }

    @Override
    public void peripheralReady(IdDataSubType idDataSubType, boolean isAvaialble) {
        // Ignores both arguments: every ready event enables FACE capture, disables BARCODE
        // capture, then refreshes the FACE connectivity setting.
        cameraPeripheral.setReadyToCapture(IdDataSubType.FACE, true);//allow capturing by default
        cameraPeripheral.setReadyToCapture(IdDataSubType.BARCODE, false);
        onPeripheralConnectivityChange();
    }

    @Override
    public void peripheralStopped(IdDataSubType idDataSubType) {

    }

    @Override
    public void removeSpeedDialActionItem(SpeedDialActionItem actionItem) {
        // Ignores unknown items. A match is removed from the list and its r() value is passed to
        // the menu's v().
        Pair<SpeedDialActionItem, Runnable> camViewSpeedDialActionItem = getCamViewSpeedDialActionItemById(actionItem.r());
        if (camViewSpeedDialActionItem != null) {
            speedDialActionItemCamViewList.remove(camViewSpeedDialActionItem);
            floatingActionMenu.v(camViewSpeedDialActionItem.first.r());
        }
    }

    public void removeSpeedDialActionItemFromMainView(SpeedDialActionItem actionItem) {
        // Works like removeSpeedDialActionItem but on the host list. The view must already exist,
        // because a match calls floatingActionMenu.
        Pair<SpeedDialActionItem, Runnable> mainViewSpeedDialActionItem = getMainViewSpeedDialActionItemById(actionItem.r());
        if (mainViewSpeedDialActionItem != null) {
            speedDialActionItemMainViewList.remove(mainViewSpeedDialActionItem);
            floatingActionMenu.v(mainViewSpeedDialActionItem.first.r());
        }
    }

    @Override
    public void replaceSpeedDialActionItem(SpeedDialActionItem actionItem, SpeedDialActionItem actionItemNew, Runnable runnable) {
        Pair<SpeedDialActionItem, Runnable> camViewSpeedDialActionItem = getCamViewSpeedDialActionItemById(actionItem.r());
        if (camViewSpeedDialActionItem != null) {
            // The new pair takes the old one's position, so list order is preserved. When the old
            // item is not found, the new pair is appended as an add would do.
            int position = speedDialActionItemCamViewList.indexOf(camViewSpeedDialActionItem);
            speedDialActionItemCamViewList.set(position, new Pair<>(actionItemNew, runnable));
        } else {
            speedDialActionItemCamViewList.addLast(new Pair<>(actionItemNew, runnable));
        }
    }

    public void replaceSpeedDialActionItemFromMainView(SpeedDialActionItem actionItem, SpeedDialActionItem actionItemNew, Runnable runnable) {
        Pair<SpeedDialActionItem, Runnable> mainViewSpeedDialActionItem = getMainViewSpeedDialActionItemById(actionItem.r());
        if (mainViewSpeedDialActionItem != null) {
            // Keeps the old position when the item is found; otherwise the new pair goes to the
            // front, matching how host entries are added.
            int position = speedDialActionItemMainViewList.indexOf(mainViewSpeedDialActionItem);
            speedDialActionItemMainViewList.set(position, new Pair<>(actionItemNew, runnable));
        } else {
            speedDialActionItemMainViewList.addFirst(new Pair<>(actionItemNew, runnable));
        }
    }

    public void setMainViewCallback(MainViewCallbacks callback) {
        this.mainViewCallbacks = callback;
    }

    /**
     * Before onViewCreated, cameraPeripheral is null, so this call and the two capture calls below
     * do nothing.
     */
    public void showCaptureButton(boolean showButton, boolean isEnabled) {
        if (cameraPeripheral != null) {
            cameraPeripheral.showManualCaptureButton(showButton, isEnabled);
        }
    }

    public void startCapture() {
        if (cameraPeripheral != null) {
            cameraPeripheral.startCapture();
        }
    }

    public void takePicture() {
        if (cameraPeripheral != null) {
            cameraPeripheral.capture();
        }
    }

    @Override
    public void updateFloatingActionMenu() {
        // Passes each cam-view item to e() together with its list index; for example, the third
        // pair goes with 2.
        for (int i = 0; i < speedDialActionItemCamViewList.size(); i++) {

            if (speedDialActionItemCamViewList.size() > 0) {
                floatingActionMenu.e(speedDialActionItemCamViewList.get(i).first, i);
            } else {
                floatingActionMenu.d(speedDialActionItemCamViewList.get(i).first);
            }
        }
        // Hands the host items to u() in one full pass and then to d() in a second pass, in list
        // order. Because host adds go to the front, that order is newest first.
        for (int i = 0; i < speedDialActionItemMainViewList.size(); i++) {
            floatingActionMenu.u(speedDialActionItemMainViewList.get(i).first);
        }

        for (int i = 0; i < speedDialActionItemMainViewList.size(); i++) {
            floatingActionMenu.d(speedDialActionItemMainViewList.get(i).first);
        }
    }
}
