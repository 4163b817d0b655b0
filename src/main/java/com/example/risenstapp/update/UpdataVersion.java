/*
 * Checks the installed app's version against one reported by a server and, when the server's
 * number is higher, shows a dialog that cannot be dismissed with Back and offers only an update
 * button. Pressing it either opens the download URL with an ACTION_VIEW intent or downloads the
 * APK in-app, then clears login, cache and lock state. An in-app download runs on a worker thread,
 * broadcasts its progress, and checks that the APK's signatures match the installed package before
 * the installer is launched. The instance's fields are shared across these steps, and each entry
 * point calls getCurrentVersion before it compares versions.
 */
package com.example.risenstapp.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.SPUtil;
import com.lorvinia.gesturelock.unlock.ShareUtils;
import com.lorvinia.util.XmppConnectTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataVersion {
	Context mContext;
	/**
	 * new Handler() binds to the Looper of the thread that builds this object, so finishDown and
	 * errorDown run their UI work on that thread; it must be built on a thread that has a Looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Held as a double so it compares directly with newVerCode, e.g. an installed code of 20
	 * against a server "version" of 21.0 triggers the update dialog.
	 */
	double curVersionCode;
	public String curVersionName;
	boolean bl = false;
	String newVerName;
	double newVerCode;
	String newVerURl = "";
	Intent downLoadIntent;
	RequestQueue mQueue;
	/**
	 * Only the value "1" makes the update button download in-app; null or any other value opens
	 * newVerURl with ACTION_VIEW.
	 */
	String downloadType;
	private static final String TAG = "Updater";

	/**
	 * Queues a Volley request with a null body to url; the listeners below run when it completes,
	 * after this method has already returned.
	 */
	public Boolean upDate(Context mContext, String url) {
		this.mContext = mContext;
		mQueue = Volley.newRequestQueue(mContext);
		this.getCurrentVersion();// 获取当前版本号
		JsonObjectRequest objectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The "result" field carries a JSON object encoded as a string, so it
							// is parsed a second time.
							JSONObject obj = new JSONObject(
									response.getString("result"));
							// The code arrives as a string, is parsed with Integer.parseInt and is
							// then widened to double for the comparison below.
							newVerCode = Integer.parseInt(obj
									.getString("versionCode"));
							newVerURl = obj.getString("URL").toString();
							String verRemarkStr = "";
							if (obj.has("versionRemark")) {
								verRemarkStr = obj.getString("versionRemark");
							}
							// Example: installed 12 and server "13" stores 13 in
							// HomePageActivity.newVersion and shows the dialog; an equal or lower
							// number stores -1 instead.
							if (curVersionCode < newVerCode) {
								HomePageActivity.newVersion = newVerCode;
								doNewVersionUpdate(newVerName, verRemarkStr);// 更新提示
								bl = true;
							} else {
								HomePageActivity.newVersion = -1;
								bl = false;
							}

							LogUtil.e("TAG", response + "");

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request is only logged, and the version fields keep their
						// earlier values.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(objectRequest);
		return bl;
	}

	/**
	 * 服务器返回最新版本信息
	 * 
	 * @param phoneType
	 */
	public void getVerCode(Context mContext, String phoneType) {
		this.mContext = mContext;
		this.getCurrentVersion();// 获取当前版本号
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phoneType", phoneType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sends {"phoneType": phoneType} under IF_GETSYSVERSION; the callback is registered before
		// start() is called.
		TheardUtil theardUtil = new TheardUtil(TheardUtil.Method.IF_GETSYSVERSION,
				mContext, jsonObject);
		LogUtil.i("TEST", "bl_____________" + jsonObject);
		theardUtil.setResultdata(new TheardUtil.ResultData() {

			@Override
			public void result(String resultData, TheardUtil.Method method) {

				try {

					JSONObject jsonObject = new JSONObject(resultData);
					// "version" is read twice, as a double for the comparison and as a string
					// stored in newVerName.
					newVerCode = jsonObject.getDouble("version");

					newVerURl = jsonObject.getString("downloadURL").toString();

					newVerName = jsonObject.getString("version");
					if (jsonObject.has("downloadType")) {
						downloadType = jsonObject.getString("downloadType");
					}
					String verRemarkStr = "";
					if (jsonObject.has("versionRemark")) {
						verRemarkStr = jsonObject.getString("versionRemark");
					}
					LogUtil.i("TEST",
							"upDate(Context context, String url)__" + newVerCode
									+ "______" + curVersionCode);
					if (curVersionCode < newVerCode) {
						HomePageActivity.newVersion = newVerCode;
						doNewVersionUpdate(newVerName, verRemarkStr);// 更新提示
						bl = true;

					} else {
						bl = false;
						HomePageActivity.newVersion = -1;
						// The up-to-date dialog appears only when HomePageActivity.isNewDialogShow
						// is set, and the flag is cleared first so one request shows it once.
						if (HomePageActivity.isNewDialogShow) {
							HomePageActivity.isNewDialogShow = false;
							notNewVersionShow();
						}

					}
					LogUtil.i("TEST", "bl_____________" + bl);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		theardUtil.start();
	}

	/**
	 * 获取当前客户端版本信息
	 */
	public void getCurrentVersion() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);

			this.curVersionName = info.versionName;
			this.curVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * 屏蔽更新对话框的返回键
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		// Returns true only for the first Back press (repeat count 0), which consumes it; with
		// setCancelable(false) the dialogs cannot be dismissed by Back.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				// 被拦截

				return true;
			}
			return false;
		}

	};

	/**
	 * 当前已经是最新版本,不用更新
	 */
	public void notNewVersionShow() {
		// Looper rule: prepare fails on a thread that already has a
		// Looper, and loop does not return on its own.
		Looper.prepare();
		// The message shows the installed versionName taken from getCurrentVersion.
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(curVersionName);
		sb.append("\n已是最新版,无需更新!");
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("版本更新").setMessage(sb.toString())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				}).create();
		dialog.setOnKeyListener(keylistener);
		dialog.setCancelable(false);
		dialog.show();
		Looper.loop();
	}

	/**
	 * 显示更新程序提示
	 */
	private void doNewVersionUpdate(String newVerName, String VerRemarkStr) {
		StringBuffer sb = new StringBuffer();
		// A non-empty remark replaces the default text, which shows the installed versionName and
		// fixed wording.
		if (!"".equals(VerRemarkStr)) {// 有更新日志时显示更新日志
			sb.append("更新日志:\n" + VerRemarkStr);
		} else {
			sb.append("当前版本:");
			sb.append(curVersionName + "\n");
			sb.append(", 发现新版本:");
			sb.append("apk优化");
			sb.append(", 是否更新?");
		}

		// On a thread without a Looper one is prepared here; Looper.loop then blocks the caller to
		// dispatch the dialog's events, and nothing in this class ends that loop. A thread that
		// already has a Looper (such as the main thread) uses its own.
		boolean ownLooper = Looper.myLooper() == null;
		if (ownLooper) {
			Looper.prepare();
		}
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("版本更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Chooses an in-app download or handing the URL to another app;
								// either way, the clearing below runs at once, without waiting for
								// the download.
								if ((downloadType != null)
										&& ("1".equals(downloadType))) {
									downFile(newVerURl);
								} else {
									Uri uri = Uri.parse(newVerURl);
									Intent it = new Intent(
											Intent.ACTION_VIEW, uri);
									mContext.startActivity(it);
								}
								// 清除数据,用户重新登录时使用
								SPUtil.clear(mContext);
								MyApplication.removeCaching();
								MyApplication.removeConfigCaching();
								ShareUtils.setIsLock(mContext, false);
								ShareUtils.setIsFingerprintLock(mContext, false);
								MyApplication.reqOuterUrl = null;
								Constants.isLogin = false;
								// These casts require mContext to be an Activity; the
								// newInstance() and getInstance() caches are both cleared.
								ShowImageUtil.newInstance().clearDiskCache(
										((Activity) mContext)
												.getApplication());
								ShowImageUtil.newInstance().clearMemory(
										((Activity) mContext)
												.getApplication());
								// 清除共享实例的图片缓存
								ShowImageUtil.getInstance().clearDiskCache(
										((Activity) mContext)
												.getApplication());
								ShowImageUtil.getInstance().clearMemory(
										((Activity) mContext)
												.getApplication());
								// After the local state is cleared, the XMPP connection is closed.
								XmppConnectTool.closeConnection();
							}
						}).create();
		dialog.setOnKeyListener(keylistener);
		dialog.setCancelable(false);
		dialog.show();
		if (ownLooper) {
			Looper.loop();
		}

	}

	/**
	 * 下载新版本
	 */
	public void downFile(final String url) {
		LogUtil.e(TAG, "begin download file"+mContext.getExternalFilesDir(null)+"risencn_stapp.apk");
		// All network and file work runs on this new thread; results return to the handler's
		// thread through finishDown or errorDown.
		new Thread() {
			public void run() {
				InputStream stream = null;
				HttpURLConnection client;
				HttpsURLConnection httpsClient;
				URL httpUrl;
				FileOutputStream fos = null;
				// A single Intent is reused for every broadcast, and its "msg" extra is
				// overwritten with each new percentage.
				downLoadIntent = new Intent();
				try {
					long length = 0;
					httpUrl = new URL(url);
					// Any protocol other than https is cast to HttpURLConnection; if that cast
					// fails, the exception reaches the catch below and calls errorDown.
					if ("https".equals(httpUrl.getProtocol().toLowerCase())) {
						httpsClient = (HttpsURLConnection) httpUrl
								.openConnection();
						stream = httpsClient.getInputStream();
						// getContentLength gives -1 when the size is unknown; then no progress
						// broadcasts or pauses happen.
						length = httpsClient.getContentLength();
					} else {
						client = (HttpURLConnection) httpUrl.openConnection();
						stream = client.getInputStream();
						length = client.getContentLength();
					}

					double readSize = 0.0;
					if (stream != null) {
						File file = new File(mContext.getExternalFilesDir(null),
								"risencn_stapp.apk");
						fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024 * 10];// 每次最多读出10k的数据

						int count;
						while ((count = stream.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
							readSize += count;
							if (length > 0) {
								// 当前进度
								int progress = (int) ((readSize / (float) length) * 100);
								if (progress < 100) {
									// 更新下载进度
									downLoadIntent.setAction("Update");
									downLoadIntent.putExtra("msg",
											String.valueOf(progress));
									mContext.sendOrderedBroadcast(
											downLoadIntent, null);
								} else {
									// 下载完毕
									downLoadIntent.setAction("Update");
									downLoadIntent.putExtra("msg",
											String.valueOf(progress));
									mContext.sendOrderedBroadcast(
											downLoadIntent, null);
									LogUtil.e(TAG,"finish download file");
								}

								// A 50 ms pause follows each chunk; a 10 MB file in 10 KB chunks
								// is 1024 chunks, adding about 51 seconds.
								Thread.sleep(50);
							}
						}
						// 关闭输入输出流
						fos.flush();
						if (fos != null) {
							fos.close();
						}
						if (stream != null) {
							stream.close();
						}
						// The installer is launched only for an archive signed like this app; any
						// other file is deleted and reported as an error.
						if (isSignedByInstalledApp(file)) {
							finishDown();
						} else {
							file.delete();
							errorDown();
						}
					} else {
						errorDown();
					}
				} catch (Exception e) {
					errorDown();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns true only if the archive parses, has signatures, names this package, and has the
	 * same signature set as the installed app; e.g. installed {A} against archive {A, B} gives
	 * false.
	 */
	private boolean isSignedByInstalledApp(File apk) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Posts update() to the handler so the installer is launched from the handler's thread, not
	 * the download thread.
	 */
	public void finishDown() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				update();
			}
		});
	}

	/**
	 * Posts the error dialog to the handler's thread, since it is called from the download thread.
	 */
	public void errorDown() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				showError("软件下载过程中出现错误，请您稍候再试！");
			}
		});
	}

	/**
	 * The OK listener is empty, so the button only dismisses the dialog.
	 */
	public void showError(String error) {
		new AlertDialog.Builder(mContext).setTitle("软件更新提醒")
				.setMessage(error)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * 安装程序
	 */
	public void update() {

		LogUtil.e(TAG,"begin install file");
		// Opens the file downFile wrote, by the same directory and name, with the package-archive
		// MIME type so an installer handles it.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(new File(mContext.getExternalFilesDir(null),"risencn_stapp.apk")),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

}
