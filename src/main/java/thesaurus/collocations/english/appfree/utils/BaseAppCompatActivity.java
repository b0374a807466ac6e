/*
 * Base activity that fetches an access token each time it becomes visible. onStart creates a new
 * AccessTokenManager and passes itself as the ResultCallback. Success and failure results are cast
 * to String and forwarded to onWordSelected and onWordCleared, which do nothing here and are meant
 * to be overridden by subclasses. The class also hides the soft keyboard when a tap lands outside
 * the focused EditText. It supplies an MD5 hex helper and a formatted timestamp helper.
 */
package thesaurus.collocations.english.appfree.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import thesaurus.collocations.english.appfree.data.AccessTokenManager;
import thesaurus.collocations.english.appfree.data.ResultCallback;

public class BaseAppCompatActivity extends androidx.appcompat.app.AppCompatActivity implements ResultCallback {

    /**
     * Replaced with a new manager on every onStart, so each return to the foreground triggers a
     * fresh fetch.
     */
    AccessTokenManager loader;


    /**
     * Hashes the bytes of s in the platform default charset and returns a 32-character lowercase
     * hex string. It returns null only if the MD5 algorithm is unavailable.
     */
    public String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255; without it, byte -1 would
                // print as "ffffffff" instead of "ff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values so every byte takes two characters; for example, 0x0A
                // gives "a", which becomes "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    // Hides the soft keyboard when the user taps outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            View v = getCurrentFocus();
            // Focus is captured before the event is dispatched, so the keyboard check runs only
            // when an EditText already had focus. w is re-read afterwards because the dispatch may
            // move focus.
            boolean ret = super.dispatchTouchEvent(event);

            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts raw screen coordinates into the coordinate space of w's parent so they
                // can be compared with getLeft, getRight, getTop and getBottom.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            return ret;
        }catch (Exception e){
            e.printStackTrace();
            // If any step throws, the event is reported as consumed.
            return true;
        }
    }

    public String getCurrentTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Always formats in the Asia/Ho_Chi_Minh zone as "yyyy-MM-dd HH:mm:ss", whatever the
        // device time zone is.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        return simpleDateFormat.format(new Date());
    }


    @Override
    protected void onStart() {
        try {
            super.onStart();
            loader = new AccessTokenManager(this);
            loader.fetchAccessToken(this);

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onSuccess(Object data) {
        // The payload must be a String; any other type throws ClassCastException here.
        onWordSelected((String)data);
    }

    @Override
    public void onFailure(Object data) {
        onWordCleared((String)data);
    }

    public void onWordCleared(String data) {
    }


    public void onWordSelected(String data) {

    }
}
