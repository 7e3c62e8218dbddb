/*
 * Turns an incoming link into an action type, a bundle of its query parameters and an optional
 * error message. ExplicitIntentData does all of this in its constructor, and callers then read the
 * three results through its getters. A null type means the link was null or named no known action.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pelnenor.commonutils.R;

import java.util.List;

/**
 * Reads the links that open the app from outside, e.g. <scheme>://<host>/register?url=..&token=..
 * or <scheme>://<host>/enroll?type=face. The last path segment (or the host when there is no path)
 * names the action; the query parameters become the extras of the bundle.
 */
public class DeepLinkUtil {

    public enum DeepLinkType {
        REGISTER_DEVICE, ENROLL
    }

    public static class ExplicitIntentData {
        private DeepLinkType type;
        private Bundle bundle;
        private String error;

        public ExplicitIntentData(Uri uri, Context context) {
            if (uri == null) {
                return;
            }
            List<String> segments = uri.getPathSegments();
            // For <scheme>://register the path is empty, so the host "register" is the action. For
            // <scheme>://host/a/enroll the last segment "enroll" is the action.
            String action = segments.isEmpty() ? uri.getHost() : segments.get(segments.size() - 1);
            if ("register".equalsIgnoreCase(action)) {
                type = DeepLinkType.REGISTER_DEVICE;
            } else if ("enroll".equalsIgnoreCase(action)) {
                type = DeepLinkType.ENROLL;
            } else {
                // An unknown action leaves type and bundle null and sets no error.
                return;
            }
            bundle = new Bundle();
            // getQueryParameterNames throws for opaque URIs, so parameters are read only from
            // hierarchical ones.
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
            }
            // A register link is flagged only when the token and the url parameter are both
            // missing; either one alone is accepted. Both keys come from string resources.
            if (type == DeepLinkType.REGISTER_DEVICE && bundle.getString(context.getString(R.string.register_device_token)) == null
                    && bundle.getString(context.getString(R.string.register_device_url)) == null) {
                error = context.getString(R.string.deep_link_invalid);
            }
        }

        public DeepLinkType getType() {
            return type;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public String getError() {
            return error;
        }
    }
}
