package com.pelnenor.splashutils.fragment;

/**
 * The type Abstract fragment base.
 */
public abstract class AbstractFragmentBase {
}
