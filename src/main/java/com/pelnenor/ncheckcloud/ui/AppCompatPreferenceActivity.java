package com.pelnenor.ncheckcloud.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.a_2;
import androidx.appcompat.app.h_2;
import androidx.appcompat.widget.Toolbar;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
  /**
   * Created lazily on first use and then reused, so every lifecycle call below reaches the same
   * delegate.
   */
  private h_2 mDelegate;

  private h_2 getDelegate() {
    if (mDelegate == null) {
      mDelegate = h_2.j(this, null);
    }
    return mDelegate;
  }

  @Override
  public void addContentView(final View view, final ViewGroup.LayoutParams params) {
    getDelegate().d(view, params);
  }

  @Override
  public MenuInflater getMenuInflater() {
    return getDelegate().s();
  }

  public a_2 getSupportActionBar() {
    return getDelegate().v();
  }

  @Override
  public void invalidateOptionsMenu() {
    getDelegate().x();
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getDelegate().z(newConfig);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Both delegate calls come before super.onCreate so the delegate is set up before the platform
    // activity builds its window.
    getDelegate().w();
    getDelegate().A(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Delegate teardown runs only after the platform has finished destroying the activity.
    getDelegate().B();
  }

  @Override
  protected void onPostCreate(final Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    getDelegate().C(savedInstanceState);
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    getDelegate().D();
  }

  @Override
  protected void onStop() {
    super.onStop();
    getDelegate().G();
  }

  @Override
  protected void onTitleChanged(final CharSequence title, final int color) {
    super.onTitleChanged(title, color);
    getDelegate().R(title);
  }

  @Override
  public void setContentView(final int layoutResID) {
    // Content goes through the delegate rather than the platform, so the support action bar and
    // toolbar can wrap the layout.
    getDelegate().L(layoutResID);
  }

  public void setSupportActionBar(final Toolbar toolbar) {
    getDelegate().P(toolbar);
  }

  @Override
  public void setContentView(final View view) {
    getDelegate().M(view);
  }

  @Override
  public void setContentView(final View view, final ViewGroup.LayoutParams params) {
    getDelegate().N(view, params);
  }
}
