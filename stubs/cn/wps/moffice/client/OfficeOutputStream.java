// Stand-in for the WPS Office client interface: where the client writes the document bytes on open.
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeOutputStream {
    int write(byte[] buffer, int offset, int count) throws RemoteException;
}
