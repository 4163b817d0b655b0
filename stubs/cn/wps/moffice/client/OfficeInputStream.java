// Stand-in for the WPS Office client interface: the document bytes the office app hands over on save.
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeInputStream {
    /** Reads up to buffer.length bytes; -1 at the end. */
    int read(byte[] buffer) throws RemoteException;
}
