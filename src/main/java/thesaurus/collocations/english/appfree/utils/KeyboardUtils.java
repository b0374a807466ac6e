/*
 * Hides the soft keyboard for the window that holds the given EditText.
 */
package thesaurus.collocations.english.appfree.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void hideKeyboard(Context appContext , EditText editText)
    {
            // Any exception, such as one from a null context or view, is printed and swallowed, so
            // callers never see a failure.
            try {
                InputMethodManager im = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }
}
