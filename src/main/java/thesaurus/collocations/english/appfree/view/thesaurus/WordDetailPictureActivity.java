/*
 * A full-screen picture viewer that takes a title and an image address from its Intent extras.
 * Picasso loads the image into the ImageView, and the close button only finishes the activity.
 */
package thesaurus.collocations.english.appfree.view.thesaurus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;

/**
 * Shows an entry's picture: the "TITLE" extra above the image at the "IMG" address.
 */
public class WordDetailPictureActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_picture);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("TITLE"));
        // Picasso loads the image asynchronously, so the screen and title appear before the
        // picture arrives.
        Picasso.with(this).load(getIntent().getStringExtra("IMG")).into((ImageView) findViewById(R.id.ivPicture));
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing returns no result to the activity that started this screen.
                finish();
            }
        });
    }
}
