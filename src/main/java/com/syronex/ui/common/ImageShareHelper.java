/*
 * Shares a bitmap through the system chooser: the bitmap is written as a JPEG to the root of
 * external storage, and that file's URI is sent in an ACTION_SEND intent. File names rotate
 * through a sequence number from 0 to 99, kept in private shared preferences. saveBitmapToFile
 * loads that number, advances it with nextFilePath, writes the file and saves the number back.
 * shareBitmap then reads the path that saveBitmapToFile left in the static currentFilePath. Any
 * failure before the chooser shows a toast and returns false.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syronex.ui.etenwidget.GradientToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageShareHelper {
    Context context=null;
    private int fileSequence;
    /**
     * Computed once when the class loads and ends with a separator, so a file name can be appended
     * directly.
     */
    static String storageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    static String filePrefix = "atom_share_image";
    /**
     * Static, so it is shared by every instance; it is set by saveBitmapToFile and read by
     * shareBitmap right after.
     */
    static String currentFilePath;

    public ImageShareHelper(Context context){
        this.context=context;
    }

    private boolean isExternalStorageWritable() {
        // Below Lollipop the mount state is not checked and storage counts as writable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Deletes the file at the loaded sequence, which is the previous share's image after a
     * successful save, then advances. Example: a stored 7 deletes atom_share_image7.jpeg and
     * leaves 8; a stored 99 wraps to 0.
     */
    private void nextFilePath(){
        currentFilePath = storageDirPath + filePrefix + fileSequence + ".jpeg";
        File fileBak = new File(currentFilePath);
        fileBak.delete();

        fileSequence++;
        if(fileSequence >= 100){
            fileSequence = 0;
        }
    }

    private boolean saveBitmapToFile(Bitmap bmpShare ){

        if(bmpShare == null){
            return false;
        }

        // The load must come before nextFilePath; otherwise the field's value in this instance, 0
        // for a new helper, would pick the name.
        loadFileSequence();
        nextFilePath();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes the whole image in memory at quality 100 before any file is opened.
        bmpShare.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();

        try {
            // The path is rebuilt with the already advanced sequence, so the write goes to the new
            // name, not the deleted one.
            currentFilePath = storageDirPath + filePrefix + fileSequence + ".jpeg";
            FileOutputStream fos = new FileOutputStream(currentFilePath); //你图像的路径
            try {
                fos.write(bytes);
                fos.flush();
            } finally {
                fos.close();
            }

            // The number is stored only after a successful write; on an exception the stored value
            // stays as it was.
            saveFileSequence();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean shareBitmap(Bitmap bmpShare){
        if(context == null)
            return false;

        if(!isExternalStorageWritable()){
            GradientToast.makeMessage(context, "無寫入外部儲存空間權限!", Toast.LENGTH_LONG).show();
            return false;
        }

        //save the bitmap to the file
        if(saveBitmapToFile(bmpShare) == false){
            GradientToast.makeMessage(context, "圖形轉換異常，可能是無權限或儲存空間不足! ", Toast.LENGTH_LONG).show();
            return false;
        }

        // From Android N on, a FileProvider content URI under the package name plus
        // ".fileprovider" is used; older versions get a plain file URI.
        File shareImageFile=new File(currentFilePath);
        Uri uri;

        //fix Android7.0以上版本共享分享的問題
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3 共享的文件
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", shareImageFile);
        } else {
            uri = Uri.fromFile(shareImageFile);
        }

        Intent shareIntent=new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg") ;
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        if(context!=null){
            try{
                // A failure to start the chooser is only printed; the method still returns true
                // because the file was written.
                context.startActivity(Intent.createChooser(shareIntent, "畫面分享" )) ;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return true;
    }

    private void loadFileSequence() {
        if(context == null){
            return;
        }

        Context ctx = context.getApplicationContext();
        // loadFileSequence and saveFileSequence must use the same preferences file and key, or the
        // rotation restarts at 0.
        SharedPreferences sp = ctx.getSharedPreferences("LineFileSeq", Context.MODE_PRIVATE);
        fileSequence = sp.getInt("LineFileSeqNo", 0);
    }

    private void saveFileSequence() {
        if(context == null){
            return;
        }

        Context ctx = context.getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences("LineFileSeq", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putInt("LineFileSeqNo", fileSequence);
        // commit writes synchronously, so the next share reads the new value.
        spEdit.commit();
    }
}
