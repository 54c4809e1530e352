/*
 * Supplies the pages of a ViewPager banner, where each banner entry becomes either a picture page
 * or an inline video page depending on whether it has a video URL. instantiateItem inflates and
 * fills a page, adds it to the container and returns the page view itself as the page key, which
 * isViewFromObject compares by identity. Tapping a picture, or the video's full-screen control,
 * opens the gallery through IntentUtils. destroyItem stops any video player before it detaches the
 * page.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pili.pldroid.player.widget.PLVideoView;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.model.Square;
import com.selroza.wenwan.model.Video;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.VideoUtils;
import com.selroza.wenwan.widget.MediaControllerEx;

import java.util.ArrayList;

public class BannerPageAdapter extends PagerAdapter {

    /**
     * Shared by every page, because the click handlers read the whole list to build the gallery
     * contents.
     */
    ArrayList<Square.Banner> mlist = new ArrayList<>();
    Context mContext;

    public BannerPageAdapter(ArrayList<Square.Banner> list, Context context) {
        mlist = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * 实例化有关方法
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without a parent because the page is attached to the container explicitly at
        // the end of this method.
        final ViewGroup v = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_list_banner, null);
        final Square.Banner item = mlist.get(position);

        final ViewGroup videoWrap = (ViewGroup) v.findViewById(R.id.videoWrap);
        final ViewGroup imgWrap = (ViewGroup) v.findViewById(R.id.imgWrap);
        final ImageView picView = (ImageView) v.findViewById(R.id.img);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_loading_default_big);

        // An empty video URL means a picture page, so the video wrapper is hidden and the image
        // loads behind a placeholder.
        if(StringUtils.isEmpty(item.getVideourl())){
            videoWrap.setVisibility(View.GONE);
            imgWrap.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getPicurl()).apply(options).into(picView);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The gallery receives only the picture banners, so the start index is this
                    // banner's position in that filtered list: for banners [picture A, video B,
                    // picture C], tapping C gives photos [A, C] and index 1.
                    ArrayList<Photo> photoList = new ArrayList<>();
                    ArrayList<Square.Banner> picBanners = new ArrayList<>();
                    for (Square.Banner banner : mlist) {
                        if(StringUtils.isEmpty(banner.getVideourl())){
                            Photo photo = new Photo();
                            photo.setUrl(banner.getPicurl());
                            photoList.add(photo);
                            picBanners.add(banner);
                        }
                    }

                    IntentUtils.intentToGalleryByPhotos(mContext, photoList, picBanners.indexOf(item));

                }
            });
        }else{
            videoWrap.setVisibility(View.VISIBLE);
            imgWrap.setVisibility(View.GONE);

            // Wraps the URL in a Video model so VideoUtils can build the player view that is added
            // into the video wrapper.
            final Video video = new Video();
            video.setFilepath(item.getVideourl());
            videoWrap.addView(VideoUtils.createVideoView(mContext, video, true, true, false, 1.0F, true,
                    new MediaControllerEx.OnFullScreenClickLitener() {
                        @Override
                        public void onItemClick() {

                            // Pauses the inline player before the full-screen gallery opens; a
                            // failed lookup or pause is ignored so the gallery still opens.
                            try {
                                PLVideoView videoView = videoWrap.findViewById(R.id.video);
                                videoView.pause();
                            } catch (Exception e) {
                            }

                            // The gallery gets a single video entry and starts at index 0.
                            ArrayList<Photo> photoList = new ArrayList<>();
                            Photo photo = new Photo();
                            photo.setVideoUrl(video.getFilepath());
                            photoList.add(photo);

                            IntentUtils.intentToGalleryByPhotos(mContext, photoList, 0);

                        }
                    }));
        }

        container.addView(v);//必须
        return v;
    }

    /**
     * 销毁一些东西
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the page view returned by instantiateItem; its player, which exists only
        // on video pages, is stopped so playback does not continue after the page is removed.
        ViewGroup vg = (ViewGroup) object;
        try{
            PLVideoView videoView = vg.findViewById(R.id.video);
            if(videoView != null){
                videoView.stopPlayback();
            }
        }catch (Exception e){}

        container.removeView(vg);
    }


}
