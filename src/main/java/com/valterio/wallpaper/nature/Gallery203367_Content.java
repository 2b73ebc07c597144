/*
 * Shows the bundled asset photos in a swipeable pager, one page per entry of the
 * Gallery203367_photo_files array, and lets the user toggle captions, share the current photo, or
 * set it as wallpaper. The adapter builds PhotoViewerFragment pages from parallel file, title and
 * caption arrays and keeps weak references to the pages it instantiates, so the caption toggle and
 * the page-change callbacks can apply the shared captionsVisible flag to live pages. Sharing
 * copies the asset into app-private storage and sends a provider URI. Setting the wallpaper first
 * needs the storage write permission. It then either streams the asset to WallpaperManager, or
 * saves it to the public Pictures folder and offers an ACTION_ATTACH_DATA chooser. A registered
 * receiver shows a success toast only while wallpaperChangePending is set.
 */
package com.valterio.wallpaper.nature;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valterio.wallpaper.nature.ads.AdPlacement;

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

@SuppressWarnings("unused")
public class Gallery203367_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	int selectedIndex = -1;

		private boolean scrollToIntentIndex = true;    // set to false to always start photo view from index 0	
	
	/**
	 * Fixed when the activity is built; when false the wallpaper items are left out of both menus
	 * and both wallpaper methods do nothing.
	 */
	private boolean wallpaperSupported = !LicenseCheck.isRestricted(); 
	private boolean shareEnabled = true; 
	private boolean captionsEnabled = true;
	
	/**
	 * Static, so every instance of this activity shares one navigator; isParentReachable asks it
	 * with the "material" key.
	 */
	private static AndromoActivity.ParentNavigator navigationHelper = new AndromoActivity.ParentNavigator();

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver=new WallpaperChangeReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream and cleared on IOException or after the
	 * toast, so wallpaper changes made by other apps produce no message here.
	 */
	private boolean wallpaperChangePending = false;
	
	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected int getDetailOverridesResId() {
		// Swaps the two unpinned detail styles for their pinned counterparts so the toolbar stays
		// pinned over photos; any other style passes through unchanged.
		int resIdx = super.getDetailOverridesResId();

		// turn on the action bar setting for photos
		if (resIdx == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resIdx = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resIdx == R.style.DetailOverrides_UnpinnedNoImage) {
			resIdx = R.style.DetailOverrides_PinnedNoImage;
		}

		return resIdx;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery203367_activity_title);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	@Override
	protected boolean getHandleCustomWindowColor() { return false; }
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	/**
	 * Starts as captionsEnabled; onCreate, onRestoreInstanceState and the captions menu item
	 * change it. getItem hands it to each new page, so pages created after a toggle start in the
	 * new state.
	 */
	private boolean captionsVisible = captionsEnabled;

	/**
	 * Obtained once in onCreate and passed into every PhotoViewerFragment the adapter creates.
	 */
	private ImageLoader imageLoader = null;

	@SuppressWarnings("ResourceType")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set title text
			setToolbarTitle(R.string.Gallery203367_activity_title);
		// After recreation the value saved under CaptionState wins, defaulting to visible if the
		// key is absent; a fresh start falls back to captionsEnabled.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		imageLoader = ImageLoader.getInstance(this);
		// Only wallpaper-change broadcasts reach the receiver; it is registered before the pager
		// is set up and stays registered until onDestroy.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver,intentFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages, e.g. 32 px on a screen with density
		// 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (scrollToIntentIndex) {
			Bundle extras = getIntent().getExtras();
			int indexPosition = -1;
			if (extras != null) {
				indexPosition = extras.getInt("index_position", -1);
			}

			// A missing extra or a value of -1 leaves the pager on page 0; otherwise it jumps
			// straight to that page without the scroll animation.
			if (indexPosition != -1) {
				pager.setCurrentItem(indexPosition, false);
			}
		}
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}
	/**
	 * Builds a share intent for the photo at the given index.
	 */
	private Intent buildShareIntent(int itemIdx) {
		// Returns null when sharing is off, when the index has no asset path, or when copying the
		// asset fails, so callers only need a null check.
		Intent shareIntent = null;
		if (shareEnabled) {
			// create the share intent
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String photoPath = getPhotoAssetPath(itemIdx);
			if (photoPath != "") {
				// The temp copy keeps the asset's extension, e.g. "lake.jpg" gives ".jpg", and is
				// named with the current time in milliseconds so each share writes a new file.
				String extension = photoPath.substring(photoPath.lastIndexOf("."));
				String tempFileName = String.valueOf(System.currentTimeMillis()) + extension;
				File tempFile = new File(getFilesDir(), tempFileName);
				try {
					InputStream inputStream = getAssets().open(photoPath);
					byte[] buffer = new byte[1024];
					FileOutputStream output = null;
					try {
						output = new FileOutputStream(tempFile);
						int n;
						// Copies in 1 KB chunks until read reports no more bytes.
						while((n = inputStream.read(buffer, 0, 1024)) > 0) {
							output.write(buffer, 0, n);
						}
					} finally {
						// Output and input are closed even when the copy throws; the exception
						// then reaches the catch below and the method returns null.
						if (output != null) {
							output.close();
						}
						inputStream.close();
					}

					// Exposes the private copy as a content URI under the authority built from the
					// package name plus ".provider", not as a raw file path.
					Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempFile);

					// grant read access to the receiving app
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					// add the URI to the share intent
					shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
				} catch (Exception e) {
					// if the photo couldn't be saved for sharing, don't return a share intent
					shareIntent = null;
				}
			} else {
				shareIntent = null;
			}
		}

		return shareIntent;
	}

	/**
	 * Wraps the share intent in a chooser titled with share_using, or returns null when sharing is
	 * off or no intent could be built.
	 */
	private Intent createShareChooser(int itemIndex) {
		// if sharing is enabled
		if (shareEnabled) {
			// create the share intent
			Intent shareIntent = buildShareIntent(itemIndex);
			if (shareIntent != null) {
				// get a share intent chooser
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return null;
	}

	private String getPhotoAssetPath(int index) {
		// Yields "" for an index outside the array or an empty array entry; otherwise the entry
		// gets the gallery asset folder as a prefix, e.g. index 0 with entry "a.jpg" gives
		// "Gallery203367/gallery_0/a.jpg". Callers compare the result with "" to skip missing
		// photos.
		String result = "";
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery203367_photo_files);
		if (index >= 0 && index < photoFiles.length) {
			if (photoFiles[index] != "") {
				result = "Gallery203367/gallery_0/" + photoFiles[index];
			}
		}
		return result;
	}

	/**
	 * Sets captions visibility on the fragment at the supplied index.
	 */
	private void setFragmentCaptions(int index, boolean captionsVisible, boolean animate) {
		// if the index is in range
		if (index >= 0 && index < pagerAdapter.getCount()) {
			// Calling the adapter's instantiateItem returns the page the pager already holds for
			// that position and refreshes its entry in fragmentRefs.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			// if the fragment is available
			if (fragment != null) {
				// update captions
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	/**
	 * Pages are held by a FragmentStatePagerAdapter. fragmentRefs maps each position to a weak
	 * reference, so the caption toggle can reach live pages without keeping destroyed ones in
	 * memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer,WeakReference<Fragment>>();
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count comes from the file array alone; getItem indexes the title and caption
			// arrays with the same position, so they are expected to be at least as long.
			return getResources().getStringArray(R.array.Gallery203367_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources resources = Gallery203367_Content.this.getResources();
			if(resources!= null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery203367_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery203367_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery203367_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					String photoPath = "Gallery203367/gallery_0/" + photoFiles[position];
					return PhotoViewerFragment.newInstance(photoPath, photoTitles[position],
							photoCaptions[position], captionsVisible, imageLoader);
				} else {
					return null;
				}
			}else {
				return null;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry for a destroyed page is cleared but not removed; later lookups find a
			// reference whose get() returns null and skip it.
			WeakReference<Fragment> weakRef = fragmentRefs.get(position);
			if (weakRef != null) {
				weakRef.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment frag = (PhotoViewerFragment) obj;
				// Clears any older reference for this position before storing the current
				// fragment.
				WeakReference<Fragment> weakRef = fragmentRefs.get(position);
				if (weakRef != null) {
					weakRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(frag));
			}
			return obj;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// update captions for the current and next pages
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// reset the pager's scroll target on page change
		pager.scrollTarget = null;
		// update current page captions
		setFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// After inflation, items for disabled features are removed, and share is added as an
		// always-visible action with its own icon.
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperSupported) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// add the share action
		if (shareEnabled) {
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share:
				// Shares whichever page is showing; if no chooser could be built the item is still
				// consumed and nothing opens.
				Intent shareChooser = createShareChooser(pager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;
			case R.id.set_as_wallpaper:
				setAsWallpaper();
				return true;
			case R.id.captions:
				// The visible page animates its caption change, and every other page still
				// referenced switches instantly. Pages whose reference was cleared or collected
				// pick up the new state from getItem when recreated.
				captionsVisible = !captionsVisible;

				int currentItem = pager.getCurrentItem();

				// update captions for the current photo
				setFragmentCaptions(currentItem, captionsVisible, true);

				// update captions for all other instantiated photos
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment frag = null;

					WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
					if (weakRef != null) {
						frag = weakRef.get();
					}

					PhotoViewerFragment viewerFrag = (PhotoViewerFragment) frag;
					if (i != currentItem && viewerFrag != null) {
						viewerFrag.setCaptionsVisible(captionsVisible, false);
					}
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sets the current photo as the wallpaper.
	 */
	private void setAsWallpaper() {
		// The rationale path uses the same code as the direct request, so both arrive in the same
		// case of onRequestPermissionsResult.
		permissionRequestCode = MY_PERMISSIONS_REQUEST_SET_AS_WALLPAPER;
		// The saved copy goes to shared external storage, so without WRITE_EXTERNAL_STORAGE
		// nothing is set yet. The grant result comes back through onRequestPermissionsResult,
		// which then calls setWallpaperFromAsset.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog gives OK and Cancel the same listener; only OK leads to the
						// permission request, so Cancel ends the flow.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery203367_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				});
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_SET_AS_WALLPAPER);
			}
		} else {
			setWallpaperFromAsset(pager.getCurrentItem());
		}
	}

	/**
	 * Builds a two-button dialog; the caller's listener tells the buttons apart by the which
	 * argument.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// If request is cancelled, the result arrays are empty.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_SET_AS_WALLPAPER: {
				// Only the first result is checked because exactly one permission is requested. A
				// denial does nothing, and a grant uses the page showing when the result arrives.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	
					setWallpaperFromAsset(pager.getCurrentItem());
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Items are told apart by group id (CM_WALLPAPER, CM_SHARE), not item id, which is 0 for
		// both.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// only add the wallpaper option if it's supported
		if (wallpaperSupported) {
			menu.add(CM_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		// only add the share option if it's supported
		if (shareEnabled) {
			menu.add(CM_SHARE, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = pager.getCurrentItem();
		if (currentItem != -1) {
			// Switches on the group id set in onCreateContextMenu; unknown groups fall through to
			// the base class.
			switch (item.getGroupId()) {
			case CM_WALLPAPER:
				if (wallpaperSupported) {
					setAsWallpaper();
				}
				break;
			case 2:
				break;
			case CM_SHARE:
				// if sharing is enabled
				if (shareEnabled) {
					Intent shareIntent = createShareChooser(currentItem);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}

			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Attempts to set the image as the wallpaper.
	 */
	private void setWallpaperFromAsset(int itemIndex) {
		// if wallpaper setting is enabled
		if (wallpaperSupported) {
			// Streams the asset to WallpaperManager only on pre-Gingerbread devices when
			// WallpaperHelper.prefersChooser() is false; otherwise the photo goes through the
			// saved-copy chooser path.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()){
				String photoPath = getPhotoAssetPath(itemIndex);
				if (photoPath != "") {
					try {
						// Set before setStream so that the wallpaper-changed broadcast that
						// follows shows the success toast; reset on failure so a later unrelated
						// change stays silent.
						wallpaperChangePending = true;
						InputStream is = getResources().getAssets().open(photoPath);
						WallpaperManager wmgr = WallpaperManager.getInstance(this);
						try {
							wmgr.setStream(is);
						} finally {
							// Closes the asset stream whether or not setStream succeeded.
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperChangePending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// otherwise go through the "set as" chooser
				setWallpaperViaIntent(itemIndex);
			}
		}
	}
	/**
	 * Saves a copy of the asset to the public Pictures folder, resolves it to a MediaStore URI and
	 * offers ACTION_ATTACH_DATA with read and write grants.
	 */
	private void setWallpaperViaIntent(int itemIndex){
		if (wallpaperSupported) {
			String photoPath = getPhotoAssetPath(itemIndex);
			if (photoPath != "") {
				Uri saveUri = saveImageToGallery(itemIndex, wallpaperSupported);
				Uri imageUri = getMediaStoreUri(this,new File(saveUri.getPath()));
				if(imageUri!= null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try{
						startActivity(chooser);
					}catch(ActivityNotFoundException ex){
						// With no app to handle the chooser, WallpaperHelper's fallback is opened
						// if one exists; otherwise the asset is streamed to WallpaperManager as in
						// setWallpaperFromAsset.
						if(WallpaperHelper.hasFallback()){
							WallpaperHelper.openFallback(this);
						} else {
							// no chooser available, set the wallpaper directly
							try{
								if (photoPath != "") {
									try {
										wallpaperChangePending = true;
										InputStream is = getResources().getAssets().open(photoPath);
										WallpaperManager wmgr = WallpaperManager.getInstance(this);
										try {
											wmgr.setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperChangePending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}catch(NullPointerException ne){}
						}
					}
				}
			}
		}
	}
	/**
	 * Looks for an Images row whose DATA column equals the absolute path and returns the
	 * collection URI with that id appended, e.g. id 42 gives EXTERNAL_CONTENT_URI + "/42". With no
	 * row, it inserts one holding only DATA if the file exists and returns the insert result; a
	 * missing file gives null.
	 */
	private static Uri getMediaStoreUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			// The cursor is closed on both the found and the not-found path.
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"" + id);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
		} else {
			return null;
		}
	}

	private Uri saveImageToGallery(int itemIndex, boolean forWallpaper){
		Uri retUri = null;
		String photoPath = getPhotoAssetPath(itemIndex);
		if (photoPath != "") {
			Uri pathUri = Uri.parse(photoPath);
			if(pathUri != null) {
				String sourceFileName = pathUri.getLastPathSegment();
				File targetFile = null;
				String extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
				String title = sourceFileName;
				// For wallpaper the copy is named "wallpaper" with the source extension, e.g.
				// "lake.png" becomes wallpaper.png; if that exists, buildUniqueFilePath picks
				// wallpaper1.png, and so on.
				if(forWallpaper){
					if(sourceFileName != null && !"".equals(sourceFileName)){
						extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
						title = "wallpaper";
					}else{
						title = "wallpaper";
						extension = ".jpg";
					}
				}else{
					if(sourceFileName == null || "".equals(sourceFileName)){
						title = "image";
						extension = ".jpg";
					}
				}

				File imageDir;

				// get the correct location to store the file
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Amazing Nature Wallpaper");
				} else {
					imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Amazing Nature Wallpaper");
				}

				// Creates the folder and any missing parents before a unique name is chosen inside
				// it.
				if (!imageDir.exists()) {
					imageDir.mkdirs();
				}

				String pathName = imageDir.getAbsolutePath();

				// if the path is valid
				if (pathName != null) {
					// build a valid file path name
					pathName = buildUniqueFilePath(pathName, title, extension);
				}

				if (pathName != null) {
					retUri = Uri.parse(pathName);
				}

				if(retUri != null) {
					targetFile = new File(retUri.getPath());
				}

				// copy the asset to the target file and have it scanned
				if (targetFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package; a
						// failure throws IOException, handled below by deleting the target file.
						AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(assetFileDescriptor, targetFile);
						// Asks the media scanner to index the new file so it appears in the device
						// gallery and MediaStore.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retUri));
					} catch (IOException e) {
						e.printStackTrace();
						targetFile.delete();
					}
				}
			}
		}
		return retUri;
	}

	private static String buildUniqueFilePath(String path, String fileName, String extension) {
		String uniqueFilePath = fileName + extension;
		File saveFile = new File(path, uniqueFilePath);

		int fileCount = 0;

		while (saveFile.exists()) {
			fileCount++;
			uniqueFilePath = fileName + fileCount + extension;
			saveFile = new File(path, uniqueFilePath);
		}

		return "file://" + path + File.separator + uniqueFilePath;
	}

	/**
	 * Copies through 8 KB buffers until read returns -1. Both streams are closed in finally, and
	 * any IOException is logged and rethrown so the caller can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File target) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];

			inputStream = new BufferedInputStream(source.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(target));

			int n = 0;

			while (-1 != (n = inputStream.read(buffer))) {
				outputStream.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}finally {
			try{
				if(inputStream != null){
					inputStream.close();
				}
				if(outputStream != null){
					outputStream.close();
				}
			}catch(IOException ex){
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Saved under CaptionState, which onCreate and onRestoreInstanceState both read with a
			// default of true.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Inner class, so it reads and clears the activity's pending flag; a change that arrives while
	 * the flag is false shows nothing.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperChangePending){
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperChangePending = false;
			}
		}
	}
	/**
	 * Context-menu group ids, matched by onContextItemSelected.
	 */
	private static final int CM_WALLPAPER = 1;
	private static final int CM_SHARE = 3;

	/**
	 * These lifecycle overrides only delegate to the base class.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Request code for the permission request made from the rationale dialog's OK button;
	 * setAsWallpaper sets it each time.
	 */
	private int permissionRequestCode;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST_SET_AS_WALLPAPER = 2;
}
