package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Link;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 一张可缩放的大图：加载中、图片、加载失败三种状态
 */
public class PhotoFragment extends Fragment {

    /**
     * A host may implement either interface. Callbacks wins if it implements both. If it
     * implements neither, photoClickListener stays null.
     */
    public interface Callbacks {
        void onPhotoClick(Photo photo);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(Link resource);
    }

    Photo photo;
    Callbacks photoClickListener;
    PhotoViewAttacher attacher;
    ImageView imageView;
    View progressView;
    View errorView;
    Handler stateHandler = new PhotoStateHandler(this);

    /**
     * The photo travels as a serializable argument, so it survives recreation.
     */
    public static PhotoFragment newInstance(Photo photo) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable("photo", photo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps a bare URL in a Photo that has only its url set.
     */
    public static PhotoFragment newInstance(String url) {
        Photo photo = new Photo();
        photo.setUrl(url);
        return newInstance(photo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            photoClickListener = (Callbacks) context;
        } else if (context instanceof OnPhotoClickListener) {
            final OnPhotoClickListener listener = (OnPhotoClickListener) context;
            photoClickListener = new Callbacks() {
                @Override
                public void onPhotoClick(Photo clicked) {
                    Link link = new Link();
                    // Only the URL is carried over to the Link.
                    link.setUrl(clicked.getUrl());
                    listener.onPhotoClick(link);
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        photo = (Photo) getArguments().getSerializable("photo");
        imageView = (ImageView) view.findViewById(R.id.image);
        progressView = view.findViewById(R.id.progress_panel);
        errorView = view.findViewById(R.id.load_failed);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying sends the same message as the first load.
                stateHandler.sendEmptyMessage(1);
            }
        });
        stateHandler.sendEmptyMessage(1);
        return view;
    }

    final void loadImage() {
        // Uses the photo read in onCreateView, so it must not run before that.
        ImageLoaderUtils.loadImage(photo.getUrl(), new PhotoImageLoadListener(this));
    }
}
