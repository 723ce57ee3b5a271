/*
 * Shows a slide-up menu where the user takes a photo with the camera or picks one from the
 * gallery, then returns the image path to the caller as the "file" extra. Menu taps reach
 * handleMessage after a 200 ms delay, which matches the menu's 200 ms dismiss time. Every step
 * reads and replaces the shared photoPath: the picked or captured file, a brand-gated EXIF
 * rotation, an optional system crop into a temp file, and a final downscale in setResultWithFile.
 * onActivityResult chains these steps by request code and finishes the activity unless a crop is
 * still running.
 */
package com.bralefen.me;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.MenuRelativeLayout;

import java.io.File;

public class ActivityPhotoSourceChoose extends BaseActivity implements
		View.OnClickListener, WeakHandler.IHandler {
	
	/**
	 * This activity is passed in as the WeakHandler.IHandler, so the delayed menu messages arrive
	 * in handleMessage.
	 */
	protected Handler handler = new WeakHandler(this);
	private View layoutBg;
	private MenuRelativeLayout menuLayout = null;
	private RelativeLayout cameraLayout = null;
	private RelativeLayout pickLayout = null;
	private RelativeLayout cancelLayout = null;
 
	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	private final int REQUEST_PICK = 1001;
	public final int REQUEST_CAMERA = 1002;
	private final int REQUEST_CROP = 1003;

	/**
	 * Message codes posted by onClick and the permission callback and handled in handleMessage.
	 */
	private final int MSG_PICK = 1;
	private final int MSG_CAMERA = 2;
	private final int MSG_CANCEL = 3;

	/**
	 * Each step overwrites this path: the picked file, the camera temp file, the crop output, then
	 * the downscaled copy. Its last value is returned to the caller.
	 */
	private String photoPath = "";
	/**
	 * Stays false unless the caller passes a "crop" extra, in which case picked or captured photos
	 * go through startCrop.
	 */
	private boolean cropEnabled = false;

	private int cropWidth = 1024;
	/**
	 * Width limit used by setResultWithFile; only images wider than this are scaled down.
	 */
	private int thumbWidth = 1024;
	private int cropHeight = 1024;
	private int thumbHeight = 1024;
	/**
	 * Sent unchanged to the crop intent as its aspect ratio extras.
	 */
	private int aspectX = 1;
	private int aspectY = 1;

	private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_source_choose);

		readCropIntent();

		initViews();
	}

	private void readCropIntent() {
		Intent intent = getIntent();
		// Without a "crop" extra every other extra is ignored, so size, aspect and format keep
		// their defaults.
		if (intent == null || !intent.hasExtra("crop"))
			return;

		cropEnabled = intent.getBooleanExtra("crop", false);

		if (intent.hasExtra("width"))
			cropWidth = intent.getIntExtra("width", 1024);

		if (intent.hasExtra("height"))
			cropHeight = intent.getIntExtra("height", 1024);

		if (intent.hasExtra("aspectX"))
			aspectX = intent.getIntExtra("aspectX", aspectX);

		if (intent.hasExtra("aspectY"))
			aspectY = intent.getIntExtra("aspectY", aspectY);

		if (intent.hasExtra("file_format"))
			outputFormat = (Bitmap.CompressFormat) intent
					.getSerializableExtra("file_format");
	}

	private void initViews() {
		layoutBg = findViewById(R.id.layout_bg);
		menuLayout = (MenuRelativeLayout) findViewById(R.id.layout_menu);
		cameraLayout = (RelativeLayout) findViewById(R.id.layout_camera);
		pickLayout = (RelativeLayout) findViewById(R.id.layout_pick);
		cancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel);

		cameraLayout.setOnClickListener(this);
		pickLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		layoutBg.setOnClickListener(this);

		// The 200 ms dismiss time matches the delays posted in onClick and handleMessage.
		menuLayout.setMenuPopTime(300);
		menuLayout.setMenuDismissTime(200);
		menuLayout.showMenu();
	}

	@Override
	public void onClick(View v) {
		// Camera and gallery taps only post a delayed message; cancel and background taps dismiss
		// the menu now and finish after the same delay.
		switch (v.getId()) {
		case R.id.layout_camera:
			handler.sendEmptyMessageDelayed(MSG_CAMERA, 200);
			break;
		case R.id.layout_pick:
			handler.sendEmptyMessageDelayed(MSG_PICK, 200);
			break;
		case R.id.layout_cancel:
			menuLayout.dismissMenu();
			handler.sendEmptyMessageDelayed(MSG_CANCEL, 200);
			break;
		case R.id.layout_bg:
			menuLayout.dismissMenu();
			handler.sendEmptyMessageDelayed(MSG_CANCEL, 200);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		if (layoutBg != null) {
			layoutBg.setBackgroundColor(getResources().getColor(
					R.color.color_alphe));
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK) {
			if (resultCode != RESULT_CANCELED) {
				Uri uri = data.getData();
				if (uri != null) {
					// Asks the media store for the DATA column, which holds a file path. The
					// cursor is closed whether or not a row was found.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, proj,
							null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (column_index >= 0 && cursor.moveToFirst()) {
							photoPath = cursor.getString(column_index);
						}
						cursor.close();
					}
				}

				// fall back to the uri's own path when the media store gives none
				if (TextUtils.isEmpty(photoPath) && uri != null) {
					// The URI's path is used only if a real file exists there, so a path that
					// doesn't map to a file still counts as a failure.
					if (!TextUtils.isEmpty(uri.getPath()) && new File(uri.getPath()).exists()) {
						photoPath = uri.getPath();
					}
				}

				// With no path: a toast, a cancelled result, then an early return so the finish at
				// the end doesn't run a second time.
				if (TextUtils.isEmpty(photoPath)) {
					ToastUtils
							.showToast(ActivityPhotoSourceChoose.this,
									StringUtils
											.getString(
													R.string.payment_get_picture_from_album_fail,
													new Object[0]));
					setResult(RESULT_CANCELED);
					finish();
					return;
				}

				// Cropping opens another activity, so this returns before the final finish; the
				// REQUEST_CROP branch finishes later.
				if (cropEnabled) {
					startCrop();
					return;
				}
				setResultWithFile();
			}
		} else if (requestCode == REQUEST_CAMERA) {
			if (resultCode != RESULT_CANCELED) {

				// The camera wrote to the temp photoPath that handleMessage set before launching
				// it.
				fixSamsungRotation();

				if (cropEnabled) {
					startCrop();
					return;
				}
				setResultWithFile();
			}
		} else if (requestCode == REQUEST_CROP) {
			// startCrop already pointed photoPath at the crop output, so only the downscale is
			// left.
			if (resultCode != RESULT_CANCELED) {
				setResultWithFile();
			}
		}
		// Reached after any cancelled result and after setResultWithFile. A cancelled pick or
		// capture never calls setResult, so the caller gets the Activity default, RESULT_CANCELED.
		finish();
	}

	private void fixSamsungRotation() {
		String mobileMf = Build.BRAND;
		// Runs only when Build.BRAND equals one value, ignoring case; on every other device the
		// file is left alone.
		if (mobileMf == null || !mobileMf.equalsIgnoreCase("samsung"))
			return;

		try {
			ExifInterface exif = new ExifInterface(photoPath);
			// A missing tag defaults to 1 (normal). Only the 90, 180 and 270 cases set a rotation;
			// any other value leaves degress at 0 and returns.
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			int degress = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degress = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degress = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degress = 270;
				break;
			}

			if (degress == 0)
				return;

			Matrix matrix = new Matrix();
			matrix.postRotate(degress);

			Bitmap src = BitmapFactory.decodeFile(photoPath);
			// Rotates the whole bitmap with filtering and writes it over the same file. For
			// example, a 4000x3000 image tagged ROTATE_90 is saved as 3000x4000.
			Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);

			FileUtils.saveBitmap(dst, photoPath);

			if (src != null && !src.isRecycled()) {
				src.recycle();
			}

			if (dst != null && !dst.isRecycled()) {
				dst.recycle();
			}

		} catch (Exception e) {
			// Errors are logged and swallowed, so the flow continues to crop or return.
			e.printStackTrace();
		}
	}

	/**
	 * Only an image wider than thumbWidth is replaced. It is scaled to thumbWidth wide, keeping
	 * its aspect, and saved as a new JPEG at quality 80, named by current millis. For example,
	 * 3000x2000 becomes 1024x682. Any failure keeps photoPath unchanged.
	 */
	private void setResultWithFile() {
		try {

			if (BitmapUtils.getBitmapSize(photoPath).width > thumbWidth) {
				Bitmap src = BitmapFactory.decodeFile(photoPath);
				// The height multiplies before dividing so integer math keeps precision. Its ratio
				// matches the source, so extractThumbnail's center crop trims at most a rounding
				// pixel.
				Bitmap dst = ThumbnailUtils.extractThumbnail(src, thumbWidth,
						src.getHeight() * thumbWidth / src.getWidth());

				String fileName = System.currentTimeMillis() + ".jpg";

				String dirPath = FileUtils.getImageDir(this);
				File file = new File(dirPath, fileName);
				BitmapUtils.saveBitmap(dst, file, 80);
				photoPath = file.getAbsolutePath();
			}
		} catch (Exception e) {
		}

		// The result is set even when resizing failed, and then carries the unresized path.
		Intent data = new Intent();
		data.putExtra("file", photoPath);
		setResult(RESULT_OK, data);
	}

	private void startCrop() {
		try {
			// Asks the system crop action to write its output to a temp file URI rather than
			// return bitmap data.
			Intent intent = new Intent("com.android.camera.action.CROP");

			intent.setDataAndType(
					FileUtils.getUriForFile(this, new File(photoPath)),
					"image/*");
			// This extra is passed as the string "true", not a boolean.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", false);
			String tempPath = FileUtils
					.getTempPhotoPath(getApplicationContext());

			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					FileUtils.getUriForFile(this, new File(tempPath)));

			// If nothing handles the intent or only the excluded editor does, the uncropped image
			// is returned and the activity closes.
			if (!isCropActivityAvailable(intent.resolveActivity(getPackageManager()))) {
                setResultWithFile();
                finish();
				return;
			}

			// photoPath switches to the crop output only once the crop is about to launch, so the
			// fallback above still returns the original image.
			photoPath = tempPath;
			startActivityForResult(intent, REQUEST_CROP);
		} catch (Exception e) {
			e.printStackTrace();
            setResultWithFile();
            finish();
		}
	}
	
	/**
	 * A null component counts as unavailable, and one photo editor is rejected by class or package
	 * name. Any other resolved component is accepted.
	 */
	private boolean isCropActivityAvailable(ComponentName name) {
		if (null == name) {
			return false;
		}
		if ("com.google.android.apps.photos.editor.intents.EditActivity".equals(name.getClassName())
				|| "com.google.android.apps.photos".equals(name.getPackageName())) {
			return false;
		}
		return true;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_PICK:
			try {
				menuLayout.dismissMenu();
				Intent intentPick = new Intent(Intent.ACTION_PICK, null);
				intentPick.setType("image/*");
				startActivityForResult(intentPick, REQUEST_PICK);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MSG_CAMERA:
			menuLayout.dismissMenu();

			// The temp path is set before the permission request, so onGranted and the later
			// camera result share it. Parent folders are created for the camera app to write into.
			photoPath = FileUtils.getTempPhotoPath(getApplicationContext());
			File is = new File(photoPath);
			File parent = is.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			
			PermissionManager permissionManager = new PermissionManager();
			permissionManager.requestCameraPermission(ActivityPhotoSourceChoose.this, new PermissionManager.PermissionRequstCallBack() {
				@Override
				public void onGranted() {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra( 
							MediaStore.EXTRA_OUTPUT,
							FileUtils.getUriForFile(ActivityPhotoSourceChoose.this, new File(photoPath)));
					// The camera launches only if some app resolves the capture intent; otherwise
					// nothing more happens.
					if (getPackageManager().resolveActivity(intent,
							PackageManager.MATCH_DEFAULT_ONLY) != null) {
						startActivityForResult(intent, REQUEST_CAMERA);
					}
				}

				@Override
				public void onDenied() {
					// A denial closes the screen by the same delayed cancel path as the cancel
					// button.
					menuLayout.dismissMenu();
					handler.sendEmptyMessageDelayed(MSG_CANCEL, 200);
				}
			});

			break;
		case MSG_CANCEL:
			finish();
			break;
		default:
			break;
		}
	}
}
