/*
 * Binds the registration_info layout to typed Java references. The static inflate methods build
 * the view tree from that layout resource and hand its root to bind. bind looks up 44 descendant
 * views by resource id and passes them, with the root, to the private constructor. Every one of
 * those views is required: a single failed lookup makes bind throw, so a binding object exists
 * only when all its fields are non-null. The root is stored apart and returned by getRoot, and
 * since every field is final nothing changes after construction.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.captureutils.R;

import androidx.viewbinding.ViewBindings;

/**
 * Both the compact views and their LargeScreen counterparts are looked up in the same layout, so
 * that single layout must contain both sets at once for bind to succeed.
 */
public final class RegistrationInfoBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts it to LinearLayout, so the
   * layout's root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field's type must match the class declared in the layout for its id, because bind casts
   * every found view to that type. A mismatch fails with ClassCastException rather than with the
   * missing-view error.
   */
  @NonNull
  public final ImageView imgEvents;

  @NonNull
  public final ImageView imgEventsSyncLargeScreen;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final ImageView imgLocationLargeScreen;

  @NonNull
  public final ImageView imgPerson;

  @NonNull
  public final ImageView imgServer;

  @NonNull
  public final ImageView imgServerLargeScreen;

  @NonNull
  public final ImageView imgSyncLargeScreen;

  @NonNull
  public final ImageView ivDeviceTime;

  /**
   * A platform TextClock, which refreshes its displayed text from the system clock on its own
   * while attached; the binding only holds the reference.
   */
  @NonNull
  public final TextClock textClockDate;

  @NonNull
  public final TextView txtEventsPending;

  @NonNull
  public final TextView txtEventsPendingLargeScreen;

  /**
   * Declared as MaterialTextView, so the layout element for this id must be a MaterialTextView or
   * a subclass of it. The plain TextView fields accept any TextView, including a MaterialTextView.
   */
  @NonNull
  public final MaterialTextView txtEventsSync;

  @NonNull
  public final MaterialTextView txtEventsSyncLargeScreen;

  @NonNull
  public final TextView txtLicenseDanger;

  @NonNull
  public final TextView txtLicenseNormal;

  @NonNull
  public final MaterialTextView txtLocation;

  @NonNull
  public final MaterialTextView txtLocationLargeScreen;

  @NonNull
  public final TextView txtLocationWarning;

  @NonNull
  public final TextView txtLocationWarningLargeScreen;

  @NonNull
  public final MaterialTextView txtPersonSync;

  @NonNull
  public final MaterialTextView txtServer;

  @NonNull
  public final MaterialTextView txtServerLargeScreen;

  @NonNull
  public final TextView txtServerSuccess;

  @NonNull
  public final TextView txtServerSuccessLargeScreen;

  @NonNull
  public final TextView txtServerWarning;

  @NonNull
  public final TextView txtServerWarningLargeScreen;

  @NonNull
  public final MaterialTextView txtSyncLargeScreen;

  @NonNull
  public final TextView txtWarningCompactDb;

  @NonNull
  public final TextView txtWarningCompactDbLargeScreen;

  @NonNull
  public final TextView txtWorkHoursBottom;

  @NonNull
  public final TextView txtWorkHoursTop;

  /**
   * Typed as LinearLayout, so the layout must declare a LinearLayout or a subclass for each of
   * these container ids.
   */
  @NonNull
  public final LinearLayout viewDateTime;

  @NonNull
  public final LinearLayout viewEventsSync;

  @NonNull
  public final LinearLayout viewEventsSyncLargeScreen;

  @NonNull
  public final LinearLayout viewLicense;

  @NonNull
  public final LinearLayout viewLocation;

  @NonNull
  public final LinearLayout viewLocationLargeScreen;

  @NonNull
  public final LinearLayout viewPersonSync;

  @NonNull
  public final LinearLayout viewPersonSyncLargeScreen;

  @NonNull
  public final LinearLayout viewServer;

  @NonNull
  public final LinearLayout viewServerLargeScreen;

  @NonNull
  public final LinearLayout viewWorkHoursBottom;

  @NonNull
  public final LinearLayout viewWorkHoursTop;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor performs no checks of its own.
   */
  private RegistrationInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgEvents,
      @NonNull ImageView imgEventsSyncLargeScreen, @NonNull ImageView imgLocation,
      @NonNull ImageView imgLocationLargeScreen, @NonNull ImageView imgPerson,
      @NonNull ImageView imgServer, @NonNull ImageView imgServerLargeScreen,
      @NonNull ImageView imgSyncLargeScreen, @NonNull ImageView ivDeviceTime,
      @NonNull TextClock textClockDate, @NonNull TextView txtEventsPending,
      @NonNull TextView txtEventsPendingLargeScreen, @NonNull MaterialTextView txtEventsSync,
      @NonNull MaterialTextView txtEventsSyncLargeScreen, @NonNull TextView txtLicenseDanger,
      @NonNull TextView txtLicenseNormal, @NonNull MaterialTextView txtLocation,
      @NonNull MaterialTextView txtLocationLargeScreen, @NonNull TextView txtLocationWarning,
      @NonNull TextView txtLocationWarningLargeScreen, @NonNull MaterialTextView txtPersonSync,
      @NonNull MaterialTextView txtServer, @NonNull MaterialTextView txtServerLargeScreen,
      @NonNull TextView txtServerSuccess, @NonNull TextView txtServerSuccessLargeScreen,
      @NonNull TextView txtServerWarning, @NonNull TextView txtServerWarningLargeScreen,
      @NonNull MaterialTextView txtSyncLargeScreen, @NonNull TextView txtWarningCompactDb,
      @NonNull TextView txtWarningCompactDbLargeScreen, @NonNull TextView txtWorkHoursBottom,
      @NonNull TextView txtWorkHoursTop, @NonNull LinearLayout viewDateTime,
      @NonNull LinearLayout viewEventsSync, @NonNull LinearLayout viewEventsSyncLargeScreen,
      @NonNull LinearLayout viewLicense, @NonNull LinearLayout viewLocation,
      @NonNull LinearLayout viewLocationLargeScreen, @NonNull LinearLayout viewPersonSync,
      @NonNull LinearLayout viewPersonSyncLargeScreen, @NonNull LinearLayout viewServer,
      @NonNull LinearLayout viewServerLargeScreen, @NonNull LinearLayout viewWorkHoursBottom,
      @NonNull LinearLayout viewWorkHoursTop) {
    // Plain assignments whose order has no effect, since nothing is read during construction.
    this.rootView = rootView;
    this.imgEvents = imgEvents;
    this.imgEventsSyncLargeScreen = imgEventsSyncLargeScreen;
    this.imgLocation = imgLocation;
    this.imgLocationLargeScreen = imgLocationLargeScreen;
    this.imgPerson = imgPerson;
    this.imgServer = imgServer;
    this.imgServerLargeScreen = imgServerLargeScreen;
    this.imgSyncLargeScreen = imgSyncLargeScreen;
    this.ivDeviceTime = ivDeviceTime;
    this.textClockDate = textClockDate;
    this.txtEventsPending = txtEventsPending;
    this.txtEventsPendingLargeScreen = txtEventsPendingLargeScreen;
    this.txtEventsSync = txtEventsSync;
    this.txtEventsSyncLargeScreen = txtEventsSyncLargeScreen;
    this.txtLicenseDanger = txtLicenseDanger;
    this.txtLicenseNormal = txtLicenseNormal;
    this.txtLocation = txtLocation;
    this.txtLocationLargeScreen = txtLocationLargeScreen;
    this.txtLocationWarning = txtLocationWarning;
    this.txtLocationWarningLargeScreen = txtLocationWarningLargeScreen;
    this.txtPersonSync = txtPersonSync;
    this.txtServer = txtServer;
    this.txtServerLargeScreen = txtServerLargeScreen;
    this.txtServerSuccess = txtServerSuccess;
    this.txtServerSuccessLargeScreen = txtServerSuccessLargeScreen;
    this.txtServerWarning = txtServerWarning;
    this.txtServerWarningLargeScreen = txtServerWarningLargeScreen;
    this.txtSyncLargeScreen = txtSyncLargeScreen;
    this.txtWarningCompactDb = txtWarningCompactDb;
    this.txtWarningCompactDbLargeScreen = txtWarningCompactDbLargeScreen;
    this.txtWorkHoursBottom = txtWorkHoursBottom;
    this.txtWorkHoursTop = txtWorkHoursTop;
    this.viewDateTime = viewDateTime;
    this.viewEventsSync = viewEventsSync;
    this.viewEventsSyncLargeScreen = viewEventsSyncLargeScreen;
    this.viewLicense = viewLicense;
    this.viewLocation = viewLocation;
    this.viewLocationLargeScreen = viewLocationLargeScreen;
    this.viewPersonSync = viewPersonSync;
    this.viewPersonSyncLargeScreen = viewPersonSyncLargeScreen;
    this.viewServer = viewServer;
    this.viewServerLargeScreen = viewServerLargeScreen;
    this.viewWorkHoursBottom = viewWorkHoursBottom;
    this.viewWorkHoursTop = viewWorkHoursTop;
  }

  /**
   * Returns the same root instance on every call; it is the view to place in a hierarchy, and the
   * other fields are its descendants.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static RegistrationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds; parent may be null only when attachToParent is
   * false.
   */
  @NonNull
  public static RegistrationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, while a non-null parent still supplies the
    // layout params for the root's layout attributes; attachment is done explicitly below.
    View root = inflater.inflate(R.layout.registration_info, parent, false);
    // With attachToParent true the parent is dereferenced, so a null parent throws
    // NullPointerException before any binding happens. Attaching comes before bind, so if bind
    // then throws for a missing view, the root stays added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view under rootView in a fixed order and stops at the first absent
   * one. It does not inflate anything, so it also works on a tree already inflated from this
   * layout elsewhere.
   */
  @NonNull
  public static RegistrationInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each break missingId leaves this labeled block and skips the return, landing on the
    // exception code after it; id still holds the value that failed.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one in this
      // sequence is named in the error.
      id = R.id.img_events;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id. A view of another class under this id makes the cast throw ClassCastException
      // instead.
      ImageView imgEvents = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgEvents == null) {
        break missingId;
      }

      id = R.id.img_events_sync_large_screen;
      ImageView imgEventsSyncLargeScreen = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgEventsSyncLargeScreen == null) {
        break missingId;
      }

      id = R.id.img_location;
      ImageView imgLocation = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgLocation == null) {
        break missingId;
      }

      id = R.id.img_location_large_screen;
      ImageView imgLocationLargeScreen = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgLocationLargeScreen == null) {
        break missingId;
      }

      id = R.id.img_person;
      ImageView imgPerson = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPerson == null) {
        break missingId;
      }

      id = R.id.img_server;
      ImageView imgServer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgServer == null) {
        break missingId;
      }

      id = R.id.img_server_large_screen;
      ImageView imgServerLargeScreen = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgServerLargeScreen == null) {
        break missingId;
      }

      id = R.id.img_sync_large_screen;
      ImageView imgSyncLargeScreen = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgSyncLargeScreen == null) {
        break missingId;
      }

      id = R.id.iv_device_time;
      ImageView ivDeviceTime = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceTime == null) {
        break missingId;
      }

      // Cast to TextClock, so a plain TextView declared with this id would fail the cast rather
      // than be reported missing.
      id = R.id.text_clock_date;
      TextClock textClockDate = (TextClock) ViewBindings.findChildViewById(rootView, id);
      if (textClockDate == null) {
        break missingId;
      }

      id = R.id.txt_events_pending;
      TextView txtEventsPending = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEventsPending == null) {
        break missingId;
      }

      id = R.id.txt_events_pending_large_screen;
      TextView txtEventsPendingLargeScreen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEventsPendingLargeScreen == null) {
        break missingId;
      }

      id = R.id.txt_events_sync;
      MaterialTextView txtEventsSync = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEventsSync == null) {
        break missingId;
      }

      id = R.id.txt_events_sync_large_screen;
      MaterialTextView txtEventsSyncLargeScreen = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEventsSyncLargeScreen == null) {
        break missingId;
      }

      id = R.id.txt_license_danger;
      TextView txtLicenseDanger = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLicenseDanger == null) {
        break missingId;
      }

      id = R.id.txt_license_normal;
      TextView txtLicenseNormal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLicenseNormal == null) {
        break missingId;
      }

      id = R.id.txt_location;
      MaterialTextView txtLocation = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLocation == null) {
        break missingId;
      }

      id = R.id.txt_location_large_screen;
      MaterialTextView txtLocationLargeScreen = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLocationLargeScreen == null) {
        break missingId;
      }

      id = R.id.txt_location_warning;
      TextView txtLocationWarning = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLocationWarning == null) {
        break missingId;
      }

      id = R.id.txt_location_warning_large_screen;
      TextView txtLocationWarningLargeScreen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLocationWarningLargeScreen == null) {
        break missingId;
      }

      id = R.id.txt_person_sync;
      MaterialTextView txtPersonSync = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPersonSync == null) {
        break missingId;
      }

      id = R.id.txt_server;
      MaterialTextView txtServer = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtServer == null) {
        break missingId;
      }

      id = R.id.txt_server_large_screen;
      MaterialTextView txtServerLargeScreen = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtServerLargeScreen == null) {
        break missingId;
      }

      id = R.id.txt_server_success;
      TextView txtServerSuccess = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtServerSuccess == null) {
        break missingId;
      }

      id = R.id.txt_server_success_large_screen;
      TextView txtServerSuccessLargeScreen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtServerSuccessLargeScreen == null) {
        break missingId;
      }

      id = R.id.txt_server_warning;
      TextView txtServerWarning = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtServerWarning == null) {
        break missingId;
      }

      id = R.id.txt_server_warning_large_screen;
      TextView txtServerWarningLargeScreen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtServerWarningLargeScreen == null) {
        break missingId;
      }

      id = R.id.txt_sync_large_screen;
      MaterialTextView txtSyncLargeScreen = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSyncLargeScreen == null) {
        break missingId;
      }

      id = R.id.txt_warning_compact_db;
      TextView txtWarningCompactDb = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtWarningCompactDb == null) {
        break missingId;
      }

      id = R.id.txt_warning_compact_db_large_screen;
      TextView txtWarningCompactDbLargeScreen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtWarningCompactDbLargeScreen == null) {
        break missingId;
      }

      id = R.id.txt_work_hours_bottom;
      TextView txtWorkHoursBottom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtWorkHoursBottom == null) {
        break missingId;
      }

      id = R.id.txt_work_hours_top;
      TextView txtWorkHoursTop = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtWorkHoursTop == null) {
        break missingId;
      }

      // From here the lookups fetch the LinearLayout containers. They come after all image and
      // text views in the sequence, so a missing child view is reported ahead of a missing
      // container.
      id = R.id.view_date_time;
      LinearLayout viewDateTime = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewDateTime == null) {
        break missingId;
      }

      id = R.id.view_events_sync;
      LinearLayout viewEventsSync = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewEventsSync == null) {
        break missingId;
      }

      id = R.id.view_events_sync_large_screen;
      LinearLayout viewEventsSyncLargeScreen = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewEventsSyncLargeScreen == null) {
        break missingId;
      }

      id = R.id.view_license;
      LinearLayout viewLicense = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLicense == null) {
        break missingId;
      }

      id = R.id.view_location;
      LinearLayout viewLocation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLocation == null) {
        break missingId;
      }

      id = R.id.view_location_large_screen;
      LinearLayout viewLocationLargeScreen = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLocationLargeScreen == null) {
        break missingId;
      }

      id = R.id.view_person_sync;
      LinearLayout viewPersonSync = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewPersonSync == null) {
        break missingId;
      }

      id = R.id.view_person_sync_large_screen;
      LinearLayout viewPersonSyncLargeScreen = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewPersonSyncLargeScreen == null) {
        break missingId;
      }

      id = R.id.view_server;
      LinearLayout viewServer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewServer == null) {
        break missingId;
      }

      id = R.id.view_server_large_screen;
      LinearLayout viewServerLargeScreen = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewServerLargeScreen == null) {
        break missingId;
      }

      id = R.id.view_work_hours_bottom;
      LinearLayout viewWorkHoursBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewWorkHoursBottom == null) {
        break missingId;
      }

      // Last lookup; once it passes, every field argument below is known to be non-null.
      id = R.id.view_work_hours_top;
      LinearLayout viewWorkHoursTop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewWorkHoursTop == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. rootView is cast to LinearLayout here, after the
      // lookups, so a root of another type with all children present throws ClassCastException at
      // this point.
      return new RegistrationInfoBinding((LinearLayout) rootView, imgEvents,
          imgEventsSyncLargeScreen, imgLocation, imgLocationLargeScreen, imgPerson, imgServer,
          imgServerLargeScreen, imgSyncLargeScreen, ivDeviceTime, textClockDate, txtEventsPending,
          txtEventsPendingLargeScreen, txtEventsSync, txtEventsSyncLargeScreen, txtLicenseDanger,
          txtLicenseNormal, txtLocation, txtLocationLargeScreen, txtLocationWarning,
          txtLocationWarningLargeScreen, txtPersonSync, txtServer, txtServerLargeScreen,
          txtServerSuccess, txtServerSuccessLargeScreen, txtServerWarning,
          txtServerWarningLargeScreen, txtSyncLargeScreen, txtWarningCompactDb,
          txtWarningCompactDbLargeScreen, txtWorkHoursBottom, txtWorkHoursTop, viewDateTime,
          viewEventsSync, viewEventsSyncLargeScreen, viewLicense, viewLocation,
          viewLocationLargeScreen, viewPersonSync, viewPersonSyncLargeScreen, viewServer,
          viewServerLargeScreen, viewWorkHoursBottom, viewWorkHoursTop);
    }
    // getResourceName turns the failing id into its full package:type/entry name. For example, if
    // txt_server is the first view not found, the name ends in id/txt_server.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported and no partial binding is returned, so a caller that
    // must tolerate a missing view has to catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
