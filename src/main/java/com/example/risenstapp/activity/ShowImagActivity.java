/*
 * Full-screen pager over local image files passed in the "pictureList" extra, opened at the
 * "curPage" index. One ImageView is built per path, and a "current/total" label follows paging.
 * The delete button removes the current page and reports its index through the static PictureDeal
 * listener, so the caller can drop the same entry from its own list. Deleting is allowed only
 * while ReportEvaluationActivity or CustomXmlListView reports that deletion is allowed.
 */
package com.example.risenstapp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ShowImagesAdapter;
import com.example.risenstapp.view.CustomXmlListView;

import java.util.ArrayList;

/**
 * <p>描述:查看大图类</p>
 */
public class ShowImagActivity extends CommonActivitySupport implements View.OnClickListener {

    private ViewPager    mVpLoadImg;
    private TextView     mShowimageText;
    private ArrayList<String> mVenuePic;
    private TextView     tvBack;
    private ImageView    ivDelete;
    /**
     * Index of the page the user is on; updated while scrolling and used as the index to delete.
     */
    private int mCurPos = 0;
    private int pagerNumber;
    private ShowImagesAdapter shwoImagesAdapter;
    private ArrayList<ImageView> mImageViews;
    /**
     * Static, so one listener registered through setPictureListener serves every instance until it
     * is replaced.
     */
    private static PictureDeal pictureDeal;
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_ima);
        initView();
        initData();
        initAdapter();
        // Labels are 1-based, e.g. curPage 2 with 5 pictures shows "3/5".
        mShowimageText.setText((pagerNumber+1)+"/"+mVenuePic.size());
        mVpLoadImg.setCurrentItem(pagerNumber);
        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mVpLoadImg = (ViewPager) findViewById(R.id.vp_load_img);
        mShowimageText = (TextView) findViewById(R.id.showimage_text);
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        mImageViews = new ArrayList<>();
        tvBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    private void initData() {
        pagerNumber = getIntent().getIntExtra("curPage", 0);
        // The list is required; the loop below would fail without it.
        mVenuePic = getIntent().getStringArrayListExtra("pictureList");
        for (String picPath : mVenuePic) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ShowImageUtil.getInstance().showImageView(this, Uri.parse("file://"+picPath), imageView);
            mImageViews.add(imageView);
            // Tapping any image closes the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * 初始化适配器
     */
    private void initAdapter(){
        shwoImagesAdapter = new ShowImagesAdapter(mImageViews);
        mVpLoadImg.setAdapter(shwoImagesAdapter);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mVpLoadImg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurPos = position;
                // Uses the current view count, so the total in the label shrinks after deletions.
                mShowimageText.setText((position+1)+"/"+mImageViews.size());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        } else if(view.getId() == R.id.iv_delete) {
            if(ReportEvaluationActivity.isDelete() || CustomXmlListView.isDelete()) {
                // The view is removed first and the listener gets the same index, so both lists
                // stay in step.
                mImageViews.remove(mCurPos);
                if(pictureDeal != null) {
                    pictureDeal.deletePicture(mCurPos);
                    // The viewer closes once the last picture is gone, but only when a listener is
                    // registered.
                    if (mImageViews.size() == 0) {
                        finish();
                    }
                }
                shwoImagesAdapter.notifyDataSetChanged();

            } else {
                toast("文件正在执行上传操作,请稍候再删除...");
            }
        }
    }

    public interface PictureDeal{
        public void deletePicture(int pos);//删除照片时的回调函数
    }

    public static void setPictureListener(PictureDeal listener){
        pictureDeal = listener;
    }
}
