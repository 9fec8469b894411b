/*
 * Displays a swipeable pager of photos bundled as app assets and listed in a string-array
 * resource, with actions to toggle captions, share the current photo, or set it as wallpaper. Each
 * page is a PhotoViewerFragment built by PhotoPagerAdapter, which keeps weak references by
 * position so caption changes can reach pages that are still alive. Setting wallpaper first checks
 * storage permission, then copies the asset into the public Pictures folder, finds or adds its
 * media-store row, and offers an attach-data chooser, writing the stream through WallpaperManager
 * when no handler exists. Caption visibility is saved and restored under the "CaptionState" key,
 * and wallpaperPending is shared with a broadcast receiver that is registered in onCreate and
 * unregistered in onDestroy.
 */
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1626677533_413703ea67_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int pendingPosition = -1;
	private boolean useIntentIndex = true;
	/**
	 * Wallpaper actions are off on devices that DeviceCheck reports as restricted; this flag also
	 * removes the menu and context-menu entries.
	 */
	private boolean wallpaperAllowed = !DeviceCheck.isRestricted();
	private boolean shareAllowed = true;
	private boolean captionsAllowed = true;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private final int STORAGE_PERMISSION = 2;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsAllowed, so captionsAllowed must keep its place above this field;
	 * onCreate overwrites it from saved state when there is any.
	 */
	private boolean captionsShown = captionsAllowed;
	private ImageLoader imageLoader = null;
	/**
	 * Static, so a single helper is shared by every instance of this activity.
	 */
	private static AndromoActivity.NavigationHelper parentReachability = new AndromoActivity.NavigationHelper();

	/**
	 * Receives wallpaper-changed broadcasts and shows the success toast only when this activity
	 * started a direct stream write, so changes made elsewhere are not announced.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Cleared so that one set produces one toast.
				wallpaperPending = false;
			}
		}
	}

	private static String uniqueFileUri(String path, String filename, String suffix) {
		String uniqueFilename = filename + suffix;
		File uniqueFile = new File(path, uniqueFilename);
		int i = 0;
		while (uniqueFile.exists()) {
			i++;
			uniqueFilename = filename + i + suffix;
			uniqueFile = new File(path, uniqueFilename);
		}
		return "file://" + path + File.separator + uniqueFilename;
	}

	/**
	 * Entry point of the wallpaper action: with permission granted it proceeds at once; otherwise
	 * it asks, optionally after a rationale dialog, and the flow continues in
	 * onRequestPermissionsResult.
	 */
	private void checkStoragePermission () {
		int permission = ContextCompat.checkSelfPermission(
				this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// No storage permission
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Explanation should be given to the user
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						// The same listener serves both dialog buttons, so only the positive
						// button triggers the request.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(
									Photogallery_1626677533_413703ea67_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									STORAGE_PERMISSION);
						}
					}
				});
				return;
			} else {
				// No explanation will be given to the user, just request
				// permission
				ActivityCompat.requestPermissions(
						this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						STORAGE_PERMISSION);
			}
		} else {
			// Always uses the page showing now, not a position captured when the menu opened.
			setWallpaperFromAsset(viewPager.getCurrentItem());
		}
	}

	/**
	 * instantiateItem returns the adapter's existing fragment for the position or creates one
	 * through getItem, so the caption state also reaches a page that is not yet attached;
	 * positions outside the adapter range are ignored.
	 */
	private void refreshFragmentAt (int position, boolean includeCaption, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (frag != null) {
				frag.showCaption(includeCaption, animate);
			}
		}
	}

	/**
	 * Streams the asset into dst through an 8 KiB buffer; read errors are printed and rethrown so
	 * the caller can delete the partial file.
	 */
	private static void copyAssetToFile (AssetFileDescriptor afd, File dst) throws IOException {
		int read;
		byte[] buffer = new byte[8 * 1024];
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private void showPermissionRationale (String message, DialogInterface.OnClickListener actionListener) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, actionListener).setNegativeButton(android.R.string.cancel, actionListener).create().show();
	}

	/**
	 * Copies the asset into app-private storage under a millisecond timestamp plus the asset's
	 * extension, for example "bridge.png" becomes "<millis>.png", and shares it through a content
	 * URI with authority package name plus ".provider", granting read access. Any failure returns
	 * null, and the caller then shows nothing.
	 */
	private Intent buildShareIntent (int position) {
		if (shareAllowed) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				String extension = assetPath.substring(assetPath.lastIndexOf("."));
				String filename = System.currentTimeMillis() + extension;
				File file = new File(getFilesDir(), filename);
				try (InputStream inputStream = getAssets().open(assetPath);
						FileOutputStream fileOutputStream = new FileOutputStream(file)) {
					int read;
					byte[] bytes = new byte[1024];
					while ((read = inputStream.read(bytes, 0, 1024)) > 0)
						fileOutputStream.write(bytes, 0, read);
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					return shareIntent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	private Intent createShareChooser (int position) {
		if (shareAllowed) {
			Intent shareIntent = buildShareIntent(position);
			if (shareIntent != null) {
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Maps a pager position to its asset path under the gallery folder.
	 */
	private String getPhotoAssetPath (int position) {
		String path = "";
		String[] files = getResources().getStringArray(R.array.Photogallery_1626677533_413703ea67_photo_files);
		// Out-of-range positions and empty entries yield the empty literal that callers test for.
		if (position >= 0 && position < files.length && !"".equals(files[position])) {
			path = "Photogallery_1626677533_413703ea67/gallery_1/" + files[position];
		}
		return path;
	}

	/**
	 * On API 9 and later the chooser path is always taken; the direct WallpaperManager write runs
	 * only below that level when WallpaperSupport reports no set-as chooser.
	 */
	private void setWallpaperFromAsset (int position) {
		if (wallpaperAllowed) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsSetAsChooser()) {
				attachPhotoAsWallpaper(position);
			} else {
				String assetPath = getPhotoAssetPath(position);
				if (assetPath != "") {
					try {
						// Set before the write so the wallpaper-changed broadcast that follows it
						// can show the success toast.
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(assetPath);
						WallpaperManager.getInstance(this).setStream(inputStream);
						inputStream.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports the photo to public storage, resolves it to a media-store content URI, and offers it
	 * through an attach-data chooser; when the URI cannot be resolved nothing is shown.
	 */
	private void attachPhotoAsWallpaper (int position) {
		Uri uri, imageUri = null;
		if (wallpaperAllowed) {
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				// wallpaperAllowed is true here, so the exported file is always named "wallpaper"
				// plus the asset's extension.
				uri = exportPhotoToGallery(position, wallpaperAllowed);
				imageUri = findOrInsertMediaUri(this, new File(uri.getPath()));
				if (imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// The chooser is started with FLAG_ACTIVITY_NEW_TASK.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// When nothing handles the attach intent, an alternate chooser is used if
						// one exists; otherwise the asset stream goes straight to
						// WallpaperManager.
						if (WallpaperSupport.hasAlternateChooser()) {
							WallpaperSupport.launchAlternateChooser(this);
						} else {
							// No activity handles the attach intent, so set the wallpaper directly
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										InputStream inputStream = getResources().getAssets().open(assetPath);
										WallpaperManager.getInstance(this).setStream(inputStream);
										inputStream.close();
										getActivityTitleForAnalytics();
									} catch (IOException ioException) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// ignored
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the asset into a folder under the public Pictures directory using a name that does
	 * not collide, asks the media scanner to index it, and returns the destination file URI.
	 * Example: "gallery_1/bridge.png" for a wallpaper becomes "wallpaper.png", or "wallpaper1.png"
	 * if that name is taken.
	 */
	private Uri exportPhotoToGallery (int position, boolean setAsWallpaper) {
		Uri uri = null;
		String assetPath = getPhotoAssetPath(position);
		if (assetPath != "") {
			uri = Uri.parse(assetPath);
			if (uri != null) {
				String suggestedName = uri.getLastPathSegment();
				// The suffix keeps the last dot, such as ".png", and is reused when the base name
				// is replaced below.
				String suffix = suggestedName.substring(suggestedName.lastIndexOf("."));
				if (setAsWallpaper) {
					if (suggestedName != null && !"".equals(suggestedName)) {
						suffix = suggestedName.substring(suggestedName.lastIndexOf("."));
						suggestedName = "wallpaper";
					} else {
						suggestedName = "wallpaper";
						suffix = ".jpg";
					}
				} else {
					if (suggestedName == null || "".equals(suggestedName)) {
						suggestedName = "image";
						suffix = ".jpg";
					}
				}
				File dst = null;
				File saveDir;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// From API 8 the standard public Pictures directory is used; earlier levels
					// build the same path by hand from external storage.
					saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Desain Sistem Panel Listrik");
				} else {
					saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Desain Sistem Panel Listrik");
				}
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				String dstPath = saveDir.getAbsolutePath();
				if (dstPath != null) {
					dstPath = uniqueFileUri(dstPath, suggestedName, suffix);
				}
				if (dstPath != null) {
					uri = Uri.parse(dstPath);
					if (uri != null) {
						dst = new File(uri.getPath());
					}
				} else {
					uri = null;
				}
				if (dst != null) {
					try {
						AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(fileDescriptor, dst);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException e) {
						// A failed copy is deleted and reported, so the returned uri points to no
						// file and nothing is offered.
						e.printStackTrace();
						dst.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return uri;
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Keyed by position; weak references let fragments that the FragmentManager drops be
		 * collected, and onOptionsItemSelected reads this map to update pages that are still
		 * alive.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter (FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem (ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The reference is cleared but the map entry stays, so lookups for that position
			// return a reference whose get() is null.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public final int getCount() {
			// Reads the resource array on every call; the page count is its length.
			return getResources().getStringArray(R.array.Photogallery_1626677533_413703ea67_photo_files).length;
		}

		@Override
		public final Fragment getItem (int position) {
			Resources res = getResources();
			Fragment detail = null;
			if (res != null) {
				// The file, title and caption arrays are indexed by the same position, so titles
				// and captions must be at least as long as files.
				String[] files = res.getStringArray(R.array.Photogallery_1626677533_413703ea67_photo_files);
				String[] titles = res.getStringArray(R.array.Photogallery_1626677533_413703ea67_photo_titles);
				String[] captions = res.getStringArray(R.array.Photogallery_1626677533_413703ea67_photo_captions);
				if (files != null && titles != null && captions != null) {
					// Each new fragment starts with the current caption state and the shared image
					// loader.
					detail = PhotoViewerFragment.newInstance("Photogallery_1626677533_413703ea67/gallery_1/" + files[position], titles[position], captions[position], captionsShown, imageLoader);
				}
			}
			return detail;
		}

		@Override
		public final Object instantiateItem (ViewGroup container, int position) {
			Object instance = super.instantiateItem(container, position);
			if (instance != null) {
				PhotoViewerFragment frag = (PhotoViewerFragment) instance;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				// Replaces any older reference for this position so the map points at the fragment
				// being shown now.
				fragmentRefs.put(position, new WeakReference<Fragment>(frag));
			}
			return instance;
		}
	}

	/**
	 * Looks up an image row whose DATA column equals the file's absolute path. A match yields
	 * EXTERNAL_CONTENT_URI with its id appended; with no match, a row is inserted only if the file
	 * exists; otherwise null is returned.
	 */
	private static Uri findOrInsertMediaUri (Context context, File f) {
		// Set up a Uri matched to the original asset. First check for an existing
		// entry. If there isn't one, insert a new one. This ensures that the set
		// image is always in the media gallery, and that it is never duplicated
		String path = f.getAbsolutePath();
		ContentResolver cr = context.getContentResolver();
		String[] searchFields = new String[]{MediaStore.Images.Media._ID};
		String whereClause = MediaStore.Images.Media.DATA + "=? ";
		String[] searchArgs = new String[]{path};
		Uri result = null;
		Cursor mediaEntry = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, searchFields, whereClause, searchArgs, null);
		if (mediaEntry != null && mediaEntry.moveToFirst()) {
			// If there is an existing entry, append its id to the query string
			// and use the result as the attachment Uri
			int id = mediaEntry.getInt(mediaEntry.getColumnIndex(MediaStore.Images.Media._ID));
			result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (f.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			// Otherwise, insert a new entry in the media store and use the
			// associated Uri as the image Uri
			result = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// The cursor is closed on both the found and the not-found paths.
		if (mediaEntry != null) {
			mediaEntry.close();
		}
		return result;
	}

	@Override
	protected void setContentView () {
		setContentView(R.layout.photo_main);
	}

	/**
	 * Swaps the two unpinned detail styles for their pinned variants; any other inherited style is
	 * returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId () {
		int detailOverridesResId;
		int inheritedResId = super.getDetailOverridesResId();
		if (inheritedResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (inheritedResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		} else {
			detailOverridesResId = inheritedResId;
		}
		return detailOverridesResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor () {
		return false;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Photogallery_1626677533_413703ea67_activity_title);
		// After recreation the saved choice wins, defaulting to shown; on a fresh start it follows
		// captionsAllowed.
		captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAllowed;
		imageLoader = ImageLoader.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, filter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		// 16 dp converted to pixels for the current density, for example 32 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			// An "index_position" extra opens a given photo; -1 or a missing extra leaves the
			// pager on the first page.
			int newPosThroughIntent = extras != null ? extras.getInt("index_position", -1) : -1;
			if (newPosThroughIntent != -1) {
				// The jump happens without animation.
				viewPager.setCurrentItem(newPosThroughIntent, false);
			}
		}
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
	}

	@Override
	protected void onRestoreInstanceState (Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Set before super so that the restored value is already in place when
			// super.onRestoreInstanceState runs.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	protected boolean isToolbarEnabled () {
		return true;
	}

	@Override
	protected boolean isDetailActivity () {
		return true;
	}

	@Override
	public void onPause () {
		super.onPause();
	}

	@Override
	public void onResume () {
		super.onResume();
	}

	@Override
	public void onStart () {
		super.onStart();
	}

	@Override
	public void onStop () {
		super.onStop();
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsAllowed) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperAllowed) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		// Share is added in code with SHOW_AS_ACTION_ALWAYS so it always sits in the toolbar, not
		// in the overflow menu.
		if (shareAllowed) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed () {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				checkStoragePermission();
				return true;
			case R.id.captions:
				// The current page is updated with animation and the other live pages without it,
				// so only the visible change is animated.
				captionsShown = !captionsShown;
				int currentItem = viewPager.getCurrentItem();
				refreshFragmentAt(currentItem, captionsShown, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					// Only fragments the adapter still holds are updated
					Fragment fragment = null;
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if (ref != null) {
						fragment = ref.get();
					}
					PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
					if (i != currentItem && frag != null) {
						frag.showCaption(captionsShown, false);
					}
				}
				return true;
			case R.id.share:
				Intent chooser = createShareChooser(viewPager.getCurrentItem());
				if (chooser != null) {
					startActivity(chooser);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onContextItemSelected (MenuItem item) {
		// Context actions always apply to the current pager page.
		int position = viewPager.getCurrentItem();
		if (position != -1) {
			// Group ids match those added in onCreateContextMenu: 1 sets wallpaper and 3 shares.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperAllowed) {
						checkStoragePermission();
					}
					break;
				case 2:
					break;
				case 3:
					if (shareAllowed) {
						Intent shareChooserIntent = createShareChooser(position);
						if (shareChooserIntent != null) {
							startActivity(shareChooserIntent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDelayedAdLoad () {
		super.onDelayedAdLoad();
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
	}

	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAllowed) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareAllowed) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public final void onPageScrollStateChanged (int state) {
	}

	@Override
	public final void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
		// Both the page being dragged and the next one are refreshed, so a page moving into view
		// already shows the current caption state.
		refreshFragmentAt(position, captionsShown, false);
		refreshFragmentAt(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected (int position) {
		// Clears the pager's currentPageView before the selected page is refreshed.
		viewPager.currentPageView = null;
		refreshFragmentAt(position, captionsShown, false);
	}

	@Override
	protected String getActivityTypeForAnalytics () {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics () {
		return getString(R.string.Photogallery_1626677533_413703ea67_activity_title);
	}

	@Override
	public void onRequestPermissionsResult (
			int requestCode,
			String permissions[],
			int[] grantResults) {
		switch (requestCode) {
			case STORAGE_PERMISSION:
				// An empty result array, as when the request is interrupted, is treated as a
				// denial and nothing happens.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Continues the wallpaper flow paused by checkStoragePermission, again using
					// the page showing at that moment.
					setWallpaperFromAsset(viewPager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public String[] getParentClassNamesArray () {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable () {
		// Delegates to the shared helper with the key "material".
		return parentReachability.isParentReachable(this, "material");
	}
}
