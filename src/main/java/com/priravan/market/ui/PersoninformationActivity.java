/*
 * Shows the signed-in user's profile and lets them change their avatar, user name, nickname and
 * password, or log out. A status view first runs fetchUserInfo, which needs a SID and two
 * successful server requests; only then is the content built and the avatar loaded through
 * ImageLoader, whose cache hooks this class implements. Tapping the photo row opens a picker, and
 * the gallery or camera result goes to a crop screen whose result starts uploadAvatar on a
 * background thread. The upload, the dialog's cancel listener, a five-second timeout task and
 * uploadCallback share uploadResult, uploadCancelled and request to decide who aborts, closes the
 * dialog and reports errors.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doki.anzhi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

import unnamed.ActionBarConfig;
import unnamed.AppItemInfo;
import unnamed.TaskExecutor;
import unnamed.CacheUtils;
import unnamed.ChannelEmptyView;
import unnamed.DrawableUtils;
import unnamed.EventTask;
import unnamed.FileUtils;
import unnamed.FollowManager;
import unnamed.ImageCache;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.LoadingDialog;
import unnamed.MainActionBar;
import unnamed.PhotoPicker;
import unnamed.RedirectResolver;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.TimeUtils;
import unnamed.UrlChecker;
import unnamed.UserInfoRequest;
import unnamed.AccountManager;
import unnamed.BaseRequest;

/**
 * Registered as the listener for account changes, follow state, icon loading and dialog
 * cancellation; the callbacks below are reached through these interfaces.
 */
public class PersoninformationActivity extends ActionBarActivity
	implements  DialogInterface.OnCancelListener,
			        View.OnClickListener,
			        ImageLoader.IconCacheListener,
			        FollowManager.FollowStateListener,
			        AccountManager.AccountListener{

	/**
	 * Destination for the avatar upload, refreshed in onStart, before each pick and by the
	 * AVATAR_UPLOAD_URL event; uploadAvatar returns silently when it is empty.
	 */
	private String avatarUploadUrl;
	/**
	 * True when the fetched user's level is non-zero; it hides the reset-password row and is
	 * passed to the rename screens.
	 */
	private boolean thirdLogin;
	private String sid;
	private boolean loginOk;

	private View rootView;
	private LinearLayout photoLayout, usernameLayout, nickNameLayout, resetPswLayout;
	private TextView userNameHeadText;
	private ImageView photoImage;
	private Button logoutButton;
	private TextView userNameText;
	private TextView nickNameText;
	
	private MainActionBar titleBar;
	private AppItemInfo userInfo;
	private ImageLoader imageLoader;
	private ChannelEmptyView statusView;	
	private LoadingDialog progressDialog;
	private HttpRequestBase request; 
	/**
	 * Null while an upload is in flight, then the server response or an empty string on failure,
	 * which lets the timeout task tell whether the upload has ended.
	 */
	String uploadResult;
	/**
	 * Set by onCancel; uploadCallback reads it to abort the request, and uploadAvatar reads it to
	 * skip its own error toast.
	 */
	private boolean uploadCancelled;
	private AccountManager accountManager;
	/**
	 * Static so the generated camera file name is still known in onActivityResult; each camera
	 * pick stamps it with the current millisecond time.
	 */
	public static String cameraCacheName;
	PhotoPicker photoPicker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Listeners are registered before super.onCreate; onDestroy removes the account listener
	    // again.
	    accountManager = AccountManager.getInstance(this);
        accountManager.addListener(this);
        
        FollowManager.getInstance(this).load();
        FollowManager.getInstance(this).addListener(this);
        
		imageLoader = ImageLoader.getInstance(this);
		super.onCreate(savedInstanceState);
	    // statusView is only assigned in createContentView, so loading starts only if that has
	    // already run.
	    if (statusView != null) {
            statusView.startLoading();
        }
	    
	    // Reports page 0 for opening the screen; the clicks below report 1, 2, 3 and 6.
	    reportPage(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read again each time the screen becomes visible, so a changed upload address is picked
		// up.
		avatarUploadUrl = accountManager.getAvatarUploadUrl();
	}

	@Override
	public View createContentView() {
		// loadData fetches the profile; createLoadedView inflates the rows before starting the
		// avatar load, so photoImage exists for the icon callbacks.
		statusView = new ChannelEmptyView(this){

			@Override
			public boolean loadData(View contentView) {
				loginOk = fetchUserInfo();
				return loginOk;
			}

			@Override
			public View createLoadedView() {
				View view = buildContentView();
				loadAvatar();
				return view;
			}
        };
        return statusView;
	}

	/**
	 * Returns false without a SID, when the user-info request is not STATUS_OK, or when the
	 * TimeUtils request fails, which also resets userInfo to null. On success the account URL and
	 * avatar URL are saved before the second request runs.
	 */
	private boolean fetchUserInfo() {
		
		sid = AccountManager.getInstance(this).getSID();
		if (sid == null || StringUtils.isEmpty(sid)) {
			return false;
		}
		
        UrlChecker.init();
        
		UserInfoRequest userRequest = new UserInfoRequest(this);
		int statusCode = userRequest.getStatusCode();
		
		if(statusCode == BaseRequest.STATUS_OK){
			userInfo = userRequest.getData();
			accountManager.setUserAccount(userInfo.getUrl());
			accountManager.saveAvatarUrl(userInfo.getIconUrl());
			// Any non-zero level counts as a third-party login: level 2 gives true, level 0 gives
			// false.
			thirdLogin = userInfo.getLevel()!=0? true:false;
		}
		else{
			return false;
		}
		
		TimeUtils timeReq = new TimeUtils(this);
		if (timeReq.setCredentials(userInfo.getVersionName(), userInfo.getDescription())
            .setInfo(userInfo).execute() != BaseRequest.STATUS_OK) {
		    userInfo = null;
		    return false;
		}
        
		return true;
	}
	
	@Override
	public ActionBarConfig createActionBar() {
		titleBar = new MainActionBar(this);
		titleBar.setItemVisibility(-4, View.GONE);
		titleBar.setItemVisibility(-1, View.GONE);
		titleBar.setItemVisibility(-9, View.GONE);
		titleBar.setTitle(R.string.person_imformation_title);
		
		return titleBar;
	}
	
	/**
	 * Uses the bundled default picture when no avatar URL is stored; otherwise ImageLoader calls
	 * back into getCachedDrawable, loadDrawable and onIconLoaded.
	 */
	private void loadAvatar() {
		String avatarUrl = AccountManager.getInstance(this).getAvatarUrl();
		if(!TextUtils.isEmpty(avatarUrl)){
			imageLoader.load(avatarUrl, this);
		}else{
		    loadDefaultAvatar();
		}
	}
	
	@SuppressLint("ResourceAsColor")
    private void loadDefaultAvatar(){
	    if(this == null || this.isFinishing()){
            return;
        }
        // Scaling runs on the executor, and only setting the background is posted to the UI
        // thread; the bounds copy photoImage's current layout edges.
        TaskExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                final Drawable drawable = DrawableUtils.scale(getDrawableRes(R.drawable.ic_photo));
                drawable.setBounds(photoImage.getLeft(), photoImage.getTop(), photoImage.getRight(), photoImage.getBottom());
                runOnUi(new Runnable() {
                    public void run() {
                        photoImage.setBackgroundDrawable(drawable);
                    }
                });
            }
        });
    }
	
	/**
	 * Same path as loadDefaultAvatar, but skips a null scaled drawable or a missing image view, as
	 * before buildContentView has run.
	 */
	private void applyAvatar(final Drawable a, boolean clean) {
	    TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = DrawableUtils.scale(a);
                if(drawable != null && photoImage != null){
                    drawable.setBounds(photoImage.getLeft(), photoImage.getTop(), photoImage.getRight(), photoImage.getBottom());
                    runOnUi(new Runnable() {
                        public void run() {
                            photoImage.setBackgroundDrawable(drawable);
                        }
                    });
                }
            }
	    });
	}
	
	private View buildContentView(){
		
		rootView = View.inflate(this, R.layout.person_information_layout, null);
		
		photoLayout = (LinearLayout)rootView.findViewById(R.id.my_lin_photo);
		photoImage = (ImageView)rootView.findViewById(R.id.img_photo);
		usernameLayout = (LinearLayout)rootView.findViewById(R.id.my_lin_username);
		userNameText = (TextView)rootView.findViewById(R.id.my_user_name);
		userNameHeadText = (TextView) rootView.findViewById(R.id.my_user_name_head);
		
		nickNameLayout = (LinearLayout)rootView.findViewById(R.id.my_lin_nick_name);
		nickNameText = (TextView)rootView.findViewById(R.id.my_nick_name);
		
		resetPswLayout = (LinearLayout)rootView.findViewById(R.id.my_lin_reset_psw);
		logoutButton = (Button) rootView.findViewById(R.id.my_logout);

	    // Third-party accounts get no reset-password row, so its click case never fires for them.
	    if (thirdLogin) {
	        resetPswLayout.setVisibility(View.GONE);
	    } else {
	        resetPswLayout.setOnClickListener(this);
	    }
	
		// The author field is shown as the user name, with the version name used when it is empty.
		if(!StringUtils.isEmpty(userInfo.getAuthor())){
			userNameText.setText(userInfo.getAuthor());
		}else{
			userNameText.setText(userInfo.getVersionName());
		}
		// A stored nickname wins over the author field.
		if(accountManager.getNickName() != null){
			nickNameText.setText(accountManager.getNickName());
		}else{
			nickNameText.setText(userInfo.getAuthor());
		}
		
		// Greys the user name heading when the row is disabled.
		if (!usernameLayout.isEnabled()) {
			userNameHeadText.setTextColor(loadColor(R.color.general_rule_c_3));
		}
		
		photoLayout.setOnClickListener(this);
		usernameLayout.setOnClickListener(this);
		nickNameLayout .setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		
		return rootView;
	} 


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_lin_photo:
		    reportPage(1);
		    // Read again right before picking, so the upload uses the latest address.
		    avatarUploadUrl = accountManager.getAvatarUploadUrl();
		    pickAvatarImage();
		    break;
		case R.id.my_lin_username:
		    reportPage(2);
		    // When the user name cannot be edited, only a toast is shown and no screen is opened.
		    if (!accountManager.isUsernameEditable()) {
		        showToast(R.string.person_information_username_toast, Toast.LENGTH_SHORT);
		        return;
		    }
		    Intent ie = new Intent(this, PersoninformationResetUserName.class);
		    // userInfo is null if fetching failed, so the extras are added only when it exists.
		    if(userInfo != null) {
		        ie.putExtra("IS_THIRD_LOGIN", thirdLogin);
		        ie.putExtra("USER_ACCOUNT", userInfo.getAuthor());
		    }
		    startActivity(ie);
		    break;
		case R.id.my_lin_nick_name:
		    reportPage(3);
		    Intent in = new Intent(this, PersoninformationResetNickName.class);
		    if(userInfo != null) {
		        in.putExtra("IS_THIRD_LOGIN", thirdLogin);
		    }
		    in.putExtra("NICK_NAME", accountManager.getNickName());
		    startActivity(in);
			break;
		case R.id.my_lin_reset_psw:
		    reportPage(6);
            Intent psw = new Intent(this, ChangePasswordActivity.class);
            startActivity(psw);
		    break;
		case R.id.my_logout:
		    Intent io = new Intent(this, AccountLogoutActivity.class);
            startActivity(io);
		    break;
		}
	}
	
	/**
	 * Request codes handled in onActivityResult: 11 for the gallery, 10 for the system camera, and
	 * 13 for the in-app capture screen used when no app handles the camera intent.
	 */
	private void pickAvatarImage() {
        PhotoPicker.getInstance(this).setCallback(new PhotoPicker.Callback() {
            
            @Override
            public void onGallery() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
               intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
               // Nothing starts if no app can handle the pick intent.
               if (canHandleIntent(intent)) {
                   startActivityForResult(intent, 11);
               }
            }
            
            @Override
            public void onCancel() {
                
            }
            
            @Override
            public void onCamera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A fresh name for each shot; onActivityResult rebuilds the same path from this
                // static field.
                cameraCacheName = "avatar_camara_cache" + System.currentTimeMillis();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraCacheFile()));
                if (canHandleIntent(intent)) {
                    startActivityForResult(intent, 10);
                } else {
                    Intent i = new Intent();
                    i.setClass(PersoninformationActivity.this, AccountCaptureActivity.class);
                    startActivityForResult(i, 13);
                }
            }
        });
        PhotoPicker.getInstance(this).show();
	}
	
	private File getCameraCacheFile() {
	    // The cache directory and the file name are joined with no separator added here.
	    final String path = FileUtils.getCacheDir() + cameraCacheName;
		return new File(path);
	}
	
	/**
	 * Moves uploadAvatar off the UI thread, since it reads files and blocks on the network.
	 */
	private void uploadAvatarInBackground(final Uri uri){
		TaskExecutor.execute(new Runnable(){
			@Override
			public void run() {
				uploadAvatar();
			}
		});
	}
	
	/**
	 * Re-encodes the cropped image in place as PNG, then uploads it. On success the file is
	 * renamed after the new URL's hash, the old avatar's cached file is deleted and the new URL is
	 * saved; failures close dialog 19 and show an error toast.
	 */
	private void uploadAvatar() {

		File cacheFile = null;
		try {
			cacheFile = getCropCacheFile();
			if (cacheFile == null) {
				return;
			}
			
		    Logger.debug("before length=" + cacheFile.length());
            // The whole file is read into the buffer.
            byte[] b = new byte[(int) cacheFile.length()];
            FileInputStream fis = new FileInputStream(cacheFile);
            int off = 0;
            int n;
            // Loops because one read may return fewer bytes than asked; it stops when the buffer
            // is full or read returns 0 or -1. A 3000-byte file read as 2048 then 952 bytes leaves
            // off at 3000.
            while (off < b.length && (n = fis.read(b, off, b.length - off)) > 0) {
                off += n;
            }
            Logger.debug("read bytes count=" + off);
            // Decodes only the bytes actually read; a null bitmap ends the method before anything
            // is uploaded.
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, off);
            fis.close();
            if (bitmap == null) {
                return;
            }
            // Overwrites the same cache file, so the upload below sends the PNG version.
            FileOutputStream fos = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            Logger.debug("after length=" + cacheFile.length());
            
		} catch (Exception e) {
			Logger.error(e);
		}

		if (!cacheFile.exists()) {
			return;
		}
		
		if ( TextUtils.isEmpty(this.avatarUploadUrl)) {
			return;
		}

		if(this == null || this.isFinishing()){
			return;
		}

		// Armed before the upload starts; if uploadResult is still null five seconds later, the
		// task cancels the upload.
		runDelayed(connectTimeoutTask, 5 * 1000L);

		// Built on the UI thread; cancelling this dialog passes the same instance to onCancel,
		// which is how onCancel recognises it.
		runOnUi(new Runnable() {
			@Override
			public void run() {

				Logger.info("== uploadAvatar uploadAvatar progressDialog");
				progressDialog = new LoadingDialog(PersoninformationActivity.this);
				progressDialog.setCancelable(true);
				progressDialog.setMessage(getResString(R.string.dlg_msg_uploading_avatar));
				progressDialog.setOnCancelListener(PersoninformationActivity.this);
				showManagedDialog(19, progressDialog);
			}
		});

		final File fcache = cacheFile;
		try {
			// Both are reset before each upload, so state from an earlier attempt does not carry
			// over.
			uploadResult = null;
			uploadCancelled = false;
			RedirectResolver resolver = RedirectResolver.getInstance(this);
			uploadResult = resolver.upload(this.avatarUploadUrl, fcache, uploadCallback, true);
			
			// A null result means failure or cancellation. When cancelled, the canceller has
			// already dealt with the dialog, so only the flag is cleared; otherwise the dialog is
			// closed and an error is shown.
			if (uploadResult == null) {
				if (fcache.exists()) {
					fcache.delete();
				}
				// Non-null from here on, so a later run of the timeout task does nothing.
				uploadResult = "";
				if (uploadCancelled) {
					uploadCancelled = false;
				} else {
					closeDialog(19);
					showToast(R.string.service_connection_error_title, Toast.LENGTH_SHORT);
				}
			} else {
				JSONObject jo = new JSONObject(uploadResult);
				// A missing AVATAR_URL key gives an empty string and an error toast.
				String avatarUrl = jo.optString("AVATAR_URL");
				if (TextUtils.isEmpty(avatarUrl)) {
					showToast(R.string.service_connection_error_title, Toast.LENGTH_SHORT);
				} else {
					// Naming the file after the URL's hashCode matches the path loadDrawable
					// computes from the same key: a URL whose hashCode is 12345 is stored as the
					// cache directory plus 12345.
					boolean flag = fcache.renameTo(new File(FileUtils.getCacheDir() + avatarUrl.hashCode()));
					if (!flag) {
						if (fcache.exists()) {
							fcache.delete();
						}
					}
					
					// The previous avatar's cached file, named the same way, is removed before the
					// new URL replaces it.
					if (!TextUtils.isEmpty(accountManager.getAvatarUrl())) {
					    CacheUtils.deleteFile(FileUtils.getCacheDir() + accountManager.getAvatarUrl().hashCode());
					}
					accountManager.saveAvatarUrl(avatarUrl);

					runOnUi(new Runnable() {

						@Override
						public void run() {
							showToast(R.string.toast_avatar_upload_successful, Toast.LENGTH_SHORT);
						}
					});
				}

				closeDialog(19);
			}
		
		} catch (Exception e) {
			// Any exception, including an unparsable response, ends with uploadResult empty, the
			// dialog closed and an error toast.
			Logger.error(e);
			uploadResult = "";
			closeDialog(19);
			showToast(R.string.service_connection_error_title, Toast.LENGTH_SHORT);
		} 
	}
	
    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the upload dialog counts; the flag is set before the request is passed on, so
        // onRequest aborts it.
        if (this.progressDialog == dialog) {
            uploadCancelled = true;
            // Copied to a local because onRequest clears the field.
            final HttpRequestBase request = this.request;
            if (request != null) {
                uploadCallback.onRequest(request);
            }
        }

    }
    
	/**
	 * A fixed file name, so each upload reads whatever image was last written there.
	 */
	private File getCropCacheFile() {
		final String path = FileUtils.getCacheDir() + "avatar_corp_cache";
		return new File(path);
	}
	
	/**
	 * Runs five seconds after the upload starts. Calling onCancel with the current dialog sets
	 * uploadCancelled and aborts any recorded request; uploadAvatar then sees the flag and skips
	 * its own toast.
	 */
	private Runnable connectTimeoutTask = new Runnable() {

		@Override
		public void run() {
			if (uploadResult == null) {
			    onCancel(progressDialog);

				if (this == null || PersoninformationActivity.this.isFinishing()) {
					return;
				}

				// dismiss the progress dialog and report the error
				closeDialog(19);
				showToast(R.string.service_connection_error_title, Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * The resolver hands each HTTP request here, and the latest one is kept so onCancel can abort
	 * it. The return value and isCancelled both report the cancel flag.
	 */
	private RedirectResolver.Callback uploadCallback = new RedirectResolver.Callback() {		
		@Override
		public synchronized boolean onRequest(HttpRequestBase request) {
			if (uploadCancelled && request != null) {
				request.abort();
				PersoninformationActivity.this.request = null;
			} else {
				PersoninformationActivity.this.request = request;
			}
			return uploadCancelled;
		}

	    @Override
	    public boolean isCancelled() {
	        return uploadCancelled;
	    }
	};
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are only logged, except a cancelled crop, which also deletes the
        // camera file.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 7) {
                this.showToast(getResString(R.string.register_success), Toast.LENGTH_SHORT);
            } else if (requestCode == 11) {
                // Gallery and camera results all go to CorpBitmapActivity with request code 12.
                final Uri uri = data.getData();
                Intent i = new Intent(this, CorpBitmapActivity.class);
                i.setData(uri);
                startActivityForResult(i, 12);
            } else if (requestCode == 13) {
                Logger.debug("requstCode = " + requestCode);
                Intent i = new Intent(this, CorpBitmapActivity.class);
                // The capture screen's picture is read from a fixed name, not from
                // cameraCacheName.
                final String path = FileUtils.getCacheDir() + "/avatar_camara_cache";
                i.setData(Uri.fromFile(new File(path)));
                startActivityForResult(i, 12);
            } else if (requestCode == 10) {
                if (!TextUtils.isEmpty(cameraCacheName)) {
                    Logger.info("== REQUEST_CAMERA currentCamaraCacheName:" + cameraCacheName);
                    // Rebuilds, as a file URI, the path the camera intent was told to write to.
                    Uri uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" + FileUtils.getCacheDir() + cameraCacheName);
                    Intent i = new Intent(this, CorpBitmapActivity.class);
                    i.setData(uri);
                    startActivityForResult(i, 12);
                }
            }else if (requestCode == 12) {
                // A finished crop starts the upload; the raw camera file is deleted because the
                // upload reads the crop cache file.
                uploadAvatarInBackground(null);
                if (cameraCacheName != null) {
                    File f = new File(FileUtils.getCacheDir() + cameraCacheName);
                    f.delete();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger.warn("Activity.RESULT_CANCELED, requestCode= " + requestCode);
            if (requestCode == 12 && cameraCacheName != null) {
                File f = new File(FileUtils.getCacheDir() + cameraCacheName);
                f.delete();
            }
        }
    }
	  
	@Override
	public void onNotify(final String action, final Object extra, final Object value) {
	    if(this == null || this.isFinishing()){
            return;
        }
	    // Handling is posted to the UI thread because it updates views and may finish the screen.
	    runOnUi(new Runnable() {
            @Override
            public void run() {
                if(this == null || PersoninformationActivity.this.isFinishing()){
                    return;
                }

                if(action.equals("CANUPDATE_ACCOUNT")) {       
                }else if(action.equals("land")) {
                    // An empty value logs out and closes the screen.
                    if (value == null || value.toString().length() == 0) {
                        accountManager.logout();
                        finish();
                    } else {
                        if (userInfo != null) {
                            // When the version name equals the author field,
                            // AccountTransactionsActivity opens with page type 12, then the user
                            // is logged out and this screen finishes.
                            if (userInfo.getVersionName().equals(userInfo.getAuthor())) {
                                Intent intent = new Intent(getApplicationContext(), AccountTransactionsActivity.class);
                                intent.putExtra("PAGE_TYPE", 12);
                                intent.putExtra("REQUEST_VIEW_TYPE", 0);
                                intent.putExtra("login_account", accountManager.getUserAccount());
                                startActivity(intent);
                                accountManager.logout();
                                finish();
                            }
                        }
                        if (userNameText != null) {
                            userNameText.setText(accountManager.getUserAccount());
                        }
                    }
                }else if(action.equals("ACCOUNT")) {                
                    // An empty value closes the screen without logging out.
                    if (value == null || value.toString().length() == 0) {
                        finish();
                    } else {
                        if(userNameText != null){
                            userNameText.setText(accountManager.getUserAccount());
                        }
                    }               
                }else if(action.equals("UC_NICK")) {               
                    if (value == null || value.toString().length() == 0) {
                    } else {
                        if(nickNameText != null){
                            nickNameText.setText(accountManager.getNickName());
                        }
                    }
                } else if(action.equals("AVATAR_URL")) {
                    String avatarUrl = accountManager.getAvatarUrl();
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        imageLoader.load(avatarUrl, PersoninformationActivity.this);
                    }
                } else if(action.equals("AVATAR_UPLOAD_URL")){
                    // Replaces the address the next uploadAvatar run uses.
                    avatarUploadUrl = (String)value;
                } else if ("UC_BIND_TEL".equals(action)) {
                }
            }
        });
	}
	
	@Override
	public Drawable getCachedDrawable(Object key) {
		return ImageCache.get(key);
	}

	@Override
	public Drawable loadDrawable(Object key) {
		Drawable drawable = null;
		if (PersoninformationActivity.this == null) {
		    return null;
		}
		// Looks the icon up under the key's hashCode string and fetches it by URL only on a miss;
		// the lock makes concurrent loads run one at a time.
		final String path = String.valueOf(key.hashCode());
		synchronized (this) {
		    drawable = ImageLoader.getCachedDrawable(this, path, false);
		    if (drawable == null) {
		        drawable = ImageLoader.fetchIcon(this, path, (String)key, false);
		    }   
		}
		return drawable;
	}

	@Override
	public boolean shouldLoad(Object key) {
		return true;
	}

	@Override
	public void onIconLoaded(Object key, Drawable drawable) {

		// A loaded icon is cached, retained and applied to the photo view; a null drawable leaves
		// the current picture.
		if (drawable != null) {
			ImageCache.put(key, drawable);
			ImageCache.retain(drawable);
			applyAvatar(drawable, false);
		}

	}

	@Override
	public void onLoginResult(AccountTransactionsActivity.LoginResult state) {
		// Only closing the login screen with back finishes this one.
		if (state == AccountTransactionsActivity.LoginResult.CLOSE_LOGIN_PRESS_BACK) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Releases the follow manager and removes both this activity and the title bar as account
	    // listeners.
	    FollowManager.getInstance(this).release();	
	    AccountManager.getInstance(this).removeListener(this);
	    AccountManager.getInstance(this).removeListener(titleBar);
	}
	
	private void reportPage(final int page){
        // The page event is sent on the executor, so the UI thread does not wait for it.
        TaskExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                new EventTask(PersoninformationActivity.this).setParams("BK_PERSON_INFORMATION_PAGE", page).execute();
            }
        });
    }
}
