/*
 * Declares the control panel operations that callers use without knowing which implementation sits
 * behind them. Every operation except userLogin wraps its result in NCheckResponse, so callers
 * read a status from the response rather than catching exceptions. Login, user lookup, role
 * switching, statistics, tasks, token handling, person and group search, locations, biometric
 * enrollment and person updates all go through this one contract.
 */
package com.pelnenor.commonutils.controller;

import android.util.Pair;

import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.Token;

import java.net.ConnectException;
import java.util.Collection;

import org.json.JSONException;

/**
 * This interface declares all the methods needed to create common API for both, device as client and device as an admin
 * 1. Client mode
 * 2. Admin mode
 */
public interface ControlPanelController {

    /**
     * This is the only method that reports failure by throwing checked exceptions. Callers must
     * handle an unregistered device, connection failure and JSON parse errors here instead of
     * inspecting a response status.
     */
    Token userLogin(String userName, String password) throws DeviceNotRegisteredException, ConnectException, JSONException;

    /**
     * The result nests two responses: the Pair's first value is an int code, and its second is an
     * inner response carrying the user detail. Callers need to check both levels, not just the
     * outer status.
     */
    NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> loginUser(String userName, String password);

    NCheckResponse<NCheckUserDetailView> getUser();

    NCheckResponse<Eventlog> updateEvent(String eventId, Eventlog eventlog);

    NCheckResponse<Boolean> switchRole(Long siteId, Long organizationId, Long roleId, Long addressId, Long personTypeId);

    NCheckResponse<DashBoardStatistics> getStatistics(long roleId);

    NCheckResponse<PageData<Task>> getTasks();

    NCheckResponse<ActionToken> generateDeviceToken(ActionTokenRequest actionTokenRequest);

    NCheckResponse<ActionToken> sendTokenByEmail(long personId, String email);

    NCheckResponse<PageData<Person>> getPersons(String searchText);

    NCheckResponse<PageData<UserGroup>> getUserGroups(String searchText);

    NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocation(String organizationId);

    /**
     * The image and template are passed as separate byte arrays together with a file name and a
     * flag, all for a single person id.
     */
    NCheckResponse<EnrollmentStatusView> enrollBiometric(BiometricType biometricType, long personId, String fileName, byte[] imageData, byte[] templateData, boolean secretFlag);

    NCheckResponse<Person> updatePerson(PersonWrapper person);
}
