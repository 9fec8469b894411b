package com.selratec.controlpanel.wiring.electrical.diagram;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This activity displays a thumbnail view of the specified photo directory.
 * Selecting a thumbnail launches the photo content activity.
 * 
 */
public class Photogallery_1626677533_413703ea67 extends AndromoActivity implements ThumbnailClickListener {

	/**
	 * These flags are static because the nested static ViewHolder reads them when building its
	 * context menu.
	 */
	private static boolean wallpaperEnabled = true;
	static {
		// Disable the wallpaper option on restricted devices
		if( DeviceCheck.isRestricted() ) {
			wallpaperEnabled = false;
		}	
	}

	/** Flag to control the context menu option to share a photo */
	private static boolean shareEnabled = true;

	/** Helper that decides whether the parent activity is reachable. */
	private static AndromoActivity.NavigationHelper parentHelper = new AndromoActivity.NavigationHelper();

	/** The RecyclerView */
	protected RecyclerView recyclerView;

	/** The layout manager used by the RecyclerView */
	protected RecyclerView.LayoutManager layoutManager;

	/** The custom thumbnail adapter class */
	ThumbnailAdapter adapter;

	/** Request code used when asking for the storage permission. */
	int pendingRequestCode;

	/**
	 * Manages a request to set the wallpaper. See
	 * {@link #setWallpaper(int)} for more details.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Receiver used to display a message to the user if setting the wallpaper
	 * was successful.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Handles WALLPAPER_CHANGED intents that are broadcast after the
	 * wallpaper has been changed. This acts as a callback letting us know the
	 * status of the request to set the wallpaper.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A toast is shown only for changes this activity asked for. Wallpaper changes made
			// elsewhere arrive while the flag is false and are ignored. Clearing the flag makes
			// one request produce at most one toast.
			if( wallpaperPending ) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/** Remember the position of the selected image. */
	private int pendingPosition;

	/** Remember thumbnail size so we can create the Adapter later */
	private int thumbnailSize = 0;

	/** The number of columns for the photo index */
	private int columnCount = 0;

	/** This gallery's position among the launcher's entries. */
	int galleryId = -1;

	/** The layout mode of the RecyclerView. */
	private int layoutMode = 1;

	/**
	 * Determine the invariant asset path for the specified thumbnail position.
	 * 
	 * @param thumbPosition the position of the thumbnail
	 * @return an invariant asset path representing the full image in the
	 *         specified index position
	 */
	private String getAssetPath(int thumbPosition) {
		String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1626677533_413703ea67_photo_files);
		String path = "";

		// An entry in the photo file array can be empty. That position then has no full image, and
		// callers receive an empty path and skip the action.
		if (!"".equals(photoFiles[thumbPosition])) {
			path = "Photogallery_1626677533_413703ea67/gallery_1/" + photoFiles[thumbPosition];
		}

		return path;
	}

	/**
	 * Sets the specified index photo as the Device's wallpaper.
	 * 
	 * @param pos the position of the photo the user has selected
	 */
	private void setWallpaper(int pos) {
		
		// check if wallpaper option is enabled for this device
		if( !wallpaperEnabled ) { return; }
		
		// On SDK 9 and later, or when the helper reports Set As support, the system chooser
		// handles the request. Only older devices write the asset stream straight into
		// WallpaperManager.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsSetAsChooser() ) {
			setImageAs(pos);
		} else {

			String path = getAssetPath(pos);
			
			if (path != "") {
				// Set the wallpaper directly
				try {
					// Set a flag so we know to display a success message if
					// called back by the WallpaperChangeReceiver
					wallpaperPending = true;
					
					InputStream stream = getResources().getAssets().open(path);
					WallpaperManager.getInstance(this).setStream(stream);
					stream.close();

					getActivityTitleForAnalytics();
					
				} catch (IOException e) {
					
					// Clear the wallpaper pending flag
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

				}
			}
		}
	}

	/**
	 * Sets the specified index photo as the Device's image by launching the
	 * system Set As chooser activity.
	 * 
	 * @param position the position of the photo the user has selected
	 */
	private void setImageAs(int position) {

		// check if wallpaper option is enabled for this device
		if( !wallpaperEnabled ) { return; }

		String path = getAssetPath(position);

		if (path != "") {

			// Copy the asset into the public Pictures directory and look up
			// its MediaStore entry
			Uri wallpaperUri = copyAssetToGallery(position, wallpaperEnabled);
			// The chooser gets a MediaStore content URI rather than the file URI, so the receiving
			// app reads the image through the media provider. If no entry can be found or
			// inserted, the result is null and nothing is launched.
			Uri wallpaperMediaStoreUri = findOrInsertMediaUri(this, new File(wallpaperUri.getPath()));
			if (wallpaperMediaStoreUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(wallpaperMediaStoreUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooser = Intent.createChooser(intent,
										getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException ex) {
					// Fall back to the wallpaper helper when it is available
					if( WallpaperSupport.hasAlternateChooser() ) {
						
						WallpaperSupport.launchAlternateChooser(this);
						
					} else {
						try {
							if( path != "") {
								// Set the wallpaper directly
								try {
									// Set a flag so we know to display a success message if
									// called back by the WallpaperChangeReceiver
									wallpaperPending = true;
									
									InputStream stream = getResources().getAssets().open(path);
									WallpaperManager.getInstance(this).setStream(stream);
									stream.close();

									getActivityTitleForAnalytics();
									
								} catch (IOException e) {
									
									// Clear the wallpaper pending flag
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

								}
							}
						} catch (NullPointerException npe) {
						}
					}
				}
			}
		}
	}

	/**
	 * Called by the ThumbnailViewHolder when a position is selected. This method
	 * starts a new activity and passes the currently selected position.
	 * 
	 * @param position the index position of the view that the user selected
	 */
	@Override
	public final void onThumbnailClick(int position) {
		try {
			Class<?> contentClass = Class.forName("com.selratec.controlpanel.wiring.electrical.diagram.Photogallery_1626677533_413703ea67_Content");

			// Initialize a new Activity launch intent
			Intent launchPhotoViewIntent = new Intent(this, contentClass);

			// Send along the current position with the launch intent
			launchPhotoViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The content activity reads this position from the "index_position" extra.
			launchPhotoViewIntent.putExtra("index_position", position);

			// Start the callback activity
			ActivityLauncher.launch(this, launchPhotoViewIntent);
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Return the title that will be used for this activity in analytics.
	 *
	 * @return the title for this Activity as a String.
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1626677533_413703ea67_activity_title);
	}

	/**
	 * Return the Activity type to be used for analytics.
	 *
	 * @return the Activity type to be used for analytics.
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 * Can be overridden by a containing class to control if the window colors
	 * (background and text) will be set from the selected Theme in the settings.
	 * 
	 * @return true if background/text will be set; false will use defaults
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Retrieve the canonical class names from the activity_000_classes XML file.
	 * 
	 * @return a String array containing the classnames
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/** Return the status of the boolean flag related to this AndromoActivity */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Determines if the parent activity is reachable.
	 * 
	 * @return true if parent is reachable
	 */
	@Override
	protected boolean isParentReachable() {
		return parentHelper.isParentReachable(this, "material");
	}

	/**
	 * Determines if the toolbar should be included in the view.
	 * 
	 * @return true if the toolbar should be initialized in this activity
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	/**
	 * Handle the selected context menu option.
	 * @param item the item that was tapped
	 * @return true if handled; false otherwise
     */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// retrieve the context group index specified in onCreateContextMenu
		int position = item.getItemId();

		// A position of -1 means the holder had no adapter position when the menu was built. Such
		// items go to the superclass.
		if (position != -1) {
			switch (item.getGroupId()) {
				// Wallpaper context menu is group 1. See ThumbnailViewHolder.
				case 1: {
					// Check if wallpaper option is enabled for this device
					if( !wallpaperEnabled ) { break; }
					
					// Stash the pending request details in the member variable
					// to handle the scenario where permissions may need to be re-requested
					pendingRequestCode = 2;
					pendingPosition = position;

					int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
							 											Manifest.permission.WRITE_EXTERNAL_STORAGE);
					// The asset has to be copied into public external storage before Set As can
					// use it, so the write permission is checked before setWallpaper runs.
					if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {

						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							// Explain why the permission is needed before requesting it
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int button) {
									if (button == DialogInterface.BUTTON_POSITIVE) {
										// Request permission
										ActivityCompat.requestPermissions(Photogallery_1626677533_413703ea67.this,
																	new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
																	pendingRequestCode);
									}
								}
							};

							new AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
						} else {

							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);

						}
					} else {
						// Permission has already been granted
						setWallpaper(pendingPosition);
					}
					break;
				}
				// Group 2 has no action.
				case 2: {
					break;
				}
				// Share context menu is group 3. See ThumbnailViewHolder.
				case 3: {
					Intent shareIntent = null;
					if( shareEnabled ) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						
						String path = getAssetPath(position);
						if (path != "") {
							
							// Serve the asset through the app's FileAssetProvider
							path = "content://com.selratec.controlpanel.wiring.electrical.diagram.provider.FileAssetProvider/" + path;
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));

							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							// Without a usable asset path, no share intent is started.
							shareIntent = null;
						}
					}
					if( shareIntent != null ) { startActivity(shareIntent); }
					break;
				}
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
    }	

    /**
     * Initialize the wallpaper listener and display the photo index.
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register a receiver for a callback to determine if the wallpaperSet
		// happened successfully. UNREGISTER THIS IN ondestroy !
        IntentFilter iF = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This receiver is registered here and unregistered in onDestroy. The two calls must stay
        // paired, or the receiver leaks or the unregister throws.
        registerReceiver(wallpaperReceiver, iF);
        
        // Look up the gallery id if not yet set
        if (galleryId == -1) {
        	// The gallery id is looked up only once, while it still holds the -1
        	// sentinel.
        	galleryId = GalleryIdProvider.getId(this);
        }

		setToolbarTitle(R.string.Photogallery_1626677533_413703ea67_activity_title);

		// Find our RecyclerView
		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if( recyclerView != null ) {
			// use a third of the smaller screen dimension as the thumbnail size
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The thumbnail side is a third of the smaller screen dimension, so at least three
			// thumbnails fit across the narrower edge. For example, a 1080x1920 display gives
			// min(360, 640) = 360 px.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
			// how many columns fit? round up if the width isn't an exact multiple
			columnCount = display.getWidth() / thumbnailSize;
			// Integer division truncates, so one more column is added whenever the width is not an
			// exact multiple of the thumbnail size. For example, 1000 / 360 gives 2, while 1000.0
			// / 360 is about 2.78, so the count becomes 3.
			if(columnCount < ((double) display.getWidth() / thumbnailSize)) { columnCount++; }
			
			// since we allow for some wasted pixels, recalculate thumbsize to use
			// all available space
			thumbnailSize = display.getWidth() / columnCount;

			// improve performance if we know contents do not change size
			recyclerView.setHasFixedSize(true);

			// Set the layout manager based upon the layout mode
			switch(layoutMode) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
				}
			}
			recyclerView.setLayoutManager(layoutManager);

			// Init the adapter and assign to the RecyclerView
			adapter = new ThumbnailAdapter(this, thumbnailSize, this);

			// Spacing between items is added only in grid mode.
			if( layoutMode == 1 ) {
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4f));
			}

			recyclerView.setAdapter( adapter );
		}

		// Initialize and load banner ads
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
		
	}

	/**
	 * This is a RecyclerView adapter for creating thumbnail image views for
	 * each image in the photo index.
	 * 
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {

		/**
		 * The layout inflater of the Context that creates the adapter.
		 */
		private final LayoutInflater inflater;
		
		/** Handles loading and caching of images. */
		private ImageLoader thumbnailLoader = null;
		
		/** The accessible resources of the host context. */
		Resources resources;
		
		/** An array of strings storing the names of the individual photo files. */
		String[] photoFiles;
		
		/** The resource id of the string array (to help with code reuse). */
		int photoArrayResId = R.array.Photogallery_1626677533_413703ea67_photo_index_files;

		/** The thumbnail size in pixels. */
		private int thumbnailSizePx;

		/** Used to notify listeners when user selects view on grid. */
		private ThumbnailClickListener itemClickListener;

		public ThumbnailAdapter(Context context, int thumbSizePx, ThumbnailClickListener listener) {

			// Cache the LayoutInflate to avoid asking for new one each time
			inflater = LayoutInflater.from(context);
			thumbnailLoader = ImageLoader.getInstance( context );
			
			// Save fileNames array
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayResId);
			thumbnailSizePx = thumbSizePx;
			itemClickListener = listener;

		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder viewHolder = (ThumbnailViewHolder)holder;
			if (viewHolder != null && viewHolder.thumbnail != null) {
				// Thumbnails come from the photo_index_files array, while full images use
				// photo_files through getAssetPath. Both arrays must list positions in the same
				// order.
				String assetPath = "Photogallery_1626677533_413703ea67/gallery_1/" + photoFiles[position];

				// Calling ImageLoader.getImage triggers the image to be loaded and set on the thumbnail
				ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, assetPath);
				// The asset path is stored as the view's tag, so a loader task that finishes late
				// can tell whether this recycled view still shows the same image.
				viewHolder.thumbnail.setTag(assetPath);
				BitmapDrawable cachedImage = thumbnailLoader.load(assetPath, loadTask);
				if( cachedImage != null ) {
					viewHolder.thumbnail.setImageDrawable(cachedImage);
					// Mark as image has already been set (needed for recycled views)
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(v, thumbnailSizePx, itemClickListener);
		}

		/** A class that serves as the view holder for the thumbnails. */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
													implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			/** Listener to notify when user selects a view. */
			private ThumbnailClickListener clickListener;

			public ThumbnailViewHolder(View itemView, int thumbSizePx, ThumbnailClickListener listener) {

				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// Context menu should be enabled if either wallpaper or share is enabled
				if( wallpaperEnabled || shareEnabled ) {
					itemView.setOnCreateContextMenuListener(this);
				}

				// Resize the thumbnail
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if( thumbnail != null ) {
					// Each thumbnail is forced to a square of the computed size, so every grid
					// cell has the same dimensions. This matches setHasFixedSize.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSizePx, thumbSizePx));
				}

			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition may be -1 while layout changes are pending. That value is
					// passed through to onThumbnailClick unchanged.
					int position = getAdapterPosition();
					clickListener.onThumbnailClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if( wallpaperEnabled ) {
					// The position becomes the menu item id. onContextItemSelected reads it back
					// with getItemId.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if( shareEnabled ) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Find a file URI in the media store that matches the file referenced by
	 * the File path supplied by the caller. If no match is found and the file
	 * exists, a new MediaStore entry will be created and a URI to this entry
	 * will be returned.
	 * 
	 * @param context   activity context
	 * @param imageFile	image file to be inserted
	 * @return the media store URI for the new or existing entry associated with
	 *         the specified image file, or null
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile) {
		Uri mediaStoreUri = null;
		String imagePath = imageFile.getAbsolutePath();
		ContentResolver contentResolver = context.getContentResolver();

		// See if the media store can find the specified image
		Cursor cursor = contentResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID }, // columns
				MediaStore.Images.Media.DATA + "=? ", // where
				new String[] { imagePath }, // selectionargs
				null // sort order
		);

		// Only the first matching row is used. If several MediaStore rows share the same DATA
		// path, the rest are ignored.
		if (cursor != null && cursor.moveToFirst()) {
			// the image file was found in the media store; use its id
			int index = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
			mediaStoreUri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(index));

		} else if (imageFile.exists()) {
			// Image file exists, so make a new entry in the media store
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, imagePath);
			mediaStoreUri = contentResolver.insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		}
		if (cursor != null) {
			cursor.close();
		}
		return mediaStoreUri;
	}

	private static String uniqueFileName(String parentPath, String filename, String ext) {
        String fullFilename = filename + ext;
        File f = new File(parentPath, fullFilename);
        int n = 0;
        // The loop appends an increasing counter until a name is free. Existing files are
        // therefore never overwritten: "wallpaper.jpg", then "wallpaper1.jpg", "wallpaper2.jpg"
        // and so on.
        while(f.exists()) {
            n++;
            fullFilename = filename + n + ext;
            f = new File(parentPath, fullFilename);
        }
 
        return "file://" + parentPath + File.separator + fullFilename;
	}

	/**
	 * Copies the contents of the fileDescriptor to the destination.
	 * 
	 * @param fd the asset file descriptor to read from
	 * @param destinationFile the file to write to
	 * @throws IOException if reading, writing or closing fails
	 */
	private static void copyAsset(AssetFileDescriptor fd,
			File destinationFile) throws IOException 
	{
		InputStream in = null;
		OutputStream out = null;
		try {
			// Data is copied in 8 KB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[8 * 1024];
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(
					destinationFile));

			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			// The input stream is closed first, then the output. If closing the input throws, the
			// output is not closed in this block.
			try {
				if (in != null) 
					in.close();
				if (out != null) 
					out.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	private Uri copyAssetToGallery(int thumbPosition, boolean savingWallpaper) {
		String path = getAssetPath(thumbPosition);
		Uri wallpaperFileUri = null;
		File wallpaperTargetFile = null;

		if (path != "") {
			Uri imageUri = Uri.parse(path);
			if (imageUri != null) {
				String imageName = imageUri.getLastPathSegment();

				// get the extension from the image name for our new scaled
				// images
				String imageExtension = imageName.substring(imageName
						.lastIndexOf("."));

				if (savingWallpaper) {

					// Use a generic image name of wallpaper with the correct
					// file extension
					if (imageName != null && !"".equals(imageName)) {
						imageExtension = imageName.substring(imageName
								.lastIndexOf("."));
						imageName = "wallpaper";
					} else { // Filename is empty
						imageName = "wallpaper";
						imageExtension = ".jpg";
					}
				} else {
					// Saving an image
					if (imageName == null || "".equals(imageName)) {
						imageName = "image";
						imageExtension = ".jpg";
					}
				}

				File targetDir;

				// Save into an app folder under the public Pictures directory
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDir = new File(Environment
							.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES), File.separator
							+ "Desain Sistem Panel Listrik");
				} else {
					targetDir = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Desain Sistem Panel Listrik");
				}

				// Create directory if necessary
				if (!targetDir.exists()) {
					targetDir.mkdirs();
				}

				String targetDirPath = targetDir.getAbsolutePath();
				if (targetDirPath != null) {
					targetDirPath = uniqueFileName(targetDirPath, imageName,
							imageExtension);
				}
				if (targetDirPath != null) {

					wallpaperFileUri = Uri.parse(targetDirPath);
					if (wallpaperFileUri != null) {
						wallpaperTargetFile = new File(
								wallpaperFileUri.getPath());
					}
				}

				if (wallpaperTargetFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package. A
						// compressed asset makes it throw IOException, which is logged and
						// reported here, and the empty target file is deleted.
						copyAsset(getResources().getAssets().openFd(path),
								wallpaperTargetFile);
						// Ask the media scanner to pick up the new file
						Intent i = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								wallpaperFileUri);
						// The media scanner broadcast makes the copied file show up in galleries.
						sendBroadcast(i);
					} catch (IOException e) {
						e.printStackTrace();
						wallpaperTargetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		// The URI is returned even when the copy failed. findOrInsertMediaUri's file existence
		// check then finds the deleted copy missing.
		return wallpaperFileUri;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Retry loading the banner ad
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
  	  
        unregisterReceiver(wallpaperReceiver);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// the callback returns "true" if you want consume the click event
		// a false return tells the framework to keep going, which may result
		// in duplicate responses to some user actions that are overloaded
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Continues a wallpaper request once the write external storage
	 * permission has been granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Request code 2 matches the value used when requesting WRITE_EXTERNAL_STORAGE for the
			// wallpaper option. An empty grantResults array means the request was cancelled, and
			// then nothing happens.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission was granted, proceed on behalf of the user
					setWallpaper(pendingPosition);
				}
				break;
			}
			default: {
				// Other requests are handled by the superclass
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}
	
}
