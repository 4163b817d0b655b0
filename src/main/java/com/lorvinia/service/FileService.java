/*
 * Android service that, each time it is started, uploads a local file as a multipart POST or
 * downloads one, each on its own worker thread. onStart copies the intent extras into fields and
 * branches on the fileType extra. When a non-avatar upload gets a 200 response, the worker writes
 * its captured values back into the fields under the service lock, records the file in the UserMsg
 * table through savaData, and sends a chat message describing the file over the XMPP connection.
 * Progress and results go out as broadcasts with the actions "ServiceSend" and "ServiceHead".
 */
package com.lorvinia.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.model.UserMsg;
import com.lorvinia.util.ChatMessage;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.example.basiclibery.util.TimeUtile;
import com.lorvinia.util.XmppConnectTool;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.Chat;

import sun.misc.BASE64Encoder;

public class FileService extends Service{



    /**
     * Per-start state that onStart overwrites each time. Worker threads read their own captured
     * copies, and only the upload success path writes these fields back, before savaData and
     * sendMsg read them.
     */
    String sendUserId;
    String receiveName;
    String receiverUserId;
    String isUp;
    int msgType;
    /**
     * Assigned only on the upload success path, and savaData reads it, so savaData must run after
     * that assignment.
     */
    File targetFile;
    private String mVoiceTime;
    private String mLatitude;
    private String mLongitude;
    private String mAddress;
    private String mDetailAdress;

    /**
     * Synchronized on the service, the same monitor as the upload success block, so a new start
     * cannot reset the fields while savaData and sendMsg are reading them.
     */
    @Override
    public synchronized void onStart(final Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent carries no work, so the call ends without starting a thread.
        if (intent == null){
            return;
        }
        String filePath = intent.getStringExtra("filePath");
        isUp=intent.getStringExtra("fileType");
        receiverUserId = intent.getStringExtra("receiverUserId");
        receiveName=intent.getStringExtra("receiveName");
        sendUserId = intent.getStringExtra("sendUserId");
        // Defaults to 3 when absent, and the upload path maps 3 to the "image" media type.
        msgType=intent.getIntExtra("msgType",3);
        mVoiceTime = mLatitude = mLongitude = mAddress = mDetailAdress = null; // 只带本条消息的语音时长、位置
        // Each optional extra is read only when present; absent ones stay null and end up as the
        // text "null" in the chat payload, because they are joined by string concatenation.
        if(intent.hasExtra("voiceTime")) {
            mVoiceTime = intent.getStringExtra("voiceTime");
        }
        if(intent.hasExtra("latitude")){
            mLatitude = intent.getStringExtra("latitude");
        }
        if(intent.hasExtra("longitude")){
            mLongitude = intent.getStringExtra("longitude");
        }
        if(intent.hasExtra("address")){
            mAddress = intent.getStringExtra("address");
        }
        if(intent.hasExtra("detailAdress")){
            mDetailAdress = intent.getStringExtra("detailAdress");
        }
        // The int index, default -1, is turned into text such as "-1" and passed unchanged into
        // every progress broadcast for this transfer.
        String mapIndex=String.valueOf(intent.getIntExtra("mapIndex",-1));
        // "upload" and "uploadHead" take the upload path; any other value, null included,
        // downloads, with filePath used as the source URL.
        if ("upload".equals(isUp)|"uploadHead".equals(isUp)) {
            uploadFileOrImg(filePath,mapIndex);
        }else {
            String fileName=intent.getStringExtra("fileName");
            downloadFileOrImg(filePath,mapIndex,fileName);


    }

    }


    /**
     * Copies the fields into finals before the thread starts, so a later onStart that changes the
     * fields cannot alter this upload.
     */
    private void uploadFileOrImg(final String path,final String mapIndex) {
        final String isUp = this.isUp, sendUserId = this.sendUserId, receiveName = this.receiveName, receiverUserId = this.receiverUserId;
        final int sendMsgType = this.msgType;
        final String voiceTime = mVoiceTime, latitude = mLatitude, longitude = mLongitude, address = mAddress, detailAdress = mDetailAdress;
		new Thread() {
		@Override
		public void run() {
            OutputStream out = null;
			try { 
                URL url = new URL(TCHttpUrlUtil.UPLOADURL);  //定义URL对象
                final File targetFile = new File(path);  //本地文件路径  
                // A missing file ends the thread with no broadcast, even for an avatar upload.
                if( ! targetFile.exists() ){  
                    return;  
                }  
    			Log.d("targetFile",""+targetFile.length());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection(); //打开网络链接  
                // 允许输出和输入
                conn.setDoOutput(true);  
                conn.setDoInput(true);  
                conn.setUseCaches(false); //不缓存
                conn.setRequestMethod("POST"); //httpUrlConnection的请求方式为POST  
                              // 设置请求属性  
                conn.setRequestProperty("connection","Keep-Alive");
                conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                conn.setRequestProperty("Charsert", "UTF-8");  
                // The same boundary must appear in the Content-Type header, before each part as
                // "--" plus the boundary, and in end_data followed by a closing "--".
                String BOUNDARY = "---------7d4a6d158c9"; //边界标识  
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="  
                 + BOUNDARY);  //Content-Type  
                conn.setReadTimeout(30000);  
                conn.setConnectTimeout(30000);  
                // 开始连接请求  
                conn.connect();  
                out = new DataOutputStream(conn.getOutputStream());//DataOutputStream输出  
                byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();//定义最后数据分隔线  
                StringBuilder sb = new StringBuilder();  
                sb.append("--");  
                sb.append(BOUNDARY);  
                sb.append("\r\n");  
                // The first part is a plain form field named savePath, whose value is "/" followed
                // by the file name.
                sb.append("Content-Disposition: form-data; name=\"savePath\"");  
                sb.append("\r\n");
                sb.append("\r\n");
                sb.append("/"+targetFile.getName());
                sb.append("\r\n");
                sb.append("--");  
                sb.append(BOUNDARY);  
                sb.append("\r\n");  
                //filename是文件的名字，包含后缀名的   比如:abc.png  
                sb.append("Content-Disposition: form-data;name=\"risenUpload\";filename=\""+ targetFile.getName() + "\"\r\n");
                sb.append("Content-Type:application/octet-stream\r\n\r\n");
                Log.e("uploadFileOrImg",sb.toString());
                byte[] data = sb.toString().getBytes("UTF-8");
                out.write(data);
                FileInputStream in = new FileInputStream(targetFile);  
                int bytes = 0;  
                double fileSum=0;
                double fileLength=targetFile.length();
                byte[] bufferOut = new byte[2048];
                Log.i("debugFileService",""+mapIndex);
                // Copies the file in 2048-byte chunks and broadcasts progress after each one. For
                // a 4096-byte file, the first chunk gives 0.5, which formats as ".50" and parses
                // back to 0.5, so the progress is 50; the second gives 1.0, so 100. An empty file
                // reads -1 at once, so the division never runs.
                while ((bytes = in.read(bufferOut)) != -1) {  
                    out.write(bufferOut, 0, bytes);
                	fileSum=fileSum+bytes;
        			double progress = fileSum/fileLength;
                	Intent intentServiceSend=new Intent("ServiceSend");
                	intentServiceSend.putExtra("type", "ServiceProgressBar");
                	intentServiceSend.putExtra("mapUploadIndexl", mapIndex);
                	// US symbols keep '.' as the decimal mark so parseFloat can read the text;
                	// "###.00" keeps two decimals, and the cast truncates rather than rounds.
                	double f=Float.parseFloat(new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US)).format(progress));
                	// Caps the value at 100 if more bytes were read than the length measured
                	// before the loop.
                	if (fileSum>fileLength) {
                		intentServiceSend.putExtra("progress",100);
					}else {
                    	intentServiceSend.putExtra("progress",(int)(f*100.0));
					}
                	FileService.this.sendBroadcast(intentServiceSend);
                	
                }  
                // CRLF ends the file part so the closing boundary starts on its own line.
                out.write("\r\n".getBytes()); //换行
                in.close();  
                // 定义最后数据分隔线  
                out.write(end_data);
                out.flush();  
                out.close();
                // Each outcome tags a Message with a what code: 0 success, 1 exception, 2 for 500,
                // 3 for 404, 4 for another code with an error stream, 5 for another code without
                // one. On every failure an avatar upload also broadcasts ServiceHead type "0".
                if (conn.getResponseCode()==500){
                    if ("uploadHead".equals(isUp)) {
                        Intent  intentUploadHead=new Intent("ServiceHead");
                        intentUploadHead.putExtra("type", "0");
                        FileService.this.sendBroadcast(intentUploadHead);
                    }




                    Message message = new Message();
                    message.what=2;
                    message.obj=path;
                    return;

                }else if (conn.getResponseCode()==404){
                    if ("uploadHead".equals(isUp)) {
                        Intent  intentUploadHead=new Intent("ServiceHead");
                        intentUploadHead.putExtra("type", "0");
                        FileService.this.sendBroadcast(intentUploadHead);
                    }

                    Message message = new Message();
                    message.what=3;
                    message.obj=path;
                    return;


                }else if (conn.getResponseCode()==200){

                    // Only chat-file uploads are stored and announced; avatar uploads only
                    // broadcast.
                    if (!"uploadHead".equals(isUp)){
                        synchronized (FileService.this) {
                        FileService.this.sendUserId = sendUserId;
                        FileService.this.receiveName = receiveName;
                        FileService.this.receiverUserId = receiverUserId;
                        FileService.this.msgType = sendMsgType;
                        FileService.this.targetFile = targetFile;
                        // Puts this upload's own extras back, because a newer onStart may have
                        // reset or replaced them since the thread began.
                        mVoiceTime = voiceTime; mLatitude = latitude; mLongitude = longitude;
                        mAddress = address; mDetailAdress = detailAdress;
                        // 上传文件写入到文件数据库
                        if (savaData()) {
                            // Maps msgType to a media type: 2 or 21 give "file", 3 or 31 "image",
                            // 4 "amr", 5 "location", and any other value keeps "image". For
                            // example, 21 gives "file".
                            String msgType="image";
                            if ("2".equals(""+FileService.this.msgType)|
							    	"21".equals(""+FileService.this.msgType)){
                                msgType="file";
                            }else if ("3".equals(""+FileService.this.msgType)|
									"31".equals(""+FileService.this.msgType)){
                                msgType="image";
                            }else if ("4".equals(""+FileService.this.msgType)){
                                msgType="amr";
                            }else if ("5".equals(""+FileService.this.msgType)){
                                msgType="location";
                            }
                             // The URL is DOWNLOADURL plus "/" and the file name; the id is a
                             // random UUID with its hyphens removed, which leaves 32 hex
                             // characters; the size is the byte length as text.
                             sendMsg(TCHttpUrlUtil.DOWNLOADURL+ "/" + targetFile.getName(),
                                     UUID.randomUUID().toString().replace("-", ""),
                                     "http", ""+targetFile.length(),
                                     msgType, targetFile.getName(),3,
                                     mVoiceTime,mLatitude,mLongitude,mAddress,mDetailAdress);

                        }
                        }
                    }else { //发送广播

                        // An avatar upload reports success as ServiceHead type "1".
                        Intent  intentUploadHead=new Intent("ServiceHead");
                        intentUploadHead.putExtra("type", "1");
                        FileService.this.sendBroadcast(intentUploadHead);
    				}

                    Message message = new Message();
                    message.what=0;
                    message.obj="上传成功";
                    return;

                }else {
					// An error stream decides between code 4 and code 5; both broadcast type "0"
					// for an avatar upload.
					if (conn.getErrorStream()!=null){
						
						if ("uploadHead".equals(isUp)) {
							Intent  intentUploadHead=new Intent("ServiceHead");
							intentUploadHead.putExtra("type", "0");
							FileService.this.sendBroadcast(intentUploadHead);
						}

						Message message = new Message();
						message.what=4;
						message.obj=path;
						return;
					}
					
					
					if ("uploadHead".equals(isUp)) {
                        Intent  intentUploadHead=new Intent("ServiceHead");
                        intentUploadHead.putExtra("type", "0");
                        FileService.this.sendBroadcast(intentUploadHead);
                    }

                	Message message = new Message();
                	message.what=5;
                	message.obj=path;
                	return;
				}
           } catch (Exception e) {  
				
				// Any exception, such as a bad URL or an I/O failure, also gives type "0" for an
				// avatar upload.
				if ("uploadHead".equals(isUp)) {
					Intent  intentUploadHead=new Intent("ServiceHead");
					intentUploadHead.putExtra("type", "0");
					FileService.this.sendBroadcast(intentUploadHead);
				}
        	   	Log.i("uploadFile", e.toString());
        	   	Message message = new Message();
        	   	message.what=1;
        	   	message.obj=path;
        	   	return;
           }  

		}  
	}.start();  
	
}
    
    /**
     * Passes the download to TCHttpUtil. Only a successful download is broadcast; a failure sends
     * nothing.
     */
    private void downloadFileOrImg(final String url, final String mapIndex, final String fileName) {
		new Thread(){
			@Override
			public void run() {
				TCHttpUtil tcHttpUtil=new TCHttpUtil();
				boolean isDSuccess=tcHttpUtil.downloadFileOrImg(url, "sss",fileName,getApplicationContext(), mapIndex);
				if (isDSuccess) {
					// isUp is read from the field when the thread runs, not captured at start.
					// Both branches send the same ServiceHead type "2" with the file name.
					if ("uploadHead".equals(isUp)) {
						Intent  intentUploadHead=new Intent("ServiceHead");
						intentUploadHead.putExtra("type", "2");
						intentUploadHead.putExtra("fileName", fileName);
						FileService.this.sendBroadcast(intentUploadHead);
					}else{
						Intent  intentDownLoadHead=new Intent("ServiceHead");
						intentDownLoadHead.putExtra("type", "2");
						intentDownLoadHead.putExtra("fileName", fileName);
						FileService.this.sendBroadcast(intentDownLoadHead);
					}
		            
				}
			}
		}.start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
    /**
     *  上传文件服务成功记录数据
     */

    private boolean savaData() {
        // Initializes DatabaseManager with a new helper on every call, then opens the database,
        // inserts one row and closes it. The insert returns -1 on failure, which the positive-id
        // check rejects.
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // The sender name is fixed, the send and receive times are both the current date, and the
        // row is stored as already read.
        values.put("sendUserName", "我");
        values.put("sendUserId", sendUserId);
        // The message content is the file name, filepath is the local path, and fileSize is its
        // length in bytes.
        values.put("msgContent", ""+targetFile.getName());
        values.put("receiveUserName", receiveName);
        values.put("receiveUserId", receiverUserId);
        values.put("sendTime", TimeUtile.getDate());
        values.put("receiveTime", TimeUtile.getDate());
        values.put("isreaded", "true");
        values.put("filepath",targetFile.getPath());
        values.put("msgType", ""+msgType);
        values.put("fileSize", targetFile.length());
        int inserId = (int) db.insert("UserMsg", null, values);
        DatabaseManager.getInstance().closeDatabase();

        return inserId > 0 ? true : false;

    }

    /**
     * 发送消息
     */
    private void sendMsg(final String url,final String id,final String protocol,
    		final String size,final String type,final String name ,final int sendType,
    		final String voiceTime,final String latitude,final String longitude,final String address
    		,final String detailAdress) {
        // Captured before the thread starts, because the field can change once the service lock is
        // released.
        final String receiverUserId = FileService.this.receiverUserId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the connection is down, no message is sent and nothing is reported.
                if (XmppConnectTool.getConnection().isConnected()) {
                    // An id without "fydj" gets "@fydj" appended, so "1001" becomes "1001@fydj";
                    // an id that already contains it is used as is.
                    String receiverUser = (receiverUserId.contains("fydj") ?
                            receiverUserId : receiverUserId + "@fydj");
                    Chat newChat = XmppConnectTool.getConnection().getChatManager().
                            createChat("" + receiverUser, null);
                    try {
                        ChatMessage chatMessage = new ChatMessage();
                        BASE64Encoder encoder = new BASE64Encoder();
						// The file name is turned into GB2312 bytes and then Base64, so the
						// payload carries no raw non-ASCII text.
						String decode = encoder.encodeBuffer(name.getBytes("GB2312"));
                        // All the metadata travels in this extension element; the body is only a
                        // fixed marker.
                        chatMessage.setX("linktime:x:msg", 
                        		"<mediadata>"+
                        		"<id>"+id+"</id>"+
                        		"<protocol>"+protocol+"</protocol>"+
                        		"<url>"+url+"</url>"+
                        		"<size>"+size+"</size>"+
                        		"<type>"+type+"</type>"+
                        		"<name>"+decode+"</name>"+
                        		"<voicetime>"+voiceTime+"</voicetime>"+	
                        		"<latiude>"+latitude+"</latiude>"+
                        		"<longiude>"+longitude+"</longiude>"+
                        		"<loctionaddress>"+address+"</loctionaddress>"+
                        		"<detailadress>"+detailAdress+"</detailadress>"	
                        		+ "</mediadata>");
						chatMessage.setType(ChatMessage.Type.chat);
						chatMessage.setBody("##mediadata##");
                        newChat.sendMessage(chatMessage);
                        Log.d("FileServiceSendMsg", chatMessage.toXML());
					} catch (Exception e) {
				}
	            } }
        }).start();

    }


    /**
     * Acts only on what code 0. It builds a UserMsg from the path in msg.obj and reads the service
     * fields at the moment the message is handled, with type 3 and fixed content.
     */
    class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			  super.handleMessage(msg);
              if (msg.what==0){
            	  String path = ""+msg.obj;
                  UserMsg userMsg = new UserMsg();
                  userMsg.setReaded(false);
                  userMsg.setSendTime(TimeUtile.getDate());
                  userMsg.setSendUserName("我");
                  userMsg.setSendUserId(sendUserId);
                  userMsg.setFile(true);
                  userMsg.setMsgType(3);
                  userMsg.setMsgContent("测试文件");
                  userMsg.setReceiveTime(TimeUtile.getDate());
                    userMsg.setReceiveUserId(receiverUserId);
                    userMsg.setReceiveUserName(receiveName);
                  userMsg.setFileName(path);
			  }
		}
		  
  }

}
