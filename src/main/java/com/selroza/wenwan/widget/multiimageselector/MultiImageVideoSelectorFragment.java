package com.selroza.wenwan.widget.multiimageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.selroza.wenwan.ui.MultiImageVideoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the videos on the device, newest first, with a camera cell to record one. In single
 * mode a tap picks the video; in multi mode taps toggle it, up to the given count. The host hears
 * of every pick through its Callback.
 */
public class MultiImageVideoSelectorFragment extends Fragment {

	private static final int REQUEST_CAMERA = 100;

	private ImageGridAdapter mAdapter;
	private Callback mCallback;
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private int mMaxCount;
	private int mMode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Callback, or this cast throws ClassCastException on
		// attach.
		mCallback = (Callback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must be set here. The defaults are 9 videos and multi mode.
		Bundle args = getArguments();
		mMaxCount = args.getInt(MultiImageVideoSelectorActivity.EXTRA_SELECT_COUNT, 9);
		mMode = args.getInt(MultiImageVideoSelectorActivity.EXTRA_SELECT_MODE, MultiImageVideoSelectorActivity.MODE_MULTI);
		if (args.getStringArrayList("selectedPics") != null) {
			// The passed list is copied, so picks never change it. The host learns of changes only
			// through Callback.
			mSelected.addAll(args.getStringArrayList("selectedPics"));
		}
		mAdapter = new ImageGridAdapter(getActivity(), args.getBoolean(MultiImageVideoSelectorActivity.EXTRA_SHOW_CAMERA, true));
		mAdapter.setShowCheckmark(mMode != MultiImageVideoSelectorActivity.MODE_SINGLE);
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(3);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position with no item is the camera cell.
				ImageItem item = mAdapter.getImageItem(position);
				if (item == null) {
					openCamera();
				} else {
					select(item);
				}
			}
		});
		return grid;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LoaderManager.getInstance(this).initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
				// The columns must stay in this order, because onLoadFinished reads them by index
				// 0, 1 and 2. Newest videos come first.
				return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
								MediaStore.Video.Media.DATE_ADDED },
						null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				List<ImageItem> videos = new ArrayList<ImageItem>();
				if (data != null) {
					// Rewinds first, since the loader can deliver a cursor that has already been
					// read.
					data.moveToPosition(-1);
				}
				while (data != null && data.moveToNext()) {
					videos.add(new ImageItem(data.getString(0), data.getString(1), data.getLong(2)));
				}
				mAdapter.setImages(videos);
				// The selection is applied after the list so checkmarks match the loaded videos.
				mAdapter.setSelectedPaths(mSelected);
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
			}
		});
	}

	private void select(ImageItem item) {
		// Single mode neither records the pick nor counts it against the limit. Every tap is
		// reported.
		if (mMode == MultiImageVideoSelectorActivity.MODE_SINGLE) {
			mCallback.onSingleImageSelected(item.path);
		} else if (mSelected.contains(item.path)) {
			mSelected.remove(item.path);
			mAdapter.toggleSelection(item);
			mCallback.onImageUnselected(item.path);
		} else if (mSelected.size() < mMaxCount) {
			mSelected.add(item.path);
			mAdapter.toggleSelection(item);
			mCallback.onImageSelected(item.path);
		}
	}

	private void openCamera() {
		// No output Uri is given, so the recorder returns the saved video's Uri in the result
		// data.
		startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAMERA);
	}

	/**
	 * The recorded video comes back as a media Uri; the host gets its file.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled recording or a result without a Uri leaves nothing to do.
		if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Cursor cursor = getActivity().getContentResolver().query(data.getData(),
				new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The recorded file goes straight to the host, outside mSelected and mMaxCount.
				mCallback.onCameraShot(new File(cursor.getString(0)));
			}
			cursor.close();
		}
	}

	/**
	 * Clears the selection, telling the host of each video taken out.
	 */
	public void cancel() {
		// Walks a copy so a callback that reaches back into the selection cannot break the loop
		// with a ConcurrentModificationException.
		for (String path : new ArrayList<String>(mSelected)) {
			mCallback.onImageUnselected(path);
		}
		mSelected.clear();
		mAdapter.clearSelection();
	}

	public interface Callback {
		void onSingleImageSelected(String path);

		void onImageSelected(String path);

		void onImageUnselected(String path);

		void onCameraShot(File imageFile);
	}
}
