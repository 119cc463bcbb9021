/*
 * Lets a logged-in user edit the avatar, nickname, sex and birthday held in AppState.currentUser,
 * and sends the changes to the server. initView wires the widgets and a date picker seeded from
 * the stored birthday, then initDatas fills the form from the same user object. A new avatar
 * arrives through onActivityResult as a Bitmap in bmp. On submit the old values are saved, the
 * user object is overwritten, an upload of bmp starts when one is set, and an update request
 * follows; both failure callbacks put earlier values back. birCalendar is shared by the picker,
 * the birthday label and the submit step.
 */
package com.velrira.mine.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.album.AlbumActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.utils.Base64Util;
import com.velrira.utils.Bimp;
import com.velrira.utils.BitmapUtil;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.utils.SystemUtil;
import com.velrira.widget.NavigateBar;
import com.velrira.widget.SelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 个人中心页
 */
@SuppressLint("SimpleDateFormat")
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {

    private NavigateBar mNavigateBar;
    private ImageView imgPhoto;
    private EditText edtNickname;
    private RadioButton rbtMan, rbtWoman;
    private TextView tvBrithday;
    private Button btnSubmit;

    /**
     * Avatar picked during this visit. It is null until onActivityResult decodes one, and submit
     * uploads an image only when this is non-null.
     */
    private Bitmap bmp;
    private SimpleDateFormat sdf;
    /**
     * Working copy of the birthday. The picker writes into it, cancelling resets it from the
     * stored user, and submit copies its time into the user object.
     */
    private Calendar birCalendar;
    /**
     * Built once in initView. onClick re-seeds it from birCalendar before each show, so it always
     * opens on the current working date rather than the date it was built with.
     */
    private DatePickerDialog dpd;

    /**
     * 头像选择弹出框
     */
    private SelectPopupWindow popupWindow;

    /**
     * These four snapshots are taken at the start of every submit, so the failure callbacks can
     * roll the shared user object back.
     */
    private String oldPhoto; // 复原头像
    private String oldNickname;// 复原昵称
    private int oldSex; // 复原性别
    private Date oldBirthday; // 复原生日


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.nvg_background));

        // Must run after setContentView, because every findViewById call inside it depends on the
        // inflated layout.
        initView();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        mNavigateBar = (NavigateBar) findViewById(R.id.person_center_navigate_bar);
        mNavigateBar.setTitle(R.string.user_center);

        mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);

        imgPhoto = (ImageView) findViewById(R.id.person_center_user_photo);

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRequest.addAnimation(v);
                setUerPhoto();
            }
        });

        edtNickname = (EditText) findViewById(R.id.person_center_nickname);
        rbtMan = (RadioButton) findViewById(R.id.person_center_man);
        rbtWoman = (RadioButton) findViewById(R.id.person_center_woman);
        tvBrithday = (TextView) findViewById(R.id.person_center_birthday);
        tvBrithday.setOnClickListener(this);
        // With this pattern, a date of 5 March 1990 is shown as 1990年03月05日.
        sdf = new SimpleDateFormat("yyyy年MM月dd日");

        birCalendar = new GregorianCalendar();
        // The picker's initial year, month and day are read from this calendar, so the stored
        // birthday must already be set when the page opens.
        birCalendar.setTime(AppState.currentUser.getBirthday());
        // 设置时间选择器对话框
        dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, the same as Calendar.set, so no offset is applied.
                // Only the working calendar and the label change here; the user object is
                // untouched until submit.
                birCalendar.set(year, monthOfYear, dayOfMonth);

                tvBrithday.setText(sdf.format(birCalendar.getTime()));
            }
        }, birCalendar.get(Calendar.YEAR), birCalendar.get(Calendar.MONTH),
                birCalendar.get(Calendar.DAY_OF_MONTH));

        btnSubmit = (Button) findViewById(R.id.person_center_check_submit);
        btnSubmit.setOnClickListener(this);

        // Runs last because it uses both sdf and dpd, which are created above.
        initDatas();
    }

    private void initDatas() {
        // 头像
        LJJApplication.mFinalBitmap.display(imgPhoto,
                "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="
                + AppState.currentUser.getPhotourl());
        // 昵称
        edtNickname.setText(AppState.currentUser.getNickname());
        // Moves the cursor to the end of the prefilled nickname.
        edtNickname.setSelection(edtNickname.getText().toString().length());
        // 性别
        if (AppState.currentUser.getSex() == 0) {
            rbtMan.setChecked(true);
        } else {
            rbtWoman.setChecked(true);
        }
        // 生日
        tvBrithday.setText(sdf.format(AppState.currentUser.getBirthday()));

        // Cancelling resets the working date to the stored birthday. This also discards a date
        // picked in an earlier opening of the dialog that has not been submitted yet.
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                birCalendar.setTime(AppState.currentUser.getBirthday());

                tvBrithday.setText(sdf.format(birCalendar.getTime()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the birthday label and the submit button use this listener, so every other click is
        // treated as submit.
        if (v.getId() == R.id.person_center_birthday) {
            // 更新dpd
            dpd.updateDate(birCalendar.get(Calendar.YEAR),
                    birCalendar.get(Calendar.MONTH),
                    birCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.show();
        } else {
            oldPhoto = AppState.currentUser.getPhotourl();
            oldNickname = AppState.currentUser.getNickname();
            oldSex = AppState.currentUser.getSex();
            oldBirthday = AppState.currentUser.getBirthday();

            String nickname = edtNickname.getText().toString();
            // An empty nickname stops the submit with a toast, and nothing is changed. A nickname
            // of only spaces, such as " " with length 1, passes this check.
            if (nickname.length() == 0) {
                showToastCenter("请输入昵称");
            } else {
                //  上传修改图片
                if (bmp != null) {
                    // The name embeds the current time in milliseconds, so each upload gets a new
                    // name. For a user id of 42 the stored path becomes 42/photo<millis>.jpg.
                    String fileName = "photo" + System.currentTimeMillis() + ".jpg";
                    String image = Base64Util.encode(BitmapUtil.changeBimpToByte(bmp, false));
                    // The path is set before the upload returns so that the updateUserInfo call
                    // below already carries it.
                    AppState.currentUser.setPhotourl(AppState.currentUser.getId() + "/" + fileName);
                    AppRequest.uploadImage(this, AppState.currentUser.getId(),
                            fileName, image, new AppRequest.RequestCallBack() {
                                @Override
                                public void requestSuccess(String result) {
                                }

                                @Override
                                public void requestFail(String result) {
                                    // The user-info request has already been sent with the new path
                                    // without waiting for this result, so it is sent again with the old one.
                                    AppState.currentUser.setPhotourl(oldPhoto);
                                    AppRequest.updateUserInfo(AppState.currentUser, null);
                                }
                            });
                }

                // The shared user object is changed in place before the request. Success leaves it
                // that way; failure restores the snapshot.
                AppState.currentUser.setNickname(nickname);
                AppState.currentUser.setBirthday(birCalendar.getTime());
                // Uses the same 0 for male and 1 for female as the mapping in initDatas.
                if (rbtMan.isChecked()) {
                    AppState.currentUser.setSex(0);
                } else {
                    AppState.currentUser.setSex(1);
                }

                // 更新用户信息
                AppRequest.updateUserInfo(AppState.currentUser, new AppRequest.RequestCallBack() {
                    @Override
                    public void requestSuccess(String result) {
                        showToast("更新成功");
                    }

                    @Override
                    public void requestFail(String result) {
                        showToastCenter("更新失败");
                        // All four snapshot fields are restored, including the photo path,
                        // whatever the outcome of the image upload.
                        AppState.currentUser.setPhotourl(oldPhoto);
                        AppState.currentUser.setNickname(oldNickname);
                        AppState.currentUser.setSex(oldSex);
                        AppState.currentUser.setBirthday(oldBirthday);
                    }
                });
            }
        }
    }

    /**
     * 设置用户头像
     */
    private void setUerPhoto() {
        // A new popup is built on every avatar tap, and the field keeps only the latest one for
        // the dismiss calls below.
        popupWindow = new SelectPopupWindow(this, getWindow().getDecorView());
        // 设置操作事件
        popupWindow.getBtnPicture().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SystemUtil.camera(PersonCenterActivity.this, getExternalCacheDir().getPath());
                popupWindow.getPopupWindow().dismiss();
            }
        });
        popupWindow.getBtnAlbum().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, AlbumActivity.class);
                // The userPhoto flag goes with request code 2000. The matching branch of
                // onActivityResult reads a Base64 string from the "data" extra.
                intent.putExtra("userPhoto", true);
                startActivityForResult(intent, 2000);

                popupWindow.getPopupWindow().dismiss();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three request codes. For 2002, the file at SystemUtil.FILE_FULL_PATH is passed
        // to ImageCut, with photo.jpg in the external files dir as output and 200 and 200 as the
        // last arguments. For 2003, that photo.jpg is loaded. For 2000, an album image is decoded.
        // Any other code, or any result other than RESULT_OK, is ignored.
        if (requestCode == 2002) {
            if (resultCode == RESULT_OK) {
                SystemUtil.ImageCut(this, Uri.fromFile(new File(SystemUtil.FILE_FULL_PATH)), Uri.fromFile(new File(getExternalFilesDir(null).getAbsolutePath() + "/" + "photo.jpg")), 200, 200);
            }

        } else if (requestCode == 2003) {
            if (resultCode == RESULT_OK) {
                try {
                    bmp = Bimp.revitionImageSize(getExternalFilesDir(null).getAbsolutePath() + "/" + "photo.jpg");
                    // The corner radius is half the width, for example 100 for a bitmap 200 pixels
                    // wide.
                    bmp = BitmapUtil.toRoundCorner(bmp, bmp.getWidth() / 2);

                    imgPhoto.setImageBitmap(bmp);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                String image = data.getStringExtra("data");
                byte[] datas = Base64Util.decode(image);
                // Replaces any bitmap from the crop path; whichever result arrived last is the one
                // submit uploads.
                bmp = BitmapFactory.decodeByteArray(datas, 0, datas.length);
                imgPhoto.setImageBitmap(bmp);
            }
        }
    }

}
