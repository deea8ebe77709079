/*
 * Lets the user choose a lock background, either from eight bundled asset images in a grid or from
 * the device gallery. A grid tap returns the asset URI at once. The gallery path first asks for
 * write-storage permission through Dexter, prepares an empty JPEG file in the app's external
 * folder and opens a picker; when the picker returns, Glide decodes the picked image to a Bitmap,
 * which is written to that file. Each success ends in photoResult, which finishes with RESULT_OK
 * and the path under the "data" extra.
 */
package com.elnefen.kpop.bangtan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.mymy.AdFull;
import com.example.mymy.dialog.LoadingDialog;
import com.example.mymy.until.RateUntil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.elnefen.kpop.bangtan.ada.PhotoAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set only by getGallery before the picker opens; onActivityResult writes into it, so it must
     * be set before request 1 returns.
     */
    private File fPhoto;
    /**
     * Asset URIs shown in the grid; the clicked position indexes this list directly, so its order
     * must match what the adapter shows.
     */
    private ArrayList<String> arr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        setupView();
        AdFull full=new AdFull(this,false);
        full.loadAdWithDialogNow(null);
    }

    private void setupView() {
        findViewById(R.id.im_gallery).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        arr =new ArrayList<>();
        arr.add("file:///android_asset/photo/im1.jpg");
        arr.add("file:///android_asset/photo/im2.jpg");
        arr.add("file:///android_asset/photo/im3.jpg");
        arr.add("file:///android_asset/photo/im4.jpg");
        arr.add("file:///android_asset/photo/im5.jpg");
        arr.add("file:///android_asset/photo/im6.jpg");
        arr.add("file:///android_asset/photo/im7.jpg");
        arr.add("file:///android_asset/photo/im8.jpg");
        GridView v=findViewById(R.id.gv);
        // The adapter gets the same list instance, which keeps grid positions and arr indexes
        // aligned.
        v.setAdapter(new PhotoAdapter(this,R.layout.item_photo, arr));
        v.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.im_gallery){
            // Only a granted permission leads on to getGallery. A denial does nothing visible, and
            // the rationale callback continues the request without showing any explanation.
            Dexter.withActivity(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    getGallery();
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {

                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).check();
        }else{
            // Any other clicked view, which is only tv_more here, passes a fixed package name to
            // RateUntil.ratePkg.
            RateUntil.ratePkg(this,"com.vta.wallpaperbts.superstars");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored silently; only request 1 with a non-null intent and URI
        // starts a load, and both null cases show the error toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if(data!=null){
                    if(data.getData()!=null){
                        final LoadingDialog loadingDialog=new LoadingDialog(this);
                        loadingDialog.show();
                        // submit() starts a load with no view target, so the listener callbacks do
                        // all the work; each returns false, leaving Glide to carry on its own
                        // handling.
                        Glide.with(this).asBitmap().load(data.getData()).
                                listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        if(loadingDialog.isShowing()){
                                            loadingDialog.cancel();
                                        }
                                        Toast.makeText(PhotoActivity.this, "ERROR", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model,
                                                                   Target<Bitmap> target,
                                                                   DataSource dataSource, boolean isFirstResource) {
                                        // Save the picked image as JPEG into the prepared file and return its path
                                        try {
                                            FileOutputStream out = new FileOutputStream(fPhoto);
                                            // Quality 100 is the highest JPEG setting, so the
                                            // picked image is saved with the least loss at the
                                            // cost of file size.
                                            resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            out.close();
                                            // Reached only if the file was written. photoResult
                                            // then finishes the activity with the saved path.
                                            photoResult(fPhoto.getPath());
                                        } catch (IOException e) {
                                            // On a write error the activity stays open and the
                                            // user can pick again.
                                            e.printStackTrace();
                                            Toast.makeText(PhotoActivity.this, "ERROR", Toast.LENGTH_SHORT).show();
                                        }
                                        // The loading dialog is closed on both outcomes; after a
                                        // success, finish() has already been requested by
                                        // photoResult.
                                        if(loadingDialog.isShowing()){
                                            loadingDialog.cancel();
                                        }
                                        return  false;
                                    }

                                }).submit();
                    }else{
                        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the grid position, used directly as an index into arr.
        photoResult(arr.get(i));
    }

    private void photoResult(String path){
        Intent intent=new Intent();
        intent.putExtra("data",path);
        setResult(RESULT_OK,intent);
        finish();
    }
    private void getGallery() {
        // The folder is built by hand from the external storage root, "/Android/data/" and the
        // package name.
        String dir = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName();
        File f = new File(dir);
        // Create the folder, or clear out previously saved pictures
        if (!f.exists()) {
            f.mkdirs();
        } else {
            // listFiles returns null when the path is not a readable directory, so the loop is
            // skipped in that case.
            File[] files = f.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    for (File f1 : files) {
                        f1.delete();
                    }
                }
            }
        }
        // The name is "img" followed by the current time in milliseconds, so each pick gets a new
        // file name.
        fPhoto = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
        try {
            // A failure here is only logged and the picker still opens; FileOutputStream later
            // creates the file itself if the folder exists.
            fPhoto.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intentGallery = new Intent();
        intentGallery.setType("image/*");
        intentGallery.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the only one onActivityResult handles.
        startActivityForResult(Intent.createChooser(intentGallery,
                "Select Picture"), 1);
    }

}
