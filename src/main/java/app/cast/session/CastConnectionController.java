/*
 * Binder interface with four calls: send a message with data, launch an application with launch
 * options, and report an application stop or a connection close.
 */
package app.cast.session;

import android.os.IInterface;

import com.google.android.gms.cast.LaunchOptions;

public interface CastConnectionController extends IInterface {

  void sendMessage(String message, String data);

  void launchApplication(String applicationId, LaunchOptions launchOptions);

  void onApplicationStopped(String applicationId);

  void onConnectionClosed(int reason);
}
