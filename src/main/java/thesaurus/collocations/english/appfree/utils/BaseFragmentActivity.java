/*
 * FragmentActivity counterpart of BaseAppCompatActivity with the same behaviour. Each onStart
 * creates an AccessTokenManager and requests a token, with this activity as the callback. String
 * results are routed to the overridable onWordSelected and onWordCleared hooks. A tap outside the
 * focused EditText hides the soft keyboard. Exceptions thrown in onStart are caught without being
 * logged.
 */
package thesaurus.collocations.english.appfree.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import thesaurus.collocations.english.appfree.data.AccessTokenManager;
import thesaurus.collocations.english.appfree.data.ResultCallback;

public class BaseFragmentActivity extends androidx.fragment.app.FragmentActivity implements ResultCallback {

    AccessTokenManager loader;



    // Hides the soft keyboard when the user taps outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try{
            View v = getCurrentFocus();
            // Focus is read before dispatch so that only touches starting while an EditText is
            // focused are checked. w is read again afterwards because focus may have moved.
            boolean ret = super.dispatchTouchEvent(event);

            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Shifts raw screen coordinates into w's parent space so they match getLeft,
                // getRight, getTop and getBottom.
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
          return true;
        }
    }


    @Override
    protected void onStart() {
        try {
            super.onStart();
            loader = new AccessTokenManager(this);
            // Runs on every onStart, so returning to this activity fetches a token again.
            loader.fetchAccessToken(this);

        }catch (Exception e){
        }
    }



    @Override
    public void onSuccess(Object data) {
        // Assumes the callback payload is a String; any other type throws ClassCastException.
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
