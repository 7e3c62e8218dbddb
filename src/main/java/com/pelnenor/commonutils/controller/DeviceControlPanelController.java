/*
 * Implements the control panel contract for a device working on its own. The one method with logic
 * is loginUser, which checks the supplied password against a stored device setting. It then builds
 * a nested response from that check.
 */
package com.pelnenor.commonutils.controller;

import android.util.Pair;

import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Token;

import java.util.Collection;

public class DeviceControlPanelController implements ControlPanelController {

    /**
     * Tag passed to LoggerUtil so that exceptions caught in this class can be found in the logs.
     */
    private static final String LOG_TAG = "DeviceControlPanelController";

    @Override
    public Token userLogin(String userName, String password) {
        return null;
    }

    @Override
    public NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> loginUser(String userName, String password) {
        try {
            // Reads the stored offline client login value; the userName argument plays no part in
            // the check.
            String clientLogin = DeviceSettings.getDeviceSetting(SettingsKey.OFFLINE_CLIENT_LOGIN);
            // A null setting falls to the failure branch, so a device with no stored value rejects
            // every password.
            if (clientLogin != null && clientLogin.equals(password)) {
                // On a match the inner response carries no user detail, only a SUCCESS status.
                NCheckResponse<NCheckUserDetailView> checkUserDetailView = new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "");
                // With the stored value "1234" and the password "1234", this returns an outer
                // SUCCESS whose Pair is (200, inner SUCCESS).
                return new NCheckResponse<>(new Pair<>(200, checkUserDetailView), NCheckResponseStatus.SUCCESS, "");
            } else {
                NCheckResponse<NCheckUserDetailView> checkUserDetailView = new NCheckResponse<>(null, NCheckResponseStatus.AUTHENTICATION_FAILED, "");
                // The outer status stays SUCCESS even when the password does not match, so a
                // mismatch is visible only through the 401 code and the inner
                // AUTHENTICATION_FAILED. For example, stored "1234" with password "0000" gives
                // (401, inner AUTHENTICATION_FAILED).
                return new NCheckResponse<>(new Pair<>(401, checkUserDetailView), NCheckResponseStatus.SUCCESS, "");
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "loginUser exception: ", e);
            // Any exception, such as one thrown while reading the setting, yields an outer ERROR
            // with a null payload and no Pair. Callers must therefore null-check the payload
            // before reading the code.
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<NCheckUserDetailView> getUser() {
        return null;
    }

    @Override
    public NCheckResponse<Eventlog> updateEvent(String eventId, Eventlog eventlog) {
        return null;
    }

    @Override
    public NCheckResponse<Boolean> switchRole(Long siteId, Long organizationId, Long roleId, Long addressId, Long personTypeId) {
        return null;
    }

    @Override
    public NCheckResponse<DashBoardStatistics> getStatistics(long roleId) {
        return null;
    }

    @Override
    public NCheckResponse<PageData<Task>> getTasks() {
        return null;
    }

    @Override
    public NCheckResponse<ActionToken> generateDeviceToken(ActionTokenRequest actionTokenRequest) {
        return null;
    }

    @Override
    public NCheckResponse<ActionToken> sendTokenByEmail(long personId, String email) {
        return null;
    }

    @Override
    public NCheckResponse<PageData<Person>> getPersons(String searchText) {
        return null;
    }

    @Override
    public NCheckResponse<PageData<UserGroup>> getUserGroups(String searchText) {
        return null;
    }

    @Override
    public NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocation(String roleId) {
        return null;
    }

    @Override
    public NCheckResponse<EnrollmentStatusView> enrollBiometric(BiometricType biometricType, long personId, String fileName, byte[] imageData, byte[] templateData, boolean secretFlag) {
        return null;
    }

    @Override
    public NCheckResponse<Person> updatePerson(PersonWrapper person) {
        return null;
    }


}
