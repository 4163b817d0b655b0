// Stand-in for the WPS Office client interface: the document events the office app sends to this app's client service.
package cn.wps.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeEventListener extends IInterface {

    int onOpenFile(String srcPath, OfficeOutputStream outputStream) throws RemoteException;

    int onSaveFile(OfficeInputStream inputStream, String srcPath) throws RemoteException;

    boolean isViewForbidden(String srcPath, ViewType vt) throws RemoteException;

    boolean isViewInVisible(String srcPath, ViewType vt) throws RemoteException;

    int onCloseFile() throws RemoteException;

    String getMenuText(String menuName, String content) throws RemoteException;

    void onMenuAtion(String menuName, String content) throws RemoteException;

    int invoke(String methodName, String content) throws RemoteException;

    void setAllowChangeCallBack(AllowChangeCallBack callback) throws RemoteException;

    boolean isActionAllowed(String userName, ActionType action) throws RemoteException;

    boolean isValidPackage(String packageName, String signature) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact or asInterface, so calls arriving
     * over a binder are not passed on to these methods.
     */
    abstract class Stub extends Binder implements OfficeEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
