/*
 * Uploads one local file per call to an HTTP endpoint as a multipart/form-data POST on a
 * background thread, then reports the outcome through one of two Handlers. Each call builds a body
 * with a "savePath" field set to "/" + time + "/" + file name, followed by the file bytes under
 * the field "risenUpload". On HTTP 200 it appends "time/name" to static path strings in
 * MyApplication, joined by "@@@", which the constructor resets. The three-argument overload drives
 * MyHandler, which updates a TextView and sends broadcasts. The two-argument overload drives
 * UploadHandler, which broadcasts a numeric state.
 */
package com.example.risenstapp.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.activity.ReportEvaluationActivity;
import com.example.risenstapp.view.CustomXmlListView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UploadFile {
	/**
	 * Folder key shared by every upload from this instance: a 14-digit yyyyMMddHHmmss stamp
	 * followed by one of 1000, 2000 … 10000, so the stamp gains four or five digits.
	 */
	public String time = "";

	Context mContext;
	private static final String TAG = "UploadFile";

	/**
	 * Both handlers use Handler's no-argument constructor, which binds them to the Looper of the
	 * thread that constructs UploadFile. Build the object on the main thread so the TextView
	 * updates run there.
	 */
	MyHandler mHandler = new MyHandler();
	UploadHandler uploadHandler = new UploadHandler();

	/**
	 * Also clears the three shared path strings, so results gathered by an earlier instance are
	 * dropped once a new one is created.
	 */
	public UploadFile(Context context) {
		mContext = context;
		Date date = new Date();

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Random random = new Random(date.getTime());

		// The Random is seeded with the same millisecond as the stamp. nextInt(10)+1 gives 1..10,
		// and multiplying by 1000 turns 7 into "7000", appended as text.
		time = format.format(date) + (random.nextInt(10) + 1) * 1000;

		MyApplication.filePath = "";
		MyApplication.voicePath = "";
		MyApplication.onePicPath = "";

	}

	/**
	 * Returns at once; the work happens on a new thread. The textView may be null, and MyHandler
	 * then takes a different success path and shows no error text.
	 */
	public void uploadFile(final String uploadFile, final String uploadUrl,
			final TextView textView) {
		new Thread() {
			public void run() {

				HttpURLConnection urlConn = null;
				DataOutputStream out = null;
				try {
					LogUtil.i("time", time);
					URL url = new URL(uploadUrl);
					File file = null;
					// Only under configuration 10001 are images re-encoded before sending. A path
					// containing ".jpg" or ".png" anywhere is decoded at half width and half
					// height and written as PNG to a file named after the picked one. The bytes
					// are PNG even when the name ends in .jpg, and the quality argument has no
					// effect for PNG.
					if (MyApplication.CONFIGCODE == 10001) {
						if (uploadFile.contains(".jpg")
								|| uploadFile.contains(".png")) {
							// The new file goes to /sdcard as "newpic_" plus the full picked name
							// plus an extension, so "a.png" becomes "newpic_a.png.png".
							String path = "";
							if (uploadFile.contains(".jpg")) {
								path = "/sdcard/newpic_" + new File(uploadFile).getName() + ".jpg";
							} else {
								path = "/sdcard/newpic_" + new File(uploadFile).getName() + ".png";
							}
							file = new File(path);
							if (file.exists()) {
								file.delete();
							}
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;
							Bitmap bitmap = BitmapFactory.decodeFile(uploadFile,
									options);
							FileOutputStream fos = new FileOutputStream(file);
							if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
								fos.flush();
								fos.close();
							}
						} else {
							file = new File(uploadFile);
						}

					} else {
						file = new File(uploadFile);
					}

					LogUtil.i("url", uploadUrl);
					LogUtil.d("targetFile", file.length() + "");
					// The timeouts are set after connect(). Each connection is used for exactly
					// one POST.
					urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setRequestMethod("POST");
					urlConn.setDoOutput(true);
					urlConn.setDoInput(true);
					urlConn.setUseCaches(false);
					urlConn.setRequestProperty("connection", "Keep-Alive");
					urlConn.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
					// Under configuration 10066 a second user-agent value is set after the first.
					if (MyApplication.CONFIGCODE == 10066) {
						urlConn.setRequestProperty("User-Agent",
								"acmesoft-agencyapp");
					}
					urlConn.getRequestProperty("user-agent");
					urlConn.getRequestProperty("User-Agent");
					urlConn.setRequestProperty("Charsert", "UTF-8");
					// The boundary in this header must match the delimiter lines written into the
					// body, which add a leading "--".
					urlConn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary="
									+ "---------7d4a6d158c9");

					urlConn.setReadTimeout(30000);
					urlConn.setConnectTimeout(30000);

					urlConn.connect();

					out = new DataOutputStream(urlConn.getOutputStream());

					// Closing delimiter: CRLF, "--", the boundary, "--", CRLF. It is written only
					// after the file bytes and their trailing CRLF.
					byte[] end_data = ("\r\n--" + "---------7d4a6d158c9"
							+ "--\r\n").getBytes();
					StringBuilder sBuilder = new StringBuilder();

					// First part: a plain field whose value is the server-side path the file
					// should be saved under.
					sBuilder.append("--");
					sBuilder.append("---------7d4a6d158c9");
					sBuilder.append("\r\n");
					sBuilder.append("Content-Disposition: form-data; name=\"savePath\"");
					sBuilder.append("\r\n");
					sBuilder.append("\r\n");
					// The path includes the stored file name, so re-encoded images are saved under
					// their "newpic_" name.
					sBuilder.append("/" + time + "/" + file.getName());
					sBuilder.append("\r\n");

					sBuilder.append("--");
					sBuilder.append("---------7d4a6d158c9");
					sBuilder.append("\r\n");
					// For re-encoded images the sent filename is "newpic_" and the caller's name,
					// with ".jpg" or ".png" after it.
					sBuilder.append("Content-Disposition: form-data;name=\"risenUpload\";filename=\""
							+ file.getName() + "\"\r\n");
					sBuilder.append("Content-Type:application/octet-stream\r\n\r\n");
					LogUtil.i("urldata", sBuilder.toString());
					out.write(sBuilder.toString().getBytes("UTF-8"));

					DataInputStream in = new DataInputStream(
							new FileInputStream(file));
					int bytes = 0;
					byte[] bufferOut = new byte[1024];

					// Progress is measured against the on-disk length read before streaming
					// starts.
					double totalFile = 0;
					double soFarFile = 0;
					totalFile = file.length();
					Long fileTemp = Calendar.getInstance().getTimeInMillis();
					while ((bytes = in.read(bufferOut)) != -1) {
						out.write(bufferOut, 0, bytes);
						soFarFile += bytes;

						// The ratio is rounded to two decimals in US format so the parse never
						// meets a comma. For 512 of 2048 bytes: 0.25, then ".25", then 25 in arg1.
						double percentageF = soFarFile / totalFile;
						double percentageFloat = Float.parseFloat(new DecimalFormat(
								"###.00", new DecimalFormatSymbols(Locale.US)).format(percentageF));
						Long endTemp = Calendar.getInstance()
								.getTimeInMillis();
						// report progress at most every two seconds, or once complete
						if (endTemp - fileTemp > 2000
								|| (int) (percentageFloat * 100) >= 100) {
							fileTemp = endTemp;
							// The TextView travels in msg.obj so MyHandler can update it on the
							// handler thread.
							Message msg = mHandler.obtainMessage();
							msg.obj = textView;
							msg.what = 200;
							msg.arg1 = (int) (percentageFloat * 100);
							mHandler.sendMessage(msg);
						}
					}

					// The CRLF ends the file part before the closing delimiter.
					out.write("\r\n".getBytes());
					in.close();

					out.write(end_data);
					out.flush();

					// Reading the header fields makes the connection complete the request and read
					// the response; the loop only prints them.
					Map<String, List<String>> headerFields = urlConn
							.getHeaderFields();
					Set<Map.Entry<String, List<String>>> entrySet = headerFields
							.entrySet();
					for (Map.Entry<String, List<String>> entry : entrySet) {
						System.out.println(entry.getKey() + " = "
								+ entry.getValue());
					}
					LogUtil.e(TAG, "上传文件返回值:" + urlConn.getResponseCode());

					// Maps the status to a message code. 500 gives 2, 404 gives 3, 200 gives 0,
					// any other code with an error stream gives 4, otherwise 5. Exceptions give 1.
					if (urlConn.getResponseCode() == 500) {
						Message message = new Message();
						message.obj = textView;
						message.what = 2;
						mHandler.sendMessage(message);
						return;
					} else if (urlConn.getResponseCode() == 404) {
						Message message = new Message();
						message.obj = textView;
						message.what = 3;
						mHandler.sendMessage(message);
						return;
					} else if (urlConn.getResponseCode() == 200) {
						// Names containing ".mp3" go to voicePath; every other file goes to
						// filePath and onePicPath.
						if (file.getName().contains(".mp3")) {
							if ("".equals(MyApplication.voicePath)) {
								MyApplication.voicePath = MyApplication.voicePath
										+ time + "/" + file.getName();
							} else {
								MyApplication.voicePath = MyApplication.voicePath
										+ "@@@" + time + "/" + file.getName();
							}
						} else {
							// Attachment counters are raised only when a TextView was given; the
							// two-argument overload raises them always.
							if (textView != null) {
								CustomXmlListView.attachment += 1;
								ReportEvaluationActivity.attachment += 1;
							}
							// Entries are joined with "@@@". After two uploads with time T this
							// holds "T/a.png@@@T/b.png", with no leading slash, unlike savePath.
							if ("".equals(MyApplication.filePath)) {
								MyApplication.filePath = MyApplication.filePath
										+ time + "/" + file.getName();
							} else {
								MyApplication.filePath = MyApplication.filePath
										+ "@@@" + time + "/" + file.getName();
							}
							// Holds only the most recent non-mp3 upload, overwritten on each
							// success.
							MyApplication.onePicPath = time + "/"
									+ file.getName();
						}
						LogUtil.e("filePath", MyApplication.filePath);
						LogUtil.e("voicePath", MyApplication.voicePath);
						LogUtil.e("onePicPath", MyApplication.onePicPath);
						Message message = new Message();
						message.obj = textView;
						message.what = 0;
						mHandler.sendMessage(message);
						return;
					} else if (urlConn.getErrorStream() != null) {
						Message message = new Message();
						message.obj = textView;
						message.what = 4;
						mHandler.sendMessage(message);
						return;
					} else {
						Message message = new Message();
						message.obj = textView;
						message.what = 5;
						mHandler.sendMessage(message);
						return;
					}

				} catch (Exception e) {
					LogUtil.i("uploadFile", e.toString());
					Message message = new Message();
					message.obj = textView;
					message.what = 1;
					mHandler.sendMessage(message);
				} finally {
					// Only the request stream is closed here. The file input stream is closed only
					// on the normal path.
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}.start();
	}

	/**
	 * Same request and path bookkeeping as the overload above, with no TextView. Results go to
	 * UploadHandler as broadcasts instead.
	 */
	public void uploadFile(final String uploadFile, final String uploadUrl) {
		new Thread() {
			public void run() {

				try {
					LogUtil.i("time", time);
					URL url = new URL(uploadUrl);
					File file = null;
					if (MyApplication.CONFIGCODE == 10001) {

						if (uploadFile.contains(".jpg")
								|| uploadFile.contains(".png")) {
							String path = "";
							if (uploadFile.contains(".jpg")) {
								path = "/sdcard/newpic_" + new File(uploadFile).getName() + ".jpg";
							} else {
								path = "/sdcard/newpic_" + new File(uploadFile).getName() + ".png";
							}
							file = new File(path);
							if (file.exists()) {
								file.delete();
							}

							BitmapFactory.Options options = new BitmapFactory.Options();

							options.inSampleSize = 2;

							Bitmap bitmap = BitmapFactory.decodeFile(uploadFile,
									options);

							FileOutputStream fos = new FileOutputStream(file);

							if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
								fos.flush();
								fos.close();
							}
						} else {
							file = new File(uploadFile);
						}
					} else {
						file = new File(uploadFile);
					}

					LogUtil.i("url", uploadUrl);
					LogUtil.d("targetFile", file.length() + "");
					HttpURLConnection urlConn = (HttpURLConnection) url
							.openConnection();
					urlConn.setDoOutput(true);
					urlConn.setDoInput(true);
					urlConn.setUseCaches(false);
					urlConn.setRequestMethod("POST");
					urlConn.setRequestProperty("connection", "Keep-Alive");
					urlConn.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

					urlConn.setRequestProperty("Charsert", "UTF-8");
					urlConn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary="
									+ "---------7d4a6d158c9");

					urlConn.setReadTimeout(30000);
					urlConn.setConnectTimeout(30000);

					urlConn.connect();

					DataOutputStream out = new DataOutputStream(
							urlConn.getOutputStream());

					byte[] end_data = ("\r\n--" + "---------7d4a6d158c9"
							+ "--\r\n").getBytes();
					StringBuilder sBuilder = new StringBuilder();

					sBuilder.append("--");
					sBuilder.append("---------7d4a6d158c9");
					sBuilder.append("\r\n");
					sBuilder.append("Content-Disposition: form-data; name=\"savePath\"");
					sBuilder.append("\r\n");
					sBuilder.append("\r\n");
					sBuilder.append("/" + time + "/" + file.getName());
					sBuilder.append("\r\n");

					sBuilder.append("--");
					sBuilder.append("---------7d4a6d158c9");
					sBuilder.append("\r\n");
					sBuilder.append("Content-Disposition: form-data;name=\"risenUpload\";filename=\""
							+ file.getName() + "\"\r\n");
					sBuilder.append("Content-Type:application/octet-stream\r\n\r\n");
					LogUtil.i("urldata", sBuilder.toString());
					out.write(sBuilder.toString().getBytes("UTF-8"));

					DataInputStream in = new DataInputStream(
							new FileInputStream(file));
					int bytes = 0;
					byte[] bufferOut = new byte[1024];

					double totalFile = 0;
					double soFarFile = 0;
					totalFile = file.length();

					Long fileTemp = Calendar.getInstance().getTimeInMillis();
					while ((bytes = in.read(bufferOut)) != -1) {
						out.write(bufferOut, 0, bytes);
						soFarFile += bytes;

						double percentageF = soFarFile / totalFile;
						double percentageFloat = Float.parseFloat(new DecimalFormat(
								"###.00", new DecimalFormatSymbols(Locale.US)).format(percentageF));
						Long endTemp = Calendar.getInstance()
								.getTimeInMillis();
						// report progress at most every two seconds, or once complete
						if (endTemp - fileTemp > 2000
								|| (int) (percentageFloat * 100) >= 100) {
							fileTemp = endTemp;
							// Progress messages carry no TextView here. UploadHandler still
							// broadcasts for them, without a "state" extra.
							Message msg = uploadHandler.obtainMessage();
							msg.what = 200;
							msg.arg1 = (int) (percentageFloat * 100);
							uploadHandler.sendMessage(msg);
						}
					}
					out.write("\r\n".getBytes());
					in.close();

					out.write(end_data);
					out.flush();
					// Closing the request stream before reading the response is what this overload
					// does; the other closes it in finally.
					out.close();

					Map<String, List<String>> headerFields = urlConn
							.getHeaderFields();
					Set<Map.Entry<String, List<String>>> entrySet = headerFields
							.entrySet();
					for (Map.Entry<String, List<String>> entry : entrySet) {
						System.out.println(entry.getKey() + " = "
								+ entry.getValue());
					}

					// Same status mapping as the TextView overload, checked as separate ifs; each
					// branch returns.
					if (urlConn.getResponseCode() == 500) {
						Message message = new Message();
						message.what = 2;
						uploadHandler.sendMessage(message);
						return;
					}
					if (urlConn.getResponseCode() == 404) {
						Message message = new Message();
						message.what = 3;
						uploadHandler.sendMessage(message);
						return;
					}
					if (urlConn.getResponseCode() == 200) {
						if (file.getName().contains(".mp3")) {
							if ("".equals(MyApplication.voicePath)) {
								MyApplication.voicePath = MyApplication.voicePath
										+ time + "/" + file.getName();
							} else {
								MyApplication.voicePath = MyApplication.voicePath
										+ "@@@" + time + "/" + file.getName();
							}
						} else {
							// Raised on every non-mp3 success, whatever the caller.
							ReportEvaluationActivity.attachment += 1;
							CustomXmlListView.attachment += 1;
							if ("".equals(MyApplication.filePath)) {
								MyApplication.filePath = MyApplication.filePath
										+ time + "/" + file.getName();
							} else {
								MyApplication.filePath = MyApplication.filePath
										+ "@@@" + time + "/" + file.getName();
							}
							MyApplication.onePicPath = time + "/"
									+ file.getName();
						}
						LogUtil.e("filePath", MyApplication.filePath);
						LogUtil.e("voicePath", MyApplication.voicePath);
						LogUtil.e("onePicPath", MyApplication.onePicPath);
						Message message = new Message();
						message.what = 0;
						uploadHandler.sendMessage(message);
						return;
					} else if (urlConn.getErrorStream() != null) {
						Message message = new Message();
						message.what = 4;
						uploadHandler.sendMessage(message);
						return;
					} else {
						Message message = new Message();
						message.what = 5;
						uploadHandler.sendMessage(message);
						return;
					}

				} catch (Exception e) {
					LogUtil.i("uploadFile", e.toString());
					Message message = new Message();
					message.what = 1;
					uploadHandler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Runs on the thread whose Looper the handler was bound to. The codes match those sent by the
	 * three-argument uploadFile: 0 success, 1 exception, 2 HTTP 500, 3 HTTP 404, 4 error stream, 5
	 * other, 200 progress.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A success with a TextView shows the success text and broadcasts
				// "com.submitReturnState". Without one, it clears CustomXmlListView.FILEPATH and
				// broadcasts "com.submitLC" instead.
				if (msg.obj != null) {
					((TextView) msg.obj).setText("上传成功");
					Intent intent = new Intent("com.submitReturnState");
					mContext.sendBroadcast(intent);
				} else {
					CustomXmlListView.FILEPATH = "";
					Intent intent = new Intent("com.submitLC");
					mContext.sendBroadcast(intent);
				}
				break;
			case 200:
				if (msg.obj != null) {
					// At 100% the bytes are sent but the server's reply is still pending, so a
					// status text replaces the percentage.
					if (msg.arg1 >= 100) {
						((TextView) msg.obj).setText("正在上传");
					} else {
						((TextView) msg.obj).setText(msg.arg1 + "%");
					}

				}
				break;
			case 1:
				if (msg.obj != null) {
					((TextView) msg.obj).setText("上传失败");
					Intent intent = new Intent("com.submitReturnState");
					mContext.sendBroadcast(intent);
				}
				break;
			case 2:
				if (msg.obj != null) {
					((TextView) msg.obj).setText("请求服务器错误");
					Intent intent = new Intent("com.submitReturnState");
					mContext.sendBroadcast(intent);
				}
				break;
			case 3:
				if (msg.obj != null) {
					((TextView) msg.obj).setText("网络错误,请检查您的网络");
					Intent intent = new Intent("com.submitReturnState");
					mContext.sendBroadcast(intent);
				}
				break;
			case 4:
				if (msg.obj != null) {
					((TextView) msg.obj).setText("文件写入错误");
					Intent intent = new Intent("com.submitReturnState");
					mContext.sendBroadcast(intent);
				}
				break;
			case 5:
				if (msg.obj != null) {
					((TextView) msg.obj).setText("上传错误");
					Intent intent = new Intent("com.submitReturnState");
					mContext.sendBroadcast(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Turns every message into one "com.uploadWPSFile" broadcast. The "state" extra equals the
	 * code for 0 to 5 and is absent for progress code 200.
	 */
	class UploadHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent("com.uploadWPSFile");
			switch (msg.what) {
			case 0:
				intent.putExtra("state", 0);
				break;
			case 1:
				intent.putExtra("state", 1);
				break;
			case 2:
				intent.putExtra("state", 2);
				break;
			case 3:
				intent.putExtra("state", 3);
				break;
			case 4:
				intent.putExtra("state", 4);
				break;
			case 5:
				intent.putExtra("state", 5);
				break;
			default:
				break;
			}
			// Sent for every message, including each progress update.
			mContext.sendBroadcast(intent);
		}
	}
}
