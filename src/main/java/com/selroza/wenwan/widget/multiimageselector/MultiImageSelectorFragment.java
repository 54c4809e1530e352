package com.selroza.wenwan.widget.multiimageselector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.selroza.wenwan.R;

import java.util.ArrayList;

/**
 * Grid of the device's pictures, newest first, with a camera cell. The picked paths go into the
 * "selectedPics" list the host passed in (the host reads that same list); in single mode
 * (select_count_mode 0) a pick, or a photo taken, ends the choice at once.
 */
public class MultiImageSelectorFragment extends Fragment {

	private static final int MODE_SINGLE = 0;
	private static final int REQUEST_CAMERA = 100;

	boolean folderGenerated = false;
	ArrayList<ImageFolder> folders = new ArrayList<ImageFolder>();
	ImageGridAdapter imageAdapter;
	ArrayList<String> selectedPaths;
	private int maxCount;
	private Uri cameraUri;
	private View doneButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing arguments are treated as empty, so the defaults apply: multi mode, up to 9
		// pictures, and the camera cell shown.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		int mode = args.getInt("select_count_mode", 1);
		// Single mode caps the choice at 1, whatever max_select_count says.
		maxCount = mode == MODE_SINGLE ? 1 : args.getInt("max_select_count", 9);
		// Picks are written into this list. A new list is made only when the host passed none.
		selectedPaths = args.getStringArrayList("selectedPics");
		if (selectedPaths == null) {
			selectedPaths = new ArrayList<String>();
		}
		imageAdapter = new ImageGridAdapter(getActivity(), args.getBoolean("show_camera", true));
		imageAdapter.setShowCheckmark(mode != MODE_SINGLE);

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(3);
		grid.setAdapter(imageAdapter);
		grid.setOnItemClickListener(new ItemClickListener(this, mode));
		// Height 0 with weight 1 gives the grid all the room above the done button.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView done = new TextView(getActivity());
		done.setText(R.string.confirm);
		done.setGravity(Gravity.CENTER);
		// 48 dp minimum height. At density 2 this is 96 px.
		done.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		done.setOnClickListener(new DoneClickListener(this));
		done.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
		root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		doneButton = done;
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LoaderManager.getInstance(this).initLoader(0, null, new ImageLoaderCallbacks(this));
	}

	void selectImage(ImageItem image, int mode) {
		if (image == null) {
			return;
		}
		// Tapping a picked image unpicks it. Once the limit is reached, taps on new images are
		// ignored without notice.
		if (selectedPaths.contains(image.path)) {
			selectedPaths.remove(image.path);
			imageAdapter.toggleSelection(image);
		} else if (selectedPaths.size() < maxCount) {
			selectedPaths.add(image.path);
			imageAdapter.toggleSelection(image);
			if (mode == MODE_SINGLE) {
				// The button is GONE in single mode, but performClick still runs its listener,
				// which ends the choice.
				doneButton.performClick();
			}
		}
	}

	void openCamera() {
		// An empty media row is made first so the camera writes into it. Its Uri is kept for
		// onActivityResult.
		cameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * A photo taken is picked like a tapped one and ends the choice.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores results for other requests and results that arrive with no Uri held.
		if (requestCode != REQUEST_CAMERA || cameraUri == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			// A cancelled shot removes the empty row so it does not stay in the gallery.
			getActivity().getContentResolver().delete(cameraUri, null, null);
			return;
		}
		Cursor cursor = getActivity().getContentResolver().query(cameraUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// The DATA column gives the file path. The photo is added, and the choice ended, only
			// while there is room.
			if (cursor.moveToFirst() && selectedPaths.size() < maxCount) {
				selectedPaths.add(cursor.getString(0));
				doneButton.performClick();
			}
			cursor.close();
		}
	}
}
