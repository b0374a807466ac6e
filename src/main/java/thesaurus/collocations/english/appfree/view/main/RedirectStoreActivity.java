/*
 * One-button screen that opens the app store details page for the package name previously saved
 * with AppPreferences.setFirstLoadPackageName.
 */
package thesaurus.collocations.english.appfree.view.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;

public class RedirectStoreActivity extends BaseAppCompatActivity implements View.OnClickListener {

    RelativeLayout redirectButton;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlRedirect){
            // Read at click time, so the latest stored name is used. If nothing was stored, the
            // default "" leaves the id parameter empty.
            String packageName = AppPreferences.getFirstLoadPackageName(this);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // ACTION_VIEW lets the system choose a handler for the address, such as a store app or
            // a browser.
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_store);
        redirectButton = (RelativeLayout)findViewById(R.id.rlRedirect);
        redirectButton.setOnClickListener(this);
    }
}
