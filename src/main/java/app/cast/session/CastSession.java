/*
 * Binder interface for pushing session events to a Cast session: connection result, application
 * status, volume, session start, close and standby. CastSessionProxy sends each one as a one-way
 * transaction. Every method declares RemoteException, so callers must handle a failed binder call.
 */
package app.cast.session;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;

public interface CastSession extends IInterface {

  void notifyConnectionResult(ConnectionResult result) throws RemoteException;

  void notifyApplicationStatus(
      ApplicationMetadata metadata, String statusText, String applicationStatus, boolean wasLaunched) throws RemoteException;

  void notifyVolumeChanged(int volume) throws RemoteException;

  void notifySessionStart(Bundle bundle) throws RemoteException;

  void notifyClosed(int errorCode) throws RemoteException;

  void notifyStandby(boolean standby, int error) throws RemoteException;
}
