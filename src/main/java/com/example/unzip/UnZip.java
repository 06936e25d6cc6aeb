/*
 * Copies a zip archive bundled in the app's assets out to disk the first time the activity is
 * created. onCreate passes the asset name to replaceData, which reads a first-run flag from
 * private shared preferences, runs unZip once for each external files directory and then stores
 * whether every run succeeded. unZip streams entries from the asset through one reused buffer,
 * creating directories and files under the given root and skipping any that already exist unless
 * its overwrite flag is set.
 */
package com.example.unzip;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.unity3d.player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZip extends Activity {

    public static final int AppBaseTheme = R.drawable.common_full_open_on_phone;
    public static final int AppTheme = R.drawable.common_google_signin_btn_icon_dark;
    public static final int app_name = R.dimen.browser_actions_context_menu_max_width;
    public static final int ic_launcher = androidx.browser.R.color.browser_actions_bg_grey;
    
    public static final boolean DEBUG = true;
    
    // Extracts the bundled asset into every external files dir, only on the first run.
    public static void replaceData(Activity activity, String dataName){
        SharedPreferences settings = activity.getSharedPreferences("isRelease.xml", Context.MODE_PRIVATE);
        boolean isFirst = settings.getBoolean("firstGame",true);
        
        if(isFirst){
            boolean extracted = true;
            // getExternalFilesDirs was added in API 19, so older devices skip extraction entirely.
            if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.KITKAT ) {
                File[] fileDir = activity.getExternalFilesDirs(null);
                for(File file : fileDir){
                    try {
                        // DEBUG is true here, so every entry is rewritten even when it already
                        // exists.
                        unZip(activity,dataName,file.getAbsolutePath(),UnZip.DEBUG);
                    } catch (IOException e) {
                        e.printStackTrace();
                        extracted = false;
                    }
                }
            }
            
            // The flag stays set when an extraction throws, so the next launch retries it; below
            // KitKat it is cleared with nothing extracted.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstGame", !extracted);
            // commit writes synchronously, so the flag is stored before onCreate returns.
            editor.commit();
        }
    }
    
    public static void unZip( Context context, String path, String rootPath, boolean isUp ) throws IOException
    {
        File file = new File( rootPath );
        if( !file.exists() )
        {
            file.mkdirs();
        }
        
        // A missing asset throws here before the try, and the exception propagates to the caller.
        InputStream is = context.getAssets().open(path);
       
        ZipInputStream zis = new ZipInputStream( is );
        try {
            ZipEntry theEntry = zis.getNextEntry();
        
            // One 1 MiB buffer is shared by all entries to avoid reallocating per file.
            byte data[] = new byte[1024 * 1024];

            int count;
            while( theEntry !=null )
            {
                String filePath;
                if ( theEntry.isDirectory())
                {
                    // Entry names are relative paths joined to the root, e.g. root "/x" and entry
                    // "a/b.txt" give "/x/a/b.txt".
                    filePath = rootPath + File.separator + theEntry.getName();
                    File dirs = new File( filePath );
                    if( isUp || !dirs.exists() )
                    {
                        // mkdir creates only the last level, so the parent must already exist from
                        // an earlier entry or from the root.
                        dirs.mkdir();
                    }
                } else {
                    filePath = rootPath + File.separator + theEntry.getName();
                    File entryFile = new File(filePath);
                    if( isUp || !entryFile.exists() )
                    {
                        entryFile.createNewFile();
                        FileOutputStream outs = new FileOutputStream( entryFile );
                        try {
                            // read returns -1 at the end of the current entry, so this loop copies
                            // just one file.
                            while( ( count = zis.read(data) ) >  0 )
                            {
                                outs.write(data, 0, count);
                            }
                        } finally {
                            // Only the output is closed; the zip stream stays open for the next
                            // entry.
                            outs.close();
                        }
                    }
                
                }
                theEntry = zis.getNextEntry();
            }
        } finally {
            // Closing the zip stream also closes the underlying asset stream.
            zis.close();
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	replaceData( this, "data.zip" );
    }
}
