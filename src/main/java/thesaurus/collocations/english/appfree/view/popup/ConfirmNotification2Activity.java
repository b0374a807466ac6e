/*
 * Shows a small confirm dialog whose title, description and OK label come from the launching
 * intent, and answers with result code 1456. OK and Cancel each put a STATUS of "OK" or "CANCEL",
 * plus the TYPE given at launch, into the reply and then finish. onStop presets a cancel reply
 * with TYPE "AC"; a later button press replaces it, because setResult keeps only the last values
 * set.
 */
package thesaurus.collocations.english.appfree.view.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import thesaurus.collocations.english.appfree.R;

public class ConfirmNotification2Activity extends AppCompatActivity implements View.OnClickListener{
    TextView cancelButton;
    TextView okButton;
    TextView titleView;
    TextView descriptionView;
    /**
     * Static, so it holds the TYPE of the most recently created instance of this screen.
     */
    public static String type;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvOk) {
            Intent intent = getIntent();
            intent.putExtra("STATUS", "OK");
            intent.putExtra("TYPE",type);
            setResult(1456, intent);
            finish();
        }else if (id == R.id.tvCancel){
            Intent intent = getIntent();
            intent.putExtra("STATUS", "CANCEL");
            intent.putExtra("TYPE",type);
            setResult(1456, intent);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_2);
        // Sizes the window to 280 by 160 density-independent units using the system display
        // density; with a density of 2.0 that is 560 by 320 pixels.
        int width = (int)(Resources.getSystem().getDisplayMetrics().density*280f);
        int heightPixel = (int)(Resources.getSystem().getDisplayMetrics().density*160f);
        this.getWindow().setLayout(width, heightPixel);
        cancelButton = findViewById(R.id.tvCancel);
        okButton = findViewById(R.id.tvOk);
        titleView = findViewById(R.id.tvTitle);
        descriptionView = findViewById(R.id.tvDescription);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        String title = getIntent().getStringExtra("TITLE");
        titleView.setText(title);
        String description = getIntent().getStringExtra("DESCRIPTION");
        descriptionView.setText(description);
        String okLabel = getIntent().getStringExtra("BTN_OK");
        okButton.setText(okLabel);
        // Left null if the launching intent has no "TYPE" extra, and that null is then echoed back
        // in the reply.
        type = "";
        type = getIntent().getStringExtra("TYPE");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Intent intent = getIntent();
        intent.putExtra("STATUS", "CANCEL");
        intent.putExtra("TYPE", "AC");
        setResult(1456, intent);
    }
}
