/*
 * Shows a chat conversation as a list where each message becomes a received or sent row with an
 * avatar, a send time and one content area chosen by message type. getItemViewType compares the
 * message's sender id with the id passed to the constructor, and onCreateViewHolder inflates the
 * matching layout. For types 1 to 5, onBindViewHolder shows one of the text, file, image, voice or
 * location areas and then calls the bind method for that type. Taps open the file manager, an
 * image viewer or the location screen, or play a voice clip. The file tap only acts after
 * addItemClickListener has stored a listener.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TCApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.risen.tclibrary.R;
import com.lorvinia.djim.activity.ShowLocationActivity;
import com.lorvinia.djim.util.MediaManager;
import com.lorvinia.djim.util.Utils;
import com.lorvinia.djim.view.GifTextView;
import com.lorvinia.mainfun.filemanager.FileManagerActivity;
import com.lorvinia.model.UserMsg;
import com.lorvinia.service.FileService;
import com.lorvinia.util.TCHttpUrlUtil;

import java.io.File;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserMsg> msgList;
    private WindowsManagerUtil windowsManagerUtil;
    private String sendUserId;
    /**
     * Only checked for null: a stored listener enables the file-row tap, and none of its methods
     * are called in this class.
     */
    private onItemClickListener onItemClickListener;
    private LayoutInflater inflater;

    public ChatAdapter(Context context, String sendUserId, List<UserMsg> list) {
        this.context = context;
        this.sendUserId = sendUserId;
        msgList = list;
        inflater = LayoutInflater.from(context);
        windowsManagerUtil = new WindowsManagerUtil(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // 1: received message, 2: sent message
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_chat_accept, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_chat_send, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserMsg userMsg = msgList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        if (String.valueOf(userMsg.getSendUserName()).equals(sendUserId)) {
            viewHolder.sendTime.setText(String.valueOf(userMsg.getSendTime()));
        } else {
            viewHolder.sendTime.setText(String.valueOf(userMsg.getSendTime()));
        }

        // userName is null when the inflated layout has no tv_username view, since findViewById
        // returns null for an id it cannot find.
        if (viewHolder.userName != null) {
            viewHolder.userName.setText(String.valueOf(userMsg.getSendUserName()));
        }
        // The avatar is fetched by id from the download server, so fromid "u1" loads DOWNLOADURL +
        // "/u1.jpg" where the separator is "/". Without a fromid, the local user's id with "@fydj"
        // removed is used, so "abc@fydj" loads ".../abc.jpg". The default picture shows while
        // loading and on error.
        if (userMsg.getFromid() != null) {
            String url = TCHttpUrlUtil.DOWNLOADURL + File.separator + userMsg.getFromid() + ".jpg";
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.mipmap.defaultpic).error(R.mipmap.defaultpic)).into(viewHolder.headerImg);
        } else {
            String url = TCHttpUrlUtil.DOWNLOADURL + File.separator + sendUserId.replaceAll("@fydj", "") + ".jpg";
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.mipmap.defaultpic).error(R.mipmap.defaultpic)).into(viewHolder.headerImg);
        }
        //根据消息类型，绑定数据
        viewHolder.itemView.setOnClickListener(null);
        // Holders are recycled, so the item click set by bindLocation is cleared just above, and
        // each branch sets the visibility of every content area so that nothing from an earlier
        // message type stays visible. Types 2 and 21 both show a file row.
        if (userMsg.getMsgType() == 1) {
            viewHolder.textLayout.setVisibility(View.VISIBLE);
            viewHolder.voiceLayout.setVisibility(View.GONE);
            viewHolder.fileLayout.setVisibility(View.GONE);
            viewHolder.sendImg.setVisibility(View.GONE);
            viewHolder.locationLayout.setVisibility(View.GONE);
            bindContentText(viewHolder, userMsg);
        } else if (userMsg.getMsgType() == 2
                || userMsg.getMsgType() == 21) {
            viewHolder.textLayout.setVisibility(View.GONE);
            viewHolder.voiceLayout.setVisibility(View.GONE);
            viewHolder.fileLayout.setVisibility(View.VISIBLE);
            viewHolder.sendImg.setVisibility(View.GONE);
            viewHolder.locationLayout.setVisibility(View.GONE);
            bingFile(viewHolder, userMsg);
        } else if (userMsg.getMsgType() == 3) {
            viewHolder.textLayout.setVisibility(View.GONE);
            viewHolder.voiceLayout.setVisibility(View.GONE);
            viewHolder.fileLayout.setVisibility(View.GONE);
            viewHolder.sendImg.setVisibility(View.VISIBLE);
            viewHolder.locationLayout.setVisibility(View.GONE);
            bindImage(viewHolder, userMsg, position);
        } else if (userMsg.getMsgType() == 4) {
            viewHolder.textLayout.setVisibility(View.GONE);
            viewHolder.voiceLayout.setVisibility(View.VISIBLE);
            viewHolder.fileLayout.setVisibility(View.GONE);
            viewHolder.sendImg.setVisibility(View.GONE);
            viewHolder.locationLayout.setVisibility(View.GONE);
            bindVoice(viewHolder, userMsg);
        } else if (userMsg.getMsgType() == 5) {
            viewHolder.textLayout.setVisibility(View.GONE);
            viewHolder.voiceLayout.setVisibility(View.GONE);
            viewHolder.fileLayout.setVisibility(View.GONE);
            viewHolder.sendImg.setVisibility(View.GONE);
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
            bindLocation(viewHolder, userMsg, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return msgList == null ? 0 : msgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This is a substring match: a sender id that contains sendUserId counts as sent (2), and
        // every other message counts as received (1).
        if (msgList.get(position).getSendUserId().contains(sendUserId)) {
            return 2;
        }
        return 1;
    }

    /**
     * Holds the views of both row layouts, looked up by the same ids whichever layout was
     * inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout textLayout;
        private GifTextView contentText;
        private LinearLayout voiceLayout;
        private TextView voiceTime;
        private ImageView ivVoice;
        private TextView sendTime;
        private ImageView headerImg;
        private RelativeLayout fileLayout;
        private ImageView imgFile;
        private TextView tvFileName, tvFileSize;
        private ImageView sendImg;
        private TextView userName;//作为发送方
        private RelativeLayout locationLayout;
        private TextView tvAddress;
        private TextView tvDetailAddress;
        private ImageView locationImg;

        public ViewHolder(View itemView) {
            super(itemView);
            textLayout = itemView.findViewById(R.id.rl_content_text);
            contentText = itemView.findViewById(R.id.tv_chatcontent);
            voiceLayout = itemView.findViewById(R.id.ll_voice);
            voiceTime = itemView.findViewById(R.id.tv_voice_item);
            ivVoice = itemView.findViewById(R.id.img_voice);
            sendTime = itemView.findViewById(R.id.tv_send_time);
            headerImg = itemView.findViewById(R.id.iv_userhead);
            fileLayout = itemView.findViewById(R.id.rl_file);
            imgFile = itemView.findViewById(R.id.img_file);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvFileSize = itemView.findViewById(R.id.tv_file_size);
            sendImg = itemView.findViewById(R.id.img_send_file);
            userName = itemView.findViewById(R.id.tv_username);
            locationLayout = itemView.findViewById(R.id.rl_location);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvDetailAddress = itemView.findViewById(R.id.tv_detail_address);
            locationImg = itemView.findViewById(R.id.iv_location);

        }
    }

    /**
     * 绑定文本消息
     *
     * @param holder
     * @param userMsg
     */
    private void bindContentText(ViewHolder holder, UserMsg userMsg) {
        // String.valueOf turns null content into the text "null". The "##remind##" marker is
        // replaced with a shake notice before the text goes to GifTextView.setSpanText.
        holder.contentText.setSpanText(null, String.valueOf(userMsg.getMsgContent()).replace("##remind##", "抖动了一下"), false);
    }

    /**
     * 绑定接收文件
     *
     * @param holder
     * @param userMsg
     */
    private void bingFile(final ViewHolder holder, final UserMsg userMsg) {
        // The icon is chosen from the file name held in msgContent. The size is shown as the
        // stored value followed by "k", so 240 shows "240k".
        holder.imgFile.setBackgroundResource(Utils.getFileImgId(userMsg.getMsgContent()));
        holder.tvFileName.setText(userMsg.getMsgContent());
        holder.tvFileSize.setText(userMsg.getFileSize() + "k");
        holder.fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored listener only gates the tap. FileManagerActivity receives the message
                // fields, with the display name under "fileName" and the stored path or URL from
                // getFileName under "fileUrl".
                if (onItemClickListener != null) {
                    Intent intent = new Intent(context, FileManagerActivity.class);
                    intent.putExtra("sendName", userMsg.getSendUserName());
                    intent.putExtra("sendTime", userMsg.getSendTime());
                    intent.putExtra("sendId", userMsg.getSendUserId());
                    intent.putExtra("fileName", userMsg.getMsgContent());
                    intent.putExtra("fileSize", userMsg.getFileSize());
                    intent.putExtra("fileUrl", userMsg.getFileName());
                    intent.putExtra("configCode", BasicApplication.CONFIGCODE);
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * 绑定图片文件
     *
     * @param holder
     * @param userMsg
     */

    private void bindImage(ViewHolder holder, final UserMsg userMsg, int mapIndex) {
        final String photoPath = TCApplication.photoPath;
        final String fileName = userMsg.getFileName().substring(userMsg.getFileName().lastIndexOf("/") + 1, userMsg.getFileName().length());
        // The local cache path is checked both here for display and later for the tap.
        final File file = new File(photoPath + "/" + fileName);
        if (!userMsg.getFileName().contains("http://")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = 100;
            options.outHeight = 100;
            // The first pass reads only the image dimensions into outWidth and outHeight,
            // replacing the 100 set above when the file decodes.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(userMsg.getFileName(), options);
            options.inSampleSize = 1;
            // Doubles inSampleSize while halving again keeps both sides at least 100. A 1000x800
            // image goes to 2, 4 and 8, then stops because 1000/16 is 62, so it decodes at about
            // 125x100.
            while (options.outWidth / (options.inSampleSize * 2) >= 100 && options.outHeight / (options.inSampleSize * 2) >= 100) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes the real bitmap with the chosen sample size.
            options.inJustDecodeBounds = false;
            holder.sendImg.setImageBitmap(BitmapFactory.decodeFile(userMsg.getFileName(), options));
        }
        // For received images and images on the server, the copy in photoPath is preferred.
        // Otherwise FileService is started to download the image, with mapIndex carrying the row
        // position, and Glide loads the original path in the meantime. Sent local images keep the
        // bitmap decoded above.
        if (!userMsg.getSendUserId().equals(sendUserId) || userMsg.getFileName().contains("http://")) {
            if (file.exists()) {
                Glide.with(context).load(photoPath + "/" + fileName).apply(new RequestOptions().placeholder(R.mipmap.defaultpic).error(R.mipmap.defaultpic)).into(holder.sendImg);
            } else {
                Intent intent = new Intent(context, FileService.class);
                intent.putExtra("fileName", fileName);
                intent.putExtra("filePath", userMsg.getFileName());
                intent.putExtra("fileType", "download");
                intent.putExtra("mapIndex", mapIndex);
                // Starts a FileService download with type "download". mapIndex carries the adapter
                // position.
                context.startService(intent);

                // Glide loads the original path or URL until a later bind finds the cached copy.
                Glide.with(context).load(userMsg.getFileName()).apply(new RequestOptions().placeholder(R.mipmap.defaultpic).error(R.mipmap.defaultpic)).into(holder.sendImg);
            }
        }

        // On tap, the cached copy is opened with an ACTION_VIEW image intent when it exists.
        // Otherwise the path from getFileName is opened as a file URI.
        holder.sendImg.setOnClickListener(new View.OnClickListener() {//点击查看大图
            @Override
            public void onClick(View v) {
                Intent viewPhotoIntent = new Intent(Intent.ACTION_VIEW);
                if (file.exists()) {
                    viewPhotoIntent.setDataAndType(Uri.parse("file://" + photoPath + "/" + fileName), "image/*");
                } else {
                    viewPhotoIntent.setDataAndType(Uri.fromFile(new File(userMsg.getFileName())), "image/*");
                }
                context.startActivity(viewPhotoIntent);
            }
        });

    }

    private void bindVoice(ViewHolder holder, final UserMsg userMsg) {//绑定声音数据
        if (!TextUtils.isEmpty(userMsg.getVoiceTime())) {
            // The duration string is parsed as a number and formatted by Utils.formatTime. When
            // voiceTime is empty, the file size field is used instead. Long.valueOf throws
            // NumberFormatException on non-numeric text.
            holder.voiceTime.setText(Utils.formatTime(Long.valueOf(userMsg.getVoiceTime())));
        } else {
            holder.voiceTime.setText(Utils.formatTime(Long.valueOf(userMsg.getFileSize())));
        }
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the file at getFileName through MediaManager. The completion callback does
                // nothing.
                MediaManager.playSound(userMsg.getFileName(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            }
        });

    }

    private void bindLocation(ViewHolder holder, final UserMsg userMsg, int position) {
        holder.tvAddress.setText(userMsg.getAddress());
        holder.tvDetailAddress.setText(userMsg.getDetailAdress());
        // The map snapshot image is loaded from getFileName.
        Glide.with(context).load(userMsg.getFileName())
                .apply(new RequestOptions().placeholder(R.mipmap.defaultpic).error(R.mipmap.defaultpic))
                .into(holder.locationImg);
        // This whole-row listener is why onBindViewHolder clears itemView's click listener before
        // binding the other types.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowLocationActivity.class);
                // Coordinates are stored as strings and parsed here. Double.valueOf throws on null
                // or non-numeric values.
                intent.putExtra("latitude", Double.valueOf(userMsg.getLatitude()));
                intent.putExtra("longitude", Double.valueOf(userMsg.getLongitude()));
                intent.putExtra("locationAddr", userMsg.getAddress());
                intent.putExtra("locationDetail", userMsg.getDetailAdress());
                context.startActivity(intent);
            }
        });

    }

    /**
     * 添加item点击监听器
     */
    public void addItemClickListener(onItemClickListener listener) {
        // Storing any non-null listener turns on the file-row tap in bingFile.
        this.onItemClickListener = listener;
    }

    /**
     * item 点击事件接口
     */
    public interface onItemClickListener {
        void onHeaderClick(int position);

        void onImageClick(View view, int position);

        void onFileClick(View view, int position);

        void onVoiceClick(ImageView view, int position);
    }
}
