/*
 * Handles WPS office client callbacks for MOfficeClientService, using the service only to reach
 * the application context. Opening and saving go through EncryptClass, and SettingPreference's
 * "EncrptFile" flag decides between the encrypted and plain variants. That flag is read again on
 * every call, so a change to it applies to the next open or save. Action checks combine per-action
 * preference flags with a user-name rule. The view, menu and invoke hooks return fixed values.
 */
package com.example.risenstapp.wps.client;

import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.AllowChangeCallBack;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;
import cn.wps.moffice.client.ViewType;

import com.example.risenstapp.util.Constants;
import com.example.risenstapp.wps.EncryptClass;
import com.example.risenstapp.wps.SettingPreference;

public class OfficeEventListenerImpl extends OfficeEventListener.Stub {
    protected MOfficeClientService service = null;

    public OfficeEventListenerImpl(MOfficeClientService s) {
        this.service = s;
    }

    @Override
    public int onOpenFile(String srcPath, OfficeOutputStream outputStream)
            throws RemoteException {
        Log.i("WPS_OfficeEventListener", "onOpenFile");
        // Field initializers run before the constructor body, so this flag is already true when
        // the first callback arrives; if it is false, the open returns -1 without touching the
        // stream.
        if (!mIsValidPackage) {
            return -1;
        }
        SettingPreference sp = new SettingPreference(this.service.getApplicationContext());
        // With no stored value the default is false, so files open through the plain path.
        boolean isEncrpt = sp.getSettingParam("EncrptFile", false);
        int result = -1;
        if (isEncrpt) {
            result = EncryptClass.encryptOpenFile(srcPath, outputStream);
        } else {
            result = EncryptClass.normalOpenFile(srcPath, outputStream);
        }

        return result;
    }

    @Override
    public int onSaveFile(OfficeInputStream inputStream, String srcPath) throws RemoteException {
        Log.i("WPS_OfficeEventListener", "onSaveFile");

        SettingPreference sp = new SettingPreference(this.service.getApplicationContext());
        boolean isEncrpt = sp.getSettingParam("EncrptFile", false);
        int result = -1;
        // This is set before either save path runs and is not reset here, so it stays true even
        // when the save returns a failure code.
        Constants.isWpsSave = true;
        if (isEncrpt) {
            //本地实现
            result = EncryptClass.encryptSaveFile(inputStream, srcPath);
        } else {
            result = EncryptClass.normalSaveFile(inputStream, srcPath);
        }
        return result;
    }

    @Override
    public boolean isViewForbidden(String srcPath, ViewType vt) throws RemoteException {
        return false;
    }

    @Override
    public boolean isViewInVisible(String srcPath, ViewType vt) throws RemoteException {
        return false;
    }

    @Override
    public int onCloseFile() throws RemoteException {
        Log.i("WPS_OfficeEventListener", "onCloseFile");
        return 0;
    }

    @Override
    public String getMenuText(String menuName, String content)
            throws RemoteException {
        return null;
    }

    @Override
    public void onMenuAtion(String menuName, String content)
            throws RemoteException {
    }

    @Override
    public int invoke(String methodName, String content)
            throws RemoteException {
        return 0;
    }

    @Override
    public void setAllowChangeCallBack(AllowChangeCallBack callback)
            throws RemoteException {
    }

    @Override
    public boolean isActionAllowed(String userName, ActionType action) throws RemoteException {
        Log.i("WPS_OfficeEventListener", "isActionAllowed---" + action.toString());
        SettingPreference sp = new SettingPreference(this.service.getApplicationContext());

        // Revision editing has its own rule and skips the path check below.
        if (action.equals(ActionType.AT_EDIT_REVISION)) {
            return isRevisionMode(userName, action, sp);
        }

        // Changing the comment author is refused whatever the settings say.
        if (action.equals(ActionType.AT_CHANGE_COMMENT_USER)) {
            return false;
        }

        // The preference key is the action's toString(), and an action with no stored value is
        // allowed.
        boolean result = sp.getSettingParam(action.toString(), true);

        String at_path = sp.getSettingParam("at_path", "/");
        boolean result_path = true;
        // An empty userName always passes; any other name passes only if it begins with the stored
        // "at_path" prefix, which defaults to "/".
        if (!userName.startsWith(at_path) && !"".equals(userName)) {
            result_path = false;
        }

        // A failed path check makes the result true. For example, with the action setting false,
        // at_path "/" and userName "bob", result_path is false and the method returns true; with
        // userName "" it returns false.
        result = result || !result_path;
        return result;
    }

    /**
     * Allows the action when its setting is true (default true) or when userName equals the stored
     * "UserName"; since that defaults to "", an empty userName matches when no name was saved.
     */
    private boolean isRevisionMode(String userName, ActionType action, SettingPreference sp) {
        boolean isRevision;
        String revisionUserName = sp.getSettingParam("UserName", "");
        boolean result = sp.getSettingParam(action.toString(), true);
        isRevision = revisionUserName.equals(userName);
        result = result || isRevision;
        return result;
    }

    @Override
    public boolean isValidPackage(String packageName, String signature)
            throws RemoteException {
        return false;
    }


    private boolean mIsValidPackage = true;

}
