/*
 * Lets a framework preference screen use compat toolbar and action bar features by routing
 * content, menu, title and lifecycle calls to a compat delegate. The delegate is created lazily
 * and kept for the activity's life. In onCreate the view factory and delegate are set up before
 * the superclass runs, while the other lifecycle hooks call the superclass first and then forward.
 */
package com.pelnenor.ncheckcloud.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
  private AppCompatDelegate mDelegate;

  /**
   * Creates the delegate with no callback on the first call and returns the same one afterwards,
   * so every override shares one delegate.
   */
  private AppCompatDelegate getDelegate() {
    if (mDelegate == null) {
      mDelegate = AppCompatDelegate.create(this, null);
    }
    return mDelegate;
  }

  @Override
  public void addContentView(final View view, final ViewGroup.LayoutParams params) {
    getDelegate().addContentView(view, params);
  }

  @Override
  public MenuInflater getMenuInflater() {
    return getDelegate().getMenuInflater();
  }

  public ActionBar getSupportActionBar() {
    return getDelegate().getSupportActionBar();
  }

  @Override
  public void invalidateOptionsMenu() {
    getDelegate().invalidateOptionsMenu();
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getDelegate().onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // The view factory has to be installed before the superclass creates any views, so this step
    // comes first.
    getDelegate().installViewFactory();
    getDelegate().onCreate(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    getDelegate().onDestroy();
  }

  @Override
  protected void onPostCreate(final Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    getDelegate().onPostCreate(savedInstanceState);
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    getDelegate().onPostResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
    getDelegate().onStop();
  }

  @Override
  protected void onTitleChanged(final CharSequence title, final int color) {
    super.onTitleChanged(title, color);
    // Passes the new title to the delegate so the compat action bar shows it as well.
    getDelegate().setTitle(title);
  }

  @Override
  public void setContentView(final int layoutResID) {
    // The content-view overloads skip the superclass entirely, so the delegate alone places the
    // content.
    getDelegate().setContentView(layoutResID);
  }

  public void setSupportActionBar(final Toolbar toolbar) {
    getDelegate().setSupportActionBar(toolbar);
  }

  @Override
  public void setContentView(final View view) {
    getDelegate().setContentView(view);
  }

  @Override
  public void setContentView(final View view, final ViewGroup.LayoutParams params) {
    getDelegate().setContentView(view, params);
  }
}
