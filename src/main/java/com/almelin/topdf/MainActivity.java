/*
 * Collects images picked from the gallery or taken with the camera into an ordered list shown in a
 * grid, and writes them as the pages of a PDF file on external storage. Each image is one map in
 * listmap, holding its path under "image" and, once rotated, its angle under "rotation";
 * onActivityResult appends entries, ImageAdapter draws and edits them, and the remove and clear
 * actions shrink the list. Saving runs in a fixed order: the save click shows a name dialog,
 * NameConfirmListener picks a free file name into myFile, then SaveImageTask renders a copy of the
 * list off the UI thread and shows a dialog to open or send the result. Margin, margin colour and
 * folder are read from the "setting" preferences in onStart, while brightness, contrast and resize
 * are read at each use. The pending camera file survives recreation through the saved instance
 * state.
 */
package com.almelin.topdf;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {

/**
 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
 */
public final int REQ_CD_PICKER = 101;
public final int REQ_CD_CAM = 102;
/**
 * Holds the PDF path relative to external storage once a name is confirmed; SaveImageTask later
 * reuses it for the temporary copy of a resized image, after myFile has already been built from
 * it.
 */
private String path ="";
/**
 * Numbered name tried when the entered name is already taken, such as "scan1".
 */
private String chosen_file ="";
private String entered_file ="";
/**
 * Folder prefix from the settings, joined directly in front of the file name, so any separator has
 * to be part of the stored value.
 */
private String chosen_folder ="";
/**
 * Space in page units around each image, 8 when the setting is empty; refreshed in onStart.
 */
private int margin = 8;
private int margin_color = Color.WHITE;

/**
 * One entry per image, in page order: "image" holds the file path string and "rotation" a Float
 * angle in degrees, added on the first rotate tap.
 */
private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();

private Intent intent = new Intent();
/**
 * Shared by both pick listeners; onCreate limits it to images and allows multiple selection.
 */
private Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
private GridView gridview1;
private LinearLayout linear2;
private TextView textview1;
private TextView textview2;
private TextView textview3;
private LinearLayout linear1;
private ImageView imageview1;
private ProgressBar progbar;
private TextView progtextview;
/**
 * Target PDF, set by NameConfirmListener before SaveImageTask starts and read by the task and its
 * result dialog.
 */
private File myFile;
private ImageView camera;
private SharedPreferences setting;
/**
 * File the camera app is asked to write into; set before the capture starts and read back when its
 * result arrives.
 */
private File _file_cam;



/**
* Called when the activity is first created.
*/
@Override
protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main); 
        getActionBar().setDisplayHomeAsUpEnabled(true);
         // The interstitial is loaded once here; InterstitialAdListener loads the next one after
         // each close, and onStart may show it.
         MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
        
        linear2 = (LinearLayout) findViewById(R.id.linear2);
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        gridview1 = (GridView) findViewById(R.id.gridview1);
        textview1 = (TextView) findViewById(R.id.textview1);
        textview2 = (TextView) findViewById(R.id.textview2);
        textview3 = (TextView) findViewById(R.id.textview3);
        progbar = (ProgressBar) findViewById(R.id.mainProgressBar1);
        progtextview = (TextView) findViewById(R.id.progressTextView);
        imageview1 = (ImageView) findViewById(R.id.mainImageView1);
        camera = (ImageView) findViewById(R.id.camera1);
        // All values in this preference file are read as strings; numeric ones are parsed with
        // Double.parseDouble wherever they are used.
        setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
        
        picker.setType("image/*"); //Only show images
picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        
        // ask for camera and storage access
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
  // All three permissions are requested together when any one of them is missing.
  if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
  }
}
        
        // a picture the camera was taking when this screen was recreated is still to come
        if (savedInstanceState != null && savedInstanceState.getString("file_cam") != null) {
            _file_cam = new File(savedInstanceState.getString("file_cam"));
        }
        // remove leftover camera pictures
        ArrayList<String> dcimFiles = new ArrayList<>();
// Camera pictures in the app's DCIM folder are needed only while they are listed, so they are all
// deleted at each creation, except the one that the camera result still brings.
FileUtil.listDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath(), dcimFiles);
// With no pending camera file, every file found is deleted; with a pending one, only its exact
// absolute path is spared.
for(int index = 0; index < dcimFiles.size(); index++){
  if (_file_cam == null || !dcimFiles.get(index).equals(_file_cam.getAbsolutePath())) {
  FileUtil.deleteFile(dcimFiles.get(index));
  }
}
        
        // The progress views stay hidden until SaveImageTask shows them.
        progbar.setVisibility(View.GONE);
        progtextview.setVisibility(View.GONE);
        
        mInterstitialAd.setAdListener(new InterstitialAdListener());
        textview1.setOnClickListener(new PickImageClickListener());
        imageview1.setOnClickListener(new PickPlaceholderClickListener());
        camera.setOnClickListener(new CameraClickListener());
        textview2.setOnClickListener(new SaveClickListener());
        textview3.setOnClickListener(new ClearClickListener());
    }

@Override
protected void onSaveInstanceState(Bundle outState) {
    // Keeping the camera path lets a screen recreated during capture still add the picture in
    // onActivityResult and spares it from the cleanup in onCreate.
    super.onSaveInstanceState(outState);
    if (_file_cam != null) {
        outState.putString("file_cam", _file_cam.getAbsolutePath());
    }
}

@Override
public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _results) {
    // The outcome is only passed to the superclass; nothing here waits on it.
    super.onRequestPermissionsResult(_requestCode, _permissions, _results);
}
        
        @Override
    public boolean onCreateOptionsMenu(Menu _menu) {
        getMenuInflater().inflate(R.menu.menu_main, _menu);
        return super.onCreateOptionsMenu(_menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem _item) {
        switch(_item.getItemId()) {
            // The home arrow goes through the exit confirmation instead of finishing at once.
            case android.R.id.home:
                onBackPressed();
                break;
            
            case R.id.info:
                // The same intent field is reused for both screens, with only its target class
                // changed.
                intent.setClass(getApplicationContext(), InfoActivity.class);
                startActivity(intent);
                break;
            case R.id.settings:
                intent.setClass(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                break;
            
            default:
                break;
        }
        return super.onOptionsItemSelected(_item);
    }
        
        /**
         * The text link and the placeholder image open the same picker with the same request code.
         */
        class PickImageClickListener implements View.OnClickListener {
    
    public void onClick(View _view) {
       
                startActivityForResult(picker, REQ_CD_PICKER); 
    
    }
}
    
        
        class PickPlaceholderClickListener implements View.OnClickListener {
    
    public void onClick(View _view) {
      
                startActivityForResult(picker, REQ_CD_PICKER);
    
    }
}

    @Override
protected void onActivityResult(int _requestCode, int _resultCode, Intent data) {
  super.onActivityResult(_requestCode, _resultCode, data);
  switch (_requestCode) {
    case REQ_CD_PICKER:
      if (_resultCode == RESULT_OK) {
        ArrayList<String> _filePath = new ArrayList<>();
        if (data != null) { 
            // A multiple selection arrives as ClipData and a single pick in getData; each URI is
            // turned into a file path by FileUtil.
            if (data.getClipData() != null) { //checking multiple selection or not
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    ClipData.Item item = data.getClipData().getItemAt(i);
                    _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), item.getUri()));
                }
            } else {
                _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), data.getData()));
            } 
        
// New paths are appended after the existing entries, so earlier images keep their page positions.
for(int _index = 0; _index < _filePath.size(); _index++) {
HashMap<String, Object> _item = new HashMap<>();
_item.put("image", _filePath.get(_index));
listmap.add(_item);
}
            
            // The placeholder is shown only while the list is empty.
            if(listmap.size() == 0){
imageview1.setVisibility(View.VISIBLE);
}else{
imageview1.setVisibility(View.GONE);

}
// Setting a new adapter rebuilds the grid from listmap; the label turns to "ADD" because further
// picks append.
gridview1.setAdapter(new ImageAdapter(getBaseContext()));
((BaseAdapter)gridview1.getAdapter()).notifyDataSetChanged();
            textview1.setText("ADD");
        }
      }
      break;
    case REQ_CD_CAM:
      if (_resultCode == RESULT_OK) {
        // The camera writes to _file_cam and returns no path in data, so the stored file is used;
        // a result other than OK adds nothing.
        final String _filePath = _file_cam.getAbsolutePath();
          
          // An anonymous HashMap subclass whose initializer stores the path.
          listmap.add(new HashMap<String, Object>() {{
put("image",_filePath);
}});
          imageview1.setVisibility(View.GONE);
          
          gridview1.setAdapter(new ImageAdapter(getBaseContext()));
((BaseAdapter)gridview1.getAdapter()).notifyDataSetChanged();
            textview1.setText("ADD");
          
      }
      break;
    default:
      break;
  }
}
        
        
            
            /**
             * Reads the outer listmap directly, so its count follows every list change once
             * notifyDataSetChanged is called; rows are found by position, not through getItem or
             * getItemId.
             */
            public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    public ImageAdapter(Context c) {
        mContext = c;
    }
    public int getCount() {
        return listmap.size();
    }
    
    public Object getItem(int position) {
        return null;
    }
    
    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(final int position, View _view, ViewGroup _viewGroup) {
        // Rows are recycled and inflated only when no old view is passed in, so every per-row
        // state set below has to be reset.
        LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View _v = _view;
        if (_v == null) {
            _v = _inflater.inflate(R.layout.singleview, null);
        }
        
        final ImageView picture = (ImageView) _v.findViewById(R.id.singleviewImageView1);
        final ImageView rotate = (ImageView) _v.findViewById(R.id.singleviewImageView2);
        final ImageView remove = (ImageView) _v.findViewById(R.id.singleviewImageView3);
        
        try{
// An empty brightness setting means 0 and an empty contrast setting means 1. A value that fails to
// parse, or an image that fails to load, is reported and then dropped from the list, and the grid is
// told so that it binds the later items at their new positions.
Bitmap bm = FileUtil.setBrightnessAndContrast(listmap.get(position).get("image").toString(),
    setting.getString("brightness", "").equals("") ? 0:(float)Double.parseDouble(setting.getString("brightness", "")),
    setting.getString("contrast", "").equals("") ? 1:(float)Double.parseDouble(setting.getString("contrast", "")));
            // A reused row may still be rotated for the item it showed before.
            picture.setRotation(0);
            // The rotation is stored as a Float, so the cast unboxes it.
            if (listmap.get(position).containsKey("rotation")) {
            picture.setRotation((float)listmap.get(position).get("rotation"));
            }
picture.setImageBitmap(bm);
        }catch(Exception error){
showMessage(error.toString());
listmap.remove(position);
notifyDataSetChanged();
// The grid takes no new layout while it binds rows, so it is laid out again once it is done.
gridview1.post(new Runnable(){
    public void run(){
        notifyDataSetChanged();
    }
});
        }
        
        // Tapping a picture opens a full-screen zoomable preview; the bitmap is rebuilt from the
        // file with the current brightness and contrast, and the rotation is applied to the bitmap
        // itself because the new view carries no rotation.
        picture.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                    SketchwareUtil _s = new SketchwareUtil();
    SketchwareUtil.ZoomableImageView imgview = _s.new ZoomableImageView(MainActivity.this);
    
    Dialog preview_dialog = new Dialog(MainActivity.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    preview_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    preview_dialog.setContentView(imgview);
    Bitmap bm = FileUtil.setBrightnessAndContrast(listmap.get(position).get("image").toString(),
    setting.getString("brightness", "").equals("") ? 0:(float)Double.parseDouble(setting.getString("brightness", "")),
    setting.getString("contrast", "").equals("") ? 1:(float)Double.parseDouble(setting.getString("contrast", "")));
                    if(listmap.get(position).containsKey("rotation")){
            imgview.setImageBitmap(FileUtil.getRotatedBitmap(bm,(float)listmap.get(position).get("rotation")));
                    }else{
                            imgview.setImageBitmap(bm);
                    }
    
    preview_dialog.setCancelable(true);
    preview_dialog.show();

            }
        });
        
        rotate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                    // Each tap adds 90 degrees to the view's current angle and stores it for the
                    // page; three taps give 270, a fourth gives 360, and the value keeps growing
                    // instead of wrapping.
                    float rotation = picture.getRotation()+90;
                    picture.setRotation(rotation);
                    listmap.get(position).put("rotation",rotation);
            }
        });
        
        remove.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                    // Removes the entry at the position this row was bound to, then refreshes the
                    // grid so later rows rebind at their new positions.
                    listmap.remove(position);
            if(listmap.size() == 0){
imageview1.setVisibility(View.VISIBLE);
}else{
imageview1.setVisibility(View.GONE);
            }
            ((BaseAdapter)gridview1.getAdapter()).notifyDataSetChanged();
            }
        });
        
        return _v;
    }
}

    public void showMessage(String _s) {
        // Short toast shown through the application context.
        Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
    }

        
        @Override
    protected void onStart() {
        // Refreshing the rows on each start redraws the pictures with any brightness or contrast
        // changed in the settings screen.
        if(listmap.size() > 0){
((BaseAdapter)gridview1.getAdapter()).notifyDataSetChanged();
        }
        if(setting.getString("margincolor", "").equals("")){
margin_color = Color.WHITE;
        }else{
// The colour is stored as a number string; it goes through double and is cast to int, and an empty
// value means white.
margin_color = (int)Double.parseDouble(setting.getString("margincolor", ""));
        }
        if(setting.getString("margin", "").equals("")){
margin = 8;
        }else{
// An empty margin setting falls back to 8; any other value is truncated to an int, so "12.7" gives
// 12.
margin = (int)Double.parseDouble(setting.getString("margin", ""));
        }

        chosen_folder = setting.getString("folder", "");
        // The ad is shown only when SketchwareUtil.getRandom(1, 10) returns 2 and an interstitial
        // has finished loading.
        if (SketchwareUtil.getRandom(1, 10) == 2){
        if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                }
        }
        super.onStart();
    }

@Override
public void onBackPressed() {
// Back asks before leaving: YES finishes the activity, No only closes the dialog.
AlertDialog confirm = new AlertDialog.Builder(this).create();

confirm.setTitle("Exit App?");

confirm.setButton("YES", new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int which) {
finish();
}
});
        confirm.setButton2("No", new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int which) {

}
});
        

confirm.show();
}
    

    /**
     * Renders in two passes: the first builds every bitmap and its page size, and the second draws
     * the pages; all bitmaps stay in memory until the end because the common page width depends on
     * the widest image.
     */
    public class SaveImageTask extends AsyncTask<Void, String, Void>{    
    // A copy taken when the task is made, so a remove or clear during the save changes no page.
    private final ArrayList<HashMap<String, Object>> listmap = new ArrayList<>(MainActivity.this.listmap);
    @Override
    protected Void doInBackground(Void... params) {
        try{
            PdfDocument pdfdoc = new PdfDocument();
int[] page_width = new int[listmap.size()];
            int width = 0;
int[] page_height = new int[listmap.size()];
Bitmap[] bitmapArrays = new Bitmap[listmap.size()];
for(int p = 0; p < listmap.size(); p++){
publishProgress(new String[]{"Processing.."});

String image = listmap.get(p).get("image").toString();
            // When "resize" is "true", each image goes through the one file pic.jpg in the package
            // data directory; a file of 3,000,000 bytes gives 2929 KB, above 1024, and is resized,
            // while an 800 KB file is copied unchanged.
            if(setting.getString("resize","").equals("true")){
long sizeinkb = 0;
String path = listmap.get(p).get("image").toString();
MainActivity.this.path = FileUtil.getPackageDataDir(getApplicationContext()).concat("/pic.jpg");
try{
sizeinkb = new File(path).length() / 1024;
}catch(Exception error){
SketchwareUtil.showMessage(getApplicationContext(), error.toString());
}
if(sizeinkb > 1024){
FileUtil.resizeBitmapFileRetainRatio(path,MainActivity.this.path,1024);
}else{
FileUtil.copyFile(path,MainActivity.this.path);
}
                        
// The temporary file is decoded below before the next image overwrites it.
image = MainActivity.this.path;

            }
                        
            // Same defaults as in the grid: an empty brightness means 0 and an empty contrast
            // means 1.
            float brightness = 0;
float contrast = 1;
if(!setting.getString("brightness","").equals("")){
brightness = (float)Double.parseDouble(setting.getString("brightness",""));
}
                        
if(!setting.getString("contrast","").equals("")){
contrast = (float)Double.parseDouble(setting.getString("contrast",""));
}

            Bitmap bitmap = FileUtil.setBrightnessAndContrast(image,brightness,contrast);
            if(listmap.get(p).containsKey("rotation")){
bitmap = FileUtil.getRotatedBitmap(bitmap,(Float)listmap.get(p).get("rotation"));
            }
            bitmapArrays[p] = bitmap;
            // With margin 8, a 1000 by 600 bitmap gives a 1016 by 616 page; if another bitmap is
            // 1200 wide, every page becomes 1216 wide.
            int page_margin = margin + margin;
page_width[p] = bitmap.getWidth() + page_margin;
// the widest page sets the width of every page
if (page_width[p] > width) {
width = page_width[p];
    }
page_height[p] = bitmap.getHeight() + page_margin;
}
            
    for(int i = 0;i < listmap.size(); i++){
publishProgress(new String[]{"Converting page ".concat(String.valueOf(i+1)+" to pdf")});
            
            Bitmap bitmap = bitmapArrays[i];
int h = page_height[i];
PdfDocument.PageInfo pageInfo;
// In a document of several pages the last page is taller by h/40 in integer division, so h = 616
// becomes 631; a single page gets no extra height.
if(listmap.size() > 1){
if(i == (listmap.size()-1)){
pageInfo = new PdfDocument.PageInfo.Builder(width, h+h/40, i+1).create();
}else{
pageInfo = new PdfDocument.PageInfo.Builder(width, h, i+1).create();
                }
}else{
pageInfo = new PdfDocument.PageInfo.Builder(width, h, i+1).create();
            }
PdfDocument.Page page = pdfdoc.startPage(pageInfo);
Canvas canvas = page.getCanvas();
// The translate puts the image at margin from the top and left, while drawColor still fills the
// whole page with the margin colour.
canvas.translate(margin, margin);
canvas.drawColor(margin_color);
// Narrower images are centred: with width 1216 and a 1000 wide bitmap, (1216 - 1016) / 2 = 100,
// which with the translate puts the image at x = 108.
canvas.drawBitmap(bitmap, (width - ((margin + margin) + bitmap.getWidth())) / 2, 0, null);
            pdfdoc.finishPage(page);
}
    publishProgress(new String[]{"Saving pdf file"});
    // The document is written to myFile, and the finally block closes the document and both
    // streams whether or not the write succeeds.
    FileOutputStream fos = new FileOutputStream(myFile);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            try {
            pdfdoc.writeTo(fos);
            } finally {
pdfdoc.close();
writer.close();
fos.close();
            }
    }
    catch (final Exception e){
       // Cancelling makes onCancelled run instead of onPostExecute, so no saved dialog is shown.
       cancel(false);
       // doInBackground runs off the UI thread, so the toast is posted to it.
       runOnUiThread(new Runnable(){
           @Override
           public void run(){
               Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
           }
       });
    }
        return null;
    }
        
    @Override
        protected void onPreExecute()
        {
// Hiding the save button keeps a second save from starting while this one runs.
textview2.setVisibility(View.GONE);
progbar.setVisibility(View.VISIBLE);
progtextview.setVisibility(View.VISIBLE);
progtextview.setText("Preparing...");
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            textview2.setVisibility(View.VISIBLE);
progbar.setVisibility(View.GONE);
progtextview.setVisibility(View.GONE);
            // The result dialog shows the full path and offers close, open and send.
            final View savedview = getLayoutInflater().inflate(R.layout.savedfile, null);
            final TextView savedfileName = (TextView) savedview.findViewById(R.id.savedfileTextView1);
            final Button closeDialog = (Button) savedview.findViewById(R.id.savedfileButton1);
            final Button openPdf = (Button) savedview.findViewById(R.id.savedfileButton2);
            final ImageView sendPdf = (ImageView) savedview.findViewById(R.id.savedfileImageView1);
            final AlertDialog saveddialog = new AlertDialog.Builder(MainActivity.this).create();
            saveddialog.setView(savedview);
            savedfileName.setText(myFile.toString());
            closeDialog.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            saveddialog.dismiss();
                        }
                    });
            openPdf.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                              Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // FileProvider hands out a content URI under this authority, and the read
                        // grant lets the viewer open it.
                        Uri uri = FileProvider.getUriForFile(MainActivity.this,"com.almelin.topdf.provider",myFile);
                        intent.setDataAndType(uri, "application/pdf");
                        try{
                        startActivity(intent);
                        }catch(android.content.ActivityNotFoundException error){
                        // Raised when no installed app handles a PDF view intent.
                        showMessage("No Pdf reader found to open this file");
                        } 
                        saveddialog.dismiss();  
                        }
                    });
            
            sendPdf.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            Intent intent= new Intent(Intent.ACTION_SEND);
                        // The share accepts any type and lets the user pick the target in a
                        // chooser.
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainActivity.this,"com.almelin.topdf.provider",myFile));
                        startActivity(Intent.createChooser(intent,"Send to"));
                        saveddialog.dismiss();
                        }
                    });
            saveddialog.show();
        }

        @Override
        protected void onCancelled(){
            // Restores the save button and hides the progress views after a failed save.
            textview2.setVisibility(View.VISIBLE);
progbar.setVisibility(View.GONE);
progtextview.setVisibility(View.GONE);
            super.onCancelled();
        }
        
        @Override
protected void onProgressUpdate(String[] progress) {
        // Each update carries one string, and the last one in the array is shown.
        progtextview.setText(progress[progress.length-1]);
    super.onProgressUpdate(progress);
}
    }

        
        class SaveClickListener implements View.OnClickListener {
    
    public void onClick(View _view) {
      // A save needs at least one image; the dialog comes from the myview layout with a name field
      // added in code, and textview4 confirms the name.
      if (listmap.size() > 0) {
        final View myview = getLayoutInflater().inflate(R.layout.myview, null);
        final LinearLayout linear4 = (LinearLayout) myview.findViewById(R.id.linear4);
        final TextView textview4 = (TextView) myview.findViewById(R.id.textview4);
        final EditText pdfFile = new EditText(MainActivity.this);
        pdfFile.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        pdfFile.setTextSize(20);
        linear4.addView(pdfFile);
        final AlertDialog folderdialog = new AlertDialog.Builder(MainActivity.this).create();
        folderdialog.setView(myview);
        textview4.setOnClickListener(new NameConfirmListener(pdfFile, folderdialog));
        folderdialog.show();
      } else {
        showMessage("Click OPEN to select an image.");
      }

    }
    
    class NameConfirmListener implements View.OnClickListener {
        private final EditText pdfFile;
        private final AlertDialog dialog;
        NameConfirmListener(EditText pdfFile, AlertDialog dialog) {
            this.pdfFile = pdfFile;
            this.dialog = dialog;
        }
        @Override
        public void onClick(View _v) {
        // An empty name keeps the dialog open and shows a hint.
        if (!pdfFile.getText().toString().equals("")) {
                        entered_file = pdfFile.getText().toString();
            path = "/".concat(chosen_folder.concat(entered_file.concat(".pdf")));
                      

                        // The path starts with "/", so the file lands under the external storage
                        // root; folder "Docs/" and name "scan" give root/Docs/scan.pdf.
                        myFile = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(path).toString());
                        // append a number until the name is free
                        int i = 1;
                        // Each number is appended to the entered name, not to the last try: if
                        // scan.pdf and scan1.pdf exist, scan2.pdf is used.
                        while (myFile.exists()) {
                            chosen_file = new StringBuffer().append(entered_file).append(String.valueOf(i)).toString();
                            path = "/".concat(chosen_folder.concat(chosen_file.concat(".pdf")));
                      
                            myFile = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(path).toString());
                            i = i + 1;
                        }
                        
                        // The dialog closes before the task starts, and myFile is fixed by now for
                        // the task to read.
                        dialog.dismiss();
                        new SaveImageTask().execute();
                      }
            else {
          showMessage("Write name of pdf file");
        }
        }
}
}
        
class ClearClickListener implements View.OnClickListener {
    
    public void onClick(View _view) {
                // After the clear the list is empty, so the placeholder shows and the label goes
                // back to "OPEN".
                listmap.clear();
            if(listmap.size() == 0){
imageview1.setVisibility(View.VISIBLE);
}else{
imageview1.setVisibility(View.GONE);

}
gridview1.setAdapter(new ImageAdapter(getBaseContext()));
((BaseAdapter)gridview1.getAdapter()).notifyDataSetChanged();
            textview1.setText("OPEN");
    
    }
}

class CameraClickListener implements View.OnClickListener {
    
    public void onClick(View _view) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a fresh file, which onActivityResult adds once the camera returns OK.
        _file_cam = FileUtil.createNewPictureFile(getApplicationContext());
        Uri _uri_cam;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a file URI passed to another app raises FileUriExposedException,
            // so a FileProvider content URI is sent instead.
            _uri_cam = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", _file_cam);
        }
        else {
            _uri_cam = Uri.fromFile(_file_cam);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, _uri_cam);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQ_CD_CAM);
    
    }
}
        /**
         * Created in onCreate before the listener is attached, and used again by onStart and
         * onAdClosed.
         */
        private InterstitialAd mInterstitialAd;
class InterstitialAdListener extends AdListener{
        @Override
                public void onAdLoaded(){
                        
                }
                @Override
                public void onAdFailedToLoad(int i){
                }
                @Override
                public void onAdLeftApplication(){
                }
                @Override
                public void onAdClosed(){
                        // Load the next interstitial.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // Loading again after each close means a later onStart can find a loaded
                        // ad.
                        mInterstitialAd.loadAd(adRequest);
                }
                @Override
                public void onAdOpened(){
                }
}
}
