/*
 * Shows one image URL per cell and opens a picture viewer on tap. A lone image goes into
 * imageView2, while two or more use imageView1, so the layout can size the single case
 * differently. Each bind hides the unused view, because a recycled cell may come from the other
 * case. Tapping sets ListFormFragment1.isNeedRefrsh to false and starts ScanPicActivity with the
 * whole array and the tapped index.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.ScanPicActivity;
import com.example.risenstapp.fragment.ListFormFragment1;

public class ImageViewAdapter extends BaseAdapter {
    private Context context;
    private String[] images;

    public ImageViewAdapter(Context context, String[] ima){
        this.context = context;
        images = ima;
    }


    @Override
    public int getCount() {
        // A null array counts as empty.
        if(images == null) return 0;

        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // New views get a holder stored as their tag; recycled views reuse it, so findViewById
        // runs only once per view.
        if(null == convertView){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.imageview_item, null);
            holder.imageView1 = (ImageView)view.findViewById(R.id.imageView1);
            holder.imageView2 = (ImageView)view.findViewById(R.id.imageView2);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // The branch depends on the total count, not on the position: with three URLs every cell
        // uses imageView1.
        if(images.length == 1){
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView1.setVisibility(View.GONE);
            ShowImageUtil.newInstance().showImageView(context, images[position], holder.imageView2);
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListFormFragment1.isNeedRefrsh = false;
                    Intent intent = new Intent(context, ScanPicActivity.class);
                    intent.putExtra("images", images);
                    // page is the captured position; for example, tapping the third image starts
                    // the viewer at index 2.
                    intent.putExtra("page", position);
                    context.startActivity(intent);
                }
            });
        }else{
            holder.imageView2.setVisibility(View.GONE);
            holder.imageView1.setVisibility(View.VISIBLE);
            ShowImageUtil.newInstance().showImageView(context, images[position], holder.imageView1);
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListFormFragment1.isNeedRefrsh = false;
                    Intent intent = new Intent(context, ScanPicActivity.class);
                    intent.putExtra("images", images);
                    intent.putExtra("page", position);
                    context.startActivity(intent);
                }
            });
        }

        return view;
    }

    private class ViewHolder{
        public ImageView imageView1;
        public ImageView imageView2;
    }
}
