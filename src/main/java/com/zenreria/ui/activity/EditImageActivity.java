/*
 * Previews one image and lets the user keep, replace, edit or delete it, returning the resulting
 * path under "data". path holds the current image. It starts as the url extra and is replaced by a
 * picked file, an edited file, or an empty string on delete. For remote images under one host
 * prefix, a background thread downloads the file through Glide and switches path to the local file
 * path once the download finishes. commit returns whatever path holds at the moment it is tapped.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.zenreria.ui.R;
import com.zenreria.ui.fragment.DeleteFragment;
import com.zenreria.ui.group.Event;
import com.zenreria.ui.utils.TuTuUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class EditImageActivity extends AbsActivity {
    private static final String TAG = "EditImageActivity";
    private String path;
    private ImageView iv;
    private DeleteFragment deleteFragment;

    @Override
    public String getTag() {
        return TAG;
    }

    public static void start(Activity context, String url, int requestCode) {
        Intent starter = new Intent(context, EditImageActivity.class);
        starter.putExtra("url", url);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        path = getIntent().getStringExtra("url");
        iv = (ImageView) findViewById(R.id.image);
        if (!TextUtils.isEmpty(path)) {
            // centerCrop scales the image to fill the view and trims whatever overflows.
            Glide.with(this).load(path).centerCrop().into(iv);
            if (path.startsWith("http://img.app-cdn.example/")) {
                // future.get() blocks until the download completes, which is why this runs on its
                // own thread instead of the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        FutureTarget<File> future = Glide.with(EditImageActivity.this)
                                .load(path)
                                .downloadOnly(800, 800);
                        try {
                            File file = future.get();
                            path = file.getAbsolutePath();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
        }

    }

    public void back(View view) {
        finish();
    }

    public void commit(View view) {
        Intent intent = new Intent();
        intent.putExtra("data", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void replace(View view) {
        // Opens the album picker limited to one image.
        TuTuUtils.albumMultipleCommponent(this, 1, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                if (tuSdkResult !=null) {
                    path=tuSdkResult.imageSqlInfo.path;
                    BitmapFactory.Options options=new BitmapFactory.Options();
                    // An inSampleSize of 2 decodes at half width and half height, which is a
                    // quarter of the pixels. For example, a 4000x3000 photo is decoded as
                    // 2000x1500.
                    options.inSampleSize=2;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    iv.setImageBitmap(bitmap);
                }

            }
        });
    }

    public void edit(View view) {
        // The editor only opens when there is an image path to work on.
        if (!TextUtils.isEmpty(path)) {
            TuTuUtils.editMultipleCommponent(this,path, new TuSdkComponent.TuSdkComponentDelegate() {
                @Override
                public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                    if (tuSdkResult!=null){
                        path = tuSdkResult.imageFile.getAbsolutePath();
                        BitmapFactory.Options options=new BitmapFactory.Options();
                        options.inSampleSize=2;
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        iv.setImageBitmap(bitmap);
                    }

                }
            });
        }

    }

    public void delete(View view) {
        // This only shows the confirm dialog. The actual removal happens in the Event.delete
        // handler below.
        deleteFragment = DeleteFragment.newInstance("是否删除图片？");
        deleteFragment.show(getSupportFragmentManager(), "DeleteFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(Event.delete delete) {
        deleteFragment.dismiss();
        path = "";
        Intent intent = new Intent();
        intent.putExtra("data", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
