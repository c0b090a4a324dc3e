/* Stand-in for Google Cloud Messaging's client (push can't be had here); the app only names the type. */
package com.google.android.gms.gcm;

/**
 * No members here, unlike Google's GoogleCloudMessaging, which offers getInstance, register and
 * send.
 */
public class GoogleCloudMessaging {
}
