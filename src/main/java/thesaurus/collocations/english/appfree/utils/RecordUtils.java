/*
 * Helpers for recordings: two time formatters for display, and two functions that pick an .mp3
 * path inside a ct.dict.record folder. That folder sits on external storage when its root exists
 * and in the app's files directory otherwise. Both path functions return a map whose filename key
 * holds the name without extension and whose path key holds the full file path. createRecordFile
 * only prepares the folder, while moveRecordFile also renames an existing file into it.
 */
package thesaurus.collocations.english.appfree.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class RecordUtils {
    public static String formatSeconds(int timeInSeconds)
    {
        // Negative input is clamped to 0, which formats as 00:00.
        if (timeInSeconds < 0)
            timeInSeconds = 0;
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;
        String formattedTime = "";
        // The separator flips with each second: odd seconds use a space and even ones a colon. For
        // 3725 s that is 1 h, 2 min and 5 s, which is odd, so the result is 01 02 05; for 62 s the
        // result is 01:02.
        String separator = (seconds%2)!=0 ? " " : ":";
        StringBuffer strBuf = new StringBuffer();
        // Hours appear only when nonzero, and values of 100 or more print in full.
        if (hours > 0) {
            strBuf.append( (hours < 10) ? "0" + hours : hours );
            strBuf.append(separator);
        }
        if (minutes > 0) {
            strBuf.append( (minutes < 10) ? "0" + minutes : minutes );
        } else {
            strBuf.append("00");
        }
        strBuf.append(separator);
        if (seconds > 0) {
            strBuf.append( (seconds < 10) ? "0" + seconds : seconds );
        } else {
            strBuf.append("00");
        }
        formattedTime = strBuf.toString();
        return formattedTime;
    }
    public static String formatMillis(long timeInMillis) {
        // Unlike formatSeconds, hours are always shown and never wrap: 3,725,000 ms gives
        // 01:02:05, and 100 hours prints as 100:00:00.
        long seconds = (timeInMillis / 1000) % 60;
        long minutes = (timeInMillis / (60 * 1000)) % 60;
        long hours = timeInMillis / (60 * 60 * 1000);
        String formattedTime = (hours == 0 ? "00" : hours < 10 ? String.valueOf("0" + hours) : String.valueOf(hours))
                + ":" + (minutes == 0 ? "00" : minutes < 10 ? String.valueOf("0" + minutes) : String.valueOf(minutes))
                + ":" + (seconds == 0 ? "00" : seconds < 10 ? String.valueOf("0" + seconds) : String.valueOf(seconds));
        return formattedTime;
    }

    public static HashMap<String,String> createRecordFile(Context context){
        HashMap<String,String> results=new HashMap<>();

        // Calendar.MILLISECOND is only the millisecond within the current second, from 0 to 999,
        // so this name has at most 1000 variants.
        String filename="you_"+ Calendar.getInstance().get(Calendar.MILLISECOND);
        results.put("filename",filename);
        String newName=filename+".mp3";
        File mFile;
        if (Environment.getExternalStorageDirectory().exists()){
            File parent=new File(Environment.getExternalStorageDirectory()+ "/ct.dict.record");
            if(!parent.exists()){
                parent.mkdir();
            }
            mFile=new File(Environment.getExternalStorageDirectory()+ "/ct.dict.record/"+newName);
        }else{
            File parent=new File(context.getFilesDir().getAbsolutePath() + "/ct.dict.record");
            if(!parent.exists()){
                parent.mkdir();
            }
            mFile=new File(context.getFilesDir().getAbsolutePath() + "/ct.dict.record/"+newName);
        }
        // No file is created here; the caller writes to this path.
        results.put("path",mFile.getPath());
        return results;
    }

    /**
     * Same location rules as createRecordFile, with the word as the prefix and the full time in
     * milliseconds after it, so that a saved record never takes an earlier one's name. The source
     * file is moved with renameTo.
     */
    public static HashMap<String,String> moveRecordFile(Context context,File file,String word){
        HashMap<String,String> results=new HashMap<>();

        String filename=word+"_"+ Calendar.getInstance().getTimeInMillis();
        results.put("filename",filename);
        String newName=filename+".mp3";
        File mFile;
        if (Environment.getExternalStorageDirectory().exists()){
            File parent=new File(Environment.getExternalStorageDirectory()+ "/ct.dict.record");
            if(!parent.exists()){
                parent.mkdir();
            }
            mFile=new File(Environment.getExternalStorageDirectory()+ "/ct.dict.record/"+newName);
        }else{
            File parent=new File(context.getFilesDir().getAbsolutePath() + "/ct.dict.record");
            if(!parent.exists()){
                parent.mkdir();
            }
            mFile=new File(context.getFilesDir().getAbsolutePath() + "/ct.dict.record/"+newName);
        }
        file.renameTo(mFile);
        results.put("path",mFile.getPath());
        return results;
    }
}
