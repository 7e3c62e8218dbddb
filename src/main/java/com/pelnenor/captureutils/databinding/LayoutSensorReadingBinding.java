/*
 * Binds the sensor reading layout, exposing the root as sensorLayout together with two text views.
 * inflate builds the tree and passes the root to bind. bind casts the root first, then finds the
 * two text views by id. It returns a binding or throws a NullPointerException naming the first
 * missing id.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.captureutils.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutSensorReadingBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, reached under a second name.
   */
  @NonNull
  public final LinearLayout sensorLayout;

  @NonNull
  public final TextView txtSensor;

  @NonNull
  public final TextView txtSensorName;

  private LayoutSensorReadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout sensorLayout, @NonNull TextView txtSensor,
      @NonNull TextView txtSensorName) {
    this.rootView = rootView;
    this.sensorLayout = sensorLayout;
    this.txtSensor = txtSensor;
    this.txtSensorName = txtSensorName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSensorReadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSensorReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sensor_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSensorReadingBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout fails with a
    // ClassCastException even when both text views exist.
    LinearLayout sensorLayout = (LinearLayout) rootView;

    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.txt_sensor;
      TextView txtSensor = ViewBindings.findChildViewById(rootView, id);
      if (txtSensor == null) {
        break missingId;
      }

      id = R.id.txt_sensor_name;
      TextView txtSensorName = ViewBindings.findChildViewById(rootView, id);
      if (txtSensorName == null) {
        break missingId;
      }

      return new LayoutSensorReadingBinding((LinearLayout) rootView, sensorLayout, txtSensor,
          txtSensorName);
    }
    // If both text views are absent, the message names txt_sensor, the first one looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
