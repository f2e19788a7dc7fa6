/*
 * Client side of ICastSession. Each method gets a parcel from obtainData, writes its arguments in
 * a fixed order and sends it with transactOneway under a fixed code, without waiting for a reply.
 * Both the order of arguments and the code numbers must match what the receiving side reads, or it
 * decodes the wrong method or the wrong fields.
 */
package app.cast.session;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.cast.BaseBinderProxy;
import com.google.android.gms.internal.cast.ParcelHelper;

public final class CastSessionProxy extends BaseBinderProxy implements CastSession {

  /**
   * Package-private; CastSessionStub.asInterface builds one when the binder is not a local
   * CastSession.
   */
  CastSessionProxy(final IBinder binder) {
    super(binder, "com.google.android.gms.cast.framework.ICastSession");
  }

  @Override
  public final void notifyConnectionResult(final ConnectionResult result) throws RemoteException {
    final Parcel data = obtainData();
    ParcelHelper.writeNullable(data, result);
    // Codes are fixed per method and do not follow declaration order: 1 session start, 2 closed, 3
    // connection result, 4 application status, 5 volume, 6 standby.
    transactOneway(3, data);
  }

  @Override
  public final void notifyApplicationStatus(final ApplicationMetadata metadata, final String statusText, final String applicationStatus, final boolean wasLaunched) throws RemoteException {
    final Parcel data = obtainData();
    // Parcel order is nullable metadata, status text, application status, then the launch flag as
    // a boolean.
    ParcelHelper.writeNullable(data, metadata);
    data.writeString(statusText);
    data.writeString(applicationStatus);
    ParcelHelper.writeBoolean(data, wasLaunched);
    transactOneway(4, data);
  }

  @Override
  public final void notifyVolumeChanged(final int volume) throws RemoteException {
    final Parcel data = obtainData();
    data.writeInt(volume);
    transactOneway(5, data);
  }

  @Override
  public final void notifySessionStart(final Bundle bundle) throws RemoteException {
    final Parcel data = obtainData();
    // The bundle argument is not sent; a null parcelable is written instead.
    ParcelHelper.writeNullable(data, null);
    transactOneway(1, data);
  }

  @Override
  public final void notifyClosed(final int errorCode) throws RemoteException {
    final Parcel data = obtainData();
    data.writeInt(errorCode);
    transactOneway(2, data);
  }

  @Override
  public final void notifyStandby(final boolean standby, final int error) throws RemoteException {
    final Parcel data = obtainData();
    // The standby flag goes first and is followed by an int slot, so the layout stays boolean then
    // int.
    ParcelHelper.writeBoolean(data, standby);
    // The error argument is not sent; 0 is always written.
    data.writeInt(0);
    transactOneway(6, data);
  }
}
