/*
 * Stand-in for the StartApp SDK (not served here): called members only.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
